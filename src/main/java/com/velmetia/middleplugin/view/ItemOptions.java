/*
 * Holds display settings for one item view: selected and visible flags, left and right text, text
 * colors, icons given either as a Drawable or as a resource id, a left resource id and a gravity
 * value. Plain getters return each field unchanged, and a field never assigned keeps the Java
 * default of false, 0 or null.
 */
package com.velmetia.middleplugin.view;

import android.graphics.drawable.Drawable;

/**
 * ItemView属性配置
 */
public class ItemOptions {
	private boolean selected;
	private int leftResId;
	private CharSequence leftText;
	private int leftColor;
	private Drawable leftIcon;
	private int leftIconResId;
	private Drawable rightIcon;
	private int rightIconResId;
	private CharSequence rightText;
	private int rightColor;
	private boolean visible;
	private int gravity;

	public boolean isSelected() {
		return selected;
	}

	public int getLeftResId() {
		return leftResId;
	}

	public CharSequence getLeftText() {
		return leftText;
	}

	public int getLeftColor() {
		return leftColor;
	}

	public Drawable getLeftIcon() {
		return leftIcon;
	}

	public int getLeftIconResId() {
		return leftIconResId;
	}

	public Drawable getRightIcon() {
		return rightIcon;
	}

	public int getRightIconResId() {
		return rightIconResId;
	}

	public CharSequence getRightText() {
		return rightText;
	}

	public int getRightColor() {
		return rightColor;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getGravity() {
		return gravity;
	}
}
