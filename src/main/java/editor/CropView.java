package editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture at its own size from the top-left corner and records the finger's trace in
 * points, drawing it as it goes. FreeCropActivity masks the picture with that trace.
 */
public class CropView extends View {
    /** The current trace in this view's pixels. Static, so FreeCropActivity reads it directly. */
    public static List<Point> points = new ArrayList<>();

    private final Bitmap bitmap;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        // Each new view (Reset, Rotate, after Done) starts a new trace.
        points.clear();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFF4081);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * True: FreeCropActivity keeps the inside of the trace (SRC_IN).
     */
    public static boolean isInverted() {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point point = new Point((int) event.getX(), (int) event.getY());
        if (points.isEmpty()) {
            path.moveTo(point.x, point.y);
        } else {
            path.lineTo(point.x, point.y);
        }
        points.add(point);
        invalidate();
        return true;
    }
}
