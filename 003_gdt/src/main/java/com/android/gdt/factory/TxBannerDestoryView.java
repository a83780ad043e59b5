/*
 * A LinearLayout subclass that only adds the context-only constructor.
 */
package com.android.gdt.factory;

import android.content.Context;
import android.widget.LinearLayout;

public class TxBannerDestoryView extends LinearLayout {

    public TxBannerDestoryView(Context context) {
        super(context);
    }
}
