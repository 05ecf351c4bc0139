/*
 * Terms and privacy policy page addresses, built by appending legal paths to AppConfig.webUrl.
 */
package app.common;

public class LegalUrls {

    public static final String termsUrl = AppConfig.webUrl+"legal/user-terms-conditions";
    public static final String privacyPolicyUrl = AppConfig.webUrl+"legal/user-privacy-policy";

}
