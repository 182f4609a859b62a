/*
 * Two-state switch whose getParam yields "0" for OFF and "1" for ON.
 */
package jp.co.weltalin.cybevio.sso;

public enum CarrierLogin {
    OFF("0"),
    ON("1");
    
    private final String param;

    private CarrierLogin(String param) {
        this.param = param;
    }

    public final String getParam() {
        return this.param;
    }
}
