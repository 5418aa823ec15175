/*
 * Maps each create-account field type to a new instance of the matching FieldView subclass, all
 * built with the one context given at construction. The switch covers text, email, number,
 * password and bool, and any other type leaves the result null.
 */
package app.createaccount.field.view;

import android.content.Context;

import com.pritelor.screen.createaccount.field.CreateAccountField.CreateAccountFieldType;

/**
 * Default factory to create the required views.
 */
public class DefaultFieldViewFactory implements FieldViewFactory {

    private final Context context;

    public DefaultFieldViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public FieldView<?> createView(CreateAccountFieldType type) {
        FieldView<?> view = null;
        // Switching on a null type throws NullPointerException before any case is tried.
        switch (type) {
            case text:
                view = new TextFieldView(context);
                break;
            case email:
                view = new EmailFieldView(context);
                break;
            case number:
                view = new NumberFieldView(context);
                break;
            case password:
                view = new PasswordFieldView(context);
                break;
            case bool:
                view = new BoolFieldView(context);
        }

        return view;
    }

}
