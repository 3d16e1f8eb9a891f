// Backend replacement: a stand-in for the app's server, NOT the real server.
// Users: profiles and edits, avatars, follow and fan lists, blocks, juvenile mode, account cancellation, pay orders.
package backend;

import static backend.BackendServer.FAIL;
import static backend.BackendServer.obj;
import static backend.BackendServer.page;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Endpoints of MyService (MyModel) and the follow calls of LiveService. */
class UserRoutes {

    static void register(BackendServer s) {
        s.on("GET", "v2/users/{uid}/baseinfo", UserRoutes::baseInfo);
        s.on("GET", "v2/users/{uid}/achievement", UserRoutes::achievement);
        s.on("GET", "v2/users/{uid}/detailinfo", UserRoutes::detailInfo);
        s.on("PUT", "v2/users/{uid}/detailinfo", UserRoutes::changeDetailInfo);
        s.on("POST", "v2/users/avatar", UserRoutes::changeAvatar);
        s.on("GET", "v2/users/{uid}/followings", UserRoutes::followings);
        s.on("GET", "v2/users/{uid}/fans", UserRoutes::fans);
        s.on("POST", "v2/users/{uid}/follow/{targetUid}", UserRoutes::follow);
        s.on("DELETE", "v2/users/{uid}/follow/{targetUid}", UserRoutes::unfollow);
        s.on("GET", "v2/users/{uid}/block", UserRoutes::blockList);
        s.on("POST", "v2/users/{uid}/block/{fuid}", UserRoutes::addBlock);
        s.on("DELETE", "v2/users/{uid}/block", UserRoutes::removeBlock);
        s.on("POST", "v2/users/usersupervisions/supervise", UserRoutes::openJuvenile);
        s.on("POST", "v2/users/usersupervisions/authentation", UserRoutes::checkJuvenilePassword);
        s.on("POST", "v2/users/usersupervisions/changePassword", UserRoutes::changeJuvenilePassword);
        s.on("POST", "v2/users/usersupervisions/cancelSupervision", UserRoutes::closeJuvenile);
        s.on("POST", "v2/users/delete/smsVerify/send", UserRoutes::cancellationCode);
        s.on("GET", "v2/users/delete/{uid}/userWealth", UserRoutes::wealth);
        s.on("POST", "v2/users/delete/{uid}/delete", UserRoutes::deleteAccount);
        s.on("POST", "v2/pay/order", UserRoutes::payOrder);
    }

    static State.User target(Req r, String var) throws ApiError {
        State.User u = State.get().user(r.var(var));
        if (u == null) {
            throw new ApiError(FAIL, "用户不存在");
        }
        return u;
    }

    /** The path names the caller (edits of one's own data). */
    static void mustBeSelf(Req r, String var) throws ApiError {
        if (r.var(var) != r.user.uid) {
            throw new ApiError(FAIL, "无权操作");
        }
    }

