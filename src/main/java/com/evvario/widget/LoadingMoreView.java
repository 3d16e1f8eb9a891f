/*
 * Builds a footer view for lists and switches it between idle, loading, no-more and search-empty
 * looks. getLoadingView inflates the layout and stores its child views in fields, which
 * setViewState then toggles, so getLoadingView must run before any setViewState call. The int
 * constants are the only states handled; any other value leaves the views unchanged.
 */
package com.evvario.widget;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvario.ui.R;

public class LoadingMoreView
{
	public static final int loadingMoreNormalState = 0;
	public static final int loadingMoreLoadingState = 1;
	public static final int loadingMoreNoMoreState = 2;// 普通 接口 没有更多了
	public static final int loadingLiveNoMoreState = 3;// 直播间
	public static final int loadingSearchNoMoreState = 4;// 搜索

	public View loadingMoreView;
	public ProgressBar loadingmore_pb;
	public TextView loadingmore_tv;
	public LinearLayout linearLayout1, ll_search_no_more;
	public Activity activity;

	public LoadingMoreView(Activity activity)
	{
		this.activity = activity;
	}

	public View getLoadingView()
	{
		// Each call inflates a fresh view and rebinds every field, so later state changes apply to
		// the latest view returned.
		loadingMoreView = activity.getLayoutInflater().inflate(R.layout.loadingmore, null);

		loadingmore_pb = (ProgressBar) loadingMoreView.findViewById(R.id.pb_loading_more);
		loadingmore_tv = (TextView) loadingMoreView.findViewById(R.id.tv_loading_more);
		linearLayout1 = (LinearLayout) loadingMoreView.findViewById(R.id.linearLayout1);
		ll_search_no_more = (LinearLayout) loadingMoreView.findViewById(R.id.ll_search_no_more);

		// Start with the progress bar, text and search message hidden; linearLayout1 keeps
		// whatever visibility the layout gives it.
		loadingmore_pb.setVisibility(View.GONE);
		loadingmore_tv.setVisibility(View.GONE);
		ll_search_no_more.setVisibility(View.GONE);

		return loadingMoreView;
	}

	public void setViewState(int state)
	{
		switch (state)
		{
			// Idle: the container is shown but its spinner and text are hidden.
			case loadingMoreNormalState:
			{
				loadingmore_pb.setVisibility(View.GONE);
				loadingmore_tv.setVisibility(View.GONE);
				linearLayout1.setVisibility(View.VISIBLE);
				ll_search_no_more.setVisibility(View.GONE);
				break;
			}
			case loadingMoreLoadingState:
			{
				loadingmore_pb.setVisibility(View.VISIBLE);
				loadingmore_tv.setVisibility(View.VISIBLE);
				linearLayout1.setVisibility(View.VISIBLE);
				ll_search_no_more.setVisibility(View.GONE);
				loadingmore_tv.setText(R.string.now_upload);
				break;
			}
			case loadingMoreNoMoreState:
			{
				loadingmore_pb.setVisibility(View.GONE);
				loadingmore_tv.setVisibility(View.VISIBLE);
				linearLayout1.setVisibility(View.VISIBLE);
				ll_search_no_more.setVisibility(View.GONE);
				loadingmore_tv.setText(R.string.not_have_more);
				break;
			}
			case loadingLiveNoMoreState:// 直播间列表 显示 主播正在补妆中
			{
				loadingmore_pb.setVisibility(View.GONE);
				loadingmore_tv.setVisibility(View.VISIBLE);
				linearLayout1.setVisibility(View.VISIBLE);
				ll_search_no_more.setVisibility(View.GONE);
				loadingmore_tv.setText("更多主播正在补妆中....");
				break;
			}
			case loadingSearchNoMoreState: // 搜索不到内容
			{
				// Only the two containers are toggled; the spinner and text keep their earlier
				// state, unseen inside the gone container.
				linearLayout1.setVisibility(View.GONE);
				ll_search_no_more.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
}
