/*
 * Shows the newly registered account name and password and saves a screenshot of the screen to the
 * device image gallery. onViewReady fills the views, hides the save hint and queues
 * SuccessIdleHandler, which calls saveScreenshot once the thread's queue is idle and then reveals
 * the hint, with a failure message if saving failed. Clicking the screenshot view either closes
 * the activity or opens AuthenticationFragment, depending on the remote real-name setting.
 */
package com.galvafen.sdk.presentation.view.fragment.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.p.view.fragment.authentication.AuthenticationFragment;


public class SuccessFragment extends BaseFragment implements View.OnClickListener {
    private final static String KEY_ACCOUNT_NAME = "ACCOUNT_NAME";
    private final static String KEY_PASSWORD = "PASSWORD";

    @ViewInject(viewId = R.drawable.abc_btn_check_material)
    private TextView accountNameView;
    @ViewInject(viewId = android.support.v4.R.drawable.notification_action_background)
    private TextView passwordView;
    @ViewInject(viewId = R.drawable.abc_ic_star_half_black_16dp, clickable = true)
    private View screenshotView;
    @ViewInject(viewId = R.drawable.xy_age_8)
    TextView saveHintView;

    /**
     * Read once when the fragment object is created, so later changes to the remote setting do not
     * affect this instance.
     */
    int checkRealName = CoreInnerSDK.getInstance().getRemoteSetting().getCheckRealName();
    MessageQueue.IdleHandler idleHandler = new SuccessIdleHandler(this);

    public static Fragment newInstance(String account, String password) {
        Fragment fragment = new SuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACCOUNT_NAME, account);
        bundle.putString(KEY_PASSWORD, password);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewReady() {
        String account = getArguments().getString(KEY_ACCOUNT_NAME);
        String password = getArguments().getString(KEY_PASSWORD);

        // The password is shown in clear, so it also appears in the saved screenshot.
        accountNameView.setText(account);
        passwordView.setText(password);

        //create asynchronous screenshot.
        saveHintView.setVisibility(View.INVISIBLE);
        // Waiting for idle rather than capturing now lets the layout be measured and drawn first,
        // so the drawing cache has content.
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    @Override
    public void onClick(View v) {
        // Any nonzero value routes to authentication instead of closing.
        if (checkRealName == 0) {//未强制实名认证
            getActivity().finish();
        } else {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(ResourceHelper.getResourceId(R.drawable.xy_bkgd_withdrawal_amount_state_selector)
                    , new AuthenticationFragment());
            // Replaces this page without a back stack entry, so back does not return to it.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 返回控制由Activity接管
     */
    @Override
    public boolean handleBackPressed() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.id.alert_message;
    }

    /**
     * Returns true only when a bitmap was produced and inserted; any exception, from capture,
     * media insert or broadcast, is printed and reported as false.
     */
    final boolean saveScreenshot(View layout) {
        boolean savedSuccess = false;
        Bitmap bitmap;
        try {
            layout.setDrawingCacheEnabled(true);
            layout.buildDrawingCache(true);
            Bitmap cacheBitmap = layout.getDrawingCache();
            if (cacheBitmap != null) {
                // Copies the cached bitmap so it stays usable after the drawing cache is disabled
                // on the next line.
                bitmap = Bitmap.createBitmap(cacheBitmap);
                layout.setDrawingCacheEnabled(false);
            } else {
                bitmap = null;
            }

            if (bitmap != null) {
                String screenshotTitle = "游戏账号截图";
                String screenshotDescription = "游戏账号截图";

                // insertImage returns the content URI string of the new gallery entry, which is
                // then passed to the scanner broadcast.
                String screenshotPath = MediaStore.Images.Media.insertImage(
                        getActivity().getContentResolver(), bitmap, screenshotTitle, screenshotDescription);
                LogUtils.d("二维码保存到本地的路径：" + screenshotPath);
                // Asks the media scanner to index the new image so gallery apps list it.
                getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        Uri.parse(screenshotPath)));
                savedSuccess = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return savedSuccess;
    }
}
