/*
 * Checks that two create-account fields have the same type and equal values, with two null values
 * counting as equal, and builds a mismatch message from their hint texts.
 */
package app.validation;

import com.pritelor.screen.createaccount.field.CreateAccountField;

import app.config.ErrorMessages;

public class FieldMatcher {

    private String message;
    private final CreateAccountField field;
    private final CreateAccountField otherField;

    public FieldMatcher(CreateAccountField field, CreateAccountField otherField) {
        this.field = field;
        this.otherField = otherField;
    }

    public String getMessage() {
        return message;
    }

    public boolean matches() {
        boolean matching = otherField != null;

        matching = matching && field.getType() == otherField.getType() && (
               otherField.getValue() == null && field.getValue() == null
            || (field.getValue() != null && field.getValue().equals(otherField.getValue()))
        );

        // The message is set only on a mismatch and not cleared on a later match; a null
        // otherField gives an empty second hint.
        if (!matching) {
            message = ErrorMessages.getFieldMismatchError(field.getHintText(), otherField == null ? "" : otherField.getHintText());
        }

        return matching;
    }

}
