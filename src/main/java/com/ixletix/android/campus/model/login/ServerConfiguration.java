/*
 * Holds configuration values bound from JSON by Jackson through the @JsonProperty keys on its
 * private fields, with unknown keys ignored. Callers read values through getters and has* checks,
 * and the has* checks treat null and empty strings alike as absent. Two string fields,
 * announcementText and placementsSupport, themselves contain JSON. They are parsed on each call
 * into AnnouncementText and PlacementSupport objects, which are null when parsing fails. A copy
 * constructor duplicates an instance field by field, and @JsonIgnore on the derived methods keeps
 * them out of serialized output.
 */
package com.ixletix.android.campus.model.login;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.network.json.JsonMapper;

import java.io.IOException;

/**
 * ignoreUnknown makes Jackson drop keys that have no mapped field instead of failing the whole
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerConfiguration {

    @JsonProperty("greenlight_implemented")
    private boolean greenLight;
    @JsonProperty("support_email")
    private String supportEmail;
    @JsonProperty("support_number")
    private String supportNumber;
    @JsonProperty("lms_services_url")
    private String servicesUrl;
    @JsonProperty("login_screen_forgot_password")
    private String forgotPasswordUrl;
    @JsonProperty("login_screen_privacy_statement")
    private String privacyStatementUrl;
    @JsonProperty("login_screen_terms_and_conditions")
    private String termsAndConditionsUrl;
    @JsonProperty("lms_token")
    private String token;
    @JsonProperty("support")
    private String supportText;
    @JsonProperty("SNS_topic_id")
    private String snsPrefix;
    @JsonProperty("url_about_us_greenlight")
    private String aboutUsURL;
    @JsonProperty("minimum_android_version")
    private String minimumAndroidVersion;
    @JsonProperty("whats_new_text")
    private String updateText;
    @JsonProperty("android_container_dynamic_link")
    private String containerDeepLink;
    @JsonProperty("container_app_announcement_text")
    private String announcementText;
    @JsonProperty("sso_url")
    private String ssoUrl;
    @JsonProperty("placements_support")
    private String placementsSupport;
    /**
     * Read through getPlacements, which turns null into ""; hasPlacements checks the raw field, so
     * null and "" both report false.
     */
    @JsonProperty("passport_auth_token_prod")
    private String placements;
    @JsonProperty("zoom_enabled")
    private boolean isZoomEnabled;

    public boolean isZoomEnabled() {
        return isZoomEnabled;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        isZoomEnabled = zoomEnabled;
    }



    public ServerConfiguration() {
    }

    /**
     * Copies each field from src and throws IllegalStateException for a null source. Values go
     * through the getters, so getSnsPrefix turns a null snsPrefix into "" in the copy.
     */
    public ServerConfiguration(ServerConfiguration src) {
        if (src == null) {
            throw new IllegalStateException("Source object must not be null");
        }
        this.forgotPasswordUrl = src.getForgotPasswordUrl();
        this.greenLight = src.isGreenLight();
        this.privacyStatementUrl = src.getPrivacyStatementUrl();
        this.servicesUrl = src.getServicesUrl();
        this.supportEmail = src.getSupportEmail();
        this.supportNumber = src.getSupportNumber();
        this.termsAndConditionsUrl = src.getTermsAndConditionsUrl();
        this.token = src.getToken();
        this.supportText = src.getSupportText();
        this.snsPrefix = src.getSnsPrefix();
        this.aboutUsURL = src.getAboutUsURL();
        this.minimumAndroidVersion = src.getMinimumAndroidVersion();
        this.updateText = src.getUpdateText();
        this.containerDeepLink = src.getContainerDeepLink();
        this.announcementText = src.getAnnouncementText();
        this.ssoUrl = src.getSsoUrl();
        this.placementsSupport = src.getPlacementsSupport();
        // Reads the field directly instead of getPlacements, so a null stays null in the copy
        // rather than becoming "".
        this.placements = src.placements;
        this.setZoomEnabled(src.isZoomEnabled());
    }

    public boolean isGreenLight() {
        return greenLight;
    }

    public void setGreenLight(boolean greenLight) {
        this.greenLight = greenLight;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public String getSupportNumber() {
        return supportNumber;
    }

    public void setSupportNumber(String supportNumber) {
        this.supportNumber = supportNumber;
    }

    public String getServicesUrl() {
        return servicesUrl;
    }

    public void setServicesUrl(String servicesUrl) {
        this.servicesUrl = servicesUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getForgotPasswordUrl() {
        return forgotPasswordUrl;
    }

    public void setForgotPasswordUrl(String forgotPasswordUrl) {
        this.forgotPasswordUrl = forgotPasswordUrl;
    }

    public String getPrivacyStatementUrl() {
        return privacyStatementUrl;
    }

    public void setPrivacyStatementUrl(String privacyStatementUrl) {
        this.privacyStatementUrl = privacyStatementUrl;
    }

    public void setSnsPrefix(String snsPrefix) {
        this.snsPrefix = snsPrefix;
    }

    public String getAboutUsURL() {
        return aboutUsURL;
    }

    public void setAboutUsURL(String aboutUsURL) {
        this.aboutUsURL = aboutUsURL;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public void setTermsAndConditionsUrl(String termsAndConditionsUrl) {
        this.termsAndConditionsUrl = termsAndConditionsUrl;
    }

    public String getSupportText() {
        return supportText;
    }

    public void setSupportText(String supportText) {
        this.supportText = supportText;
    }

    public String getMinimumAndroidVersion() {
        return minimumAndroidVersion;
    }

    public void setMinimumAndroidVersion(String minimumAndroidVersion) {
        this.minimumAndroidVersion = minimumAndroidVersion;
    }

    public String getUpdateText() {
        return updateText;
    }

    public void setUpdateText(String updateText) {
        this.updateText = updateText;
    }

    public String getContainerDeepLink() {
        return containerDeepLink;
    }

    public void setContainerDeepLink(String containerDeepLink) {
        this.containerDeepLink = containerDeepLink;
    }

    public String getAnnouncementText() {
        return announcementText;
    }

    public void setAnnouncementText(String announcementText) {
        this.announcementText = announcementText;
    }

    public String getSsoUrl() {
        return ssoUrl;
    }

    public void setSsoUrl(String ssoUrl) {
        this.ssoUrl = ssoUrl;
    }

    /**
     * Never returns null: a missing value becomes "", so callers can use the result without a null
     * check.
     */
    public String getPlacements() {
        return placements == null ? "" : placements;
    }

    public void setPlacements(String placements) {
        this.placements = placements;
    }

    public String getPlacementsSupport() {
        return placementsSupport;
    }

    public void setPlacementsSupport(String placementsSupport) {
        this.placementsSupport = placementsSupport;
    }

    @JsonIgnore
    public AnnouncementText getAnnouncementTextObj() {
        AnnouncementText announcementObj = null;
        try {
            // Parses the JSON held in announcementText on every call and caches nothing, so a
            // changed string shows up on the next call.
            announcementObj = JsonMapper.objectOrThrow(announcementText, AnnouncementText.class);
        } catch (IOException e) {
            // do nothing
        }

        // A null result means the text could not be parsed, and callers must handle that case.
        return announcementObj;
    }

    @JsonIgnore
    public PlacementSupport getPlacementSupportObj() {
        PlacementSupport support = null;
        try {
            // Follows the same pattern as getAnnouncementTextObj: placementsSupport is parsed
            // fresh each time, and an IOException yields null.
            support = JsonMapper.objectOrThrow(placementsSupport, PlacementSupport.class);
        } catch (IOException e) {
        }

        return support;
    }

    // Helper Methods

    @JsonIgnore
    public boolean hasServiceUrl() {
        // getServicesUrl returns the raw field, so null and "" both count as absent here.
        return !TextUtils.isEmpty(getServicesUrl());
    }

    @JsonIgnore
    public boolean hasAboutUsUrl() {
        // Each has* check relies on TextUtils.isEmpty, which only tests for null or zero length,
        // so a string of spaces still counts as present.
        return !TextUtils.isEmpty(aboutUsURL);
    }

    @JsonIgnore
    public boolean hasToken() {
        return !TextUtils.isEmpty(getToken());
    }

    @JsonIgnore
    public boolean hasForgotPasswordUrl() {
        return !TextUtils.isEmpty(forgotPasswordUrl);
    }

    @JsonIgnore
    public boolean hasPrivacyStatementUrl() {
        return !TextUtils.isEmpty(privacyStatementUrl);
    }

    @JsonIgnore
    public boolean hasTermsAndConditionsUrl() {
        return !TextUtils.isEmpty(termsAndConditionsUrl);
    }

    @JsonIgnore
    public boolean hasDeepLink() {
        return !TextUtils.isEmpty(containerDeepLink);
    }

    @JsonIgnore
    public boolean hasSsoUrl() {
        return !TextUtils.isEmpty(ssoUrl);
    }

    @JsonIgnore
    public boolean hasPlacements() {
        return !TextUtils.isEmpty(placements);
    }

    @Override
    public String toString() {
        // Builds a readable dump of field values by concatenation; null fields appear as the
        // literal text null.
        return "ServerConfiguration{" +
                "greenLight=" + greenLight +
                ", supportEmail='" + supportEmail + '\'' +
                ", supportNumber='" + supportNumber + '\'' +
                ", servicesUrl='" + servicesUrl + '\'' +
                ", forgotPasswordUrl='" + forgotPasswordUrl + '\'' +
                ", privacyStatementUrl='" + privacyStatementUrl + '\'' +
                ", termsAndConditionsUrl='" + termsAndConditionsUrl + '\'' +
                ", token='" + token + '\'' +
                ", supportText='" + supportText + '\'' +
                ", snsPrefix='" + snsPrefix + '\'' +
                ", aboutUsURL='" + aboutUsURL + '\'' +
                ", minimumAndroidVersion='" + minimumAndroidVersion + '\'' +
                ", updateText='" + updateText + '\'' +
                ", containerDeepLink='" + containerDeepLink + '\'' +
                ", announcementText='" + announcementText + '\'' +
                ", ssoUrl='" + ssoUrl + '\'' +
                ", placementsSupport='" + placementsSupport + '\'' +
                '}';
    }

    @NonNull
    public String getSnsPrefix() {
        // Keeps the @NonNull promise by substituting "" for a null value, as getPlacements does.
        return snsPrefix != null ? snsPrefix : "";
    }
}
