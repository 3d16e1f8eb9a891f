/*
 * Drives the host side of a live room: it requests room entry, then keeps an XMPP connection to
 * the room's chat server alive and turns incoming room messages into UI updates and stream
 * control. Entry succeeds in enterRoom, which stores enterRoomInfo, starts a background handler
 * thread and, 500 ms later on that thread, calls connectOpenFire. A successful join IQ then starts
 * streaming and a five-second heartbeat chain. Failures feed a three-second retry chain through
 * reconnectXmpp and MyTimertask that raises a leave-or-retry dialog on every fifth attempt.
 * Packets reach ShowPacketListener, are replayed on the UI thread by PacketRunnable and are
 * filtered by room id before dispatch on their type, while onDestroy stops both timer chains, the
 * handler thread and the connector.
 */
package com.evvario.ui.fragment.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvario.common.base.BaseFragment;
import com.evvario.common.db.provider.ChatDao;
import com.evvario.common.manager.ResourceManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.LiveModel;
import com.evvario.entity.EnterRoomInfo;
import com.evvario.entity.LoginInfo;
import com.evvario.entity.MemberInfo;
import com.evvario.entity.NotificationNumber;
import com.evvario.entity.PreEnterRoomInfo;
import com.evvario.entity.RoomNoticeInfo;
import com.evvario.event.GiftEvent;
import com.evvario.event.InputEvent;
import com.evvario.event.JinShanPushEvent;
import com.evvario.event.RoomUIMainEvent;
import com.evvario.manager.AudienceHorizontalManager;
import com.evvario.manager.GiftListManager;
import com.evvario.manager.GiftManager;
import com.evvario.manager.GlobalMsgManager;
import com.evvario.manager.TalkManager;
import com.evvario.manager.UserProfileManager;
import com.evvario.manager.room.MicroAnchorManager;
import com.evvario.model.MicroModel;
import com.evvario.model.RoomUIModel;
import com.evvario.ui.R;
import com.evvario.ui.activity.MsgActivity;
import com.evvario.ui.activity.room.PushStreamActivity;
import com.evvario.ui.activity.room.RoomActivity;
import com.evvario.utils.CommonData;
import com.evvario.utils.DensityUtil;
import com.evvario.utils.DialogUtils;
import com.evvario.utils.StatusBarUtils;
import com.evvario.utils.Utils;
import com.evvario.views.AudienceListView;
import com.evvario.widget.MyDialog;
import com.evvario.xmpp.Connector;
import com.evvario.xmpp.IQCallback;
import com.evvario.xmpp.OFConnectEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushStreamFragment extends BaseFragment implements View.OnClickListener{
    public static final int INTERVAL_TIME = 5 * 1000;
    public PushStreamActivity activity;
    public ImageView iv_room_chat;
    public ImageView iv_room_send_gift;
    public ImageView iv_room_more_function;
    public ImageView iv_micro_state;
    public ImageView iv_room_micro_apply;
    public ImageView iv_room_private_chat;
    public TextView tv_room_anchor_id;
    public TextView tv_room_num;
    public TextView tv_room_anchor_nickname;
    public ImageView iv_room_flow;
    public ImageView iv_room_exit;
    public RoomUIModel model;
    /**
     * Background handler created by initStageAftreReq on the ShowIntervalThread looper. It is null
     * until room entry succeeds, and the delayed first connect posted in enterRoom runs on it, off
     * the UI thread.
     */
    public IntervalHandler mHandler;
    public RelativeLayout rl_horizontal_audience_container;
    public FrameLayout rl_global_msg;
    public FrameLayout fl_public;
    public RelativeLayout rl_room_info;
    public LoginInfo loginInfo;
    public TalkManager mPublicTalkManager;
    public AudienceHorizontalManager mAudienceHorizontalManager;
    public UserProfileManager mUserProfileManager;
    public GlobalMsgManager mGlobalMsgManager;
    public GiftManager mGiftManager;
    public GiftListManager giftListManager;
    public RelativeLayout rl_room_micro_apply;
    public TextView dot_room_lianmai;
    public MicroAnchorManager chatRoomManager;
    /**
     * Only one retry dialog is kept at a time, because forceFinishOfDialog dismisses the old one
     * before showing a new one.
     */
    public MyDialog mCustomNoticeDialog;
    /**
     * Consecutive failed connection attempts, raised by MyTimertask. connOFSuccess resets it to 0,
     * and each multiple of retry_max_num raises the dialog instead of another attempt.
     */
    public int openFireRetryCount = 0;
    public int retry_max_num = 5;//xmpp重试次数
    /**
     * Timer for the retry chain. MyTimertask nulls it after cancelling, and reconnectXmpp creates
     * a fresh one when it is null, since a cancelled java.util.Timer rejects new tasks.
     */
    public Timer mOfTimer;
    public MyTimertask mMyTimeTask;
    /**
     * Delay in milliseconds before each MyTimertask run, both when reconnectXmpp schedules it and
     * when it reschedules itself while the network is down.
     */
    public int mIntervalTime = 3000;
    public View dot_room_chat;
    public ChatDao chatDao;
    public HandlerThread handlerThread;
    /**
     * Timer for the heartbeat chain started by connOFSuccess. It is cancelled and nulled only in
     * onDestroy.
     */
    public Timer heartbeatTimer;
    public HeartbeatTimertask heartbeatTimertast;
    /**
     * connectOpenFire replaces this object on every attempt. Other code reads the field at call
     * time, so callers reach whichever connection was set up last.
     */
    public Connector mConnector;
    public ShowPacketListener packetListener;
    /**
     * XMPP resource built in enterRoom as RESOURCE_PREFIX, then _, the room id and _1. Each
     * Connector built in connectOpenFire is given it.
     */
    public String resource;
    /**
     * Pending auto-finish runnable posted by forceFinishOfDialog. A non-null value means a
     * 60-second countdown is already running, so a later dialog does not start another one.
     */
    public Runnable ofRun;

    @Override
    public void initData() {
        // mRoomInfo must already be set on the activity here. Entry then runs asynchronously, so
        // updateRoomTypeUi sets the seat layout before any server reply arrives.
        activity.updateBg(activity.mRoomInfo.getRoomBg());
        EventBus.getDefault().post(new JinShanPushEvent(JinShanPushEvent.Type.SET_PARAMS, ""));
        enterRoom();
        updateRoomTypeUi(0);
    }

    @Override
    public void initView(View parent) {
        // Views and managers are all created here, before initData uses them. TalkManager is built
        // before RoomUIModel because the model takes it, and the manager is then given the model
        // back.
        activity= (PushStreamActivity) mActivity;
        loginInfo = CommonData.newInstance().getLoginInfo();
        View status_bar = findViewById(R.id.v_room_status_bar);
        status_bar.getLayoutParams().height = StatusBarUtils.getStatusBarHeight();
        rl_room_info = (RelativeLayout) findViewById(R.id.rl_room_info);
        tv_room_anchor_nickname = (TextView) findViewById(R.id.tv_room_anchor_nickname);
        iv_room_flow = (ImageView) findViewById(R.id.iv_room_flow);
        tv_room_anchor_id = (TextView) findViewById(R.id.tv_room_anchor_id);
        tv_room_num = (TextView) findViewById(R.id.tv_room_num);
        iv_room_chat = (ImageView) findViewById(R.id.iv_room_chat);
        iv_room_send_gift = (ImageView) findViewById(R.id.iv_room_send_gift);
        iv_room_more_function = (ImageView) findViewById(R.id.iv_room_more_function);
        iv_micro_state = (ImageView) findViewById(R.id.iv_micro_state);
        iv_room_micro_apply = (ImageView) findViewById(R.id.iv_room_micro_apply);
        rl_room_micro_apply = (RelativeLayout) findViewById(R.id.rl_room_micro_apply);
        dot_room_lianmai = (TextView) findViewById(R.id.dot_room_lianmai);
        iv_room_private_chat = (ImageView) findViewById(R.id.iv_room_private_chat);
        iv_room_chat.setOnClickListener(this);
        iv_room_send_gift.setOnClickListener(this);
        iv_room_more_function.setOnClickListener(this);
        iv_micro_state.setOnClickListener(this);
        iv_room_micro_apply.setOnClickListener(this);
        iv_room_private_chat.setOnClickListener(this);
        tv_room_num.setOnClickListener(this);
        mGiftManager=new GiftManager(activity);
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) rl_room_info.getLayoutParams();
        params.width= DensityUtil.dip2px(100);
        rl_room_info.setLayoutParams(params);
        iv_room_flow.setVisibility(View.GONE);
        rl_global_msg = (FrameLayout) findViewById(R.id.rl_global_msg);
        mGlobalMsgManager = new GlobalMsgManager((RoomActivity)mActivity	, rl_global_msg);
        // A Connector exists from the start so that IQ sends and the setResource call in enterRoom
        // have a target before the first connect. connectOpenFire later closes and replaces it.
        mConnector = new Connector();
        packetListener = new ShowPacketListener();
        iv_room_exit = (ImageView) findViewById(R.id.iv_room_exit);
        iv_room_exit.setOnClickListener(this);
        mPublicTalkManager = new TalkManager(activity);
        fl_public = (FrameLayout) findViewById(R.id.fl_public);
        fl_public.addView(mPublicTalkManager.getView());
        model = new RoomUIModel(activity, mPublicTalkManager);
        mPublicTalkManager.setModel(model);
        model.getRsVersion();
        chatRoomManager = new MicroAnchorManager(activity,mView);
        mUserProfileManager = new UserProfileManager(activity);
        rl_horizontal_audience_container = (RelativeLayout) findViewById(R.id.rl_user_list);
        mAudienceHorizontalManager=new AudienceHorizontalManager(activity);
        rl_horizontal_audience_container.addView(mAudienceHorizontalManager.getView());
        dot_room_chat = findViewById(R.id.dot_room_chat);
        chatDao = new ChatDao();
        RelativeLayout rl_gift_container = (RelativeLayout) findViewById(R.id.rl_gift_container);
        giftListManager = new GiftListManager(activity, activity.getRoomId(), rl_gift_container);
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_room;
    }

    /**
     * Shown when connection retries keep failing. It drops any earlier dialog, closes the current
     * connection and starts a 60-second countdown that finishes the activity unless the user picks
     * retry. The left button restarts the retry chain and cancels the countdown; the right button
     * finishes at once. Because ofRun is only created when null, a second call while a countdown
     * runs keeps the first deadline.
     */
    private void forceFinishOfDialog(int id) {
        if (activity.isFinishing()) {
            return;
        }
        if (mCustomNoticeDialog != null) {
            mCustomNoticeDialog.dismiss();
        }
        mCustomNoticeDialog = DialogUtils.showCommonTwoDialog(activity, getString(id), new DialogUtils.OnClickListener() {
            @Override
            public void onLeftClick(MyDialog dialog) {
                reconnectXmpp();
                if (mView != null && ofRun != null) {
                    mView.removeCallbacks(ofRun);
                    ofRun = null;
                }
            }

            @Override
            public void onRightClick(MyDialog dialog) {
                activity.finish();
            }
        });
        if (mConnector != null) {
            mConnector.closeConnect();
        }
        if (mView != null && ofRun == null) {
            ofRun = new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        if (mCustomNoticeDialog != null) {
                            mCustomNoticeDialog.dismiss();
                        }
                        activity.finish();
                    }
                }
            };
            mView.postDelayed(ofRun, 60000);
        }
    }

    /**
     * Confirming the dialog runs exitRoom.
     */
    private void showStopLiveDialog() {
        Utils.showRoomCommonDialog(activity, activity.getString(R.string.text_room_stop_live), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitRoom();
            }
        });
    }

    /**
     * Order matters here. The stop IQ goes out over the still-open connection and detaches the
     * packet listener, the stop request goes to the server, and only then does the activity
     * finish.
     */
    private void exitRoom() {
        sendStopOf();
        stopLive();
        activity.finish();
    }

    private void showAudienceListDialog() {
        MyDialog dialog = new MyDialog();
        AudienceListView audienceListView = new AudienceListView(activity);
        dialog.showCustomDialog(mActivity, audienceListView.getView(), 1, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(395), 0, R.style.dialog_transparent);
    }

    /**
     * Runs on the main thread for events posted by other room components. Each case reads typed
     * values from getArgs by position, so a poster must supply them in that order and type or the
     * cast throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIMainEvent(RoomUIMainEvent event) {
        RoomUIMainEvent.Data data = event.getData();
        switch (event.getType()){
            case SEND_IQ:
                if (mConnector != null)
                    mConnector.sendIQ(event.getData().getIc());
                break;
            case CHANGE_USER_IDENTITY:
                // Action 1 maps to code 18 and any other value to 17, always with -2 as the second
                // argument; the codes are handed to MicroAnchorManager unchanged.
                if (chatRoomManager != null)
                    chatRoomManager.changeMicroAction(event.getData().getAction() == 1?
                            18:17, -2,
                            event.getData().getUid(), false);
                break;
            case SEND_STOP_OF:
                sendStopOf();
                break;
            case SEND_START_OF:
                sendStartOf();
                break;
            case INVITE_LIAN_MAI:
                chatRoomManager.inviteUserList("" + data.getUid(), 0, new MicroModel.IMicroCallback() {
                    @Override
                    public void result(Object o) {
                    }
                });
                break;
            case HIDE_DIALOG:
                if(giftListManager != null)
                    giftListManager.dismissDialog();
                break;
            case UPDATE_ANCHOR_MICRO_STATE:
                // A true first argument shows the closed icon, the same icon
                // updateAnchorMicStatus(true) sets.
                if((boolean)event.getArgs()[0])
                    iv_micro_state.setImageResource(R.mipmap.room_bottom_micro_close);
                else
                    iv_micro_state.setImageResource(R.mipmap.room_bottom_micro_open);
                break;
            case MESSAGE_GLOBAL:
                // Expects a list, an int spacing and a String source, in that order.
                List chatInfos = (List) event.getArgs()[0];
                int space = (int) event.getArgs()[1];
                String from = (String) event.getArgs()[2];
                mGlobalMsgManager.addNormalChatRs(chatInfos, space, from);
                break;
            case MESSAGE_ANIMATION:
                // Five positional arguments are forwarded as they are to the activity's animation
                // player.
                int roomType = (int) event.getArgs()[0];
                String animationType = (String) event.getArgs()[1];
                String animationUrl = (String) event.getArgs()[2];
                int loopCount = (int) event.getArgs()[3];
                HashMap fileMap = (HashMap) event.getArgs()[4];
                activity.preparePlayCocosAnimation(roomType,animationType,animationUrl,loopCount,fileMap);
                break;
            case MICRO_SPEAKING:
                if (chatRoomManager != null) {
                    String userId = (String) event.getArgs()[0];
                    chatRoomManager.showUserSpeakState(userId, true);
                }
                break;
            case MICRO_SILENT:
                if (chatRoomManager != null) {
                    String userId = (String) event.getArgs()[0];
                    chatRoomManager.showUserSpeakState(userId, false);
                }
                break;
        }
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_room_chat:
                EventBus.getDefault().post(new InputEvent(InputEvent.Type.NORMAL_SPEAK,new InputEvent.Data(false)));
                break;
            case R.id.iv_room_send_gift:
                mGiftManager.clearGiftInfo();
                mGiftManager.getBackpack();
                break;
            case R.id.iv_room_more_function:
                chatRoomManager.showFuctionMenuDialog();
                break;
            case R.id.iv_micro_state:
                chatRoomManager.changeMicroState();
                break;
            case R.id.iv_room_micro_apply:
                chatRoomManager.showLianmaiDialog(0);
                break;
            case R.id.iv_room_private_chat:
                Intent intent = new Intent(activity, MsgActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_room_exit:
                showStopLiveDialog();
                break;
            case R.id.tv_room_num:
                if(Utils.isFastClick())return;
                showAudienceListDialog();
                break;
        }
    }

    /**
     * The entry, room-info and password callbacks check this first, so a reply that arrives after
     * the activity started finishing changes nothing.
     */
    private boolean roomFinish() {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        return false;
    }

    /**
     * 进入直播间请求
     */
    private void enterRoom() {
        LiveModel.newInstance().enterRoom(activity.getRoomId(), loginInfo.getUid(), "")
                .subscribe(new Observer<BaseRep<EnterRoomInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRep<EnterRoomInfo> enterRoomInfoBaseRep) {
                        if (roomFinish())return;
                        // Success needs statuscode 0 and non-null data. After that the order
                        // matters: initStageAftreReq must create mHandler before the delayed
                        // connect is posted. The resource must also be set before connectOpenFire
                        // copies it into a new Connector.
                        if (enterRoomInfoBaseRep != null && enterRoomInfoBaseRep.getStatus().statuscode == 0 &&
                                enterRoomInfoBaseRep.data != null) {
                            activity.enterRoomInfo = enterRoomInfoBaseRep.data;
                            initStageAftreReq();
                            updateAnchorUi();
                            mPublicTalkManager.initAfterEnterRoom();
                            EventBus.getDefault().post(new InputEvent(InputEvent.Type.INIT));
                            EventBus.getDefault().post(new GiftEvent(GiftEvent.Type.INIT_AFTER_ENTER_ROOM, null));
                            resource = Connector.RESOURCE_PREFIX + "_" + activity.getRoomId() + "_1";
                            if (mConnector != null) {
                                mConnector.setResource(resource);
                            }
                            if (mHandler != null) {
                                // Runs on the background thread 500 ms later. The
                                // mShouldExitActivity check skips the connect if exit was
                                // requested meanwhile, and any exception is only printed.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (activity != null && !activity.mShouldExitActivity)
                                            try {
                                                connectOpenFire(0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                    }
                                }, 500);
                            }
                        } else if (enterRoomInfoBaseRep == null) {
                            activity.showFinishDialog(getString(R.string.enter_room_failed));
                        } else {
                            // For failures, -4004 and -4006 show the server message, -998 and
                            // -10001 finish without a dialog, and any other code also shows the
                            // server message. A null reply shows the fixed entry-failed text.
                            if (enterRoomInfoBaseRep.getStatus().statuscode == -4004 ||
                                    enterRoomInfoBaseRep.getStatus().statuscode == -4006) {
                                activity.showFinishDialog(enterRoomInfoBaseRep.getStatus().message);
                            } else  if (enterRoomInfoBaseRep.getStatus().statuscode == -998 || enterRoomInfoBaseRep.getStatus().statuscode == -10001) {
                                activity.finish();
                            }else {
                                activity.showFinishDialog(enterRoomInfoBaseRep.getStatus().message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error ends the room with the network-unavailable dialog.
                        activity.showFinishDialog(getString(R.string.net_not_work));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only carries posted runnables. handleMessage is empty, so any Message sent to it is dropped.
     */
    public class IntervalHandler extends Handler {

        public IntervalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
        }
    }

    /**
     * Recreates the background thread on each successful entry. Pending work on the old handler is
     * removed and the old looper quit first, so a repeated entry does not leave the old thread
     * running.
     */
    private void initStageAftreReq() {
        if (activity.enterRoomInfo == null)
            return;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        handlerThread = new HandlerThread("ShowIntervalThread");
        handlerThread.start();
        mHandler = new IntervalHandler(handlerThread.getLooper());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.showself.receive_openfiremsg");
        intentFilter.setPriority(10);
        mActivity.registerReceiver(mBroadcastReceiver,intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loginInfo = CommonData.newInstance().getLoginInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.unregisterReceiver(mBroadcastReceiver);
        if (mGiftManager != null) {
            mGiftManager.closeManager();
        }
        if (mGlobalMsgManager != null) {
            mGlobalMsgManager.closeManager();
        }
        if (mUserProfileManager != null) {
            mUserProfileManager.closeManager();
        }
        // The tasks and their timers are cancelled so that neither the retry chain nor the
        // heartbeat schedules another round after destroy.
        if (mMyTimeTask != null) {
            mMyTimeTask.cancel();
            mMyTimeTask = null;
        }
        if (heartbeatTimertast != null) {
            heartbeatTimertast.cancel();
            heartbeatTimertast = null;
        }
        if (mOfTimer != null) {
            mOfTimer.cancel();
            mOfTimer = null;
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        // Locks the same monitor as the synchronized connectOpenFire. Teardown therefore waits for
        // a connect in progress on the background or timer thread instead of interleaving with it.
        synchronized (this) {
            if (mConnector != null) {
                try {
                    mConnector.removeListener(packetListener);
                    mConnector.closeConnect();
                    mConnector.cleanup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取直播间基本信息请求
     */
    private void preEnterRoom() {
        // Fetches room info again; it is reached when a live-status message reports status 1. Room
        // type 2 is used only when the activity's sound state is on and showType is 1, otherwise
        // 1. For example, sound on with showType 0 gives type 1. A failed reply shows the server
        // message, or a fixed string when the reply or its status is missing.
        LiveModel.newInstance().preEnterRoom(activity.getRoomId(), 1, 0)
                .subscribe(new Observer<BaseRep<PreEnterRoomInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRep<PreEnterRoomInfo> preEnterRoomInfoBaseRep) {
                        if (roomFinish())return;
                        if (preEnterRoomInfoBaseRep != null && preEnterRoomInfoBaseRep.getStatus().statuscode == 0 &&
                                preEnterRoomInfoBaseRep.data != null) {
                            PreEnterRoomInfo mRoomInfo = preEnterRoomInfoBaseRep.data;
                            activity.mRoomInfo = mRoomInfo;
                            activity.updateBg(activity.mRoomInfo.getRoomBg());
                            int roomType = 1;
                            if (activity.roomCocosSoundState && mRoomInfo.getShowType() == 1) {
                                roomType = 2;
                            }
                            activity.setAppToCocoRoomType(roomType);
                            updateRoomTypeUi(1);
                        } else {
                            String msg;
                            if (preEnterRoomInfoBaseRep != null && preEnterRoomInfoBaseRep.getStatus() != null) {
                                msg = preEnterRoomInfoBaseRep.getStatus().message;
                            } else {
                                msg = getString(R.string.dialog_text_get_baseinfo_failed);
                            }
                            activity.showFinishDialog(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.showFinishDialog(getString(R.string.net_not_work));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Stores the unread chat count from the local database on the shared NotificationNumber before
     * reading it back, so the dot agrees with other readers of that shared object. A count of 0
     * hides the dot.
     */
    public void updateMsgNum() {
        if (dot_room_chat != null) {
            NotificationNumber.getShareNotificationNum().setChatNum(chatDao.getChatNum(loginInfo.getUid()));
            dot_room_chat.setVisibility((NotificationNumber.getShareNotificationNum().getChatNum() > 0) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Any broadcast with the registered action refreshes the unread-chat dot.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.showself.receive_openfiremsg")) {
                updateMsgNum();
            }
        }
    };

    /**
     * One step of the retry chain. Each run raises openFireRetryCount; at 5, 10, 15 and so on it
     * shows the retry dialog and cancels the timer instead of connecting. Otherwise, with a
     * network up, it reconnects only if the connection is down, passing the count as the connect
     * type, and the join IQ's failure callback continues the chain. Without a network it
     * reschedules itself after mIntervalTime. If the network is up and the connection is already
     * authenticated, nothing is scheduled and the chain stops.
     */
    public class MyTimertask extends TimerTask {

        @Override
        public void run() {
            // A finishing activity ends the chain and discards the timer.
            if (activity.isFinishing()) {
                if (mOfTimer != null) {
                    mOfTimer.cancel();
                    mOfTimer = null;
                }
                return;
            }
            openFireRetryCount++;
            if (openFireRetryCount % retry_max_num == 0) {
                //当连续尝试5次时弹dialog
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        forceFinishOfDialog(R.string.dialog_text_can_not_connect_serv);
                    }
                });
                if (mOfTimer != null) {
                    mOfTimer.cancel();
                    mOfTimer = null;
                }
            } else {
                if (Utils.isNetworkConnected(activity)) {
                    if (mConnector != null && !mConnector.isConnectAndAuthor()) {
                        connectOpenFire(openFireRetryCount);
                    }
                } else {
                    mMyTimeTask = new MyTimertask();
                    mOfTimer.schedule(mMyTimeTask, mIntervalTime);
                }
            }
        }

    }

    /**
     * Entry point of the retry chain. It reuses or creates the timer and replaces any pending
     * task, so repeated calls within the interval still produce a single attempt after
     * mIntervalTime.
     */
    private void reconnectXmpp() {
        if (null == mOfTimer) {
            mOfTimer = new Timer();
        }
        if (mMyTimeTask != null) {
            mMyTimeTask.cancel();
            mMyTimeTask = null;
        }
        mMyTimeTask = new MyTimertask();
        mOfTimer.schedule(mMyTimeTask, mIntervalTime);
    }

    /**
     * Synchronized on the fragment because it is reached from the background handler, both timer
     * threads and UI callbacks. Each call closes the previous Connector and builds a new one from
     * mRoomInfo's server address, port and XMPP password. It connects with the given type,
     * attaches the packet listener and sends a type 104 join IQ with uid, room id, avatar and
     * nickname. A reply with statuscode 0 goes to connOFSuccess; any other reply, including a null
     * one or one without a status, restarts the retry chain.
     */
    private synchronized void connectOpenFire(final int type) {
        if (activity.isFinishing()||activity.enterRoomInfo==null) {
            return;
        }
        if (mConnector != null) {
            try {
                mConnector.removeListener(packetListener);
                mConnector.closeConnect();
                mConnector.cleanup();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mConnector = null;
        }
        mConnector = new Connector();
        mConnector.setIp(activity.mRoomInfo.getShall_serv_ip());
        mConnector.setPort(Integer.parseInt(activity.mRoomInfo.getShall_serv_port()));
        mConnector.setResource(resource);
        try {
            Bundle args = new Bundle();
            args.putInt("uid", activity.loginInfo.getUid());
            args.putString("xmppPwd", activity.mRoomInfo.getXmpp_pwd());
            mConnector.connect(args, type);
            mConnector.addListener(packetListener);
            JSONObject ss = new JSONObject();
            ss.put("type", 104);
            ss.put("uid", activity.loginInfo.getUid());
            ss.put("roomid", activity.getRoomId());
            ss.put("avatar", activity.loginInfo.getAvatar());
            ss.put("nickname", activity.loginInfo.getNickname());
            IQCallback jsoniq = new IQCallback(ss.toString()) {
                @Override
                public void sendResult(JSONObject json) {
                    boolean isSuccess = false;
                    if (json != null) {
                        JSONObject status = json.optJSONObject("status");
                        if (status != null) {
                            isSuccess = 0 == status.optInt("statuscode");
                        }
                    }
                    if (isSuccess) {
                        connOFSuccess(type);
                    } else {
                        reconnectXmpp();
                    }
                }
            };
            mConnector.sendIQ(jsoniq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the failure count so the dialog threshold starts over, then loads members and starts
     * streaming on the UI thread. It also starts the heartbeat with one task due in 5 s,
     * cancelling any earlier task so only one heartbeat chain runs.
     */
    private void connOFSuccess(int type) {
        openFireRetryCount = 0;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getRoomMembers();
                EventBus.getDefault().post(new JinShanPushEvent(JinShanPushEvent.Type.START_STREAM, true));
            }
        });
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
        }
        if (heartbeatTimertast != null) {
            heartbeatTimertast.cancel();
            heartbeatTimertast = null;
        }
        heartbeatTimertast = new HeartbeatTimertask();
        heartbeatTimer.schedule(heartbeatTimertast, 5000);
    }


    /**
     * Fetches a replacement XMPP password when the server asks for one, stores it on mRoomInfo and
     * reconnects with type 0. Errors and failed replies are ignored and leave the current
     * connection state as it is.
     */
    private void getOpenfireNewPsd() {
        LiveModel.newInstance().getOpenfireNewPwd().subscribe(new Observer<BaseRep<RoomNoticeInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseRep<RoomNoticeInfo> info) {
                if (roomFinish()) return;
                if (info != null && info.getStatus().statuscode == 0 &&
                        info.data != null && activity.mRoomInfo!=null) {
                        activity.mRoomInfo.setXmpp_pwd(info.data.getStr());
                        connectOpenFire(0);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Added to each Connector. Incoming packets are handed to the UI thread as PacketRunnable
     * instances, so their handling can touch views.
     */
    public class ShowPacketListener implements PacketListener {

        private ShowPacketListener() {
        }

        @Override
        public void processPacket(Packet packet) {
            activity.runOnUiThread(new PacketRunnable(packet));
        }
    }

    public class PacketRunnable implements Runnable {
        public Packet packet;

        public PacketRunnable(Packet packet) {
            this.packet = packet;
        }

        /**
         * Handles one room message. CDATA markers are stripped from the body before JSON parsing.
         * Type 222 skips the room-id filter; any other type is dropped unless its roomid equals
         * this room's. Each accepted message goes to model.analysisMessage first, then the switch
         * handles the types this fragment reacts to. Any failure, such as a packet that is not a
         * Message, bad JSON or a missing required field, is printed and the message dropped.
         */
        @Override
        public void run() {
            try {
                Message msg = (Message) packet;
                String tmp = msg.getBody();
                if (!TextUtils.isEmpty(tmp) && activity.enterRoomInfo != null) {
                    tmp = tmp.replaceAll("<!\\[CDATA\\[", "").replaceAll("\\]\\]>", "");
                    JSONObject jo = new JSONObject(tmp);
                    int type = jo.optInt("type");
                    if (type != 222) {
                        if (jo.optInt("roomid") != activity.getRoomId()) {
                            return;
                        }
                    }
                    model.analysisMessage(jo.optInt("roomid"), jo, tmp,activity.getRoomId());
                    switch (type) {
                        case 236:
                            handlerChatAduio(jo);
                            break;
                        case 201:
                        case 221:
                            jo.optInt("liveType");
                            int status = jo.optInt("liveStatus");
                            int uid = jo.optInt("uid");
                            // A status equal to the stored one is ignored, so the kick handling
                            // and reload below run only on a change. For example, liveStatus 3
                            // with uid equal to loginInfo's uid shows the kicked dialog, stops
                            // pushing and sends the stop IQ before setLiveStatus runs.
                            if (status == activity.mRoomInfo.getLive_status()) {
                                return;
                            }
                            activity.mRoomInfo.setLive_status(status);
                            if (status== 3 && loginInfo != null && uid == loginInfo.getUid()
                                    ) {
                                activity.showFinishDialog(getString(R.string.dialog_text_get_kicked));
                                activity.stopPushStream();
                                sendStopOf();
                            }
                            setLiveStatus(activity.mRoomInfo.getLive_status());
                            break;

                        case 237:
                            handlerChatRoomPK(jo);
                            break;
                        case 240:
                            int bgIndex = jo.optInt("roomBg");
                            activity.mRoomInfo.setRoomBg(bgIndex);
                            activity.updateBg(bgIndex);
                            break;

                        case 202:
                            // Subtype 3 is skipped. Other subtypes carry the total audience count
                            // and the member changes for the avatar strip.
                            if (jo.optInt("subtype") == 3) {
                                return;
                            }
                            int totalCount = jo.optInt("totalCount");
                            tv_room_num.setText(totalCount + "");
                            mAudienceHorizontalManager.updateMemberInfos(jo);
                            break;
                        case 114:
                            // dataJson holds a nested JSON string that is parsed a second time. A
                            // non-empty taskUrl is opened in the activity's web view.
                            JSONObject jsonObject = new JSONObject(jo.optString("dataJson"));
                            if (!TextUtils.isEmpty(jsonObject.optString("taskUrl"))) {
                                activity.setWebView(jsonObject.optString("taskUrl"));
                            }
                            break;
                        case 232:
                            EventBus.getDefault().post(new JinShanPushEvent(JinShanPushEvent.Type.START_STREAM, false));
                            break;
                        case 252:
                            // getInt throws when roomid or uid is missing, and the outer catch
                            // absorbs it.
                            if (mAudienceHorizontalManager != null && jo.getInt("roomid") == activity.getRoomId()) {
                                mAudienceHorizontalManager.removeRoomMember(jo.getInt("uid"));
                            }
                            break;

                        case 299:
                            // The raw message is handed over on the activity's GL thread.
                            activity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.appToCocoXmppMessage(jo.toString());
                                }
                            });
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles seat and microphone messages. When messageTextKey is present and not the literal
     * "null", a toast shows the data's nickname, or nothing, followed by the localized text for
     * that key. Subtype 0 updates the apply badge and refreshes the apply list, 1 reloads the seat
     * list, 9 updates seat gifts and 10 sets the host's gift coin amount. Subtypes 40 and 50 set
     * and clear the host microphone mute. Other subtypes only produce the toast.
     */
    private void handlerChatAduio(JSONObject jo) {
        if(mActivity==null||mActivity.isFinishing())return;
        String subType = jo.optString("subtype");
        String msg = jo.optString("messageTextKey");
        if (!TextUtils.isEmpty(msg) && !"null".equals(msg)) {
            JSONObject dataAduio = jo.optJSONObject("data");
            String name = "";
            if (dataAduio != null && !dataAduio.isNull("nickname"))
                name = dataAduio.optString("nickname");
            Utils.showToast(new StringBuilder(name).append(ResourceManager.getConstantStr(msg)).toString());
        }
        switch (subType){
            case "0"://连麦申请
                JSONObject data = jo.optJSONObject("data");
                int count = data.optInt("count");
                int uid = data.optInt("uid");
                // For example, a count of 3 shows the badge with "3", while 0 or a missing count
                // hides it.
                if (count > 0) {
                    dot_room_lianmai.setVisibility(View.VISIBLE);
                    dot_room_lianmai.setText("" + count);
                } else {
                    dot_room_lianmai.setVisibility(View.GONE);
                }
                chatRoomManager.refreshApplylistDialog();
            break;
            case "1"://获取列表
                JSONArray dataArr = jo.optJSONArray("data");
                parseMicroListInfo(dataArr);
                break;
            case "10":
                if (chatRoomManager != null) {
                    JSONObject waitBoxObj = jo.optJSONObject("data");
                    if (waitBoxObj == null)return;
                    int giftCoinAmount = waitBoxObj.optInt("giftCoinAmount");
                    chatRoomManager.setAnchorGiftCoinAmount(giftCoinAmount);
                }
                break;
            case "9"://获取麦上礼物列表
                giftListManager.updateGiftSeat(jo);
                break;
            case "40"://麦上禁言
                updateAnchorMicStatus(true);
                break;
            case "50"://取消麦上禁言
                updateAnchorMicStatus(false);
                break;
        }
    }

    /**
     * Keeps the manager's mute flag and the bottom-bar icon in step. A true value shows the closed
     * icon.
     */
    public void updateAnchorMicStatus(boolean isMute){
        if (isMute) {
            chatRoomManager.changeAnchorMicStatus(true);
            iv_micro_state.setImageResource(R.mipmap.room_bottom_micro_close);
        } else {
            chatRoomManager.changeAnchorMicStatus(false);
            iv_micro_state.setImageResource(R.mipmap.room_bottom_micro_open);
        }
    }

    /**
     * Scores are read only when at least two are present; otherwise both stay 0. Subtype 0 plays
     * an optional animation, sets the pking flag unless status is 2, shows the PK seat layout and
     * countdown, then reaches the score refresh. Subtype 3 only refreshes the score, while 1 and 2
     * return before the refresh, and unknown subtypes do nothing. For example, subtype 3 with
     * scores [120, 80] and status 1 calls refreshPKScore(1, 120, 80).
     */
    private void handlerChatRoomPK(JSONObject jo) {
        if(mActivity==null||mActivity.isFinishing())return;
        String subType = jo.optString("subtype");
        JSONObject data = jo.optJSONObject("data");
        JSONArray scores = data.optJSONArray("scores");
        int status = data.optInt("status");
        int activeScore = 0;
        int passiveScore = 0;
        if (scores != null && scores.length() > 1) {
            activeScore = scores.optInt(0);
            passiveScore = scores.optInt(1);
        }
        switch (subType) {
            case "0":
                int pkRestSecond = data.optInt("pkRestSecond");
                String pkAnimUrl = Utils.getPKAnimUrl(data.optString("animationKey"));
                if (!TextUtils.isEmpty(pkAnimUrl)) {
                    activity.preparePlayCocosAnimation(activity.getRoomId(), "pk", pkAnimUrl, 1, null);
                }
                chatRoomManager.setAudioRoomPking(status == 2 ? false : true);
                chatRoomManager.showPkSeatListUi();
                chatRoomManager.startPKTimer(pkRestSecond);
                break;
            case "1"://PK 结束
                chatRoomManager.showStopPkUi(status, activeScore, passiveScore);
                return;
            case "2":
                chatRoomManager.setAudioRoomPking(status == 2 ? false : true);
                chatRoomManager.showCommonSeatListUi();
                return;
            case "3":
                break;
            default:
                return;
        }
        chatRoomManager.refreshPKScore(status, activeScore, passiveScore);
    }

    /**
     * Checks the connection every 5 s. While it is up, or no Connector exists, it schedules the
     * next check. Once it is down it reconnects instead, and the chain resumes only when that
     * connect succeeds and connOFSuccess schedules a new task.
     */
    public class HeartbeatTimertask extends TimerTask {

        @Override
        public void run() {
            if (mConnector != null && !mConnector.isConnectAndAuthor()) {
                connectOpenFire(0);
            } else {
                heartbeatTimertast = new HeartbeatTimertask();
                heartbeatTimer.schedule(heartbeatTimertast, 5000);
            }
        }
    }

    /**
     * Status 1 reloads room info, 2 and 3 switch the seat area to the offline state, and other
     * values change nothing.
     */
    private void setLiveStatus(int status) {
        switch (status) {
            case 1:
                preEnterRoom();
                break;
            case 2:
            case 3:
                chatRoomManager.showOffLineAnchorUI();
                break;
        }
    }

    /**
     * Fills the audience count and avatar strip from the server after a successful join. A reply
     * without data leaves both as they are, and errors are ignored.
     */
    private void getRoomMembers() {
        LiveModel.newInstance().getRoomMembers(activity.getRoomId())
                .subscribe(new Observer<BaseRep<MemberInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRep<MemberInfo> memberInfoBaseRep) {
                        if (memberInfoBaseRep.data == null) return;
                        tv_room_num.setText(memberInfoBaseRep.data.getTotalCount() + "");
                        mAudienceHorizontalManager.setRoomMemberList(memberInfoBaseRep.data.getMembers());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMsg(OFConnectEvent event) {
        if (event == null) return;
        if ("bee_openfire_connect_close".equals(event.channelName) ||
                "com.showself.action_enter_foreground".equals(event.channelName)) {
            if (loginInfo.getUid() != 0) {
                reconnectXmpp();
            }
        } else if ("bee_openfire_login_success".equals(event.channelName)) {
            if (mMyTimeTask != null) {
                mMyTimeTask.cancel();
                mMyTimeTask = null;
            }
            if (mConnector != null) {
                mConnector.removeAllReconnect();
            }
        } else if ("bee_openfire_connect_need_update_pw".equals(event.channelName)) {//openfire密码有更新 需要更新新的秘密
            getOpenfireNewPsd();
        }
    }

    /**
     * Sets the seat layout to type 0 and shows the microphone and apply controls. It runs on entry
     * and again after room info is reloaded.
     */
    private void updateRoomTypeUi(int infoConnectType) {
        chatRoomManager.switchAudioRoomType(0);
        iv_micro_state.setVisibility(View.VISIBLE);
        rl_room_micro_apply.setVisibility(View.VISIBLE);
    }

    private void updateAnchorUi() {
        tv_room_anchor_nickname.setText(activity.enterRoomInfo.getAnchor().getNickname());
        // The ID label shows the room id through the R.string.ID format string.
        tv_room_anchor_id.setText(String.format(getString(R.string.ID), activity.getRoomId()));
    }

    public void parseMicroListInfo(JSONArray data) {
        if (chatRoomManager != null)
            chatRoomManager.parseMicroListInfo(data);
    }

    /**
     * Uses the same confirmation as the exit button, so stopping from the activity also ends in
     * exitRoom.
     */
    public void stopPush(boolean isTestAudience) {
        showStopLiveDialog();
    }

    /**
     * Announces the live start over XMPP with a type 221 IQ (status 3, live_status 1), then
     * reports the push state through LiveModel. The report still runs when building the IQ fails.
     */
    public void sendStartOf(){
            try {
                JSONObject yy = new JSONObject();
                yy.put("type", 221);
                yy.put("uid", loginInfo.getUid());
                yy.put("roomid", activity.getRoomId());
                yy.put("status", 3);
                yy.put("live_status", 1);
                IQCallback iq = new IQCallback(yy.toString());
                mConnector.sendIQ(iq);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        sendPushStatus(true);
    }

    /**
     * Works like sendStartOf but with status 4. After the IQ the packet listener is removed, so
     * this connection's later room messages are not handled, and then the push state is reported
     * as false.
     */
    private void sendStopOf() {
        try {
            JSONObject yy = new JSONObject();
            yy.put("type", 221);
            yy.put("uid", loginInfo.getUid());
            yy.put("roomid", activity.getRoomId());
            yy.put("status", 4);
            IQCallback iq = new IQCallback(yy.toString());
            mConnector.sendIQ(iq);
            mConnector.removeListener(packetListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPushStatus(false);
    }

    private void stopLive() {
        LiveModel.newInstance().stopLive(activity.getRoomId());
    }

    private void sendPushStatus(boolean status) {
        LiveModel.newInstance().sendPushStatus(activity.getRoomId(), status);
    }
}
