/*
 * Stands in for SmartRefreshLayout v1's com.scwang.smartrefresh.layout.constant.SpinnerStyle
 * (v1 is not served by any registry): how a header or footer moves while it is pulled.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** The header or footer moves along with the content. */
    Translate
}
