package jp.co.weltalin.cybevio.core.oidc;

/**
 * Plain holder: nothing here validates or compares the values, including whether exp comes after
 * iat.
 */
public class IdTokenObject {
    // issuer
    private String iss;
    // subject
    private String userId;
    // audience
    private String aud;
    // nonce
    private String nonce;
    // expire
    private long exp;
    // issued at
    private long iat;

    /**
     * The no-argument constructor leaves the string fields null and exp and iat at 0.
     */
    public IdTokenObject() {}

    /**
     * IDトークンのインスタンス化、各フィールドのセットまで行う。
     * @param iss 発行者
     * @param userId ユーザーID
     * @param aud オーディエンス
     * @param nonce ノンス
     * @param exp 有効期限
     * @param iat 発行日
     */
    public IdTokenObject(
        String iss, String userId, String aud, String nonce, long exp, long iat
    ) {
        // Values go through the public setters, so a subclass that overrides a setter also
        // receives the constructor arguments.
        this.setIss(iss);
        this.setUserId(userId);
        this.setAud(aud);
        this.setNonce(nonce);
        this.setExp(exp);
        this.setIat(iat);
    }

    /**
     * 発行者を取得する
     * @return 発行者
     */
    public String getIss() {
        return iss;
    }

    /**
     * 発行者をセットする
     * @param iss 発行者
     */
    public void setIss(String iss) {
        this.iss = iss;
    }

    /**
     * サブジェクト ID(ユーザーID)を取得する
     * @return サブジェクト ID(ユーザーID)
     */
    public String getUserId() {
        return userId;
    }

    /**
     * サブジェクト ID(ユーザーID)をセットする
     * @param userId サブジェクト ID(ユーザーID)
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * オーディエンスを取得する
     * @return オーディエンス
     */
    public String getAud() {
        return aud;
    }

    /**
     * オーディエンスをセットする
     * @param aud  オーディエンス
     */
    public void setAud(String aud) {
        this.aud = aud;
    }

    /**
     * ノンスを取得する
     * @return ノンス
     */
    public String getNonce() {
        return nonce;
    }

    /**
     * ノンスをセットする
     * @param nonce ノンス
     */
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    /**
     * IDトークンの有効期限を取得する
     * @return IDトークンの有効期限
     */
    public long getExp() {
        return exp;
    }

    /**
     * IDトークンの有効期限をセットする
     * @param exp  IDトークンの有効期限
     */
    public void setExp(long exp) {
        this.exp = exp;
    }

    /**
     * IDトークンの発行日を取得する
     * @return IDトークンの発行日
     */
    public long getIat() {
        return iat;
    }

    /**
     * IDトークンの発行日をセットする
     * @param iat  IDトークンの発行日
     */
    public void setIat(long iat) {
        this.iat = iat;
    }

    /**
     * IdTokenObjectの中身を文字列で返す
     * @return IdTokenObjectの中身を文字列で返す
     */
    @Override
    public String toString(){
        // Builds JSON-like text with the subject under the key user_id. A null string field prints
        // as the text null inside quotes, while exp and iat stay unquoted numbers.
        return new StringBuilder("{")
            .append("\"iss\":\"").append(iss)
            .append("\",\"user_id\":\"").append(userId)
            .append("\",\"aud\":\"").append(aud)
            .append("\",\"nonce\":\"").append(nonce)
            .append("\",\"exp\":").append(exp)
            .append(",\"iat\":").append(iat)
            .append("}")
            .toString();
    }

}
