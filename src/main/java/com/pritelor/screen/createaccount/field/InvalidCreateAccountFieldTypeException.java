package com.pritelor.screen.createaccount.field;

/**
 * An unchecked exception. With expected bool and found text, the message reads "Invalid
 * CreateAccountFieldType: Expected bool, Found text".
 */
public class InvalidCreateAccountFieldTypeException
        extends RuntimeException {

    /**
     * The {@link InvalidCreateAccountFieldTypeException} constructor.
     *
     * @param expected The expected {@link CreateAccountField.CreateAccountFieldType}.
     * @param found    The found {@link CreateAccountField.CreateAccountFieldType}.
     */
    public InvalidCreateAccountFieldTypeException(CreateAccountField.CreateAccountFieldType expected,
                                                  CreateAccountField.CreateAccountFieldType found) {
        super("Invalid CreateAccountFieldType: " +
                "Expected " + expected + ", Found " + found);
    }
}
