/*
 * Holds the single text view of a search history row, which SearchHistoryAdapter fills with one
 * stored query.
 */
package com.evvario.adapter.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvario.ui.R;

public class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_history;
    
    public SearchHistoryViewHolder(View itemView) {
        super(itemView);
        tv_history = itemView.findViewById(R.id.tv_history);
    }
}
