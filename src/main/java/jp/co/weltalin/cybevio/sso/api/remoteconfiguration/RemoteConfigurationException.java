package jp.co.weltalin.cybevio.sso.api.remoteconfiguration;

/**
 * A failed fetch of the remote configuration, with the error code and its description.
 */
public class RemoteConfigurationException extends Exception {

    private final String error;

    private final String errorDescription;

    public RemoteConfigurationException(String error, String errorDescription) {
        super(error + ": " + errorDescription);
        this.error = error;
        this.errorDescription = errorDescription;
    }

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
