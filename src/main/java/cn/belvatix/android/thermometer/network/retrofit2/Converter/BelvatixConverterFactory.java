package cn.belvatix.android.thermometer.network.retrofit2.Converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit factory that claims byte-array request and response bodies and raw ResponseBody
 * results; returning null from either method lets Retrofit try the next registered factory.
 */
public final class BelvatixConverterFactory extends Converter.Factory {

    public static BelvatixConverterFactory create() {
        return new BelvatixConverterFactory();
    }

    private BelvatixConverterFactory(){}

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only byte-array parameters are claimed here; every other type falls through to null.
        if(type == byte[].class){
            return BelvatixRequestBodyConverter.INSTANCE;
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Byte-array results go to the byte-array converter, and a bare ResponseBody goes to the
        // raw converter.
        if(type == byte[].class){
            return BelvatixResponseBodyConverters.ByteArrayResponseBodyConverter.INSTANCE;
        }else if(type== ResponseBody.class){
            return BelvatixResponseBodyConverters.RawResponseBodyConverter.INSTANCE;
        }
        return null;
    }
}
