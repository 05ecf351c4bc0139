package app.api.response;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client on the API URL set at start-up and turns values into request parts.
 * Callbacks run on the main looper. The session set here goes with every request as the
 * user_id and server_token headers.
 */
public class ApiClient {

    private static final MediaType TEXT = MediaType.parse("text/plain");
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType IMAGE = MediaType.parse("image/*");

    private static String apiUrl;
    private static String webUrl;
    private static String userId;
    private static String serverToken;
    private static Retrofit retrofit;

    /**
     * The client is built once per API URL; setting a new URL builds a new one.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request.Builder request = chain.request().newBuilder();
                            if (userId != null && serverToken != null) {
                                request.header("user_id", userId);
                                request.header("server_token", serverToken);
                            }
                            return chain.proceed(request.build());
                        }
                    })
                    .build();
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(apiUrl)
                    .client(client)
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static synchronized void setApiUrl(String url) {
        apiUrl = url;
        retrofit = null;
    }

    public static void setWebUrl(String url) {
        webUrl = url;
    }

    public static void setSession(String id, String token) {
        userId = id;
        serverToken = token;
    }

    public static RequestBody toRequestBody(String value) {
        return RequestBody.create(TEXT, value == null ? "" : value);
    }

    /**
     * Editable text fields are sent as their text.
     */
    public static RequestBody toRequestBody(CharSequence value) {
        return toRequestBody(value == null ? null : value.toString());
    }

    public static RequestBody toRequestBody(int value) {
        return toRequestBody(String.valueOf(value));
    }

    public static RequestBody toRequestBody(boolean value) {
        return toRequestBody(String.valueOf(value));
    }

    /**
     * Any other object goes as its JSON: numbers and booleans as plain values, objects as a
     * JSON body.
     */
    public static RequestBody toRequestBody(Object value) {
        return RequestBody.create(JSON, new Gson().toJson(value));
    }

    /**
     * The file at path as an image part named partName.
     */
    public static MultipartBody.Part toMultipart(Context context, String path, String partName) {
        File file = new File(path);
        return MultipartBody.Part.createFormData(partName, file.getName(), RequestBody.create(IMAGE, file));
    }

    /**
     * One image part named "images" for each file path.
     */
    public static List<MultipartBody.Part> toRequestParts(List<String> paths) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            parts.add(MultipartBody.Part.createFormData("images", file.getName(), RequestBody.create(IMAGE, file)));
        }
        return parts;
    }
}
