/*
 * Shows the user's total balance above a two-tab pager of income/expense details and withdrawal
 * records, with buttons to withdraw or go back to the mine page. A BalanceListener is registered
 * in onCreate and unregistered in onDestroy, so balance events can reach balanceText while the
 * fragment exists; the listener itself skips them when the view is not attached. onViewReady loads
 * the starting balance from UserSession and builds the pager. It also picks containerId from the
 * orientation, and onClick and handleBackPressed use that container for navigation.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.extract;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.p.base.FragmentSync;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.core.event.EventDispatcher;
import com.galvafen.sdk.core.event.EventListener;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.core.utlis.inject.ViewInject;
import com.galvafen.sdk.p.view.BindingChecker;
import com.galvafen.sdk.p.view.TabFragmentPagerAdapter;
import com.galvafen.sdk.p.view.ViewIds;
import com.galvafen.sdk.account.view.fragment.mcenter.FragmentNavigator;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.MineFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.record.WithdrawalRecordFragment;
import com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.water.WaterRecordFragment;
import com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.withdrawal.WithdrawalKindFragment;
import com.galvafen.sdk.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class InfoFragment extends FragmentSync implements View.OnClickListener {

  /**
   * Package-private so BalanceListener can write the new balance into it.
   */
  @ViewInject(viewId = R.drawable.abc_ab_share_pack_mtrl_alpha)
  TextView balanceText;

  @ViewInject(viewId = R.drawable.abc_btn_radio_material, clickable = true)
  private View mineButton;

  @ViewInject(viewId = R.drawable.xy_bkgd_white_radius_fill_10)
  private PagerSlidingTabStrip tabStrip;

  @ViewInject(viewId = R.drawable.xy_bkgd_white_e3ecf2_fill_radius_17)
  private ViewPager viewPager;

  @ViewInject(viewId = R.drawable.xy_bkgd_e3e3e3_fill_radius_2, clickable = true)
  private View withdrawButton;

  private TabFragmentPagerAdapter pagerAdapter;

  /**
   * Container that FragmentNavigator shows fragments in; it stays 0 until onViewReady sets it.
   */
  private int containerId;

  /**
   * 当用户信息更新时， 更新余额显示
   */
  private EventListener<UserEntity.UserExtend2> balanceListener = new BalanceListener(this);

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered before any view exists, which is why BalanceListener checks isStubAttached before
    // touching balanceText.
    EventDispatcher.getInstance().register(ViewIds.EVENT_BALANCE_CHANGED, balanceListener);
  }

  @Override
  public int getLayoutId() {
    return R.id.action_bar_subtitle;
  }

  @Override
  public void onViewReady() {
    // Landscape and portrait layouts use different containers, so navigation targets the one that
    // matches the current orientation.
    containerId = isLandscape() ? ResourceHelper.getResourceId(R.drawable.abc_edit_text_material)
        : ResourceHelper.getResourceId(R.drawable.abc_action_bar_item_background_material);
    UserEntity.UserExtend2 userExtend2 = UserSession.getInstance().getUserExtend2();
    // The same format as BalanceListener, so a total of 12.5 shows as ￥12.50 both at first display
    // and after an update.
    balanceText.setText(String.format("￥%.2f", userExtend2.getTotalBalance()));
    // Titles are listed in the same order as the fragments added below: record details first, then
    // withdrawal records.
    String[] titles = {"收支细明", "提现记录"};
    ArrayList<Fragment> fragments = new ArrayList<>();
    fragments.add(new WaterRecordFragment());
    fragments.add(new WithdrawalRecordFragment());
    // Uses the child fragment manager so the two pages live inside this fragment.
    pagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), titles, fragments);
    viewPager.setAdapter(pagerAdapter);
    // The adapter is set first so the tab strip has pages to build its tabs from.
    tabStrip.setViewPager(viewPager);
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    // Withdraw button: it passes two checks in order, the award flag and then the WeChat binding,
    // and a failed check shows a toast without navigating.
    if (viewId == ResourceHelper.getResourceId(R.drawable.xy_bkgd_e3e3e3_fill_radius_2)) {
      if (!UserSession.getInstance().getUserExtend2().isExpireAward()) {
        Toast.makeText(getActivity(), "未开启红包活动！", Toast.LENGTH_SHORT).show();
        return;
      }
      if (BindingChecker.isProfileComplete(BindingChecker.WECHAT)) {
        FragmentNavigator.getInstance().showFragment(WithdrawalKindFragment.class, containerId);
      } else {
        Toast.makeText(getActivity(), "请绑定微信后提现！", Toast.LENGTH_SHORT).show();
      }
    } else if (viewId == ResourceHelper.getResourceId(R.drawable.abc_btn_radio_material)) {
      FragmentNavigator.getInstance().switchFragment(MineFragment.class, containerId, true);
    }
  }

  @Override
  public boolean handleBackPressed() {
    // In landscape, back closes the whole activity; in portrait it returns to MineFragment.
    // Returning true marks the press as handled in both cases.
    if (isLandscape()) {
      getActivity().finish();
    } else {
      FragmentNavigator.getInstance().switchFragment(MineFragment.class, containerId, true);
    }
    return true;
  }

  @Override
  public void onDestroy() {
    // Pairs with the registration in onCreate so the dispatcher stops holding this fragment's
    // listener.
    EventDispatcher.getInstance().unregister(ViewIds.EVENT_BALANCE_CHANGED, balanceListener);
    super.onDestroy();
  }
}
