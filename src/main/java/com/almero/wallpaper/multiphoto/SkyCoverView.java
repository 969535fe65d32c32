/*
 * A Gallery whose touch handling stays off until setTouchEnable(true) is called, with every
 * constructor leaving it disabled.
 */
package com.almero.wallpaper.multiphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SkyCoverView extends Gallery {
    private boolean mTouchEnable = false;

    public SkyCoverView(Context context) {
        super(context);
        init();
    }

    public SkyCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SkyCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.mTouchEnable = false;
    }

    /**
     * Can be toggled at any time and affects the next touch event received.
     */
    public void setTouchEnable(boolean enable) {
        this.mTouchEnable = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.mTouchEnable) {
            return super.onTouchEvent(ev);
        }
        // Returning false reports the event as unhandled, so on a down event this view receives no
        // further events for that gesture.
        return false;
    }
}
