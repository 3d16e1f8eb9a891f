/*
 * Manages the room's chat-server connection through a Connector: connectOpenFire() registers for
 * EventBus connection events, builds the resource name from the room id and, 500 ms later on a
 * background HandlerThread, opens a connection and sends a type 104 request with the user's uid,
 * room id, avatar and nickname. A successful reply starts a heartbeat Timer that every 5 s either
 * reschedules itself or reconnects if the Connector is no longer connected and authenticated. A
 * failed reply, a close event or a foreground event schedules a reconnect on a second Timer 3 s
 * later, which keeps retrying every 3 s while the network is down. A password-update event fetches
 * a new password and reconnects, and closeManager unregisters, cancels both timers and quits the
 * handler thread.
 */
package com.evvario.manager.room;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.evvario.common.base.BaseActivity;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.LiveModel;
import com.evvario.entity.RoomNoticeInfo;
import com.evvario.ui.R;
import com.evvario.utils.Utils;
import com.evvario.xmpp.Connector;
import com.evvario.xmpp.IQCallback;
import com.evvario.xmpp.OFConnectEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间openfire网络管理类
 */
public class PullStreamOpenFireManager {

    public Connector mConnector;
    public PullStreamRoomManager pullStreamManager;
    public BaseActivity activity;
    public PullStreamRoomManager.ShowPacketListener packetListener;

    /**
     * Delay in milliseconds before the first heartbeat and between later heartbeats.
     */
    public static final int INTERVAL_TIME = 5 * 1000;

    /**
     * Delay in milliseconds before each reconnect attempt.
     */
    public int mIntervalTime = 3 * 1000;
    public HandlerThread handlerThread;
    public IntervalHandler mHandler;
    /**
     * Set in connectOpenFire() and applied to every Connector built afterwards.
     */
    public String resource;
    public Timer heartbeatTimer;
    public HeartbeatTimertask heartbeatTimertast;

    //start 断线重连
    public Timer mOfTimer;//网络中断重连定时器
    public MyTimertask mMyTimeTask; //网络中断重连
    public int openFireRetryCount = 0; //网络中断重练次数（网络连接成功，该值也被清空）
    public int retry_max_num = 5; //每重连 5 次 弹网络中断的提示语
    //end 断线重连

    public PullStreamOpenFireManager(BaseActivity activity,
                                     PullStreamRoomManager.ShowPacketListener packetListener) {
        this.activity = activity;
        mConnector = new Connector();
        this.packetListener = packetListener;
        pullStreamManager = PullStreamRoomManager.getInstance();
    }

    /**
     * @desc 关流进程销毁前的处理
     */
    public void closeManager(){
        // Unregistering first stops a close event from scheduling a new reconnect while the timers
        // are being torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (heartbeatTimertast != null) {
            heartbeatTimertast.cancel();
            heartbeatTimertast = null;
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }

        disconnectOpenFire();

