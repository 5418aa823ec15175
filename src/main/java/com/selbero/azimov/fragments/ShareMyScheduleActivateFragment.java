/*
 * Shows a screen that offers to turn on schedule sharing through the product's social service, and
 * runs that flow from its connect button. The flow needs network: it shows a non-cancelable
 * loading dialog, logs in first when needed, and calls activate either directly or from the
 * attendee-login event. The activate callback hides the dialog. On success it posts a status event
 * and may show a one-time prompt to post the schedule, recorded in preferences; on failure it
 * shows the error text in a snackbar.
 */
package com.selbero.azimov.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selbero.azimov.AppStrings;
import com.selbero.azimov.Ids;
import com.selbero.azimov.Controller;
import com.selbero.azimov.PromptStrings;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.ui.dialog.ProgressDialogFragment;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.AppPreferences;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.NetUtils;
import com.selbero.azimov.util.message.Snackbars;

import app.config.AppConfig;
import app.config.ErrorMessages;
import app.core.domain.events.ShareMySchedule;
import core.product.Product;
import com.selbero.azimov.services.AttendeeApi;
import com.squareup.otto.Subscribe;

public class ShareMyScheduleActivateFragment extends BaseAnalyticsFragment {

    /**
     * Created on first use and then reused; it is dismissed from callbacks by way of the UI
     * thread.
     */
    private ProgressDialogFragment loadingDialog;

    /**
     * Preference key whose presence means the activated prompt has already been shown.
     */
    private String shownPrefKey = "pref_post_popup_shown";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // get the view
        int viewId = ButtonBinder.getIdentifier("layout", "fragment_share_my_sched_activate");
        // With no such layout resource, an empty View is returned and nothing is wired.
        if (viewId == 0) {
            return new View(container.getContext());
        }

        final View v = inflater.inflate(viewId, container, false);

        // setup strings
        Product product = Product.getInstance();
        final String appName = product.getSocial().getServiceName();

        ((TextView) v.findViewById(Ids.title)).setText(ErrorMessages.getActivateTitle(appName));
        ((TextView) v.findViewById(Ids.subtitle)).setText(ErrorMessages.getActivateSubtitle(appName));

        // setup the connect button, if the layout has one
        int connectBtnResId = ButtonBinder.getIdentifier("id", "connect");
        // Identifier 0 means no such id resource exists, so the button setup is skipped.
        if (connectBtnResId != 0) {
            Button connectBtn = (Button) v.findViewById(connectBtnResId);
            connectBtn.setText(ErrorMessages.getActivateButtonText(appName));
            connectBtn.setOnClickListener(v1 -> startShareFlow());
        }

