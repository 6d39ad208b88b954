/*
 * A ViewPager whose touch handling can be switched off by a flag, and whose background comes from
 * the colour stored in Settings.
 */
package com.test.dash.dashtest.customview.custompage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.test.dash.dashtest.Settings;

/**
 * The pager of the dashboard pages. Swiping can be switched off (while gauges are edited), and its
 * background is the colour chosen in BackgroundStyleActivity.
 */
public class DashboardViewPage extends ViewPager {

    /**
     * Starts true, so a new pager accepts swipes until enabledSwipe(false) is called.
     */
    private boolean isEnabledSwipe = true;

    public DashboardViewPage(Context context) {
        super(context);
    }

    public DashboardViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only touch input is blocked; setCurrentItem still changes the page.
     */
    public void enabledSwipe(boolean isEnabled) {
        isEnabledSwipe = isEnabled;
    }

    /**
     * Applies the stored dashboard background colour; 0, the value before any choice, is
     * transparent.
     */
    public void setSelectedBackground() {
        setBackgroundColor(Settings.getInstance(getContext()).getDashboardStyleAttrBackground());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The flag is checked first, so while it is false super is never called and the pager
        // intercepts nothing; children get every touch.
        return isEnabledSwipe && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, so a swipe that starts on the pager itself
        // does nothing while swiping is off.
        return isEnabledSwipe && super.onTouchEvent(event);
    }
}
