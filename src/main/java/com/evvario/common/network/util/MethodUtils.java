/*
 * Holds request paths as public string constants, with no state or methods, so editing a string
 * changes the request for every user of that constant. Each path is relative, with no leading
 * slash, and its prefix places it in one of several layouts: v2/ resource paths, inf/ paths ending
 * in .php, coreservice/ paths (some ending in .do), and armyservice/ and games/redpacket/ paths.
 * Segments in braces, such as {roomid} or {uid}, are placeholders filled per call; all other text
 * is literal.
 */
package com.evvario.common.network.util;

/**
 * 接口常量
 */
public class MethodUtils {

    //audio功能模块相关接口
    //获取房间信息
    public static final String GET_PRE_ENTER_ROOM = "v2/yrooms/preEnter";
    //audio进入房间
    public static final String POST_ENTER_ROOM = "v2/yrooms/{roomid}/enter";
    //初始化房间信息
    public static final String PRE_ENTER_ROOM = "v2/yrooms/{roomid}/initialRooms";

    public static final String VEST_PACKAGE_CHECK_VERSION = "v2/users/seasoning/android";


    /**
     * Takes two values, {roomid} then {type}; GET_MEMBERS further down lists room visitors through
     * a different shape, visitors/{reqtype}, so the two paths are not interchangeable.
     */
    public static final String GET_AUDIENCE_LIST = "v2/yrooms/{roomid}/members/visitors/{type}";

    /**
     * Room-scoped like most v2/yrooms paths: the room id is the third segment and the feature name
     * follows it.
     */
    public static final String GET_FLY_SCREEN_INDICATOR = "v2/yrooms/{roomid}/flyscreen";

    public static final String SEND_PILLOW_TALK_INDICATOR = "v2/yrooms/{roomid}/whisper";

    //获得分类标签筛选条件
    public static final String GET_ALL_TAGS = "v2/homepage/alltags";
    /**
     * The {tagid} placeholder sits directly after rooms/, so one path serves every tag, while
     * GET_ALL_TAGS above needs no value at all.
     */
    public static final String GET_TAGS_DATA = "v2/homepage/rooms/{tagid}";
    //首页推荐
    public static final String GET_THEME_ROOMS = "v2/homepage/themerooms/{themeId}";
    public static final String GET_RECOMMEND = "v2/homepage/recommend";

    public static final String GET_RS_DATA_VERSION = "v2/resource/version";
    /**
     * Filling {newVersion} with the literal text version yields exactly the GET_RS_DATA_VERSION
     * path above, since both share the v2/resource/ prefix.
     */
    public static final String GET_RS_DATA = "v2/resource/{newVersion}";

    //上传靓号协议
    public static final String GET_NEW_PW = "v2/yrooms/impwd";
    //上传获取新密码协议
    public static final String GET_OPENFIRE_NEW_PWD = "v2/yrooms/ofpwd";

    /**
     * Although it sits under v2/yrooms, this path has no {roomid}, so it is not tied to one room.
     */
    public static final String GET_THEME_HISTORY = "v2/yrooms/viewHistory";

    //获取房间飞屏聊天文字的开关
    public static final String GET_SYS_INFO = "v2/sys/settings";

    //头像审核结果提交
    public static final String UPDATE_USER_AVATAR = "v2/users/avatar";

    //上传音频房背景
    public static final String POST_AUDIO_ROOM_BG = "v2/yrooms/{roomid}/background";


