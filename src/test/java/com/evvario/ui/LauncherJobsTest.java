/*
 * Drives the app's start, login, home and search screens under Robolectric against the local test
 * backend, whose State the tests both seed and inspect. Each test launches activities through
 * launch, which records every controller so that tearDown can pause, stop and destroy them.
 * awaitStarted drains the started intents until the expected screen appears. Screens react to
 * network replies, so checks that depend on them go through TestSupport.waitUntil instead of
 * asserting at once. Helpers fake agreement to the terms, granted permissions, the active network
 * and the SIM, and find rows, tabs and dialog texts.
 */
package com.evvario.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evvario.common.manager.ResourceManager;
import com.evvario.common.network.util.ApiSPUtils;
import com.evvario.ui.activity.HomeActivity;
import com.evvario.ui.activity.InputVerCodeActivity;
import com.evvario.ui.activity.JuvenileHallActivity;
import com.evvario.ui.activity.LoadingActivity;
import com.evvario.ui.activity.LoginListActivity;
import com.evvario.ui.activity.SearchActivity;
import com.evvario.ui.activity.room.PullStreamActivity;
import com.evvario.ui.fragment.HallFragment;
import com.evvario.ui.fragment.HomeFragment;
import com.evvario.ui.fragment.HomeTabFragment;
import com.evvario.ui.fragment.HomeThemeFragment;
import com.evvario.ui.wxapi.WXEntryActivity;
import com.evvario.utils.SharePrenceUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import backend.Resources;
import backend.State;

