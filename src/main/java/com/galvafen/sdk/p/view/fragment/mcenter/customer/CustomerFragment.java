/*
 * Customer-service screen with two buttons. One opens the customer chat URL from the remote
 * settings through QqHelper. The other sends a signed VIP customer query, and CustomerCallback
 * handles the reply. containerId is chosen by orientation in onViewReady and read by
 * CustomerCallback when it navigates. Back finishes the hosting activity.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.customer;

import android.view.View;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.utlis.QqHelper;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;
import java.util.TreeMap;

public class CustomerFragment extends FragmentSync implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.id.action_bar;
    }

    @ViewInject(viewId = R.drawable.xy_bkgd_back_selector, clickable = true)
    private View vipButton;

    @ViewInject(viewId = R.drawable.icon, clickable = true)
    private View customerChatButton;

    /**
     * Package-visible so CustomerCallback can read it; it holds an id resolved through
     * ResourceHelper, which differs between landscape and portrait.
     */
    int containerId;

    @Override
    public void onViewReady() {
        // Landscape and portrait use different containers, so the id is picked once the view
        // exists and the orientation is known.
        containerId = isLandscape()
                ? ResourceHelper.getResourceId(R.drawable.abc_edit_text_material)
                : ResourceHelper.getResourceId(R.drawable.abc_action_bar_item_background_material);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicked ids are compared with ids resolved through ResourceHelper, not with the raw R
        // values.
        if (id == ResourceHelper.getResourceId(R.drawable.icon)) {
            QqHelper.openQqUrl(getActivity(),
                    CoreInnerSDK.getInstance().getRemoteSetting().getSupport().getCustomerChatUrl());
        } else if (id == ResourceHelper.getResourceId(R.drawable.xy_bkgd_back_selector)) {
            queryVipCustomer();
        }
    }

    private void queryVipCustomer() {
        // TreeMap keeps keys in ascending order, so the iteration order is fixed no matter what
        // order the fields are added in.
        Map<String, Object> params = new TreeMap<>();
        params.put("channel_user_id", UserSession.getInstance().getSdkUserId());
        params.put("channel_id", CachedDeviceUtils.MASTER_ID());
        params.put("app_id", CachedDeviceUtils.xyAppId());
        // Converts to whole seconds, for example 1700000000123 ms becomes 1700000000.
        params.put("time", System.currentTimeMillis() / 1000);

        // Signing runs only after every field, including time, is in the map.
        SignUtils.sign(params);

        HttpUtils.getInstance().httpPost(Constant.SDK.URL.AccountCenter.VIP_CUSTOMER_QUERY, params,
                new CustomerCallback(this));
    }

    @Override
    public boolean handleBackPressed() {
        // Back closes the whole activity rather than popping a fragment.
        getActivity().finish();
        return true;
    }
}
