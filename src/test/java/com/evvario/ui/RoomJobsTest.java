/*
 * Robolectric tests that drive the app's real room screens (listening, chat, gifts, mic seats,
 * hosting, PK, audience lists and the user card) against the in-process backend held in State and
 * Resources. Each test asserts twice: once on the widgets, once on the backend records. Other
 * users are simulated in two ways: a second Connector that signs in and joins over XMPP, or a
 * direct change to State made under its lock and announced with State.changed. Every wait goes
 * through await, which advances the main looper's clock together with the wall clock so that
 * delayed posts run. Every activity is started through launch, which records its controller so
 * that tearDown can destroy it.
 */
package com.evvario.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evvario.common.base.BaseActivity;
import com.evvario.common.resource.MessageDataParse;
import com.evvario.entity.resource.ResourceGiftInfo;
import com.evvario.entity.PublicMsgInfo;
import com.evvario.adapter.MyShowGiftAdapter;
import com.evvario.entity.GiftBean;
import com.evvario.manager.GiftManager;
import com.evvario.manager.UserProfileManager;
import com.evvario.manager.room.MicroAnchorManager;
import com.evvario.manager.room.MicroApplyListManager;
import com.evvario.manager.room.MicroUserManager;
import com.evvario.manager.room.PullStreamRoomManager;
import com.evvario.ui.activity.HomeActivity;
import com.evvario.ui.activity.LoadingActivity;
import com.evvario.ui.activity.RoomBgListActivity;
import com.evvario.ui.activity.RoomNoticeActivity;
import com.evvario.ui.activity.room.PullStreamActivity;
import com.evvario.ui.activity.room.PushStreamActivity;
import com.evvario.ui.fragment.room.PushStreamFragment;
import com.evvario.ui.fragment.room.InputFragment;
import com.evvario.utils.EnterRoomUtils;
import com.evvario.xmpp.Connector;
import com.evvario.xmpp.IQCallback;
import com.evvario.utils.SharePrenceUtil;
import com.evvario.utils.Utils;
import com.zego.zegoliveroom.ZegoLiveRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import backend.Resources;
import backend.State;

