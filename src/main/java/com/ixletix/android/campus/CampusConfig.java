/*
 * Acts as the single gateway from the app to its servers. One lazily created instance owns the
 * Volley request queue (disk cache plus the TLS socket factory from newSslSocketFactory), an image
 * loader, the login controller and a GraphQL client. Each public request method builds parameters
 * or a URL from the cached server configuration and the login session, then passes them to a
 * private VolleyRequest, VolleyRequestX or VolleyRequestWebAPI helper. Those helpers refuse to run
 * without a configuration, answer from CacheHelper when the device is offline, and otherwise
 * enqueue a typed request that shares one parser and one error handler. setServerConfig and
 * setSession both start a Kaltura session fetch, whose stored result later feeds the flavor-asset
 * requests.
 */
package com.ixletix.android.campus;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.nanotasks.Completion;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.apollo.StudentDataForUUIDGrapiQLQuery;
import com.ixletix.android.campus.apollo.fragment.StudentDetails;
import com.ixletix.android.campus.data.CookieControllerImpl;
import com.ixletix.android.campus.data.login.LoginControllerImpl;
import com.ixletix.android.campus.data.login.LoginDataStorageImpl;
import com.ixletix.android.campus.data.login.LoginNetworkControllerImpl;
import com.ixletix.android.campus.data.login.factory.AmazonConfigFactory;
import com.ixletix.android.campus.data.network.ErrorResponseHandlerImpl;
import com.ixletix.android.campus.data.network.JsonResponseParser;
import com.ixletix.android.campus.domain.login.LoginController;
import com.ixletix.android.campus.domain.network.ErrorResponseHandler;
import com.ixletix.android.campus.domain.network.ResponseParser;
import com.ixletix.android.campus.model.KalturaFlavorAsset;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallMetadata;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallCommentItem;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallUserItem;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallWrapperDTO;
import com.ixletix.android.campus.model.file_upload.FileUploadRequestItem;
import com.ixletix.android.campus.model.file_upload.FileUploadResponseItem;
import com.ixletix.android.campus.model.login.AnnouncementText;
import com.ixletix.android.campus.model.login.PlacementSupport;
import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.model.login.exception.LoginRequiredException;
import com.ixletix.android.campus.model.meetings.CurrentUserItem;
import com.ixletix.android.campus.model.meetings.MeetingsItem;
import com.ixletix.android.campus.model.meetings.TokenItem;
import com.ixletix.android.campus.model.misc.ContactAction;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentResponseDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentWrapperDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.RecommendationResponseDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionWrapperDTO;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormWrapperDTO;
import com.ixletix.android.campus.model.network.SupportService;
import com.ixletix.android.campus.model.profile.ContactAvailability;
import com.ixletix.android.campus.model.profile.ProfileMedia;
import com.ixletix.android.campus.navigation.fragment.placement.PlacementPortalFragment;
import com.ixletix.android.campus.network.BitmapNetworkCache;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.AcpAccountDTO;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.CredentialsDTO;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.network.dto.StatusDTO;
import com.ixletix.android.campus.network.dto.course.CourseActivityDTO;
import com.ixletix.android.campus.network.dto.course.CourseContentDTO;
import com.ixletix.android.campus.network.dto.course.CourseFilesDTO;
import com.ixletix.android.campus.network.dto.course.CourseGradesDTO;
import com.ixletix.android.campus.network.dto.course.CourseLiveSessionsDTO;
import com.ixletix.android.campus.network.dto.course.CourseModuleCompletionStatusDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.network.dto.course.CourseRoutingDTO;
import com.ixletix.android.campus.network.dto.course.CourseSyllabusDTO;
import com.ixletix.android.campus.network.dto.course.CoursesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.network.dto.course.grades.CourseNewGradesDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesAioDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesFileUrlDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesFilesDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesLiveSessionDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesResponseDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesScoreDTO;
import com.ixletix.android.campus.network.dto.meeting.MeetingDTOWrapper;
import com.ixletix.android.campus.network.dto.meeting.MeetingInviteesDTO;
import com.ixletix.android.campus.network.dto.notifications.NotificationsSettings;
import com.ixletix.android.campus.network.dto.notifications.NotificationsWrapperDTO;
import com.ixletix.android.campus.network.dto.notifications.PushEventWrapperDTO;
import com.ixletix.android.campus.network.dto.profile.ProfileContactsWrapper;
import com.ixletix.android.campus.network.dto.profile.media.PostMediaDTO;
import com.ixletix.android.campus.network.dto.support.SupportDTO;
import com.ixletix.android.campus.network.dto.support.SupportInfoDTO;
import com.ixletix.android.campus.network.dto.wall.NewCommentResultDTO;
import com.ixletix.android.campus.network.dto.wall.NewPostResultDTO;
import com.ixletix.android.campus.network.dto.wall.WallDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostCommentLikeCombinedDTO;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.network.https.HttpsTrustManager;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.network.json.JsonObjectRequest;
import com.ixletix.android.campus.network.json.JsonWebAPIObjectRequest;
import com.ixletix.android.campus.network.util.VolleyParams;
import com.ixletix.android.campus.offlinemode.OfflineMode;
import com.ixletix.android.campus.util.CacheHelper;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.FontsOverride;
import com.ixletix.android.campus.util.PlacementPortalHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.gcm.RegistrationIntentService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Almost every public method returns at once and reports through its HandledDataRequestCallback.
 * When checkState fails and the callback is non-null, it gets a LoginRequiredException. Some
 * methods instead return silently when there is no session (getKalturaSession, getPlacements,
 * updateUserProfile), and then nothing is reported at all.
 */
public class CampusConfig {

    /**
     * Set once by getInstance and never reset anywhere in this class, so the queue, caches and
     * stored configuration last as long as the process.
     */
    private static CampusConfig mInstance;

    private static final String TAG = CampusConfig.class.getSimpleName();

    /**
     * Charset given to URLEncoder whenever query parameters are encoded by encodeParameters.
     */
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";
    /**
     * Per-attempt timeout in milliseconds for every Volley request, applied in addToRequestQueue.
     * The OkHttp clients in this class set their own timeouts of the same length.
     */
    private static final int DEFAULT_SOCKET_TIMEOUT = 60 * 1000;

    /**
     * Cached server configuration, assigned by setServerConfig or filled lazily from the login
     * controller. While it stays null, checkState rejects every Volley request.
     */
    private ServerConfiguration mServerConfiguration;

    /**
     * Application context rather than the caller's context, so the process-long singleton does not
     * keep an Activity or Service alive.
     */
    private final Context mContext;

    /**
     * Constructed with the login controller and the request queue, and attached to every typed
     * request this class builds.
     */
    private final ErrorResponseHandler mErrorResponseHandler;

    /**
     * The one queue for all Volley traffic, image loads included. It is started in the
     * constructor, so requests added later are dispatched without further setup.
     */
    private final RequestQueue mRequestQueue;
    /**
     * Shared parser that turns every typed response body into the requested TypeReference type.
     */
    private final ResponseParser mResponseParser;

    /**
     * Source of the login session for every session-derived getter, and the fallback source of the
     * server configuration.
     */
    private final LoginController mLoginController;

    /**
     * Loads images through the shared queue, with a BitmapNetworkCache as its image cache.
     */
    private final ImageLoader mImageLoader;

    /**
     * Null until setServerConfig receives a non-null configuration; rebuilt on every such call.
     */
    private SupportService mSupportService;

    /**
     * Built on the first call made after a session exists, then kept unchanged for the life of the
     * instance.
     */
    private String mPubnubChannelName;
    /**
     * Latest Kaltura session string from retrieveKalturaSession. It stays null until that request
     * succeeds, and getKalturaFlavorAssets sends it as the ks parameter.
     */
    private String mKalturaSession;
    /**
     * Created on first use by getApolloClient and reused for every GraphQL query.
     */
    private ApolloClient mApolloClient;

    /**
     * Construction order matters: the queue must exist before the error handler and the image
     * loader, which are both built on top of it. The login controller receives this instance, and
     * a network controller wrapping it, before the constructor has finished.
     */
    private CampusConfig(@NonNull Context context) {
        mContext = context.getApplicationContext();

        mResponseParser = new JsonResponseParser();

        final Cache cache = new DiskBasedCache(mContext.getCacheDir(), 1024 * 1024); // 1MB cap
        // HurlStack is given no URL rewriter and uses the socket factory from newSslSocketFactory
        // for HTTPS. If that factory cannot be built, an AssertionError escapes and no instance is
        // created.
        Network network = new BasicNetwork(new HurlStack(null, newSslSocketFactory()));
        mRequestQueue = new RequestQueue(cache, network);
        mRequestQueue.start();

        // Wires the login controller with the Amazon configuration, cookie handling, persisted
        // login data and a network controller that sends its calls back through this CampusConfig.
        mLoginController = LoginControllerImpl.getInstance(
                new AmazonConfigFactory(mContext).getAmazonConfig(), this,
                new CookieControllerImpl(mContext),
                new LoginDataStorageImpl(getContext()), new LoginNetworkControllerImpl(this));

        mErrorResponseHandler = new ErrorResponseHandlerImpl(mLoginController, mRequestQueue);

        ImageLoader.ImageCache imageCache = new BitmapNetworkCache();
        mImageLoader = new ImageLoader(mRequestQueue, imageCache);

        // Installs the bundled font under the SERIF name, once, when the singleton is first
        // created.
        FontsOverride.setDefaultFont(mContext, "SERIF", "proxima_nova_regular.ttf");
    }

