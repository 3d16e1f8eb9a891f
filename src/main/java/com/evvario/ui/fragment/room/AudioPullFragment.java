/*
 * Shows a full-screen room background. initView stretches the image view to the window height, and
 * updateBg later swaps in the room background resolved from a resource id, falling back to the
 * default mipmap.
 */
package com.evvario.ui.fragment.room;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvario.common.base.BaseFragment;
import com.evvario.common.manager.ResourceManager;
import com.evvario.ui.R;
import com.evvario.utils.ScreenUtils;
import com.evvario.utils.manager.ImageLoadManager;

public class AudioPullFragment extends BaseFragment {

    public ImageView v_audio_bg;

    @Override
    public int onBindLayout () {
        return R.layout.fragment_empty;
    }

    @Override
    public void initView(View view) {
        int heightPixels = ScreenUtils.getWindowHeight();
        v_audio_bg = findViewById(R.id.v_audio_bg);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_audio_bg.getLayoutParams();
        layoutParams.height = heightPixels;
        v_audio_bg.setLayoutParams(layoutParams);
    }

    @Override
    public void initData() {

    }

    /**
     * Does nothing before initView has found the view. An empty or null URL from ResourceManager
     * sets the default image directly. Otherwise the image loader is given the default as both of
     * its fallback images.
     */
    public void updateBg(int resId){
        if(v_audio_bg != null){
            String resUrl = ResourceManager.getResRoomBg(resId);
            if(!TextUtils.isEmpty(resUrl)){
                ImageLoadManager.loadImageNoCrop(mActivity,resUrl, R.mipmap.room_bg_default, R.mipmap.room_bg_default,v_audio_bg);
            }else {
                v_audio_bg.setImageResource(R.mipmap.room_bg_default);
            }
        }
    }
}
