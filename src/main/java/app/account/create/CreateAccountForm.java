/*
 * Contract for a form that shows account-creation fields, hands back their values and checks them.
 */
package app.account.create;

import com.pritelor.screen.createaccount.field.CreateAccountField;

import java.util.Collection;
import java.util.List;

public interface CreateAccountForm {
    void showFields(List<CreateAccountField> list);

    Collection<CreateAccountField> getFields();

    boolean validate();
}
