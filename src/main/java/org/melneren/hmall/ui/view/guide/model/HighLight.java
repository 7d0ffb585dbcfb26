/*
 * Contract for a highlight region: implementations map a target view to a RectF and report its
 * shape, options, corner round value and radius.
 */
package org.melneren.hmall.ui.view.guide.model;

import android.graphics.RectF;
import android.view.View;

public interface HighLight {
    RectF getRectF(View targetView);

    /**
     * 高亮模式
     */
    enum Shape {
        /**
         * 圆形
         */
        CIRCLE,
        /**
         * 矩形
         */
        RECTANGLE,
        /**
         * 椭圆
         */
        OVAL,
        /**
         * 圆角矩形
         */
        ROUND_RECTANGLE
    }

    HighlightOptions getOptions();

    int getRound();

    float getRadius();

    Shape getShape();
}
