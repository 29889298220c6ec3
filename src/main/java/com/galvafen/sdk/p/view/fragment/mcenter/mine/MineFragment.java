/*
 * Shows the signed-in user's avatar, name and balance, plus an exercise entry, and routes taps to
 * three sub-pages. onCreate registers a MineDataListener for EVENT_BALANCE_CHANGED and onDestroy
 * unregisters that same instance. So each balance event re-runs onViewReady, provided the view
 * stub is attached. onViewReady reads both user-extension objects from UserSession and also sets
 * containerId, which onClick passes to FragmentNavigator. A back press finishes the hosting
 * activity instead of popping fragments.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.picasso.CircleTransform;
import com.galvafen.sdk.common.picasso.Picasso;
import com.galvafen.sdk.common.utils.DensityUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.p.entity.UserEntity.UserExtend;
import com.galvafen.sdk.p.entity.UserEntity.UserExtend2;
import com.galvafen.sdk.core.event.EventDispatcher;
import com.galvafen.sdk.core.event.EventListener;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.p.view.ViewIds;
import com.galvafen.sdk.account.view.fragment.mcenter.FragmentNavigator;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise.ExerciseFragment;
import com.galvafen.sdk.platform.view.fragment.mcenter.mine.info.InfoFragment;

/**
 * Account-center "mine" page; it listens on EVENT_BALANCE_CHANGED for data changes and redraws the user header.
 */
public class MineFragment extends FragmentSync implements View.OnClickListener {

    @ViewInject(viewId = R.drawable.xy_bkgd_1fc53d_radius_3)
    private ImageView avatarView;

    @ViewInject(viewId = R.drawable.xy_bkgd_2470b3_c4c4c4_fill_radius_22)
    private TextView nameView;

    @ViewInject(viewId = android.support.v4.R.drawable.notify_panel_notification_icon_bg)
    private TextView balanceView;

    @ViewInject(viewId = R.drawable.abc_btn_borderless_material, clickable = true)
    private View infoView;

    @ViewInject(viewId = R.drawable.abc_vector_test, clickable = true)
    private View exerciseView;

    @ViewInject(viewId = R.drawable.progress_close, clickable = true)
    private View extractView;

    private int containerId;
    /**
     * One listener instance is kept in a field so the object unregistered in onDestroy is the same
     * one registered in onCreate.
     */
    private EventListener listener = new MineDataListener(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册监听器
        EventDispatcher.getInstance().register(ViewIds.EVENT_BALANCE_CHANGED, listener);
    }

    @Override
    public int getLayoutId() {
        return R.id.action_mode_bar_stub;
    }

    @Override
    public void onViewReady() {
        // containerId depends on orientation and is set here, so clicks before onViewReady would
        // use 0.
        containerId = isLandscape() ? ResourceHelper.getResourceId(R.drawable.abc_edit_text_material) : ResourceHelper.getResourceId(R.drawable.abc_action_bar_item_background_material);

        // Both objects are dereferenced without null checks, so the session must already hold them
        // whenever this runs, including on each balance event.
        UserExtend extend1 = UserSession.getInstance().getUserExtend();
        UserExtend2 extend2 = UserSession.getInstance().getUserExtend2();

        //绑定数据
        if (!StringUtils.isEmpty(extend1.getAvatar())) {
            // The stored avatar is a path appended to the SDK image domain; an empty avatar skips
            // loading and leaves whatever image the view already shows.
            String url = Constant.DomainSdkImg + extend1.getAvatar();
            // The circle transform is given a 1dp value converted to pixels for the current screen
            // density.
            CircleTransform transform = new CircleTransform(true, DensityUtils.dip2px(getActivity(), 1.0F));
            Picasso.get().load(url).transform(transform).into(avatarView);
        }
        nameView.setText(extend1.getUserName());
        // Formats the balance with a fullwidth yen sign and two decimals, so 12.5 shows as ￥12.50
        // and 3.456 rounds to ￥3.46.
        balanceView.setText(String.format("\uffe5%.2f", extend2.getTotalBalance()));
        // The exercise entry is shown only while the extension reports an expiring award;
        // otherwise it is GONE and takes no layout space.
        exerciseView.setVisibility(extend2.isExpireAward() ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch compares the clicked view's id with a resolved resource id; a view matching
        // none of the three is ignored.
        if (id == ResourceHelper.getResourceId(R.drawable.abc_btn_borderless_material)) {
            FragmentNavigator.getInstance().showFragment(InfoFragment.class, containerId, isLandscape());
        } else if (id == ResourceHelper.getResourceId(R.drawable.abc_vector_test)) {
            FragmentNavigator.getInstance().showFragment(ExerciseFragment.class, containerId, isLandscape());
        } else if (id == ResourceHelper.getResourceId(R.drawable.progress_close)) {
            // The extract page uses an InfoFragment class from another package and always passes
            // true for the orientation flag, unlike the other two branches.
            FragmentNavigator.getInstance().showFragment(com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.InfoFragment.class, containerId, true);
        }
    }

    @Override
    public void onDestroy() {
        EventDispatcher.getInstance().unregister(ViewIds.EVENT_BALANCE_CHANGED, listener);
        super.onDestroy();
    }

    @Override
    public boolean handleBackPressed() {
        // Returning true tells the caller the back press was consumed after the activity was
        // finished.
        getActivity().finish();
        return true;
    }
}
