/*
 * Shows room audience members in a horizontal RecyclerView: a circular avatar, an optional SVGA
 * avatar frame, and a tap that requests the member's profile dialog through an EventBus
 * UserProfileEvent. The frame animation follows the holder lifecycle. It is loaded on bind,
 * restarted when a holder is attached again, and stopped when the holder is recycled or bound to a
 * member without a frame. setData replaces the adapter's own list and redraws every row.
 */
package com.evvario.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.opensource.svgaplayer.SVGAImageView;
import com.evvario.entity.MemberInfo;
import com.evvario.event.UserProfileEvent;
import com.evvario.ui.R;
import com.evvario.ui.activity.room.RoomActivity;
import com.evvario.utils.manager.ImageLoadManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RecycleHorizonAudienceAdapter extends
        RecyclerView.Adapter<RecycleHorizonAudienceAdapter.Vh> {
    public ArrayList<MemberInfo.MemberBean> mDataList = new ArrayList<>();
    public RoomActivity mActivity;

    public RecycleHorizonAudienceAdapter(RoomActivity activity) {
        mActivity = activity;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        final MemberInfo.MemberBean memberInfo = mDataList.get(position);
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a positive uid opens a profile; entries with a uid of zero or below ignore
                // taps.
                if (memberInfo.getUid() > 0) {
                    EventBus.getDefault().post(new UserProfileEvent(
                            UserProfileEvent.Type.SHOW_PROFILE_DIALOG,
                            new UserProfileEvent.Data(memberInfo.getUid())));
                }
            }
        });
        // The default avatar serves as both the placeholder and the error image.
        ImageLoadManager.loadImageCircle(mActivity, memberInfo.getAvatar(),
                R.drawable.default_avatar, R.drawable.default_avatar, holder.iv_avatar);

        if(!TextUtils.isEmpty(memberInfo.avatarFrameUrl)){
            holder.svga_avatar_frame.setVisibility(View.VISIBLE);
            ImageLoadManager.loadSVGAURLImage(mActivity,memberInfo.avatarFrameUrl, holder.svga_avatar_frame);
        } else {
            // Stopping before hiding matters because a recycled holder may still be animating the
            // previous member's frame.
            ImageLoadManager.stopSVGAImage(holder.svga_avatar_frame);
            holder.svga_avatar_frame.setVisibility(View.GONE);
        }
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.room_audience_horizontal_item_layout, null);

        return new Vh(v);
    }

    @Override
    public void onViewAttachedToWindow(Vh holder) {
        super.onViewAttachedToWindow(holder);
        // Restarts a frame that is loaded but idle when the row comes back on screen; a holder
        // with no frame drawable is skipped. Any exception from starting the animation is printed
        // and ignored, so attaching does not fail.
        if (holder.svga_avatar_frame.getDrawable() != null) {
            try {
                if (!holder.svga_avatar_frame.isAnimating()) {
                    holder.svga_avatar_frame.startAnimation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewRecycled(Vh holder) {
        super.onViewRecycled(holder);
        ImageLoadManager.stopSVGAImage(holder.svga_avatar_frame);
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list only
     * show after another setData call. Passing null leaves the list empty.
     */
    public void setData(ArrayList<MemberInfo.MemberBean> datas) {
        mDataList.clear();
        if (datas != null) {
            mDataList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public class Vh extends RecyclerView.ViewHolder {
        public RelativeLayout rl_item;
        public ImageView iv_avatar;
        public SVGAImageView svga_avatar_frame;

        public Vh(View view) {
            super(view);
            rl_item = (RelativeLayout) view.findViewById(R.id.rl_audience_item);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_audience_item_avatar);
            svga_avatar_frame = (SVGAImageView) view.findViewById(R.id.svga_audience_avatar_frame);
        }
    }
}
