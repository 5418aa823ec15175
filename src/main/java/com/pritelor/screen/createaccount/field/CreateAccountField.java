/*
 * Contract shared by every sign-up form field: setters take configuration, getters expose it, T is
 * the value's type, and Parcelable lets fields travel in a Parcel.
 */
package com.pritelor.screen.createaccount.field;

import android.os.Parcelable;

public interface CreateAccountField<T>
        extends Parcelable {

    /**
     * Constant names are lowercase to match the lowercased JSON type strings the factory passes to
     * valueOf.
     */
    public enum CreateAccountFieldType {
        text,
        number,
        bool,
        password,
        email;
    };

    void setKey(String key);

    void setRequired(boolean required);

    void setConfirmHintText(String confirmHintText);

    void setEmptyErrorText(String emptyErrorText);

    void setMinLength(int minLength);

    void setHintText(String hintText);

    void setConfirmKey(String confirmKey);

    String getHintText();

    String getKey();

    CreateAccountFieldType getType();

    T getValue();

    boolean isRequired();

    String getConfirmKey();

    String getConfirmHintText();

    String getEmptyErrorText();

    void setValue(T value);

    public int getMinLength();
}