    /**
     * Every user path from here through GET_USER_ACHIEVEMENT starts with v2/users/{uid}, so each
     * needs a user id before it can be used.
     */
    public static final String GET_FOLLOWINGS = "v2/users/{uid}/followings";
    public static final String GET_FANS = "v2/users/{uid}/fans";
    /**
     * Same shape as UPDATE_FOLLOW_STATE, but its second placeholder is {targetUid} where that one
     * uses {fuid}; whatever fills them must use each constant's own name.
     */
    public static final String GET_FOLLOW = "v2/users/{uid}/follow/{targetUid}";
    public static final String UPDATE_FOLLOW_STATE = "v2/users/{uid}/follow/{fuid}";
    public static final String GET_BLOCK_LIST = "v2/users/{uid}/block";
    /**
     * Uses the same {uid} and {fuid} layout as UPDATE_FOLLOW_STATE, with block in place of follow;
     * GET_BLOCK_LIST is this path without its last segment.
     */
    public static final String ADD_BLOCK_USER = "v2/users/{uid}/block/{fuid}";
    public static final String GET_USER_INFO = "v2/users/{uid}/baseinfo";
    public static final String GET_USER_DETAIL_INFO = "v2/users/{uid}/detailinfo";
    public static final String GET_USER_ACHIEVEMENT = "v2/users/{uid}/achievement";

    public static final String GET_ROOM_MEMBER = "v2/yrooms/{roomid}/members";
    /**
     * From here some room paths put audio before the room id (v2/yrooms/audio/{roomid}/...) and
     * others do not, so a path cannot be built by swapping one room prefix for the other.
     */
    public static final String GET_USER_IS_MANAGER = "v2/yrooms/audio/{roomid}/manager";

    public static final String GET_ROOM_MANAGERS = "v2/yrooms/audio/{roomid}/managers";
    public static final String GET_SEARCH = "v2/yrooms/search";

    /**
     * Needs both {roomid} and {uid}, while GET_IN_SEAT_ROOM below is keyed only by user and lives
     * under v2/users.
     */
    public static final String GET_PROFILE_ROOM = "v2/yrooms/{roomid}/user/{uid}";
    public static final String GET_IN_SEAT_ROOM = "v2/users/audio/room/{uid}";

    public static final String CHANGE_ROOM_TYPE = "v2/yrooms/audio/{roomid}/type/change";

    public static final String UPDATE_DEVICDIID_ALI = "v2/devices/ali";

    public static final String UPDATE_DEVICDID_SHUMEI = "v2/devices/shumei";

    public static final String UPDATE_SWITCH = "v2/devices/channel/{channelid}";

    /**
     * The login paths through AUTO_LOGIN share v2/users/login/ and take no placeholders.
     */
    public static final String LOGIN_WITH_VERCODE = "v2/users/login/mobile";
    public static final String LOGIN_WITH_WECHAT = "v2/users/login/weixin";
    public static final String LOGIN_WITH_QQ = "v2/users/login/qq";
    public static final String LOGIN_WITH_ALI_ONE_KEY = "v2/users/login/thirdpart/mobile";
    public static final String AUTO_LOGIN = "v2/users/login/auto";

    public static final String GET_PROFILE_ANCHOR_ROOM = "v2/yrooms/{roomid}/anchor/{uid}";


    /**
     * Paths under inf/ name a .php script and carry no placeholders, so any ids they need cannot
     * travel in the path itself.
     */
    public static final String GET_GRID_REWARD = "inf/serv_gethalltaskext.php";


    public static final String COMMIT_AWARD = "inf/serv_rewardhalltaskext.php";

    public static final String GET_PROPS_LIST = "inf/serv_getprops.php";
    public static final String GET_RECOMMADNED_ROOMTHEME = "inf/serv_get_refrooms.php";
    public static final String GET_SHOW_ROOMLIST = "inf/serv_get_shalllist.php";


    //三维美女道具信息上传接口
    public static final String BEAUTY_UPLOAD_PROP_INFO = "v2/yrooms/{roomid}/arAnimation";

    // 房间公告
    public static final String GET_ROOM_NOTICE = "v2/yrooms/audio/{roomid}/notice";
    /**
     * Holds the identical string of GET_ROOM_NOTICE; the two constants are separate, so editing
     * one leaves the other unchanged.
     */
    public static final String UPDATE_ROOM_NOTICE = "v2/yrooms/audio/{roomid}/notice";


