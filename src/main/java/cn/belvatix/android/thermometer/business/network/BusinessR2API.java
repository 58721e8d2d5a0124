/*
 * Declares the Retrofit GET endpoints for app package info and per-user upload info; every int
 * argument becomes either a path segment or a query parameter.
 */
package cn.belvatix.android.thermometer.business.network;

import cn.belvatix.be.model.AppPackageInfo;
import cn.belvatix.be.model.UploadInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface BusinessR2API {

    @GET("app_package/{type}")
    Call<AppPackageInfo> getAppPackageInfo(@Path("type") int type, @Query("package_type") int packageType,
                                           @Query("language") int language, @Query("device_type") int deviceType);

    @GET("user/{id}/upload_info")
    Call<UploadInfo> getUploadInfo(@Path("id") int id, @Query("type") int type);
}
