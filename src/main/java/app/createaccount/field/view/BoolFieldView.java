/*
 * Shows a boolean create-account field as a single check box inside the layout inherited from
 * FieldView, with the field's hint as the check box text. The stored value sets the check state in
 * updateViews, and when the check box loses focus its state is written back to the field and
 * validated.
 */
package app.createaccount.field.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.pritelor.screen.createaccount.field.CreateAccountField.CreateAccountFieldType;
import com.selbero.azimov.R;

public class BoolFieldView extends FieldView<Boolean> {

    private CheckBox checkBox;

    public BoolFieldView(Context c) {
        super(c);
    }

    @Override
    protected void findViews() {
        checkBox = findViewById(R.id.cb_bool);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.create_account_field_bool;
    }

    @Override
    protected CreateAccountFieldType getType() {
        return CreateAccountFieldType.bool;
    }

    @Override
    protected void updateViews() {
        // checkBox is null until findViews runs and field stays null until bind, so both guards
        // are needed.
        if (checkBox != null && field != null) {
            checkBox.setText(field.getHintText());
            Boolean value = field.getValue();
            // A null stored value shows as unchecked.
            checkBox.setChecked(value != null && value);

            checkBox.setOnFocusChangeListener(this);
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (!b && field != null && checkBox != null) {
            field.setValue(checkBox.isChecked());
            validate();
        }
    }

    @Override
    public Boolean getValue() {
        // Reports false rather than null when the check box is missing, so validate never stores a
        // null Boolean.
        return checkBox != null && checkBox.isChecked();
    }
}
