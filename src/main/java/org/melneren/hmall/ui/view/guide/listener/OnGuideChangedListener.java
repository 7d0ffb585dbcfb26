package org.melneren.hmall.ui.view.guide.listener;

import org.melneren.hmall.ui.view.guide.core.Controller;

/**
 * Listener for the guide view's changes
 */
public interface OnGuideChangedListener {
    /**
     * onShowed fires when the guide view appears and onRemoved when it is removed. Both receive
     * the controller that owns the guide.
     */
    void onShowed(Controller controller);

    void onRemoved(Controller controller);
}
