/*
 * Registers the device for push delivery through Amazon SNS, and also with Iterable when the
 * placement portal is enabled, or removes that registration. onHandleIntent first fetches an
 * InstanceID token. It then either unsubscribes, when the UNSUBSCRIBE extra is true, or drops any
 * stored subscription and subscribes again. Subscribing creates a platform endpoint for the token,
 * creates or looks up a per-user topic, subscribes the endpoint to it and saves the subscription
 * ARN under SUBSCRIBE_ARN. unsubscribe reads that ARN back, cancels it and deletes it. One lazily
 * built SecurePreferences instance is shared by these steps.
 */
package com.ixletix.android.campus.util.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.CreateTopicRequest;
import com.amazonaws.services.sns.model.CreateTopicResult;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.amazonaws.services.sns.model.UnsubscribeRequest;
import com.google.android.gms.iid.InstanceID;
import com.iterable.iterableapi.IterableApi;
import com.securepreferences.SecurePreferences;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.data.login.factory.AmazonConfigFactory;
import com.ixletix.android.campus.data.login.factory.SecurePreferencesFactory;
import com.ixletix.android.campus.model.login.AmazonConfig;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.Utils;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    /**
     * Boolean extra key. A caller sets it to true to ask for removal instead of registration.
     */
    public static final String UNSUBSCRIBE = "unsubscribe";
    private static final String TAG = RegistrationIntentService.class.getSimpleName();

    /**
     * Sender id passed to InstanceID.getToken and to Iterable's disablePush.
     */
    private static final String GCM_PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";

    /**
     * Preference keys
     **/
    private static final String SUBSCRIBE_ARN = "sns_subscribe_arn";

    private static final String USER_EMAIL = "user_email";

    private SecurePreferences mSecurePreferences;

    /**
     * IntentService requires a name for its worker thread; the class's simple name is used.
     */
    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is treated as a registration request.
        boolean needToUnsubscribe = intent != null && intent.getBooleanExtra(UNSUBSCRIBE, false);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // The token is fetched before branching, so a failure here skips both unsubscribing
            // and subscribing and is only logged below.
            String token = instanceID.getToken(GCM_PROJECT_NUMBER, "GCM", null);
            CampusLogger.log(TAG, "GCM Registration Token received");

            if (needToUnsubscribe) {
                unsubscribe();
            } else {
                // "-1" means no subscription is stored. An existing ARN is cancelled first, then a
                // fresh subscription is made with the current token.
                if (!getSecurePreferences().getString(SUBSCRIBE_ARN, "-1").equalsIgnoreCase("-1")) {
                    unsubscribe();
                }
                subscribeTopics(token);
            }
        } catch (Exception e) {
            CampusLogger.log(TAG, "Failed to complete token refresh" + e);
        }
    }

    private void subscribeTopics(String token) throws IOException {
        // When offline, nothing is registered and nothing is reported.
        if (Utils.isOnline(this)) {
            try {

                Context context = getApplicationContext();
                AmazonConfigFactory amazonConfigFactory = new AmazonConfigFactory(context);

                AmazonConfig config = amazonConfigFactory.getAmazonConfig();
                AmazonSNSClient amazonSNSClient = new AmazonSNSClient(config.getProvider());
                // Region and endpoint are set the same way in unsubscribe. Keep both in step so
                // the stored ARN is valid when it is cancelled there.
                amazonSNSClient.setRegion(Region.getRegion(Regions.US_WEST_2));
                amazonSNSClient.setEndpoint(getString(R.string.sns_endpoint));

                CreatePlatformEndpointRequest endpointRequest = new CreatePlatformEndpointRequest();
                endpointRequest.setPlatformApplicationArn(getApplicationContext().getResources().getString(R.string.sns_application_arn));
                endpointRequest.setToken(token);
                CreatePlatformEndpointResult endpointResult = amazonSNSClient.createPlatformEndpoint(endpointRequest);
                CreateTopicRequest createTopicRequest = new CreateTopicRequest(getTopic());
                CreateTopicResult createTopicResult = amazonSNSClient.createTopic(createTopicRequest);
                CampusLogger.log(TAG, createTopicResult.toString());
                // Subscribe to Topic
                SubscribeRequest subRequest = new SubscribeRequest(createTopicResult.getTopicArn(), "application", endpointResult.getEndpointArn());
                SubscribeResult subscribe = amazonSNSClient.subscribe(subRequest);

                String subscribeARN = subscribe.getSubscriptionArn();

                // This stored ARN is what unsubscribe and the next registration read. apply()
                // writes it asynchronously.
                getSecurePreferences().edit().putString(SUBSCRIBE_ARN, subscribeARN).apply();
                CampusLogger.log(TAG, subscribeARN);
            } catch (Exception e) {
                CampusLogger.logE(TAG, e.getMessage());
            }

            if (CampusConfig.getInstance(getApplicationContext()).shouldShowPlacementPortal()) {
                try {
                    IterableApi iterableApi = IterableApi.sharedInstanceWithApiKey(this,
                            getString(R.string.iterable_api_key),
                            SecurePreferencesFactory.getInstance(this).getUserEmail(),
                            false);
                    // The Iterable app name is built from resource strings as
                    // "<s3_domain>-<platform>-gcm".
                    iterableApi.registerDeviceToken(getString(R.string.s3_domain) + "-" + getString(R.string.platform) + "-gcm", token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The SNS part and the Iterable part each have their own catch, so a failing SNS call does not
     * stop push from being disabled in Iterable.
     */
    private void unsubscribe() {

        try {
            Context context = getApplicationContext();
            AmazonConfigFactory amazonConfigFactory = new AmazonConfigFactory(context);

            AmazonConfig config = amazonConfigFactory.getAmazonConfig();
            AmazonSNSClient amazonSNSClient = new AmazonSNSClient(config.getProvider());
            amazonSNSClient.setRegion(Region.getRegion(Regions.US_WEST_2));
            amazonSNSClient.setEndpoint(getString(R.string.sns_endpoint));

            String subscribeARN = getSecurePreferences().getString(SUBSCRIBE_ARN, "-1");

            UnsubscribeRequest unsubscribeRequest = new UnsubscribeRequest();
            unsubscribeRequest.setSubscriptionArn(subscribeARN);
            amazonSNSClient.unsubscribe(unsubscribeRequest);

            // The preference is removed only after the unsubscribe call returns. If the call
            // throws, the ARN stays stored and the next registration tries to cancel it again.
            getSecurePreferences().edit().remove(SUBSCRIBE_ARN).apply();
            CampusLogger.log(TAG, "Unsubscribed from: " + subscribeARN);

        } catch (Exception e) {
            CampusLogger.logE(TAG, e.getMessage());
        }


        if (CampusConfig.getInstance(getApplicationContext()).shouldShowPlacementPortal()) {
            try {
                IterableApi iterableApi = IterableApi.sharedInstanceWithApiKey(this,
                        getString(R.string.iterable_api_key),
                        SecurePreferencesFactory.getInstance(this).getUserEmail(),
                        false);
                iterableApi.disablePush("", GCM_PROJECT_NUMBER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: SNS prefix "abc" and user id 42 give "mobileapp_abc_P_42".
     */
    private String getTopic() {
        CampusConfig config = CampusConfig.getInstance(getApplicationContext());
        String name = "mobileapp_" + config.getSNSPrefix() + "_P_" + config.getUserId();
        CampusLogger.log(TAG, "Topic name: " + name);
        return name;
    }

    /**
     * Built on first use and cached for the life of this service instance.
     */
    private SecurePreferences getSecurePreferences() {
        if (mSecurePreferences == null) {
            SecurePreferencesFactory factory = new SecurePreferencesFactory(getApplicationContext());
            mSecurePreferences = factory.getSecurePreferences();
        }

        return mSecurePreferences;
    }
}
