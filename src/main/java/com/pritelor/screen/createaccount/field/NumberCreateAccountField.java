/*
 * Holds a numeric sign-up form field: its configuration (key, hint, required flag, error and
 * confirmation texts, minimum length), its type and its current Integer value. The factory builds
 * it with a type and fills the rest through setters. It is Parcelable: writeToParcel and the
 * Parcel constructor must keep the same field order, and CREATOR rebuilds instances from a Parcel.
 */
package com.pritelor.screen.createaccount.field;

import android.os.Parcel;
import android.os.Parcelable;

public class NumberCreateAccountField
        implements CreateAccountField<Integer> {

    /**
     * The type instance.
     */
    private CreateAccountFieldType type;

    /**
     * The hint text.
     */
    private String hintText;

    /**
     * The key.
     */
    private String key;

    /**
     * Flag indicating if this is a required field or not.
     */
    protected boolean required;

    /**
     * The error text for an empty field.
     */
    private String emptyErrorText;

    /**
     * The hint text of the confirmation.
     */
    private String confirmHintText;

    /**
     * The confirmation key.
     */
    private String confirmKey;

    /**
     * The minimum length.
     */
    private int minLength;

    /**
     * The value.
     */
    private Integer value;

    /**
     * The base {@link CreateAccountField} constructor .
     */
    public NumberCreateAccountField(CreateAccountFieldType type) {
        // Only the type is set; strings stay null, required false, minLength 0 and value null
        // until setters run.
        this.type = type;
    }

    @Override
    public int getMinLength() {
        return minLength;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void setConfirmHintText(String confirmHintText) {
        this.confirmHintText = confirmHintText;
    }

    @Override
    public void setEmptyErrorText(String emptyErrorText) {
        this.emptyErrorText = emptyErrorText;
    }

    @Override
    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    @Override
    public void setConfirmKey(String confirmKey) {
        this.confirmKey = confirmKey;
    }

    @Override
    public String getHintText() {
        return hintText;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public CreateAccountFieldType getType() {
        return type;
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    @Override
    public String getConfirmKey() {
        return confirmKey;
    }

    @Override
    public String getConfirmHintText() {
        return confirmHintText;
    }

    @Override
    public String getEmptyErrorText() {
        return emptyErrorText;
    }

    @Override
    public int describeContents() {
        // Nothing written needs special handling such as file descriptors, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reads in the Parcel constructor one for one; moving or
        // adding a field on one side only shifts every later read.
        dest.writeByte(this.required ? (byte) 1 : (byte) 0);
        dest.writeString(hintText);
        dest.writeString(emptyErrorText);
        dest.writeString(confirmHintText);
        dest.writeInt(minLength);
        dest.writeString(key);
        // A null confirm key is written as an empty string, so it is read back as "" rather than
        // null.
        dest.writeString(confirmKey == null ? "" : confirmKey);
        // writeValue tags the enum so readValue below can rebuild it with the enum's class loader.
        dest.writeValue(type);
        // A null value is written as 0, so null and 0 both come back as 0, while 42 comes back as
        // 42.
        dest.writeInt(value == null ? 0 : value);
    }

    @Override
    public void setRequired(boolean required) {
        this.required = required;
    }

    @Override
    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    protected NumberCreateAccountField(Parcel in) {
        // A nonzero byte reads as true, matching the 1 written for true.
        this.required = in.readByte() != 0;
        this.hintText = in.readString();
        this.emptyErrorText = in.readString();
        this.confirmHintText = in.readString();
        this.minLength = in.readInt();
        this.key = in.readString();
        this.confirmKey = in.readString();
        this.type = (CreateAccountFieldType) in.readValue(CreateAccountFieldType.class.getClassLoader());
        // The int is boxed into an Integer, so value is never null after unparcelling.
        this.value = in.readInt();
    }

    /**
     * Android reads this static CREATOR to rebuild instances from a Parcel; newArray supplies
     * typed arrays.
     */
    public static final Parcelable.Creator<NumberCreateAccountField> CREATOR =
            new Parcelable.Creator<NumberCreateAccountField>() {
                @Override
                public NumberCreateAccountField createFromParcel(Parcel in) {
                    return new NumberCreateAccountField(in);
                }

                @Override
                public NumberCreateAccountField[] newArray(int size) {
                    return new NumberCreateAccountField[size];
                }
            };

    @Override
    public void setValue(Integer value) {
        this.value = value;
    }
}
