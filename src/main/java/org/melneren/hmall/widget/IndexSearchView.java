/*
 * Draws a rounded white search bar with a centred hint and icon, and opens the search screen when
 * the bar is tapped. init converts fixed dp sizes to pixels, prepares the paints and decodes the
 * icon. onDraw lays out the bar from topMargin and rightMargin, which setTopAndRightMargin
 * updates. The touch listener tests the same bounds: a down inside the bar is consumed so the
 * matching up arrives. An up inside the bar starts SearchActivity and reports an analytics event.
 */
package org.melneren.hmall.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import org.melneren.hmall.R;
import org.melneren.hmall.ui.index.SearchActivity;
import org.melneren.hmall.util.AnalysisTask;
import org.melneren.hmall.util.Utils;

public class IndexSearchView extends View {
	private Context context;
	private Paint   whitePaint, grayPaint, iconPaint;
	private Bitmap  icon;
	private int     topMargin, rightMargin, dp11, dp16, dp22, dp32, dp8;
	private String  text = "输入您想找的资源";
	/**
	 * textWidth caches the hint's width in grayPaint and must be remeasured whenever text changes,
	 * as setText does.
	 */
	private float   baseLineDependency, textWidth;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		// grayPaint already exists here because every constructor runs init.
		textWidth = grayPaint.measureText(text);
		invalidate();
	}

	public IndexSearchView(Context context) {
		super(context);
		init(context);
	}

	public IndexSearchView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IndexSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public IndexSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		dp32 = Utils.dp2px(context, 32);
		dp16 = Utils.dp2px(this.context, 16);
		dp22 = Utils.dp2px(this.context, 22);
		dp8 = Utils.dp2px(this.context, 8);
		dp11 = Utils.dp2px(this.context, 11);
		whitePaint = new Paint();
		whitePaint.setColor(0xffffffff);
		whitePaint.setAntiAlias(true);
		grayPaint = new Paint();
		grayPaint.setColor(Color.parseColor("#999999"));
		grayPaint.setAntiAlias(true);
		int textSize = Utils.dp2px(this.context, 14);
		grayPaint.setTextSize(textSize);
		Paint.FontMetrics fontMetrics = grayPaint.getFontMetrics();
		// Subtracting this from the bar's vertical centre centres the glyph box. For example, top
		// -15 and bottom 4 give -5.5, so the baseline sits 5.5px below the centre.
		baseLineDependency = (fontMetrics.bottom + fontMetrics.top) / 2;
		textWidth = grayPaint.measureText(text);
		icon = BitmapFactory.decodeResource(getResources(), R.mipmap.index_search);
		iconPaint = new Paint();
		iconPaint.setAntiAlias(true);
		// topMargin defaults to 38dp, while rightMargin stays 0 until setTopAndRightMargin is
		// called.
		topMargin = Utils.dp2px(this.context, 38);
		setOnTouchListener((v, event) -> {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					float x = event.getX();
					float y = event.getY();
					// The hit area is the drawn rectangle: x in [0, width - rightMargin] and y in
					// [topMargin, topMargin + 32dp].
					if (x < 0 || x > getWidth() - rightMargin) {
						return false;
					}
					if (y < topMargin || y > topMargin + dp32) {
						return false;
					}
					// Consuming the down is what makes the later ACTION_UP reach this listener.
					return true;
				}
				case MotionEvent.ACTION_UP: {
					float x = event.getX();
					float y = event.getY();
					// The up must also land inside the bar, so a press that slides out before
					// release opens nothing.
					if (x < 0 || x > getWidth() - rightMargin) {
						return false;
					}
					if (y < topMargin || y > topMargin + dp32) {
						return false;
					}
					this.context.startActivity(new Intent(this.context, SearchActivity.class));
					AnalysisTask.create("首页", 2).addEventName("搜索框").report();
					return true;
				}
			}
			return false;
		});
	}

	public void setTopAndRightMargin(int topMargin, int rightMargin) {
		// The view is redrawn only when a value actually changes.
		if (this.topMargin != topMargin || this.rightMargin != rightMargin) {
			this.topMargin = topMargin;
			this.rightMargin = rightMargin;
			invalidate();
		}
	}

	public int getTopMargin() {
		return topMargin;
	}

	public int getRightMargin() {
		return rightMargin;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int right = this.getWidth() - rightMargin;
		int bottom = topMargin + dp32;
		canvas.drawRoundRect(0, topMargin, right, bottom, dp16, dp16, whitePaint);
		// The text is centred over [0, right], then shifted 11dp right to leave room for the icon
		// 22dp to its left. For example, right 300 and textWidth 100 give left = 100 + 11dp.
		float left = ((float) right - textWidth) / 2 + dp11;
		canvas.drawText(text, left, (float) (topMargin + bottom) / 2 - baseLineDependency, grayPaint);
		canvas.drawBitmap(icon, left - dp22, topMargin + dp8, iconPaint);
	}
}
