package cn.belvatix.android.thermometer.network.basic;

import android.content.Context;

/**
 * Builds a call to the method named methodName of the API interface clazz, against host.
 */
public interface IGenerator {

    <T> ICall<T> generateCall(Context context, Class clazz, String host, String methodName, Object... params) throws Throwable;
}
