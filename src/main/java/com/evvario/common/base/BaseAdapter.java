/*
 * Base for RecyclerView adapters over a list the caller owns. Subclasses supply the row layout,
 * wrap the inflated view in a holder and fill it; this class inflates each row, binds it and
 * attaches a click handler. Clicks go to one optional listener with the item at the row's current
 * position. The list is used by reference, so callers who change it must also call the matching
 * notify method.
 */
package com.evvario.common.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * <pre>
 *     desc   : RecyclerView adapter基类
 * </pre>
 * 子类给出条目布局、ViewHolder 和绑定；条目点击回调 OnItemClickListener(数据, 位置)
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public Context mContext;
    public List<T> mList;
    public OnItemClickListener mItemClickListener;

    public BaseAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * 条目布局
     */
    public abstract int onBindLayout();

    /**
     * 创建ViewHolder
     */
    public abstract VH onCreateHolder(View view);

    /**
     * 绑定数据
     */
    public abstract void onBindData(VH holder, T t, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the row gets the parent's layout params
        // while RecyclerView attaches it itself.
        View view = LayoutInflater.from(mContext).inflate(onBindLayout(), parent, false);
        return onCreateHolder(view);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        final T item = mList.get(position);
        onBindData(holder, item, position);
        // Each bind sets a new listener, which replaces the one left from the row's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // 取点击时的位置，条目增删后仍然对应
                    int pos = holder.getAdapterPosition();
                    // The adapter position is NO_POSITION while changes wait for layout or after
                    // the row is removed; the layout position is used then.
                    if (pos == RecyclerView.NO_POSITION) {
                        pos = holder.getLayoutPosition();
                    }
                    // If the position is still out of range, such as -1 or past the end after
                    // removals, the item captured at bind time is passed with that position.
                    mItemClickListener.onItemClick(pos >= 0 && pos < mList.size() ? mList.get(pos) : item, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached for it.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<T> getListData() {
        return mList;
    }

    /**
     * 清空数据并刷新
     */
    public void clear() {
        if (mList != null) {
            // Empties the caller's own list, so any other holder of it sees it cleared too.
            mList.clear();
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * item is the list element typed as Object, so callers must cast it.
         */
        void onItemClick(Object item, int position);
    }
}
