// Stand-in for SmartRefreshLayout 1.x (not the real library): what headers and footers share.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {

    /**
     * The view the layout shows while refreshing or loading more.
     */
    View getView();
}
