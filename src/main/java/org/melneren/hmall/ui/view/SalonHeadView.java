/*
 * Draws up to seven round avatars overlapping in a row. setUrls stores the list, starts a Glide
 * bitmap load for each of the first seven URLs cropped to 25dp circles, and requests layout. Each
 * finished load stores its bitmap under its index in bitmapMap and redraws. onMeasure sizes the
 * width from the avatar count and itemSpace. onDraw paints the loaded bitmaps one itemSpace apart
 * with a white ring, and gives the seventh a gray mask with three dots.
 */
package org.melneren.hmall.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashMap;
import java.util.List;

import org.melneren.hmall.R;
import org.melneren.hmall.util.Utils;

/**
 * 最多7个头像的叠加展示
 */
public class SalonHeadView extends View {
    private Paint whitePaint;
    private Paint grayPaint;
    private Paint circlePaint;
    private Paint imgPaint;
    private List<String> urls;
    private Context context;
    /**
     * Loaded avatars keyed by list index; Glide callbacks write it and onDraw reads it.
     */
    private HashMap<Integer, Bitmap> bitmapMap;
    private int dp25;
    private int dp20;
    private int dp12_5;
    /**
     * Horizontal step between avatar left edges; at the default 20dp against 25dp avatars, each
     * overlaps the next by 5dp.
     */
    private int itemSpace;

    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
    }

    public SalonHeadView(Context context) {
        super(context);
        init(context);
    }

    public SalonHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SalonHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SalonHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        whitePaint = new Paint();
        whitePaint.setColor(ContextCompat.getColor(context, R.color.white));
        whitePaint.setStrokeWidth(1);
        whitePaint.setStyle(Paint.Style.STROKE);//STROKE-画空心圆  FILL-画实心圆
        whitePaint.setAntiAlias(true);
        grayPaint = new Paint();
        // ARGB with alpha 0x99 gives a translucent black mask.
        grayPaint.setColor(Color.parseColor("#99000000"));
        grayPaint.setAntiAlias(true);
        circlePaint = new Paint();
        circlePaint.setColor(ContextCompat.getColor(context, R.color.white));
        circlePaint.setAntiAlias(true);
        imgPaint = new Paint();
        imgPaint.setAntiAlias(true);

        bitmapMap = new HashMap<>();
        dp25 = Utils.dp2px(context, 25);
        dp20 = Utils.dp2px(context, 20);
        dp12_5 = Utils.dp2px(context, 12.5f);
        itemSpace = dp20;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no URLs the view takes no space at all.
        if (urls == null || urls.size() == 0) {
            setMeasuredDimension(0,0);
        } else {
            int tempSize = Math.min(urls.size(), 7);
            // Width is one full avatar plus a step for each extra one. Example: 7 URLs, dp25 =
            // 50px, itemSpace = 40px → 50 + 6×40 = 290px.
            setMeasuredDimension(dp25 + (tempSize-1) * itemSpace, dp25);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An empty list gives tempSize 0, so the loop below draws nothing.
        if (urls == null) {
            return;
        }
        int tempSize = Math.min(urls.size(), 7);
        int plusX = 0;
        for (int i = 0; i < tempSize; i++) {
            // An unloaded slot draws nothing, but plusX still advances, so later avatars keep
            // their positions.
            Bitmap bitmap = bitmapMap.get(i);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, plusX, 0, imgPaint);
                // Indices 0–5 are the first six avatars; index 6, the seventh, gets the overlay
                // instead.
                if (i <= 5) {
                    //最外层空心圆
                    canvas.drawArc(1 + plusX, 1, dp25 - 1 + plusX, dp25 - 1, 0, 360, false, whitePaint);
                } else {
                    //第7个头像盖上灰色遮罩和三个白点
                    canvas.drawOval(plusX, 0, dp25 + plusX, dp25, grayPaint);
                    // The three dots are raw pixels: radius 2, 8px apart, centred on the avatar.
                    canvas.drawCircle(dp12_5 - 8 + plusX, dp12_5, 2, circlePaint);
                    canvas.drawCircle(dp12_5 + plusX, dp12_5, 2, circlePaint);
                    canvas.drawCircle(dp12_5 + 8 + plusX, dp12_5, 2, circlePaint);
                }
            }
            plusX += itemSpace;
        }
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
        if (urls == null || urls.size() == 0) {
            requestLayout();
            return;
        }
        int tempSize = Math.min(urls.size(), 7);
        // Glide scales to 25dp, centre-crops and then masks to a circle, so the ring and mask in
        // onDraw fit the bitmap exactly.
        RequestOptions options = new RequestOptions().override(dp25, dp25);
        options = options.centerCrop().circleCrop();
        for (int i = 0; i < tempSize; i++) {
            final int finalI = i;
            Glide.with(context).asBitmap().apply(options).load(urls.get(finalI)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // This is an identity check: if setUrls was given a different list since this
                    // load began, the result is dropped rather than drawn into the new row.
                    if (SalonHeadView.this.urls != urls) {
                        return;
                    }
                    // Storing by index means loads can finish in any order and still land in their
                    // own slot.
                    bitmapMap.put(finalI, resource);
                    invalidate();
                }
            });
        }
        // The measured width depends on the URL count, so a new layout pass is needed as well as a
        // redraw.
        requestLayout();
    }
}
