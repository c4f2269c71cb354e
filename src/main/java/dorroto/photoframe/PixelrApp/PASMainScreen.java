/*
 * The Pick button sends ACTION_GET_CONTENT for any image type with request code 100.
 * onActivityResult decodes the returned content URI at full size. Only when decoding yields a
 * bitmap does it store the bitmap in AppState and open the crop screen, so the crop screen never
 * starts without a picture.
 */
package dorroto.photoframe.PixelrApp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import dorroto.photoframe.PASUI.PASFreeCropActivity;
import dorroto.photoframe.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Main screen. A picked picture goes into AppState.sharedBitmap and the crop screen opens on it.
 */
public class PASMainScreen extends AppCompatActivity {

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that decodes to no picture, leaves this screen as it was.
        if (resultCode != RESULT_OK || requestCode != 100 || data == null || data.getData() == null) {
            return;
        }
        // try-with-resources closes the stream. A FileNotFoundException from openInputStream is an
        // IOException, so it is caught below.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // decodeStream returns null for data it cannot decode, which is the case the null
            // check handles.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                // The bitmap is stored before the crop screen starts, so that screen finds it in
                // AppState.
                AppState.sharedBitmap = bitmap;
                startActivity(new Intent(this, PASFreeCropActivity.class));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        findViewById(R.id.pick).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Request code 100 must match the check in onActivityResult.
                PASMainScreen.this.startActivityForResult(intent, 100);
            }
        });
    }
}
