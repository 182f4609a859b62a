/*
 * Retrofit service that posts a device token request with an Authorization header. The companion's
 * client method builds a Retrofit instance on a fixed base URL, adds a Moshi converter and the
 * caller's OkHttpClient, and creates the interface proxy.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import okhttp3.OkHttpClient;
import retrofit2.Response;
import retrofit2.Converter;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.Retrofit;

public interface PushSubClient {
    public static final Companion Companion = PushSubClient.Companion.$$INSTANCE;

    public static final class Companion {
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Each call builds a new Retrofit instance and proxy, and every request goes through the
         * OkHttpClient passed in.
         */
        public final PushSubClient client(OkHttpClient okHttpClient) {
            Object service = new Retrofit.Builder().baseUrl("https://push-mail.example").addConverterFactory((Converter.Factory) MoshiConverterFactory.create()).client(okHttpClient).build().create(PushSubClient.class);
            return (PushSubClient) service;
        }
    }

    /**
     * Called from Kotlin as a suspending call. The body is typed as Unit, so only the Response
     * status and headers carry the outcome.
     */
    @POST("/v1/devicetoken")
    Object deviceToken(@Header("Authorization") String authorization, @Body DeviceTokenRequest deviceTokenRequest, Continuation<? super Response<Unit>> continuation);
}
