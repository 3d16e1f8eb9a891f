/*
 * Robolectric tests that drive the app's real screens against the in-process backend: private chat
 * over XMPP, the my page, follow and fan lists, profile editing, the block list, and refusals and
 * timeouts. Each test logs in through TestSupport and arranges data directly in the backend's
 * State objects. It starts activities with start(), which records their controllers, then clicks
 * views and waits until State and the screen agree. Chat tests first call imSignedIn() to run the
 * service HomeActivity starts, and use imClient() for a second user on the XMPP server. tearDown
 * destroys the activities and clients and resets the chat and room singletons.
 */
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evvario.common.db.entity.CityInfo;
import com.evvario.common.db.entity.ProvinceInfo;
import com.evvario.common.db.entity.chat.MessageInfo;
import com.evvario.common.db.provider.ChatDao;
import com.evvario.common.manager.ResourceManager;
import com.evvario.entity.NotificationNumber;
import com.evvario.manager.room.PullStreamRoomManager;
import com.evvario.service.ShowselfService;
import com.evvario.ui.activity.BlockActivity;
import com.evvario.ui.activity.ChatActivity;
import com.evvario.ui.activity.HomeActivity;
import com.evvario.ui.activity.IntroActivity;
import com.evvario.ui.activity.OtherActivity;
import com.evvario.ui.activity.RelationActivity;
import com.evvario.ui.activity.SettingActivity;
import com.evvario.ui.activity.UserDetailActivity;
import com.evvario.ui.activity.room.PullStreamActivity;
import com.evvario.ui.fragment.MyFragment;
import com.evvario.ui.fragment.RelationFragment;
import com.evvario.utils.CommonData;
import com.evvario.utils.ConnectOfManager;
import com.evvario.utils.MessageSender;
import com.evvario.utils.Utils;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import backend.State;

