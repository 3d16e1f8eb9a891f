/*
 * Lazily created singleton that sends home-page requests through the HomeService taken from
 * RetrofitManager. Each method builds its path and query parameters with CommonUtils.Builder and
 * passes the builder's result map to the matching HomeService call. It then composes RxAdapter's
 * exceptionTransformer and schedulersTransformer onto the result; only the all-tags and tag-rooms
 * calls add sessionTransformer. Every method but getEmoji returns its Observable unsubscribed, so
 * nothing is sent until the caller subscribes, while getEmoji subscribes itself and saves a string
 * built from the response.
 */
package com.evvario.common.network.model.common;

import com.evvario.common.network.RetrofitManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.interfaces.HomeService;
import com.evvario.common.network.util.CommonUtils;
import com.evvario.common.network.util.CommonUtils.Builder;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.EmojiInfo;
import com.evvario.entity.HallData;
import com.evvario.entity.HomeTags;
import com.evvario.entity.RecommendInfo;
import com.evvario.entity.SearchInfo;
import com.evvario.entity.ThemeRoom;
import com.evvario.utils.SharePrenceUtil;
import com.evvario.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class HomeModel {
    /**
     * Volatile so a thread reading it outside the lock in newInstance sees a fully constructed
     * object; it stays null until the first newInstance call.
     */
    public static volatile HomeModel INSTANCE = null;
    public HomeService mHomeService;
    {
        // Runs on each construction, so a HomeModel holds its HomeService before any request
        // method can be called.
        this.mHomeService = RetrofitManager.getInstance().getService(HomeService.class);
    }
    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static HomeModel newInstance() {
        if (INSTANCE == null) {
            synchronized (HomeModel.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HomeModel();
                }
            }
        }
        return INSTANCE;
    }

    public Observable<BaseRep<HomeTags>> getAllTags() {
        // No extra parameters are set, so only the request type and path reach the builder.
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_GET, "v2/homepage/alltags").build();
        return mHomeService.getAllTags(builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer());
    }
    /**
     * Unlike the other methods, this subscribes itself, keeps no Disposable and returns nothing,
     * so callers cannot cancel it or see its result except through the saved emoji data. Its
     * onError is empty. The same url serves as the builder's path and as the service call's first
     * argument.
     */
    public void getEmoji(String url) {
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_GET, url).build();
        mHomeService.getEmoji(url, builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer())
                .subscribe(new Observer<BaseRep<EmojiInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRep<EmojiInfo> rep) {
                        if (rep.getStatus().statuscode == 0) {
                            // A status 0 response with no emoji list returns without calling
                            // saveEmojiData.
                            if (rep.data.getEmoji() == null) {
                                return;
                            }
                            List<String> emoji = rep.data.getEmoji();
                            String pictureId = "";
                            for (int i = 0; i < emoji.size(); i++) {
                                String s = emoji.get(i);
                                // only the last five characters of each entry are kept
                                if (s.length() >= 5) {
                                    s = s.substring(s.length() - 5, s.length());
                                }
                                // Pieces are joined with no separator, so the saved string splits
                                // back into five-character pieces only when every entry had at
                                // least five characters.
                                pictureId = pictureId + "" + s;
                            }
                            SharePrenceUtil.saveEmojiData(pictureId.trim());
                        } else {
                            // Any non-zero status shows the server message and saves nothing.
                            Utils.showToast(rep.status.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    public Observable<BaseRep<RecommendInfo>> getRecommend() {
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_GET, "v2/homepage/recommend").build();
        return mHomeService.getRecommend(builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer())
                .compose(RxAdapter.schedulersTransformer());
    }
    /**
     * keyword, start and count go into the parameter map unchanged; no range check is made, so
     * zero or negative paging values reach the service as given.
     */
    public Observable<BaseRep<SearchInfo>> getSearch(String str, int i, int i2) {
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_GET, "v2/yrooms/search")
                .setParams("keyword", str).setParams("start", i).setParams("count", i2).build();
        return mHomeService.getSearch(builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer());
    }

    public Observable<BaseRep<HallData>> getTagsData(String tagid, int i, int i2) {
        // tagid replaces the {tagid} placeholder through setQuery and is also passed straight to
        // getTagsData; start and count are query parameters as in getSearch.
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_GET, "v2/homepage/rooms/{tagid}")
                .setParams("start", i).setParams("count", i2).setQuery("{tagid}", tagid).build();
        return mHomeService.getTagsData(tagid, builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer());
    }

    /**
     * Same start and count paging as getSearch but with no keyword, and, unlike getTagsData, no
     * sessionTransformer.
     */
    public Observable<BaseRep<HallData>> getThemeHistory(int i, int i2) {
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_GET, "v2/yrooms/viewHistory")
                .setParams("start", i).setParams("count", i2).build();
        return mHomeService.getThemeHistory(builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer());
    }

    /**
     * str fills the {themeId} placeholder and is also the service call's first argument, mirroring
     * getTagsData but without sessionTransformer.
     */
    public Observable<BaseRep<ThemeRoom>> getThemeRooms(String str, int i, int i2) {
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_GET, "v2/homepage/themerooms/{themeId}")
                .setParams("start", i).setParams("count", i2).setQuery("{themeId}", str).build();
        return mHomeService.getThemeRooms(str, builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer());
    }
}
