/*
 * Erases parts of PASEditingActivity.croppedBitmap with two EraseView instances stacked in
 * eraseCanvasLayout. bindViews runs from onCreate, finds the views, attaches listeners and posts
 * setupCanvas onto the canvas layout. Posting lets the layout get its measured size before the
 * bitmap is resized to fit it. Until setupCanvas runs mainEraseView is null, and the seek bar
 * listeners and tool buttons depend on it. Each tool button sets a mode number, an erase flag and
 * the matching slider panel on mainEraseView. Save writes getFinalBitmap back to the static field
 * and returns RESULT_OK, which the editing screen handles as request 105.
 */
package dorroto.photoframe.PASUI;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dorroto.photoframe.R;

import eraser.BitmapUtils;
import eraser.EraseView;
import touch.ZoomTouchListener;

public class PASEraseActivity extends AppCompatActivity implements View.OnClickListener {
    private EraseView mainEraseView, overlayEraseView;

    /**
     * The views are created before any seek bar is set, because setProgress fires listeners that
     * use mainEraseView.
     */
    private void setupCanvas(Bitmap bitmap) {
        this.mainEraseView = new EraseView(this);
        this.overlayEraseView = new EraseView(this);
        // Fits the bitmap to the canvas layout's current width and height, which are only non-zero
        // after layout.
        this.mainEraseView.setImageBitmap(BitmapUtils.resizeBitmap(bitmap, this.eraseCanvasLayout.getWidth(), this.eraseCanvasLayout.getHeight()));
        this.mainEraseView.setEraseEnabled(false);
        // Starts with erasing off in mode 0, the same state the zoom tool uses.
        this.mainEraseView.setMODE(0);
        this.mainEraseView.invalidate();
        // Through the offset listener, progress 500 gives an offset of 500 - 300 = 200.
        this.manualOffsetSeek.setProgress(500);
        // Through the radius listener, progress 18 gives a radius of 18 + 10 = 28.
        this.radiusSeek.setProgress(18);
        // Through the threshold listener, progress 20 gives a threshold of 30.
        this.thresholdSeek.setProgress(20);
        RelativeLayout relativeLayout = findViewById(R.id.main_rel_parent);
        // Sizes the parent to its current pixel size, centred, and applies this at the
        // setLayoutParams call below.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(relativeLayout.getWidth(), relativeLayout.getHeight(), Gravity.CENTER);
        // Clears old children and scaling so a repeated setup starts from a plain canvas.
        this.eraseCanvasLayout.removeAllViews();
        this.eraseCanvasLayout.setScaleX(1.0f);
        this.eraseCanvasLayout.setScaleY(1.0f);
        // The overlay is added first, so mainEraseView is drawn above it.
        this.eraseCanvasLayout.addView(this.overlayEraseView);
        this.eraseCanvasLayout.addView(this.mainEraseView);
        relativeLayout.setLayoutParams(layoutParams);
        // The overlay gets mode 5, stays non-erasing and is hidden. Every tool button hides it
        // again.
        this.overlayEraseView.setMODE(5);
        this.overlayEraseView.setEraseEnabled(false);
        this.mainEraseView.invalidate();
        this.overlayEraseView.setVisibility(View.GONE);
    }

    private RelativeLayout eraseCanvasLayout;
    private ImageView backIcon, manualIcon, redoIcon, saveIcon;
    private ImageView undoIcon, autoIcon, restoreIcon, zoomIcon;
    private TextView restoreLabel, manualLabel, autoLabel, zoomLabel;
    private SeekBar manualOffsetSeek, autoOffsetSeek, radiusSeek, thresholdSeek;
    private LinearLayout offsetLayout, thresholdLayout;
    private FrameLayout bottomLayer;
    public LinearLayout manualButton, autoButton, restoreButton, zoomButton;