    /** One UserInfo row, its relation seen from me. */
    static Map<String, Object> userInfo(State.User me, State.User u) {
        State st = State.get();
        return obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "gender", u.gender,
                "showid", u.showId, "idVerificationPassed", u.idVerified, "followers", st.fans(u.uid).size(),
                "followings", u.followings.size(), "photoNum", 0, "roomId", u.roomId, "intro", u.intro,
                "mobileBind", obj("bindStatus", u.phone != null, "phoneNumber", u.phone == null ? "" : u.phone),
                "relation", st.relation(me, u.uid), "wealthValue", u.wealthScore, "avatarFrameUrl", "");
    }

    static List<Map<String, Object>> userInfos(State.User me, List<Integer> uids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int uid : uids) {
            State.User u = State.get().user(uid);
            if (u != null) {
                out.add(userInfo(me, u));
            }
        }
        return out;
    }

    static Object baseInfo(Req r) throws ApiError {
        State st = State.get();
        synchronized (st) {
            State.User u = target(r, "uid");
            State.Room room = st.room(u.roomId);
            return obj("relation", st.relation(r.user, u.uid), "isLive", room != null && room.liveStatus == State.LIVE_ON,
                    "category", 0, "userInfo", userInfo(r.user, u));
        }
    }

    static Map<String, Object> gradeInfo(long score) {
        return obj("currentScore", score, "grade", State.grade(score));
    }

    static Object achievement(Req r) throws ApiError {
        State st = State.get();
        synchronized (st) {
            State.User u = target(r, "uid");
            return obj("signStatus", 0, "diamond", u.diamond, "money", u.money,
                    "anchorGradeInfo", gradeInfo(u.anchorScore), "userGradeInfo", gradeInfo(u.wealthScore));
        }
    }

    static Object detailInfo(Req r) throws ApiError {
        State st = State.get();
        synchronized (st) {
            State.User u = target(r, "uid");
            int filled = 0;
            for (boolean b : new boolean[]{!u.nickname.isEmpty(), !u.avatar.isEmpty(), u.gender != 0, u.birthday != 0,
                    !u.location.isEmpty(), !u.intro.isEmpty()}) {
                filled += b ? 1 : 0;
            }
            return obj("userDetailInfo", obj("affectivestatus", "", "avatar", u.avatar, "birthday", u.birthday,
                    "bloodtype", "", "city", u.city, "company", "", "measurements", "", "zone", 0, "isgender", 0,
                    "height", 0, "interest", "", "salary", "", "weight", 0, "locationFullStr", u.location,
                    "graduateschool", "", "nickname", u.nickname, "uid", u.uid, "levelUrl", "", "welcome", "",
                    "gender", u.gender, "province", u.province, "profileprogress", filled * 100 / 6,
                    "occupation", "", "intro", u.intro, "location", u.location));
        }
    }

    /** One field per call: nickname, gender, birthday, intro, or location with province and city. */
    static Object changeDetailInfo(Req r) throws ApiError {
        mustBeSelf(r, "uid");
        State.User u = r.user;
        synchronized (State.get()) {
            if (r.body.has("nickname")) {
                String name = r.need("nickname");
                if (name.length() > 16) {
                    throw new ApiError(FAIL, "昵称不能超过16个字");
                }
                u.nickname = name;
            } else if (r.body.has("gender")) {
                int g = r.intParam("gender", 0);
                if (g != 1 && g != 2) {
                    throw new ApiError(FAIL, "性别错误");
                }
                u.gender = g;
            } else if (r.body.has("birthday")) {
                u.birthday = r.intParam("birthday", 0);
            } else if (r.body.has("intro")) {
                String intro = r.param("intro");
                if (intro.length() > 100) {
                    throw new ApiError(FAIL, "简介不能超过100个字");
                }
                u.intro = intro;
            } else if (r.body.has("location")) {
                u.location = r.need("location");
                u.province = r.intParam("province", 0);
                u.city = r.intParam("city", 0);
            } else {
                throw new ApiError(FAIL, "不支持修改的资料");
            }
        }
        r.okMessage = "保存成功";
        return null;
    }

    /** Stores the multipart "image" part and serves it under /avatars/. */
    static Object changeAvatar(Req r) throws ApiError {
        byte[] img = r.parts.get("image");
        if (img == null || img.length == 0) {
            throw new ApiError(FAIL, "请选择头像图片");
        }
        String fileName = r.fileNames.get("image");
        String ext = fileName != null && fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        State st = State.get();
        String name = r.user.uid + "_" + st.randomHex(4) + ext;
        synchronized (st) {
            st.avatarFiles.put(name, img);
            r.user.avatar = r.baseUrl + "avatars/" + name;
        }
        return obj("avatar", r.user.avatar);
    }

    static Object followings(Req r) throws ApiError {
        State st = State.get();
        synchronized (st) {
            State.User u = target(r, "uid");
            List<Integer> uids = new ArrayList<>(u.followings);
            return obj("list", userInfos(r.user, page(uids, r.intParam("start", 0), r.intParam("count", 20))));
        }
    }

    static Object fans(Req r) throws ApiError {
        State st = State.get();
        synchronized (st) {
            State.User u = target(r, "uid");
            return obj("list", userInfos(r.user, page(st.fans(u.uid), r.intParam("start", 0), r.intParam("count", 20))));
        }
    }

    static Object follow(Req r) throws ApiError {
        mustBeSelf(r, "uid");
        synchronized (State.get()) {
            State.User t = target(r, "targetUid");
            if (t.uid == r.user.uid) {
                throw new ApiError(FAIL, "不能关注自己");
            }
            if (t.blocks.contains(r.user.uid)) {
                throw new ApiError(FAIL, "对方已将你拉黑，无法关注");
            }
            r.user.followings.add(t.uid);
        }
        r.okMessage = "关注成功";
        return obj("success", true);
    }

    static Object unfollow(Req r) throws ApiError {
        mustBeSelf(r, "uid");
        synchronized (State.get()) {
            r.user.followings.remove(r.var("targetUid"));
        }
        r.okMessage = "已取消关注";
        return obj("success", true);
    }

    static Object blockList(Req r) throws ApiError {
        mustBeSelf(r, "uid");
        synchronized (State.get()) {
            List<Integer> uids = new ArrayList<>(r.user.blocks);
            return obj("blocklist", userInfos(r.user, page(uids, r.intParam("start", 0), r.intParam("count", 20))));
        }
    }

    /** Blocking also ends my following of them. */
    static Object addBlock(Req r) throws ApiError {
        mustBeSelf(r, "uid");
        synchronized (State.get()) {
            State.User t = target(r, "fuid");
            if (t.uid == r.user.uid) {
                throw new ApiError(FAIL, "不能拉黑自己");
            }
            r.user.blocks.add(t.uid);
            r.user.followings.remove(t.uid);
        }
        r.okMessage = "拉黑成功";
        return null;
    }

    /** The app puts the blocked user's id in the path, not the caller's. */
    static Object removeBlock(Req r) throws ApiError {
        synchronized (State.get()) {
            if (!r.user.blocks.remove(r.var("uid"))) {
                throw new ApiError(FAIL, "该用户不在黑名单中");
            }
        }
        r.okMessage = "已解除拉黑";
        return null;
    }

    static String juvenilePassword(Req r, String name) throws ApiError {
        String p = r.need(name);
        if (!p.matches("\\d{4}")) {
            throw new ApiError(FAIL, "请输入4位数字密码");
        }
        return p;
    }

    static Object openJuvenile(Req r) throws ApiError {
        String p = juvenilePassword(r, "password");
        synchronized (State.get()) {
            if (r.user.spvswitch == 1) {
                throw new ApiError(FAIL, "青少年模式已开启");
            }
            r.user.spvswitch = 1;
            r.user.spvPassword = p;
        }
        return null;
    }

    static Object checkJuvenilePassword(Req r) throws ApiError {
        String p = r.need("password");
        synchronized (State.get()) {
            if (r.user.spvPassword == null || !r.user.spvPassword.equals(p)) {
                throw new ApiError(FAIL, "密码错误");
            }
        }
        return null;
    }

    static Object changeJuvenilePassword(Req r) throws ApiError {
        String p = juvenilePassword(r, "password");
        String old = r.param("oldPassword");
        synchronized (State.get()) {
            if (r.user.spvPassword == null || !r.user.spvPassword.equals(old)) {
                throw new ApiError(FAIL, "原密码错误");
            }
            r.user.spvPassword = p;
        }
        return null;
    }

    static Object closeJuvenile(Req r) throws ApiError {
        String p = r.need("password");
        synchronized (State.get()) {
            if (r.user.spvswitch != 1) {
                throw new ApiError(FAIL, "青少年模式未开启");
            }
            if (!p.equals(r.user.spvPassword)) {
                throw new ApiError(FAIL, "密码错误");
            }
            r.user.spvswitch = 0;
        }
        return null;
    }

    /** The code goes to the account's bound phone (any phone for accounts without one). */
    static Object cancellationCode(Req r) throws ApiError {
        String mobile = r.need("mobile");
        if (r.user.phone != null && !r.user.phone.equals(mobile)) {
            throw new ApiError(FAIL, "请输入账号绑定的手机号");
        }
        LoginRoutes.issueCode(mobile);
        r.okMessage = "验证码已发送";
        return null;
    }

    /** The wealth the user gives up by cancelling: the balance left. */
    static Object wealth(Req r) throws ApiError {
        mustBeSelf(r, "uid");
        return obj("wealth", (long) r.user.money);
    }

    static Object deleteAccount(Req r) throws ApiError {
        mustBeSelf(r, "uid");
        String phone = r.need("phone");
        if (r.user.phone != null && !r.user.phone.equals(phone)) {
            throw new ApiError(FAIL, "请输入账号绑定的手机号");
        }
        LoginRoutes.checkCode(phone, r.need("smscode"));
        State.get().deleteUser(r.user);
        System.out.println("[backend] account " + r.user.uid + " cancelled");
        return null;
    }

    /**
     * Creates an order that is never paid: this stand-in has no pay provider, so the order stays
     * open and the balance unchanged.
     */
    static Object payOrder(Req r) throws ApiError {
        int fee = r.intParam("fee", 0);
        String payType = r.need("payType");
        if (fee <= 0) {
            throw new ApiError(FAIL, "金额错误");
        }
        State st = State.get();
        String orderId = st.randomHex(12);
        String nonce = st.randomHex(8);
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        System.out.println("[backend] pay order " + orderId + " (" + payType + ", fee " + fee + ") created, unpaid");
        return obj("ret", "0", "retMsg", "out_trade_no=" + orderId + "&total_fee=" + fee + "&product_id=" + r.param("productId"),
                "mchId", "stand-in", "prepayId", orderId, "nonceStr", nonce, "timeStamp", ts,
                "sign", st.randomHex(16));
    }
}
