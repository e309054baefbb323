/*
 * Groups stateless helpers: two-decimal rounding, recursive folder size, and phone and email
 * checks that show a toast from the application context before each false result.
 */
package com.fentavik.utils;

import android.text.TextUtils;

import com.velmetia.middleplugin.utils.ToastUtil;
import com.fentavik.R;
import com.fentavik.app.MyApplication;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 常用工具类
 */

public class CommonUtils {
    /**
     * Scales by 100, rounds and scales back: 3.14159 gives 3.14, and because halves round upward,
     * -1.125 gives -1.12.
     */
    public static double round2(double i) {

        /**
         * Math.round(d):表示四舍五入，算法为Math.floor(d+0.5),即不大于(d+0.5)的最大整数。
         */
        double result = Math.round(i * 100) / 100.0;  // double 型


        return result;
    }
    public static long getFolderSize(File file) {
        long size=0;
        try{
            // listFiles gives null for a plain file or an unreadable folder; the exception that
            // follows is caught, so the sum gathered so far is returned, which is 0 at the top
            // level.
            File[] fileList=file.listFiles();
            for(int i=0;i<fileList.length;i++){
                if(fileList[i].isDirectory()){
                    size=size+getFolderSize(fileList[i]);
                }
                else {
                    size=size+fileList[i].length();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return size;
    }

    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(MyApplication.getInstance().getApplicationContext(), R.string.phone_null_tip);
            return false;
        }
        // Needs exactly 11 digits beginning 13, 14, 15, 17 or 18; an 11-digit number beginning 16,
        // or a 12-digit one, fails.
        Pattern p = Pattern
                .compile("^(13|15|14|17|18)[0-9]{9}$");
        if (p.matcher(phone).matches()) {
            return true;
        } else {
            ToastUtil.showToast(MyApplication.getInstance().getApplicationContext(), R.string.please_input_valid_phone_tip);
            return false;
        }
    }


    /**
     * 是否是一个合法的email地址
     *
     * @param email
     * @return 是合法, 返回true，否则返回false。
     */
    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showToast(MyApplication.getInstance().getApplicationContext(), R.string.email_null_tip);
            return false;
        }

        // Only lowercase letters are allowed, so an address written with capitals is rejected.
        Pattern p = Pattern
                .compile("^[a-z0-9]+([._\\\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+.){1,63}[a-z0-9]+$");
        if (p.matcher(email).matches()) return true;
        else {
            ToastUtil.showToast(MyApplication.getInstance().getApplicationContext(), R.string.email_valid_tip);
            return false;
        }
    }
}
