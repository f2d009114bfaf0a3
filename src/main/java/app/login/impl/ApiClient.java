package app.login.impl;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.dramevan.writing.login.bean.response.JsonResult;

import app.prefs.PrefsHelper;

import d.d.c.e0.a0.o$y;
import d.d.c.v;
import d.d.c.w;
import d.d.c.x;

import h.a0;
import h.b0;
import h.d0;
import h.e0;
import h.f0;
import h.i0;
import h.j0;
import h.k0;
import h.y;
import h.z;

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

import okhttp3.internal.Util;
import okhttp3.internal.connection.Exchange;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

/**
 * Builds Retrofit services sharing one Gson instance and a fixed interceptor chain.
 */
public class ApiClient {

    public static final h.o0.a loggingInterceptor;

    static {
        h.o0.a interceptor = new h.o0.a();
        interceptor.b_3 = h.o0.a.a_2.BODY;
        loggingInterceptor = interceptor;
    }

    public static <T> T createService(Class<T> service, String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        d0.a clientBuilder = new d0.a();

        // Timeouts: 30 s here, 20 s and 5 s set just below.
        clientBuilder.A = okhttp3.internal.Util.checkDuration("timeout", (long) 30000, TimeUnit.MILLISECONDS);

        clientBuilder.d((long) 20000, TimeUnit.MILLISECONDS);
        clientBuilder.b((long) 5000, TimeUnit.MILLISECONDS);
        // Order matters: the token is added first, then the data rewrite, then logging, so the log
        // shows the final request.
        clientBuilder.a(new AuthInterceptor());
        clientBuilder.a(new DefaultResponseInterceptor());
        clientBuilder.a(loggingInterceptor);
        Retrofit.Builder retrofitBuilder = builder.client(new d0(clientBuilder))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create());
        // Gson is built once and kept in the static field; later calls reuse it whatever the base
        // URL.
        if (gson == null) {
            d.d.c.l gsonBuilder = new d.d.c.l();
            // Each numeric type is registered for both the boxed and primitive form so either
            // field kind gets the lenient parsing.
            gsonBuilder.a(Integer.class, new IntegerTypeAdapter());
            gsonBuilder.a(Integer.TYPE, new IntegerTypeAdapter());
            gsonBuilder.a(Double.class, new DoubleTypeAdapter());
            gsonBuilder.a(Double.TYPE, new DoubleTypeAdapter());
            gsonBuilder.a(Long.class, new LongTypeAdapter());
            gsonBuilder.a(Long.TYPE, new LongTypeAdapter());
            gsonBuilder.a(String.class, new StringTypeAdapter());
            int l = (gsonBuilder.e.size() + gsonBuilder.f.size()) + 3;
            List factories = new ArrayList(l);
            factories.addAll(gsonBuilder.e);
            // Factories are reversed so later registrations take priority over earlier ones.
            Collections.reverse(factories);
            List hierarchyFactories = new ArrayList(gsonBuilder.f);
            Collections.reverse(hierarchyFactories);
            factories.addAll(hierarchyFactories);
            int dateStyle = gsonBuilder.h;
            int timeStyle = gsonBuilder.i;

            // Date adapters are added only when both date and time styles are set (2 acts as the
            // unset value here).
            if (dateStyle != 2 && timeStyle != 2) {
                d.d.c.a dateTypeAdapter = new d.d.c.a(Date.class, dateStyle, timeStyle);
                d.d.c.a timestampTypeAdapter = new d.d.c.a(Timestamp.class, dateStyle, timeStyle);
                d.d.c.a sqlDateTypeAdapter = new d.d.c.a(java.sql.Date.class, dateStyle, timeStyle);
                factories.add(d.d.c.e0.a0.o.b(Date.class, dateTypeAdapter));
                factories.add(new o$y(Timestamp.class, timestampTypeAdapter));
                factories.add(new o$y(java.sql.Date.class, sqlDateTypeAdapter));
            }
            gson = new d.d.c.k(gsonBuilder.a, gsonBuilder.c_4, gsonBuilder.d_4, gsonBuilder.g, gsonBuilder.j, gsonBuilder.n, gsonBuilder.l, gsonBuilder.m, gsonBuilder.o_2, gsonBuilder.k, gsonBuilder.b, null, gsonBuilder.h,
                    gsonBuilder.i, gsonBuilder.e, gsonBuilder.f, factories);
        }
        Retrofit retrofit = retrofitBuilder
                .addConverterFactory(new JsonConverterFactory(gson))
                .baseUrl(baseUrl)
                .build();

