/*
 * Edits an integer field through one EditText. The text is parsed with Integer.valueOf on each
 * change, on focus loss and inside getValue, and text that does not parse sets the invalid-number
 * error and yields null. updateViews writes the stored number back as text and registers this view
 * as text and focus listener. The inherited validate then checks the parsed value and either
 * replaces the error or turns it off.
 */
package app.createaccount.field.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.pritelor.screen.createaccount.field.CreateAccountField.CreateAccountFieldType;
import com.selbero.azimov.R;
import app.config.ErrorMessages;

import java.util.Locale;

public class NumberFieldView extends FieldView<Integer> implements TextWatcher {

    private EditText numberInput;

    public NumberFieldView(Context c) {
        super(c);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (numberInput != null && field != null) {
            // Every keystroke goes through getValue, so text such as "" or "-" sets the
            // invalid-number error while the user types and stores null in the field.
            field.setValue(getValue());
        }
    }

    @Override
    protected void findViews() {
        numberInput = findViewById(R.id.et_text);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.create_account_field_number;
    }

    @Override
    protected CreateAccountFieldType getType() {
        return CreateAccountFieldType.number;
    }

    @Override
    public void updateViews() {
        if (numberInput != null && field != null) {
            setHint(field.getHintText());
            setCounterEnabled(field.getMinLength() > 0);

            numberInput.removeTextChangedListener(this);
            Integer number = field.getValue();
            // With no stored number, the input keeps whatever text it already holds.
            if (number != null) {
                numberInput.setText(String.format(Locale.getDefault(), "%d", number));
            }
            numberInput.addTextChangedListener(this);
            numberInput.setOnFocusChangeListener(this);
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
        if (!b && field != null && numberInput != null) {
            try {
                // Text such as "42" gives 42, while "4.2" or a value beyond the int range throws
                // and shows the invalid-number error instead of updating the field.
                Integer num = Integer.valueOf(numberInput.getText().toString());
                field.setValue(num);
            } catch (NumberFormatException nfe) {
                setError(ErrorMessages.getInvalidNumberError());
            }
            // validate parses the text again through getValue, so the error set above may be
            // replaced by the validator's error or turned off, depending on the result.
            validate();
        }
    }

    @Override
    public Integer getValue() {
        Integer number = null;
        if (numberInput != null) {
            try {
                // Integer.valueOf accepts an optional leading sign, so "-7" parses to -7.
                number = Integer.valueOf(numberInput.getText().toString());
            } catch (NumberFormatException nfe) {
                setError(ErrorMessages.getInvalidNumberError());
            }
        }

        return number;
    }
}
