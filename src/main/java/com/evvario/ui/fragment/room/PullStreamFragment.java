package com.evvario.ui.fragment.room;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvario.common.base.BaseFragment;
import com.evvario.common.db.provider.ChatDao;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.LiveModel;
import com.evvario.entity.EnterRoomInfo;
import com.evvario.entity.FollowInfo;
import com.evvario.entity.LoginInfo;
import com.evvario.entity.MemberInfo;
import com.evvario.entity.MicroBean;
import com.evvario.entity.MicroInfo;
import com.evvario.entity.NotificationNumber;
import com.evvario.entity.PreEnterRoomInfo;
import com.evvario.entity.UserIsManagerInfo;
import com.evvario.event.GiftEvent;
import com.evvario.event.InputEvent;
import com.evvario.event.PullStreamMsgEvent;
import com.evvario.event.RoomUIMainEvent;
import com.evvario.manager.AudienceHorizontalManager;
import com.evvario.manager.GiftListManager;
import com.evvario.manager.GiftManager;
import com.evvario.manager.GlobalMsgManager;
import com.evvario.manager.UserProfileManager;
import com.evvario.manager.room.MicroUserManager;
import com.evvario.manager.room.PullStreamRoomManager;
import com.evvario.model.MicroModel;
import com.evvario.ui.R;
import com.evvario.ui.activity.MsgActivity;
import com.evvario.ui.activity.room.PullStreamActivity;
import com.evvario.ui.activity.room.RoomActivity;
import com.evvario.utils.CommonData;
import com.evvario.utils.DensityUtil;
import com.evvario.utils.StatusBarUtils;
import com.evvario.utils.Utils;
import com.evvario.views.AudienceListView;
import com.evvario.widget.MyDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class PullStreamFragment extends BaseFragment implements View.OnClickListener {

    public PullStreamActivity activity;
    public LoginInfo loginInfo;
    public View dot_room_chat;
    public TextView dot_room_lianmai;
    public GlobalMsgManager mGlobalMsgManager;
    public UserProfileManager mUserProfileManager;
    public MicroUserManager mMicroManager;
    public GiftManager mGiftManager;
    public PullStreamRoomManager pullStreamManager;
    public RelativeLayout rl_horizontal_audience_container, rl_room_info, rl_room_micro_apply;
    public ImageView iv_room_flow, iv_micro_state, iv_room_micro_apply, iv_room_private_chat, iv_room_exit;
    public AudienceHorizontalManager mAudienceHorizontalManager;
    public FrameLayout rl_global_msg, fl_public;
    public GiftListManager giftListManager;
    public TextView tv_room_num, tv_room_anchor_nickname, tv_room_anchor_id;
    public ChatDao chatDao;
    public ImageView iv_room_chat;
    public ImageView iv_room_send_gift;
    public ImageView iv_room_more_function;
    public MyDialog audienceListViewDialog;
    public boolean isLoading;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_room;
    }

    @Override
    public void initView(View view) {
        activity = (PullStreamActivity) mActivity;
        loginInfo = CommonData.newInstance().getLoginInfo();
        // The spacer takes the status bar height so the room header sits below it.
        findViewById(R.id.v_room_status_bar).getLayoutParams().height = StatusBarUtils.getStatusBarHeight();
        rl_room_info = findViewById(R.id.rl_room_info);
        tv_room_anchor_nickname = findViewById(R.id.tv_room_anchor_nickname);
        iv_room_flow = findViewById(R.id.iv_room_flow);
        tv_room_anchor_id = findViewById(R.id.tv_room_anchor_id);
        tv_room_num = findViewById(R.id.tv_room_num);
        iv_room_chat = findViewById(R.id.iv_room_chat);
        iv_room_send_gift = findViewById(R.id.iv_room_send_gift);
        iv_room_more_function = findViewById(R.id.iv_room_more_function);
        iv_micro_state = findViewById(R.id.iv_micro_state);
        iv_room_micro_apply = findViewById(R.id.iv_room_micro_apply);
        rl_room_micro_apply = findViewById(R.id.rl_room_micro_apply);
        dot_room_lianmai = findViewById(R.id.dot_room_lianmai);
        iv_room_private_chat = findViewById(R.id.iv_room_private_chat);
        iv_room_exit = findViewById(R.id.iv_room_exit);
        rl_global_msg = findViewById(R.id.rl_global_msg);
        // The host activity must be both a PullStreamActivity and a RoomActivity, because this
        // cast and the one at the top of initView throw ClassCastException otherwise.
        mGlobalMsgManager = new GlobalMsgManager((RoomActivity) mActivity, rl_global_msg);
        iv_room_chat.setOnClickListener(this);
        iv_room_send_gift.setOnClickListener(this);
        iv_room_more_function.setOnClickListener(this);
        iv_micro_state.setOnClickListener(this);
        iv_room_micro_apply.setOnClickListener(this);
        iv_room_private_chat.setOnClickListener(this);
        tv_room_num.setOnClickListener(this);
        iv_room_flow.setOnClickListener(this);
        iv_room_exit.setOnClickListener(this);
        mGiftManager = new GiftManager(activity);
        pullStreamManager = PullStreamRoomManager.getInstance();
        pullStreamManager.getRsVersion();
        fl_public = findViewById(R.id.fl_public);
        if (pullStreamManager.getPublicMsgView() != null) {
            fl_public.addView(pullStreamManager.getPublicMsgView());
        }
        mUserProfileManager = new UserProfileManager(activity);
        rl_horizontal_audience_container = findViewById(R.id.rl_user_list);
        mAudienceHorizontalManager = new AudienceHorizontalManager(activity);
        rl_horizontal_audience_container.addView(mAudienceHorizontalManager.getView());
        dot_room_chat = findViewById(R.id.dot_room_chat);
        chatDao = new ChatDao();
        // The gift list manager is tied to the room id current at creation.
        giftListManager = new GiftListManager(activity, activity.getRoomId(), findViewById(R.id.rl_gift_container));
    }

    @Override
    public void initData() {
        getEnterRoomInfo();
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_room_num:
                // The audience list needs room info from enterRoom, so clicks are ignored until it
                // has arrived and while clicks come too fast.
                if (!Utils.isFastClick() && activity.enterRoomInfo != null) {
                    showAudienceListDialog();
                }
                break;
            case R.id.iv_room_flow:
                follow();
                break;
            case R.id.iv_room_exit:
                activity.exitRoom();
                break;
            case R.id.iv_room_more_function:
                // These handlers use mMicroManager without a null check. They rely on initData
                // having created it and on it not having been nulled by logoutZegoRoom.
                mMicroManager.showFuctionMenuDialog();
                break;
            case R.id.iv_room_chat:
                EventBus.getDefault().post(new InputEvent(InputEvent.Type.NORMAL_SPEAK, new InputEvent.Data(false)));
                break;
            case R.id.iv_room_send_gift: {
                // 清空之前送礼信息
                if (activity.enterRoomInfo == null) {
                    return;
                }
                // Live status 3 sends the gift straight to the anchor as if from the user card.
                // Any other status clears earlier gift info and loads the backpack. mRoomInfo must
                // be set by this point.
                if (activity.mRoomInfo.getLive_status() == 3) {
                    MicroBean microBean = new MicroBean();
                    microBean.setMemberAvatar(activity.enterRoomInfo.getAnchor().getAvatar());
                    microBean.setMemberUid(activity.enterRoomInfo.getAnchor().getUid());
                    microBean.setFromUserCard(true);//从个人卡点击
                    EventBus.getDefault().post(new GiftEvent(microBean, GiftEvent.Type.OUTER_SEND_GIFT));
                } else {
                    mGiftManager.clearGiftInfo();
                    mGiftManager.getBackpack();
                }
            }
            break;
            case R.id.iv_micro_state:
                setMicroAudioState(mMicroManager.getMicroState(), loginInfo.getUid());
                break;
            case R.id.iv_room_micro_apply:
                mMicroManager.showLianmaiDialog(1);
                break;
            case R.id.iv_room_private_chat: {
                startActivity(new Intent(activity, MsgActivity.class));
            }
            break;
            default:
                break;
        }
    }

    private void getEnterRoomInfo() {
        // A new MicroUserManager must exist before updateRoomTypeUi runs, since setMicroApplyUi
        // dereferences it without a null check whenever roomManager is true. switchRoom nulls the
        // old one first through logoutZegoRoom.
        mMicroManager = new MicroUserManager(activity, mView);
        // Type 0 is used on entry, while a refreshed pre-enter info replays with type 1 through
        // replayAudio.
        updateRoomTypeUi(0);
        activity.updateBg(activity.mRoomInfo.getRoomBg());
        getUserIsManager();
        getRoomMembers();
        enterRoom();
    }

    /**
     * 退出房间
     */
    public void logoutZegoRoom() {
        // The manager is released before its room logout and then nulled. Later calls, such as the
        // one in onDestroy after switchRoom, therefore do nothing.
        if (mMicroManager != null) {
            mMicroManager.release();
            mMicroManager.logoutZegoRoom();
            mMicroManager = null;
        }
    }

    private void updateUserIdentityUi() {
        setMicroApplyUi();
        setCommonUserMicroUi();
    }

    /**
     * 普通用户麦位状态操作设置
     */
    private void setCommonUserMicroUi() {
        // The mic toggle is shown only while the micro action state is 1. Its icon follows the
        // current mic state.
        if (mMicroManager != null && mMicroManager.getMicroActionState() == 1) {
            iv_micro_state.setVisibility(View.VISIBLE);
            iv_micro_state.setImageResource(mMicroManager.getMicroState() ? R.mipmap.room_bottom_micro_open : R.mipmap.room_bottom_micro_close);
        } else {
            iv_micro_state.setVisibility(View.GONE);
        }
    }

    /**
     * 嘉宾申请连麦状态
     */
    private void setMicroApplyUi() {
        // The apply entry is visible only to managers when the micro manager reports
        // permission_accept.
        rl_room_micro_apply.setVisibility(activity.roomManager ? (mMicroManager.permission_accept ? View.VISIBLE : View.GONE) : View.GONE);
    }

    /**
     * 登录房间
     */
    private void enterRoom() {
        LiveModel.newInstance().enterRoom(activity.getRoomId()).subscribe(new Observer<BaseRep<EnterRoomInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseRep<EnterRoomInfo> rep) {
                // The reply can arrive after the activity has finished, so it is ignored then.
                if (roomFinish()) return;
                // A status of 0 with null data goes to the final else branch and shows the server
                // message. Codes -998 and -10001 finish the activity without a dialog. Every other
                // non-zero code shows a dialog.
                if (rep != null && rep.getStatus().statuscode == 0 && rep.data != null) {
                    activity.enterRoomInfo = rep.data;
                    // The invite flag is consumed once, so the invite dialog opens only on the
                    // first successful enter after it was set.
                    if (pullStreamManager.isUserInvited()) {
                        pullStreamManager.setUserInvited(false);
                        mMicroManager.showInviteDialog();
                    }
                    updateAnchorUi();
                    EventBus.getDefault().post(new InputEvent(InputEvent.Type.INIT));
                    EventBus.getDefault().post(new GiftEvent(GiftEvent.Type.INIT_AFTER_ENTER_ROOM, null));
                } else if (rep == null) {
                    activity.showFinishDialog(getString(R.string.enter_room_failed));
                } else if (rep.getStatus().statuscode == -4004 || rep.getStatus().statuscode == -4006) {
                    activity.showFinishDialog(rep.getStatus().message);
                } else if (rep.getStatus().statuscode == -998 || rep.getStatus().statuscode == -10001) {
                    activity.finish();
                } else {
                    activity.showFinishDialog(rep.getStatus().message);
                }
            }

            @Override
            public void onError(Throwable e) {
                // getString needs an attached fragment, so the network error dialog is shown only
                // while the fragment is added.
                if (isAdded()) {
                    activity.showFinishDialog(getString(R.string.net_not_work));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void setMicroAudioState(boolean state, int memberUid) {
        if (mMicroManager != null) {
            mMicroManager.setMicroAudioState(state, memberUid);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The && chain reads data only after the result code and request code 222 match. A missing
        // "bindStatus" extra counts as false.
        if (resultCode == Activity.RESULT_OK && requestCode == 222 && data.getBooleanExtra("bindStatus", false)) {
            if (mMicroManager != null) {
                mMicroManager.continueRequest();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIMainEvent(RoomUIMainEvent event) {
        switch (event.getType()) {
            case SEND_IQ:
                pullStreamManager.sendIQ(event.getData().getIc());
                break;
            case INVITE_LIAN_MAI:
                if (activity.roomManager) {
                    RoomUIMainEvent.Data data = event.getData();
                    // The invited uid is passed as a String. The callback result is ignored.
                    mMicroManager.inviteUserList(data.getUid() + "", new MicroModel.IMicroCallback() {
                        @Override
                        public void result(Object result) {

                        }
                    });
                }
                break;
            case FOLLOW:
                showAnchorRelation();
                break;
            case HIDE_DIALOG:
                // 关闭浮层礼物dialog
                if (giftListManager != null) {
                    giftListManager.dismissDialog();
                }
                break;
            case MICRO_SPEAKING: {
                if (mMicroManager != null) {
                    // args[0] must be the speaking user's uid as a String.
                    String uid = (String) event.getArgs()[0];
                    mMicroManager.showUserSpeakState(uid, true);
                }
                break;
            }
            case MICRO_SILENT: {
                if (mMicroManager != null) {
                    String uid = (String) event.getArgs()[0];
                    mMicroManager.showUserSpeakState(uid, false);
                }
                break;
            }
            case MESSAGE_ANIMATION: {
                // The args must be, in order: giver id, giver name, receiver name, send count and
                // a message content map.
                int giveMemberId = (int) event.getArgs()[0];
                String giveMemberName = (String) event.getArgs()[1];
                String receiveMemberName = (String) event.getArgs()[2];
                int sendNum = (int) event.getArgs()[3];
                HashMap messageContentMap = (HashMap) event.getArgs()[4];
                activity.preparePlayCocosAnimation(giveMemberId, giveMemberName, receiveMemberName, sendNum, messageContentMap);
            }
            break;
            case MESSAGE_GLOBAL: {
                // The args must be, in order: the message content list, the room type and a date
                // string.
                List messageContents = (List) event.getArgs()[0];
                int roomType = (int) event.getArgs()[1];
                String date = (String) event.getArgs()[2];
                mGlobalMsgManager.addNormalChatRs(messageContents, roomType, date);
            }
            break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPullStreamMsgEvent(PullStreamMsgEvent event) {
        // Any exception is swallowed here, including ClassCastException from event args and
        // JSONException from getInt. A malformed event is dropped silently and the rest of its
        // case is skipped.
        try {
            switch (event.getType()) {
                case REFRESH_PREENTER_INFO:
                    PreEnterRoomInfo info = (PreEnterRoomInfo) event.getArgs()[0];
                    activity.mRoomInfo = info;
                    activity.updateBg(activity.mRoomInfo.getRoomBg());
                    // The Cocos room type is 2 only when roomCocosSoundState is on and the show
                    // type is 1; in every other case it is 1.
                    activity.setAppToCocoRoomType(activity.roomCocosSoundState && activity.mRoomInfo.getShowType() == 1 ? 2 : 1);
                    replayAudio();
                    break;
                case UPDATE_ROOM_MEMBER:
                    JSONObject update = (JSONObject) event.getArgs()[0];
                    // Updates with subtype 3 change neither the count nor the audience strip.
                    if (update.optInt("subtype") != 3) {
                        int memberTotalCount = update.optInt("totalCount");
                        tv_room_num.setText(memberTotalCount + "");
                        mAudienceHorizontalManager.updateMemberInfos(update);
                    }
                    break;
                case REMOVE_ROOM_MEMBER:
                    JSONObject removeMember = (JSONObject) event.getArgs()[0];
                    // A removal is applied only to the room currently shown. If "roomid" or "uid"
                    // is absent, getInt throws and the outer catch drops the event.
                    if (mAudienceHorizontalManager != null && removeMember.getInt("roomid") == activity.getRoomId()) {
                        mAudienceHorizontalManager.removeRoomMember(removeMember.getInt("uid"));
                    }
                    break;
                case ROOM_IDENTITY_CHANGE: {
                    JSONObject data = (JSONObject) event.getArgs()[0];
                    int subType = data.optInt("subtype");
                    // Subtype 0 grants manager rights and any other subtype revokes them. The
                    // apply and micro UI are then redrawn for the new identity.
                    activity.roomManager = (subType == 0);
                    updateUserIdentityUi();
                }
                break;
                case ROOM_AUDIO_MESSAGE:
                    JSONObject object = (JSONObject) event.getArgs()[0];
                    handlerChatAduio(object);
                    break;
                case ROOM_AUDIO_PK_MESSAGE: {
                    JSONObject object1 = (JSONObject) event.getArgs()[0];
                    handlerChatRoomPK(object1);
                }
                break;
                case ROOM_AUDIO_STOP_MESSAGE://切换直播状态
                    // Unboxing happens at setLive_status. A non-Integer arg throws, and the catch
                    // drops the event.
                    Integer liveStatus = (Integer) event.getArgs()[0];
                    activity.mRoomInfo.setLive_status(liveStatus);
                    if (mMicroManager != null) {
                        mMicroManager.showOffLineAnchorUI();
                    }
                    break;
                case ROOM_BG_CHANGE:
                    int roombg = ((JSONObject) event.getArgs()[0]).optInt("roomBg");
                    activity.mRoomInfo.setRoomBg(roombg);
                    activity.updateBg(roombg);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    private void handlerChatRoomPK(JSONObject data) {
        if (mActivity != null && !mActivity.isFinishing()) {
            if (mMicroManager == null) {
                return;
            }
            String subtype = data.optString("subtype");
            JSONObject json = data.optJSONObject("data");
            JSONArray scoreArray = json.optJSONArray("scores");
            int status = json.optInt("status");
            int firstTeamScore = 0, secondTeamScore = 0;
            // Scores are read only when at least two entries exist. Otherwise both teams stay at
            // 0; for example, a scores array of [5] gives 0:0.
            if (scoreArray != null && scoreArray.length() > 1) {
                firstTeamScore = scoreArray.optInt(0);
                secondTeamScore = scoreArray.optInt(1);
            }
            int pkRestSecond = json.optInt("pkRestSecond");
            String animationKey = json.optString("animationKey");

            switch (subtype) {
                case "0"://游戏信息
                    if (mMicroManager != null) {
                        MicroInfo.AudioRoomPKBean bean = new MicroInfo.AudioRoomPKBean();
                        bean.setStatus(status);
                        ArrayList<Integer> scores = new ArrayList<Integer>();
                        scores.add(firstTeamScore);
                        scores.add(secondTeamScore);
                        bean.setScores(scores);
                        bean.setPkRestSecond(pkRestSecond);
                        bean.setAnimationKey(animationKey);
                        mMicroManager.setAudioRoomPKBean(bean);
                    }
                    break;
                case "1":
                    if (mMicroManager != null) {
                        mMicroManager.showStopPkUi(status, firstTeamScore, secondTeamScore);
                    }
                    break;
                case "2"://结束
                    if (mMicroManager != null) {
                        // The PK flag is cleared only when status is 2; any other status keeps it
                        // set.
                        mMicroManager.setAudioRoomPking(status != 2);
                        mMicroManager.stopPKTimer();
                        mMicroManager.showCommonSeatListUi();
                    }
                    break;
                case "3"://比分
                    if (mMicroManager != null) {
                        mMicroManager.refreshPKScore(status, firstTeamScore, secondTeamScore);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 座位请求申请，上麦，自由说，结束连麦，禁麦，解禁,相关操作
     */
    private void handlerChatAduio(JSONObject data) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mMicroManager == null) {
            return;
        }
        String subtype = data.optString("subtype");
        switch (subtype) {
            case "0":
                JSONObject json = data.optJSONObject("data");
                if (json == null) return;
                int count = json.optInt("count");
                int uid = json.optInt("uid");
                // The -1 default tells an absent userSeatStatus apart from a real 0. Seat state is
                // changed only when the message concerns the logged-in user and carries that
                // field.
                int userSeatStatus = json.optInt("userSeatStatus", -1);
                if (loginInfo.getUid() == uid && userSeatStatus != -1) {
                    mMicroManager.setMicroActionState(userSeatStatus);
                    setCommonUserMicroUi();
                    if (!activity.roomManager) {//普通用户
                        // For an ordinary user, states 1 and 2 close the apply dialog and every
                        // other state shows the drop dialog. For a manager, only state 0 shows it.
                        if (userSeatStatus == 1 || userSeatStatus == 2) {
                            mMicroManager.dismissGuestApplyDialog();
                        } else {
                            mMicroManager.showDropMicroDialog();
                        }
                    } else {//房管
                        if (userSeatStatus == 0) {
                            mMicroManager.showDropMicroDialog();
                        }
                    }
                }
                // Only managers see the pending count badge. A count of 0 or less, including a
                // missing count, hides it.
                if (activity.roomManager) {
                    if (count > 0) {
                        dot_room_lianmai.setVisibility(View.VISIBLE);
                        dot_room_lianmai.setText(count + "");
                    } else {
                        dot_room_lianmai.setVisibility(View.GONE);
                    }
                }
                break;
            case "1":
                // 更新座位列表
                parseMicroListInfo(data.optJSONArray("data"));
                break;
            case "2": {
                // 请求上麦
                if (mMicroManager != null) {
                    // A missing "voiceOpen" means false. RTC is started before the local action
                    // state and mic state are set, so the button drawn afterwards matches.
                    boolean microsState = data.optBoolean("voiceOpen");
                    mMicroManager.startRtc(microsState);
                    mMicroManager.setMicroActionState(1);
                    mMicroManager.setMicroState(microsState);
                    setCommonUserMicroUi();
                }
            }
            break;
            case "3":
                //  连麦开始
                useStopZegoMicro();
                mMicroManager.setMicroActionState(2);
                mMicroManager.setMicroState(true);
                setCommonUserMicroUi();
                break;
            case "4":
                //禁麦
                if (mMicroManager != null) {
                    mMicroManager.setMicroState(false);
                }
                iv_micro_state.setImageResource(R.mipmap.room_bottom_micro_close);
                break;
            case "5":
                if (mMicroManager != null) {
                    mMicroManager.setMicroState(true);
                }
                iv_micro_state.setImageResource(R.mipmap.room_bottom_micro_open);
                break;
            case "6":
                if (mMicroManager != null) {
                    mMicroManager.showInviteDialog();
                }
                break;
            case "9": {
                giftListManager.updateGiftSeat(data);
                break;
            }
            case "10":
                //房主礼物价值更新
                if (mMicroManager != null) {
                    JSONObject jsonObject = data.optJSONObject("data");
                    // This return ends the whole handler; no step follows the switch, so it acts
                    // like break.
                    if (jsonObject == null) {
                        return;
                    }
                    int giftCoinAmount = jsonObject.optInt("giftCoinAmount");
                    mMicroManager.setAnchorGiftCoinAmount(giftCoinAmount);
                }
                break;
            case "40":
                mMicroManager.changeAnchorMicStatus(true);
                break;
            case "50":
                mMicroManager.changeAnchorMicStatus(false);
                break;
            default:
                break;
        }
    }

    /**
     * 结束Zego连麦
     */
    public void useStopZegoMicro() {
        if (mMicroManager != null) {
            mMicroManager.stopRtc();
        }
    }

    public void parseMicroListInfo(JSONArray jsContent) {
        if (mMicroManager != null) {
            mMicroManager.parseMicroListInfo(jsContent);
        }
    }

    private void follow() {
        // isLoading blocks duplicate follow requests. It is reset in both onNext and onError, and
        // in onNext this happens before any early return.
        if (isLoading) return;
        if (activity.enterRoomInfo == null) return;
        isLoading = true;
        LiveModel.newInstance().follow(activity.loginInfo.getUid(), activity.enterRoomInfo.getAnchor().getUid())
                .subscribe(new Observer<BaseRep<FollowInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<FollowInfo> followInfoBaseRep) {
                        isLoading = false;
                        if (followInfoBaseRep.data == null) return;
                        if (activity.enterRoomInfo == null) return;
                        if (followInfoBaseRep.data.isSuccess()) {
                            // A relation of 0 becomes 2 and 1 becomes 3. Any other value leaves
                            // the relation and the follow UI unchanged.
                            if (activity.enterRoomInfo.getRelation() == 0) {
                                activity.enterRoomInfo.setRelation(2);
                            } else if (activity.enterRoomInfo.getRelation() == 1) {
                                activity.enterRoomInfo.setRelation(3);
                            } else {
                                return;
                            }
                            showAnchorRelation();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void replayAudio() {
        updateRoomTypeUi(1);
    }

    private void updateRoomTypeUi(int type) {
        if (mMicroManager != null) {
            mMicroManager.switchAudioRoomType(type);
        }
        iv_room_more_function.setVisibility(View.VISIBLE);
        updateUserIdentityUi();
    }

    private boolean roomFinish() {
        return activity == null || activity.isFinishing();
    }

    private void getRoomMembers() {
        LiveModel.newInstance().getRoomMembers(activity.getRoomId()).subscribe(new Observer<BaseRep<MemberInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseRep<MemberInfo> rep) {
                if (rep.data == null) return;
                tv_room_num.setText(rep.data.getTotalCount() + "");
                mAudienceHorizontalManager.setRoomMemberList(rep.data.getMembers());
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void switchRoom() {
        // Order matters here. The old micro manager is released before any state is reset.
        // Clearing enterRoomInfo makes the click handlers and follow() return early until the new
        // enterRoom reply arrives, and roomManager stays false until getUserIsManager answers.
        logoutZegoRoom();
        if (activity == null) {
            return;
        }
        activity.enterRoomInfo = null;
        activity.roomManager = false;
        mGlobalMsgManager.clearMsg();
        if (mGiftManager != null) {
            mGiftManager.hideGiftDialog();
        }
        if (giftListManager != null) {
            giftListManager.dismissDialog();
        }
        if (audienceListViewDialog != null && audienceListViewDialog.isShowing()) {
            audienceListViewDialog.dismiss();
        }
        if (mUserProfileManager != null) {
            mUserProfileManager.dismissProfileDialog();
        }
        // The gift list manager was bound to a room id in initView, so it is rebound to the new id
        // before room info is requested again.
        giftListManager.onNewIntent(activity.getRoomId());
        getEnterRoomInfo();
    }

    private void getUserIsManager() {
        LiveModel.newInstance().getUserIsManager(activity.getRoomId()).subscribe(new Observer<BaseRep<UserIsManagerInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseRep<UserIsManagerInfo> rep) {
                if (rep.data == null || mMicroManager == null) return;
                activity.roomManager = rep.data.isSuccess();
                setMicroApplyUi();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void showAudienceListDialog() {
        audienceListViewDialog = new MyDialog();
        AudienceListView audienceListView = new AudienceListView(activity);
        // The audience list opens full width at the bottom with a height of 395dp.
        audienceListViewDialog.showCustomDialog(mActivity, audienceListView.getView(), 1.f, Gravity.BOTTOM, -1, DensityUtil.dip2px(395), 0, R.style.dialog_transparent);
    }

    private void showAnchorRelation() {
        if (activity.enterRoomInfo == null) return;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_room_info.getLayoutParams();
        // Relations 0 and 1 show the follow button and widen the info panel to 130dp. All other
        // relations hide the button and use 100dp.
        if (activity.enterRoomInfo.getRelation() == 0 || activity.enterRoomInfo.getRelation() == 1) {
            layoutParams.width = DensityUtil.dip2px(130);
            iv_room_flow.setVisibility(View.VISIBLE);
        } else {
            layoutParams.width = DensityUtil.dip2px(100);
            iv_room_flow.setVisibility(View.GONE);
        }
        rl_room_info.setLayoutParams(layoutParams);
    }

    public void updateMsgNum() {
        if (dot_room_chat != null) {
            if (loginInfo == null) {
                loginInfo = CommonData.newInstance().getLoginInfo();
            }
            // loginInfo is reloaded when null because its uid keys the unread chat count. That
            // count is also stored in the shared NotificationNumber.
            NotificationNumber.getShareNotificationNum().setChatNum(chatDao.getChatNum(loginInfo.getUid()));
            if (NotificationNumber.getShareNotificationNum().getChatNum() > 0) {
                dot_room_chat.setVisibility(View.VISIBLE);
            } else {
                dot_room_chat.setVisibility(View.GONE);
            }
        }
    }

    private void updateAnchorUi() {
        tv_room_anchor_nickname.setText(activity.enterRoomInfo.getAnchor().getNickname());
        // The ID label shows the room id, not the anchor uid.
        tv_room_anchor_id.setText(String.format(getString(R.string.ID), activity.getRoomId()));
        showAnchorRelation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.showself.receive_openfiremsg");
        // The priority only orders this receiver among receivers of an ordered broadcast.
        // Registration here is paired with unregisterReceiver in onDestroy.
        intentFilter.setPriority(10);
        mActivity.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.showself.receive_openfiremsg")) {
                updateMsgNum();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Login info is refreshed on every resume so the unread count uses the current user.
        loginInfo = CommonData.newInstance().getLoginInfo();
        updateMsgNum();
        if (pullStreamManager != null) {
            pullStreamManager.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        // The public message view belongs to the PullStreamRoomManager singleton and is added
        // again in initView. It must leave this container first, because Android throws
        // IllegalStateException when a view that still has a parent is added.
        if (null != fl_public && fl_public.getChildCount() > 0) {
            fl_public.removeAllViews();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregister pairs with the registration in onCreate. A second unregister of the same
        // receiver would throw IllegalArgumentException.
        mActivity.unregisterReceiver(mBroadcastReceiver);
        if (mGiftManager != null) {
            mGiftManager.closeManager();
        }
        if (mUserProfileManager != null) {
            mUserProfileManager.closeManager();
        }
        if (mMicroManager != null) {
            mMicroManager.closeManager();
        }
        if (mGlobalMsgManager != null) {
            mGlobalMsgManager.closeManager();
        }
        logoutZegoRoom();
        // The manager flag lives on the activity, so it is cleared when the fragment is destroyed.
        activity.roomManager = false;
    }
}
