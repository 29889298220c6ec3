/*
 * Checks that each static FormValidator method returns true for accepted input and, for refused
 * input, false plus a toast naming the reason. Each refusal is checked right after its call, since
 * only the latest toast can be read.
 */
package com.galvafen.sdk.account.view.fragment.mcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The form rules the bind, VIP, login and register screens rest on: each refusal says why.
 */
@RunWith(RobolectricTestRunner.class)
public class FormValidatorTest {

    /**
     * Created but not started; it only serves as the Context the validators show toasts with.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    @Test
    public void phoneIsElevenDigitsStartingWithOne() {
        assertTrue(FormValidator.validatePhone(activity, "13800138000"));
        assertRefused(FormValidator.validatePhone(activity, ""), "请输入手机号码");
        assertRefused(FormValidator.validatePhone(activity, "23800138000"), "手机号有误");
        // A wrong first digit and a ten-digit number get the same message, so prefix and length
        // are not told apart.
        assertRefused(FormValidator.validatePhone(activity, "1380013800"), "手机号有误");
    }

    @Test
    public void idCardIsEighteenCharactersEndingInADigitOrX_orFifteenDigits() {
        assertTrue(FormValidator.validateIdCard(activity, "11010119900101123X"));
        // The fifteen-digit form is accepted as well; a last character other than a digit or X is
        // refused.
        assertTrue(FormValidator.validateIdCard(activity, "110101900101123"));
        assertRefused(FormValidator.validateIdCard(activity, "11010119900101123Y"), "身份证号有误");
        assertRefused(FormValidator.validateRealName(activity, "Tom"), "姓名格式有误");
        assertTrue(FormValidator.validateRealName(activity, "张三"));
    }

    @Test
    public void accountNameAndPasswordLengths() {
        assertTrue(FormValidator.validateUsername(activity, "guest_123"));
        assertRefused(FormValidator.validateUsername(activity, "ab12"), "账号为6-20位字母、数字或下划线");
        // Six characters are within the length range, so this is refused for the character set
        // alone.
        assertRefused(FormValidator.validateUsername(activity, "名字名字名字"), "账号为6-20位字母、数字或下划线");
        assertRefused(FormValidator.validatePassword(activity, "12 456"), "密码为6-20位字符，不能含空格");
        assertTrue(FormValidator.validateCode(activity, "123456"));
        assertRefused(FormValidator.validateCode(activity, "12a4"), "验证码有误");
    }

    private static void assertRefused(boolean result, String toast) {
        assertFalse(result);
        // ShadowToast keeps only the most recent text, so this compares against whichever toast
        // came last.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
