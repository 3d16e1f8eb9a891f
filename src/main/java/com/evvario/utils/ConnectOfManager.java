/*
 * Keeps one static XMPP connection and logs it in as "im" plus the stored user id. getInstance
 * creates the manager, and initConn builds the connection from the server IP and port in
 * CommonData. connect asks MsgModel for a password; in onNext, toConnect picks the user name from
 * the stored loginType and connectOpenfire connects, logs in and sends an available presence. The
 * connection lives in static fields shared by every caller, and every public instance method is
 * synchronized on the manager object. Incoming messages reach ShowselfService's listener through
 * addListener, and connection events become app-wide broadcasts.
 */
package com.evvario.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.MsgModel;
import com.evvario.common.network.util.ApiSPUtils;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.entity.NewPwBean;
import com.evvario.entity.SystemInfo;
import com.evvario.service.ShowselfService;
import com.evvario.ui.EvvaRioApp;

import common.text.string.helper.ResponseHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

/**
 * OpenFire连接工具类
 */
public class ConnectOfManager {
    /**
     * The shared manager. closeConnect sets it to null, so the next getInstance call builds a new
     * manager and a new connection.
     */
    public static ConnectOfManager connManager;
    /**
     * Built once at class load from the prefix and getA_appver().
     */
    public static String resource = ResponseHelper.builder("evvario_A_").append(SystemInfo.getShareSystem().getA_appver()).toString();
    /**
     * Also built at class load and ends with the load time in milliseconds, so it changes with
     * each process start. Every login in connectOpenfire uses it as the resource.
     */
    public static String resourceNew = ResponseHelper.builder("showspace_A_").append(SystemInfo.getShareSystem().getA_appver()).append("_2_").append(System.currentTimeMillis()).toString();

    /**
     * The one connection shared by all manager instances. It stays null when initConn finds no
     * server IP, and closeConnect resets it.
     */
    public static XMPPConnection conn = null;
    /**
     * Time in milliseconds of the last type-3 rebuild in tryConnect. It starts at 0, so the first
     * type-3 call always rebuilds.
     */
    public static long lastConnectTime;
    /**
     * The connection that already carries the ConnectionListener from addConnectListener, so each
     * connection object gets it only once.
     */
    private static XMPPConnection listenedConn;

    static {
        try {
            // Loading the class runs its static initializer before any XMPPConnection is created
            // here.
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            // 反射异常
            e.printStackTrace();
        }
    }

    public static void initConn() {
        // An existing connection is kept as it is; only closeConnect clears it so it can be
        // rebuilt.
        if (conn == null) {
            // 配置ofServer
            if (CommonData.newInstance().getSysInfo() != null) {
                // With no server IP, or no system info at all, conn stays null and no error is
                // reported here.
                if (TextUtils.isEmpty(CommonData.newInstance().getSysInfo().getOfServerIp())) {
                    return;
                }
                ConnectionConfiguration config = new ConnectionConfiguration(CommonData.newInstance().getSysInfo().getOfServerIp(), CommonData.newInstance().getSysInfo()
                        .getOfServerPort());
                DLog.i("ConnectOfManager:", ResponseHelper.builder("ip:").append(CommonData.newInstance().getSysInfo().getOfServerIp()).append("---port:").append(CommonData.newInstance().getSysInfo().getOfServerPort()).toString());
                // 开启重连
                config.setReconnectionAllowed(true);
                config.setSendPresence(true);
                // 服务器提供TLS时使用TLS
                config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
                //实例化连接
                conn = new XMPPConnection(config);
                // The message listener is attached before connect and login, so messages arriving
                // right after the first login already reach ShowselfService.
                addListener();
            }
        }
    }

    public static void addListener() {
        // Needs conn to be non-null. While ShowselfService has no instance nothing is registered;
        // later calls from isConnectAndAuthor and connectOpenfire try again.
        ShowselfService mainService = ShowselfService.getInstance();
        if (mainService == null) {
            return;
        }
        if (mainService.myListener == null) {
            mainService.initOpenFireListener();
        }
        // Smack keeps one registration per listener, so adding it again only replaces it.
        //设置监听消息类型
        conn.addPacketListener(mainService.myListener, new PacketTypeFilter(Message.class));

    }

