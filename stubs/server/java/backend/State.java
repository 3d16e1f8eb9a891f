// Backend replacement: a stand-in for the app's server, NOT the real server. It keeps everything in memory.
// This class holds the shared state (users, sessions, rooms, passwords) that the HTTP part and the XMPP part read.
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * In-memory data of the stand-in backend. Every method that changes or reads more than one field
 * is synchronized on the State object, so HTTP and XMPP threads see a consistent picture.
 */
public class State {

    /** Balance a new account starts with; pay orders are never paid, so it only goes down. */
    public static final int START_MONEY = 100;
    /** Bag gifts a new account starts with (count of the cheapest gift of the resource bundle). */
    public static final int START_BAG_COUNT = 3;
    public static final int SEAT_COUNT = 8;

    public static final int LIVE_ON = 1;
    public static final int LIVE_OFF = 3;

    private static final State INSTANCE = new State();

    public static State get() {
        return INSTANCE;
    }

    public static class User {
        public int uid;
        public int showId;
        public String nickname;
        public String avatar = "";
        public int gender;
        public String intro = "";
        public int birthday;
        public int province;
        public int city;
        public String location = "";
        /** Bound phone number, null when the account came from QQ/WeChat/one-key. */
        public String phone;
        /** Login account key, e.g. "mb:13800000000", "qq:openid", "wx:code", "cm:token". */
        public String account;
        public int loginType;
        public String openid = "";
        public String accessToken;
        public String loginToken;
        public long createdAt = System.currentTimeMillis();
        /** Password of the private chat (IM) XMPP login, user name "im" + uid. Issued by v2/yrooms/impwd. */
        public String imPassword;
        /** Password of the room XMPP login, user name uid. Issued by preEnter and v2/yrooms/ofpwd. */
        public String xmppPassword;
        public int money = START_MONEY;
        public int diamond;
        /** Total spent on gifts (wealth) and total received (anchor score). */
        public long wealthScore;
        public long anchorScore;
        public int creditLevel = 1;
        /** Real-name check passed (the id check page of H5Routes): only such users host rooms. */
        public boolean idVerified;
        public int spvswitch;
        public String spvPassword;
        public final Set<Integer> followings = new LinkedHashSet<>();
        public final Set<Integer> blocks = new LinkedHashSet<>();
        /** Rooms viewed, most recent first. */
        public final List<Integer> history = new ArrayList<>();
        /** giftid -> count. */
        public final Map<Integer, Integer> bag = new TreeMap<>();
        public int roomId;
        public boolean deleted;
    }

    public static class Seat {
        public int seatNumber;
        /** 1 taken, 2 locked, 3 free. */
        public int seatStatus = 3;
        public int memberUid;
        public boolean voiceOpen = true;
        public int giftCoinAmount;
    }

    public static class Room {
        public int roomid;
        public int ownerUid;
        public int liveStatus = LIVE_OFF;
        public int showType = 1;
        public int audioRoomType;
        public int backgroundId;
        public String notice = "";
        public String bigAvatar = "";
        public final Set<Integer> tags = new LinkedHashSet<>();
        public int themeId;
        public final Set<Integer> managers = new LinkedHashSet<>();
        /** Users inside the room now, in entry order. */
        public final Set<Integer> members = new LinkedHashSet<>();
        public final Seat[] seats = new Seat[SEAT_COUNT];
        /** uid -> seat number applied for (0 = any), in apply order. */
        public final Map<Integer, Integer> applies = new LinkedHashMap<>();
        /** uid -> seat number the owner or a manager invited the user to. */
        public final Map<Integer, Integer> invites = new HashMap<>();
        /** uid -> gift value received in this room (charm) / sent in this room (contribution). */
        public final Map<Integer, Long> income = new HashMap<>();
        public final Map<Integer, Long> contribute = new HashMap<>();
        public boolean anchorVoiceOpen = true;
        public int anchorGiftCoin;
        public boolean pushing;
        public int pkStatus;
        public long pkEndAt;

        Room() {
            for (int i = 0; i < SEAT_COUNT; i++) {
                seats[i] = new Seat();
                seats[i].seatNumber = i + 1;
            }
        }

        public Seat seatOf(int uid) {
            for (Seat s : seats) {
                if (s.seatStatus == 1 && s.memberUid == uid) {
                    return s;
                }
            }
            return null;
        }

        public Seat seat(int number) {
            return number >= 1 && number <= SEAT_COUNT ? seats[number - 1] : null;
        }

        public Seat firstFree() {
            for (Seat s : seats) {
                if (s.seatStatus == 3) {
                    return s;
                }
            }
            return null;
        }
    }

    /**
     * Told of every change in a room made through the HTTP API (seats, gifts, notice, background,
     * live status, PK), so that the XMPP part can pass it on to the people in the room.
     */
    public interface RoomListener {
        void roomChanged(Room room, String what, Map<String, Object> detail);
    }

    public static class Theme {
        public int id;
        public String title;

