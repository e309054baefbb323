// Stand-in for SImagePicker's com.imnjh.imagepicker.SImagePicker (gallery/camera picker). There is
// no gallery here: forResult starts PhotoPickerActivity, which at once returns the paths given to
// setPickedPaths (by tests and the start harness), at most maxCount of them, or cancels when none
// are set.
package com.imnjh.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.imnjh.imagepicker.activity.PhotoPickerActivity;

import java.util.ArrayList;
import java.util.List;

public class SImagePicker {
    public static final int MODE_IMAGE = 1;
    public static final int MODE_AVATAR = 2;

    private static PickerConfig pickerConfig;
    private static ArrayList<String> pickedPaths;

    private final Activity activity;
    private int maxCount = 1;
    private int rowCount = 4;
    private int pickMode = MODE_IMAGE;
    private int pickRes;
    private boolean showCamera;
    private String cropFilePath;

    private SImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static void init(PickerConfig config) {
        pickerConfig = config;
    }

    /** What the picker returns next (null or empty: the user cancels). */
    public static synchronized void setPickedPaths(List<String> paths) {
        pickedPaths = paths == null ? null : new ArrayList<>(paths);
    }

    public static synchronized ArrayList<String> getPickedPaths() {
        return pickedPaths == null ? null : new ArrayList<>(pickedPaths);
    }

    public static SImagePicker from(Activity activity) {
        return new SImagePicker(activity);
    }

    public SImagePicker maxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public SImagePicker rowCount(int rowCount) {
        this.rowCount = rowCount;
        return this;
    }

    public SImagePicker pickMode(int mode) {
        this.pickMode = mode;
        return this;
    }

    /** The text of the confirm button. */
    public SImagePicker pickText(int pickRes) {
        this.pickRes = pickRes;
        return this;
    }

    public SImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /** Where the cropped avatar is saved (MODE_AVATAR). */
    public SImagePicker cropFilePath(String cropFilePath) {
        this.cropFilePath = cropFilePath;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra(PhotoPickerActivity.PARAM_MAX_COUNT, pickMode == MODE_AVATAR ? 1 : maxCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
