/*
 * Shows the outcome of a payment from the status stored by newInstance. Each of the three known
 * statuses sets an icon, a status text and a result code, kept as the confirm button's tag.
 * Confirm reads that tag, reports it to CoreInnerSDK with an empty message and finishes the
 * activity. On success, when BQSDK reports it is initialised, a TrackingPay built from the price
 * and order ID in the intent's PayParams is also handed to it.
 */
package com.galvafen.sdk.p.view.fragment.pay;

import android.os.Bundle;
import android.support.v4.R;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.galvafen.bq.BQSDK;
import com.galvafen.bq.entity.TrackingPay;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.entity.PayParams;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;

public class PayResultFragment extends BaseFragment implements View.OnClickListener {

    public static final String RESULT_MAKE_KEY = "RESULT_MAKE";

    /**
     * Status values stored under RESULT_MAKE_KEY; onViewReady switches on them.
     */
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_FAILED = 201;
    public static final int STATUS_PROCESSING = 202;

    @ViewInject(viewId = R.drawable.notification_bg_normal_pressed)
    private TextView statusText;
    @ViewInject(viewId = R.drawable.notification_icon_background)
    private View iconView;
    @ViewInject(viewId = com.qld.hccjh.galvafen.R.drawable.xy_bkgd_c4c4c4_radius_3)
    private TextView hintText;
    @ViewInject(viewId = com.qld.hccjh.galvafen.R.drawable.abc_btn_radio_to_on_mtrl_000, clickable = true)
    private View confirmButton;

    /**
     * Returns the fragment with the status in its arguments, for onViewReady to read.
     */
    public static Fragment newInstance(int status) {
        PayResultFragment fragment = new PayResultFragment();
        Bundle args = new Bundle();
        args.putInt(RESULT_MAKE_KEY, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return com.qld.hccjh.galvafen.R.id.alert_line_02;
    }

    @Override
    public void onViewReady() {
        Bundle bundle = getArguments();
        // A missing argument reads as 0, which matches none of the cases.
        switch (bundle.getInt(RESULT_MAKE_KEY)) {
            case STATUS_SUCCESS:
                iconView.setBackgroundResource(ResourceHelper.getResourceId(R.dimen.notification_large_icon_height));
                statusText.setText("交易处理成功");
                // The tag is the result code that confirm reports for this status.
                confirmButton.setTag(100009);
                if (BQSDK.getInstance().isInit()) {
                    // Reads the PayParams from the activity intent under PayFragment's key.
                    PayParams payParams = (PayParams) getActivity().getIntent().getSerializableExtra(PayFragment.PAY_PARAM_KEY);
                    BQSDK.getInstance().setTrackingPay(new TrackingPay(payParams.getPrice(), payParams.getOrderID()));
                }
                break;
            case STATUS_FAILED:
                iconView.setBackgroundResource(ResourceHelper.getResourceId(R.dimen.notification_content_margin_start));
                statusText.setText("交易处理失败");
                confirmButton.setTag(1000010);
                break;
            case STATUS_PROCESSING:
                iconView.setBackgroundResource(ResourceHelper.getResourceId(R.dimen.notification_large_icon_width));
                statusText.setText("交易正在处理中");
                confirmButton.setTag(1000011);
                // Only the processing status shows the extra hint.
                hintText.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceHelper.getResourceId(com.qld.hccjh.galvafen.R.drawable.abc_btn_radio_to_on_mtrl_000)) {
            // Unboxes the code that onViewReady set for the current status.
            int resultCode = (Integer) v.getTag();
            CoreInnerSDK.getInstance().onResult(resultCode, "");
            getActivity().finish();
        }
    }

    @Override
    public boolean isAutoSizeEnabled() {
        // Auto sizing is on only in portrait.
        return !isLandscape();
    }

    /**
     * Back is consumed, so the result is only left through confirm, which reports it.
     */
    @Override
    public boolean handleBackPressed() {
        return true;
    }
}
