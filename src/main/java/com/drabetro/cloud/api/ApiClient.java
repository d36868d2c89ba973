package com.drabetro.cloud.api;

import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.ApiService;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.converter.FastJsonConverterFactory;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * A single Retrofit instance with a FastJson converter, an RxJava call adapter and a fixed base
 * URL. Every request made through this client goes to that host, or, when the setting
 * {@value #SERVER_PORT_SETTING} is given, to the stand-in CMS server on this machine.
 */
public class ApiClient {

    /**
     * The setting (a system property) naming the port of the stand-in CMS server on this machine.
     */
    public static final String SERVER_PORT_SETTING = "cms.server.port";

    private static volatile ApiClient instance;

    private Retrofit retrofit;

    private ApiService apiService;

    public ApiClient() {
        retrofit = new Retrofit.Builder().addConverterFactory(FastJsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl(serverUrl("http://api.newsapp.example/v2/")).build();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * The one place that reads the setting: with it, the scheme, host and port of a written server
     * URL are replaced by the loopback address and the setting's port; without it, the URL stays
     * as written.
     */
    public static String serverUrl(String writtenUrl) {
        String port = System.getProperty(SERVER_PORT_SETTING);
        return TextUtils.isEmpty(port) ? writtenUrl : writtenUrl.replaceFirst("^\\w+://[^/]+", "http://127.0.0.1:" + port);
    }

    /**
     * Get api client.
     *
     * @return the api client
     */
    public static ApiClient getInstance(){
        // The second null check inside the lock means two threads that both saw null still create
        // only one client.
        if (instance == null) {
            synchronized (ApiClient.class){
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Posts a request and parses the response into the given class.
     *
     * @param url       the url
     * @param params    the params
     * @param jsonClass the json class
     * @param callback  the callback
     * @param <T>       the type parameter
     * @return the open cms client
     */
    public <T> OpenCmsClient postRequest(String url, Params params, final Class<T > jsonClass, Subscriber<T> callback){
        // Logs the full URL with the parameters appended as a query string.
        LogUtils.log("postUrlData", "request:" + StringUtils.getUrlWithQueryString(url, params.getUrlParams()));
        return request(apiService.postUrlData(url, params.getUrlParams()), jsonClass, callback);
    }

    /**
     * Sends a file as the request body, the parameters in the query, and parses the response into
     * the given class.
     */
    public <T> OpenCmsClient uploadRequest(String url, Params params, RequestBody file, Class<T> jsonClass, Subscriber<T> callback) {
        return request(apiService.uploadFile(url, params.getUrlParams(), file), jsonClass, callback);
    }

    private <T> OpenCmsClient request(Observable<ResponseBody> call, final Class<T> jsonClass, Subscriber<T> callback) {
        Subscription subscription =  call
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ResponseBody, T>() {
                    @Override
                    public T call(ResponseBody responseBody) {
                        return parseResponse(responseBody);
                    }
                    // The body is read once and closed in finally, even when reading fails. A read
                    // failure is rethrown carrying only the original message.
                    public T parseResponse(ResponseBody responseBody) {
                        String content = null;
                        try {
                            content = responseBody.string();
                        } catch (IOException e) {
                            throw new RuntimeException(e.getMessage());
                        }finally {
                            responseBody.close();
                        }
                        // A parse failure is printed and null is returned instead of an error, so
                        // the callback can receive null.
                        T obj = null;
                        try {
                            obj = FastJsonTools.createJsonBean(content, jsonClass);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return obj;
                    }
                }).onErrorResumeNext(
                        new Func1<Throwable, Observable<? extends T>>() {
                            @Override
                            public Observable<? extends T> call(Throwable throwable) {
                                return toErrorObservable(throwable);
                            }

                            public Observable<? extends T> toErrorObservable(Throwable throwable) {
                                return Observable.error(throwable);
                            }
                        }
                ).subscribe(callback);
        return new OpenCmsClient(subscription);
    }

}
