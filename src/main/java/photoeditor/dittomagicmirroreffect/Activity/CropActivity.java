/*
 * Loads a picture from a URI passed in the launching Intent, shrinks it to about 1.2 megapixels,
 * and shows it in a crop view where the user can rotate it and choose a crop shape. Ten shape
 * buttons share one click listener, which clears every button's highlight, marks the tapped one
 * and applies its crop mode. When the user presses done, the cropped result is shrunk to fit the
 * display and stored in the static CroppedBitmapHolder.bitmap field. FreeCropActivity is then
 * started with no extras, so the bitmap reaches it only through that shared field.
 */
package photoeditor.dittomagicmirroreffect.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.isseiaoki.simplecropview.CropImageView;

import java.io.IOException;
import java.io.InputStream;

import common.CroppedBitmapHolder;
import photoeditor.dittomagicmirroreffect.R;

public class CropActivity extends AppCompatActivity {
    ImageView backButton, rotateLeftButton, rotateRightButton, doneButton;
    CropImageView cropImageView;
    LinearLayout fitImageButton, ratio1x1Button, ratio3x4Button, ratio4x3Button, ratio9x16Button;
    LinearLayout ratio16x9Button, customRatioButton, freeRatioButton, circleButton, circleSquareButton;
    ImageView fitImageIcon, icon1x1, icon3x4, icon4x3, icon9x16, icon16x9;
    ImageView customRatioIcon, freeRatioIcon, circleIcon, circleSquareIcon;
    TextView fitImageLabel, label1x1, label3x4, label4x3, label9x16, label16x9;
    TextView customRatioLabel, freeRatioLabel, circleLabel, circleSquareLabel;
    /**
     * Parsed in onCreate from the "image_Uri" string extra; loadScaledBitmap opens it twice, so it
     * must stay readable for both passes.
     */
    Uri imageUri;
    /**
     * The downscaled bitmap handed to the crop view; onCreate stops early and closes the screen
     * when it is null.
     */
    Bitmap originalBitmap;

