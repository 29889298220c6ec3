/*
 * Form that takes a phone number and a QQ number and sends them to the VIP info endpoint. On
 * confirm, FormValidator checks the phone and this class checks that QQ is not empty. A signed
 * request is then posted, and PerfectCallback handles the reply. The back button and system back
 * both pop the back stack. containerId is set from orientation in onViewReady and read by
 * PerfectCallback.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.customer;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.account.view.fragment.mcenter.FormValidator;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;
import java.util.TreeMap;

public class PerfectVipFragment extends FragmentSync implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.id.action_bar_activity_content;
    }

    @ViewInject(viewId = R.drawable.abc_btn_radio_material, clickable = true)
    private View backButton;

    @ViewInject(viewId = android.support.v4.R.drawable.notification_tile_bg, clickable = true)
    private View confirmButton;

    @ViewInject(viewId = R.drawable.tooltip_frame_dark)
    private EditText mobileInput;

    @ViewInject(viewId = R.drawable.xy_account_center_extract_background)
    private EditText qqInput;

    /**
     * Package-visible for PerfectCallback, which adds the tip screen here; valid only after
     * onViewReady.
     */
    int containerId;

    @Override
    public void onViewReady() {
        containerId = isLandscape()
                ? ResourceHelper.getResourceId(R.drawable.abc_edit_text_material)
                : ResourceHelper.getResourceId(R.drawable.abc_action_bar_item_background_material);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The confirm button.
        if (id == ResourceHelper.getResourceId(android.support.v4.R.drawable.notification_tile_bg)) {
            // Both values are sent exactly as typed, with no trimming.
            String mobile = mobileInput.getText().toString();
            String qq = qqInput.getText().toString();

            // The phone is checked first, so a bad phone together with an empty QQ gives only the
            // phone result and no QQ toast.
            if (FormValidator.validatePhone(getActivity(), mobile)) {
                // Only emptiness is checked for QQ; any non-empty text passes.
                if (StringUtils.isEmpty(qq)) {
                    Toast.makeText(getActivity(), "QQ号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                submitPerfectInfo(mobile, qq);
            }

        } else if (id == ResourceHelper.getResourceId(R.drawable.abc_btn_radio_material)) {
            // The on-screen back button leaves the same way as the system back key.
            getFragmentManager().popBackStack();
        }
    }

    private void submitPerfectInfo(String mobile, String qq) {
        // The same base fields as the CustomerFragment query, plus mobile and qq, kept in one
        // sorted map.
        Map<String, Object> params = new TreeMap<>();
        params.put("channel_user_id", UserSession.getInstance().getSdkUserId());
        params.put("channel_id", CachedDeviceUtils.MASTER_ID());
        params.put("app_id", CachedDeviceUtils.xyAppId());
        // Whole seconds, for example 1700000000123 ms becomes 1700000000.
        params.put("time", System.currentTimeMillis() / 1000);

        params.put("mobile", mobile);
        params.put("qq", qq);

        // Signing runs after mobile and qq are added, so they are part of what gets signed.
        SignUtils.sign(params);

        HttpUtils.getInstance().httpPost(Constant.SDK.URL.AccountCenter.VIP_CUSTOMER_PERFECT, params,
                new PerfectCallback(this));
    }

    @Override
    public boolean handleBackPressed() {
        getFragmentManager().popBackStack();
        return true;
    }
}
