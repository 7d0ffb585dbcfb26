/*
 * A single callback that is handed an int page number.
 */
package org.melneren.hmall.ui.view.guide.listener;

public interface OnPageChangedListener {
    void onPageChanged(int page);
}
