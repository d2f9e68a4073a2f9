/*
 * Wraps a Retrofit service behind a lazily created singleton that turns a path plus parallel field
 * and value arrays into a query string and sends GET, POST, file upload and multipart requests.
 * Each request method follows the same path: build the URL with createUrl, clear and reload the
 * caller's headers on the one shared RestClient, get a Call from its service, then either execute
 * it on the calling thread and wrap the outcome in a SyncResponse, or enqueue it and pass
 * onResponse and onFailure to the caller's ResponseCallback after logging. The host URL is written
 * to a static field of RestClient before the first instance exists, so the first getInstance call
 * must carry the intended host. Async methods return the Call so the caller can cancel it, or null
 * when building the request throws.
 */
package materialdesign.retrofitlibrary;

import android.content.Context;
import android.util.Log;

import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * RetrofitSyncRequestHandler handles the main functionality of retrofit.
 * After creating the object use methods to send request.
 */
public class RetrofitSyncRequestHandler {

    /**
     * The single shared instance. getInstance creates it once and never replaces it, so every
     * caller shares its RestClient and that client's header state.
     */
    private static RetrofitSyncRequestHandler instance;
    /**
     * One RestClient serves every request from this handler, which is why each method clears and
     * reloads its headers just before asking it for the service.
     */
    private RestClient restClient;
    private static Context mContext;
    String TAG = RetrofitSyncRequestHandler.class.getSimpleName();

    /**
     * Private so instances only come from getInstance. By the time this runs, setHostUrl has
     * already stored the host URL in RestClient.
     */
    private RetrofitSyncRequestHandler() {
        restClient = new RestClient();
    }

    /**
     * Public method to create single instance of object
     *
     * @param hostUrl - for setting Base URL of the host
     * @return - reference to the object
     */
    public static RetrofitSyncRequestHandler getInstance(String hostUrl) {

        // Only the first call's hostUrl takes effect. Once instance exists, the argument is
        // ignored: a later call with a different host returns the existing handler and leaves
        // RestClient.hostUrl unchanged.
        if (instance == null) {
            // The host is stored before the constructor runs, so it is already set when new
            // RestClient() is called.
            setHostUrl(hostUrl);
            instance = new RetrofitSyncRequestHandler();
        }

        return instance;
    }

    /**
     * Set Base URL of the host
     *
     * @param url - host url
     */
    private static void setHostUrl(String url) {
        // Writes a static field, so the value is shared by all RestClient objects rather than held
        // by this handler.
        RestClient.hostUrl = url;
    }

    /**
     * Example: url exam/list, fields {id, page} and values {7, 2} give exam/list?id=7&page=2. A
     * null array or unequal lengths leave url unchanged, because arrangeQuery then returns null.
     */
    private static String createUrl(String url, String[] fields, String[] values) {
        return addQuery(url, arrangeQuery(fields, values));
    }

    /**
     * Pairs fields and values by index into name=value strings, joined verbatim with no escaping.
     * Returns null rather than throwing when either array is null or the lengths differ, and
     * addQuery treats null as no query.
     */
    private static String[] arrangeQuery(String fields[], String values[]) {
        if (fields == null || values == null)
            return null;
        else if (fields.length != values.length)
            return null;

        // Empty arrays give a zero-length result, which addQuery also ignores.
        String[] queries = new String[fields.length];

        for (int i = 0; i < fields.length; i++) {
            queries[i] = fields[i] + "=" + values[i];
        }

        return queries;
    }


    private static String addQuery(String url, String[] queries) {
        // Nothing is appended for null or empty input, so a bare path passes through. The first
        // pair gets ? and each later pair gets &, e.g. {a=1, b=2, c=3} becomes url?a=1&b=2&c=3.
        if (queries != null && queries.length > 0) {
            url = url + "?" + queries[0];
            for (int i = 1; i < queries.length; i++) {
                url = url + "&" + queries[i];
            }
        }

        return url;
    }


