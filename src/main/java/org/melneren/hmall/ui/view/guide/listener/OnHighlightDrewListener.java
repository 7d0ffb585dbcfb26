package org.melneren.hmall.ui.view.guide.listener;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Listener for spotlight being drew
 */
public interface OnHighlightDrewListener {
    /**
     * Called after a highlight is drawn, with the canvas and its bounds, so extra decoration can
     * be painted on top.
     */
    void onHighlightDrew(Canvas canvas, RectF rectF);
}
