/*
 * Builds the AmazonConfig used to download the server configuration from S3, taking the bucket,
 * platform, object key, region, endpoint and app name from string resources. The two public
 * methods produce identical configs except for the credentials provider: one creates a Cognito
 * caching provider, and the other takes one from the caller.
 */
package com.ixletix.android.campus.data.login.factory;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.login.AmazonConfig;

public class AmazonConfigFactory {
    private Context context;

    public AmazonConfigFactory(Context context) {
        this.context = context;
    }

    /**
     * A new provider is created on each call, bound to the application context, a fixed identity
     * pool id and the US_WEST_2 region, independent of the s3_region resource.
     */
    private CognitoCachingCredentialsProvider getCredentialsProvider() {
        return new CognitoCachingCredentialsProvider(
                context.getApplicationContext(),
                "us-west-2:00000000-0000-0000-0000-000000000000",
                Regions.US_WEST_2
        );
    }

    public AmazonConfig getAmazonConfig() {
        // The endpoint is the s3_region_wrapper resource formatted with the region. The region
        // name goes through Regions.fromName, which throws IllegalArgumentException for an unknown
        // name, so a bad resource fails here rather than at download time.
        String endpoint = String.format(context.getResources().getString(R.string.s3_region_wrapper), context.getResources().getString(R.string.s3_region));
        String region = Regions.fromName(context.getResources().getString(R.string.s3_region)).getName();
        // The object key is lms/mobile/<s3_domain>-<platform>.json, so each domain and platform
        // pair reads its own file.
        return new AmazonConfig.Builder()
                .setProvider(getCredentialsProvider())
                .setBucket(context.getResources().getString(R.string.s3_bucket))
                .setPlatform(context.getResources().getString(R.string.platform))
                .setPath("lms/mobile/" + context.getResources().getString(R.string.s3_domain) + "-"
                        + context.getResources().getString(R.string.platform) + ".json")
                .setEndPoint(endpoint)
                .setRegionName(region)
                .setAppName(context.getResources().getString(R.string.s3_config_app_name))
                .build();
    }

    /**
     * Same values as getAmazonConfig, with the given provider in place of the one created there.
     */
    public AmazonConfig getAmazonConfigWithCustomProvider(CognitoCachingCredentialsProvider providerMock) {
        String endpoint = String.format(context.getResources().getString(R.string.s3_region_wrapper), context.getResources().getString(R.string.s3_region));
        String region = Regions.fromName(context.getResources().getString(R.string.s3_region)).getName();
        return new AmazonConfig.Builder()
                .setProvider(providerMock)
                .setBucket(context.getResources().getString(R.string.s3_bucket))
                .setPlatform(context.getResources().getString(R.string.platform))
                .setPath("lms/mobile/" + context.getResources().getString(R.string.s3_domain) + "-"
                        + context.getResources().getString(R.string.platform) + ".json")
                .setEndPoint(endpoint)
                .setRegionName(region)
                .setAppName(context.getResources().getString(R.string.s3_config_app_name))
                .build();
    }
}
