// Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions2), which Maven Central does not
// serve. Only what PermissionHelper calls: the rationale check and the request, with the library's
// behaviour (the request goes through a headless fragment of the activity).
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Runtime permissions as Rx streams, for one activity.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Emits true when every permission is granted or the system says a rationale should be shown
     * for it; false when one is denied without a rationale ("don't ask again").
     */
    public Observable<Boolean> shouldShowRequestPermissionRationale(final Activity activity,
                                                                   final String... permissions) {
        return Observable.fromCallable(() -> {
            for (String permission : permissions) {
                if (!isGranted(permission) && !activity.shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Asks for the permissions not granted yet and emits once whether all of them are granted
     * then. Must be subscribed on the main thread.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            boolean all = true;
            for (String permission : permissions) {
                all &= isGranted(permission);
            }
            if (all) {
                return Observable.just(true);
            }
            PermissionsFragment fragment = new PermissionsFragment();
            FragmentManager manager = activity.getFragmentManager();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
            fragment.requestPermissions(permissions, REQUEST_CODE);
            return fragment.result.take(1);
        });
    }

    private boolean isGranted(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Receives the system's answer and leaves the activity again. */
    public static class PermissionsFragment extends Fragment {

        final PublishSubject<Boolean> result = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int grant : grantResults) {
                granted &= grant == PackageManager.PERMISSION_GRANTED;
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            result.onNext(granted);
            result.onComplete();
        }
    }
}
