/*
 * Image-picker loader backed by Glide, with each request tied to the image view's context.
 */
package com.velmetia.middleplugin.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.imnjh.imagepicker.ImageLoader;

/**
 * 图片选择器使用 Glide 加载图片
 */
public class GlideImageLoader implements ImageLoader {
    @Override
    public void bindImage(ImageView imageView, Uri uri, int width, int height) {
        // Decodes the image at the requested width and height and center-crops it to that size.
        Glide.with(imageView.getContext()).load(uri)
                .apply(new RequestOptions().override(width, height).centerCrop()).into(imageView);
    }

    @Override
    public void bindImage(ImageView imageView, Uri uri) {
        // With no size override, Glide works out the load size from the view itself.
        Glide.with(imageView.getContext()).load(uri).into(imageView);
    }

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public ImageView createFakeImageView(Context context) {
        // A plain ImageView with the default scale type, unlike the one from createImageView.
        return new ImageView(context);
    }
}
