/*
 * Lets the user trace a free-form outline over the picture in CroppedBitmapHolder.bitmap and cut
 * it out. onCreate scales the picture toward the screen size and places a CropView over it. Done
 * draws the picture through a blurred path built from CropView.points into resultImage.
 * proceedWithCrop then captures rootRelative, trims its transparent border, stores the result back
 * in CroppedBitmapHolder.bitmap and opens Ditto_Mirror_Activity. Rotate and Reset rebuild the
 * CropView on the current bitmap. When the "ads" preference is on, a banner is added and an
 * interstitial is requested, and while one is held, leaving the screen is left to its callbacks.
 */
package photoeditor.dittomagicmirroreffect.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import editor.CropView;
import common.CroppedBitmapHolder;

import f3.a_2;

import photoeditor.dittomagicmirroreffect.R;

import v2.f_2;
import v2.g_2;
import v2.k_2;
import v2.l_2;

public class FreeCropActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {

    LinearLayout rotate;
    Bitmap selectedImageBitmap;
    /**
     * mImageWidth and mImageHeight start as the source size and end as the size onCreate scales
     * to. mScreenWidth and mScreenHeight are the display's pixel size, which is also the size of
     * applyMask's output.
     */
    int mImageWidth, mImageHeight, mScreenWidth, mScreenHeight;
    CropView mCropView;
    ImageView resultImage;

    Dialog mDialog;
    /**
     * cropLayout is resized to the picture and holds the CropView. rootRelative stays invisible
     * until Done, and proceedWithCrop captures it.
     */
    RelativeLayout cropLayout;
    RelativeLayout rootRelative, closeView;
    RelativeLayout rl_adplaceholder;
    LinearLayout reset, done;
    int rotation = 0;
    // The largest size the picture may take, set in onCreate.
    int scaleWidth, scaleHeight;

    /**
     * Only the load callback in loadInterstitialAd sets this, and the failure and ad callbacks
     * clear it. Whether it is null decides how proceedWithCrop leaves the screen.
     */
    a_2 mInterstitialAd;

    SharedPreferences prefs;

    /**
     * Wires the click targets. Back goes through onBackPressed, while the rest go to onClick.
     */
    private void initViews() {

        backbtn = findViewById(R.id.iv_back);
        backbtn.setOnClickListener(view -> onBackClick(view));

        cropLayout = findViewById(R.id.crop_it);

        reset = findViewById(R.id.reset);
        reset.setOnClickListener(this);
        done = findViewById(R.id.done);
        done.setOnClickListener(this);
        closeView = findViewById(R.id.closeView);
        closeView.setOnClickListener(this);

        resultImage = findViewById(R.id.our_image);

        rotate = findViewById(R.id.rotate);
        rotate.setOnClickListener(this);

        rootRelative = findViewById(R.id.rootRelative);
        rootRelative.setVisibility(View.INVISIBLE);
    }

    ImageView backbtn;

    /**
     * Renders the view at its current size into an ARGB_8888 bitmap and trims the fully
     * transparent edges, returning null if nothing visible was drawn. The view must be laid out,
     * because createBitmap throws on a zero width or height.
     */
    private Bitmap captureView(View view) {
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        view.draw(canvas);

        return trimTransparent(screenshot);

    }


    private void onBackClick(View view) {

        onBackPressed();

    }

    /**
     * Rotates with filtering. A 90 degree turn swaps the sides, so 800x600 becomes 600x800.
     */
    public static Bitmap rotateBitmap(Bitmap original, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }


