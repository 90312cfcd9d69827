/*
 * Lazily builds one shared Retrofit instance and hands out API proxies from it, so every service
 * shares the base URL, converters and HTTP client.
 */
package cn.lantano.app.network;

import cn.lantano.app.utils.GlobalSettings;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class RetrofitUtils {
    private static volatile Retrofit singleton;

    public static <T> T createApi(Class<T> clazz) {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the inner check prevents a second build.
        if (null == singleton) {
            synchronized (RetrofitUtils.class) {
                OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
                if (null == singleton) {
                    // Converter factories are tried in the order added, so the string converter is
                    // consulted before the general Gson one.
                    singleton = new Retrofit.Builder()
                            .baseUrl(GlobalSettings.getBaseUrl())
                            .addConverterFactory(new GsonStringConverterFactory())
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(okHttpClient)
                            .build();
                }
            }
        }
        return singleton.create(clazz);
    }
}
