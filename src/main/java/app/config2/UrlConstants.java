/*
 * Holds fixed link targets in two public arrays: one for promotion destinations and one for help
 * pages. The arrays are built from private string constants.
 */
package app.config2;

public final class UrlConstants {
    private static final String PROMO_DESTINATION_0 = "https://offers.example/campaign201902/";
    public static final String[] promoUrls = {PROMO_DESTINATION_0};
    private static final String HELP_HOMEPAGE_0 = "https://mail.example/info/guidelines/about#optio";
    private static final String HELP_HOMEPAGE_1 = "https://mail.example/info/options/calendar/";
    public static final String[] helpUrls = {HELP_HOMEPAGE_0, HELP_HOMEPAGE_1};
}