    private void bindViews() {
        (backIcon = findViewById(R.id.iv_Back)).setOnClickListener(this);
        (saveIcon = findViewById(R.id.iv_save)).setOnClickListener(this);
        (zoomButton = findViewById(R.id.iv_Zoom)).setOnClickListener(this);
        (restoreButton = findViewById(R.id.iv_Restore)).setOnClickListener(this);
        (autoButton = findViewById(R.id.iv_Auto)).setOnClickListener(this);
        (manualButton = findViewById(R.id.iv_Manual)).setOnClickListener(this);
        (redoIcon  = findViewById(R.id.iv_Redo)).setOnClickListener(this);
        (undoIcon = findViewById(R.id.iv_Undo)).setOnClickListener(this);
        this.offsetLayout = findViewById(R.id.lay_offset_seek);
        this.radiusSeek = findViewById(R.id.radius_seekbar);
        this.manualOffsetSeek = findViewById(R.id.offset_seekbar);
        this.thresholdLayout = findViewById(R.id.lay_threshold_seek);
        this.thresholdSeek = findViewById(R.id.threshold_seekbar);
        this.autoOffsetSeek = findViewById(R.id.offset_seekbar1);
        // One listener serves both offset bars and maps progress to offset by subtracting 300, so
        // 0 gives -300 and 500 gives 200. onClick reverses this by adding 300.
        SeekBar.OnSeekBarChangeListener offsetListener = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                PASEraseActivity.this.mainEraseView.setOffset(progress - 300);
                PASEraseActivity.this.mainEraseView.invalidate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        this.autoOffsetSeek.setOnSeekBarChangeListener(offsetListener);
        this.manualOffsetSeek.setOnSeekBarChangeListener(offsetListener);
        (this.eraseCanvasLayout = findViewById(R.id.main_rel)).post(new Runnable() {
            // Runs after the canvas layout's layout pass, when its size is known.
            public void run() {
                PASEraseActivity.this.setupCanvas(PASEditingActivity.croppedBitmap);
            }
        });
        this.radiusSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adds 10, so the smallest brush radius is 10.
                PASEraseActivity.this.mainEraseView.setRadius(progress + 10);
                PASEraseActivity.this.mainEraseView.invalidate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.thresholdSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adds 10 to the bar's value, so the threshold is at least 10. Unlike the other
                // bars, it does not redraw the view.
                PASEraseActivity.this.mainEraseView.setThreshold(seekBar.getProgress() + 10);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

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
        this.bottomLayer = findViewById(R.id.bootmlayer);
    }

    /**
     * Each tool hides both slider panels first, then shows only the one it uses.
     */
    private void hideOptionLayouts() {
        this.offsetLayout.setVisibility(View.GONE);
        this.thresholdLayout.setVisibility(View.GONE);
    }

