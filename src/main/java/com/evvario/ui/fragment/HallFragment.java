/*
 * Shows one hall page for the tag passed in through newInstance: a poster banner on top and a
 * tabbed pager of themes below. initView builds the views, empty lists and pager adapter, then
 * initData asks the server for the tag's data. On a successful reply the theme list is replaced,
 * the banner is rebuilt when posters are present, and initTab builds one image tab per theme. Each
 * tab icon is swapped between on and off images through three lists kept index-aligned with tab
 * positions, and the pager and tab bar are linked so each follows the other.
 */
package com.evvario.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.evvario.adapter.BGABannerAdapter;
import com.evvario.adapter.BGABannerDelegate;
import com.evvario.adapter.HallPagerAdapter;
import com.evvario.common.base.BaseFragment;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.HomeModel;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.HallData;
import com.evvario.entity.Posters;
import com.evvario.entity.ThemeInfo;
import com.evvario.ui.R;
import com.evvario.utils.Utils;
import com.evvario.utils.manager.ImageLoadManager;

import common.util.response.helper.ResponseHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class HallFragment extends BaseFragment implements TabLayout.OnTabSelectedListener{
    /**
     * Tag id sent with the data request; it stays 0 when no arguments were set.
     */
    public int tagId;
    public BGABanner hallBanner;
    public HallPagerAdapter adapter;
    public ArrayList<Posters> bannerList;
    public ArrayList<ThemeInfo> themeInfos;
    public ViewPager hallViewPager;
    public TabLayout hall_tab;
    /**
     * Off and on image URLs per tab, filled in theme order so index i matches tab i and
     * tabImageView[i].
     */
    public ArrayList<String> tabUnSelectedImage;
    public ArrayList<String> tabSelectedImage;
    public ImageView[] tabImageView;
    /**
     * Paging window sent with the request; here it is always the first 20 entries.
     */
    public int start = 0;
    public int count = 20;
    public boolean isHaveNext;


    @Override
    public boolean enableLazyData() {
        return true;
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_hall;
    }

    @Override
    public void initView(View view) {
        // Bundle.getInt returns 0 for a missing key, so a fragment built without newInstance
        // requests tag 0.
        if(getArguments()!=null){
            tagId = getArguments().getInt("tagId");
        }
        hallViewPager = (ViewPager) findViewById(R.id.hall_viewpager);
        hallBanner = (BGABanner) findViewById(R.id.hall_bgaBanner);
        hall_tab = (TabLayout) findViewById(R.id.hall_tab);
        bannerList = new ArrayList<>();
        themeInfos = new ArrayList<>();
        tabUnSelectedImage = new ArrayList<>();
        tabSelectedImage = new ArrayList<>();
        // The pager adapter is given themeInfos; onNext refills that list in place and then calls
        // notifyDataSetChanged.
        adapter = new HallPagerAdapter(getChildFragmentManager(), themeInfos);
        hallViewPager.setAdapter(adapter);
    }

    @Override
    public void initData() {
        getTagsData();
    }


    private void initTab() {
        tabUnSelectedImage.clear();
        tabSelectedImage.clear();
        // The array is sized from themeInfos, so the themes must be filled before this runs, as
        // onNext does.
        tabImageView = new ImageView[themeInfos.size()];
        for (int i = 0; i < themeInfos.size(); i++) {
            TabLayout.Tab tab = this.hall_tab.newTab();
            tab.setTag(themeInfos.get(i).getTheme_id());
            View view = View.inflate(getContext(), R.layout.layout_tab_recommend, null);
            ImageView tab_icon = (ImageView) view.findViewById(R.id.iv_second_tab);
            tabImageView[i] = tab_icon;
            tabUnSelectedImage.add(themeInfos.get(i).getThemeImageOff());
            tabSelectedImage.add(themeInfos.get(i).getThemeImageOn());
            // Only the first tab starts with its on image, which matches the getTabAt(0).select()
            // call at the end.
            if (i == 0) {
                ImageLoadManager.loadImageNoCrop(getContext(), themeInfos.get(i).getThemeImageOn(), tab_icon);
            } else {
                ImageLoadManager.loadImageNoCrop(getContext(), themeInfos.get(i).getThemeImageOff(), tab_icon);
            }

            tab.setCustomView(view);
            this.hall_tab.addTab(tab);
        }
        // Swiping the pager moves the tab bar, and this fragment's onTabSelected moves the pager
        // when a tab is tapped.
        this.hallViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.hall_tab));
        this.hall_tab.addOnTabSelectedListener(this);
        // initTab is only called when the theme list is non-empty, so tab 0 exists here.
        this.hall_tab.getTabAt(0).select();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Every icon is reloaded on each selection: the selected position gets its on image and
        // all others their off image. With 3 tabs and tab 1 chosen, tabs 0 and 2 load off images
        // and tab 1 loads its on image.
        for (int i = 0; i < hall_tab.getTabCount(); i++) {
            if (i == tab.getPosition()) {

                ImageLoadManager.loadImageNoCrop(getContext(), tabSelectedImage.get(i), tabImageView[i]);
            } else {

                ImageLoadManager.loadImageNoCrop(getContext(), tabUnSelectedImage.get(i), tabImageView[i]);
            }
        }
        hallViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    public static HallFragment newInstance(int tagId){
        HallFragment hallFragment = new HallFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tagId",tagId);
        hallFragment.setArguments(bundle);
        return hallFragment;
    }
    private void getTagsData() {
        // The tag id is turned into the request's tag string by ResponseHelper.appendTag; the
        // stream is bound to the fragment's lifecycle.
        HomeModel.newInstance().getTagsData(ResponseHelper.appendTag(new StringBuilder(),tagId,""),start,count)
                .compose(RxAdapter.<BaseRep<HallData>>bindToLifecycle(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<HallData>>() {
                    @Override
                    public void onError(Throwable ex) {
                        // Errors are expected to arrive as ResponseThrowable, and their message is
                        // shown as a toast.
                        ResponseThrowable responseThrowable = (ResponseThrowable) ex;
                        Utils.showToast(responseThrowable.message);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BaseRep<HallData> hallDataBaseRep) {
                        // Status code 0 means success; any other code goes to
                        // ResponseHelper.handleFailure.
                        if (hallDataBaseRep.getStatus().getStatuscode() == 0) {
                            if (hallDataBaseRep.getData()!=null){
                                HallData data = hallDataBaseRep.getData();
                                if (data.getThemelist()!=null&&data.getThemelist().size()>0){
                                    themeInfos.clear();
                                    themeInfos.addAll(data.getThemelist());
                                    // The banner is rebuilt only when posters are present; with no
                                    // posters it keeps whatever it showed before.
                                    if (data.getPoster()!=null&&data.getPoster().size()>0){
                                        bannerList.clear();
                                        for (int i = 0; i < data.getPoster().size(); i++) {
                                            bannerList.add(data.getPoster().get(i));
                                        }
                                        initBanner();
                                    }
                                    initTab();
                                }else {
                                    // An empty theme list clears the pages but leaves existing
                                    // tabs and banner as they are.
                                    themeInfos.clear();
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }else{
                            ResponseHelper.handleFailure(hallDataBaseRep);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });

    }
    private void initBanner() {
        hallBanner.setAdapter(new BGABannerAdapter(getContext()));
        hallBanner.setDelegate(new BGABannerDelegate(mActivity));
        // Auto-play is turned on only for two or more posters; a single poster stays still.
        hallBanner.setAutoPlayAble(bannerList.size() > 1);
        hallBanner.setData(R.layout.layout_banner, bannerList, null);
        hallBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
