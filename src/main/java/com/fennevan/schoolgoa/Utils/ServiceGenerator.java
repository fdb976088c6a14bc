package com.fennevan.schoolgoa.Utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fennevan.schoolgoa.BuildConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services that all share one static OkHttpClient.Builder.
 */
public class ServiceGenerator {
    public static String API_BASE_URL = "https://your.api-base.url";
    public static int READ_OUT_TIME = 50000;
    public static int WRITE_OUT_TIME = 50000;


    public static Retrofit retrofit;
    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    private static Retrofit.Builder builder;


    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, null);
    }

    /**
     * Basic credentials are used only when both username and password are non-empty. Otherwise no
     * explicit token is passed.
     */
    public static <S> S createService(Class<S> serviceClass, String username, String password) {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            String authToken = Credentials.basic(username, password);
            return createService(serviceClass, authToken);
        }

        return createService(serviceClass, null);
    }

    /**
     * Every call sets the timeouts and replaces the interceptor of the shared builder with one for
     * this auth token, then replaces the static retrofit. WRITE_OUT_TIME is used as the connect
     * timeout.
     */
    public static <S> S createService(Class<S> serviceClass, final String authToken) {

        httpClient.readTimeout(READ_OUT_TIME, TimeUnit.MILLISECONDS);
        httpClient.connectTimeout(WRITE_OUT_TIME, TimeUnit.MILLISECONDS);

        httpClient.interceptors().clear();
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();
                // The given auth token, or else the session token, is attached only when it is
                // non-empty and the request has no Authorization header yet, so a header set per
                // request takes precedence.
                String token = !TextUtils.isEmpty(authToken) ? authToken : SessionData.I().localData.getUserLoginData().getToken();
                if (!TextUtils.isEmpty(token) && TextUtils.isEmpty(chain.request().headers().get("Authorization"))) {
                    builder.header("Authorization", token);
                }

                addAppMetaDataHeaders(builder);

                return chain.proceed(builder.build());
            }
        });


        builder =
                new Retrofit.Builder()
                        .baseUrl(API_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .callbackExecutor(new Handler(Looper.getMainLooper())::post);

        builder.client(httpClient.build());
        retrofit = builder.build();


        return retrofit.create(serviceClass);
    }

    private static void addAppMetaDataHeaders(Request.Builder builder) {
        // addHeader appends rather than replaces, so these headers accompany every request.
        builder.addHeader("platform", "android");
        builder.addHeader("version_name", BuildConfig.VERSION_NAME);
        builder.addHeader("version_code", "" + BuildConfig.VERSION_CODE);
        builder.addHeader("app_id", BuildConfig.APPLICATION_ID);
    }

}
