// Stand-in for SImagePicker's com.imnjh.imagepicker.ImageLoader: how the picker shows images (the
// app gives one in PickerConfig).
package com.imnjh.imagepicker;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {
    void bindImage(ImageView imageView, Uri uri, int width, int height);

    void bindImage(ImageView imageView, Uri uri);

    ImageView createImageView(Context context);

    ImageView createFakeImageView(Context context);
}
