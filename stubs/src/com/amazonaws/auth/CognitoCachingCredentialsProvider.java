// Stand-in for Amazon Cognito's credentials provider (a sign-in service, not rebuilt here). It takes the place of
// the SDK's class of the same name and hands the real AWS clients plain local credentials, so that they sign
// their requests to the campus servers stand-in.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider {
    private final String mIdentityPoolId;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        mIdentityPoolId = identityPoolId;
    }

    @Override
    public AWSCredentials getCredentials() {
        return new BasicSessionCredentials("local-" + mIdentityPoolId, "local", "local");
    }

    @Override
    public void refresh() {
    }
}
