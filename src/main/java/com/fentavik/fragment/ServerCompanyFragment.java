/*
 * Shows a block of scrollable text taken from the "text" argument or from setContent. inflateView
 * reads the argument, initView finds the TextView and shows the current text, and loadData writes
 * the same text again.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentavik.R;

/**
 * @类名称 ServerCompanyFragment
 */
public class ServerCompanyFragment extends LazyBaseFragment {

    private TextView textView;

    private String text = "";

    @Override
    protected void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.server_text_layout, null, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString returns null when the key is absent, which replaces the empty-string
            // default.
            text = bundle.getString("text");
        }
    }

    /**
     * The text is stored for initView and loadData to show; the view changes at once only if it
     * already exists.
     */
    public void setContent(String text) {
        this.text = text;
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    protected void loadData() {
        textView.setText(text);
    }

    @Override
    protected void initView() {
        textView = (TextView) rootView.findViewById(R.id.tvText);
        // Lets text longer than the view be scrolled inside the TextView.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setText(text);
    }
}
