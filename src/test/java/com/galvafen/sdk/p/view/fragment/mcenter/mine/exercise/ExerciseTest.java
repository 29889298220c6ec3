/*
 * Exercises the exercise page reached from Mine. levels opens it and returns the first tab's list,
 * and row reads a row by position. The tests check joining with and without bindings, the expiry
 * tip, and which loading dialog a page may hide. The join test reads the server's recorded join
 * request and waits for the session balance and Mine's balance text to update. The dialog tests
 * first wait for noDialogShowing so the page's own loading is done, then show one more dialog
 * through LoadingDialogManager, as another request would, and check that it stays up.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import static com.galvafen.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.core.event.EventDispatcher;
import com.galvafen.sdk.core.event.LoadingDialogManager;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.p.utlis.ResourceHelper;
import com.galvafen.sdk.p.view.ViewIds;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.MineFragment;
import com.galvafen.sdk.p.widget.refreshlayout.TwinklingRefreshLayout;
import com.qld.hccjh.galvafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job: Mine -> the exercise page lists the stand-in's level exercises; joining a claimable one
 * (phone and ID card bound) refreshes the list and the balance. Rules: without the bindings a
 * join is refused; under a day left the tip opens the introduction in the page's container; the
 * list's load-more and the introduction page hide only the loading dialog they showed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseTest {

    @Test
    public void exercisesListed_joinRefreshesTheListAndTheBalance() throws Exception {
        login(false);
        bindPhoneAndIdCard();
        ActivityController<GalvaFenMainActivity> centre = openCentre();
        MineFragment mine = top(centre.get(), MineFragment.class);
        RecyclerView list = levels(centre.get());
        View first = row(list, 0);
        // The reward label may carry any number of zero decimals: "1元", "1.0元" and "1.00元" all
        // match.
        assertTrue(viewText(first, R.drawable.abc_btn_default_mtrl_shape).matches("1(\\.0+)?元"));
        Button join = first.findViewById(ResourceHelper.getResourceId(R.drawable.xy_age_8));
        assertTrue(join.isEnabled());

        join.performClick();
        assertTrue("claimed after the refresh", idleUntil(() -> {
            // The row can be missing or rebuilt while the list reloads; row then throws, which
            // counts as not yet claimed.
            try {
                return row(list, 0).findViewById(ResourceHelper.getResourceId(R.drawable.xy_agreement_check)).getVisibility() == View.VISIBLE;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // The last join request the server received carries the first row's activity id and join
        // type.
        JSONObject sent = lastReceived("/award_activity/join");
        assertEquals("101", sent.getString("activity_id"));
        assertEquals("1", sent.getString("type"));
        // The session balance updates asynchronously. Once it reaches 1, Mine shows it with two
        // decimals as "￥1.00".
        assertTrue(idleUntil(() -> UserSession.getInstance().getUserExtend2().getTotalBalance() == 1f, 10000));
        assertEquals("￥1.00", viewText(mine.getView(), android.support.v4.R.drawable.notify_panel_notification_icon_bg));
        close(centre);
    }

    @Test
    public void joinWithoutPhoneAndIdCard_isRefused() throws Exception {
        ActivityController<GalvaFenMainActivity> centre = openCentre(false);
        RecyclerView list = levels(centre.get());
        row(list, 0).findViewById(ResourceHelper.getResourceId(R.drawable.xy_age_8)).performClick();
        assertToast("请绑定手机号和身份证后重试！");
        // Earlier tests may have left a join request, so the check passes when none exists or when
        // the last one belongs to another user.
        JSONObject sent = lastReceived("/award_activity/join");
        assertTrue(sent == null || !UserSession.getInstance().getSdkUserId().equals(sent.getString("uid")));
        close(centre);
    }

    @Test
    public void expiryTipShowsOnce_andOpensTheIntroductionInThePagesContainer() throws Exception {
        ActivityController<GalvaFenMainActivity> centre = openCentre(false);
        // Reading row 2 makes sure the list has loaded at least three rows before the tip is
        // triggered.
        row(levels(centre.get()), 2);
        assertTrue(idleUntil(ExerciseTest::noDialogShowing, 10000));
        // A countdown event of 3600 shows the tip dialog. It is dispatched only after the page's
        // loading dialog is gone, so the latest dialog is the tip.
        EventDispatcher.getInstance().dispatch(ViewIds.EVENT_EXERCISE_COUNTDOWN, 3600L);
        idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof ExerciseTipDialog && tip.isShowing());
        tip.findViewById(ResourceHelper.getResourceId(R.drawable.abc_ic_menu_share_mtrl_alpha)).performClick();
        idle();
        IntroduceFragment introduce = top(centre.get(), IntroduceFragment.class);

        // The page's loading dialog is hidden once, however many progress steps pass 90.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing() && !(loading instanceof ExerciseTipDialog));
        // This is a second show, as another request would make. With two shows outstanding, the
        // page's hide at progress 95 removes one and the step to 100 adds no second hide, so the
        // dialog stays up.
        LoadingDialogManager.getInstance().showDialog(centre.get());
        WebView web = view(introduce, R.drawable.abc_tab_indicator_mtrl_alpha);
        WebChromeClient client = shadowOf(web).getWebChromeClient();
        client.onProgressChanged(web, 95);
        client.onProgressChanged(web, 100);
        assertTrue("another request's show still counts", loading.isShowing());

        // A second countdown value, 3500, must not show another tip. The filter counts tip dialogs
        // ever shown, not just the visible ones.
        EventDispatcher.getInstance().dispatch(ViewIds.EVENT_EXERCISE_COUNTDOWN, 3500L);
        idle();
        long tips = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ExerciseTipDialog).count();
        assertEquals("shown once", 1, tips);
        close(centre);
    }

    @Test
    public void loadingMoreExercises_leavesAnotherRequestsLoadingDialogUp() throws Exception {
        ActivityController<GalvaFenMainActivity> centre = openCentre(false);
        RecyclerView list = levels(centre.get());
        row(list, 2);
        assertTrue(idleUntil(ExerciseTest::noDialogShowing, 10000));
        // Shown as another request would, before load-more starts, so the load-more path must not
        // hide it.
        LoadingDialogManager.getInstance().showDialog(centre.get());
        Dialog loading = ShadowDialog.getLatestDialog();
        String uid = UserSession.getInstance().getSdkUserId();

        ((TwinklingRefreshLayout) list.getParent()).startLoadMore();
        assertTrue(idleUntil(() -> {
            // The last list request may be null or come from an earlier test's user, hence the
            // null and uid checks before the page number is read.
            JSONObject sent = lastReceived("/award_activity/list");
            return sent != null && uid.equals(sent.getString("uid")) && "2".equals(sent.getString("page"));
        }, 10000));
        idle();
        // The load-more reply has been handled by now, yet the extra show keeps the dialog up.
        assertTrue(loading.isShowing());

        // a pull down reloads the first page
        ((TwinklingRefreshLayout) list.getParent()).startRefresh();
        // A refresh after the page-2 load-more asks for page 1 again.
        assertTrue(idleUntil(() -> "1".equals(lastReceived("/award_activity/list").getString("page")), 10000));
        close(centre);
    }

    private static boolean noDialogShowing() {
        // Also true when no dialog was ever shown, since noneMatch on an empty stream is true.
        return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
    }

    /** Mine -> exercise page; the level tab's list. */
    private static RecyclerView levels(GalvaFenMainActivity centre) throws Exception {
        // Opens the exercise page from Mine; a non-empty title is taken as the page having loaded.
        click(top(centre, MineFragment.class), R.drawable.abc_vector_test);
        ExerciseFragment exercise = top(centre, ExerciseFragment.class);
        assertNotEquals("", ((android.widget.TextView) view(exercise, R.drawable.abc_text_cursor_material)).getText());
        // The level list is the list view inside the first ExerciseListFragment tab.
        return view(tab(exercise, ExerciseListFragment.class, 0), R.drawable.abc_ic_menu_paste_mtrl_am_alpha);
    }

    private static String viewText(View root, int key) {
        // Maps the key through ResourceHelper.getResourceId before the lookup; a missing view, or
        // one that is not a TextView, throws.
        return ((android.widget.TextView) root.findViewById(ResourceHelper.getResourceId(key))).getText().toString();
    }
}
