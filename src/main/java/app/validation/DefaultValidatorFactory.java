/*
 * Maps a field type to a new validator of the matching kind, with null for types it doesn't list.
 */
package app.validation;

import com.pritelor.screen.createaccount.field.CreateAccountField.CreateAccountFieldType;

public class DefaultValidatorFactory implements ValidatorFactory {

    @Override
    public Validator<?> createValidator(CreateAccountFieldType type) {
        Validator<?> validator;

        // A fresh instance per call matters because validators keep the last error; a null type
        // makes the enum switch throw NullPointerException.
        switch (type) {
            case bool:
                validator = new BooleanValidator(type);
                break;
            case number:
                validator = new NumberValidator(type);
                break;
            case password:
                validator = new PasswordValidator(type);
                break;
            case email:
                validator = new EmailValidator(type);
                break;
            case text:
                validator = new TextValidator(type);
                break;
            default:
                validator = null;
        }

        return validator;
    }

}
