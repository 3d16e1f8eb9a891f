// Backend replacement: the XMPP side, a stand-in for the app's real XMPP server, NOT the real server. It runs on
// this machine (loopback) for the Smack 3.2.1 client and works from the in-memory state the HTTP side keeps (State).
package backend;

import static backend.BackendServer.FAIL;
import static backend.BackendServer.GSON;
import static backend.BackendServer.NO_ROOM;
import static backend.BackendServer.OK;
import static backend.BackendServer.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Plain sockets on 127.0.0.1, one thread per connection, the xmlpull parser Smack bundles. No TLS is offered.
 * Sign-in: SASL PLAIN (or the old jabber:iq:auth), checked against the passwords the HTTP side issues: room logins
 * use the user name uid and State.User.xmppPassword, private chat logins "im" + uid and State.User.imPassword.
 * Then resource binding, session, an empty roster, presence, messages and IQs:
 * - private chat: chat messages to im(uid)@... go to that user's connections, or wait until the user signs in
 *   again; the receiver's acknowledgement {"_res":id} reaches the sender as the receipt {"type":0,"_seq":id};
 * - rooms: the IQ request jabber:iq:showspace (104 join, 107 public chat, 221 anchor live status) is answered
 *   with {"status":{"statuscode":0,...}}, and every room change (from these IQs and, through
 *   State.RoomListener, from the HTTP side) is sent as room messages (JSON bodies) to the people in the room.
 */
public class XmppServer implements State.RoomListener {

    static final String NS_STREAM = "http://etherx.jabber.org/streams";
    static final String NS_SASL = "urn:ietf:params:xml:ns:xmpp-sasl";
    static final String NS_BIND = "urn:ietf:params:xml:ns:xmpp-bind";
    static final String NS_SESSION = "urn:ietf:params:xml:ns:xmpp-session";
    static final String NS_SHOWSPACE = "jabber:iq:showspace";

