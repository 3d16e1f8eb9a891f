/*
 * Owns the room's public chat list. The constructor builds a RecyclerView with a bottom-anchored
 * vertical layout and a PublicMsgAdapter, and getView hands that view to whichever container
 * currently shows it. addNormalChatRs runs a staged pipeline: image fragments are downloaded one
 * at a time, then the avatar frame, then the rich text is built on the model's executor and posted
 * to the main thread for insertion. mClearCount is shared between clearMsg and that pipeline, so a
 * message started before a clear is dropped when it finally arrives. setModel must come first,
 * since without a model neither the announcement nor any chat message is added.
 */
package com.evvario.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.evvario.common.manager.ResourceManager;
import com.evvario.entity.PublicMsgInfo;
import com.evvario.model.RoomUIModel;
import com.evvario.ui.adapter.PublicMsgAdapter;
import com.evvario.utils.FileDownloadUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 公屏(房间公聊)管理器：持有公屏消息列表视图，把解析后的消息片段拼成富文本加到列表，
 * 进房间时显示系统公告，换房间/退出时清空
 */
public class TalkManager {

    public Activity mActivity;
    public RoomUIModel mModel;
    public RecyclerView mRecyclerView;
    public LinearLayoutManager mLayoutManager;
    public PublicMsgAdapter mAdapter;
    /**
     * Bound to the main looper, so list changes posted through it always reach the adapter on the
     * UI thread, whichever thread posts them.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 清屏次数，清屏前开始拼装的消息不再加入列表
     */
    public volatile int mClearCount;

    public TalkManager(Activity activity) {
        mActivity = activity;
        mRecyclerView = new RecyclerView(activity);
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 新消息在底部
        mLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new PublicMsgAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * A View can have only one parent, and adding it to a new container while it is still attached
     * elsewhere throws IllegalStateException, so it is detached first.
     */
    public View getView() {
        // 房间页重建时视图可能还挂在旧的容器上
        if (mRecyclerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRecyclerView.getParent()).removeView(mRecyclerView);
        }
        return mRecyclerView;
    }

    public void setModel(RoomUIModel model) {
        this.mModel = model;
    }

    /**
     * 进房间后显示系统公告(资源 predefinedMessages 中 RoomInit 类的消息)
     */
    public void initAfterEnterRoom() {
        // Nothing is scheduled without a model, so calling this before setModel shows no
        // announcement.
        if (mModel == null) {
            return;
        }
        mModel.execute(new Runnable() {
            @Override
            public void run() {
                mModel.getPreDefinedMessageFragments(new RoomUIModel.SystemAnnouncementCallback() {
                    @Override
                    public void addSystemAnnouncement(List<ResolvedMessage.Fragment> fragments) {
                        // Empty background and frame make getMsgBgUrl return "" and make
                        // downloadHeadImage report "" at once, so only the fragment images are
                        // fetched.
                        addNormalChatRs(fragments, "", "", null);
                    }
                });
            }
        });
    }

