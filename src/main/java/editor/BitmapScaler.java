package editor;

import android.graphics.Bitmap;

/**
 * Scales bitmaps for the eraser.
 */
public class BitmapScaler {

    /**
     * Returns the bitmap scaled, aspect kept, to the largest size that fits width by height.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
