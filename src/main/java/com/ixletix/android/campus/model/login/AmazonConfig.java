/*
 * Bundles the S3 location of the server configuration file with the Cognito credentials provider
 * used to read it. Values are collected on the mutable Builder and copied once into final fields
 * by build(), and the built object offers only getters. Nothing is checked, so any setter that is
 * never called leaves its value null in the built config.
 */
package com.ixletix.android.campus.model.login;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;

/**
 * Where the server configuration file lives in S3 and the credentials used to read it.
 * Immutable; built with {@link Builder}.
 */
public class AmazonConfig {

    /**
     * The provider is shared by reference with whoever passed it to the builder, not duplicated.
     */
    private final CognitoCachingCredentialsProvider mProvider;
    private final String mBucket;
    private final String mPlatform;
    private final String mPath;
    private final String mEndPoint;
    private final String mRegionName;
    private final String mAppName;

    /**
     * Copies the builder's values at this moment, so a builder setter called later does not change
     * an AmazonConfig that was already built.
     */
    private AmazonConfig(Builder builder) {
        mProvider = builder.mProvider;
        mBucket = builder.mBucket;
        mPlatform = builder.mPlatform;
        mPath = builder.mPath;
        mEndPoint = builder.mEndPoint;
        mRegionName = builder.mRegionName;
        mAppName = builder.mAppName;
    }

    public CognitoCachingCredentialsProvider getProvider() {
        return mProvider;
    }

    public String getBucket() {
        return mBucket;
    }

    /**
     * Key of the platform's object inside the app's object of the configuration file.
     */
    public String getPlatform() {
        return mPlatform;
    }

    /**
     * Key of the configuration file in the bucket.
     */
    public String getPath() {
        return mPath;
    }

    public String getEndPoint() {
        return mEndPoint;
    }

    public String getRegionName() {
        return mRegionName;
    }

    /**
     * Key of the app's object in the configuration file.
     */
    public String getAppName() {
        return mAppName;
    }

    public static class Builder {

        private CognitoCachingCredentialsProvider mProvider;
        private String mBucket;
        private String mPlatform;
        private String mPath;
        private String mEndPoint;
        private String mRegionName;
        private String mAppName;

        /**
         * Each setter returns the same builder, so calls can be chained before build().
         */
        public Builder setProvider(CognitoCachingCredentialsProvider provider) {
            mProvider = provider;
            return this;
        }

        public Builder setBucket(String bucket) {
            mBucket = bucket;
            return this;
        }

        public Builder setPlatform(String platform) {
            mPlatform = platform;
            return this;
        }

        public Builder setPath(String path) {
            mPath = path;
            return this;
        }

        public Builder setEndPoint(String endPoint) {
            mEndPoint = endPoint;
            return this;
        }

        public Builder setRegionName(String regionName) {
            mRegionName = regionName;
            return this;
        }

        public Builder setAppName(String appName) {
            mAppName = appName;
            return this;
        }

        /**
         * Can be called more than once; each call returns a new instance holding the builder's
         * current values.
         */
        public AmazonConfig build() {
            return new AmazonConfig(this);
        }
    }
}
