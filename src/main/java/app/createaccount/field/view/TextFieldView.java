/*
 * Edits a plain text field through one EditText. The raw, untrimmed text is kept in the bound
 * field on every change and again on focus loss, when validation also runs. updateViews fills the
 * input from the field's value and then registers this view as focus and text listener.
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
 * Class that represents the {@link CreateAccountFieldType#text} text.
 */
public class TextFieldView extends FieldView<String> implements TextWatcher {

    private EditText textInput;

    public TextFieldView(Context c) {
        super(c);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textInput != null && field != null) {
            // Copies every edit straight into the field, so the field tracks the input without
            // waiting for focus loss.
            field.setValue(textInput.getText().toString());
        }
    }

    @Override
    protected void findViews() {
        textInput = findViewById(R.id.et_text);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.create_account_field_text;
    }

    @Override
    protected CreateAccountFieldType getType() {
        return CreateAccountFieldType.text;
    }

    @Override
    public void updateViews() {
        if (textInput != null && field != null) {
            setHint(field.getHintText());
            // The character counter is shown only when the field has a positive minimum length.
            setCounterEnabled(field.getMinLength() > 0);

            // The text is set before the watcher is added, so on the first bind filling the input
            // does not call afterTextChanged.
            textInput.setText(field.getValue());
            textInput.setOnFocusChangeListener(this);
            textInput.addTextChangedListener(this);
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
        if (!b && field != null && textInput != null) {
            field.setValue(textInput.getText().toString());
            // validate reads the same text again through getValue, stores it, and then shows or
            // clears the validator's error.
            validate();
        }
    }

    @Override
    public String getValue() {
        // Returns the text untrimmed, unlike the email view.
        return textInput == null ? null : textInput.getText().toString();
    }

}
