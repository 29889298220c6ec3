/*
 * Runs checks on SDK calls before they proceed, keyed on the called Method's name and its argument
 * array. For "init" it inspects the host app's manifest and Application, logs each
 * misconfiguration, then checks the first two arguments. For "pay" and "submitExtraData" it checks
 * only when Constant.isDebug is set. Problems are collected into one logged message. The return
 * value blocks a call only for a null init context or listener, or null pay parameters.
 * cachedCreateRoleTime is refreshed from shared preferences, where type-2 reports store their
 * create-role time, so later reports are compared against it.
 */
package com.galvafen.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.GalvaFenApplication;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.entity.PayParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SdkParamChecker {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SdkParamChecker instance;

    public static SdkParamChecker getInstance() {
        if (instance == null) {
            instance = new SdkParamChecker();
        }
        return instance;
    }

    /**
     * Returns whether the call may go ahead. An exception thrown by any check is logged and yields
     * true; for example, NameNotFoundException from checkActivityRegistration skips the remaining
     * init checks. Unknown method names also return true.
     */
    public boolean dispatch(Method method, Object[] args) {
        try {
            switch (method.getName()) {
                case "init":
                    // The four manifest checks only log. Only checkInitParams decides the result
                    // for init.
                    checkActivityRegistration();
                    checkApplication();
                    checkLauncherActivity();
                    checkProviderConfig();
                    return checkInitParams(args);
                case "pay":
                    // Outside debug builds, payment is not checked at all.
                    if (!Constant.isDebug) {
                        return true;
                    }
                    return checkPayParams(args);
                case "submitExtraData":
                    if (!Constant.isDebug) {
                        return true;
                    }
                    return checkSubmitData(args);
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return true;
    }

    /**
     * init params check
     */
    private boolean checkInitParams(Object[] args) {
        // Per the log message, these are the context and the listener. An array with fewer than
        // two elements throws, and dispatch then returns true.
        if (args[0] == null || args[1] == null) {
            LogUtils.e("初始化参数上下文和监听不能为空");
            return false;
        }
        return true;
    }

    /**
     * Refreshed from preferences on each checkSubmitData call and used only there.
     */
    private int cachedCreateRoleTime = 0;

    /**
     * pay params check
     */
    private boolean checkPayParams(Object[] args) {
        // Only a null PayParams blocks the payment. Every other problem is appended to sb and
        // logged, and the method still returns true.
        if (args[0] == null) {
            LogUtils.e("支付参数不能为空");
            return false;
        }
        PayParams payParams = (PayParams) args[0];
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isEmpty(payParams.getProductName())) {
            sb.append("商品名称不能为空（level = 1） -> please call setProductName").append("\n");
        }
        if (StringUtils.isEmpty(payParams.getProductDesc())) {
            sb.append("商品描述不能为空（level = 1） -> please call setProductDesc").append("\n");
        }
        if (payParams.getRatio() == 0) {
            sb.append("人民币：游戏货币兑换比例不能为0（level = 2） -> please call setRatio").append("\n");
        }
        if (StringUtils.isEmpty(payParams.getCoinName())) {
            sb.append("货币名称不能为空（level = 2） -> please call setCoinName").append("\n");
        }
        if (payParams.getBuyNum() == 0) {
            sb.append("购买数量不能为0（level = 2） -> please call setBuyNum").append("\n");
        }
        if (StringUtils.isEmpty(payParams.getRoleID())) {
            sb.append("角色id不能为空（level = 1） -> please call setRoleID").append("\n");
        }
        if (StringUtils.isEmpty(payParams.getRoleName())) {
            sb.append("角色名称不能为空（level = 1） -> please call setRoleName").append("\n");
        }
        if (StringUtils.isEmpty(payParams.getServerID())) {
            sb.append("区服id不能为空（level = 1） -> please call setServerID").append("\n");
        }
        if (StringUtils.isEmpty(payParams.getServerName())) {
            sb.append("区服名称不能为空（level = 1） -> please call setServerName").append("\n");
        }
        // The order ID must be present and begin with "SDK".
        if (StringUtils.isEmpty(payParams.getOrderID()) || !payParams.getOrderID().startsWith("SDK")) {
            sb.append("订单号不能为空,并且传入西游SDK服务器生成的订单，以“SDK”开头的订单号（level = 1） -> please call setOrderID").append("\n");
        }
        // The fields are joined with "|" in a fixed order before hashing. For example, p1, Gem, 6,
        // r1, Hero, 1, S1, SDK001 becomes "p1|Gem|6|r1|Hero|1|S1|SDK001". A null field joins as
        // "null".
        String md5 = MD5.md5(payParams.getProductId() + "|" + payParams.getProductName() + "|" + payParams.getPrice() + "|" + payParams.getRoleID() + "|" + payParams.getRoleName() + "|" + payParams.getServerID() + "|" + payParams.getServerName() + "|" + payParams.getOrderID());
        // 扩展参数为json格式，其中包含一个cipher字段,则校验参数与服务端校验参数是否正确
        if (DataFormatUtils.isParesJSON(payParams.getExtension())) {
            JSONObject jsonObject = JSON.parseObject(payParams.getExtension());
            String cipher = jsonObject.getString("cipher");
            // The comparison ignores case. A missing "cipher" key gives null, which never matches,
            // so a mismatch is logged.
            if (!md5.equalsIgnoreCase(cipher)) {
                sb.append("服务端创建订单用的参数与传入客户端支付的参数不一致，请核对后修改（level = 2)!").append("\n");
            }
        } else {
            sb.append("extension字段必须是创建订单时返回的extension（level = 2） -> please call setExtension").append("\n");
        }
        if (sb.length() > 0) {
            LogUtils.e("支付参数异常：\n" + sb.toString());
        }
        return true;
    }

    /**
     * submit data params check
     */
    private boolean checkSubmitData(Object[] args) {
        // Unlike pay, a null report is logged but still allowed through.
        if (args[0] == null) {
            LogUtils.e("数据上报参数不能为空");
            return true;
        }
        UserExtraData userExtraData = (UserExtraData) args[0];
        StringBuilder sb = new StringBuilder();
        if (userExtraData.getDataType() == 2) {
            // Only type-2 reports store their create-role time, converted through obj2Basis with 0
            // as the default.
            GalvaFenSharedPUtils.putInt(CoreInnerSDK.getInstance().getContext(), "TEST_CACHE_CREATE_ROLE_TIME", DataFormatUtils.obj2Basis("" + userExtraData.getRoleCTime(), Integer.valueOf(0)).intValue());
        }
        // Read after the write, so a type-2 report is compared with the value it just stored.
        // Other types are compared with the last stored type-2 time, or 0 if none was stored.
        cachedCreateRoleTime = GalvaFenSharedPUtils.getInt(CoreInnerSDK.getInstance().getContext(), "TEST_CACHE_CREATE_ROLE_TIME", 0);

        // Reported when the ID is empty or when obj2Basis, with 0 as the default, yields 0.
        if (StringUtils.isEmpty(userExtraData.getServerID()) || DataFormatUtils.obj2Basis(userExtraData.getServerID(), Integer.valueOf(0)).intValue() == 0) {
            sb.append("区服id必须为数字且大于0（level = 1） -> please call setServerID").append("\n");
        }
        if (StringUtils.isEmpty(userExtraData.getServerName())) {
            sb.append("区服名称不能为空（level = 1） -> please call setServerName").append("\n");
        }
        if (StringUtils.isEmpty(userExtraData.getRoleID())) {
            sb.append("角色id不能为空（level = 1） -> please call setRoleID").append("\n");
        }
        if (StringUtils.isEmpty(userExtraData.getRoleName())) {
            sb.append("角色昵称不能为空（level = 1） -> please call setRoleName").append("\n");
        }
        // -1 serves as the default, so a level that yields -1 is reported, whether from the
        // default or from the value itself.
        if (StringUtils.isEmpty(userExtraData.getRoleLevel()) || DataFormatUtils.obj2Basis(userExtraData.getRoleLevel(), Integer.valueOf(-1)).intValue() == -1) {
            sb.append("角色等级必须为数字（level = 1） -> please call setRoleLevel").append("\n");
        }
        // The time must be non-zero with exactly 10 digits, as a seconds timestamp. For example,
        // 1600000000 passes, but a 13-digit millisecond value fails.
        if (userExtraData.getRoleCTime() == 0 || String.valueOf(userExtraData.getRoleCTime()).length() != 10) {
            sb.append("创角时间必须为10位时间戳（level = 1） -> please call setRoleCTime").append("\n");
        } else {
            // Compared with the cached type-2 time only when the format check passed.
            if (userExtraData.getRoleCTime() != cachedCreateRoleTime) {
                sb.append("角色创角时间与type=2上报的创角时间不一致，创角时间请先缓存服务器，等用户下次登录时取出用于上报（level = 2）").append("\n");
            }
        }
        if (userExtraData.getRoleLevelIMTime() == 0 || String.valueOf(userExtraData.getRoleLevelIMTime()).length() != 10) {
            sb.append("角色升级时间必须为10位时间戳（level = 1） -> please call setRoleLevelIMTime").append("\n");
        }
        // Here and for vip and power, -1 is the default, so a value yielding -1 is reported.
        if (DataFormatUtils.obj2Basis(userExtraData.getMoneyNum(), Integer.valueOf(-1)).intValue() == -1) {
            sb.append("角色身上拥有的游戏币数量,必须为数字（level = 2） -> please call setMoneyNum").append("\n");
        }
        if (DataFormatUtils.obj2Basis(userExtraData.getVip(), Integer.valueOf(-1)).intValue() == -1) {
            sb.append("Vip等级不能为空，默认传0 （level = 2） -> please call setVip").append("\n");
        }
        if (DataFormatUtils.obj2Basis(userExtraData.getPower(), Integer.valueOf(-1)).intValue() == -1) {
            sb.append("战力不能为空，默认传0 （level = 2） -> please call setPower").append("\n");
        }
        if (sb.length() > 0) {
            // The event type is included so the report can be traced to its call.
            LogUtils.e(String.format("数据上报参数异常：事件 type=%d\n%s", userExtraData.getDataType(), sb.toString()));
        }
        return true;
    }

    /**
     * 是否注册activity 在androidManifest  包含生命周期的activity
     *
     * @throws PackageManager.NameNotFoundException
     */
    private void checkActivityRegistration() throws PackageManager.NameNotFoundException {
        // Copied into an ArrayList because the list returned by Arrays.asList is fixed-size and
        // would throw on remove.
        List<String> activityList = new ArrayList<String>(Arrays.asList(new String[]{"com.galvafen.sdk.GalvaFenSplashActivity",
                "com.galvafen.sdk.view.MainActivity",
                "com.galvafen.sdk.p.view.activity.GalvaFenMainActivity",
                "com.alipay.sdk.app.H5PayActivity"}));


        Context context = CoreInnerSDK.getInstance().getApplication();
        String packageName = context.getPackageName();
        // GET_ACTIVITIES fills packageInfo.activities. NameNotFoundException propagates to
        // dispatch.
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        ActivityInfo[] activityInfos = packageInfo.activities;
        for (ActivityInfo activityInfo : activityInfos) {
            String activityName = activityInfo.name;
            if (StringUtils.isEmpty(activityName)) continue;
            // Each declared activity is struck off the list, so whatever remains is unregistered.
            activityList.remove(activityName);
        }
        if (activityList.size() != 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < activityList.size(); i++) {
                // The missing names are joined by newlines, and the notice is appended after the
                // last one.
                sb.append(i == 0 ? "" : "\n").append(activityList.get(i));
            }
            sb.append(" 未在AndroidManifest.xml中注册，请参考文档接入！（level = 1）");
            LogUtils.e(sb.toString());
        }
    }

    /**
     * 是否注册application,如果有自己的application，必须继承 GalvaFenApplication
     */
    private void checkApplication() {
        // A null Application is reported the same way as one of the wrong type.
        if (CoreInnerSDK.getInstance().getApplication() == null || !(CoreInnerSDK.getInstance().getApplication() instanceof GalvaFenApplication)) {
            LogUtils.e("application 必须是XiYouApplication，或者XiYouApplication的子类，请在androidManifest.xml中配置（level = 1）");
        }
    }

    /**
     * 检查主acivity配置
     */
    private void checkLauncherActivity() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Queries every launcher activity on the device, and the loop keeps only this package's
        // entries. If there are several, the last one wins; if there are none, the empty name
        // fails the check below.
        List<ResolveInfo> apps = CoreInnerSDK.getInstance().getApplication().getPackageManager().queryIntentActivities(mainIntent, 0);
        String mainActivityName = "";
        for (ResolveInfo info : apps) {
            if (info.activityInfo.packageName.equals(CoreInnerSDK.getInstance().getApplication().getPackageName())) {
                mainActivityName = info.activityInfo.name;
            }
        }
        if (!"com.galvafen.sdk.GalvaFenSplashActivity".equals(mainActivityName)) {
            LogUtils.e("androidManifest配置异常，主activity必须是：‘com.galvafen.sdk.GalvaFenSplashActivity’，请参照文档修改（level = 1）");
        }
    }

    /**
     * 检查fileProvider的配置
     */
    private void checkProviderConfig() {
        String packageName = CoreInnerSDK.getInstance().getApplication().getPackageName();
        // Lists the providers declared for this package under this process's uid. A null result is
        // treated as the provider not being declared.
        List<ProviderInfo> providers = CoreInnerSDK.getInstance().getApplication().getPackageManager().queryContentProviders(packageName, Process.myUid(), 0);
        if (providers == null) {
            LogUtils.e("androidManifest配置异常，未在androidManifest中声明：‘com.galvafen.sdk.widget.GalvaFenFileProvider’，请参照文档修改（level = 1）");
            return;
        }
        for (ProviderInfo info : providers) {
            // The first provider with this class name ends the check. Its authority must be the
            // package name plus ".xy_provider"; for example, com.example.game needs
            // com.example.game.xy_provider.
            if (info.name.equals("com.galvafen.sdk.widget.GalvaFenFileProvider")) {
                if (info.authority.equals(packageName + ".xy_provider")) {
                    return;
                }
                LogUtils.e("androidManifest配置异常，‘GalvaFenFileProvider’的authorities值应为'" + packageName + ".xy_provider', 而不是现在的'" + info.authority + "'，请参照文档修改（level = 1）");
                return;
            }
        }
        // Reached only when no provider has the expected class name.
        LogUtils.e("androidManifest配置异常，未在androidManifest中声明：‘com.galvafen.sdk.widget.GalvaFenFileProvider’，请参照文档修改（level = 1）");
    }
}
