/*
 * Binds one page of gifts into a GridView and handles selection. A click clears every highlight in
 * this grid and, through the bound MyShowGiftAdapter, in all its grids. It then marks the clicked
 * bean with state 1, highlights its cell and posts GiftEvents on the EventBus. The state field on
 * each bean is the shared selection record, and getView redraws the highlight from it, so recycled
 * cells stay correct. bindGroupAdapter must be called before any click, since onClick calls the
 * bound adapter.
 */
package com.evvario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvario.entity.GiftBean;
import com.evvario.event.GiftEvent;
import com.evvario.ui.R;
import com.evvario.utils.Utils;
import com.evvario.utils.manager.ImageLoadManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GridAdapter extends BaseAdapter {
    /**
     * Page index within the whole gift list. It stays -1 when the second constructor is used, and
     * -1 suppresses PACK_GIFT_SELECTED.
     */
    public int positionInTotal = -1;
    public boolean isFromRoom = true;

    public Context mContext;
    public List<GiftBean> mGiftList;
    public LayoutInflater mInflater;
    public String gift_tag;
    public GridView mGridView;
    public MyShowGiftAdapter myShowGiftAdapter;

    /**
     * Clears the selection only when the tag differs from last_tag, so rebuilding a page for the
     * same tag keeps its selected gift. The tag must not be null, since equals is called on it.
     */
    public GridAdapter(int positionInTotal, List<GiftBean> datas, String tag, String last_tag, Context context,
                       GridView gridView) {
        this.gift_tag = tag;
        this.mGiftList = datas;
        this.positionInTotal = positionInTotal;

        if (!gift_tag.equals(last_tag)) {
            for (int i = 0; i < mGiftList.size(); i++) {
                mGiftList.get(i).setState(0);
            }
        }

        mContext = context;
        mGridView = gridView;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Unlike the other constructor, this one clears every bean's state each time and leaves
     * positionInTotal at -1.
     */
    public GridAdapter(List<GiftBean> datas, String tag, Context context,
                       GridView gridView, boolean isFromRoom) {
        this.gift_tag = tag;
        this.mGiftList = datas;

        for (int i = 0; i < mGiftList.size(); i++) {
            mGiftList.get(i).setState(0);
        }

        mContext = context;
        mGridView = gridView;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isFromRoom = isFromRoom;
    }

    public void bindGroupAdapter(MyShowGiftAdapter mStackAdapter) {
        this.myShowGiftAdapter = mStackAdapter;

    }

    @Override
    public int getCount() {
        // A null list reports zero cells, so the grid asks for no views.
        return mGiftList == null ? 0 : mGiftList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGiftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // View-holder pattern: the view lookups run once per inflated cell and are reused from the
        // tag when the grid recycles a view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.show_gift_item, null);
            holder.iv_gift_item = (ImageView) convertView.findViewById(R.id.iv_gift_item);
            holder.tv_gift_item_name = (TextView) convertView.findViewById(R.id.tv_gift_item_name);
            holder.tv_gift_item_price = (TextView) convertView.findViewById(R.id.tv_gift_item_price);
            holder.tv_show_gift_count = (TextView) convertView.findViewById(R.id.tv_show_gift_count);
            holder.ll_show_gift = (LinearLayout) convertView.findViewById(R.id.ll_show_gift);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GiftBean item = mGiftList.get(position);
        ImageLoadManager.loadImageNoCrop(mContext, item.getPic_url(), holder.iv_gift_item);
        holder.tv_gift_item_name.setText(item.getName());
        holder.tv_gift_item_price.setText(String.valueOf(item.getPrice()));

        // The count badge appears only for a positive gift number. Clearing the text as well keeps
        // a recycled cell from showing an old count.
        if (item.getGiftNum() > 0) {
            holder.tv_show_gift_count.setVisibility(View.VISIBLE);
            holder.tv_show_gift_count.setText(String.valueOf(item.getGiftNum()));
        } else {
            holder.tv_show_gift_count.setVisibility(View.GONE);
            holder.tv_show_gift_count.setText("");
        }

        // A new listener on each bind captures this cell's bean and position and replaces the one
        // left from the cell's previous use.
        convertView.setOnClickListener(new MyOnClick(item, position));

        // The highlight is derived from the bean state rather than kept in the view, so a recycled
        // cell drops a stale highlight.
        if (item.getState() == 1) {
            holder.ll_show_gift.setBackgroundResource(R.drawable.corner_gift_selected_bg);
        } else {
            holder.ll_show_gift.setBackgroundResource(0);
        }

        return convertView;

    }

    /**
     * Handles a cell click. The captured bean and position fix which gift is selected, even after
     * the cell has been reused.
     */
    public class MyOnClick implements View.OnClickListener {

        public GiftBean mGiftBean;
        public int position;

        public MyOnClick(GiftBean mGiftBean, int position) {
            super();
            this.mGiftBean = mGiftBean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Ignores a click that Utils.isFastClick reports as too soon after the last one, so
            // the events are not posted twice.
            if (Utils.isFastClick()) return;

            // This only touches cells currently on screen; off-screen cells take their background
            // from the bean state in getView.
            for (int i = 0; i < mGridView.getChildCount(); i++) {
                mGridView.getChildAt(i).findViewById(R.id.ll_show_gift).
                        setBackgroundResource(0);    /*循环取消掉*/
            }

            // Clears highlights in every grid the pager has created, so only one gift looks
            // selected across pages. myShowGiftAdapter is null until bindGroupAdapter is called.
            myShowGiftAdapter.notifyGiftAdapter();

            // State must be reset before the new selection is set; otherwise a previously selected
            // bean on this page would stay at 1 and be redrawn highlighted.
            for (int i = 0; i < mGiftList.size(); i++) {
                mGiftList.get(i).setState(0);
            }

            mGiftList.get(position).setState(1);
            v.findViewById(R.id.ll_show_gift).setBackgroundResource(R.drawable.corner_gift_selected_bg);

            // The overall index is page index * 8 + cell position; for example, page 2, cell 3
            // gives 19.
            if (positionInTotal != -1) {
                if (gift_tag.equals("背包")) {
                    //包裹界面礼物选中状态 ，通知
                    EventBus.getDefault().post(new GiftEvent(
                            GiftEvent.Type.PACK_GIFT_SELECTED,
                            new GiftEvent.Data(positionInTotal * 8 + position,
                                    mGiftList.get(position).getGiftid(),
                                    mGiftList.get(position).getPrice())));
                }
            }

            // Posted on every accepted click. The gift id string is parsed to an int, so it must
            // hold a valid integer.
            EventBus.getDefault().post(new GiftEvent(
                    GiftEvent.Type.GIFT_SELECTED,
                    new GiftEvent.Data(Integer.parseInt(mGiftBean.getGiftid()),
                            mGiftBean.getGiftNum(), mGiftBean.getNote(), mGiftBean.getName(),
                            mGiftBean.getPic_url(), mGiftBean.getPrice())));

        }
    }

    public class ViewHolder {
        public ImageView iv_gift_item;
        public TextView tv_gift_item_name;
        public TextView tv_gift_item_price;
        public TextView tv_show_gift_count;
        public LinearLayout ll_show_gift;

        private ViewHolder() {}
    }
}
