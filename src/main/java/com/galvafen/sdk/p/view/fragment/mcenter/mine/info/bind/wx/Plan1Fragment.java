/*
 * Shows the WeChat binding steps and the bind code passed in through the fragment arguments, and
 * lets the user copy that code. newInstance stores the code and the account name in a Bundle,
 * onViewReady reads them back into the injected text views, and onClick puts the same code on the
 * clipboard when the copy view is tapped.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.wx;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;

public class Plan1Fragment extends FragmentSync implements View.OnClickListener {

    public static final String BIND_CODE_KEY = "bind_code";
    private static final String BIND_WX_NAME_KEY = "bind_wx_name";

    /**
     * Arguments travel in a Bundle rather than in constructor fields, so a fragment the system
     * recreates still has them.
     */
    public static Fragment newInstance(String bindCode, String bindWxAccountName) {
        Fragment fragment = new Plan1Fragment();
        Bundle args = new Bundle();
        args.putString(BIND_CODE_KEY, bindCode);
        args.putString(BIND_WX_NAME_KEY, bindWxAccountName);
        fragment.setArguments(args);
        return fragment;
    }

    @ViewInject(viewId = R.drawable.abc_tab_indicator_material)
    private TextView tipText;

    @ViewInject(viewId = R.drawable.abc_cab_background_internal_bg)
    private TextView codeText;

    @ViewInject(viewId = R.drawable.abc_ic_go_search_api_material, clickable = true)
    private View copyButton;

    @Override
    public void onViewReady() {
        // Both %s slots take the account name, so it appears in step 1 and in step 2;
        // Html.fromHtml turns the font tags into red text for the name and the bind-code label,
        // and the br tags into line breaks.
        String tip = String.format(
                "1、打开微信，搜索公众号“<font color='#ff0000'>%s</font>”<br>" +
                        "2、关注“<font color='#ff0000'>%s</font>”<br>" +
                        "3、输入下方“<font color='#ff0000'>绑定码</font>”，进行绑定<br>4、绑定后返回游戏，即可提现",
                getArguments().getString(BIND_WX_NAME_KEY), getArguments().getString(BIND_WX_NAME_KEY));
        tipText.setText(Html.fromHtml(tip));
        // Shows the code string exactly as given; a null argument leaves the view empty.
        codeText.setText(getArguments().getString(BIND_CODE_KEY));
    }

    @Override
    public int getLayoutId() {
        return R.id.account_name;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getResourceId(R.drawable.abc_ic_go_search_api_material)) {
            //noinspection deprecation
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Activity
                    .CLIPBOARD_SERVICE);
            // Copies the same argument string that codeText shows, so the pasted text matches what
            // is on screen.
            cm.setText(getArguments().getString(BIND_CODE_KEY));
            Toast.makeText(getActivity(), "已复制！", Toast.LENGTH_SHORT).show();
        }
    }
}
