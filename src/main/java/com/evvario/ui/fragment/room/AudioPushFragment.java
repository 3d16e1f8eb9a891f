/*
 * Publishes the anchor's audio stream through ZegoAudioAnchorManager for the hosting
 * PushStreamActivity. JinShanPushEvent messages start or restart publishing. The publish callback
 * either signals success through mHandler, which posts SEND_START_OF, or schedules a retry. A
 * retry re-fetches room info, then on a single background thread waits until the fragment is
 * resumed before starting or changing the stream. After 10 retries a dialog ends the activity.
 * Incoming calls and audio focus changes pause and resume the capture module, and onDestroy
 * releases the executor, listeners, stream and handler.
 */
package com.evvario.ui.fragment.room;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.media.laifeng.PublishParams;
import com.media.zego.kit.ZegoAudioAnchorManager;
import com.evvario.common.base.BaseFragment;
import com.evvario.common.manager.ResourceManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.LiveModel;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.entity.PreEnterRoomInfo;
import com.evvario.event.JinShanPushEvent;
import com.evvario.event.RoomUIMainEvent;
import com.evvario.ui.R;
import com.evvario.ui.activity.room.PushStreamActivity;
import com.evvario.utils.CommonData;
import com.evvario.utils.CustomDialogActionCallBack;
import com.evvario.utils.ScreenUtils;
import com.evvario.utils.Utils;
import com.evvario.utils.manager.ImageLoadManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class AudioPushFragment extends BaseFragment {
    /**
     * Last nonzero code from publishStart. pushError shows a generic string while it is still 0.
     */
    public int errorCode = 0;
    public PushStreamActivity activity;
    /**
     * Counts retry attempts. It is reset by a successful publish message, and retry gives up once
     * it reaches 10.
     */
    public int mRetryCount = 0;
    /**
     * A single thread, so waiting loops from successive getMediaUrl calls run one after another.
     * After onDestroy shuts it down, getMediaUrl no longer submits work.
     */
    public ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Keeps at most one preEnterRoom request in flight. It is cleared in both onNext and onError.
     */
    public boolean mLoading = false;
    public static final int STREAMER_OPEN_STREAM_SUCCESS = 1;
    public static final int MESSAGE_RETRY = 9999;
    public MyPhoneStateListener phoneStateListener;
    public String media_url;
    //语音直播
    public ZegoAudioAnchorManager zegoAudioManager;
    public ImageView v_audio_bg;
    /**
     * Written on the main thread by onResume and onPause and read by the executor's polling loop,
     * hence volatile.
     */
    public volatile boolean mAcitivityResumed = false;
    public Context mContext;
    public AudioManager manager;
    public PublishParams publishParams;

    /**
     * Set when START_STREAM arrives with false. It makes the polling loop call changeStreamUrl
     * instead of startRTC, and is cleared afterwards.
     */
    public boolean isChangeStream = false;
    /**
     * Lets a START_STREAM with true re-send the success message instead of starting RTC again.
     */
    public boolean isPublishSuccess = false;
    /**
     * True while audio focus is not held by this fragment. onResume requests focus only then, and
     * a permanent loss sets it back.
     */
    public boolean ifAbandonAudioFocus = true;
    private MyAudioFocusChangeListener mAudioFocusListener;

    public static AudioPushFragment getInstance() {
        return new AudioPushFragment();
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_audio_push;
    }

    @Override
    public void initView(View view) {
        // The host activity must be a PushStreamActivity, which supplies the room id and room
        // info.
        activity = (PushStreamActivity) mActivity;
        zegoAudioManager = new ZegoAudioAnchorManager();
        int heightPixels = ScreenUtils.getWindowHeight();
        v_audio_bg = findViewById(R.id.v_audio_bg);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_audio_bg.getLayoutParams();
        layoutParams.height = heightPixels;
        v_audio_bg.setLayoutParams(layoutParams);
        phoneStateListener = new MyPhoneStateListener();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The call-state listener registered here is removed in onDestroy with LISTEN_NONE.
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        zegoAudioManager.setCallBack(new ZegoAudioAnchorManager.ZegoCallBack() {
            @Override
            public void publishStart(int errorCode) {
                if (errorCode == 0) {
                    // Callbacks arriving after the activity is unusable are dropped, so neither
                    // success nor failure is recorded.
                    if (!Utils.isActivityUseable(activity)) {
                        return;
                    }
                    isPublishSuccess = true;
                    mHandler.obtainMessage(STREAMER_OPEN_STREAM_SUCCESS, "start stream succ")
                            .sendToTarget();
                } else {
                    if (!Utils.isActivityUseable(activity)) {
                        return;
                    }
                    AudioPushFragment.this.errorCode = errorCode;
                    isPublishSuccess = false;
                    // mHandler is null only after onDestroy. The failure then goes straight to
                    // pushError, which itself returns if the activity is finishing.
                    if (null == mHandler) {
                        pushError();
                    } else {
                        mHandler.obtainMessage(MESSAGE_RETRY, "").sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    public void updateBg(int resId) {
        if (v_audio_bg != null) {
            String resUrl = ResourceManager.getResRoomBg(resId);
            if (!TextUtils.isEmpty(resUrl)) {
                ImageLoadManager.loadImageNoCrop(mActivity, resUrl, R.mipmap.room_bg_default,
                        R.mipmap.room_bg_default,v_audio_bg);
            } else {
                v_audio_bg.setImageResource(R.mipmap.room_bg_default);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and requires the fragment to be attached, since getActivity
        // is dereferenced.
        mContext = getActivity().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    /**
     * mRetryCount rises even when getMediaUrl returns early because a request is already loading.
     * Calls 1 to 10 fetch again, and the 11th shows the error dialog.
     */
    public void retry() {
        if (mRetryCount < 10) {
            mRetryCount++;
            getMediaUrl();
        } else {
            pushError();
        }
    }

    public void setMute(boolean isMute) {
        if (zegoAudioManager != null) {
            zegoAudioManager.setMute(isMute);
        }
    }

    public void setRemoteVolume(int volume) {
        if (zegoAudioManager != null) {
            zegoAudioManager.setRemoteVolume(volume);
        }
    }

    /**
     * 更换或重新拉流
     */
    private void getMediaUrl() {
        // A second call while a request is pending is ignored, but still counts as a retry in
        // retry.
        if (mLoading) {
            return;
        }

        mLoading = true;
        LiveModel.newInstance()
                .preEnterRoom(activity.getRoomId(), activity.mRoomInfo.getShowType(),0)
                .subscribe(new Observer<BaseRep<PreEnterRoomInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<PreEnterRoomInfo> baseRep) {
                        mLoading = false;
                        // A missing body or empty app media URL counts as a failed attempt and
                        // goes back through retry.
                        if (null != baseRep.data && !TextUtils.isEmpty(baseRep.data.getMedia_url_app())) {
                            // Replacing the activity's room info means later START_STREAM events
                            // also use this new URL.
                            activity.mRoomInfo = baseRep.data;
                            media_url = activity.mRoomInfo.getMedia_url_app();
                            // After onDestroy the handler is null and the executor shut down, so
                            // nothing is submitted.
                            if (mHandler != null && !executorService.isShutdown()) {
                                executorService.submit(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean i = true;
                                        // Checks every 3 seconds until the fragment is resumed.
                                        // Then it either posts changeStreamUrl to the UI thread or
                                        // calls startRTC on this worker thread, and stops. An
                                        // interrupt from shutdownNow during the sleep lands in the
                                        // catch and also ends the loop.
                                        while (i) {
                                            try {
                                                if (mAcitivityResumed) {
                                                    if (isChangeStream) {
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                zegoAudioManager.changeStreamUrl(media_url);
                                                                isChangeStream = false;
                                                            }
                                                        });
                                                        break;
                                                    }
                                                    zegoAudioManager.startRTC(CommonData.newInstance()
                                                                    .getLoginInfo().getUid() + "",
                                                            activity.getRoomId() + "",
                                                            media_url);
                                                    i = false;
                                                } else {
                                                    Thread.sleep(3000);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                break;
                                            }

                                        }
                                    }
                                });
                            }
                        } else {
                            retry();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoading = false;
                        if (e instanceof ResponseThrowable) {
                            ResponseThrowable responseThrowable = (ResponseThrowable) e;
                            Utils.showToast(responseThrowable.message);
                        }
                        retry();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
     * so retry and the EventBus post run there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with other codes use this text, shown as a toast. It is empty when obj
            // is null.
            String event = msg.obj != null ? msg.obj.toString() : "";
            switch (msg.what) {
                case STREAMER_OPEN_STREAM_SUCCESS:
                    mRetryCount = 0;
                    EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.SEND_START_OF));
                    break;
                case MESSAGE_RETRY:
                    retry();
                    break;
                default:
                    Utils.showToast(event);
            }
        }
    };

    private void pushError() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        String message = "";
        // errorCode 0 selects the string resource. Otherwise the code is appended to a fixed
        // message.
        if (errorCode == 0) {
            message = activity.getResources().getString(R.string.push_exception_tex);
        } else {
            message = "直播异常，请检查网络环境 错误码:" + errorCode;
        }
        // Either button posts SEND_STOP_OF and finishes the activity, since isOk is not checked.
        Utils.showDialogWithTwoButton(activity, null, message, null, 0, getString(R.string.positive), activity.getResources().getColor(R.color.custom_dialog_positive), new CustomDialogActionCallBack() {
            @Override
            public void userAction(boolean isOk) {
                EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.SEND_STOP_OF));
                activity.finish();
            }
        }, false);

    }

    /**
     * Nulling the manager makes the later null checks in this class skip their calls.
     */
    public void stopPushStream() {
        if (zegoAudioManager != null) {
            zegoAudioManager.onDestroy();
            zegoAudioManager = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mAcitivityResumed = true;
        if(manager == null){
            manager =(AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        }

        // Focus is requested only once until a permanent loss sets the flag again, so repeated
        // resumes do not stack requests.
        if (ifAbandonAudioFocus){
            ifAbandonAudioFocus = false;
            mAudioFocusListener = new MyAudioFocusChangeListener();
            manager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        if (zegoAudioManager != null) {
            // Resumes capture every time the fragment resumes, without checking why it was paused.
            zegoAudioManager.resumeModule(12);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mAcitivityResumed = false;
    }

    /**
     * Pauses the module on ringing and resumes it when the line goes idle. Other call states leave
     * it as it is.
     */
    public class MyPhoneStateListener extends PhoneStateListener {

        private MyPhoneStateListener() {
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // resume recording
                    if (zegoAudioManager != null) {
                        zegoAudioManager.resumeModule(12);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // pause recording and music
                    if (zegoAudioManager != null) {
                        zegoAudioManager.pauseModule(12);
                    }
                    break;
            }
        }
    }


    /**
     * Delivered on the main thread. For START_STREAM, true with a publish already succeeded only
     * re-sends the success message. True before success starts RTC, and false marks a stream
     * change and starts RTC with the current room URL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJinShanPushEvent(JinShanPushEvent event) {
        Object eventData = event.getData();
        switch (event.getType()) {
            case START_STREAM:
                boolean b = (Boolean) event.getArgs()[0];
                if (b) {
                    isChangeStream = false;
                    if(isPublishSuccess){
                        mHandler.obtainMessage(STREAMER_OPEN_STREAM_SUCCESS, "start stream succ")
                                .sendToTarget();
                        break;
                    }
                }else {
                    isChangeStream = true;
                }
                zegoAudioManager.startRTC(CommonData.newInstance().getLoginInfo().getUid() + "",
                        activity.getRoomId() + "", activity.mRoomInfo.getMedia_url_app());
                break;
            // Builds a fresh PublishParams carrying only the quality string from the first
            // argument.
            case SET_PARAMS:
                publishParams = new PublishParams();
                publishParams.setQuality((String) event.getArgs()[0]);
                zegoAudioManager.setPublishConfig(publishParams);
                break;
        }
    }

    /**
     * Gain resumes capture, and transient loss pauses it. A permanent loss pauses it, abandons
     * focus and marks it to be requested again on the next onResume. Other focus changes are
     * ignored.
     */
    public class MyAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if(focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (zegoAudioManager != null) {
                    zegoAudioManager.resumeModule(12);
                }
            }else if (focusChange == AudioManager.AUDIOFOCUS_LOSS){
                if (zegoAudioManager != null) {
                    zegoAudioManager.pauseModule(12);
                }
                manager.abandonAudioFocus(this);
                ifAbandonAudioFocus = true;
            }else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){
                if (zegoAudioManager != null) {
                    zegoAudioManager.pauseModule(12);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a polling loop that is still waiting for resume.
        executorService.shutdownNow();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        phoneStateListener = null;
        if (manager != null && mAudioFocusListener != null) {
            manager.abandonAudioFocus(mAudioFocusListener);
            mAudioFocusListener = null;
        }
        stopPushStream();
        if (mHandler != null) {
            // Dropping pending messages and nulling the handler sends later publish failures to
            // pushError and stops getMediaUrl from submitting work.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
