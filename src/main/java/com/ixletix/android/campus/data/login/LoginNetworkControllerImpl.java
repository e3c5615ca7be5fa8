/*
 * Bridges login operations to network calls. The four callback-based methods each hand a request
 * to the shared CampusConfig and translate its Volley callback into a LoginCallback, wrapping any
 * error in a login-specific exception. The server configuration is fetched differently:
 * synchronously on a worker thread, by reading a JSON object from Amazon S3 with the bucket, key,
 * region, endpoint and credentials held by an AmazonConfig. It then picks out the section for the
 * configured app name and platform. Failures on that path surface as
 * ConfigurationRetrieveException.
 */
package com.ixletix.android.campus.data.login;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.domain.login.LoginCallback;
import com.ixletix.android.campus.domain.login.LoginNetworkController;
import com.ixletix.android.campus.model.login.AmazonConfig;
import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.model.login.exception.ConfigurationRetrieveException;
import com.ixletix.android.campus.model.login.exception.FailedLoginException;
import com.ixletix.android.campus.model.login.exception.LoginException;
import com.ixletix.android.campus.model.login.exception.SessionRetrieveLoginException;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.CredentialsDTO;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Login Network Controller Implementation.
 */
public class LoginNetworkControllerImpl implements LoginNetworkController {

    private static final String TAG = LoginNetworkControllerImpl.class.getSimpleName();

    private final CampusConfig mCampusConfig;

    /**
     * Creates a network controller for the login requests.
     *
     * @param campusConfig Campus Config.
     */
    public LoginNetworkControllerImpl(@NonNull final CampusConfig campusConfig) {
        mCampusConfig = campusConfig;
    }

    @Override
    public void login(final LoginCallback<LoginResponse> callback) {
        // An empty login sends no credentials, and only the first element of the response body
        // reaches the callback.
        mCampusConfig.doEmptyLoginRequest(new HandledDataRequestCallback<BaseResponse<LoginResponse>>() {
            @Override
            public void onSuccess(BaseResponse<LoginResponse> result) {
                callback.onSuccess(result.body[0]);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The base class handling runs first, then the caller receives the Volley error
                // wrapped in FailedLoginException.
                super.onErrorResponse(error);
                callback.onError(new FailedLoginException(error));
            }
        });
    }

    @Override
    public void login(String username, String password, final LoginCallback<LoginResponse> callback) {
        CredentialsDTO credentialsDTO = new CredentialsDTO(username, password);
        // Same flow as the empty login but with the given credentials, and again only body[0] is
        // delivered.
        mCampusConfig.doLoginRequest(credentialsDTO, new HandledDataRequestCallback<BaseResponse<LoginResponse>>() {
                    @Override
                    public void onSuccess(BaseResponse<LoginResponse> result) {
                        callback.onSuccess(result.body[0]);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        callback.onError(new FailedLoginException(error));
                    }
                }
        );
    }

    @Override
    public void loginGreenLight(String username, String password, final LoginCallback<GreenlightDTO> callback) {
        CredentialsDTO credentialsDTO = new CredentialsDTO(username, password);
        // The greenlight response is not wrapped in BaseResponse, so the whole DTO goes to the
        // callback.
        mCampusConfig.doGreenLightLogin(credentialsDTO, new HandledDataRequestCallback<GreenlightDTO>() {
            @Override
            public void onSuccess(GreenlightDTO result) {
                callback.onSuccess(result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                callback.onError(new FailedLoginException(error));
            }
        });
    }

    @Override
    public void fetchGreenLightSession(final LoginCallback<GreenlightDTO> callback) {
        // Session failures become SessionRetrieveLoginException rather than FailedLoginException,
        // so callers can tell the two failures apart.
        mCampusConfig.getUUIDRequest(new HandledDataRequestCallback<GreenlightDTO>() {
            @Override
            public void onSuccess(GreenlightDTO result) {
                callback.onSuccess(result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                callback.onError(new SessionRetrieveLoginException(error));
            }
        });
    }

    /**
     * Blocks on the S3 download, so it must not run on the main thread; every failure is thrown
     * rather than returned.
     */
    @WorkerThread
    @Override
    public ServerConfiguration getServerConfiguration(AmazonConfig amazonConfig) throws LoginException {
        return getServerConfigurationSync(amazonConfig);
    }

    @WorkerThread
    private static ServerConfiguration getServerConfigurationSync(AmazonConfig amazonConfig) throws LoginException {
        AmazonS3Client amazonS3Client = new AmazonS3Client(amazonConfig.getProvider());
        // setRegion resets the endpoint, so the configured endpoint is set after it.
        amazonS3Client.setRegion(Region.getRegion(Regions.fromName(amazonConfig.getRegionName())));
        amazonS3Client.setEndpoint(amazonConfig.getEndPoint());
        try {
            GetObjectRequest request = new GetObjectRequest(amazonConfig.getBucket(), amazonConfig.getPath());
            S3Object s3Object = amazonS3Client.getObject(request);
            InputStream inputStream = s3Object.getObjectContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder total = new StringBuilder();
            try {
                String line;
                // readLine strips line terminators, so lines are joined with no separator, which
                // is harmless for JSON since newlines outside strings are only whitespace.
                while ((line = reader.readLine()) != null) {
                    total.append(line);
                }
            } catch (IOException e) {
                CampusLogger.logE(TAG, e.getMessage());
                // This exception is caught by the outer catch below and wrapped in a second
                // ConfigurationRetrieveException.
                throw new ConfigurationRetrieveException(e);
            } finally {
                // Close failures are only logged, so content already read is still parsed.
                try {
                    reader.close();
                    inputStream.close();
                    s3Object.close();
                } catch (IOException e) {
                    CampusLogger.logE(TAG, e.getMessage());
                }
            }
            String config = total.toString();
            CampusLogger.log(TAG, config);
            return parseServerConfiguration(amazonConfig, config);
        } catch (Exception e) {
            CampusLogger.logE(TAG, e.getMessage());
            throw new ConfigurationRetrieveException(e);
        }
    }

    /**
     * Expects a document shaped like {appName: {platform: {...}}}. The innermost object is
     * re-serialized and mapped to ServerConfiguration; for example, with app name A and platform P
     * only json.A.P is read and sibling platforms are ignored.
     */
    private static ServerConfiguration parseServerConfiguration(AmazonConfig amazonConfig, String json) throws LoginException {
        JsonElement element = new JsonParser().parse(json);
        JsonObject object = element.getAsJsonObject();
        // Gson returns null for a missing member, which the null checks turn into
        // ConfigurationRetrieveException; a member that exists but is not an object throws
        // ClassCastException instead, caught by the caller.
        object = object.getAsJsonObject(amazonConfig.getAppName());
        if (object != null) {
            object = object.getAsJsonObject(amazonConfig.getPlatform());
        }
        if (object != null) {
            // A mapping IOException is discarded and falls through to the exception below, so its
            // cause is not kept.
            try {
                return JsonMapper.objectOrThrow(object.toString(), ServerConfiguration.class);
            } catch (IOException ignored) {
            }
        }
        throw new ConfigurationRetrieveException();
    }
}
