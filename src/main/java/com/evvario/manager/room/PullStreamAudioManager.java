/*
 * Keeps one audio chat client for the current room, whose id comes from the PullStreamRoomManager
 * singleton, and pauses or resumes its module around phone calls and audio focus changes.
 * initZegoInfo must run first: it creates the client, registers the call-state listener and logs
 * into the room; until then the other client calls do nothing because the client is null. onResume
 * fetches the AudioManager on first use and requests focus whenever ifAbandonAudioFocus is set,
 * and a permanent focus loss or logoutRoom sets that flag again. preEnterRoom loads room info,
 * stores it on the room manager and posts it on EventBus.
 */
package com.evvario.manager.room;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.media.zego.kit.ZegoAudioUserManager;
import com.evvario.common.base.BaseActivity;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.LiveModel;
import com.evvario.entity.PreEnterRoomInfo;
import com.evvario.event.PullStreamMsgEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class PullStreamAudioManager {

    public PullStreamRoomManager pullStreamManager;

    public ZegoAudioUserManager mChatAduioClient;//使用即时通信的语音sdk

    public PhoneStateListener phoneStateListener;

    public AudioManager manager;

    /**
     * Starts true so the first onResume requests focus. It is set back to true on a permanent
     * focus loss or on logout, so the next onResume asks again.
     */
    public boolean ifAbandonAudioFocus = true;

    private MyAudioFocusChangeListener audioFocusListener;

    public BaseActivity activity;

    public PullStreamAudioManager(BaseActivity activity){
        this.activity = activity;
        pullStreamManager = PullStreamRoomManager.getInstance();
    }

    //监听来电状态
    public class MyPhoneStateListener extends PhoneStateListener{
        /**
         * Private, so only this class creates it; being an inner class, it reads mChatAduioClient
         * when each callback arrives, so it does nothing while the client is null.
         */
        private MyPhoneStateListener() {}

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // CALL_STATE_OFFHOOK goes to default, so an answered call leaves the module paused
            // from ringing until the call returns to idle.
            switch (state){
                case TelephonyManager.CALL_STATE_IDLE:  //无任何状态时
                    if (mChatAduioClient != null) {
                        mChatAduioClient.resumeModule(12);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:   //响铃时
                    if (mChatAduioClient != null) {
                        mChatAduioClient.pauseModule(12);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //音频焦点监听器
    public class MyAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener{

        /**
         * Runs on each focus change for the listener requested in onResume;
         * AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK matches no branch, so ducking leaves the module
         * playing.
         */
        @Override
        public void onAudioFocusChange(int focusChange) {
            /**
             * AUDIOFOCUS_LOSS_TRANSIENT      暂时失去AudioFocus，并会很快再次获得。必须停止所有的audio播放，但是因为可能会很快再次获得AudioFocus，这里可以不释放Media资源；
             * AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK 暂时失去AudioFocus，但是可以继续播放audio（低音量）而不需要停止音乐；
             * AUDIOFOCUS_GAIN 可以播放音乐之后重新回到Foreground时使用
             * AUDIOFOCUS_LOSS 已经失去AudioFocus一段时间了，正常来说我们必须停止播放和释放资源（当结束播放时，这个常量会有用，如按下播放按钮时）。因为预计不会很快再次获得AudioFocus，这里可以选择清除掉MediaPlayer，这样可以省去不少资源
             */
            /**
             * 当其他应用申请焦点之后，又释放焦点会触发此回调
             * 可重新播放音乐
             */
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (mChatAduioClient != null) {
                    mChatAduioClient.resumeModule(12);
                }
            }

            /**
             * 当其它应用申请的焦点不会清除播放并且很快再次申请回来的时候
             * 会触发此回调事件，例如播放短视频，拨打电话等。
             * 通常需要暂停音乐播放。
             */
            else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (mChatAduioClient != null) {
                    mChatAduioClient.pauseModule(12);
                }
            }

            /**
             * 焦点完全丢失的时候
             * 通常是多个音乐播放反复切换的时候
             * 暂停并释放焦点，下次onResume时重新申请
             */
            else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (mChatAduioClient != null) {
                    mChatAduioClient.pauseModule(12);
                }
                // After abandoning, this listener gets no more callbacks; the flag makes the next
                // onResume build a new listener and request focus again.
                manager.abandonAudioFocus(this);
                ifAbandonAudioFocus = true;
            }
        }
    }

    public void clearTelephoneListener(){
        // Unregisters with LISTEN_NONE and nulls the field, so a second call does nothing.
        if(null != phoneStateListener) {
            TelephonyManager mTelephonyMgr =(TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            mTelephonyMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
    }

    public void initZegoInfo(){
        // A new client is built on every call, and the call-state listener below reads whichever
        // client is current.
        mChatAduioClient = new ZegoAudioUserManager();
        phoneStateListener = new MyPhoneStateListener();
        TelephonyManager mTelephonyMgr =(TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        mChatAduioClient.setUserInfo(pullStreamManager.roomId);
        loginZegoRoom();
    }

    //进入zego房间 roomid
    public void loginZegoRoom(){
        if(null != mChatAduioClient){
            // The room name is the fixed prefix plus the room id, e.g. roomId 8801 gives
            // "liveroom_8801".
            mChatAduioClient.loginZeGoRoom("liveroom_" + pullStreamManager.roomId);
        }
    }

    public void logoutRoom(){
        if(null != mChatAduioClient){
            mChatAduioClient.logoutRoom();
        }
        // Focus is abandoned only if onResume created a listener; clearing it and setting the flag
        // makes the next onResume request focus again.
        if(manager != null && audioFocusListener != null){
            manager.abandonAudioFocus(audioFocusListener);
            audioFocusListener = null;
            ifAbandonAudioFocus = true;
        }
    }

    public void onResume(){

        // Fetched lazily here; the focus listener uses this field when it abandons focus, and it
        // exists only after this point.
        if(manager == null){
            manager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        }

        if(ifAbandonAudioFocus){
            // Cleared so repeated onResume calls don't request focus again until a permanent loss or logout.
            ifAbandonAudioFocus = false;
            audioFocusListener = new MyAudioFocusChangeListener();
            manager.requestAudioFocus(audioFocusListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
        }

        if (mChatAduioClient != null) {
            // Runs on every onResume, whether or not the module was paused.
            mChatAduioClient.resumeModule(12);
        }
    }

    public void preEnterRoom(){
        LiveModel.newInstance().preEnterRoom(pullStreamManager.roomId, 1, 0).subscribe(new Observer<BaseRep<PreEnterRoomInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseRep<PreEnterRoomInfo> rep) {
                // Room info is stored and broadcast only for status code 0 with data; other
                // replies, and errors in onError, change nothing.
                if(rep != null && rep.getStatus().statuscode == 0 && rep.data != null){
                    pullStreamManager.setRoomInfo(rep.data);
                    EventBus.getDefault().post(new PullStreamMsgEvent(PullStreamMsgEvent.Type.REFRESH_PREENTER_INFO,rep.data));
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 开始推流
     */
    public void startZegoPublish(){
        if (null != mChatAduioClient){
            mChatAduioClient.startZegoPublish();
        }
    }

    public void setMute(boolean mute){
        if(null != mChatAduioClient){
            mChatAduioClient.setMute(mute);
        }
    }

    public void setRemoteVolume(int volume){
        if(null != mChatAduioClient){
            mChatAduioClient.setRemoteVolume(volume);
        }
    }

    /**
     * 停止推流
     */
    public void stopZegoPublish(){
        if (null != mChatAduioClient){
            mChatAduioClient.stopZegoPublish();
        }
    }
}
