/*
 * Click listener that keeps four TextViews, an int array and an EditText given at construction. On
 * each click it passes all of them, plus the clicked view, to a static AlertUtil handler, which
 * does the actual work.
 */
package org.melneren.hmall.util;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class FeedbackClickListener implements View.OnClickListener{
    public final TextView textView1,textView2,textView3,textView4;
    public final int[] values;
    public final EditText editText;
    @Override
    public final void onClick(View view){
        AlertUtil._lambda$callFeedback$74(textView1,textView2,textView3,textView4,values,editText,view);
    }

    public  FeedbackClickListener(TextView textView1, TextView textView2, TextView textView3, TextView textView4, int[] values, EditText editText) {
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.values = values;
        this.editText = editText;
    }
}
