/*
 * Adds no callbacks of its own to the shared ad callbacks.
 */
package com.android.common;

public interface IAdInterListener extends IBaseAdListener {
}
