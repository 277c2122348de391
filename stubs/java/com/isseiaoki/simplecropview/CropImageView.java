/*
 * Stand-in for SimpleCropView's CropImageView (the library is not served here). It offers only
 * what CropActivity calls: a centred crop frame of the chosen shape or ratio, rotation and crop.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the picture fitted into the view with the crop frame drawn over it. The frame is the
 * largest centred rectangle of the chosen ratio in the picture.
 */
public class CropImageView extends ImageView {

    /** Frame shapes and ratios. FIT_IMAGE and FREE frame the whole picture. */
    public enum CropMode { FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, FREE, CIRCLE, CIRCLE_SQUARE }

    /** Quarter turns: ROTATE_90D clockwise, ROTATE_M90D anticlockwise. */
    public enum RotateDegrees { ROTATE_90D, ROTATE_M90D }

    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FIT_IMAGE;
    // Frame ratio; 0 frames the whole picture.
    private int ratioX, ratioY;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Keeps the picture. It is drawn by onDraw, so ImageView itself is not given it.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        invalidate();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        switch (mode) {
            case SQUARE:
            case CIRCLE:
            case CIRCLE_SQUARE:
                setRatio(1, 1);
                break;
            case RATIO_3_4:
                setRatio(3, 4);
                break;
            case RATIO_4_3:
                setRatio(4, 3);
                break;
            case RATIO_9_16:
                setRatio(9, 16);
                break;
            case RATIO_16_9:
                setRatio(16, 9);
                break;
            default:
                setRatio(0, 0);
                break;
        }
    }

    /**
     * Rectangular frame of ratio x:y.
     */
    public void setCustomRatio(int x, int y) {
        cropMode = CropMode.FREE;
        setRatio(x, y);
    }

    private void setRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        invalidate();
    }

    /**
     * The framed pixels. For CIRCLE, everything outside the inscribed circle is transparent.
     */
    public Bitmap getCroppedBitmap() {
        Rect frame = frame();
        Bitmap result = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (cropMode == CropMode.CIRCLE) {
            // The circle is painted first; SRC_IN then keeps the picture only inside it.
            canvas.drawOval(new RectF(0, 0, frame.width(), frame.height()), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(bitmap, frame, new Rect(0, 0, frame.width(), frame.height()), paint);
        return result;
    }

    /**
     * The frame in picture pixels: full width unless that makes it taller than the picture.
     */
    private Rect frame() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int frameWidth = width;
        int frameHeight = height;
        if (ratioX > 0) {
            frameWidth = Math.min(width, height * ratioX / ratioY);
            frameHeight = Math.min(height, frameWidth * ratioY / ratioX);
        }
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to show until a picture is set (CropActivity passes null if it cannot load one).
        if (bitmap == null) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale), bitmapPaint);

        Rect frame = frame();
        RectF shown = new RectF(left + frame.left * scale, top + frame.top * scale, left + frame.right * scale, top + frame.bottom * scale);
        if (cropMode == CropMode.CIRCLE || cropMode == CropMode.CIRCLE_SQUARE) {
            canvas.drawOval(shown, framePaint);
        } else {
            canvas.drawRect(shown, framePaint);
        }
    }
}