/** Start, phone login, QQ / WeChat / one-key login, home, search - from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest {

    /**
     * Source of unique numbers for phone numbers, QQ openids and WeChat codes; being static, it
     * keeps values unique across all tests of one run, the first being 13900000101.
     */
    private static final AtomicLong PHONES = new AtomicLong(13900000100L);
    /**
     * Controllers of every activity this test launched, closed in tearDown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // Calls TestSupport.backend() for its effect before each test; the port it returns is not
        // used here.
        TestSupport.backend();
    }

    @After
    public void tearDown() {
        // Runs the lifecycle down for each launched activity so that none stays live into the next
        // test.
        for (ActivityController<?> c : controllers) {
            try {
                // An activity that already finished may throw here; the throw is ignored so that
                // the remaining controllers still close.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }

    // ---------- start ----------

    @Test
    public void startShowsTermsAsksPermissionsAutoLogsInSyncsResourcesAndOpensHome() {
        // Saves a logged-in user so the splash can log in by itself; u holds the uid and token the
        // app should end up storing.
        State.User u = TestSupport.savedLogin();
        // Deleting the cached bundle makes the splash fetch resources, so the version check below
        // compares against what the backend serves.
        new File(ResourceManager.getProvider().catchPath).delete(); // a fresh install holds the seed bundle
        LoadingActivity splash = launch(LoadingActivity.class);
        // Agreeing to the terms leads to the permission notice, which the next click dismisses.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_use).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_know).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Index 1 of the request must be READ_PHONE_STATE; the answer below denies both of the
        // requested permissions.
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[1]);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}); // the user denies

        awaitStarted(HomeActivity.class);
        assertTrue(SharePrenceUtil.getShowRule());
        assertTrue(SharePrenceUtil.getShowPermissions());
        // Denying still leads home, with only this toast as a warning.
        assertEquals("缺少权限，部分功能可能出现异常！", ShadowToast.getTextOfLatestToast());
        assertEquals(u.uid, ApiSPUtils.getInstance().get("uid", 0));
        assertEquals(u.loginToken, ApiSPUtils.getInstance().get("loginToken", ""));
        // The resource map's version must equal the version the backend serves, showing that the
        // sync ran.
        assertEquals(Resources.servedVersion(), ResourceManager.getProvider().getResourceMap().getVersion().intValue());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startBranches_disagreeLeaves_staleLoginAsksToLogIn_supervisedUserGetsJuvenileHall() {
        launch(LoadingActivity.class);
        // Disagreeing with the terms sends the user to the device's home screen instead of the
        // app's.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_exit).performClick();
        Intent home = shadowOf(application()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The refusal is not stored, so the terms show again on the next start.
        assertFalse(SharePrenceUtil.getShowRule());

        agreed();
        wifi();
        State.User stale = TestSupport.savedLogin();
        // The login on the backend makes the saved token stale, so the next start must fall back
        // to the login list with an expiry toast.
        State.get().login(stale.account, 0, stale.phone); // logged in elsewhere: the saved token is spent
        launch(LoadingActivity.class);
        awaitStarted(LoginListActivity.class);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());

        // Setting spvswitch to 1 on the saved user routes the next start to JuvenileHallActivity
        // instead of home.
        TestSupport.savedLogin().spvswitch = 1;
        launch(LoadingActivity.class);
        awaitStarted(JuvenileHallActivity.class);
    }

    // ---------- phone login ----------

    @Test
    public void phoneLoginSendsNumberAndSmsCodeAndOpensHome() {
        agreed();
        wifi();
        launch(LoadingActivity.class);
        // With Wi-Fi and no saved login, the splash opens the login list, which is then launched
        // from that intent.
        LoginListActivity list = launch(awaitStarted(LoginListActivity.class));
        String phone = nextPhone();
        list.et_phone.setText(phone);
        // A valid number sends the code request and opens the code screen with the number in the
        // extra "phone".
        list.btn_get_ver_code.performClick();
        Intent codeScreen = awaitStarted(InputVerCodeActivity.class);
        assertEquals(phone, codeScreen.getStringExtra("phone"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        InputVerCodeActivity input = launch(codeScreen);
        // Types the code the backend issued for this number; entering it is enough to log in, with
        // no button press.
        input.et_input_vercode.setText(issuedCode(phone));
        awaitStarted(HomeActivity.class);
        // The backend keys phone accounts by "mb:" plus the number; loginType 0 marks a phone
        // login.
        State.User u = State.get().user(State.get().accounts.get("mb:" + phone));
        assertEquals(u.uid, ApiSPUtils.getInstance().get("uid", 0));
        assertEquals(0, ApiSPUtils.getInstance().get("loginType", -1));
    }

    @Test
    public void phoneLoginRefusesBadNumberAndWrongCode() {
        LoginListActivity list = launch(LoginListActivity.class);
        // Seven digits that don't start with 1 fail the local check, so only the toast appears and
        // no screen opens.
        list.et_phone.setText("2390000");
        list.btn_get_ver_code.performClick();
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
        // Passes through waitUntil once before checking that no screen started.
        TestSupport.waitUntil("idle", () -> true);
        assertNull(shadowOf(application()).getNextStartedActivity());

        String phone = nextPhone();
        list.et_phone.setText(phone);
        list.btn_get_ver_code.performClick();
        InputVerCodeActivity input = launch(awaitStarted(InputVerCodeActivity.class));
        String issued = issuedCode(phone);
        // Picks a code that surely differs from the issued one: 111111 if the issued code starts
        // with 0, as "042117" does, else 000000.
        input.et_input_vercode.setText(issued.startsWith("0") ? "111111" : "000000");
        TestSupport.waitUntil("server message shown", () -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(application()).getNextStartedActivity());
        // No account is created for a number whose code was wrong.
        assertFalse(State.get().accounts.containsKey("mb:" + phone));
    }

    // ---------- QQ, WeChat, one-key ----------

    @Test
    public void qqSignInLogsInAndOpensHome() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a package named com.tencent.mobileqq makes QQ look present, so the QQ button
        // starts QQ's sign-in page.
        shadowOf(application().getPackageManager()).installPackage(qq);
        LoginListActivity list = launch(LoginListActivity.class);
        list.iv_qq.performClick();
        // QQ's sign-in page, started for its result, answers with the openid and token of the user who signed in
        Intent asked = shadowOf(list).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", asked.getComponent().getPackageName());
        String openId = "QQ-OPENID-" + PHONES.incrementAndGet();
        // Delivers the reply under the extra key_response as the result of the very intent that
        // was started.
        shadowOf(list).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"ret\":0,\"openid\":\"" + openId + "\",\"access_token\":\"qq-token\",\"expires_in\":7776000}"));
        awaitStarted(HomeActivity.class);
        // loginType 2 marks a QQ login, and the backend account is "qq:" plus the openid.
        assertEquals(2, ApiSPUtils.getInstance().get("loginType", -1));
        State.User u = State.get().user(ApiSPUtils.getInstance().get("uid", 0));
        assertEquals("qq:" + openId, u.account);
    }

    @Test
    public void weChatReplyToWxEntryLogsInAndOpensHome() {
        launch(LoginListActivity.class);
        // Builds the reply with errCode 0, a unique code and state "123".
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code-" + PHONES.incrementAndGet();
        resp.state = "123";
        WXEntryActivity entry = launch(weChatIntent(resp));
        // The entry activity finishes right after handing the reply on; home then opens with
        // loginType 5.
        assertTrue(entry.isFinishing());
        awaitStarted(HomeActivity.class);
        assertEquals(5, ApiSPUtils.getInstance().get("loginType", -1));
        State.User u = State.get().user(ApiSPUtils.getInstance().get("uid", 0));
        // The backend keys WeChat accounts by "wx:" plus the code.
        assertEquals("wx:" + resp.code, u.account);
    }

    @Test
    public void oneKeyLoginShowsAuthPageAndLogsInOnButton() {
        agreed();
        // A cellular network with a ready SIM makes the splash show the one-key auth page instead
        // of the login list.
        cellular();
        // The SIM number 13912345678 appears masked on the page as 139****5678.
        shadowOf(application().getSystemService(TelephonyManager.class)).setLine1Number("13912345678");
        launch(LoadingActivity.class);
        TestSupport.waitUntil("auth page", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(hasText(page, "139****5678"));
        // The auth page also offers QQ, and no screen has been started while it shows.
        assertTrue(page.findViewById(R.id.iv_login_qq) != null);
        assertNull(shadowOf(application()).getNextStartedActivity());
        // Clicking the button found by its text logs in with loginType 8 under the account of the
        // SIM's number.
        findText(page, application().getString(R.string.one_key_login_btn_text)).performClick();
        awaitStarted(HomeActivity.class);
        assertEquals(8, ApiSPUtils.getInstance().get("loginType", -1));
        State.User u = State.get().user(ApiSPUtils.getInstance().get("uid", 0));
        assertEquals("mb:13912345678", u.account); // the account of the SIM's number, as the SMS login's
        assertEquals("13912345678", u.phone);
        // The auth page is closed once home is open.
        assertFalse(page.isShowing());
    }

    @Test
    public void oneKeyAuthPageBackClosesTheApp() {
        agreed();
        cellular();
        LoadingActivity splash = launch(LoadingActivity.class);
        TestSupport.waitUntil("auth page", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Back on the auth page ends the splash without opening any screen.
        ShadowDialog.getLatestDialog().onBackPressed();
        TestSupport.waitUntil("splash closed", splash::isFinishing);
        assertNull(shadowOf(application()).getNextStartedActivity());
    }

    // ---------- home ----------

    @Test
    public void homeShowsTagTabsAndRoomsAndATappedRoomIsEntered() {
        // openHome starts from the splash with a saved login, then launches home from the started
        // intent.
        HomeFragment home = openHome(TestSupport.savedLogin()).homeFragment;
        // Waits until every backend tag has a tab; the titles must follow the order in which
        // State.homeTags iterates.
        TestSupport.waitUntil("tag tabs", () -> home.lists.size() == State.get().homeTags.size());
        List<String> names = new ArrayList<>(State.get().homeTags.values());
        for (int i = 0; i < names.size(); i++) {
            assertEquals(names.get(i), home.adapter.getPageTitle(i));
        }
        HomeTabFragment first = tab(home, HomeTabFragment.class, home.lists.get(0).getTag_id());
        TestSupport.waitUntil("rooms of the first tag", () -> !first.roomList.isEmpty());
        // The first tag's tab must list exactly the live rooms carrying that tag.
        assertEquals(liveRooms(home.lists.get(0).getTag_id()), first.roomList.size());

        int roomId = first.roomList.get(0).getRoomid();
        // The test expects adapter row 1 to hold roomList entry 0, so one row precedes the rooms.
        itemView(first.recycler, 1).performClick();
        Intent room = awaitStarted(PullStreamActivity.class);
        assertEquals(roomId, room.getIntExtra("roomid", 0));
    }

    @Test
    public void hallTagShowsBannerOfFullestRoomsAndThemePages() {
        HomeFragment home = openHome(TestSupport.savedLogin()).homeFragment;
        TestSupport.waitUntil("tag tabs", () -> !home.lists.isEmpty());
        // Tag 8 is the hall tag, for which liveRooms counts every live room whatever its tags.
        home.viewPager.setCurrentItem(indexOfTag(home, 8));
        HallFragment hall = child(home, HallFragment.class);
        TestSupport.waitUntil("hall themes", () -> hall.hall_tab.getTabCount() == State.get().themes.size());
        // The banner holds at most three live rooms: five live rooms give 3, two give 2.
        assertEquals(Math.min(3, liveRooms(8)), hall.bannerList.size());
        HomeThemeFragment theme = child(hall, HomeThemeFragment.class);
        TestSupport.waitUntil("rooms of the first theme", () -> !theme.roomList.isEmpty());
        // Each room on the first theme page must belong to the first backend theme.
        for (com.evvario.entity.ThemeRoomInfo r : theme.roomList) {
            assertEquals(State.get().themes.get(0).id, State.get().room(r.getRoomid()).themeId);
        }

        // The banner's first child is taken as its ViewPager; clicking its first page opens that
        // page's room.
        android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) hall.hallBanner.getChildAt(0);
        banner.getChildAt(0).performClick();
        Intent room = awaitStarted(PullStreamActivity.class);
        assertEquals(hall.bannerList.get(0).getAction(), "evvario://liveshow/" + room.getIntExtra("roomid", 0));
    }

    @Test
    public void tagListRefreshesAndLoadsMoreUntilNoMore_historyTabListsViewedRooms() {
        State.User me = TestSupport.savedLogin();
        // Twenty-five followings yield 25 rooms in tag 2's list, loaded as a page of 20 and then a
        // page of 5.
        for (int i = 0; i < 25; i++) {
            me.followings.add(State.get().createUser("follow:" + me.uid + ":" + i, 0, null).uid);
        }
        // The first two room ids become the viewed rooms that fill the history tab.
        me.history.addAll(new ArrayList<>(State.get().rooms.keySet()).subList(0, 2));
        HomeFragment home = openHome(me).homeFragment;
        TestSupport.waitUntil("tag tabs", () -> !home.lists.isEmpty());

        home.viewPager.setCurrentItem(indexOfTag(home, 2));
        HomeTabFragment follow = tab(home, HomeTabFragment.class, 2);
        // The recommended rooms below the list come after the page; without them 20 rooms don't fill the screen.
        TestSupport.waitUntil("first page", () -> follow.roomList.size() == 20 && !follow.footRoomList.isEmpty());
        // Scrolling to the end loads the second page.
        scrollToEnd(follow.recycler);
        TestSupport.waitUntil("second page", () -> follow.roomList.size() == 25);
        // After 25 rooms no next page is left, and a further scroll loads nothing.
        assertFalse(follow.isHaveNext);
        scrollToEnd(follow.recycler);
        TestSupport.waitUntil("idle", () -> true);
        assertEquals(25, follow.roomList.size());
        follow.recycler.scrollToPosition(0);
        // Laying out row 0 after scrolling to the top makes sure the list sits at its top, so the
        // drag below starts a refresh.
        itemView(follow.recycler, 0);
        pullDown(follow.refreshLayout);
        // A refresh reloads only the first page, so the list drops back to 20 rooms.
        TestSupport.waitUntil("refreshed to the first page", () -> follow.roomList.size() == 20);

        home.viewPager.setCurrentItem(indexOfTag(home, 3));
        HomeTabFragment history = tab(home, HomeTabFragment.class, 3);
        TestSupport.waitUntil("viewed rooms", () -> history.roomList.size() == 2);
        // History keeps the order of the user's history list.
        assertEquals((int) me.history.get(0), history.roomList.get(0).getRoomid());
    }

    // ---------- search ----------

    @Test
    public void searchFindsRoomsByKeywordAndKeepsHistory() {
        HomeActivity homeScreen = openHome(TestSupport.savedLogin());
        homeScreen.homeFragment.iv_search.performClick();
        SearchActivity search = launch(awaitStarted(SearchActivity.class));
        // Searching for 小鹿 must find one room with exactly that nickname and store the keyword in
        // the history.
        search.searchEdit.setText("小鹿");
        pressEnter(search.searchEdit);
        TestSupport.waitUntil("search result", () -> search.roomList.size() == 1);
        assertEquals("小鹿", search.roomList.get(0).getNickname());
        assertEquals(View.VISIBLE, search.ll_history.getVisibility());

        // A fresh search screen still shows the history, so the history outlives the activity;
        // tapping row 0 reruns the search.
        SearchActivity again = launch(SearchActivity.class);
        assertEquals(View.VISIBLE, again.ll_history.getVisibility());
        itemView(again.historyRecycler, 0).performClick();
        TestSupport.waitUntil("searched from history", () -> again.roomList.size() == 1);
        assertEquals("小鹿", again.keyword);
    }

    @Test
    public void searchWithEmptyKeywordTellsNothingFoundAndSendsNothing() {
        TestSupport.savedLogin();
        SearchActivity search = launch(SearchActivity.class);
        // Spaces alone count as empty: the keyword ends up "", and a nothing-found toast shows
        // with no results.
        search.searchEdit.setText("   ");
        pressEnter(search.searchEdit);
        assertEquals(application().getString(R.string.search_none), ShadowToast.getTextOfLatestToast());
        assertEquals("", search.keyword);
        assertTrue(search.roomList.isEmpty());
    }

    // ---------- helpers ----------

    private HomeActivity openHome(State.User u) {
        // Skips the terms and permission prompts, then follows the splash to home; callers save
        // the login before calling.
        agreed();
        launch(LoadingActivity.class);
        return launch(awaitStarted(HomeActivity.class));
    }

    private static int liveRooms(int tag) {
        int n = 0;
        // Iterates the rooms under State's lock, as issuedCode does when it reads smsCodes.
        synchronized (State.get()) {
            for (State.Room r : State.get().rooms.values()) {
                // Tag 8 counts every live room, and any other tag counts only the live rooms
                // carrying it, so three live rooms with one tagged 2 give 3 for tag 8 and 1 for
                // tag 2.
                if (r.liveStatus == State.LIVE_ON && (tag == 8 || r.tags.contains(tag))) {
                    n++;
                }
            }
        }
        return n;
    }

    private static int indexOfTag(HomeFragment home, int tagId) {
        for (int i = 0; i < home.lists.size(); i++) {
            if (home.lists.get(i).getTag_id() == tagId) {
                return i;
            }
        }
        // A tag that the home tabs lack fails the test at once instead of yielding an index.
        throw new AssertionError("no tag " + tagId);
    }

    private static HomeTabFragment tab(HomeFragment home, Class<HomeTabFragment> type, int tagId) {
        // A one-slot array lets the lambda hand out its find, since captured locals must be
        // effectively final.
        HomeTabFragment[] found = new HomeTabFragment[1];
        TestSupport.waitUntil("tab of tag " + tagId, () -> {
            for (android.support.v4.app.Fragment f : home.getChildFragmentManager().getFragments()) {
                // Only a tab with this tag id and a created view counts, so the returned tab is
                // ready to be inspected.
                if (f instanceof HomeTabFragment && ((HomeTabFragment) f).tagId == tagId && f.getView() != null) {
                    found[0] = (HomeTabFragment) f;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static <T extends android.support.v4.app.Fragment> T child(android.support.v4.app.Fragment parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Waits for the first child fragment of the type that has a view; the list carries it out
        // of the lambda.
        TestSupport.waitUntil(type.getSimpleName() + " shown", () -> {
            for (android.support.v4.app.Fragment f : parent.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found.add(type.cast(f));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    private static View itemView(android.support.v7.widget.RecyclerView list, int position) {
        View[] found = new View[1];
        TestSupport.waitUntil("row " + position, () -> {
            // Measures and lays out the list at 1080 by 1920 on every try, because a view holder
            // for the position exists only after a layout pass.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            android.support.v7.widget.RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
            found[0] = h == null ? null : h.itemView;
            return found[0] != null;
        });
        return found[0];
    }

    /** The user scrolls the list to its end, where the refresh layout loads the next page. */
    private static void scrollToEnd(android.support.v7.widget.RecyclerView list) {
        itemView(list, 0);
        // Scrolls far past any content so the list lands at its end; laying out row 0 first gives
        // the list children to scroll.
        list.scrollBy(0, 1000000);
    }

    /** The user drags the refresh layout down from the top of its list. */
    private static void pullDown(View layout) {
        long t = android.os.SystemClock.uptimeMillis();
        // Down at y 10, a move to 600 after 300 ms, and up at 800 after 400 ms make a long
        // downward drag from near the top.
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_MOVE, 100, 600, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, 100, 800, 0));
    }

    private static void pressEnter(View field) {
        // Sends both key down and key up, as a real key press does.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    private static String nextPhone() {
        // Each call gives a new 11-digit number starting with 139, such as 13900000101, which
        // passes the app's phone check.
        return String.valueOf(PHONES.incrementAndGet());
    }

    private static String issuedCode(String phone) {
        // Reads the code that the backend stored for the number, under State's lock.
        synchronized (State.get()) {
            return State.get().smsCodes.get(phone);
        }
    }

    private static void agreed() {
        // Marks the terms and the permission notice as seen and grants both permissions, so the
        // splash goes straight on.
        SharePrenceUtil.saveShowRule(true);
        SharePrenceUtil.saveShowPermissions(true);
        shadowOf(application()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    private static void wifi() {
        network(ConnectivityManager.TYPE_WIFI);
    }

    private static void cellular() {
        network(ConnectivityManager.TYPE_MOBILE);
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) application().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a connected network of the given type and a ready SIM; in these tests Wi-Fi leads
        // to the login list and mobile to one-key login.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(application().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    /** The intent WeChat starts the entry activity with: the reply's bundle and WeChat's message fields. */
    private static Intent weChatIntent(SendAuth.Resp resp) {
        Bundle extras = new Bundle();
        // The reply's own fields go in first, then WeChat's message fields.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=test";
        int sdkVersion = 0x27000d00;
        String appPackage = "com.tencent.mm";
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", sdkVersion);
        extras.putString("_mmessage_appPackage", appPackage);
        // The same content, sdkVersion and appPackage are stored in the extras and passed to this
        // call, whose result fills _mmessage_checksum; changing a value in one place only makes
        // the two disagree.
        extras.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, appPackage));
        return new Intent(application(), WXEntryActivity.class).putExtras(extras);
    }

    private <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(application(), type));
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T launch(Intent intent) {
        try {
            // The activity class is loaded from the intent's component, so the intent must name
            // one.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(type, intent);
            // Recording the controller before setup lets tearDown close it even when setup throws.
            controllers.add(c);
            // setup drives the activity through creation to resumed and visible before it is
            // returned.
            return c.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app starts the given screen (other screens started on the way are passed over). */
    private static Intent awaitStarted(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        TestSupport.waitUntil("opens " + type.getSimpleName(), () -> {
            Intent next;
            // Drains the started intents in order; intents for other screens are dropped and can't
            // be checked afterwards.
            while ((next = shadowOf(application()).getNextStartedActivity()) != null) {
                // Intents without a component are passed over.
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static boolean hasText(Dialog dialog, String text) {
        return findText(dialog, text) != null;
    }

    private static View findText(Dialog dialog, String text) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches contained text without regard to case, so the loop keeps only
        // a TextView whose text equals the given text exactly.
        dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : views) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        return null;
    }
}
