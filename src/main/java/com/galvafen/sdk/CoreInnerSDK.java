/*
 * Holds the SDK's shared state as a lazily created singleton: the application, the main activity,
 * the result callback holder, the logged-in user and the remote settings. init stores the activity
 * and callback, registers lifecycle handling, reports start tags, then builds a task graph and
 * starts it through AlphaManager. Other methods either forward to the lifecycle manager or to the
 * channel SDK via LoginHelper, or report results through the callback holder, so init must run
 * before onResult is used.
 */
package com.galvafen.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.adatper.WebPayAdapter;
import com.galvafen.sdk.common.encryption.Base64;
import com.galvafen.sdk.common.manager.ActivityStack;
import com.galvafen.sdk.common.task.AlphaManager;
import com.galvafen.sdk.common.task.Project;
import com.galvafen.sdk.common.task.Task;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.common.utils.GeneralUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.component.GameDataSDK;
import com.galvafen.sdk.component.LoginHelper;
import com.galvafen.sdk.entity.VariableSetting;
import com.galvafen.sdk.entity.GalvaFenUserModel;
import com.galvafen.sdk.i.ICoreSDK;
import com.galvafen.sdk.i.ISDK;
import com.galvafen.sdk.i.IGalvaFenSDKCallBack;
import com.galvafen.sdk.i.IGalvaFenTokenListener;
import com.galvafen.sdk.login.ChannelResultHandler;
import com.galvafen.sdk.manager.ActivityLifeCycleManager;
import com.galvafen.sdk.manager.EventObjectManager;
import com.galvafen.sdk.manager.ServerListManager;

public class CoreInnerSDK extends WebPayAdapter implements ICoreSDK, ISDK {

    private Activity mActivity;
    private Application mApplication;
    private ChannelResultHandler mXYCallbackHolder;
    private GalvaFenUserModel mGalvaFenUser;
    private static CoreInnerSDK mCoreInnerSDK;
    /**
     * Starts as the default setting and is replaced by RemoteConfigTask once a status-200 config
     * arrives; UpgradeCheckTask reads this field directly.
     */
    VariableSetting variableSetting = VariableSetting.defaultSetting();

    public static CoreInnerSDK getInstance() {
        if (mCoreInnerSDK == null) {
            synchronized (CoreInnerSDK.class) {
                if (mCoreInnerSDK == null) {
                    mCoreInnerSDK = new CoreInnerSDK();
                }
            }
        }
        return mCoreInnerSDK;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void setApplication(Application application) {
        this.mApplication = application;
    }

    /**
     * Returns the activity stored by init; if none is stored, it logs a stack trace and ends the
     * process with System.exit(0) instead of returning null.
     */
    public Activity getContext() {
        if (mActivity == null) {
            LogUtils.e("The main actvity was destroyed!");
            LogUtils.e("xy log out :" + Log.getStackTraceString(new Throwable()));

            System.exit(0);
        }
        return mActivity;
    }

    public VariableSetting getRemoteSetting() {
        return variableSetting;
    }

    public void setRemoteSetting(VariableSetting setting) {
        this.variableSetting = setting;
    }

    public GalvaFenUserModel getUser() {
        return mGalvaFenUser;
    }

    public void setUser(GalvaFenUserModel user) {
        this.mGalvaFenUser = user;
        // Every user change is broadcast as JSON to token listeners; a null user (logout) goes
        // out as the empty token.
        EventObjectManager.getInstance().issue(IGalvaFenTokenListener.class,
                user == null ? "" : JSONObject.toJSONString(user));
    }

    @Override
    public void init(Activity activity, IGalvaFenSDKCallBack callback) {
        // The 1050 tag is reported on every call, including repeated calls that are rejected just
        // below.
        GameDataSDK.getInstance().addTag(1050, true);

        // A non-null activity means init already ran, so later calls only log and return without
        // checking their arguments.
        if (mActivity != null) {   // 防止重复调用
            LogUtils.e("SDK已经初始化，请勿重复初始化");
            return;
        }

        if (callback == null) {
            throw new NullPointerException("The IGalvaFenSDKCallBack can not be null!");
        }

        if (activity == null) {
            throw new NullPointerException("The Activity can't be null!");
        }

        // Set only after both null checks pass, so a call that throws leaves the SDK uninitialised
        // and can be retried.
        this.mActivity = activity;
        mXYCallbackHolder = new ChannelResultHandler(callback);

        // Register activity callback
        ActivityLifeCycleManager.getInstance().init(activity);

        // Report start sdk init
        GameDataSDK.getInstance().addTag(1051);
        GameDataSDK.getInstance().init();

        // Config and execute project task
        Task remoteConfigTask = TaskFactory.createRemoteConfigTask();
        Task ageNoteTask = TaskFactory.createAgeNoteTask(activity);
        Task socketTask = TaskFactory.createSocketTask();
        Task pluginTask = TaskFactory.createPluginTask(activity);
        Task upgradeTask = TaskFactory.createUpgradeTask(activity);

        // Remote config runs first; the socket, age-note and upgrade tasks each wait for it, and
        // plugin init waits for the socket task. The socket and upgrade tasks read the URL and
        // VariableSetting that RemoteConfigTask stores.
        Project project = new Project.Builder()
                .add(remoteConfigTask)
                .add(socketTask).after(remoteConfigTask)
                .add(ageNoteTask).after(remoteConfigTask)
                .add(upgradeTask).after(remoteConfigTask)
                .add(pluginTask).after(socketTask)
                .create();

        AlphaManager.getInstance(activity).addProject(project);
        AlphaManager.getInstance(activity).start();
    }

    @Override
    public void requestAvailableServer() {
        // Without a logged-in user the caller gets code 1000025 through the callback and no server
        // list is loaded.
        if (mGalvaFenUser == null) {
            onResult(1000025, "请先登录");
            return;
        }
        GameDataSDK.getInstance().addTag(3000, true);
        ServerListManager.getInstance().loadServers();
    }

    /**
     * The holder is created in init, so init must have run before any result is reported.
     */
    public void onResult(int code, String msg) {
        mXYCallbackHolder.handleResult(code, msg);
    }


    @Override
    public void killProcess() {
        ActivityStack.Exit();
    }

    @Override
    public int getCurrFlag() {
        return CachedDeviceUtils.PACKAGE_ID();
    }

    /**
     * Packs version code, session id, package id and os_flag 1 into JSON and returns its text
     * Base64-encoded from the platform-default byte encoding.
     */
    @Override
    public String getClientInfo() {
        JSONObject json = new JSONObject();
        json.put("version_code", CachedDeviceUtils.getAppVersionCode());
        json.put("session_id", GeneralUtils.getSessionId());
        json.put("package_id", CachedDeviceUtils.PACKAGE_ID());
        json.put("os_flag", 1);
        return Base64.encode(json.toJSONString().getBytes());
    }

    @Override
    public boolean hasSwitchLogin() {
        // The has* checks ask the channel SDK whether it supports the named method; they change no
        // state.
        return LoginHelper.getChannelSdk().isSupportMethod("switchLogin");
    }

    @Override
    public boolean hasLogout() {
        return LoginHelper.getChannelSdk().isSupportMethod("logout");
    }

    @Override
    public boolean hasAccountCenter() {
        return LoginHelper.getChannelSdk().isSupportMethod("showAccountCenter");
    }


    /**
     * Lifecycle events are passed unchanged to ActivityLifeCycleManager, which init registered.
     */
    @Override
    public void onNewIntent(Intent intent) {
        ActivityLifeCycleManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityLifeCycleManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