/** Private chat, my page, relations, profile edits, block list. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    /**
     * Phone suffixes for the extra users made by user(). The counter keeps counting across all
     * tests in the process, so no two users share a login key.
     */
    private static final AtomicLong PHONES = new AtomicLong(13500000700L);
    /**
     * Every activity started through start(), in start order, so tearDown can destroy them.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Peer XMPP connections opened by imClient; each is disconnected in tearDown.
     */
    private final List<XMPPConnection> clients = new ArrayList<>();
    /**
     * Set only by imSignedIn; stays null in tests that never sign in to chat.
     */
    private ServiceController<ShowselfService> service;

    @Before
    public void setUp() {
        // Makes sure the backend is running and the app's URLs point at it before any screen is
        // built.
        TestSupport.backend();
    }

    @After
    public void tearDown() {
        // Walks newest to oldest, so activities opened on top are torn down before the ones
        // beneath them.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        for (XMPPConnection c : clients) {
            c.disconnect();
        }
        if (service != null) {
            service.destroy();
        }
        // 私聊连接与发送队列是进程内单例：下一个测试用自己的登录重新建立
        ConnectOfManager.getInstance().closeConnect();
        MessageSender.instance = null;
        PullStreamRoomManager.getInstance().exitRoom();   // 他人主页进房时建立的房间连接
    }

    // ---------- private chat ----------

    @Test
    public void chatSendsIsAckedReceivesShowsUnreadAndBlocks() throws Exception {
        State.User me = TestSupport.loggedIn();
        State.User other = user("小明");
        // The peer signs in first, and its collector catches every message the app sends to it
        // from here on, including read receipts.
        XMPPConnection peer = imClient(other);
        PacketCollector inbox = peer.createPacketCollector(new PacketTypeFilter(Message.class));

        HomeActivity home = start(HomeActivity.class, null);
        // Waits until ShowselfService has connected and authenticated to the IM server.
        imSignedIn();

        // 从对方主页进入私聊
        OtherActivity card = start(OtherActivity.class, new Intent(TestSupport.app(), OtherActivity.class).putExtra("uid", other.uid));
        TestSupport.waitUntil("card", () -> card.userInfoBean != null);
        card.iv_chat.performClick();
        // next(card) takes the intent the chat button fired; start() then builds that activity for
        // real.
        ChatActivity chat = start(ChatActivity.class, next(card));
        TestSupport.waitUntil("title", () -> "小明".contentEquals(chat.tv_chat_title.getText()));
        chat.et_chat_context.setText("你好");
        chat.btn_chat_send.performClick();
        // nextResult waits up to 10 seconds per message. A null ends the loop and then fails
        // assertNotNull.
        Message got = (Message) inbox.nextResult(10000);
        while (got != null && !new JSONObject(got.getBody()).has("message")) {
            got = (Message) inbox.nextResult(10000);   // 打开会话时发出的 type 4 已读回执
        }
        assertNotNull(got);
        JSONObject sent = new JSONObject(got.getBody());
        assertEquals("你好", sent.getString("message"));
        assertEquals(1, sent.getInt("type"));
        // _seq is the id the app also stores in ChatDao. State 2 is what it holds before any
        // acknowledgement; the ack below moves it to 3, and the timeout test shows 4 once no ack
        // arrives.
        String id = sent.getString("_seq");
        assertEquals(2, new ChatDao().getStateById(id));
        // 对方回执 {"_res":id}，服务器转为 {"type":0,"_seq":id}：消息标为已发送
        peer.getChatManager().createChat("im" + me.uid + "@127.0.0.1", null).sendMessage("{\"_res\":\"" + id + "\"}");
        TestSupport.waitUntil("marked sent", () -> new ChatDao().getStateById(id) == 3
                && chat.mChatMessageModel.getMessageInfos().get(0).getState() == 3);
        // getView builds the row straight from the adapter, so its views can be checked without
        // laying out the ListView.
        View row = chat.adapter.getView(0, null, chat.mListView);
        assertEquals("你好", ((TextView) row.findViewById(R.id.tv_chat_me_context)).getText().toString());
        // The sending indicator is hidden once the message reaches state 3.
        assertEquals(View.GONE, row.findViewById(R.id.btn_chat_state_tv_sending).getVisibility());

        // 对方发来的消息显示在会话中
        Chat back = peer.getChatManager().createChat("im" + me.uid + "@127.0.0.1", null);
        // The seq values 9001 to 9003 differ from one another, so none of these messages counts as
        // a repeat of another.
        back.sendMessage(peerMessage(other, "在吗", "9001"));
        TestSupport.waitUntil("reply shown", () -> chat.mChatMessageModel.getMessageInfos().size() == 2);
        View reply = chat.adapter.getView(1, null, chat.mListView);
        assertEquals("在吗", ((TextView) reply.findViewById(R.id.tv_chat_you_context)).getText().toString());

        // 再一轮：服务器给转发的消息盖上时间，会话（打开中与存下的）按发送的顺序
        chat.et_chat_context.setText("再说");
        chat.btn_chat_send.performClick();
        back.sendMessage(peerMessage(other, "好的", "9003"));
        // Four entries: two sent by the app and two from the peer.
        TestSupport.waitUntil("second round", () -> chat.mChatMessageModel.getMessageInfos().size() == 4);
        List<String> shown = new ArrayList<>();
        for (MessageInfo m : chat.mChatMessageModel.getMessageInfos()) {
            shown.add(m.getMessage());
        }
        assertEquals(java.util.Arrays.asList("你好", "在吗", "再说", "好的"), shown);
        List<String> stored = new ArrayList<>();
        for (MessageInfo m : new ChatDao().getChatlimitMessage(me.uid, other.uid, 0, 10)) {
            // Inserting at index 0 reverses the query result. The equality below therefore shows
            // the stored rows come back newest first and otherwise match the open conversation.
            stored.add(0, m.getMessage());
        }
        assertEquals(shown, stored);

        // 拉黑
        chat.iv_block_user.performClick();
        // Confirms the dialog that the block icon opened; the wait checks the block in the backend
        // State, not on screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_clean_gift_correct).performClick();
        TestSupport.waitUntil("blocked", () -> me.blocks.contains(other.uid));

        // 会话关闭后再来的消息：消息页列表与未读数
        controllers.remove(controllers.size() - 1).pause().stop().destroy();
        home.rg_home_tab.check(R.id.rb_home_msg);
        // The conversation is already listed because of the earlier exchange.
        TestSupport.waitUntil("message page", () -> home.msgFragment.isResumed() && home.msgFragment.userInfos.size() == 1);
        back.sendMessage(peerMessage(other, "晚安", "9002"));
        // Both the shared chat counter and the conversation's own unread count must reach 1.
        TestSupport.waitUntil("unread", () -> NotificationNumber.getShareNotificationNum().getChatNum() == 1
                && home.msgFragment.userInfos.get(0).getNotReadNum() == 1);
        View conversation = row(home.msgFragment.recycler, 0);
        assertEquals("晚安", ((TextView) conversation.findViewById(R.id.tv_chat_menu_intro)).getText().toString());
        assertEquals("1", ((TextView) conversation.findViewById(R.id.tv_chat_menu_unread)).getText().toString());
        // The badge on the home message tab shows the same count.
        assertEquals("1", home.tv_home_msg_num.getText().toString());
    }

    /** A message that arrives twice is kept once; opening the conversation from the list reads it. */
    @Test
    public void repeatedMessageIsKeptOnceAndOpeningTheConversationReadsIt() throws Exception {
        State.User me = TestSupport.loggedIn();
        State.User other = user("小红");
        XMPPConnection peer = imClient(other);
        // Collects the receipts the app sends back to the peer.
        PacketCollector receipts = peer.createPacketCollector(new PacketTypeFilter(Message.class));
        HomeActivity home = start(HomeActivity.class, null);
        imSignedIn();
        home.rg_home_tab.check(R.id.rb_home_msg);
        TestSupport.waitUntil("message page", () -> home.msgFragment != null && home.msgFragment.isResumed());

        Chat chat = peer.getChatManager().createChat("im" + me.uid + "@127.0.0.1", null);
        // The same text with the same seq 7001 is sent twice in a row.
        chat.sendMessage(peerMessage(other, "早", "7001"));
        chat.sendMessage(peerMessage(other, "早", "7001"));
        for (int i = 0; i < 2; i++) {   // 两次都回执
            Message r = (Message) receipts.nextResult(10000);
            assertNotNull(r);
            assertEquals("7001", new JSONObject(r.getBody()).getString("_seq"));
        }
        TestSupport.waitUntil("listed", () -> home.msgFragment.userInfos.size() == 1);
        // Each copy was acknowledged, yet only one row is stored and the unread count is 1, not 2.
        assertEquals(1, new ChatDao().getChatlimitMessage(me.uid, other.uid, 0, 10).size());
        assertEquals(1, NotificationNumber.getShareNotificationNum().getChatNum());

        row(home.msgFragment.recycler, 0).performClick();
        // Clicking the listed conversation starts ChatActivity, with fuid set to the peer's uid.
        Intent open = next(home);
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(other.uid, open.getIntExtra("fuid", 0));
        ChatActivity c = start(ChatActivity.class, open);
        TestSupport.waitUntil("history", () -> c.mChatMessageModel.getMessageInfos().size() == 1);
        // Opening the conversation clears both the stored unread count and the shared counter.
        assertEquals(0, new ChatDao().getChatNum(me.uid));
        assertEquals(0, NotificationNumber.getShareNotificationNum().getChatNum());
    }

    // ---------- my page ----------

    @Test
    public void myPageShowsProfileAndAchievementChangesAvatarAndOpensItsLinks() throws Exception {
        State.User me = TestSupport.loggedIn();
        State.User star = user("小星");
        // Arranged in State before the page loads: one following and 7 diamonds, which the page
        // shows as follow count 1 and tv_bean 7.
        me.followings.add(star.uid);
        me.diamond = 7;
        // With the permission granted, choosing the gallery starts the picker directly;
        // galleryWithoutPermissionAndEmptyBlockList covers the denied case.
        shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = start(HomeActivity.class, null);
        home.rg_home_tab.check(R.id.rb_home_my);
        TestSupport.waitUntil("my page", () -> home.myFragment != null && home.myFragment.userInfo != null
                && home.myFragment.userAchievementInfo != null);
        MyFragment my = home.myFragment;
        assertEquals(me.nickname, my.tv_username.getText().toString());
        assertEquals("ID:" + me.showId, my.tv_showId.getText().toString());
        assertEquals("1", my.tv_follow_num.getText().toString());
        assertEquals("0", my.tv_fans_num.getText().toString());
        assertEquals("100", my.tv_money.getText().toString());
        assertEquals("7", my.tv_bean.getText().toString());
        assertEquals("0/100", my.user_progress_bar.tv_progress.getText().toString());   // Lv.0 of the user grade table

        // 换头像：相册选图 -> 裁剪(HomeActivity 收到 111 后以 Event 16 交给 MyFragment) -> 上传
        my.avatar.performClick();
        tap(ShadowDialog.getLatestDialog(), "从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answering the pick with a media URI makes HomeActivity start the crop request.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(HomeActivity.REQUEST_CODE_CROP, crop.requestCode);
        // No crop app runs here, so cropResult writes the picture where the crop intent asked
        // before the result is delivered.
        cropResult(crop.intent);
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The backend fills me.avatar once the upload arrives. avatarFiles is keyed by the last
        // path segment of that URL, and the stored bytes must not be empty.
        TestSupport.waitUntil("avatar uploaded", () -> !me.avatar.isEmpty());
        assertTrue(State.get().avatarFiles.get(me.avatar.substring(me.avatar.lastIndexOf('/') + 1)).length > 0);
        shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.CAMERA);
        my.avatar.performClick();
        // With the camera permission granted, the camera option starts the capture intent.
        tap(ShadowDialog.getLatestDialog(), "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        my.rl_follow.performClick();
        Intent follow = next(home);
        assertEquals(RelationActivity.class.getName(), follow.getComponent().getClassName());
        assertEquals(me.uid, follow.getIntExtra("uid", 0));
        my.rl_fans.performClick();
        // current 1 selects the fans page of RelationActivity, while the follow row passes the uid
        // and leaves the followings page.
        assertEquals(1, next(home).getIntExtra("current", 0));
        my.rl_my_candy.performClick();
        assertEquals(ResourceManager.getPayUrl(), next(home).getStringExtra("url"));
        my.rl_my_user_level.performClick();
        Intent level = next(home);
        assertEquals(ResourceManager.getUserGradeUrl(), level.getStringExtra("url"));
        // The level extra is the grade that State.grade derives from the user's wealthScore.
        assertEquals(State.grade(me.wealthScore), level.getIntExtra("level", -1));
        my.iv_edit_user.performClick();
        assertEquals(UserDetailActivity.class.getName(), next(home).getComponent().getClassName());
        my.rl_my_setting.performClick();
        assertEquals(SettingActivity.class.getName(), next(home).getComponent().getClassName());
    }

    // ---------- relations ----------

    @Test
    public void relationListsLoadMoreFollowUnfollowAndOtherUsersCard() {
        State.User me = TestSupport.loggedIn();
        List<State.User> stars = new ArrayList<>();
        // 21 followings, one more than the 20 the first page holds, so load-more must fetch a
        // second page with one row.
        for (int i = 0; i < 21; i++) {
            State.User u = user("关注" + i);
            me.followings.add(u.uid);
            stars.add(u);
        }
        State.User fan = user("粉丝甲");
        fan.followings.add(me.uid);

        RelationActivity rel = start(RelationActivity.class,
                new Intent(TestSupport.app(), RelationActivity.class).putExtra("current", 0).putExtra("uid", me.uid));
        RelationFragment follows = relationPage(rel, 0);
        TestSupport.waitUntil("first page", () -> follows.lists.size() == 20);
        // Scrolling far past the end triggers load-more.
        follows.recycler.scrollBy(0, 100000);
        TestSupport.waitUntil("more", () -> follows.lists.size() == 21);
        assertEquals("关注20", follows.lists.get(20).getNickname());
        // On my own followings list, iv_unfollow removes the follow. Row 0 is the first star, so
        // the second star moves to the top once the list reloads with 20 rows.
        row(follows.recycler, 0).findViewById(R.id.iv_unfollow).performClick();
        TestSupport.waitUntil("unfollowed", () -> !me.followings.contains(stars.get(0).uid) && follows.lists.size() == 20
                && "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注1", follows.lists.get(0).getNickname());

        rel.viewPager.setCurrentItem(1);
        RelationFragment fans = relationPage(rel, 1);
        TestSupport.waitUntil("fans", () -> fans.lists.size() == 1);
        View fanRow = row(fans.recycler, 0);
        assertEquals("粉丝甲", ((TextView) fanRow.findViewById(R.id.tv_relation_nickname)).getText().toString());
        // On the fans page the same iv_unfollow button follows the fan back.
        fanRow.findViewById(R.id.iv_unfollow).performClick();
        TestSupport.waitUntil("followed back", () -> me.followings.contains(fan.uid) && "关注成功".equals(ShadowToast.getTextOfLatestToast()));

        // 他人主页：关注、私聊、拉黑、进房
        fanRow.performClick();
        Intent card = next(rel);
        assertEquals(OtherActivity.class.getName(), card.getComponent().getClassName());
        State.User other = user("路人乙");
        other.idVerified = true;     // 实名认证过的主播才显示房间入口
        // With the room live, the card shows the live marker and its status button leads into the
        // room.
        State.get().room(other.roomId).liveStatus = State.LIVE_ON;
        OtherActivity o = start(OtherActivity.class, new Intent(TestSupport.app(), OtherActivity.class).putExtra("uid", other.uid));
        TestSupport.waitUntil("card", () -> "路人乙".contentEquals(o.tv_other_nickname.getText()));
        assertEquals("ID:" + other.showId, o.tv_other_showId.getText().toString());
        TestSupport.waitUntil("user level 0/100", () -> "0/100".contentEquals(o.other_user_progress_bar.tv_progress.getText()));
        o.iv_follow.performClick();
        // Relation 2 is what the card's data reports after the follow succeeds.
        TestSupport.waitUntil("followed", () -> me.followings.contains(other.uid) && o.userInfoBean.getRelation() == 2);
        o.iv_chat.performClick();
        Intent chat = next(o);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other.uid, chat.getIntExtra("fuid", 0));
        o.iv_other_menu.performClick();
        // The menu dialog's block choice carries the id tv_female.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_female).performClick();
        TestSupport.waitUntil("blocked", () -> me.blocks.contains(other.uid) && "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, o.fl_status.getVisibility());
        assertEquals(View.VISIBLE, o.iv_live_on.getVisibility());
        o.iv_status.performClick();
        // The room starts only after further requests, so the wait polls the application's started
        // activities before checking which one it was.
        TestSupport.waitUntil("room", () -> shadowOf(TestSupport.app()).peekNextStartedActivity() != null);
        assertEquals(PullStreamActivity.class.getName(), shadowOf(TestSupport.app()).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------- edit profile ----------

    @Test
    public void profileEditsNicknameGenderBirthdayCityAndIntroComeBackFromServer() throws Exception {
        State.User me = TestSupport.loggedIn();
        UserDetailActivity d = start(UserDetailActivity.class, null);
        TestSupport.waitUntil("detail", () -> d.userDetailInfo != null);
        // 50% before any edit. The avatar raises it to 70%, and the remaining edits bring it to
        // 100%.
        assertEquals("资料完整度50%", d.tv_detail_rate.getText().toString());
        shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        d.avatar.performClick();
        tap(ShadowDialog.getLatestDialog(), "从相册选择");
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(d).getNextStartedActivityForResult().intent;
        cropResult(crop);
        shadowOf(d).receiveResult(crop, Activity.RESULT_OK, null);
        TestSupport.waitUntil("avatar counted", () -> !me.avatar.isEmpty() && "资料完整度70%".contentEquals(d.tv_detail_rate.getText()));

        d.tv_nickname.performClick();
        editText(d, "新昵称");
        d.rl_intro.performClick();
        editText(d, "喜欢唱歌");
        d.rl_gender.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_female).performClick();
        // Gender 2 in State matches the female label on screen.
        TestSupport.waitUntil("gender", () -> me.gender == 2 && "女".contentEquals(d.gender.getText()));
        d.rl_birthday.performClick();
        // The birthday wheels are set directly, and the screen shows the date as 1995-6-15,
        // without zero padding.
        d.birthdayPickerView.wheelYear.setValue(1995);
        d.birthdayPickerView.wheelMonth.setValue(6);
        d.birthdayPickerView.wheelDay.setValue(15);
        d.birthdayPickerView.btnSubmit.performClick();
        TestSupport.waitUntil("birthday", () -> me.birthday != 0 && "1995-6-15".contentEquals(d.birthday.getText()));
        d.rl_city.performClick();
        spin(d.cityPickerView.wheel1, 2);     // 第三个省，市随之换成该省的市
        spin(d.cityPickerView.wheel2, 1);
        ProvinceInfo province = d.provinceInfos.get(2);
        // cityInfos is indexed by province, so get(2).get(1) is the second city of the third
        // province, the pair the wheels now show.
        CityInfo city = d.cityInfos.get(2).get(1);
        assertEquals(city.getCityName(), d.cityPickerView.wheel2.getDisplayedValues()[1]);
        d.cityPickerView.btnSubmit.performClick();
        // The backend stores the location as provinceSort-citySort. For example, province sort 3
        // and city sort 2 give "3-2".
        TestSupport.waitUntil("city", () -> (province.getProSort() + "-" + city.getCitySort()).equals(me.location));
        assertEquals(province.getProSort(), me.province);
        TestSupport.waitUntil("the new avatar still counts", () -> "资料完整度100%".contentEquals(d.tv_detail_rate.getText()));

        // A fresh screen loads everything from the server, which shows that the edits were saved
        // there and not only displayed.
        UserDetailActivity again = start(UserDetailActivity.class, null);
        TestSupport.waitUntil("reloaded", () -> again.userDetailInfo != null);
        assertEquals("新昵称", again.tv_nickname.getText().toString());
        assertEquals("喜欢唱歌", again.intro.getText().toString());
        assertEquals("女", again.gender.getText().toString());
        assertEquals("1995-6-15", again.birthday.getText().toString());
        // Utils.parseLocation turns the stored sort pair back into the displayed text, which
        // starts with the province name.
        assertEquals(Utils.parseLocation(me.location), again.city.getText().toString());
        assertTrue(again.city.getText().toString().startsWith(province.getProName()));
    }

    // ---------- block list ----------

    @Test
    public void blockListShowsBlockedUsersAndUnblocksOne() {
        State.User me = TestSupport.loggedIn();
        State.User a = user("甲");
        State.User b = user("乙");
        // Both blocks are placed directly in State before the screen loads its list.
        me.blocks.add(a.uid);
        me.blocks.add(b.uid);
        BlockActivity block = start(BlockActivity.class, null);
        TestSupport.waitUntil("list", () -> block.lists.size() == 2);
        View first = row(block.recycler, 0);
        assertEquals("甲", ((TextView) first.findViewById(R.id.tv_block_nickname)).getText().toString());
        assertEquals("ID:" + a.showId, ((TextView) first.findViewById(R.id.tv_block_uid)).getText().toString());
        // Unblocks only the first row; the second user must stay blocked.
        first.findViewById(R.id.iv_delete_block).performClick();
        TestSupport.waitUntil("unblocked", () -> !me.blocks.contains(a.uid) && block.lists.size() == 1);
        assertEquals("已解除拉黑", ShadowToast.getTextOfLatestToast());
        assertEquals("乙", block.lists.get(0).getNickname());
        assertTrue(me.blocks.contains(b.uid));
    }

    // ---------- rules and refusals ----------

    /** A message the receiver never acknowledges is marked failed once the IM timeout (xmppClientTimeout) passes. */
    @Test
    public void unacknowledgedMessageIsMarkedFailedAfterTheTimeout() {
        TestSupport.loggedIn();
        State.User away = user("不在线");
        start(HomeActivity.class, null);
        imSignedIn();
        ChatActivity chat = start(ChatActivity.class, new Intent(TestSupport.app(), ChatActivity.class)
                .putExtra("fuid", away.uid).putExtra("fnickname", away.nickname));
        // Waits until the screen has built its adapter and emoji panel, so the send below is
        // handled.
        TestSupport.waitUntil("history", () -> chat.adapter != null && chat.lv_emoji_contains != null);
        chat.et_chat_context.setText("有人吗");
        chat.btn_chat_send.performClick();
        // The new message is the only one in this conversation, so it sits at index 0.
        String id = chat.mChatMessageModel.getMessageInfos().get(0).getId();
        assertEquals(2, new ChatDao().getStateById(id));
        // idleFor advances the main looper's clock one second past xmppClientTimeout, so delayed
        // timeout callbacks run without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(CommonData.newInstance().getSysInfo().getXmppClientTimeout() + 1));
        // State 4 is the failed state; the row then shows its failure icon.
        TestSupport.waitUntil("failed", () -> new ChatDao().getStateById(id) == 4
                && chat.mChatMessageModel.getMessageInfos().get(0).getState() == 4);
        View row = chat.adapter.getView(0, null, chat.mListView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_chat_state_failed).getVisibility());
    }

    /** The nickname may not be empty (checked here) nor too long (the server refuses); the screen stays open. */
    @Test
    public void nicknameEmptyOrRefusedByServerIsNotSaved() {
        State.User me = TestSupport.loggedIn();
        String name = me.nickname;
        IntroActivity intro = start(IntroActivity.class, new Intent(TestSupport.app(), IntroActivity.class)
                .putExtra("modifyKey", UserDetailActivity.NICKNAME).putExtra("value", name));
        assertEquals("修改昵称", intro.intro_title.getText().toString());
        // Blank text is refused on the device with a toast.
        intro.et_intro.setText("  ");
        intro.tv_intro_determine.performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // 17 characters pass the local check, and the server refuses them with its 16-character
        // limit message.
        intro.et_intro.setText("一二三四五六七八九十一二三四五六七");
        intro.tv_intro_determine.performClick();
        TestSupport.waitUntil("refused", () -> "昵称不能超过16个字".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing toasts means the next wait is satisfied only by a fresh refusal, which shows
        // the same text was sent again.
        ShadowToast.reset();
        intro.tv_intro_determine.performClick();
        TestSupport.waitUntil("sent and refused again", () -> "昵称不能超过16个字".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(intro.isFinishing());
        assertEquals(name, me.nickname);
    }

    /** Following one who blocked me is refused; another user's lists and my own card offer no follow. */
    @Test
    public void followRefusedWhenBlockedAndNoFollowButtonsOnOthersListsOrOwnCard() {
        State.User me = TestSupport.loggedIn();
        State.User other = user("冷漠");
        // other has blocked me, so the backend refuses my follow.
        other.blocks.add(me.uid);
        State.User third = user("第三人");
        other.followings.add(third.uid);
        OtherActivity o = start(OtherActivity.class, new Intent(TestSupport.app(), OtherActivity.class).putExtra("uid", other.uid));
        TestSupport.waitUntil("card", () -> o.userInfoBean != null);
        o.iv_follow.performClick();
        TestSupport.waitUntil("refused", () -> "对方已将你拉黑，无法关注".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(me.followings.contains(other.uid));

        RelationActivity rel = start(RelationActivity.class,
                new Intent(TestSupport.app(), RelationActivity.class).putExtra("current", 0).putExtra("uid", other.uid));
        RelationFragment follows = relationPage(rel, 0);
        TestSupport.waitUntil("their followings", () -> follows.lists.size() == 1);
        // On another user's followings list the follow button is hidden.
        assertEquals(View.GONE, row(follows.recycler, 0).findViewById(R.id.iv_unfollow).getVisibility());

        OtherActivity mine = start(OtherActivity.class, new Intent(TestSupport.app(), OtherActivity.class).putExtra("uid", me.uid));
        assertEquals(View.GONE, mine.iv_follow.getVisibility());
        assertEquals(View.GONE, mine.iv_chat.getVisibility());
    }

    /** Without the gallery permission no picture is picked; an empty block list shows its empty view. */
    @Test
    public void galleryWithoutPermissionAndEmptyBlockList() {
        TestSupport.loggedIn();
        shadowOf(TestSupport.app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = start(HomeActivity.class, null);
        home.rg_home_tab.check(R.id.rb_home_my);
        TestSupport.waitUntil("my page", () -> home.myFragment != null && home.myFragment.isResumed());
        home.myFragment.avatar.performClick();
        tap(ShadowDialog.getLatestDialog(), "从相册选择");
        // Without the permission, the gallery choice requests it instead of opening the picker.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The permission request is recorded as a started activity with this action. Taking it
        // here lets the later assertNull show that no picker followed.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        // The permission result is delivered by hand, as the system would deliver it.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED}); // the user denies
        assertEquals("缺少读取手机相册权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        BlockActivity block = start(BlockActivity.class, null);
        // The empty view appears only after the block list request answers.
        TestSupport.waitUntil("empty", () -> block.no_data.getVisibility() == View.VISIBLE);
        assertEquals(0, block.lists.size());
    }

    // ---------- helpers ----------

    /** Taps the dialog's button with this label, which must be on screen, as a user does. */
    private static void tap(Dialog dialog, String label) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may carry the label; the label doubles as the assertion message.
        assertEquals(label, 1, found.size());
        assertTrue(label, found.get(0).isShown());
        found.get(0).performClick();
    }

    /** Turns a wheel step by step the way a swipe does (each step tells the listener). */
    private static void spin(NumberPicker wheel, int to) {
        while (wheel.getValue() != to) {
            // setValueInternal with notify true makes each one-step change call the value-change
            // listener, which NumberPicker.setValue does not. That way a dependent wheel, such as
            // the city list, refreshes.
            ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                    ReflectionHelpers.ClassParameter.from(int.class, wheel.getValue() + (wheel.getValue() < to ? 1 : -1)),
                    ReflectionHelpers.ClassParameter.from(boolean.class, true));
        }
    }

    /** IntroActivity opened by the last click: types the text and saves it. */
    private void editText(UserDetailActivity d, String text) {
        IntroActivity intro = start(IntroActivity.class, next(d));
        intro.et_intro.setText(text);
        intro.tv_intro_determine.performClick();
        // isFinishing turns true once the save succeeds and the screen closes itself.
        TestSupport.waitUntil("saved " + text, intro::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Either the nickname or the intro may be the field just edited, so a match on either one
        // ends the wait.
        TestSupport.waitUntil("shown " + text, () -> text.contentEquals(d.tv_nickname.getText())
                || text.contentEquals(d.intro.getText()));
    }

    /** What a crop app does: writes the cropped picture to the EXTRA_OUTPUT file. */
    private static void cropResult(Intent crop) throws Exception {
        // The crop intent's EXTRA_OUTPUT is used as a file path. A 64x64 red JPEG at quality 90
        // gives the upload a non-empty file.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream fos = new FileOutputStream(out.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        }
    }

    private static RelationFragment relationPage(RelationActivity rel, int tagId) {
        // A page counts only once its view exists, so fragments still being created are passed
        // over.
        TestSupport.waitUntil("page " + tagId, () -> findPage(rel, tagId) != null);
        return findPage(rel, tagId);
    }

    private static RelationFragment findPage(RelationActivity rel, int tagId) {
        for (Fragment f : rel.getSupportFragmentManager().getFragments()) {
            // tagId 0 is the followings page and 1 the fans page, matching the current extra the
            // tests pass.
            if (f instanceof RelationFragment && ((RelationFragment) f).tagId == tagId && f.getView() != null) {
                return (RelationFragment) f;
            }
        }
        return null;
    }

    /** The row the list shows at a position (laid out as on screen). */
    private static View row(RecyclerView list, int position) {
        // Each poll measures and lays out the list at a fixed 480x800, so the scrolled-to row gets
        // bound even though no real screen draws it.
        list.scrollToPosition(position);
        TestSupport.waitUntil("row " + position, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent next(Activity a) {
        // Takes the next started intent off the queue, so consecutive calls return successive
        // screens.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("no screen started", i);
        return i;
    }

    private static State.User user(String nickname) {
        // Creates a backend user with no login saved on the device. The phone argument is null
        // here, unlike in TestSupport.save.
        State.User u = State.get().createUser("mb:" + PHONES.incrementAndGet(), 0, null);
        u.nickname = nickname;
        return u;
    }

    private static String peerMessage(State.User from, String text, String seq) throws Exception {
        // The body the app reads for an incoming chat message: text, type 1, sender name, send
        // time in seconds and the sequence id.
        return new JSONObject().put("message", text).put("type", 1).put("name", from.nickname)
                .put("dateline", System.currentTimeMillis() / 1000).put("_seq", seq).toString();
    }

    /** HomeActivity, once v2/sys/settings answered, starts ShowselfService, which signs in to the IM server. */
    private void imSignedIn() {
        // Robolectric records started services without running them, so the intent is taken here
        // and the service is built from it by hand.
        TestSupport.waitUntil("service started", () -> shadowOf(TestSupport.app()).peekNextStartedService() != null);
        Intent started = shadowOf(TestSupport.app()).getNextStartedService();
        assertEquals(ShowselfService.class.getName(), started.getComponent().getClassName());
        // startCommand passes flags 0 and start id 1.
        service = Robolectric.buildService(ShowselfService.class, started).create().startCommand(0, 1);
        TestSupport.waitUntil("IM signed in", () -> ConnectOfManager.getInstance().isConnectAndAuthor());
    }

    /** A second user on the private chat server, signed in as a real Smack client would. */
    private XMPPConnection imClient(State.User u) throws Exception {
        // A plain connection to the backend's XMPP port with security disabled. It logs in as
        // im<uid> with the password State gives that user.
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", TestSupport.backend().xmppPort());
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setSendPresence(true);
        XMPPConnection c = new XMPPConnection(config);
        c.connect();
        c.login("im" + u.uid, State.get().imPassword(u), "test");
        clients.add(c);
        return c;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the returned
        // activity is on screen.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }
}
