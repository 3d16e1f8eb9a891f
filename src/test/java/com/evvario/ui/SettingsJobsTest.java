package com.evvario.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evvario.common.network.config.API;
import com.evvario.common.network.util.ApiSPUtils;
import com.evvario.manager.HalfScreenPosterManager;
import com.evvario.ui.activity.BlockActivity;
import com.evvario.ui.activity.CancellationActivity;
import com.evvario.ui.activity.HomeActivity;
import com.evvario.ui.activity.HtmlDisplayActivity;
import com.evvario.ui.activity.JuvenileChangePasswordActivity;
import com.evvario.ui.activity.JuvenileChangeStateActivity;
import com.evvario.ui.activity.JuvenileHallActivity;
import com.evvario.ui.activity.JuvenileStateActivity;
import com.evvario.ui.activity.LoginListActivity;
import com.evvario.ui.activity.NetWorkDiagnosisActivity;
import com.evvario.ui.activity.PrivacySetActivity;
import com.evvario.ui.activity.SettingActivity;
import com.evvario.ui.activity.room.PushStreamActivity;
import com.evvario.utils.CommonData;
import com.evvario.utils.JuvenileSharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import backend.State;

/** Settings and privacy, juvenile mode, account cancellation, network diagnosis, web pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * The JVM default time zone as it was before the test. atLocalHour replaces the process-wide
     * default, and tearDown puts this value back so a shifted clock does not carry into later
     * tests.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        // The backend is started or reused before anything else so the app's requests have a
        // server to reach; its port() is later matched in the diagnosis report.
        TestSupport.backend();
        zone = TimeZone.getDefault();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    // ---------- settings and privacy ----------

    @Test
    public void settingsShowVersionClearCacheOpenTheirScreensAndLogOut() {
        // HomeActivity is built before the settings screen because the login screen is started
        // from home after logout, and the test reads that intent from home's shadow.
        TestSupport.loggedIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The version label is the fixed prefix followed by BuildConfig.VERSION_NAME, so it
        // follows the build's version with no test change.
        assertEquals("版本V" + BuildConfig.VERSION_NAME, s.tv_version.getText().toString());
        assertEquals(View.VISIBLE, s.rl_teenager_mode.getVisibility());

        // Cache clearing reports back later, so the toast is polled for rather than read at once.
        s.rl_clear_cache.performClick();
        TestSupport.waitUntil("cache cleared", () -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));

        // next() removes each started intent from the shadow's queue, so every assertion below
        // reads the intent started by the click just before it, not an older one.
        s.rl_teenager_mode.performClick();
        assertEquals(JuvenileStateActivity.class.getName(), next(s).getComponent().getClassName());
        s.rl_black_list.performClick();
        assertEquals(BlockActivity.class.getName(), next(s).getComponent().getClassName());
        // The permission is granted ahead of the click because the assertion expects the diagnosis
        // screen itself, not a permission request, to be the next started intent.
        shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        s.rl_check_network.performClick();
        assertEquals(NetWorkDiagnosisActivity.class.getName(), next(s).getComponent().getClassName());
        s.rl_privacy.performClick();
        Intent privacy = next(s);
        // Permissions are set before PrivacySetActivity is built so the screen reads them as it
        // starts: the granted camera shows the opened text and the denied microphone shows the
        // to_set_up text.
        shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(TestSupport.app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        PrivacySetActivity p = Robolectric.buildActivity(PrivacySetActivity.class, privacy).setup().get();
        assertEquals(TestSupport.app().getString(R.string.opened), p.tvCameraState.getText().toString());
        assertEquals(TestSupport.app().getString(R.string.to_set_up), p.tvRecordAudioState.getText().toString());

        // Logout asks for confirmation first; clicking tv_clean_gift_correct in the latest dialog
        // confirms it, after which the stored accessToken is emptied and the settings screen
        // finishes.
        s.rl_logout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_clean_gift_correct).performClick();
        TestSupport.waitUntil("login screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginListActivity.class.getName(), next(home).getComponent().getClassName());
        assertEquals("", ApiSPUtils.getInstance().get("accessToken", ""));
        assertTrue(s.isFinishing());
    }

    /** A request answered -998 (the server no longer knows the session) leads back to the login screen. */
    @Test
    public void requestWithSessionTheServerNoLongerKnowsLeadsToLogin() {
        State.User u = TestSupport.loggedIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CancellationActivity c = Robolectric.buildActivity(CancellationActivity.class).setup().get();
        // Logging the same account in again on the backend issues a new session, so the token the
        // app already holds is no longer known to the server.
        State.get().login(u.account, 0, u.phone);    // signed in elsewhere: the old token goes stale

        // Any request would do; asking for a cancellation code is simply one that needs the
        // session, and its reply sends the app from home to the login screen.
        c.tv_cancel_getvcode.performClick();
        TestSupport.waitUntil("login screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginListActivity.class.getName(), next(home).getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", ApiSPUtils.getInstance().get("accessToken", ""));
    }

    // ---------- juvenile mode ----------

    @Test
    public void juvenileModeOpensWithPasswordTwiceShowsHallAndClosesBackToHome() {
        State.User u = TestSupport.loggedIn();
        // Noon local time lies inside the allowed hours, so the hall opens without its close
        // prompt.
        atLocalHour(12);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.rl_teenager_mode.performClick();
        JuvenileStateActivity state = Robolectric.buildActivity(JuvenileStateActivity.class, next(s)).setup().get();
        assertEquals(TestSupport.app().getString(R.string.juvenile_mode_off), state.tv_juvenile.getText().toString());

        state.btn_juvenile.performClick();
        JuvenileChangeStateActivity open = Robolectric.buildActivity(JuvenileChangeStateActivity.class, next(state)).setup().get();
        // The same text is set twice to stand for typing the new password and then its
        // confirmation; no button is clicked, so the complete entry itself moves the screen on.
        open.et_content.setText("2468");
        open.et_content.setText("2468");
        TestSupport.waitUntil("hall opened", () -> shadowOf(open).peekNextStartedActivity() != null);
        // Opening stores the switch and the password on the backend user and finishes both the
        // state and settings screens.
        assertEquals(1, u.spvswitch);
        assertEquals("2468", u.spvPassword);
        assertTrue(state.isFinishing() && s.isFinishing());

        // The controller is kept so the hall can be destroyed at the end and its timer checked.
        ActivityController<JuvenileHallActivity> hallScreen = Robolectric.buildActivity(JuvenileHallActivity.class, next(open)).setup();
        JuvenileHallActivity hall = hallScreen.get();
        // Each listed room must carry tag 9 in the backend's room records; the loop checks every
        // room the hall shows.
        TestSupport.waitUntil("allowed rooms", () -> hall.lists.size() > 0);
        for (com.evvario.entity.ThemeRoomInfo room : hall.lists) {
            assertTrue(State.get().room(room.getRoomid()).tags.contains(9));
        }

        // Leaving the hall goes to the state screen, which now reports the mode as on.
        hall.juvenile_exit.performClick();
        JuvenileStateActivity state2 = Robolectric.buildActivity(JuvenileStateActivity.class, next(hall)).setup().get();
        assertEquals(TestSupport.app().getString(R.string.juvenile_mode_on), state2.tv_juvenile.getText().toString());
        state2.btn_juvenile.performClick();
        JuvenileChangeStateActivity close = Robolectric.buildActivity(JuvenileChangeStateActivity.class, next(state2)).setup().get();
        // Closing takes a single entry of the current password, unlike opening, which takes two.
        close.et_content.setText("2468");
        TestSupport.waitUntil("home opened", () -> shadowOf(close).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), next(close).getComponent().getClassName());
        assertEquals(0, u.spvswitch);
        assertTrue(hall.isFinishing() && state2.isFinishing());
        // Destroying the hall is expected to release its timer, leaving mTimer null.
        hallScreen.destroy();
        assertNull("the hall's clock stops with the hall", hall.mTimer);
    }

    /** Opening refuses a confirmation that differs; closing refuses a wrong password. */
    @Test
    public void juvenilePasswordMismatchAndWrongPasswordAreRefused() {
        State.User u = TestSupport.loggedIn();
        // Built with no intent while the switch is still 0, the screen works in opening mode.
        JuvenileChangeStateActivity open = Robolectric.buildActivity(JuvenileChangeStateActivity.class).setup().get();
        // Two different entries fail the confirmation: the mismatch toast shows and the switch
        // stays 0.
        open.et_content.setText("1111");
        open.et_content.setText("2222");
        assertEquals(TestSupport.app().getString(R.string.juvenile_password_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals(0, u.spvswitch);

        // The backend user and the app's own login info are both set to on, so the next screen
        // opens in closing mode and the server checks against 1111.
        u.spvswitch = 1;
        u.spvPassword = "1111";
        CommonData.newInstance().getLoginInfo().setSpvswitch(1);
        JuvenileChangeStateActivity close = Robolectric.buildActivity(JuvenileChangeStateActivity.class).setup().get();
        close.et_content.setText("9999");
        // The wait needs both a dialog and its tv_i_know view, since an older dialog could still
        // be the latest one.
        TestSupport.waitUntil("wrong password dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know) != null);
        assertEquals(1, u.spvswitch);
    }

    /** The current password is checked first (a wrong one refused), then the new one is typed twice. */
    @Test
    public void juvenilePasswordChangeChecksCurrentThenTakesNewTwice() {
        State.User u = TestSupport.loggedIn();
        // Juvenile mode is set on in the backend and in the app before the state screen is built,
        // so its change-password entry is reachable.
        u.spvswitch = 1;
        u.spvPassword = "1357";
        CommonData.newInstance().getLoginInfo().setSpvswitch(1);
        JuvenileStateActivity state = Robolectric.buildActivity(JuvenileStateActivity.class).setup().get();
        state.tv_change_password.performClick();
        JuvenileChangePasswordActivity change = Robolectric.buildActivity(JuvenileChangePasswordActivity.class, next(state)).setup().get();

        // A wrong current password leaves the screen on the first step with the error toast;
        // mOldPassword is set only once a current password is accepted.
        change.et_content.setText("0000");
        TestSupport.waitUntil("wrong current refused", () -> TestSupport.app().getString(R.string.juvenile_password_error).equals(ShadowToast.getTextOfLatestToast()));
        change.et_content.setText("1357");
        TestSupport.waitUntil("current accepted", () -> change.mOldPassword != null);
        // The new password is typed twice, as in opening; the screen finishes and the backend
        // holds 8642.
        change.et_content.setText("8642");
        change.et_content.setText("8642");
        TestSupport.waitUntil("changed", () -> change.isFinishing());
        assertEquals("8642", u.spvPassword);
        assertTrue(state.isFinishing());
    }

    /** Over the daily time limit the hall asks for the password; the password clears the time used. */
    @Test
    public void juvenileHallEnforcesTheTimeLimit() {
        State.User u = TestSupport.loggedIn();
        atLocalHour(12);
        CommonData.newInstance().getLoginInfo().setSpvswitch(1);
        u.spvPassword = "4321";
        // Time saved by earlier tests for the same uid is cleared so only the 39 minutes below
        // count.
        JuvenileSharedPrefUtil.clearJuvenileTimeSpan(u.uid);
        JuvenileSharedPrefUtil.saveJuvenileTimeSpan(u.uid, 39);    // the limit (40 min) is reached on the next minute
        ActivityController<JuvenileHallActivity> hallScreen = Robolectric.buildActivity(JuvenileHallActivity.class).setup();
        JuvenileHallActivity hall = hallScreen.get();
        // With 39 minutes used, one more minute gives 39 + 1 = 40, the limit, so the prompt is
        // formatted with 40.
        TestSupport.waitUntil("time-out dialog", () -> dialogText(R.id.tv_prompt) != null);
        assertEquals(String.format(TestSupport.app().getString(R.string.juvenile_time_limit_prompt), 40), dialogText(R.id.tv_prompt));

        // The dialog's action opens the password screen with clearTimeLimit true; a correct
        // password there resets the stored time to below 40.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        Intent pwd = next(hall);
        assertTrue(pwd.getBooleanExtra("clearTimeLimit", false));
        JuvenileChangePasswordActivity check = Robolectric.buildActivity(JuvenileChangePasswordActivity.class, pwd).setup().get();
        check.et_content.setText("4321");
        TestSupport.waitUntil("time cleared", () -> check.isFinishing());
        assertTrue(JuvenileSharedPrefUtil.getJuvenileTimeSpan(u.uid) < 40);
        hallScreen.destroy();
    }

    /** Outside the allowed hours (6 to 22) the hall shows the close prompt at once. */
    @Test
    public void juvenileHallEnforcesTheForbiddenHours() {
        TestSupport.loggedIn();
        // Hour 23 falls outside 6 to 22, so the hall should refuse at once.
        atLocalHour(23);
        CommonData.newInstance().getLoginInfo().setSpvswitch(1);
        ActivityController<JuvenileHallActivity> hallScreen = Robolectric.buildActivity(JuvenileHallActivity.class).setup();
        // A fixed 300 ms of main-looper time is run instead of polling, giving the hall time to
        // post its prompt; the prompt is formatted with 22 and 6.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(String.format(TestSupport.app().getString(R.string.juvenile_close_prompt), 22, 6), dialogText(R.id.tv_prompt));
        hallScreen.destroy();
    }

    // ---------- account cancellation ----------

    @Test
    public void cancellationSendsCodeShowsWealthAndDeletesAccount() {
        State.User u = TestSupport.loggedIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PrivacySetActivity p = Robolectric.buildActivity(PrivacySetActivity.class).setup().get();
        // The log-off row on the privacy screen opens cancellation with the signed-in phone filled
        // in and not editable.
        p.rl_log_off.performClick();
        CancellationActivity c = Robolectric.buildActivity(CancellationActivity.class, next(p)).setup().get();
        assertEquals(u.phone, c.et_cancel_phone.getText().toString());
        assertFalse(c.et_cancel_phone.isEnabled());

        c.tv_cancel_getvcode.performClick();
        TestSupport.waitUntil("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        c.ll_i_read.performClick();
        // The correct code is read from the backend's smsCodes map, keyed by phone number.
        c.et_cancel_vcode.setText(State.get().smsCodes.get(u.phone));
        c.btn_cancel_account.performClick();
        TestSupport.waitUntil("wealth shown", () -> dialogText(R.id.tv_assets) != null);
        // The dialog line is the assets label followed by the user's money value from the backend.
        assertEquals(TestSupport.app().getString(R.string.remove_account_current_assets) + u.money, dialogText(R.id.tv_assets));

        // Continuing deletes the account on the backend and sends the app from home to the login
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_continue).performClick();
        TestSupport.waitUntil("login screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginListActivity.class.getName(), next(home).getComponent().getClassName());
        assertTrue(u.deleted);
    }

    /** Without the agreement nothing is asked; a wrong code is refused and the account stays. */
    @Test
    public void cancellationRefusesWithoutAgreementAndWithWrongCode() {
        State.User u = TestSupport.loggedIn();
        CancellationActivity c = Robolectric.buildActivity(CancellationActivity.class).setup().get();
        c.tv_cancel_getvcode.performClick();
        TestSupport.waitUntil("code sent", () -> State.get().smsCodes.containsKey(u.phone));
        String code = State.get().smsCodes.get(u.phone);
        // A code sure to differ from the real one: if the real code is 000000 then 111111 is
        // typed, otherwise 000000.
        c.et_cancel_vcode.setText(code.equals("000000") ? "111111" : "000000");
        // Without ticking the agreement row the button only shows the read prompt and sends
        // nothing.
        c.btn_cancel_account.performClick();
        assertEquals(TestSupport.app().getString(R.string.remove_account_read_prompt), ShadowToast.getTextOfLatestToast());

        c.ll_i_read.performClick();
        c.btn_cancel_account.performClick();
        // The assets dialog comes before the code is checked; the wrong code is refused only after
        // Continue, and the account is kept.
        TestSupport.waitUntil("wealth shown", () -> dialogText(R.id.tv_assets) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_continue).performClick();
        TestSupport.waitUntil("wrong code refused", () -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(u.deleted);
    }

    // ---------- network diagnosis ----------

    @Test
    public void networkDiagnosisChecksTheApiHostAndShowsTheReport() {
        TestSupport.loggedIn();
        NetWorkDiagnosisActivity d = Robolectric.buildActivity(NetWorkDiagnosisActivity.class).setup().get();
        // The report is complete once the copy button's text changes to copy_diagnostic_reports.
        TestSupport.waitUntil("report finished", () ->
                TestSupport.app().getString(R.string.copy_diagnostic_reports).equals(d.tv_cope_newwork_info.getText().toString()));
        String report = d.tv_result.getText().toString();
        assertTrue(report, report.contains("开始TCP连接测试 127.0.0.1:" + TestSupport.backend().port()));
        assertTrue(report, report.contains("TCP连接测试结果:\t成功"));
        assertTrue(report, report.contains("应用版本:\t" + BuildConfig.VERSION_NAME + "\n"));
    }

    // ---------- web pages ----------

    @Test
    public void webPageAppPayReachesAlipayStandInAndIsToldUnpaid() {
        TestSupport.loggedIn();
        HtmlDisplayActivity h = page();
        // The activity loads the given pay.html address with an activity query parameter appended.
        assertTrue(shadowOf(h.webView).getLastLoadedUrl().startsWith(API.BASEJAVATURL + "pay.html?activity="));

        // Pay type 116 runs to a cancelled payment: the cancel toast shows and the recharge
        // manager is no longer paying.
        bridge(h, "evvario://appPay/" + payData(116));
        TestSupport.waitUntil("unpaid told", () -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(h.rechargeManager.paying);

        // Pay type 131 is refused at once with the no_install_wx_tip toast.
        bridge(h, "evvario://appPay/" + payData(131));
        assertEquals(TestSupport.app().getString(R.string.no_install_wx_tip), ShadowToast.getTextOfLatestToast());
    }

    /** The other bridge calls: startPerform opens the host screen, bindBack hands the phone back, goBackPage closes. */
    @Test
    public void webPageBridgeStartsPerformBindsBackAndGoesBack() {
        TestSupport.loggedIn();
        // With all three permissions granted beforehand, startPerform opens PushStreamActivity
        // with no request.
        shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HtmlDisplayActivity h = page();
        bridge(h, "evvario://startPerform/" + CommonData.newInstance().getLoginInfo().getUid());
        TestSupport.waitUntil("host screen", () -> shadowOf(h).peekNextStartedActivity() != null);
        assertEquals(PushStreamActivity.class.getName(), next(h).getComponent().getClassName());

        HtmlDisplayActivity bind = page();
        // bindBack carries Base64 JSON; the page finishes and returns the phone in the result
        // intent's phoneNumber extra.
        String json = "{\"bind\":1,\"phone\":\"13612345678\"}";
        bridge(bind, "evvario://bindBack/" + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
        assertTrue(bind.isFinishing());
        assertEquals("13612345678", shadowOf(bind).getResultIntent().getStringExtra("phoneNumber"));

        HtmlDisplayActivity back = page();
        bridge(back, "evvario://goBackPage");
        assertTrue(back.isFinishing());
    }

    /** startPerform on a phone that hasn't allowed the camera and microphone yet: the user allows, the host screen opens. */
    @Test
    public void webPageStartPerformAsksForPermissionsThenOpensTheHostScreen() {
        TestSupport.loggedIn();
        HtmlDisplayActivity h = page();
        bridge(h, "evvario://startPerform/" + CommonData.newInstance().getLoginInfo().getUid());
        // Without permissions the activity asks for them; Robolectric records the request and also
        // starts an ACTION_REQUEST_PERMISSIONS intent, which next() consumes.
        ShadowActivity.PermissionsRequest asked = shadowOf(h).getLastRequestedPermission();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(h).getAction());
        shadowOf(TestSupport.app()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so each
        // permission is reported as allowed; the grant beforehand makes later checks agree.
        h.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]); // the user allows
        TestSupport.waitUntil("host screen", () -> shadowOf(h).peekNextStartedActivity() != null);
        assertEquals(PushStreamActivity.class.getName(), next(h).getComponent().getClassName());
    }

    /** The half-screen poster (X5 web view) hands the app's own evvario:// links to the app. */
    @Test
    public void posterWebViewOpensTheAppsOwnLinks() {
        TestSupport.loggedIn();
        // A plain Activity hosts the poster, so any intent the poster starts is read from it.
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        HalfScreenPosterManager poster = new HalfScreenPosterManager();
        poster.initPosterView(room);
        poster.setWebView(room, API.BASEJAVATURL + "poster.html", 10001, 0);
        // The poster's web view is read as a platform WebView so its client can be taken from the
        // shadow.
        android.webkit.WebView view = (android.webkit.WebView) poster.wv_show_poster_show.getView();
        String page = "127.0.0.1:" + TestSupport.backend().port() + "/event.html";
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "evvario://browser/" + Base64.encodeToString(page.getBytes(), Base64.NO_WRAP));
        Intent browser = next(room);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://" + page, browser.getDataString());
    }

    // ---------- helpers ----------

    /** The local clock shows the given hour (the juvenile hours are local hours). */
    private static void atLocalHour(int hour) {
        // The offset is the wanted hour minus the current UTC hour, wrapped into -12..14 so a GMT
        // zone exists for it. Example: hour 23 at UTC 03 gives 20, over 14, so -4 and GMT-04:00,
        // whose local time is 03 - 4 = 23. The %+03d format gives a sign and two digits.
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = hour - utc;
        if (offset > 14) {
            offset -= 24;
        } else if (offset < -12) {
            offset += 24;
        }
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    /**
     * Takes and removes the next started intent, failing with the starting screen's name if there
     * is none; the waits use peekNextStartedActivity, which leaves the intent for this call.
     */
    private static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("no screen started from " + a.getClass().getSimpleName(), i);
        return i;
    }

    /**
     * Returns null when there is no dialog, it is not showing, or it lacks the view, so waits can
     * poll until the text is non-null.
     */
    private static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView v = d == null || !d.isShowing() ? null : d.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    /**
     * Each call builds a new page for pay.html, so bridge calls in one test do not act on a
     * finished page.
     */
    private static HtmlDisplayActivity page() {
        Intent i = new Intent(TestSupport.app(), HtmlDisplayActivity.class).putExtra("url", API.BASEJAVATURL + "pay.html");
        return Robolectric.buildActivity(HtmlDisplayActivity.class, i).setup().get();
    }

    /** The page navigates to an evvario:// address: the WebViewClient decides. */
    private static void bridge(HtmlDisplayActivity h, String url) {
        // The address is handed straight to the page's WebViewClient rather than loaded, then the
        // main looper is idled so work the client posted runs before the caller asserts.
        WebViewClient client = shadowOf(h.webView).getWebViewClient();
        client.shouldOverrideUrlLoading(h.webView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's pay data: the chosen pay type, the amount, and the product of each pay type. */
    private static String payData(int type) {
        // JSON with the chosen type, an amount of 6 and products 3 for type 116 and 4 for type
        // 131, encoded with NO_WRAP so no line break enters the address.
        String json = "{\"type\":" + type + ",\"spend\":6,\"productIdObj\":[{\"type\":116,\"productId\":3},{\"type\":131,\"productId\":4}]}";
        return Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
    }
}