    /**
     * 清空公屏：丢弃未处理的异步消息并清空列表
     */
    public void clearMsg() {
        // Bumped before the list is cleared, so any message already in flight fails its final
        // count check even if its post was queued before this call.
        mClearCount++;
        if (mModel != null) {
            mModel.clearMsg();
        }
        // Runs inline when already on the main thread; otherwise it is posted through mHandler.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mAdapter.clearData();
            }
        });
    }

    /**
     * 添加一条公屏消息：先下载消息中的图片和头像框，再在异步线程拼装富文本，最后在主线程加入列表
     *
     * @param fragments   消息片段
     * @param msgBg       消息气泡(资源常量 key 或图片地址)
     * @param avatarFrame 头像框图片地址，可为空
     * @param extras      消息附加数据
     */
    public void addNormalChatRs(final List<ResolvedMessage.Fragment> fragments, final String msgBg,
                                final String avatarFrame, final JSONObject extras) {
        // Null or empty fragments add nothing and start no downloads.
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        // Snapshot of the clear count; for example, captured as 3, a clearMsg in between raises it
        // to 4 and the finished message is discarded.
        final int clearCount = mClearCount;
        // downloadImgRs rewrites image fragments in place to local paths, so SpanManager below
        // reads local files rather than URLs.
        downloadImgRs(fragments, 0, new Runnable() {
            @Override
            public void run() {
                downloadHeadImage(avatarFrame, new FileDownloadUtils.GetFileCallBack() {
                    @Override
                    public void updataProgress(int uploadsize, int totalsize) {
                    }

                    @Override
                    public void filePath(final String headPath) {
                        // The model can be gone by the time the avatar download finishes; the
                        // message is then dropped.
                        if (mModel == null) {
                            return;
                        }
                        mModel.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Built on the model's executor, off the main thread; a null or
                                // empty result drops the message.
                                SpannableStringBuilder content = SpanManager.makeNormalTalkMessRs(fragments, mActivity, headPath, extras);
                                if (content == null || content.length() == 0) {
                                    return;
                                }
                                final PublicMsgInfo info = new PublicMsgInfo();
                                info.setContent(content);
                                info.setBg_url(getMsgBgUrl(msgBg));
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Also skips when the activity is finishing, so nothing is
                                        // added to a screen that is closing.
                                        if (clearCount != mClearCount || mActivity.isFinishing()) {
                                            return;
                                        }
                                        mAdapter.addData(info);
                                        // Scrolls to the last index; with 5 items that is position
                                        // 4. Together with stackFromEnd this keeps the newest
                                        // message in view.
                                        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 依次把网络图片片段下载到本地，并把片段的值替换为本地路径；下载失败的图片置空
     */
    private void downloadImgRs(final List<ResolvedMessage.Fragment> fragments, final int index, final Runnable done) {
        // Chains downloads rather than running them in parallel: the first downloadable image
        // found from index starts a download and returns, and its callback resumes the scan at i +
        // 1. For [Text, Image(http), Image(local path)] this downloads index 1, resumes at 2,
        // skips it and then runs done once.
        for (int i = index; i < fragments.size(); i++) {
            final ResolvedMessage.Fragment fragment = fragments.get(i);
            // Fragments without a type are left as they are.
            if (fragment.getType() == null) {
                continue;
            }
            String type = fragment.getType().name();
            // Compared by enum name, so only these two types are considered as images.
            if (!"Image".equals(type) && !"RandomImage".equals(type)) {
                continue;
            }
            Object value = fragment.getValue();
            // Non-string values become "" and are skipped by the http check below.
            String imgUrl = value instanceof String ? (String) value : "";
            if (!imgUrl.startsWith("http")) {
                continue;
            }
            final int next = i + 1;
            new FileDownloadUtils(imgUrl, getSuffix(imgUrl), new FileDownloadUtils.GetFileCallBack() {
                @Override
                public void updataProgress(int uploadsize, int totalsize) {
                }

                @Override
                public void filePath(String filePath) {
                    // FileDownloadUtils reports "" on failure, so the fragment's value becomes
                    // empty rather than keeping the URL.
                    fragment.setValue(filePath);
                    downloadImgRs(fragments, next, done);
                }
            }).checkUrl();
            // Returning hands control to the callback; without it the loop would start the
            // remaining downloads at once and run done before they finish.
            return;
        }
        // Reached only when no downloadable image remains from index, which happens synchronously
        // when the list has none.
        done.run();
    }

    private void downloadHeadImage(String url, FileDownloadUtils.GetFileCallBack callBack) {
        // Empty or non-http URLs report "" synchronously, so the pipeline continues without an
        // avatar frame.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            callBack.filePath("");
            return;
        }
        new FileDownloadUtils(url, getSuffix(url), callBack).checkUrl();
    }

    private String getSuffix(String url) {
        // The suffix becomes part of the cache file name: "A.GIF" maps to ".gif" and anything
        // else, such as "a.jpg", maps to ".png".
        return url.toLowerCase().endsWith(".gif") ? ".gif" : ".png";
    }

    /**
     * 气泡：本身是地址时直接用，否则按资源常量 key 取地址
     */
    private String getMsgBgUrl(String msgBg) {
        // No bubble key means an empty URL.
        if (TextUtils.isEmpty(msgBg)) {
            return "";
        }
        if (msgBg.startsWith("http")) {
            return msgBg;
        }
        return ResourceManager.getPublicMsgBgUrl(msgBg);
    }

    private void runOnMain(Runnable runnable) {
        // Compares the calling thread's looper with the main one to decide between running now and
        // posting.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
