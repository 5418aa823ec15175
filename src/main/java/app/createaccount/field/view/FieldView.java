package app.createaccount.field.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pritelor.screen.createaccount.field.CreateAccountField;
import com.pritelor.screen.createaccount.field.CreateAccountField.CreateAccountFieldType;
import com.pritelor.screen.createaccount.field.InvalidCreateAccountFieldTypeException;
import com.google.android.material.textfield.TextInputLayout;
import app.validation.Validator;

/**
 * Base for one create-account input. A subclass supplies the layout, the field type it accepts and
 * the conversion from widget state to a typed value.
 */
public abstract class FieldView<T> extends TextInputLayout implements View.OnFocusChangeListener {

    private Validator<T> validator;
    protected CreateAccountField<T> field;

    public FieldView(Context context) {
        super(context);
        setup();
    }

    private void setup() {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so each field fills a vertical
        // LinearLayout row.
        setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

        // Inflates into this layout and attaches, so the findViewById calls in findViews can find
        // the children. It must run before findViews.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        findViews();

        // update the views if a field is already bound
        if (field != null) {
            updateViews();
        }
    }

    /**
     * Throws InvalidCreateAccountFieldTypeException if the field or validator type differs from
     * getType(). Both are stored before the checks, so they stay set even when a check throws.
     */
    public void bind(CreateAccountField<T> field, Validator<T> validator) {
        this.field = field;
        this.validator = validator;

        if (!getType().equals(field.getType())) {
            throw new InvalidCreateAccountFieldTypeException(getType(), field.getType());
        }

        if (!getType().equals(validator.getType())) {
            throw new InvalidCreateAccountFieldTypeException(getType(), validator.getType());
        }

        updateViews();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Passes null so no saved state is restored. The displayed value comes from the bound
        // field through updateViews instead.
        super.onRestoreInstanceState(null);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Child views are skipped, so inputs that share ids, such as R.id.et_text, in several
        // field views cannot overwrite each other's saved state.
        super.dispatchThawSelfOnly(container);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        // Nothing is saved for this view. The super call still runs and its result is discarded.
        return null;
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        super.dispatchFreezeSelfOnly(container);
    }

    protected abstract void findViews();

    protected abstract void updateViews();

    protected abstract int getLayoutId();

    protected abstract CreateAccountFieldType getType();


    public CreateAccountField<T> getField() {
        return this.field;
    }

    /**
     * Method to validate a field.
     * <p>
     * This will set the field's value and then
     * perform validation given the validator that was bound
     * when the field was bound.
     *
     * @return true if the field is valid
     */
    public boolean validate() {
        // update the value
        T newValue = getValue();
        if (field != null) {
            field.setValue(newValue);
        }

        // do the validation
        boolean valid = (field != null && validator.validate(field));
        if (!valid) {
            setError(validator.getError());
        } else {
            setErrorEnabled(false);
        }

        return valid;
    }

    /**
     * Returns the current value for the field view.
     * <p>
     * The FieldView converts the input to the required type.
     *
     * @return current value built when the
     * user makes input or null
     */
    public abstract T getValue();
}
