/*
 * Builds a two-tab pager of ExerciseListFragment pages, one per exercise type, above a countdown
 * view, and handles the intro link and the back action. onViewReady builds the pager and starts
 * the countdown. It also computes the navigation container id and registers an ExpireTimeCallback
 * on EVENT_EXERCISE_COUNTDOWN, which onDestroy unregisters. The back view and a portrait back
 * press both remove the pager's child fragments before popping the back stack.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.core.event.EventDispatcher;
import com.galvafen.sdk.core.event.EventListener;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.p.view.TabFragmentPagerAdapter;
import com.galvafen.sdk.p.view.ViewIds;
import com.galvafen.sdk.account.view.fragment.mcenter.FragmentNavigator;
import com.galvafen.sdk.ui.widget.DownTimerTextView;
import com.galvafen.sdk.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * Hosts the two exercise tabs, level red packets and top-up red packets, and a countdown fed by
 * EVENT_EXERCISE_COUNTDOWN events.
 */
public class ExerciseFragment extends FragmentSync implements View.OnClickListener {

    @ViewInject(viewId = R.drawable.abc_list_divider_mtrl_alpha)
    private PagerSlidingTabStrip tabStrip;

    @ViewInject(viewId = R.drawable.abc_ic_voice_search_api_material)
    private ViewPager viewPager;

    @ViewInject(viewId = R.drawable.abc_item_background_holo_dark)
    DownTimerTextView countdownView;

    @ViewInject(viewId = R.drawable.abc_text_cursor_material, clickable = true)
    private View introEntry;

    @ViewInject(viewId = R.drawable.abc_btn_radio_material, clickable = true)
    private View backView;

    int containerId;
    private final String expireKey = "com:galvafen:sdk:exercise:expire:make";
    private TabFragmentPagerAdapter pagerAdapter;

    /**
     * Kept in a field so the instance unregistered in onDestroy is the one registered in
     * onViewReady.
     */
    private EventListener<Long> expireListener = new ExpireTimeCallback(this);

    @Override
    public int getLayoutId() {
        return R.id.action_bar_root;
    }

    @Override
    public void onViewReady() {
        // Titles pair with fragments by index: the level tab comes first and the top-up tab
        // second.
        String[] titles = new String[]{"等级红包", "充值红包"};
        ArrayList<Fragment> fragments = new ArrayList<>();

        fragments.add(ExerciseListFragment.newInstance(ExerciseTypes.TYPE_LEVEL));
        fragments.add(ExerciseListFragment.newInstance(ExerciseTypes.TYPE_TOP_UP));

        // The child fragment manager makes the tab pages children of this fragment rather than of
        // the activity.
        pagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), titles, fragments);

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        countdownView.startTimer();

        // The same orientation-dependent container choice as the mine page, resolved again here
        // for the intro navigation.
        containerId = isLandscape() ? ResourceHelper.getResourceId(R.drawable.abc_edit_text_material) : ResourceHelper.getResourceId(R.drawable.abc_action_bar_item_background_material);

        //注册监听
        EventDispatcher.getInstance().register(ViewIds.EVENT_EXERCISE_COUNTDOWN, expireListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceHelper.getResourceId(R.drawable.abc_text_cursor_material)) {
            // Unlike the mine page, this navigation call passes no orientation flag.
            FragmentNavigator.getInstance().showFragment(IntroduceFragment.class, containerId);
        } else if (id == ResourceHelper.getResourceId(R.drawable.abc_btn_radio_material)) {
            // The tab pages are removed from the adapter before this fragment leaves the back
            // stack.
            pagerAdapter.removeAllFragments();
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Only portrait handles back here; in landscape the decision is left to the base class.
        if (!isLandscape()) {
            pagerAdapter.removeAllFragments();
            getFragmentManager().popBackStack();
            return true;
        } else {
            return super.handleBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        EventDispatcher.getInstance().unregister(ViewIds.EVENT_EXERCISE_COUNTDOWN, expireListener);
        super.onDestroy();
    }
}
