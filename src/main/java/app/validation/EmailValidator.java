/*
 * Validates an email text field, checking in order for a required value that is empty, a value
 * shorter than the minimum length, and a value that doesn't match Android's email address pattern;
 * the first failure sets the error and returns false.
 */
package app.validation;

import android.text.TextUtils;
import android.util.Patterns;

import com.pritelor.screen.createaccount.field.CreateAccountField;
import com.pritelor.screen.createaccount.field.CreateAccountField.CreateAccountFieldType;

import app.config.ErrorMessages;

public class EmailValidator implements Validator<String> {

    private String error;
    private final CreateAccountFieldType type;

    public EmailValidator(CreateAccountFieldType type) {
        this.type = type;
    }

    @Override
    public boolean validate(CreateAccountField<String> field) {
        error = null;
        boolean valid = false;
        if (field != null) {
            String value = field.getValue();

            if (field.isRequired() && TextUtils.isEmpty(value)) {
                error = field.getEmptyErrorText();
                return valid;
            }

            if ((field.isRequired() || !TextUtils.isEmpty(value))
                    && value != null
                    && value.length() < field.getMinLength()) {
                error = ErrorMessages.getEmailMinLengthError(field.getMinLength());
                return valid;
            }

            if (!TextUtils.isEmpty(value) && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                error = ErrorMessages.getInvalidEmailError();
                return valid;
            }

        }

        // Also the result for a null field or an empty optional value.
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
