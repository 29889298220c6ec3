/*
 * Sets up a full-screen activity base: onCreate prepares the window, inflates the subclass layout
 * from getLayoutId and calls initViews last, so subclasses find their views there. System bars are
 * hidden on every resume, shown while the soft keyboard is up and hidden again when it closes,
 * with the content resized each time. A static web view shared by all instances has its music
 * stopped in onStop and resumed in onStart. Purchase notices are sent to one of two HTTP requests
 * depending on the store name.
 */
package com.ralvenor.huanling.activity;

import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.ralvenor.huanling.http.HttpRequestFactory;
import com.ralvenor.huanling.utils.AndroidBug5497Workaround;
import com.ralvenor.huanling.widget.KeyboardStateObserver;
import com.ralvenor.tzlibrary.View.MyBridgeWebView;
import com.ixlerex.tzchannellibrary.main.SDKBaseActivity;

/**
 * 基类
 */
public abstract class BaseActivity extends SDKBaseActivity {
    /**
     * Static, so it outlives any single activity; it is assigned only by a subclass, which is why
     * onStart and onStop check it for null.
     */
    static protected MyBridgeWebView myWebview;
    public static final int REQUEST_CODE_PERMISSIONS_REQUEST = 99;
    protected int notch_height = 0 ;
    /**
     * Updated each time hideBottomUIMenu runs; it stays 0 until then, and getHeight also gives 0
     * before the decor view is laid out.
     */
    public int  scrHeight = 0;

    @Override
    public void goodsLssue(String store,String deviceId,String token) {
        // A value matching neither store name is ignored, and store must not be null since equals is
        // called on it.
        if (store.equals("huawei")){
            HttpRequestFactory.goodsLssueHttp(deviceId,token);
        }
        if (store.equals("vivo")){
            HttpRequestFactory.vivoGoodsLssueHttp(deviceId,token);
        }
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    /**
     * On keyboard show the bars come back and on hide immersive mode returns; both paths then ask
     * AndroidBug5497Workaround to recheck the content child's size.
     */
    protected void keyboardListener() {
        KeyboardStateObserver.getKeyboardStateObserver(this).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardShow() {
                        showMenu();
                        AndroidBug5497Workaround.getInstance(BaseActivity.this).possiblyResizeChildOfContent();
                    }

                    @Override
                    public void onKeyboardHide() {
                        hideBottomUIMenu();
                        AndroidBug5497Workaround.getInstance(BaseActivity.this).possiblyResizeChildOfContent();

                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window background is dropped so only the layout paints the screen.
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Inflated before initViews runs, so findViewById there can find the layout's views.
        setContentView(getLayoutId());
        //适配挖孔屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //设置页面全屏显示
            int displayCutoutSetting = Settings.Secure.getInt(getContentResolver(),
                    "display_notch_status", 0);
            // The secure setting defaults to 0 when absent, so such devices go full-screen and let
            // content extend into the cutout along the short edges.
            if(displayCutoutSetting == 0){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception is swallowed so a failure while hiding the bars cannot stop the resume.
        try{
            hideBottomUIMenu();
        }catch (Exception e){}
    }

    protected void hideBottomUIMenu() {

        View decorView = getWindow().getDecorView();
        // With sticky immersive mode, a swipe shows the bars briefly and they hide again without a
        // callback.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | //黏性沉浸式
                View.SYSTEM_UI_FLAG_FULLSCREEN | //全屏
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
         decorView.setSystemUiVisibility(uiOptions);

        scrHeight = decorView.getHeight();  //获取屏幕的高度
    }

    protected void showMenu() {
        // Shows the system toolbars
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    protected void onStart() {
        // Music resumes before super.onStart here, and onStop below pauses it before super.onStop.
        if (myWebview != null) {
            myWebview.resumeMusic();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (myWebview != null) {
            myWebview.stopMusic();
        }
        super.onStop();
    }

}
