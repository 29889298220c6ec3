/*
 * Shows a gift code and lets the user copy it to the clipboard. The code comes from the hosting
 * activity's Intent extra under GIFT_CODE_KEY, not from fragment arguments, so it depends on how
 * the activity was started. The back button and system back both pop the back stack.
 */
package com.galvafen.sdk.ui.view.fragment.mcenter.gift;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;

public class SuccessFragment extends FragmentSync implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.id.action_menu_presenter;
    }

    @ViewInject(viewId = R.drawable.abc_list_selector_holo_light)
    private TextView codeText;

    @ViewInject(viewId = R.drawable.abc_btn_radio_material, clickable = true)
    private View backButton;

    @ViewInject(viewId = R.drawable.abc_ic_menu_copy_mtrl_am_alpha, clickable = true)
    private View copyButton;

    public static final String GIFT_CODE_KEY = "KEY_GIFT_CODE";

    @Override
    public void onViewReady() {
        // TextView shows empty text when the extra is missing and this is null.
        codeText.setText(getGiftCode());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceHelper.getResourceId(R.drawable.abc_btn_radio_material)) {
            getFragmentManager().popBackStack();
        } else if (id == ResourceHelper.getResourceId(R.drawable.abc_ic_menu_copy_mtrl_am_alpha)) {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Reads the extra again instead of the text on screen; both come from the same Intent.
            cmb.setText(getGiftCode());
            Toast.makeText(getActivity(), "已复制！", Toast.LENGTH_SHORT).show();
        }
    }

    public String getGiftCode() {
        Intent intent = getActivity().getIntent();
        // getStringExtra returns null when no extra has this key.
        return intent.getStringExtra(GIFT_CODE_KEY);
    }

    @Override
    public boolean handleBackPressed() {
        getFragmentManager().popBackStack();
        return true;
    }
}
