package com.drabetro.ctmediacloud.base;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The two ways the client reaches the server: a form post, and a file sent as the request body
 * with its parameters in the query.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postUrlData(@Url String url, @FieldMap Map<String, String> params);

    @POST
    Observable<ResponseBody> uploadFile(@Url String url, @QueryMap Map<String, String> params, @Body RequestBody file);
}
