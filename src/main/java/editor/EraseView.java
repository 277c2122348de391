package editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows a bitmap at its natural size from the top-left, so view coordinates are bitmap
 * coordinates, and edits a mutable copy of it by touch. Modes: 0 none (zoom), 1 manual erase,
 * 2 auto erase, 4 restore, 5 show only.
 */
public class EraseView extends ImageView {

    private Bitmap original, bitmap;
    private Canvas canvas;
    // states.get(index) is the bitmap as it is now; each finished stroke adds one
    private ArrayList<Bitmap> states = new ArrayList<>();
    private int index;

    private int mode, radius, threshold, offset;
    private boolean editable, touching;
    private float lastX, lastY;
    private Paint brush;
    private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraseView(Context context) {
        super(context);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3);
        markPaint.setColor(Color.RED);
    }

    /**
     * Keeps bm as the original for restore and edits a mutable ARGB_8888 copy. Clears the history.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        original = bm;
        setBitmap(bm.copy(Bitmap.Config.ARGB_8888, true));
        states.clear();
        states.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        index = 0;
        requestLayout();
        invalidate();
    }

    private void setBitmap(Bitmap bm) {
        bitmap = bm;
        canvas = new Canvas(bitmap);
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * The brush point sits offset pixels above the finger.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Steps back one finished stroke.
     */
    public void undo() {
        if (index > 0) {
            index--;
            setBitmap(states.get(index).copy(Bitmap.Config.ARGB_8888, true));
            invalidate();
        }
    }

    /**
     * Steps forward again over a stroke undone.
     */
    public void redo() {
        if (index < states.size() - 1) {
            index++;
            setBitmap(states.get(index).copy(Bitmap.Config.ARGB_8888, true));
            invalidate();
        }
    }

    public Bitmap getFinalBitmap() {
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas c) {
        c.drawBitmap(bitmap, 0, 0, null);
        if (touching) {
            c.drawCircle(lastX, lastY, radius, markPaint);
        }
    }

    /**
     * Edits only when editable and in mode 1, 2 or 4; otherwise the touch goes on to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable || (mode != 1 && mode != 2 && mode != 4)) {
            return false;
        }
        float x = event.getX();
        float y = event.getY() - offset;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (mode == 2) {
                    autoErase((int) x, (int) y);
                } else {
                    brush = new Paint(Paint.ANTI_ALIAS_FLAG);
                    brush.setStyle(Paint.Style.STROKE);
                    brush.setStrokeWidth(2 * radius);
                    brush.setStrokeCap(Paint.Cap.ROUND);
                    brush.setStrokeJoin(Paint.Join.ROUND);
                    if (mode == 1) {
                        brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    } else {
                        // SRC puts the original pixels back exactly, transparent ones included
                        brush.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                        brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    }
                    canvas.drawPoint(x, y, brush);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode != 2) {
                    canvas.drawLine(lastX, lastY, x, y, brush);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // a new stroke drops the strokes undone before it
                while (states.size() > index + 1) {
                    states.remove(states.size() - 1);
                }
                states.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
                index++;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * Flood fill from (x, y): a 4-connected pixel is cleared when it is not transparent and each of
     * its R, G and B differs from the touched pixel's by at most the threshold.
     */
    private void autoErase(int x, int y) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int target = pixels[y * w + x];
        // each pixel is cleared as it is pushed, so it is pushed at most once
        int[] stack = new int[w * h];
        int top = push(pixels, y * w + x, target, stack, 0);
        while (top > 0) {
            int i = stack[--top];
            int px = i % w;
            int py = i / w;
            if (px > 0) top = push(pixels, i - 1, target, stack, top);
            if (px < w - 1) top = push(pixels, i + 1, target, stack, top);
            if (py > 0) top = push(pixels, i - w, target, stack, top);
            if (py < h - 1) top = push(pixels, i + w, target, stack, top);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private int push(int[] pixels, int i, int target, int[] stack, int top) {
        int c = pixels[i];
        if (Color.alpha(c) != 0
                && Math.abs(Color.red(c) - Color.red(target)) <= threshold
                && Math.abs(Color.green(c) - Color.green(target)) <= threshold
                && Math.abs(Color.blue(c) - Color.blue(target)) <= threshold) {
            pixels[i] = Color.TRANSPARENT;
            stack[top++] = i;
        }
        return top;
    }
}
