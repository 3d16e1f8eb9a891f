/*
 * Shared base for both room screens, built on a Cocos2d-x activity. onCreate reads the room id,
 * room info and micro info from the intent and creates the half-screen poster manager. initCocos
 * attaches the Cocos view after a delay, and onGameReady sets an app-wide ready flag and sends the
 * room type. Most native calls are posted to the GL thread and are skipped, not queued, until that
 * flag is set. Animations are checked against the current room id when prepared, when their data
 * arrives and when played, so ones for a room the user has left are dropped.
 */
package com.evvario.ui.activity.room;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.showself.ui.show.AudioShowActivity;
import com.evvario.common.manager.ResourceManager;
import com.evvario.entity.EnterRoomInfo;
import com.evvario.entity.LoginInfo;
import com.evvario.entity.MicroInfo;
import com.evvario.entity.PreEnterRoomInfo;
import com.evvario.manager.HalfScreenPosterManager;
import com.evvario.ui.R;
import com.evvario.ui.EvvaRioApp;
import com.evvario.utils.AnimUtils;
import com.evvario.utils.CommonData;
import com.evvario.utils.SharePrenceUtil;
import com.evvario.utils.StatusBarUtils;
import com.evvario.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RoomActivity extends Cocos2dxActivity {
    /**
     * Kept alongside REQUESTCODE_ROOM_BG (111), which PushStreamActivity.onActivityResult checks.
     */
    public static final int REQUESTCODE_BIND_PHONE = 222;

    public int roomId;
    public static final int REQUESTCODE_ROOM_BG = 111;
    public MicroInfo microInfo;
    /**
     * Set in finish; the delayed Cocos setup in initCocos checks it so the view is not attached
     * after finishing.
     */
    public boolean mShouldExitActivity;
    /**
     * Becomes true only once the delayed setup has attached the GL view; playAnim refuses to play
     * until then.
     */
    public boolean mSurfaceViewAdded = false;
    public PreEnterRoomInfo mRoomInfo;
    /**
     * Set when a game other than type 1 starts; while true the back key closes the game layer
     * instead of leaving, and onGameClose clears it.
     */
    public boolean mIsGameRunning;
    public FrameLayout mCocosAnimContainer;
    public EnterRoomInfo enterRoomInfo;
    public boolean roomCocosSoundState;
    public HalfScreenPosterManager halfScreenPosterManager;
    public boolean mPushOrPull;
    public LoginInfo loginInfo;
    /**
     * True between onStop and onStart; preparePlayCocosAnimation drops new animations while it is
     * set.
     */
    public boolean actiStoped;
    public boolean roomManager;

    @Override
    public void onCocosInitDone() {

    }

    public abstract void onBackKeyDown(boolean immediate);

    @Override
    public void sendGameRequest(String s, String s1) {
    }

    public void setWebView(String s) {

    }

    @Override
    public void cocosAction() {
        AudioShowActivity.nativeSetGiftGameAppType();
    }

    @Override
    public void onGotoRoomLiveShow(int uid, int action) {
    }

    @Override
    public void cocosDisplayButton() {
    }

    @Override
    public void finish() {
        // Set before super.finish so the pending delayed Cocos setup sees the activity as exiting.
        mShouldExitActivity = true;
        super.finish();
    }

    public void appToCocoXmppMessage(String s) {
        AudioShowActivity.appToCocoXmppMessage(s);
    }

    public void playAnim(JSONObject anim) {
        // A missing "roomId" reads as 0, and any id not equal to the current room ends here.
        int roomid = anim.optInt("roomId");
        if (roomid != getRoomId()) {
            return;
        }
        if (!mSurfaceViewAdded || mGLSurfaceView == null) {
            return;
        } else {
           AudioShowActivity.nativeStartAnimation(anim.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing "roomid" extra leaves the room id at 0.
        setRoomId(intent.getIntExtra("roomid",0));
        Serializable roomInfo = intent.getSerializableExtra("roomInfo");
        if(roomInfo instanceof PreEnterRoomInfo){
            mRoomInfo = (PreEnterRoomInfo) roomInfo;
        }
        Serializable microinfo = intent.getSerializableExtra("microInfo");
        if(microinfo instanceof MicroInfo){
            microInfo = (MicroInfo) microinfo;
        }
        // Sound state is read once here and used by onGameReady to choose the room type.
        roomCocosSoundState = ResourceManager.getRoomCocosSoundState();
        halfScreenPosterManager = new HalfScreenPosterManager();
        halfScreenPosterManager.initPosterView(this);
        StatusBarUtils.setTransparentForImageViewInFragment(this,null);
    }

    @Override
    public void onGameReady() {
        // The ready flag lives on the application instance, so it is shared across activities and
        // is not cleared here.
        EvvaRioApp.getInstance().mIsCocosReady = true;
        if (mRoomInfo != null) {
            // Type 1 by default, 2 only when room sound is on and the show type is 1. Example:
            // sound on and show type 1 gives 2; sound off gives 1.
            int nativeRoomType = 1;
            if (roomCocosSoundState && mRoomInfo.getShowType() == 1) {
                nativeRoomType = 2;
            }
            setAppToCocoRoomType(nativeRoomType);
        }
    }

    @Override
    public void onGameClose() {
        mIsGameRunning = false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs before PullStreamActivity reads the new room id, so the poster switch and the
        // clearing of type 0 animations happen while the old id is still set.
        if(halfScreenPosterManager!=null){
            halfScreenPosterManager.switchRoom();
        }
        removeCocosAnimation(0);
    }

    public void removeCocosAnimation(final int type) {
        if (EvvaRioApp.getInstance().mIsCocosReady) {
            // Native Cocos calls run on the GL thread; nothing is posted before the engine reports
            // ready.
            runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    AudioShowActivity.removeAnimation( type);
                }
            });
        }
    }

    public void startPlayCocosAnimation(final JSONObject obj) {
        // Both a GL view and the ready flag are needed; otherwise the animation is silently
        // dropped.
        if (mGLSurfaceView == null) {
            return;
        }
        if (!EvvaRioApp.getInstance().mIsCocosReady) {
            return;
        }
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (obj != null) {
                    playAnim(obj);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen removes any game layer and running animations.
        removeCocosGmLayer();
        removeCocosAnimation(0);
    }

    public void removeCocosGmLayer() {
        if (EvvaRioApp.getInstance().mIsCocosReady) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AudioShowActivity.removeGmLayer();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 makes a held back key act once. The key is consumed even when it
        // only closes a running game.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mIsGameRunning) {
                removeCocosGmLayer();
                mIsGameRunning = false;
            } else {
                onBackKeyDown(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void startChestBoxGame(int gameType) {
        // Type 1 runs even before the ready flag is set, which is how onCocoEngineReady starts it;
        // other types need the flag.
        if (gameType == 1 || EvvaRioApp.getInstance().mIsCocosReady) {
            JSONObject gameData = SharePrenceUtil.getGameData(gameType);
            try {
                gameData.put("roomid", getRoomId());
                gameData.put("action", gameType);
                gameData.put("app_show", 0);
                gameData.put("serviceType", 1);
                gameData.put("httpType", "POST");
                gameData.put("device", "ANDROID");
                gameData.put("appType", 6);
                final String dataToString = gameData.toString();
                // Type 1 neither marks a game as running nor turns Cocos touch handling on, so the
                // back key still leaves the room.
                if (gameType != 1) {
                    mIsGameRunning = true;
                    setShouldHandleTouch(true);
                }
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        AudioShowActivity.initSmallHostGm(dataToString);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON failure stops the game start and shows a toast.
                Utils.showToast(R.string.toast_text_game_exception);
            }
        }
    }


    public void preparePlayCocosAnimation(final int rid, String type, String pathUrl, int loop, HashMap<String, Object> args) {
        // Animations for any other room are ignored, and a null args map is replaced so the
        // duration can be stored.
        if (rid != getRoomId()) return;
        if (args == null) {
            args = new HashMap<String, Object>();
        }
        args.put("duration", loop);
        // Only URLs starting with "http" continue, which also admits https.
        if (TextUtils.isEmpty(pathUrl) || !pathUrl.startsWith("http")) {
            return;
        }
        if (actiStoped) return;
        new AnimUtils(pathUrl, new AnimUtils.GetNamesCallBack() {
            @Override
            public void names(JSONObject data) {
                // The room may have changed while AnimUtils resolved the URL, so the id is checked
                // again.
                if (rid != getRoomId()) return;
                try {
                    // Adding roomId lets playAnim's own room check match; a failure here is only
                    // logged.
                    data.put("roomId", rid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startPlayCocosAnimation(data);
            }
        }, type, args).checkAnimUrl();
    }

    public void showFinishDialog(String url) {
        Utils.showFinishDialog(RoomActivity.this,url);
    }



    @Override
    public void onCocoEngineReady() {
        startChestBoxGame(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        loginInfo = CommonData.newInstance().getLoginInfo();
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    @Override
    public void onStart(){
        super.onStart();
        actiStoped=false;
    }

    @Override
    public void onStop(){
        actiStoped=true;
        super.onStop();
    }

    public void initCocos(int fl_anim_container) {
        mCocosAnimContainer = (FrameLayout)findViewById(fl_anim_container);
        if (mCocosAnimContainer != null) {
            // The Cocos view is attached one second later, and only if finish has not run in the
            // meantime.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (RoomActivity.this != null && !mShouldExitActivity) {
                        initWithFrameContainer(mCocosAnimContainer);
                        // Touch handling starts off and is turned on only by startChestBoxGame for
                        // non-type-1 games.
                        setShouldHandleTouch(false);
                        mSurfaceViewAdded = true;
                        Cocos2dxHelper.onResume();
                        mGLSurfaceView.onResume();
                    }
                }
            }, 1000);
        }
    }

    public void setAppToCocoRoomType( final int type) {
        // Skipped, not queued, when the engine is not ready; onGameReady sets the flag before
        // calling this.
        if (EvvaRioApp.getInstance().mIsCocosReady) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AudioShowActivity.appToCocoSetRoomType(type);
                }
            });
        }
    }
}
