package org.melneren.hmall.ui.view.guide.listener;

import android.view.View;

import org.melneren.hmall.ui.view.guide.core.Controller;

/**
 * Listener for the tip view's inflating
 */
public interface OnLayoutInflatedListener {
    /**
     * Receives the inflated tip view and its controller so the view's content or click handlers
     * can be set up.
     */
    void onLayoutInflated(View view, Controller controller);
}
