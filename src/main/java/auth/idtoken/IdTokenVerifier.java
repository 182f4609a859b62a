/*
 * Verifies a signed token string in a fixed order. verify first checks an RSA signature against a
 * public key fetched by key id. It then checks the issuer, audience, nonce, expiry and issue-time
 * claims, followed by optional hashes of an authorization code and an access token, and an
 * optional maximum auth age. Each failed check logs and returns false, and IdTokenException from
 * splitting, hashing or parsing is caught in verify and also yields false. checkSignature is the
 * only writer of serverTime, so the time checks rely on it having run first.
 */
package auth.idtoken;

import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

import jp.co.weltalin.cybevio.core.api.ApiClientException;
import jp.co.weltalin.cybevio.core.oidc.PublicKeysException;
import jp.co.weltalin.cybevio.core.oidc.PublicKeysManager;
import jp.co.weltalin.cybevio.core.oidc.idtoken.IdTokenException;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

/**
 * IDトークンを検証するためのクラス.
 *
 */
public class IdTokenVerifier {

    private static final String TAG = "b";

    /**
     * Server time in seconds, compared against exp, iat and auth_time. It is 0 until the first key
     * fetch and is shared by all calls.
     */
    private static long serverTime = 0;

    /**
     * IDトークンの検証を開始する
     *
     * @param idToken ID Token
     * @param clientId クライアントID
     * @param nonce Nonce
     * @param code 認可コード
     * @param accessToken アクセストークン
     * @return true: 正常
     */
    public static boolean verify(String idToken, String clientId, String nonce, String code, String accessToken, String maxAuthAge) {
        try {
            // 署名とIDトークン内容の検証
            if (!validateToken(clientId, nonce, idToken)) {
                return false;
            }

            // IDトークンをパースする
            IdToken parsedIdToken = parseToken(idToken);

            // Each optional check runs only when its argument is non-null, so a null code, access
            // token or maxAuthAge skips that check rather than failing.
            if (code != null && checkAuthorizationCode(code, parsedIdToken) == false) {
                // 認可コードの検証に失敗した場合
                return false;
            }
            if (accessToken != null && checkAccessToken(accessToken, parsedIdToken) == false) {
                // アクセストークンの検証に失敗した場合
                return false;
            }
            // maxAuthAge is parsed as a decimal count of seconds. A non-numeric value raises
            // NumberFormatException out of verify instead of returning false.
            if (maxAuthAge != null) {
                // 最終認証時刻の検証
                return checkAuthTime(parsedIdToken, Long.parseLong(maxAuthAge));
            }
            return true;
        } catch (IdTokenException e) {
            CybeVioLogger.error(TAG, "Invalid ID Token.");
            CybeVioLogger.error(TAG, "error=" + e.getError() + " error_description=" + e.getErrorDescription());
            return false;
        }
    }

    /**
     * 署名とIDトークンの内容を検証する
     *
     * @param clientId クライアントID
     * @param nonce Nonce
     * @param idToken IDトークン
     * @return true:正常の場合
     */
    private static boolean validateToken(String clientId, String nonce, String idToken) throws IdTokenException {
        // 署名の検証
        if (!checkSignature(idToken)) {
            CybeVioLogger.error(TAG, "Invalid Signature.");
            return false;
        }
        // IDトークンの各種クレームの検証
        return checkClaims(clientId, nonce, idToken);
    }

    /**
     * アクセストークンを検証する
     *
     * @param accessToken アクセストークン
     * @param idToken IDトークン
     * @return true: 正常
     */
    private static boolean checkAccessToken(String accessToken, IdToken idToken) throws IdTokenException {
        // IDトークンからアクセストークンの検証用の値を取得
        String atHash = idToken.getAccessTokenHash();

        // hashHalf output carries "=" padding and a trailing line break, so these are stripped
        // before an exact match against the unpadded claim.
        String hashedAccesstoken = hashHalf(accessToken).replace("=", "").trim();
        // A token without at_hash stores an empty string, which a 22-character hash never equals,
        // so passing an access token then always fails.
        if (!hashedAccesstoken.equals(atHash)) {
            CybeVioLogger.error(TAG, "Not match Access Token.");
            return false;
        }
        return true;
    }

