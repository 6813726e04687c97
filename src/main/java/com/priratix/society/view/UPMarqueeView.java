/*
 * Shows its children one at a time and flips to the next every INTERVAL ms. The incoming view
 * slides up from one height below, while the outgoing one slides up and out of view. setViews
 * replaces the children and starts flipping only when there is something to cycle.
 */
package com.priratix.society.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 上下滚动的公告栏：每隔几秒向上翻出下一条
 */
public class UPMarqueeView extends ViewFlipper {

    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    public UPMarqueeView(Context context) {
        super(context);
        init();
    }

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFlipInterval(INTERVAL);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * The Y values are multiples of the view's own height. slide(1f, 0f) moves a view from one
     * height below into place, and slide(0f, -1f) moves it from place to one height above.
     */
    private Animation slide(float fromY, float toY) {
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(ANIM_DURATION);
        return anim;
    }

    /**
     * 设置要滚动显示的条目
     */
    public void setViews(List<View> views) {
        // Flipping is stopped before the children are swapped. It restarts only for two or more
        // views, so a single view or an empty list stays still.
        stopFlipping();
        removeAllViews();
        for (View view : views) {
            // A view shown by an earlier marquee is moved here.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
        if (views.size() > 1) {
            startFlipping();
        }
    }
}
