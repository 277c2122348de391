/*
 * Home screen that sends each card tap to image picking, the saved-creations screen, sharing,
 * rating or the more-apps screen. The gallery and creations actions record pendingAction before
 * checkStoragePermissions. If a permission prompt is needed, onRequestPermissionsResult resumes
 * the recorded action. A picked image returns through onActivityResult under request code 111, and
 * its URI goes on to CropActivity. Flags in the "ads" preferences decide whether the ad loads run
 * and whether non-cancelable dialogs pointing to a store listing appear. The interstitialAd field
 * links loadInterstitialAd, showInterstitialAd and openMyCreation: while it is non-null, opening
 * creations is left to its listener callbacks.
 */
package photoeditor.dittomagicmirroreffect.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import f3.a_2;
import f3.b_2;

import photoeditor.dittomagicmirroreffect.R;

import v2.e_2;
import v2.f_2;
import v2.k_2;
import v2.l_2;

public class MainActivity extends AppCompatActivity {

    /**
     * nativeCard is hidden when ads are off. Each of the other cards gets its own click handler in
     * onCreate.
     */
    CardView nativeCard,galleryCard,creationCard,shareCard,rateCard,moreAppsCard;
    FrameLayout adPlaceholder;
    /**
     * Null until a_2.a delivers an object to the b_2 listener. It is set back to null by the
     * load-failure override and by every override of the k_2 listener, and openMyCreation branches
     * on it.
     */
    a_2 interstitialAd;
    SharedPreferences prefs;
    // Action to resume once the storage permissions are granted
    String pendingAction ="";

