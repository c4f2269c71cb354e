/*
 * Lets the user trace a free-form outline over the picture in AppState.sharedBitmap and cut it
 * out. onCreate scales that bitmap to fit the screen and calls resetCropView to place a fresh
 * CropView over it. Rotate and reset also go through resetCropView. The done button reads the
 * traced points from CropView's static list, and applyCrop masks the bitmap with that path into
 * imageView. saveCroppedImage then snapshots rootLayout back into AppState.sharedBitmap and opens
 * PASEditingActivity under request 101, whose RESULT_OK is passed on to this screen's caller.
 */
package dorroto.photoframe.PASUI;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import crop.CropView;
import dorroto.photoframe.PixelrApp.AppState;
import dorroto.photoframe.R;

public class PASFreeCropActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout backButton;

    private Bitmap bitmap;
    private RelativeLayout closeView;
    private RelativeLayout cropLayout;
    private CropView cropView;
    private LinearLayout doneButton;
    private ImageView imageView;
    private int imageHeight;
    private int imageWidth;
    private ProgressDialog progressDialog;
    private RelativeLayout rootLayout;
    private LinearLayout resetButton;
    private ImageView previewImageView;
    int rotation = 0;
    private LinearLayout rotateButton;
    private int screenHeight;
    private int screenWidth;

    /**
     * Rotates the bitmap about its origin, and createBitmap sizes the result to the rotated
     * bounds. A 90-degree turn of a 400x300 bitmap gives a 300x400 one.
     */
    public static Bitmap rotateBitmap(Bitmap source, float rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Draws the view's current content into a new ARGB_8888 bitmap of the view's size. The view
     * must already be laid out, because a zero width or height makes createBitmap throw
     * IllegalArgumentException.
     */
    private Bitmap captureView(View view) {
        Bitmap createBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(createBitmap));
        return createBitmap;
    }

    private void initViews() {
        this.cropLayout = findViewById(R.id.crop_it);
        this.resetButton = findViewById(R.id.reset);
        this.resetButton.setOnClickListener(this);
        this.doneButton = findViewById(R.id.done);
        this.doneButton.setOnClickListener(this);
        this.closeView = findViewById(R.id.closeView);
        this.closeView.setOnClickListener(this);
        this.previewImageView = findViewById(R.id.show);
        this.imageView = findViewById(R.id.our_image);
        this.rotateButton = findViewById(R.id.rotate);
        this.rotateButton.setOnClickListener(this);
        this.rootLayout = findViewById(R.id.rootRelative);
        this.rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Posting the work 100 ms later gives the main thread a chance to show the dialog and draw the
     * masked image set by applyCrop before rootLayout is captured.
     */
    private void saveCroppedImage() {
        this.progressDialog = ProgressDialog.show(this, "Please Wait", "Processing the image...");
        new Handler().postDelayed(new Runnable() {
            public void run() {
                AppState.sharedBitmap = PASFreeCropActivity.this.captureView(PASFreeCropActivity.this.rootLayout);
                PASFreeCropActivity.this.startActivityForResult(new Intent(PASFreeCropActivity.this, PASEditingActivity.class), 101);
                // Once the snapshot is stored, the preview is cleared and a new trace installed,
                // so the screen starts blank if the user comes back from the editor.
                PASFreeCropActivity.this.imageView.setImageBitmap(null);
                PASFreeCropActivity.this.resetCropView();
                PASFreeCropActivity.this.progressDialog.dismiss();
            }
        }, 100);
    }

    /**
     * Sizes the crop container to the current bitmap and puts a fresh CropView in place of the old
     * one. Rotate and reset call this so the trace matches the bitmap's current size.
     */
    private void resetCropView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.cropLayout.getLayoutParams();
        layoutParams.height = this.bitmap.getHeight();
        layoutParams.width = this.bitmap.getWidth();
        this.cropLayout.setLayoutParams(layoutParams);
        // Removing the old CropView before adding the new one keeps a single trace overlay in the
        // container.
        this.cropLayout.removeView(this.cropView);
        this.cropView = new CropView(this, this.bitmap);
        this.cropLayout.addView(this.cropView);
    }

    /**
     * Fills a screen-sized mask with the traced path under a 40 px normal blur, which softens the
     * cut edge, then draws the bitmap at 0,0 over it. SRC_IN keeps bitmap pixels where the mask
     * has alpha and SRC_OUT keeps those where it has none, while partial mask alpha gives a
     * feathered border. CropView.points must hold at least one point or get(0) throws, and onClick
     * checks this first.
     */
    public void applyCrop(boolean inside) {
        System.out.println("ImageCrop=-=-=-=-=-");
        Bitmap maskedBitmap = Bitmap.createBitmap(this.screenWidth, this.screenHeight, this.bitmap.getConfig());
        Canvas tempcanvas = new Canvas(maskedBitmap);
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(40.0f, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        Path path = new Path();
        // The path is never closed, but drawPath with the paint's default fill style fills it as
        // if the last point joined the first.
        path.moveTo(CropView.points.get(0).x, CropView.points.get(0).y);
        for (int k = 1; k < CropView.points.size(); k++) {
            path.lineTo(CropView.points.get(k).x, CropView.points.get(k).y);
        }
        System.out.println("points" + CropView.points.size());
        tempcanvas.drawPath(path, paint);
        // Keep the bitmap inside the traced path, or everything outside it
        if (inside) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        tempcanvas.drawBitmap(this.bitmap, 0.0f, 0.0f, paint);
        this.imageView.setImageBitmap(maskedBitmap);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the editing screen (request 101) returns RESULT_OK, this screen passes it to its
        // own caller and closes.
        if (RESULT_OK == resultCode && requestCode == 101) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeView:
                // Only hides closeView; the bitmap and the trace are left as they are.
                this.closeView.setVisibility(View.GONE);
                return;
            case R.id.done:
                // An empty trace would make applyCrop fail on points.get(0), so done stops here
                // with a toast.
                if (CropView.points.size() == 0) {
                    Toast.makeText(this, "select", Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean inside = CropView.isInsideMode();
                System.out.println("boolean_value" + inside);
                applyCrop(inside);
                // applyCrop has to run first so that imageView already shows the masked result
                // when saveCroppedImage takes its delayed snapshot.
                saveCroppedImage();
                return;
            case R.id.reset:
                this.imageView.setImageBitmap(null);
                resetCropView();
                return;
            case R.id.rotate:
                this.rotation = 90;
                // Each tap turns the working bitmap a further 90 degrees clockwise, so four taps
                // bring it back to the start. Clearing the preview and rebuilding the trace fits
                // both to the swapped width and height.
                this.bitmap = rotateBitmap(this.bitmap, 90.0f);
                this.imageView.setImageBitmap(null);
                resetCropView();
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_free_crop);
        // The caller must set AppState.sharedBitmap before starting this screen; a null value
        // fails at the getWidth call below.
        this.bitmap = AppState.sharedBitmap;
        initViews();
        this.imageWidth = this.bitmap.getWidth();
        this.imageHeight = this.bitmap.getHeight();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        float scale = getResources().getDisplayMetrics().density;
        // The editor area is the screen less 1 dp of width and 60 dp of height. At density 2 on a
        // 1080x1920 screen that gives 1078x1800.
        int editorWidthx = this.screenWidth - ((int) (1.0f * scale));
        int editorHeightx = this.screenHeight - ((int) (60.0f * scale));
        // Shrink or grow the image in steps until it fits the editor area
        if (this.imageWidth >= editorWidthx || this.imageHeight >= editorHeightx) {
            while (true) {
                if (this.imageWidth <= editorWidthx && this.imageHeight <= editorHeightx) {
                    break;
                }
                // Each pass cuts both sides by 10 percent with truncation. In a 1078x1800 area,
                // 2000x1500 becomes 1800x1350, 1620x1215, 1458x1093, 1312x983, 1180x884 and then
                // 1062x795, where both sides fit.
                this.imageWidth = (int) (this.imageWidth * 0.9d);
                this.imageHeight = (int) (this.imageHeight * 0.9d);
                System.out.println("mImageWidth" + this.imageWidth + "mImageHeight" + this.imageHeight);
            }
            this.bitmap = Bitmap.createScaledBitmap(this.bitmap, this.imageWidth, this.imageHeight, true);
            System.out.println("mImageWidth" + this.imageWidth + "mImageHeight" + this.imageHeight);
        } else {
            // Grows in 1.1 steps, at least 1 px, while both sides are under the limits. The test
            // runs before each multiply, so the final step can overshoot either limit.
            while (this.imageWidth < editorWidthx - 20 && this.imageHeight < editorHeightx) {
                // In a 1078x1800 area the width must stay under 1058. Starting from 500x400, the
                // size grows to 550x440, 605x484 and on to 972x777, and one more step gives
                // 1069x854, which ends the loop.
                this.imageWidth = Math.max(this.imageWidth + 1, (int) (this.imageWidth * 1.1d));
                this.imageHeight = Math.max(this.imageHeight + 1, (int) (this.imageHeight * 1.1d));
                System.out.println("mImageWidth" + this.imageWidth + "mImageHeight" + this.imageHeight);
            }
            this.bitmap = Bitmap.createScaledBitmap(this.bitmap, this.imageWidth, this.imageHeight, true);
            System.out.println("mImageWidth" + this.imageWidth + "mImageHeight" + this.imageHeight);
        }
        // Back only finishes, with no result set, so the caller gets RESULT_CANCELED.
        this.backButton = findViewById(R.id.ll_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PASFreeCropActivity.this.finish();
            }
        });
        // Runs last because it sizes the crop container from the bitmap's final, scaled size.
        resetCropView();
    }
}
