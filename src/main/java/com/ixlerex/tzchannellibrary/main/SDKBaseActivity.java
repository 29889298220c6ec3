/*
 * Base activity for the game. It forwards each lifecycle step, each new intent and each activity
 * result to the IXLEREX singleton and registers itself as the ISDKListener, so subclasses only
 * override the callbacks they need.
 */
package com.ixlerex.tzchannellibrary.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlerex.tzchannellibrary.ixlerex.listener.ISDKListener;

public class SDKBaseActivity extends Activity implements ISDKListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // SDK init runs before setListener, so the login callback relies on arriving after this
        // method has registered the activity.
        super.onCreate(savedInstanceState);
        //TZSDK初始化
        IXLEREX.getInstance().onCreate(this);
        //设置登录监听
        IXLEREX.getInstance().setListener(this);
    }

    @Override
    protected void onDestroy() {
        // IXLEREX gets the destroy call before the framework's onDestroy runs, the reverse of the
        // order used in the other lifecycle hooks.
        IXLEREX.getInstance().onDestroy(this);
        super.onDestroy();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IXLEREX.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IXLEREX.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish the activity; the SDK exit flow
        // takes over instead.
        IXLEREX.getInstance().onBackPressed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IXLEREX.getInstance().onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IXLEREX.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        IXLEREX.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IXLEREX.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        IXLEREX.getInstance().onStop(this);
    }

    //-------------ISDKListener--------------------
    @Override
    public void CallCarrierPay() {

    }

    /**
     * IXLEREX calls this after a successful SDK login; it is empty here for subclasses to
     * override.
     */
    @Override
    public void LoginSuccess(String userId, String token, String clientInfo, int currFlag) {
    }

    @Override
    public void LoginFail(String msg, int code) {
    }

    @Override
    public void ReLoginSuccess() {
    }

    @Override
    public void PaySuccess(String orderId) {
    }

    @Override
    public void PayCancel() {
    }

    @Override
    public void PayFail(String msg, int code) {
    }

    @Override
    public void exit() {
        // Closes this activity when the game is told to exit.
        finish();
    }

    @Override
    public void exitanCancel() {
    }

    @Override
    public void goodsLssue(String goodsno, String goodsname, String partname) {
    }
}
