package app.account.create;

/**
 * The value of a password field on the create-account form: the password and the confirmation
 * the user typed for it, kept as entered (not trimmed).
 */
public class PasswordValue {

    private final String password;
    private final String confirmPassword;

    public PasswordValue(String password, String confirmPassword) {
        this.password = password;
        this.confirmPassword = confirmPassword;
    }

    public String getPassword() {
        return password;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }
}
