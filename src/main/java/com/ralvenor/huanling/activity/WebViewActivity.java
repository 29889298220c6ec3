/*
 * Runs the game page in a bridge web view and passes data between the page and the channel SDK. A
 * successful login first measures the notch height, then builds the game URL with account, device
 * and screen parameters and loads it behind a splash that loadFinish removes. Messages from the
 * page arrive in DataListener as JSON with a type and a param and are routed to payment, role
 * reports, account switch, upgrade or clipboard copy. Payment outcomes go back to the page through
 * ChannelSDK.payResponse with a code and message, and load errors show a panel whose text reloads
 * the page.
 */
package com.ralvenor.huanling.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.ralvenor.huanling.R;
import com.ralvenor.huanling.application.Constants;
import com.ralvenor.huanling.application.MyApplication;
import com.ralvenor.huanling.utils.ISBangs;
import com.ralvenor.huanling.utils.SystemUtil;
import com.ralvenor.huanling.utils.ToastUtils;
import com.ralvenor.tzlibrary.View.IMyBridgeWebViewListener;
import com.ralvenor.tzlibrary.View.IMyWebViewListener;
import com.ralvenor.tzlibrary.View.MyBridgeWebView;
import com.ralvenor.tzlibrary.View.MyWebView;
import com.ralvenor.tzlibrary.utils.ImgValues;
import com.ixlerex.tzchannellibrary.main.IXLEREX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 游戏界面
 */

public class WebViewActivity extends BaseActivity implements IMyBridgeWebViewListener,IMyWebViewListener {