        return v;
    }

    private void startShareFlow() {
        // When offline nothing happens: no dialog and no login.
        if(!NetUtils.isConnected()){
            // nothing to do
            return;
        }

        // show loading modal
        showLoadingDialog();

        // start the login workflow
        if (!AppSettings.getInstance().isLoggedIn()) {
            AppSettings.getInstance().login(getActivity(), new AppSettings.LoginCallback() {
                @Override
                public void onLoginCancel() {
                    // stop loading
                    dismissLoadingDialog();
                }

                // The dialog stays shown here; the activate step is started from onAttendeeLogin.
                @Override
                public void onLoginSuccess(boolean result) {

                }

                @Override
                public void onLoginError() {
                    // stop loading
                    dismissLoadingDialog();
                }
            });
        } else {
            observeShareResult();
        }
    }

    private void observeShareResult() {
        Product.getInstance().getSocial().activate((result, error) -> {
            // hide loading
            dismissLoadingDialog();

            // The dialog is hidden before this check, so it never stays up; a null result or a
            // detached fragment ends the callback here.
            if(getActivity() == null || result==null){
                return;
            }
            if(result){
                // show the share my schedule activate prompt if it was not shown yet
                showShareActivatedPrompt();

            }else if(!TextUtils.isEmpty(error)){
                Snackbars.appDefault().setText(error).show();
            }
        });
    }

    private void dismissLoadingDialog() {
        // Dismissal runs on the UI thread, so the login and activate callbacks can call it.
        AdvertisingUtils.runOnUiThread(() -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        });
    }

    /*
     *
     * Loading modal
     *
     * */

    private void showLoadingDialog() {
        // show progress dialog
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialogFragment();
            // Not cancelable, so only dismissLoadingDialog closes it.
            loadingDialog.setCancelable(false);
        }

        // requireActivity throws IllegalStateException if the fragment is not attached.
        final androidx.fragment.app.FragmentManager ft = requireActivity().getSupportFragmentManager();
        loadingDialog.show(ft, "loading_dialog");
    }

    /*
     *
     * Share my schedule activate prompt
     *
     * */

    private void showShareActivatedPrompt() {
        Logger.log("ShareMyScheduleActivate_F", "onShareMyScheduleEnabled");

        // The activity is captured before posting, so the UI-thread block uses this reference
        // rather than calling getActivity() later.
        final androidx.fragment.app.FragmentActivity activity = getActivity();

        // show prompt to post the schedule
        AdvertisingUtils.runOnUiThread(() -> {

            // notify the share link enabled
            EventBus.getInstance().post(new ShareMySchedule.StatusChangedEvent(true));

            // The prompt shows only when config enables it and the key is absent; the key is
            // written after showing, so once it is set the prompt does not appear again.
            AppPreferences prefs = AppPreferences.getDefault();
            if (AppConfig.getShareMyScheduleShowPrompt() && !prefs.contains(shownPrefKey) ) {

                final View promptView = View.inflate(Controller.getInstance(),
                        ButtonBinder.getIdentifier("layout", "share_my_sched_activated_prompt"), null);

                // setup
                TextView title = (TextView) promptView.findViewById(Ids.tv_title);
                String appName = ErrorMessages.getActivatedPromptTitle();
                if (!TextUtils.isEmpty(appName)) {
                    title.setText(appName);
                }

                // Each color is applied only when the theme resolves it; otherwise the layout's
                // own color stays.
                ActionBarIcons.ThemeColorResolver tryColorResolver = ActionBarIcons.ThemeColorResolver.from(activity);
                tryColorResolver.setColorRes(PromptStrings.share_my_sched_activated_prompt_title);
                Integer tryColor = tryColorResolver.resolve();
                if (tryColor != null) {
                    title.setTextColor(tryColor);
                }

                ActionBarIcons.ThemeColorResolver subtitleResolver = ActionBarIcons.ThemeColorResolver.from(activity);
                subtitleResolver.setColorRes(PromptStrings.share_my_sched_activated_prompt_subtitle);
                Integer subtitleColor = subtitleResolver.resolve();
                if (subtitleColor != null) {
                    TextView contentView = (TextView) promptView.findViewById(Ids.tv_subtitle);
                    contentView.setTextColor(subtitleColor);
                }

                AlertDialog.Builder share_my_sched_alert = new AlertDialog.Builder(activity);
                share_my_sched_alert.setView(promptView);

                // The positive button is labelled with the skip string and only closes the dialog.
                share_my_sched_alert.setPositiveButton(Controller.getInstance().getString(AppStrings.skip), (dialog, which) -> {
                    dialog.dismiss();
                });

                share_my_sched_alert.setNegativeButton(ErrorMessages.getActivatedPromptPostButton(), (dialog, which) -> {

                    // A null result shows nothing; true or false shows the success or failure
                    // snackbar.
                    BooleanCallback postResultCb = result -> {
                        if(result==null){
                            return;
                        }
                        if(result){
                            Snackbars.appDefault().setTextResource(AppStrings.share_my_sched_post_success).show();
                        }else{
                            Snackbars.appDefault().setTextResource(AppStrings.share_my_sched_post_fail).show();
                        }
                    };
                    // Posting starts before the dialog closes, and its result arrives through
                    // postResultCb.
                    Product.getInstance().getSocial().post(activity, postResultCb);

                    dialog.dismiss();
                });

                share_my_sched_alert.create();
                share_my_sched_alert.show();

                // set the preference value
                prefs.putInt(shownPrefKey, 1);
            }
        });
    }

    @Override
    public boolean isAnalyticsEnabled() {
        return true;
    }

    /**
     * Otto subscriber: an attendee login starts the activate step, and its callback also closes
     * the loading dialog.
     */
    @Subscribe
    public void onAttendeeLogin(AttendeeApi.OnAttendeeLogin event){
        observeShareResult();
    }

}
