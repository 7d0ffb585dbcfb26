/*
 * Stand-in for DivergeView (lib.homhomlib.view2), which no registry serves: own code written from
 * the app's calls. Each startDiverges(obj) sends one bitmap (the provider's bitmap for obj) from
 * the bottom centre of the view up to the end point along a randomly bent curve, fading out on
 * the way; any number may fly at once.
 */
package lib.homhomlib.view2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class DivergeView extends View {

    public interface DivergeViewProvider {
        Bitmap getBitmap(Object obj);
    }

    private static final long DURATION = 3000;

    private static final class Flight {
        Bitmap bitmap;
        long start;
        PointF control1;
        PointF control2;
    }

    private final List<Flight> flights = new ArrayList<>();
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private DivergeViewProvider provider;
    private PointF endPoint;

    public DivergeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEndPoint(PointF endPoint) {
        this.endPoint = endPoint;
    }

    public void setDivergeViewProvider(DivergeViewProvider provider) {
        this.provider = provider;
    }

    public void startDiverges(Object obj) {
        if (provider == null) {
            return;
        }
        Bitmap bitmap = provider.getBitmap(obj);
        if (bitmap == null) {
            return;
        }
        Flight flight = new Flight();
        flight.bitmap = bitmap;
        flight.start = SystemClock.uptimeMillis();
        flight.control1 = new PointF(random.nextFloat() * getWidth(), getHeight() * (0.5f + random.nextFloat() * 0.5f));
        flight.control2 = new PointF(random.nextFloat() * getWidth(), getHeight() * random.nextFloat() * 0.5f);
        flights.add(flight);
        postInvalidateOnAnimation();
    }

    private static float bezier(float t, float p0, float p1, float p2, float p3) {
        float u = 1 - t;
        return u * u * u * p0 + 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t * p3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (flights.isEmpty()) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        float startX = getWidth() / 2f;
        float endX = endPoint != null ? endPoint.x : startX;
        float endY = endPoint != null ? endPoint.y : 0;
        Iterator<Flight> it = flights.iterator();
        while (it.hasNext()) {
            Flight f = it.next();
            float t = (now - f.start) / (float) DURATION;
            if (t >= 1f) {
                it.remove();
                continue;
            }
            float x = bezier(t, startX, f.control1.x, f.control2.x, endX);
            float startY = getHeight() - f.bitmap.getHeight() / 2f;
            float y = bezier(t, startY, f.control1.y, f.control2.y, endY);
            paint.setAlpha((int) (255 * (1 - t)));
            canvas.drawBitmap(f.bitmap, x - f.bitmap.getWidth() / 2f, y - f.bitmap.getHeight() / 2f, paint);
        }
        if (!flights.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
