package jp.co.weltalin.cybevio.data.storage;

/**
 * 秘密情報ストレージの読み込みエラー. A value that was never saved (or only partly saved) is
 * reported with a message and an error description.
 */
public class SecretStorageException extends Exception {

    private final String errorDescription;

    public SecretStorageException(String message, String errorDescription) {
        super(message);
        this.errorDescription = errorDescription;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
