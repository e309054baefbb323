/*
 * Public-field holder for one item's id, title, image, text, date and author.
 */
package com.fentavik.livemodule.keyi.bean;

public class ItemInfo {
    public long itemId;
    public String title;
    public String imageUrl;
    public String content;
    public String date;
    public String author;
}