    /** Room message types the app handles (PullStreamRoomManager, PushStreamFragment). */
    static final int MSG_CHAT = 107;
    static final int MSG_MEMBERS = 202;
    static final int MSG_LIVE = 221;
    static final int MSG_SEAT = 236;
    static final int MSG_PK = 237;
    static final int MSG_IDENTITY = 238;
    static final int MSG_BACKGROUND = 240;
    static final int MSG_REMOVE_MEMBER = 252;
    /** How long a PK's result shows before the seats go back to their common form. */
    static final int PK_RESULT_SECONDS = 10;
    /** Room changes that come later: a PK's end at its time, the seats' return after its result. */
    static final ScheduledExecutorService LATER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "backend-later");
        t.setDaemon(true);
        return t;
    });

    private final ServerSocket server;
    /** Connections and messages kept for offline users; both guarded by the State lock, like the rooms. */
    private final List<Session> sessions = new ArrayList<>();
    private final Map<String, List<String[]>> offline = new HashMap<>();
    private int nextMsgId = 1;

    private XmppServer(ServerSocket server) {
        this.server = server;
    }

    /**
     * Listens on 127.0.0.1:port (0 = any free port) and takes the room changes of State. The port in use is
     * published in the property evvario.xmpp.port, which the sys-settings and preEnter replies hand out.
     */
    public static XmppServer start(int port) {
        try {
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            XmppServer x = new XmppServer(ss);
            System.setProperty("evvario.xmpp.port", String.valueOf(x.port()));
            State.get().roomListener = x;
            Thread t = new Thread(x::acceptLoop, "backend-xmpp");
            t.setDaemon(true);
            t.start();
            System.out.println("[backend] XMPP on 127.0.0.1:" + x.port());
            return x;
        } catch (IOException e) {
            throw new IllegalStateException("backend cannot listen on XMPP port " + port, e);
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        State st = State.get();
        List<Session> all;
        synchronized (st) {
            if (st.roomListener == this) {
                st.roomListener = null;
            }
            all = new ArrayList<>(sessions);
        }
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Session s : all) {
            s.close();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Session s = new Session(socket);
                Thread t = new Thread(s::run, "backend-xmpp-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    System.out.println("[backend] XMPP accept failed: " + e);
                }
            }
        }
    }

    /** One XML element read from the stream: a stanza and its children. */
    static class El {
        String name;
        String ns;
        final Map<String, String> attrs = new HashMap<>();
        final StringBuilder text = new StringBuilder();
        final List<El> kids = new ArrayList<>();

        String attr(String key) {
            return attrs.get(key);
        }

        El child(String childName) {
            for (El k : kids) {
                if (k.name.equals(childName)) {
                    return k;
                }
            }
            return null;
        }

        String childText(String childName) {
            El k = child(childName);
            return k == null ? null : k.text.toString();
        }
    }

    static El read(XmlPullParser p) throws Exception {
        El e = new El();
        e.name = p.getName();
        e.ns = p.getNamespace();
        for (int i = 0; i < p.getAttributeCount(); i++) {
            e.attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
        }
        int depth = p.getDepth();
        while (true) {
            int ev = p.next();
            if (ev == XmlPullParser.START_TAG) {
                e.kids.add(read(p));
            } else if (ev == XmlPullParser.TEXT) {
                e.text.append(p.getText());
            } else if (ev == XmlPullParser.END_TAG && p.getDepth() == depth) {
                return e;
            } else if (ev == XmlPullParser.END_DOCUMENT) {
                throw new EOFException();
            }
        }
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /** One client connection. */
    class Session {
        final Socket socket;
        final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "backend-xmpp-write");
            t.setDaemon(true);
            return t;
        });
        Writer out;
        String domain = "127.0.0.1";
        /** Set by sign-in: the login name ("im" + uid or uid) and the uid; jid once a resource is bound. */
        String username;
        int uid;
        boolean im;
        String jid;
        boolean available;
        /** The room this connection joined with IQ 104 (0 = none). */
        int roomId;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
                XmlPullParser p = new MXParser();
                p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                p.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                // After SASL success the client opens a new stream inside the old one: stanzas are the
                // children of the last stream element opened.
                int streamDepth = -1;
                for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                    if (ev == XmlPullParser.START_TAG && "stream".equals(p.getName()) && NS_STREAM.equals(p.getNamespace())) {
                        streamDepth = p.getDepth();
                        String to = p.getAttributeValue(null, "to");
                        if (to != null && !to.isEmpty()) {
                            domain = to;
                        }
                        openStream();
                    } else if (ev == XmlPullParser.START_TAG && p.getDepth() == streamDepth + 1) {
                        handle(read(p));
                    } else if (ev == XmlPullParser.END_TAG && "stream".equals(p.getName())) {
                        send("</stream:stream>");
                        break;
                    }
                }
            } catch (Exception e) {
                // the client went away or sent what is not XML: the connection ends
            } finally {
                ended(this);
                close();
            }
        }

        void send(String xml) {
            try {
                writer.execute(() -> {
                    try {
                        out.write(xml);
                        out.flush();
                    } catch (IOException e) {
                        closeSocket();
                    }
                });
            } catch (RuntimeException ignored) {
                // the connection is closing
            }
        }

        /** Lets the writes queued so far go out (for a second at most), then closes. */
        void close() {
            writer.shutdown();
            try {
                writer.awaitTermination(1, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            closeSocket();
        }

        void closeSocket() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        void openStream() {
            StringBuilder b = new StringBuilder("<stream:stream xmlns=\"jabber:client\" xmlns:stream=\"")
                    .append(NS_STREAM).append("\" from=\"").append(esc(domain)).append("\" id=\"")
                    .append(State.get().randomHex(4)).append("\" version=\"1.0\"><stream:features>");
            if (username == null) {
                b.append("<mechanisms xmlns=\"").append(NS_SASL).append("\"><mechanism>PLAIN</mechanism></mechanisms>")
                        .append("<auth xmlns=\"http://jabber.org/features/iq-auth\"/>");
            } else {
                b.append("<bind xmlns=\"").append(NS_BIND).append("\"/><session xmlns=\"").append(NS_SESSION).append("\"/>");
            }
            send(b.append("</stream:features>").toString());
        }

        void handle(El e) {
            if ("auth".equals(e.name) && NS_SASL.equals(e.ns)) {
                saslPlain(e);
            } else if ("iq".equals(e.name)) {
                iq(e);
            } else if (jid == null) {
                // messages and presence only after sign-in
            } else if ("message".equals(e.name)) {
                message(this, e);
            } else if ("presence".equals(e.name)) {
                presence(this, e);
            }
        }

        /** PLAIN: base64 of authzid NUL authcid NUL password. */
        void saslPlain(El e) {
            String[] parts = {};
            try {
                parts = new String(Base64.getDecoder().decode(e.text.toString().trim()), StandardCharsets.UTF_8).split("\0", -1);
            } catch (IllegalArgumentException ignored) {
                // not base64: refused below
            }
            if ("PLAIN".equals(e.attr("mechanism")) && parts.length == 3 && signIn(parts[1], parts[2])) {
                send("<success xmlns=\"" + NS_SASL + "\"/>");
            } else {
                send("<failure xmlns=\"" + NS_SASL + "\"><not-authorized/></failure>");
            }
        }

        /** Checks the name and password against the ones the HTTP side issued. */
        boolean signIn(String name, String password) {
            name = name.trim().toLowerCase();
            boolean isIm = name.startsWith("im");
            int id;
            try {
                id = Integer.parseInt(isIm ? name.substring(2) : name);
            } catch (NumberFormatException e) {
                return false;
            }
            synchronized (State.get()) {
                State.User u = State.get().user(id);
                String want = u == null ? null : isIm ? u.imPassword : u.xmppPassword;
                if (want == null || !want.equals(password)) {
                    return false;
                }
            }
            username = name;
            uid = id;
            im = isIm;
            return true;
        }

        void bind(String resource) {
            if (resource == null || resource.trim().isEmpty()) {
                resource = "r" + State.get().randomHex(4);
            }
            State st = State.get();
            synchronized (st) {
                jid = username + "@" + domain + "/" + resource.trim();
                sessions.add(this);
            }
        }

        void iq(El e) {
            String type = e.attr("type");
            String id = e.attr("id");
            if (!"get".equals(type) && !"set".equals(type)) {
                return;
            }
            El q = e.kids.isEmpty() ? null : e.kids.get(0);
            String ns = q == null ? "" : q.ns;
            if ("jabber:iq:auth".equals(ns)) {
                iqAuth(id, type, q);
            } else if (username == null) {
                iqError(id, "auth", "401", "not-authorized");
            } else if (NS_BIND.equals(ns) && jid == null) {
                bind(q.childText("resource"));
                iqResult(id, "<bind xmlns=\"" + NS_BIND + "\"><jid>" + esc(jid) + "</jid></bind>");
            } else if (NS_SESSION.equals(ns)) {
                iqResult(id, "");
            } else if ("jabber:iq:roster".equals(ns) && "get".equals(type)) {
                iqResult(id, "<query xmlns=\"jabber:iq:roster\"/>");
            } else if (NS_SHOWSPACE.equals(ns) && jid != null) {
                String reply = showspace(this, q.text.toString());
                iqResult(id, "<request xmlns=\"" + NS_SHOWSPACE + "\"><![CDATA[" + reply.replace("]]>", "]]]]><![CDATA[>") + "]]></request>");
            } else {
                iqError(id, "cancel", "503", "service-unavailable");
            }
        }

        /** The non-SASL sign-in Smack falls back to: the fields asked for, then name, password and resource. */
        void iqAuth(String id, String type, El q) {
            if ("get".equals(type)) {
                iqResult(id, "<query xmlns=\"jabber:iq:auth\"><username>" + esc(q.childText("username"))
                        + "</username><password/><resource/></query>");
            } else if (jid == null && q.childText("username") != null && q.childText("password") != null
                    && signIn(q.childText("username"), q.childText("password"))) {
                bind(q.childText("resource"));
                iqResult(id, "");
            } else {
                iqError(id, "auth", "401", "not-authorized");
            }
        }

        void iqResult(String id, String child) {
            send("<iq type=\"result\" id=\"" + esc(id) + "\"" + toAttr() + ">" + child + "</iq>");
        }

        void iqError(String id, String errorType, String code, String condition) {
            send("<iq type=\"error\" id=\"" + esc(id) + "\"" + toAttr() + "><error type=\"" + errorType + "\" code=\"" + code
                    + "\"><" + condition + " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
        }

        String toAttr() {
            return jid == null ? "" : " to=\"" + esc(jid) + "\"";
        }

        void deliver(String from, String type, String body, String thread) {
            send("<message from=\"" + esc(from) + "\" to=\"" + esc(jid) + "\" type=\"" + esc(type) + "\"><body>" + esc(body)
                    + "</body>" + (thread == null ? "" : "<thread>" + esc(thread) + "</thread>") + "</message>");
        }
    }

    // ---- private chat -------------------------------------------------------------------------------------------

    /**
     * A chat message to "im(uid)@...": to every connection of that login, else kept until it signs in. The
     * receiver's acknowledgement {"_res":id} goes on to the sender as the receipt {"type":0,"_seq":id}, which
     * ShowselfService takes to mark the message sent (MessageSender.removeMessage). A message gets the server's
     * time, "sysdateline" in milliseconds.
     */
    void message(Session from, El e) {
        String to = e.attr("to");
        String body = e.childText("body");
        if (to == null || body == null) {
            return;
        }
        String local = to.split("[@/]")[0].toLowerCase();
        String type = e.attr("type") == null ? "normal" : e.attr("type");
        try {
            JsonElement j = JsonParser.parseString(body);
            if (j.isJsonObject() && j.getAsJsonObject().has("_res") && !j.getAsJsonObject().has("type")) {
                body = GSON.toJson(obj("type", 0, "_seq", j.getAsJsonObject().get("_res").getAsString()));
            } else if (j.isJsonObject()) {
                // the server's time of the message, which orders a conversation (ChatDao, ChatMessageModel)
                j.getAsJsonObject().addProperty("sysdateline", System.currentTimeMillis());
                body = GSON.toJson(j);
            }
        } catch (RuntimeException notJson) {
            // passed on as it is
        }
        String[] held = {from.jid, type, body, e.childText("thread")};
        synchronized (State.get()) {
            boolean sent = false;
            for (Session s : sessions) {
                if (local.equals(s.username)) {
                    s.deliver(held[0], held[1], held[2], held[3]);
                    sent = true;
                }
            }
            if (!sent) {
                offline.computeIfAbsent(local, k -> new ArrayList<>()).add(held);
            }
        }
    }

    /** The first available presence of a login brings it the messages kept for it. */
    void presence(Session s, El e) {
        if (e.attr("type") != null && !"available".equals(e.attr("type"))) {
            return;
        }
        synchronized (State.get()) {
            if (s.available) {
                return;
            }
            s.available = true;
            List<String[]> kept = offline.remove(s.username);
            if (kept != null) {
                for (String[] m : kept) {
                    s.deliver(m[0], m[1], m[2], m[3]);
                }
            }
        }
    }

    /** A closed connection: out of the list; the last connection of a user in a room takes them out of it. */
    void ended(Session s) {
        State st = State.get();
        synchronized (st) {
            sessions.remove(s);
            if (s.roomId == 0) {
                return;
            }
            for (Session other : sessions) {
                if (other.uid == s.uid && !other.im && other.roomId == s.roomId) {
                    return;
                }
            }
            State.Room room = st.room(s.roomId);
            if (room != null && room.members.contains(s.uid)) {
                boolean seated = room.seatOf(s.uid) != null;
                boolean applied = room.applies.containsKey(s.uid);
                st.leaveRoom(room, s.uid);
                toRoom(room, 0, msg(room, MSG_REMOVE_MEMBER, "uid", s.uid));
                toRoom(room, 0, msg(room, MSG_MEMBERS, "subtype", 1, "totalCount", room.members.size(), "users", memberRows(room)));
                if (seated) {
                    seatList(room);
                }
                if (applied) {
                    applyCount(room, s.uid, 2);
                }
            }
        }
    }

    // ---- rooms --------------------------------------------------------------------------------------------------

    /** The IQ request jabber:iq:showspace: its JSON in, the reply JSON out. */
    String showspace(Session s, String text) {
        JsonObject req;
        try {
            req = JsonParser.parseString(text.trim()).getAsJsonObject();
        } catch (RuntimeException e) {
            return status(FAIL, "请求格式错误").toString();
        }
        int type = intOf(req, "type");
        State st = State.get();
        synchronized (st) {
            State.Room room = st.room(intOf(req, "roomid"));
            State.User me = st.user(s.uid);
            if (room == null || me == null) {
                return status(NO_ROOM, "房间不存在").toString();
            }
            switch (type) {
                case 104: // join: a member from now on, until the last room connection ends; it gets the room's messages
                    s.roomId = room.roomid;
                    if (!room.members.contains(me.uid)) {
                        room.members.add(me.uid);
                        memberJoined(room, me.uid);
                    } else {
                        // joined before on another connection: this one gets the whole member list
                        toUser(room, me.uid, msg(room, MSG_MEMBERS, "subtype", 1, "totalCount", room.members.size(),
                                "users", memberRows(room)));
                    }
                    return status(OK, "").toString();
                case 107: { // public chat line, to everyone in the room (the sender too)
                    int msgid = nextMsgId++;
                    toRoom(room, 0, msg(room, MSG_CHAT, "subtype", 1, "msgid", msgid, "uid", me.uid, "nickname", me.nickname,
                            "avatar", me.avatar, "content", strOf(req, "text"), "templates", Arrays.asList("room.chat")));
                    JsonObject reply = status(OK, "");
                    reply.addProperty("msgid", msgid);
                    return reply.toString();
                }
                case 221: // the anchor goes on air (status 3, live_status 1) or stops (status 4)
                    if (room.ownerUid != me.uid) {
                        return status(FAIL, "只有房主可以操作").toString();
                    }
                    room.liveStatus = intOf(req, "status") == 4 ? State.LIVE_OFF : State.LIVE_ON;
                    st.changed(room, "live", obj("live_status", room.liveStatus));
                    return status(OK, "").toString();
                default:
                    return status(FAIL, "不支持的请求").toString();
            }
        }
    }

    /** Changes made through the HTTP API (and IQ 221), passed on as room messages. Runs under the State lock. */
    @Override
    public void roomChanged(State.Room room, String what, Map<String, Object> d) {
        State st = State.get();
        synchronized (st) {
            switch (what) {
                case "live":
                    // the end not to the anchor: 221 with liveStatus 3 and the anchor's own uid means "kicked" there
                    toRoom(room, room.liveStatus == State.LIVE_ON ? 0 : room.ownerUid, msg(room, MSG_LIVE, "uid", room.ownerUid,
                            "liveStatus", room.liveStatus, "liveType", 1));
                    seatList(room);
                    break;
                case "background":
                    toRoom(room, 0, msg(room, MSG_BACKGROUND, "roomBg", room.backgroundId));
                    break;
                case "seat":
                    seatChanged(room, (Integer) d.get("actionType"), (Integer) d.get("uid"), (Integer) d.get("seatNumber"),
                            (Integer) d.get("operator"));
                    break;
                case "gift":
                    giftSent(room, d);
                    break;
                case "pk":
                    if (room.pkStatus == 1) {
                        toRoom(room, 0, msg(room, MSG_PK, "subtype", 0, "data", pkData(room, 0)));
                    } else {
                        toRoom(room, 0, msg(room, MSG_PK, "subtype", 1, "data", pkData(room, 1)));
                        LATER.schedule(() -> {
                            synchronized (st) {
                                if (room.pkStatus != 1) {
                                    toRoom(room, 0, msg(room, MSG_PK, "subtype", 2, "data", pkData(room, 2)));
                                }
                            }
                        }, PK_RESULT_SECONDS, TimeUnit.SECONDS);
                    }
                    break;
                case "giftCoin":
                    seatList(room);
                    toRoom(room, 0, msg(room, MSG_SEAT, "subtype", 10, "data", obj("giftCoinAmount", room.anchorGiftCoin)));
                    break;
                default:
                    // "notice": no room message of the app carries it; the notice is read over HTTP
                    break;
            }
        }
    }

    /** 202 subtype 2: one member added, with the greeting line (template room.enter). */
    void memberJoined(State.Room room, int uid) {
        State.User u = State.get().user(uid);
        if (u == null) {
            return;
        }
        Map<String, Object> m = msg(room, MSG_MEMBERS, "subtype", 2, "totalCount", room.members.size(),
                "users", Arrays.asList(memberRow(room, u)));
        m.put("uid", u.uid);
        m.put("nickname", u.nickname);
        m.put("templates", Arrays.asList("room.enter"));
        toRoom(room, 0, m);
    }

    /**
     * actionType as in RoomRoutes.seatAction. 236 subtypes: 0 applications (count for managers, userSeatStatus
     * for the applicant: 0 applied, 1 seated, 2 none), 1 the seat list, 2 you are seated (voiceOpen), 3 you left
     * the seat, 4 / 5 your mic closed / opened, 6 you are invited, 40 / 50 the anchor's mic closed / opened.
     */
    void seatChanged(State.Room room, int action, int uid, int seatNumber, int operator) {
        switch (action) {
            case 0: {
                State.User op = State.get().user(operator);
                toUser(room, uid, msg(room, MSG_SEAT, "subtype", 6, "data", obj("nickname", op == null ? "" : op.nickname)));
                break;
            }
            case 1:
            case 2: {
                State.Seat seat = room.seatOf(uid);
                toUser(room, uid, msg(room, MSG_SEAT, "subtype", 2, "voiceOpen", seat == null || seat.voiceOpen));
                applyCount(room, uid, 1);
                seatList(room);
                break;
            }
            case 3:
            case 12:
                applyCount(room, uid, 2);
                break;
            case 10:
                applyCount(room, uid, 0);
                break;
            case 5:
            case 6: {
                State.Seat seat = seatNumber > 0 ? room.seat(seatNumber) : room.seatOf(uid);
                if (seat != null && seat.seatStatus == 1) {
                    toUser(room, seat.memberUid, msg(room, MSG_SEAT, "subtype", action == 5 ? 4 : 5));
                } else if (uid == room.ownerUid) {
                    toRoom(room, 0, msg(room, MSG_SEAT, "subtype", action == 5 ? 40 : 50));
                }
                seatList(room);
                break;
            }
            case 7:
                toUser(room, uid, msg(room, MSG_SEAT, "subtype", 3));
                seatList(room);
                break;
            case 8:
            case 9:
            case 11:
                seatList(room);
                break;
            case 17:
            case 18:
                toUser(room, uid, msg(room, MSG_IDENTITY, "subtype", action == 17 ? 0 : 1));
                break;
            default:
                break;
        }
    }

    /** A gift: a public line per receiver (template room.gift), then seats, the anchor's value, the top three, PK scores. */
    void giftSent(State.Room room, Map<String, Object> d) {
        State st = State.get();
        State.User from = st.user((Integer) d.get("uid"));
        JsonObject gift = Resources.gift((Integer) d.get("giftId"));
        String giftName = gift == null ? "" : RoomRoutes.str(gift, "name");
        for (Object r : (List<?>) d.get("receivers")) {
            State.User to = st.user((Integer) r);
            if (from != null && to != null) {
                toRoom(room, 0, msg(room, MSG_CHAT, "subtype", 2, "uid", from.uid, "nickname", from.nickname, "avatar", from.avatar,
                        "fuid", to.uid, "fnickname", to.nickname, "giftId", d.get("giftId"), "giftName", giftName,
                        "count", d.get("giftNum"), "templates", Arrays.asList("room.gift")));
            }
        }
        seatList(room);
        toRoom(room, 0, msg(room, MSG_SEAT, "subtype", 10, "data", obj("giftCoinAmount", room.anchorGiftCoin)));
        List<Map.Entry<Integer, Long>> top = new ArrayList<>(room.contribute.entrySet());
        top.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> rank = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : top) {
            State.User u = st.user(e.getKey());
            if (u != null && rank.size() < 3) {
                rank.add(obj("roomId", room.roomid, "uid", u.uid, "contribute", String.valueOf(e.getValue()), "rank", rank.size() + 1,
                        "avatar", u.avatar, "avatarFrameUrl", ""));
            }
        }
        toRoom(room, 0, msg(room, MSG_SEAT, "subtype", 9, "audioRoomRank", rank));
        if (room.pkStatus == 1) {
            toRoom(room, 0, msg(room, MSG_PK, "subtype", 3, "data", pkData(room, 0)));
        }
    }

    void seatList(State.Room room) {
        List<Map<String, Object>> seats = new ArrayList<>();
        for (State.Seat seat : room.seats) {
            seats.add(RoomRoutes.seatRow(seat));
        }
        toRoom(room, 0, msg(room, MSG_SEAT, "subtype", 1, "data", seats));
    }

    void applyCount(State.Room room, int uid, int userSeatStatus) {
        toRoom(room, 0, msg(room, MSG_SEAT, "subtype", 0, "data",
                obj("count", room.applies.size(), "uid", uid, "userSeatStatus", userSeatStatus)));
    }

    /** PK as the app reads it: status 0 running, 1 finished, 2 none; scores of seats 1-4 against seats 5-8. */
    static Map<String, Object> pkData(State.Room room, int status) {
        int a = 0;
        int b = 0;
        for (State.Seat seat : room.seats) {
            if (seat.seatNumber <= State.SEAT_COUNT / 2) {
                a += seat.giftCoinAmount;
            } else {
                b += seat.giftCoinAmount;
            }
        }
        long rest = status == 0 ? Math.max(0, (room.pkEndAt - System.currentTimeMillis()) / 1000) : 0;
        return obj("status", status, "scores", Arrays.asList(a, b), "pkRestSecond", rest, "animationKey", "");
    }

    static Map<String, Object> memberRow(State.Room room, State.User u) {
        return obj("uid", u.uid, "avatar", u.avatar, "nickname", u.nickname, "userShowValue", "", "avatarFrameUrl", "",
                "credit", State.grade(u.wealthScore), "role", u.uid == room.ownerUid ? 1 : 0, "guardianState", 0);
    }

    static List<Map<String, Object>> memberRows(State.Room room) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int uid : room.members) {
            State.User u = State.get().user(uid);
            if (u != null) {
                rows.add(memberRow(room, u));
            }
        }
        return rows;
    }

    static Map<String, Object> msg(State.Room room, int type, Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("roomid", room.roomid);
        m.putAll(obj(kv));
        return m;
    }

    /** To every room connection in the room, but the user exceptUid (0 = nobody left out). */
    void toRoom(State.Room room, int exceptUid, Map<String, Object> m) {
        String body = GSON.toJson(m);
        for (Session s : sessions) {
            if (!s.im && s.roomId == room.roomid && s.uid != exceptUid) {
                s.deliver(s.domain, "groupchat", body, null);
            }
        }
    }

    void toUser(State.Room room, int uid, Map<String, Object> m) {
        String body = GSON.toJson(m);
        for (Session s : sessions) {
            if (!s.im && s.roomId == room.roomid && s.uid == uid) {
                s.deliver(s.domain, "groupchat", body, null);
            }
        }
    }

    static JsonObject status(int code, String message) {
        return BackendServer.envelope(code, message, null);
    }

    static int intOf(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String strOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
