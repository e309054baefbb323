/*
 * Builds a grid of image cells inside layout from the images list and rebuilds every view on each
 * change. setImages replaces the list, setSelectedImages appends local paths, and replaceImages
 * swaps uploaded local paths for server URLs; each of these ends by calling refresh. Entries that
 * start with http count as uploaded, and only those appear in getImagePaths.
 */
package com.velmetia.middleplugin.imageupload;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentavik.R;
import com.ky.syntask.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片的九宫格: 把图片 (本地路径或已上传的地址) 按每行 rowCount 张排进 layout,
 * 不满 maxCount 张时最后一格是"添加图片". 已上传的地址以逗号连接交给服务器
 */
public class ImageUploader {
    private Activity activity;
    private LinearLayout layout;
    private boolean readOnly;
    private int rowCount;
    private int maxCount;
    /**
     * Holds local paths and uploaded URLs together, in display order.
     */
    private ArrayList<String> images = new ArrayList<String>();
    private OnAddPictureListener onAddPictureListener;

    /**
     * @param readOnly 为 true 时只显示图片, 没有"添加图片"格
     */
    public ImageUploader(Activity activity, LinearLayout layout, boolean readOnly, int rowCount, int maxCount) {
        this.activity = activity;
        this.layout = layout;
        this.readOnly = readOnly;
        this.rowCount = rowCount;
        this.maxCount = maxCount;
    }

    public void setOnAddPictureListener(OnAddPictureListener listener) {
        onAddPictureListener = listener;
    }

    /**
     * 换成这些图片 (编辑时为已上传的地址)
     */
    public void setImages(List<String> list) {
        // The caller's list is copied in, so later changes to that list have no effect here.
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        refresh();
    }

    public int getImageCount() {
        return images.size();
    }

    /**
     * 已上传图片的地址, 逗号分隔; 还没上传成功的本地图片不在内
     */
    public String getImagePaths() {
        StringBuilder paths = new StringBuilder();
        for (String image : images) {
            // Example: the entries [remote A, local path, remote B] give "A,B".
            if (image.startsWith("http")) {
                if (paths.length() > 0) {
                    paths.append(",");
                }
                paths.append(image);
            }
        }
        return paths.toString();
    }

    /**
     * 加上刚选的本地图片, 最多 maxCount 张
     */
    public void setSelectedImages(ArrayList<String> selected) {
        for (String path : selected) {
            // Empty paths are skipped, and any path beyond maxCount is dropped without notice.
            if (images.size() < maxCount && !TextUtils.isEmpty(path)) {
                images.add(path);
            }
        }
        refresh();
    }

    /**
     * 上传成功后把本地图片换成服务器地址 (按顺序一一对应); 没有上传的本地图片去掉
     */
    public void replaceImages(ArrayList<String> local, ArrayList<String> urls) {
        // Walks backwards so that removing an entry does not shift the indices still to be
        // visited; only local paths that appear in local are removed.
        for (int i = images.size() - 1; i >= 0; i--) {
            if (local.contains(images.get(i)) && !images.get(i).startsWith("http")) {
                images.remove(i);
            }
        }
        // New URLs are added at the end: images [R1, L1, L2] with local [L1, L2] and urls [U1, U2]
        // become [R1, U1, U2].
        for (String url : urls) {
            if (images.size() < maxCount) {
                images.add(url);
            }
        }
        refresh();
    }

    private void refresh() {
        layout.removeAllViews();
        // One extra add cell is included unless the view is read-only or full; e.g. 4 images with
        // maxCount 9 and rowCount 3 give 5 cells, in rows of 3 and 2.
        int cells = images.size() + (readOnly || images.size() >= maxCount ? 0 : 1);
        int size = activity.getResources().getDimensionPixelSize(R.dimen.upload_image_size);
        LinearLayout row = null;
        for (int i = 0; i < cells; i++) {
            // A new row starts every rowCount cells, so rowCount has to be positive.
            if (i % rowCount == 0) {
                row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ImageView cell = new ImageView(activity);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Right and bottom margins of one eighth of the cell size space out the grid.
            lp.setMargins(0, 0, size / 8, size / 8);
            row.addView(cell, lp);
            if (i < images.size()) {
                ImageLoader.getInstance().display(images.get(i), cell);
            } else {
                // Any cell past the images is the add cell, which calls the listener looked up at
                // click time.
                cell.setId(R.id.iv_add_picture);
                cell.setImageResource(R.drawable.ic_add_picture);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onAddPictureListener != null) {
                            onAddPictureListener.onAddPictureClick();
                        }
                    }
                });
            }
        }
    }
}
