/*
 * Retrofit converter that turns a byte[] parameter into a request body typed
 * application/octet-stream. A single stateless INSTANCE serves every call.
 */
package cn.belvatix.android.thermometer.network.retrofit2.Converter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * Sends a byte-array parameter as it is.
 */
final class BelvatixRequestBodyConverter implements Converter<byte[], RequestBody> {

    static final BelvatixRequestBodyConverter INSTANCE = new BelvatixRequestBodyConverter();

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/octet-stream");

    @Override
    public RequestBody convert(byte[] value) {
        return RequestBody.create(MEDIA_TYPE, value);
    }
}
