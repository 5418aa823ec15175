/*
 * View contract for the account-creation screen: it receives field lists and hears creation
 * success or failure.
 */
package app.account.create;

import com.pritelor.screen.createaccount.field.CreateAccountField;

import app.main.core.mvp.DataView;

import java.util.List;

public interface CreateAccountView extends DataView<List<CreateAccountField>> {
    void onAccountCreated();

    void onAccountCreationFailed();
}
