/*
 * Runs a background-erasing screen over the bitmap that Ditto_Mirror_Activity.sourceBitmap holds.
 * Once rel_main has been measured, loadEditor scales that bitmap to fit and stacks an editable
 * EraseView above a hidden, green-tinted copy. The Zoom, Manual, Auto and Restore buttons each
 * clear all highlights and option panels, highlight their own icon, and then set eraseView's mode,
 * its editability and rel_main's touch listener. The seek bars feed radius, threshold and offset
 * into the same eraseView. Save writes getFinalBitmap() back to the static field before closing,
 * and Back closes without writing. Every handler dereferences eraseView, which exists only after
 * loadEditor has run.
 */
package photoeditor.dittomagicmirroreffect.Activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import editor.BitmapScaler;
import editor.EraseView;
import gesture.ZoomPanTouchListener;
import photoeditor.dittomagicmirroreffect.R;

public class EraseActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {

    private EraseView eraseView, overlayView;
    private LinearLayout offsetLayout;
    private ImageView undoicon, redoicon;
    private ImageView saveIcon;
    private ImageView backicon;

    /**
     * The four tool buttons are LinearLayouts that wrap an icon and a label, and onClick tells
     * them apart by view id.
     */
    public LinearLayout zoomButton, restoreButton, autoButton, manualButton;

    private ImageView restoreIcon, autoIcon, manualIcon, zoomIcon;
    private TextView restoreLabel, autoLabel, manualLabel, zoomLabel;
    private FrameLayout bottomLayout;
    private LinearLayout thresholdLayout;
    private RelativeLayout rel_main;

    /**
     * autoOffsetSeekBar and offsetSeekBar share offsetListener, while the radius and threshold
     * bars each get their own anonymous listener in initViews.
     */
    private SeekBar autoOffsetSeekBar, offsetSeekBar, thresholdSeekBar, radiusSeekBar;