    /**
     * 最終認証時刻が指定時間以内かの検証を行う.
     *
     * @param idToken
     * @param maxAge
     * @return true: 正常
     */
    private static boolean checkAuthTime(IdToken idToken, long maxAge) {
        // With auth_time 4000, serverTime 5000 and maxAge 900, the age is 1000 > 900, so the check
        // fails. An age equal to maxAge passes. A missing auth_time counts as 0, so the age
        // becomes the full server time.
        long authTime = idToken.getAuthTime();
        long currentTime = serverTime;

        if ((currentTime - authTime) > maxAge) {
            CybeVioLogger.error(TAG, "Over acceptable auth time.");
            return false;
        }
        CybeVioLogger.info(TAG, "Current time - authTime = " + (currentTime - authTime) + " sec");
        CybeVioLogger.info(TAG, "Issued time: " + authTime + "(Current Time: " + currentTime + ")");
        return true;
    }

    /**
     * 認可コードを検証する
     *
     * @param code 認可コード
     * @param idToken IDトークン
     * @return true: 正常
     */
    private static boolean checkAuthorizationCode(String code, IdToken idToken) throws IdTokenException {
        String cHash = idToken.getCodeHash();

        // 認可コードをチェック
        String hashedCode = hashHalf(code).replace("=", "").trim();
        // Strips padding and line break for the same reason as checkAccessToken.
        if (!hashedCode.equals(cHash)) {
            CybeVioLogger.error(TAG, "Not match Authorization Code.");
            return false;
        }
        return true;
    }

    /**
     * IDトークンの各種クレームを検証する
     *
     * @param clientId クライアントID
     * @param nonce Nonce
     * @param idToken IDトークン
     * @return true: 正常
     */
    private static boolean checkClaims(String clientId, String nonce, String idToken) {
        // Claimsがconnectの必須クレームを満たしているか検査
        IdToken parsedIdToken = parseToken(idToken);
        String iss = parsedIdToken.getIssuer();
        String aud = parsedIdToken.getAudience();
        String tokenNonce = parsedIdToken.getNonce();

        // iss is never null because optString returns an empty string for a missing claim; only
        // the fixed issuer string is accepted.
        if (!iss.equals("https://yjapp.auth.login.weltalin.co.jp/cybevio/v2")) {
            CybeVioLogger.error(TAG, "Invalid issuer");
            return false;
        }

        // For an array-valued aud only the first entry was kept, so clientId must equal that
        // entry.
        if (!clientId.equals(aud)) {
            CybeVioLogger.error(TAG, "Invalid audience.");
            return false;
        }

        if (!nonce.equals(tokenNonce)) {
            CybeVioLogger.error(TAG, "Not match nonce.");
            return false;
        }

        long exp = parsedIdToken.getExpiration();
        long iat = parsedIdToken.getIssuedAt();
        long currentTime = serverTime;

        // Only an exp strictly less than serverTime counts as expired; an exp equal to it passes.
        if (exp < currentTime) {
            CybeVioLogger.error(TAG, "Expired ID Token.");
            return false;
        }
        CybeVioLogger.info(TAG, "Expiration: " + exp + "(Current Time: " + currentTime + ")");

        // Rejects tokens issued more than 600 seconds before server time. With serverTime 1601,
        // iat 1000 gives 601 and fails, while iat 1001 gives 600 and passes. A future iat gives a
        // negative difference and passes.
        if ((currentTime - iat) > 10 * 60) {
            CybeVioLogger.error(TAG, "Over acceptable range.");
            return false;
        }
        CybeVioLogger.info(TAG, "Current time - iat = " + (currentTime - iat) + " sec");
        CybeVioLogger.info(TAG, "Issued time: " + iat + "(Current Time: " + currentTime + ")");
        return true;
    }

