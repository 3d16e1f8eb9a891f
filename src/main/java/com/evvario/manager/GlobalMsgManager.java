/*
 * Shows global messages as flying banners over a room screen, playing one at a time and queueing
 * the rest. addNormalChatRs walks a message's fragments and downloads image fragments to local
 * files one after another. It then builds a spannable and hops through a background HandlerThread,
 * which sends DISPLAY_MSG to mHandler. mHandler hands the message to queueAnimation, which either
 * plays it at once or queues it. When a banner finishes, its callback lowers
 * mCurrentAnimationCount and nextAnimation pulls the next queued message, hiding the container
 * once the queue is empty. clearMsg and closeManager reset this shared state.
 */
package com.evvario.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.evvario.ui.R;
import com.evvario.ui.activity.room.RoomActivity;
import com.evvario.utils.CustomUrlUtil;
import com.evvario.utils.FileDownloadUtils;
import com.evvario.utils.Utils;
import com.evvario.views.GlobalMsgFlyTextView;

import java.util.LinkedList;
import java.util.List;

public class GlobalMsgManager {
    /**
     * The only Message.what that mHandler acts on; its obj carries a GlobalMsgData.
     */
    public static final int DISPLAY_MSG = 111;

    public RoomActivity mContext;

    public Handler mHandler;

    public FrameLayout mContainer;
    /**
     * Upper limit on banners flying at the same time; mCurrentAnimationCount is raised in
     * playAnimation and lowered in the view's finish callback.
     */
    public int mMaxEffectViewCount = 1;
    public int mCurrentAnimationCount = 0;
    //特效视图滑出屏幕的持续时间 默认0.5秒
    public int fastDuration;

    //特效视图在屏幕内显示停留时间 默认5秒
    public int normalDuration;

    /**
     * FIFO of messages waiting for a free slot, capped at 12 by queueAnimation.
     */
    public LinkedList<GlobalMsgData> mSpannedList;

    /**
     * Runs on mHandlerThread; addNormalChatRs posts to it, and it then sends DISPLAY_MSG to
     * mHandler.
     */
    public Handler mGetImageHandler;
    public HandlerThread mHandlerThread;

