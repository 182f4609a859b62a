/*
 * Adds one free-form extra string to everything AccountBase stores; it starts as null.
 */
package app.account6;

public class AccountExtended extends AccountBase {

    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
