// Backend replacement: a stand-in for the app's server, NOT the real server.
// Rooms: preEnter, enter, going live, members and audience, seats and applications, gifts and bag,
// rankings, notices, backgrounds, managers, PK, the room XMPP password.
package backend;

import static backend.BackendServer.FAIL;
import static backend.BackendServer.NO_MONEY;
import static backend.BackendServer.NO_ROOM;
import static backend.BackendServer.PHONE_NOT_BOUND;
import static backend.BackendServer.obj;
import static backend.BackendServer.page;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Endpoints of LiveService (LiveModel, MicroModel, GiftManager and the room views). */
class RoomRoutes {

    static final int ROLE_ANCHOR = 1;
    static final int ROLE_AUDIENCE = 0;
    static final int ENTER_BLOCKED = -4006;

    static void register(BackendServer s) {
        s.on("GET", "v2/yrooms/preEnter", RoomRoutes::preEnter);
        s.on("POST", "v2/yrooms/approve", RoomRoutes::startLive);
        s.on("POST", "v2/yrooms/{roomid}/enter", RoomRoutes::enter);
        s.on("POST", "v2/yrooms/{roomid}/stoplive", RoomRoutes::stopLive);
        s.on("POST", "v2/yrooms/{roomid}/pushStatus", RoomRoutes::pushStatus);
        // LiveModel.getOpenfireNewPwd builds its request for the method URL "".
        s.quirk("GET", "v2/yrooms/ofpwd", "", RoomRoutes::roomXmppPassword);
        s.on("GET", "v2/yrooms/{roomid}/members", RoomRoutes::members);
        s.on("GET", "v2/yrooms/{roomid}/members/visitors/{type}", RoomRoutes::audience);
        s.on("GET", "v2/yrooms/{roomid}/user/{uid}", RoomRoutes::userProfile);
        s.on("GET", "v2/yrooms/{roomid}/anchor/{uid}", RoomRoutes::userProfile);
        s.on("GET", "v2/yrooms/audio/{roomid}/notice", RoomRoutes::notice);
        s.on("POST", "v2/yrooms/audio/{roomid}/notice", RoomRoutes::updateNotice);
        s.on("POST", "v2/yrooms/{roomid}/background", RoomRoutes::background);
        s.on("GET", "v2/yrooms/audio/{roomid}/managers", RoomRoutes::managers);
        s.on("GET", "v2/yrooms/audio/{roomid}/manager", RoomRoutes::isManager);
        s.on("GET", "v2/yrooms/audio/{roomid}/seat/list", RoomRoutes::seatList);
        s.on("POST", "v2/yrooms/audio/{roomid}/seat/action", RoomRoutes::seatAction);
        s.on("POST", "v2/yrooms/audio/{roomid}/seat/invite", RoomRoutes::seatInvite);
        s.on("GET", "v2/yrooms/audio/{roomid}/apply/list", RoomRoutes::applyList);
        s.on("POST", "v2/yrooms/audio/{roomid}/pk", RoomRoutes::startPk);
        s.on("DELETE", "v2/yrooms/audio/{roomid}/pk", RoomRoutes::stopPk);
        s.on("DELETE", "v2/yrooms/audio/{roomid}/giftCoinAmount", RoomRoutes::clearGiftCoin);
        s.on("GET", "v2/yrooms/gifts/bag", RoomRoutes::bag);
        s.on("POST", "v2/yrooms/{roomid}/sendGift", RoomRoutes::sendGift);
        // GiftSubListView signs the method URL with "{roomId}" left in it.
        s.quirk("GET", "v2/yrooms/audio/{roomid}/income/list", "v2/yrooms/audio/{roomId}/income/list", RoomRoutes::charmList);
        s.quirk("GET", "v2/yrooms/audio/{roomid}/contribute/list", "v2/yrooms/audio/{roomId}/contribute/list", RoomRoutes::contributionList);
    }

    static State.Room room(Req r, int roomid) throws ApiError {
        State st = State.get();
        State.Room room = st.room(roomid);
        if (room == null || st.user(room.ownerUid) == null) {
            throw new ApiError(NO_ROOM, "房间不存在");
        }
        return room;
    }

