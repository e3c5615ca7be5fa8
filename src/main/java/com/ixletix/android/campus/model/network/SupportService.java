/*
 * Holds fixed support and contact details: terms, privacy, password-reset, site and about-us URLs,
 * plus a phone number, email and support text. Instances can only be created through the nested
 * Builder. Its setters return the builder so calls can be chained. The two-argument setters for
 * the terms, privacy and forgot-password URLs store a default when the given value is null or
 * equals the "Error!" marker. build() copies the builder's current values into a new object, and
 * any field never set stays null.
 */
package com.ixletix.android.campus.model.network;

public class SupportService {

    private final String termsUrl;
    private final String privacyUrl;
    private final String forgotPasswordUrl;
    private final String siteUrl;
    private final String phoneNumber;
    private final String email;
    private final String supportText;
    private final String aboutUsURL;

    /**
     * The constructor is private, so Builder.build() is the only way to create an instance.
     */
    private SupportService(String termsUrl, String privacyUrl, String forgotPasswordUrl,
                           String siteUrl, String phoneNumber, String email, String supportText, String aboutUsURL) {
        this.termsUrl = termsUrl;
        this.privacyUrl = privacyUrl;
        this.forgotPasswordUrl = forgotPasswordUrl;
        this.siteUrl = siteUrl;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.supportText = supportText;
        this.aboutUsURL = aboutUsURL;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getForgotPasswordUrl() {
        return forgotPasswordUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getSupportText() {
        return supportText;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public String getAboutUsURL() {
        return aboutUsURL;
    }

    public static final class Builder {

        /**
         * getWithFallback treats this exact, case-sensitive string as a missing value.
         */
        private static final String ERROR_TEXT = "Error!";

        private String termsUrl;
        private String privacyUrl;
        private String forgotPasswordUrl;
        private String siteUrl;
        private String phoneNumber;
        private String email;
        private String supportText;
        private String aboutUsURL;

        public Builder setTermsUrl(String termsUrl) {
            this.termsUrl = termsUrl;
            return this;
        }

        /**
         * Example: setTermsUrl(null, d) and setTermsUrl("Error!", d) both store d, while any other
         * value, including an empty string, is stored as given.
         */
        public Builder setTermsUrl(String termsUrl, String defaultUrl) {
            this.termsUrl = getWithFallback(termsUrl, defaultUrl);
            return this;
        }

        public Builder setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
            return this;
        }

        public Builder setPrivacyUrl(String privacyUrl, String defaultUrl) {
            this.privacyUrl = getWithFallback(privacyUrl, defaultUrl);
            return this;
        }

        public Builder setForgotPasswordUrl(String forgotPasswordUrl) {
            this.forgotPasswordUrl = forgotPasswordUrl;
            return this;
        }

        public Builder setForgotPasswordUrl(String forgotPasswordUrl, String defaultUrl) {
            this.forgotPasswordUrl = getWithFallback(forgotPasswordUrl, defaultUrl);
            return this;
        }

        /**
         * The site and about-us URLs have no fallback variant, so a null value is stored as null.
         */
        public Builder setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
            return this;
        }

        public Builder setAboutUsUrl(String aboutUsURL) {
            this.aboutUsURL = aboutUsURL;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setSupportText(String supportText) {
            this.supportText = supportText;
            return this;
        }

        /**
         * Each call creates a new instance from the current fields and does not reset the builder,
         * so later setter calls change only later builds.
         */
        public SupportService build() {
            return new SupportService(termsUrl, privacyUrl, forgotPasswordUrl,
                    siteUrl, phoneNumber, email, supportText, aboutUsURL);
        }

        private String getWithFallback(String path, String defaultValue) {
            // The null check runs before equals, so a null path never reaches equals. defaultValue
            // is returned unchecked and may itself be null.
            return path == null || path.equals(ERROR_TEXT) ? defaultValue: path;
        }
    }
}
