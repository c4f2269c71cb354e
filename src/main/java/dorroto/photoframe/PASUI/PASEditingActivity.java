/*
 * Composes a picture from a cut-out bitmap, a chosen background and an optional second overlay
 * image. onCreate copies AppState.sharedBitmap into the static croppedBitmap, fills both pick
 * lists and wires the buttons. Picking a background decodes it into originalBitmap and blurs a
 * copy into backgroundView. The eraser button opens PASEraseActivity with request 105; that screen
 * overwrites croppedBitmap before returning RESULT_OK. The done button snapshots mainFrame into
 * the static frameBitmap and opens PASEditingActivity1 with request 101. An OK result from 101
 * closes this screen with OK as well.
 */
package dorroto.photoframe.PASUI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dorroto.photoframe.PixelrApp.AdManager;
import dorroto.photoframe.PixelrApp.AppState;
import dorroto.photoframe.R;

import java.util.ArrayList;

import touch.ImageTouchListener;
import adapter.BgAdapter;
import adapter.BikeAdapter;
import model.BgItem;
import blur.BlurHelper;

public class PASEditingActivity extends AppCompatActivity implements BgAdapter.BgSelectListener,BikeAdapter.BikeSelectListener {

    ImageView backgroundView,bikeView,croppedView;
    LinearLayout bgButton,eraserButton,doneButton,flipButton,backButton;
    FrameLayout mainFrame;
    RecyclerView bgRecycler,bikeRecycler;
    BgAdapter bgAdapter;
    BikeAdapter bikeAdapter;
    ArrayList<BgItem> bgItems,bikeItems;
    SeekBar blurSeekBar;
    /**
     * Static, so both values outlive this activity instance. blurRadius is also the seek bar's
     * start position, and 0 means the background is shown unblurred.
     */
    static int blurStep = 2,blurRadius = 4;
    /**
     * Static index into bgItems that outlives the activity. It selects the first background in
     * onCreate and the adapter's highlight, so it must stay within 0..11.
     */
    public static int bgSelection;
    /**
     * croppedBitmap is shared with PASEraseActivity, which reads it and writes its result back.
     * frameBitmap holds the snapshot taken by the done button.
     */
    public static Bitmap croppedBitmap = null,frameBitmap = null;
    /**
     * The unblurred background, kept so each blur works from the source and radius 0 can restore
     * it.
     */
    Bitmap originalBitmap;
    /**
     * Selects whether touch dragging and flipping act on croppedView (true) or bikeView (false).
     * onBikePicked is the only place that changes it.
     */
    boolean cropActive = true;
    Boolean cropNotMirrored = true;
    Boolean bikeNotMirrored = true;

    @Override
    public void onBackgroundPicked(int bg, int position) {
        // Stores the position and refreshes every row so the adapter can move its highlight.
        bgSelection = position;
        bgAdapter.notifyDataSetChanged();
        originalBitmap = BitmapFactory.decodeResource(getResources(), bg);
        // Reuses the current blur settings on the new background. For example, with radius 4 and
        // sampling 2 the new image is blurred at once instead of waiting for the seek bar to move.
        if(blurRadius > 0)
        {
            BlurHelper.Builder builder = BlurHelper.with(this);
            builder.radius(blurRadius);
            builder.sampling(blurStep);
            builder.from(originalBitmap).into(backgroundView);
        }
        else {
            // Radius is already 0 here, so this only keeps the bar's position in step with the
            // unblurred image.
            blurSeekBar.setProgress(blurRadius);
            backgroundView.setImageBitmap(originalBitmap);
        }
    }

    @Override
    public void onBikePicked(int bikeResId) {
        // After a pick the list closes and dragging moves from the cut-out to this image. The
        // cut-out stops responding to touch, and flip now mirrors bikeView.
        bikeView.setImageResource(bikeResId);
        bikeRecycler.setVisibility(View.GONE);
        cropActive = false;
        bikeView.setOnTouchListener(new ImageTouchListener());
        croppedView.setOnTouchListener(null);
    }