        return retrofit.create(service);

    }

    public static d.d.c.k gson;

    /** Rebuilds each request with the stored auth token as a header. */
    public static class AuthInterceptor implements a0 {

        @Override
        public j0 intercept(a0.a chain) throws IOException {
            f0 original = chain.request();
            new LinkedHashMap<>();
            z url = original.b;
            String method = original.c;
            i0 body = original.e;
            LinkedHashMap tags;
            if (original.f_4.isEmpty()) {
                tags = new LinkedHashMap<>();
            } else {
                tags = new LinkedHashMap<>(original.f_4);
            }
            y.a headers = original.d_4.c();
            // A missing or empty stored token means no header is added and the request goes out
            // unchanged in content.
            String token = PrefsHelper.getInstance().getValue("sxs_access_token", "");

            if (!TextUtils.isEmpty(token)) {
                headers.f("X-SW-Auth-Token", token);
            }

            // The rebuilt request needs a URL, so a null one fails here rather than later.
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            y newHeaders = headers.d();
            Map immutableTags = Util.toImmutableMap(tags);
            return chain.proceed(new f0(url, method, newHeaders, body, immutableTags));
        }
    }

    public static class DefaultResponseInterceptor extends GzipJsonInterceptor {
    }

    public static class JsonConverterFactory extends Converter.Factory {

        public final d.d.c.k gson;

        public JsonConverterFactory(d.d.c.k gson) {
            if (gson == null) {
                throw new NullPointerException("gson == null");
            }
            this.gson = gson;
        }

        /** app 内部的对象到 JSON 的转换器 */
        @Override
        public Converter<?, i0> requestBodyConverter(Type type,
                                                     Annotation[] parameterAnnotations,
                                                     Annotation[] methodAnnotations, Retrofit retrofit) {
            d.d.c.b0<?> adapter = gson.c(new d.d.c.f0.a<>(type));
            return new JsonRequestConverter<>(gson, adapter);
        }

        /** JSON 到 app 内部的对象的转换器 */
        @Override
        public Converter<k0 , ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            d.d.c.b0<?> adapter = gson.c(new d.d.c.f0.a<>(type));
            return new JsonResponseConverter<>(gson, adapter);
        }

        public final class JsonResponseConverter<T> implements Converter<k0 , T> {

            public final d.d.c.k gson;
            public final d.d.c.b0<T> adapter;

            public JsonResponseConverter(d.d.c.k gson, d.d.c.b0<T> adapter) {
                this.gson = gson;
                this.adapter = adapter;
            }

            @Override
            public T convert(k0 value) throws IOException {

                // Reads the whole body once; the same string is parsed twice, first as JsonResult
                // to check success, then into the target type.
                String responseString = value.string();

                JsonResult result = gson.b(responseString, JsonResult.class);

                // A failed result becomes an ApiException carrying the server code and message, so
                // callers get an error, not data.
                if (!result.isSuccess()) {

                    value.close();

                    throw new ApiException(result.getCode(), result.getMessage());
                }

                b0 mediaType = value.contentType();

                Charset charset = mediaType != null ? mediaType.a(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;

                // Bytes come from the platform default charset but are read back with the response
                // charset; the two only agree when both are the same.
                ByteArrayInputStream bis = new ByteArrayInputStream(responseString.getBytes());

                InputStreamReader isr = new InputStreamReader(bis, charset);

                JsonReader jsonReader = gson.e(isr);

                try {

                    return adapter.a(jsonReader);

                } finally {
                    value.close();
                }
            }
        }

        public final class JsonRequestConverter<T> implements Converter<T, i0> {

            public final b0 mediaType;
            public final Charset charset;
            public final d.d.c.k gson;
            public final d.d.c.b0<T> typeAdapter;

            public JsonRequestConverter(d.d.c.k gson, d.d.c.b0<T> typeAdapter) {
                // Every request body is sent as UTF-8 JSON.
                this.mediaType = b0.f_4.b("application/json; charset=UTF-8");
                this.charset = Charset.forName("UTF-8");
                this.gson = gson;
                this.typeAdapter = typeAdapter;
            }

            @Override
            public i0 convert(T value) throws IOException {

                i.d_2 buffer = new i.d_2();

                OutputStreamWriter writer = new OutputStreamWriter(new i.e_2(buffer), charset);

                JsonWriter jsonWriter = gson.f(writer);
                typeAdapter.b(jsonWriter, value);
                // Closing flushes the writer into the buffer; without it the body could be empty
                // or cut short.
                jsonWriter.close();

                return i0.create(mediaType, buffer.k());
            }

        }

    }


    /** Rewrites "data":null to "data":{} in JSON responses whose "code" is -1. */
    public static abstract class GzipJsonInterceptor implements a0 {

        @Override
        public j0 intercept(a0.a chain) throws IOException {

            f0 request = chain.request();

            String url = request.b.j;

            j0 response = chain.proceed(request);

            k0 body = response.h_4;

            if (body != null) {

                long contentLength = body.contentLength();

                i.g_2 bufferedSource = body.source();

                // Buffers the full body so it can be inspected without consuming it for later
                // readers.
                bufferedSource.b(Long.MAX_VALUE);

                i.d_2 buffer = bufferedSource.e();

                // Gzip bodies are inflated into a fresh buffer before the text is read.
                if ("gzip".equals(response.g.a("Content-Encoding"))) {

                    i.m gzippedResponseBody = new i.m(buffer.clone());

                    buffer = new i.d_2();

                    buffer.h(gzippedResponseBody);
                }

                b0 contentType = body.contentType();

                Charset charset = contentType != null && contentType.a(StandardCharsets.UTF_8) != null ?
                        contentType.a(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;

                // An empty body (length 0) is passed through untouched; an unknown length of -1 is
                // still inspected.
                if (charset != null && contentLength != 0) {

                    String responseString = buffer.clone().P(charset);

                    JSONObject jsonObject;

                    try {
                        // Bodies that are not a JSON object are only logged and passed through.
                        jsonObject = new JSONObject(responseString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        jsonObject = null;
                    }

                    if (jsonObject != null && jsonObject.optInt("code") == -1) {

                        k0 responseBody = response.h_4;

                        if (responseBody != null) {
                            try {

                                // Plain text replace; only the exact spacing "data":null matches,
                                // so "data" : null is left as is.
                                responseString = responseBody.string().replace("\"data\":null", "\"data\":{}");

                                k0 newBody = k0.create(response.h_4.contentType(), responseString);

                                f0 originalRequest = response.b;
                                e0 protocol = response.c;
                                int code = response.e;
                                String message = response.d_4;
                                h.x handshake = response.f_4;
                                y.a headers = response.g.c();
                                j0 networkResponse = response.i;
                                j0 cacheResponse = response.j;
                                j0 priorResponse = response.k;
                                long sentRequestAtMillis = response.l;
                                long receivedResponseAtMillis = response.m;
                                Exchange exchange = response.n;
                                // These checks mirror what building a response requires; each
                                // copied field is kept so only the body changes.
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
                                y newHeaders = headers.d();
                                response = new j0(originalRequest, protocol, message, code, handshake, newHeaders,
                                        newBody, networkResponse, cacheResponse, priorResponse,
                                        sentRequestAtMillis, receivedResponseAtMillis, exchange);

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


    public static class IntegerTypeAdapter implements x, d.d.c.p {

        @Override
        public Object a(d.d.c.q json, Type typeOfT, d.d.c.o context) throws d.d.c.y {
            // Empty or "null" text maps to 0 instead of failing; a non-primitive that throws on
            // text access falls through to the numeric read.
            Integer ret = 0;
            try {
                if (json.e().equals("") || (json.e().equals("null")))
                    return ret;
            } catch (Exception e) {

            }

            try {
                // Non-numeric text such as "abc" ends as a parse error, not a default.
                ret = (int) json.b();
            } catch (NumberFormatException e) {
                throw new d.d.c.y(e);
            }
            return ret;
        }

        @Override
        public d.d.c.q b(Object o, Type type, w jsonSerializationContext) {
            Integer i = (Integer) o;
            d.d.c.q obj = new v(i);
            return obj;
        }

    }


    public static class DoubleTypeAdapter implements x, d.d.c.p {

        @Override
        public Object a(d.d.c.q json, Type typeOfT, d.d.c.o context) throws d.d.c.y {
            // Empty or "null" text gives 0.0.
            Double ret = 0.0;
            try {
                if (json.e().equals("") || (json.e().equals("null")))
                    return ret;
            } catch (Exception e) {

            }

            try {
                ret = json.a();
            } catch (NumberFormatException e) {
                throw new d.d.c.y(e);
            }
            return ret;
        }

        @Override
        public d.d.c.q b(Object o, Type type, w jsonSerializationContext) {
            Double i = (Double) o;
            d.d.c.q obj = new v(i);
            return obj;
        }

    }

    public static class LongTypeAdapter implements x, d.d.c.p {

        @Override
        public Object a(d.d.c.q json, Type typeOfT, d.d.c.o context) throws d.d.c.y {
            // Empty or "null" text gives 0L.
            Long ret = 0L;
            try {
                if (json.e().equals("") || (json.e().equals("null")))
                    return ret;
            } catch (Exception e) {

            }

            try {
                ret = (long) json.d();
            } catch (NumberFormatException e) {
                throw new d.d.c.y(e);
            }
            return ret;
        }

        @Override
        public d.d.c.q b(Object o, Type type, w jsonSerializationContext) {
            Long i = (Long) o;
            d.d.c.q obj = new v(i);
            return obj;
        }

    }

    public static class StringTypeAdapter implements x, d.d.c.p {

        @Override
        public Object a(d.d.c.q json, Type typeOfT, d.d.c.o context) throws d.d.c.y {
            // Empty or "null" text gives "", so a JSON null never reaches a String field as null.
            String ret = "";
            try {
                if (json.e().equals(""))
                    return ret;
                if (json.e().equals("null"))
                    return ret;
            } catch (Exception e) {
            }

            try {
                ret = json.e();
            } catch (NumberFormatException e) {
                throw new d.d.c.y(e);
            }

            return ret;
        }

        @Override
        public d.d.c.q b(Object o, Type type, w jsonSerializationContext) {
            String i = (String) o;
            d.d.c.q obj = new v(i);
            return obj;
        }

    }

}
