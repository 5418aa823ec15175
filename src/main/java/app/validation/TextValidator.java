/*
 * Validates a text field: a required field must be non-empty, and a non-empty value must reach the
 * field's minimum length.
 */
package app.validation;

import android.text.TextUtils;

import com.pritelor.screen.createaccount.field.CreateAccountField;
import com.pritelor.screen.createaccount.field.CreateAccountField.CreateAccountFieldType;

import app.config.ErrorMessages;

public class TextValidator implements Validator<String> {

    private String error;
    private final CreateAccountFieldType type;

    public TextValidator(CreateAccountFieldType type) {
        this.type = type;
    }

    @Override
    public boolean validate(CreateAccountField<String> field) {
        error = null;
        boolean valid = false;
        if (field != null) {
            String value = field.getValue();

            // Empty here means null or zero-length, as TextUtils.isEmpty defines it.
            if (field.isRequired() && TextUtils.isEmpty(value)) {
                error = field.getEmptyErrorText();
                return valid;
            }

            // With minimum 2, "a" gets the min-length error; an empty optional value skips the
            // check and passes.
            if ((field.isRequired() || !TextUtils.isEmpty(value))
                    && value != null
                    && value.length() < field.getMinLength()) {
                error = ErrorMessages.getTextMinLengthError(field.getMinLength());
                return valid;
            }
        }

        // Also returned for a null field.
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