    /**
     * List order defines the positions that bgSelection and onBackgroundPicked use. Calling this
     * again replaces the list instead of appending to it.
     */
    public void loadBackgrounds()
    {
        bgItems = new ArrayList<>();
        bgItems.add(new BgItem(R.drawable.bg1));
        bgItems.add(new BgItem(R.drawable.bg2));
        bgItems.add(new BgItem(R.drawable.bg3));
        bgItems.add(new BgItem(R.drawable.bg4));
        bgItems.add(new BgItem(R.drawable.bg5));
        bgItems.add(new BgItem(R.drawable.bg6));
        bgItems.add(new BgItem(R.drawable.bg7));
        bgItems.add(new BgItem(R.drawable.bg8));
        bgItems.add(new BgItem(R.drawable.bg9));
        bgItems.add(new BgItem(R.drawable.bg10));
        bgItems.add(new BgItem(R.drawable.bg11));
        bgItems.add(new BgItem(R.drawable.bg12));
    }

    public void loadBikes()
    {
        // Reuses BgItem only as a holder for a drawable id.
        bikeItems = new ArrayList<>();
        bikeItems.add(new BgItem(R.drawable.bike1));
        bikeItems.add(new BgItem(R.drawable.bike2));
        bikeItems.add(new BgItem(R.drawable.bike3));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The erase screen has already replaced croppedBitmap, so the view is re-bound to the new
        // object. Leaving that screen with back gives no OK result, and the old image stays.
        if(resultCode == RESULT_OK && requestCode == 105)
        {
            croppedView.setImageBitmap(croppedBitmap);
        }
        // Passes the next screen's success on to this screen's caller and closes this step too.
        if(resultCode == RESULT_OK && requestCode == 101)
        {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editing);

        backgroundView = findViewById(R.id.iv_background);
        bikeView = findViewById(R.id.iv_bikeImage);
        croppedView = findViewById(R.id.iv_cropedImage);
        // Publishes the incoming bitmap through the static field so PASEraseActivity can read it.
        croppedBitmap = AppState.sharedBitmap;
        croppedView.setImageBitmap(croppedBitmap);
        croppedView.setOnTouchListener(new ImageTouchListener());

        // Both lists must be filled before the next statement indexes bgItems.
        loadBackgrounds();
        loadBikes();

        // Shows the saved background unblurred. The seek bar listener is attached only after
        // setProgress, so a saved radius above 0 is applied only once the bar moves or a
        // background is picked.
        originalBitmap= BitmapFactory.decodeResource(getResources(), bgItems.get(bgSelection).resId);
        backgroundView.setImageBitmap(originalBitmap);

        blurSeekBar = findViewById(R.id.seekblurradius);
        blurSeekBar.setProgress(blurRadius);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change blurs originalBitmap afresh rather than the already blurred image.
                // For example, progress 6 gives radius 6 with sampling 2. Progress 0 stores radius
                // 0, so later background picks skip blurring.
                if(progress > 0)
                {
                    blurRadius = progress;
                    BlurHelper.Builder builder = BlurHelper.with(PASEditingActivity.this);
                    builder.radius(blurRadius);
                    builder.sampling(blurStep);
                    builder.from(originalBitmap).into(backgroundView);
                }
                else {
                    blurRadius = 0;
                    backgroundView.setImageBitmap(originalBitmap);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        bgRecycler = findViewById(R.id.rv_bg);
        bgRecycler.setHasFixedSize(true);
        bgRecycler.setLayoutManager(new LinearLayoutManager(PASEditingActivity.this, LinearLayoutManager.HORIZONTAL, false));
        // This activity is passed both as the context and as the pick listener, and bgSelection
        // sets the starting highlight.
        bgAdapter = new BgAdapter(PASEditingActivity.this,PASEditingActivity.this,bgItems,bgSelection);
        bgRecycler.setAdapter(bgAdapter);

        bikeRecycler = findViewById(R.id.rv_bike);
        bikeRecycler.setHasFixedSize(true);
        bikeRecycler.setLayoutManager(new LinearLayoutManager(PASEditingActivity.this, LinearLayoutManager.HORIZONTAL, false));
        bikeAdapter = new BikeAdapter(PASEditingActivity.this,PASEditingActivity.this,bikeItems);
        bikeRecycler.setAdapter(bikeAdapter);

        eraserButton = findViewById(R.id.ll_eraser);
        flipButton = findViewById(R.id.ll_flip);
        bgButton = findViewById(R.id.ll_bg);
        doneButton = findViewById(R.id.ll_done);
        backButton = findViewById(R.id.ll_back);
        mainFrame = findViewById(R.id.mainframe);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // In a new instance cropActive is still true at this point, so the cut-out gets the drag
        // listener first.
        if(cropActive)
        {
            bikeView.setOnTouchListener(null);
            croppedView.setOnTouchListener(new ImageTouchListener());
        }
        else
        {
            bikeView.setOnTouchListener(new ImageTouchListener());
            croppedView.setOnTouchListener(null);
        }


        // Closes every panel, then opens the erase screen. Its result returns to onActivityResult
        // under 105.
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                bgRecycler.setVisibility(View.GONE);
                blurSeekBar.setVisibility(View.GONE);
                bikeRecycler.setVisibility(View.GONE);
                startActivityForResult(new Intent(PASEditingActivity.this, PASEraseActivity.class ), 105);
                AdManager.showInterstitial();
            }
        });

        // Mirrors whichever image is active by setting scaleX to -1 or 1. A separate flag per
        // image means each keeps its own mirror state when the active image changes.
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                bgRecycler.setVisibility(View.GONE);
                blurSeekBar.setVisibility(View.GONE);
                bikeRecycler.setVisibility(View.GONE);
                if(cropActive)
                {
                    if(cropNotMirrored)
                    {
                        croppedView.setScaleX(-1);
                        cropNotMirrored = false;
                    }
                    else
                    {
                        croppedView.setScaleX(1);
                        cropNotMirrored = true;
                    }
                }
                else if(!cropActive)
                {
                    if(bikeNotMirrored)
                    {
                        bikeView.setScaleX(-1);
                        bikeNotMirrored = false;
                    }
                    else
                    {
                        bikeView.setScaleX(1);
                        bikeNotMirrored = true;
                    }
                }
            }
        });

        // Toggles the background list and the blur bar independently. Every other button hides
        // both, so they normally appear and disappear together.
        bgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgButton.setBackgroundColor(getResources().getColor(R.color.bgselect));
                if(bgRecycler.getVisibility() == View.GONE)
                {
                    bgRecycler.setVisibility(View.VISIBLE);
                }
                else {
                    bgRecycler.setVisibility(View.GONE);
                }

                if(blurSeekBar.getVisibility() == View.GONE)
                {
                    blurSeekBar.setVisibility(View.VISIBLE);
                }
                else {
                    blurSeekBar.setVisibility(View.GONE);
                }
                bikeRecycler.setVisibility(View.GONE);
            }
        });

        // Hides the panels and then reads mainFrame's drawing cache. createBitmap copies the cache
        // so the copy stays valid after the cache is disabled.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                bgRecycler.setVisibility(View.GONE);
                blurSeekBar.setVisibility(View.GONE);
                bikeRecycler.setVisibility(View.GONE);
                mainFrame.setDrawingCacheEnabled(true);
                frameBitmap = Bitmap.createBitmap(mainFrame.getDrawingCache());
                mainFrame.setDrawingCacheEnabled(false);
                startActivityForResult(new Intent(PASEditingActivity.this, PASEditingActivity1.class),101);
                AdManager.showInterstitial();
            }
        });


    }

    @Override
    protected void onDestroy() {
        AdManager.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.resume(PASEditingActivity.this);
    }



}