    /**
     * 断开OpenFile连接
     */
    public synchronized void closeConnect() {
        // Clears connManager as well as conn, so isConnectAndAuthor reports false until
        // getInstance runs again and rebuilds both.
        if (conn != null) {
            conn.disconnect();
            conn = null;
            connManager = null;
        }
    }

    /**
     * 尝试连接，type为3且距上次超过一分钟时重建连接
     */
    public synchronized void tryConnect(int type) {
        // connect only starts the password request; the login itself happens when its result
        // arrives in getNewPw.
        if (!isConnectAndAuthor()) {
            // The stored uid defaults to 0 when none is saved.
            int uid = (int) ApiSPUtils.getInstance().get("uid", 0);
            connect(uid);
        }
        // Type 3 forces a full rebuild at most once per 60 000 ms, even right after the connect
        // above. For example, with lastConnectTime at 10 000 and now at 75 000, the gap of 65 000
        // passes and the connection is closed, rebuilt and logged in again.
        if (type == 3) {
            if (System.currentTimeMillis() - lastConnectTime > 60 * 1000) {
                lastConnectTime = System.currentTimeMillis();
                closeConnect();
                initConn();
                int uid = (int) ApiSPUtils.getInstance().get("uid", 0);
                connect(uid);
            }
        }
    }

    public synchronized void connect(int uid) {
        getNewPw(uid);
    }


