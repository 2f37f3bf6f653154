/*
 * Callbacks through which a loader reports each page's result, keyed by offset.
 */
package com.ixronex.xiandan.activity.base;

public interface XDListInterface {
    void onLoadSuccess(int offset, boolean complete);
    void onLoadError(int offset, String errorInfo);
}
