/*
 * Contract for field validators: validate returns the verdict, after which getError gives the
 * message for a failure.
 */
package app.validation;

import com.pritelor.screen.createaccount.field.CreateAccountField;
import com.pritelor.screen.createaccount.field.CreateAccountField.CreateAccountFieldType;

public interface Validator<T> {

    boolean validate(CreateAccountField<T> field);

    CreateAccountFieldType getType();
    String getError();

}
