/*
 * Builds a Retrofit service on OkHttp where every request passes through an interceptor that
 * copies a static header map onto it. The base URL and the header map are static, so all
 * RestClient instances share them. Set hostUrl before constructing, then call getService to get an
 * HttpBinService whose methods take a URL for each call and return raw ResponseBody calls. Headers
 * added through any instance apply to every later request from all instances, including clients
 * built earlier, because the interceptor reads the map when the request is sent.
 */
package materialdesign.retrofitlibrary;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public class RestClient {

    /**
     * Read only in the constructor, so changing it later has no effect on services already built;
     * Retrofit rejects an empty value or one whose path does not end in '/'.
     */
    public static String hostUrl = "";

    /**
     * A ConcurrentHashMap lets the interceptor iterate on a network thread while other threads add
     * or clear entries, without a ConcurrentModificationException; it refuses null keys and null
     * values.
     */
    private static Map<String, String> headers = new ConcurrentHashMap<>();

    /**
     * Null when the build steps in the constructor threw.
     */
    private HttpBinService service;

    //call this method to clear data
    public void clearMemory() {
        // After this, existing clients send no extra headers. A new RestClient ends with a null
        // service until hostUrl is set again.
        headers.clear();
        hostUrl = "";
    }

    public RestClient() {
        try {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                }
            });

            // Read timeout is 120 seconds and connect timeout 60 seconds; the interceptor is added
            // as an application interceptor, so it runs once per call, ahead of redirects and
            // retries.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                                                        .readTimeout(120, TimeUnit.SECONDS)
                                                        .connectTimeout(60, TimeUnit.SECONDS)
                                                        .addInterceptor(new Interceptor() {
                                                            @Override
                                                            public Response intercept(Chain chain) throws IOException {
                                                                Request.Builder builder = chain.request().newBuilder();
                                                                for (Map.Entry<String, String> stringStringEntry : headers.entrySet()) {
                                                                    // addHeader appends instead of replacing, so a key
                                                                    // the request already has, for example from a
                                                                    // method's @Header, is sent twice with both values.
                                                                    builder.addHeader(stringStringEntry.getKey(),
                                                                                      stringStringEntry.getValue()
                                                                                     );
                                                                }
                                                                return chain.proceed(builder.build());
                                                            }
                                                        })
                                                        .build();

            // GsonConverterFactory turns @Body objects into JSON; responses are typed as
            // ResponseBody, which Retrofit passes back raw, so callers parse them themselves.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(hostUrl)
                                                      .client(okHttpClient)
                                                      .addConverterFactory(GsonConverterFactory.create(new Gson()))
                                                      .build();
            service = retrofit.create(HttpBinService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HttpBinService getService() {
        return service;
    }

    /**
     * Merges into the shared map: existing keys are overwritten, a null or empty map is ignored,
     * and a null value inside the map makes putAll throw NullPointerException.
     */
    public void addHeaders(Map<String, String> headersMap) {
        if (headersMap != null && headersMap.size() > 0) {
            headers.putAll(headersMap);
        }
    }

    /**
     * Empties the shared map for every instance; unlike clearMemory, it leaves hostUrl as it is.
     */
    public void clearHeaders() {
        headers.clear();
    }

    /**
     * Used to define all Rest Api, and its param.
     */
    public interface HttpBinService {
        @POST
        Call<ResponseBody> post(@Url String url, @Body Object body);

        /**
         * Sends each map entry as a form-encoded field.
         */
        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String url, @FieldMap Map<String, String> fields);

        @GET
        Call<ResponseBody> get(@Url String url);

        /**
         * Each list element becomes its own tabs[] field, taken from its toString value.
         */
        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String url, @Field("tabs[]") ArrayList<Object> subCategory);

        @POST
        Call<ResponseBody> post(@Url String url);

        @Multipart
        @Headers({"charset:UTF-8", "boundary:\"--abc--\""})
        @POST
        Call<ResponseBody> uploadFile(@Url String url, @Header("Content-Type") String mediaType, @Part MultipartBody.Part file);

        @Multipart
        @Headers({"charset:UTF-8", "boundary:\"--abc--\""})
        @POST
        Call<ResponseBody> uploadMultipartFile(@Url String url, @Part List<MultipartBody.Part> file);

        /**
         * Sends the file part together with seven named text parts; each RequestBody carries its
         * own content type.
         */
        @Multipart
        @Headers({"charset:UTF-8", "boundary:\"--abc--\""})
        @POST
        Call<ResponseBody> createStudentAccount(@Url String url, @Header("Content-Type") String mediaType, @Part MultipartBody
                .Part file, @Part("firstName") RequestBody firstName, @Part("lastName") RequestBody lastName, @Part("contactOne") RequestBody
                                                        contactOne, @Part("contactTwo") RequestBody contactTwo, @Part("password") RequestBody password, @Part("email") RequestBody email, @Part("gender") RequestBody gender);

        /**
         * Sends the file part together with a student part whose RequestBody the caller has
         * already encoded.
         */
        @Multipart
        @Headers({"charset:UTF-8", "boundary:\"--abc--\""})
        @POST
        Call<ResponseBody> uploadFileWithObject(@Url String url, @Header("Content-Type") String mediaType, @Part MultipartBody.Part file, @Part("student") RequestBody student);

    }

}
