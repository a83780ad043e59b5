/*
 * Plain LinearLayout subclass with only a Context constructor; the banner binding wraps its banner
 * view in it.
 */
package com.android.gdt;

import android.content.Context;
import android.widget.LinearLayout;

public class TxBannerDestoryView extends LinearLayout {

    public TxBannerDestoryView(Context context) {
        super(context);
    }
}