    /**
     * Double-checked creation. Only the context from the first call is used; later calls ignore
     * their argument and return the existing instance.
     */
    public static CampusConfig getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CampusConfig.class) {
                if (null == mInstance) {
                    mInstance = new CampusConfig(context);
                }
            }
        }
        return mInstance;
    }

    @NonNull
    public Context getContext() {
        return mContext;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public LoginController getLoginController() {
        return mLoginController;
    }

    /**
     * Returns null while there is no session and tries again on the next call. For a session with
     * id 42 and username u1 the channel is android_test_42_u1, and that value is kept even if the
     * session changes later.
     */
    public String getPubnubChannel() {
        if (null == mPubnubChannelName) {
            LoginResponse session = getSession();
            if (session != null) {
                mPubnubChannelName =
                        "android_test_" + session.id + "_" + session.username;
            }
        }

        return mPubnubChannelName;
    }

    /**
     * Every request gets a new DefaultRetryPolicy: a 60 s timeout, Volley's default retry count
     * and a backoff multiplier of 1. Volley grows the timeout by timeout times multiplier on each
     * retry, so a retried request waits 60 s and then 120 s.
     */
    private <T> void addToRequestQueue(Request<T> req) {
        RetryPolicy requestPolicy = new DefaultRetryPolicy(DEFAULT_SOCKET_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1);
        req.setRetryPolicy(requestPolicy);
        getRequestQueue().add(req);
    }

    /**
     * The field has to be assigned before setServiceUrls runs, because the fallback URLs come from
     * getSite, which reads the stored configuration through getServerConfiguration.
     */
    public void setServerConfig(ServerConfiguration serverConfig) {
        mServerConfiguration = serverConfig;
        CampusLogger.log(TAG, mServerConfiguration.toString());
        setServiceUrls(serverConfig);

        // Starts a new Kaltura session fetch. getKalturaSession does nothing when no login session
        // exists yet, so calling this before login has no effect.
        retrieveKalturaSession();
    }

    public SupportService getSupportService() {
        return mSupportService;
    }

    /**
     * Rebuilds mSupportService from the given configuration. A null configuration leaves the
     * previous SupportService in place.
     */
    private void setServiceUrls(ServerConfiguration serverConfig) {
        if (null != serverConfig) {
            String siteUrl = getSite();
            String aboutUsURL = serverConfig.getAboutUsURL();

            // The fallback forgot-password link uses one of two string-resource suffixes, chosen
            // by isGreenLight.
            String forgotURL;
            if (serverConfig.isGreenLight()) {
                forgotURL = siteUrl + mContext.getString(R.string.login_page_forgot_link_gl_suffix);
            } else {
                forgotURL = siteUrl + mContext.getString(R.string.login_page_forgot_link_suffix);
            }

            // Each URL setter receives the server-supplied value plus a fallback made of the site
            // root and a resource suffix; SupportService.Builder decides which of the two is used.
            SupportService.Builder builder = new SupportService.Builder()
                    .setTermsUrl(
                            serverConfig.getTermsAndConditionsUrl(),
                            siteUrl + mContext.getString(R.string.login_page_terms_link_suffix))
                    .setPrivacyUrl(
                            serverConfig.getPrivacyStatementUrl(),
                            siteUrl + mContext.getString(R.string.login_page_privacy_link_suffix))
                    .setForgotPasswordUrl(
                            serverConfig.getForgotPasswordUrl(),
                            forgotURL)
                    .setPhoneNumber(serverConfig.getSupportNumber())
                    .setEmail(serverConfig.getSupportEmail())
                    .setSupportText(serverConfig.getSupportText())
                    .setSiteUrl(siteUrl)
                    .setAboutUsUrl(aboutUsURL);

            // Replaces any earlier SupportService in a single assignment, so getSupportService
            // never returns a half-built object.
            mSupportService = builder.build();
        }
    }

    /**
     * Fetches the configuration from the login controller only while none is cached. The result
     * can still be null, which checkState and the shouldShow and getContainerLink helpers test
     * for.
     */
    private ServerConfiguration getServerConfiguration() {
        if (null == mServerConfiguration) {
            mServerConfiguration = mLoginController.getServerConfiguration();
        }

        return mServerConfiguration;
    }

    /**
     * Compares the version string written in this method against the server's minimum Android
     * version, and treats a negative versionCompare result as the app being older than required.
     */
    public boolean isAppUpdateRequired() {
        String appVersion = "4.4.20";
        String minimumVersion = getServerConfiguration().getMinimumAndroidVersion();

        return Utils.versionCompare(appVersion, minimumVersion) < 0;
    }

    /**
     * This getter and the ones after it, up to isZoomEnabled, read straight from
     * getServerConfiguration without a null check. A configuration must therefore have been set,
     * or be held by the login controller, before they are called.
     */
    public String getUpdateText() {
        return getServerConfiguration().getUpdateText();
    }

    public AnnouncementText getAnnouncementText() {
        return getServerConfiguration().getAnnouncementTextObj();
    }

    public PlacementSupport getPlacementSupport() {
        return getServerConfiguration().getPlacementSupportObj();
    }

    public String getSNSPrefix() {
        return getServerConfiguration().getSnsPrefix();
    }

    public boolean isZoomEnabled() {
        return getServerConfiguration().isZoomEnabled();
    }

    //region LMS calls URL
    @NonNull
    private String getLMSURL(String wsfunction) {
        // Empty without a configuration. Otherwise, for services URL S, token T and function f,
        // the result is S?wstoken=T&return_type=json&wsfunction=f, and an empty function name
        // leaves off the last pair. The query already starts with '?', so extra GET parameters are
        // appended with '&'.
        String lmsURL = "";

        ServerConfiguration sc = getServerConfiguration();
        if (sc != null) {
            lmsURL = sc.getServicesUrl() + "?wstoken=" + sc.getToken() + getReturnType() +
                    (TextUtils.isEmpty(wsfunction) ? "" : "&wsfunction=" + wsfunction);
        }

        return lmsURL;
    }
    //endregion

    @NonNull
    private String getAPIURL() {
        String apiURL = "";

        ServerConfiguration sc = getServerConfiguration();
        if (sc != null) {
            String url = sc.getServicesUrl();
            String[] splittedURL = url.split("/");
            apiURL = splittedURL[0] + "//" + splittedURL[1] + splittedURL[2] + "/api/";
        }

        return apiURL;
    }

    @NonNull
    private String getWebAPIURL() {
        // The session's api_url with a trailing slash guaranteed, so relative paths such as
        // users/... can be appended directly. Empty without a session.
        String apiURL = "";

        LoginResponse session = getSession();
        if (session != null) {
            apiURL = session.api_url;
            if (!apiURL.endsWith("/")) {
                apiURL += "/";
            }
        }

        return apiURL;
    }

    @NonNull
    private String getWebAPIKey() {
        // API key passed to JsonWebAPIObjectRequest by VolleyRequestWebAPI; an empty string when
        // there is no session.
        return getSession() != null ? getSession().api_key : "";
    }

    public String getSite() {
        // Same scheme-and-host reduction as getAPIURL, but ending in a bare '/'. It is empty when
        // there is no configuration or no services URL. Most REST and content paths in this class
        // are appended to this value.
        String site = "";

        ServerConfiguration sc = getServerConfiguration();
        if (sc != null) {
            if (sc.getServicesUrl() != null) {
                String url = sc.getServicesUrl();

                String[] splittedURL = url.split("/");
                site = splittedURL[0] + "//" + splittedURL[1] + splittedURL[2] + "/";
            }
        }

        return site;
    }

    /**
     * Uses the configuration's SSO URL when hasSsoUrl reports one, otherwise the site root; empty
     * without a configuration.
     */
    public String getSsoUrl() {
        String site = "";

        ServerConfiguration sc = getServerConfiguration();
        if (sc != null) {
            if (sc.hasSsoUrl()) {
                site = sc.getSsoUrl();
            } else {
                site = getSite();
            }
        }

        return site;
    }

    public String getBaseURL() {
        // The session's lms_content_base_url, or an empty string without a session.
        return getSession() != null ? getSession().lms_content_base_url : "";
    }

    /**
     * Unlike the neighbouring getters, this returns null rather than an empty string when there is
     * no session. With a session it prefers www_user_program_root and falls back to
     * lms_content_base_url when that is null.
     */
    public String getRootURL() {
        LoginResponse session = getSession();
        return session != null ?
                session.www_user_program_root != null ?
                        session.www_user_program_root :
                        session.lms_content_base_url :
                null;
    }

    public String getUserUUID() {
        // Null both when there is no session and when the session carries no uuid.
        return getSession() != null && getSession().uuid != null ? getSession().uuid : null;
    }

    public String getWWWAlias() {
        return getSession() != null ? getSession().www_alias : "";
    }

    /**
     * Built only when the base URL, partner id and sub-partner id are all present; otherwise
     * empty. The base is used as given, so it must end in '/': base B, partner 10 and sub-partner
     * 1000 give Bp/10/sp/1000/.
     */
    public String getKalturaCDN() {
        String kalturaCdn = "";

        LoginResponse session = getSession();
        if (session != null
                && session.kaltura_cdn_base_url != null
                && session.kaltura_partner_id != null
                && session.kaltura_subpartner_id != null) {

            kalturaCdn = session.kaltura_cdn_base_url +
                    "p/" + session.kaltura_partner_id + "/" +
                    "sp/" + session.kaltura_subpartner_id + "/";
        }

        return kalturaCdn;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * Produces &return_type=json, which getLMSURL places between the token and the function name.
     */
    private String getReturnType() {
        final String RETURN_TYPE_NAME = "return_type";
        final String RETURN_TYPE = "json";

        return "&" + RETURN_TYPE_NAME + "=" + RETURN_TYPE;
    }

    /**
     * Runs the post-login side effects in order: analytics is set up before the login event is
     * tracked, push registration starts if Play Services is available, and a new Kaltura session
     * is requested. The session itself is not stored here; getSession always reads it from the
     * login controller.
     */
    public void setSession(LoginResponse session) {
        AnalyticsManager.init(mContext);
        AnalyticsManager.trackLogin(mContext);
        registerGCMReceiver();

        retrieveKalturaSession();
    }

    /**
     * Builds the GraphQL client once and reuses it for every query.
     */
    private ApolloClient getApolloClient() {
        if (null == mApolloClient) {

            // The interceptor reads getPlacements from the server configuration on every request,
            // so the Authorization header follows the current configuration without rebuilding the
            // client.
            Interceptor connectInterceptor = chain -> {
                okhttp3.Request request = chain.request();
                final okhttp3.Request.Builder builder = request.newBuilder()
                        .addHeader("Authorization", getServerConfiguration().getPlacements());
                request = builder.build();

                return chain.proceed(request);
            };

            // A separate OkHttp client with 60 s connect, write and read timeouts; GraphQL traffic
            // does not pass through the Volley queue.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(connectInterceptor)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS).build();

            // The server address comes from the passport_api_url string resource, not from the
            // server configuration.
            mApolloClient = ApolloClient.builder()
                    .serverUrl(mContext.getString(R.string.passport_api_url))
                    .okHttpClient(client)
                    .build();
        }

        return mApolloClient;
    }

    /**
     * Without a session this does nothing, and the listener is never called.
     */
    public void getPlacements(String uuid, @NotNull final PlacementPortalFragment.RequestResult responseListener) {
        if(getSession() != null) {
            ApolloCall<StudentDataForUUIDGrapiQLQuery.Data> placementsData =
                    getApolloClient().query(new StudentDataForUUIDGrapiQLQuery(uuid));

            placementsData.enqueue(new ApolloCall.Callback<StudentDataForUUIDGrapiQLQuery.Data>() {

                @Override
                public void onResponse(@Nonnull Response<StudentDataForUUIDGrapiQLQuery.Data> response) {
                    // Three outcomes. If at least one account is returned, the first account's
                    // StudentDetails is stored in PlacementPortalHelper and onSuccess follows. If
                    // not, GraphQL errors lead to onError. Anything else leads to onEmptyResult.
                    StudentDataForUUIDGrapiQLQuery.Data data = response.data();

                    if (data != null && (data.accounts() != null) && !data.accounts().isEmpty()) {
                        StudentDataForUUIDGrapiQLQuery.Account account = data.accounts().get(0);
                        StudentDetails studentDetails = account.fragments().studentDetails();

                        PlacementPortalHelper helper = PlacementPortalHelper.getInstance();
                        helper.setData(studentDetails);
                        responseListener.onSuccess();
                    } else if (response.hasErrors()) {
                        String errorMessage = "";
                        // Every error message is logged, but only the last one reaches the
                        // listener: with errors A and then B, onError receives B.
                        for (com.apollographql.apollo.api.Error e : response.errors()) {
                            errorMessage = e.message();
                            CampusLogger.logE(TAG, errorMessage);
                        }

                        responseListener.onError(errorMessage);
                    } else {
                        responseListener.onEmptyResult();
                    }
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    CampusLogger.logE(TAG, e.getMessage());
                    responseListener.onError("Failure");
                }
            });
        }
    }

    /**
     * Starts the registration service only when checkPlayServices succeeds; otherwise push
     * registration is skipped without any notice.
     */
    private void registerGCMReceiver() {
        if (checkPlayServices()) {
            Intent intent = new Intent(mContext, RegistrationIntentService.class);
            mContext.startService(intent);
        }
    }

    /**
     * Any status other than ConnectionResult.SUCCESS counts as unavailable, including states the
     * user could fix by updating Play Services.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(mContext);
        return resultCode == ConnectionResult.SUCCESS;
    }

    @Nullable
    private String getKalturaSession() {
        return mKalturaSession;
    }

    /**
     * Asks for a session lasting SECONDS and stores it in mKalturaSession on success. Errors and
     * cached responses are passed to the base class and only logged here, so a cached response
     * does not update mKalturaSession.
     */
    private void retrieveKalturaSession() {
        final long SECONDS = 172800L; // 2 days
        getKalturaSession(SECONDS, new HandledDataRequestCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // Written from the request callback, so later flavor-asset calls use the newest
                // session string.
                mKalturaSession = response;
                CampusLogger.log(TAG, "Kaltura session retrieved");
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                CampusLogger.logE(TAG, error.getMessage());
            }

            @Override
            public void onCacheResponse(@NonNull String response) {
                super.onCacheResponse(response);
                CampusLogger.log(TAG, "Kaltura from cache");
            }
        });
    }

    /**
     * -1 stands for no session, so getUserIdString yields "-1", and that value is sent as userid
     * by any request made while logged out.
     */
    public int getUserId() {
        LoginResponse session = getSession();
        return session != null ? session.id : -1;
    }

    public String getUserIdString() {
        return String.valueOf(getUserId());
    }

    /**
     * Prefers the thumbnail URL and falls back to the full picture field; empty without a session.
     */
    public String getUserPicture() {
        String userPic = "";

        LoginResponse session = getSession();
        if (session != null) {
            userPic = session.picture_thumbnail_url != null ?
                    session.picture_thumbnail_url :
                    session.picture;
        }

        return userPic;
    }

    /**
     * First and last name joined by one space; empty without a session.
     */
    public String getUserName() {
        String username = "";

        LoginResponse session = getSession();
        if (session != null) {
            username = session.firstname + " " + session.lastname;
        }

        return username;
    }

    /**
     * The session's timezone_name, or an empty string without a session.
     */
    public String getTimeZoneName() {
        String timeZone = "";

        LoginResponse session = getSession();
        if (session != null) {
            timeZone = session.timezone_name;
        }

        return timeZone;
    }

    /**
     * Null without a session; otherwise an AcpAccountDTO built from the session's acp_* server,
     * username, password and account id fields.
     */
    public AcpAccountDTO getAdobeConnectionData() {
        AcpAccountDTO acpAccountDTO = null;

        LoginResponse session = getSession();
        if (session != null) {
            acpAccountDTO = new AcpAccountDTO(session.acp_server_url, session.acp_username,
                    session.acp_password, session.acp_account_id);
        }

        return acpAccountDTO;
    }

    /**
     * Always delegates to the login controller, so every session-derived value in this class
     * reflects the controller's current state rather than a copy held here.
     */
    @Nullable
    public LoginResponse getSession() {
        return mLoginController.getSession();
    }

    /**
     * Stops offline mode on its current instance and then clears that instance. After that, the
     * same registration service used at login is started with the unsubscribe extra, but only when
     * Play Services is available.
     */
    public void doLogout() {
        OfflineMode.getInstance(mContext).stop();
        OfflineMode.clearInstance();

        if (checkPlayServices()) {
            Intent intent = new Intent(mContext, RegistrationIntentService.class);
            intent.putExtra("unsubscribe", true);
            mContext.startService(intent);
        }
    }

    /**
     * Prefers the factory from HttpsTrustManager. Only when that returns null does it build a TLS
     * context whose trust managers come from the bundled BKS keystore in the raw resources. Any
     * exception on that path becomes an AssertionError.
     */
    private SSLSocketFactory newSslSocketFactory() {
        SSLSocketFactory sslSocketFactory = HttpsTrustManager.getTrustSSLSocketFactory();
        if (null == sslSocketFactory) {
            try {
                // Get an instance of the Bouncy Castle KeyStore format
                KeyStore trusted = KeyStore.getInstance("BKS");
                // Get the raw resource, which contains the keystore with
                // the trusted certificates (root and any intermediate certs)
                InputStream in = mContext.getApplicationContext().getResources().openRawResource(R.raw.campus);
                try {
                    // Initialize the keystore with the provided trusted certificates
                    // Also provide the password of the keystore
                    trusted.load(in, "<keystore-password>".toCharArray());
                } finally {
                    // Closing in the finally block releases the resource stream even when loading
                    // the keystore fails.
                    in.close();
                }
                // Pass the keystore to the SSLSocketFactory. The factory is responsible
                // for the verification of the server certificate.
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                tmf.init(trusted);
                // Get a TrustManager that trusts the CAs in our KeyStore
                // Get an SSLContext that uses the TrustManager
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, tmf.getTrustManagers(), null);
                sslSocketFactory = context.getSocketFactory();

            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        return sslSocketFactory;
    }

    /**
     * Gatekeeper called first by every Volley helper. With no server configuration it reports
     * LoginRequiredException(true) to a non-null callback and returns false, so no URL is ever
     * built from missing configuration. A null callback hears nothing.
     */
    private boolean checkState(@Nullable HandledDataRequestCallback callback) {
        boolean canContinue = true;

        if (null == getServerConfiguration()) {
            canContinue = false;
            if (callback != null) {
                callback.onErrorResponse(new LoginRequiredException(true));
            }
        }

        return canContinue;
    }

    /**
     * LMS GET call. The boolean is sent as 1 or 0, for example getGroups true becomes getgroups=1,
     * and ng is always 1. category and userid are added as strings.
     */
    public void getMyCoursesRequest(boolean getGroups, String category,
                                    HandledDataRequestCallback<BaseResponse<CoursesDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("getgroups", getGroups ? 1 : 0)
                .addCastParam("ng", 1)
                .addParam("userid", getUserIdString())
                .addParam("category", category);

        TypeReference<BaseResponse<CoursesDTO>> type = new TypeReference<BaseResponse<CoursesDTO>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_course_get_mycourses", type, callback, false);
    }

    /**
     * Sent as GET with query parameters, even though the call records that a module was viewed.
     */
    public void setCourseModuleViewed(int courseId, int moduleId,
                                      HandledDataRequestCallback<BaseResponse<Void>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("courseid", courseId)
                .addCastParam("moduleid", moduleId)
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<Void>> type = new TypeReference<BaseResponse<Void>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_course_post_coursework_viewed", type, callback, false);
    }

    /**
     * Lists the current user's groups of the given grouptype through the LMS function.
     */
    public void getMyGroups(String type, HandledDataRequestCallback<BaseResponse<GroupDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addParam("grouptype", type)
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<GroupDTO>> typeRef = new TypeReference<BaseResponse<GroupDTO>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_social_get_mygroups", typeRef, callback, false);
    }

    /**
     * The search always starts at offset 0; this method has no paging argument.
     */
    public void getGroups(String groupType, String filter, String categoryFilter,
                          HandledDataRequestCallback<BaseResponse<GroupDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addParam("grouptype", groupType)
                .addParam("query", filter)
                .addParam("searchfield", categoryFilter)
                .addCastParam("offset", 0)
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<GroupDTO>> typeRef = new TypeReference<BaseResponse<GroupDTO>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_social_get_groups", typeRef, callback, false);
    }

    /**
     * Joining sends the action string join.
     */
    public void joinGroup(int groupId, HandledDataRequestCallback<BaseResponse<Void>> callback) {
        groupAction(groupId, "join", callback);
    }

    /**
     * Leaving sends the action string remove, not leave.
     */
    public void leaveGroup(int groupId, HandledDataRequestCallback<BaseResponse<Void>> callback) {
        groupAction(groupId, "remove", callback);
    }

    /**
     * Shared by joinGroup and leaveGroup; only the action string differs.
     */
    private void groupAction(int groupId, String action, HandledDataRequestCallback<BaseResponse<Void>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addParam("action", action)
                .addCastParam("group_id", groupId)
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<Void>> typeRef = new TypeReference<BaseResponse<Void>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_social_group_action", typeRef, callback, false);
    }

    /**
     * Skipped completely without a session. The URL ends in '?' and encodeParameters prefixes
     * every pair with '&', so the query begins ?& before the service, action, partner, secret,
     * format and expiry pairs. Any exception while building the request is swallowed, and the
     * callback then hears nothing.
     */
    public void getKalturaSession(long expiresSeconds, HandledDataRequestCallback<String> callback) {
        if (getSession() != null) {
            try {
                VolleyParams.Builder builder = new VolleyParams.Builder()
                        .addParam("service", "session")
                        .addParam("action", "start")
                        .addParam("partnerId", getSession().kaltura_partner_id)
                        .addParam("secret", getSession().kaltura_secret)
                        .addCastParam("format", 1)
                        .addCastParam("expiry", expiresSeconds);

                String kalturaApiUrl = getSession().kaltura_api_base_url + "?";
                TypeReference<String> typeRef = new TypeReference<String>() {
                };
                VolleyRequestX(Request.Method.GET, kalturaApiUrl, builder.build(), typeRef, callback, false);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Sends mKalturaSession as ks. Before retrieveKalturaSession has succeeded that value is null,
     * and encodeParameters skips any pair whose value is null, so the request can go out without
     * ks.
     */
    public void getKalturaFlavorAssets(String entryId, HandledDataRequestCallback<List<KalturaFlavorAsset>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addParam("service", "flavorasset")
                .addParam("action", "getbyentryid")
                .addParam("ks", getKalturaSession())
                .addCastParam("format", 1)
                .addParam("entryId", entryId);

        String kalturaApiUrl = getSession().kaltura_api_base_url + "?";
        TypeReference<List<KalturaFlavorAsset>> typeRef = new TypeReference<List<KalturaFlavorAsset>>() {
        };
        VolleyRequestX(Request.Method.GET, kalturaApiUrl, builder.build(), typeRef, callback, false);
    }

    /**
     * POST to the login function with an empty map, so no credentials travel in the URL or in the
     * parameters.
     */
    public void doEmptyLoginRequest(HandledDataRequestCallback<BaseResponse<LoginResponse>> callback) {
        TypeReference<BaseResponse<LoginResponse>> type = new TypeReference<BaseResponse<LoginResponse>>() {
        };
        VolleyRequest(Request.Method.POST, Collections.<String, String>emptyMap(),
                "twotor_user_login", type, callback, false);
    }

    /**
     * POST keeps the credentials out of the URL, because VolleyRequest appends parameters to the
     * URL only for GET. Its debug log replaces the password value with ***.
     */
    public void doLoginRequest(CredentialsDTO credentials, HandledDataRequestCallback<BaseResponse<LoginResponse>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addParam("username", credentials.login)
                .addParam("password", credentials.password);

        TypeReference<BaseResponse<LoginResponse>> type = new TypeReference<BaseResponse<LoginResponse>>() {
        };
        VolleyRequest(Request.Method.POST, builder.build(), "twotor_user_login", type, callback, false);
    }

    /**
     * Course activity for one course, with ng=1 and the current user id as query parameters.
     */
    public void getCourseActivityRequest(int courseId, HandledDataRequestCallback<BaseResponse<CourseActivityDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("courseid", courseId)
                .addCastParam("ng", 1)
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<CourseActivityDTO>> type = new TypeReference<BaseResponse<CourseActivityDTO>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_course_get_activity", type, callback, false);
    }

    /**
     * All three ids go out unchanged, and flag is sent as recording_flag.
     */
    public void getLiveSessions(int courseId, int groupId, int flag, HandledDataRequestCallback<BaseResponse<CourseLiveSessionsDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("courseid", courseId)
                .addCastParam("groupid", groupId)
                .addCastParam("recording_flag", flag)
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<CourseLiveSessionsDTO>> type = new TypeReference<BaseResponse<CourseLiveSessionsDTO>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_course_get_livesessions", type, callback, false);
    }

    /**
     * Same parameters as getCourseActivityRequest, sent to the grades function.
     */
    public void getCourseGradesRequest(int courseId, HandledDataRequestCallback<BaseResponse<CourseGradesDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("courseid", courseId)
                .addCastParam("ng", 1)
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<CourseGradesDTO>> type = new TypeReference<BaseResponse<CourseGradesDTO>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_course_get_mygrades", type, callback, false);
    }

    /**
     * REST GET under the site root. With course 5, section 7 and user 42 the path is
     * ap/api/v1/common/courses/5/sections/7/students/42/grades. The empty parameter map adds
     * nothing to the URL.
     */
    public void getCourseNewGradesRequest(int courseId,
                                          int groupId,
                                          HandledDataRequestCallback<CourseNewGradesDTO> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getSite() + "ap/api/v1/common/courses/" + courseId + "/sections/" + groupId
                + "/students/" + getUserIdString() + "/grades";

        TypeReference<CourseNewGradesDTO> type = new TypeReference<CourseNewGradesDTO>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), type, callback, false);
    }

    /**
     * The four grade-item focus calls share this shape and differ only in the last path segment:
     * aio, response, submission_files or live_session.
     */
    public void getNewGradesAIORequest(String gradeItemId, HandledDataRequestCallback<GradesAioDTO> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getSite() + "ap/api/v1/faculty/grade_items/" + gradeItemId
                + "/students/" + getUserIdString() + "/focus/aio";

        TypeReference<GradesAioDTO> type = new TypeReference<GradesAioDTO>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), type, callback, false);
    }

    public void getNewGradesResponseRequest(String gradeItemId, HandledDataRequestCallback<GradesResponseDTO> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getSite() + "ap/api/v1/faculty/grade_items/" + gradeItemId
                + "/students/" + getUserIdString() + "/focus/response";

        TypeReference<GradesResponseDTO> type = new TypeReference<GradesResponseDTO>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), type, callback, false);
    }

    public void getNewGradesFilesRequest(String gradeItemId, HandledDataRequestCallback<GradesFilesDTO> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getSite() + "ap/api/v1/faculty/grade_items/" + gradeItemId
                + "/students/" + getUserIdString() + "/focus/submission_files";

        TypeReference<GradesFilesDTO> type = new TypeReference<GradesFilesDTO>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), type, callback, false);
    }

    /**
     * fileId is appended straight after the site root's '/', so it supplies the whole rest of the
     * path.
     */
    public void getNewGradesFileUrlRequest(String fileId, HandledDataRequestCallback<GradesFileUrlDTO> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getSite() + fileId;

        TypeReference<GradesFileUrlDTO> type = new TypeReference<GradesFileUrlDTO>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), type, callback, false);
    }

    public void getNewGradesLiveSessionRequest(String gradeItemId, HandledDataRequestCallback<GradesLiveSessionDTO> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getSite() + "ap/api/v1/faculty/grade_items/" + gradeItemId
                + "/students/" + getUserIdString() + "/focus/live_session";

        TypeReference<GradesLiveSessionDTO> type = new TypeReference<GradesLiveSessionDTO>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), type, callback, false);
    }

    /**
     * Same course, section and student path as the new-grades call, ending in score_to_date.
     */
    public void getNewGradesScoreToDateRequest(int courseId, int groupId,
                                               HandledDataRequestCallback<GradesScoreDTO> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getSite() + "ap/api/v1/common/courses/" + courseId + "/sections/" + groupId
                + "/students/" + getUserIdString() + "/score_to_date";

        TypeReference<GradesScoreDTO> type = new TypeReference<GradesScoreDTO>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), type, callback, false);
    }

    /**
     * The user id is added by VolleyParams.Builder.addUserId(mContext) instead of getUserIdString.
     */
    public void getCourseContent(int moduleId, String moduleType, HandledDataRequestCallback<BaseResponse<CourseContentDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("moduleid", moduleId)
                .addParam("moduletype", moduleType)
                .addUserId(mContext);

        TypeReference<BaseResponse<CourseContentDTO>> type = new TypeReference<BaseResponse<CourseContentDTO>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_course_get_coursework_module_data", type, callback, false);
    }

    /**
     * Same LMS function as getCourseContent, plus data_type=routing. Here the module id is passed
     * as a string.
     */
    public void getCourseIdByModuleId(String moduleId, String moduleType, HandledDataRequestCallback<BaseResponse<CourseRoutingDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addParam("moduleid", moduleId)
                .addParam("moduletype", moduleType)
                .addParam("data_type", "routing")
                .addUserId(mContext);

        TypeReference<BaseResponse<CourseRoutingDTO>> type = new TypeReference<BaseResponse<CourseRoutingDTO>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_course_get_coursework_module_data", type, callback, false);
    }

    /**
     * Pages through offset=startingPoint and limit=pageSize, and sends the announcements flag as 1
     * or 0.
     */
    public void getWallRequest(boolean includeAnnouncements, int wallId, String wallType, String ordering,
                               int contextId, int feedItemId, int startingPoint, int pageSize, HandledDataRequestCallback<BaseResponse<WallDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("include_announcements", includeAnnouncements ? 1 : 0)
                .addCastParam("wall_context_id", wallId)
                .addCastParam("offset", startingPoint)
                .addCastParam("limit", pageSize)
                .addParam("userid", getUserIdString())
                .addParam("wall_type", wallType)
                .addParam("orderby", ordering);

        // For a positive feedItemId, wall_context_id is set again from contextId together with
        // wall_feed_item_id. How the repeated key is resolved is up to VolleyParams.Builder.
        if (feedItemId > 0) {
            builder.addCastParam("wall_context_id", contextId)
                    .addCastParam("wall_feed_item_id", feedItemId);
        }

        TypeReference<BaseResponse<WallDTO>> type = new TypeReference<BaseResponse<WallDTO>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_social_get_wall_feeds", type, callback, false);
    }

    /**
     * Every identifier is sent as a GET query parameter to the add-like function, with the
     * caller's posterId as poster_id.
     */
    public void likeWallPost(int feedId, int wallPostId, int wallId, int posterId, String wallType,
                             HandledDataRequestCallback<BaseResponse<Void>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("wall_feed_item_id", feedId)
                .addCastParam("wall_post_id", wallPostId)
                .addCastParam("wall_context_id", wallId)
                .addCastParam("poster_id", posterId)
                .addParam("wall_type", wallType)
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<Void>> type = new TypeReference<BaseResponse<Void>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_social_add_like", type, callback, false);
    }

    /**
     * Removes the current user's like from one post, identified by feed item and post id.
     */
    public void deleteWallPostLike(int feedId, int wallPostId, HandledDataRequestCallback<BaseResponse<Void>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("wall_feed_item_id", feedId)
                .addCastParam("wall_post_id", wallPostId)
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<Void>> type = new TypeReference<BaseResponse<Void>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_social_delete_like_post", type, callback, false);
    }

    /**
     * Here poster_id is the current user's id, unlike likeWallPost, where poster_id comes from the
     * caller.
     */
    public void likeWallComment(int postId, int feedId, int wallId, int commentId, String wallType,
                                HandledDataRequestCallback<BaseResponse<Void>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("wall_post_id", postId)
                .addCastParam("wall_feed_item_id", feedId)
                .addCastParam("comment_id", commentId)
                .addCastParam("wall_context_id", wallId)
                .addParam("wall_type", wallType)
                .addParam("poster_id", getUserIdString());

        TypeReference<BaseResponse<Void>> type = new TypeReference<BaseResponse<Void>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_social_add_like_comment", type, callback, false);
    }

    /**
     * Sends only the feed item and comment ids; no userid parameter is added.
     */
    public void deleteWallCommentLike(int feedId, int commentId, HandledDataRequestCallback<BaseResponse<Void>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("wall_feed_item_id", feedId)
                .addCastParam("comment_id", commentId);

        TypeReference<BaseResponse<Void>> type = new TypeReference<BaseResponse<Void>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_social_delete_like_comment", type, callback, false);
    }

    /**
     * Deletes a post identified through the feed item, wall type and current user id.
     */
    public void deleteWallPost(int feedId, int wallPostId, String wallType, HandledDataRequestCallback<BaseResponse<Void>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("wall_feed_item_id", feedId)
                .addCastParam("wall_context_id", wallPostId)
                .addParam("wall_type", wallType)
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<Void>> type = new TypeReference<BaseResponse<Void>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_social_delete_post", type, callback, false);
    }

    /**
     * Deletes one comment, identified by wall, comment and feed item ids together with the wall
     * type.
     */
    public void deleteWallComment(int wallId, int commentId, int feedId, String wallType,
                                  HandledDataRequestCallback<BaseResponse<Void>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("wall_context_id", wallId)
                .addCastParam("comment_id", commentId)
                .addCastParam("wall_feed_item_id", feedId)
                .addParam("wall_type", wallType)
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<Void>> type = new TypeReference<BaseResponse<Void>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_social_delete_comment", type, callback, false);
    }

    /**
     * One call returns the combined comments and likes for a feed item.
     */
    public void getWallCommentsAndLikes(int feedId, HandledDataRequestCallback<BaseResponse<WallPostCommentLikeCombinedDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("wall_feed_item_id", feedId)
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<WallPostCommentLikeCombinedDTO>> type = new TypeReference<BaseResponse<WallPostCommentLikeCombinedDTO>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_social_get_wall_aux", type, callback, false);
    }

    /**
     * Convenience overload that never forces a cache-only answer.
     */
    public void getCourseModules(int courseId, int groupId, HandledDataRequestCallback<BaseResponse<CourseModulesDTO>> callback) {
        getCourseModules(courseId, groupId, false, callback);
    }

    /**
     * With bypassNetwork true, the LMS helper skips the network even when online and answers from
     * CacheHelper only.
     */
    public void getCourseModules(int courseId, int groupId, boolean bypassNetwork,
                                 HandledDataRequestCallback<BaseResponse<CourseModulesDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("courseid", courseId)
                .addCastParam("sectionid", groupId)
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<CourseModulesDTO>> type = new TypeReference<BaseResponse<CourseModulesDTO>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_course_get_coursework_modules", type, callback, false, bypassNetwork);
    }

    /**
     * Course files for one course and group, requested through the LMS function.
     */
    public void getCourseFiles(int courseId, int groupId, HandledDataRequestCallback<BaseResponse<CourseFilesDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("courseid", courseId)
                .addCastParam("groupid", groupId)
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<CourseFilesDTO>> type = new TypeReference<BaseResponse<CourseFilesDTO>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_course_get_files", type, callback, false);
    }

    /**
     * Syllabus for one course, requested through the LMS function.
     */
    public void getCourseSyllabus(int courseId, HandledDataRequestCallback<BaseResponse<CourseSyllabusDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("courseid", courseId)
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<CourseSyllabusDTO>> type = new TypeReference<BaseResponse<CourseSyllabusDTO>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_course_get_syllabus", type, callback, false);
    }

    /**
     * REST roster under the api/ path. It sends no parameters, sets the caching flag, and passes
     * skipEncoding even though there is nothing to encode.
     */
    public void getCourseRosterStudents(int courseId, int groupId, HandledDataRequestCallback<CourseRosterDTO[]> callback) {
        String url = getAPIURL() + "courses/" + String.valueOf(courseId) + "/sections/" +
                String.valueOf(groupId) + "/roster";

        TypeReference<CourseRosterDTO[]> type = new TypeReference<CourseRosterDTO[]>() {
        };
        VolleyRequestX(Request.Method.GET, url, null, type, callback, true, true);
    }

    /**
     * Members of one group, requested through the LMS function.
     */
    public void getGroupMembers(int groupId, HandledDataRequestCallback<BaseResponse<MemberDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("groupid", groupId)
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<MemberDTO>> type = new TypeReference<BaseResponse<MemberDTO>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_social_get_members", type, callback, false);
    }

    /**
     * offset and limit are always sent. targetuserid is added only for a positive userId, so 0 or
     * a negative id leaves it out. No userid parameter is sent.
     */
    public void getProfileContacts(int userId, int offset, int limit, HandledDataRequestCallback<BaseResponse<ProfileContactsWrapper>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        builder.addCastParam("offset", offset);
        builder.addCastParam("limit", limit);

        if (userId > 0) {
            builder.addParam("targetuserid", String.valueOf(userId));
        }

        TypeReference<BaseResponse<ProfileContactsWrapper>> type = new TypeReference<BaseResponse<ProfileContactsWrapper>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_social_get_contacts", type, callback, false);
    }

    /**
     * POST carrying the value() string of the action; the response is a StatusDTO.
     */
    public void setContactRequestAction(int contactId, ContactAction action, HandledDataRequestCallback<BaseResponse<StatusDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("contactid", contactId)
                .addParam("action", action.value())
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<StatusDTO>> type = new TypeReference<BaseResponse<StatusDTO>>() {
        };
        VolleyRequest(Request.Method.POST, builder.build(), "twotor_social_post_contact_action", type, callback, false);
    }

    /**
     * Text-only post: null content id and type make addIfNotNull leave out the attachment fields.
     */
    public void createWallPost(String postText, String wallType, int wallId, HandledDataRequestCallback<BaseResponse<NewPostResultDTO>> callback) {
        createWallPost(postText, wallType, wallId, null, null, callback);
    }

    /**
     * POST, so the post text travels as request parameters instead of in the URL.
     */
    public void createWallPost(String postText, String wallType, int wallId,
                               String contentId, String contentType,
                               HandledDataRequestCallback<BaseResponse<NewPostResultDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addParam("post_text", postText)
                .addCastParam("wall_context_id", wallId)
                .addParam("wall_type", wallType)
                .addIfNotNull("wall_attachment", contentId)
                .addIfNotNull("post_content_type", contentType)
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<NewPostResultDTO>> type = new TypeReference<BaseResponse<NewPostResultDTO>>() {
        };
        VolleyRequest(Request.Method.POST, builder.build(), "twotor_social_create_post", type, callback, false);
    }

    /**
     * The media type image is renamed photo; every other type passes through unchanged.
     * description and tags are always sent as empty strings.
     */
    public void postMedia(String title, final String mediaType, String contentId,
                          HandledDataRequestCallback<PostMediaDTO> callback) {
        String type = mediaType.equals("image") ? "photo" : mediaType;
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addParam("entry_id", contentId)
                .addParam("title", title)
                .addParam("type", type)
                .addParam("description", "")
                .addParam("tags", "");

        CampusLogger.log(TAG, builder.getParamsAs(false));

        // REST POST to the api/ path; because this is not a GET, the map stays as request
        // parameters instead of becoming a query string.
        String url = getAPIURL() + "portfolio_media";

        TypeReference<PostMediaDTO> serverType = new TypeReference<PostMediaDTO>() {
        };
        VolleyRequestX(Request.Method.POST, url, builder.build(), serverType, callback, false);
    }

    /**
     * The action and context id travel in the query string of a POST with no parameters; the
     * response is read as a plain string.
     */
    public void deletePortfolioMedia(String contextId, HandledDataRequestCallback<String> callback) {
        String url = getSite() + "local/kalturav3/klibrary/action.php?action=delete&kContextId=" + contextId;

        TypeReference<String> type = new TypeReference<String>() {
        };
        VolleyRequestX(Request.Method.POST, url, null, type, callback, false);
    }

    /**
     * POST carrying the comment text together with the wall, feed item, poster and post ids and
     * the current user id.
     */
    public void createWallComment(String comment, String wallType, int wallId, int feedId,
                                  int posterId, int postId,
                                  HandledDataRequestCallback<BaseResponse<NewCommentResultDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addParam("comment_text", comment)
                .addCastParam("wall_context_id", wallId)
                .addCastParam("wall_feed_item_id", feedId)
                .addCastParam("poster_id", posterId)
                .addCastParam("wall_post_id", postId)
                .addParam("wall_type", wallType)
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<NewCommentResultDTO>> type = new TypeReference<BaseResponse<NewCommentResultDTO>>() {
        };
        VolleyRequest(Request.Method.POST, builder.build(), "twotor_social_create_comment", type, callback, false);
    }

    /**
     * Always sends get_modules=1 along with the course id and current user id.
     */
    public void getCourseworkRequest(int courseId, HandledDataRequestCallback<BaseResponse<CourseworkDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("get_modules", 1)
                .addCastParam("courseid", courseId)
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<CourseworkDTO>> type = new TypeReference<BaseResponse<CourseworkDTO>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_course_get_coursework_sections", type, callback, false);
    }

    /**
     * A null map with GET appends nothing, so only the bare function URL is requested.
     */
    @Deprecated
    public void getSupportInfo(HandledDataRequestCallback<BaseResponse<SupportInfoDTO>> callback) {
        Map<String, String> res = null;

        TypeReference<BaseResponse<SupportInfoDTO>> type = new TypeReference<BaseResponse<SupportInfoDTO>>() {
        };
        VolleyRequest(Request.Method.GET, res,
                "twotor_site_get_support_info", type, callback, false);
    }

    /**
     * Support details from the REST api/support path, requested with no parameters.
     */
    public void getSupport(HandledDataRequestCallback<SupportDTO> callback) {
        String url = getAPIURL() + "support";

        TypeReference<SupportDTO> type = new TypeReference<SupportDTO>() {
        };
        VolleyRequestX(Request.Method.GET, url, null, type, callback, false);
    }

    /**
     * Reads the current user's notification settings through the LMS function.
     */
    public void getNotificationsSettings(HandledDataRequestCallback<BaseResponse<NotificationsSettings>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<NotificationsSettings>> type = new TypeReference<BaseResponse<NotificationsSettings>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_user_get_settings", type, callback, false);
    }

    /**
     * settings.getProperties() is packed into the single notify_opts_json field by addJsonObject
     * and sent as a POST.
     */
    public void setNotificationsSettings(NotificationsSettings settings, HandledDataRequestCallback<BaseResponse<Void>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addParam("userid", getUserIdString())
                .addJsonObject("notify_opts_json", settings.getProperties());

        TypeReference<BaseResponse<Void>> type = new TypeReference<BaseResponse<Void>>() {
        };
        VolleyRequest(Request.Method.POST, builder.build(), "twotor_user_post_settings", type, callback, false);
    }

    /**
     * GET of api/accounts with no parameters; it shares its result type with doGreenLightLogin.
     */
    public void getUUIDRequest(HandledDataRequestCallback<GreenlightDTO> callback) {
        CampusLogger.log(TAG, "getUUIDRequest");
        String url = getAPIURL() + "accounts";

        TypeReference<GreenlightDTO> type = new TypeReference<GreenlightDTO>() {
        };
        VolleyRequestX(Request.Method.GET, url, null, type, callback, false);
    }

    /**
     * Sends a ready JSON string through the body-string VolleyRequest overload; expire_seconds is
     * a string, not a number. A JSONException is only logged, and the request still goes out with
     * whatever fields were set. When offline, the body itself is the cache key.
     */
    public void doGreenLightLogin(CredentialsDTO credentials, HandledDataRequestCallback<GreenlightDTO> callback) {
        String url = getAPIURL() + "sessions";

        JSONObject params = new JSONObject();
        try {
            params.put("email", credentials.login);
            params.put("password", credentials.password);
            params.put("expire_seconds", "7776000");
        } catch (JSONException e) {
            CampusLogger.logE(TAG, e.getMessage());
        }

        TypeReference<GreenlightDTO> type = new TypeReference<GreenlightDTO>() {
        };
        VolleyRequest(Request.Method.POST, url, params.toString(), type, callback, false);
    }

    /**
     * value is forwarded unchanged; like the other coursework writes, it is sent as GET.
     */
    public void setCourseModuleCompletionStatus(int courseId, int moduleId, int value,
                                                HandledDataRequestCallback<BaseResponse<CourseModuleCompletionStatusDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("courseid", courseId)
                .addCastParam("moduleid", moduleId)
                .addCastParam("value", value)
                .addParam("userid", getUserIdString());

        TypeReference<BaseResponse<CourseModuleCompletionStatusDTO>> type = new TypeReference<BaseResponse<CourseModuleCompletionStatusDTO>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(),
                "twotor_course_post_coursework_completion", type, callback, false);
    }

    /**
     * Asks for the current user's own profile by passing their id as the target.
     */
    public void getUserProfile(HandledDataRequestCallback<BaseResponse<BasicInformationDTO>> callback) {
        getUserProfile(getUserId(), callback);
    }

    /**
     * userid is always the current user. targetuserid is added only for positive ids, so calling
     * this without a session (id -1) sends no target.
     */
    public void getUserProfile(int userId, HandledDataRequestCallback<BaseResponse<BasicInformationDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addParam("userid", getUserIdString());

        if (userId > 0) {
            builder.addCastParam("targetuserid", userId);
        }

        builder.addCastParam("ng", 1);

        TypeReference<BaseResponse<BasicInformationDTO>> type = new TypeReference<BaseResponse<BasicInformationDTO>>() {
        };
        VolleyRequest(Request.Method.GET, builder.build(), "twotor_user_get_profile", type, callback, false);
    }

    /**
     * Updates every field except contact availability, and includes the country.
     */
    public void updateUserProfile(boolean characteristicsOnly, BasicInformationDTO basicInformation, HandledDataRequestCallback<BaseResponse<StatusDTO>> callback) {
        updateUserProfile(characteristicsOnly, basicInformation, null, callback);
    }

    /**
     * Country is never left out on this path.
     */
    private void updateUserProfile(boolean characteristicsOnly, BasicInformationDTO basicInformation, ContactAvailability contactAvailability, HandledDataRequestCallback<BaseResponse<StatusDTO>> callback) {
        updateUserProfile(characteristicsOnly, false, basicInformation, contactAvailability, callback);
    }

    /**
     * Without a session it returns at once and the callback is never called. Otherwise: lastname
     * is sent only if the session allows editing it, country unless ignoreCountry is set, and the
     * contact, gender, picture, personal and educational fields unless characteristicsOnly is set.
     */
    public void updateUserProfile(boolean characteristicsOnly, boolean ignoreCountry, BasicInformationDTO basicInformation, ContactAvailability contactAvailability, HandledDataRequestCallback<BaseResponse<StatusDTO>> callback) {
        if (getSession() == null) {
            return;
        }

        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addParam("userid", getUserIdString());

        builder.addParam("firstname", basicInformation.firstname)
                .addParam("city", basicInformation.city)
                .addParam("state", basicInformation.state);

        LoginResponse session = getSession();
        if (session != null && session.canEditLastName()) {
            builder.addParam("lastname", basicInformation.lastname);
        }

        if (!ignoreCountry) {
            builder.addParam("country", basicInformation.country);
        }

        if (!characteristicsOnly) {
            builder.addParam("contact_aim", basicInformation.contact_aim)
                    .addParam("contact_url", basicInformation.contact_url)
                    .addParam("contact_email", basicInformation.contact_email)
                    .addParam("gender", basicInformation.getGender())
                    .addParam("contact_gtalk", basicInformation.contact_gtalk)
                    .addParam("contact_linkedin", basicInformation.contact_linkedin)
                    .addParam("contact_msn", basicInformation.contact_msn)
                    .addParam("contact_phone", basicInformation.contact_phone)
                    .addParam("contact_skype", basicInformation.contact_skype)
                    .addParam("contact_yahoo", basicInformation.contact_yahoo)
                    .addParam("contact_twitter", basicInformation.contact_twitter)
                    .addParam("picture", basicInformation.picture)
                    .addParams(basicInformation.getPersonalInformationAsMap())
                    .addParams(basicInformation.getEducationalInformationAsMap());

            // Availability is sent only together with the full field set, never with
            // characteristicsOnly.
            if (contactAvailability != null) {
                builder.addParam("contact_availability", contactAvailability.getContactAvailability());
            }
        }

        TypeReference<BaseResponse<StatusDTO>> type = new TypeReference<BaseResponse<StatusDTO>>() {
        };
        VolleyRequest(Request.Method.POST, builder.build(), "twotor_user_post_profile_data", type, callback, false);
    }

    /**
     * Both bounds are formatted in UTC with a literal '+' between date and time. skipEncoding
     * keeps that '+' and the comma list in addl_fields unencoded. The URL ends in '?', so the
     * first parameter follows as ?&.
     */
    public void getMeetings(Date startDate, Date endDate, HandledDataRequestCallback<MeetingDTOWrapper> callback) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd+HH:mm", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addParam("addl_fields", "host_picture_entry_id,host_picture_thumbnail_url")
                .addParam("since_ts", sdf.format(startDate))
                .addParam("until_ts", sdf.format(endDate));

        String url = getAPIURL() + "meetings" + "?";

        TypeReference<MeetingDTOWrapper> type = new TypeReference<MeetingDTOWrapper>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), type, callback, true, true);
    }

    /**
     * Participants of one meeting. The extra fields are listed comma-separated and left unencoded
     * because skipEncoding is set.
     */
    public void getMeetingInvitees(int meetingId, HandledDataRequestCallback<MeetingInviteesDTO[]> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addParam("addl_fields", "picture_entry_id,highest_role,picture_thumbnail_url");

        String url = getAPIURL() + "meetings" + "/" + String.valueOf(meetingId)
                + "/" + "participants" + "?";

        TypeReference<MeetingInviteesDTO[]> type = new TypeReference<MeetingInviteesDTO[]>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), type, callback, true, true);
    }

    /**
     * The URL is built entirely by concatenation, with no parameter map. The user id, mediaType
     * and both integers are placed exactly as given.
     */
    public void getMedia(int startingPage, int pageSize, String mediaType, HandledDataRequestCallback<List<ProfileMedia>> callback) {
        String url = getAPIURL() + "users/" + getUserIdString() + mediaType + "/created/desc?" + Integer.toString(startingPage) + "&" + Integer.toString(pageSize);

        TypeReference<List<ProfileMedia>> type = new TypeReference<List<ProfileMedia>>() {
        };
        VolleyRequestX(Request.Method.GET, url, null, type, callback, true, true);
    }

    /**
     * The page size is fixed at 20; page is passed through unchanged.
     */
    public void getNotifications(int page, HandledDataRequestCallback<NotificationsWrapperDTO> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder()
                .addCastParam("itemsPerPage", 20)
                .addCastParam("page", page);

        String url = getAPIURL() + "notifications" + "?";

        TypeReference<NotificationsWrapperDTO> type = new TypeReference<NotificationsWrapperDTO>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), type, callback, false);
    }

    /**
     * Same URL as resetNotificationsCount; only the method differs, GET here and POST there.
     */
    public void getNotificationsCount(HandledDataRequestCallback<NotificationsWrapperDTO> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getAPIURL() + "notifications";

        TypeReference<NotificationsWrapperDTO> type = new TypeReference<NotificationsWrapperDTO>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), type, callback, false);
    }

    public void resetNotificationsCount(HandledDataRequestCallback<NotificationsWrapperDTO> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getAPIURL() + "notifications";

        TypeReference<NotificationsWrapperDTO> type = new TypeReference<NotificationsWrapperDTO>() {
        };
        VolleyRequestX(Request.Method.POST, url, builder.build(), type, callback, false);
    }

    /**
     * moduleId sits in the URL's own query, so the empty map adds nothing.
     */
    public void getCarnegieHall(String segmentId, int moduleId, HandledDataRequestCallback<CarnegieHallWrapperDTO> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getSite() + "content/v1/segments/" + segmentId + "?moduleId=" + moduleId;

        TypeReference<CarnegieHallWrapperDTO> type = new TypeReference<CarnegieHallWrapperDTO>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), type, callback, false);
    }

    /**
     * POST with no parameters and no body, which creates a submission for one element.
     */
    public void createCarnegieHallAnswer(int segmentId, int elementId, int moduleId,
                                         HandledDataRequestCallback<CarnegieHallSubmissionDTO> callback) {
        String url = getSite() + "content/v1/segments/" + segmentId + "/elements/"
                + elementId + "/submissions?moduleId=" + moduleId;

        VolleyParams.Builder builder = new VolleyParams.Builder();

        TypeReference<CarnegieHallSubmissionDTO> type = new TypeReference<CarnegieHallSubmissionDTO>() {
        };
        VolleyRequestX(Request.Method.POST, url, builder.build(), type, callback, false, false, null);
    }

    /**
     * Uses the header-taking overload, so the caller's body and the JSON Content-Type header reach
     * the PUT request.
     */
    public void setCarnegieHallCardAnswer(int segmentId, int elementId, String submissionId, int moduleId,
                                          String body, HandledDataRequestCallback<CarnegieHallSubmissionDTO> callback) {
        String url = getSite() + "content/v1/segments/" + segmentId
                + "/elements/" + elementId + "/submissions/" + submissionId
                + "?moduleId=" + moduleId;

        VolleyParams.Builder builder = new VolleyParams.Builder();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        TypeReference<CarnegieHallSubmissionDTO> type = new TypeReference<CarnegieHallSubmissionDTO>() {
        };
        VolleyRequestX(Request.Method.PUT, url, builder.build(), headers, type, callback,
                false, false, body);
    }

    /**
     * Saves the answers for a whole segment with a single PUT; the response is kept as a plain
     * string.
     */
    public void setCarnegieHallAnswers(int segmentId, int moduleId, String body,
                                       HandledDataRequestCallback<String> callback) {
        String url = getSite() + "content/v1/segments/" + segmentId
                + "/submissions?moduleId=" + moduleId;

        VolleyParams.Builder builder = new VolleyParams.Builder();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        TypeReference<String> type = new TypeReference<String>() {
        };
        VolleyRequestX(Request.Method.PUT, url, builder.build(), headers, type, callback,
                false, false, body);
    }

    /**
     * Lists the submissions for one element of a segment, with moduleId in the URL query.
     */
    public void getCarnegieHallSubmissions(int segmentId, int elementId, int moduleId,
                                           HandledDataRequestCallback<List<CarnegieHallSubmissionDTO>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getSite() + "content/v1/segments/" + segmentId
                + "/elements/" + elementId + "/submissions?moduleId=" + moduleId;

        TypeReference<List<CarnegieHallSubmissionDTO>> type = new TypeReference<List<CarnegieHallSubmissionDTO>>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), type, callback, false);
    }

    /**
     * Adds one uuid= pair per submission, joined by '&': uuids a, b and c give
     * ?uuid=a&uuid=b&uuid=c. An empty list leaves the URL ending in '?'.
     */
    public void getCarnegieHallComments(List<CarnegieHallSubmissionDTO> submissions,
                                        HandledDataRequestCallback<List<CarnegieHallCommentItem>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        StringBuilder uuids = new StringBuilder();
        for (int i = 0; i < submissions.size(); ++i) {
            CarnegieHallSubmissionDTO item = submissions.get(i);
            uuids.append("uuid=").append(item.uuid);
            if (i < submissions.size() - 1) {
                uuids.append("&");
            }
        }

        String url = getSite() + "content/v1/comments/v1/items/" + "?" + uuids.toString();

        TypeReference<List<CarnegieHallCommentItem>> type = new TypeReference<List<CarnegieHallCommentItem>>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), type, callback, false);
    }

    /**
     * Same query shape as the comments call, but using each submission's userUuid, so two
     * submissions by one user repeat that uuid.
     */
    public void getCarnegieHallUsers(List<CarnegieHallSubmissionDTO> submissions,
                                     HandledDataRequestCallback<List<CarnegieHallUserItem>> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        StringBuilder uuids = new StringBuilder();
        for (int i = 0; i < submissions.size(); ++i) {
            CarnegieHallSubmissionDTO item = submissions.get(i);
            uuids.append("uuid=").append(item.userUuid);
            if (i < submissions.size() - 1) {
                uuids.append("&");
            }
        }

        String url = getSite() + "content/v1/users/" + "?" + uuids.toString();

        TypeReference<List<CarnegieHallUserItem>> type = new TypeReference<List<CarnegieHallUserItem>>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), type, callback, false);
    }

    /**
     * JSONObject.quote escapes the message, so quotes and backslashes still give valid JSON: He
     * said "hi" becomes {"html":"He said \"hi\""}.
     */
    public void postCommentForCarnegieHallDiscussion(String uuid, String userMessage,
                                                     HandledDataRequestCallback<List<CarnegieHallCommentItem>> callback) {
        String url = getSite() + "content/v1/comments/v1/items/" + uuid + "/comments";

        String body = "{\"html\":" + JSONObject.quote(userMessage) + "}";

        VolleyParams.Builder builder = new VolleyParams.Builder();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        TypeReference<List<CarnegieHallCommentItem>> type = new TypeReference<List<CarnegieHallCommentItem>>() {
        };
        VolleyRequestX(Request.Method.POST, url, builder.build(), headers, type, callback, false,
                false, body);
    }

    /**
     * The uuid is placed between quotes as given, so it must not itself contain quote characters
     * or backslashes.
     */
    public void makeRecommendationForCarnegieHallDiscussion(String uuid,
                                                            HandledDataRequestCallback<CarnegieHallCommentItem> callback) {
        String url = getSite() + "content/v1/comments/v1/recommendations";

        String body = "{\"uuid\":\"" + uuid + "\"}";

        VolleyParams.Builder builder = new VolleyParams.Builder();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        TypeReference<CarnegieHallCommentItem> type = new TypeReference<CarnegieHallCommentItem>() {
        };
        VolleyRequestX(Request.Method.PUT, url, builder.build(), headers, type, callback, false,
                false, body);
    }

    /**
     * The millisecond timestamp makes every request URL different; the mobile and device flags are
     * fixed.
     */
    public void getGuidedDiscussion(String bltId, HandledDataRequestCallback<GuidedDiscussionWrapperDTO> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getAPIURL() + "guided_discussions/" + bltId
                + "?mobile=true&device=android&timestamp=" + System.currentTimeMillis();

        TypeReference<GuidedDiscussionWrapperDTO> type = new TypeReference<GuidedDiscussionWrapperDTO>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), type, callback, false);
    }

    /**
     * Answers of the current user for one module, addressed by course, section and module ids.
     */
    public void getAnswersForGuidedDiscussion(String bltId, int courseId, int groupId, int moduleId,
                                              HandledDataRequestCallback<GuidedDiscussionAnswerWrapperDTO> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getAPIURL() + "guided_discussions/" + bltId
                + "/courses/" + courseId
                + "/sections/" + groupId
                + "/modules/" + moduleId + "/users/" + getUserIdString()
                + "?mobile=true&device=android&timestamp=" + System.currentTimeMillis();

        TypeReference<GuidedDiscussionAnswerWrapperDTO> type = new TypeReference<GuidedDiscussionAnswerWrapperDTO>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), type, callback, false);
    }

    /**
     * Has no user segment and adds includeComments=y, so it asks for the module's answers together
     * with their comments.
     */
    public void getAnswersWithCommentsForGuidedDiscussion(String bltId, int courseId, int groupId, int moduleId,
                                                          HandledDataRequestCallback<CommentWrapperDTO> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getAPIURL() + "guided_discussions/" + bltId
                + "/courses/" + courseId
                + "/sections/" + groupId
                + "/modules/" + moduleId
                + "?includeComments=y&mobile=true&device=android&timestamp=" + System.currentTimeMillis();

        TypeReference<CommentWrapperDTO> type = new TypeReference<CommentWrapperDTO>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), type, callback, false);
    }

    /**
     * The wrapper is serialised with JsonMapper.string into the POST body, and the response is
     * read as a plain Object.
     */
    public void postAnswersForGuidedDiscussion(String bltId, int courseId, int groupId, int moduleId,
                                               GuidedDiscussionAnswerWrapperDTO wrapper,
                                               HandledDataRequestCallback<Object> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getAPIURL() + "guided_discussions/" + bltId
                + "/courses/" + courseId
                + "/sections/" + groupId
                + "/modules/" + moduleId
                + "/users/" + getUserIdString()
                + "?mobile=true&device=android&timestamp=" + System.currentTimeMillis();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        TypeReference<Object> type = new TypeReference<Object>() {
        };
        VolleyRequestX(Request.Method.POST, url, builder.build(), headers, type, callback,
                false, false, JsonMapper.string(wrapper));
    }

    /**
     * The path and method depend on the optional ids. Answer 3 with empty commentId and
     * recommendationId gives POST .../answers/3/recommendations. A commentId of 8 inserts
     * /comments/8 before /recommendations. A recommendationId of 5 appends /5 and switches the
     * method to DELETE.
     */
    public void makeRecommendationForDiscussion(String bltId, String courseId, String groupId,
                                                String moduleId, String answerId, String commentId,
                                                String recommendationId,
                                                HandledDataRequestCallback<RecommendationResponseDTO> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getAPIURL() + "guided_discussions/" + bltId
                + "/courses/" + courseId
                + "/sections/" + groupId
                + "/modules/" + moduleId
                + "/users/" + getUserIdString()
                + "/answers/" + answerId;

        int method = Request.Method.POST;
        if (!TextUtils.isEmpty(commentId)) {
            url += "/comments/" + commentId;
        }
        url += "/recommendations";

        if (!TextUtils.isEmpty(recommendationId)) {
            url += "/" + recommendationId;
            method = Request.Method.DELETE;
        }

        url += "?mobile=true&device=android&timestamp=" + System.currentTimeMillis();

        // Seconds since the epoch for the body, unlike the millisecond timestamp in the query
        // string.
        long unixTime = Calendar.getInstance().getTime().getTime() / 1000;
        String body = "{\"user_id\" : \"" + getUserIdString() + "\", \"timestamp\" : " + unixTime + "}";

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        TypeReference<RecommendationResponseDTO> type = new TypeReference<RecommendationResponseDTO>() {
        };
        VolleyRequestX(method, url, builder.build(), headers, type, callback,
                false, false, body);
    }

    /**
     * A non-empty commentId turns the request into a DELETE of that comment; otherwise it POSTs a
     * new comment on the answer.
     */
    public void postCommentForDiscussion(String text, String videoId, String bltId, String courseId,
                                         String groupId, String moduleId, String answerId, String commentId,
                                         HandledDataRequestCallback<CommentResponseDTO> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getAPIURL() + "guided_discussions/" + bltId
                + "/courses/" + courseId
                + "/sections/" + groupId
                + "/modules/" + moduleId
                + "/users/" + getUserIdString()
                + "/answers/" + answerId + "/comments";

        int method = Request.Method.POST;
        if (!TextUtils.isEmpty(commentId)) {
            url += "/" + commentId;
            method = Request.Method.DELETE;
        }

        JSONObject body = new JSONObject();
        JSONObject video = new JSONObject();
        try {
            JSONArray attachments = new JSONArray();
            // Text takes priority over video: the video attachment is added only when text is
            // empty. With both empty, the body holds an empty attachments array and no body key.
            if (!TextUtils.isEmpty(text)) {
                body.put("body", text);
            } else if (!TextUtils.isEmpty(videoId)) {
                video.put("data", videoId);
                video.put("content_type", "video");
                attachments.put(video);
            }
            body.put("attachments", attachments);
            // permissions carries the string from getUserRole, which is empty for unmapped roles
            // or when there is no session.
            body.put("permissions", getUserRole());
            body.put("user_id", getUserIdString());
            body.put("timestamp", Calendar.getInstance().getTime().getTime() / 1000);
        } catch (JSONException e) {
            // Only printed; the partly filled body is still sent below.
            e.printStackTrace();
        }

        url += "?mobile=true&device=android&timestamp=" + System.currentTimeMillis();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        TypeReference<CommentResponseDTO> type = new TypeReference<CommentResponseDTO>() {
        };
        VolleyRequestX(method, url, builder.build(), headers, type, callback,
                false, false, body.toString());
    }

    /**
     * POSTs the request item, serialised to JSON, to the files API and returns the item the server
     * sends back.
     */
    public void signFileUploadingForS3(FileUploadRequestItem requestItem,
                                       HandledDataRequestCallback<FileUploadResponseItem> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getSite() + "content/files-api/files";

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        TypeReference<FileUploadResponseItem> type = new TypeReference<FileUploadResponseItem>() {
        };
        VolleyRequestX(Request.Method.POST, url, builder.build(), headers, type, callback,
                false, false, JsonMapper.string(requestItem));

    }

    /**
     * Each upload gets a new OkHttpClient with 60 s timeouts. The callbacks run on an OkHttp
     * worker thread, not the main thread. Transport failures and non-2xx responses go to
     * onErrorResponse, with null. A successful response goes to onResponse with a placeholder
     * object.
     */
    public void putFileForS3(String url, File file, String mimeType, HandledDataRequestCallback<Object> callback) {
        CampusLogger.log(TAG, "File length: " + file.length());

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS).build();

        RequestBody requestBody = RequestBody.create(MediaType.parse(mimeType), file);
        okhttp3.Request request = new okhttp3.Request.Builder()
                .header("Content-Type", mimeType)
                .url(url)
                .put(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                CampusLogger.logE(TAG, "Error: " + e.getMessage());
                if (callback != null) {
                    callback.onErrorResponse(null);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                CampusLogger.log(TAG, "code is " + response.code());
                // The status is captured before the response is closed, and closing happens before
                // any callback runs, so the connection is released whatever the callback does.
                boolean successful = response.isSuccessful();
                response.close();
                if (callback != null) {
                    if (successful) {
                        callback.onResponse(new Object());
                    } else {
                        callback.onErrorResponse(null);
                    }
                }
            }
        });
    }

    /**
     * PUT with no body through the string-request path; the response is kept as a plain string.
     */
    public void finishFileUploadingForS3(int fileId, int sourceId,
                                         HandledDataRequestCallback<String> callback) {
        String url = getSite() + "content/files-api/files/" + fileId + "/sources/" + sourceId + "/uploaded";

        VolleyRequest(Request.Method.PUT, url, null, callback);
    }

    /**
     * GET with a JSON Content-Type header and no body.
     */
    public void getCurrentUser(HandledDataRequestCallback<CurrentUserItem> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getSite() + "ap/api/v1/common/current_user";

        HashMap<String, String> headers = new HashMap<>();

        headers.put("Content-Type", "application/json");

        TypeReference<CurrentUserItem> type = new TypeReference<CurrentUserItem>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), headers, type, callback, false,
                false, null);
    }

    /**
     * Same pattern as getCurrentUser, for the jwt_token endpoint.
     */
    public void getMeetingsToken(HandledDataRequestCallback<TokenItem> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getSite() + "ap/api/v1/common/jwt_token";

        HashMap<String, String> headers = new HashMap<>();

        headers.put("Content-Type", "application/json");

        TypeReference<TokenItem> type = new TypeReference<TokenItem>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), headers, type, callback, false,
                false, null);
    }

    /**
     * The JWT travels as a cookie header. Pages hold 20 meetings, and only the mobile_upcoming
     * subset is requested.
     */
    public void getMeetings(String tenant, String uuid, String token, int page,
                            HandledDataRequestCallback<MeetingsItem> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getSite() + "agora/api/v1/tenants/" + tenant + "/users/" + uuid
                + "/meetings?subset=mobile_upcoming&page=" + page + "&per_page=20";

        HashMap<String, String> headers = new HashMap<>();

        headers.put("Content-Type", "application/json");
        headers.put("cookie", "jwt_token=" + token + "; ");

        TypeReference<MeetingsItem> type = new TypeReference<MeetingsItem>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), headers, type, callback, false,
                false, null);
    }

    /**
     * Maps highest_role 1, 2 and 6 to student, teacher and admin. Any other value, or a missing
     * session, gives an empty string.
     */
    public String getUserRole() {
        String role = "";

        if (getSession() != null) {
            switch (getSession().highest_role) {
                case 1:
                    role = "student";
                    break;
                case 2:
                    role = "teacher";
                    break;
                case 6:
                    role = "admin";
                    break;
            }
        }

        return role;
    }

    /**
     * Compares ignoring case against the role string produced by getUserRole.
     */
    private boolean isRoleStudent() {
        return getUserRole().equalsIgnoreCase("student");
    }

    /**
     * All three must hold: a configuration exists, its placements value (also used as the GraphQL
     * Authorization header) is non-empty, and the user is a student.
     */
    public boolean shouldShowPlacementPortal() {
        return getServerConfiguration() != null && !TextUtils.isEmpty(getServerConfiguration().getPlacements()) && isRoleStudent();
    }

    public boolean shouldShowContainerUpdateMessage() {
        return getServerConfiguration() != null && getServerConfiguration().hasDeepLink();
    }

    /**
     * Empty string, not null, when there is no configuration.
     */
    public String getContainerLink() {
        return getServerConfiguration() == null ? "" : getServerConfiguration().getContainerDeepLink();
    }

    /**
     * Raw text GET through the string-request path. That path has no offline cache fallback and
     * answers errors through the same callback.
     */
    public void getManifestForS3Video(String url, HandledDataRequestCallback<String> callback) {
        VolleyRequest(Request.Method.GET, url, null, callback);
    }

    public void getCarnegieHallManifest(String videoUuid, HandledDataRequestCallback<CarnegieHallMetadata> callback) {
        String actualUrl = getSite() + "content/files-api/files/" + videoUuid + "/metadata";

        TypeReference<CarnegieHallMetadata> type = new TypeReference<CarnegieHallMetadata>() {
        };
        VolleyRequestX(Request.Method.GET, actualUrl, null, type, callback, false);
    }

    /**
     * uuids must already be a formed query string; it is appended after '?' unchanged.
     */
    public void getNewContentFilesMetadata(String uuids, HandledDataRequestCallback<List<CarnegieHallMetadata>> callback) {
        String actualUrl = getSite() + "content/files-api/metadata" + "?" + uuids;

        TypeReference<List<CarnegieHallMetadata>> type = new TypeReference<List<CarnegieHallMetadata>>() {
        };
        VolleyRequestX(Request.Method.GET, actualUrl, null, type, callback, false);
    }

    public void getSubtitlesData(String url, HandledDataRequestCallback<String> callback) {
        VolleyRequest(Request.Method.GET, url, null, callback);
    }

    /**
     * The timestamp makes every URL different; the parameter map stays empty.
     */
    public void getInputFormData(String formId, int courseId,
                                 HandledDataRequestCallback<NativeContentInputFormWrapperDTO> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getAPIURL() + "forms/" + formId + "/course/" + courseId + "/user"
                + "?timestamp=" + System.currentTimeMillis();

        TypeReference<NativeContentInputFormWrapperDTO> type = new TypeReference<NativeContentInputFormWrapperDTO>() {
        };
        VolleyRequestX(Request.Method.GET, url, builder.build(), type, callback, false);
    }

    /**
     * Serialises the form with JsonMapper.string and POSTs it to the same path that
     * getInputFormData reads.
     */
    public void postInputFormData(String formId, int courseId, NativeContentInputFormWrapperDTO formData,
                                  HandledDataRequestCallback<Object> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String url = getAPIURL() + "forms/" + formId + "/course/" + courseId + "/user"
                + "?timestamp=" + System.currentTimeMillis();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        TypeReference<Object> type = new TypeReference<Object>() {
        };
        VolleyRequestX(Request.Method.POST, url, builder.build(), headers, type,
                callback, false, false, JsonMapper.string(formData));
    }

    /**
     * Uses the session's web API base and the web API helper, which adds the session's API key.
     * The caching flag and skipEncoding are both set.
     */
    public void getPushEvent(String messageId, HandledDataRequestCallback<PushEventWrapperDTO> callback) {
        VolleyParams.Builder builder = new VolleyParams.Builder();

        String apiURL = getWebAPIURL();
        String url = apiURL + "users/" + getUserIdString() + "/events/" + messageId;

        TypeReference<PushEventWrapperDTO> type = new TypeReference<PushEventWrapperDTO>() {
        };
        VolleyRequestWebAPI(Request.Method.GET, url, builder.build(), type, callback, true, true);
    }


    /**
     * Sets bypassNetwork to false.
     */
    private <T> void VolleyRequest(int method, Map<String, String> map, String LMSRequest,
                                   TypeReference<T> typeRef, HandledDataRequestCallback<T> handlerDelivery,
                                   boolean caching) {
        VolleyRequest(method, map, LMSRequest, typeRef, handlerDelivery, caching, false);
    }

    /**
     * Steps: refuse without a configuration, build the LMS function URL, append GET parameters,
     * and log POST parameters. Then, if offline or bypassNetwork is set, answer from CacheHelper
     * and stop. Otherwise give any cached copy to the callback first and then enqueue the real
     * request.
     */
    private <T> void VolleyRequest(int method, @Nullable Map<String, String> map, String LMSRequest,
                                   TypeReference<T> typeRef, HandledDataRequestCallback<T> handlerDelivery,
                                   boolean caching, boolean bypassNetwork) {
        if (checkState(handlerDelivery)) {
            String url = getLMSURL(LMSRequest);

            // The LMS URL already holds '?', so a map of {courseid=5} adds &courseid=5. The map is
            // still handed to the builder below.
            if (method == Request.Method.GET && map != null && map.size() > 0) {
                String encodedParams = encodeParameters(map, DEFAULT_PARAMS_ENCODING);
                url += encodedParams;
            }

            // This is only the debug log; the map given to the builder keeps the real password
            // value.
            if (map != null && method == Request.Method.POST) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append("&");
                    }
                    sb.append(entry.getKey()).append("=")
                            .append("password".equals(entry.getKey()) ? "***" : entry.getValue());
                }
                CampusLogger.log(TAG, "params: " + sb);
            }

            // The cache key is the map's toString() when a map exists, otherwise the URL. The
            // online pre-delivery below chooses its key the same way, so both paths look up the
            // same entry.
            if (!Utils.isOnline(mContext) || bypassNetwork) {
                CampusLogger.log(TAG, "Either there is no internet connection or force cache result delivery was requested, trying to deliver response from cache...");
                if (map != null) {
                    url = map.toString();
                }

                deliverFromCache(url, typeRef, handlerDelivery);
                return;
            }

            // Before the network call, the cached entry for the element class is passed to the
            // callback's deliverCacheResponse, ahead of the network result.
            if (typeRef != null && handlerDelivery != null) {
                Class clazz = getParametrizedClassFrom(typeRef.getClass().getGenericSuperclass());
                if (clazz != null) {
                    String cacheResponse = CacheHelper.getInstance()
                            .retrieveCache((map == null ? url : map.toString()), clazz);
                    handlerDelivery.deliverCacheResponse(cacheResponse, typeRef);
                }
            }

            JsonObjectRequest.Builder<T> builder = new JsonObjectRequest.Builder<>();
            builder.setMethod(method);
            builder.setUrl(url);
            builder.setParams(map);
            builder.setResponseType(typeRef);
            builder.setCallback(handlerDelivery);
            builder.setCache(caching);
            builder.setResponseParser(mResponseParser);
            builder.setErrorResponseHandler(mErrorResponseHandler);

            JsonObjectRequest<T> jsonObjectParamsRequest = builder.build();
            // Tagging with the function name lets RequestQueue.cancelAll(tag) target these calls.
            // setShouldCache(false) turns off Volley's own disk cache for them.
            jsonObjectParamsRequest.setTag(LMSRequest);
            jsonObjectParamsRequest.setShouldCache(false);

            addToRequestQueue(jsonObjectParamsRequest);
        }
    }

    /**
     * Plain-text request: the callback serves as both the success and the error listener, and
     * data, when given, is sent as UTF-8 bytes. There is no offline cache fallback on this path.
     */
    private void VolleyRequest(int method, final String url, final String data,
                               HandledDataRequestCallback<String> handlerDelivery) {
        if (checkState(handlerDelivery)) {
            StringRequest request = new StringRequest(method, url, handlerDelivery,
                    handlerDelivery) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = null;

                    if (data != null) {
                        try {
                            body = data.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            CampusLogger.logE(TAG, "Unsupported Encoding while trying to get the bytes of %s using %s" + data + "utf-8");
                        }
                    }

                    return body;
                }
            };

            request.setShouldCache(false);
            CampusLogger.log(TAG, url);
            addToRequestQueue(request);
        }
    }

    /**
     * Finds the class used as the cache lookup key by unwrapping first type arguments. For a
     * TypeReference<BaseResponse<CoursesDTO>> subclass, the argument BaseResponse<CoursesDTO> is
     * itself parameterised, so the recursion returns CoursesDTO. A non-Class argument, such as a
     * wildcard or a type variable, yields null.
     */
    private Class getParametrizedClassFrom(@Nullable Type type) {
        Class parameterizedClass = null;

        if (type != null) {
            if (type instanceof ParameterizedType) {
                Type actualType = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (actualType instanceof ParameterizedType) {
                    parameterizedClass = getParametrizedClassFrom(actualType);
                } else {
                    try {
                        parameterizedClass = (Class) actualType;
                    } catch (ClassCastException e) {
                        // not a plain class, no cache lookup possible
                    }
                }
            } else {
                try {
                    parameterizedClass = (Class) type;
                } catch (ClassCastException e) {
                    // not a plain class, no cache lookup possible
                }
            }
        }

        return parameterizedClass;
    }

    /**
     * Fetches the cached entry converted to T. A null class means nothing happens at all, and the
     * callback is not called. A null cached object and a lookup error both reach the callback as
     * EmptyResultException.
     */
    private <T> void deliverFromCache(String params, TypeReference<T> typeRef,
                                      HandledDataRequestCallback<T> handlerDelivery) {
        Class clazz = getActualClass(typeRef);
        if (clazz != null) {
            CacheHelper
                    .getInstance().retrieveCacheConverted(params, clazz, mContext, typeRef, new Completion<T>() {

                @Override
                public void onSuccess(Context context, T cacheObject) {
                    if (cacheObject == null) {
                        CampusLogger.log(TAG, "cache record appears to be empty");
                        if (handlerDelivery != null) {
                            handlerDelivery.onErrorResponse(new EmptyResultException());
                        }
                        return;
                    }

                    if (handlerDelivery != null) {
                        CampusLogger.log(TAG, "Response delivered from cache");
                        handlerDelivery.onResponse(cacheObject);
                    }
                }

                @Override
                public void onError(Context context, Exception e) {
                    if (handlerDelivery != null) {
                        handlerDelivery.onErrorResponse(new EmptyResultException());
                    }
                }
            });
        }
    }

    /**
     * Looks only one level deep, unlike getParametrizedClassFrom. BaseResponse<CoursesDTO> gives
     * CoursesDTO and List<ProfileMedia> gives ProfileMedia, but List<List<X>> gives null.
     */
    private <T> Class getActualClass(TypeReference<T> typeRef) {
        if (typeRef.getType() instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) typeRef.getType()).getActualTypeArguments();
            if (types.length > 0 && types[0] instanceof Class) {
                return (Class) types[0];
            }
        } else if (typeRef.getType() instanceof Class) {
            return (Class) typeRef.getType();
        }

        return null;
    }

    /**
     * Sets skipEncoding to false.
     */
    private <T> void VolleyRequestX(int method, String url, Map<String, String> map, TypeReference<T> typeRef,
                                    HandledDataRequestCallback<T> handlerDelivery, boolean caching) {
        VolleyRequestX(method, url, map, typeRef, handlerDelivery, caching, false);
    }

    /**
     * Sends no request body.
     */
    private <T> void VolleyRequestX(int method, String url, Map<String, String> map,
                                    TypeReference<T> typeRef,
                                    HandledDataRequestCallback<T> handlerDelivery, boolean caching,
                                    boolean skipEncoding) {
        VolleyRequestX(method, url, map, typeRef, handlerDelivery, caching, skipEncoding, null);
    }

    /**
     * Delegates to the full overload without extra headers.
     */
    private <T> void VolleyRequestX(int method, String url, Map<String, String> map,
                                    TypeReference<T> typeRef,
                                    HandledDataRequestCallback<T> handlerDelivery, boolean caching,
                                    boolean skipEncoding, String body) {
        VolleyRequestX(method, url, map, null, typeRef, handlerDelivery, caching, skipEncoding, null);
    }

    /**
     * REST counterpart of the LMS helper: refuse without a configuration, fold GET parameters into
     * the URL, answer from the cache when offline, otherwise enqueue. Unlike the LMS path, it
     * delivers no cached copy before the network result and offers no bypass option.
     */
    private <T> void VolleyRequestX(int method,
                                    String url,
                                    Map<String, String> map,
                                    Map<String, String> headers,
                                    TypeReference<T> typeRef,
                                    HandledDataRequestCallback<T> handlerDelivery,
                                    boolean caching,
                                    boolean skipEncoding,
                                    String body) {
        if (checkState(handlerDelivery)) {
            if (method == Request.Method.GET) {
                if (map != null && map.size() > 0) {
                    String encodedParams = encodeParameters(map, DEFAULT_PARAMS_ENCODING, skipEncoding);
                    url += encodedParams;
                }

                // Clearing the map after encoding keeps the GET from also carrying the parameters
                // as request params, and makes the offline cache key the full URL.
                map = null;
            }
            CampusLogger.log(TAG, "Loading: " + url);

            // When offline, a GET is keyed by its full URL, and other methods by the map's
            // toString() or, with no map, by the URL.
            if (!Utils.isOnline(mContext)) {
                CampusLogger.log(TAG, "No internet connection, trying to deliver response from cache...");
                String params = map == null ? url : map.toString();
                deliverFromCache(params, typeRef, handlerDelivery);

                return;
            }

            JsonObjectRequest.Builder<T> builder = new JsonObjectRequest.Builder<>();
            builder.setMethod(method);
            builder.setUrl(url);
            builder.setParams(map);
            builder.setHeaders(headers);
            // Only a non-null body is passed to the builder.
            if (body != null) {
                builder.setRequestBody(body);
            }
            builder.setResponseType(typeRef);
            builder.setCallback(handlerDelivery);
            builder.setCache(caching);
            builder.setResponseParser(mResponseParser);
            builder.setErrorResponseHandler(mErrorResponseHandler);

            JsonObjectRequest<T> jsonObjectParamsRequest = builder.build();

            addToRequestQueue(jsonObjectParamsRequest);
        }
    }

    /**
     * For calls whose JSON body is already a string. When offline, that body, or the URL when
     * there is no body, is the cache key.
     */
    private <T> void VolleyRequest(int method, String url, String body, TypeReference<T> typeRef,
                                   HandledDataRequestCallback<T> handlerDelivery, boolean caching) {
        if (checkState(handlerDelivery)) {
            CampusLogger.log(TAG, "Loading: " + url);

            if (!Utils.isOnline(mContext)) {
                CampusLogger.log(TAG, "No internet connection, trying to deliver response from cache...");
                String params = body == null ? url : body;
                deliverFromCache(params, typeRef, handlerDelivery);

                return;
            }

            JsonObjectRequest.Builder<T> builder = new JsonObjectRequest.Builder<>();
            builder.setMethod(method);
            builder.setUrl(url);
            builder.setRequestBody(body);
            builder.setResponseType(typeRef);
            builder.setCallback(handlerDelivery);
            builder.setCache(caching);
            builder.setResponseParser(mResponseParser);
            builder.setErrorResponseHandler(mErrorResponseHandler);

            JsonObjectRequest<T> jsonObjectParamsRequest = builder.build();

            addToRequestQueue(jsonObjectParamsRequest);
        }
    }

    /**
     * Same steps as the full VolleyRequestX without headers or body, but it builds a
     * JsonWebAPIObjectRequest and gives it the session's API key, which is empty without a
     * session.
     */
    private <T> void VolleyRequestWebAPI(int method, String url, Map<String, String> map,
                                         TypeReference<T> typeRef,
                                         HandledDataRequestCallback<T> handlerDelivery, boolean caching,
                                         boolean skipEncoding) {
        if (checkState(handlerDelivery)) {
            if (method == Request.Method.GET) {
                if (map != null && map.size() > 0) {
                    String encodedParams = encodeParameters(map, DEFAULT_PARAMS_ENCODING, skipEncoding);
                    url += encodedParams;
                }

                map = null;
            }
            CampusLogger.log(TAG, "Loading: " + url);

            if (!Utils.isOnline(mContext)) {
                CampusLogger.log(TAG, "No internet connection, trying to deliver response from cache...");
                String params = map == null ? url : map.toString();
                deliverFromCache(params, typeRef, handlerDelivery);

                return;
            }

            JsonWebAPIObjectRequest.Builder<T> builder = new JsonWebAPIObjectRequest.Builder<>();
            builder.setMethod(method);
            builder.setUrl(url);
            builder.setParams(map);
            builder.setResponseType(typeRef);
            builder.setCallback(handlerDelivery);
            builder.setCache(caching);
            builder.setResponseParser(mResponseParser);
            builder.setErrorResponseHandler(mErrorResponseHandler);
            builder.setApiKey(getWebAPIKey());

            JsonWebAPIObjectRequest<T> jsonObjectParamsRequest = builder.build();

            addToRequestQueue(jsonObjectParamsRequest);
        }
    }

    /**
     * Encodes the values and adds no leading '?'.
     */
    private String encodeParameters(Map<String, String> params, String paramsEncoding) {
        return encodeParameters(params, paramsEncoding, false);
    }

    private String encodeParameters(Map<String, String> params, String paramsEncoding, boolean skipEncoding) {
        return encodeParameters(params, paramsEncoding, skipEncoding, false);
    }

    /**
     * Every pair is prefixed by '&', or by '?' for the first pair when addQuestionSign is set, and
     * pairs with null values are skipped. Keys and values are form-encoded with URLEncoder unless
     * skipEncoding is set: {q=a b, n=null} gives &q=a+b. Java platforms must support UTF-8, so the
     * default charset never reaches the RuntimeException.
     */
    private String encodeParameters(Map<String, String> params, String paramsEncoding, boolean skipEncoding, boolean addQuestionSign) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }

                if (addQuestionSign && encodedParams.length() == 0) {
                    encodedParams.append('?');
                } else {
                    encodedParams.append('&');
                }

                encodedParams.append(
                        skipEncoding ? entry.getKey() : URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(
                        skipEncoding ? entry.getValue() : URLEncoder.encode(entry.getValue(), paramsEncoding));
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }
}
