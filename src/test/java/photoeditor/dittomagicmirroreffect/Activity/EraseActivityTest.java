/*
 * Drives the eraser screen under Robolectric with native graphics. Each test hands in a picture
 * through Ditto_Mirror_Activity.sourceBitmap, picks a tool with click, sends finger strokes, and
 * then reads the EraseView's final bitmap in view coordinates, where the 100-wide picture spans
 * 320 pixels. The halves picture is red left of view x 160 and blue to the right of it. That way a
 * pixel's colour shows whether it was erased, kept or restored.
 */
package photoeditor.dittomagicmirroreffect.Activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import editor.EraseView;
import photoeditor.dittomagicmirroreffect.R;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static photoeditor.dittomagicmirroreffect.Activity.MirrorEditorTest.halves;
import static photoeditor.dittomagicmirroreffect.Activity.MirrorEditorTest.touch;

/** Job 11: the eraser on a 100x100 picture, shown scaled to 320x320 in main_rel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseActivityTest {
    private EraseActivity activity;
    private ViewGroup main;

    /**
     * The picture must be in the static field before the activity is built. Child 1 of main_rel is
     * the editable view and child 0 is the green copy that Restore shows.
     */
    private EraseView start(Bitmap picture) {
        Ditto_Mirror_Activity.sourceBitmap = picture;
        activity = Robolectric.buildActivity(EraseActivity.class).setup().get();
        // Idles the main looper so that work posted during setup has run before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        main = activity.findViewById(R.id.main_rel);
        return (EraseView) main.getChildAt(1);
    }

    /** Clicks a tool, then waits for the dialog of Undo or Redo to close. */
    private void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // Takes the newest dialog at click time. If none is showing, the loop is skipped.
        // Otherwise it polls every 10 ms for at most 200 rounds, about 2 s, and then returns even
        // if the dialog is still open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; dialog != null && dialog.isShowing() && i < 200; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A finger stroke from (x, y) to (x2, y). */
    private static void stroke(View view, float x, float x2, float y) {
        // A single MOVE straight to x2 means the stroke is one segment along view row y.
        view.dispatchTouchEvent(touch(ACTION_DOWN, x, y));
        view.dispatchTouchEvent(touch(ACTION_MOVE, x2, y));
        view.dispatchTouchEvent(touch(ACTION_UP, x2, y));
    }

    private static int pixel(EraseView view, int x, int y) {
        return view.getFinalBitmap().getPixel(x, y);
    }

    @Test
    public void manualEraseClearsAboveFingerAndUndoRedoStepOneStroke() throws Exception {
        EraseView erase = start(halves(100, 100));
        assertEquals(320, erase.getWidth());
        click(R.id.iv_Manual);
        // offset 200 and radius 28: the finger at y 280 clears the band around y 80
        stroke(erase, 40, 100, 280);
        // The stroke runs from x 40 to 100 at view y 280, so it clears around y 80. y 115 lies
        // beyond 80 plus 28 and stays red, as does the finger row itself. x 250 is in the
        // untouched blue half.
        assertEquals(0, Color.alpha(pixel(erase, 70, 80)));
        assertEquals(Color.RED, pixel(erase, 70, 115));
        assertEquals(Color.RED, pixel(erase, 70, 280));
        assertEquals(Color.BLUE, pixel(erase, 250, 80));

        // One Undo puts back exactly the one stroke, and Redo clears it again.
        click(R.id.iv_Undo);
        assertEquals(Color.RED, pixel(erase, 70, 80));
        click(R.id.iv_Redo);
        assertEquals(0, Color.alpha(pixel(erase, 70, 80)));
    }

    @Test
    public void autoEraseClearsColoursWithinThreshold() throws Exception {
        // bands of red 255, 225 and 224: only the last differs by more than the threshold of 30
        Bitmap bands = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        // The whole picture starts at 224. Each clipRect intersects the previous clip, so x 30 to
        // 60 becomes 225 and then x 0 to 30 becomes 255.
        bands.eraseColor(Color.rgb(224, 0, 0));
        Canvas canvas = new Canvas(bands);
        canvas.clipRect(0, 0, 60, 90);
        canvas.drawColor(Color.rgb(225, 0, 0));
        canvas.clipRect(0, 0, 30, 90);
        canvas.drawColor(Color.RED);
        EraseView erase = start(bands);
        click(R.id.iv_Auto);
        // A tap with no move. In view terms the bands are about 107 pixels wide, so view x 50 and
        // 160 map to picture x 14 and 45 (bands 255 and 225) and clear down the full height. View
        // x 270 maps to about 76, in the 224 band, and keeps its colour.
        erase.dispatchTouchEvent(touch(ACTION_DOWN, 50, 250));
        erase.dispatchTouchEvent(touch(ACTION_UP, 50, 250));
        assertEquals(0, Color.alpha(pixel(erase, 50, 50)));
        assertEquals(0, Color.alpha(pixel(erase, 50, 310)));
        assertEquals(0, Color.alpha(pixel(erase, 160, 310)));
        assertEquals(Color.rgb(224, 0, 0), pixel(erase, 270, 50));
    }

    @Test
    public void restoreShowsGreenCopyAndPaintsBack() throws Exception {
        EraseView erase = start(halves(100, 100));
        // A second EraseView holding the green copy. It stays GONE until Restore is picked.
        EraseView green = (EraseView) main.getChildAt(0);
        assertEquals(View.GONE, green.getVisibility());
        click(R.id.iv_Manual);
        stroke(erase, 40, 100, 280);
        click(R.id.iv_Restore);
        assertEquals(View.VISIBLE, green.getVisibility());
        // The copy shows green where the stroke cleared the main view.
        assertTrue(Color.green(pixel(green, 70, 80)) > 50);
        // A dot at view x 90 repaints around (90, 80). x 70, 20 away, comes back red, while x 40,
        // 50 away, stays cleared.
        stroke(erase, 90, 90, 280);
        assertEquals(Color.RED, pixel(erase, 70, 80));
        assertEquals(0, Color.alpha(pixel(erase, 40, 80)));
    }

    @Test
    public void zoomPansInsteadOfErasing() throws Exception {
        EraseView erase = start(halves(100, 100));
        click(R.id.iv_Zoom);
        // The stroke goes to main_rel itself. In zoom mode the 60-pixel move from x 40 to 100
        // becomes translation, and no pixel is erased.
        stroke(main, 40, 100, 280);
        assertEquals(60, main.getTranslationX(), 0.01);
        assertEquals(Color.RED, pixel(erase, 70, 80));
    }

    @Test
    public void saveHandsBackEditAndBackKeepsPicture() throws Exception {
        EraseView erase = start(halves(100, 100));
        click(R.id.iv_save);
        // Save hands back the very bitmap the view edited and finishes the screen.
        assertSame(erase.getFinalBitmap(), Ditto_Mirror_Activity.sourceBitmap);
        assertTrue(activity.isFinishing());

        Bitmap picture = halves(100, 100);
        // A second activity is built on a new picture. Back after a stroke must leave the static
        // field holding that original instance.
        erase = start(picture);
        click(R.id.iv_Manual);
        stroke(erase, 40, 100, 280);
        click(R.id.iv_Back);
        assertSame(picture, Ditto_Mirror_Activity.sourceBitmap);
        assertTrue(activity.isFinishing());
    }
}
