/*
 * Shows short toasts whose text appears in the custom my_toast_layout view. Both public overloads
 * lead to showToastView; the resource-id overload resolves the string first.
 */
package com.velmetia.middleplugin.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velmetia.middleplugin.R;

/**
 * <p>自定义Toast工具类</p>
 */
public class ToastUtil {
    /**
     * 使用自定义布局显示Toast
     *
     * @param context 应用的Context
     * @param resId   要显示的文字资源ID
     */
    public static void showToast(Context context, int resId) {
        showToastView(context, context.getString(resId));
    }

    /**
     * 使用自定义布局显示Toast
     *
     * @param context 应用的Context
     * @param s       要显示的文字
     */
    public static void showToast(Context context, CharSequence s) {
        showToastView(context, s);
    }

    /**
     * 使用自定义布局创建的视图显示Toast
     *
     * @param context 应用的Context
     * @param s       要显示的文字
     */
    private static void showToastView(Context context, CharSequence s) {
        // A null text is shown as an empty toast instead of reaching setText as null.
        if (s == null)
            s = "";
        // makeText only builds the Toast. Its default view is replaced by the inflated layout
        // before show.
        Toast toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        View view = LayoutInflater.from(context).inflate(R.layout.my_toast_layout, null, false);
        TextView tv = (TextView) view.findViewById(R.id.tv_my_toast);
        tv.setText(s);
        toast.setView(view);
        toast.show();
    }
}
