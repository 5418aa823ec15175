/*
 * Validates a boolean field: a required field passes only when its value is true, an optional one
 * passes whatever its value, and a null field passes.
 */
package app.validation;

import com.pritelor.screen.createaccount.field.CreateAccountField;
import com.pritelor.screen.createaccount.field.CreateAccountField.CreateAccountFieldType;

public class BooleanValidator implements Validator<Boolean> {

    private String error;
    private final CreateAccountFieldType type;

    public BooleanValidator(CreateAccountFieldType type) {
        this.type = type;
    }

    @Override
    public boolean validate(CreateAccountField<Boolean> field) {
        // Cleared each call, so getError reflects only the latest validate.
        error = null;
        boolean valid = true;
        if (field != null) {
            Boolean value = field.getValue();
            // A null value fails a required field just as false does.
            valid = !field.isRequired() || value != null && value;

            if (!valid) {
                error = field.getEmptyErrorText();
            }
        }
        return valid;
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
