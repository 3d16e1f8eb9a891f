/*
 * Queues outgoing private-chat messages and tracks each until a receipt arrives or a timeout
 * expires. sendMessage records the message in a map keyed by id, posts the send to a single
 * background thread and schedules a timeout check on that same thread. removeMessage drops an
 * entry when its receipt arrives. If the timeout check still finds the entry, it marks the
 * database row failed and sends a failure broadcast. resendAll re-posts every entry that is still
 * waiting, for example after a reconnect. The map is shared across threads and always accessed
 * under its own lock, while sends and timeout checks run one at a time in the order they were
 * posted.
 */
package com.evvario.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.evvario.common.db.provider.ChatDao;
import com.evvario.entity.SysInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 私聊消息发送队列：消息先入队再通过 OpenFire 连接发出，收到回执(type 0)后出队；
 * 超时未收到回执的消息置为发送失败(state 4)并发送失败广播；重连成功后重发队列中的消息
 */
public class MessageSender {

    /**
     * Action of the ordered broadcast sent when a message times out; the message id travels as the
     * long extra "msgid".
     */
    public static final String ACTION_SEND_FAIL = "com.showself.action_openfire_msg_sendfail";
    /**
     * 默认回执超时(ms)，系统配置 xmppClientTimeout(秒)大于0时以配置为准
     */
    public static final long DEFAULT_TIMEOUT = 30 * 1000;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    public static volatile MessageSender instance;

    public Context mContext;
    /**
     * 等待回执的消息，按发送顺序，key 为消息 id
     */
    public final LinkedHashMap<Long, PendingMessage> mPendingMessages = new LinkedHashMap<>();
    public HandlerThread mSendThread;
    public Handler mSendHandler;

    public static MessageSender getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageSender.class) {
                if (instance == null) {
                    // Keeps the application context so the singleton does not hold on to whichever
                    // activity first asked for it.
                    instance = new MessageSender(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private MessageSender(Context context) {
        mContext = context;
        mSendThread = new HandlerThread("MessageSender");
        mSendThread.start();
        // The handler is bound to the thread's looper, so every posted send and timeout check runs
        // on that one thread, one after another.
        mSendHandler = new Handler(mSendThread.getLooper());
    }

    public static class PendingMessage {
        public int toUid;
        public long msgId;
        public String body;
        public ChatDao chatDao;

        public PendingMessage(int toUid, long msgId, String body, ChatDao chatDao) {
            this.toUid = toUid;
            this.msgId = msgId;
            this.body = body;
            this.chatDao = chatDao;
        }
    }

    /**
     * 发送消息
     *
     * @param toUid   接收方uid
     * @param msgId   本地数据库中的消息id，对方回执中带回
     * @param body    消息json
     * @param chatDao 更新消息状态用
     */
    public void sendMessage(int toUid, long msgId, String body, ChatDao chatDao) {
        final PendingMessage message = new PendingMessage(toUid, msgId, body, chatDao);
        synchronized (mPendingMessages) {
            // Reusing an id replaces the stored message but keeps its original place in the map's
            // order. Each call still schedules its own timeout check, and the first one to fire
            // removes whatever is stored under that id.
            mPendingMessages.put(msgId, message);
        }
        mSendHandler.post(new Runnable() {
            @Override
            public void run() {
                send(message);
            }
        });
        // 超时仍在队列中(未收到回执)则置为发送失败
        mSendHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkTimeout(message.msgId);
            }
        }, getTimeout());
    }

    /**
     * 收到回执，消息出队
     */
    public void removeMessage(long msgId) {
        synchronized (mPendingMessages) {
            // Removing an id that is not queued, or one already timed out, does nothing.
            mPendingMessages.remove(msgId);
        }
    }

    /**
     * 重连成功后重发所有未收到回执的消息
     */
    public void resendAll() {
        final List<PendingMessage> messages;
        synchronized (mPendingMessages) {
            // Copies the values under the lock so the posts below run without holding it, and a
            // receipt arriving during the loop cannot disturb the iteration.
            messages = new ArrayList<>(mPendingMessages.values());
        }
        for (final PendingMessage message : messages) {
            mSendHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 发送前再确认一次，期间可能已收到回执
                    synchronized (mPendingMessages) {
                        if (!mPendingMessages.containsKey(message.msgId)) {
                            return;
                        }
                    }
                    send(message);
                }
            });
        }
    }

    /**
     * 在发送线程中执行：未连接时先尝试连接一次
     */
    private void send(PendingMessage message) {
        ConnectOfManager manager = ConnectOfManager.getInstance();
        int result = manager.sendMessage(message.toUid + "", message.body, mContext);
        // A result of 0 is handled as "not connected": the manager tries to connect once and the
        // send is repeated a single time. The final result is only logged, and failure is reported
        // solely by the timeout.
        if (result == 0) {
            manager.tryConnect(0);
            result = manager.sendMessage(message.toUid + "", message.body, mContext);
        }
        DLog.d("MessageSender", "send msgId:" + message.msgId + " result:" + result);
    }

    private void checkTimeout(long msgId) {
        PendingMessage message;
        synchronized (mPendingMessages) {
            // Removing under the lock decides a race between receipt and timeout. If removeMessage
            // got there first, the result is null and nothing is marked failed.
            message = mPendingMessages.remove(msgId);
        }
        if (message == null) {
            return;
        }
        // 发送中(2)的消息改为发送失败(4)
        if (message.chatDao != null) {
            // Only a row still in state 2 (sending) becomes 4 (failed), so a row that has already
            // moved on is left as it is.
            message.chatDao.setStateById(msgId + "", 2, 4);
        }
        Intent intent = new Intent(ACTION_SEND_FAIL);
        intent.putExtra("msgid", msgId);
        // Ordered, so receivers can handle the failure by priority and stop it from going further.
        mContext.sendOrderedBroadcast(intent, null);
    }

    private long getTimeout() {
        SysInfo sysInfo = CommonData.newInstance().getSysInfo();
        if (sysInfo != null && sysInfo.getXmppClientTimeout() > 0) {
            // The setting is in seconds: 15 gives 15000 ms. A missing setting, or a value of 0 or
            // less, falls back to 30000 ms.
            return sysInfo.getXmppClientTimeout() * 1000L;
        }
        return DEFAULT_TIMEOUT;
    }
}