    static State.Room room(Req r) throws ApiError {
        return room(r, r.var("roomid"));
    }

    static void mustManage(State.Room room, State.User u) throws ApiError {
        if (!State.get().isManager(room, u.uid)) {
            throw new ApiError(FAIL, "只有房主或管理员可以操作");
        }
    }

    static void mustOwn(State.Room room, State.User u) throws ApiError {
        if (room.ownerUid != u.uid) {
            throw new ApiError(FAIL, "只有房主可以操作");
        }
    }

    static State.User owner(State.Room room) {
        return State.get().users.get(room.ownerUid);
    }

    static Object preEnter(Req r) throws ApiError {
        State st = State.get();
        synchronized (st) {
            State.Room room = room(r, r.intParam("roomid", 0));
            if (owner(room).blocks.contains(r.user.uid)) {
                throw new ApiError(ENTER_BLOCKED, "你已被房主拉黑，无法进入房间");
            }
            return obj("live_status", room.liveStatus, "roomBg", room.backgroundId, "showType", r.intParam("showType", room.showType),
                    "xmpp_pwd", st.xmppPassword(r.user), "shall_serv_ip", "127.0.0.1",
                    "shall_serv_port", String.valueOf(LoginRoutes.xmppPort()),
                    "media_url_app", "rtmp://127.0.0.1/live/liveroom_" + room.roomid, "audioRoomType", room.audioRoomType);
        }
    }

    /** The caller's own room, ready to go on air. */
    static Object startLive(Req r) throws ApiError {
        State st = State.get();
        synchronized (st) {
            if (r.user.spvswitch == 1) {
                throw new ApiError(FAIL, "青少年模式下无法开播");
            }
            State.Room room = st.room(r.user.roomId);
            return obj("roomid", room.roomid, "big_avatar", room.bigAvatar.isEmpty() ? r.user.avatar : room.bigAvatar,
                    "param_quality", "normal");
        }
    }

    /** Enters as audience, or (start_show 1) as the owner going on air. */
    static Object enter(Req r) throws ApiError {
        State st = State.get();
        synchronized (st) {
            State.Room room = room(r);
            State.User owner = owner(room);
            if (owner.blocks.contains(r.user.uid)) {
                throw new ApiError(ENTER_BLOCKED, "你已被房主拉黑，无法进入房间");
            }
            if (r.intParam("start_show", 0) == 1) {
                mustOwn(room, r.user);
                room.liveStatus = State.LIVE_ON;
                room.tags.add(1);
                st.changed(room, "live", obj("live_status", room.liveStatus));
            } else if (room.ownerUid != r.user.uid) {
                r.user.history.remove((Integer) room.roomid);
                r.user.history.add(0, room.roomid);
                if (r.user.history.size() > 50) {
                    r.user.history.remove(50);
                }
            }
            return obj("anchor", obj("uid", owner.uid, "nickname", owner.nickname, "avatar", owner.avatar, "pAvatar", owner.avatar),
                    "relation", st.relation(r.user, owner.uid), "role", room.ownerUid == r.user.uid ? ROLE_ANCHOR : ROLE_AUDIENCE,
                    "money", r.user.money);
        }
    }

    static Object stopLive(Req r) throws ApiError {
        State st = State.get();
        synchronized (st) {
            State.Room room = room(r);
            mustOwn(room, r.user);
            room.liveStatus = State.LIVE_OFF;
            room.pushing = false;
            room.pkStatus = 0;
            room.applies.clear();
            room.invites.clear();
            for (State.Seat seat : room.seats) {
                if (seat.seatStatus == 1) {
                    seat.seatStatus = 3;
                    seat.memberUid = 0;
                }
                seat.giftCoinAmount = 0;
            }
            st.changed(room, "live", obj("live_status", room.liveStatus));
        }
        return null;
    }

    static Object pushStatus(Req r) throws ApiError {
        synchronized (State.get()) {
            State.Room room = room(r);
            mustOwn(room, r.user);
            room.pushing = Boolean.parseBoolean(r.query.get("pushStatus"));
        }
        return null;
    }

    static Object roomXmppPassword(Req r) {
        return obj("str", State.get().xmppPassword(r.user));
    }

