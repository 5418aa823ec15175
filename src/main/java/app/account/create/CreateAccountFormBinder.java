/*
 * Turns a list of account-creation fields into row views inside a container and checks them as a
 * group. showFields indexes the fields by key in their list order, then rebuildRows empties the
 * container and asks the row factory for one view per field type, pairing each with a validator
 * from the validator factory. validate first runs each bound row's own check and, only when all
 * pass, compares every field that names a confirm key with the field stored under that key.
 * getFields returns the keyed map's live values view, so what it holds always follows the latest
 * showFields call.
 */
package app.account.create;

import android.view.ViewGroup;

import app.createaccount.field.view.FieldView;
import app.createaccount.field.view.FieldViewFactory;
import app.validation.FieldMatcher;
import app.validation.Validator;
import app.validation.ValidatorFactory;
import com.pritelor.screen.createaccount.field.CreateAccountField;
import com.pritelor.screen.createaccount.field.InvalidCreateAccountFieldTypeException;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.DrawableUtils;
import com.selbero.azimov.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CreateAccountFormBinder implements CreateAccountForm {
    private final ViewGroup container;
    /**
     * A later field with the same key replaces the earlier entry but keeps its position, so
     * duplicate keys produce a single row.
     */
    private Map<String, CreateAccountField> fieldsByKey = new LinkedHashMap<>();
    /**
     * Holds only rows that were actually added to the container; a field whose type yields no view
     * has no row here, so validate never checks it.
     */
    private List<FieldView> boundRows = new ArrayList<>();
    private final FieldViewFactory rowFactory;
    private ValidatorFactory validatorFactory;

    public CreateAccountFormBinder(ViewGroup container, FieldViewFactory rowFactory, ValidatorFactory validatorFactory) {
        this.container = container;
        this.rowFactory = rowFactory;
        this.validatorFactory = validatorFactory;
    }

    @Override
    public void showFields(List<CreateAccountField> createAccountFields) {
        this.fieldsByKey.clear();
        this.boundRows.clear();
        // A null list is treated as empty: both collections are cleared and rebuildRows leaves the
        // container with no rows.
        if (createAccountFields != null) {
            for (CreateAccountField createAccountField : createAccountFields) {
                this.fieldsByKey.put(createAccountField.getKey(), createAccountField);
            }
        }
        rebuildRows();
    }

    @Override
    public Collection<CreateAccountField> getFields() {
        return this.fieldsByKey.values();
    }

    @Override
    public boolean validate() {
        boolean validationResult = true;
        for (FieldView groupFieldRow : this.boundRows) {
            // The non-short-circuit &= makes every row's validate run even after an earlier row
            // has failed.
            validationResult &= groupFieldRow.validate();
        }
        // Confirm-key matching runs only when every row passed on its own, so a failing row means
        // no mismatch error is set on any row.
        if (validationResult) {
            for (FieldView groupFieldRow : this.boundRows) {
                CreateAccountField field = groupFieldRow.getField();
                if (field != null && AdvertisingUtils.isNotEmpty(field.getConfirmKey())) {
                    // The partner is looked up by key in fieldsByKey; when no field has that key,
                    // FieldMatcher receives null as its second field.
                    FieldMatcher fieldMatcher = new FieldMatcher(field, this.fieldsByKey.get(field.getConfirmKey()));
                    boolean matches = fieldMatcher.matches();
                    if (!matches) {
                        groupFieldRow.setError(fieldMatcher.getMessage());
                    }
                    validationResult &= matches;
                }
            }
        }
        return validationResult;
    }

    private void rebuildRows() {
        this.container.removeAllViews();
        this.boundRows.clear();
        for (CreateAccountField field : this.fieldsByKey.values()) {
            FieldView row = this.rowFactory.createView(field.getType());
            Validator validator = this.validatorFactory.createValidator(field.getType());
            if (row != null) {
                // The row is added and recorded before binding, so a row whose bind throws still
                // stays on screen and still takes part in validate.
                this.container.addView(row);
                this.boundRows.add(row);
                row.setTag(field.getKey());
                DrawableUtils.applyStyle(row);
                try {
                    row.bind(field, validator);
                } catch (InvalidCreateAccountFieldTypeException e) {
                    // A bind failure is logged and the loop goes on with the next field.
                    Logger.warning("GenericCreateAccountDataBinder", "onDataChanged: " + e.getMessage());
                }
            }
        }
    }
}