    public void onClick(View view) {
        // Starts the bottom bar 200 px lower and slides it up to rest. A new animation is created
        // on each click, and the auto, manual and restore tools use it.
        TranslateAnimation slideUpAnimation = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
        switch (view.getId()) {
            // The auto tool shows only the threshold panel. Setting its offset bar to offset + 300
            // writes the current offset back unchanged through the listener.
            case R.id.iv_Auto:
                hideOptionLayouts();
                this.autoButton.setBackgroundColor(getResources().getColor(R.color.bgselect));
                this.manualButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                this.restoreButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                this.zoomButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                this.overlayEraseView.setVisibility(View.GONE);
                this.autoOffsetSeek.setProgress(this.mainEraseView.getOffset() + 300);
                this.thresholdLayout.setVisibility(View.VISIBLE);
                slideUpAnimation.setDuration(500);
                // fillAfter keeps the bottom bar at the animation's end position.
                slideUpAnimation.setFillAfter(true);
                this.bottomLayer.startAnimation(slideUpAnimation);
                this.mainEraseView.setEraseEnabled(true);
                // Removes the zoom gesture handler that the zoom tool installs on the canvas.
                this.eraseCanvasLayout.setOnTouchListener(null);
                this.mainEraseView.setMODE(2);
                this.mainEraseView.invalidate();
                return;
            // Finishes without setting a result, so the caller gets RESULT_CANCELED and keeps its
            // previous bitmap.
            case R.id.iv_Back:
                hideOptionLayouts();
                this.overlayEraseView.setVisibility(View.GONE);
                finish();
                return;
            // Mode 1 with the offset panel, whose bar is first synced to the current offset.
            case R.id.iv_Manual:
                hideOptionLayouts();
                this.manualButton.setBackgroundColor(getResources().getColor(R.color.bgselect));
                this.autoButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                this.restoreButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                this.zoomButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                this.overlayEraseView.setVisibility(View.GONE);
                this.manualOffsetSeek.setProgress(this.mainEraseView.getOffset() + 300);
                this.mainEraseView.setEraseEnabled(true);
                this.eraseCanvasLayout.setOnTouchListener(null);
                this.mainEraseView.setMODE(1);
                this.mainEraseView.invalidate();
                this.offsetLayout.setVisibility(View.VISIBLE);
                slideUpAnimation.setDuration(500);
                slideUpAnimation.setFillAfter(true);
                this.bottomLayer.startAnimation(slideUpAnimation);
                return;
            case R.id.iv_Redo:
                // The dialog cannot be cancelled. The worker thread posts redo to the UI thread,
                // where views must be changed, then sleeps 500 ms so the dialog stays up briefly
                // before it is dismissed.
                final ProgressDialog redoDialog = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                redoDialog.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            PASEraseActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    PASEraseActivity.this.mainEraseView.redo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        redoDialog.dismiss();
                    }
                }).start();
                return;
            // Mode 4 with the offset panel. Its setup matches the manual tool except for the mode
            // number.
            case R.id.iv_Restore:
                hideOptionLayouts();
                this.restoreButton.setBackgroundColor(getResources().getColor(R.color.bgselect));
                this.manualButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                this.autoButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                this.zoomButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                this.overlayEraseView.setVisibility(View.GONE);
                this.manualOffsetSeek.setProgress(this.mainEraseView.getOffset() + 300);
                this.offsetLayout.setVisibility(View.VISIBLE);
                slideUpAnimation.setDuration(500);
                slideUpAnimation.setFillAfter(true);
                this.bottomLayer.startAnimation(slideUpAnimation);
                this.mainEraseView.setEraseEnabled(true);
                this.eraseCanvasLayout.setOnTouchListener(null);
                this.mainEraseView.setMODE(4);
                this.mainEraseView.invalidate();
                return;
            case R.id.iv_Undo:
                // Same pattern as redo: undo runs on the UI thread and the dialog closes after
                // about 500 ms.
                final ProgressDialog undoDialog = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                undoDialog.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            PASEraseActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    PASEraseActivity.this.mainEraseView.undo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        undoDialog.dismiss();
                    }
                }).start();
                return;
            // Turns erasing off and lets ZoomTouchListener handle touches on the whole canvas
            // layout.
            case R.id.iv_Zoom:
                hideOptionLayouts();
                this.zoomButton.setBackgroundColor(getResources().getColor(R.color.bgselect));
                this.manualButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                this.autoButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                this.restoreButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                this.overlayEraseView.setVisibility(View.GONE);
                this.mainEraseView.setEraseEnabled(false);
                this.eraseCanvasLayout.setOnTouchListener(new ZoomTouchListener());
                this.mainEraseView.setMODE(0);
                this.mainEraseView.invalidate();
                return;
            case R.id.iv_save:
                hideOptionLayouts();
                // The result must be stored before finishing, because the editing screen reads
                // this field when its onActivityResult gets request 105 with RESULT_OK.
                PASEditingActivity.croppedBitmap = this.mainEraseView.getFinalBitmap();
                this.overlayEraseView.setVisibility(View.GONE);
                setResult(RESULT_OK);
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_erase1);
        // Must follow setContentView, since bindViews looks up views in that layout.
        bindViews();
    }
}
