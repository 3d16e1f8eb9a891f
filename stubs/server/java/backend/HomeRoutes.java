// Backend replacement: a stand-in for the app's server, NOT the real server.
// Home page: tags, room lists, hall themes and banners, recommendations, view history, search.
package backend;

import static backend.BackendServer.obj;
import static backend.BackendServer.page;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Endpoints of HomeService (HomeModel). */
class HomeRoutes {

    static final int TAG_FOLLOW = 2;
    static final int TAG_HALL = 8;

    static void register(BackendServer s) {
        s.on("GET", "v2/homepage/alltags", HomeRoutes::allTags);
        s.on("GET", "v2/homepage/rooms/{tagid}", HomeRoutes::tagRooms);
        s.on("GET", "v2/homepage/recommend", HomeRoutes::recommend);
        s.on("GET", "v2/homepage/themerooms/{themeId}", HomeRoutes::themeRooms);
        s.on("GET", "v2/yrooms/viewHistory", HomeRoutes::viewHistory);
        s.on("GET", "v2/yrooms/search", HomeRoutes::search);
        // EmojiUtil.getEmoji calls the full URL of the constant systemEnmojiJsonUrl and signs that full URL.
        s.quirk("GET", "v2/emoji/list", "http://127.0.0.1:" + s.port() + "/v2/emoji/list", HomeRoutes::emoji);
    }

    /** The first code point of the fixed list, and its length: Unicode's emoticons block (three pages of the emoji panel). */
    static final int FIRST_EMOJI = 0x1F600;
    static final int EMOJI_COUNT = 80;

    /**
     * The chat emoji codes: hex code points of five digits (HomeModel keeps the last five characters,
     * ChatGridAdapter shows Integer.parseInt(code, 16)). The "code" of the bundle's live "emojis" rows;
     * when none has one, the code points from FIRST_EMOJI on.
     */
    static Object emoji(Req r) {
        List<String> codes = new ArrayList<>();
        for (com.google.gson.JsonElement e : Resources.list("emojis")) {
            com.google.gson.JsonObject o = e.getAsJsonObject();
            if (o.has("code") && (!o.has("status") || o.get("status").getAsInt() == 1)) {
                codes.add(o.get("code").getAsString());
            }
        }
        if (codes.isEmpty()) {
            for (int i = 0; i < EMOJI_COUNT; i++) {
                codes.add(Integer.toHexString(FIRST_EMOJI + i));
            }
        }
        return obj("emoji", codes);
    }

    /** One ThemeRoomInfo row. */
    static Map<String, Object> roomInfo(State.Room room) {
        State.User owner = State.get().users.get(room.ownerUid);
        return obj("avatar", owner.avatar, "category", 0, "live_status", room.liveStatus,
                "level", State.grade(owner.anchorScore), "roomid", room.roomid, "nickname", owner.nickname,
                "showid", owner.showId, "level_url", "", "location", owner.province,
                "member_num", room.members.size(), "cornerMarkId", 0,
                "big_avatar", room.bigAvatar.isEmpty() ? owner.avatar : room.bigAvatar);
    }

    /** Rooms that are on air and not of a deleted or blocking owner, the fullest first. */
    static List<State.Room> liveRooms(State.User me, int tag, int themeId) {
        State st = State.get();
        List<State.Room> list = new ArrayList<>();
        for (State.Room room : st.rooms.values()) {
            State.User owner = st.users.get(room.ownerUid);
            if (room.liveStatus != State.LIVE_ON || owner.deleted || owner.blocks.contains(me.uid)) {
                continue;
            }
            if ((tag == 0 || tag == TAG_HALL || room.tags.contains(tag)) && (themeId == 0 || room.themeId == themeId)) {
                list.add(room);
            }
        }
        list.sort((a, b) -> b.members.size() - a.members.size());
        return list;
    }

