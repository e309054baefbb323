/*
 * Hosts seven list pages in a view pager behind a strip of seven tab labels, plus one bar of
 * filter drop-downs that every page shares. A tab click or jumpToSection moves the pager,
 * highlights the label and shows only the filter rows that apply to that page. Each filter label
 * opens a cached popup, and a pick is written into the page fragment that owns that filter, which
 * keeps the value. A tab click rebuilds the shared label texts from the target fragment. initView
 * must run before the tab and popup methods, since they use the views, pager and fragments it
 * creates.
 */
package com.fentavik.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.adapter.FragmentListAdapter;
import com.fentavik.constant.ExpertTypes;
import com.fentavik.constant.IndustryTypes;
import com.fentavik.constant.MaturityTypes;
import com.fentavik.constant.PatentTypes;
import com.fentavik.constants.TecServiceTypes;
import com.fentavik.popup.AddressPopup;
import com.fentavik.popup.SelectionPopup;
import com.fentavik.utils.DisplayUtils;
import com.fentavik.view.NoScrollViewPager;

import java.util.ArrayList;

/**
 * 资源库Fragment
 */
public class ResFragment extends LazyBaseFragment implements View.OnClickListener {
    /**
     * Its current item is the tab index that the dispatch and lookup methods use to decide which
     * fragment a filter pick belongs to.
     */
    private NoScrollViewPager viewPager;
    /**
     * Child fragments are kept as fields so filters can be pushed into them directly; their order
     * in initView fixes tab indices 0 to 6, from achievements through companies.
     */
    private AchievementListFragment achievementFragment;
    private ResPatentTranFragment patentTranFragment;
    private ResCollegeFragment collegeFragment;
    private ResExpertFragment expertFragment;
    private ResDemandFragment demandFragment;
    private ResTecServiceFragment serviceFragment; // 技术服务
    private ResTecCompanyFragment companyFragment; // 科技型企业

    private HorizontalScrollView tabScrollView;

    /**
     * Indexed by pager position, not by lookup order: index 1 holds the transaction label and
     * index 2 the college label, matching the fragment list.
     */
    private TextView[] tabViews = new TextView[7];

    /**
     * These labels are shared by all tabs, so a tab click must reset their text from the newly
     * shown fragment's stored filter.
     */
    private TextView industryTypeView;
    private TextView patentTypeView;
    private TextView expertTypeView;
    private TextView maturityView;
    private TextView techServiceTypeView; // 技术服务类型
    private TextView addressTypeView; // 地点类型

    /**
     * Each popup is built on first use and reused afterwards, so its item and dismiss listeners
     * are attached only once, at creation.
     */
    private SelectionPopup industryPopup = null;
    private SelectionPopup patentPopup = null;
    private SelectionPopup expertPopup = null;
    private SelectionPopup maturityPopup = null;
    private SelectionPopup techServicePopup = null;

    /**
     * The last picked region is kept so the address popup reopens with it preselected; all three
     * parts stay null until the first pick.
     */
    private AddressPopup addressPopup; // 地址菜单
    private String province;
    private String city;
    private String district;

    private LinearLayout expertTypeLayout;

    /**
     * Its gravity is set per tab in updateFilterVisibility: centered on tab 0 and left-aligned on
     * every other tab.
     */
    private LinearLayout patentTypeLayout;

    /**
     * 刷新数据
     */
    public void refreshAll() {
        // Each child is null-checked because the fields are only assigned in initView; before that
        // this method does nothing.
        if (achievementFragment != null) {
            achievementFragment.refresh();
        }

        if (patentTranFragment != null) {
            patentTranFragment.refresh();
        }

        if (collegeFragment != null) {
            collegeFragment.refresh();
        }

        if (expertFragment != null) {
            expertFragment.refresh();
        }

        if (demandFragment != null) {
            demandFragment.refresh();
        }

        if (serviceFragment != null) {
            serviceFragment.refresh();
        }

        if (companyFragment != null) {
            companyFragment.refresh();
        }
    }

