/*
 * Shows a welcome pager of guide images with a row of dots. The last page is an inflated layout
 * holding login, register and enter-main buttons in place of an image. initViews builds the pages
 * and dots, and initListeners keeps the dots in step with scrolling. The dot for the current page
 * is the one set disabled, and the row is hidden on the last page. Register opens a web page
 * carrying the device id, and entering main finishes this screen.
 */
package cn.com.valtarix.mbs.android.module.guide.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import cn.com.valtarix.mbs.android.base.BaseActivity;
import cn.com.valtarix.mbs.android.contract.SettingContract;
import cn.com.valtarix.mbs.android.module.guide.presenter.GuidePresenter;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;

import com.valtarix.mbs.R;
import com.brinevik.net.UrlHelper;
import com.brinevik.utils.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎引导页面
 */
public class GuideActivity extends BaseActivity<GuidePresenter> implements View.OnClickListener, SettingContract.SettingView {

    @BindView(R.id.welcome_guide_viewpager)
    ViewPager viewPager;
    @BindView(R.id.welcome_guide_ll_dots)
    ViewGroup vgDots;

    /**
     * One dot per page, indexed like the pages.
     */
    private ImageView[] dots;

    /**
     * Index of the dot now disabled; after initDots only setCurrentDot moves it.
     */
    private int currentPage = 0;
    private static final int[] guideImages = {
        R.drawable.welcome_guide_01,
        R.drawable.welcome_guide_02,
        R.drawable.welcome_guide_03
    };

    private static final int pageCount = guideImages.length;
    /**
     * With three images, pageCount is 3 and the last page index is 2.
     */
    private static final int lastPageIndex = pageCount - 1;

    @Override
    protected void initViews() {
        super.initViews();

        initPages();
        initDots();
    }

    @Override
    protected void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge while dragging, so a swipe from page 1 to
                // 2 keeps the dots until page 2 is settled, then hides them. Scrolling back shows
                // them again and updates the current dot.
                if (position == lastPageIndex) {
                    vgDots.setVisibility(View.GONE);
                } else {
                    vgDots.setVisibility(View.VISIBLE);
                    setCurrentDot(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initData() {
        presenter = new GuidePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.welcome_guide;
    }

    private void initPages() { //初始化欢迎页面
        RelativeLayout relativeLayout;
        List<View> views = new ArrayList<>();

        for (int i=0; i<pageCount; i++) {
            if (i == lastPageIndex) {
                // The last page uses the inflated layout instead of an image, and this activity
                // handles its three buttons.
                relativeLayout = (RelativeLayout) View.inflate(this, R.layout.welcome_guide_three, null);
                relativeLayout.findViewById(R.id.welcome_guide_login).setOnClickListener(this);
                relativeLayout.findViewById(R.id.welcome_guide_regist).setOnClickListener(this);
                relativeLayout.findViewById(R.id.welcome_guide_wxlogin).setOnClickListener(this);
            } else {
                relativeLayout = new RelativeLayout(this);
                // -1 is MATCH_PARENT, so each image page fills the pager.
                relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                relativeLayout.setBackgroundResource(guideImages[i]);
            }

            views.add(relativeLayout);
        }

        // Looks the pager up again by the same id the bound field uses, then sets the adapter.
        viewPager = (ViewPager) findViewById(R.id.welcome_guide_viewpager);
        viewPager.setAdapter(new GuidePagerAdapter(views));
    }

    private void initDots() { //初始化页面下方的小圆点
        dots = new ImageView[pageCount];
        for (int i=0; i<pageCount; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.welcome_guide_dot);
            imageView.setEnabled(true);

            dots[i] = imageView;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;

            vgDots.addView(imageView, layoutParams);
        }
        currentPage = 0;
        // The first page starts with its dot disabled, matching currentPage 0.
        dots[currentPage].setEnabled(false);
    }

    private void setCurrentDot(int current) {
        // Out-of-range indexes and the page already marked are ignored; moving from 0 to 1
        // disables dot 1, re-enables dot 0 and sets currentPage to 1.
        if (current < 0 || current >= pageCount || currentPage == current) {
            return;
        }

        dots[current].setEnabled(false);
        dots[currentPage].setEnabled(true);
        currentPage = current;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcome_guide_login:
                gotoLogin();
                break;
            case R.id.welcome_guide_regist:
                openRegister();
                break;
            case R.id.welcome_guide_wxlogin:
                enterMain();
                break;
        }
    }

    public void openRegister() {
        // The device id is appended as a query parameter before the base URL is added.
        String url = "page/01/0101_V1.1.8/0101.html"
            + "?DEVICE_ID=" + DeviceInfoUtil.getUniqueId((Context) activity);
        Bundle bundle = new Bundle();
        bundle.putString("URL", UrlHelper.getFullUrl(url));
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void enterMain() {
        navigateTo(MainActivity.class);
        // Finishing removes the guide from the back stack, so back does not return here.
        finish();
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
    }

    /**
     * Serves the prebuilt page views: each view is its own key, added on instantiate, removed on
     * destroy and matched by identity.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        private List<View> views;

        GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // A null list counts as no pages.
            return views != null ? views.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));

            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
