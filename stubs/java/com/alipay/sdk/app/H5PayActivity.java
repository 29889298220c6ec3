/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.H5PayActivity (the SDK's own web pay screen, which
 * the manifest registers and SdkParamChecker expects). Nothing in the app starts it; it just closes.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;

public class H5PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