    /**
     * Moves the pager, the highlight and the visible filter rows together. Unlike a tab click in
     * onClick, it does not reset the filter label texts from the target fragment.
     */
    public void setCurrentTab(int index) {
        viewPager.setCurrentItem(index);
        highlightTab(index);
        updateFilterVisibility(index);
    }

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params in the XML are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.res_fragment_layout, null, false);
    }

    /**
     * Maps a module key to its tab; an unknown or null key changes nothing. After switching, the
     * strip scrolls fully left for tabs 0 to 2 and fully right for tabs 3 to 6; for example
     * "expert" selects tab 3 and scrolls right.
     */
    public void jumpToSection(String moduleType) {
        if ("result".equals(moduleType)) {
            setCurrentTab(0);
            tabScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
        } else if ("patent".equals(moduleType)) {
            setCurrentTab(1);
            tabScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
        } else if ("college".equals(moduleType)) {
            setCurrentTab(2);
            tabScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
        } else if ("expert".equals(moduleType)) {
            setCurrentTab(3);
            tabScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        } else if ("demand".equals(moduleType)) {
            setCurrentTab(4);
            tabScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        } else if ("service".equals(moduleType)) {
            setCurrentTab(5);
            tabScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        } else if ("company".equals(moduleType)) {
            setCurrentTab(6);
            tabScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        }
    }

    /**
     * Nothing is loaded here; the lists belong to the child fragments.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.vp_res_no_scrollview);
        // The order of the adds below sets each page's tab index and must agree with tabViews,
        // jumpToSection and every switch on the tab index in this class.
        ArrayList<Fragment> fragmentList = new ArrayList<>();

        achievementFragment = new AchievementListFragment();
        patentTranFragment = new ResPatentTranFragment();
        collegeFragment = new ResCollegeFragment();
        expertFragment = new ResExpertFragment();
        demandFragment = new ResDemandFragment();
        serviceFragment = new ResTecServiceFragment();
        companyFragment = new ResTecCompanyFragment();

        fragmentList.add(achievementFragment);
        fragmentList.add(patentTranFragment);
        fragmentList.add(collegeFragment);
        fragmentList.add(expertFragment);
        fragmentList.add(demandFragment);
        fragmentList.add(serviceFragment);
        fragmentList.add(companyFragment);
        FragmentListAdapter fragmentAdapter = new FragmentListAdapter(getFragmentManager(),
                fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        // With seven pages, a limit of 6 on each side keeps every page attached instead of tearing
        // down distant ones, so each page's list survives tab switches.
        viewPager.setOffscreenPageLimit(6);
        viewPager.setNoScroll(true);

        TextView achievementsTv = (TextView) rootView.findViewById(R.id.tv_achievements);
        TextView collegeTv = (TextView) rootView.findViewById(R.id.tv_college);
        TextView expertTv = (TextView) rootView.findViewById(R.id.tv_expert);
        TextView requirementTv = (TextView) rootView.findViewById(R.id.tv_requirement);
        TextView transactionTv = (TextView) rootView.findViewById(R.id.tv_transaction);
        TextView serviceTv = (TextView) rootView.findViewById(R.id.tv_service);
        TextView companyTv = (TextView) rootView.findViewById(R.id.tv_company);

        // All clicks are routed to onClick, which tells the tabs apart by view id.
        achievementsTv.setOnClickListener(this);
        collegeTv.setOnClickListener(this);
        expertTv.setOnClickListener(this);
        requirementTv.setOnClickListener(this);
        transactionTv.setOnClickListener(this);
        serviceTv.setOnClickListener(this);
        companyTv.setOnClickListener(this);

        // Filled by pager index rather than lookup order, so the transaction label goes to 1 and
        // the college label to 2.
        tabViews[0] = achievementsTv;
        tabViews[1] = transactionTv;
        tabViews[2] = collegeTv;
        tabViews[3] = expertTv;
        tabViews[4] = requirementTv;
        tabViews[5] = serviceTv;
        tabViews[6] = companyTv;

        rootView.findViewById(R.id.ll_industry_type);
        industryTypeView = (TextView) rootView.findViewById(R.id.tv_industry_type);
        patentTypeView = (TextView) rootView.findViewById(R.id.tv_patent_type);
        expertTypeView = (TextView) rootView.findViewById(R.id.tv_expert_type);
        maturityView = (TextView) rootView.findViewById(R.id.tv_maturity);
        techServiceTypeView = (TextView) rootView.findViewById(R.id.tv_tec_service_type);
        addressTypeView = (TextView) rootView.findViewById(R.id.tv_address_type);
        tabScrollView = (HorizontalScrollView) rootView.findViewById(R.id.hv_scrollview);

        // The filter labels are routed to onClick as well, where each one opens its own popup.
        industryTypeView.setOnClickListener(this);
        patentTypeView.setOnClickListener(this);
        expertTypeView.setOnClickListener(this);
        maturityView.setOnClickListener(this);
        techServiceTypeView.setOnClickListener(this);
        addressTypeView.setOnClickListener(this);

        patentTypeLayout = (LinearLayout) rootView.findViewById(R.id.ll_patent_type);
        expertTypeLayout = (LinearLayout) rootView.findViewById(R.id.ll_expert_type);

        // Starts on the first tab with its highlight and filter rows; no label text is touched
        // because no filter has been picked yet.
        viewPager.setCurrentItem(0);
        highlightTab(0);
        updateFilterVisibility(0);
    }

    @Override
    public void onClick(View v) {
        // Tab ids switch the page and then rebuild the shared labels from the target fragment;
        // filter ids open a popup. A stored -1 shows the placeholder string, and any other value
        // indexes the type array, so an industry type of 3 shows IndustryTypes.TYPES[3].
        switch (v.getId()) {
            case R.id.tv_achievements:
                viewPager.setCurrentItem(0);
                highlightTab(0);
                updateFilterVisibility(0);
                // Tab 0 shows both the industry and the patent rows, so both labels are restored
                // from the achievements fragment.
                if (achievementFragment.getIndustryType() == -1) {
                    industryTypeView.setText(R.string.industry_type);
                } else {
                    industryTypeView.setText(IndustryTypes.TYPES[achievementFragment.getIndustryType()]);
                }

                if (achievementFragment.getPatentType() == -1) {
                    patentTypeView.setText(R.string.achievement_patent_type);
                } else {
                    patentTypeView.setText(PatentTypes.TYPES[achievementFragment.getPatentType()]);
                }
                break;

            // Only the industry row is shown on tabs 2, 3 and 4, so only that label is restored
            // for them.
            case R.id.tv_college:
                viewPager.setCurrentItem(2);
                highlightTab(2);
                updateFilterVisibility(2);
                if (collegeFragment.getIndustryType() == -1) {
                    industryTypeView.setText(R.string.industry_type);
                } else {
                    industryTypeView.setText(IndustryTypes.TYPES[collegeFragment.getIndustryType()]);
                }
                break;

            case R.id.tv_expert:
                viewPager.setCurrentItem(3);
                highlightTab(3);
                updateFilterVisibility(3);

                if (expertFragment.getIndustryType() == -1) {
                    industryTypeView.setText(R.string.industry_type);
                } else {
                    industryTypeView.setText(IndustryTypes.TYPES[expertFragment.getIndustryType()]);
                }
                break;

            case R.id.tv_requirement:
                viewPager.setCurrentItem(4);
                highlightTab(4);
                updateFilterVisibility(4);

                if (demandFragment.getIndustryType() == -1) {
                    industryTypeView.setText(R.string.industry_type);
                } else {
                    industryTypeView.setText(IndustryTypes.TYPES[demandFragment.getIndustryType()]);
                }
                break;

            // Tab 1 shows both the industry and the patent rows, so both labels are restored from
            // the transaction fragment.
            case R.id.tv_transaction:
                viewPager.setCurrentItem(1);
                highlightTab(1);
                updateFilterVisibility(1);
                if (patentTranFragment.getIndustryType() == -1) {
                    industryTypeView.setText(R.string.industry_type);
                } else {
                    industryTypeView.setText(IndustryTypes.TYPES[patentTranFragment.getIndustryType()]);
                }

                if (patentTranFragment.getPatentType() == -1) {
                    patentTypeView.setText(R.string.achievement_patent_type);
                } else {
                    patentTypeView.setText(PatentTypes.TYPES[patentTranFragment.getPatentType()]);
                }
                break;

            case R.id.tv_service:
                viewPager.setCurrentItem(5);
                highlightTab(5);
                updateFilterVisibility(5);
                // The service filter uses 0 rather than -1 as its no-filter value, which matches
                // the placeholder entry at position 0 of its popup.
                if (serviceFragment.getServiceType() == 0) {
                    techServiceTypeView.setText(R.string.tec_service_type);
                } else {
                    techServiceTypeView.setText(TecServiceTypes.TYPES[serviceFragment.getServiceType()]);
                }
                break;

            // Nothing is reset here; the address label keeps the last picked region, and only this
            // tab shows it.
            case R.id.tv_company:
                viewPager.setCurrentItem(6);
                highlightTab(6);
                updateFilterVisibility(6);
                break;

            // 点击行业类型
            case R.id.tv_industry_type:
                // Opening any filter tints its label with the theme color and flips the arrow up;
                // that popup's dismiss listener restores the gray text and the down arrow.
                industryTypeView.setTextColor(getResources().getColor(R.color.theme_color));
                setDrawableRight(industryTypeView, R.drawable.solid_triangle_up);
                showIndustryPopup();
                break;

            // 点击专利类型
            case R.id.tv_patent_type:
                patentTypeView.setTextColor(getResources().getColor(R.color.theme_color));
                setDrawableRight(patentTypeView, R.drawable.solid_triangle_up);
                showPatentPopup();
                break;

            // 点击专家类型
            case R.id.tv_expert_type:
                expertTypeView.setTextColor(getResources().getColor(R.color.theme_color));
                setDrawableRight(expertTypeView, R.drawable.solid_triangle_up);
                showExpertPopup();
                break;

            // 点击科技成果成熟度
            case R.id.tv_maturity:
                maturityView.setTextColor(getResources().getColor(R.color.theme_color));
                setDrawableRight(maturityView, R.drawable.solid_triangle_up);
                showMaturityPopup();
                break;

            // 点击技术服务类型
            case R.id.tv_tec_service_type:
                techServiceTypeView.setTextColor(getResources().getColor(R.color.theme_color));
                setDrawableRight(techServiceTypeView, R.drawable.solid_triangle_up);
                showTechServicePopup();
                break;

            // 点击地址类型
            case R.id.tv_address_type:
                addressTypeView.setTextColor(getResources().getColor(R.color.theme_color));
                setDrawableRight(addressTypeView, R.drawable.solid_triangle_up);
                showAddressPopup();
                break;
        }
    }

    /**
     * 显示地址
     */
    private void showAddressPopup() {
        // Built once; the listeners below close over the fields, so later picks always update this
        // fragment's current state.
        if (addressPopup == null) {
            addressPopup = new AddressPopup(getActivity());
            addressPopup.setOnAddressSelectListener(new AddressPopup.AddressSelectListener() {
                @Override
                public void onAddressSelected(String province, String city, String area) {
                    // Stored in fields so the next opening can preselect them through setAddress.
                    ResFragment.this.province = province;
                    ResFragment.this.city = city;
                    ResFragment.this.district = area;
                    // The label joins the three parts with single spaces, so a province P, city C
                    // and area A read "P C A".
                    addressTypeView.setText(ResFragment.this.province + " " + ResFragment.this.city + " " + ResFragment.this.district);
                    addressPopup.dismiss();

                    // The region filter applies only to the company page, so it is set there and
                    // that list reloads at once.
                    companyFragment.setFilter(ResFragment.this.province, ResFragment.this.city, ResFragment.this.district);
                    companyFragment.refresh();
                }
            });

            // Restores the label's idle look however the popup closes, whether after a pick or by
            // dismissal.
            addressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    addressTypeView.setTextColor(getActivity().getResources().getColor(R.color.content_text_gray));
                    setDrawableRight(addressTypeView, R.drawable.solid_triangle_down);
                }
            });
        }

        // Called before every show so the popup reflects the latest pick; on the first show all
        // three values are still null.
        addressPopup.setAddress(province, city, district);
        // Placed at the bottom left of the window holding the label, rather than as a drop-down
        // under it.
        addressPopup.showAtLocation(addressTypeView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * 显示技术服务类型
     */
    private void showTechServicePopup() {
        // Built once with the service type list; its position 0 is the all-types entry.
        if (techServicePopup == null) {
            techServicePopup = new SelectionPopup(getActivity(), TecServiceTypes.TYPES);
            techServicePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Position 0 returns the label to its placeholder, but 0 is still passed on to
                    // the service fragment as its type.
                    if (position == 0) {
                        techServiceTypeView.setText(getResources().getString(R.string.tec_service_type));
                    } else {
                        techServiceTypeView.setText(TecServiceTypes.TYPES[position]);
                    }
                    serviceFragment.setServiceType(position);
                    techServicePopup.dismiss();
                }
            });

            techServicePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    techServiceTypeView.setTextColor(getActivity().getResources().getColor(R.color.content_text_gray));
                    setDrawableRight(techServiceTypeView, R.drawable.solid_triangle_down);
                }
            });
        }

        // Preselects the service fragment's current type so the list opens on the active choice.
        int selectedPosition = serviceFragment.getServiceType();
        techServicePopup.setSelectedPosition(selectedPosition);

        int[] location = new int[2];
        techServiceTypeView.getLocationOnScreen(location);
        // Drops down 10 dp below the label, converted to pixels for the current screen.
        techServicePopup.showAsDropDown(techServiceTypeView, 0, DisplayUtils.dpToPx(10.0F));
        techServicePopup.setFocusable(true);
    }

    /**
     * 根据选中的tab来显示隐藏过滤条件
     */
    private void updateFilterVisibility(int tabIndex) {
        // Every case sets all six filter rows, so the result depends only on the new tab, not on
        // the previous one. Tab 0 shows patent, maturity and industry; tab 1 shows patent and
        // industry; tabs 2 to 4 show industry; tab 5 shows service type; tab 6 shows address. This
        // also brings back the industry row that picking an expert type hides.
        switch (tabIndex) {
            case 0: // 科技成果
                patentTypeLayout.setGravity(Gravity.CENTER);
                rootView.findViewById(R.id.ll_patent_type).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_expert_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_maturity).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_service_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_industry_type).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_address_type).setVisibility(View.GONE);
                break;

            case 1: // 专利交易
                patentTypeLayout.setGravity(Gravity.LEFT);
                rootView.findViewById(R.id.ll_patent_type).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_expert_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_maturity).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_service_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_industry_type).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_address_type).setVisibility(View.GONE);
                break;

            case 2: // 大学技术
                patentTypeLayout.setGravity(Gravity.LEFT);
                rootView.findViewById(R.id.ll_patent_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_expert_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_maturity).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_service_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_industry_type).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_address_type).setVisibility(View.GONE);
                break;

            case 3: // 技术专家
                patentTypeLayout.setGravity(Gravity.LEFT);
                rootView.findViewById(R.id.ll_patent_type).setVisibility(View.GONE);
                if ("ketao".equals("haixia")) {
                    rootView.findViewById(R.id.ll_expert_type).setVisibility(View.VISIBLE);
                }
                rootView.findViewById(R.id.ll_maturity).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_service_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_industry_type).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_address_type).setVisibility(View.GONE);
                break;

            case 4: // 技术需求
                patentTypeLayout.setGravity(Gravity.LEFT);
                rootView.findViewById(R.id.ll_patent_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_expert_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_maturity).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_service_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_industry_type).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_address_type).setVisibility(View.GONE);
                break;

            case 5: // 技术服务
                patentTypeLayout.setGravity(Gravity.LEFT);
                rootView.findViewById(R.id.ll_patent_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_expert_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_maturity).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_industry_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_service_type).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_address_type).setVisibility(View.GONE);
                break;

            case 6: // 科技型企业
                patentTypeLayout.setGravity(Gravity.LEFT);
                rootView.findViewById(R.id.ll_patent_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_expert_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_maturity).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_service_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_industry_type).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_address_type).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Gives the matching label the rounded background and clears the others with resource 0; an
     * index outside 0 to 6 clears them all. tabViews must already be filled by initView, or the
     * loop hits null entries.
     */
    private void highlightTab(int index) {
        for (int i = 0; i < tabViews.length; i++) {
            if (i == index) {
                tabViews[i].setBackgroundResource(R.drawable.select_round_bg);
            } else {
                tabViews[i].setBackgroundResource(0);
            }
        }
    }

    /**
     * 显示行业类型
     */
    private void showIndustryPopup() {
        // Built once with the industry list, then reused for every page that has an industry
        // filter.
        if (industryPopup == null) {
            industryPopup = new SelectionPopup(getActivity(), IndustryTypes.TYPES);
            industryPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Position 0 is the all-types entry, so the label goes back to its placeholder
                    // text.
                    if (position == 0) {
                        industryTypeView.setText(R.string.industry_type);
                    } else {
                        industryTypeView.setText(IndustryTypes.TYPES[position]);
                    }
                    // Sent to whichever page is current, as the raw list position, so the
                    // all-types entry is stored as 0.
                    dispatchIndustryType(position);
                    industryPopup.dismiss();
                }
            });

            industryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    industryTypeView.setTextColor(getActivity().getResources().getColor(R.color.content_text_gray));
                    setDrawableRight(industryTypeView, R.drawable.solid_triangle_down);
                }
            });
        }

        // Preselects from the current page's stored industry filter; the transaction page, for
        // one, starts at -1.
        int selectedPosition = getIndustryIndex();
        industryPopup.setSelectedPosition(selectedPosition);

        // Drops down 10 dp below the label, converted to pixels for the current screen.
        industryPopup.showAsDropDown(industryTypeView, 0, DisplayUtils.dpToPx(10.0F));
        industryPopup.setFocusable(true);
    }

    /**
     * 显示专利类型
     */
    private void showPatentPopup() {
        // Built once with the patent type list and shared by the two pages that have a patent
        // filter.
        if (patentPopup == null) {
            patentPopup = new SelectionPopup(getActivity(), PatentTypes.TYPES);
            patentPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (position == 0) {
                        patentTypeView.setText(R.string.achievement_patent_type);
                    } else {
                        patentTypeView.setText(PatentTypes.TYPES[position]);
                    }
                    // Routed by the current tab; only tabs 0 and 1 accept a patent filter.
                    dispatchPatentType(position);
                    patentPopup.dismiss();
                }
            });

            patentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    patentTypeView.setTextColor(getActivity().getResources().getColor(R.color.content_text_gray));
                    setDrawableRight(patentTypeView, R.drawable.solid_triangle_down);
                }
            });
        }

        // Preselects from the current page's stored patent filter, or 0 on tabs without one.
        int selectedPosition = getPatentIndex();
        patentPopup.setSelectedPosition(selectedPosition);
        patentPopup.showAsDropDown(patentTypeView, 0, DisplayUtils.dpToPx(10.0F));
        patentPopup.setFocusable(true);
    }

    /**
     * 显示专家类型
     */
    private void showExpertPopup() {
        // Built once with the expert type list; picks always go to the expert fragment.
        if (expertPopup == null) {
            expertPopup = new SelectionPopup(getActivity(), ExpertTypes.TYPES);
            expertPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The all-types entry brings back the industry row and its divider, while a
                    // specific type hides both, so the industry filter cannot be changed while an
                    // expert type is set.
                    if (position == 0) {
                        expertTypeView.setText(getResources().getString(R.string.achievement_expert_type));
                        rootView.findViewById(R.id.ll_industry_type).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.expert_type_line).setVisibility(View.VISIBLE);
                    } else {
                        expertTypeView.setText(ExpertTypes.TYPES[position]);
                        rootView.findViewById(R.id.ll_industry_type).setVisibility(View.GONE);
                        rootView.findViewById(R.id.expert_type_line).setVisibility(View.GONE);
                    }
                    expertFragment.setExpertType(position);
                    expertPopup.dismiss();
                }
            });

            expertPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    expertTypeView.setTextColor(getActivity().getResources().getColor(R.color.content_text_gray));
                    setDrawableRight(expertTypeView, R.drawable.solid_triangle_down);
                }
            });
        }

        // Preselects the expert fragment's current type so the list opens on the active choice.
        int selectedPosition = expertFragment.getExpertType();
        expertPopup.setSelectedPosition(selectedPosition);

        int[] location = new int[2];
        expertTypeView.getLocationOnScreen(location);
        expertPopup.showAsDropDown(expertTypeView, 0, DisplayUtils.dpToPx(10.0F));
        expertPopup.setFocusable(true);
    }

    /**
     * 显示成熟度
     */
    private void showMaturityPopup() {
        // Maturity belongs only to the achievements page, so picks go straight to that fragment
        // whatever the current tab; its row is shown only on tab 0.
        if (maturityPopup == null) {
            maturityPopup = new SelectionPopup(getActivity(), MaturityTypes.TYPES);
            maturityPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (position == 0) {
                        maturityView.setText(getResources().getString(R.string.achievement_maturity_type));
                    } else {
                        maturityView.setText(MaturityTypes.TYPES[position]);
                    }
                    achievementFragment.setMaturity(position);
                    maturityPopup.dismiss();
                }
            });

            maturityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    maturityView.setTextColor(getActivity().getResources().getColor(R.color.content_text_gray));
                    setDrawableRight(maturityView, R.drawable.solid_triangle_down);
                }
            });
        }

        // Preselects the achievements fragment's current maturity so the list opens on the active
        // choice.
        int selectedPosition = achievementFragment.getMaturity();
        maturityPopup.setSelectedPosition(selectedPosition);

        int[] location = new int[2];
        maturityView.getLocationOnScreen(location);
        maturityPopup.showAsDropDown(maturityView, 0, DisplayUtils.dpToPx(10.0F));
        maturityPopup.setFocusable(true);
    }

    /**
     * Routes the pick by the pager's current item; on tabs 5 and 6, which have no industry filter,
     * the value is dropped.
     */
    private void dispatchIndustryType(int industryType) {
        int currentTabIndex = viewPager.getCurrentItem();
        switch (currentTabIndex) {
            case 0:
                if (achievementFragment != null) {
                    achievementFragment.setIndustryType(industryType);
                }
                break;
            case 1:
                if (patentTranFragment != null) {
                    patentTranFragment.setIndustryType(industryType);
                }
                break;
            case 2:
                if (collegeFragment != null) {
                    collegeFragment.setIndustryType(industryType);
                }
                break;
            case 3:
                if (expertFragment != null) {
                    expertFragment.setIndustryType(industryType);
                }
                break;
            case 4:
                if (demandFragment != null) {
                    demandFragment.setIndustryType(industryType);
                }
                break;
        }
    }

    /**
     * Routes the pick by the current item; only tabs 0 and 1 take a patent filter, and any other
     * tab drops the value.
     */
    private void dispatchPatentType(int patentType) {
        int currentTabIndex = viewPager.getCurrentItem();
        switch (currentTabIndex) {
            case 0:
                if (achievementFragment != null) {
                    achievementFragment.setPatentType(patentType);
                }
                break;
            case 1:
                if (patentTranFragment != null) {
                    patentTranFragment.setPatentType(patentType);
                }
                break;
        }
    }

    /**
     * Reads the current page's industry filter; tabs 5 and 6 have none and give 0. For example,
     * after picking position 4 on tab 1 this returns 4.
     */
    private int getIndustryIndex() {
        int currentTabIndex = viewPager.getCurrentItem();
        int index = 0;
        switch (currentTabIndex) {
            case 0:
                if (achievementFragment != null) {
                    index = achievementFragment.getIndustryType();
                }
                break;
            case 1:
                if (patentTranFragment != null) {
                    index = patentTranFragment.getIndustryType();
                }
                break;
            case 2:
                if (collegeFragment != null) {
                    index = collegeFragment.getIndustryType();
                }
                break;
            case 3:
                if (expertFragment != null) {
                    index = expertFragment.getIndustryType();
                }
                break;
            case 4:
                if (demandFragment != null) {
                    index = demandFragment.getIndustryType();
                }
                break;
        }
        return index;
    }

    /**
     * Reads the patent filter from tab 0 or tab 1; every other tab gives 0.
     */
    private int getPatentIndex() {
        int currentTabIndex = viewPager.getCurrentItem();
        int index = 0;
        switch (currentTabIndex) {
            case 0:
                if (achievementFragment != null) {
                    index = achievementFragment.getPatentType();
                }
                break;
            case 1:
                if (patentTranFragment != null) {
                    index = patentTranFragment.getPatentType();
                }
                break;
        }
        return index;
    }

    /**
     * Dismisses and drops the five selection popups so none stays on screen after the fragment is
     * gone; each one is rebuilt on its next use.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (industryPopup != null) {
            industryPopup.dismiss();
            industryPopup = null;
        }

        if (patentPopup != null) {
            patentPopup.dismiss();
            patentPopup = null;
        }

        if (expertPopup != null) {
            expertPopup.dismiss();
            expertPopup = null;
        }

        if (maturityPopup != null) {
            maturityPopup.dismiss();
            maturityPopup = null;
        }

        if (techServicePopup != null) {
            techServicePopup.dismiss();
            techServicePopup = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 为按钮设置一个图片在右边
     *
     * @param resId    图片资源ID
     */
    private void setDrawableRight(TextView textView, int resId) {
        Drawable drawable = null;
        drawable = getResources().getDrawable(resId);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
        // first set to its minimum size; only the right slot is filled and the other three are
        // cleared.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }
}
