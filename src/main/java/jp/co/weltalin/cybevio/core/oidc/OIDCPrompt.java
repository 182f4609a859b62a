/*
 * String constants for prompt values; each field is a fixed string to pass wherever a prompt value
 * is expected, and the class holds no state or behavior.
 */
package jp.co.weltalin.cybevio.core.oidc;

public class OIDCPrompt {
    public static final String DEFAULT = "";

    public static final String LOGIN = "login";

    public static final String SELECT_ACCOUT = "select_account";

    public static final String NONE = "none";

    public static final String CONSENT = "consent";

    public static final String RECOGNIZE = "recognize";

    public static final String ZEROTAP = "zerotap";

    public static final String ZEROTAP_SEL = "zerotap_sel";

    public static final String ZEROTAP_SKIP = "zerotap_opt";
}
