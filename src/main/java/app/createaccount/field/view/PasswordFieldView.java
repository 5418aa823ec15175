/*
 * Edits a password field through two inputs, password and confirmation, each inside its own
 * TextInputLayout from the inflated layout. Both inputs feed a single PasswordValue built from
 * their current text. Each text change stores that value in the field, and focus loss on either
 * input stores it and runs validation. Errors go to the password layout rather than to this outer
 * layout. updateViews sets the hints, restores the stored text and attaches the listeners.
 */
package app.createaccount.field.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.pritelor.screen.createaccount.field.CreateAccountField.CreateAccountFieldType;
import com.google.android.material.textfield.TextInputLayout;
import com.selbero.azimov.R;
import app.account.create.PasswordValue;
import app.config.ErrorMessages;

/**
 * Representation for the Password view type.
 * <p>
 * Includes a field for the user to put their password in
 * plus one for the confirm.
 */
public class PasswordFieldView extends FieldView<PasswordValue> implements TextWatcher {

    private EditText passwordInput;
    private TextInputLayout passwordLayout;
    /**
     * Receives only a hint and a counter, because setError writes to the password layout alone.
     */
    private TextInputLayout confirmLayout;
    private EditText confirmInput;

    public PasswordFieldView(Context c) {
        super(c);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // No view check is needed here: getValue returns null when either input is missing, and
        // that null is stored.
        if (field != null) {
            field.setValue(getValue());
        }
    }

    @Override
    protected void findViews() {
        passwordInput = findViewById(R.id.et_password);
        passwordLayout = findViewById(R.id.til_password);

        confirmInput = findViewById(R.id.et_confirm_password);
        confirmLayout = findViewById(R.id.til_confirm_password);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.create_account_field_password;
    }

    @Override
    protected CreateAccountFieldType getType() {
        return CreateAccountFieldType.password;
    }

    @Override
    public void updateViews() {
        // Nothing is set up unless all four views were found and a field is bound.
        if (passwordInput != null && confirmInput != null
                && passwordLayout != null && confirmLayout != null && field != null) {

            String confirmHint = field.getConfirmHintText();
            // An empty or null confirm hint from the field falls back to the default text from
            // ErrorMessages.
            if (TextUtils.isEmpty(confirmHint)) {
                confirmHint = ErrorMessages.getConfirmPasswordHint();
            }

            passwordLayout.setHint(field.getHintText());
            confirmLayout.setHint(confirmHint);

            // Both watchers are detached while the text is restored. Otherwise each setText would
            // call afterTextChanged, and the first would briefly store the new password paired
            // with the old confirmation.
            passwordInput.removeTextChangedListener(this);
            confirmInput.removeTextChangedListener(this);
            PasswordValue pv = field.getValue();
            // With no stored value, both inputs keep their current text.
            if (pv != null) {
                passwordInput.setText(pv.getPassword());
                confirmInput.setText(pv.getConfirmPassword());
            }
            passwordInput.addTextChangedListener(this);
            confirmInput.addTextChangedListener(this);

            passwordInput.setOnFocusChangeListener(this);
            confirmInput.setOnFocusChangeListener(this);

            // Both counters follow the same rule and show only when the field has a positive
            // minimum length.
            passwordLayout.setCounterEnabled(field.getMinLength() > 0);
            confirmLayout.setCounterEnabled(field.getMinLength() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // nothing to do
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // nothing to do
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (!b && field != null && passwordInput != null && confirmInput != null) {
            // The value is built from both inputs whichever one lost focus, so leaving either
            // input validates the pair as typed so far.
            PasswordValue value = new PasswordValue(
                    passwordInput.getText().toString(), confirmInput.getText().toString()
            );

            field.setValue(value);
            // validate rebuilds the same value through getValue before checking it.
            validate();
        }
    }

    @Override
    public void setError(CharSequence error) {
        // Errors, including those set by FieldView.validate, show only under the password input.
        if (passwordLayout != null) {
            passwordLayout.setError(error);
        }
    }

    @Override
    public void setErrorEnabled(boolean enabled) {
        // validate calls this with false when the value passes, which also clears the error shown
        // under the password input.
        super.setErrorEnabled(enabled);
        if (passwordLayout != null) {
            passwordLayout.setErrorEnabled(false);
        }
    }

    @Override
    public PasswordValue getValue() {
        // Returns null only when either input was not found.
        return passwordInput != null && confirmInput != null
                ? new PasswordValue(passwordInput.getText().toString(),
                confirmInput.getText().toString()) : null;
    }
}