    //点歌
    public static final String GETSONGLISTBYROOMID = "coreservice/adminAnchorSong/song/getSongListByRoomid.do";
    /**
     * The song paths under coreservice/ end in .do and, like GETSONGLISTBYROOMID above, contain no
     * placeholder.
     */
    public static final String GET_CUSTPOINTSONG_LIST = "coreservice/custAnchorSong/song/custPointSongsList.do";
    public static final String USERPOINTSONG = "coreservice/custAnchorSong/song/custPointSong.do";


    //点舞
    public static final String GETDANCELISTBYROOMID = "coreservice/admin/dance/list";
    public static final String GET_CUSTPOINTDANCE_LIST = "coreservice/dance/list";
    public static final String USERPOINTDANCE = "coreservice/dance/order";

    /**
     * The four seat and apply paths from here all use the audio/{roomid} layout.
     */
    public static final String GET_SEAT_LIST = "v2/yrooms/audio/{roomid}/seat/list";
    public static final String INVITE_USER_LIST = "v2/yrooms/audio/{roomid}/seat/invite";
    public static final String CHANGE_MICRO_ACTION = "v2/yrooms/audio/{roomid}/seat/action";
    public static final String GET_MICRO_APPLY_LIST = "v2/yrooms/audio/{roomid}/apply/list";

    public static final String GET_USER_MONEY = "v2/users/money";

    //红包游戏
    public static final String OPEN_REDPACKET = "games/redpacket/rooms/{roomid}/packetgames/{gameid}/packets";
    /**
     * The red packet paths sit under games/redpacket/ rather than v2/; OPEN_REDPACKET above
     * extends this path with /{gameid}/packets, so it needs two values.
     */
    public static final String SEND_REDPACKET = "games/redpacket/rooms/{roomid}/packetgames";

    public static final String REDPACKET_GAMESETTING = "games/redpacket/gamesettings";
    //获取房间倒计时
    public static final String ROOM_OPEN_REDPACKET = "games/redpacket/rooms/{roomid}/packetCountdown";

    public static final String CLEAR_GIFT_COIN_AMOUNT = "v2/yrooms/audio/{roomid}/giftCoinAmount";
    public static final String CHAT_ROOM_PK = "v2/yrooms/audio/{roomid}/pk";

    //金币兑换APP支付
    public static final String NEW_H5_PAY = "v2/pay/order";

    public static final String APPLY_RANDOM_MATCHING_ANCHOR = "v2/yrooms/pks/send";
    public static final String APPLY_RANDOM_MATCHING_CANCEL_ANCHOR = "v2/yrooms/pks/cancel";

    //主播榜
    public static final String GET_CONTRIBUTION_LIST = "v2/yrooms/audio/{roomId}/contribute/list";
    /**
     * This and GET_CONTRIBUTION_LIST spell the placeholder {roomId} with a capital I, unlike the
     * {roomid} used elsewhere, so binding code must use this exact spelling.
     */
    public static final String GET_CHARM_LIST = "v2/yrooms/audio/{roomId}/income/list";


    /**
     * Carries no room id, while POST_STOP_LIVE below takes {roomid}.
     */
    public static final String POST_START_LIVE = "v2/yrooms/approve";

    //开关播
    public static final String POST_STOP_LIVE = "v2/yrooms/{roomid}/stoplive";

    //竞拍礼物
    public static final String AUCTION_GIFT = "inf/serv_auctiongift.php";
    public static final String GET_AUCTION_GIFT = "inf/serv_getauctiongift.php";

    //上传竞价和结局状态
    public static final String SEND_PUSH_STATUS = "v2/yrooms/{roomid}/pushStatus";

    public static final String SEND_PUSH_THREE_DIMENSIONAL = "v2/gameshow/switchStreamByLiveType";

    public static final String GET_MEMBERS = "v2/yrooms/{roomid}/visitors/{reqtype}";

    //送礼物，替换推模式
    public static final String SEND_ALL_MAI_GIFT = "v2/yrooms/{roomid}/sendGift";

    public static final String GET_ROOM_POSTER_INFO_URL = "v2/yrooms/posters";

