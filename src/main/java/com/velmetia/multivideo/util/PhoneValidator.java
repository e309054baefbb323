/*
 * Checks a mobile number and shows its own toast on failure, so callers need only the boolean.
 * Valid means 11 digits starting with 13, 14, 15, 17 or 18; a number starting with 16 fails.
 */
package com.velmetia.multivideo.util;

import android.text.TextUtils;

import com.velmetia.middleplugin.utils.ToastUtil;
import com.velmetia.multivideo.R;

import java.util.regex.Pattern;

public class PhoneValidator {
    public static boolean isValidPhone(String phone){
        if (TextUtils.isEmpty(phone)){
            ToastUtil.showToast(ContextHolder.getInstance().getContext(),R.string.phone_null_tip);
            return false;
        }else if (!Pattern.compile("^(13|15|14|17|18)[0-9]{9}$").matcher(phone).matches()){
            ToastUtil.showToast(ContextHolder.getInstance().getContext(),R.string.please_input_valid_phone_tip);
            return false;
        }
        return true;
    }
}
