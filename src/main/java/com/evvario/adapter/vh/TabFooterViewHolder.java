/*
 * Holds the footer row's nested list and its wrapping layout. TabRecyclerAdapter gives the list
 * its grid manager and adapter, and shows or hides the layout.
 */
package com.evvario.adapter.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.evvario.ui.R;

public class TabFooterViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView footer_recycler;
    public LinearLayout footer_layout;
    
    public TabFooterViewHolder(View itemView) {
        super(itemView);
        footer_recycler = itemView.findViewById(R.id.footer_recycler);
        footer_layout = itemView.findViewById(R.id.ll_footer);
    }
    
}
