/*
 * Builds Retrofit service proxies on an OkHttp client that adds a stored auth token header to each
 * request and rewrites "data":null to "data":{} in JSON responses whose code is -1. Response
 * bodies are parsed first as JsonResult. A result that is not successful becomes an ApiException;
 * otherwise the same text is parsed again into the declared return type. Request bodies are
 * written as UTF-8 JSON. A static Gson is built on the first createService call and shared by
 * every service; it maps empty or "null" text to 0, 0.0, 0L or "".
 */
package app.login.impl;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.dramevan.writing.login.bean.response.JsonResult;

import app.prefs.PrefsHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

public class ApiClient {

    /**
     * Shared by every client that createService builds; at level NONE it logs nothing, and if
     * raised it would print the auth token header redacted.
     */
    public static final HttpLoggingInterceptor loggingInterceptor;

    static {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        interceptor.redactHeader("X-SW-Auth-Token");
        loggingInterceptor = interceptor;
    }

    /**
     * Builds a new OkHttpClient and Retrofit on every call, so services from separate calls share
     * no client, only the static Gson. Timeouts are 30 s to write, 20 s to read and 5 s to
     * connect.
     */
    public static <T> T createService(Class<T> service, String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        clientBuilder.writeTimeout((long) 30000, TimeUnit.MILLISECONDS);

        clientBuilder.readTimeout((long) 20000, TimeUnit.MILLISECONDS);
        clientBuilder.connectTimeout((long) 5000, TimeUnit.MILLISECONDS);
        // Application interceptors run in the order added on the way out and in reverse on the way
        // back. The token is set first, and the logger sees the network response before the -1
        // rewrite, which then runs before the converter.
        clientBuilder.addInterceptor(new AuthInterceptor());
        clientBuilder.addInterceptor(new DefaultResponseInterceptor());
        clientBuilder.addInterceptor(loggingInterceptor);
        Retrofit.Builder retrofitBuilder = builder.client(clientBuilder.build())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create());
        // Builds the shared Gson lazily on first use; a Gson already assigned to the public field
        // is reused as is, without these adapters.
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Registering both the boxed and the primitive type sends Integer and int fields alike
            // through the lenient adapter; the same holds for double and long below.
            gsonBuilder.registerTypeAdapter(Integer.class, new IntegerTypeAdapter());
            gsonBuilder.registerTypeAdapter(Integer.TYPE, new IntegerTypeAdapter());
            gsonBuilder.registerTypeAdapter(Double.class, new DoubleTypeAdapter());
            gsonBuilder.registerTypeAdapter(Double.TYPE, new DoubleTypeAdapter());
            gsonBuilder.registerTypeAdapter(Long.class, new LongTypeAdapter());
            gsonBuilder.registerTypeAdapter(Long.TYPE, new LongTypeAdapter());
            gsonBuilder.registerTypeAdapter(String.class, new StringTypeAdapter());
            gson = gsonBuilder.create();
        }
        Retrofit retrofit = retrofitBuilder
                .addConverterFactory(new JsonConverterFactory(gson))
                .baseUrl(baseUrl)
                .build();

        return retrofit.create(service);

    }

    public static Gson gson;

    /** Rebuilds each request with the stored auth token as a header. */
    public static class AuthInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request original = chain.request();
            Request.Builder headers = original.newBuilder();
            // Read on every request, so a token saved or cleared after the service is built
            // applies to the next call; an empty or missing token adds no header.
            String token = PrefsHelper.getInstance().getValue("sxs_access_token", "");

            if (!TextUtils.isEmpty(token)) {
                // header() replaces any existing header of that name, so a token passed through an
                // @Header parameter is overwritten whenever a stored token exists: logout called
                // with token A while B is stored sends B.
                headers.header("X-SW-Auth-Token", token);
            }

            return chain.proceed(headers.build());
        }
    }

    /**
     * Concrete subclass with no body of its own, letting createService instantiate the abstract
     * rewriting interceptor.
     */
    public static class DefaultResponseInterceptor extends GzipJsonInterceptor {
    }

    public static class JsonConverterFactory extends Converter.Factory {

        public final Gson gson;

        public JsonConverterFactory(Gson gson) {
            if (gson == null) {
                throw new NullPointerException("gson == null");
            }
            this.gson = gson;
        }

        /** app 内部的对象到 JSON 的转换器 */
        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                     Annotation[] parameterAnnotations,
                                                     Annotation[] methodAnnotations, Retrofit retrofit) {
            TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
            return new JsonRequestConverter<>(gson, adapter);
        }

        /** JSON 到 app 内部的对象的转换器 */
        @Override
        public Converter<ResponseBody , ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // The adapter is for the method's declared response type, such as JsonResult<String>;
            // the success check inside convert separately uses the raw JsonResult class.
            TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
            return new JsonResponseConverter<>(gson, adapter);
        }

        public final class JsonResponseConverter<T> implements Converter<ResponseBody , T> {

            public final Gson gson;
            public final TypeAdapter<T> adapter;

            public JsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
                this.gson = gson;
                this.adapter = adapter;
            }

            /**
             * Reads the whole body into a string once, because it is parsed twice: first as a
             * plain JsonResult to test isSuccess, then with the target adapter. A failed result is
             * thrown as ApiException carrying the server code and message, so subscribers receive
             * an error instead of a value.
             */
            @Override
            public T convert(ResponseBody value) throws IOException {

                String responseString = value.string();

                JsonResult result = gson.fromJson(responseString, JsonResult.class);

                if (!result.isSuccess()) {

                    // Closes the body before throwing, so the error path releases it as the normal
                    // path's finally block does.
                    value.close();

                    throw new ApiException(result.getCode(), result.getMessage());
                }

                MediaType mediaType = value.contentType();

                Charset charset = mediaType != null ? mediaType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;

                // The already-decoded text is turned back into a stream and read in the body's
                // charset, UTF-8 when none is declared, giving the adapter a fresh reader over the
                // same JSON.
                ByteArrayInputStream bis = new ByteArrayInputStream(responseString.getBytes());

                InputStreamReader isr = new InputStreamReader(bis, charset);

                JsonReader jsonReader = gson.newJsonReader(isr);

                try {

                    return adapter.read(jsonReader);

                } finally {
                    value.close();
                }
            }
        }

        public final class JsonRequestConverter<T> implements Converter<T, RequestBody> {

            public final MediaType mediaType;
            public final Charset charset;
            public final Gson gson;
            public final TypeAdapter<T> typeAdapter;

            public JsonRequestConverter(Gson gson, TypeAdapter<T> typeAdapter) {
                this.mediaType = MediaType.get("application/json; charset=UTF-8");
                this.charset = Charset.forName("UTF-8");
                this.gson = gson;
                this.typeAdapter = typeAdapter;
            }

            /**
             * Encodes the value through Gson into an in-memory okio Buffer and wraps those bytes
             * with the application/json; charset=UTF-8 media type.
             */
            @Override
            public RequestBody convert(T value) throws IOException {

                Buffer buffer = new Buffer();

                OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), charset);

                JsonWriter jsonWriter = gson.newJsonWriter(writer);
                typeAdapter.write(jsonWriter, value);
                // Closing the JsonWriter closes the OutputStreamWriter, which flushes its pending
                // encoded characters into the buffer; reading before that could yield a truncated
                // body.
                jsonWriter.close();

                return RequestBody.create(mediaType, buffer.readByteString());
            }

        }

    }


    /** Rewrites "data":null to "data":{} in JSON responses whose "code" is -1. */
    public static abstract class GzipJsonInterceptor implements Interceptor {

        /**
         * Buffers the full response without consuming it and decodes a copy, un-gzipping when
         * Content-Encoding is gzip. Only a body that parses as a JSON object with code -1 gets
         * replaced; any other response, non-JSON or declared empty included, is returned
         * untouched.
         */
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {

            Request request = chain.request();

            String url = request.url().toString();

            Response response = chain.proceed(request);

            ResponseBody body = response.body();

            if (body != null) {

                long contentLength = body.contentLength();

                BufferedSource bufferedSource = body.source();

                // Pulls the whole body into the source's buffer without consuming it, so the body
                // can still be read later by responseBody.string() or by the converter.
                bufferedSource.request(Long.MAX_VALUE);

                Buffer buffer = bufferedSource.getBuffer();

                if ("gzip".equals(response.header("Content-Encoding"))) {

                    // Decompresses a clone so the original buffered bytes stay intact for later
                    // readers of the body.
                    GzipSource gzippedResponseBody = new GzipSource(buffer.clone());

                    buffer = new Buffer();

                    buffer.writeAll(gzippedResponseBody);
                }

                MediaType contentType = body.contentType();

                Charset charset = contentType != null && contentType.charset(StandardCharsets.UTF_8) != null ?
                        contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;

                if (charset != null && contentLength != 0) {

                    String responseString = buffer.clone().readString(charset);

                    JSONObject jsonObject;

                    try {
                        // A body that isn't a JSON object, such as an array or plain text, throws
                        // here; the trace is printed and the response passes through unchanged.
                        jsonObject = new JSONObject(responseString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        jsonObject = null;
                    }

                    // optInt yields 0 when code is missing or not a number, so only an explicit -1
                    // triggers the rewrite and {"code":0,"data":null} is left alone.
                    if (jsonObject != null && jsonObject.optInt("code") == -1) {

                        ResponseBody responseBody = response.body();

                        if (responseBody != null) {
                            try {

                                // Plain text replacement over the whole body:
                                // {"code":-1,"data":null} becomes {"code":-1,"data":{}}. "data":
                                // null with a space is not matched, but a nested key named data
                                // holding null is.
                                responseString = responseBody.string().replace("\"data\":null", "\"data\":{}");

                                // string() has consumed the original body, so the response must be
                                // rebuilt around this new one, which keeps the original content
                                // type.
                                ResponseBody newBody = ResponseBody.create(response.body().contentType(), responseString);

                                Request originalRequest = response.request();
                                okhttp3.Protocol protocol = response.protocol();
                                int code = response.code();
                                String message = response.message();
                                // These checks throw IllegalStateException, which the IOException
                                // handler below does not catch, so such a failure propagates out
                                // of intercept.
                                if (code < 0) {
                                    throw new IllegalStateException("code < 0: " + code);
                                }
                                if (originalRequest == null) {
                                    throw new IllegalStateException("request == null");
                                }
                                if (protocol == null) {
                                    throw new IllegalStateException("protocol == null");
                                }
                                if (message == null) {
                                    throw new IllegalStateException("message == null");
                                }
                                response = response.newBuilder().body(newBody).build();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            return response;
        }
    }


    /**
     * Lenient int reading: the strings "" and "null" become 0, numeric strings are parsed so "12"
     * gives 12, and text such as "abc" fails with a JsonParseException wrapping the
     * NumberFormatException.
     */
    public static class IntegerTypeAdapter implements JsonDeserializer, JsonSerializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Integer ret = 0;
            try {
                // getAsString throws on a JSON object; the empty catch swallows that and leaves
                // getAsInt below to decide.
                if (json.getAsString().equals("") || (json.getAsString().equals("null")))
                    return ret;
            } catch (Exception e) {

            }

            try {
                ret = json.getAsInt();
            } catch (NumberFormatException e) {
                throw new JsonParseException(e);
            }
            return ret;
        }

        @Override
        public JsonElement serialize(Object o, Type type, JsonSerializationContext jsonSerializationContext) {
            Integer i = (Integer) o;
            JsonElement obj = new JsonPrimitive(i);
            return obj;
        }

    }


    /**
     * Same rules as the int adapter, for doubles: "" and "null" give 0.0, and "1.5" gives 1.5.
     */
    public static class DoubleTypeAdapter implements JsonDeserializer, JsonSerializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Double ret = 0.0;
            try {
                if (json.getAsString().equals("") || (json.getAsString().equals("null")))
                    return ret;
            } catch (Exception e) {

            }

            try {
                ret = json.getAsDouble();
            } catch (NumberFormatException e) {
                throw new JsonParseException(e);
            }
            return ret;
        }

        @Override
        public JsonElement serialize(Object o, Type type, JsonSerializationContext jsonSerializationContext) {
            Double i = (Double) o;
            JsonElement obj = new JsonPrimitive(i);
            return obj;
        }

    }

    /**
     * Same rules for longs: "" and "null" give 0L, and "9007199254740993" is parsed as a long with
     * every digit kept.
     */
    public static class LongTypeAdapter implements JsonDeserializer, JsonSerializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Long ret = 0L;
            try {
                if (json.getAsString().equals("") || (json.getAsString().equals("null")))
                    return ret;
            } catch (Exception e) {

            }

            try {
                ret = json.getAsLong();
            } catch (NumberFormatException e) {
                throw new JsonParseException(e);
            }
            return ret;
        }

        @Override
        public JsonElement serialize(Object o, Type type, JsonSerializationContext jsonSerializationContext) {
            Long i = (Long) o;
            JsonElement obj = new JsonPrimitive(i);
            return obj;
        }

    }

    /**
     * Maps the strings "" and "null" to "" and otherwise returns the element's text, so the number
     * 5 becomes "5".
     */
    public static class StringTypeAdapter implements JsonDeserializer, JsonSerializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String ret = "";
            try {
                if (json.getAsString().equals(""))
                    return ret;
                if (json.getAsString().equals("null"))
                    return ret;
            } catch (Exception e) {
            }

            try {
                ret = json.getAsString();
            } catch (NumberFormatException e) {
                throw new JsonParseException(e);
            }

            return ret;
        }

        @Override
        public JsonElement serialize(Object o, Type type, JsonSerializationContext jsonSerializationContext) {
            String i = (String) o;
            JsonElement obj = new JsonPrimitive(i);
            return obj;
        }

    }

}
