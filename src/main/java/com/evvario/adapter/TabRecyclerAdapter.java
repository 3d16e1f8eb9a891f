/*
 * Lays out room cells between one header row at the start and one footer row at the end. The
 * header shows a no-data message and image when enabled. Content cells show a cover, level badge,
 * nickname, member count and live icon. The footer hosts a nested two-column, non-scrolling grid
 * fed from a second room list through its own adapter. Flags and listeners are read only when a
 * row binds, so callers must refresh the adapter after changing them. The cell size is computed
 * once, from the screen width, when the adapter is built.
 */
package com.evvario.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evvario.adapter.vh.HomeTabViewHolder;
import com.evvario.adapter.vh.TabFooterViewHolder;
import com.evvario.adapter.vh.TabHeaderViewHolder;
import com.evvario.common.base.BaseAdapter;
import com.evvario.entity.ThemeRoomInfo;
import com.evvario.ui.R;
import com.evvario.utils.DensityUtil;
import com.evvario.utils.StatusBarHelper;
import com.evvario.utils.Utils;
import com.evvario.utils.manager.ImageLoadManager;

import java.util.ArrayList;

public class TabRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * View type codes: getItemViewType returns HEADER for position 0, FOOTER past the last room
     * and CONTENT otherwise.
     */
    public static int HEADER = 0, CONTENT = 1,FOOTER = 2;
    /**
     * roomList feeds the content cells and is kept by reference. footRoomList is shared with
     * footAdapter, so setFootRoomList clears and refills it in place instead of replacing it.
     */
    public ArrayList<ThemeRoomInfo> roomList,footRoomList;
    /**
     * Click callbacks for content cells and for footer cells; the footer one is handed to
     * footAdapter each time the footer binds.
     */
    public BaseAdapter.OnItemClickListener mItemClickListener,mFooterItemClickListener;
    public Context context;
    /**
     * Side length in pixels of each square content cell.
     */
    public int imageWidth;
    public String noMoreData;
    /**
     * The footer shows only when both isShowFooter and isRoomSizeOver12 hold; isRoomSizeOver12
     * starts as true.
     */
    public boolean isShowHeader,isShowFooter,isRoomSizeOver12;
    /**
     * Drawable resource for the header image; 0 leaves the layout's own image in place.
     */
    public int noMoreDataImg;
    /**
     * Adapter of the footer's nested grid, built once over footRoomList.
     */
    public HomeTabRecyclerAdapter footAdapter;

    public void setmFooterItemClickListener(BaseAdapter.OnItemClickListener mFooterItemClickListener) {
        this.mFooterItemClickListener = mFooterItemClickListener;
    }

    /**
     * Takes effect at the next footer bind, so the caller must notify a change for it to show.
     */
    public void setShowFooter(boolean showFooter) {
        isShowFooter = showFooter;
    }

    public TabRecyclerAdapter(Context context, ArrayList<ThemeRoomInfo> list, String s, int noMoreDataImg) {
        this.isShowHeader = false;
        this.isShowFooter = false;
        this.isRoomSizeOver12 = true;
        this.noMoreDataImg = 0;
        this.context = context;
        this.roomList = list;
        this.noMoreData = s;
        this.noMoreDataImg = noMoreDataImg;
        // Two cells per row less three 6dp gaps: on a 1080px-wide screen where 6dp is 18px, (1080
        // - 54) / 2 = 513px per cell.
        imageWidth = (StatusBarHelper.getScreenWidth() - (DensityUtil.dip2px(6) * 3))/2;
        this.footRoomList = new ArrayList<>();
        // footAdapter wraps footRoomList itself, so later updates must change that same list.
        footAdapter = new HomeTabRecyclerAdapter(context,footRoomList);
    }

    /**
     * Copies the given rooms into the shared footer list and refreshes the nested grid; a null
     * argument makes addAll throw.
     */
    public void setFootRoomList(ArrayList<ThemeRoomInfo> roomList) {
        if(footRoomList == null)
            footRoomList = new ArrayList<>();
        footRoomList.clear();
        footRoomList.addAll(roomList);
        footAdapter.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer get their own layouts; every other type falls through to a content
        // cell.
        if(viewType == HEADER){
            View recyclerView = LayoutInflater.from(context).inflate(R.layout.layout_tab_header, parent, false);
            return new TabHeaderViewHolder(recyclerView);
        }else if(viewType == FOOTER){
            View recyclerView = LayoutInflater.from(context).inflate(R.layout.layout_tab_footer, parent, false);
            TabFooterViewHolder holder = new TabFooterViewHolder(recyclerView);
            // Two columns with vertical scrolling turned off, so the nested grid does not scroll
            // on its own inside the outer list.
            LinearLayoutManager layoutManager = new GridLayoutManager(context, 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            layoutManager.setOrientation(OrientationHelper.VERTICAL);
            holder.footer_recycler.setLayoutManager(layoutManager);
            // The same footAdapter instance is attached to every footer holder created.
            holder.footer_recycler.setAdapter(footAdapter);
            return holder;
        }
        View recyclerView = LayoutInflater.from(context).inflate(R.layout.layout_home_tag_adapter, parent, false);
        RelativeLayout relativeLayout = recyclerView.findViewById(R.id.rl_relative);
        // Square cell of imageWidth on each side, with a 3dp margin all round.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth,imageWidth);
        layoutParams.setMargins(DensityUtil.dip2px(3),DensityUtil.dip2px(3),DensityUtil.dip2px(3),DensityUtil.dip2px(3));
        relativeLayout.setLayoutParams(layoutParams);
        return new HomeTabViewHolder(recyclerView);
    }

    public boolean isRoomSizeOver12() {
        return isRoomSizeOver12;
    }

    /**
     * Second condition for footer visibility, read at the next footer bind.
     */
    public void setRoomSizeOver12(boolean roomSizeOver12) {
        isRoomSizeOver12 = roomSizeOver12;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof TabHeaderViewHolder){
            TabHeaderViewHolder holder = (TabHeaderViewHolder) viewHolder;
            // The header text and image are hidden unless isShowHeader is set, but their content
            // is set either way.
            holder.tv_no_more_data.setVisibility(isShowHeader ? View.VISIBLE : View.GONE);
            holder.iv_no_history.setVisibility(isShowHeader ? View.VISIBLE : View.GONE);
            holder.tv_no_more_data.setText(noMoreData);
            if (noMoreDataImg != 0) {
                holder.iv_no_history.setImageResource(noMoreDataImg);
            }
        }else if (viewHolder instanceof TabFooterViewHolder){
            TabFooterViewHolder holder = (TabFooterViewHolder) viewHolder;
            holder.footer_layout.setVisibility(isShowFooter && isRoomSizeOver12 ? View.VISIBLE :View.GONE);
            // The listener is passed to footAdapter at each footer bind, so one set after the
            // first bind takes effect at the next.
            if (mFooterItemClickListener != null){
                footAdapter.setItemClickListener(mFooterItemClickListener);
            }
        }else if (viewHolder instanceof HomeTabViewHolder){
            // Skips the single header row: adapter position 1 reads roomList index 0.
            int realPosition = position - getHeaderCount();
             ImageLoadManager.loadImageRoundRect(context, roomList.get(realPosition).getBig_avatar(),22, R.drawable.default_cover_photo,R.drawable.default_cover_photo,((HomeTabViewHolder) viewHolder).image);
            // The level badge uses the room's level_url when present, otherwise a URL built by
            // Utils.getStarUrl from the numeric level.
            ImageLoadManager.loadImageNoCrop(context,roomList.get(realPosition).getLevel_url()!= null ? roomList.get(realPosition).getLevel_url() : Utils.getStarUrl(roomList.get(realPosition).getLevel()), ((HomeTabViewHolder) viewHolder).level);
            ((HomeTabViewHolder) viewHolder).nickname.setText(roomList.get(realPosition).getNickname());
            ((HomeTabViewHolder) viewHolder).audienceNum.setText(""+roomList.get(realPosition).getMember_num());
            // The live icon shows only for live_status 1; every other value hides it, so a
            // recycled cell keeps no stale icon.
            if (roomList.get(realPosition).getLive_status() == 1){
                ((HomeTabViewHolder) viewHolder).liveStatus.setVisibility(View.VISIBLE);
                ImageLoadManager.loadImage(context, R.drawable.icon_live_on, ((HomeTabViewHolder) viewHolder).liveStatus);
            }else {
                ((HomeTabViewHolder) viewHolder).liveStatus.setVisibility(View.GONE);
            }
            // realPosition is captured at bind time, so the callback reports the room and index as
            // they were when this cell was last bound.
            if (mItemClickListener != null){
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mItemClickListener.onItemClick(roomList.get(realPosition),realPosition);
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        // One header and one footer are always counted, so an empty room list still yields two
        // rows.
        return roomList.size()+ getHeaderCount() + getFooterCount();
    }

    public int getFooterCount() {
        return 1;
    }

    public int getHeaderCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 rooms, position 0 is HEADER, 1 to 5 are CONTENT and 6 is FOOTER.
        if (position == 0){
            return HEADER;
        }else if (position >= (roomList.size() + getHeaderCount())){
            return FOOTER;
        }
        return CONTENT;
    }

    /**
     * Read at the next header bind; the caller must refresh the adapter for a change to show.
     */
    public void setShowHeader(boolean showHeader) {
        isShowHeader = showHeader;
    }

    /**
     * item点击事件
     */
    public void setItemClickListener(BaseAdapter.OnItemClickListener itemClickListener) {
        // Only stored here; content cells attach it when they are next bound.
        this.mItemClickListener = itemClickListener;
    }
}
