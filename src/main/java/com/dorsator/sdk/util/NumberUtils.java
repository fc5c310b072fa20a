package com.dorsator.sdk.util;

import android.text.TextUtils;

/**
 * 数字相关的方法.
 */
public class NumberUtils {

    /**
     * 解析int，若不成功，则使用defVal
     *
     * @param value  要解析的值
     * @param defVal 默认
     * @return int
     */
    public static int parseIntOrDefault(String value, int defVal) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
            }
        }
        return defVal;
    }
}
