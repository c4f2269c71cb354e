/*
 * Shows the finished picture from PASEditingActivity1.editedBitmap and shares the file at
 * PASEditingActivity1.savedFilePath, so both must be set before this screen starts. Tapping the
 * picture opens it in a dialog, the share button sends a content URI through a chooser, and home
 * or back returns to PASMainScreen. The AdManager banner is loaded in onCreate, resumed in
 * onResume and released in onDestroy.
 */
package dorroto.photoframe.PASUI;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import dorroto.photoframe.PixelrApp.AdManager;
import dorroto.photoframe.PixelrApp.PASMainScreen;
import dorroto.photoframe.R;

import java.io.File;

public class PASSaveWithShareActivity extends AppCompatActivity {
    private LinearLayout adContainer;
    TextView homeButton;
    ImageView saveImageView;
    Intent shareIntent;

    /**
     * The dialog can be closed with back but not by touching outside it. It spans the screen
     * width, wraps its height and sits centred.
     */
    private void showFullImage() {
        Dialog dialog = new Dialog(this);
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.full_image);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copying the current attributes first means only the width and height change.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        ((ImageView) dialog.findViewById(R.id.fullimage)).setImageBitmap(PASEditingActivity1.editedBitmap);
        dialog.show();
    }

    public void onBackPressed() {
        Intent intent = new Intent(this, PASMainScreen.class);
        // CLEAR_TOP closes the activities above an existing PASMainScreen in the task, so the
        // editing screens are not left behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        AdManager.showInterstitial();
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_save_with_share);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        this.adContainer = findViewById(R.id.ll_ad_container);
        AdManager.loadBanner(this, this.adContainer);
        this.homeButton = findViewById(R.id.home);
        this.homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PASSaveWithShareActivity.this.onBackPressed();
            }
        });
        this.saveImageView = findViewById(R.id.saveimage);
        this.saveImageView.setImageBitmap(PASEditingActivity1.editedBitmap);
        this.saveImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PASSaveWithShareActivity.this.showFullImage();
            }
        });
        this.shareIntent = new Intent(Intent.ACTION_SEND);
        // The authority must match a FileProvider declared as the package name plus .provider, and
        // its paths must cover this file, or getUriForFile throws IllegalArgumentException. The
        // URI is built once, from the path as it stands when the screen opens.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(PASEditingActivity1.savedFilePath));
        this.shareIntent.setType("image/*");
        this.shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Created By : https://play.google.com/store/apps/details?id=" + getPackageName());
        this.shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the app picked in the chooser read the content URI.
        this.shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A null title leaves the chooser with the system's default heading.
                PASSaveWithShareActivity.this.startActivity(Intent.createChooser(PASSaveWithShareActivity.this.shareIntent, null));
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        AdManager.release();
    }

    protected void onResume() {
        super.onResume();
        AdManager.resume(this);
    }
}
