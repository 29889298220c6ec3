/*
 * Shows the order held in the intent's PayParams and lets the user pick a pay type and create the
 * pay order on the server. The remote setting decides which pay-type buttons appear, and each
 * visible button carries its PayType as a tag. Selection is the view's selected state, kept to one
 * button by selectPayType. Confirm reads the selected button's tag and posts the order with a
 * PayCallback. Back and the cancel button stack a CancelFragment over this screen.
 */
package com.galvafen.sdk.p.view.fragment.pay;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.R;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.autosize.AutoSize;
import com.galvafen.sdk.entity.PayParams;
import com.galvafen.sdk.entity.VariableSetting;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.base.CommonRequestParam;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PayFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Intent extra key for the PayParams; PayResultFragment reads the same key.
     */
    public static final String PAY_PARAM_KEY = "XY_PAY_PARAM";

    @ViewInject(viewId = R.drawable.notification_bg_normal)
    private TextView priceText;
    @ViewInject(viewId = com.qld.hccjh.galvafen.R.drawable.xy_account_center_customer_qq)
    private TextView productNameText;
    @ViewInject(viewId = com.qld.hccjh.galvafen.R.drawable.xy_account_center_close_icon)
    private TextView productDescText;
    @ViewInject(viewId = com.qld.hccjh.galvafen.R.drawable.abc_ic_star_black_36dp, clickable = true)
    private View ebankButton;
    @ViewInject(viewId = com.qld.hccjh.galvafen.R.drawable.abc_btn_colored_material, clickable = true)
    private View alipayButton;
    @ViewInject(viewId = com.qld.hccjh.galvafen.R.drawable.abc_btn_radio_material, clickable = true)
    private View cancelPayButton;
    @ViewInject(viewId = com.qld.hccjh.galvafen.R.drawable.xy_bkgd_e02020_c4c4c4_radius_22, clickable = true)
    private View wechatButton;
    @ViewInject(viewId = R.drawable.notification_bg_low_pressed, clickable = true)
    private View confirmPayButton;

    /**
     * Read from the host activity's intent in onViewReady; createPayOrder takes every order field
     * from it.
     */
    private PayParams payParams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets AutoSize for this activity with the value 812 and the current orientation before
        // the view is built.
        AutoSize.getInstance().resetAdapter(getActivity(), 812, isLandscape());
    }

    @Override
    public int getLayoutId() {
        return com.qld.hccjh.galvafen.R.id.alert_cancel;
    }

    @Override
    public void onViewReady() {
        Intent intent = getActivity().getIntent();
        payParams = (PayParams) intent.getSerializableExtra(PAY_PARAM_KEY);

        // The price is divided by 100 and shown with two decimals, so 648 displays as ￥6.48.
        priceText.setText(String.format("￥%.2f", payParams.getPrice() / 100f));
        productNameText.setText(String.format("商品名称：%s", payParams.getProductName()));
        productDescText.setText(String.format("商品描述：%s", payParams.getProductDesc()));

        // The first pay type the remote settings show (alipay, wechat, ebank) is selected by default.
        updatePayTypeButtons();
        for (View button : new View[]{alipayButton, wechatButton, ebankButton}) {
            if (button.getVisibility() == View.VISIBLE) {
                selectPayType(button);
                break;
            }
        }
    }

    private void updatePayTypeButtons() {
        // All three start hidden, so only pay types named in the remote setting become visible.
        alipayButton.setVisibility(View.GONE);
        ebankButton.setVisibility(View.GONE);
        wechatButton.setVisibility(View.GONE);

        VariableSetting setting = CoreInnerSDK.getInstance().getRemoteSetting();
        List<VariableSetting.PayType> payTypes = setting.getPayType();
        for (VariableSetting.PayType type : payTypes) {
            // Matching is by substring, checked in the order alipay, wechat, ebank, so a value
            // containing both "alipay" and "wechat" shows only the alipay button. A value matching
            // none is ignored. When two types match the same button, the later one's tag wins.
            if (type.getValue().indexOf("alipay") != -1) {
                alipayButton.setVisibility(View.VISIBLE);
                alipayButton.setTag(type);
            } else if (type.getValue().indexOf("wechat") != -1) {
                wechatButton.setVisibility(View.VISIBLE);
                wechatButton.setTag(type);
            } else if (type.getValue().indexOf("ebank") != -1) {
                ebankButton.setVisibility(View.VISIBLE);
                ebankButton.setTag(type);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceHelper.getResourceId(com.qld.hccjh.galvafen.R.drawable.abc_btn_radio_material)) {
            showCancelFragment();
        } else if (id == ResourceHelper.getResourceId(com.qld.hccjh.galvafen.R.drawable.abc_btn_colored_material)
                || id == ResourceHelper.getResourceId(com.qld.hccjh.galvafen.R.drawable.xy_bkgd_e02020_c4c4c4_radius_22)
                || id == ResourceHelper.getResourceId(com.qld.hccjh.galvafen.R.drawable.abc_ic_star_black_36dp)) {
            // The three pay-type buttons only change the selection; nothing is sent until confirm.
            selectPayType(v);
        } else if (id == ResourceHelper.getResourceId(R.drawable.notification_bg_low_pressed)) {
            // If no visible button is selected the order is created with an empty pay type.
            String payType = "";
            // selectPayType clears all three before selecting one, so at most one of these
            // branches applies.
            if (alipayButton.isSelected()) {
                payType = ((VariableSetting.PayType) alipayButton.getTag()).getValue();
            } else if (wechatButton.isSelected()) {
                payType = ((VariableSetting.PayType) wechatButton.getTag()).getValue();
            } else if (ebankButton.isSelected()) {
                payType = ((VariableSetting.PayType) ebankButton.getTag()).getValue();
            }
            createPayOrder(payType);
        }
    }

    private void createPayOrder(String payType) {
        Map<String, Object> params = new CommonRequestParam();
        // payment_type is the full value of the selected PayType, not the substring that matched
        // it.
        params.put("payment_type", payType);
        params.put("cp_order_no", payParams.getOrderID());
        params.put("currency", "CNY");
        params.put("extension", payParams.getExtension());
        // money is the raw price, in the same units that onViewReady divides by 100 for display.
        params.put("money", payParams.getPrice());
        params.put("user_id", UserSession.getInstance().getUserEntity().getSdkUserID());
        params.put("server_id", payParams.getServerID());
        params.put("server_name", payParams.getServerName());
        params.put("product_name", payParams.getProductName());
        params.put("product_desc", payParams.getProductDesc());
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.CREATE_PAY_ORDER, params,
                new PayCallback(this, payType));
    }

    /**
     * Builds key=value pairs joined by '&', each value URL-encoded in the given encoding, in the
     * object's key iteration order; for {"a":"1","b":"x y"} with UTF-8 it gives a=1&b=x+y. A null
     * or empty object returns null.
     */
    final String buildQueryString(JSONObject jsonObject, String encoding) {
        String queryString = null;
        if (jsonObject != null && !jsonObject.isEmpty()) {
            StringBuilder buffer = new StringBuilder();
            Set<String> keys = jsonObject.keySet();
            for(String key : keys){
                try {
                    String value = jsonObject.getString(key);
                    buffer.append(key).append("=").append(URLEncoder.encode(value, encoding)).append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Drops the trailing '&' left after the last pair.
            buffer.deleteCharAt(buffer.length() - 1);
            queryString = buffer.toString();
        }
        return queryString;
    }

    /**
     * Called from onViewReady and for the three pay-type clicks, each time with one of those
     * buttons, which ends up the only selected one.
     */
    public void selectPayType(View view) {
        alipayButton.setSelected(false);
        ebankButton.setSelected(false);
        wechatButton.setSelected(false);

        view.setSelected(true);
    }

    @Override
    public boolean handleBackPressed() {
        // Back opens CancelFragment instead of leaving this screen.
        showCancelFragment();
        return true;
    }

    public void showCancelFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add keeps this fragment underneath, and the back-stack entry lets CancelFragment's
        // popBackStack return here. commitAllowingStateLoss lets the commit go through even after
        // the activity's state was saved, at the risk of losing it on restore.
        transaction.add(ResourceHelper.getResourceId(com.qld.hccjh.galvafen.R.drawable.xy_bkgd_withdrawal_amount_state_selector),
                new CancelFragment());
        transaction.addToBackStack(CancelFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    private AlertDialog createPayConfirmDialog() {
        // Builds a dialog that cannot be dismissed by tapping outside or pressing back and asks
        // whether to cancel the unpaid order. Its positive button goes to DismissDialogListener
        // and its negative button to CancelPayListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("您的订单尚未支付，是否取消支付？");
        builder.setCancelable(false);
        builder.setPositiveButton("继续支付", new DismissDialogListener(this));
        builder.setNegativeButton("取消支付", new CancelPayListener(this));
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the loading dialog each time the fragment resumes, so one left open by an earlier
        // request does not stay on screen.
        LoadingDialogManager.getInstance().hideDialog(getActivity());
    }
}
