/*
 * Drives the picture flow under Robolectric with native graphics. A pick result in MainActivity
 * opens CropActivity with a URI string. CropActivity decodes, downscales, reshapes and rotates the
 * picture, then hands a display-sized bitmap to FreeCropActivity through CroppedBitmapHolder.
 * FreeCropActivity masks that bitmap with a CropView trace and opens Ditto_Mirror_Activity. The
 * helpers write a half-red, half-blue PNG, register a provider for it, click buttons and feed
 * touch events. Static state (file, CropView.points, CroppedBitmapHolder.bitmap) carries between
 * helpers and steps, so each test sets up what it reads.
 */
package photoeditor.dittomagicmirroreffect.Activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import common.CroppedBitmapHolder;
import editor.CropView;
import photoeditor.dittomagicmirroreffect.R;
import v2.k_2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    static final Uri PIC = Uri.parse("content://test.pics/1");
    static File file;

    /** A picker's provider: answers the DATA column. */
    public static class Pics extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Every query, whatever its URI or arguments, returns one row holding the path of the last
         * served file, so serve must run first.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{file.getPath()});
            return c;
        }
        public String getType(Uri u) { return "image/png"; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Serves a w x h PNG, red left half, blue right half. */
    static void serve(int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        for (int x = 0; x < w / 2; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, Color.RED);
        file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Pics.class, "test.pics");
    }

    static CropActivity crop(int w, int h) throws Exception {
        serve(w, h);
        // A file URI string is passed rather than PIC, so loading does not depend on the provider.
        Intent i = new Intent().putExtra("image_Uri", Uri.fromFile(file).toString());
        return Robolectric.buildActivity(CropActivity.class, i).setup().get();
    }

    static Bitmap cropped(CropActivity a, int button) {
        a.findViewById(button).performClick();
        // The crop is read straight after the click, so each call reflects the button just pressed
        // on the current picture.
        return a.cropImageView.getCroppedBitmap();
    }

    static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pickOpensCropWithUriOnlyOnOk() throws Exception {
        serve(10, 10);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.onActivityResult(111, Activity.RESULT_OK, new Intent().setData(PIC));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PIC.toString(), next.getStringExtra("image_Uri"));
        // a file's URI has no provider to answer the path query
        a.onActivityResult(111, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(Uri.fromFile(file).toString(), shadowOf(a).getNextStartedActivity().getStringExtra("image_Uri"));
        // a cancelled pick, another request or no data start nothing
        a.onActivityResult(111, Activity.RESULT_CANCELED, new Intent().setData(PIC));
        a.onActivityResult(5, Activity.RESULT_OK, new Intent().setData(PIC));
        a.onActivityResult(111, Activity.RESULT_OK, null);
        // One null check covers all three calls, since any start would still be queued.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void cropLoadsDownscaledAndRatioButtonsSwitch() throws Exception {
        CropActivity a = crop(2000, 1000);
        Bitmap fit = cropped(a, R.id.buttonFitImage);
        // 2000x1000 is 2 MP; scaled by about 0.775, close to the square root of 1.2/2, it becomes
        // 1549x774 with fractions dropped, just under 1.2 MP.
        assertEquals(1549, fit.getWidth());
        assertEquals(774, fit.getHeight());
        int[] buttons = {R.id.buttonFitImage, R.id.button1_1, R.id.button3_4, R.id.button4_3, R.id.button9_16,
                R.id.button16_9, R.id.buttonFree, R.id.buttonCustom, R.id.buttonCircle, R.id.buttonShowCircleButCropAsSquare};
        int[] labels = {R.id.tv_fit, R.id.tv_11, R.id.tv_34, R.id.tv_43, R.id.tv_916, R.id.tv_169, R.id.tv_free,
                R.id.tv_custom, R.id.tv_circle, R.id.tv_square};
        // crop width/height per button
        float[] ratios = {2f, 1f, 0.75f, 4 / 3f, 9 / 16f, 16 / 9f, 2f, 1.4f, 1f, 1f};
        for (int i = 0; i < buttons.length; i++) {
            Bitmap b = cropped(a, buttons[i]);
            // Sides are whole pixels, so the ratio is checked to 0.01; for Fit, 1549/774 is about
            // 2.001, and Fit and Free both give the picture's own 2:1.
            assertEquals(ratios[i], (float) b.getWidth() / b.getHeight(), 0.01);
            for (int j = 0; j < labels.length; j++) {
                int colour = ((TextView) a.findViewById(labels[j])).getCurrentTextColor();
                // Only the label of the pressed button takes the accent 0xFFFF4081, the colour
                // CropView traces in; all others are white.
                assertEquals(i == j ? 0xFFFF4081 : Color.WHITE, colour);
            }
        }
        Bitmap circle = cropped(a, R.id.buttonCircle);
        // Circle crop: transparent corner, opaque centre; the square variant below keeps its
        // corner opaque.
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
        assertEquals(255, Color.alpha(circle.getPixel(circle.getWidth() / 2, circle.getHeight() / 2)));
        assertEquals(255, Color.alpha(cropped(a, R.id.buttonShowCircleButCropAsSquare).getPixel(0, 0)));
    }

    @Test
    public void unreadablePictureClosesCrop() throws Exception {
        // a GIF that gives its 2000x1000 size but no frame to decode, and a missing file
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a', (byte) 0xD0, 7, (byte) 0xE8, 3, 0, 0, 0, 0x3B});
        }
        for (File f : new File[]{gif, new File(gif.getParent(), "none.png")}) {
            Intent i = new Intent().putExtra("image_Uri", Uri.fromFile(f).toString());
            // isFinishing right after setup means the activity finished itself during creation.
            assertTrue(Robolectric.buildActivity(CropActivity.class, i).setup().get().isFinishing());
            assertEquals("Image could not be loaded", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void rotateTurnsThePicture() throws Exception {
        CropActivity a = crop(2000, 1000);
        cropped(a, R.id.buttonFitImage);
        // After Fit (1549x774) a right turn swaps the sides to 774x1549; x 387 is the middle
        // column and y 10 is near the top.
        Bitmap b = cropped(a, R.id.iv_rotateright);
        // clockwise: the red left half is now on top
        assertEquals(774, b.getWidth());
        assertEquals(1549, b.getHeight());
        assertEquals(Color.RED, b.getPixel(387, 10));
        cropped(a, R.id.iv_rotateleft);
        // A right turn followed by two left turns is one left turn from the start: the width is
        // still 774, but the blue right half now lies on top.
        b = cropped(a, R.id.iv_rotateleft);
        assertEquals(774, b.getWidth());
        assertEquals(Color.BLUE, b.getPixel(387, 10));
    }

    @Test
    public void doneScalesCropToDisplayAndOpensFreeCrop() throws Exception {
        CropActivity a = crop(1000, 800);
        // at most 1.2 MP: full size
        assertEquals(1000, cropped(a, R.id.buttonFitImage).getWidth());
        cropped(a, R.id.button16_9);
        a.findViewById(R.id.iv_done).performClick();
        // 1000x562 fitted to the 320x470 display
        assertEquals(179, CroppedBitmapHolder.bitmap.getHeight());
        assertEquals(FreeCropActivity.class.getName(), started(a));
        cropped(a, R.id.button9_16);
        a.findViewById(R.id.iv_done).performClick();
        // portrait 450x800: height first
        assertEquals(264, CroppedBitmapHolder.bitmap.getWidth());
        assertEquals(470, CroppedBitmapHolder.bitmap.getHeight());
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    static FreeCropActivity freeCrop(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        // FreeCropActivity reads its picture from the holder while it is created, so the bitmap
        // must be set first.
        CroppedBitmapHolder.bitmap = b;
        FreeCropActivity a = Robolectric.buildActivity(FreeCropActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Traces the polygon x0,y0,x1,y1,... on the top CropView; the mask closes it. */
    static void trace(FreeCropActivity a, int... xy) {
        ViewGroup cropIt = a.findViewById(R.id.crop_it);
        // The newest child is drawn on top and receives touches, so events reach the CropView
        // whose trace is current.
        View v = cropIt.getChildAt(cropIt.getChildCount() - 1);
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is DOWN, the last is UP and the rest are MOVE; CropView records a
            // point for every action, so each pair becomes a vertex.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
    }

    static boolean hasText(View v, String text) {
        // Matches a TextView's whole text exactly; for a view that is not a ViewGroup the loop
        // does not run and the result is false.
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    static void done(FreeCropActivity a) {
        a.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void freeCropMasksTrimsAndOpensMirror() {
        FreeCropActivity a = freeCrop(300, 300);
        assertTrue(((ViewGroup) a.findViewById(R.id.rl_adplaceholder)).getChildAt(0) instanceof AdView);
        a.findViewById(R.id.closeView).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.closeView).getVisibility());
        // Done with no trace yet shows the prompt and starts nothing.
        done(a);
        assertTrue(hasText(a.getWindow().getDecorView(), "Please Crop it"));
        assertNull(shadowOf(a).getNextStartedActivity());
        // A rectangle 140 wide (80 to 220) and 180 tall (60 to 240).
        trace(a, 80, 60, 220, 60, 220, 240, 80, 240);
        done(a);
        Bitmap b = CroppedBitmapHolder.bitmap;
        // the trace's 140x180 bounds widened by the 40 px blur of the mask's edge
        assertEquals(252, b.getWidth(), 10);
        assertEquals(292, b.getHeight(), 10);
        assertEquals(Color.RED, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
        // Opposite corners lie outside the mask and are fully transparent, while the centre keeps
        // the picture's red.
        assertEquals(0, Color.alpha(b.getPixel(0, 0)));
        assertEquals(0, Color.alpha(b.getPixel(b.getWidth() - 1, b.getHeight() - 1)));
        assertEquals(Ditto_Mirror_Activity.class.getName(), started(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void resetAndRotateStartNewTrace() {
        FreeCropActivity a = freeCrop(200, 300);
        trace(a, 10, 10, 100, 10, 100, 100);
        a.findViewById(R.id.reset).performClick();
        // Reset and Rotate each bring a new CropView, whose constructor clears the shared points
        // list.
        assertTrue(CropView.points.isEmpty());
        trace(a, 10, 10, 100, 10, 100, 100);
        a.findViewById(R.id.rotate).performClick();
        assertTrue(CropView.points.isEmpty());
        ViewGroup cropIt = a.findViewById(R.id.crop_it);
        assertEquals(1, cropIt.getChildCount());
        // grown to 266x399, turned to 399x266, shrunk to the 319 px width limit
        assertEquals(319, cropIt.getLayoutParams().width);
        assertEquals(212, cropIt.getLayoutParams().height);
    }

    @Test
    public void servedInterstitialShownBeforeMirror() {
        f3.a_2.serve();
        FreeCropActivity a = freeCrop(300, 300);
        // With f3.a_2.serve() called first, mInterstitialAd is set after creation, and Done still
        // ends on the editor.
        assertNotNull(a.mInterstitialAd);
        trace(a, 80, 60, 220, 60, 220, 240, 80, 240);
        done(a);
        assertEquals(Ditto_Mirror_Activity.class.getName(), started(a));
        // an ad that fails to show opens the editor too
        a = freeCrop(300, 300);
        // The replacement keeps the callback passed to b and, when d runs, calls c on it with a
        // v2.a_2 built from 0 and a message.
        a.mInterstitialAd = new f3.a_2() {
            k_2 shown;
            @Override public void b(k_2 callback) { shown = callback; }
            @Override public void d(Activity activity) { shown.c(new v2.a_2(0, "Not shown.")); }
        };
        a.showInterstitialAd();
        trace(a, 80, 60, 220, 60, 220, 240, 80, 240);
        done(a);
        assertEquals(Ditto_Mirror_Activity.class.getName(), started(a));
    }

    @Test
    public void freeCropFitsPictureToScreen() {
        // 320x470 screen: a small picture grows 10% a step while it stays within 299x410, a big
        // one shrinks until within 319x410
        ViewGroup.LayoutParams p = freeCrop(50, 100).findViewById(R.id.crop_it).getLayoutParams();
        // Each step multiplies by 1.1 and truncates: widths 50→55→60→…→179→196 and heights
        // 100→110→121→…→372→409 after 15 steps. A 16th step would make the height 449, over 410.
        assertEquals(196, p.width);
        assertEquals(409, p.height);
        p = freeCrop(2000, 3000).findViewById(R.id.crop_it).getLayoutParams();
        assertEquals(267, p.width);
        assertEquals(402, p.height);
    }
}