    /**
     * IDトークンの署名を検証する
     *
     * @param idToken IDトークン
     * @return true:正常な場合
     */
    private static boolean checkSignature(String idToken) throws IdTokenException {
        // IDトークンを分解
        String[] token = splitToken(idToken);

        // 署名対象を抜き出す
        String jwt = token[0] + "." + token[1];
        byte[] sig;
        String header;
        // Invalid URL-safe Base64 throws IllegalArgumentException, which is reported as a failed
        // check rather than propagated.
        try {
            // 署名を取り出す
            sig = Base64.decode(token[2], Base64.URL_SAFE);
            // ヘッダを取り出す
            header = new String(Base64.decode(token[0], Base64.URL_SAFE));
        } catch (IllegalArgumentException e) {
            CybeVioLogger.error(TAG, "Invalid ID Token.");
            return false;
        }

        String keyId;
        try {
            JSONObject json = new JSONObject(header);
            // A header without kid yields an empty key id, which is passed to the key lookup as
            // is.
            keyId = json.optString("kid");
        } catch (JSONException e) {
            CybeVioLogger.error(TAG, "Invalid ID Token.");
            return false;
        }

        PublicKey publicKey;
        try {
            // Keys are fetched anew on every call, and serverTime is updated before the kid
            // lookup, so it changes even when no key matches.
            PublicKeysManager publicKeysManager = new PublicKeysManager();
            // 公開鍵を取得
            publicKeysManager.fetch();
            // Responseからのサーバの現在時刻を取得
            serverTime = publicKeysManager.getServerTime();
            publicKey = publicKeysManager.getPublicKey(keyId);

            if (publicKey == null) {
                CybeVioLogger.error(TAG, "There is no public key for the kid.");
                return false;
            }
        } catch (ApiClientException | IOException | PublicKeysException e) {
            CybeVioLogger.error(TAG, e.getMessage());
            return false;
        }

        // 署名の検証
        try {
            // The signed input is the original header and payload segments joined by a dot, not
            // JSON encoded again; getBytes uses the platform default charset.
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            signature.update(jwt.getBytes());
            return signature.verify(sig);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            CybeVioLogger.error(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * 検証用のハッシュを生成する
     *
     * @param token アクセストークン/認可コード
     * @return base64エンコード済みのハッシュ値
     */
    private static String hashHalf(String token) throws IdTokenException {
        byte[] output;
        try {
            // Keeps the left half of the SHA-256 digest, so 32 bytes become 16 and are compared
            // against the token's hash claims.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
            messageDigest.update(token.getBytes());
            byte[] digest = messageDigest.digest();
            output = new byte[(digest.length) / 2];
            System.arraycopy(digest, 0, output, 0, (digest.length) / 2);
        } catch (NoSuchAlgorithmException e) {
            throw new IdTokenException("Failed to verification.", e.getMessage());
        }

        // Without NO_PADDING or NO_WRAP, 16 bytes encode to 22 characters followed by "==" and a
        // line break. This is why callers strip these before comparing.
        return Base64.encodeToString(output, Base64.URL_SAFE);
    }

    /**
     * IDトークンを'.'で分割する
     *
     * @param idToken IDトークン
     * @return 分解したID Token
     */
    private static String[] splitToken(String idToken) throws IdTokenException {
        // IDトークンを分解
        String[] token = idToken.split("\\.", 0);

        if (token.length != 3) {
            throw new IdTokenException("Invalid ID Token.", "");
        }
        return token;
    }

    /**
     * IDトークン内の情報をパースする
     *
     * @param idToken IDトークン
     * @return パースした内容を格納したIdToken
     */
    private static IdToken parseToken(String idToken) {
        return new IdToken(idToken);
    }
}
