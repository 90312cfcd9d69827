package cn.lantano.app.network;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit.Converter;

/**
 * Sends String and number values (multipart parts) as plain text rather than JSON. Every other
 * type, and every response, is left to the next factory (Gson).
 */
public class GsonStringConverterFactory extends Converter.Factory {
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");

    @Override
    public Converter<?, RequestBody> toRequestBody(Type type, Annotation[] annotations) {
        if (type == String.class || (type instanceof Class && Number.class.isAssignableFrom((Class<?>) type))) {
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) {
                    return RequestBody.create(TEXT, String.valueOf(value));
                }
            };
        }
        return null;
    }
}
