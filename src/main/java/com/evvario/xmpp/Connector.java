/*
 * Manages one XMPP connection through the Smack library, with the public calls connect, sendIQ,
 * closeConnect and cleanup only posting messages to an OFHandler on a dedicated HandlerThread, so
 * login, request/reply exchanges and teardown run one at a time off the caller's thread.
 * Connecting reads stored login settings for the XMPP user name, logs in with the supplied
 * password, registers the provider that parses replies, and reports state through a broadcast and
 * EventBus events. Requests are wrapped in CDATA, sent as SET IQs, and their reply text is parsed
 * as JSON for an IQCallback. Message packet listeners are tracked in a list guarded by the
 * instance lock. cleanup releases the thread and connection; a later connect builds them again.
 */
package com.evvario.xmpp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.evvario.common.network.util.ApiSPUtils;
import com.evvario.entity.SystemInfo;
import com.evvario.ui.EvvaRioApp;
import com.evvario.utils.DLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * 聊天登录管理类
 * 
 */
public class Connector {

    /**
     * 启动时加载ReconnectionManager这个Class
     */
    static {
        try {
            // Class.forName initializes the named Smack class, so its static initializer runs
            // before any connection is created; a loading failure is only printed.
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Computed once when the class loads, from the app version reported by SystemInfo.
     */
    public static final String	RESOURCE_PREFIX						= "showspace_A_" + SystemInfo.getShareSystem().getA_appver();
	/**
	 * Resource passed to every login call; stays null until setResource is called.
	 */
	public String				mResource							= null;
	public String				mIp									= null;
	public int					mPort								= 0;

	/**
	 * Created lazily by init and set back to null only by the cleanup message; closeConnect
	 * disconnects it but keeps the instance for the next connect.
	 */
	public XMPPConnection		mConn								= null;

	/**
	 * Last user id given to connectXMPP, or -1 when none; cleanup restores -1.
	 */
	public int					mLastUserId							= -1;
	/**
	 * Listeners already registered on mConn, used to avoid registering one twice; null before init
	 * and again after cleanup.
	 */
	public List<PacketListener>mListeners							= null;

    /**
     * Handler and thread that serialize all connection work; created by init and torn down by the
     * cleanup message, after which the public request methods drop their work until connect runs
     * init again.
     */
    public OFHandler ofHandler = null;

	public HandlerThread ht = null;
	public final int MSG_TYPE_CONNECTOR = 0x270f;
	
	/**
	 * Codes handled by OFHandler; each is placed in both what and arg1.
	 */
	public final int MSG_ACTION_CONNECT = 0x0;
	public final int MSG_ACTION_SENDIQ = 0x1;
	public final int MSG_ACTION_CLOSE = 0x2;
	public final int MSG_ACTION_CLEANUP = 0x3;

	/**
	 * Set by cleanup and cleared by connect; while true, login failures post no event and IQ
	 * results are not delivered to callbacks.
	 */
	public boolean mIsClose = false;
	public void setPort(int port) {
		mPort = port;
	}

	public void setIp(String ip) {
		mIp = ip;
	}

	public void setResource(String resource) {
		mResource = resource;
	}

	public String getResource() {
		return mResource;
	}

	public String getIp() {
		return mIp;
	}

	public int getPort() {
		return mPort;
	}

	/**
	 * Attached after the first successful login that finds it null, and removed during cleanup.
	 */
	public ConnectionListener mConnectionListener;

	/**
	 * Runs on the handler thread. Whatever ensureConnection returns, the reply provider is
	 * registered so responses become IQResult packets. On success a login-success broadcast is
	 * sent and, only if no listener exists yet, one is added that posts a close event on closure
	 * or error and a login-success event after reconnection.
	 */
	private boolean connectXMPP(int userId, String xmppPwd, int currentUserId) {
		mLastUserId = userId;
		boolean isConnected = ensureConnection(userId, xmppPwd, currentUserId);
        ProviderManager.getInstance().addIQProvider(ShowIQ.ELEMENTNAME, ShowIQ.NAMESPACE, new ShowIQProvider());

        if (isConnected) {
            EvvaRioApp.getInstance().sendBroadcast(new Intent("com.showself.action_openfire_login_success"));

            if (mConn != null && mConn.isConnected() && null == mConnectionListener) {
                mConnectionListener = new ConnectionListener() {
                    @Override
                    public void connectionClosed() {
                        EventBus.getDefault().post(new OFConnectEvent("bee_openfire_connect_close"));
                        DLog.d("connectOpenfire","connectionClosed");
                    }

                    @Override
                    public void connectionClosedOnError(Exception e) {
                        EventBus.getDefault().post(new OFConnectEvent("bee_openfire_connect_close"));
                        DLog.d("connectOpenfire","connectionClosedOnError------" +e.getMessage());
                    }

                    @Override
                    public void reconnectingIn(int i) {
                        DLog.d("connectOpenfire","reconnectingIn" + i );
                    }

                    @Override
                    public void reconnectionFailed(Exception e) {
                        DLog.d("connectOpenfire","reconnectionFailed");
                    }

                    @Override
                    public void reconnectionSuccessful() {
                        EventBus.getDefault().post(new OFConnectEvent("bee_openfire_login_success"));
                        DLog.d("connectOpenfire","reconnectionSuccessful");
                    }
                };

                mConn.addConnectionListener(mConnectionListener);
            }
        }
		return isConnected;
	}
	
	/**
	 * Returns true when mConn ends up logged in. Negative user ids and missing login info give
	 * false. Login uses the stored user name with xmppPwd; the stored password only has to be
	 * non-null. Any exception during connect or login is printed, posts a need-update-password
	 * event unless cleanup has run, and yields false. callId is used only in log lines.
	 */
	private boolean ensureConnection(int userId, String xmppPwd, int callId) {
        DLog.d("connectOpenfire","-----ensureConnection ------" + callId);
		if (0 > userId) {
			return false;
		}
		
		LoginInfo loginInfo = getLoginInfo(userId);
		if (loginInfo == null) {
			return false;
		}
		
		if (loginInfo.getUserName() == null || loginInfo.getPassowrd() == null) {
			return false;
		}

		try {
            if (mConn == null) {
				// init creates mConn only when mIp is non-empty and mPort is non-zero; otherwise
				// mConn stays null, the connect call throws, and the catch below reports failure.
				init();
				mConn.connect();
				mConn.login(loginInfo.getUserName(), xmppPwd, mResource);
			} else if (mConn.isConnected() == false) {
				mConn.connect();
				// If reconnecting already leaves the connection authenticated, login is skipped.
				if (mConn.isAuthenticated()) {
					return true;
				}
				mConn.login(loginInfo.getUserName(), xmppPwd, mResource);
			} else if (mConn.isAuthenticated() == false) {
				mConn.connect();
				mConn.login(loginInfo.getUserName(), xmppPwd, mResource);
			} else {
				// getUser gives the full address and only the part before '@' is compared, e.g.
				// "123@host/res" yields "123", which matches user id 123 and keeps the session;
				// any other user forces an unavailable presence, a disconnect and a fresh login.
				String srtUserNameInXMPPServer = mConn.getUser().split("@")[0];
				if (srtUserNameInXMPPServer.equals(loginInfo.getUserName())) {
					return true;
				}

				Presence presence = new Presence(Presence.Type.unavailable);
				mConn.disconnect(presence);
				mConn.connect();
				if (mConn.isAuthenticated()) {
					return true;
				}
				mConn.login(loginInfo.getUserName(), xmppPwd, mResource);
			}
			
		} catch (Exception e) {
            e.printStackTrace();
            if (mIsClose == false) {
                EventBus.getDefault().post(new OFConnectEvent("bee_openfire_connect_need_update_pw"));
                DLog.d("connectOpenfire","-----" + e.getMessage() + "------" + callId);
            }

			return false;
		}

		return true;
	}

	/**
	 * Reads the login type and credentials saved in ApiSPUtils. Each handled type uses the user id
	 * as name and builds the password from a different stored value with a fixed prefix; any other
	 * type leaves both null, so null is returned.
	 */
	private LoginInfo getLoginInfo(int userId) {
		String userName = null;
		String password = null;

		int loginType = (Integer) ApiSPUtils.getInstance().get("loginType", 0);
		String account = (String) ApiSPUtils.getInstance().get("account", "");
		String accessToken = (String) ApiSPUtils.getInstance().get("accessToken", "");
		switch (loginType) {
		case 0:
			userName = userId + "";
			password = (String) ApiSPUtils.getInstance().get("password", "");
			break;
		case 5:
			userName = userId + "";
			password = "wx" + account;
			break;
		case 8:
			userName = userId + "";
			// At most 30 token characters are used: a 40-character token gives "cm" plus its first
			// 30, a 10-character token is taken whole.
			password = "cm" + accessToken.substring(0, Math.min(30, accessToken.length()));
			break;
		case 2:
			userName = userId + "";
			password = "qq" + account;
			break;
		}
		
		if (userName != null && password != null) {
			return new LoginInfo(userName, password);
		}
		
		return null;
	}
	
    /**
     * Holder for the user name and password chosen by getLoginInfo.
     */
    public class LoginInfo {
    	public String mUsername = null;
    	public String mPassword = null;
    	
    	public LoginInfo(String username, String password) {
    		mUsername = username;
    		mPassword = password;
    	}
    	
    	public String getPassowrd() {
    		return mPassword;
    	}
    	
    	public String getUserName() {
    		return mUsername;
    	}
    } 
    
    /**
     * Creates only what is still missing, so repeated calls reuse the existing thread, handler,
     * connection and list. The thread is started before the handler is built on its looper.
     */
    private void init() {
    	DLog.d("Connector", "init() start");
		if (ht == null) {
			ht = new HandlerThread("openfire_connector");
			ht.start();
			DLog.d("Connector", "init() -> created handler thread");
		}

        if (ofHandler == null) {
			ofHandler = new OFHandler(ht.getLooper());
			DLog.d("Connector", "init() -> created handler");
		}

    	if (mConn == null && !TextUtils.isEmpty(mIp) && 0 != mPort) {
            ConnectionConfiguration config = new ConnectionConfiguration(mIp, mPort);
    		// Disable auto-reconnect
    		config.setReconnectionAllowed(false);
    		config.setSendPresence(true);
            // Smack's debugger is enabled only when app logging is on.
            if (DLog.printLog) {
                config.setDebuggerEnabled(true);
            }
    		
    		// use TLS when the server offers it
    		config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);

    		mConn = new XMPPConnection(config);
			DLog.d("Connector", "init() -> created XMPPConnection");
    	}

    	
    	if (mListeners == null) {
    		mListeners = new ArrayList<PacketListener>();
			DLog.d("Connector", "init() -> created listener list");
    	}
    	DLog.d("Connector", "init() end");
    }
    
    /**
     * Clears mIsClose and runs init on the caller's thread, then queues the login. The bundle
     * should carry "uid" and "xmppPwd"; currentUserId travels in arg2 and is used only for
     * logging.
     */
    public void connect(Bundle bundle, int currentUserId) {
		mIsClose = false;
		init();

		if (ofHandler != null && ht != null && ht.isAlive()) {
	        android.os.Message msg = android.os.Message.obtain();
	        msg.what = MSG_ACTION_CONNECT;
	        msg.arg1 = MSG_ACTION_CONNECT;
	        msg.arg2 = currentUserId;
	        msg.setData(bundle);
	        ofHandler.sendMessage(msg);
		}
		DLog.d("Connector", "called connect");
    }
    
    /**
     * Blocks the handler thread until a reply with the same packet id arrives or Smack's reply
     * timeout passes. Returns null when not logged in, on timeout, or when the reply is not an
     * IQResult.
     */
    private IQResult sendIQ(Object req) {
    	IQResult res = null;

    	if (false == isConnectAndAuthor()) {
    		return res;
    	}
    	
    	// A "]]>" inside the request would end the CDATA section early, so it is split across two
    	// sections: "a]]>b" becomes "<![CDATA[a]]]]><![CDATA[>b]]>".
    	ShowIQ iq = new ShowIQ("<![CDATA[" + req.toString().replace("]]>", "]]]]><![CDATA[>") + "]]>");
    	iq.setType(IQ.Type.SET);
    	
    	AndFilter filter = new AndFilter(new PacketIDFilter(iq.getPacketID()),
                new PacketTypeFilter(IQ.class));
    	
    	// The collector exists before sending so a fast reply is not missed, and is cancelled
    	// afterwards so it stops gathering packets.
    	PacketCollector collector = mConn.createPacketCollector(filter);
    	mConn.sendPacket(iq);

    	Object packet = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
    	collector.cancel();
    	if (packet instanceof IQResult) {
    		res = (IQResult) packet;
    	}
    	return res;
    }
    
    /**
     * Queues the request for the handler thread; if the thread is gone the request is dropped and
     * cb is never called.
     */
    public void sendIQ(IQCallback cb) {
		if (ofHandler != null && ht != null && ht.isAlive()) {
			android.os.Message msg = android.os.Message.obtain();
			msg.what = MSG_ACTION_SENDIQ;
			msg.arg1 = MSG_ACTION_SENDIQ;
			msg.obj = cb;

			ofHandler.sendMessage(msg);
		}
    	DLog.d("Connector", "called sendIQ");
    }

    /**
     * Registers listener for Message packets only, once per listener; does nothing before init or
     * after cleanup. Shares the instance lock with the cleanup block that clears mListeners.
     */
    public synchronized void addListener(PacketListener listener) {
    	if (mConn == null || mListeners == null) {
    		return;
    	}
    	
    	// 需要根据包头来做过滤，否则全部都会得到数据
    	if (mListeners.contains(listener) == false) {	
    		mConn.addPacketListener(listener, new PacketTypeFilter(Message.class));
    	}
    	
    	if (mListeners.contains(listener) == false) {
    		mListeners.add(listener);
    	}

    	DLog.d("Connector", "added listener");
    }
    
    /**
     * Unregisters only listeners that were added through addListener; does nothing before init or
     * after cleanup.
     */
    public synchronized void removeListener(PacketListener listener) {
    	if (mConn == null || mListeners == null) {
    		return;
    	}
    	
    	if (mListeners.contains(listener)) {
    		mConn.removePacketListener(listener);
    	}
    	
    	if (mListeners.contains(listener)) {
    		mListeners.remove(listener);
    	}

    	DLog.d("Connector", "removed listener");
    }
    
    /**
     * Returns false when there is no connection or listener is null.
     */
    public boolean containsListener(PacketListener listener) {
    	if (mConn == null || listener == null) {
    		return false;
    	}
    	
    	return mListeners.contains(listener);
    }
    
	/**
	 * Queues teardown and marks the connector closed at once, so a request already being handled
	 * does not deliver its result.
	 */
	public void cleanup() {
		if (ofHandler != null && ht != null && ht.isAlive()) {
			android.os.Message msg = android.os.Message.obtain();
			msg.what = MSG_ACTION_CLEANUP;
			msg.arg1 = MSG_ACTION_CLEANUP;

			ofHandler.sendMessage(msg);
		}
        mIsClose = true;
		DLog.d("ShowTimerTask", "called cleanup");
	}

	/**
	 * Queues a plain disconnect; mConn, listeners and the thread are kept, so a later connect
	 * reconnects through ensureConnection.
	 */
	public void closeConnect() {
		if (ofHandler != null && ht != null && ht.isAlive()) {
			android.os.Message msg = android.os.Message.obtain();
			msg.what = MSG_ACTION_CLOSE;
			msg.arg1 = MSG_ACTION_CLOSE;

			ofHandler.sendMessage(msg);
		}
		DLog.d("Connector", "called closeConnect");
	}

	public boolean isConnectAndAuthor() {
		if (mConn != null && mConn.isConnected() && mConn.isAuthenticated()) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * Drops connect requests still waiting in the handler queue; one already running is not
     * affected.
     */
    public void removeAllReconnect() {
        if (ofHandler != null) {
            ofHandler.removeMessages(MSG_ACTION_CONNECT);
        }
    }
	/***
	 * 用于接收服务器消息的Packet类
	 *
	 */
	public class IQResult extends IQ {
		public static final String ELEMENT = "request";
		public static final String NAMESPACE = "jabber:iq:showspace";
		/**
		 * Filled by ShowIQProvider with the text of the reply element; stays null when the reply
		 * carried another element.
		 */
		public String m_strContent;
		
		public void setContent(String content) {
			m_strContent = content;
		}
		
		/**
		 * Always emits an empty request element; m_strContent is not serialized.
		 */
		@Override
		public String getChildElementXML() {
			StringBuilder buf = new StringBuilder();
			
			buf.append("<").append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append("\">")
			   .append("</").append(ELEMENT).append(">");
			return buf.toString();
		}
	}
	
	/**
	 * 用于解析服务器返回的消息
	 *
	 */
	public class ShowIQProvider implements IQProvider {
		public ShowIQProvider() {
			
		}
		
		@Override
		public IQ parseIQ(XmlPullParser pullparse) throws IOException, XmlPullParserException {
			IQResult res = new IQResult();
			
			// skip to the first start tag
			for (int eventType = pullparse.getEventType(); eventType != XmlPullParser.START_TAG; eventType = pullparse.next())
				;
			
			if (IQResult.ELEMENT.equals(pullparse.getName())) {
				res.setContent(pullparse.nextText());
			}
			return res;
		}
	}
	
	public class OFHandler extends Handler {

		public OFHandler(Looper looper) {
			super(looper);
		}


		@Override
		public void handleMessage(android.os.Message msg) {
			String logMsg = "";
			switch (msg.what) {
			case MSG_ACTION_CONNECT:
				Bundle bundle = msg.getData();

                // Missing keys read as 0 and null; an id of 0 is still tried, since only negative
                // ids are rejected.
                int userId = bundle.getInt("uid");
				int currentUserId = msg.arg2;
				String xmppPwd = bundle.getString("xmppPwd");
				// 发起登录请求
				connectXMPP(userId, xmppPwd, currentUserId);
				logMsg = "XMPP connection connected";
				break;
			case MSG_ACTION_SENDIQ:
				if (mConn == null) {
					return;
				}

				IQCallback cb = (IQCallback) msg.obj;

				// Stays null on timeout, missing content or unparsable JSON, and the callback
				// still receives that null.
				JSONObject result = null;
				
				try {
					DLog.d("Connector", "Send ShowIQ");
					IQResult res = sendIQ(cb.mReq);
					if (res != null) {
						DLog.d("Connector", "Got response: " + res.m_strContent);
						if (res.m_strContent != null) {
							// Removes every CDATA marker before parsing, so <![CDATA[{"a":1}]]>
							// becomes {"a":1}.
							String ret = res.m_strContent.replaceAll("<!\\[CDATA\\[", "");
							ret = ret.replaceAll("\\]\\]>","");
							result = new JSONObject(ret);
						}
					}
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				
                if (mIsClose == false) {
                    cb.sendResult(result);
                }
			    // Returns without the shared log line below.
			    return;
			case MSG_ACTION_CLOSE:
				if (mConn == null) {
					return;
				}
				
				mConn.disconnect();
				
				logMsg = "XMPP connection disconnected";
				break;
			case MSG_ACTION_CLEANUP:
				DLog.d("Connector", "cleanup start");
				
				// Same lock as addListener and removeListener, so the list cannot change while it
				// is being cleared.
				synchronized (Connector.this) {
					if (mListeners != null) {
						mListeners.clear();
						mListeners = null;
					}
				}

				if (mConn != null) {
                    // Removed before disconnecting so this listener no longer receives callbacks
                    // from this connection.
                    if (mConnectionListener != null) {
                        mConn.removeConnectionListener(mConnectionListener);
                        mConnectionListener = null;
                    }

					mConn.disconnect();
					mConn = null;
					DLog.d("Connector", "cleanup -> XMPPConnection instance cleaned");
				}
				
				if (ofHandler != null) {
					// Discards every queued request, so pending sendIQ callbacks are never called.
					ofHandler.removeCallbacksAndMessages(null);
					ofHandler = null;
					DLog.d("Connector", "cleanup -> handler cleaned");
				}

				if (ht != null) {
					// quit lets the loop finish this message and then stops the thread; later
					// public calls find no handler until connect runs init again.
					ht.quit();
					ht = null;
					DLog.d("Connector", "cleanup -> handler thread cleaned");
				}

				mLastUserId = -1;
				logMsg = "cleanup end";

				break;
			default:
				return;
			}

			DLog.d("Connector", logMsg);
		}
		
	}
}