    /**
     * Method for sending POST request synchronously
     *
     * @param url    -  Request URL you want to send
     * @param fields - Fields for creating query string
     * @param values - Values for creating query string
     * @param body   - Object you want to add in request body
     * @param headers - Headers values you want to pass
     * @return Syncresponse
     */
    public SyncResponse sendRetrofitPostSyncCall(String url, String[] fields, String[] values, Object body, HashMap<String, String> headers) {
        Log.d(TAG, "Retrofit POST With BODY URL ---> " + url);
        // Stays null if the call reports itself canceled after execute returns, so callers can
        // receive null as well as a SyncResponse.
        SyncResponse response = null;
        try {
            String mUrl = createUrl(url, fields, values);

            restClient.clearHeaders();
            restClient.addHeaders(headers);
            Call<ResponseBody> call = restClient.getService().post(mUrl, body);
            // execute blocks the calling thread until the server answers or the call fails, so
            // this method must not run on Android's main thread, where network access is refused.
            Response<ResponseBody> resp = call.execute();

            if (!call.isCanceled()) {
                // Any completed exchange counts as success here, whatever the HTTP status. A 4xx
                // or 5xx reply still arrives with true, and the caller must inspect the Response.
                response = new SyncResponse(resp, true, null);
            }
        } catch (SocketTimeoutException e) {
            Log.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            response = new SyncResponse(null, false, e);
        } catch (ConnectException e) {
            Log.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            response = new SyncResponse(null, false, e);
        } catch (Exception e) {
            Log.d(TAG, "sendRetrofitPostWithBody ---> Exception");
            e.printStackTrace();
            response = new SyncResponse(null, false, e);
        }

        return response;
    }


    /**
     * Blocking GET with the same URL building, header reset and result rules as
     * sendRetrofitPostSyncCall. No body is sent.
     */
    public SyncResponse sendRetrofitGetSyncCall(String url, String[] fields, String[] values, HashMap<String, String> headers) {
        Log.d(TAG, "Retrofit GET URL ---> " + url);
        SyncResponse response = null;
        try {
            String mUrl = createUrl(url, fields, values);
            restClient.clearHeaders();
            restClient.addHeaders(headers);
            Call<ResponseBody> call = restClient.getService().get(mUrl);
            Response<ResponseBody> resp = call.execute();

            if (!call.isCanceled()) {
                response = new SyncResponse(resp, true, null);
            }
        } catch (SocketTimeoutException e) {
            Log.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            response = new SyncResponse(null, false, e);
        } catch (ConnectException e) {
            Log.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            response = new SyncResponse(null, false, e);
        } catch (Exception e) {
            Log.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            response = new SyncResponse(null, false, e);
        }

        return response;
    }

    //Upload file
    public SyncResponse uploadFileSyncCall(String url, String[] fields, String[] values, File file, String multipartName, HashMap<String, String> headers) {
        Log.d(TAG, "Retrofit UPLOAD URL ---> " + url);
        SyncResponse response = null;
        try {
            // file.getName() runs first, so a null file throws NullPointerException here. That
            // exception comes back as a failed SyncResponse before any URL or header work.
            Log.d(TAG, "File name--" + file.getName());
            Log.d(TAG, "File Path--" + file.getPath());

            // The part is always labelled image/jpeg, whatever the file holds. Its form field name
            // is multipartName, with the file's own name as the filename.
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData(multipartName, file.getName(), reqFile);

            String mImage = createUrl(url, fields, values);
            restClient.clearHeaders();
            restClient.addHeaders(headers);
            // The query-expanded URL and a fixed multipart/form-data content type go to uploadFile
            // together with the one file part.
            Call<ResponseBody> call = restClient.getService().uploadFile(mImage, "multipart/form-data", body);
            Response<ResponseBody> resp = call.execute();

            if (!call.isCanceled()) {
                response = new SyncResponse(resp, true, null);
            }
        } catch (SocketTimeoutException e) {
            Log.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            response = new SyncResponse(null, false, e);
        } catch (ConnectException e) {
            Log.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            response = new SyncResponse(null, false, e);
        } catch (Exception e) {
            Log.d(TAG, "sendRetrofitGetSyncCall ---> Exception");
            e.printStackTrace();
            response = new SyncResponse(null, false, e);
        }

        return response;
    }


