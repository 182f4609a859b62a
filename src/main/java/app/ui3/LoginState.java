/*
 * Login status values, with ERROR and NONE for failure and unset.
 */
package app.ui3;

public enum LoginState {
    LOGIN,
    NON_LOGIN,
    ERROR,
    NONE;

    public static LoginState[] all() {
        return new LoginState[]{LOGIN, NON_LOGIN, ERROR, NONE};
    }
}
