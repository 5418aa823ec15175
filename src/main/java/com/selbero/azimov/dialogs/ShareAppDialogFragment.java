/*
 * Lists every installed activity that accepts a plain-text ACTION_SEND and lets the user pick one
 * to share the app with. onCreate queries and sorts the targets, and onViewCreated hands that list
 * to the adapter. onItemClick chooses how to share from the package name of the picked entry: a
 * launcher intent carrying text, the Facebook API, an SMS send intent, or a launcher intent
 * carrying subject and text. The dialog is dismissed after any choice.
 */
package com.selbero.azimov.dialogs;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.Ids;
import com.selbero.azimov.Layouts;
import com.selbero.azimov.Strings;
import com.selbero.azimov.adapters.ShareTargetAdapter;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.exceptions.FacebookLoginRequiredException;
import com.selbero.azimov.services.FacebookApi;
import com.selbero.azimov.util.ShareUtils;
import app.core.config.ShareMessages;
import com.selbero.azimov.util.Logger;

import java.util.Collections;
import java.util.List;

/**
 * Dialog that shows all tell a friend options
 */
public class ShareAppDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Returns the configured text unchanged unless it is null or empty. In that case it formats
     * the default tell-a-friend string with the app label and the package name as its two
     * arguments. requireActivity() throws if the fragment is not attached.
     */
    private String withDefaultText(String textOfTheClickedIntentOption) {
        if (TextUtils.isEmpty(textOfTheClickedIntentOption)) {
            final String appName = getString(requireActivity().getApplicationInfo().labelRes);
            return String.format(getString(Strings.tell_a_friend_default), appName, requireActivity().getPackageName());
        }
        return textOfTheClickedIntentOption;
    }

    /**
     * The list of available share targets
     */
    private List<ResolveInfo> shareTargets;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                Layouts.dialog_tell_a_friend,
                container);
    }

    /**
     * onCreate runs before onViewCreated, so shareTargets is already filled when the adapter is
     * built from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");

        PackageManager pm = requireActivity().getPackageManager();

        // extract data
        shareTargets = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // sort all the items
        Collections.sort(shareTargets, new ResolveInfo.DisplayNameComparator(pm));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(Strings.title_tell_a_friend);

        return dialog;
    }

    /**
     * arg0 is the list, and arg2 is the tapped position. The cast relies on the adapter returning
     * the ResolveInfo entries.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        final ResolveInfo r = (ResolveInfo) arg0.getItemAtPosition(arg2);
        final String packageName = r.activityInfo.packageName;
        final ComponentName componentName = new ComponentName(packageName, r.activityInfo.name);

        // Explicit launcher intent for the picked activity. Only the Twitter branch and the final
        // fallback branch start it.
        final Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        i.setComponent(componentName);

        // Package names here are matched without regard to case.
        if ("com.twitter.android".equalsIgnoreCase(packageName)) {
            i.putExtra(Intent.EXTRA_TEXT, withDefaultText(ShareUtils.expandPlaceholders(ShareMessages
                    .getTwitterText())));
            startActivity(i);
        }
        else if ("com.facebook.katana".equalsIgnoreCase(packageName)) {
            try {
                // Shares directly when already logged in. If it throws, the app logs in and
                // retries the share once. A false or null login result shares nothing, and a
                // second failure is only logged. The dialog is dismissed before the login callback
                // can arrive.
                FacebookApi.getSharedInstance().shareApp();
            }
            catch (FacebookLoginRequiredException e) {
                // login and share
                FacebookApi.getSharedInstance().login(requireActivity(), new BooleanCallback() {
                    @Override
                    public void onResult(Boolean value) {
                        if (value != null && value) {
                            try {
                                FacebookApi.getSharedInstance().shareApp();
                            }
                            catch (FacebookLoginRequiredException e) {
                                Logger.error("ShareAppDialogFragment", "Facebook login required", e);
                            }
                        }
                    }
                });
            }
        }
        else if (packageName.contains("com.android.mms")) {
            final String message = withDefaultText(ShareUtils.expandPlaceholders(ShareMessages.getShareText()));
            // This call returns null when no default SMS app is set. The package is then left
            // unset, and the system picks the handler.
            final String defaultApp = Telephony.Sms.getDefaultSmsPackage(requireActivity());

            //setup message through sms
            final Intent smsIntent = new Intent(android.content.Intent.ACTION_SEND);
            smsIntent.setType("text/plain");
            smsIntent.putExtra(Intent.EXTRA_TEXT, message);

            // default provider
            if (defaultApp != null) {
                smsIntent.setPackage(defaultApp);
            }

            startActivity(smsIntent);
        }
        else {
            // subject and body
            final String emailSubject = ShareUtils.expandPlaceholders(ShareMessages.getShareSubject());
            i.putExtra(Intent.EXTRA_TEXT, withDefaultText(ShareUtils.expandPlaceholders(ShareMessages.getShareText())));
            i.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
            startActivity(i);
        }

        // Close the dialog fragment
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hooks this fragment up as the click handler and fills the list from the sorted targets.
        ListView listView = (ListView) view.findViewById(Ids.lv_intent_list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(
                new ShareTargetAdapter(shareTargets,
                        requireActivity().getPackageManager()));
    }
}
