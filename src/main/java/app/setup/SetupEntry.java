/*
 * Two setup entry values: new installation or adding an account.
 */
package app.setup;

public enum SetupEntry {
    NEW_INSTALLATION,
    ADD_ACCOUNT,
}
