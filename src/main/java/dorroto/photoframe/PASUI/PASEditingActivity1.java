/*
 * saveImage runs on the main thread. If the write throws an IOException, it logs the error and
 * stays on this screen, leaving both statics as they were. If the write succeeds, it publishes the
 * bitmap and the file path in the statics before starting the share screen, so that screen can
 * read them.
 */
package dorroto.photoframe.PASUI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import dorroto.photoframe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Save step. It shows PASEditingActivity.frameBitmap; Save writes it to a new PNG file in the
 * app's folder on external storage, which PASSaveWithShareActivity then shows and shares.
 */
public class PASEditingActivity1 extends AppCompatActivity {
    /**
     * Set to the same object as PASEditingActivity.frameBitmap, not to a copy.
     */
    public static Bitmap editedBitmap;
    /**
     * Path of the file last written by a successful save.
     */
    public static String savedFilePath;

    private void saveImage() {
        // The file name carries the current time in milliseconds, so saves at least a millisecond
        // apart get distinct names in the app's own external files directory.
        File file = new File(getExternalFilesDir(null), "photo_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            PASEditingActivity.frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The statics are set only after the write has finished without an exception.
        editedBitmap = PASEditingActivity.frameBitmap;
        savedFilePath = file.getPath();
        startActivity(new Intent(this, PASSaveWithShareActivity.class));
        // RESULT_OK closes the editing and crop screens in turn.
        setResult(RESULT_OK);
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editing1);
        ((ImageView) findViewById(R.id.iv_frame)).setImageBitmap(PASEditingActivity.frameBitmap);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back finishes with the default RESULT_CANCELED, so the screens below stay open.
                PASEditingActivity1.this.finish();
            }
        });
        findViewById(R.id.ll_save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PASEditingActivity1.this.saveImage();
            }
        });
    }
}
