/*
 * Turns pushed room messages into UI events and keeps the resource data those events need.
 * analysisMessage resolves a JSON payload into messages and routes each one by region. Animation
 * and marquee messages are posted on the EventBus as RoomUIMainEvent, and public chat goes to the
 * TalkManager with an avatar frame looked up in avatarFrameList. getRsVersion syncs the resource
 * version and then calls refreshGiftData, which posts the gift-init event and fills that list, so
 * frames resolve to an empty string until it has run. A one-thread executor lets callers queue
 * work with execute, drop pending tasks with clearMsg and stop it with shutDownExecutor.
 */
package com.evvario.model;

import android.text.TextUtils;


import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.MessageResolver;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.evvario.common.base.BaseActivity;
import com.evvario.common.manager.ResourceManager;
import com.evvario.common.resource.DefaultResourceProvider;
import com.evvario.entity.ResAvatarFrameInfo;
import com.evvario.entity.resource.PreDefinedMessage;
import com.evvario.event.GiftEvent;
import com.evvario.event.RoomUIMainEvent;
import com.evvario.manager.TalkManager;
import com.evvario.ui.activity.room.PushStreamActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

public class RoomUIModel {
    public BaseActivity mActivity;
    public TalkManager mPublicTalkManager; //公屏管理器
    public ExecutorService mPoolExecutor; //异步消息处理线程池
    /**
     * Stays null until refreshGiftData runs; getAvatarFrame treats null as having no frames.
     */
    public List<ResAvatarFrameInfo> avatarFrameList; //头像框资源图集合

    public RoomUIModel(BaseActivity activity, TalkManager talkManager) {
        this.mActivity = activity;
        this.mPublicTalkManager = talkManager;
        mPoolExecutor = Executors.newFixedThreadPool(1);
    }

