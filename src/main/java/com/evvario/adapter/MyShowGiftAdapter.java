/*
 * Splits a gift list into pages of current_gift_status items and shows each page as a GridView
 * driven by a GridAdapter. The pages are subList views over the one list, so selection state
 * written by a grid lands on the shared beans. Each created grid is kept in mGiftGridViewList,
 * which lets notifyGiftAdapter clear highlights on all of them when a gift is clicked.
 */
package com.evvario.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evvario.entity.GiftBean;
import com.evvario.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyShowGiftAdapter extends PagerAdapter {
    public ArrayList<GiftBean> mGiftBean;
    //切成size组的数据
    public int size;
    public HashMap<Integer, List<GiftBean>> childMap = new HashMap<>();
    public LayoutInflater infalter;
    public List<GridView> mGiftGridViewList = new ArrayList<>();
    public Context mContext;
    public String gift_tag;
    public boolean isFromRoom = true;
    public String last_tag;
    public int current_gift_status;

    /**
     * Used outside a room: isFromRoom becomes false and each page holds eight gifts.
     */
    public MyShowGiftAdapter(Context context, ArrayList<GiftBean> mGiftBean,
                             String gift_tag) {
        super();
        this.isFromRoom = false;
        this.current_gift_status = 8;
        init(context, mGiftBean, gift_tag);
    }

    public MyShowGiftAdapter(Context context, ArrayList<GiftBean> mGiftBean,
                             String gift_tag, int gift_status) {
        super();
        this.current_gift_status = gift_status;
        init(context, mGiftBean, gift_tag);
    }

    public MyShowGiftAdapter(Context context, ArrayList<GiftBean> mGiftBean,
                             String gift_tag, String last_tag, int gift_status) {
        super();
        this.last_tag = last_tag;
        this.current_gift_status = gift_status;
        init(context, mGiftBean, gift_tag);
    }

    /**
     * current_gift_status must be set before this runs and must be positive, since it is the
     * divisor. The page count rounds up: 19 gifts at 8 per page give 19 / 8 + 1 = 3 pages,
     * covering items 0–7, 8–15 and 16–18. The last page is cut at the list size, and an empty list
     * gives zero pages.
     */
    private void init(Context context, ArrayList<GiftBean> mGiftBean, String gift_tag) {
        this.gift_tag = gift_tag;
        this.mGiftBean = mGiftBean;
        this.mContext = context;
        infalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        size = (mGiftBean.size() % current_gift_status == 0) ?
                mGiftBean.size() / current_gift_status : mGiftBean.size() / current_gift_status + 1;
        for (int i = 0; i < size; i++) {
            int end = (i + 1) * current_gift_status;
            if (i == size - 1) {
                end = mGiftBean.size();
            }
            List<GiftBean> groupMsg = mGiftBean.subList(i * current_gift_status, end);
            childMap.put(i, groupMsg);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        GridView mGridView = (GridView) infalter.inflate(R.layout.show_gift_grid, null);
        GridAdapter mStackAdapter = null;
        // Outside a room, every page uses the constructor that clears state on each build. In a
        // room, the "背包" tag uses the paged constructor, which passes the page index and keeps
        // state when last_tag matches.
        if (!isFromRoom) {
            mStackAdapter = new GridAdapter(childMap.get(position), gift_tag, mContext, mGridView, isFromRoom);
            mGridView.setAdapter(mStackAdapter);
        } else {
            if (mGiftBean != null) {
                if (gift_tag.equals("背包")) {
                    mStackAdapter = new GridAdapter(position, childMap.get(position), gift_tag, last_tag, mContext, mGridView);
                    mGridView.setAdapter(mStackAdapter);
                } else {
                    mStackAdapter = new GridAdapter(childMap.get(position), gift_tag, mContext, mGridView, isFromRoom);
                    mGridView.setAdapter(mStackAdapter);
                }
            }
        }

        // Each page's grid is kept at its page index; a re-created page replaces its old grid.
        while (mGiftGridViewList.size() <= position) {
            mGiftGridViewList.add(mGridView);
        }
        mGiftGridViewList.set(position, mGridView);

        // Links the grid back to this pager so that its clicks can clear highlights across all
        // pages.
        mStackAdapter.bindGroupAdapter(this);
        container.addView(mGridView);//每次滑动的时候生成的组件  
        return mGridView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Clears the highlight background of the on-screen cells in each stored grid. Bean states are
     * left for the clicking GridAdapter to reset.
     */
    public void notifyGiftAdapter() {
        for (GridView grid : mGiftGridViewList) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                grid.getChildAt(i).findViewById(R.id.ll_show_gift).    /*循环取消掉*/
                        setBackgroundResource(0);
            }
        }
    }

}
