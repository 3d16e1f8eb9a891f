/*
 * Builds a two-section ranking panel for a room: a contribution section and a charm section. Each
 * section has a ViewPager of two GiftSubListView pages and a MagicIndicator tab strip. The
 * constructor creates all four pages, and each page starts its own network request right away.
 * getView inflates the layout, binds each pager to its own adapter and tab strip, and wires the
 * two header texts. Tapping a header hides one section and shows the other, and currentSelectPos
 * records which one is showing. Call getView before any header can be clicked, because the
 * listener uses the widget fields that getView assigns.
 */
package com.evvario.views.room;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvario.ui.R;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class GiftListView {
    public Context context;

    /**
     * Each list holds two pages, one for period type 0 and one for type 1, so a page's list index
     * equals its pager position.
     */
    public ArrayList<GiftSubListView> contributionViews = new ArrayList<>();
    public ArrayList<GiftSubListView> charmViews = new ArrayList<>();

    /**
     * 0 means the contribution section is shown and 1 means the charm section is shown. Because it
     * starts at 0, a first tap on tv_contribution does nothing.
     */
    public int currentSelectPos = 0;

    public MagicIndicator mi_gift_contribution, mi_charm;
    public ViewPager vp_gift_contribution, vp_charm;

    public TextView tv_contribution, tv_charm;

    /**
     * The third argument picks the list (0 is contribution, 1 is charm) and the fourth picks the
     * period. Each page requests its data in its own constructor, so loading begins before getView
     * runs.
     */
    public GiftListView(Context context, int roomId) {
        this.context = context;
        contributionViews.clear();
        // type 0:贡献榜,1魅力榜
        contributionViews.add(new GiftSubListView(context, roomId, 0, 0));
        contributionViews.add(new GiftSubListView(context, roomId, 0, 1));

        charmViews.clear();
        charmViews.add(new GiftSubListView(context, roomId, 1, 0));
        charmViews.add(new GiftSubListView(context, roomId, 1, 1));
    }

    /**
     * Each call inflates a fresh layout and overwrites the widget fields, so the click listener
     * always acts on the most recently inflated views.
     */
    public View getView() {
        View view = View.inflate(context, R.layout.dialog_gift_contribution, null);
        tv_contribution = view.findViewById(R.id.tv_contribution);
        // Both headers share one listener class, which branches on the id of the tapped view.
        tv_contribution.setOnClickListener(new MyClickListener());
        tv_charm = view.findViewById(R.id.tv_charm);
        tv_charm.setOnClickListener(new MyClickListener());
        mi_gift_contribution = view.findViewById(R.id.mi_gift_contribution);
        vp_gift_contribution = view.findViewById(R.id.vp_gift_contribution);
        // The adapter must be set before initViewPager runs, because that method calls
        // setCurrentItem(0) on this pager.
        vp_gift_contribution.setAdapter(new GiftListAdapter(contributionViews));
        initViewPager(vp_gift_contribution, mi_gift_contribution, contributionViews);

        mi_charm = view.findViewById(R.id.mi_charm);
        vp_charm = view.findViewById(R.id.vp_charm);
        vp_charm.setAdapter(new GiftListAdapter(charmViews));
        initViewPager(vp_charm, mi_charm, charmViews);

        return view;
    }


    /**
     * Switches between the two sections. It returns early when the tapped header is already the
     * selected one, so the visibility and styles are not applied again.
     */
    public class MyClickListener implements View.OnClickListener {

        private MyClickListener() {
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_contribution://选择礼物列表
                    if (currentSelectPos == 0) {
                        return;
                    }

                    currentSelectPos = 0;
                    // The indicator and the pager are shown or hidden together, so a hidden
                    // section leaves no tab strip behind.
                    mi_gift_contribution.setVisibility(View.VISIBLE);
                    vp_gift_contribution.setVisibility(View.VISIBLE);
                    mi_charm.setVisibility(View.GONE);
                    vp_charm.setVisibility(View.GONE);

                    // The selected header gets the shape background and the agreement text color.
                    // The other header loses its background and goes back to white text.
                    tv_contribution.setBackground(context.getResources().getDrawable(R.drawable.shape_gift_list_top_selected));
                    tv_contribution.setTextColor(context.getResources().getColor(R.color.agreement_text_color));
                    tv_charm.setBackground(null);
                    tv_charm.setTextColor(context.getResources().getColor(R.color.WhiteColor));
                    break;
                case R.id.tv_charm://选择排行榜

                    if (currentSelectPos == 1) {
                        return;
                    }
                    currentSelectPos = 1;
                    mi_gift_contribution.setVisibility(View.GONE);
                    vp_gift_contribution.setVisibility(View.GONE);
                    mi_charm.setVisibility(View.VISIBLE);
                    vp_charm.setVisibility(View.VISIBLE);

                    tv_charm.setBackground(context.getResources().getDrawable(R.drawable.shape_gift_list_top_selected));
                    tv_charm.setTextColor(context.getResources().getColor(R.color.agreement_text_color));
                    tv_contribution.setBackground(null);
                    tv_contribution.setTextColor(context.getResources().getColor(R.color.WhiteColor));
                    break;
            }
        }
    }

    /**
     * Connects a pager to its tab strip. The navigator adapter builds one title per page, tapping
     * a title moves the pager, and page events are forwarded to the indicator. The anonymous
     * adapter captures data, so the count is read from the list each time.
     */
    private void initViewPager(ViewPager viewPager, MagicIndicator indicator, ArrayList<GiftSubListView> data) {

        CommonNavigator commonNavigator = new CommonNavigator(context);
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list yields zero titles instead of throwing.
                return data == null ? 0: data.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                GiftListTitleText titleText = new GiftListTitleText(context);
                // index runs from 0 to getCount() - 1, so get(index) stays in range. For example,
                // the page of type 0 is titled 日榜.
                titleText.setText(data.get(index).getName());
                titleText.setNormalColor(context.getResources().getColor(R.color.WhiteColor));
                titleText.setTextSize(13);
                // The normal and selected colors are both white, so the only visible difference
                // between tabs is the bold or normal typeface from GiftListTitleText.
                titleText.setSelectedColor(context.getResources().getColor(R.color.WhiteColor));
                // The lambda captures this call's viewPager, so each strip drives only its own
                // pager.
                titleText.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return titleText;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // This local variable shadows the MagicIndicator parameter, so inside this method
                // the name refers to the line indicator.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In exactly mode the line takes the width given to setLineWidth, not the width of
                // the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                float hight = context.getResources().getDimension(R.dimen.magic_indicator_height);
                float width = context.getResources().getDimension(R.dimen.magic_indicator_width);
                // A corner radius equal to the line height makes both ends of the line fully
                // rounded.
                indicator.setRoundRadius(hight);
                indicator.setLineHeight(hight);
                indicator.setLineWidth(width);
                // A 4 dp offset is converted to pixels for the current screen density.
                indicator.setYOffset(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 4.0));
                indicator.setColors(context.getResources().getColor(R.color.WhiteColor));
                return indicator;
            }
        };

        // In adjust mode the titles share the strip width equally instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(adapter);
        commonNavigator.setLeftPadding(2);
        commonNavigator.setRightPadding(2);

        indicator.setNavigator(commonNavigator);

        // The pager and the indicator are not linked automatically. This listener forwards scroll
        // state, offsets and selection so the line follows swipes.
        viewPager.addOnPageChangeListener(new MyPageChangeListener(indicator));
        viewPager.setCurrentItem(0);
    }


    /**
     * Serves the prebuilt root views of the GiftSubListView pages, and each view also serves as
     * its own page key.
     */
    public static class GiftListAdapter extends PagerAdapter {

        public ArrayList<GiftSubListView> subListViews;

        public GiftListAdapter(ArrayList<GiftSubListView> msubListViews) {
            this.subListViews = msubListViews;
        }

        @Override
        public int getCount() {
            return subListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough here because instantiateItem returns the view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same RelativeLayout is returned every time for a given position. destroyItem
            // removes it from the container, so it can be added again later.
            RelativeLayout view = subListViews.get(position).getRootView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Forwards every ViewPager callback unchanged to the MagicIndicator so the tab strip mirrors
     * paging.
     */
    public static class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        public MagicIndicator indicator;

        public MyPageChangeListener(MagicIndicator mIndicator) {
            this.indicator = mIndicator;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            indicator.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
            indicator.onPageScrolled(pos, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int pos) {
            indicator.onPageSelected(pos);
        }

    }

}
