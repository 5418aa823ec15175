/*
 * Checks and requests a fixed set of Android runtime permissions and explains denials to the user.
 * The array given at construction drives every method. isGranted and checkPermissions read the
 * current grant state, while requestPermissions and requestWithRationale ask for the permissions,
 * showing a rationale dialog first when the system says one is due. Grant arrays returned from a
 * request are read back by position against that same array. Denied permissions become localized
 * group names, shown in a snackbar that can open the app's settings screen.
 */
package com.selbero.azimov.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.message.SnackbarBuilder;
import com.selbero.azimov.util.message.Snackbars;
import com.selbero.azimov.StringResources;
import com.selbero.azimov.Strings;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper to check permissions and show a rationale
 */
public class PermissionHelper {
    /**
     * The permissions every method acts on, in the order the system reports results for a request
     * of them; grant arrays are matched to this array by index.
     */
    private final String[] permissions;

    public PermissionHelper(String permission) {
        permissions = new String[]{permission};
    }

    /**
     * Keeps the given array itself rather than a copy. With an empty array, isGranted returns
     * true.
     */
    public PermissionHelper(String... permission) {
        this.permissions = permission;
    }

    public boolean isGranted() {
        // Starts true and ANDs each check without stopping early, so every permission is checked
        // and an empty set counts as granted.
        boolean result = true;
        for (String perm: permissions) {
            result &= ContextCompat.checkSelfPermission(Controller.getContext(), perm) == PackageManager.PERMISSION_GRANTED;
        }

        return result;
    }