    /**
     * 获取重连码后连接openFire，openFire的用户名为 im加userid
     */
    private synchronized void getNewPw(int uid) {
        MsgModel.newInstance().getNewPw().subscribe(new Observer<BaseRep<NewPwBean>>() {

            @Override
            public void onComplete() {

            }

            // A failed password request makes no login attempt.
            @Override
            public void onError(Throwable e) {
                ResponseThrowable responseThrowable = (ResponseThrowable) e;
            }

            @Override
            public void onNext(BaseRep<NewPwBean> t) {
                // A status code of 0 supplies the password from the data's str. Any other status
                // still tries to log in, with an empty password.
                if (t.getStatus().getStatuscode() == 0) {
                    String pw = t.getData().getStr();
                    toConnect(uid, pw);
                } else {
                    toConnect(uid, "");
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });

    }

    /**
     * 连接
     */
    public synchronized boolean toConnect(int uid, String pw) {
        String userName = null;
        int loginType = (int) ApiSPUtils.getInstance().get("loginType", 0);
        String account = (String) ApiSPUtils.getInstance().get("account", "");
        String accessToken = (String) ApiSPUtils.getInstance().get("accessToken", "");
        // 这几种登录方式都以uid作为用户名
        switch (loginType) {
            // Types 0, 2, 5 and 8 all use the decimal uid, e.g. uid 1024 gives "1024" and the XMPP
            // login "im1024". Any other type passes userName on as null.
            case 0:
                userName = "" + uid;
                break;
            case 2:
                userName = "" + uid;
                break;
            case 5:
                userName = "" + uid;
                break;
            case 8:
                userName = uid + "";
                break;
        }


        return connectOpenfire(userName, pw);
    }

    /**
     * 检测连接状态,用于发送消息时用。
     */
    public synchronized boolean isConnectAndAuthor() {
        // Both fields are needed, because after closeConnect both are null.
        if (conn == null || connManager == null) {
            return false;
        } else {
            // Every check registers the message listener again, which also covers a
            // ShowselfService that started after the connection was built.
            addListener();
            return conn.isConnected() && conn.isAuthenticated();
        }
    }


    private void addConnectListener() {
        // Skipped when not yet connected, or when this connection already has the listener.
        if (!conn.isConnected() || listenedConn == conn) {
            return;
        }
        listenedConn = conn;
        //添加连接的监听
        conn.addConnectionListener(new ConnectionListener() {

            @Override
            public void reconnectionSuccessful() {
                // Both broadcasts in this listener are skipped whenever Utils.isFastClick()
                // returns true.
                if (!Utils.isFastClick()) {
                    EvvaRioApp.getInstance().sendBroadcast(new Intent("com.showself.action_openfire_login_success"));
                    // 登录成功，重新使离线消息能发送出去
                    MessageSender.getInstance(EvvaRioApp.getInstance()).resendAll();
                }
            }


            @Override
            public void reconnectionFailed(Exception e) {
            }


            @Override
            public void reconnectingIn(int seconds) {
            }

            @Override
            public void connectionClosedOnError(Exception error) {
                // Only connectionClosedOnError broadcasts the close action; connectionClosed,
                // which Smack reports for a normal disconnect, only logs.
                DLog.d("ssssssssssssssss", "of链接断开");
                if (!Utils.isFastClick()) {
                    EvvaRioApp.getInstance().sendBroadcast(new Intent("com.showself.action_openfire_connect_close"));
                }
            }

            @Override
            public void connectionClosed() {
                DLog.d("ssssssssssssssss", "of链接关闭");
            }
        });
    }

    public static ConnectOfManager getInstance() {
        // Double-checked locking on the class. Creating the manager also builds the connection
        // through initConn.
        if (connManager == null) {
            synchronized (ConnectOfManager.class) {
                if (connManager == null) {
                    connManager = new ConnectOfManager();
                    initConn();
                }
            }

        }
        return connManager;
    }

    /**
     * 发文本消息
     *
     * @param to_user_id
     * @param mess       文本消息内容
     */

    public synchronized int sendMessage(String to_user_id, String mess, Context de) {
        // Returns 1 only when the connection is logged in, mess is non-empty and sending throws
        // nothing; otherwise returns 0.
        int result = 0;
        if (isConnectAndAuthor() && mess != null) //连接中并且发送消息不为空时
        {
            try {
                if (!mess.equals("")) {
                    // The recipient is "im" plus the trimmed id at the server's service name, e.g.
                    // " 42 " becomes im42@ followed by conn.getServiceName().
                    String to_user = "im" + to_user_id.trim() + "@" + conn.getServiceName();
                    // A new Chat with no listener is created for every message.
                    Chat newChat = conn.getChatManager().createChat(to_user, null);
                    newChat.sendMessage(mess);
                    // result = 1 完全发送成功
                    result = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 用户连接
     *
     * @param userName 用户名
     * @param pwd      重连编码
     */
    private boolean connectOpenfire(String userName, String pwd) {
        // The XMPP user name is "im" plus the name chosen in toConnect.
        String imUserName = ResponseHelper.concat("im", userName);
        boolean result = false;
        try {
            // There are four cases: no connection yet, disconnected, connected but not logged in,
            // and logged in as another user. Each one ends by sending an available presence and
            // setting result.
            if (conn == null) {
                initConn();
                conn.connect();
                conn.login(imUserName, pwd, resourceNew);
                Presence presence = new Presence(Presence.Type.available);
                conn.sendPacket(presence);
                result = true;
            } else if (!conn.isConnected()) {
                conn.connect();
                if (!conn.isAuthenticated()) {
                    conn.login(imUserName, pwd, resourceNew);
                }
                Presence presence = new Presence(Presence.Type.available);
                conn.sendPacket(presence);
                result = true;
            } else if (!conn.isAuthenticated()) {
                conn.connect();
                conn.login(imUserName, pwd, resourceNew);
                Presence presence = new Presence(Presence.Type.available);
                conn.sendPacket(presence);
                result = true;
            } else if (!conn.getUser().split("@")[0].equals(imUserName)) {
                Presence offlinePresence = new Presence(
                        Presence.Type.unavailable);
                conn.sendPacket(offlinePresence);
                conn.disconnect();
                conn.connect();
                if (!conn.isAuthenticated()) {
                    conn.login(imUserName, pwd, resourceNew);
                }
                Presence presence = new Presence(Presence.Type.available);
                conn.sendPacket(presence);
                result = true;
            }
            // Runs after any case, including none. If the connection is already logged in as
            // imUserName, no case matches and result stays false, so the method returns false and
            // sends no success broadcast.
            addConnectListener();
        } catch (XMPPException e) {
            // Any failure returns the result so far. A throw from addConnectListener after a login
            // returns true but skips addListener and the broadcast below.
            e.printStackTrace();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        try {
            addListener();
            // The success broadcast goes out only when one of the cases above logged in.
            if (result) {
                EvvaRioApp.getInstance().sendBroadcast(new Intent("com.showself.action_openfire_login_success"));
                DLog.d("ssssssssssssssss", "of链接成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
