/*
 * Detail screen for one gift, which newInstance passes in as a Serializable argument. onViewReady
 * fills the text fields and sets up the action button from the gift's status. With status 1 the
 * code is shown and the button copies it. With any other status the code is hidden and the button
 * sends a signed claim request, and GiftInfoCallback handles the reply. The status is stored in
 * the button's tag, which onClick reads to choose between the two. The back button and system back
 * both pop the back stack.
 */
package com.galvafen.sdk.ui.view.fragment.mcenter.gift;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.utils.CachedDeviceUtils;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;
import java.util.TreeMap;

public class GiftInfoFragment extends FragmentSync implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.id.action_menu_divider;
    }

    @ViewInject(viewId = R.drawable.abc_list_selector_holo_light)
    private TextView codeText;

    @ViewInject(viewId = R.drawable.xy_agreement_uncheck)
    private TextView timeText;

    @ViewInject(viewId = R.drawable.abc_ratingbar_indicator_material)
    private TextView introText;

    @ViewInject(viewId = R.drawable.abc_menu_hardkey_panel_mtrl_mult)
    private TextView describeText;

    @ViewInject(viewId = R.drawable.abc_btn_radio_material, clickable = true)
    private View backButton;

    @ViewInject(viewId = R.drawable.abc_scrubber_control_off_mtrl_alpha, clickable = true)
    private Button actionButton;

    /**
     * Bundle key shared by newInstance and the two places that read the gift back.
     */
    private static final String ENTITY_KEY = "GIFT_ENTITY_KEY";

    public static Fragment newInstance(GiftEntity entity) {
        Bundle bundle = new Bundle();
        // Keeping the gift in the arguments means it is still there when the fragment is
        // re-created.
        bundle.putSerializable(ENTITY_KEY, entity);
        GiftInfoFragment fragment = new GiftInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewReady() {
        // Expects the fragment to have been created by newInstance; without arguments this line
        // throws.
        GiftEntity entity = (GiftEntity) getArguments().getSerializable(ENTITY_KEY);

        timeText.setText(entity.getTime());

        introText.setText(entity.getGiftIntro());

        describeText.setText(entity.getGiftDescribe());

        codeText.setText(entity.getGiftCode());

        // GONE, not INVISIBLE, so the hidden code takes up no space.
        codeText.setVisibility(entity.getStatus() == 1 ? View.VISIBLE : View.GONE);

        actionButton.setText(entity.getStatus() == 1 ? "复制礼包码" : "领取");
        // Boxes the status as an Integer; the button text and the click branch in onClick both
        // follow this one value.
        actionButton.setTag(entity.getStatus());

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceHelper.getResourceId(R.drawable.abc_btn_radio_material)) {
            getFragmentManager().popBackStack();
        } else if (id == ResourceHelper.getResourceId(R.drawable.abc_scrubber_control_off_mtrl_alpha)) {
            // The status is read from the tag set in onViewReady, not from the entity again.
            int status = (int) v.getTag();
            if (status == 1) {
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text on screen, which is the entity's gift code.
                cmb.setText(codeText.getText().toString());
                Toast.makeText(getActivity(), "已复制！", Toast.LENGTH_SHORT).show();
                return;
            }

            // For any status other than 1 a claim request is sent; nothing in this method changes
            // the button afterwards.
            GiftEntity giftEntity = (GiftEntity) getArguments().getSerializable(ENTITY_KEY);
            receiveGift(giftEntity);
        }
    }

    /**
     * Same fields and signing as GiftAdapter.receiveGift, but the reply goes to GiftInfoCallback
     * with this fragment and the gift.
     */
    private void receiveGift(GiftEntity giftEntity) {
        Map<String, Object> params = new TreeMap<>();
        params.put("channel_user_id", UserSession.getInstance().getSdkUserId());
        params.put("channel_id", CachedDeviceUtils.MASTER_ID());
        params.put("app_id", CachedDeviceUtils.xyAppId());
        // Whole seconds, for example 1700000000123 ms becomes 1700000000.
        params.put("time", System.currentTimeMillis() / 1000);

        params.put("gift_id", giftEntity.getGiftId());

        SignUtils.sign(params);

        HttpUtils.getInstance().httpPost(Constant.SDK.URL.AccountCenter.GIFT_RECEIVE, params,
                new GiftInfoCallback(this, giftEntity));
    }

    @Override
    public boolean handleBackPressed() {
        getFragmentManager().popBackStack();
        return true;
    }
}
