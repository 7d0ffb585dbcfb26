/*
 * Click listener that keeps a ResourceDetailActivity, six TextViews, two ints and an AtomicInteger
 * given at construction. On each click it hands all of them, plus the clicked view, to one method
 * of that activity, which holds all the behaviour.
 */
package org.melneren.hmall.ui.cathouse2;

import android.view.View;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

public final class _$$Lambda$ResourceDetailActivity$FrXbEDMqRvWSnv0qgVPA0v5FvFY implements View.OnClickListener {
    public final ResourceDetailActivity f$0;
    public final TextView f$1;
    public final int f$2;
    public final TextView f$3;
    public final TextView f$4;
    public final TextView f$5;
    public final TextView f$6;
    public final TextView f$7;
    public final int f$8;
    public final AtomicInteger f$9;

    /**
     * Stores each argument unchanged. f$9 keeps the caller's AtomicInteger instance itself, so any
     * count changed through it is seen by everything else that holds the same instance.
     */
    public _$$Lambda$ResourceDetailActivity$FrXbEDMqRvWSnv0qgVPA0v5FvFY(ResourceDetailActivity activity, TextView textView, int index, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, int index2, AtomicInteger counter) {
        this.f$0 = activity;
        this.f$1 = textView;
        this.f$2 = index;
        this.f$3 = textView2;
        this.f$4 = textView3;
        this.f$5 = textView4;
        this.f$6 = textView5;
        this.f$7 = textView6;
        this.f$8 = index2;
        this.f$9 = counter;
    }

    @Override
    public final void onClick(View v) {
        // Arguments go out in constructor order, with the clicked view last.
        this.f$0._lambda$dateFilter$7$ResourceDetailActivity(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, v);
    }
}
