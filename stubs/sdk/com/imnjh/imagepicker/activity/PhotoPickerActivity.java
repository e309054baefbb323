// Stand-in for SImagePicker's com.imnjh.imagepicker.activity.PhotoPickerActivity (the picker
// screen): shows nothing and finishes at once with the paths SImagePicker.setPickedPaths gave.
package com.imnjh.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.imnjh.imagepicker.SImagePicker;

import java.util.ArrayList;

public class PhotoPickerActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION = "EXTRA_RESULT_SELECTION";
    public static final String EXTRA_RESULT_ORIGINAL = "EXTRA_RESULT_ORIGINAL";
    public static final String PARAM_MAX_COUNT = "PARAM_MAX_COUNT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> paths = SImagePicker.getPickedPaths();
        if (paths == null || paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            int maxCount = getIntent().getIntExtra(PARAM_MAX_COUNT, 1);
            ArrayList<String> selection = new ArrayList<>(paths.subList(0, Math.min(maxCount, paths.size())));
            Intent data = new Intent();
            data.putStringArrayListExtra(EXTRA_RESULT_SELECTION, selection);
            // Always false in this stub, whereas the real SImagePicker picker screen sets this
            // flag from whether the user chose to send the original images.
            data.putExtra(EXTRA_RESULT_ORIGINAL, false);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
