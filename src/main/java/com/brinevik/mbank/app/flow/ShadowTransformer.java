/*
 * Animates home-page tab cards during a pager scroll by scaling and fading the two cards involved
 * in proportion to the scroll offset. It also records the selected page index and forwards it.
 * Scale and alpha each have an enable flag and a target value, set through setScale and
 * setBaseAlpha, which also apply to the current card or cards at once. onPageScrolled then blends
 * between the base and full values, using the previous offset to tell the scroll direction. The
 * constructor registers the object as the pager's page change listener, so creating one is enough
 * to start receiving callbacks.
 */
package com.brinevik.mbank.app.flow;

import android.content.Context;
import android.view.View;

import cn.com.valtarix.mbs.android.module.main.view.MainActivity;

import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.activity.adapter.CardSource;
import com.brinevik.mbank.app.android.myview.ViewPager;

/*** 首页Tab切换缩放动画 **/
public class ShadowTransformer implements ViewPager.OnPageChangeListener,ViewPager.PageTransformer {
    private ViewPager viewPager;
    /**
     * Extra scale added to a fully focused card. For example, 0.1 makes it 1.1 while unfocused
     * cards stay at 1.
     */
    private float scaleDelta=0.0f;
    /**
     * Alpha for cards that are not focused; a fully focused card gets 1.
     */
    private float baseAlpha=1.0f;
    private boolean scaleEnabled;
    private boolean alphaEnabled;
    /**
     * Offset from the previous scroll callback, compared with the new offset to decide the
     * direction.
     */
    private float lastPositionOffset;
    private CardSource pagerAdapter;
    private int currentPosition=0;

    private PageSelectedListener pageListener;

    public ShadowTransformer(ViewPager viewpager, CardSource adapter) {
        this.viewPager = viewpager;
        this.pagerAdapter = adapter;
        viewpager.setOnPageChangeListener(this);
    }

    public void setPosition(int position){
        this.currentPosition= position;
    }

    public int getPosition(){
       return this.currentPosition;
    }

    /**
     * Stores the value, then applyScale animates the current card right away and sets the flag
     * that onPageScrolled checks.
     */
    public void setScale(float scale,boolean enable){
        scaleDelta=scale;
        applyScale(enable);
    }

    public void setBaseAlpha(float alpha,boolean enable){
        baseAlpha=alpha;
        applyAlpha(enable);
    }

    /**
     * Animates only the pager's current card: to 1 + scaleDelta when enabled, or back to 1 when
     * not. Other cards keep their scale until a scroll touches them.
     */
    public void applyScale(boolean enable) {
        if(!enable){
            View currentCard = pagerAdapter.getView(viewPager.getCurrentItem());
            if (currentCard != null) {
                currentCard.animate().scaleY(1);
                currentCard.animate().scaleX(1);
            }
        }else {
            View currentCard = pagerAdapter.getView(viewPager.getCurrentItem());
            if (currentCard != null) {
                currentCard.animate().scaleY(1 + scaleDelta);
                currentCard.animate().scaleX(1 + scaleDelta);
            }
        }
        scaleEnabled=enable;
    }

    public void applyAlpha(boolean enable) {
        if(!enable){
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                View innerCard = pagerAdapter.getView(i);
                if (innerCard != null){
                    innerCard.setAlpha(1.0f);
                }
            }
        }else {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                View innerCard = pagerAdapter.getView(i);
                if (i == viewPager.getCurrentItem()) {
                    if (innerCard != null) {
                        innerCard.setAlpha(1.0f);
                    }
                } else {
                    if (innerCard != null) {
                        innerCard.setAlpha(baseAlpha);
                    }
                }
            }
        }
        alphaEnabled=enable;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
        float realOffset;
        int next;
        // If the offset fell since the last call, next becomes pos + 1 and realOffset becomes 1 -
        // offset. Otherwise next is pos, pos becomes pos + 1 and realOffset is the offset. Both
        // branches give the left card of the pair weight 1 - positionOffset and the right card
        // weight positionOffset. For example, with pos 2 and offset 0.3, card 2 gets scale 1 + 0.7
        // * scaleDelta and card 3 gets 1 + 0.3 * scaleDelta.
        boolean goingLeft = lastPositionOffset > positionOffset;

        if (goingLeft) {
            next = pos + 1;
            realOffset = 1 - positionOffset;
        } else {
            next = pos;
            pos += 1;
            realOffset = positionOffset;
        }
        // Both branches make one index pos + 1, so on the last page that index equals getCount().
        // The frame is then skipped, and lastPositionOffset is not updated.
        if (pos > pagerAdapter.getCount() - 1 || next > pagerAdapter.getCount() - 1) {
            return;
        }
        View nextCard = pagerAdapter.getView(next);
        if (nextCard != null) {
            if(scaleEnabled){
                nextCard.setScaleX((float) (1 + scaleDelta * (1 - realOffset)));
                nextCard.setScaleY((float) (1 + scaleDelta * (1 - realOffset)));
            }
            if(alphaEnabled){
                // Alpha blends from baseAlpha at weight 0 to 1 at weight 1. With baseAlpha 0.5 and
                // weight 0.7, the card gets 0.85.
                nextCard.setAlpha((baseAlpha + (1 - baseAlpha) * (1 - realOffset)));
            }
        }
        View currentCard = pagerAdapter.getView(pos);
        if (currentCard != null) {
            if(scaleEnabled){
                currentCard.setScaleX((float) (1 + scaleDelta * (realOffset)));
                currentCard.setScaleY((float) (1 + scaleDelta * (realOffset)));
            }
            if(alphaEnabled){
                currentCard.setAlpha((baseAlpha + (1 - baseAlpha) * (realOffset)));
            }
        }
        lastPositionOffset = positionOffset;
    }

    @Override
    public void transformPage(View view, float v) {

    }

    @Override
    public void onPageSelected(int pos) {
        Logger.debug("ShadowTransformer", "ShadowTransformer--position=" + pos);
        // The index is kept here and, when the pager sits in the main screen activity, also
        // written to its selectedTab field before the listener is told. An exception from that
        // write is logged and does not stop the listener call.
        currentPosition=pos;
        try {
            if (viewPager != null ) {
                Context context= viewPager.getContext();
                if(context instanceof MainActivity){
                    ((MainActivity)context).selectedTab=pos;
                }
            }
        }catch (Exception e){
            Logger.error("ShadowTransformer", "onPageSelected: ", e);
        }
        if(pageListener!=null){
            pageListener.onSelected(pos);
        }
    }

    public void setPageSelectedListener(PageSelectedListener listener){
        this.pageListener= listener;
    }

    public interface PageSelectedListener{
        void onSelected(int pos);
    }

}
