package com.galvafen.sdk.account.view.fragment.mcenter;

import android.app.Activity;
import android.widget.Toast;

/**
 * Checks what the user typed into the account forms; each check shows its own toast when it
 * fails.
 */
public class FormValidator {

    private FormValidator() {
    }

    /** Mainland mobile number: 11 digits starting with 1. */
    public static boolean validatePhone(Activity activity, String phone) {
        return check(activity, phone, "请输入手机号码", "^1\\d{10}$", "手机号有误");
    }

    /** SMS code: 4 to 8 digits. */
    public static boolean validateCode(Activity activity, String code) {
        return check(activity, code, "请输入验证码", "^\\d{4,8}$", "验证码有误");
    }

    /** Account name: 6 to 20 letters, digits or underscores. */
    public static boolean validateUsername(Activity activity, String username) {
        return check(activity, username, "请输入账号", "^\\w{6,20}$", "账号为6-20位字母、数字或下划线");
    }

    /** Password: 6 to 20 characters without spaces. */
    public static boolean validatePassword(Activity activity, String password) {
        return check(activity, password, "请输入密码", "^\\S{6,20}$", "密码为6-20位字符，不能含空格");
    }

    /** Real name: 2 to 15 Chinese characters, a middle dot allowed. */
    public static boolean validateRealName(Activity activity, String name) {
        return check(activity, name, "请输入真实姓名", "^[\\u4e00-\\u9fa5·]{2,15}$", "姓名格式有误");
    }

    /** ID card number: 18 characters (17 digits and a digit or X) or the old 15 digits. */
    public static boolean validateIdCard(Activity activity, String idCard) {
        return check(activity, idCard, "请输入身份证号", "^(\\d{17}[\\dXx]|\\d{15})$", "身份证号有误");
    }

    private static boolean check(Activity activity, String text, String emptyTip, String regex, String badTip) {
        String tip = null;
        if (text == null || text.trim().isEmpty()) {
            tip = emptyTip;
        } else if (!text.matches(regex)) {
            tip = badTip;
        }
        if (tip != null && activity != null) {
            Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
        }
        return tip == null;
    }
}
