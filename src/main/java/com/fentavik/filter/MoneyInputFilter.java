package com.fentavik.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入: 只接受数字和一个小数点, 小数点后最多两位, 整数部分不以多余的0开头.
 * 删除总是允许
 */
public class MoneyInputFilter implements InputFilter {

    /**
     * The whole prospective text must match: "0.5" and "12." pass, while "05", ".5" and "1.234"
     * fail.
     */
    private static final String MONEY_PATTERN = "(0|[1-9]\\d*)(\\.\\d{0,2})?";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (start == end) {
            return null;
        }
        // The text is rebuilt as it would read after the edit: the part before, then the new
        // input, then the part after.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.matches(MONEY_PATTERN)) {
            return null;
        }
        // 不合格的输入不改变原有内容
        return dest.subSequence(dstart, dend);
    }
}
