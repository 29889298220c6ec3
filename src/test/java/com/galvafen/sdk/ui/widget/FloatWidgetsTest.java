/*
 * Checks the floating widgets the SDK shows over the game: the float menu after login, the luck
 * draw float and its web page after a role report, ChannelFacade's role-report widgets, and the
 * countdown text and tab strip. setUp logs in once per test through LoginCallback, waits for a
 * user token, then clears the start record, so every test begins signed in with nothing started.
 * roleReport submits a report of data type 1 and returns the LuckDrawWidget singleton, whose float
 * attaches once its reply arrives. Tests drive the widgets with synthetic events from touch and
 * tap and read the activities launched through started.
 */
package com.galvafen.sdk.ui.widget;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.component.LoginHelper;
import com.galvafen.sdk.core.event.UserSession;
import com.galvafen.sdk.i.IChannel;
import com.galvafen.sdk.p.ChannelFacade;
import static com.galvafen.sdk.SdkTestSupport.*;
import com.galvafen.sdk.p.entity.ChannelUser;
import com.galvafen.sdk.p.view.ViewPagerAdapter;
import com.galvafen.sdk.p.view.activity.GalvaFenMainActivity;
import com.galvafen.sdk.p.view.fragment.LoginCallback;
import com.qld.hccjh.galvafen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 14: the float menu after login, the luck draw float and page after a role report, and the
 * deprecated facade's role-report widgets; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWidgetsTest {

    /**
     * The link the lottery page navigates to when it asks to close; handing it to the web client
     * must finish the page.
     */
    private static final String CLOSE = "galvafen://webview?where=WHERE_LOTTERY&what=WHAT_CLOSE_WEBVIEW&referer=";

    @Before
    public void setUp() throws Exception {
        gameSetUp(null);
        // Logs in with the stand-in the way the login screens do (the login reply to LoginCallback).
        JSONObject user = accountLogin(newAccount("float", "secret88"), "secret88").getJSONObject("data");
        new LoginCallback<ChannelUser>(IChannel.mActivity).onLoginSuccess(user.toJavaObject(ChannelUser.class));
        // Waits until the session holds a user with a token, so each test starts logged in.
        await(() -> UserSession.getInstance().getUserEntity() != null
                && UserSession.getInstance().getUserEntity().getToken() != null);
        // Drops activities started during login, so later started() lookups only see what the test
        // itself triggers.
        clearStarted();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all zero; coordinates are view-relative, so a
        // MOVE from (5,5) to (205,305) is a drag of 200 right and 300 down.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void tap(View view) {
        // A DOWN and UP at one point with no MOVE between counts as a click for the widgets,
        // unlike the drag in luckDrawFloatTucksAwayUntouchedAndADragOpensNothing.
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, MotionEvent.ACTION_UP, 5, 5);
    }

    private static LuckDrawWidget roleReport() {
        UserExtraData data = new UserExtraData();
        // Server "3" and role "role-7" must reappear as server_id=3 and role_id=role-7 in the
        // entrance link.
        data.setDataType(1);
        data.setServerID("3");
        data.setRoleID("role-7");
        GalvaFenGameSDK.getInstance().submitExtraData(data);
        return LuckDrawWidget.getInstance();
    }

    @Test
    public void floatMenuShowsAfterLoginAndATapOpensTheAccountCentre() throws Exception {
        // The menu attaches asynchronously after login; a non-null parent means it is in a window.
        await(() -> FloatMenu.getInstance().menuView != null && FloatMenu.getInstance().menuView.getParent() != null);
        View menu = FloatMenu.getInstance().menuView;
        assertEquals(IChannel.mActivity, FloatMenu.getInstance().activity);
        tap(menu);
        // A tap opens GalvaFenMainActivity with request 201.
        assertNotNull(started(GalvaFenMainActivity.class, 201));

        GalvaFenGameSDK.getInstance().hideFloatMenu();
        // hideFloatMenu detaches the view before returning, so no wait is needed.
        assertNull(menu.getParent());
    }

    @Test
    public void luckDrawFloatOpensTheEntrancePageWhoseCloseLinkReturns() throws Exception {
        LuckDrawWidget widget = roleReport();
        await(() -> widget.floatView != null && widget.floatView.getParent() != null);
        String entrance = widget.luckDrawData.getString("entrance");
        assertTrue(entrance, entrance.startsWith("https://apps.gamesdk.example/activity/lottery.html")
                && entrance.contains("server_id=3") && entrance.contains("role_id=role-7"));

        tap(widget.floatView);
        Intent intent = started(GalvaFenMainActivity.class, 209);
        assertEquals(entrance, intent.getStringExtra("BUNDLE_LUCK_DRAW_URL"));
        FragmentActivity page = Robolectric.buildActivity(GalvaFenMainActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.drawable.xy_bkgd_d7d7d7_radius_3);
        assertEquals(entrance, shadowOf(web).getLastLoadedUrl());
        // The lottery page's WebView must never load mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // Calls the page's web client directly with the close link, as a navigation would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, CLOSE);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aReplyWithoutEntranceOrARefusalHidesTheFloat() throws Exception {
        LuckDrawWidget widget = roleReport();
        await(() -> widget.floatView != null && widget.floatView.getParent() != null);
        JSONObject noEntrance = new JSONObject();
        noEntrance.put("title", "幸运抽奖");
        ((SDKCallback<JSONObject>) get(LoginHelper.getChannelSdk(), LoginHelper.getChannelSdk().getClass(), "luckDrawCallback")).onSuccess(noEntrance);
        assertNull(widget.floatView.getParent());

        // Reporting again brings the float back, so hiding it is not permanent.
        roleReport();
        await(() -> widget.floatView.getParent() != null);
        // Makes the init endpoint answer with status 500; the finally block clears that failure so
        // later tests get normal replies.
        stub("/_stub/config",
                "{\"fail\":{\"/activity/common/init\":{\"status\":500,\"msg\":\"boom\"}}}");
        try {
            roleReport();
            await(() -> widget.floatView.getParent() == null);
        } finally {
            stub("/_stub/config", "{\"fail\":{\"/activity/common/init\":null}}");
        }
    }

    @Test
    public void luckDrawFloatTucksAwayUntouchedAndADragOpensNothing() throws Exception {
        LuckDrawWidget widget = roleReport();
        await(() -> widget.floatView != null && widget.floatView.getParent() != null);
        // After four untouched seconds the menu slides half its width past the left edge; a width
        // of 120 gives x = -60, checked within 0.5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(widget.menuView.getWidth() > 0);
        assertEquals(-widget.menuView.getWidth() / 2f, widget.menuView.getX(), 0.5f);

        touch(widget.floatView, MotionEvent.ACTION_DOWN, 5, 5);
        // A DOWN brings the menu fully back to x 0 at once, before any movement.
        assertEquals(0f, widget.menuView.getX(), 0f);
        touch(widget.floatView, MotionEvent.ACTION_MOVE, 205, 305);
        touch(widget.floatView, MotionEvent.ACTION_UP, 205, 305);
        // The float follows the drag by 200 and 300; layoutParams.y excludes the status bar
        // offset, so adding it back gives 300.
        assertEquals(200, widget.layoutParams.x);
        assertEquals(300, widget.layoutParams.y + widget.statusBarOffset);
        // A drag must not count as a tap, so no luck draw page is started.
        assertNull(started(GalvaFenMainActivity.class, 209));
    }

    @Test
    public void facadeRoleReportShowsRewardNoticeAndDiscountFloat() throws Exception {
        UserExtraData data = new UserExtraData();
        data.setDataType(1);
        data.setRoleID("role-8");
        data.setRoleLevel("12");
        ChannelFacade.getInstance().submitExtraData(data);
        shadowOf(Looper.getMainLooper()).idle();
        // The facade's report with level 12 shows a toast naming that level.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("12级"));

        DiscountFloatView discount = DiscountFloatView.get();
        // The discount icon appears only after a delay; 13 seconds of idling passes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertNotNull(discount.floatIV.getParent());
        assertEquals(CoreInnerSDK.getInstance().getContext(), discount.floatIV.getContext());
        // Successive taps on the icon toggle the discount popup open and then shut.
        tap(discount.floatIV);
        assertTrue(discount.discountPopupWindow.isShowing());
        tap(discount.floatIV);
        assertFalse(discount.discountPopupWindow.isShowing());

        // the icon leaves with its activity, and the next activity gets a float of its own
        CoreInnerSDK.getInstance().getContext().finish();
        // Finishing the icon's activity and idling three seconds removes the icon from its window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(discount.floatIV.isAttachedToWindow());
        DiscountFloatView next = DiscountFloatView.get();
        // get() hands out a new instance once the previous one's activity has ended.
        assertNotSame(discount, next);
        // an activity finished before the icon's delay shows none
        FragmentActivity early = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        next.init(early);
        early.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        // An activity finished before the delay runs out never gets an icon, so floatIV stays
        // null.
        assertNull(next.floatIV);
    }

    @Test
    public void aCountdownNeverStartedLeavesItsWindowQuietly() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        DownTimerTextView countdown = new DownTimerTextView(activity);
        // Attaching and detaching a DownTimerTextView whose countdown never started must not
        // throw.
        content.addView(countdown);
        content.removeView(countdown);
        assertFalse(countdown.isAttachedToWindow());
    }

    @Test
    public void tabStripShowsPageTitlesAndFollowsThePager() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // The strip builds one tab per page from the adapter's titles, so tab 1 shows the second
        // title.
        pager.setAdapter(new ViewPagerAdapter(new View[]{new View(activity), new View(activity)}, new String[]{"账号登录", "手机登录"}));
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity);
        strip.setViewPager(pager);
        assertEquals("手机登录", ((TextView) strip.tabsContainer.getChildAt(1)).getText().toString());
        // The pager starts on item 0, so tab 0 starts selected.
        assertTrue(strip.tabsContainer.getChildAt(0).isSelected());

        // A tab click moves the pager, and the strip's selection then follows the pager.
        strip.tabsContainer.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(strip.tabsContainer.getChildAt(1).isSelected());
        assertFalse(strip.tabsContainer.getChildAt(0).isSelected());
    }
}
