/*
 * Shows one image repeated across 15 switchable frame layouts over a chosen background, and lets
 * the user flip it, open the eraser screen, change the background and save the result. onCreate
 * takes the shared bitmap from CroppedBitmapHolder.bitmap, builds currentBitmap with
 * createScaledCanvasBitmap and pushes that one bitmap into every frame image view; a flip or a
 * return from EraseActivity rebuilds currentBitmap and pushes it again. Bottom buttons go through
 * onClick, which resets the icon colors and hides the panels before toggling a panel or starting
 * an action. Saving draws rootLayout to a bitmap, writes it as a JPEG, keeps both the bitmap and
 * its path in CroppedBitmapHolder and then opens ShareActivity. Request codes 1 and 2 tie
 * EraseActivity and the gallery pick to onActivityResult.
 */
package photoeditor.dittomagicmirroreffect.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import photoeditor.dittomagicmirroreffect.R;
import common.CroppedBitmapHolder;
import gesture.ZoomPanTouchListener;

public class Ditto_Mirror_Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it outlives this instance; onCreate fills it from CroppedBitmapHolder.bitmap, and
     * createScaledCanvasBitmap reads it each time it runs, including after EraseActivity returns.
     */
    public static Bitmap sourceBitmap;
    ImageView backgroundView;
    RelativeLayout rootLayout,zoomPanLayout;
    /**
     * Pixel size of sourceBitmap, read once in onCreate; createScaledCanvasBitmap derives both the
     * canvas size and the draw rectangle from these.
     */
    int imageWidth,imageHeight;
    /**
     * Display size in pixels, used only to shrink a picked background image until it fits.
     */
    int screenHeight,screenWidth;
    LinearLayout backgroundButton, mirrorButton, flipButton, eraserButton, saveButton, backgroundsLayout, framesScrollLayout;
    /**
     * currentBitmap is the one bitmap shown in every frame image view; flippedbitmap is its
     * horizontal mirror at creation, and each flip mirrors both again so the two stay opposite.
     */
    Bitmap currentBitmap,flippedbitmap;
    /**
     * Holds the stream of the last picked gallery image; onActivityResult opens and closes it
     * within one pick.
     */
    InputStream imageStream;
    RelativeLayout bottomItemLayout,frame1Layout,frame2Layout,frame3Layout,frame4Layout,frame5Layout,frame6Layout,
            frame7Layout,frame8Layout,frame9Layout,frame10Layout,frame11Layout,frame12Layout,frame13Layout,
            frame14Layout,frame15Layout;
    ImageView frame1Image1,frame1Image2,frame1Image3,frame1Image4;
    ImageView frame2Image1,frame2Image2,frame2Image3;
    ImageView frame3Image1,frame3Image2,frame3Image3;
    ImageView frame4Image1,frame4Image2,frame4Image3;
    ImageView frame5Image1,frame5Image2,frame5Image3,frame5Image4;
    ImageView frame6Image1,frame6Image2,frame6Image3;
    ImageView frame7Image1,frame7Image2,frame7Image3,frame7Image4;
    ImageView frame8Image1,frame8Image2,frame8Image3,frame8Image4,frame8Image5;
    ImageView frame9Image1;
    ImageView frame10Image1,frame10Image2;
    ImageView frame11Image1,frame11Image2,frame11Image3,frame11Image4,frame11Image5;
    ImageView frame12Image1,frame12Image2,frame12Image3,frame12Image4,frame12Image5;
    ImageView frame13Image1,frame13Image2;
    ImageView frame14Image1,frame14Image2,frame14Image3,frame14Image4,frame14Image5;
    ImageView frame15Image1,frame15Image2,frame15Image3;
    ImageView backgroundIcon,mirrorIcon,flipIcon,eraseIcon,saveIcon;
    TextView backgroundLabel,mirrorLabel,flipLabel,eraseLabel,saveLabel;

    /**
     * Looks up every view and wires the click and touch listeners; it must run after
     * setContentView and before any other method here, because all of them use these fields.
     */
    private void initViews() {
        backgroundView = (ImageView) findViewById(R.id.background);
        rootLayout=(RelativeLayout)findViewById(R.id.rootRelative);
        zoomPanLayout=(RelativeLayout)findViewById(R.id.ZoomPan_Layout);
        // Pinch and drag on this layout are handled by ZoomPanTouchListener rather than by this
        // activity.
        zoomPanLayout.setOnTouchListener(new ZoomPanTouchListener());


        bottomItemLayout=(RelativeLayout)findViewById(R.id.bottomitem);
        backgroundsLayout= (LinearLayout)findViewById(R.id.backgrounds);
        framesScrollLayout=(LinearLayout)findViewById(R.id.Frames_Scroll);


        eraserButton = (LinearLayout) findViewById(R.id.eraser);
        // All five bottom buttons share this activity as listener, so onClick tells them apart by
        // view id.
        eraserButton.setOnClickListener(this);
        flipButton = (LinearLayout) findViewById(R.id.flip);
        flipButton.setOnClickListener(this);
        backgroundButton=(LinearLayout)findViewById(R.id.backgrond_button);
        backgroundButton.setOnClickListener(this);
        mirrorButton = (LinearLayout) findViewById(R.id.mirror);
        mirrorButton.setOnClickListener(this);
        saveButton = (LinearLayout) findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        // Icons and labels are looked up here so resetIconColors and onClick can recolor them.
        initBottomIcons();
        frame1Layout=(RelativeLayout)findViewById(R.id.First_Frame);
        frame2Layout=(RelativeLayout)findViewById(R.id.Second_Frame);
        frame3Layout=(RelativeLayout)findViewById(R.id.Third_Frame);
        frame4Layout=(RelativeLayout)findViewById(R.id.Fourth_Frame);
        frame5Layout=(RelativeLayout)findViewById(R.id.Five_Frame);
        frame6Layout=(RelativeLayout)findViewById(R.id.Sixth_Frame);
        frame7Layout=(RelativeLayout)findViewById(R.id.Seven_Frame);
        frame8Layout=(RelativeLayout)findViewById(R.id.Eight_Frame);
        frame9Layout=(RelativeLayout)findViewById(R.id.Nine_Frame);
        frame10Layout=(RelativeLayout)findViewById(R.id.Ten_Frame);
        frame11Layout=(RelativeLayout)findViewById(R.id.Eleven_Frame);
        frame12Layout=(RelativeLayout)findViewById(R.id.Twelve_Frame);
        frame13Layout=(RelativeLayout)findViewById(R.id.Thirtyen_Frame);
        frame14Layout=(RelativeLayout)findViewById(R.id.Fourteen_Frame);
        frame15Layout=(RelativeLayout)findViewById(R.id.Fifteen_Frame);

        frame1Image1=(ImageView)findViewById(R.id.imagef1_1);
        frame1Image2=(ImageView)findViewById(R.id.imagef1_2);
        frame1Image3=(ImageView)findViewById(R.id.imagef1_3);
        frame1Image4=(ImageView)findViewById(R.id.imagef1_4);
        frame2Image1=(ImageView)findViewById(R.id.imagef2_1);
        frame2Image2=(ImageView)findViewById(R.id.imagef2_2);
        frame2Image3=(ImageView)findViewById(R.id.imagef2_3);
        frame3Image1=(ImageView)findViewById(R.id.imagef3_1);
        frame3Image2=(ImageView)findViewById(R.id.imagef3_2);
        frame3Image3=(ImageView)findViewById(R.id.imagef3_3);
        frame4Image1=(ImageView)findViewById(R.id.imagef4_1);
        frame4Image2=(ImageView)findViewById(R.id.imagef4_2);
        frame4Image3=(ImageView)findViewById(R.id.imagef4_3);
        frame5Image1=(ImageView)findViewById(R.id.imagef5_1);
        frame5Image2=(ImageView)findViewById(R.id.imagef5_2);
        frame5Image3=(ImageView)findViewById(R.id.imagef5_3);
        frame5Image4=(ImageView)findViewById(R.id.imagef5_4);
        frame6Image1=(ImageView)findViewById(R.id.imagef6_1);
        frame6Image2=(ImageView)findViewById(R.id.imagef6_2);
        frame6Image3=(ImageView)findViewById(R.id.imagef6_3);
        frame7Image1=(ImageView)findViewById(R.id.imagef7_1);
        frame7Image2=(ImageView)findViewById(R.id.imagef7_2);
        frame7Image3=(ImageView)findViewById(R.id.imagef7_3);
        frame7Image4=(ImageView)findViewById(R.id.imagef7_4);
        frame8Image1=(ImageView)findViewById(R.id.imagef8_1);
        frame8Image2=(ImageView)findViewById(R.id.imagef8_2);
        frame8Image3=(ImageView)findViewById(R.id.imagef8_3);
        frame8Image4=(ImageView)findViewById(R.id.imagef8_4);
        frame8Image5=(ImageView)findViewById(R.id.imagef8_5);
        frame9Image1=(ImageView)findViewById(R.id.imagef9_1);
        frame10Image1=(ImageView)findViewById(R.id.imagef10_1);
        frame10Image2=(ImageView)findViewById(R.id.imagef10_2);
        frame11Image1=(ImageView)findViewById(R.id.imagef11_1);
        frame11Image2=(ImageView)findViewById(R.id.imagef11_2);
        frame11Image3=(ImageView)findViewById(R.id.imagef11_3);
        frame11Image4=(ImageView)findViewById(R.id.imagef11_4);
        frame11Image5=(ImageView)findViewById(R.id.imagef11_5);
        frame12Image1=(ImageView)findViewById(R.id.imagef12_1);
        frame12Image2=(ImageView)findViewById(R.id.imagef12_2);
        frame12Image3=(ImageView)findViewById(R.id.imagef12_3);
        frame12Image4=(ImageView)findViewById(R.id.imagef12_4);
        frame12Image5=(ImageView)findViewById(R.id.imagef12_5);
        frame13Image1=(ImageView)findViewById(R.id.imagef13_1);
        frame13Image2=(ImageView)findViewById(R.id.imagef13_2);
        frame14Image1=(ImageView)findViewById(R.id.imagef14_1);
        frame14Image2=(ImageView)findViewById(R.id.imagef14_2);
        frame14Image3=(ImageView)findViewById(R.id.imagef14_3);
        frame14Image4=(ImageView)findViewById(R.id.imagef14_4);
        frame14Image5=(ImageView)findViewById(R.id.imagef14_5);
        frame15Image1=(ImageView)findViewById(R.id.imagef15_1);
        frame15Image2=(ImageView)findViewById(R.id.imagef15_2);
        frame15Image3=(ImageView)findViewById(R.id.imagef15_3);
    }

    /**
     * Used before showing one frame layout, so after any frame tap exactly one of the 15 layouts
     * is visible.
     */
    private void hideFrameLayouts(){
        frame1Layout.setVisibility(View.GONE);
        frame2Layout.setVisibility(View.GONE);
        frame3Layout.setVisibility(View.GONE);
        frame4Layout.setVisibility(View.GONE);
        frame5Layout.setVisibility(View.GONE);
        frame6Layout.setVisibility(View.GONE);
        frame7Layout.setVisibility(View.GONE);
        frame8Layout.setVisibility(View.GONE);
        frame9Layout.setVisibility(View.GONE);
        frame10Layout.setVisibility(View.GONE);
        frame11Layout.setVisibility(View.GONE);
        frame12Layout.setVisibility(View.GONE);
        frame13Layout.setVisibility(View.GONE);
        frame14Layout.setVisibility(View.GONE);
        frame15Layout.setVisibility(View.GONE);

    }

    /**
     * Scales sourceBitmap to 90% of its own size and draws it at the origin of a canvas only 80%
     * as wide and 70% as tall, so the right and bottom of the scaled image are cut off. Example: a
     * 1000x800 source gives an 800x560 bitmap, the draw rectangle is 900x720, and 100 px on the
     * right and 160 px at the bottom are lost. The casts truncate, so an odd size rounds down.
     */
    private Bitmap createScaledCanvasBitmap() {
        Bitmap scaledBitmap = Bitmap.createBitmap((int) (imageWidth * 0.8), (int) (imageHeight * 0.7), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        // A null source rectangle means the whole of sourceBitmap is drawn, stretched into the
        // destination rectangle.
        canvas.drawBitmap(sourceBitmap, null, new Rect(0,0, (int) (imageWidth * 0.9), (int) (imageHeight*0.9)), new Paint());
        return scaledBitmap;
    }

    /**
     * Sets every bottom icon and label to the white color; each button case in onClick calls this
     * before coloring its own icon.
     */
    private void resetIconColors() {
        backgroundIcon.setColorFilter(getResources().getColor(R.color.white));
        backgroundLabel.setTextColor(getResources().getColor(R.color.white));
        mirrorIcon.setColorFilter(getResources().getColor(R.color.white));
        mirrorLabel.setTextColor(getResources().getColor(R.color.white));
        flipIcon.setColorFilter(getResources().getColor(R.color.white));
        flipLabel.setTextColor(getResources().getColor(R.color.white));
        eraseIcon.setColorFilter(getResources().getColor(R.color.white));
        eraseLabel.setTextColor(getResources().getColor(R.color.white));
        saveIcon.setColorFilter(getResources().getColor(R.color.white));
        saveLabel.setTextColor(getResources().getColor(R.color.white));
    }

    private void initBottomIcons() { backgroundIcon=(ImageView)findViewById(R.id.iv_bg);
        backgroundLabel=(TextView)findViewById(R.id.ttbg);
        mirrorIcon=(ImageView)findViewById(R.id.iv_mirror);
        mirrorLabel=(TextView)findViewById(R.id.tvmirror);
        flipIcon=(ImageView)findViewById(R.id.iv_flip);
        flipLabel=(TextView)findViewById(R.id.ttflip);
        eraseIcon=(ImageView)findViewById(R.id.iv_erase);
        eraseLabel=(TextView)findViewById(R.id.tterase);
        saveIcon=(ImageView)findViewById(R.id.iv_save);
        saveLabel=(TextView)findViewById(R.id.ttsave);
    }

    /**
     * Hides both selector panels and their container; the background and mirror cases read panel
     * visibility before calling this so they can toggle.
     */
    private void hideBottomPanels() {
        framesScrollLayout.setVisibility(View.GONE);
        backgroundsLayout.setVisibility(View.GONE);
        bottomItemLayout.setVisibility(View.GONE);
    }

    /**
     * The order matters here. The screenshot must be captured while the activity's views are still
     * attached, and it is stored in the holder before ShareActivity starts. If saving to disk
     * fails, a toast says so and the editor stays open.
     */
    private void saveAndShare() {
        // Stored in the holder before anything else, so ShareActivity can read it once started.
        CroppedBitmapHolder.screenshot=captureView(rootLayout);
        if (!saveBitmapToGallery(CroppedBitmapHolder.screenshot)) {
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(Ditto_Mirror_Activity.this,ShareActivity.class));
        finish();
    }

    /**
     * Draws the view and all its children into a new bitmap of the view's current size. The view
     * must already be laid out: a zero width or height makes Bitmap.createBitmap throw.
     */
    private Bitmap captureView(View v) {
        Bitmap screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        v.draw(canvas);
        return screenshot;
    }


    /**
     * Returns a new bitmap of the same size, mirrored left to right; the source is not changed.
     */
    private Bitmap flipBitmapHorizontally(Bitmap source) {
        Bitmap flippedBitmap;
        Matrix matrix = new Matrix();
        // A scale of -1 on x mirrors across the vertical axis; createBitmap then shifts the result
        // back into positive coordinates.
        matrix.preScale(-1.0f, 1.0f);
        // Filtering is off, since a pure mirror maps each pixel onto exactly one pixel.
        flippedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
        // DENSITY_DEFAULT is 160 dpi, so the flipped bitmap is treated as mdpi wherever density
        // scaling applies.
        flippedBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return flippedBitmap;
    }

    /**
     * Writes a JPEG at quality 100 under the public Downloads folder, in a subfolder named by
     * CroppedBitmapHolder.folderName. The file name has one-second resolution, so two saves in the
     * same second use the same name, and FileOutputStream replaces the earlier file. savedPath is
     * assigned before the write, so it is set even when the write fails. Exceptions are printed,
     * not thrown, and the result tells whether the file was written.
     */
    private boolean saveBitmapToGallery(Bitmap finalBitmap) {
        File loadedRoot=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File myDir = new File(loadedRoot.getAbsolutePath() + "/" + CroppedBitmapHolder.folderName);
        // The result of mkdirs is not checked; if the folder cannot be made, the FileOutputStream
        // below throws and the method returns false.
        myDir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        File savedImageFile = new File(myDir, name);
        // This file URI form is only logged; the holder gets the plain path on the next line.
        String filename = "file://" + loadedRoot.getAbsolutePath() + "/" + CroppedBitmapHolder.folderName + "/" + name;
        CroppedBitmapHolder.savedPath = loadedRoot.getAbsolutePath() + "/" + CroppedBitmapHolder.folderName + "/" + name;
        Log.d("cache uri=", filename);
        OutputStream fOut = null;
        try {
            fOut = new FileOutputStream(savedImageFile);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            // Asks the media scanner to index the new file so gallery apps can list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savedImageFile)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A write that failed part way still closes its stream.
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
    }

    /**
     * Every frame image view, 52 in all across the 15 frames, gets the same currentBitmap
     * instance, so a frame change needs no new bitmap and a flip must call this again to show.
     */
    private void setBitmapOnAllImages(){
        frame1Image1.setImageBitmap(currentBitmap);
        frame1Image2.setImageBitmap(currentBitmap);
        frame1Image3.setImageBitmap(currentBitmap);
        frame1Image4.setImageBitmap(currentBitmap);
        frame2Image1.setImageBitmap(currentBitmap);
        frame2Image2.setImageBitmap(currentBitmap);
        frame2Image3.setImageBitmap(currentBitmap);
        frame3Image1.setImageBitmap(currentBitmap);
        frame3Image2.setImageBitmap(currentBitmap);
        frame3Image3.setImageBitmap(currentBitmap);
        frame4Image1.setImageBitmap(currentBitmap);
        frame4Image2.setImageBitmap(currentBitmap);
        frame4Image3.setImageBitmap(currentBitmap);
        frame5Image1.setImageBitmap(currentBitmap);
        frame5Image2.setImageBitmap(currentBitmap);
        frame5Image3.setImageBitmap(currentBitmap);
        frame5Image4.setImageBitmap(currentBitmap);
        frame6Image1.setImageBitmap(currentBitmap);
        frame6Image2.setImageBitmap(currentBitmap);
        frame6Image3.setImageBitmap(currentBitmap);
        frame7Image1.setImageBitmap(currentBitmap);
        frame7Image2.setImageBitmap(currentBitmap);
        frame7Image3.setImageBitmap(currentBitmap);
        frame7Image4.setImageBitmap(currentBitmap);
        frame8Image1.setImageBitmap(currentBitmap);
        frame8Image2.setImageBitmap(currentBitmap);
        frame8Image3.setImageBitmap(currentBitmap);
        frame8Image4.setImageBitmap(currentBitmap);
        frame8Image5.setImageBitmap(currentBitmap);
        frame9Image1.setImageBitmap(currentBitmap);
        frame10Image1.setImageBitmap(currentBitmap);
        frame10Image2.setImageBitmap(currentBitmap);
        frame11Image1.setImageBitmap(currentBitmap);
        frame11Image2.setImageBitmap(currentBitmap);
        frame11Image3.setImageBitmap(currentBitmap);
        frame11Image4.setImageBitmap(currentBitmap);
        frame11Image5.setImageBitmap(currentBitmap);
        frame12Image1.setImageBitmap(currentBitmap);
        frame12Image2.setImageBitmap(currentBitmap);
        frame12Image3.setImageBitmap(currentBitmap);
        frame12Image4.setImageBitmap(currentBitmap);
        frame12Image5.setImageBitmap(currentBitmap);
        frame13Image1.setImageBitmap(currentBitmap);
        frame13Image2.setImageBitmap(currentBitmap);
        frame14Image1.setImageBitmap(currentBitmap);
        frame14Image2.setImageBitmap(currentBitmap);
        frame14Image3.setImageBitmap(currentBitmap);
        frame14Image4.setImageBitmap(currentBitmap);
        frame14Image5.setImageBitmap(currentBitmap);
        frame15Image1.setImageBitmap(currentBitmap);
        frame15Image2.setImageBitmap(currentBitmap);
        frame15Image3.setImageBitmap(currentBitmap);
    }

    /**
     * Takes a View so it can act as a click handler; the tapped view's id picks the frame layout
     * to show, and an id not listed changes nothing.
     */
    public void OnClickFrames(View view){
        switch (view.getId()){
            case R.id.frame1:
                hideFrameLayouts();
                frame1Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame2:
                hideFrameLayouts();
                frame2Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame3:
                hideFrameLayouts();
                frame3Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame4:
                hideFrameLayouts();
                frame4Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame5:
                hideFrameLayouts();
                frame5Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame6:
                hideFrameLayouts();
                frame6Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame7:
                hideFrameLayouts();
                frame7Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame8:
                hideFrameLayouts();
                frame8Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame9:
                hideFrameLayouts();
                frame9Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame10:
                hideFrameLayouts();
                frame10Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame11:
                hideFrameLayouts();
                frame11Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame12:
                hideFrameLayouts();
                frame12Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame13:
                hideFrameLayouts();
                frame13Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame14:
                hideFrameLayouts();
                frame14Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.frame15:
                hideFrameLayouts();
                frame15Layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Same pattern as OnClickFrames: the tapped view's id picks one of 20 drawables for the
     * background, and an unknown id leaves it as it is.
     */
    public void SetBackground(View view) {
        switch (view.getId()){
            case R.id.backgrond1:
                backgroundView.setImageResource(R.drawable.background1);
                break;
            case R.id.backgrond2:
                backgroundView.setImageResource(R.drawable.background2);
                break;
            case R.id.backgrond3:
                backgroundView.setImageResource(R.drawable.background3); break;
            case R.id.backgrond4:
                backgroundView.setImageResource(R.drawable.background4);
                break;
            case R.id.backgrond5:
                backgroundView.setImageResource(R.drawable.background5);
                break;
            case R.id.backgrond6:
                backgroundView.setImageResource(R.drawable.background6);
                break;
            case R.id.backgrond7:
                backgroundView.setImageResource(R.drawable.background7);
                break;
            case R.id.backgrond8:
                backgroundView.setImageResource(R.drawable.background8);
                break;
            case R.id.backgrond9:
                backgroundView.setImageResource(R.drawable.background9);
                break;
            case R.id.backgrond10:
                backgroundView.setImageResource(R.drawable.background10);
                break;
            case R.id.backgrond11:
                backgroundView.setImageResource(R.drawable.background11);
                break;
            case R.id.backgrond12:
                backgroundView.setImageResource(R.drawable.background12);
                break;
            case R.id.backgrond13:
                backgroundView.setImageResource(R.drawable.background13);
                break;
            case R.id.backgrond14:
                backgroundView.setImageResource(R.drawable.background14);
                break;
            case R.id.backgrond15:
                backgroundView.setImageResource(R.drawable.background15);
                break;
            case R.id.backgrond16:
                backgroundView.setImageResource(R.drawable.background16);
                break;
            case R.id.backgrond17:
                backgroundView.setImageResource(R.drawable.background17);
                break;
            case R.id.backgrond18:
                backgroundView.setImageResource(R.drawable.background18);
                break;
            case R.id.backgrond19:
                backgroundView.setImageResource(R.drawable.background19);
                break;
            case R.id.backgrond20:
                backgroundView.setImageResource(R.drawable.background20);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Return from EraseActivity, handled whatever the result code is. currentBitmap is
            // rebuilt from sourceBitmap, so it starts unflipped again even if the user had flipped
            // before.
            case 1:
                currentBitmap=createScaledCanvasBitmap();
                flippedbitmap=flipBitmapHorizontally(currentBitmap);
                setBitmapOnAllImages();
                break;
            case 2:
                // A cancelled pick or one with no data does nothing.
                if (resultCode==RESULT_OK){
                    if (data!=null) {
                        Bitmap image = null;
                        try {
                            imageStream = getContentResolver().openInputStream(data.getData());
                            // decodeStream returns null for data it cannot decode, which the null
                            // check below catches as well as an open failure.
                            image = BitmapFactory.decodeStream(imageStream);
                            imageStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A pick that can't be opened or decoded leaves the background unchanged.
                        if (image == null) {
                            Toast.makeText(this, "Image could not be loaded", Toast.LENGTH_LONG).show();
                            break;
                        }
                        int w = image.getWidth();
                        int h = image.getHeight();

                        // Only landscape images are accepted; a square image has w equal to h and
                        // is rejected too.
                        if (w > h) {
                            // shrink until the image fits on the screen
                            while (w > screenWidth || h > screenHeight) {
                                w *= 0.9;
                                h *= 0.9;
                            }
                            // The shrunk copy is set as the background, replacing any drawable
                            // chosen with SetBackground.
                            backgroundView.setImageBitmap(Bitmap.createScaledBitmap(image, w, h, true));
                        } else {
                            Toast.makeText(this, "Incompatible Image !!! Width should be greater that height.", Toast.LENGTH_LONG).show();
                        }


                    }

                }

                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Slides a view up from 200 px below its place to its place; it is built on every click
        // but only the two panel cases start it.
        Animation anim = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
        switch (v.getId()) {
            case R.id.eraser:
                resetIconColors();
                eraseIcon.setColorFilter(getResources().getColor(R.color.white));
                eraseLabel.setTextColor(getResources().getColor(R.color.white));
                hideBottomPanels();
                // Request code 1 routes the return to the rebuild in onActivityResult.
                startActivityForResult(new Intent(Ditto_Mirror_Activity.this, EraseActivity.class), 1);
                break;
            case R.id.flip:
                resetIconColors();
                hideBottomPanels();
                flipIcon.setColorFilter(getResources().getColor(R.color.white));
                flipLabel.setTextColor(getResources().getColor(R.color.white));
                hideBottomPanels();
                // Flipping both bitmaps keeps them mirror images of each other; only currentBitmap
                // is shown, through setBitmapOnAllImages.
                currentBitmap = flipBitmapHorizontally(currentBitmap);
                flippedbitmap = flipBitmapHorizontally(flippedbitmap);
                setBitmapOnAllImages();
                break;
            case R.id.backgrond_button:
                // Read before hideBottomPanels hides the panel, so a second tap closes it.
                boolean backgroundsShown = backgroundsLayout.getVisibility() == View.VISIBLE;
                resetIconColors();
                backgroundIcon.setColorFilter(getResources().getColor(R.color.white));
                backgroundLabel.setTextColor(getResources().getColor(R.color.white));
                hideBottomPanels();
                // The container is shown whether the panel opens or closes, so closing a panel
                // leaves the container visible but without either selector.
                bottomItemLayout.setVisibility(View.VISIBLE);

                if (!backgroundsShown) {
                    backgroundsLayout.setVisibility(View.VISIBLE);

                    anim.setDuration(500);
                    // Fill-after keeps the container at its end position once the 500 ms slide
                    // ends.
                    anim.setFillAfter(true);
                    bottomItemLayout.startAnimation(anim);
                } else {
                    backgroundsLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.mirror:
                // Read before hideBottomPanels for the same reason as the background case: a
                // second tap closes the frames panel.
                boolean framesShown = framesScrollLayout.getVisibility() == View.VISIBLE;
                resetIconColors();
                mirrorIcon.setColorFilter(getResources().getColor(R.color.white));
                mirrorLabel.setTextColor(getResources().getColor(R.color.white));
                hideBottomPanels();
                bottomItemLayout.setVisibility(View.VISIBLE);
                if (!framesShown) {
                    framesScrollLayout.setVisibility(View.VISIBLE);
                    anim.setDuration(500);
                    anim.setFillAfter(true);
                    bottomItemLayout.startAnimation(anim);
                } else {
                    framesScrollLayout.setVisibility(View.GONE);
                }

                break;
            case R.id.save:
                resetIconColors();
                saveIcon.setColorFilter(getResources().getColor(R.color.white));
                saveLabel.setTextColor(getResources().getColor(R.color.white));
                hideBottomPanels();
                // Panels are hidden first so they are not part of the screenshot taken of
                // rootLayout.
                saveAndShare();
                break;

            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there reads from it.
        setContentView(R.layout.activity_ditto__mirror_);

        // CroppedBitmapHolder.bitmap must be set before this activity starts. A null here
        // fails at getWidth a few lines below.
        sourceBitmap = CroppedBitmapHolder.bitmap;

        initViews();
        // Size is read after the bitmap is taken from the holder, and createScaledCanvasBitmap
        // needs these values, so this must come before the next call to it.
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // Full display size in pixels; only the gallery pick in onActivityResult uses it.
        screenHeight = dm.heightPixels;

        currentBitmap = createScaledCanvasBitmap();
        // flippedbitmap starts as the mirror of currentBitmap, and flip keeps that relation.
        flippedbitmap = flipBitmapHorizontally(currentBitmap);

        // Fills all frame images at once, so whichever frame layout is visible already shows the
        // image.
        setBitmapOnAllImages();

    }


    /**
     * Takes a View so it can act as a click handler; it opens a picker for images, and request
     * code 2 sends the chosen item to onActivityResult.
     */
    public void openGallery(View view) {

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Lets the receiving app read the chosen content URI that comes back.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser lets the user pick which app serves the pick, with "Select Image" as its
        // title.
        startActivityForResult(Intent.createChooser(intent, "Select Image"), 2);


    }


}
