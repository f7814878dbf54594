/*
 * Asks for the microphone permission and reports the answer by broadcast. onCreate finishes at
 * once when RECORD_AUDIO is already granted, and otherwise requests it. onRequestPermissionsResult
 * passes the outcome to finishWith, which sends ORT's granted or denied action and closes the
 * activity.
 */
package com.albera.xmdisney.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ximalaya.ting.kid.cocos.ORT;

/**
 * Asks for the microphone for a course page, then broadcasts ORT's record-granted or
 * record-denied action (inside the app) and closes.
 */
public class RequestPermissionActivity extends Activity {
    private static final int REQUEST_RECORD = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            finishWith(true);
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD) {
            // An empty grantResults, as when the request is interrupted, counts as denied.
            finishWith(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    private void finishWith(boolean granted) {
        Intent intent = new Intent(granted ? ORT.getRecordGrantedAction() : ORT.getRecordDeniedAction());
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }
}