    /**
     * 解析消息，并封装成通知分发给各页面
     *
     * @param currentRoomId 当前房间id
     */
    public void analysisMessage(int type, JSONObject extras, String params, final int currentRoomId) {
        Map<String, Object> jsonMap;
        // Any exception thrown while parsing, resolving or dispatching, such as a failed cast of a
        // fragment value, is caught below and only printed. Messages already dispatched in the
        // batch stay dispatched, and the rest of the batch is skipped.
        try {
            DefaultResourceProvider provider = ResourceManager.getProvider();
            MessageResolver resolver = new MessageResolver();
            resolver.setResourceProvider(provider);
            jsonMap = JsonUtil.fromJson(params, Map.class);

            if (!jsonMap.containsKey("templates")) {//不含消息模板，不处理
                return;
            }

            List<ResolvedMessage> resolvedMessages = resolver.resolve(jsonMap);
            for (int i = 0; i < resolvedMessages.size(); i++) {
                ResolvedMessage resolvedMessage = resolvedMessages.get(i);
                if (resolvedMessage == null) {
                    continue;
                }

                // The name of the region enum picks the branch, and regions other than the three
                // cases below are ignored.
                String region = resolvedMessage.getRegion().name();
                List<ResolvedMessage.Fragment> fragmentList = resolvedMessage.getFragments();
                if (fragmentList == null || fragmentList.size() == 0) {
                    continue;
                }

                switch (region) {
                    case "Animation": //个人全屏动画
                        String str = "";
                        int faceDetection = 0;
                        HashMap<String, Object> param = new HashMap<>();
                        // Fragments are scanned in order, so a later Animation fragment overwrites
                        // str and faceDetection. param collects every Animation fragment's entries
                        // plus the pairs of each non-empty JSON Param value, with later keys
                        // replacing earlier ones.
                        for (ResolvedMessage.Fragment fragment : fragmentList) {
                            String type1 = fragment.getType().name();
                            if ("Animation".equals(type1)) {
                                str = (String) fragment.getValue();
                                if (fragment.containsKey("faceDetection")) {
                                    faceDetection = (Integer) fragment.get("faceDetection");
                                }
                                param.putAll(fragment);
                            } else if ("Param".equals(type1)) {
                                String valueStr = (String) fragment.getValue();
                                if (!TextUtils.isEmpty(valueStr)) {
                                    HashMap<String, Object> hashMap = (HashMap<String, Object>) JsonUtil.fromJson(valueStr, HashMap.class);
                                    param.putAll(hashMap);
                                }
                            }

                        }
                        // optInt yields 0 when the key is missing, so the clamp below turns 0 or a
                        // negative count into a single round; for example, a missing key gives
                        // showTime 1.
                        int showTime = extras.optInt("animationTimes");//个人动画播放轮数
                        if (showTime < 1) {
                            showTime = 1;
                        }
                        //未开启人脸识别时才分发个人动画
                        if (!TextUtils.isEmpty(str) && faceDetection == 0) {
                            EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.MESSAGE_ANIMATION, type, "gift", str, showTime, param));
                        }
                        break;
                    case "PublicMessage":
                        //过滤掉非当前房间消息
                        if (type != currentRoomId) {
                            // Only this message is skipped; messages after it in the batch are
                            // still dispatched.
                            continue;
                        }
                        //分发到公屏
                        if (mPublicTalkManager != null) {
                            String msgBg = extras.optString("bg");//消息气泡
                            int avatarBg = extras.optInt("avatarBg");//头像框
                            // getAvatarFrame maps the avatarBg id to a frame icon and returns an
                            // empty string when no frame matches.
                            mPublicTalkManager.addNormalChatRs(fragmentList, msgBg, getAvatarFrame(avatarBg), extras);
                        }
                        break;
                    case "BigTrack": //全服走马灯
                        String lastExtend = null;
                        // The if has no braces and covers only the loop. Inside a
                        // PushStreamActivity lastExtend stays null, and elsewhere the last Url
                        // fragment wins; the marquee event is posted in both cases.
                        if (!(mActivity instanceof PushStreamActivity))
                            for (ResolvedMessage.Fragment fragment : fragmentList) {
                                if ("Url".equals(fragment.getType().name())) {
                                    lastExtend = (String) fragment.getUrl();//拓展区链接
                                }
                            }
                        //分发全服走马灯
                        EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.MESSAGE_GLOBAL, fragmentList, 0, lastExtend));
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearMsg(){
        // newFixedThreadPool returns a ThreadPoolExecutor, so this drops every queued task, but a
        // task that is already running is not interrupted.
        if(mPoolExecutor instanceof ThreadPoolExecutor){
            ((ThreadPoolExecutor)mPoolExecutor).getQueue().clear();//清理异步消息队列
        }
    }

    /**
     * 执行异步
     */
    public void execute(Runnable runnable) {
        // After shutDownExecutor the executor rejects new tasks, with RejectedExecutionException
        // under the default policy.
        mPoolExecutor.execute(runnable);
    }

    public interface SystemAnnouncementCallback {
        void addSystemAnnouncement(List<ResolvedMessage.Fragment> fragments);
    }

    /**
     * 进房间获取拼装系统公告消息
     */
    public List<ResolvedMessage.Fragment> getPreDefinedMessageFragments(SystemAnnouncementCallback systemAnnouncementCallback) {
        //设置系统公告
        List<ResolvedMessage.Fragment> systemAnnouncementList = new ArrayList<>();
        List<PreDefinedMessage> predefinedMessageList = ResourceManager.getResDataList(PreDefinedMessage.class, "predefinedMessages");

        // Sorting by seq first makes the callbacks below fire in ascending seq order.
        if (predefinedMessageList.size() > 0) {//排序
            Collections.sort(predefinedMessageList, new PreDefinedMessageComparator());
        }
        List<ResolvedMessage> resolvedMessages;
        // Only messages with category RoomInit are used. Each is resolved with "black", and every
        // non-null result is passed to the callback right away, so the callback must be non-null
        // whenever such a message exists.
        for (PreDefinedMessage preDefinedMessage : predefinedMessageList) {
            if (!TextUtils.isEmpty((CharSequence) preDefinedMessage.getCategory())) {//区分系统公告类型
                if ("RoomInit".equals(preDefinedMessage.getCategory())) {//进房间系统公告
                    resolvedMessages = ResourceManager.getResolveMessages(preDefinedMessage.getBody(), "black");
                    for (int j = 0; j < resolvedMessages.size(); j++) {
                        ResolvedMessage message = resolvedMessages.get(j);
                        if (message != null) {
                            //每个ResolvedMessage回调一次
                            systemAnnouncementCallback.addSystemAnnouncement(message.getFragments());
                        }
                    }
                }
            }
        }
        // Nothing is ever added to systemAnnouncementList, so the returned list is empty and
        // callers receive fragments only through the callback.
        return systemAnnouncementList;
    }

