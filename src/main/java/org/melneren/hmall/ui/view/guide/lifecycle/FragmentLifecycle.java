/*
 * Callbacks for fragment stages: start, stop, view destroyed, destroyed.
 */
package org.melneren.hmall.ui.view.guide.lifecycle;

public interface FragmentLifecycle {
    void onStart();
    void onStop();
    void onDestroyView();
    void onDestroy();
}
