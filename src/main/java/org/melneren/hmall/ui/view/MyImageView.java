package org.melneren.hmall.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image of a picture grid that remembers its place in the grid, so one click listener can tell
 * which picture was tapped.
 */
public class MyImageView extends AppCompatImageView {
    /**
     * Stays 0 until setIndex is called.
     */
    private int index;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
