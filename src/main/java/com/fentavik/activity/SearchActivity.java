/*
 * Runs a keyword search across seven result categories, each shown by its own SearchTypeFragment
 * page in a pager that a horizontal row of type buttons drives. The keyboard's search action hands
 * the trimmed keyword to every fragment but reloads only the visible page. Selecting another
 * button later reloads that page only if the keyword stored for its category in searchKeywords
 * differs from the current one. The fragment list order, the button order from the string array
 * and the case numbers in both switches must agree, because one index selects the page, the
 * highlighted button and the category key.
 */
package com.fentavik.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.adapter.FragmentListAdapter;
import com.fentavik.fragment.SearchTypeFragment;
import com.fentavik.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends SideTransitionBaseActivity {

    /**
     * Map keys for searchKeywords, one per category; each matches the string passed to the
     * matching fragment's setKeyword below.
     */
    private static String tecKey = "tec";
    private static String patentKey = "patent";
    private static String collegeKey = "college";
    private static String expertKey = "expert";
    private static String demandKey = "demand";
    private static String providerKey = "provider";
    private static String companyKey = "company";

    private String[] searchTypeNames;

    public EditText searchEditText;
    private ImageView cancelButton;
    private LinearLayout preSearchLayout;

    private NoScrollViewPager viewPager;

    private LinearLayout typeContainer;
    private HorizontalScrollView typeScrollView;

    private SearchTypeFragment techFragment;
    private SearchTypeFragment patentFragment;
    private SearchTypeFragment collegeFragment;
    private SearchTypeFragment expertFragment;
    private SearchTypeFragment demandFragment;
    private SearchTypeFragment providerFragment;
    private SearchTypeFragment companyFragment;

    /**
     * Last non-empty keyword submitted through the search action; it starts empty, so a tab
     * reloaded before any search compares and stores an empty string.
     */
    private String keyword = "";
    /**
     * Category key to the keyword that category's page was last reloaded with; a missing entry
     * means that page has not been reloaded from here yet.
     */
    private HashMap<String, String> searchKeywords = new HashMap<String, String>();

    private boolean keywordEmpty = true;

    private String extraString = "";
    private int currentIndex = 0;

    // 7个图标
    private int[] typeIconIds = {R.drawable.ic_collect_result
            , R.drawable.ic_collect_transaction
            , R.drawable.ic_collect_college
            , R.drawable.ic_collect_expert
            , R.drawable.ic_collect_demand
            , R.drawable.ic_collect_service
            , R.drawable.ic_collect_company
    };
    /**
     * Left and bottom of each type button, indexed like the buttons; filled once, on the first
     * selectTab call, after the row has been laid out.
     */
    private ArrayList<ItemBounds> itemBounds = new ArrayList<ItemBounds>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read only when the launching intent carries extras; otherwise extraString
        // stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            extraString = bundle.getString(EVENT_ID_KEY);
        }

        // The layout must be set before initViews, whose findViewById calls look up views in it.
        setContentView(R.layout.search_activity_layout);
        initViews();
    }

    private void initViews() {

        // Category labels for the type buttons; addTypeItems indexes typeIconIds with the same
        // position, so this array may hold at most seven entries.
        searchTypeNames = getResources().getStringArray(R.array.search_type_array);

        searchEditText = (EditText) findViewById(R.id.etSearch);
        cancelButton = (ImageView) findViewById(R.id.cancel);
        preSearchLayout = (LinearLayout) findViewById(R.id.ll_search_pre_img);
        preSearchLayout.setVisibility(View.VISIBLE);
        // Only the search action is handled; returning true consumes it even when the keyword is
        // empty, while other actions fall through to default handling.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    // Trimmed, so input of only spaces counts as empty and changes nothing on
                    // screen beyond hiding the keyboard.
                    keyword = searchEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        preSearchLayout.setVisibility(View.GONE);

                        // The type row stays hidden until the first non-empty search, so its
                        // buttons cannot be tapped before a keyword exists.
                        typeContainer.setVisibility(View.VISIBLE);
                        // Every page receives the new keyword now, but only the visible one
                        // reloads below; the others reload when selected, through
                        // refreshTabKeyword.
                        techFragment.applySearchKey(keyword);
                        patentFragment.applySearchKey(keyword);
                        collegeFragment.applySearchKey(keyword);
                        expertFragment.applySearchKey(keyword);
                        demandFragment.applySearchKey(keyword);
                        providerFragment.applySearchKey(keyword);
                        companyFragment.applySearchKey(keyword);

                        // Storing the keyword for the visible category before reloading stops
                        // refreshTabKeyword from reloading it again when its tab is tapped.
                        // Example: searching "solar" on page 3 stores expert=solar and reloads
                        // only the expert page.
                        switch (viewPager.getCurrentItem()) {
                            case 0:
                                searchKeywords.put(tecKey, keyword);
                                techFragment.reload();
                                break;
                            case 1:
                                searchKeywords.put(patentKey, keyword);
                                patentFragment.reload();
                                break;
                            case 2:
                                searchKeywords.put(collegeKey, keyword);
                                collegeFragment.reload();
                                break;
                            case 3:
                                searchKeywords.put(expertKey, keyword);
                                expertFragment.reload();
                                break;
                            case 4:
                                searchKeywords.put(demandKey, keyword);
                                demandFragment.reload();
                                break;
                            case 5:
                                searchKeywords.put(providerKey, keyword);
                                providerFragment.reload();
                                break;
                            case 6:
                                searchKeywords.put(companyKey, keyword);
                                companyFragment.reload();
                                break;
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit from the untrimmed field text, so a field holding
                // only spaces counts as not empty.
                if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                    keywordEmpty = true;
                } else {
                    keywordEmpty = false;
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finish is overridden in SideTransitionBaseActivity to play the theme's close
                // animation.
                finish();
            }
        });

        typeContainer = (LinearLayout) findViewById(R.id.ll_search_type);
        typeContainer.setVisibility(View.GONE);
        typeScrollView = (HorizontalScrollView) findViewById(R.id.hs_search_type);

        viewPager = (NoScrollViewPager) findViewById(R.id.vp_search_viewpager);

        // The order of this list is the page index order used by viewPager, the type buttons and
        // both switches.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        techFragment = new SearchTypeFragment();
        // Each fragment gets its category string, identical to the matching key constant above.
        techFragment.setKeyword("tec");
        patentFragment = new SearchTypeFragment();
        patentFragment.setKeyword("patent");
        collegeFragment = new SearchTypeFragment();
        collegeFragment.setKeyword("college");
        expertFragment = new SearchTypeFragment();
        expertFragment.setKeyword("expert");
        demandFragment = new SearchTypeFragment();
        demandFragment.setKeyword("demand");
        providerFragment = new SearchTypeFragment();
        providerFragment.setKeyword("provider");
        companyFragment = new SearchTypeFragment();
        companyFragment.setKeyword("company");
        fragments.add(techFragment);
        fragments.add(patentFragment);
        fragments.add(collegeFragment);
        fragments.add(expertFragment);
        fragments.add(demandFragment);
        fragments.add(providerFragment);
        fragments.add(companyFragment);
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(adapter);
        viewPager.setNoScroll(true);
        // With seven pages, a limit of seven keeps every page within range of the current one, so
        // no fragment is destroyed when the user jumps between distant tabs.
        viewPager.setOffscreenPageLimit(7);

        addTypeItems();

    }

    /**
     * Position of one type button inside typeContainer, taken from its layout bounds.
     */
    private class ItemBounds {
        int left;
        int bottom;
    }

    /**
     * Builds one button per category label and tags it with its index, so the shared click path
     * can hand that index to selectTab. Only button 0 starts highlighted, matching the pager's
     * initial page 0.
     */
    private void addTypeItems() {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < searchTypeNames.length; i++) {
            // Inflated with no parent, so the item's root layout params are ignored and
            // typeContainer supplies its own when the view is added.
            View view = inflater.inflate(R.layout.search_type_item, null, false);
            TextView nameText = (TextView) view.findViewById(R.id.tv_search_type_item_name);
            ImageView nameImage = (ImageView) view.findViewById(R.id.iv_search_type_item_image);
            nameText.setText(searchTypeNames[i]);
            nameImage.setImageResource(typeIconIds[i]);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.shape_gray_border_gray_bg_5dp);
            } else {
                // Resource 0 clears the background.
                view.setBackgroundResource(0);
            }
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    selectTab(index);
                }
            });
            typeContainer.addView(view);
        }
    }

    /**
     * 记录每个按钮的左边界及下边界坐标
     */
    private void recordItemBounds() {
        // Each child is cast to LinearLayout, so the search_type_item root must be a LinearLayout.
        // getLeft and getBottom are relative to typeContainer and are only meaningful after
        // layout; this runs only from selectTab, once a search has made the row visible.
        int childCount = typeContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout linearLayout = (LinearLayout) typeContainer.getChildAt(i);
            ItemBounds itemBounds1 = new ItemBounds();
            itemBounds1.left = linearLayout.getLeft();
            itemBounds1.bottom = linearLayout.getBottom();
            itemBounds.add(itemBounds1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the currently focused view, which must be non-null when this
        // runs.
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Gives the button at pos the bordered gray background and clears every other one, so exactly
     * one appears selected when pos is a valid index.
     */
    private void highlightTypeItem(int pos) {
        int childCount = typeContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout child = (LinearLayout) typeContainer.getChildAt(i);
            if (i == pos) {
                child.setBackgroundResource(R.drawable.shape_gray_border_gray_bg_5dp);
            } else {
                child.setBackgroundResource(0);
            }
        }
    }

    /**
     * Switches highlight, page and scroll position together for one category index, reloading that
     * page first if its stored keyword is stale.
     */
    public void selectTab(int index) {
        highlightTypeItem(index);
        viewPager.setCurrentItem(index);
        refreshTabKeyword(index);
        // Bounds are measured once and reused; later layout changes in the row are not picked up.
        if (itemBounds.size() <= 0) {
            recordItemBounds();
        }
        // Scrolls to half the button's left edge, so a button at left 400 moves the row to x 200
        // and leaves part of the row before it visible. index must be within the recorded list.
        typeScrollView.scrollTo(itemBounds.get(index).left / 2, itemBounds.get(index).bottom);
    }

    /**
     * Each tab compares and stores the keyword under its own key; a tab never loaded has no entry
     * and reloads.
     */
    public void refreshTabKeyword(int index) {

        // Example: after searching "a" on page 0 the map holds only tec=a. Tapping page 2 finds no
        // college entry, stores college=a and reloads. Returning to page 0 finds tec equal to "a"
        // and skips the reload. Indexes outside 0 to 6 do nothing.
        switch (index) {
            case 0:
                if (!keyword.equals(searchKeywords.get(tecKey))) {
                    searchKeywords.put(tecKey, keyword);
                    techFragment.reload();
                }
                break;
            case 1:
                if (!keyword.equals(searchKeywords.get(patentKey))) {
                    searchKeywords.put(patentKey, keyword);
                    patentFragment.reload();
                }
                break;
            case 2:
                if (!keyword.equals(searchKeywords.get(collegeKey))) {
                    searchKeywords.put(collegeKey, keyword);
                    collegeFragment.reload();
                }
                break;
            case 3:
                if (!keyword.equals(searchKeywords.get(expertKey))) {
                    searchKeywords.put(expertKey, keyword);
                    expertFragment.reload();
                }
                break;
            case 4:
                if (!keyword.equals(searchKeywords.get(demandKey))) {
                    searchKeywords.put(demandKey, keyword);
                    demandFragment.reload();
                }
                break;
            case 5:
                if (!keyword.equals(searchKeywords.get(providerKey))) {
                    searchKeywords.put(providerKey, keyword);
                    providerFragment.reload();
                }
                break;
            case 6:
                if (!keyword.equals(searchKeywords.get(companyKey))) {
                    searchKeywords.put(companyKey, keyword);
                    companyFragment.reload();
                }
                break;
        }
    }
}