    private FrameLayout webSplash;
    private MyWebView payWebview;
    private LinearLayout errorShow;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initViews() {
        // The application-wide static context now points at this activity.
        MyApplication.curContext = this;
        webSplash = findViewById(R.id.web_splash);
        payWebview = findViewById(R.id.pay_webview);
        // Assigns the inherited static field, so the base class's music pause and resume in onStop
        // and onStart act on this view.
        myWebview = findViewById(R.id.webview);
        errorShow  = findViewById(R.id.web_error_ll);
        // INVISIBLE rather than GONE, so the panel keeps its space in the layout.
        errorShow.setVisibility(View.INVISIBLE);
        myWebview.setiMyBridgeWebViewListener(this);
        payWebview.setListener(this);
        payWebview.getSettings().setJavaScriptEnabled(true);
        myWebview.getSettings().setJavaScriptEnabled(true);

        // Retry clears the view's error status, brings back the splash and hides the panel before
        // reloading, so loadFinish or loadErrorListener decides what shows next.
        findViewById(R.id.web_error_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myWebview.setErrorStatus(false);
                webSplash.setVisibility(View.VISIBLE);
                errorShow.setVisibility(View.INVISIBLE);
                myWebview.reload();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate has already called initViews, so the keyboard listener and the asset read
        // run after the views exist.
        super.onCreate(savedInstanceState);
        keyboardListener();
        ImgValues.readAssetsTxt(this);
    }


    @Override
    public void DataListener(String data) {
        Logger.i("H5---->" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            String type = jsonObject.optString("type","");
            String json = jsonObject.optString("param","");
            JSONObject jsonParam = jsonObject.optJSONObject("param");
            if ("actionPayFun".equals(type)) {
                String pay_param = jsonParam.optJSONObject("url").optString("pay_param");
                IXLEREX.getInstance().pay(this, pay_param);
            } else if ("reportRoleInfo".equals(type)) {
                IXLEREX.getInstance().reportUserData(this, jsonParam.toString());
            } else if ("switchAccount".equals(type)) {
                IXLEREX.getInstance().switchAccount(this);
            }else if ("roleUpgrade".equals(type)) {
                IXLEREX.getInstance().roleUpgrade(this, jsonParam.toString());
            }else if ("actionCopy".equals(type)) {
                saveDataToClip(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void LoginFail(String reason, int reasonCode) {
        super.LoginFail(reason, reasonCode);
        Logger.i(reason);
        Toast.makeText(this,reason,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void ReLoginSuccess() {
        if (myWebview != null) {
            myWebview.reload();
        }
    }

    @Override
    public void loadErrorListener(String url) {
        errorShow.setVisibility(View.VISIBLE);
    }

    @Override
    public void PayCancel() {
        // The page receives ChannelSDK.payResponse('{"code":1004,"mgs":"cancel"}').
        JSONObject object = new JSONObject();
        try {
            object.put("code", 1004);
            object.put("mgs", "cancel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myWebview.loadUrl("javascript:ChannelSDK.payResponse('" + object + "')");
        Logger.i("取消");
    }

    @Override
    public void PaySuccess(String responseInfo) {
        JSONObject object = new JSONObject();
        try {
            // Success is reported as code 200 with an empty message; responseInfo is only logged.
            object.put("code", 200);
            object.put("mgs", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myWebview.loadUrl("javascript:ChannelSDK.payResponse('" + object + "')");
        Logger.i(responseInfo);
    }

    @Override
    public void PayFail(String reason, int reasonCode) {
        JSONObject object = new JSONObject();
        try {
            // The SDK's reason code and text are passed to the page unchanged.
            object.put("code", reasonCode);
            object.put("mgs", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Quoted as a script string, so quotes in the reason reach the page unchanged.
        myWebview.loadUrl("javascript:ChannelSDK.payResponse(" + JSONObject.quote(object.toString()) + ")");
        Logger.i(reason + "    " + reasonCode);
    }


    @Override
    public void LoginSuccess(final String uid, final String accountName, final String ext, final int currFlag) {
        // The URL is loaded only once the notch height has been reported, so the page receives the
        // measured value rather than the default 0.
        ISBangs.nochHeight(this, new ISBangs.INochHeightListener() {
            @Override
            public void Height(int height) {
                notch_height = height;
                loadWebUrl(uid, accountName,ext,currFlag);
            }
        });
    }

    /**
     * Example: with a notch height of 80 the query carries notch_height=80 and bottom_height=0;
     * appendQueryParameter encodes each value.
     */
    private void loadWebUrl(String uid, String accountName,String ext,int currFlag) {
        String url = Constants.WEB_GAME_URL;

        Uri.Builder b = Uri.parse(url).buildUpon();
        b.appendQueryParameter("platform", "android");
        b.appendQueryParameter("tz_app_id", Constants.APP_ID);

        b.appendQueryParameter("channel_id", Constants.CHANNEL_ID);

        b.appendQueryParameter("notch_height", String.valueOf(notch_height));
        b.appendQueryParameter("bottom_height","0");
        b.appendQueryParameter("accountName",accountName);
        b.appendQueryParameter("uuid",uid);

        b.appendQueryParameter("ext",ext);
        b.appendQueryParameter("pid",String.valueOf(currFlag));
        //机型
        b.appendQueryParameter("phone_model",SystemUtil.getSystemModel());
        //安卓版本
        b.appendQueryParameter("sys_ver",SystemUtil.getSystemVersion());
        //cpu 类型
        String cpuName = SystemUtil.getCpuName();
        // A null or empty CPU name sends an empty value; otherwise spaces are removed, so "ARM v8"
        // becomes "ARMv8".
        if (TextUtils.isEmpty(cpuName)){
            b.appendQueryParameter("cpu_name","");
        }else {
            b.appendQueryParameter("cpu_name",cpuName.replaceAll(" ", ""));
        }


        url = b.toString();
        Logger.i("loadWebUrl--" + url);
        // The splash covers the view until loadFinish hides it.
        webSplash.setVisibility(View.VISIBLE);
        if (null != myWebview) {
            myWebview.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static field, so later onStart and onStop calls skip the destroyed
        // view.
        destroyWebView();
        payWebview.destroy();
    }


    /**
     * Clears history and cache and loads a blank page before destroying; pauseTimers pauses timers
     * for every WebView in the process.
     */
    public void destroyWebView() {
        if (null != myWebview) {
            myWebview.clearHistory();
            myWebview.clearCache(true);
            myWebview.loadUrl("about:blank");
            myWebview.freeMemory();
            myWebview.pauseTimers();
            myWebview.destroy();
            myWebview = null;
        }
    }

    @Override
    public void LogListener(String msg) {
        Logger.i("H5调用-->" + msg);
    }

    @Override
    public void ToastListener(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void loadFinish(String url) {
        // Hides the splash whatever URL finished loading.
        webSplash.setVisibility(View.GONE);
    }

    /**
     * Copies the param text as plain text under the label "Label".
     */
    protected void saveDataToClip(String json) {
        ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("Label", json);
        myClipboard.setPrimaryClip(myClip);
    }


}
