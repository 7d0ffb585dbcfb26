/*
 * Stand-in for SmartRefreshLayout v1's SpinnerStyle (com.scwang.smartrefresh.layout.constant),
 * which no registry serves: own code written from the app's calls. How a header or footer moves
 * while it is pulled.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * Translate only; the library's enum also has Scale, FixedBehind, FixedFront and MatchLayout.
 */
public enum SpinnerStyle {
    /** The header or footer moves along with the content. */
    Translate
}
