package com.ky.indicator;

/**
 * 指示器里的一个标题 (一个 View), 随页面选中/取消选中改变样式
 */
public interface PagerTitle {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
