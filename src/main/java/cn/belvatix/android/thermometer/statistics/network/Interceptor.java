/*
 * Turns failed HTTP responses into statistics counters, after the base interceptor's own handling.
 * Only unsuccessful responses are inspected. The request path and method pick one of four types,
 * and any other path or method is not counted. For example, a failed POST to a path containing
 * "temperature" increments UPLOAD_TEMPERATURE_FAILURE in the shared StatisticsManager.
 */
package cn.belvatix.android.thermometer.statistics.network;

import cn.belvatix.android.thermometer.network.retrofit2.NetworkInterceptor;
import cn.belvatix.android.thermometer.statistics.controller.StatisticsManager;
import cn.belvatix.be.model.StatisticsInfo;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public class Interceptor extends NetworkInterceptor {
    @Override
    public void handleResponse(okhttp3.Response response) {
        super.handleResponse(response);
        if (!response.isSuccessful()) {
            okhttp3.Request request = response.request();
            String path = request.url().uri().getPath();
            // A substring test checked before "body_status", so a path containing both words
            // counts as a temperature failure.
            if (path.contains("temperature")) {
                // Compares against the simple class name of the Retrofit annotation, "POST", "GET"
                // or "PUT". The equals check is case-sensitive against OkHttp's method string.
                if (request.method().equals(POST.class.getSimpleName())) {
                    StatisticsManager.getInstance().addStatisticsType(StatisticsInfo.StatisticsType.UPLOAD_TEMPERATURE_FAILURE);
                } else if (request.method().equals(GET.class.getSimpleName())) {
                    StatisticsManager.getInstance().addStatisticsType(StatisticsInfo.StatisticsType.GET_TEMPERATURE_REPORT_FAILURE);
                }
            } else if(path.contains("body_status")) {
                if (request.method().equals(PUT.class.getSimpleName())) {
                    StatisticsManager.getInstance().addStatisticsType(StatisticsInfo.StatisticsType.UPDATE_BODYSTATUS_FAILURE);
                } else if (request.method().equals(GET.class.getSimpleName())) {
                    StatisticsManager.getInstance().addStatisticsType(StatisticsInfo.StatisticsType.GET_ALL_BODYSTATUS_FOR_REPORT_FAILURE);
                }
            }
        }
    }
}
