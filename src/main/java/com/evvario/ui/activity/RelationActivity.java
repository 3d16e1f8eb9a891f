/*
 * Shows two swipeable list pages for one user, whose id comes from the launch intent's "uid",
 * under a tab strip built with the MagicIndicator library. initView fills the title list, hands it
 * with the uid to RelationPagerAdapter, builds the tab strip from the same list, and then opens
 * the page named by the "current" extra. The pager and the tab strip are kept in step both ways.
 * Tapping a title moves the pager, and each pager callback is passed on to the indicator through
 * this class's OnPageChangeListener methods.
 */
package com.evvario.ui.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.evvario.adapter.RelationPagerAdapter;
import com.evvario.common.base.BaseActivity;
import com.evvario.ui.R;
import com.evvario.views.CircleLinePagerIndicator;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * @Description: 关注、粉丝列表
 */
public class RelationActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
    public ImageView iv_relation_back;
    public MagicIndicator indicator;
    public ViewPager viewPager;
    /**
     * Index of the page to open first, read from the "current" extra; 0 when the extra is absent.
     */
    public int current;
    /**
     * User id read from the "uid" extra, 0 when absent, and passed to the pager adapter.
     */
    public int uid;
    /**
     * Tab titles. The navigator adapter takes its title count and text from this list, and the
     * same list is handed to the pager adapter.
     */
    public ArrayList<String> lists;
    public RelationPagerAdapter pagerAdapter;
    public CommonNavigatorAdapter indicatorAdapter;

    @Override
    public int onBindLayout() {
        return R.layout.activity_relation;
    }

    @Override
    public void initView() {
        current = getIntent().getIntExtra("current",0);
        uid = getIntent().getIntExtra("uid",0);
        iv_relation_back = findViewById(R.id.iv_relation_back);
        indicator = findViewById(R.id.relation_magicIndicator);
        viewPager = findViewById(R.id.relation_viewpager);
        iv_relation_back.setOnClickListener(this);

        lists = new ArrayList<>();
        lists.add("关注");
        lists.add("粉丝");
        pagerAdapter = new RelationPagerAdapter(getSupportFragmentManager(),lists,uid);
        viewPager.setAdapter(pagerAdapter);
        // Runs after the title list is filled, because the navigator adapter reads the list's size
        // and entries.
        initMagicIndicator();
        // Added after the indicator is set up, since the three callbacks at the end of the class
        // call into it.
        viewPager.addOnPageChangeListener(this);

        // Done last, once the listener is attached, so a move away from page 0 reaches the tab
        // strip through onPageSelected. With "current" at 0 the pager is already on the first
        // page.
        viewPager.setCurrentItem(current);
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void initData() {

    }

    /**
     * 初始化indicator
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        indicatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reports zero titles while the list is null, so the navigator draws nothing
                // instead of failing.
                return lists != null ? lists.size() : 0;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                CircleLinePagerIndicator linePagerIndicator = new CircleLinePagerIndicator(context);
                // Styles the underline: rounded ends sized from the indicator-height dimension,
                // raised 8 dp (converted to pixels) from the bottom, in one color.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setRoundRadius(context.getResources().getDimension(R.dimen.magic_indicator_height));
                linePagerIndicator.setYOffset(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context,8.0));
                linePagerIndicator.setColors(context.getResources().getColor(R.color.agreement_text_color));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                // The title text comes from the same list, and getCount keeps index below its
                // size.
                simplePagerTitleView.setText(lists.get(index));
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.tag_normal_color));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.logo_text_color));
                // Tapping a title jumps the pager to that index. index is final so the listener
                // can capture it, and the page change then reaches the indicator through
                // onPageSelected.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        };
        // Adjust mode is on so the titles share the strip's width, with a padding of 2 on each
        // side.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(indicatorAdapter);
        commonNavigator.setLeftPadding(2);
        commonNavigator.setRightPadding(2);
        // Attaching the navigator lets the indicator build its titles and underline from the
        // adapter.
        indicator.setNavigator(commonNavigator);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_relation_back:
                // The back arrow closes the screen.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean addInitSmallViewListener() {
        return true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // These three forwards are the only link from the pager to the indicator in this class,
        // and they keep the underline moving during a swipe.
        indicator.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.onPageScrolled(position,positionOffset,positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        indicator.onPageSelected(position);
    }
}
