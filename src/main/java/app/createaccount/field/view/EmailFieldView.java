/*
 * Edits an email field through one EditText. Each text change copies the raw text into the bound
 * field. Losing focus copies the text again and runs validation, and validate reads getValue,
 * which trims surrounding whitespace before the field is updated. updateViews fills the input from
 * the field and registers this view as text and focus listener.
 */
package app.createaccount.field.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.pritelor.screen.createaccount.field.CreateAccountField.CreateAccountFieldType;
import com.selbero.azimov.R;

/**
 * Class for a Email Field.
 */
public class EmailFieldView extends FieldView<String> implements TextWatcher {

    private EditText emailInput;

    public EmailFieldView(Context c) {
        super(c);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (emailInput != null && field != null) {
            // Stores the untrimmed text, and only validate, through getValue, puts the trimmed
            // form into the field.
            field.setValue(emailInput.getText().toString());
        }
    }

    @Override
    protected void findViews() {
        emailInput = findViewById(R.id.et_email);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.create_account_field_email;
    }

    @Override
    protected CreateAccountFieldType getType() {
        return CreateAccountFieldType.email;
    }

    @Override
    public void updateViews() {
        if (emailInput != null && field != null) {
            setHint(field.getHintText());
            // The character counter is shown only when the field has a positive minimum length.
            setCounterEnabled(field.getMinLength() > 0);

            // The watcher is detached while setText runs, so filling the input from the field does
            // not call afterTextChanged and write the same value back. Removing it first also
            // keeps repeated updateViews calls from registering it twice.
            emailInput.removeTextChangedListener(this);
            emailInput.setText(field.getValue());
            emailInput.addTextChangedListener(this);
            emailInput.setOnFocusChangeListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
        // nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        // nothing
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (!b && field != null && emailInput != null) {
            field.setValue(emailInput.getText().toString());
            validate();
        }
    }

    @Override
    public String getValue() {
        return emailInput == null ? null : emailInput.getText().toString().trim();
    }

}