    /**
     * The only path here that ends with a trailing slash; it takes {pkid} under v2/ygames/.
     */
    public static final String PK_REPORT = "v2/ygames/{pkid}/report/";

    public static final String SEND_PRIVILEGE_REQUEST_BAG_GIFT = "v2/yrooms/gifts/bag";

    public static final String SEND_SHOW_GIFT = "inf/serv_givegift_shall.php";
    public static final String SEND_SHOW_GuaGuaKa = "v2/scratchCard/sendCard";

    public static final String GIFT_NOTICE = "inf/serv_rcvgift_shall.php";

    //竞拍榜单(可点击)
    public static final String GET_FANS_CONTRIBUTION = "inf/serv_getfans_contribution.php";

    //竞拍推送不在房间的关注用户
    public static final String SEND_CHAT_GIFT = "inf/serv_sendgiftwithoutroom.php";
    public static final String GET_CHAT_GIFT_INFO = "inf/serv_getgift_detail.php";


    //道具
    public static final String BUY_PROP = "inf/serv_buyprop.php";
    public static final String USE_PROP = "inf/serv_applyprop.php";
    public static final String PROP_USEAGE_DETIAL = "inf/serv_getprop_detail.php";
    public static final String GET_PROP_SHALL = "inf/serv_getprop_shall.php";

    //开刀整合协议
    public static final String GET_MEDIA_URL = "inf/serv_pre_enterroom_shall.php";
    public static final String SHOW_ENTER_ROOM = "inf/serv_enterroom_shall.php";
    //主播端，用户点击栏目，进行申请(拿掉接口之后的内容)
    public static final String SEND_PRIVILEGE_REQUEST = "inf/serv_interact_shall.php";
    public static final String GET_ROOM_MANAGE = "inf/serv_get_manage_rooms_shall.php";
    //获取访问房间历史
    public static final String SHOW_HISTORY = "inf/serv_get_visitroom_history.php";
    //获取房间用户信息
    public static final String GET_PROFILE_URL = "inf/serv_getprofile.php";
    public static final String UPDATE_FRIENDSHIP_URL = "inf/serv_updatefriendship.php";
    public static final String GET_FANS_URL = "inf/serv_getfans_shall.php";

    //分享使用的回调
    public static final String SHARE_CALL_BACK = "v2/share/shareResult";

    //发送短信验证码
    public static final String SEND_SMS_CODE = "v2/users/smscode";

    //注销账号
    public static final String REMOVE_ACCOUNT_GET_VERIFY_CODE = "v2/users/delete/smsVerify/send";
    /**
     * Both account paths after the verify-code path put {uid} between delete/ and the action
     * segment.
     */
    public static final String REMOVE_ACCOUNT_DELETE = "v2/users/delete/{uid}/delete";
    public static final String REMOVE_ACCOUNT_GET_ASSETS = "v2/users/delete/{uid}/userWealth";
    //设定动态礼物
    public static final String GET_DYNAMIC_GIFT = "v2/yrooms/giftsgroupidlistbyroomid/{id}";

    //守护团
    public static final String GET_ARMY_JOIN_TEAMGROUP = "armyservice/armygroupmemberinfo/getArmyGroupMemberInfo.do";

    //青少年模式相关接口
    //开启青少年模式
    public static final String JUVENILE_MODE_TO_OPEN = "v2/users/usersupervisions/supervise";
    //关闭青少年模式
    public static final String JUVENILE_MODE_TO_CLOSE = "v2/users/usersupervisions/cancelSupervision";
    //校验青少年模式密码
    public static final String JUVENILE_MODE_AUTHENTICATE_PASSWORD = "v2/users/usersupervisions/authentation";
    //修改青少年模式密码
    public static final String JUVENILE_MODE_CHANGE_PASSWORD = "v2/users/usersupervisions/changePassword";

    //任务中心返回给下拉菜单的数据
    public static final String TASK_GET_SLIDE_RECOMMEND_ANCHOR_ROOM = "v2/homepage/getLeftSlideData";

}
