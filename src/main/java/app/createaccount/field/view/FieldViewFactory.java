package app.createaccount.field.view;

import com.pritelor.screen.createaccount.field.CreateAccountField.CreateAccountFieldType;

/**
 * Creates the view used to bind a create account field of a given type.
 */
public interface FieldViewFactory {

    /**
     * Method to create a field view.
     *
     * @param type the type of view to create.
     * @return a new view for the type, or null.
     */
    FieldView createView(CreateAccountFieldType type);

}