    static List<Map<String, Object>> infos(List<State.Room> rooms) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.Room room : rooms) {
            out.add(roomInfo(room));
        }
        return out;
    }

    static Object allTags(Req r) {
        List<Map<String, Object>> tags = new ArrayList<>();
        State st = State.get();
        synchronized (st) {
            for (Map.Entry<Integer, String> e : st.homeTags.entrySet()) {
                tags.add(obj("tag_id", e.getKey(), "tag_name", e.getValue()));
            }
        }
        return obj("roomTags", tags);
    }

    static Object tagRooms(Req r) throws ApiError {
        int tag = r.var("tagid");
        int start = r.intParam("start", 0);
        int count = r.intParam("count", 20);
        State st = State.get();
        synchronized (st) {
            List<State.Room> rooms;
            if (tag == TAG_FOLLOW) {
                rooms = new ArrayList<>();
                for (int uid : r.user.followings) {
                    State.User u = st.user(uid);
                    if (u != null) {
                        rooms.add(st.room(u.roomId));
                    }
                }
                rooms.sort((a, b) -> a.liveStatus - b.liveStatus);
            } else {
                rooms = liveRooms(r.user, tag, 0);
            }
            List<Map<String, Object>> themes = new ArrayList<>();
            List<Map<String, Object>> posters = new ArrayList<>();
            if (tag == TAG_HALL) {
                for (State.Theme t : st.themes) {
                    themes.add(obj("themeImageOff", "", "themeImageOn", "", "theme_id", t.id, "theme_title", t.title));
                }
                // The banners lead to the three fullest rooms on air.
                for (State.Room room : page(rooms, 0, 3)) {
                    posters.add(obj("action", "evvario://liveshow/" + room.roomid, "nImage", roomInfo(room).get("big_avatar")));
                }
            }
            return obj("poster", posters, "rooms", infos(page(rooms, start, count)), "themelist", themes,
                    "hasNext", start + count < rooms.size());
        }
    }

    static Object recommend(Req r) {
        State st = State.get();
        synchronized (st) {
            List<State.Room> rooms = page(liveRooms(r.user, 0, 0), 0, 6);
            return obj("entities", infos(rooms), "is_next", 0);
        }
    }

    static Object themeRooms(Req r) throws ApiError {
        int themeId = r.var("themeId");
        int start = r.intParam("start", 0);
        int count = r.intParam("count", 20);
        State st = State.get();
        synchronized (st) {
            List<State.Room> rooms = liveRooms(r.user, TAG_HALL, themeId);
            return obj("rooms", infos(page(rooms, start, count)), "hasNext", start + count < rooms.size());
        }
    }

    static Object viewHistory(Req r) throws ApiError {
        int start = r.intParam("start", 0);
        int count = r.intParam("count", 20);
        State st = State.get();
        synchronized (st) {
            List<State.Room> rooms = new ArrayList<>();
            for (int rid : r.user.history) {
                State.Room room = st.room(rid);
                if (room != null && st.user(room.ownerUid) != null) {
                    rooms.add(room);
                }
            }
            return obj("poster", new ArrayList<>(), "rooms", infos(page(rooms, start, count)),
                    "themelist", new ArrayList<>(), "hasNext", start + count < rooms.size());
        }
    }

    /** Rooms whose owner's nickname holds the keyword, or whose room id or show id is the keyword. */
    static Object search(Req r) throws ApiError {
        String keyword = r.need("keyword");
        int start = r.intParam("start", 0);
        int count = r.intParam("count", 20);
        State st = State.get();
        synchronized (st) {
            List<State.Room> rooms = new ArrayList<>();
            for (State.Room room : st.rooms.values()) {
                State.User owner = st.user(room.ownerUid);
                if (owner == null) {
                    continue;
                }
                if (owner.nickname.contains(keyword) || keyword.equals(String.valueOf(room.roomid))
                        || keyword.equals(String.valueOf(owner.showId))) {
                    rooms.add(room);
                }
            }
            rooms.sort((a, b) -> a.liveStatus - b.liveStatus);
            List<State.Room> pg = page(rooms, start, count);
            return obj("rooms", infos(pg), "is_next", start + count < rooms.size() ? 1 : 0);
        }
    }
}
