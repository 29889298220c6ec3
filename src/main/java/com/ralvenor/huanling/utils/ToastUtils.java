package com.ralvenor.huanling.utils;

import android.os.Looper;
import android.widget.Toast;

import com.ralvenor.huanling.application.MyApplication;

/**
 * Short toasts from any thread; calls off the main thread are posted to it.
 */
public class ToastUtils {

    public static void show(final String msg) {
        // On the main thread the toast shows at once. Elsewhere it is posted there, because a
        // Toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            MyApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
