/*
 * Requests WeChat binding data once the view is ready, then shows two tabbed ways to bind: a bind
 * code in Plan1Fragment and a QR code in Plan2Fragment. The request goes through WxBindCallback,
 * which calls setupPlans on success; until then the pager has no adapter. Both the back button and
 * the back key remove the pages and return to InfoFragment, and destruction triggers a fresh fetch
 * of the user's info.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.wx;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.p.base.UserRequestParam;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.p.utlis.UserRequests;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.p.view.TabFragmentPagerAdapter;
import com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.InfoFragment;
import com.galvafen.sdk.ui.widget.PagerSlidingTabStrip;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.ArrayList;

public class WxFragment extends FragmentSync implements View.OnClickListener {

    @ViewInject(viewId = R.drawable.abc_list_divider_mtrl_alpha)
    private PagerSlidingTabStrip tabStrip;

    @ViewInject(viewId = R.drawable.xy_bkgd_side_bar_hide_float_selector)
    private ViewPager viewPager;

    @ViewInject(viewId = R.drawable.abc_btn_radio_material, clickable = true)
    private View backButton;

    /**
     * Null until setupPlans runs; each call replaces it with a new list.
     */
    ArrayList<Fragment> fragments;

    /**
     * Null until the bind reply arrives, which is why both back paths check it.
     */
    private TabFragmentPagerAdapter pagerAdapter;

    private SDKCallback<JSONObject> bindCallback = new WxBindCallback(this);

    @Override
    public int getLayoutId() {
        return R.id.account_info;
    }

    @Override
    public void onViewReady() {
        // Each onViewReady call sends a new request, and its successful reply builds the pages.
        HttpUtils.getInstance().
                httpPost(Constant.SDK.URL.AccountCenter.BIND_WX,
                        new UserRequestParam(), bindCallback);
    }

    public void setupPlans(String qrUrl, String bindCode, String wxAccountName) {
        // Titles and pages pair by index: tab 0 is the bind code and tab 1 is the QR code.
        String[] titles = new String[]{"绑定方案1", "绑定方案2"};
        fragments = new ArrayList<>();
        fragments.add(Plan1Fragment.newInstance(bindCode, wxAccountName));
        fragments.add(Plan2Fragment.newInstance(qrUrl, wxAccountName));
        // The child fragment manager owns the pages, so they live inside this fragment rather than
        // on the activity's back stack.
        pagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getResourceId(R.drawable.abc_btn_radio_material)) {
            // Pages, once the bind reply has built them, are removed before popping back to
            // InfoFragment; flag 0 keeps InfoFragment itself on the stack.
            if (pagerAdapter != null) {
                pagerAdapter.removeAllFragments();
            }
            getFragmentManager().popBackStack(InfoFragment.class.getName(), 0);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // The back key does the same as the back button and returns true so the press counts as handled here.
        if (pagerAdapter != null) {
            pagerAdapter.removeAllFragments();
        }
        getFragmentManager().popBackStack(InfoFragment.class.getName(), 0);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fetches the user info again whenever this screen is destroyed, whether or not a bind
        // took place.
        UserRequests.fetchUserInfo();
    }
}