    /**
     * The layout is inflated with no parent and filled through populateAdView. It then replaces
     * whatever the placeholder held, so a second delivered ad swaps out the first instead of
     * stacking under it.
     */
    private void inflateNativeAd(FrameLayout adPlaceholder, NativeAd nativeAd) {
        RelativeLayout adLayout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.native_ad_layout, null);
        NativeAdView adView = adLayout.findViewById(R.id.unified);
        populateAdView(nativeAd, adView);
        adPlaceholder.removeAllViews();
        adPlaceholder.addView(adLayout);
    }

    /**
     * The dialog is dismissed first. The listing opened is for the package stored under "NewApp",
     * or this app's own package when no value is stored. The market scheme is tried first, and
     * when no activity handles it the https store URL is started instead.
     */
    private void openNewAppPage(Dialog dialog, View view) {
        dialog.dismiss();
        String newApp = prefs.getString("NewApp", getPackageName());
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + newApp)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + newApp)));
        }
    }

    /**
     * Same steps as openNewAppPage. It is bound to the version dialog's button rather than the
     * package dialog's.
     */
    private void openUpdatePage(Dialog dialog, View view) {
        dialog.dismiss();
        String newApp = prefs.getString("NewApp", getPackageName());
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + newApp)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + newApp)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        nativeCard = findViewById(R.id.cv_native);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        galleryCard = findViewById(R.id.cv_gallery);
        creationCard = findViewById(R.id.cv_creation);
        shareCard = findViewById(R.id.cv_share);
        rateCard = findViewById(R.id.cv_rate);
        moreAppsCard = findViewById(R.id.cv_more);

        // Every key below defaults to true, so ads show and neither dialog appears unless false
        // has been stored.
        prefs = getSharedPreferences("ads", MODE_PRIVATE);
        // With the default of true, both loads start each time this screen is created.
        if (prefs.getBoolean("ads", true)) {
            loadNativeAd(adPlaceholder);
            loadInterstitialAd();
        } else {
            nativeCard.setVisibility(View.GONE);
        }

        // The dialog cannot be dismissed with back or an outside touch. Only the install button
        // closes it, and that button also leaves for the store listing.
        if (!prefs.getBoolean("Publish", true)) {
            Dialog packageDialog = new Dialog(MainActivity.this, R.style.DialogCustomTheme);
            packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            packageDialog.setContentView(R.layout.dialog_update);
            packageDialog.setCancelable(false);
            TextView message = packageDialog.findViewById(R.id.tv_update);
            message.setText(getString(R.string.msg_package));
            TextView btnInstall = packageDialog.findViewById(R.id.btninstall);

            btnInstall.setOnClickListener(view -> openNewAppPage(packageDialog,view));
            packageDialog.show();
        }

        // If "Publish" and "version" are both false, both dialogs are built, and the version
        // dialog is shown after the package dialog.
        if (!prefs.getBoolean("version", true)) {
            Dialog versionDialog = new Dialog(MainActivity.this, R.style.DialogCustomTheme);
            versionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            versionDialog.setContentView(R.layout.dialog_update);
            versionDialog.setCancelable(false);
            TextView message = versionDialog.findViewById(R.id.tv_update);
            message.setText(getString(R.string.msg_version));
            TextView btnInstall = versionDialog.findViewById(R.id.btninstall);
            btnInstall.setOnClickListener(view -> openUpdatePage(versionDialog,view));
            versionDialog.show();
        }

        galleryCard.setOnClickListener(this::openGallery);
        creationCard.setOnClickListener(this::openCreations);
        shareCard.setOnClickListener(this::shareApp);
        rateCard.setOnClickListener(this::rateApp);
        moreAppsCard.setOnClickListener(this::openMoreApps);
    }

    private void openGallery(View v) {
        // Set before the permission check so that onRequestPermissionsResult knows which action to
        // resume if the user is prompted first.
        pendingAction = "gallery";
        if (checkStoragePermissions()) {
            pickImage();
        }
    }

    private void openCreations(View v) {
        pendingAction = "creation";
        if (checkStoragePermissions()) {
            openMyCreation();
        }
    }

    private void shareApp(View v) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/*");
        // The package name is appended straight after the msg_share text, with no separator added
        // here.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_share) + getPackageName());
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Uses the same market-then-web fallback as openNewAppPage, but always for this app's own
     * package and with an http URL.
     */
    private void rateApp(View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    private void openMoreApps(View v) {
        startActivity(new Intent(this, MoreAppsActivity.class));
    }

    /**
     * A request built by f_2.a_2 is passed to a_2.a together with the interstitial_ads string and
     * a b_2 listener. Override a clears the field, so openMyCreation then starts MyCreation
     * directly. Override b stores the received object and calls showInterstitialAd at once, so the
     * object already carries its k_2 listener before openMyCreation can use it.
     */
    void loadInterstitialAd() {
        f_2 adRequest = new f_2.a_2().c();
        a_2.a(this, getString(R.string.interstitial_ads), adRequest, new b_2() {
            @Override
            public void a(l_2 loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void b(a_2 interstitialAd) {
                MainActivity.this.interstitialAd = interstitialAd;
                showInterstitialAd();
            }
        });
    }

    /**
     * The c callback hands each NativeAd it receives, together with the placeholder, to
     * inflateNativeAd. The built e_2 is then given a fresh request.
     */
    void loadNativeAd(FrameLayout adPlaceholder) {
        e_2 adLoader = new e_2.a_2(this, this.getString(R.string.native_ads))
                .c(nativeAd -> inflateNativeAd(adPlaceholder, nativeAd)).a();
        f_2 adRequest = new f_2.a_2().c();
        adLoader.a(adRequest);
    }

    /**
     * Each asset view is assigned by id before any is filled. Body, call to action, price, store
     * and rating use INVISIBLE when their value is null, so their space is kept. The icon uses
     * GONE and collapses instead. setNativeAd runs last, after every view is assigned.
     */
    void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        // A failure while setting the headline is only logged, and the remaining fields are still
        // filled.
        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.c());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (nativeAd.a() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.a());
        }

        if (nativeAd.b() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.b());
        }

        if (nativeAd.d() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.d().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.e() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.e());
        }

        if (nativeAd.g() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.g());
        }

        if (nativeAd.f() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.f().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the code pickImage uses. A cancelled pick or any other code does nothing.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // A provider may give no cursor, no row or no path column; the URI is used anyway.
                Cursor cursor = getApplicationContext().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // getColumnIndex returns -1 when the column is absent, so the index is checked
                    // before any read.
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        cursor.getString(columnIndex);
                    }
                    cursor.close();
                }

                Intent intent = new Intent(MainActivity.this, CropActivity.class);
                // Passed as a string under "image_Uri", so CropActivity must read that key and
                // parse the string back into a URI.
                intent.putExtra("image_Uri", selectedImage.toString());
                startActivity(intent);

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens BackActivity and does not call super, so the back key does not finish this
        // screen here.
        startActivity(new Intent(this,BackActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1 is the request code used by checkStoragePermissions.
        if (requestCode == 1) {
            // Indexes follow the order of the request: 0 is write and 1 is read. An empty result
            // array, which Android returns when the prompt is interrupted, falls through to the
            // toast.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // pendingAction starts as "", so if no card was tapped first, neither action runs.
                if (pendingAction.equals("gallery")) {
                    pickImage();
                } else if (pendingAction.equals("creation")) {
                    openMyCreation();
                }
            } else {
                Toast.makeText(this, "Permission Not Granted!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A k_2 listener is passed to interstitialAd.b, and every override clears the field so the
     * object is not reused. Overrides c and b also start MyCreation, which openMyCreation skipped
     * when it called d. The field is non-null on entry because this method is only called from the
     * success override, right after assignment.
     */
    void showInterstitialAd() {
        interstitialAd.b(new k_2() {
            @Override
            public void e() {
                interstitialAd = null;
            }

            // An ad that failed to show still opens the creations screen
            @Override
            public void c(v2.a_2 adError) {
                interstitialAd = null;
                startActivity(new Intent(MainActivity.this, MyCreation.class));
            }

            // Once the ad is closed, load the next one and open the creations screen
            @Override
            public void b() {
                interstitialAd = null;
                loadInterstitialAd();
                startActivity(new Intent(MainActivity.this, MyCreation.class));
            }
        });
    }

    /**
     * When an object is held, MyCreation is not started here; the close or show-failure callback
     * registered in showInterstitialAd starts it instead. Otherwise the screen opens directly.
     */
    void openMyCreation() {
        Intent intent =new Intent(this, MyCreation.class);
        if (interstitialAd != null) {
            interstitialAd.d(this);
        } else {
            startActivity(intent);
        }
    }

    /**
     * The result arrives at onActivityResult with request code 111. The pick is wrapped in a
     * chooser titled "Select Image".
     */
    void pickImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Image"), 111);

    }

    /**
     * Returns true only when write and read are both already granted. Otherwise it requests both
     * under code 1 and returns false, so the caller does nothing now and the action resumes later
     * through pendingAction. The return type is a boxed Boolean, which the callers unbox in their
     * if tests.
     */
    public Boolean checkStoragePermissions() {
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                    , 1);
            return false;
        }
        return true;
    }
}
