/*
 * Creates the view that ads render into: the constructor clears the caller's container and adds a
 * BFrameLayout root to it. Subclasses choose through isAdapterView whether the root gets a fixed
 * measured size centered in the container or fills it. isAdapterView runs inside the constructor,
 * before subclass fields are assigned, so it must not depend on them. With a null container no
 * root is created and viewAdRoot stays null.
 */
package com.android.sdk.binding.base;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.appsdk.helper.LogTag;
import com.android.appsdk.util.KUtils;
import com.android.sdk.binding.view.BFrameLayout;

import java.util.Map;

public abstract class BaseViewAdLoad extends BaseAdLoad {
    private static final String TAG = "BaseViewAdLoad";
    protected BFrameLayout viewAdRoot;
    /**
     * Measured container size in pixels, replaced by fallbacks when measuring yields zero.
     */
    private int width, height;

    public BaseViewAdLoad(Activity activity, ViewGroup viewGroup, String appToken, String appKey, String adSlotId, int baseEcpm, Map<Object, Object> extras) {
        super(activity, viewGroup, appToken, appKey, adSlotId, baseEcpm, extras);
        initAdRootView();
    }

    private void initAdRootView() {
        if (null != this.viewGroup) {
            // Clearing the container leaves the ad root as its only child.
            this.viewGroup.removeAllViews();
            viewAdRoot = new BFrameLayout(activity.getApplicationContext());
            if (isAdapterView()) {
                try {
                    // An UNSPECIFIED spec lets the container report its own desired size.
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    this.viewGroup.measure(widthSpec, heightSpec);
                    width = this.viewGroup.getMeasuredWidth();
                    height = this.viewGroup.getMeasuredHeight();
                    LogTag.d(TAG, "width-a--" + width + "---" + height);
                } catch (Throwable e) {
                    LogTag.d(TAG, "Throwable--" + e.getMessage());
                }
                if (0 == width) {
                    // A zero width falls back to KUtils.getWindowWithIntage, and a zero height to
                    // width / 6 + 15: for a width of 1080 the height becomes 195.
                    width = KUtils.getWindowWithIntage(activity);
                }
                if (0 == height) {
                    height = width / 6 + 15;
                }
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                LogTag.d(TAG, "width---" + width + "---" + height);
                lp.width = width;
                lp.height = height;
                lp.gravity = Gravity.CENTER;
                viewAdRoot.setLayoutParams(lp);
            } else {
                // Non-adapter ads get a root that fills the whole container.
                ViewGroup.LayoutParams ps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                viewAdRoot.setLayoutParams(ps);
            }
            this.viewGroup.addView(viewAdRoot);
        }
    }

    public abstract boolean isAdapterView();
}
