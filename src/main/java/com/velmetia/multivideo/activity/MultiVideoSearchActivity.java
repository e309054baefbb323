/*
 * Runs a keyword search over a video list. Pressing the keyboard's search key passes the trimmed
 * text to the list adapter, refreshes the pull-to-refresh list and hides the keyboard. onCreate
 * sets the layout before initViews looks up the views. initViews binds the adapter to the list
 * once. The title-bar back button closes the screen and the close icon clears the input.
 */
package com.velmetia.multivideo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velmetia.middleplugin.activity.SideTransitionBaseActivity;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.adapter.VideoListAdapter;
import com.sch.rfview.MyRefreshRecyclerView;
import com.sch.rfview.manager.AnimRFLinearLayoutManager;

public class MultiVideoSearchActivity extends SideTransitionBaseActivity
        implements View.OnClickListener {

    private EditText searchEdit;

    private MyRefreshRecyclerView recyclerView;

    private VideoListAdapter searchAdapter;

    private void initViews() {

        searchEdit = (EditText) findViewById(R.id.et_multi_video_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Returning false leaves the event unconsumed,
                // so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchEdit.getText().toString().trim();
                    //搜索
                    //设置数据源
                    if (searchAdapter != null) {
                        // The keyword is stored before the refresh so that the reload uses the new
                        // text. An empty input is passed through as is.
                        searchAdapter.setKeyword(keyword);
                        recyclerView.refresh();
                    }
                    hideKeyboard();
                }
                return false;
            }
        });

        recyclerView = (MyRefreshRecyclerView) findViewById(R.id.rv_recyclerview);
        AnimRFLinearLayoutManager layoutManager = new AnimRFLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        searchAdapter = new VideoListAdapter(this);
        searchAdapter.attach(recyclerView);

        setClickListeners();
    }

    private void setClickListeners() {
        (findViewById(R.id.ll_title_back)).setOnClickListener(this);
        (findViewById(R.id.iv_close)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_title_back) {
            this.finish();
        } else if (v.getId() == R.id.iv_close) {
            // Clearing the text does not reset the adapter's keyword or reload the list; the
            // previous results stay until the next search.
            searchEdit.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_video_search_layout);

        initViews();
    }

    private void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