/** Rooms: listen, chat, gifts, mic seats, hosting, room lists and the user card. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

    /**
     * Counter for login keys: each extra user logs in as "mb:" plus the next value, so every test
     * gets fresh accounts and rooms. It is static, so values keep rising across all tests in the
     * run.
     */
    private static final AtomicLong PHONES = new AtomicLong(13900000700L);
    /**
     * Every controller built by launch, in creation order, so that tearDown can take them down
     * newest first.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.backend();
        // Both flags are stored as true before any activity is launched, so the screens that read
        // them at start-up find them already set.
        SharePrenceUtil.saveShowRule(true);
        SharePrenceUtil.saveShowPermissions(true);
        // The shadow application reports these permissions as granted, so the app's permission
        // checks pass without a system prompt.
        shadowOf(application()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // Newest first, so a screen opened on top of another is destroyed before the screen
        // beneath it.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                // A controller may already be destroyed, as in the hosting test, which destroys
                // its push screen itself; the resulting exception is swallowed.
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        // The pull-stream room manager is a singleton, so its room is left explicitly here;
        // otherwise the next test could start inside this one's room.
        PullStreamRoomManager.getInstance().exitRoom();
    }

    // ---------- enter a room as a listener ----------

    @Test
    public void listenerEntersRoomJoinsAndPlaysThenMinimisesAndLeaves() {
        State.User me = TestSupport.savedLogin();
        State.Room room = demoRoom();
        // Making the listener a manager of the room is what the later roomManager wait checks for.
        room.managers.add(me.uid);
        HomeActivity home = openHome();
        // A second engine publishes the anchor's voice under "anchor_<ownerUid>", so the listener
        // has a stream to play.
        ZegoLiveRoom anchorDevice = publish(room.roomid, "anchor_" + room.ownerUid);
        PullStreamActivity pull = enter(home, room.roomid);
        // Membership is read from the backend's room record, not from the UI.
        await("joined the room", () -> room.members.contains(me.uid));
        await("entered", () -> pull.enterRoomInfo != null);
        assertEquals(State.get().user(room.ownerUid).nickname, pull.pullStreamFragment.tv_room_anchor_nickname.getText().toString());
        await("member count", () -> String.valueOf(room.members.size())
                .equals(pull.pullStreamFragment.tv_room_num.getText().toString()));
        await("manager check", () -> pull.roomManager);
        await("plays the anchor's voice", () -> ZegoLiveRoom.playingStreams().contains("anchor_" + room.ownerUid));

        // false here is the same argument the other tests pass; this call minimises the room into
        // the home screen's small window rather than leaving it.
        pull.onBackKeyDown(false);
        await("minimised", () -> home.smallWindow != null && home.smallWindow.getVisibility() == View.VISIBLE);
        assertEquals(room.roomid, BaseActivity.smallViewRoomId);
        assertTrue(room.members.contains(me.uid));
        // A touch on the small window reopens the room screen; the started intent must carry the
        // same roomid.
        tap(home.rlDragView);
        assertEquals(room.roomid, awaitStarted(PullStreamActivity.class).getIntExtra("roomid", 0));
        // Closing the small window is the real exit: it removes the member from the backend and
        // stops playing the anchor's stream.
        home.smallWindow.findViewById(R.id.iv_small_view_close).performClick();
        await("left the room", () -> !room.members.contains(me.uid));
        assertEquals(View.GONE, home.smallWindow.getVisibility());
        assertFalse(ZegoLiveRoom.playingStreams().contains("anchor_" + room.ownerUid));
        // The publishing engine was created by this test, so the test shuts it down.
        anchorDevice.unInitSDK();
    }

    @Test
    public void closingTheRoomBeforeItsConnectionJoins_leavesNoMemberBehind() {
        State.User me = TestSupport.savedLogin();
        State.Room room = demoRoom();
        HomeActivity home = openHome();
        PullStreamActivity pull = enter(home, room.roomid);
        await("entered", () -> pull.enterRoomInfo != null);
        pull.onBackKeyDown(false);
        home.smallWindow.findViewById(R.id.iv_small_view_close).performClick();
        // The deadline is on the looper clock that await advances, so any delayed connect or join
        // posted by the app has run before the membership check.
        long until = android.os.SystemClock.uptimeMillis() + 3000;
        await("well past the connect delay", () -> android.os.SystemClock.uptimeMillis() > until);
        assertFalse(room.members.contains(me.uid));
    }

    @Test
    public void enterRefusals_unknownRoomAndOwnerBlockToastAndOpenNothing() {
        State.User me = TestSupport.savedLogin();
        HomeActivity home = openHome();
        // A room id the backend is expected not to hold; the only result should be a toast.
        EnterRoomUtils.toPullStreamActivity(home, 999999);
        await("unknown room told", () -> "房间不存在".equals(ShadowToast.getTextOfLatestToast()));

        State.Room room = demoRoom();
        // The owner's block list is changed in shared State, so the finally block restores it even
        // if the wait fails.
        State.get().user(room.ownerUid).blocks.add(me.uid);
        try {
            EnterRoomUtils.toPullStreamActivity(home, room.roomid);
            await("block told", () -> "你已被房主拉黑，无法进入房间".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            State.get().user(room.ownerUid).blocks.remove(me.uid);
        }
        // nextStarted drains every started intent after a short pause; neither refusal may have
        // opened a room screen.
        assertNull(nextStarted(PullStreamActivity.class));
        assertFalse(room.members.contains(me.uid));
    }

    @Test
    public void pkStateFromTheSeatList_noPkShowsCommonSeats_runningPkShowsPkSeats() {
        TestSupport.savedLogin();
        State.Room room = demoRoom();
        HomeActivity home = openHome();
        PullStreamActivity pull = enterJoined(home, room);
        // The seat list is complete once it holds State.SEAT_COUNT entries; only then is the PK
        // flag meaningful.
        await("seat list", () -> pull.pullStreamFragment.mMicroManager.beanList.size() == State.SEAT_COUNT);
        assertFalse(pull.pullStreamFragment.mMicroManager.audioRoomPking);
        pull.finish();

        // A freshly logged-in user comes with a room of their own; that room is set live with a PK
        // running that ends 600000 ms (ten minutes) from now.
        State.Room pkRoom = State.get().room(State.get().login("mb:" + PHONES.incrementAndGet(), 0, null).roomId);
        pkRoom.liveStatus = State.LIVE_ON;
        pkRoom.pkStatus = 1;
        pkRoom.pkEndAt = System.currentTimeMillis() + 600000;
        PullStreamActivity pk = enterJoined(home, pkRoom);
        // The manager is created afresh for the new room, so it is null-checked before its PK flag
        // is read.
        await("pk seats", () -> pk.pullStreamFragment.mMicroManager != null && pk.pullStreamFragment.mMicroManager.audioRoomPking);
    }

    // ---------- room chat ----------

    @Test
    public void chatLineWithEmojiGoesOutAsIq107AndLinesOfOthersShowInTheTalkListThroughTheTemplates() {
        TestSupport.savedLogin();
        State.Room room = demoRoom();
        HomeActivity home = openHome();
        // The first emoji panel has no codes yet: it stays empty while they are fetched (EmojiUtil.getEmoji).
        PullStreamActivity first = enterJoined(home, room);
        first.pullStreamFragment.iv_room_chat.performClick();
        first.mInputFragment.iv_chat_switch.performClick();
        await("emoji codes fetched", () -> SharePrenceUtil.getEmojiData() != null);
        // The panel built before the codes arrived has no cells.
        assertEquals(0, ((android.view.ViewGroup) first.mInputFragment.rv_emoji.findViewById(R.id.chat_viewGroup)).getChildCount());
        first.onBackKeyDown(false);
        await("minimised", () -> home.smallWindow != null && home.smallWindow.getVisibility() == View.VISIBLE);
        tap(home.rlDragView);
        // The reopened screen is a new activity; it is launched from the intent that the
        // small-window touch started.
        PullStreamActivity pull = launch(awaitStarted(PullStreamActivity.class));
        await("back in the room", () -> pull.enterRoomInfo != null);
        pull.pullStreamFragment.iv_room_chat.performClick();
        InputFragment input = pull.mInputFragment;
        assertEquals(View.VISIBLE, input.rl_input.getVisibility());
        input.et_chat_context.setText("大家好");
        // Without this pause the switch tap would fall inside the app's minimum click interval and
        // be dropped.
        userPause();
        input.iv_chat_switch.performClick();
        await("emoji panel", () -> input.isShowFace() && input.rv_emoji != null);
        android.support.v4.view.ViewPager pager = input.rv_emoji.findViewById(R.id.chat_viewPager);
        // instantiateItem builds the pager's pages directly, so page 0 and the last page (index 2)
        // can be checked without swiping.
        android.widget.GridView grid = (android.widget.GridView) pager.getAdapter().instantiateItem(pager, 0);
        android.widget.GridView last = (android.widget.GridView) pager.getAdapter().instantiateItem(pager, 2);
        // Worked count: the first two pages take 28 codes each (56), so the third page holds the
        // remaining 80 − 56 = 24.
        assertEquals(80 - 2 * 28, last.getAdapter().getCount()); // the backend's 80 codes on 3 pages, the last code too
        // Clicking cell 0 appends its emoji after the text typed so far; the expected line below
        // is that text plus code point 0x1f600.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        String line = "大家好" + new String(Character.toChars(0x1f600));
        assertEquals(line, input.et_chat_context.getText().toString());
        input.iv_chat_send.performClick();
        // The field is cleared as soon as the line is sent, before any echo comes back.
        assertEquals("", input.et_chat_context.getText().toString());
        await("own line in the talk list", () -> talk(pull).contains(line));
        // "]]>" is the sequence that closes an XML CDATA section; this line checks it still
        // reaches the talk list intact.
        input.et_chat_context.setText("a]]>b");
        input.iv_chat_send.performClick();
        await("a line with ]]> in the talk list", () -> talk(pull).contains("a]]>b"));

        State.User other = State.get().login("mb:" + PHONES.incrementAndGet(), 0, null);
        // The second user joins over a real Connector, so their line travels through the server
        // like any other member's.
        Connector phone = otherPhone(other, room);
        try {
            // A raw IQ of type 107, subtype 1, carrying the room id and the text, as another phone
            // would send it.
            phone.sendIQ(new IQCallback("{\"type\":107,\"subtype\":1,\"roomid\":" + room.roomid + ",\"text\":\"晚上好\"}"));
            // The talk list must show both the text and the sender's nickname.
            await("their line in the talk list", () -> talk(pull).contains("晚上好") && talk(pull).contains(other.nickname));
        } finally {
            // The extra connection is closed in finally, so a failed wait does not leave it open
            // for later tests.
            phone.closeConnect();
            phone.cleanup();
        }
    }

    @Test
    public void chatRefusals_blankAndTooLongLinesAreNotSent() {
        TestSupport.savedLogin();
        PullStreamActivity pull = enterJoined(openHome(), demoRoom());
        pull.pullStreamFragment.iv_room_chat.performClick();
        InputFragment input = pull.mInputFragment;
        // A line of only spaces counts as empty: a toast is shown and the field is cleared.
        input.et_chat_context.setText("   ");
        input.iv_chat_send.performClick();
        assertEquals(application().getString(R.string.toast_text_please_input_sth), ShadowToast.getTextOfLatestToast());
        assertEquals("", input.et_chat_context.getText().toString());
        StringBuilder tooLong = new StringBuilder();
        // i runs from 0 to 100 inclusive, so the line has 101 characters.
        for (int i = 0; i <= 100; i++) {
            tooLong.append('字');
        }
        input.et_chat_context.setText(tooLong);
        input.iv_chat_send.performClick();
        assertEquals(application().getString(R.string.tolong_alertmessage), ShadowToast.getTextOfLatestToast());
        // The over-long line stays in the field, so the user can shorten it.
        assertEquals(tooLong.toString(), input.et_chat_context.getText().toString());
        // A second on the clock leaves time for any send; the talk list must still show none of
        // the refused characters.
        long until = System.currentTimeMillis() + 1000;
        await("a second", () -> System.currentTimeMillis() > until);
        assertFalse(talk(pull).contains("字字字"));
    }

    // ---------- gifts ----------

    @Test
    public void giftPanelSendsCountsFromBalanceAndBagShowsTheBalance_tooLittleBalanceLeadsToRecharge() {
        State.User me = TestSupport.savedLogin();
        // The cheapest gift, so ten of it can be afforded with the starting balance.
        int rose = Resources.cheapestGiftId();
        int price = Resources.price(Resources.gift(rose));
        State.Room room = demoRoom();
        State.User anchor = State.get().user(room.ownerUid);
        // The anchor's diamonds before the gift; the send should raise them by exactly what the
        // sender spends.
        long before = anchor.diamond;
        PullStreamActivity pull = enterJoined(openHome(), room);
        GiftManager gifts = pull.pullStreamFragment.mGiftManager;

        // pickGift returns the id of the first gift whose price matches, which must be the
        // cheapest gift itself.
        assertEquals(rose, pickGift(pull, gifts, false, p -> p == price));
        gifts.mDialog.mDialog.findViewById(R.id.rl_gift_count).performClick();
        ListView counts = gifts.popupWindow.getContentView().findViewById(R.id.lv_show);
        userPause();
        // Row 1 of the count popup sets the count to 10.
        counts.getAdapter().getView(1, null, counts).performClick();
        assertEquals("10", gifts.tv_show_gift_count.getText().toString());
        userPause();
        // Selecting every receiver on the mic is required; without it the send is refused (see the
        // refusal test).
        gifts.tv_select_all_user.performClick();
        gifts.mDialog.mDialog.findViewById(R.id.bt_show_send_bt).performClick();
        // Worked example: with a price of 2, ten gifts cost 20, so the balance drops by 20 and the
        // anchor's diamonds rise by 20.
        int left = State.START_MONEY - 10 * price;
        await("balance after the gift", () -> String.valueOf(left).equals(gifts.tv_show_gift_money.getText().toString()));
        assertEquals(left, me.money);
        assertEquals(before + 10 * price, anchor.diamond);
        // A send paid from the balance leaves the bag untouched.
        assertEquals(State.START_BAG_COUNT, (int) me.bag.get(rose));

        gifts.mDialog.dismiss();
        pickGift(pull, gifts, true, p -> p == price);
        userPause();
        gifts.tv_select_all_user.performClick();
        // The current panel is kept, so the wait below can tell it apart from the reopened one.
        com.evvario.widget.MyDialog bagPanel = gifts.mDialog;
        gifts.mDialog.mDialog.findViewById(R.id.bt_show_send_bt).performClick();
        await("bag gift spent", () -> me.bag.get(rose) == State.START_BAG_COUNT - 1);
        // A bag send reopens the panel with the refreshed bag (GiftManager.sendGift): wait for it before closing.
        await("panel reopened", () -> gifts.mDialog != bagPanel && gifts.mDialog.isShowing());
        // A gift from the bag costs nothing from the balance.
        assertEquals(left, me.money);

        gifts.mDialog.dismiss();
        // A gift dearer than the current balance; the send must end in the recharge prompt and
        // leave the money unchanged.
        pickGift(pull, gifts, false, p -> p > me.money);
        userPause();
        gifts.tv_select_all_user.performClick();
        gifts.mDialog.mDialog.findViewById(R.id.bt_show_send_bt).performClick();
        await("recharge prompt", () -> ShadowDialog.getLatestDialog() != null && hasText(ShadowDialog.getLatestDialog(), "获取糖果"));
        assertEquals(left, me.money);
    }

    @Test
    public void giftRowWithNumbersAsTextStillConverts() {
        // The giftid is given as the text "12" and the price as a number; the parser must turn
        // both into the entity's numeric fields.
        Map<String, Object> row = new HashMap<>();
        row.put("giftid", "12");
        row.put("price", 5);
        ResourceGiftInfo gift = MessageDataParse.of(row, ResourceGiftInfo.class);
        assertEquals(12, gift.giftid);
        assertEquals(Integer.valueOf(5), gift.price);
    }

    @Test
    public void giftRefusals_noGiftChosenAndNoReceiverChosenSendNothing() {
        State.User me = TestSupport.savedLogin();
        // The bag is emptied before the panel opens, so it holds no gifts in this test.
        me.bag.clear();
        State.Room room = demoRoom();
        PullStreamActivity pull = enterJoined(openHome(), room);
        GiftManager gifts = pull.pullStreamFragment.mGiftManager;
        userPause();
        pull.pullStreamFragment.iv_room_send_gift.performClick();
        await("gift panel", () -> gifts.mDialog != null && gifts.mDialog.isShowing()
                && gifts.vp_show_gift_scroll.getAdapter() instanceof MyShowGiftAdapter);
        // Send is tapped with no gift selected.
        gifts.mDialog.mDialog.findViewById(R.id.bt_show_send_bt).performClick();
        assertEquals("请选择礼物！", ShadowToast.getTextOfLatestToast());
        gifts.mDialog.dismiss();

        // This time a gift the balance can pay for is chosen, but no receiver is selected, so the
        // send is refused and the money stays at its start value.
        pickGift(pull, gifts, false, p -> p > 0 && p <= State.START_MONEY);
        gifts.mDialog.mDialog.findViewById(R.id.bt_show_send_bt).performClick();
        assertEquals(application().getString(R.string.dont_select_any_avatar), ShadowToast.getTextOfLatestToast());
        assertEquals(State.START_MONEY, me.money);
    }

    // ---------- mic seats ----------

    @Test
    public void listenerAppliesForASeatIsSeatedPublishesMutesUnmutesAndLeavesTheSeat() {
        State.User me = TestSupport.savedLogin();
        State.Room room = demoRoom();
        PullStreamActivity pull = enterJoined(openHome(), room);
        MicroUserManager seats = pull.pullStreamFragment.mMicroManager;
        await("seat list", () -> seats.beanList.size() == State.SEAT_COUNT);

        // Tapping an empty seat as a listener files an application with the backend.
        seats.onItemChildClick(0);
        await("applied", () -> room.applies.containsKey(me.uid));
        userPause();
        seats.onItemChildClick(0); // again while waiting: its place and row, not "nobody applies"
        MicroApplyListManager applies = seats.mMicroApplyListManager;
        await("apply dialog", () -> applies.isShowing() && applies.audioChatBeanList.size() == 1);
        assertTrue(hasText(applies.applylistDialog.mDialog, "你当前排在第1"));
        assertFalse(hasText(applies.applylistDialog.mDialog, application().getString(R.string.tex_lianmai_nobody)));
        applies.dismissDialog();
        anchorAcceptsApply(room, me.uid);
        // A seated user's stream id is "<roomid>_<uid>", with an underscore, unlike the anchor's
        // id in publishing.
        String stream = room.roomid + "_" + me.uid;
        // The list index 0 is the same place the backend calls seat 1 (room.seat(1) below).
        await("seated and publishing", () -> seats.beanList.get(0).getMemberUid() == me.uid
                && ZegoLiveRoom.publishedSoundLevels().containsKey(stream));
        assertEquals(View.VISIBLE, pull.pullStreamFragment.iv_micro_state.getVisibility());

        userPause();
        // The mic toggle flips the backend seat's voiceOpen flag and drops the published sound
        // level to 0; the second tap restores both.
        pull.pullStreamFragment.iv_micro_state.performClick();
        await("muted", () -> !room.seat(1).voiceOpen && ZegoLiveRoom.publishedSoundLevels().get(stream) == 0f);
        userPause();
        pull.pullStreamFragment.iv_micro_state.performClick();
        await("unmuted", () -> room.seat(1).voiceOpen && ZegoLiveRoom.publishedSoundLevels().get(stream) > 0f);

        userPause();
        // Tapping your own seat opens the drop dialog, and its confirm step frees the seat.
        seats.onItemChildClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_drop_micro).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_drop_micro_correct).performClick();
        // The backend seat ends in status 3, the list slot has no member and the stream is no
        // longer published.
        await("left the seat", () -> room.seat(1).seatStatus == 3 && seats.beanList.get(0).getMemberUid() == 0
                && !ZegoLiveRoom.publishedSoundLevels().containsKey(stream));
    }

    @Test
    public void seatApplyWithoutBoundPhoneIsRefusedAndAsksToBindOne() {
        State.User me = TestSupport.savedLogin();
        // With no phone bound, the seat tap must show the bind prompt and file no application.
        me.phone = null;
        State.Room room = demoRoom();
        PullStreamActivity pull = enterJoined(openHome(), room);
        MicroUserManager seats = pull.pullStreamFragment.mMicroManager;
        await("seat list", () -> seats.beanList.size() == State.SEAT_COUNT);
        seats.onItemChildClick(0);
        await("bind phone prompt", () -> seats.bindDialog != null && seats.bindDialog.isShowing());
        assertFalse(room.applies.containsKey(me.uid));
    }

    // ---------- host a room ----------

    @Test
    public void hostOpensOwnRoomPublishesGoesLiveEditsNoticePicksBackgroundAndStops() {
        State.User me = TestSupport.savedLogin();
        State.Room room = State.get().room(me.roomId);
        // A copy-on-write list, because the connector's listener adds messages on its own thread
        // while the test thread reads them.
        List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        // A listener joins before the host goes live, so it hears the live-status broadcast.
        Connector listener = otherPhone(State.get().login("mb:" + PHONES.incrementAndGet(), 0, null), room, heard);
        PushStreamActivity push = hostOwnRoom(me);
        assertTrue(room.members.contains(me.uid));
        // Message type 221 carrying liveStatus 1 is the broadcast checked for.
        await("the room hears the live status", () -> heard.toString().contains("\"type\":221") && heard.toString().contains("\"liveStatus\":1"));

        PushStreamFragment host = push.pushStreamFragment;
        await("own anchor seat", () -> me.nickname.equals(host.chatRoomManager.tv_room_audio_anchor_nickname.getText().toString()));
        host.chatRoomManager.tv_room_notice.performClick();
        await("notice dialog", () -> host.chatRoomManager.noticeDialog != null && host.chatRoomManager.noticeDialog.isShowing());
        host.chatRoomManager.noticeDialog.mDialog.findViewById(R.id.iv_edit_notice).performClick();
        RoomNoticeActivity notice = launch(awaitStarted(RoomNoticeActivity.class));
        notice.etRoomNotice.setText("今晚八点唱歌");
        // The nav bar's right button saves the notice to the backend.
        notice.findViewById(R.id.tv_nav_right).performClick();
        await("notice stored", () -> "今晚八点唱歌".equals(room.notice));

        userPause();
        host.iv_room_more_function.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_set_room_bg).performClick();
        Intent pick = awaitStarted(RoomBgListActivity.class);
        RoomBgListActivity bgs = launch(pick);
        assertFalse(bgs.list.isEmpty());
        // Choose a background that is not already selected: index 1 if the first one is selected,
        // otherwise index 0.
        int pos = bgs.list.get(0).isSelected() ? 1 : 0;
        int bgId = bgs.list.get(pos).getId();
        // A RecyclerView creates view holders only during layout, so it is measured and laid out
        // at a fixed size before any row is looked up.
        bgs.rv_room_bg.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        bgs.rv_room_bg.layout(0, 0, 1080, 400);
        bgs.rv_room_bg.findViewHolderForAdapterPosition(pos).itemView.performClick();
        bgs.finish();
        // Activities built separately do not pass results to each other, so the picker's result
        // intent is handed to the push screen by hand.
        shadowOf(push).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(bgs).getResultIntent());
        await("background stored", () -> room.backgroundId == bgId);

        // Passing true here makes the back key ask for confirmation; confirming stops the live.
        push.onBackKeyDown(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        await("live stopped", () -> room.liveStatus == State.LIVE_OFF);
        assertTrue(push.isFinishing());
        // The push screen is destroyed now, not in tearDown, because stopping the stream happens
        // on destroy; tearDown later ignores the error from destroying it again.
        for (ActivityController<?> c : controllers) {
            if (c.get() == push) {
                c.pause().stop().destroy();
            }
        }
        await("stream stopped", () -> !publishing(me));
        // liveStatus 3 in a broadcast is the live end the listener must hear.
        await("the room hears the live end", () -> heard.toString().contains("\"liveStatus\":3"));
        listener.closeConnect();
        listener.cleanup();
    }

    @Test
    public void anchorRunsAPk_theBarShowsInTheSeatBoxAGiftMovesTheScoreAndTheEndShowsTheResult() {
        State.User me = TestSupport.savedLogin();
        State.Room room = State.get().room(me.roomId);
        PushStreamActivity push = hostOwnRoom(me);
        MicroAnchorManager seats = push.pushStreamFragment.chatRoomManager;
        await("seat list", () -> seats.beanList.size() == State.SEAT_COUNT);
        State.User other = State.get().login("mb:" + PHONES.incrementAndGet(), 0, null);
        // firstFree gives seat 1 here, which is the left side of the PK bar.
        anchorAcceptsApply(room, other.uid); // seat 1, the left side
        userPause();
        push.pushStreamFragment.iv_room_more_function.performClick();
        userPause();
        seats.myMenuDialog.mDialog.findViewById(R.id.rl_start_pk).performClick();
        userPause();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_chat_start_pk).performClick();
        // The countdown text must read mm:ss with 04 or 05 minutes.
        await("counting down", () -> room.pkStatus == 1 && seats.tv_pk_state.getText().toString().matches("0[45]:\\d\\d"));
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(seats.rl_pk_progress.getGlobalVisibleRect(shown));
        // The visible rectangle matches the bar's full height, so the bar is not cut off by the
        // seat box.
        assertEquals(seats.rl_pk_progress.getHeight(), shown.height()); // whole, inside the seat box

        // The same change the gift route makes, done under the State lock: 10 coins added to the
        // seat and a gift event sent to the room.
        synchronized (State.get()) { // another phone's gift to the seat, as the gift route does
            room.seatOf(other.uid).giftCoinAmount += 10;
            java.util.Map<String, Object> gift = new java.util.HashMap<>();
            gift.put("uid", me.uid);
            gift.put("giftId", 0);
            gift.put("giftNum", 1);
            gift.put("receivers", java.util.Collections.singletonList(other.uid));
            State.get().changed(room, "gift", gift);
        }
        // Those 10 coins belong to the left seat, so the left score shows 10.
        await("score", () -> "10".equals(seats.tv_left_pk_value.getText().toString()));

        userPause();
        push.pushStreamFragment.iv_room_more_function.performClick();
        userPause();
        // With a PK running, the same menu item opens the close-PK dialog instead of the start
        // dialog.
        seats.myMenuDialog.mDialog.findViewById(R.id.rl_start_pk).performClick();
        userPause();
        seats.closePkDialog.mDialog.findViewById(R.id.tv_close_pk_correct).performClick();
        // After the close, the state reads as ended, the large result view shows, and the progress
        // bar stays visible.
        await("result", () -> "已结束".equals(seats.tv_pk_state.getText().toString())
                && seats.ll_pk_result_big.getVisibility() == View.VISIBLE && seats.rl_pk_progress.getVisibility() == View.VISIBLE);
    }

    // ---------- room lists and the user card ----------

    @Test
    public void audienceListOpensTheUserCardWhereTheListenerFollowsThem() {
        State.User me = TestSupport.savedLogin();
        // The room belongs to a new user and is set live; the listener and one more user are its
        // members.
        State.Room room = State.get().room(State.get().login("mb:" + PHONES.incrementAndGet(), 0, null).roomId);
        room.liveStatus = State.LIVE_ON;
        State.User other = State.get().login("mb:" + PHONES.incrementAndGet(), 0, null);
        synchronized (State.get()) {
            room.members.add(other.uid);
        }
        PullStreamActivity pull = enterJoined(openHome(), room);
        userPause();
        pull.pullStreamFragment.tv_room_num.performClick();
        android.app.Dialog list = pull.pullStreamFragment.audienceListViewDialog.mDialog;
        android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.rv_user_list);
        // Three rows are expected here; the next test, which does not set the room live, expects
        // two.
        await("audience rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1200);
        // The row order is not fixed, so each of the three rows is searched for the other user's
        // nickname.
        int index = -1;
        for (int i = 0; i < 3; i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (((android.widget.TextView) row.findViewById(R.id.tv_audience_nickname)).getText().toString().equals(other.nickname)) {
                index = i;
            }
        }
        rows.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.rl_audience_content).performClick();
        UserProfileManager cards = pull.pullStreamFragment.mUserProfileManager;
        await("user card", () -> cards.tv_card_nickname != null && other.nickname.equals(cards.tv_card_nickname.getText().toString()));
        userPause();
        // The follow icon is hit with a real touch at its centre rather than performClick.
        tap(cards.iv_card_follow);
        await("followed", () -> me.followings.contains(other.uid));
        cards.iv_card_private_chat.performClick();
        // Private chat opens the chat screen with the other user's uid as fuid.
        assertEquals(other.uid, awaitStarted(com.evvario.ui.activity.ChatActivity.class).getIntExtra("fuid", 0));
    }

    @Test
    public void audienceListWithoutTheOwnerListsTheListeners() {
        TestSupport.savedLogin();
        State.Room room = State.get().room(State.get().login("mb:" + PHONES.incrementAndGet(), 0, null).roomId);
        State.User other = State.get().login("mb:" + PHONES.incrementAndGet(), 0, null);
        synchronized (State.get()) {
            room.members.add(other.uid);
        }
        PullStreamActivity pull = enterJoined(openHome(), room);
        userPause();
        pull.pullStreamFragment.tv_room_num.performClick();
        android.support.v7.widget.RecyclerView rows = pull.pullStreamFragment.audienceListViewDialog.mDialog.findViewById(R.id.rv_user_list);
        await("me and the other listener", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
    }

    @Test
    public void anchorSeesTheContributionRankingSetsAManagerFromTheUserCardAndListsManagers() {
        State.User me = TestSupport.savedLogin();
        State.Room room = State.get().room(me.roomId);
        PushStreamActivity push = hostOwnRoom(me);
        PushStreamFragment host = push.pushStreamFragment;
        State.User other = State.get().login("mb:" + PHONES.incrementAndGet(), 0, null);
        synchronized (State.get()) {
            room.members.add(other.uid);
            // A contribution of 520 for the other user, which the ranking dialog must show next to
            // their nickname.
            room.contribute.put(other.uid, 520L);
        }

        host.giftListManager.rl_room_gift_list.performClick();
        await("contribution ranking", () -> host.giftListManager.giftListDialog != null
                && hasText(host.giftListManager.giftListDialog.mDialog, other.nickname)
                && hasText(host.giftListManager.giftListDialog.mDialog, "520"));
        host.giftListManager.dismissDialog();

        // An event on the default bus opens the user card directly, without going through a list.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.evvario.event.UserProfileEvent(
                com.evvario.event.UserProfileEvent.Type.SHOW_PROFILE_DIALOG, new com.evvario.event.UserProfileEvent.Data(other.uid)));
        UserProfileManager cards = host.mUserProfileManager;
        await("user card", () -> cards.tv_card_nickname != null && other.nickname.equals(cards.tv_card_nickname.getText().toString()));
        cards.iv_card_more.performClick();
        // The change-manager entry must be present and visible, which the await checks before it
        // is tapped.
        await("more menu", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_change_manager) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_change_manager).getVisibility() == View.VISIBLE);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_change_manager).performClick();
        await("made manager", () -> room.managers.contains(other.uid));

        userPause();
        host.iv_room_more_function.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_set_manager).performClick();
        // The manager list is read from the dialog opened from the owner's menu.
        await("manager list", () -> hasText(ShadowDialog.getLatestDialog(), other.nickname));
    }

    @Test
    public void anchorTakesAnApplicationFromTheListThenMutesDropsAndInvitesTheUser() {
        State.User me = TestSupport.savedLogin();
        State.Room room = State.get().room(me.roomId);
        PushStreamActivity push = hostOwnRoom(me);
        PushStreamFragment host = push.pushStreamFragment;
        MicroAnchorManager seats = host.chatRoomManager;
        await("seat list", () -> seats.beanList.size() == State.SEAT_COUNT);
        // The arguments are evaluated left to right, so PHONES.get() returns the number just used
        // for the login key and the user is created with that phone.
        State.User other = State.get().login("mb:" + PHONES.incrementAndGet(), 0, String.valueOf(PHONES.get()));
        userApplies(room, other.uid);
        // The apply badge counts pending applications.
        await("apply badge", () -> "1".equals(host.dot_room_lianmai.getText().toString()));
        userPause();
        tap(host.iv_room_more_function); // still on screen beside the apply badge
        await("owner's menu", () -> ShadowDialog.getLatestDialog().findViewById(R.id.rl_set_room_bg) != null);
        ShadowDialog.getLatestDialog().dismiss();

        host.iv_room_micro_apply.performClick();
        await("apply list", () -> seats.mMicroApplyListManager.audioChatBeanList.size() == 1);
        assertEquals(other.uid, seats.mMicroApplyListManager.audioChatBeanList.get(0).getUid());
        android.widget.ListView applies = seats.mMicroApplyListManager.lv_audiochat_list;
        // The row view comes straight from the adapter, and its accept button is clicked.
        applies.getAdapter().getView(0, null, applies).findViewById(R.id.iv_voice_accept).performClick();
        await("seated in the seat views", () -> room.seatOf(other.uid) != null && seats.beanList.get(0).getMemberUid() == other.uid);

        userPause();
        // As anchor, tapping an occupied seat opens the gift panel with that seat's user in its
        // grid, holding the mute and drop controls.
        seats.onItemChildClick(0);
        GiftManager card = host.mGiftManager;
        await("seat panel", () -> card.mDialog != null && card.mDialog.isShowing() && card.mGiftMicroGridAdapter != null
                && card.mGiftMicroGridAdapter.uidList.contains(String.valueOf(other.uid)));
        userPause();
        card.v_user_micro_state.performClick();
        await("muted", () -> !room.seat(1).voiceOpen);
        userPause();
        card.v_user_drop_micro.performClick();
        await("dropped", () -> room.seatOf(other.uid) == null && seats.beanList.get(0).getMemberUid() == 0);

        org.greenrobot.eventbus.EventBus.getDefault().post(new com.evvario.event.UserProfileEvent(
                com.evvario.event.UserProfileEvent.Type.SHOW_PROFILE_DIALOG, new com.evvario.event.UserProfileEvent.Data(other.uid)));
        UserProfileManager profile = host.mUserProfileManager;
        await("user card", () -> profile.tv_card_invite != null && other.nickname.equals(profile.tv_card_nickname.getText().toString()));
        profile.tv_card_invite.performClick();
        // Inviting from the user card records an invite in the backend.
        await("invited", () -> room.invites.containsKey(other.uid));
    }

    // ---------- helpers ----------

    /** The user (on another phone) applies for a seat, as seat/action 10 does. */
    private static void userApplies(State.Room room, int uid) {
        // Holds the State lock, so the member, the application and the announcement are made in
        // one step with respect to the backend's own threads.
        synchronized (State.get()) {
            room.members.add(uid);
            // The application is stored with value 0.
            room.applies.put(uid, 0);
            java.util.Map<String, Object> change = new java.util.HashMap<>();
            change.put("actionType", 10);
            change.put("uid", uid);
            change.put("seatNumber", 0);
            change.put("operator", uid);
            State.get().changed(room, "seat", change);
        }
    }

    /** From the launcher to the my page, "my room", up to the room on air and publishing. */
    private PushStreamActivity hostOwnRoom(State.User me) {
        // The same room object the caller holds, so its liveStatus can be waited on.
        State.Room room = State.get().room(me.roomId);
        // Hosting also needs the camera and storage permissions, on top of those granted in setUp.
        shadowOf(application()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = openHome();
        home.rg_home_tab.check(R.id.rb_home_my);
        // The "my room" entry can only be tapped once the my fragment exists and the user info has
        // loaded.
        await("my page", () -> home.myFragment != null && home.myFragment.rl_my_room != null
                && com.evvario.utils.CommonData.newInstance().getUserInfo() != null);
        home.myFragment.rl_my_room.performClick();
        PushStreamActivity push = launch(awaitStarted(PushStreamActivity.class));
        // The room is first on air in the backend; publishing is checked separately.
        await("live", () -> room.liveStatus == State.LIVE_ON);
        await("publishing", () -> publishing(me));
        return push;
    }

    /** The anchor's stream id: room id and uid run together (ZegoAudioAnchorManager.startRTC). */
    private static boolean publishing(State.User anchor) {
        // The "" makes this string concatenation, not integer addition: room 10 and uid 25 give
        // "1025", not "35".
        return ZegoLiveRoom.publishedSoundLevels().containsKey(anchor.roomId + "" + anchor.uid);
    }

    /** The anchor's phone takes the application: the user is seated, the room is told (as seat/action 2 does). */
    private static void anchorAcceptsApply(State.Room room, int uid) {
        synchronized (State.get()) {
            // Takes the room's first free seat, marks it status 1 with the user, and removes their
            // application.
            State.Seat seat = room.firstFree();
            seat.seatStatus = 1;
            seat.memberUid = uid;
            room.applies.remove(uid);
            java.util.Map<String, Object> change = new java.util.HashMap<>();
            change.put("actionType", 2);
            change.put("uid", uid);
            change.put("seatNumber", seat.seatNumber);
            change.put("operator", room.ownerUid);
            State.get().changed(room, "seat", change);
        }
    }

    /** Opens the gift panel (on the bag tab if asked) and taps the first gift whose price passes; returns its id. */
    private int pickGift(PullStreamActivity pull, GiftManager gifts, boolean bag, java.util.function.IntPredicate price) {
        // The pause also keeps this tap clear of any tap made just before the call.
        userPause();
        pull.pullStreamFragment.iv_room_send_gift.performClick();
        await("gift panel", () -> gifts.mDialog != null && gifts.mDialog.isShowing()
                && gifts.vp_show_gift_scroll.getAdapter() instanceof MyShowGiftAdapter);
        if (bag) {
            userPause();
            gifts.bt_back_pack.performClick();
            // The adapter's gift_tag shows which tab is loaded; a tab switch is finished once the
            // tag reads the bag tab's label.
            await("bag tab", () -> "背包".equals(((MyShowGiftAdapter) gifts.vp_show_gift_scroll.getAdapter()).gift_tag));
        }
        MyShowGiftAdapter pages = (MyShowGiftAdapter) gifts.vp_show_gift_scroll.getAdapter();
        for (int i = 0; i < pages.mGiftBean.size(); i++) {
            GiftBean g = pages.mGiftBean.get(i);
            // Prices come as text and are parsed before the test.
            if (price.test(Integer.parseInt(g.getPrice()))) {
                // current_gift_status is used as the number of gifts per page. Worked example:
                // with 8 per page, gift 11 is on page 1, cell 3.
                final int page = i / pages.current_gift_status;
                gifts.vp_show_gift_scroll.setCurrentItem(page);
                // The grid for a page exists only once the pager has moved to it, so the list of
                // grids is waited on.
                await("gift page", () -> pages.mGiftGridViewList.size() > page);
                android.widget.GridView grid = pages.mGiftGridViewList.get(page);
                View cell = grid.getAdapter().getView(i % pages.current_gift_status, null, grid);
                userPause();
                cell.performClick();
                int id = Integer.parseInt(g.getGiftid());
                // The click only counts once the manager has recorded this gift as chosen.
                await("gift chosen", () -> gifts.currentGiftid == id);
                return id;
            }
        }
        // No gift on the current tab passed the price test.
        throw new AssertionError("no such gift");
    }

    /** A finger down and up at the view's centre, sent through its window: whatever is there answers. */
    private static void tap(View v) {
        // The position is in window coordinates, to match a touch sent to the root view.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // Sent to the root view, the touch reaches whatever view is on top at that point, even an
        // overlay covering v. The up event follows 50 ms after the down.
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A person's pause between two taps (the app drops taps closer than Utils.MIN_CLICK_DELAY_TIME). */
    private static void userPause() {
        // 50 ms past the app's minimum interval, so the next tap is not dropped; await also runs
        // the looper meanwhile.
        long until = System.currentTimeMillis() + Utils.MIN_CLICK_DELAY_TIME + 50;
        await("a moment", () -> System.currentTimeMillis() > until);
    }

    private static boolean hasText(android.app.Dialog dialog, String text) {
        ArrayList<View> views = new ArrayList<>();
        // Collects every view under the dialog's decor whose text contains the given string,
        // ignoring case.
        dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }

    /** Another user's phone in the room: the app's room connector, signed in and joined (IQ 104). */
    private static Connector otherPhone(State.User u, State.Room room) {
        return otherPhone(u, room, new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** As above; the room messages the phone gets are kept in heard. */
    private static Connector otherPhone(State.User u, State.Room room, List<String> heard) {
        Connector c = new Connector();
        c.setIp("127.0.0.1");
        // The port comes from the system property evvario.xmpp.port.
        c.setPort(Integer.getInteger("evvario.xmpp.port"));
        c.setResource("other");
        android.os.Bundle login = new android.os.Bundle();
        login.putInt("uid", u.uid);
        // Signs in with the backend's XMPP password for that user.
        login.putString("xmppPwd", State.get().xmppPassword(u));
        c.connect(login, 0);
        await("other phone signed in", () -> c.isConnectAndAuthor());
        // Every packet is treated as a Message, and its body is kept.
        c.addListener(packet -> heard.add(((org.jivesoftware.smack.packet.Message) packet).getBody()));
        // A one-element array, so the callback can set the flag from inside the anonymous class.
        boolean[] joined = new boolean[1];
        // IQ type 104 joins the room.
        c.sendIQ(new IQCallback("{\"type\":104,\"roomid\":" + room.roomid + "}") {
            @Override
            public void sendResult(org.json.JSONObject result) {
                joined[0] = result != null;
            }
        });
        // Waits for both the join reply and the backend's membership record.
        await("other phone joined", () -> joined[0] && room.members.contains(u.uid));
        return c;
    }

    /** The lines shown in the room's talk list. */
    private static String talk(PullStreamActivity pull) {
        StringBuilder b = new StringBuilder();
        // Reads from the singleton room manager's talk adapter, not through the given activity;
        // each line ends in a newline, and callers match with contains.
        for (PublicMsgInfo m : PullStreamRoomManager.getInstance().publicMsgManager.mPublicTalkManager.mAdapter.getDataList()) {
            b.append(m.getContent()).append('\n');
        }
        return b.toString();
    }

    /** Enters and waits until the room's XMPP connection has joined. */
    private PullStreamActivity enterJoined(BaseActivity from, State.Room room) {
        PullStreamActivity pull = enter(from, room.roomid);
        // A running heartbeat timer on the room's openfire manager marks the XMPP join as done.
        await("entered and joined", () -> pull.enterRoomInfo != null
                && PullStreamRoomManager.getInstance().openFireManager.heartbeatTimertast != null);
        return pull;
    }

    /** Like TestSupport.waitUntil, but the app's clock moves on with the wall clock (delayed posts run). */
    private static void await(String what, Callable<Boolean> condition) {
        // A 15-second wall-clock limit per wait.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                // Moves the main looper's clock 50 ms and runs whatever falls due, so delayed
                // posts and timers go off as they would on a device.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // Only an explicit true ends the wait; false or null keep polling.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                // The short real sleep gives background threads and the local server time to
                // answer.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception thrown by the condition fails the test at once, labelled with the
            // wait's name.
            throw new AssertionError(what, e);
        }
        throw new AssertionError("timed out waiting for: " + what);
    }

    /** Another phone in the room publishing its voice through the Zego stand-in. */
    private static ZegoLiveRoom publish(int roomId, String streamId) {
        ZegoLiveRoom device = new ZegoLiveRoom();
        device.initSDK(1, new byte[0], null);
        // Joins the room named "liveroom_<roomId>" and publishes under the given stream id.
        device.loginRoom("liveroom_" + roomId, "liveroom_" + roomId, 1, null);
        device.startPublishing(streamId, streamId, 0, "android");
        return device;
    }

    /** The launcher with a saved login, up to the home screen. */
    private HomeActivity openHome() {
        // The launcher screen moves on to home by itself because a login is saved.
        launch(LoadingActivity.class);
        return launch(awaitStarted(HomeActivity.class));
    }

    private PullStreamActivity enter(BaseActivity from, int roomId) {
        // The entry helper may refuse with a toast instead; then awaitStarted times out.
        EnterRoomUtils.toPullStreamActivity(from, roomId);
        return launch(awaitStarted(PullStreamActivity.class));
    }

    private static State.Room demoRoom() {
        // Returns the first live room found in the rooms map; it fails if none is live.
        for (State.Room r : State.get().rooms.values()) {
            if (r.liveStatus == State.LIVE_ON) {
                return r;
            }
        }
        throw new AssertionError("no live room");
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    private <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(application(), type));
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(type, intent);
            controllers.add(c);
            // setup() runs the activity through create, start and resume and makes it visible
            // before it is returned.
            return c.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next started screen of the type, or null (after the replies have come in). */
    private static Intent nextStarted(Class<? extends Activity> type) {
        // Half a second of app and wall clock first, so replies that could start a screen have
        // come in.
        long until = System.currentTimeMillis() + 500;
        await("replies", () -> System.currentTimeMillis() > until);
        Intent next;
        // Drains the started-activity queue; intents for other screens are consumed and dropped.
        while ((next = shadowOf(application()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private static Intent awaitStarted(Class<? extends Activity> type) {
        // A one-element array carries the match out of the lambda.
        Intent[] found = new Intent[1];
        await("opens " + type.getSimpleName(), () -> {
            Intent next;
            // Each poll drains the queue, so intents for other screens started earlier are lost to
            // later calls.
            while ((next = shadowOf(application()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
