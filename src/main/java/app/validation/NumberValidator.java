/*
 * Validates an integer field: a required field needs a value, and a present value needs at least
 * the minimum number of characters in its decimal form.
 */
package app.validation;

import com.pritelor.screen.createaccount.field.CreateAccountField;
import com.pritelor.screen.createaccount.field.CreateAccountField.CreateAccountFieldType;

import app.config.ErrorMessages;

public class NumberValidator implements Validator<Integer> {

    private String error;
    private final CreateAccountFieldType type;

    public NumberValidator(CreateAccountFieldType type) {
        this.type = type;
    }

    @Override
    public boolean validate(CreateAccountField<Integer> field) {
        error = null;
        boolean valid = false;
        if (field != null) {
            Integer value = field.getValue();

            if (field.isRequired() && value == null) {
                error = field.getEmptyErrorText();
                return valid;
            }

            if ((field.isRequired() || value != null)
                    && (value == null ? "" : value.toString()).length() < field.getMinLength()) {
                error = ErrorMessages.getNumberMinLengthError(field.getMinLength());
                return valid;
            }
        }

        // Also the result for a null field.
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