        Theme(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> accounts = new HashMap<>();
    public final Map<String, Integer> accessTokens = new HashMap<>();
    public final Map<String, Integer> loginTokens = new HashMap<>();
    /** phone -> the last SMS code issued for it. */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    /** Home tags, id -> name, in display order (2 follow, 3 history, 8 hall). */
    public final Map<Integer, String> homeTags = new LinkedHashMap<>();
    public final List<Theme> themes = new ArrayList<>();
    /** Avatar images uploaded, by file name under /avatars/. */
    public final Map<String, byte[]> avatarFiles = new HashMap<>();

    public volatile RoomListener roomListener;

    private final SecureRandom random = new SecureRandom();
    private int nextUid = 10001;

    private State() {
        homeTags.put(1, "推荐");
        homeTags.put(2, "关注");
        homeTags.put(3, "足迹");
        homeTags.put(8, "大厅");
        themes.add(new Theme(1, "交友"));
        themes.add(new Theme(2, "唱歌"));
        // A few hosts with rooms on air, so that the home lists have something to show.
        String[] names = {"夏天的风", "小鹿", "晚安电台"};
        for (int i = 0; i < names.length; i++) {
            User host = createUser("seed:" + i, 0, null);
            host.nickname = names[i];
            host.idVerified = true;
            host.gender = i % 2;
            Room room = rooms.get(host.roomId);
            room.liveStatus = LIVE_ON;
            room.themeId = themes.get(i % themes.size()).id;
            room.tags.add(1);
            room.tags.add(Resources.supervisionTagId());
            room.notice = host.nickname + "的房间";
        }
    }

    public synchronized String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    public synchronized String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** Creates a user with its own (offline) room. */
    public synchronized User createUser(String account, int loginType, String phone) {
        User u = new User();
        u.uid = nextUid++;
        u.showId = 800000 + u.uid;
        u.nickname = "用户" + u.showId;
        u.account = account;
        u.loginType = loginType;
        u.phone = phone;
        u.roomId = u.uid;
        int cheapest = Resources.cheapestGiftId();
        if (cheapest > 0) {
            u.bag.put(cheapest, START_BAG_COUNT);
        }
        users.put(u.uid, u);
        accounts.put(account, u.uid);
        Room room = new Room();
        room.roomid = u.roomId;
        room.ownerUid = u.uid;
        room.managers.add(u.uid);
        rooms.put(room.roomid, room);
        return u;
    }

    /** Finds the account's user or creates it, then issues a new session (the old tokens go stale). */
    public synchronized User login(String account, int loginType, String phone) {
        Integer uid = accounts.get(account);
        User u = uid == null ? createUser(account, loginType, phone) : users.get(uid);
        u.loginType = loginType;
        if (u.accessToken != null) {
            accessTokens.remove(u.accessToken);
        }
        if (u.loginToken != null) {
            loginTokens.remove(u.loginToken);
        }
        u.accessToken = randomHex(16);
        u.loginToken = randomHex(16);
        accessTokens.put(u.accessToken, u.uid);
        loginTokens.put(u.loginToken, u.uid);
        return u;
    }

    public synchronized User byToken(String accessToken) {
        Integer uid = accessToken == null ? null : accessTokens.get(accessToken);
        return uid == null ? null : users.get(uid);
    }

    public synchronized User user(int uid) {
        User u = users.get(uid);
        return u == null || u.deleted ? null : u;
    }

    public synchronized Room room(int roomid) {
        return rooms.get(roomid);
    }

    /** Ends the user's sessions and frees the account name. */
    public synchronized void deleteUser(User u) {
        u.deleted = true;
        accessTokens.remove(u.accessToken);
        loginTokens.remove(u.loginToken);
        accounts.remove(u.account);
        for (User other : users.values()) {
            other.followings.remove(u.uid);
        }
        Room room = rooms.get(u.roomId);
        if (room != null) {
            room.liveStatus = LIVE_OFF;
        }
    }

    /** Password of the room XMPP login (user name = uid), made once per user. */
    public synchronized String xmppPassword(User u) {
        if (u.xmppPassword == null) {
            u.xmppPassword = randomHex(8);
        }
        return u.xmppPassword;
    }

    /** Password of the private chat XMPP login (user name = "im" + uid), made once per user. */
    public synchronized String imPassword(User u) {
        if (u.imPassword == null) {
            u.imPassword = randomHex(8);
        }
        return u.imPassword;
    }

    public void changed(Room room, String what, Map<String, Object> detail) {
        RoomListener l = roomListener;
        if (l != null) {
            l.roomChanged(room, what, detail);
        }
    }

    public synchronized boolean isManager(Room room, int uid) {
        return room.ownerUid == uid || room.managers.contains(uid);
    }

    /** The user leaves the room: off the member list, off the seat, out of the apply list. */
    public synchronized void leaveRoom(Room room, int uid) {
        room.members.remove(uid);
        room.applies.remove(uid);
        room.invites.remove(uid);
        Seat seat = room.seatOf(uid);
        if (seat != null) {
            seat.seatStatus = 3;
            seat.memberUid = 0;
            seat.giftCoinAmount = 0;
        }
    }

    /** Grade of a wealth or anchor score, as the app's grade tables step: Lv.1 from 100, then one step each ×10. */
    public static int grade(long score) {
        int g = 0;
        for (long t = 100; score >= t; t *= 10) {
            g++;
        }
        return g;
    }

    /** The score where grade g begins (0 for grade 0). */
    public static long gradeStart(int g) {
        long t = 0;
        for (int i = 0; i < g; i++) {
            t = t == 0 ? 100 : t * 10;
        }
        return t;
    }

    /** 2 = I follow them, 3 = both follow, 1 = they follow me, 0 = none (the app shows "unfollow" for 2 and 3). */
    public synchronized int relation(User me, int other) {
        User o = users.get(other);
        boolean mine = me != null && me.followings.contains(other);
        boolean theirs = o != null && me != null && o.followings.contains(me.uid);
        return mine && theirs ? 3 : mine ? 2 : theirs ? 1 : 0;
    }

    public synchronized List<Integer> fans(int uid) {
        List<Integer> list = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.deleted && u.followings.contains(uid)) {
                list.add(u.uid);
            }
        }
        return list;
    }
}
