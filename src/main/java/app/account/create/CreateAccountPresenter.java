/*
 * Supplies the account-creation screen with its field list and submits a filled form. restoreState
 * takes the list from a saved bundle or, when none is found, builds it on a background pool thread
 * from the app configuration and pushes it to the view on the main thread; saveState writes the
 * same list back. createAccount shows the loading dialog, calls the app-settings service and turns
 * its Boolean callback result into the view's success or failure call on the UI thread. Each view
 * call is skipped when getView returns null.
 */
package app.account.create;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import app.config.AppConfig;
import com.pritelor.screen.createaccount.field.CreateAccountField;
import com.pritelor.screen.createaccount.field.CreateAccountFieldFactory;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.util.AdvertisingUtils;
import core.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.Collection;

public class CreateAccountPresenter extends BasePresenter<CreateAccountView> {
    private static final String STATE_KEY = "com.pritelor.screen.createaccount.CreateAccountPresenter";
    /**
     * Null until restored from a bundle or built in the background; saving while it is null stores
     * null, and the next restore builds the list again.
     */
    private ArrayList<CreateAccountField> fields;
    private final Handler mainHandler;
    private final CreateAccountFieldFactory fieldStore = new CreateAccountFieldFactory();

    public CreateAccountPresenter(Activity activity) {
        // Bound to the activity's main looper, so posted work runs on the main thread.
        this.mainHandler = new Handler(activity.getMainLooper());
    }

    public void saveState(Bundle outState) {
        if (outState != null) {
            outState.putParcelableArrayList(STATE_KEY, this.fields);
        }
    }

    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            // The list is null when the key is absent; the view then receives null, which the form
            // treats as an empty list.
            this.fields = savedState.getParcelableArrayList(STATE_KEY);
            final CreateAccountView view = (CreateAccountView) getView();
            if (view != null) {
                view.showFields(this.fields);
            }
        }
        // Runs both when no bundle is given and when the bundle held no list.
        if (this.fields == null) {
            // executeOnExecutor with the thread pool lets this task run beside other AsyncTasks
            // instead of queueing behind them on the serial executor.
            new AsyncTask<Void, Void, ArrayList<CreateAccountField>>() {
                @Override
                protected ArrayList<CreateAccountField> doInBackground(Void... voids) {
                    // Building the fields from the configured definitions runs off the main
                    // thread.
                    return CreateAccountPresenter.this.fieldStore.buildFields(AppConfig.getCreateAccountFields());
                }

                @Override
                protected void onPostExecute(ArrayList<CreateAccountField> fieldList) {
                    super.onPostExecute(fieldList);
                    final ArrayList<CreateAccountField> result = fieldList;
                    // The field is set before the post, so a saveState that runs in between
                    // already stores the new list.
                    CreateAccountPresenter.this.fields = fieldList;
                    // onPostExecute already runs on the main thread, so the post only defers
                    // showFields to a later message, where getView is read again.
                    CreateAccountPresenter.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CreateAccountView view = (CreateAccountView) CreateAccountPresenter.this.getView();
                            if (view != null) {
                                view.showFields(result);
                            }
                        }
                    });
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    public void createAccount(Collection<CreateAccountField> accountFields) {
        CreateAccountView view = (CreateAccountView) getView();
        if (view != null) {
            // The loading dialog is shown before the request starts; onAccountCreated or
            // onAccountCreationFailed later dismisses it.
            view.initDialog();
        }
        AppSettings.getInstance().createAccount(accountFields, new BooleanCallback() {
            @Override
            public void onResult(final Boolean success) {
                AdvertisingUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view is looked up again inside the runnable because it may have
                        // detached while the request ran.
                        CreateAccountView view = (CreateAccountView) CreateAccountPresenter.this.getView();
                        if (view != null) {
                            // A null result counts as failure: only a true value leads to
                            // onAccountCreated.
                            if (success != null && success.booleanValue()) {
                                view.onAccountCreated();
                            } else {
                                view.onAccountCreationFailed();
                            }
                        }
                    }
                });
            }
        });
    }
}
