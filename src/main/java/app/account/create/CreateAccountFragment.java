/*
 * Hosts the account-creation screen and connects its form binder to the presenter. onViewCreated
 * builds the binder and wires the action button, which validates the form and only then passes its
 * fields to the presenter. onActivityCreated, which runs after onViewCreated, lets the presenter
 * restore or build the field list, and onSaveInstanceState lets it save that list. A loading
 * dialog is shown while creation runs and dismissed on success, failure or error; success and the
 * cancel menu item both pop back through the host activity.
 */
package app.account.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.DialogFragment;

import app.config.ErrorMessages;
import app.createaccount.field.view.DefaultFieldViewFactory;
import app.validation.DefaultValidatorFactory;
import com.pritelor.core.fragment.MVPAzimovFragmentImpl;
import com.pritelor.screen.createaccount.field.CreateAccountField;
import com.selbero.azimov.R;
import com.selbero.azimov.panel.DialogController;
import core.mvp.MvpView;

import java.util.List;

public class CreateAccountFragment extends MVPAzimovFragmentImpl implements CreateAccountView {
    /**
     * Set in onViewCreated and cleared in onDestroy; showFields and the click handler do nothing
     * while it is null.
     */
    private CreateAccountForm form;
    /**
     * Holds the dialog from the most recent initDialog call.
     */
    private DialogFragment dialog;

    /**
     * Does nothing once the fragment is no longer attached to an activity.
     */
    private void goBack() {
        ComponentActivity parent = getActivity();
        if (parent != null) {
            parent.onBackPressed();
        }
    }

    @Override
    public void onAccountCreated() {
        // The loading dialog is closed before navigating back so it does not outlive the screen.
        if (dialog != null) {
            dialog.dismiss();
        }

        goBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The form is dropped after the base teardown, so later presenter callbacks and clicks
        // find nothing to update.
        this.form = null;
    }

    @Override
    public void onAccountCreationFailed() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving is left to the presenter, which writes its current field list into the bundle.
        super.onSaveInstanceState(outState);
        ((CreateAccountPresenter) this.presenter).saveState(outState);
    }

    @Override
    protected MvpView getMvpView() {
        // The result of getCreateAccountView is discarded; the fragment itself is returned as the
        // view.
        getCreateAccountView();
        return this;
    }

    @Override
    public void initDialog() {
        dialog = DialogController.showLoading();
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        // Called after the base call so the presenter either reshows saved fields or builds them
        // anew when the bundle is null or holds no list.
        super.onActivityCreated(savedState);
        ((CreateAccountPresenter) this.presenter).restoreState(savedState);
    }

    @Override
    protected CreateAccountPresenter createPresenter() {
        return new CreateAccountPresenter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated layout to the framework.
        return inflater.inflate(R.layout.fragment_create_user, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        ViewGroup formContainer = (ViewGroup) v.findViewById(R.id.ll_rows);
        DefaultFieldViewFactory viewFactory = new DefaultFieldViewFactory(getContext());
        DefaultValidatorFactory validatorFactory = new DefaultValidatorFactory();
        // Built here, before onActivityCreated, so the showFields call triggered by restoreState
        // finds a form to fill.
        this.form = new CreateAccountFormBinder(formContainer, viewFactory, validatorFactory);
        Button btnAction = (Button) v.findViewById(R.id.btn_action);
        btnAction.setText(ErrorMessages.getCreateAccountButtonText());
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After onDestroy the form is null, so a late click does nothing.
                if (CreateAccountFragment.this.form != null) {
                    boolean validResult = CreateAccountFragment.this.form.validate();
                    // Only a form that passes every row check and every confirm-key match reaches
                    // the presenter.
                    if (validResult) {
                        ((CreateAccountPresenter) CreateAccountFragment.this.presenter).createAccount(CreateAccountFragment.this.form.getFields());
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_cancel) {
            goBack();
        }
        // Every item is reported as handled, not only the cancel item.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only this screen's menu items in the menu.
        menu.clear();
        inflater.inflate(R.menu.menu_create_user, menu);
    }

    @Override
    public void onError(Throwable e) {
        // An error only closes the loading dialog; the user stays on the form.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Lists that arrive before onViewCreated or after onDestroy are ignored.
     */
    public void showFields(List<CreateAccountField> fields) {
        if (this.form != null) {
            this.form.showFields(fields);
        }
    }

    protected CreateAccountView getCreateAccountView() {
        return this;
    }
}
