/*
 * Runs the mirror editor under Robolectric with native graphics, feeding it a 100x80 red and blue
 * cut-out through CroppedBitmapHolder.bitmap before each build. Tests read back the pictures in
 * the fifteen frames of ZoomPan_Layout. They drive frames, backgrounds, flip and gallery picks
 * through clicks and stored activity results, and pan and pinch with hand-built touch events. The
 * last test follows save into ShareActivity, which needs the external storage root moved and
 * FileProvider's static root cache emptied so the saved file maps to a content URI. halves and
 * touch are shared with the eraser tests.
 */
package photoeditor.dittomagicmirroreffect.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import common.CroppedBitmapHolder;
import photoeditor.dittomagicmirroreffect.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 and 10: the mirror editor, its save and the share screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorEditorTest {
    private Ditto_Mirror_Activity activity;

    /** An opaque picture, red on the left half and blue on the right. */
    static Bitmap halves(int width, int height) {
        // eraseColor fills everything blue, then the clip limits drawColor to the left width / 2
        // columns. For an odd width such as 5, red covers columns 0 to 1 and blue covers 2 to 4.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(Color.RED);
        return bitmap;
    }

    /** A touch event with one pointer per x, y pair. */
    static MotionEvent touch(int action, float... xy) {
        // Integer division drops a trailing odd value. Pointer ids run from 0 to n - 1 in the
        // order of the pairs.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Down and event time are 0 and precision is 1 on both axes; meta state, buttons, device,
        // edge flags, source and flags are all 0.
        return MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Before
    public void setUp() {
        // The cut-out must be in place before the activity is built. halves(100, 80) makes columns
        // 0 to 49 red.
        CroppedBitmapHolder.bitmap = halves(100, 80);
        activity = Robolectric.buildActivity(Ditto_Mirror_Activity.class).setup().get();
    }

    private Bitmap picture(int id) {
        // Assumes the ImageView holds a BitmapDrawable; any other drawable makes the cast throw.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Only the frame at index shown is visible. */
    private void assertFrame(int shown) {
        ViewGroup frames = activity.findViewById(R.id.ZoomPan_Layout);
        // Walks the first 15 children. The one at shown must be VISIBLE and every other one GONE.
        for (int i = 0; i < 15; i++) {
            assertEquals(i == shown ? View.VISIBLE : View.GONE, frames.getChildAt(i).getVisibility());
        }
    }

    @Test
    public void editorShowsFramesBackgroundsAndFlips() {
        assertFrame(0);
        // 80% by 70% of the cut-out, drawn at 90%: red up to x 45, blue after
        Bitmap shown = picture(R.id.imagef1_1);
        assertEquals(80, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(0, 10));
        assertEquals(Color.BLUE, shown.getPixel(79, 10));

        // The mirror button opens the frame strip. frame7 shows the child at index 6, since the
        // buttons count from 1.
        click(R.id.mirror);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Frames_Scroll).getVisibility());
        click(R.id.frame7);
        assertFrame(6);

        click(R.id.backgrond_button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backgrounds).getVisibility());
        click(R.id.backgrond5);
        ImageView background = activity.findViewById(R.id.background);
        // getCreatedFromResId tells which drawable resource the background was loaded from.
        assertEquals(R.drawable.background5, shadowOf(background.getDrawable()).getCreatedFromResId());

        // Flip swaps sides in both checked frames, the first and the fifteenth: each now starts
        // blue and ends red.
        click(R.id.flip);
        for (int id : new int[]{R.id.imagef1_1, R.id.imagef15_3}) {
            assertEquals(Color.BLUE, picture(id).getPixel(0, 10));
            assertEquals(Color.RED, picture(id).getPixel(79, 10));
        }
    }

    @Test
    public void galleryPickMustBeWiderThanTall() throws Exception {
        ImageView background = activity.findViewById(R.id.background);
        // 400x200 is accepted, while 60x90 and 60x60 are refused, so the width must be strictly
        // greater than the height.
        for (int[] size : new int[][]{{400, 200}, {60, 90}, {60, 60}}) {
            File file = File.createTempFile("pick", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                halves(size[0], size[1]).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ShadowToast.reset();
            // Clearing the background first lets a refused pick show up as a null drawable.
            background.setImageDrawable(null);
            ((ViewGroup) activity.findViewById(R.id.backgrounds)).getChildAt(20).performClick();
            // Child 20 of backgrounds starts the picker, and the stored intent is answered with
            // the temp file's URI.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            if (size[0] > size[1]) {
                // shrunk 10% a step until within the 320x470 screen, keeping its shape
                Bitmap set = ((BitmapDrawable) background.getDrawable()).getBitmap();
                // 400x200 becomes 360x180, then 324x162, then 291.6x145.8, which is truncated to
                // 291x145, the first step within 320 wide.
                assertEquals(291, set.getWidth());
                assertEquals(145, set.getHeight());
            } else {
                assertNull(background.getDrawable());
                assertEquals("Incompatible Image !!! Width should be greater that height.", ShadowToast.getTextOfLatestToast());
            }
        }
        // a pick that can't be read leaves the background as it was
        ((ViewGroup) activity.findViewById(R.id.backgrounds)).getChildAt(20).performClick();
        // The file does not exist, so nothing can be decoded from it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("none.png"))));
        // The background is still null from the last refused pick, and the toast reports the load
        // failure.
        assertNull(background.getDrawable());
        assertEquals("Image could not be loaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dragMovesAndPinchScalesComposition() {
        View zoomPan = activity.findViewById(R.id.ZoomPan_Layout);
        // A one-finger drag from (10, 10) to (40, 30) moves the layout by 30 on x.
        zoomPan.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        zoomPan.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
        zoomPan.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 40, 30));
        assertEquals(30, zoomPan.getTranslationX(), 0.01);

        zoomPan.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        // The pointer index is shifted into the action bits, so pointer 1 is the one going down,
        // at (50, 10), 40 away from the first finger. Moving it to 90 doubles the gap to 80, which
        // gives scale 2.
        zoomPan.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 10, 50, 10));
        zoomPan.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 10, 90, 10));
        assertEquals(2, zoomPan.getScaleX(), 0.01);
    }

    @Test
    public void eraserResultRebuildsPictures() {
        click(R.id.eraser);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EraseActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        // The eraser's result comes back through the static sourceBitmap, so it is set to a green
        // 50x50 picture before the result arrives.
        Ditto_Mirror_Activity.sourceBitmap = halves(50, 50);
        Ditto_Mirror_Activity.sourceBitmap.eraseColor(Color.GREEN);
        // RESULT_OK with no data is enough. Frame 9's picture is rebuilt at width 80, and its
        // right edge now shows green.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        Bitmap shown = picture(R.id.imagef9_1);
        assertEquals(80, shown.getWidth());
        assertEquals(Color.GREEN, shown.getPixel(79, 10));
    }

    /** FileProvider caches its roots statically, past each test's storage. */
    private static void clearProviderCache() throws Exception {
        // The field is private, so it is reached through reflection with setAccessible, and
        // get(null) reads the static value.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void saveWritesJpegAndShareScreenSharesIt() throws Exception {
        View root = activity.findViewById(R.id.rootRelative);
        // Save writes a JPEG into the folder named by CroppedBitmapHolder.folderName under
        // Downloads and records its path in savedPath.
        click(R.id.save);
        File saved = new File(CroppedBitmapHolder.savedPath);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertEquals(new File(downloads, CroppedBitmapHolder.folderName), saved.getParentFile());
        assertTrue(saved.getName(), saved.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(saved));
        // The JPEG has the same size as rootRelative.
        assertEquals(root.getWidth(), jpeg.getWidth());
        assertEquals(root.getHeight(), jpeg.getHeight());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // Saving moves on to ShareActivity and finishes the editor.
        assertTrue(activity.isFinishing());

        // As on a device, Downloads lies in the storage root that FileProvider serves
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        // Emptied after the storage root moves so that FileProvider builds its roots from the new
        // one.
        clearProviderCache();
        // The share screen is started with the very intent the editor sent.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        ImageView shown = share.findViewById(R.id.iv_picture);
        // The share screen shows the same instance held in CroppedBitmapHolder.screenshot.
        assertSame(CroppedBitmapHolder.screenshot, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        share.findViewById(R.id.tv_share).performClick();
        // Emptied again so that the next test does not inherit this test's roots.
        clearProviderCache();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The file is offered under the creations root of the package's .provider authority and
        // keeps its saved name.
        assertEquals("content://" + share.getPackageName() + ".provider/creations/" + saved.getName(),
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        share.findViewById(R.id.iv_back).performClick();
        assertTrue(share.isFinishing());
    }
}
