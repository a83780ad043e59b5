package com.android.sdk.binding.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The SDK's own container inside the app's ViewGroup.
 */
public class BFrameLayout extends FrameLayout {

    public BFrameLayout(Context context) {
        super(context);
    }
}
