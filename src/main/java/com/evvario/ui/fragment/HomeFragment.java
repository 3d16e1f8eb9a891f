/*
 * Top-level home screen: a horizontal pager with one page per room tag and a scrolling title strip
 * above it. initView sets up the pager, the empty tag list and the title strip before any data
 * arrives, so the strip starts with zero titles. initData loads all tags from the server, and on
 * success refills the shared list and notifies both the pager adapter and the strip adapter. Pager
 * scroll events are forwarded to the strip, and tapping a title moves the pager, so the two stay
 * in step. A search icon opens the search screen.
 */
package com.evvario.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.evvario.adapter.HomePagerAdapter;
import com.evvario.common.base.BaseFragment;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.HomeModel;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.HomeTags;
import com.evvario.entity.RoomTags;
import com.evvario.ui.R;
import com.evvario.ui.activity.SearchActivity;
import com.evvario.utils.StatusBarUtils;
import com.evvario.utils.Utils;
import com.evvario.views.CircleLinePagerIndicator;
import com.evvario.views.ScaleTransitionPagerTitleView;

import common.util.response.helper.ResponseHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public MagicIndicator indicator;
    /**
     * Room tags backing both the pager adapter and the title strip; it is cleared and refilled in
     * place, never replaced.
     */
    public ArrayList<RoomTags> lists;
    public HomePagerAdapter adapter;
    public CommonNavigatorAdapter indicatorAdapter;
    public ViewPager viewPager;
    public ImageView iv_search;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {
        StatusBarUtils.setDarkMode(mActivity);
        indicator = (MagicIndicator) findViewById(R.id.home_magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.home_viewpager);
        iv_search = (ImageView)findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        lists = new ArrayList<>();
        adapter = new HomePagerAdapter(getChildFragmentManager(), lists);
        viewPager.setAdapter(adapter);
        // The strip is built here with an empty list, so getCount returns 0 until the tags arrive
        // and indicatorAdapter is notified.
        initMagicIndicator();
        // This fragment forwards pager events to the indicator in the three onPage methods below.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void initData() {
        getAllTags();
    }

    private void getAllTags() {
        // The loading view is hidden in both onError and onComplete, so it goes away whether the
        // request ends normally or fails.
        showLoading(true);
        HomeModel.newInstance().getAllTags().compose(RxAdapter.<BaseRep<HomeTags>>bindToLifecycle(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<HomeTags>>() {
                    @Override
                    public void onError(Throwable ex) {
                        ResponseThrowable throwable = (ResponseThrowable) ex;
                        Utils.showToast(throwable.message);
                        // A failed request shows the network error view in addition to the toast.
                        showNetWorkErrView(true);
                        showLoading(false);
                    }

                    @Override
                    public void onComplete() {
                        showLoading(false);
                    }

                    @Override
                    public void onNext(BaseRep<HomeTags> homeTagsBaseRep) {
                        // Status code 0 means success. Only a success carrying a non-empty tag
                        // list returns early; a success with null or empty data, and any other
                        // status after handleFailure, fall through to the error view below.
                        if (homeTagsBaseRep.getStatus().getStatuscode() == 0) {
                            if (homeTagsBaseRep.getData() != null) {
                                HomeTags homeTags = homeTagsBaseRep.getData();
                                if (homeTags.getRoomTags() != null && homeTags.getRoomTags().size() > 0) {
                                    lists.clear();
                                    lists.addAll(homeTags.getRoomTags());
                                    // Both adapters must be notified, since the pager pages and
                                    // the strip titles come from the same list.
                                    adapter.notifyDataSetChanged();
                                    indicatorAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        } else {
                            ResponseHelper.handleFailure(homeTagsBaseRep);
                        }
                        showNetWorkErrView(true);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    private void initMagicIndicator() {
        CommonNavigator navigator = new CommonNavigator(mActivity);
        indicatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a null list, though initView creates it before the strip is
                // built.
                return lists != null ? lists.size() : 0;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                CircleLinePagerIndicator indicator = new CircleLinePagerIndicator(context);
                indicator.setMode(2);
                // The indicator's corner radius is taken from the magic_indicator_height
                // dimension, and it is drawn 8 dp off its baseline.
                indicator.setRoundRadius(context.getResources().getDimension(R.dimen.magic_indicator_height));
                indicator.setYOffset(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 8));
                indicator.setColors(context.getResources().getColor(R.color.agreement_text_color));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // Titles read lists by position, so their order always matches the pager pages.
                simplePagerTitleView.setText(lists.get(index).getTag_name());
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.tag_normal_color));
                simplePagerTitleView.setTextSize(20);
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.logo_text_color));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is final so each title's click handler keeps its own page
                        // position.
                        viewPager.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }


        };
        navigator.setAdapter(indicatorAdapter);
        navigator.setLeftPadding(2);
        navigator.setRightPadding(2);
        indicator.setNavigator(navigator);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // MagicIndicator does not watch the pager itself; without these forwards the strip would
        // not follow swipes.
        indicator.onPageScrolled(i, v, i1);
    }

    @Override
    public void onPageSelected(int i) {
        indicator.onPageSelected(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        indicator.onPageScrollStateChanged(i);
    }

    @Override
    public void onClick(View view) {
        // Only the search icon is registered with this listener, so any other id does nothing.
        switch (view.getId()){
            case R.id.iv_search:
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
                break;
        }
    }
}
