/*
 * Splash screen that makes sure storage read and write permissions are granted before opening
 * PASMainScreen after five seconds. On API 23 and up, checkAndRequestPermissions asks under code
 * 111 for any permission that is missing. onRequestPermissionsResult then schedules the launch
 * only when both end up granted; otherwise it shows a toast and closes. When nothing is missing,
 * or on older versions, the launch is scheduled at once on the handler field, which onDestroy
 * clears.
 */
package dorroto.photoframe.PixelrApp;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dorroto.photoframe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PASLaunchScreen extends AppCompatActivity {
    private final Handler handler = new Handler();

    /**
     * Adds the permission to the request list when it is not yet granted. Returns false only when
     * it is missing and the system would show no rationale, and true in every other case,
     * including below API 23.
     */
    private boolean checkPermission(List<String> permissionsRequest, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsRequest.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    private void openMainScreen() {
        startActivity(new Intent(this, PASMainScreen.class));
        AdManager.showInterstitial();
        finish();
    }

    private void scheduleLaunch() {
        // The 5000 ms delay is posted on the handler field so that onDestroy can cancel it.
        this.handler.postDelayed(new Runnable() {
            public void run() {
                PASLaunchScreen.this.openMainScreen();
            }
        }, 5000);
    }

    private void checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<>();
            List<String> permissionsRequest = new ArrayList<>();
            if (!checkPermission(permissionsRequest, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsNeeded.add("Read Storage");
            }
            if (!checkPermission(permissionsRequest, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsNeeded.add("Write Storage");
            }
            // Only missing permissions are requested; when none are missing, the launch is
            // scheduled straight away.
            if (permissionsRequest.size() > 0) {
                requestPermissions(permissionsRequest.toArray(new String[permissionsRequest.size()]), 111);
            } else {
                scheduleLaunch();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.raki_launch_screen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions();
        } else {
            scheduleLaunch();
        }
    }

    protected void onDestroy() {
        // Passing null removes every pending callback, so leaving the splash within five seconds
        // stops it from opening the main screen later.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        // Other request codes get the default handling.
        if (permsRequestCode != 111) {
            super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
            return;
        }
        // Both permissions default to PERMISSION_GRANTED, so one left out of the request because
        // it was already granted is not treated as denied.
        Map<String, Integer> perms = new HashMap<>();
        perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // permissions and grantResults are parallel arrays. If they are empty, the loop does
        // nothing and both defaults stand.
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }
        if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                // Closing here schedules no launch, so the main screen is never opened.
                finish();
                return;
            }
            return;
        }
        scheduleLaunch();
    }
}