    /**
     * Method for sending POST request
     *
     * @param url    -  Request URL you want to send
     * @param fields - Fields for creating query string
     * @param values - Values for creating query string
     * @param body     - Json  you want to add in request body
     * @param callback - Method for getting response for the http request
     * @return call- Request call
     */
    public Call<ResponseBody> sendRetrofitPostAsyncCall(String url, String[] fields, String[] values, Object body, HashMap<String, String> headers, final ResponseCallback callback) {
        Log.d(TAG, "Retrofit POST With BODY URL ---> " + url);
        Call<ResponseBody> call = null;

        try {
            String mUrl = createUrl(url, fields, values);
            restClient.clearHeaders();
            restClient.addHeaders(headers);

            // Only an exactly empty toString() selects the bodiless post(mUrl) overload. For
            // example, a String "" goes without a body, while a JSONObject with no keys prints {}
            // and is still sent as a body. A null body throws here, and the method returns null
            // without sending.
            if ("".equalsIgnoreCase(body.toString())) {
                call = restClient.getService().post(mUrl);

            } else {

                call = restClient.getService().post(mUrl, body);

            }
            // enqueue returns at once. The anonymous Callback runs later, when Retrofit delivers
            // the result (on Android normally the main thread), and forwards each outcome to the
            // caller's callback after logging.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d(TAG, "sendRetrofitPostWithBody ---> onResponse");
                    Log.d(TAG, "URL : " + response.raw().request().url());// this is correct url which is going to call
                    Log.d(TAG, "Status Code : " + response.code());
                    Log.d(TAG, "Headers  : " + response.headers());

                    // The response is passed on unchanged, including non-2xx statuses, so status
                    // handling is left to the caller's callback.
                    callback.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, "sendRetrofitPostWithBody ---> onFailure");
                    callback.onFailure(call, t);
                }
            });

        } catch (Exception e) {
            // Errors while building or enqueueing the request never reach callback. The caller
            // sees only the null return.
            Log.d(TAG, "sendRetrofitPostWithBody ---> Exception");
            e.printStackTrace();
            return null;
        }

        // The returned Call is the enqueued one, so the caller can cancel it. In Retrofit, a
        // canceled call is reported through onFailure.
        return call;
    }


    /**
     * Same flow as sendRetrofitPostAsyncCall, but typed to a JSONArray body. An empty array prints
     * [] and so is still sent as a body through post(mUrl, body).
     */
    public Call<ResponseBody> sendRetrofitPostAsyncCallWithField(String url, String[] fields, String[] values, JSONArray body, HashMap<String, String> headers, final ResponseCallback callback) {
        Log.d(TAG, "Retrofit POST With BODY URL ---> " + url);
        Call<ResponseBody> call = null;

        try {
            String mUrl = createUrl(url, fields, values);
            restClient.clearHeaders();
            restClient.addHeaders(headers);

            if ("".equalsIgnoreCase(body.toString())) {
                call = restClient.getService().post(mUrl);

            } else {

                call = restClient.getService().post(mUrl, body);

            }
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d(TAG, "sendRetrofitPostWithBody ---> onResponse");
                    Log.d(TAG, "URL : " + response.raw().request().url());// this is correct url which is going to call
                    Log.d(TAG, "Status Code : " + response.code());
                    Log.d(TAG, "Headers  : " + response.headers());

                    callback.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, "sendRetrofitPostWithBody ---> onFailure");
                    callback.onFailure(call, t);
                }
            });

        } catch (Exception e) {
            Log.d(TAG, "sendRetrofitPostWithBody ---> Exception");
            e.printStackTrace();
            return null;
        }

        return call;
    }

    /**
     * Method for sending GET request
     *
     * @param url    -  Request URL you want to send
     * @param fields - Fields for creating query string
     * @param values - Values for creating query string
     * @param headers - Headers values you want to pass
     * @param callback - Method for getting response for the http request
     * @return call- Request call
     */
    public Call<ResponseBody> sendRetrofitGetAsyncCall(String url, String[] fields, String[] values, HashMap<String, String> headers, final ResponseCallback callback) {
        // Asynchronous GET with the same URL building and header reset as the other methods and no
        // body. The caller's callback receives both outcomes after logging.
        Log.d(TAG, "Retrofit GET URL ---> " + url);
        Call<ResponseBody> call = null;

        try {
            String mUrl = createUrl(url, fields, values);
            restClient.clearHeaders();
            restClient.addHeaders(headers);

            call = restClient.getService().get(mUrl);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d(TAG, "sendRetrofitGet ---> onResponse");
                    Log.d(TAG, "URL : " + response.raw().request().url());// this is correct url which is going to call
                    Log.d(TAG, "Status Code : " + response.code());
                    Log.d(TAG, "Headers  : " + response.headers());
                    Log.d(TAG, "call exception-- : " + call);
                    callback.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, "sendRetrofitGet ---> onResponse");
                    callback.onFailure(call, t);
                }
            });

        } catch (Exception e) {
            Log.d(TAG, "sendRetrofitGet ---> Exception");
            e.printStackTrace();
            return null;
        }

        return call;
    }

    //Upload file
    //for sending file url, field name and value as array
    public Call<ResponseBody> uploadFileAsyncCall(String url, String[] fields, String[] values, File file, String multipartName, HashMap<String, String> headers, final ResponseCallback callback) {
        Log.d(TAG, "Retrofit UPLOAD URL ---> " + url);
        Call<ResponseBody> call = null;

        try {
            // A null file throws at getName, before any request exists, so the method returns null
            // and callback is never invoked.
            Log.d(TAG, "File name--" + file.getName());
            Log.d(TAG, "File Path--" + file.getPath());

            // The file is labelled image/jpeg whatever its content, and sent under the form field
            // multipartName.
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData(multipartName, file.getName(), reqFile);

            String mImage = createUrl(url, fields, values);
            restClient.clearHeaders();
            restClient.addHeaders(headers);

            // Unlike uploadFileSyncCall, the call is enqueued rather than executed, so this method
            // returns before the upload finishes.
            call = restClient.getService().uploadFile(mImage, "multipart/form-data", body);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d(TAG, "uploadFile ---> onResponse");
                    Log.d(TAG, "URL : " + response.raw().request().url());//this is correct url which is going to call
                    Log.d(TAG, "Status Code : " + response.code());
                    Log.d(TAG, "Headers  : " + response.headers());
                    callback.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, "uploadFile ---> onFailure");
                    callback.onFailure(call, t);
                }
            });

        } catch (Exception e) {
            Log.d(TAG, "uploadFile ---> Exception");
            e.printStackTrace();
            return null;
        }

        return call;
    }


    //Upload file as well a object for file
    //for sending file url, field name and value as array
    public Call<ResponseBody> uploadFileWithObjectAsyncCall(String userId, String url, String[] fields, String[] values, File file, String multipartName, HashMap<String, String> headers, final ResponseCallback callback) {
        Log.d(TAG, "Retrofit UPLOAD URL ---> " + url);
        Call<ResponseBody> call = null;

        try {
            Log.d(TAG, "File name--" + file.getName());
            Log.d(TAG, "File Path--" + file.getPath());

            RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData(multipartName, file.getName(), reqFile);

            // userId travels as a separate text/plain part beside the file part. Its field name is
            // set by the service method, not here.
            RequestBody userBody = RequestBody.create(MediaType.parse("text/plain"), userId);

            String mImage = createUrl(url, fields, values);
            restClient.clearHeaders();
            restClient.addHeaders(headers);

            // The file part and the userId part are passed positionally, so their order must match
            // uploadFileWithObject's parameters.
            call = restClient.getService().uploadFileWithObject(mImage, "multipart/form-data", body,userBody);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d(TAG, "uploadFile ---> onResponse");
                    Log.d(TAG, "URL : " + response.raw().request().url());//this is correct url which is going to call
                    Log.d(TAG, "Status Code : " + response.code());
                    Log.d(TAG, "Headers  : " + response.headers());
                    callback.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, "uploadFile ---> onFailure");
                    callback.onFailure(call, t);
                }
            });

        } catch (Exception e) {
            Log.d(TAG, "uploadFile ---> Exception");
            e.printStackTrace();
            return null;
        }

        return call;
    }





    //POST request sending field names and values from a map
    public Call<ResponseBody> sendRetrofitPostForFiledValueAsyncsCall(String url, String[] fields, String[] values, HashMap<String, String> fieldAndValue, HashMap<String, String> headers, final ResponseCallback callback ) {
        Log.d(TAG, "Retrofit POST URL ---> " + url);
        Call<ResponseBody> call = null;

        try {

            String mUrl = createUrl(url, fields, values);
            restClient.clearHeaders();
            restClient.addHeaders(headers);

            // fieldAndValue is the POST payload, passed to a post overload that takes the map. How
            // it is encoded, as form fields or JSON, is set by that service method.
            call = restClient.getService().post(mUrl,fieldAndValue);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d(TAG, "sendRetrofitPost ---> onResponse");
                    Log.d(TAG, "URL : " + response.raw().request().url());//this is correct url which is going to call
                    Log.d(TAG, "Status Code : " + response.code());
                    Log.d(TAG, "Headers  : " + response.headers());
                    callback.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, "sendRetrofitPost ---> onFailure");
                    callback.onFailure(call, t);
                }
            });

        } catch (Exception e) {
            Log.d(TAG, "sendRetrofitPost ---> Exception");
            e.printStackTrace();
            return null;
        }

        return call;
    }


    public Call<ResponseBody> createStudnetAccountWithValuesFileObjectAsyncCall(String user_id , String user_name , String first_name , String last_name , String mail , String password , String mobile, String url, String[] fields, String[] values, File file, String multipartName, HashMap<String, String> headers, final ResponseCallback callback) {
        Log.d(TAG, "Retrofit UPLOAD URL ---> " + url);
        Call<ResponseBody> call = null;

        try {

            // The file is optional here. With no file, body stays null and null is passed as the
            // file part, while the seven text fields are always built.
            MultipartBody.Part body = null;
            if (file != null) {
                Log.d(TAG, "File name--" + file.getName());
                Log.d(TAG, "File Path--" + file.getPath());

                RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
                body = MultipartBody.Part.createFormData(multipartName, file.getName(), reqFile);
            }



            // Each account field becomes its own text/plain part.
            RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), user_id);
            RequestBody userName = RequestBody.create(MediaType.parse("text/plain"), user_name);
            RequestBody firstName = RequestBody.create(MediaType.parse("text/plain"), first_name);
            RequestBody lastName = RequestBody.create(MediaType.parse("text/plain"), last_name);
            RequestBody email = RequestBody.create(MediaType.parse("text/plain"), mail);
            RequestBody pass = RequestBody.create(MediaType.parse("text/plain"), password);
            RequestBody mobile_Number = RequestBody.create(MediaType.parse("text/plain"), mobile);

            String mImage = createUrl(url, fields, values);
            restClient.clearHeaders();
            restClient.addHeaders(headers);

            // Arguments are positional, and pass comes before email here. Any change must keep
            // this order in line with createStudentAccount's parameters.
            call = restClient.getService().createStudentAccount(mImage, "multipart/form-data", body, userId, userName, firstName, lastName, pass, email ,mobile_Number);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d(TAG, "uploadFile ---> onResponse");
                    Log.d(TAG, "URL : " + response.raw().request().url());//this is correct url which is going to call
                    Log.d(TAG, "Status Code : " + response.code());
                    Log.d(TAG, "Headers  : " + response.headers());
                    callback.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, "uploadFile ---> onFailure");
                    callback.onFailure(call, t);
                }
            });

        } catch (Exception e) {
            Log.d(TAG, "uploadFile ---> Exception");
            e.printStackTrace();
            return null;
        }

        return call;
    }


    //for Multipart
    //for sending file url, field name and value as array
    public Call<ResponseBody> uploadMultipart(Object body, String url, String[] fields, String[] values, File file, String multipartName, HashMap<String, String> params, HashMap<String, String> headers, final ResponseCallback callback) {
        Log.d(TAG, "Retrofit UPLOAD URL ---> " + url);
        Call<ResponseBody> call = null;

        try {
            // Parts are collected in order: the optional file first, then one plain form field per
            // params entry. Those entries follow HashMap iteration order, which is not defined.
            List<MultipartBody.Part> parts = new ArrayList<>();
            if (file != null) {
                AppLog.d(TAG, "File name--" + file.getName());
                AppLog.d(TAG, "File Path--" + file.getPath());

                RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
                MultipartBody.Part Requestbody = MultipartBody.Part.createFormData(multipartName, file.getName(), reqFile);
                parts.add(Requestbody);
            }

            // params must not be null: iterating null throws, and the catch turns that into a null
            // return. An empty map sends only the file part, or no parts at all when file is also
            // null.
            for (Map.Entry<String,String> entry: params.entrySet()) {

                MultipartBody.Part Requestbody = MultipartBody.Part.createFormData(entry.getKey(), entry.getValue());
                parts.add(Requestbody);

            }

            String mImage = createUrl(url, fields, values);
            restClient.clearHeaders();
            restClient.addHeaders(headers);

            // The list is passed whole, so the number of parts can vary per call, unlike the
            // fixed-signature upload methods.
            call = restClient.getService().uploadMultipartFile(mImage, parts);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d(TAG, "uploadFile ---> onResponse");
                    Log.d(TAG, "URL : " + response.raw().request().url());//this is correct url which is going to call
                    Log.d(TAG, "Status Code : " + response.code());
                    Log.d(TAG, "Headers  : " + response.headers());

                    callback.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, "uploadFile ---> onFailure");
                    callback.onFailure(call, t);
                }
            });

        } catch (Exception e) {
            Log.d(TAG, "uploadFile ---> Exception");
            e.printStackTrace();
            return null;
        }

        return call;
    }


    //Checking for device id status code.
    public void checkDeviceIdException(Response<ResponseBody> response) {
        // Only logs. 406 and 409 each get one extra message, any other code is logged just this
        // once, and nothing is thrown or returned, so callers cannot branch on the outcome. A null
        // response throws NullPointerException here.
        Log.d(TAG, "Exception status code : " + response.code());

        /* check response code 406 for imeinno not found */
        if (response.code() == 406) {
            Log.d(TAG, "Product/Device id not found");
        }
        /* check response code 409 for device id not matched */
        else if (response.code() == 409) {
            Log.d(TAG, "Device id not matched");
        }
    }


}
