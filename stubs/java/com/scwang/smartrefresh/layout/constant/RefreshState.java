/*
 * Stand-in for SmartRefreshLayout v1's RefreshState (com.scwang.smartrefresh.layout.constant),
 * which no registry serves: own code written from the app's calls. The states that
 * SmartRefreshLayout goes through.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * The library has more states than these, such as PullDownCanceled and TwoLevel.
 */
public enum RefreshState {
    /** At rest: nothing pulled, nothing running. */
    None,
    /** The header is being pulled, not yet far enough to refresh. */
    PullDownToRefresh,
    /** The header is pulled far enough: letting go starts a refresh. */
    ReleaseToRefresh,
    /** A refresh is running. */
    Refreshing,
    /** The refresh has ended; the header shows its result, then goes back. */
    RefreshFinish,
    /** The footer is being pulled, not yet far enough to load. */
    PullUpToLoad,
    /** The footer is pulled far enough: letting go loads more. */
    ReleaseToLoad,
    /** A load-more is running. */
    Loading,
    /** The load-more has ended; the footer shows its result, then goes back. */
    LoadFinish
}
