/*
 * Reads the downloaded resource tables held by DefaultResourceProvider and turns them into typed
 * lists, single values, URLs and switches. Most lookups go through getResourceString or
 * getResourceInt. These build a small JSON query (resource table, match condition, wanted
 * property) and pass it to the provider's getResource, returning -1 or "" when a lookup fails.
 * List readers convert each raw map in a named data list into a class, either by a Gson round trip
 * or through MessageDataParse. getRsVersion drives the refresh: it compares the local version with
 * the server's and downloads data only when the two differ. The provider reference and a shared
 * time-style text fragment are kept in static fields.
 */
package com.evvario.common.manager;

import android.text.TextUtils;

import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.FragmentType;
import com.galvavik.themeservice.api.resolver.MessageResolver;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.evvario.common.network.entity.TimeStyle;
import com.evvario.common.resource.DefaultResourceProvider;
import com.evvario.common.resource.MessageDataParse;
import com.evvario.entity.ResAvatarFrameInfo;
import com.evvario.entity.ResCommonInfo;
import com.evvario.entity.ResRoomBgInfo;
import com.evvario.ui.EvvaRioApp;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceManager
{
    public static final String BACKPACK  = "背包";
    public static final String ROOM_BG_LIST = "backgrounds";
    public static final String AVATAR_FRAMES_LIST = "avatarFrames";
    public static final String EMOJIS_LIST = "emojis";
    public static final String TREASURE_BOXES= "treasureBoxes";
    public static final String GIFT_CATEGORIES= "giftCategories";
    public static final String DYNAMIC_GIFT_CATEGORIES = "giftsGroups";
    public static final String GIFT_TEMPLATES= "giftTemplates";
    public static final String GIFT = "gifts";
    /**
     * Static, mutable and shared across callers; it is not read or written by any method here.
     */
    public static  String currentGiftGroupName = "";

    /**
     * Single shared time-style fragment, created lazily by updateFragment and given a new value on
     * every getTimeStyle call.
     */
    public static ResolvedMessage.Fragment mTimeFragment;


    /**
     * Cached provider, filled by getProvider. getRsVersion uses this field directly, but only
     * after calling getProvider().
     */
    public static  DefaultResourceProvider provider;


    /**
     * Converts each raw map under key into clazz with a Gson toJson/fromJson round trip. For
     * ResCommonInfo instances, only entries with status 1 are kept; items of other types are all
     * kept. It returns an empty list when there are no data lists or no entry for key. Unlike
     * getResDataList, it reads DefaultResourceProvider.getInstance() directly.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getResDataListNew(Class<T> clazz, String key) {

        Map<String, List<Map<String, Object>>> dataLists =
                DefaultResourceProvider.getInstance().getResourceMap().getDataLists();
        if (dataLists == null) {
            return new ArrayList<>();
        }
        // 获取到所有资源数据
        List<Map<String, Object>> list = dataLists.get(key);
        List<T> result = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // 获取到对应索引下的资源MAP,并转换成相应的类型
                Map<String, Object> map = list.get(i);
                String json = new Gson().toJson(map);
                T t = new Gson().fromJson(json, clazz);

                if (t instanceof ResCommonInfo) {
                    if (((ResCommonInfo) t).getStatus() == 1) {
                        result.add(t);
                    }
                } else {
                    result.add(t);
                }
            }
        }
        return result;
    }

    /**
     * 解析包含 templates 的消息 JSON，否则返回空列表
     */
    public static List<ResolvedMessage> getResolveMessages(String name, String formatResPath) {

        MessageResolver resolver = new MessageResolver();
        resolver.setResourceProvider(ResourceManager.getProvider());
        // name is a JSON text, not a resource name. It is resolved only when its top-level object
        // has a "templates" key.
        Map data = JsonUtil.fromJson(name, Map.class);
        if (data.containsKey("templates")) {
            return resolver.resolve(data);
        } else {
            return new ArrayList<>();
        }

    }


    /**
     * Double-checked lazy initialisation of the provider field, locking on the provider class.
     */
    public static DefaultResourceProvider getProvider() {
        if(provider == null){
            synchronized (DefaultResourceProvider.class){
                if(provider == null){
                    provider = DefaultResourceProvider.getInstance();
                }
            }
        }
        return provider;
    }

    /**
     * Same lookup as getResDataListNew, but each map is converted by MessageDataParse.of and every
     * entry is kept with no status filter.
     */
    @SuppressWarnings(value = "unchecked")
    public static <T> List<T> getResDataList(Class<T> clazz, String key) {


        Map<String, List<Map<String, Object>>> dataLists =
                getProvider().getResourceMap().getDataLists();
        if (dataLists == null) {
            return new ArrayList<>();
        }
        // 获取到所有资源数据
        List<Map<String, Object>> list = dataLists.get(key);
        List<T> result = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // 获取到对应索引下的资源MAP,并转换成相应的类型
                Map<String, Object> map = list.get(i);
                T t = MessageDataParse.of(map, clazz);
                result.add(t);
            }

        }
        return result;
    }


    // 获取如PK模块表达式中包含结果的资源内容
    public static <T> Object getResourceObj(String resource, String cons, T obj, String property) {
        Object result = null;
        try {
            // Builds the query the provider understands. Example: getScore(3) produces
            // {"res":"shallUserGrades", "cons":{"grade":"3"},"property":"score"}. obj is inserted
            // through string concatenation, so an Integer and its String form give the same query.
            String format = "{\"res\":\"" + resource + "\", \"cons\":{\"" + cons + "\":\"" + obj + "\"},\"property\":\"" + property + "\"}";
            result = getResourceByFormat(format);
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
        return result;
    }

    // 对于result值为Int类型
    public static int getResourceInt(String resource, String cons, Object obj, String property) {
        // 验证失败判定
        if (obj instanceof Integer) {
            // A negative Integer or an empty String key short-circuits to -1 without querying the
            // provider.
            int rCode = (int) obj;
            if (rCode < 0) return -1;
        }

        if (obj instanceof String) {
            String rCode = (String) obj;
            if (TextUtils.isEmpty(rCode)) return -1;
        }


        // 对于字段为Int的属性获取
        int result = -1;
        Object tempObj = getResourceObj(resource, cons, obj, property);
        // A null lookup result also gives -1, so -1 means both "not found" and "invalid key".
        if (tempObj != null) {
            result = (int) tempObj;
        }
        return result;
    }

    // 对于result值为String类型
    public static String getResourceString(String resource, String cons, Object obj, String property) {

        // Mirrors getResourceInt. A negative Integer or an empty String key returns "" without a
        // lookup, and a null result also returns "".
        if (obj instanceof Integer) {
            int rCode = (int) obj;
            if (rCode < 0) return "";
        }

        if (obj instanceof String) {
            String rCode = (String) obj;
            if (TextUtils.isEmpty(rCode)) return "";
        }

        // 对于字段为String的属性获取
        String result = "";
        Object tempObj = getResourceObj(resource, cons, obj, property);
        if (tempObj != null) {
            result = (String) tempObj;
        }
        return result;
    }

    /**
     * format must be a JSON query of the form built by getResourceObj. The result's type depends
     * on the property requested.
     */
    public static Object getResourceByFormat(String format){
        return getProvider().getResource(format);
    }

    public static int getScore(int grade) {


            return getResourceInt("shallUserGrades", "grade", grade, "score");

    }

    public static String getStarUrl(int grade) {

            return getResourceString("shallUserGrades", "grade", grade, "ext1Image");

    }


    public static String getFlowerUrl(int grade) {

        return getResourceString("userFlowerGrades", "grade", grade, "normalImage");

    }

    public static String getGardenFlowerUrl(int grade) {

        return getResourceString("shallUserFlowerGrades", "gardenGrade", grade, "normalImage");

    }

    public static int getScoreUp(int grade) {

        return getResourceInt("shallUserGrades", "grade", grade, "scoreUp");

    }

    public static String getWealthName(int grade) {

        return getResourceString("userGrades", "grade", grade, "note");

    }

    public static String getWealthUrl(int grade) {


        // Grades of 0 or below are raised to 1 before the lookup. Example: getWealthUrl(0) looks
        // up grade 1.
        if (grade <= 0) {
            grade = 1;
        }
            return getResourceString("userGrades", "grade", grade, "highlightImage");
    }

    public static String getGiftUrl(int id) {

        return getResourceString("gifts", "giftid", id, "url");

    }


    public static String getWinUrl(int result) {

        // Win counts are capped at 100 before being substituted. Example: 150 fills {winTimes}
        // with "100".
        if (result>100){
            result = 100;
        }

        String  formatstr = getResourceString("constants", "key", "pk.winTimes.url", "value");

        // An empty template is returned as is, so callers get "" when the constant is not
        // configured.
        if (!TextUtils.isEmpty(formatstr)) {
            //格式化时，提供格式化占位符
            String sr = formatstr.replace("{winTimes}",""+result);

            return sr;
        } else {
            return formatstr;
        }


    }

    public static String getChunhuangPKWinningStreakUrl(int result) {

        if (result>100){
            result = 100;
        }

        // Same cap and substitution as getWinUrl but with another constant key. An empty template
        // still comes out as "", because replace leaves it unchanged.
        String  formatstr = getResourceString("constants", "key", "videopk.winTimes.url", "value");


            //格式化时，提供格式化占位符
            String sr = formatstr.replace("{winTimes}",result+"");

            return sr;


    }


    public static String getArmyRole(int role) {

        return getResourceString("constants", "key", "army.role."+role, "value");

    }
    public static String getGlobalMsgUrl(String key) {

        return getResourceString("constants", "key", key, "value");

    }

    public static String getPayUrl() {
        return getResourceString("constants", "key", "evvario.h5.path.pay", "value");
    }

    public static String getReportUrl() {
        return getResourceString("constants", "key", "evvario.h5.path.report", "value");
    }

    public static String getVipChatUrl(int uid) {
        return getResourceString("constants", "key", "chat.vip."+uid, "value");
    }

    public static String getVipUrlFromRes(int uid) {
        return getResourceString("constants", "key", "chat.vip."+uid, "value");
    }

    public static String getIdCheckUrl() {
        return getResourceString("constants", "key", "evvario.h5.path.idCheck", "value");
    }

    public static String getRealNameIdUrl() {
        return getResourceString("constants", "key", "h5.personal.realNameId", "value");
    }

    /**
     * 获取 avatarFrames 资源中所有状态为 1 的资源
     */
    public static List<ResAvatarFrameInfo> getResAvatarFrameList() {
        return getResDataListNew(ResAvatarFrameInfo.class, AVATAR_FRAMES_LIST);
    }


    public static int attentionGuideAttentionTimes(){
        String constantResult = ResourceManager.getResourceString("constants","key","system.follow.reminder.hide.max.users","value");
        // An unset constant counts as 0. Otherwise the value is parsed as a decimal int. The four
        // methods below follow the same rule.
        return TextUtils.isEmpty((CharSequence) constantResult) ? 0 : Integer.parseInt(constantResult);
    }
    public static int attentionGuideUnAttentionTimes(){
        String constantResult = ResourceManager.getResourceString("constants","key","system.follow.reminder.hide.continuous.times","value");
        return TextUtils.isEmpty((CharSequence) constantResult) ? 0 : Integer.parseInt(constantResult);
    }

    public static int attentionGuideNewUserHours(){
        String constantResult = ResourceManager.getResourceString("constants","key","system.follow.reminder.new.user.hours","value");
        return TextUtils.isEmpty((CharSequence) constantResult) ? 0 : Integer.parseInt(constantResult);
    }

    public static int attentionGuideDialogDismissTime(){
        String constantResult = ResourceManager.getResourceString("constants","key","system.follow.reminder.display.seconds","value");
        return TextUtils.isEmpty((CharSequence) constantResult) ? 0 : Integer.parseInt(constantResult);
    }

    public static int attentionGuideDialogShowTime(){
        String constantResult = ResourceManager.getResourceString("constants","key","system.follow.reminder.stay.seconds","value");
        return TextUtils.isEmpty((CharSequence) constantResult) ? 0 : Integer.parseInt(constantResult);
    }

    public static String getPKScoreName(int scoreId) {


            return getResourceString("constants", "key", "pk.grade.name." + scoreId, "value");


    }

    public static String getPKAnimUrl(String key) {


            return getResourceString("constants", "key", key, "value");


    }

    public static String getPublicMsgBgUrl(String type) {


            return getResourceString("constants", "key", type, "value");


    }

    public static String getPKScoreUrl(int scoreId) {

            return getResourceString("constants", "key", "pk.grade.icon." + scoreId, "value");


    }



    public static String getPKScoreBigImg(int scoreId) {

            return getResourceString("constants", "key", "pk.grade.icon.b." + scoreId, "value");


    }

    public static String getPKLevel(int id) {

        return getResourceString("constants","key","pk.grade.icon." + id,"value");

    }

    public static boolean getCardIfUseNewGuard() {

            String result = getResourceString("constants", "key", "user.profile.guard.h5", "value");

            // The feature is on only when the constant is exactly "1"; an unset value ("") means
            // off.
            return result != null && result.equals("1");


    }


    public static boolean getCardIfUseNewVehicle() {

            String result = getResourceString("constants", "key", "user.profile.vehicle.h5", "value");

            return result != null && result.equals("1");


    }


    public static String getGuardNewUrl() {

            return getResourceString("constants", "key", "h5.guard.myConfig", "value");


    }

    public static String getAnchorGradeUrl() {

            return getResourceString("constants", "key", "evvario.h5.path.anchorGrade", "value");


    }

    public static String getAvatarFrameUrl() {

            return getResourceString("constants", "key", "evvario.h5.path.avatarFrame", "value");


    }

    public static String getFashionVehicleNewUrl(boolean isSelf) {

            return getResourceString("constants", "key", isSelf ? "h5.vehicle.self" : "h5.vehicle.others", "value");


    }

    public static String getFashionDressNewUrl() {

            return getResourceString("constants", "key", "h5.personal.clothes", "value");


    }


    public static String getReportH5Url(int uid) {

        String url = getReportUrl();
        // Appends the user id with & or ? depending on whether a query string already exists.
        // Example: "report?a=1" gives "report?a=1&fuid=7", and "" gives "?fuid=7".
        if (!TextUtils.isEmpty(url) && url.contains("?")){
            url = url + "&fuid="+uid;
        }else{
            url = url + "?fuid="+uid;
        }

        return url;


    }

    public static String getBindMobileUrl() {

            return getResourceString("constants", "key", "evvario.h5.path.bindMobile", "value");


    }

    public static String getUnbindMobileUrl() {

            return getResourceString("constants", "key", "evvario.h5.path.unBindMobile", "value");


    }

    public static String getExchangeUrl() {

            return getResourceString("constants", "key", "evvario.h5.path.exchange", "value");


    }

    public static String getUserGradeUrl() {

            return getResourceString("constants", "key", "evvario.h5.path.userGrade", "value");


    }

    public static String getH5BaseUrl() {
        // Returns null only when the lookup throws; an unset constant still gives "".
        try {
            return getResourceString("constants", "key", "h5.base.url", "value");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAudioRoomPkTimeConfig() {

            return getResourceString("constants", "key", "audio.room.pk.time.config", "value");


    }

    public static String getRoomManagerPermissionConfig() {

        return getResourceString("constants","key","audio.room.manager.permission.config","value");

    }

    public static Map<String, String> getCardFragmentSwitches(){
        Map<String, String> keyValues = new HashMap<>();
        try {
            String packageName = EvvaRioApp.getInstance().getPackageName();
            // Uses the second dot-separated segment of the package name as the suffix of both
            // constant keys. Example: package a.b.c reads the keys ending in ".b".
            String[] name = packageName.split("\\.");

            String constantResultStr = ResourceManager.getResourceString("constants","key","android.personal.items.keys." + name[1],"value");
            String constantResultValueStr = ResourceManager.getResourceString("constants","key","android.personal.items.enabled." + name[1],"value");


            // The key list and the enabled list are comma-separated and paired by index. Example:
            // "gift,medal" with "1,0" gives {gift=1, medal=0}.
            String[] contantArray = constantResultStr.split(",");
            String[] constantValueArray = constantResultValueStr.split(",");
            for (int i = 0 ; i < contantArray.length ; i ++){
                keyValues.put(contantArray[i],constantValueArray[i]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return keyValues;
    }
    /**
     * 检查某个key的值是否为开启状态 开启：1 关闭：0，未配置时视为开启
     * @param cardFragmentConstants
     * @param key
     */
    public static boolean getSingleCardSwitch(Map<String,String> cardFragmentConstants,String key){
        try {
            // A missing key, a null value or a failing lookup all count as enabled. Only an
            // explicit value other than "1" turns the switch off.
            if (!cardFragmentConstants.containsKey(key)) return true;
            if (cardFragmentConstants.get(key) == null) return true;
            return cardFragmentConstants.get(key).equals("1");
        }catch (Exception e){
            return true;
        }

    }


    public static String getCornerMarkUrl(String key) {
        return getResourceString("constants","key","cornMark."+key,"value");
    }


    public static String getConstantStr(String key){
        return getResourceString("constants","key",key,"value");
    }

    // 在最后一个扩展名前插入 "_big"
    public static String getNewUrl(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return picUrl;
        }
        // Rebuilds the string from its dot-separated parts and adds "_big" before the last part.
        // Example: "a.b/img.png" becomes "a.b/img_big.png". A URL with no dot produces one part
        // and comes back unchanged.
        String[] array = picUrl.split("\\.");
        String result = picUrl;
        for (int i = 0; i < array.length; i++) {
            if (i == 0) {
                result = array[0];
            } else {
                if (i != array.length - 1) {
                    result += "." +array[i];
                } else {
                    result += "_big." + array[i];
                }
            }
        }

        return result;
    }

    public static String getRoomVehicleNewUrl() {
        return getResourceString("constants","key","h5.vehicle.roomMall","value");
    }

    public static String getRoomGuardNewUrl() {
        return getResourceString("constants","key","h5.guard.guardRoom","value");
    }

    /**
     * Refreshes the local resources when the server version differs from the current one. In every
     * case except a thrown error, the method ends with onRefreshDataComplete.
     */
    public static void getRsVersion(final GetResCallback callback) {
        final int currentVersion = getProvider().refreshAndgetVersion();
        provider.getRsVersion(new DefaultResourceProvider.GetVersionCallBack() {

            @Override
            public void callBackVersion(final int version) {
                // -1 is the failure sentinel from CommonRequestManager.getResVersion; the refresh
                // ends without downloading.
                if (version == -1) {
                    callback.onRefreshDataComplete();
                    return;
                }
                if (version != currentVersion) {
                    // The base version sent to the server is the local one when the server is
                    // newer, and 0 when the local one is ahead. Example: local 12 and server 15
                    // gives base 12; local 20 and server 15 gives base 0.
                    final int from = currentVersion > version ? 0 : currentVersion;
                    provider.getRsData(version, from, new DefaultResourceProvider.GetDataCallBack() {
                        @Override
                        public void callBackData(String rsData) {
                            // Completion is signalled even when rsData is null, so a completion
                            // does not prove that new data arrived.
                            callback.onRefreshDataComplete();
                        }
                    });
                } else {
                    callback.onRefreshDataComplete();
                }
            }

            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        });
    }

    public static boolean getRoomCocosSoundState(){
        return "1".equals(getResourceString("constants", "key", "audio.room.cocos.animation.sound.state", "value"));
    }

    public static String getRoomPkHeat(int key){
        return getResourceString("constants", "key", "audio.room.pk.heat."+key, "value");
    }

    /**
     * Returns the same shared fragment each time and only changes its value. A fragment returned
     * earlier will show the latest time.
     */
    public static ResolvedMessage.Fragment getTimeStyle(String time){
        if(mTimeFragment ==null){
            //初始化字段
            updateFragment();
        }
        mTimeFragment.setValue(time);
        return mTimeFragment;
    }

    /**
     * Picks the "timeStyle" style entry with the white theme from the "styles" list. If several
     * entries match, the last one wins. If none matches, the style becomes null.
     */
    public static void updateFragment() {
        if(mTimeFragment == null ){
            mTimeFragment = new ResolvedMessage.Fragment();
        }
        List<TimeStyle> list = getResDataList(TimeStyle.class,"styles");
        Map<String, Object> map = null;
        if(list !=null){
            for (TimeStyle tmp: list) {
                if(tmp.getName().equals("timeStyle")&&tmp.getTheme().equals("white")){
                    try {
                        map = objectToMap(tmp);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        mTimeFragment.setStyle(map);
        mTimeFragment.setType(FragmentType.of("Text"));

    }

    /**
     * Same style search as updateFragment but for the given theme, and it builds a new fragment on
     * each call instead of changing the shared one.
     */
    public static ResolvedMessage.Fragment getRedCircleStyle(String num, String theme){
        ResolvedMessage.Fragment fragment = new ResolvedMessage.Fragment();
        List<TimeStyle> list = getResDataList(TimeStyle.class,"styles");
        Map<String, Object> map = null;
        if(list !=null){
            for (TimeStyle tmp: list) {
                if(tmp.getName().equals("timeStyle")&&tmp.getTheme().equals(theme)){
                    try {
                       map = objectToMap(tmp);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        fragment.setStyle(map);
        fragment.setType(FragmentType.of("Text"));
        fragment.setValue(num);
        return fragment;
    }

    /**
     * 最新资源数据 background
     */
    public static String getResRoomBg(int key) {
        // Linear search of the background list, which holds only status-1 entries when
        // ResRoomBgInfo is a ResCommonInfo. Returns "" when no id matches key.
        List<ResRoomBgInfo> list = getResDataListNew(ResRoomBgInfo.class, ROOM_BG_LIST);
        for (int i = 0; i < list.size(); i++) {
            ResRoomBgInfo resAvatarFrameInfo = list.get(i);
            if (resAvatarFrameInfo.getId() == key) {
                return resAvatarFrameInfo.getUrl();
            }
        }
        return "";
    }



    /**
     * Copies every field declared directly on obj's class, whatever its visibility, into a
     * name-to-value map. Inherited fields are not included.
     */
    public static Map<String, Object> objectToMap(Object obj) throws IllegalAccessException {
        Map<String, Object> map = new HashMap<String, Object>();
        Class clazz = obj.getClass();
        for (Field field : clazz.getDeclaredFields()) {
            field.setAccessible(true);
            String fieldName = field.getName();
            Object value = field.get(obj);
            map.put(fieldName, value);
        }
    return map;
}

    /**
     * Completion callback for getRsVersion. onError receives only errors from the version request.
     */
    public interface GetResCallback {
        void onRefreshDataComplete();

        void onError(Throwable t);
    }


    //房间背景按显示顺序升序
    public static List<ResRoomBgInfo> getResRoomBgList() {
        List<ResRoomBgInfo> list = getResDataListNew(ResRoomBgInfo.class, ROOM_BG_LIST);
        // Sorts in ascending displayOrder. Collections.sort is stable, so backgrounds with the
        // same order keep their list order.
        Collections.sort(list, new Comparator<ResRoomBgInfo>() {
            @Override
            public int compare(ResRoomBgInfo o1, ResRoomBgInfo o2) {
                if (o1.getDisplayOrder() > o2.getDisplayOrder()) {
                    return 1;
                }
                if (o1.getDisplayOrder() < o2.getDisplayOrder()) {
                    return -1;
                }
                return 0;
            }
        });
        return list;

    }


}
