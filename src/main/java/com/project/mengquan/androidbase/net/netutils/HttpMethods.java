/*
 * Builds one shared OkHttp client and Retrofit service the first time getInstance is called, then
 * hands out the generated HttpApi and a helper that runs RxJava streams. The constructor must run
 * in this order: create the disk cache, add the header interceptor and then the cache interceptor,
 * set timeouts, build Retrofit with the Gson converter and RxJava2 adapter, then create HttpApi.
 * Callers get endpoint observables from getHttpApi and pass them to toSubscribe, which does the
 * network work on an io thread and delivers results on the Android main thread.
 */
package com.project.mengquan.androidbase.net.netutils;

import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.net.netApi.HttpApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 描述：RetrofitInstance
 */

public class HttpMethods {

    public String TAG = "HttpMethods";


    /**
     * Read only once, when the constructor builds Retrofit, so changing it after the first
     * getInstance call does not affect the client already built.
     */
    public static  String BASE_URL = "https://api.petapp.example";//线上

    public static final String CACHE_NAME = "bby";


    /**
     * toSubscribe passes this to retry; with 0 the stream is never resubscribed and any error goes
     * straight to the subscriber.
     */
    private int RETRY_COUNT = 0;//设置重连次数

    //设置超时时间
    private final static int DEFAULT_READ_TIMEOUT = 30;
    /**
     * All three values are passed with TimeUnit.SECONDS, so connect waits up to 3000 s while read
     * and write each wait 30 s.
     */
    private final static int DEFAULT_CONNECT_TIMEOUT = 3000;
    private final static int DEFAULT_WRITE_TIMEOUT = 30;

    private OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();




    /**
     * Holder-class idiom: the JVM creates INSTANCE on the first getInstance call and runs class
     * initialization only once, even across threads.
     */
    private static class SingletonHolder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

    public static HttpMethods getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Retrofit retrofit;
    private HttpApi httpApi;

    /**
     * 获取httpApi实例
     *
     * @return
     */
    public HttpApi getHttpApi() {
        return httpApi;
    }

    private HttpMethods() {

        // The cache sits in a "bby" folder under the external cache dir and is capped at
        // 104,857,600 bytes (100 MB); AppConfigLib must already hold a context when the singleton
        // is first created.
        File httpCacheDirectory = new File(AppConfigLib.getContext().getExternalCacheDir(), CACHE_NAME);
        //设置缓存 100M
        Cache cache = new Cache(httpCacheDirectory, 100 * 1024 * 1024);

        // Offline, requests may be served only from the disk cache. OkHttp answers a request that
        // is not cached with a 504 instead of touching the network.
        Interceptor cacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (!NetUtil.isNetworkConnected()) {
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                }
                Response response = chain.proceed(request);
                // the rebuilt responses are discarded; the original response is returned
                if (!NetUtil.isNetworkConnected()) {
                    response.newBuilder()
                            .header("Cache-Control", "public, max-age=" + 0)
                            .removeHeader(CACHE_NAME)
                            .build();
                } else {
                    // 60*60*24*28 = 2,419,200 seconds.
                    int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
                    response.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                            .removeHeader(CACHE_NAME)
                            .build();
                }
                return response;
            }
        };
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();

                // header replaces any existing value, so every call carries the current token.
                // getToken must not return null, because OkHttp rejects null header values.
                Request.Builder builder= originalRequest.newBuilder()
                        .header("Authorization",AppConfigLib.getToken())
                        .header("x-platform","android");

                Request newRequest =builder.method(originalRequest.method(), originalRequest.body()).build();

                return chain.proceed(newRequest);
            }
        };

        // Application interceptors run in the order they are added, so the cache interceptor and
        // the cache see requests that already carry the auth and platform headers.
        okHttpBuilder.addInterceptor(headerInterceptor);


        okHttpBuilder.cache(cache).addInterceptor(cacheInterceptor);

        okHttpBuilder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);
        // This is OkHttp's own connection-level retry and is separate from the Rx retry count used
        // in toSubscribe.
        okHttpBuilder.retryOnConnectionFailure(true);

        retrofit = new Retrofit.Builder()
                .client(okHttpBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();

        // Created once per process; getHttpApi always returns this same proxy.
        httpApi = retrofit.create(HttpApi.class);
    }


    /**
     * subscribeOn and unsubscribeOn keep the call and its disposal on io threads. observeOn lets
     * the subscriber touch views. retry comes after observeOn, so a retry would resubscribe the
     * whole upstream chain.
     */
    public <T> void toSubscribe(Observable<T> observable, DisposableObserver<T> subscriber) {

        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(RETRY_COUNT)
                .subscribe(subscriber);
    }
}