    private void showRationale(String message, final Fragment fragment, final int requestCode) {
        try {
            // requireActivity throws IllegalStateException when the fragment is not attached; the
            // catch below logs it and no dialog appears.
            final FragmentActivity host = fragment.requireActivity();
            final AlertDialog.Builder builder = new AlertDialog.Builder(host);
            builder.setMessage(message);
            // Agreeing goes straight to the system request; the negative button or a cancel
            // requests nothing.
            builder.setPositiveButton(
                    Strings.ok,
                    (dialog, which) -> requestNative(fragment, requestCode));
            builder.setNegativeButton(
                    Strings.dangerous_permission_dismiss,
                    null);

            builder.setCancelable(true);

            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (IllegalStateException e) {
            Logger.log(PermissionHelper.class.getName(), e.getMessage());
        }
    }

    /**
     * Check the permission
     */
    public PermissionResult checkPermissions(String... permissions) {
        // Only this helper's permissions are checked; the argument is just the set compared
        // against. Example: a helper over camera and audio with only camera granted gives
        // PARTIAL_GRANTED when called with camera, and DENIED when called with camera and audio.
        Set<String> granted = new HashSet<>();
        HashSet<String> requestedPermissionDenied = new HashSet<>(Arrays.asList(permissions));

        boolean allGranted = true;
        for (String perm : this.permissions) {
            boolean permGranted = ContextCompat.checkSelfPermission(Controller.getContext(), perm) == PackageManager.PERMISSION_GRANTED;
            if (permGranted) {
                granted.add(perm);
            }
            allGranted &= permGranted;
        }
        if (allGranted) {
            return PermissionResult.ALL_GRANTED;
        }
        // Set equality, so the match must be exact: granting more or fewer than the named
        // permissions falls to DENIED.
        if (granted.equals(requestedPermissionDenied)) {
            return PermissionResult.PARTIAL_GRANTED;
        }
        return PermissionResult.DENIED;
    }

    /**
     * Precondition: grantResults comes from a request for exactly this helper's permissions, in
     * the same order. A longer array indexes past the end of permissions.
     */
    private List<String> getDeniedPermissions(int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                denied.add(permissions[i]);
            }
        }
        return denied;
    }

    /**
     * shouldShowRequestPermissionRationale decides whether the rationale dialog runs first. A
     * declined rationale is filtered out, so the stream completes with no item and no system
     * request. Otherwise the system request's result is emitted, and a denial also shows the
     * settings snackbar.
     */
    public Observable<Boolean> requestWithRationale(final Activity host, final String rationale) {
        final RxPermissions permissions = new RxPermissions(host);

        return permissions.shouldShowRequestPermissionRationale(host, this.permissions)
                .flatMap(shouldShow -> {
                    if (shouldShow) {
                        return showRationaleDialog(host, rationale);
                    } else {
                        return Observable.just(true);
                    }
                }).filter((Predicate<Boolean>) granted -> granted)
                .flatMap(granted -> permissions.request(this.permissions))
                .map(granted -> {
                    // Only a denial reaches the settings snackbar; the boolean passes on unchanged
                    // either way.
                    if (!granted) {
                        showSettingsDialog(host);
                    }
                    return granted;
                });
    }

    public void requestPermissions(int messageRes, Fragment host, int requestCode) {
        // Resolves the string resource through the application context before delegating.
        requestPermissions(Controller.getContext().getString(messageRes), host, requestCode);
    }

    public void requestPermissions(String message, Fragment host, int requestCode) {
        // Starts true and ANDs per permission. The rationale therefore shows only when the system
        // wants one for every permission, or when the set is empty. A single permission without a
        // pending rationale sends the request straight to the system.
        boolean shouldShow = true;
        for (String perm : this.permissions) {
            shouldShow &= ActivityCompat.shouldShowRequestPermissionRationale(host.requireActivity(), perm);
        }

        if (shouldShow) {
            showRationale(message, host, requestCode);
        } else {
            requestNative(host, requestCode);
        }
    }

    /**
     * subscribeOn runs the dialog's creation on the main thread, which showing a dialog requires.
     */
    private Observable<Boolean> showRationaleDialog(final Context host, final String message) {

        // Emits the user's choice once and completes. The dismiss listener also fires after a
        // button click, but by then the emitter has completed and drops its false.
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(host);
            builder.setMessage(message);
            builder.setPositiveButton(
                    android.R.string.ok,
                    (dialog, which) -> {
                        emitter.onNext(true);
                        emitter.onComplete();
                    });

            builder.setNegativeButton(
                    Strings.dangerous_permission_dismiss,
                    (dialog, which) -> {
                        emitter.onNext(false);
                        emitter.onComplete();
                    });
            // Covers a back press or a touch outside, which end the dialog with no button; these
            // count as a refusal.
            builder.setOnDismissListener((DialogInterface.OnDismissListener) dialog -> {
                emitter.onNext(false);
                emitter.onComplete();
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    private void requestNative(Fragment host, int requestCode) {
        // The result arrives in the fragment's onRequestPermissionsResult under this request code.
        host.requestPermissions(this.permissions, requestCode);
    }

    public boolean isAllGranted(int[] grantResults) {
        // An empty array, which the system gives when a request is interrupted, counts as not
        // granted.
        boolean allGranted = grantResults.length > 0;
        for (int grant : grantResults) {
            allGranted &= grant == PackageManager.PERMISSION_GRANTED;
        }
        return allGranted;
    }

    /**
     * Like the other checkPermissions, but reads a returned grant array instead of asking the
     * system. Results map to this helper's permissions by index, and an empty array is never
     * ALL_GRANTED.
     */
    public PermissionResult checkPermissions(int[] grantResults, String... permissions) {
        boolean allGranted = grantResults.length > 0;
        Set<String> granted = new HashSet<>();
        HashSet<String> requestedPermissionDenied = new HashSet<>(Arrays.asList(permissions));

        for (int i = 0; i < grantResults.length; i++) {
            int grantResult = grantResults[i];
            boolean permGranted = grantResult == PackageManager.PERMISSION_GRANTED;
            if (permGranted) {
                granted.add(this.permissions[i]);
            }
            allGranted &= permGranted;
        }

        if (allGranted) {
            return PermissionResult.ALL_GRANTED;
        }
        if (granted.equals(requestedPermissionDenied)) {
            return PermissionResult.PARTIAL_GRANTED;
        }
        return PermissionResult.DENIED;
    }

    public void showDeniedDialog(
            final int[] grantResults,
            final Activity host) {

        // Only denied permissions are described, so a partly granted request names just the
        // missing groups.
        final List<String> deniedList = getDeniedPermissions(grantResults);
        final Context context = Controller.getContext();
        final Set<String> localizedValues = describePermissions(context, deniedList);

        showPermissionsDialog(host, localizedValues);
    }

    @Deprecated
    public void showSettingsDialog(final Activity host) {
        final Context context = Controller.getContext();
        // Describes every permission of the helper, granted or not.
        final Set<String> localizedValues = describePermissions(context, Arrays.asList(permissions));
        showPermissionsDialog(host, localizedValues);
    }

    private Set<String> describePermissions(final Context context, final List<String> deniedPermissions) {
        // A set, so permissions of one group add a single name: fine and coarse location give one
        // location entry, and anything unlisted adds the generic system name. HashSet order means
        // the joined names come in no fixed order.
        final Set<String> localizedValues = new HashSet<>();
        for (final String s : deniedPermissions) {
            switch (s) {
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                    localizedValues.add(
                            context.getString(Strings.permissions_location)
                    );
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    localizedValues.add(context.getString(Strings.permissions_storage)
                    );
                    break;

                case Manifest.permission.CAMERA:
                    localizedValues.add(context.getString(Strings.permissions_camera)
                    );

                    break;

                case Manifest.permission.WRITE_CALENDAR:
                case Manifest.permission.READ_CALENDAR:
                    localizedValues.add(
                            context.getString(Strings.permissions_calendar)
                    );

                    break;

                case Manifest.permission.RECORD_AUDIO:
                    localizedValues.add(
                            context.getString(Strings.permissions_audio)
                    );

                    break;
                default:
                    localizedValues.add(
                            context.getString(Strings.permissions_system)
                    );
            }
        }
        return localizedValues;
    }

    private void showPermissionsDialog(final Activity host, final Set<String> localizedValues) {
        // Nothing to name, so nothing is shown.
        if (localizedValues.isEmpty()) {
            return;
        }

        String permissionsNames = TextUtils.join(", ", localizedValues);
        // The quantity string is chosen by the number of distinct group names, for example one for
        // location alone and two for location plus camera; the joined list is its argument.
        String userMessage = Controller.getContext().getResources().getQuantityString(StringResources.permissions_allow, localizedValues.size(), permissionsNames);

        // Without an activity, the snackbar has no settings action. With an activity whose
        // snackbar cannot be built, nothing is shown.
        if(host != null) {
            final SnackbarBuilder snackbarBuilder = Snackbars.fromActivity(host);
            if (snackbarBuilder != null) {
                snackbarBuilder.setActionResource(Strings.permissions_settings, (l) -> {
                    // Opens this app's details screen in system settings, where permissions can be
                    // granted.
                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + host.getPackageName()));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    host.startActivityForResult(intent, 168);
                });
                snackbarBuilder.setMessage(userMessage);
                snackbarBuilder.show();
            }
        } else {
            Snackbars.appDefault()
                    .setText(userMessage)
                    .show();
        }
    }

    /**
     * ALL_GRANTED when every permission is granted, PARTIAL_GRANTED when the granted ones are
     * exactly the set the caller named, and DENIED otherwise.
     */
    public enum PermissionResult {
        ALL_GRANTED, PARTIAL_GRANTED, DENIED
    }

    /** Same as {@link #isAllGranted(int[])}: the outcome of a request for these permissions. */
    public boolean onResult(int[] grantResults) {
        return isAllGranted(grantResults);
    }
}