    /**
     * Shared by all ten shape buttons and dispatched on the clicked view's id, so an id that
     * matches no case leaves both the colours and the crop mode unchanged.
     */
    private final View.OnClickListener ratioClickListener = new View.OnClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonFitImage:
                    // The highlight must be cleared before the accent colour is applied, so that
                    // exactly one icon and label pair is ever tinted; the same order repeats in
                    // every case below.
                    resetButtonColors();
                    fitImageIcon.setColorFilter(ContextCompat.getColor(CropActivity.this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    fitImageLabel.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.button1_1:
                    resetButtonColors();
                    icon1x1.setColorFilter(ContextCompat.getColor(CropActivity.this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    label1x1.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.button3_4:
                    resetButtonColors();
                    icon3x4.setColorFilter(ContextCompat.getColor(CropActivity.this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    label3x4.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.button4_3:
                    resetButtonColors();
                    icon4x3.setColorFilter(ContextCompat.getColor(CropActivity.this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    label4x3.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.button9_16:
                    resetButtonColors();
                    icon9x16.setColorFilter(ContextCompat.getColor(CropActivity.this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    label9x16.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.button16_9:
                    resetButtonColors();
                    icon16x9.setColorFilter(ContextCompat.getColor(CropActivity.this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    label16x9.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
                case R.id.buttonFree:
                    resetButtonColors();
                    freeRatioIcon.setColorFilter(ContextCompat.getColor(CropActivity.this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    freeRatioLabel.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.buttonCustom:
                    resetButtonColors();
                    customRatioIcon.setColorFilter(ContextCompat.getColor(CropActivity.this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    customRatioLabel.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.colorAccent));
                    // Unlike the other cases, this one passes a fixed 7 by 5 ratio instead of a
                    // CropMode constant.
                    cropImageView.setCustomRatio(7, 5);
                    break;
                case R.id.buttonCircle:
                    resetButtonColors();
                    circleIcon.setColorFilter(ContextCompat.getColor(CropActivity.this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    circleLabel.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                    break;
                case R.id.buttonShowCircleButCropAsSquare:
                    resetButtonColors();
                    circleSquareIcon.setColorFilter(ContextCompat.getColor(CropActivity.this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    circleSquareLabel.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                    break;
            }
        }
    };

    /**
     * Returns a bitmap of roughly 1.2 million pixels or fewer with the source's aspect ratio, or
     * null when the URI cannot be opened or read or the pixels cannot be decoded; onCreate depends
     * on that null.
     */
    private Bitmap loadScaledBitmap() {
        try {
            InputStream input = getContentResolver().openInputStream(imageUri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first pass reads only the width and height into opts, without allocating
            // pixels, so a sample factor can be chosen before the real decode.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, opts);
            // The bounds pass has consumed the stream, so it is closed here and a fresh stream is
            // opened for the real decode.
            input.close();

            // If the bounds could not be read, outWidth and outHeight are both -1, their product
            // is 1, the loop never runs, and the plain decode below is tried and may give null.
            int sampleSize = 1;
            long maxPixels = 1200000; // ~1.2MP
            // Finds the smallest factor whose reduced pixel count is at most maxPixels; for
            // 4000x3000 (12,000,000 pixels) the loop checks 1 giving 12,000,000, 2 giving
            // 3,000,000, 3 giving about 1,333,333 and 4 giving 750,000, then stops at 4.
            while ((opts.outWidth * opts.outHeight * (1.0 / Math.pow(sampleSize, 2))) > maxPixels) {
                sampleSize++;
            }

            input = getContentResolver().openInputStream(imageUri);
            Bitmap bitmap;
            if (sampleSize > 1) {
                // Stepping back one factor, 4 down to 3 in the example, decodes an image that is
                // still above the target, so the scaling below only ever shrinks it.
                sampleSize--;
                BitmapFactory.Options actualOpts = new BitmapFactory.Options();
                actualOpts.inSampleSize = sampleSize;
                Bitmap temp = BitmapFactory.decodeStream(input, null, actualOpts);
                // A picture whose size can be read but whose pixels can't be decoded gives null.
                if (temp == null) {
                    input.close();
                    return null;
                }
                // Solves h times (h times w/h) equal to maxPixels for the height: with temp at
                // 2000x1500 the ratio is about 1.333, so scale = sqrt(900,000), about 948.7,
                // giving newH 948 and newW 1264, about 1,198,000 pixels.
                double scale = Math.sqrt((double) maxPixels / ((double) temp.getWidth() / temp.getHeight()));
                int newH = (int) scale;
                // The width is taken from the unrounded scale so that it keeps temp's aspect
                // ratio; the int casts truncate and so land just under maxPixels.
                int newW = (int) (scale / temp.getHeight() * temp.getWidth());
                bitmap = Bitmap.createScaledBitmap(temp, newW, newH, true);
                // The intermediate decode is freed at once, since it and the scaled copy would
                // otherwise both hold memory at the same time.
                temp.recycle();
                System.gc();
            } else {
                // Images already at or under about 1.2 megapixels are decoded at full size with no
                // resampling.
                bitmap = BitmapFactory.decodeStream(input);
            }
            input.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Both rotate handlers turn only the image inside the crop view, by -90 or +90 degrees;
     * nothing is done to originalBitmap.
     */
    private void rotateLeft(View view) {
        cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
    }

    private void rotateRight(View view) {
        cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
    }

    /**
     * The View parameter is unused; it is there so this method can be passed as a click-listener
     * method reference.
     */
    private void onDoneClick(View view) {
        cropAndOpenFreeCrop();
    }

    /**
     * Paints all ten icon and label pairs white, removing any accent tint; the shape listener
     * calls it before highlighting the new choice.
     */
    public void resetButtonColors() {
        fitImageIcon.setColorFilter(ContextCompat.getColor(CropActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
        fitImageLabel.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.white));
        icon1x1.setColorFilter(ContextCompat.getColor(CropActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
        label1x1.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.white));
        icon3x4.setColorFilter(ContextCompat.getColor(CropActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
        label3x4.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.white));
        icon4x3.setColorFilter(ContextCompat.getColor(CropActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
        label4x3.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.white));
        icon9x16.setColorFilter(ContextCompat.getColor(CropActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
        label9x16.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.white));
        icon16x9.setColorFilter(ContextCompat.getColor(CropActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
        label16x9.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.white));

        freeRatioIcon.setColorFilter(ContextCompat.getColor(CropActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
        freeRatioLabel.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.white));

        customRatioIcon.setColorFilter(ContextCompat.getColor(CropActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
        customRatioLabel.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.white));

        circleIcon.setColorFilter(ContextCompat.getColor(CropActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
        circleLabel.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.white));

        circleSquareIcon.setColorFilter(ContextCompat.getColor(CropActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
        circleSquareLabel.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.white));
    }

    /**
     * Crops, fits the result within the display's width and height while keeping its proportions,
     * stores it in CroppedBitmapHolder.bitmap and opens FreeCropActivity.
     */
    public void cropAndOpenFreeCrop() {
        CroppedBitmapHolder.bitmap = cropImageView.getCroppedBitmap();
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        // These are the display's pixel sizes, used below as the upper bounds for the stored
        // bitmap.
        int width = defaultDisplay.getWidth();
        int height = defaultDisplay.getHeight();
        // Portrait crops are fitted to the height first and landscape or square crops to the width
        // first; the second check then catches an edge that is still too large. With a 1080x1920
        // display, 3000x4000 becomes 1440x1920 and then 1080x1440, while 4000x3000 becomes
        // 1080x810 at once.
        if (CroppedBitmapHolder.bitmap.getHeight() > CroppedBitmapHolder.bitmap.getWidth()) {
            if (CroppedBitmapHolder.bitmap.getHeight() > height) {
                Bitmap bitmap = CroppedBitmapHolder.bitmap;
                // Integer division rounds the derived side down. Passing false for filtering
                // shrinks without smoothing, so hard edges can look jagged.
                CroppedBitmapHolder.bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.getWidth() * height) / CroppedBitmapHolder.bitmap.getHeight(), height, false);
            }
            if (CroppedBitmapHolder.bitmap.getWidth() > width) {
                Bitmap bitmap = CroppedBitmapHolder.bitmap;
                CroppedBitmapHolder.bitmap = Bitmap.createScaledBitmap(bitmap, width, (bitmap.getHeight() * width) / CroppedBitmapHolder.bitmap.getWidth(), false);
            }
        } else {
            if (CroppedBitmapHolder.bitmap.getWidth() > width) {
                Bitmap bitmap = CroppedBitmapHolder.bitmap;
                CroppedBitmapHolder.bitmap = Bitmap.createScaledBitmap(bitmap, width, (bitmap.getHeight() * width) / CroppedBitmapHolder.bitmap.getWidth(), false);
            }
            if (CroppedBitmapHolder.bitmap.getHeight() > height) {
                Bitmap bitmap = CroppedBitmapHolder.bitmap;
                CroppedBitmapHolder.bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.getWidth() * height) / CroppedBitmapHolder.bitmap.getHeight(), height, false);
            }
        }
        // The Intent has no extras, so the opened screen can reach the crop only through
        // CroppedBitmapHolder.
        startActivity(new Intent(this, FreeCropActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        backButton = findViewById(R.id.iv_back);
        rotateLeftButton = findViewById(R.id.iv_rotateleft);
        rotateRightButton = findViewById(R.id.iv_rotateright);
        doneButton = findViewById(R.id.iv_done);
        cropImageView = findViewById(R.id.cropImageView);
        fitImageButton = findViewById(R.id.buttonFitImage);
        ratio1x1Button = findViewById(R.id.button1_1);
        ratio3x4Button = findViewById(R.id.button3_4);
        ratio4x3Button = findViewById(R.id.button4_3);
        ratio9x16Button = findViewById(R.id.button9_16);
        ratio16x9Button = findViewById(R.id.button16_9);
        freeRatioButton = findViewById(R.id.buttonFree);
        customRatioButton = findViewById(R.id.buttonCustom);
        circleButton = findViewById(R.id.buttonCircle);
        circleSquareButton = findViewById(R.id.buttonShowCircleButCropAsSquare);

        fitImageIcon = findViewById(R.id.iv_fit);
        icon1x1 = findViewById(R.id.iv_11);
        icon3x4 = findViewById(R.id.iv_34);
        icon4x3 = findViewById(R.id.iv_43);
        icon9x16 = findViewById(R.id.iv_916);
        icon16x9 = findViewById(R.id.iv_169);

        customRatioIcon = findViewById(R.id.iv_custom);
        freeRatioIcon = findViewById(R.id.iv_free);
        circleIcon = findViewById(R.id.iv_circle);
        circleSquareIcon = findViewById(R.id.iv_square);

        fitImageLabel = findViewById(R.id.tv_fit);
        label1x1 = findViewById(R.id.tv_11);
        label3x4 = findViewById(R.id.tv_34);
        label4x3 = findViewById(R.id.tv_43);
        label9x16 = findViewById(R.id.tv_916);
        label16x9 = findViewById(R.id.tv_169);

        customRatioLabel = findViewById(R.id.tv_custom);
        freeRatioLabel = findViewById(R.id.tv_free);
        circleLabel = findViewById(R.id.tv_circle);
        circleSquareLabel = findViewById(R.id.tv_square);

        // Square is the first crop mode the user sees, before any shape button is tapped.
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
        imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));
        // loadScaledBitmap returns null if the URI cannot be opened or read; there is nothing to
        // crop then, so the screen closes.
        originalBitmap = loadScaledBitmap();
        // The screen is closed here, before any click listeners are attached, so none of the
        // handlers below can run without a loaded image.
        if (originalBitmap == null) {
            Toast.makeText(this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropImageView.setImageBitmap(originalBitmap);

        backButton.setOnClickListener(this::onBackClick);
        rotateLeftButton.setOnClickListener(this::rotateLeft);
        rotateRightButton.setOnClickListener(this::rotateRight);
        doneButton.setOnClickListener(this::onDoneClick);

        // All ten shape buttons share one listener instance, so a new shape needs both a case
        // there and a line in resetButtonColors.
        fitImageButton.setOnClickListener(ratioClickListener);
        ratio1x1Button.setOnClickListener(ratioClickListener);
        ratio3x4Button.setOnClickListener(ratioClickListener);
        ratio4x3Button.setOnClickListener(ratioClickListener);
        ratio9x16Button.setOnClickListener(ratioClickListener);
        ratio16x9Button.setOnClickListener(ratioClickListener);
        freeRatioButton.setOnClickListener(ratioClickListener);
        customRatioButton.setOnClickListener(ratioClickListener);
        circleButton.setOnClickListener(ratioClickListener);
        circleSquareButton.setOnClickListener(ratioClickListener);
    }
}