    static Object members(Req r) throws ApiError {
        State st = State.get();
        synchronized (st) {
            State.Room room = room(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int uid : room.members) {
                State.User u = st.user(uid);
                if (u != null) {
                    list.add(obj("uid", u.uid, "role", uid == room.ownerUid ? ROLE_ANCHOR : ROLE_AUDIENCE, "nickName", u.nickname,
                            "avatar", u.avatar, "credit", State.grade(u.wealthScore), "guardian", 0, "userShowValue", "",
                            "avatarFrameUrl", ""));
                }
            }
            return obj("totalCount", list.size(), "members", list);
        }
    }

    static Map<String, Object> audienceRow(State.User u) {
        return obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "avatarFrameUrl", "", "gender", u.gender,
                "levelUrl", "", "creditUrl", "");
    }

    static Object audience(Req r) throws ApiError {
        State st = State.get();
        synchronized (st) {
            State.Room room = room(r);
            List<Map<String, Object>> anchor = new ArrayList<>();
            List<State.User> users = new ArrayList<>();
            State.User owner = st.user(room.ownerUid);
            if (owner != null && (room.liveStatus == State.LIVE_ON || room.members.contains(owner.uid))) {
                anchor.add(audienceRow(owner));
            }
            for (int uid : room.members) {
                State.User u = st.user(uid);
                if (u != null && uid != room.ownerUid) {
                    users.add(u);
                }
            }
            int start = r.intParam("start", 0);
            int count = r.intParam("count", 20);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.User u : page(users, start, count)) {
                rows.add(audienceRow(u));
            }
            return obj("anchor", anchor, "user", rows, "hasNext", start + count < users.size() ? 1 : 0,
                    "vnum_plus_guest", room.members.size());
        }
    }

    /** The user card in a room (both the "user" and the "anchor" path). */
    static Object userProfile(Req r) throws ApiError {
        State st = State.get();
        synchronized (st) {
            State.Room room = room(r);
            State.User u = st.user(r.var("uid"));
            if (u == null) {
                throw new ApiError(FAIL, "用户不存在");
            }
            return obj("avatar", u.avatar, "avatarFrameUrl", "", "credit", State.grade(u.wealthScore), "fansAvatar", "",
                    "followers", st.fans(u.uid).size(), "followings", u.followings.size(), "gender", u.gender,
                    "intro", u.intro, "level", State.grade(u.anchorScore), "managers", room.managers.contains(u.uid) ? 1 : 0,
                    "nickname", u.nickname, "oldRankBeauty", 0, "province", u.province, "relation", st.relation(r.user, u.uid),
                    "role", u.uid == room.ownerUid ? ROLE_ANCHOR : ROLE_AUDIENCE, "showid", u.showId, "thumbAvatar", u.avatar,
                    "uid", u.uid, "verified", 0, "verified_reason", "", "verified_url", "", "vip", 0, "wards", 0,
                    "wealthValue", u.wealthScore);
        }
    }

    static Object notice(Req r) throws ApiError {
        synchronized (State.get()) {
            return obj("str", room(r).notice);
        }
    }

    static Object updateNotice(Req r) throws ApiError {
        String notice = r.param("notice");
        if (notice == null) {
            notice = "";
        }
        if (notice.length() > 500) {
            throw new ApiError(FAIL, "公告不能超过500个字");
        }
        State st = State.get();
        synchronized (st) {
            State.Room room = room(r);
            mustManage(room, r.user);
            room.notice = notice;
            st.changed(room, "notice", obj("notice", notice));
        }
        return null;
    }

    /** The background id travels as the signed query field backgroundDefId. */
    static Object background(Req r) throws ApiError {
        int id = r.intParam("backgroundDefId", -1);
        State st = State.get();
        synchronized (st) {
            State.Room room = room(r);
            mustManage(room, r.user);
            if (id < 0 || Resources.list("backgrounds").size() > 0 && !Resources.hasBackground(id)) {
                throw new ApiError(FAIL, "背景不存在");
            }
            room.backgroundId = id;
            st.changed(room, "background", obj("roomBg", id));
        }
        return null;
    }

    static Object managers(Req r) throws ApiError {
        State st = State.get();
        synchronized (st) {
            State.Room room = room(r);
            List<Map<String, Object>> all = new ArrayList<>();
            int online = 0;
            for (int uid : room.managers) {
                State.User u = st.user(uid);
                if (u == null || uid == room.ownerUid) {
                    continue;
                }
                boolean in = room.members.contains(uid);
                online += in ? 1 : 0;
                all.add(obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "gender", u.gender, "levelUrl", "",
                        "roomId", u.roomId, "online", in ? 1 : 0, "avatarFrameUrl", "", "manageRoomId", room.roomid, "vip", 0));
            }
            int start = r.intParam("start", 0);
            int count = r.intParam("count", 20);
            return obj("hasNext", start + count < all.size() ? 1 : 0, "onlineNum", online, "totalNum", all.size(),
                    "entities", page(all, start, count));
        }
    }

    /** Whether the given uid (else the caller) is the owner or a manager of the room. */
    static Object isManager(Req r) throws ApiError {
        synchronized (State.get()) {
            State.Room room = room(r);
            int uid = r.intParam("uid", r.user.uid);
            return obj("success", State.get().isManager(room, uid));
        }
    }

    static Map<String, Object> seatRow(State.Seat seat) {
        State.User u = seat.seatStatus == 1 ? State.get().users.get(seat.memberUid) : null;
        return obj("seatNumber", seat.seatNumber, "seatStatus", seat.seatStatus, "memberUid", u == null ? 0 : u.uid,
                "memberNickname", u == null ? "" : u.nickname, "memberAvatar", u == null ? "" : u.avatar,
                "voiceOpen", seat.voiceOpen, "giftCoinAmount", seat.giftCoinAmount, "avatarFrameUrl", "",
                "heatType", 0, "speaking", false);
    }

    static Map<String, Object> pkInfo(State.Room room) {
        long rest = (room.pkEndAt - System.currentTimeMillis()) / 1000;
        boolean on = room.pkStatus == 1 && rest > 0;
        int a = 0;
        int b = 0;
        for (State.Seat seat : room.seats) {
            if (seat.seatNumber <= State.SEAT_COUNT / 2) {
                a += seat.giftCoinAmount;
            } else {
                b += seat.giftCoinAmount;
            }
        }
        return obj("status", on ? 0 : 2, "scores", Arrays.asList(a, b), "pkRestSecond", on ? rest : 0, "animationKey", "");
    }

    static Object seatList(Req r) throws ApiError {
        synchronized (State.get()) {
            State.Room room = room(r);
            State.User owner = owner(room);
            List<Map<String, Object>> seats = new ArrayList<>();
            for (State.Seat seat : room.seats) {
                seats.add(seatRow(seat));
            }
            return obj("entities", seats,
                    "anchorSeat", obj("memberUid", owner.uid, "memberNickname", owner.nickname, "memberAvatar", owner.avatar,
                            "avatarFrameUrl", "", "voiceOpen", room.anchorVoiceOpen, "giftCoinAmount", room.anchorGiftCoin),
                    "audioRoomPK", pkInfo(room));
        }
    }

    /** Seats the user: the wanted seat if free, else the first free one. */
    static State.Seat place(State.Room room, int uid, int wanted) throws ApiError {
        if (room.seatOf(uid) != null) {
            throw new ApiError(FAIL, "已经在麦上了");
        }
        State.Seat seat = room.seat(wanted);
        if (seat == null || seat.seatStatus != 3) {
            seat = room.firstFree();
        }
        if (seat == null) {
            throw new ApiError(FAIL, "麦位已满");
        }
        seat.seatStatus = 1;
        seat.memberUid = uid;
        seat.voiceOpen = true;
        seat.giftCoinAmount = 0;
        room.applies.remove(uid);
        room.invites.remove(uid);
        return seat;
    }

    static void mustHavePhone(State.User u) throws ApiError {
        if (u.phone == null) {
            throw new ApiError(PHONE_NOT_BOUND, "上麦需要先绑定手机号");
        }
    }

    /**
     * actionType: 0 invite, 1 user accepts, 2 anchor accepts, 3 anchor refuses, 4 user refuses,
     * 5 close mic, 6 open mic, 7 leave seat, 8 lock, 9 unlock, 10 apply, 11 change seat,
     * 12 cancel apply, 17 add manager, 18 remove manager.
     */
    static Object seatAction(Req r) throws ApiError {
        int action = r.intParam("actionType", -1);
        int seatNumber = r.intParam("seatNumber", 0);
        State st = State.get();
        synchronized (st) {
            State.Room room = room(r);
            State.User me = r.user;
            int uid = r.intParam("uid", me.uid);
            boolean other = uid != me.uid;
            switch (action) {
                case 0:
                    mustManage(room, me);
                    if (st.user(uid) == null || !room.members.contains(uid)) {
                        throw new ApiError(FAIL, "用户不在房间内");
                    }
                    room.invites.put(uid, seatNumber);
                    break;
                case 1: {
                    Integer invited = room.invites.get(me.uid);
                    if (invited == null) {
                        throw new ApiError(FAIL, "邀请已失效");
                    }
                    mustHavePhone(me);
                    place(room, me.uid, seatNumber > 0 ? seatNumber : invited);
                    break;
                }
                case 2: {
                    mustManage(room, me);
                    Integer applied = room.applies.get(uid);
                    if (applied == null) {
                        throw new ApiError(FAIL, "申请已失效");
                    }
                    place(room, uid, seatNumber > 0 ? seatNumber : applied);
                    break;
                }
                case 3:
                    mustManage(room, me);
                    room.applies.remove(uid);
                    break;
                case 4:
                    room.invites.remove(me.uid);
                    break;
                case 5:
                case 6: {
                    boolean open = action == 6;
                    State.Seat seat = seatNumber > 0 ? room.seat(seatNumber) : room.seatOf(uid);
                    boolean anchorSelf = seat == null && uid == room.ownerUid;
                    if (other || seat != null && seat.memberUid != me.uid) {
                        mustManage(room, me);
                    }
                    if (anchorSelf) {
                        room.anchorVoiceOpen = open;
                    } else if (seat == null || seat.seatStatus != 1) {
                        throw new ApiError(FAIL, "麦位上没有人");
                    } else {
                        seat.voiceOpen = open;
                    }
                    break;
                }
                case 7: {
                    if (other) {
                        mustManage(room, me);
                    }
                    State.Seat seat = room.seatOf(uid);
                    if (seat == null) {
                        throw new ApiError(FAIL, "不在麦上");
                    }
                    seat.seatStatus = 3;
                    seat.memberUid = 0;
                    seat.giftCoinAmount = 0;
                    break;
                }
                case 8:
                case 9: {
                    mustManage(room, me);
                    State.Seat seat = room.seat(seatNumber);
                    if (seat == null) {
                        throw new ApiError(FAIL, "麦位不存在");
                    }
                    if (action == 8 && seat.seatStatus == 1) {
                        throw new ApiError(FAIL, "麦上有人，不能锁麦");
                    }
                    if (action == 8 || seat.seatStatus == 2) {
                        seat.seatStatus = action == 8 ? 2 : 3;
                    }
                    break;
                }
                case 10:
                    if (room.seatOf(me.uid) != null) {
                        throw new ApiError(FAIL, "已经在麦上了");
                    }
                    mustHavePhone(me);
                    room.applies.put(me.uid, seatNumber);
                    break;
                case 11: {
                    State.Seat from = room.seatOf(uid);
                    State.Seat to = room.seat(seatNumber);
                    if (other) {
                        mustManage(room, me);
                    }
                    if (from == null || to == null || to.seatStatus != 3) {
                        throw new ApiError(FAIL, "无法换到该麦位");
                    }
                    to.seatStatus = 1;
                    to.memberUid = uid;
                    to.voiceOpen = from.voiceOpen;
                    to.giftCoinAmount = from.giftCoinAmount;
                    from.seatStatus = 3;
                    from.memberUid = 0;
                    from.giftCoinAmount = 0;
                    break;
                }
                case 12:
                    room.applies.remove(me.uid);
                    break;
                case 17:
                case 18:
                    mustOwn(room, me);
                    if (uid == room.ownerUid || st.user(uid) == null) {
                        throw new ApiError(FAIL, "不能设置该用户");
                    }
                    if (action == 17) {
                        room.managers.add(uid);
                    } else {
                        room.managers.remove(uid);
                    }
                    break;
                default:
                    throw new ApiError(FAIL, "不支持的操作");
            }
            st.changed(room, "seat", obj("actionType", action, "uid", uid, "seatNumber", seatNumber, "operator", me.uid));
        }
        return null;
    }

    /** inviteUids: one string of uids separated by commas. */
    static Object seatInvite(Req r) throws ApiError {
        int seatNumber = r.intParam("seatNumber", 0);
        String uids = r.need("inviteUids");
        State st = State.get();
        synchronized (st) {
            State.Room room = room(r);
            mustManage(room, r.user);
            for (String s : uids.split("[,\\s]+")) {
                if (!s.isEmpty()) {
                    int uid = Integer.parseInt(s.replaceAll("\\D", ""));
                    room.invites.put(uid, seatNumber);
                    st.changed(room, "seat", obj("actionType", 0, "uid", uid, "seatNumber", seatNumber, "operator", r.user.uid));
                }
            }
        }
        return null;
    }

    static Object applyList(Req r) throws ApiError {
        State st = State.get();
        synchronized (st) {
            State.Room room = room(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : room.applies.entrySet()) {
                State.User u = st.user(e.getKey());
                if (u != null) {
                    rows.add(obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "avatarFrameUrl", "",
                            "gender", u.gender, "grade", State.grade(u.wealthScore), "seatNumber", e.getValue(),
                            "voiceOpen", true, "giftCoinAmount", 0));
                }
            }
            return obj("entities", rows);
        }
    }

    /** The length travels as the signed query field minutes. */
    static Object startPk(Req r) throws ApiError {
        int minutes = r.intParam("minutes", 0);
        if (minutes <= 0) {
            throw new ApiError(FAIL, "PK时长错误");
        }
        State st = State.get();
        synchronized (st) {
            State.Room room = room(r);
            mustManage(room, r.user);
            if (room.pkStatus == 1 && room.pkEndAt > System.currentTimeMillis()) {
                throw new ApiError(FAIL, "PK进行中");
            }
            for (State.Seat seat : room.seats) {
                seat.giftCoinAmount = 0;
            }
            room.pkStatus = 1;
            long endAt = System.currentTimeMillis() + minutes * 60000L;
            room.pkEndAt = endAt;
            st.changed(room, "pk", pkInfo(room));
            // the PK ends at its time, unless it was stopped or another began
            XmppServer.LATER.schedule(() -> {
                synchronized (st) {
                    if (room.pkStatus == 1 && room.pkEndAt == endAt) {
                        room.pkStatus = 0;
                        st.changed(room, "pk", pkInfo(room));
                    }
                }
            }, minutes, TimeUnit.MINUTES);
        }
        return null;
    }

    static Object stopPk(Req r) throws ApiError {
        State st = State.get();
        synchronized (st) {
            State.Room room = room(r);
            mustManage(room, r.user);
            room.pkStatus = 0;
            st.changed(room, "pk", pkInfo(room));
        }
        return null;
    }

    static Object clearGiftCoin(Req r) throws ApiError {
        State st = State.get();
        synchronized (st) {
            State.Room room = room(r);
            mustManage(room, r.user);
            for (State.Seat seat : room.seats) {
                seat.giftCoinAmount = 0;
            }
            room.anchorGiftCoin = 0;
            st.changed(room, "giftCoin", obj());
        }
        return null;
    }

    static Object bag(Req r) {
        State.User u = r.user;
        synchronized (State.get()) {
            List<Map<String, Object>> gifts = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : u.bag.entrySet()) {
                JsonObject g = Resources.gift(e.getKey());
                if (g == null || e.getValue() <= 0) {
                    continue;
                }
                gifts.add(obj("giftid", String.valueOf(e.getKey()), "giftNum", e.getValue(), "name", str(g, "name"),
                        "note", str(g, "note"), "pic_url", str(g, "url"), "price", String.valueOf(Resources.price(g)),
                        "state", 0));
            }
            int grade = State.grade(u.wealthScore);
            long scoreUp = State.gradeStart(grade + 1);
            return obj("money", u.money, "bagGifts", obj("tag", "背包", "gifts", gifts),
                    "wealthInfo", obj("grade", grade, "score", State.gradeStart(grade), "scoreUp", scoreUp,
                            "shortScore", scoreUp - u.wealthScore));
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * Sends giftNum of giftId to each uid of receiveUserList. The bag pays when it holds enough of
     * the gift (the app's bag flag is lost: it travels under the key "" that the template id
     * overwrites), else the balance, which must cover the price (-300 otherwise).
     */
    static Object sendGift(Req r) throws ApiError {
        int giftId = r.intParam("giftId", 0);
        int num = r.intParam("giftNum", 0);
        JsonObject gift = Resources.gift(giftId);
        int price = Resources.price(gift);
        if (gift == null || num <= 0) {
            throw new ApiError(FAIL, "礼物不存在");
        }
        JsonElement list = r.body.get("receiveUserList");
        if (list != null && list.isJsonPrimitive()) {
            list = JsonParser.parseString(list.getAsString());
        }
        if (list == null || !list.isJsonArray() || ((JsonArray) list).size() == 0) {
            throw new ApiError(FAIL, "请选择收礼人");
        }
        State st = State.get();
        synchronized (st) {
            State.Room room = room(r);
            State.User me = r.user;
            List<State.User> receivers = new ArrayList<>();
            for (JsonElement e : (JsonArray) list) {
                State.User u = st.user(e.getAsInt());
                if (u == null || u.uid == me.uid) {
                    throw new ApiError(FAIL, "收礼人不存在");
                }
                receivers.add(u);
            }
            int each = price * num;
            int total = each * receivers.size();
            int inBag = me.bag.getOrDefault(giftId, 0);
            if (inBag >= num * receivers.size()) {
                me.bag.put(giftId, inBag - num * receivers.size());
            } else if (me.money < total) {
                throw new ApiError(NO_MONEY, "余额不足，请先充值");
            } else {
                me.money -= total;
            }
            me.wealthScore += total;
            room.contribute.merge(me.uid, (long) total, Long::sum);
            for (State.User u : receivers) {
                u.diamond += each;
                u.anchorScore += each;
                room.income.merge(u.uid, (long) each, Long::sum);
                State.Seat seat = room.seatOf(u.uid);
                if (seat != null) {
                    seat.giftCoinAmount += each;
                } else if (u.uid == room.ownerUid) {
                    room.anchorGiftCoin += each;
                }
            }
            List<Integer> uids = new ArrayList<>();
            for (State.User u : receivers) {
                uids.add(u.uid);
            }
            st.changed(room, "gift", obj("uid", me.uid, "giftId", giftId, "giftNum", num, "receivers", uids));
            return obj("money", me.money);
        }
    }

    static Object charmList(Req r) throws ApiError {
        synchronized (State.get()) {
            return ranking(r, room(r).income);
        }
    }

    static Object contributionList(Req r) throws ApiError {
        synchronized (State.get()) {
            return ranking(r, room(r).contribute);
        }
    }

    /** The room's totals, highest first, from startIndex; currentUser is the caller's row. */
    static Object ranking(Req r, Map<Integer, Long> totals) throws ApiError {
        State st = State.get();
        List<Map.Entry<Integer, Long>> sorted = new ArrayList<>(totals.entrySet());
        sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Object> current = null;
        int rank = 0;
        for (Map.Entry<Integer, Long> e : sorted) {
            State.User u = st.user(e.getKey());
            if (u == null) {
                continue;
            }
            rank++;
            Map<String, Object> row = obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "avatarFrameUrl", "",
                    "gender", u.gender, "levelUrl", "", "rank", rank, "contribute", e.getValue());
            rows.add(row);
            if (u.uid == r.user.uid) {
                current = row;
            }
        }
        if (current == null) {
            current = obj("uid", r.user.uid, "nickname", r.user.nickname, "avatar", r.user.avatar, "avatarFrameUrl", "",
                    "gender", r.user.gender, "levelUrl", "", "rank", 0, "contribute", 0);
        }
        return obj("contributeUsers", page(rows, r.intParam("startIndex", 0), r.intParam("count", 100)), "currentUser", current);
    }
}
