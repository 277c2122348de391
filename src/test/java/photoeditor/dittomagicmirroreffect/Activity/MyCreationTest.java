/*
 * Robolectric tests of the MyCreation activity, run against JPEGs written into the creations
 * folder under Downloads. setUp fixes that folder in dir, save fills it, and each test then starts
 * a fresh activity and drives it through the row, delete and share helpers. Those helpers idle the
 * main looper first, so rows are bound and posted work has run before views or dialogs are read.
 * The first test covers order, thumbnail, ad rows, share, delete and back. The second covers the
 * empty view and ads switched off.
 */
package photoeditor.dittomagicmirroreffect.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import common.CroppedBitmapHolder;
import photoeditor.dittomagicmirroreffect.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h2000dp")
public class MyCreationTest {
    File dir;

    @Before
    public void setUp() {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Downloads in the storage root FileProvider serves, as on a device
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        // dir may not exist yet; only save creates it.
        dir = new File(downloads, CroppedBitmapHolder.folderName);
    }

    // Days 1..n, red 40 * day
    void save(int n) throws Exception {
        dir.mkdirs();
        // Files are written from day n down to day 1, so the newest name gets the oldest write
        // time.
        for (int i = n; i >= 1; i--) {
            Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(40 * i, 0, 0));
            // For example, i = 5 gives 20240105_120000.jpeg; the single-digit day keeps this date
            // form only for n up to 9.
            try (FileOutputStream out = new FileOutputStream(new File(dir, "2024010" + i + "_120000.jpeg"))) {
                picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
    }

    static MyCreation start() {
        return Robolectric.buildActivity(MyCreation.class).setup().get();
    }

    static View row(MyCreation activity, int position) {
        // Without idling, a row that is not yet laid out has no view holder, and the call below
        // throws a NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) activity.findViewById(R.id.rv_album)).findViewHolderForAdapterPosition(position).itemView;
    }

    static void delete(MyCreation activity, int button) {
        row(activity, 0).findViewById(R.id.imgDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String share(MyCreation activity) {
        row(activity, 0).findViewById(R.id.imgShare).performClick();
        // The started intent carries the ACTION_SEND intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM).toString();
    }

    @Test
    public void listsNewestFirstWithAdOnFourthRowSharesDeletesAndGoesBack() throws Exception {
        save(5);
        MyCreation activity = start();
        ImageView thumb = row(activity, 0).findViewById(R.id.imgIcon);
        // Polls for up to 10 seconds, idling every 20 ms, because the thumbnail may be set only
        // after later work reaches the main looper.
        for (long end = System.currentTimeMillis() + 10000; thumb.getDrawable() == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Row 0 must be the newest file, day 5, whose red is 40 * 5 = 200; the tolerance of 10
        // allows for JPEG loss.
        assertEquals(200, Color.red(((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(5, 5)), 10);
        for (int i = 0; i < 5; i++) {
            // Only position 3, the fourth row, shows its ad view.
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, row(activity, i).findViewById(R.id.adView).getVisibility());
        }
        ViewGroup ads = activity.findViewById(R.id.ads_container);
        // The banner gets no child views, since every banner load in this setup gets no fill.
        assertEquals(0, ((ViewGroup) ads.getChildAt(0)).getChildCount());

        assertEquals("content://photoeditor.dittomagicmirroreffect.provider/creations/20240105_120000.jpeg", share(activity));
        File newest = new File(dir, "20240105_120000.jpeg");
        // Cancelling the dialog must leave the file on disk.
        delete(activity, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(newest.exists());
        delete(activity, DialogInterface.BUTTON_POSITIVE);
        assertFalse(newest.exists());
        // Five rows minus the deleted one gives 4.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rv_album)).getAdapter().getItemCount());
        // Rebound: row 0 shares the next newest
        assertTrue(share(activity).endsWith("/20240104_120000.jpeg"));

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noPicturesOrLastDeletedShowsEmptyViewAndAdsOffHidesBanner() throws Exception {
        // commit writes the setting synchronously, so it is stored before the activity starts and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ads", 0).edit().putBoolean("ads", false).commit();
        // No pictures are saved, so this activity starts with nothing to list.
        MyCreation empty = start();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.rl_no_data).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.ads_container).getVisibility());

        save(1);
        MyCreation activity = start();
        delete(activity, DialogInterface.BUTTON_POSITIVE);
        // dir exists here because save(1) created it, so list() gives an empty array rather than
        // null.
        assertEquals(0, dir.list().length);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_no_data).getVisibility());
    }
}