    /**
     * Looks up every control and wires its listener, but defers building the editor, since
     * loadEditor needs rel_main's real width and height and views are not yet laid out during
     * onCreate.
     */
    private void initViews() {

        backicon = findViewById(R.id.iv_Back);
        backicon.setOnClickListener(this);

        saveIcon = findViewById(R.id.iv_save);
        saveIcon.setOnClickListener(this);


        zoomButton = findViewById(R.id.iv_Zoom);
        zoomButton.setOnClickListener(this);

        restoreButton = findViewById(R.id.iv_Restore);
        restoreButton.setOnClickListener(this);

        autoButton = findViewById(R.id.iv_Auto);
        autoButton.setOnClickListener(this);

        manualButton = findViewById(R.id.iv_Manual);
        manualButton.setOnClickListener(this);

        redoicon = findViewById(R.id.iv_Redo);
        redoicon.setOnClickListener(this);

        undoicon = findViewById(R.id.iv_Undo);
        undoicon.setOnClickListener(this);

        offsetLayout = findViewById(R.id.lay_offset_seek);
        radiusSeekBar = findViewById(R.id.radius_seekbar);

        offsetSeekBar = findViewById(R.id.offset_seekbar);

        thresholdLayout = findViewById(R.id.lay_threshold_seek);


        thresholdSeekBar = findViewById(R.id.threshold_seekbar);


        autoOffsetSeekBar = findViewById(R.id.offset_seekbar1);
        autoOffsetSeekBar.setOnSeekBarChangeListener(offsetListener);

        offsetSeekBar.setOnSeekBarChangeListener(offsetListener);

        rel_main = findViewById(R.id.main_rel);
        // post queues the runnable until rel_main has been attached and laid out, so the getWidth
        // and getHeight calls in loadEditor return measured sizes rather than zero.
        rel_main.post(new Runnable() {
            @Override
            public void run() {

                loadEditor(Ditto_Mirror_Activity.sourceBitmap);

            }
        });

        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Radius is progress plus 10, so the smallest brush is 10, and the default
                // progress of 18 set in loadEditor gives a radius of 28.
                eraseView.setRadius(progress + 10);
                eraseView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Threshold is also shifted by 10, so the default progress of 20 gives 30; unlike
                // the radius listener, this one does not invalidate the view.
                eraseView.setThreshold(seekBar.getProgress() + 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        this.restoreIcon = findViewById(R.id.image_restore);
        this.restoreLabel = findViewById(R.id.ttrestore);

        this.zoomIcon = findViewById(R.id.image_zoom);
        this.zoomLabel = findViewById(R.id.ttzoom);

        this.autoIcon = findViewById(R.id.image_auto);
        this.autoLabel = findViewById(R.id.ttauto);

        this.manualIcon = findViewById(R.id.image_manual);
        this.manualLabel = findViewById(R.id.tt_manual);


        this.bottomLayout = findViewById(R.id.bootmlayer);
        // Starts with every tool shown white, so no mode appears selected until the user taps one.
        resetIconColors();
    }

    /**
     * Paints all four tool icons and labels white. Each mode case in onClick calls this first and
     * then recolours only its own pair with colorAccent, so at most one tool looks selected.
     */
    private void resetIconColors() {
        zoomIcon.setColorFilter(getResources().getColor(R.color.white));
        zoomLabel.setTextColor(getResources().getColor(R.color.white));

        manualIcon.setColorFilter(getResources().getColor(R.color.white));
        manualLabel.setTextColor(getResources().getColor(R.color.white));

        autoIcon.setColorFilter(getResources().getColor(R.color.white));
        autoLabel.setTextColor(getResources().getColor(R.color.white));

        restoreIcon.setColorFilter(getResources().getColor(R.color.white));
        restoreLabel.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Hides both option panels. Afterwards a mode case re-shows only the panel it uses: offset for
     * Manual and Restore, threshold for Auto, and none for Zoom.
     */
    private void hideSeekBarLayouts() {
        offsetLayout.setVisibility(View.GONE);
        thresholdLayout.setVisibility(View.GONE);
    }

    /**
     * Builds two views over the same scaled bitmap. eraseView is the one edited, and
     * overlayView holds a green-tinted copy that is shown only in Restore mode. Anything
     * rel_main held before is replaced.
     */
    private void loadEditor(Bitmap bitmap) {
        eraseView = new EraseView(this);
        overlayView = new EraseView(this);

        Bitmap scaledBitmap = BitmapScaler.scaleToFit(bitmap, rel_main.getWidth(), rel_main.getHeight());
        eraseView.setImageBitmap(scaledBitmap);
        overlayView.setImageBitmap(createOverlayBitmap(scaledBitmap));

        eraseView.setEditable(false);
        eraseView.setMODE(0);
        eraseView.invalidate();
        // When the value changes, setProgress fires the listeners. These three calls therefore
        // push offset 500-300=200, radius 28 and threshold 30 into eraseView, and they must come
        // after eraseView is assigned.
        offsetSeekBar.setProgress(500);
        radiusSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);

        RelativeLayout relativeLayout = findViewById(R.id.main_rel_parent);
        // The params are built from main_rel_parent's current size and applied back to it further
        // down, fixing the parent at the size it had when the editor was built.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(relativeLayout.getWidth(), relativeLayout.getHeight());
        rel_main.removeAllViews();
        // The scale is reset to 1 so the freshly added views start unscaled.
        rel_main.setScaleX(1.0f);
        rel_main.setScaleY(1.0f);

        // the green overlay copy sits below the editable view
        rel_main.addView(overlayView);
        rel_main.addView(eraseView);

        relativeLayout.setLayoutParams(layoutParams);

        // The overlay stays non-editable and hidden in mode 5. Restore is the only case that makes
        // it visible, and Zoom, Auto, Manual and Back hide it again.
        overlayView.setMODE(5);
        overlayView.setEditable(false);
        eraseView.invalidate();
        overlayView.setVisibility(View.GONE);
    }

    /**
     * Copies the original into a new bitmap of the same size and config, then fills the whole
     * canvas with green at alpha 90 of 255. Every pixel gets tinted, fully transparent ones
     * included.
     */
    public Bitmap createOverlayBitmap(Bitmap originalBitmap) {
        Bitmap overlayBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
        Canvas canvas = new Canvas(overlayBitmap);

        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAlpha(90);

        canvas.drawBitmap(originalBitmap, 0, 0, null);
        canvas.drawPaint(paint);

        return overlayBitmap;
    }

    @Override
    public void onClick(View view) {
        TranslateAnimation translateAnimation;

        switch (view.getId()) {


            case R.id.iv_Undo:
                // A non-cancelable spinner appears while a worker thread posts undo() to the UI
                // thread, where views must be touched. The thread then sleeps 500 ms and dismisses
                // the dialog, so the spinner stays up for about half a second however quickly undo
                // finishes.
                final ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                progressDialog.setCancelable(false);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EraseActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    eraseView.undo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                });
                thread.start();
                return;
            case R.id.iv_Redo:
                // Same flow as the Undo case, but it calls redo() and uses its own dialog.
                final ProgressDialog progressDialog2 = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                progressDialog2.setCancelable(false);
                Thread thread2 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EraseActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    eraseView.redo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressDialog2.dismiss();
                    }
                });
                thread2.start();
                return;


            case R.id.iv_Restore:
                resetIconColors();
                hideSeekBarLayouts();
                this.restoreIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                this.restoreLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                overlayView.setVisibility(View.VISIBLE);
                // Primes the bar at offset+300 so its position matches eraseView's current offset;
                // for example, an offset of -50 shows as progress 250. The resulting
                // offsetListener call writes that same offset back.
                offsetSeekBar.setProgress(eraseView.getOffset() + 300);
                offsetLayout.setVisibility(View.VISIBLE);
                // Slides bottomLayout up from 200 px below its place over 500 ms, and fillAfter
                // keeps it at the end position.
                translateAnimation = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                this.bottomLayout.startAnimation(translateAnimation);
                eraseView.setEditable(true);
                // Clearing rel_main's touch listener turns off the ZoomPanTouchListener that the
                // Zoom case may have installed.
                rel_main.setOnTouchListener(null);
                eraseView.setMODE(4);
                eraseView.invalidate();
                return;

            case R.id.iv_Zoom:
                resetIconColors();
                hideSeekBarLayouts();
                this.zoomIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                this.zoomLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                overlayView.setVisibility(View.GONE);
                // Zoom is the only mode that leaves eraseView non-editable, and it hands
                // rel_main's touches to a new ZoomPanTouchListener.
                eraseView.setEditable(false);
                rel_main.setOnTouchListener(new ZoomPanTouchListener());
                eraseView.setMODE(0);
                eraseView.invalidate();
                return;

            case R.id.iv_Auto:
                resetIconColors();
                hideSeekBarLayouts();
                this.autoIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                this.autoLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                overlayView.setVisibility(View.GONE);
                // Auto syncs autoOffsetSeekBar rather than offsetSeekBar. Both bars use
                // offsetListener, so either one writes the same eraseView offset.
                autoOffsetSeekBar.setProgress(eraseView.getOffset() + 300);
                thresholdLayout.setVisibility(View.VISIBLE);
                translateAnimation = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                this.bottomLayout.startAnimation(translateAnimation);
                eraseView.setEditable(true);
                rel_main.setOnTouchListener(null);
                eraseView.setMODE(2);
                eraseView.invalidate();
                return;

            case R.id.iv_Manual:
                resetIconColors();
                hideSeekBarLayouts();
                this.manualIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                this.manualLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                overlayView.setVisibility(View.GONE);
                // Manual primes the offset bar the same way Restore does, using offset+300, but it
                // sets mode 1 and leaves the overlay hidden.
                offsetSeekBar.setProgress(eraseView.getOffset() + 300);
                eraseView.setEditable(true);
                rel_main.setOnTouchListener(null);
                eraseView.setMODE(1);
                eraseView.invalidate();
                offsetLayout.setVisibility(View.VISIBLE);
                translateAnimation = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                this.bottomLayout.startAnimation(translateAnimation);
                return;


            case R.id.iv_save:
                resetIconColors();
                hideSeekBarLayouts();
                // Replaces the shared bitmap that loadEditor read at start with the edited result,
                // then falls into Back to close.
                Ditto_Mirror_Activity.sourceBitmap = eraseView.getFinalBitmap();
                // falls through to close the screen
            case R.id.iv_Back:
                resetIconColors();
                hideSeekBarLayouts();
                this.overlayView.setVisibility(View.GONE);
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);

        // initViews must follow setContentView, because every findViewById in it resolves against
        // activity_erase.
        initViews();
    }

    // the seek bar progress is shifted by 300 so negative offsets can be chosen
    private SeekBar.OnSeekBarChangeListener offsetListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // This reverses the +300 used when priming the bars: progress 0 gives offset -300, and
            // progress 500 gives 200.
            eraseView.setOffset(progress - 300);
            eraseView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
}
