/*
 * Shows stored search strings newest first and caps the list at four rows. getItemCount limits the
 * row count, and onBindData reads the list from its end, so the string added last appears at the
 * top.
 */
package com.evvario.adapter;

import android.content.Context;
import android.view.View;

import com.evvario.adapter.vh.SearchHistoryViewHolder;
import com.evvario.common.base.BaseAdapter;
import com.evvario.ui.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter<String, SearchHistoryViewHolder> {
    public SearchHistoryAdapter(Context context, List<String> mList) {
        super(context, mList);
    }


    @Override
    public int getItemCount() {
        // Caps the visible rows at four; with 6 stored strings, only positions 0 to 3 are bound.
        if (mList.size() > 4) {
            return 4;
        } else {
            return mList.size();
        }
    }

    @Override
    public int onBindLayout() {
        return R.layout.layout_search_history;
    }



    @Override
    public SearchHistoryViewHolder onCreateHolder(View itemView) {
        return new SearchHistoryViewHolder(itemView);
    }

    @Override
    public void onBindData(SearchHistoryViewHolder holder, String bean, int position) {
        if (mList.size() > 0) {
            // Reads in reverse: with 6 strings, position 0 shows index 5 and position 3 shows
            // index 2, so the two oldest are never shown.
            holder.tv_history.setText(mList.get(mList.size()-1-position));
        }
    }
}
