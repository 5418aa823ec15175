/*
 * Validates a password with its confirmation, but only for required fields: an optional field
 * passes whatever it holds. A required one is checked in order for an empty password, a password
 * shorter than the minimum, an empty confirmation and a confirmation that differs, and the first
 * failure sets the error.
 */
package app.validation;

import android.text.TextUtils;

import com.pritelor.screen.createaccount.field.CreateAccountField;
import com.pritelor.screen.createaccount.field.CreateAccountField.CreateAccountFieldType;

import app.account.create.PasswordValue;
import app.config.ErrorMessages;

public class PasswordValidator implements Validator<PasswordValue> {

    private String error;
    private final CreateAccountFieldType type;

    public PasswordValidator(CreateAccountFieldType type) {
        this.type = type;
    }

    @Override
    public boolean validate(CreateAccountField<PasswordValue> field) {
        error = null;
        boolean valid = false;
        if (field != null) {
            PasswordValue value = field.getValue();

            if (field.isRequired()) {
                if (value == null || TextUtils.isEmpty(value.getPassword())) {
                    error = field.getEmptyErrorText();
                    return valid;
                }

                if (value.getPassword().length() < field.getMinLength()) {
                    error = ErrorMessages.getPasswordMinLengthError(field.getMinLength());
                    return valid;
                }

                // An empty confirmation reuses the field's empty-value message rather than the
                // mismatch one.
                if (TextUtils.isEmpty(value.getConfirmPassword())) {
                    error = field.getEmptyErrorText();
                    return valid;
                }

                // Compared exactly: with minimum 6, "secret1" and "Secret1" give the mismatch
                // error.
                if (!value.getPassword().equals(value.getConfirmPassword())) {
                    error = ErrorMessages.getPasswordMismatchError();
                    return valid;
                }
            }
        }

        return true;
    }

    @Override
    public CreateAccountFieldType getType() {
        return type;
    }

    @Override
    public String getError() {
        return error;
    }
}