    public GlobalMsgManager(RoomActivity context, FrameLayout container) {
        // The no-argument Handler binds to the looper of the thread that constructs the manager,
        // so queueAnimation and all later queue and view work run there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DISPLAY_MSG:
                        GlobalMsgData data = (GlobalMsgData) msg.obj;
                        queueAnimation(data);
                        break;
                    default:
                        break;
                }
            }
        };
        mContext = context;
        mContainer = container;
        fastDuration = 1000 / 2;
        normalDuration = 5000;

        mSpannedList = new LinkedList<>();
        mHandlerThread = new HandlerThread("GlobalMsgEffectThread");
        mHandlerThread.start();
        mGetImageHandler = new Handler(mHandlerThread.getLooper());
    }

    private void downloadImgRs(final List<ResolvedMessage.Fragment> fragments, final int position,
                               final String customUrl) {

        // For an image fragment the value is expected to hold a URL string; a null value is
        // treated as empty.
        Object value = fragments.get(position).getValue();

        String imgUrl = "";
        if (value != null) {
            imgUrl = (String) value;
        }

        if (TextUtils.isEmpty(imgUrl) || !imgUrl.startsWith("http")) {
            fragments.get(position).setValue("");
            addNormalChatRs(fragments, position + 1, customUrl);
            return;
        }

        FileDownloadUtils fileDownloadUtils = new FileDownloadUtils(imgUrl, ".png",
                new FileDownloadUtils.GetFileCallBack() {

                    @Override
                    public void updataProgress(int uploadsize, int totalsize) {
                    }

                    @Override
                    public void filePath(String filePath) {
                        // The remote URL is swapped for the downloaded file's path, and the
                        // fragment scan resumes after this index; the message is only built once
                        // filePath is delivered.
                        fragments.get(position).setValue(filePath);
                        addNormalChatRs(fragments, position + 1, customUrl);
                    }
                });

        fileDownloadUtils.checkUrl();
    }

    /**
     * Each message gets a fresh view whose timing comes from fastDuration and normalDuration as
     * they stand at creation, so later changes only affect views built afterwards.
     */
    private GlobalMsgFlyTextView getEffectView() {
        GlobalMsgFlyTextView flyTextView = new GlobalMsgFlyTextView(mContext);
        flyTextView.initView(mContainer, new GlobalMsgFlyTextView.FlyEffectViewCallback() {
            @Override
            public void flyAnimationFinish(GlobalMsgFlyTextView view) {
                // Frees a slot before nextAnimation so the next queued message can start.
                mCurrentAnimationCount--;
                nextAnimation();
            }
        });
        flyTextView.setDuration(fastDuration, normalDuration);
        return flyTextView;
    }

    /**
     * Called only when a banner ends. An empty queue means nothing is left to show, so the
     * container is hidden.
     */
    private void nextAnimation() {
        if (mSpannedList.size() == 0) {
            mContainer.setVisibility(View.GONE);
            return;
        }
        GlobalMsgData msgData = mSpannedList.removeFirst();

        // Once the backlog drops back to 6 or fewer, the normal 5 second stay is restored for
        // views built from now on.
        if (mSpannedList.size() <= 6) {
            normalDuration = 5000;
        }

        playAnimation(msgData);
    }

    /**
     * Takes a slot and starts the banner. The click listener is set on the shared container, so a
     * tap always acts on the most recently started message.
     */
    private void playAnimation(final GlobalMsgData msgData) {
        GlobalMsgFlyTextView effectView = getEffectView();
        mCurrentAnimationCount++;

        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!TextUtils.isEmpty(msgData.customUrl)) {
                        String[] split = msgData.customUrl.split("/");
                        if (String.valueOf(mContext.getRoomId()).equals(split[3])) {

                            // Tapping a banner for the room already open shows a notice instead of
                            // reopening it.
                            Utils.showDialogWithTwoButton(mContext, null,
                                    mContext.getString(R.string.already_in_the_current_room), null, 0,
                                    mContext.getString(R.string.positive),
                                    mContext.getResources().getColor(R.color.custom_dialog_positive),
                                    null, true);
                            return;
                        }

                        Intent intent = null;

                        try {
                            intent = CustomUrlUtil.parseUrl(msgData.customUrl, mContext, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (intent != null) {
                            CustomUrlUtil.startActivity(mContext, intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        effectView.beginAnimation(msgData.msg);
    }

    /**
     * With the default limit of 1 and one banner playing, every new message is queued. When the
     * 13th would be added, the oldest is dropped so the queue stays at 12.
     */
    private void queueAnimation(GlobalMsgData msgData) {
        if (mCurrentAnimationCount >= mMaxEffectViewCount) {
            mSpannedList.add(msgData);
            //这个策略主要用于特效消息过多的时候，会优先播放最新的一部分，将前的后面的一部分丢弃。
            if (mSpannedList.size() > 12) {
                mSpannedList.removeFirst();
            }

            // A backlog of more than 6 shortens each later banner's stay to 3 seconds, until
            // nextAnimation resets it.
            if (mSpannedList.size() > 6) {
                normalDuration = 3000;
            }
            return;
        }
        playAnimation(msgData);
    }

    public class GlobalMsgData {
        public SpannableStringBuilder msg;
        public String customUrl;

        /**
         * The private constructor limits creation to the manager itself, in addNormalChatRs.
         */
        private GlobalMsgData() {
        }
    }

    /**
     * index is where the image scan resumes. For [Text, Image, Text] from 0: i=1 is an image, so
     * downloadImgRs runs and the loop stops. Its callback re-enters with 2, reaches the last
     * fragment and recurses with 3. Since 3 is not below the size, the spannable is built.
     */
    public void addNormalChatRs(List<ResolvedMessage.Fragment> fragments, int index, final String customUrl) {

        if (fragments.size() > index) {
            int i;
            for (i = index; i < fragments.size(); i++) {
                if ("Image".equals(fragments.get(i).getType().name())) {
                    downloadImgRs(fragments, i, customUrl);
                    break;
                }
                // When no image remains, recursing with the list size skips to the build branch
                // below.
                if (i == fragments.size() - 1) {
                    addNormalChatRs(fragments, fragments.size(), customUrl);
                }
            }
            return;
        }

        final SpannableStringBuilder spannableString = SpanManager.makeNormalTalkMessRs(fragments, mContext, "",null);

        // The container is shown before the message is queued, and nextAnimation hides it again
        // when the queue drains.
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }

        if (mGetImageHandler != null) {
            mGetImageHandler.post(new Runnable() {
                @Override
                public void run() {
                    // mHandler is nulled by closeManager, so work posted before closing sends
                    // nothing.
                    if (spannableString != null && mHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = DISPLAY_MSG;
                        GlobalMsgData globalMsgData = new GlobalMsgData();
                        globalMsgData.msg = spannableString;
                        globalMsgData.customUrl = customUrl;
                        msg.obj = globalMsgData;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
    }


    public void clearMsg() {
        // Also removes every fly view, so the active count is reset to 0 to match.
        mSpannedList.clear();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mContainer.removeAllViews();
        mCurrentAnimationCount = 0;
        mContainer.setVisibility(View.GONE);
    }

    public void closeManager() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // Clearing mHandler first stops pending posts on the image thread from queueing new
            // messages.
            mHandler = null;
        }

        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }

        // clearMsg runs after mHandler is nulled, so its handler check skips; the container is
        // still emptied and hidden.
        clearMsg();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        mHandlerThread.quit();
        mHandlerThread = null;
    }

}