        if (mMyTimeTask != null) {
            mMyTimeTask.cancel();
            mMyTimeTask = null;
        }
        if (mOfTimer != null) {
            mOfTimer.cancel();
            mOfTimer = null;
        }
        if (mHandler != null) {
            // Removing pending callbacks drops the delayed 500 ms connect if it has not run yet.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    //网络中断，重连
    public class MyTimertask extends TimerTask {

        @Override
        public void run() {

            openFireRetryCount++;
            // The count is reset only on a successful reply, so with retry_max_num 5 the toast
            // shows on attempts 5, 10, 15 and so on.
            if (openFireRetryCount % retry_max_num == 0) {
                //每重连 5 次 弹网络中断的提示语
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Utils.showToast(R.string.dialog_text_can_not_connect_serv);
                    }
                });
            }
            // Runs on the Timer thread, which is why the toast above goes through runOnUiThread.
            if (Utils.isNetworkConnected(activity)) {
                if (mConnector != null && !mConnector.isConnectAndAuthor()) {
                    connectOpenFire(openFireRetryCount);
                }
            } else {
                // A TimerTask instance cannot be scheduled twice, so a fresh task is made for the
                // retry on the same timer.
                mMyTimeTask = new MyTimertask();
                mOfTimer.schedule(mMyTimeTask, mIntervalTime);//再次尝试重连
            }
        }
    }

    /**
     * @param channelMessage
     * @desc 处理网络连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMsg(OFConnectEvent channelMessage) {
        if (null == channelMessage) {
            return;
        }
        if ("bee_openfire_connect_close".equals(channelMessage.channelName) || "com.showself.action_enter_foreground".equals(channelMessage.channelName)) {
            // Reconnects only when the logged-in uid is non-zero.
            if (pullStreamManager.loginInfo.getUid()!= 0) {
                //展开新的重连任务，进行断线重连
                reconnectXmpp();
            }
        } else if ("bee_openfire_login_success".equals(channelMessage.channelName)) {
            //xmpp登陆成功后，调用这个方法
            if (mMyTimeTask != null) {
                mMyTimeTask.cancel();
                mMyTimeTask = null;
            }
            if (mConnector != null) {
                // A successful login cancels any pending reconnect task so it cannot tear down the
                // new connection.
                mConnector.removeAllReconnect();
            }
        } else if ("bee_openfire_connect_need_update_pw".equals(channelMessage.channelName)) {
            getOpenfireNewPsd();//获取最新的openfire密码
        }
    }

    /**
     * @desc 连接openfire成功，启动心跳定时措施
     */
    private void connOFSuccess() {
        //重连成功后，失败的次数置0.
        openFireRetryCount = 0;
        // The timer is reused; cancelling the old task first keeps a single heartbeat chain
        // running.
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
        }
        if (heartbeatTimertast != null) {
            heartbeatTimertast.cancel();
            heartbeatTimertast = null;
        }
        heartbeatTimertast = new HeartbeatTimertask();
        heartbeatTimer.schedule(heartbeatTimertast, INTERVAL_TIME);
    }

    public void sendIQ(IQCallback callback) {
        if (mConnector != null) {
            mConnector.sendIQ(callback);
        }
    }

    public class HeartbeatTimertask extends TimerTask {
        public void run() {
            // Each run reschedules only while connected; otherwise it reconnects, and a successful
            // reply calls connOFSuccess, which restarts the chain.
            if (mConnector != null && !mConnector.isConnectAndAuthor()) {
                //判断重连是否登录成功，如果没有登录成功的话，进行下次重连，不启动心跳定时措施
                connectOpenFire(0);
            } else {
                //判断重连是否登录成功，如果登录成功的话，进行下次心跳任务
                heartbeatTimertast = new HeartbeatTimertask();
                heartbeatTimer.schedule(heartbeatTimertast, INTERVAL_TIME);
            }
        }
    }

    /**
     * @param retry_count 重连次数
     * @desc 连接openfire
     */
    private synchronized void connectOpenFire(int retry_count) {

        // 断线重连的情况下，先判断Connector是否存在，如果存在，先进行Connector的销毁工作
        if (mConnector != null) {
            // Teardown errors are caught and printed so that a failing old Connector does not stop
            // the new one being built.
            try {
                mConnector.removeListener(packetListener);
                mConnector.closeConnect();
                mConnector.cleanup();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mConnector = null;
        }

        // Connector的创建
        mConnector = new Connector();
        // Host, port and password come from mRoomInfo, so room info must be loaded first; the port
        // string must be a decimal integer, since parseInt throws otherwise.
        mConnector.setIp(pullStreamManager.mRoomInfo.getShall_serv_ip());
        mConnector.setPort(Integer.parseInt(pullStreamManager.mRoomInfo.getShall_serv_port()));
        mConnector.setResource(resource);

        try {
            Bundle extra = new Bundle();
            extra.putInt("uid", pullStreamManager.loginInfo.getUid());
            extra.putString("xmppPwd", pullStreamManager.mRoomInfo.getXmpp_pwd());

            // The listener is attached only after connect, and the request below goes through the
            // new Connector.
            mConnector.connect(extra, retry_count);
            mConnector.addListener(packetListener);
            JSONObject obj = new JSONObject();
            obj.put("type", 104);
            obj.put("uid", pullStreamManager.loginInfo.getUid());
            obj.put("roomid", pullStreamManager.roomId);
            obj.put("avatar", pullStreamManager.loginInfo.getAvatar());
            obj.put("nickname", pullStreamManager.loginInfo.getNickname());
            IQCallback callback = new IQCallback(obj.toString()) {
                @Override
                public void sendResult(JSONObject result) {
                    // Success needs a status object with statuscode 0; a null result, a missing
                    // status or {"status":{"statuscode":3}} all lead to reconnectXmpp.
                    boolean b_success = false;
                    if (result != null) {
                        JSONObject status = result.optJSONObject("status");
                        if (status != null) {
                            b_success = status.optInt("statuscode") == 0;
                        } else {
                            b_success = false;
                        }
                    }
                    if (b_success) {//登录成功
                        connOFSuccess();
                    } else {//登录失败，进行重试操作
                        reconnectXmpp();
                    }
                }
            };
            mConnector.sendIQ(callback);
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * @desc 与服务器断开连接
     */
    public void disconnectOpenFire() {
        if (mConnector != null) {
            // The field keeps the closed Connector; the next connectOpenFire(int) closes it again
            // and then replaces it.
            try {
                mConnector.removeListener(packetListener);
                mConnector.closeConnect();
                mConnector.cleanup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @desc 断线重连
     */
    private void reconnectXmpp() {
        //取消已有的重连任务，重新安排一次
        if (mOfTimer == null) {
            // Cancelling any pending task keeps at most one reconnect waiting on this timer.
            mOfTimer = new Timer();
        }
        if (mMyTimeTask != null) {
            mMyTimeTask.cancel();
            mMyTimeTask = null;
        }
        mMyTimeTask = new MyTimertask();
        //进行下一次重连
        mOfTimer.schedule(mMyTimeTask, mIntervalTime);
    }

    /**
     * @desc 获取openfire最新的密码
     */
    private void getOpenfireNewPsd() {
        LiveModel.newInstance().getOpenfireNewPwd().subscribe(new Observer<BaseRep<RoomNoticeInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseRep<RoomNoticeInfo> roomNoticeBaseRep) {
                // On status 0 with data, the returned string becomes the new password and a fresh
                // connection is made with retry count 0; errors are ignored.
                if (roomNoticeBaseRep != null && roomNoticeBaseRep.getStatus().statuscode == 0) {
                    if (roomNoticeBaseRep.data != null && pullStreamManager.mRoomInfo != null) {
                        pullStreamManager.mRoomInfo.setXmpp_pwd(roomNoticeBaseRep.data.getStr());
                        connectOpenFire(0);
                    }
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * @desc 初始化请求的 Handler Timer 等操作
     */
    private void initStageAftreReq() {
        // Quitting any earlier thread keeps repeated connectOpenFire() calls from leaving idle
        // threads behind.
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

    /**
     * handleMessage is empty; the handler only runs Runnables posted to the background looper.
     */
    public class IntervalHandler extends Handler {
        public IntervalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    public void connectOpenFire(){
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initStageAftreReq();
        // E.g. roomId 8801 gives RESOURCE_PREFIX followed by "_8801_2".
        resource = Connector.RESOURCE_PREFIX + "_" + pullStreamManager.roomId + "_" + 2;//用户登录房间号
        if (mConnector != null) {
            mConnector.setResource(resource);
        }
        if (mHandler != null) {
            // The first connect runs on the handler thread, and any exception it throws is caught
            // and printed there.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        connectOpenFire(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    }
}
