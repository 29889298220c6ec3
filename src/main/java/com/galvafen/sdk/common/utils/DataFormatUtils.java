/*
 * Small conversion helpers for loosely typed values: parsing an object into the type of a supplied
 * default, formatting money amounts and timestamps as strings, checking that text parses as a JSON
 * object, and masking a phone number. obj2Basis, formatTimeStamp and isParesJSON catch failures
 * and fall back to a default result instead of throwing.
 */
package com.galvafen.sdk.common.utils;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataFormatUtils {

    /**
     * 返回基本数据类型的数据
     */
    public static final  <T> T obj2Basis(Object obj, @NonNull T  defaultVale) {
        // The runtime class of defaultVale selects the parser, and obj is parsed from its
        // toString(). obj2Basis("12", 0) gives 12 and obj2Basis("x", 0) fails and gives 0. A null
        // obj, or a default of an unlisted type such as Byte, returns the default unchanged.
        if (obj != null) {
            try {
                if(defaultVale instanceof Integer){
                    defaultVale=(T) Integer.valueOf(obj.toString());
                }else if(defaultVale instanceof Float){
                    defaultVale=(T) Float.valueOf(obj.toString());
                }else if(defaultVale instanceof Double){
                    defaultVale=(T) Double.valueOf(obj.toString());
                }else if(defaultVale instanceof String){
                    defaultVale=(T) obj.toString();
                }else if(defaultVale instanceof Long){
                    defaultVale=(T) Long.valueOf(obj.toString());
                }else if(defaultVale instanceof Boolean){
                    // Boolean.valueOf never throws, so any text other than a case-insensitive
                    // "true" yields false rather than the default.
                    defaultVale=(T) Boolean.valueOf(obj.toString());
                }else if(defaultVale instanceof Short){
                    defaultVale=(T) Short.valueOf(obj.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultVale;
    }

    /**
     * 分转元
     *
     * @param fen
     * @return 元
     */
    public static String fen2Yuan(double fen) {
        // The scale is truncated rather than rounded, e.g. 150 → "1.50".
        BigDecimal bd = BigDecimal.valueOf(fen).divide(BigDecimal.valueOf(100));
        // Dividing by 100 always terminates, so divide without a scale cannot throw. For example,
        // 1999 gives "19.99", and 12.345 fen becomes 0.12345, which gives "0.12".
        return bd.setScale(2, BigDecimal.ROUND_DOWN).toString();
    }


    /**
     * 格式化元，保留两位小数
     *
     * @param yuan
     * @return
     */
    public static String formatYuan(double yuan) {
        // Keeps exactly two decimals with half-even rounding and uses the default locale's decimal
        // separator: 3.14159 gives "3.14" and 0.5 gives "0.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(yuan);
    }

    /**
     * @param timeStamp
     * @param formatString "yyyy-MM-dd HH:mm:ss"
     * @return
     */
    public static String formatTimeStamp(long timeStamp, String formatString) {
        String date = "";
        // timeStamp is milliseconds since the epoch and is formatted in the default time zone; an
        // invalid pattern is caught and "" is returned.
        try {
            //时间戳转换成时间
            Date d = new Date(timeStamp); //这里timesamp要求类型为long
            SimpleDateFormat sdf = new SimpleDateFormat(formatString);
            //按指定格式格式化时间
            date = sdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;

    }

    public static boolean isParesJSON(String jsonStr) {
        boolean isPares = false;
        try {
            //转换JSON失败，返回false
            JSON.parseObject(jsonStr);
            // Reached only when fastjson parsed the text without error; malformed text throws and
            // gives false.
            isPares = true;
        } catch (Exception e) {
            e.printStackTrace();
            return isPares;
        }
        return isPares;
    }


    public static String secretPhoneFormat(String phone) {

        String phoneStr = "";

        // Keeps everything before the last 8 characters plus the last 4, replacing the 4
        // characters in between, so "12345678901" gives "123****8901". The input needs at least 8
        // characters for these substring bounds. Null or "" gives "".
        if(!"".equals(phone)&&phone!=null) {
            String reStr = phone.substring(phone.length() - 4, phone.length());
            String preStr = phone.substring(0, phone.length() - 8);

            phoneStr = preStr + "****" + reStr;
        }
        return phoneStr;
    }

}
