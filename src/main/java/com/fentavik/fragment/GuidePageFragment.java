/*
 * Shows one guide page by inflating an ImageView layout and setting it to the resource in
 * imageResId.
 */
package com.fentavik.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentavik.R;

/**
 * 引导页的一页: 一张图片
 */
public class GuidePageFragment extends Fragment {
    /**
     * Read only in onCreateView, so it must be set before the view is created; later changes do
     * not update the shown image.
     */
    public int imageResId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.guide_page_fragment, container, false);
        imageView.setImageResource(imageResId);
        return imageView;
    }
}
