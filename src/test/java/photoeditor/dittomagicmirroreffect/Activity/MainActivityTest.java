/*
 * Checks the home screen under Robolectric. start writes the "ads" preferences and builds
 * MainActivity. Card clicks are followed through the intents they start, read one at a time by
 * next, and answer plays the system's side of the storage permission request. The tests cover
 * one-time ad initialization, hiding the native card, filling it from a served native ad, the
 * update dialogs and their store or web links, share, rate and back, and the permission gate on
 * the gallery and My Creations cards.
 */
package photoeditor.dittomagicmirroreffect.Activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import photoeditor.dittomagicmirroreffect.MainApplication;
import photoeditor.dittomagicmirroreffect.R;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The home cards that are checked VISIBLE when no preference hides them.
     */
    static final int[] CARDS = {R.id.cv_gallery, R.id.cv_creation, R.id.cv_share, R.id.cv_rate, R.id.cv_more, R.id.cv_native};
    /**
     * Order matters, since answer compares the requested permissions as an array.
     */
    static final String[] BOTH = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    final Application app = RuntimeEnvironment.getApplication();

    /** Stores the "ads" preferences given as key, value pairs, then starts the home screen. */
    MainActivity start(Object... prefs) {
        // Mode 0 is private. Pairs are read two at a time, so an odd count throws, and any value
        // that is not a Boolean must be a String.
        SharedPreferences.Editor editor = app.getSharedPreferences("ads", 0).edit();
        for (int i = 0; i < prefs.length; i += 2) {
            if (prefs[i + 1] instanceof Boolean) editor.putBoolean((String) prefs[i], (Boolean) prefs[i + 1]);
            else editor.putString((String) prefs[i], (String) prefs[i + 1]);
        }
        // commit writes synchronously, so the activity sees the new values during setup.
        editor.commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during setup so that dialogs and ad views are in place before the
        // asserts.
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    static Intent next(MainActivity activity) {
        // Pops the oldest started intent not yet read, or null when none is left, so successive
        // calls walk through the starts in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startInitializesOnceAndShowsCards() {
        MainActivity activity = start();
        assertTrue(app instanceof MainApplication);
        assertEquals(1, MobileAds.initializations);
        for (int id : CARDS) assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        // A second start on the same application must leave the counter at 1.
        start();
        assertEquals(1, MobileAds.initializations);
    }

    @Test
    public void adsOffHidesNativeCard() {
        assertEquals(View.GONE, start("ads", false).findViewById(R.id.cv_native).getVisibility());
    }

    @Test
    public void servedAdsFillNativeCardAndInterstitialPrecedesMyCreations() {
        // The ad carries only a headline and a call to action. The asserts below show that the
        // empty body, price, store and stars are made INVISIBLE and the empty icon GONE.
        v2.e_2.serve(new NativeAd("Headline", null, "Go", null, null, null, null));
        f3.a_2.serve();
        MainActivity activity = start();
        View ad = activity.findViewById(R.id.fl_adplaceholder);
        assertEquals("Headline", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ad_call_to_action).getVisibility());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_body).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.ad_app_icon).getVisibility());
        for (int id : new int[]{R.id.ad_price, R.id.ad_store, R.id.ad_stars})
            assertEquals(View.INVISIBLE, ad.findViewById(id).getVisibility());

        assertNotNull(activity.interstitialAd);
        // Granting both permissions first lets the click go straight through: the interstitial
        // field is cleared and MyCreation starts.
        shadowOf(app).grantPermissions(BOTH);
        activity.findViewById(R.id.cv_creation).performClick();
        assertNull(activity.interstitialAd);
        assertEquals(MyCreation.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void dialogsOpenNewAppStorePageElseWebPage() {
        // These preferences raise two dialogs, shown with the package message first and the
        // version message second, with NewApp as the package to open.
        MainActivity activity = start("Publish", false, "version", false, "NewApp", "com.new.app");
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertEquals(2, dialogs.size());
        String[] messages = {activity.getString(R.string.msg_package), activity.getString(R.string.msg_version)};
        for (int i = 0; i < 2; i++) {
            // Neither dialog is cancelable, and each shows its own message in tv_update.
            assertFalse(shadowOf(dialogs.get(i)).isCancelable());
            assertEquals(messages[i], ((TextView) dialogs.get(i).findViewById(R.id.tv_update)).getText().toString());
        }
        // First only the web page answers, then the store app too.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, a started intent needs a registered handler, so only pages
        // given this ResolveInfo can open.
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "store";
        handler.activityInfo.name = "store.Page";
        // Pass one registers only the web page, and install opens it. Pass two adds the market
        // link, and install then prefers it over the still-registered web page.
        for (String page : new String[]{"https://play.google.com/store/apps/details?id=com.new.app", "market://details?id=com.new.app"}) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), handler);
            for (Dialog dialog : dialogs) {
                // Install closes its dialog, and both dialogs open the same page.
                dialog.findViewById(R.id.btninstall).performClick();
                assertFalse(dialog.isShowing());
                assertEquals(Uri.parse(page), next(activity).getData());
            }
        }
    }

    @Test
    public void shareRateAndBack() {
        MainActivity activity = start();
        activity.findViewById(R.id.cv_share).performClick();
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent, whose text is msg_share followed by the package name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.msg_share) + activity.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.cv_rate).performClick();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), next(activity).getData());

        // Back does not just finish; it opens the exit screen.
        activity.onBackPressed();
        assertEquals(BackActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    /** Checks that the click only asked for both storage permissions, then answers as the system does. */
    static void answer(MainActivity activity, int... results) {
        ShadowActivity shadow = shadowOf(activity);
        // Both permissions must be asked for together in one request.
        assertArrayEquals(BOTH, shadow.getLastRequestedPermission().requestedPermissions);
        // Robolectric records the request as a started ACTION_REQUEST_PERMISSIONS intent, and
        // nothing else may have been started.
        Intent request = shadow.getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertNull(shadow.getNextStartedActivity());
        // Empties the record so that later next calls see only what the result starts.
        shadow.clearNextStartedActivities();
        // Delivers the result through the same extras the system uses. 0 is PERMISSION_GRANTED and
        // -1 is PERMISSION_DENIED.
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", BOTH)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void storagePermissionGatesGalleryAndCreations() {
        MainActivity activity = start();
        activity.findViewById(R.id.cv_gallery).performClick();
        answer(activity, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Once granted, the gallery card starts a chooser for result with request code 111 that
        // wraps an ACTION_PICK intent.
        assertEquals(111, pick.requestCode);
        Intent picker = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(R.id.cv_creation).performClick();
        // One denial out of two is enough to show the toast and start nothing. A fully granted
        // retry then opens MyCreation.
        answer(activity, 0, -1);
        assertEquals("Permission Not Granted!!", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
        activity.findViewById(R.id.cv_creation).performClick();
        answer(activity, 0, 0);
        assertEquals(MyCreation.class.getName(), next(activity).getComponent().getClassName());
    }
}
