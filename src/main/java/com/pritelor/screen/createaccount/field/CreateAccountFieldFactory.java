/*
 * Turns a JSON array of field definitions into typed sign-up field objects. buildFields reads each
 * entry's type, asks createField for the matching class, then copies the entry's settings in
 * through the setters; entries that fail are logged and left out.
 */
package com.pritelor.screen.createaccount.field;

import com.selbero.azimov.util.Logger;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccountFieldFactory {

    /**
     * Builds a {@link JSONArray} of {@link CreateAccountField} into a {@link ArrayList}
     * of concrete {@link CreateAccountField}.
     *
     * @param jsonArray The {@link JSONArray}.
     * @return The {@link ArrayList} of {@link CreateAccountField}.
     */
    public ArrayList<CreateAccountField> buildFields(JSONArray jsonArray) {
        ArrayList<CreateAccountField> dayDataList = new ArrayList<>();

        // Each entry is handled in its own try block, so one bad entry is logged and skipped while
        // the rest are still built; an empty array gives an empty list.
        for (int iii = 0; iii < jsonArray.length(); iii++) {
            try {
                JSONObject obj = jsonArray.getJSONObject(iii);
                // Lowercased with Locale.ROOT so upper or mixed case matches the lowercase
                // constants whatever the device locale, for example "EMAIL" becomes email; an
                // unknown name makes valueOf throw IllegalArgumentException, caught below.
                CreateAccountField.CreateAccountFieldType type = CreateAccountField.CreateAccountFieldType.valueOf(
                        obj.getString("type").toLowerCase(Locale.ROOT));

                CreateAccountField field = createField(type);

                if (field != null) {
                    // key and hint_text are required: getString throws JSONException when either
                    // is absent and the entry is dropped. The rest are optional: optString gives
                    // an empty string, optBoolean false, and min_length defaults to 0.
                    field.setKey(obj.getString("key"));
                    field.setHintText(obj.getString("hint_text"));
                    field.setRequired(obj.optBoolean("required"));
                    field.setConfirmHintText(obj.optString("confirm_hint_text"));
                    field.setEmptyErrorText(obj.optString("empty_error_text"));
                    field.setMinLength(obj.optInt("min_length", 0));
                    field.setConfirmKey(obj.optString("confirm_key"));

                    dayDataList.add(field);
                } else {
                    Logger.log("CreateAccountFieldFactory", "InvalidField:" + obj);
                }
            } catch (JSONException jException) {
                Logger.logException("CreateAccountFieldFactory",
                        "buildCreateAccountFields: Json",
                        jException);
            } catch (IllegalArgumentException e) {
                Logger.logException("CreateAccountFieldFactory",
                        "buildCreateAccountFields: Invalid type",
                        e);
            }
        }

        return dayDataList;
    }

    /**
     * Creates a {@link CreateAccountField} for the give {@link CreateAccountField.CreateAccountFieldType}.
     *
     * @param type The {@link CreateAccountField.CreateAccountFieldType}.
     * @return The {@link CreateAccountField}.
     */
    public CreateAccountField createField(CreateAccountField.CreateAccountFieldType type) {
        CreateAccountField field = null;

        // text and email share TextCreateAccountField, and the passed type is stored so getType
        // still tells them apart; null comes back only for a constant without a case here.
        switch (type) {

            case text:
            case email: {
                field = new TextCreateAccountField(type);
                break;
            }

            case password: {
                field = new PasswordCreateAccountField(type);
                break;
            }

            case number: {
                field = new NumberCreateAccountField(type);
                break;
            }

            case bool: {
                field = new BooleanCreateAccountField(type);
                break;
            }

            default:
                break;
        }

        return field;
    }
}
