/*
 * Android service that links the app to an XMPP chat connection and stores the chat and room
 * messages that arrive on it. onCreate registers ChangeReceiver for the app's background,
 * foreground and launch broadcasts and for connectivity changes. It then builds the Smack packet
 * listener, connects on a worker thread and listens for phone call state. OFPackageListener routes
 * each packet by its JSON body: bodies naming "familyid" go to RoomDao, and chat-type messages go
 * to ChatDao. Each stored message triggers a broadcast and a "_res" reply to the sender. The
 * static fields mInstance, isFormerOrBackground and lastTime carry state across instances and
 * threads, and onDestroy undoes the registrations and closes the connection off the main thread.
 */
package com.evvario.service;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.evvario.common.db.entity.chat.MessageInfo;
import com.evvario.common.db.entity.chat.MessageUserInfo;
import com.evvario.common.db.provider.ChatDao;
import com.evvario.common.network.util.ApiSPUtils;
import com.evvario.entity.MessageDataInfo;
import com.evvario.entity.NotificationNumber;
import com.evvario.entity.RoomDao;
import com.evvario.entity.RoomMessageInfo;
import com.evvario.utils.ConnectOfManager;
import com.evvario.utils.DLog;
import com.evvario.utils.MessageSender;
import com.evvario.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowselfService extends Service implements IRefreshService,
        SensorEventListener {
    public int uid;
    /**
     * Set in onCreate and again on every start. getInstance returns null until the service has
     * been created and again after it has been destroyed.
     */
    public static ShowselfService mInstance;
    /**
     * Created lazily by the packet listener the first time a chat-branch packet reaches the DAO
     * step, then reused for later packets.
     */
    public ChatDao chatDao;
    /**
     * Created lazily by the packet listener on the first room packet, then reused.
     */
    public RoomDao roomDao;
    /**
     * Only read in this class: when a call starts ringing it is dismissed if it is set and
     * showing. Nothing shown here assigns it.
     */
    public Dialog d;
    public int currentIndex = -100;
    /**
     * Holds the listener built by initOpenFireListener during onCreate.
     */
    public PacketListener myListener;
    public Sensor sensor;
    public SensorManager sensorManager;

    /**
     * Static flag: set true by the foreground and finish-launch broadcasts and false by the
     * background broadcast, so it outlives any single service instance.
     */
    public static boolean isFormerOrBackground;
    public ChangeReceiver changeReceiver;
    /**
     * Kept only so onDestroy can unregister the same listener. It stays null if telephony setup
     * threw.
     */
    private PhoneStateListener phoneStateListener;
    /**
     * Wall-clock millis of the last connectivity broadcast that found the network up. A reconnect
     * needs at least 3000 ms since then: a broadcast at 10000 after one at 8500 is skipped, but it
     * still moves lastTime to 10000.
     */
    public static long lastTime = 0l;

    /**
     * 获得服务对象,在全局可以访问
     */
    public static ShowselfService getInstance() {
        return mInstance;
    }

    /**
     * 判断本应用是否在前台
     */
    private boolean isTopActivity() {
        // Compares the package of the top activity in the most recent task with this app's own
        // package. If no task comes back, the result is false.
        boolean isTopActivity = false;
        String packageName = getPackageName();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);
        if (runningTaskInfos.size() > 0) {
            String topActivity = runningTaskInfos.get(0).topActivity
                    .getPackageName();
            if (packageName.equals(topActivity))
                isTopActivity = true;
        }
        return isTopActivity;
    }

    /**
     * 在前台且已登录时尝试 XMPP 连接
     */
    private void startXmppTimer() {
        Log.d("ShowselfService", "startXmppTimer");

        // The foreground check runs on the calling thread. The connect attempt goes to a new
        // thread because Android forbids network work on the main thread, where onCreate and this
        // receiver run.
        if (isTopActivity()) {
            new Thread() {
                @Override
                public void run() {
                    // A stored uid of 0, the default when none is saved, counts as logged out and
                    // no connect is tried.
                    int uid = (int) ApiSPUtils.getInstance().get("uid", 0);
                    if (uid != 0) {
                        ConnectOfManager.getInstance().tryConnect(0);
                    }
                }
            }.start();
        }
    }

    private void stopXmppConnect() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance already returns this service while the rest of onCreate
        // and the worker thread below run.
        mInstance = this;
        changeReceiver = new ChangeReceiver();
        // Three app-defined actions drive the foreground flag, and the system connectivity action
        // triggers reconnects in ChangeReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.showself.action_enter_background");
        intentFilter.addAction("com.showself.action_enter_foreground");
        intentFilter.addAction("com.showself.action_finish_launch");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy. Dropping either side would leak the
        // receiver or throw on unregister.
        registerReceiver(changeReceiver, intentFilter);
        initOpenFireListener();

        // Order matters here: connect is first called with the stored uid, which may be 0, and
        // only afterwards does startXmppTimer try tryConnect, if the app is in front and a uid is
        // set.
        new Thread() {
            @Override
            public void run() {
                DLog.d("ssssssssssyy", "onCreate-connect");
                ConnectOfManager m = ConnectOfManager.getInstance();
                if (m != null) {
                    m.connect((int) ApiSPUtils.getInstance().get("uid", 0));
                    startXmppTimer();
                    DLog.d("ssssssssssyy", "onCreate-connect22");
                }
            }
        }.start();

        // Any exception while getting the telephony manager or listening is swallowed.
        // phoneStateListener then stays null, so onDestroy skips the unregister step.
        try {
            PhoneStateListener listener = new MyPhoneStateListener();
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            phoneStateListener = listener;
        } catch (Exception e) {
        }
    }

    /**
     * Only the ringing state acts. It closes the dialog and broadcasts a pause request, while idle
     * and off-hook are ignored.
     */
    public class MyPhoneStateListener extends PhoneStateListener {
        /**
         * Private constructor, so only the enclosing service creates it.
         */
        private MyPhoneStateListener() {
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // pause media
                    if (d != null && d.isShowing()) {
                        d.dismiss();
                    }
                    // Sent on every ringing callback, whether or not a dialog was shown.
                    sendBroadcast(new Intent("com.showself.pause_play"));
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);

        }
    }

    /**
     * Reacts to the four actions in the filter built in onCreate, updating isFormerOrBackground
     * and starting reconnects.
     */
    public class ChangeReceiver extends BroadcastReceiver {
        private ChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("com.showself.action_enter_background".equals(intent
                        .getAction())) {
                    // The background broadcast only clears the flag. It does not close the
                    // connection.
                    isFormerOrBackground = false;
                } else if ("com.showself.action_enter_foreground".equals(intent
                        .getAction())
                        || "com.showself.action_finish_launch".equals(intent
                        .getAction())) {
                    // Both the foreground and the finish-launch broadcasts mark the app as in
                    // front and attempt a connect through startXmppTimer.
                    isFormerOrBackground = true;
                    startXmppTimer();
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
                        .getAction())) {
                    // A connectivity broadcast that finds no network does nothing and leaves
                    // lastTime unchanged.
                    boolean isConnected = Utils.isNetworkConnected(context);
                    if (isConnected) {
                        long cur = System.currentTimeMillis();
                        // A reconnect needs three things: 3 s since the last "network up"
                        // broadcast, the app in front, and a non-empty stored accessToken. This
                        // gate checks the token rather than the uid.
                        if (cur - lastTime >= 3000 && isTopActivity()) {
                            if (!TextUtils.isEmpty((String) ApiSPUtils.getInstance()
                                    .get("accessToken", ""))) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        ConnectOfManager m = ConnectOfManager
                                                .getInstance();
                                        // Runs on a worker thread because network work is not
                                        // allowed on the main thread.
                                        m.connect((int) ApiSPUtils.getInstance().get("uid", 0));
                                    }
                                }.start();
                            }
                        }
                        // Updated even when the reconnect was skipped, so a burst of broadcasts
                        // keeps pushing the 3 s window forward.
                        lastTime = System.currentTimeMillis();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (changeReceiver != null) {
            unregisterReceiver(changeReceiver);
        }
        if (phoneStateListener != null) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE stops further call-state callbacks for this listener. Clearing the field
            // makes a second onDestroy skip this step.
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
        // Only cleared if no newer instance has replaced this one in onCreate or onStart.
        if (mInstance == this) {
            mInstance = null;
        }

        // The connection is closed off the main thread, after mInstance has been cleared.
        new Thread(() -> {
            ConnectOfManager m = ConnectOfManager.getInstance();
            m.closeConnect();
        }).start();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        // onStartCommand's default implementation calls onStart, so every start re-publishes this
        // instance.
        mInstance = this;
        super.onStart(intent, startId);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }

        if (action != null) {
            if (action.equals("com.showself.ui.mid_notification")) {
            }
        }
        // The super call invokes onStart above and supplies the restart mode that is returned.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Handles each incoming packet. It stores room or chat messages, updates delivery state, sends
     * broadcasts and replies to the sender with a JSON object {"_res": id}.
     */
    public class OFPackageListener implements PacketListener {

        @Override
        public void processPacket(Packet packet) {
            org.jivesoftware.smack.packet.Message message;
            MessageDataInfo info = null;
            try {
                // A packet that is not a Message makes this cast throw. The outer catch only
                // prints the error, so the packet is dropped without a reply.
                message = (org.jivesoftware.smack.packet.Message) packet;
                long currentTimeMillis = System.currentTimeMillis();
                // Receive time in seconds: 12345678 ms becomes 12345. It is used as the room
                // broadcast's dateline and the chat user entry's dateline.
                long dateline = currentTimeMillis / 1000;
                String body = message.getBody();
                int uid = (int) ApiSPUtils.getInstance().get("uid", 0);
                String str = "";

                // A null or empty body is never treated as a room message and falls through to the
                // chat branch.
                boolean isFamily = !TextUtils.isEmpty(body) && body.contains("familyid");
                if (isFamily) {
                    RoomMessageInfo roomMessageInfo = RoomMessageInfo.jsonToRoomMessageInfo(body);
                    roomMessageInfo.setLoginuserid(uid);
                    if (roomDao == null) {
                        roomDao = new RoomDao();
                    }
                    // Room type 0 marks the stored room message with that id as state 3 and
                    // broadcasts, with no reply. Types 1 to 3 continue, and any other type is
                    // ignored.
                    switch (roomMessageInfo.getType()) {
                        case 0:
                            roomDao.setStateById(roomMessageInfo.getId(), 3);
                            sendBroadcast(new Intent(
                                    "com.showself.receive_openfireroommsg_success"));
                            return;
                        case 1:
                        case 2:
                        case 3:
                            break;
                        default:
                            return;
                    }

                    // The part of the sender address before '@' is where the "_res" reply is sent.
                    String[] strings = packet.getFrom().trim().split("@");

                    // Messages sent by the logged-in user, or already stored, are not inserted
                    // again and no broadcast goes out for them.
                    if (roomMessageInfo.getUid() != uid && !roomDao.isExist(roomMessageInfo)) {

                        roomDao.insertMessage(roomMessageInfo);

                        Intent intent = new Intent();
                        intent.setAction("com.showself.receive_openfireroommsg_success");
                        Bundle bundle = new Bundle();
                        bundle.putString("body", message.getBody());
                        bundle.putLong("dateline", dateline);
                        bundle.putInt("type", roomMessageInfo.getType());
                        intent.putExtras(bundle);
                        sendBroadcast(intent);
                    }
                    // The reply is sent even for duplicates or own messages, but only when the
                    // message has a non-empty id.
                    String resString = roomMessageInfo.getId();
                    if (TextUtils.isEmpty(resString)) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("_res", resString);
                        ConnectOfManager
                                .getInstance()
                                .sendMessage(
                                        strings[0],
                                        jsonObject.toString(),
                                        getApplicationContext());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    info = MessageDataInfo.jsonToMessageDataInfo(body);

                    org.jivesoftware.smack.packet.Message.Type type = message.getType();
                    // Anything whose Smack type is not chat, for example groupchat or headline, is
                    // ignored in this branch.
                    if (message.getType() != org.jivesoftware.smack.packet.Message.Type.chat) {
                        return;
                    }

                    if (chatDao == null) {
                        chatDao = new ChatDao();
                    }
                    info = MessageDataInfo.jsonToMessageDataInfo(body);
                    // Type 0 reports a sent message as delivered. Types 1 to 3 and 20 to 25 store
                    // a new message. Type 4 only updates read state, and type 26 stores with the
                    // local user as recipient. Type 1003 and all other types are ignored without a
                    // reply.
                    switch (info.getType()) {
                        case 0:
                            // If the id is not a valid long, parseLong throws before the state
                            // update and the broadcast, and the outer catch drops the packet.
                            MessageSender.getInstance(
                                    getApplicationContext())
                                    .removeMessage(
                                            Long.parseLong(info.getId()));
                            chatDao.setStateById(info.getId(), 3);
                            // Ordered broadcast carrying the delivered message's id as "info_id".
                            sendOrderedBroadcast(
                                    new Intent(
                                            "com.showself.send_openfiremsg_success")
                                            .putExtra("info_id",
                                                    info.getId()), null);

                            return;
                        case 1:
                        case 2:
                        case 3:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                            // The sender and recipient ids are read from the addresses. For
                            // example, "im1024@host/res" splits to "im1024", and removing "im"
                            // gives "1024". replace removes every occurrence, not just a leading
                            // one.
                            String[] strings = packet.getFrom().trim()
                                    .split("@");
                            String[] s = packet.getTo().trim()
                                    .split("@");
                            str = strings[0].replace("im", "").replace(
                                    "IM", "");
                            String toid = s[0].replace("im", "")
                                    .replace("IM", "");
                            // Recipient ids come from the packet's To address here, while case 26
                            // uses the stored uid. A non-numeric id makes parseInt throw, and the
                            // outer catch drops the packet with no reply.
                            MessageInfo messageInfo = new MessageInfo(
                                    Integer.parseInt(str),
                                    Integer.parseInt(toid),
                                    info.getMessage(), info.getType(),
                                    3, info.getDateline(),
                                    Integer.parseInt(toid),
                                    info.getUrl(),
                                    info.getLatitudue(),
                                    info.getLongitude(),
                                    info.getAvatar(),
                                    info.getGender(),
                                    info.getDuration(),
                                    info.getThumburl(),
                                    info.getGiftNote(),
                                    info.getSysdateline());
                            messageInfo.setExpiretime(info
                                    .getExpiretime());
                            messageInfo.setIspopup(info.getIspopup());
                            messageInfo.setId(info.getId());
                            // The user entry gets the local receive time in seconds as its
                            // dateline, while the message keeps the sender's dateline from the
                            // body.
                            MessageUserInfo userInfo = new MessageUserInfo(
                                    Integer.parseInt(str),
                                    uid,
                                    info.getMessage(),
                                    info.getType(),
                                    3,
                                    dateline,
                                    uid,
                                    info.getAvatar(),
                                    info.getGender(),
                                    info.getUsername(),
                                    info.getRelation(),
                                    Integer.parseInt(str));
                            userInfo.setIsOfficial(info.getIsOfficial());
                            // Insert, state update, count refresh and broadcast happen only for a
                            // message not already stored. The "_res" reply below is sent either
                            // way.
                            if (!chatDao.isExist(messageInfo)) {
                                chatDao.insertUser(userInfo, false);
                                chatDao.insertMessage(messageInfo);
                                chatDao.updateStateFromMe(
                                        1,
                                        messageInfo.getFrom(),
                                        uid);
                                // The unread chat count is recomputed from the database for the
                                // uid read again from settings, then stored in the shared
                                // NotificationNumber.
                                NotificationNumber.getShareNotificationNum().setChatNum(chatDao.getChatNum((int)ApiSPUtils.getInstance().get("uid",0)));
                                Intent intent = new Intent();
                                intent.setAction("com.showself.receive_openfiremsg");
                                Bundle bundle = new Bundle();
                                bundle.putString("from", str);
                                bundle.putInt("type", info.getType());
                                intent.putExtras(bundle);
                                sendOrderedBroadcast(intent, null);
                            }
                            String resString = info.getId();
                            if (TextUtils.isEmpty(resString)) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("_res", resString);
                                ConnectOfManager
                                        .getInstance()
                                        .sendMessage(
                                                str,
                                                jsonObject.toString(),
                                                getApplicationContext());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return;

                        // Nothing is inserted for type 4. It only runs updateStateFromMe for this
                        // sender, refreshes the count, broadcasts and replies.
                        case 4:

                            String[] strings_1 = packet.getFrom().trim()
                                    .split("@");
                            str = strings_1[0].replace("im", "")
                                    .replace("IM", "");
                            chatDao.updateStateFromMe(1, Integer.parseInt(str), uid);
                            NotificationNumber.getShareNotificationNum().setChatNum(chatDao.getChatNum(uid));
                            Intent intent = new Intent();
                            intent.setAction("com.showself.receive_openfiremsg");
                            Bundle bundle = new Bundle();
                            bundle.putString("from", str);
                            bundle.putInt("type", info.getType());
                            intent.putExtras(bundle);
                            sendOrderedBroadcast(intent, null);
                            resString = info.getId();
                            if (TextUtils.isEmpty(resString)) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("_res", "" + resString);
                                ConnectOfManager
                                        .getInstance()
                                        .sendMessage(
                                                str,
                                                jsonObject.toString(),
                                                getApplicationContext());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return;
                        // Same storing steps as cases 1 to 3, but the recipient is always the
                        // logged-in uid rather than the To address, and setIsOfficial is not
                        // applied.
                        case 26:
                            String[] strings_2 = packet.getFrom().trim()
                                    .split("@");
                            str = strings_2[0].replace("im", "")
                                    .replace("IM", "");
                            MessageInfo messageInfo_1 = new MessageInfo(
                                    Integer.parseInt(str),
                                    uid, info.getMessage(),
                                    info.getType(), 3,
                                    info.getDateline(), uid,
                                    info.getUrl(),
                                    info.getLatitudue(),
                                    info.getLongitude(),
                                    info.getAvatar(),
                                    info.getGender(),
                                    info.getDuration(),
                                    info.getThumburl(), info.getGiftNote(), info.getSysdateline());
                            messageInfo_1.setExpiretime(info
                                    .getExpiretime());
                            messageInfo_1.setIspopup(info.getIspopup());
                            messageInfo_1.setId(info.getId());
                            MessageUserInfo userInfo_1 = new MessageUserInfo(
                                    Integer.parseInt(str),
                                    uid,
                                    info.getMessage(),
                                    info.getType(),
                                    3,
                                    dateline,
                                    uid,
                                    info.getAvatar(),
                                    info.getGender(),
                                    info.getUsername(),
                                    info.getRelation(),
                                    Integer.parseInt(str));
                            if (!chatDao.isExist(messageInfo_1)) {
                                chatDao.insertUser(userInfo_1, false);
                                chatDao.insertMessage(messageInfo_1);
                                chatDao.updateStateFromMe(
                                        1,
                                        messageInfo_1.getFrom(),
                                        uid);
                                NotificationNumber.getShareNotificationNum().setChatNum(chatDao.getChatNum(uid));
                                Intent intent2 = new Intent();
                                intent2.setAction("com.showself.receive_openfiremsg");
                                Bundle bundle2 = new Bundle();
                                bundle2.putString("from", str);
                                bundle2.putInt("type", info.getType());
                                intent2.putExtras(bundle2);
                                sendOrderedBroadcast(intent2, null);

                            }
                            resString = info.getId();
                            if (TextUtils.isEmpty(resString)) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("_res", resString);
                                ConnectOfManager
                                        .getInstance()
                                        .sendMessage(
                                                str,
                                                jsonObject.toString(),
                                                getApplicationContext());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            return;

                        case 1003:

                            return;

                        default:
                            return;

                    }
                }

            } catch (Exception e) {
                // Any failure, such as a bad cast, malformed JSON, a non-numeric id or a DAO
                // error, ends handling of this packet with only a stack trace. Nothing is retried.
                e.printStackTrace();
            }
        }
    }

    public void initOpenFireListener() {
        // Each call replaces myListener with a new instance. Here it is called once, from
        // onCreate.
        myListener = new OFPackageListener();

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int arg1) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For a gyroscope, values 0 to 2 are the rotation rates around the x, y and z axes. Events
        // from other sensor types are ignored.
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            DLog.d("Sensor", new StringBuilder(" x:").append(event.values[0])
                    .append(" y:").append(event.values[1]).append(" z:")
                    .append(event.values[2]).toString());
            Math.round(event.values[0] * 100 * 10000);
            Math.round(event.values[1] * 100 * 10000);
            Math.round(event.values[2] * 100 * 10000);
        }
    }

    private void showSystemDialog(String string) {
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the service, and
     * Android creates services on the main thread. A message with what 1 must carry a String in
     * obj or the cast throws, and other what values are ignored.
     */
    public Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showSystemDialog((String) msg.obj);
            }
        }

    };

    @Override
    public void refresh(Object... param) {
        // Callers must pass at least two arguments: a non-null Integer first and a HashMap second.
        // Otherwise unboxing or the casts throw, as does indexing when fewer are given.
        int key = (Integer) param[0];
        HashMap<String, Object> map = (HashMap<String, Object>) param[1];
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is only ever started.
        return null;
    }

}
