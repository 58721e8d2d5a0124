/*
 * Groups two Retrofit converters for reply bodies: one reads the body into a byte array, and the
 * other copies it into a new body that no longer depends on the connection. The class only holds
 * them and cannot be instantiated.
 */
package cn.belvatix.android.thermometer.network.retrofit2.Converter;

import java.io.IOException;

import okhttp3.ResponseBody;
import okio.Buffer;

import retrofit2.Converter;

final class BelvatixResponseBodyConverters {

    private BelvatixResponseBodyConverters() {
    }

    static final class ByteArrayResponseBodyConverter implements Converter<ResponseBody, byte[]> {

        static final ByteArrayResponseBodyConverter INSTANCE = new ByteArrayResponseBodyConverter();

        @Override
        public byte[] convert(ResponseBody value) throws IOException {
            // OkHttp's bytes() reads the whole body into memory and closes it, so the connection
            // is released here.
            return value.bytes();
        }
    }

    /**
     * The body is read whole before the connection is released, so it can be read later on any
     * thread.
     */
    static final class RawResponseBodyConverter implements Converter<ResponseBody, ResponseBody> {

        static final RawResponseBodyConverter INSTANCE = new RawResponseBodyConverter();

        @Override
        public ResponseBody convert(ResponseBody value) throws IOException {
            try {
                Buffer buffer = new Buffer();
                // readAll drains the network source into the in-memory buffer, so the returned
                // body no longer reads from the connection.
                value.source().readAll(buffer);
                // The original content type and length are carried over, so readers of the copy
                // see the same metadata.
                return ResponseBody.create(value.contentType(), value.contentLength(), buffer);
            } finally {
                // Closing in finally releases the connection even when reading fails part way.
                value.close();
            }
        }
    }
}
