/*
 * Native-format listener that declares nothing beyond the shared ad callbacks.
 */
package com.android.common;

public interface IAdNativeListener extends IBaseAdListener {
}
