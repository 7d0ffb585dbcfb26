/*
 * A FrameLayout that flows label TextViews into wrapping rows. addTextView inflates one of four
 * label layouts and appends it. onMeasure runs the same wrapping rule to count rows and size the
 * height, and onLayout then places each child left to right, starting a new row when the running
 * width passes the view width. Every layout pass also attaches a click listener to each child that
 * forwards to the SearchHistoryImpl callback. The gap between labels comes from the FlowLayout
 * styleable.
 */
package org.melneren.hmall.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.melneren.hmall.R;

/**
 * 显示资源标签文字的控件
 */
public class ResourceLabelView extends FrameLayout {
    private int space; // 每个控件的间隙，单位像素
    public ResourceLabelView(Context context) {
        this(context, null);
    }
    public ResourceLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ResourceLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }
    private void initAttrs(Context context, AttributeSet attrs) {
        // Reads index 3 of the FlowLayout styleable as a pixel dimension; if the attribute is
        // unset the gap is 10px.
        space = (int) context.obtainStyledAttributes(attrs, R.styleable.FlowLayout)
                .getDimension(3, 10);
    }

    /**
     * Counts the rows as onLayout places them, so a wrap_content height holds every row.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the wrap_content children first, so their measured sizes are ready for
        // the row count below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int curWidth = 0;
        int curLine = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child takes its width plus one gap. When the running total passes the view
            // width, that child opens the next row. Example: width 300, gap 10, children 100 wide:
            // 110, 220, then 330 > 300, so the third child starts row 1 at 110.
            curWidth += (child.getMeasuredWidth() + space);
            if (curWidth > width) {
                curWidth = (child.getMeasuredWidth() + space);
                curLine++;
            }
            // Height is (child height + gap) × rows, which matches the bottom onLayout gives the
            // last row. Example: height 40, gap 10, two rows → 100.
            height = Math.max(height, (child.getMeasuredHeight() + space) * (curLine + 1));
        }
        // resolveSize caps the row height by an AT_MOST spec and replaces it with the spec size
        // under EXACTLY.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = getWidth(); // 获取当前控件实际的宽度
        int curWidth = 0; // 记录当前行的宽度
        int curLine = 0; // 记录当前的行数
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The listener is replaced on every layout pass. The click handler casts the view to
            // TextView, which holds for children added by addTextView.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is read at click time, so a callback set after layout still
                    // applies; with none set, clicks do nothing.
                    if (SearchHistoryImpl != null) {
                        SearchHistoryImpl.clickListener((TextView) view);
                    }
                }
            });
            int childWidth = child.getWidth();
            int childHeight = child.getHeight();
            curWidth += (childWidth + space);
            // 需要清空当前行的宽度
            if (curWidth > width) {
                curWidth = (childWidth + space);
                curLine++;
            }
            // The gap trails each child, and each row also starts one gap down. Row n spans
            // n×h+(n+1)×gap to (n+1)×h+(n+1)×gap; for h 40, gap 10, row 1 runs from 60 to 100.
            child.layout(curWidth - childWidth, curLine * childHeight + (curLine + 1) * space,
                    curWidth, childHeight * (curLine + 1) + (curLine + 1) * space);
        }
    }

    /**
     *
     * @param text 标签文字
     * @param type  1 item_label1  2 item_label2  3 item_label3  其它 item_label4
     */
    public void addTextView(String text,int type) {
        /**
         * 因该内容支持点击，此处未使用正规的布局方式固定控件大小，使用wrap_content动态适应
         */
        TextView child;
        // Types 1–3 pick their own layout and any other value falls to item_label4. Each layout's
        // root must be a TextView for the cast.
        switch (type){
            case 1:
                child = (TextView) View.inflate(getContext(), R.layout.item_label1, null);
                break;
            case 2:
                child = (TextView) View.inflate(getContext(), R.layout.item_label2, null);
                break;
            case 3:
                child = (TextView) View.inflate(getContext(), R.layout.item_label3, null);
                break;
            default:
                child = (TextView) View.inflate(getContext(), R.layout.item_label4, null);
        }
        child.setText(text);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // No gravity makes super.onLayout put the child at the top-left before onLayout moves it
        // into its row.
        lp.gravity = Gravity.NO_GRAVITY;
        child.setLayoutParams(lp);
        this.addView(child);
    }

    /**
     * 搜索历史和标签推荐各自对应的接口处理
     */
    public interface SearchHistoryImpl{
        void clickListener(TextView tv);

        void longClickListener(TextView tv);
    }

    /**
     * Read by the click listeners that onLayout attaches; it shares its name with the interface
     * type.
     */
    public SearchHistoryImpl SearchHistoryImpl;

    public void setSearchHistoryImpl(SearchHistoryImpl searchHistoryImpl) {
        this.SearchHistoryImpl = searchHistoryImpl;
    }

    public void delTextView(TextView tv) {
        // removeView triggers a new layout, so the remaining labels reflow into rows.
        this.removeView(tv);
    }

    public void clearAll(){
        this.removeAllViews();
    }

}
