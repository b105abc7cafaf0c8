// Stand-in for RxPermissions 3 (not served here): emits whether all permissions are granted, asking the activity for missing ones.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Observable;

public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;
    private boolean logging;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> missing = missingPermissions(permissions);
                if (!missing.isEmpty()) {
                    if (logging) {
                        Log.d(TAG, "Requesting permissions " + missing);
                    }
                    ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
                    // ActivityCompat.requestPermissions only starts the system dialog and returns
                    // at once, so this recheck usually finds the same permissions missing and
                    // emits false; RxPermissions waits for the user's answer before emitting.
                    missing = missingPermissions(permissions);
                }
                if (logging) {
                    Log.d(TAG, "Missing permissions after request: " + missing);
                }
                return missing.isEmpty();
            }
        });
    }

    private List<String> missingPermissions(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
