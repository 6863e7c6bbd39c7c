// Stand-in for the RxPermissions library (not served by any registry): only the members this app calls.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

/** Headless fragment that asks the system and receives the answer. */
public class RxPermissionsFragment extends Fragment {
    private final Map<Integer, String[]> mRequested = new HashMap<>();
    private final Map<Integer, ReplaySubject<Permission>> mPending = new HashMap<>();
    private int mLastCode;

    public RxPermissionsFragment() {
    }

    Observable<Permission> request(String[] permissions) {
        int code = mLastCode % 255 + 1;
        mLastCode = code;
        ReplaySubject<Permission> subject = ReplaySubject.create();
        mRequested.put(code, permissions);
        mPending.put(code, subject);
        requestPermissions(permissions, code);
        return subject;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ReplaySubject<Permission> subject = mPending.remove(requestCode);
        String[] requested = mRequested.remove(requestCode);
        if (subject == null) {
            return;
        }
        // A cancelled dialog gives empty arrays: whatever has no answer counts as denied.
        for (String permission : requested) {
            boolean granted = false;
            for (int i = 0; i < permissions.length; i++) {
                if (permission.equals(permissions[i])) {
                    granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            subject.onNext(new Permission(permission, granted,
                    !granted && shouldShowRequestPermissionRationale(permission)));
        }
        subject.onComplete();
    }
}