    /**
     * Shows a loading dialog the user cannot dismiss and defers the capture by 100 ms on the main
     * thread. By then the dialog and the mask set by applyMask have had time to draw.
     */
    private void proceedWithCrop() {
        mDialog = new Dialog(this, R.style.DialogCustomTheme);
        mDialog.setContentView(R.layout.dialog_loading);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The holder that onCreate read as input now receives the cut-out. Then
                // resultImage is cleared and the CropView rebuilt, so the screen is untouched if
                // the user returns.
                CroppedBitmapHolder.bitmap = captureView(rootRelative);
                resultImage.setImageBitmap(null);
                resetCropView();
                mDialog.dismiss();

                // When an ad object is held, this branch does not navigate. Starting
                // Ditto_Mirror_Activity is left to callback b() or c() registered in
                // showInterstitialAd.
                if (mInterstitialAd != null) {
                    mInterstitialAd.d(FreeCropActivity.this);

                } else {
                    startActivity(new Intent(FreeCropActivity.this, Ditto_Mirror_Activity.class));
                    finish();
                }

            }
        }, 100);
    }

    /**
     * Sizes cropLayout to the bitmap's pixel size, then replaces its CropView with a new one.
     */
    private void resetCropView() {
        // cropLayout takes the bitmap's exact pixel size, and a new CropView on the current
        // selectedImageBitmap replaces the old one. Any code that changes selectedImageBitmap must
        // call this afterwards.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();

        layoutParams.height = selectedImageBitmap.getHeight();
        layoutParams.width = selectedImageBitmap.getWidth();
        cropLayout.setLayoutParams(layoutParams);

        mCropView = new CropView(FreeCropActivity.this, selectedImageBitmap);
        cropLayout.removeAllViews();
        cropLayout.addView(mCropView);
    }


    // returns the bounds of all non-transparent pixels, or null if there are none
    Bitmap trimTransparent(Bitmap bmp) {
        int smallX = bmp.getWidth();
        int largeX = -1;
        int smallY = bmp.getHeight();
        int largeY = -1;

        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                int alpha = (bmp.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < smallX) {
                        smallX = x;
                    }
                    if (x > largeX) {
                        largeX = x;
                    }
                    if (y < smallY) {
                        smallY = y;
                    }
                    if (y > largeY) {
                        largeY = y;
                    }
                }
            }
        }

        if (largeX >= smallX && largeY >= smallY) {
            return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
        }
        return null;
    }

    /**
     * Fills the outline from CropView.points, softened by a 40 px normal blur, into a screen-sized
     * bitmap. It then draws selectedImageBitmap at (0,0) with SRC_IN when isInverted is true,
     * keeping only the inside, or SRC_OUT otherwise, keeping only the outside. At least one point
     * is required, and onClick checks this before calling.
     */
    public void applyMask(boolean isInverted) {
        Bitmap resultBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, selectedImageBitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);

        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);

        Path path = new Path();
        // The outline starts at the first traced point, not at the origin.
        path.moveTo(CropView.points.get(0).x, CropView.points.get(0).y);
        // The loop starts at index 0 again, so the first lineTo repeats the start point, adding a
        // zero-length segment that leaves the shape unchanged.
        for (int i = 0; i < CropView.points.size(); i++) {
            path.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);
        }

        canvas.drawPath(path, paint);
        if (isInverted) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        canvas.drawBitmap(selectedImageBitmap, 0f, 0f, paint);

        resultImage.setImageBitmap(resultBitmap);
    }

    /**
     * Converts the screen width from pixels to dp by dividing by density, so 1080 px at density
     * 2.75 gives 392, and passes that width to g_2.a.
     */
    g_2 getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return g_2.a(this, adWidth);
    }

    /**
     * The callback's a() clears mInterstitialAd, and its b() stores the loaded object and at once
     * calls showInterstitialAd to register its callbacks.
     */
    void loadInterstitialAd() {
        f_2 adRequest = new f_2.a_2().c();

        a_2.a(FreeCropActivity.this, getString(R.string.interstitial_ads), adRequest, new f3.b_2() {
            @Override
            public void a(l_2 loadAdError) {
                mInterstitialAd = null;
            }

            @Override
            public void b(a_2 interstitialAd) {
                mInterstitialAd = interstitialAd;
                showInterstitialAd();
            }
        });
    }

    /**
     * Dereferences mInterstitialAd, so it may only run while the field is non-null; its one caller
     * here runs it right after setting the field.
     */
    void showInterstitialAd() {
        mInterstitialAd.b(new k_2() {
            @Override
            public void b() {
                // All three callbacks clear the field. b() also loads another and leaves the
                // screen; c(), an ad that failed to show, leaves it too.
                mInterstitialAd = null;
                loadInterstitialAd();
                startActivity(new Intent(FreeCropActivity.this, Ditto_Mirror_Activity.class));
                finish();
            }

            @Override
            public void c(v2.a_2 adError) {
                mInterstitialAd = null;
                startActivity(new Intent(FreeCropActivity.this, Ditto_Mirror_Activity.class));
                finish();
            }

            @Override
            public void e() {
                mInterstitialAd = null;
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.closeView:
                closeView.setVisibility(View.GONE);
                break;

            case R.id.reset:
                // Reset clears the shown mask and rebuilds the CropView on the current bitmap,
                // which may already have been rotated.
                resultImage.setImageBitmap(null);
                resetCropView();
                break;

            case R.id.done:
                // rootRelative is shown before the empty check, so it stays visible even when the
                // snackbar asks the user to trace first.
                rootRelative.setVisibility(View.VISIBLE);
                if (CropView.points.size() == 0) {
                    Snackbar snackbar = Snackbar.make(rootRelative, "Please Crop it", Snackbar.LENGTH_SHORT);
                    View snackBarView = snackbar.getView();
                    TextView snackBarText = snackBarView.findViewById(R.id.snackbar_text);
                    snackBarText.setTextColor(Color.WHITE);
                    snackbar.show();
                    return;
                }

                // applyMask runs first so that the delayed capture in proceedWithCrop happens
                // after resultImage holds the masked bitmap.
                applyMask(CropView.isInverted());
                proceedWithCrop();
                break;

            case R.id.rotate:
                rotation = 90;
                // Each press turns the current bitmap a further 90 degrees and discards the trace.
                // The sides swap, so a turned picture past the limits is shrunk to fit them.
                selectedImageBitmap = rotateBitmap(selectedImageBitmap, 90);
                // fit is capped at 1, so a turned picture can only shrink. With limits of
                // 1079x1760, a turned 900x1200 picture gives min(1, 1.199, 1.467) = 1 and is
                // unchanged, while a turned 1200x900 picture gives 1079/1200, about 0.899, and
                // becomes about 1079x809.
                float fit = Math.min(1f, Math.min((float) scaleWidth / selectedImageBitmap.getWidth(), (float) scaleHeight / selectedImageBitmap.getHeight()));
                selectedImageBitmap = Bitmap.createScaledBitmap(selectedImageBitmap, (int) (selectedImageBitmap.getWidth() * fit), (int) (selectedImageBitmap.getHeight() * fit), true);
                resultImage.setImageBitmap(null);
                resetCropView();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);

        initViews();

        rl_adplaceholder = findViewById(R.id.rl_adplaceholder);

        // Ads default to on when the "ads" preference has never been written.
        prefs = getSharedPreferences("ads", MODE_PRIVATE);

        boolean enable_ads = prefs.getBoolean("ads", true);

        if (enable_ads) {
            loadInterstitialAd();
            AdView adView = new AdView(this);
            g_2 adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.setAdUnitId(getString(R.string.banner_ads));

            // Any earlier child is removed so the placeholder holds only this banner.
            rl_adplaceholder.removeAllViews();
            rl_adplaceholder.addView(adView);
            f_2 adRequest = new f_2.a_2().c();
            adView.b(adRequest);
        } else {
            rl_adplaceholder.setVisibility(View.GONE);
        }

        // The input comes from the static holder, which must be set before this screen starts;
        // proceedWithCrop later overwrites it with the cut-out.
        selectedImageBitmap = CroppedBitmapHolder.bitmap;
        mImageWidth = selectedImageBitmap.getWidth();
        mImageHeight = selectedImageBitmap.getHeight();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // screen size in pixels
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;

        float densityMultiplier = getResources().getDisplayMetrics().density;
        // The limits are the screen width minus 1 dp and the height minus 60 dp, so 1080x1920 at
        // density 2.75 gives 1078x1755.
        scaleWidth = mScreenWidth - (int) (1 * densityMultiplier); //(1dp)
        scaleHeight = mScreenHeight - (int) (60 * densityMultiplier); //(60dp)

        // Only a picture under both limits is grown. A picture at or over either limit takes the
        // else branch, and if it already fits, that loop does nothing and it is rescaled to its
        // own size.
        if (mImageWidth < scaleWidth && mImageHeight < scaleHeight) {
            // Grows both sides by 10% per step while both stay under the limits after the step,
            // with an extra 20 px margin on width.
            while ((int) (mImageWidth * 1.1) < (scaleWidth - 20) && (int) (mImageHeight * 1.1) < (scaleHeight)) {
                mImageWidth = (int) (mImageWidth * 1.1);
                mImageHeight = (int) (mImageHeight * 1.1);
                System.out.println("mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);
            }
            selectedImageBitmap = Bitmap.createScaledBitmap(selectedImageBitmap, mImageWidth, mImageHeight, true);
        } else {
            // Shrinks both sides by 10% per step until both fit. For example, 3000x2000 within
            // 1078x1755 takes ten steps and ends at 1044x695, with the int casts rounding down at
            // each step.
            while (mImageWidth > scaleWidth || mImageHeight > scaleHeight) {
                mImageWidth = (int) (mImageWidth * 0.9);
                mImageHeight = (int) (mImageHeight * 0.9);
                System.out.println("mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);
            }
            selectedImageBitmap = Bitmap.createScaledBitmap(selectedImageBitmap, mImageWidth, mImageHeight, true);
        }

        System.out.println("mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);
        resetCropView();
    }
}
