/*
 * Creates the validator for a create-account field type.
 */
package app.validation;

import com.pritelor.screen.createaccount.field.CreateAccountField.CreateAccountFieldType;

public interface ValidatorFactory {
    Validator createValidator(CreateAccountFieldType type);
}