    public class PreDefinedMessageComparator implements Comparator<PreDefinedMessage> {

        @Override
        public int compare(PreDefinedMessage o1, PreDefinedMessage o2) {
            // Orders by ascending seq using comparisons: seq 5 against seq 2 returns 1, so seq 2
            // sorts first. Equal seqs return 0 and keep their order, because Collections.sort is
            // stable.
            if (o1.getSeq() > o2.getSeq()) {
                return 1;
            }
            if (o1.getSeq() < o2.getSeq()) {
                return -1;
            }
            return 0;
        }
    }


    /**
     * 获取最新版本资源文件
     */
    public void getRsVersion() {
        DefaultResourceProvider provider = ResourceManager.getProvider();
        // When no local data lists exist, the provider is refreshed first so that the version read
        // next reflects that refresh.
        if (provider.getResourceMap().getDataLists()==null) {
            provider.refreshAndgetVersion();//本地无数据时先刷新
        }
        // Captured once before the asynchronous request; the callback compares the server's
        // version against this value.
        final long currentVersion = provider.getResourceMap().getVersion();
        ResourceManager.getProvider().getRsVersion(new DefaultResourceProvider.GetVersionCallBack() {
            @Override
            public void callBackVersion(int v) {
                // A server value of -1 skips syncing. Every path of the callback, onError
                // included, ends in refreshGiftData, so the gift event and frame list are
                // refreshed whatever the outcome.
                if (v == -1) {
                    refreshGiftData();
                    return;
                }
                if (v != currentVersion) {
                    //本地版本高于服务端版本时从0开始拉取
                    final int currentVersion1 = currentVersion > v ? 0 : (int) (currentVersion);

                    ResourceManager.getProvider().getRsData(v, currentVersion1, new DefaultResourceProvider.GetDataCallBack() {
                        @Override
                        public void callBackData(String str) {
                            refreshGiftData();
                        }
                    });
                } else {
                    refreshGiftData();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                refreshGiftData();
            }
        });
    }

    /**
     * Posts INIT_GIFT_DATA with no payload, then replaces the list that getAvatarFrame reads with
     * a fresh one from ResourceManager.
     */
    private void refreshGiftData() {
        //刷新礼物
        EventBus.getDefault().post(new GiftEvent(GiftEvent.Type.INIT_GIFT_DATA, null));
        //头像框资源
        avatarFrameList = ResourceManager.getResAvatarFrameList();
    }

    /**
     * 资源文件头像框
     */
    private String getAvatarFrame(int adminPropId) {
        // Linear search that returns the icon of the first frame whose admin prop id matches, or
        // an empty string when the list is missing or nothing matches.
        if (avatarFrameList == null) {
            return "";
        }
        for (int i = 0; i < avatarFrameList.size(); i++) {
            ResAvatarFrameInfo info = avatarFrameList.get(i);
            if (info.getAdminPropId() == adminPropId) {
                return info.getIcon();
            }
        }
        return "";
    }

    /**
     * 关闭线程池资源
     */
    public void shutDownExecutor() {
        // shutdownNow discards queued tasks and interrupts running ones. The executor cannot be
        // restarted, so execute must not be called after this.
        mPoolExecutor.shutdownNow();
    }
}
