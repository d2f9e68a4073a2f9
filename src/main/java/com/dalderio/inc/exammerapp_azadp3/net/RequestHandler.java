/*
 * Sends the app's HTTP requests through one shared Retrofit-based transport and turns each reply
 * into a single result: the response text, a parsed login object, a saved file path, or a
 * user-facing error message. Each asynchronous method builds a header map and wraps the reply in a
 * ResponseCallback. That callback reads the body once, stores any "token" header as the session
 * id, checks the status code and then the body text, and reports through Callback.onResult. The
 * blocking variants return the same kinds of strings directly. The static transport handler is
 * assigned inside getInstance, which is the only way to obtain an instance.
 */
package com.dalderio.inc.exammerapp_azadp3.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.PreferenceHelper;
import com.dalderio.inc.exammerapp_azadp3.constants.AppConstants;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.INITParser;
import com.dalderio.inc.exammerapp_azadp3.wrapper.City;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import materialdesign.retrofitlibrary.ResponseCallback;
import materialdesign.retrofitlibrary.RetrofitSyncRequestHandler;
import materialdesign.retrofitlibrary.SyncResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Keeps one lazily created instance, but all shared state is static. Every instance therefore sees
 * the same session id and the same transport handler.
 */
public class RequestHandler {
    private static final String TAG = RequestHandler.class.getSimpleName();

    /**
     * Holds the last value of the "token" response header. manageCookie sets it after any reply
     * that carries the header, and sendPostRequestWithBodyForFirebase sends it as the
     * Authorization header. It stays null until some reply or other code sets it.
     */
    public static String sessionId;
    private static final String productId = "YOUR_PRODUCT_ID";
    /**
     * Transport used by every request method. It is assigned only when getInstance creates a new
     * instance, using UrlConfig.BASE_URL as the base. setInstanceToNull does not clear it, so it
     * keeps its value until the next getInstance call.
     */
    public static RetrofitSyncRequestHandler retrofitSyncRequestHandler;

    private static RequestHandler _instance = null;
    /**
     * The private constructor leaves getInstance as the only way to get an instance, so no request
     * method can run before the handler above has been assigned.
     */
    private RequestHandler() {
    }

    /**
     * Creates the instance on first use, or after setInstanceToNull. At that moment it also asks
     * RetrofitSyncRequestHandler for a handler with the current UrlConfig.BASE_URL. Later calls
     * return the cached instance without touching the handler again.
     */
    public static RequestHandler getInstance() {
        if (_instance == null) {
            _instance = new RequestHandler();
            retrofitSyncRequestHandler = RetrofitSyncRequestHandler.getInstance(UrlConfig.BASE_URL);
        }

        return _instance;
    }
    /**
     * Drops the cached instance, so the next getInstance builds a new one and requests the
     * transport handler again. retrofitSyncRequestHandler and sessionId keep their values until
     * that happens.
     */
    public void setInstanceToNull(){
        _instance=null;
    }

    /**
     * Posts the username and password as form fields. The callback receives either a message
     * string or the object INITParser builds from the reply body. Apart from 503, status codes are
     * not checked here, so any reply that does not mention bad credentials goes to the parser. The
     * returned Call lets the caller cancel, and a canceled call produces no callback.
     */
    public Call<ResponseBody> sendLoginRequest(String url, String username, String password, String logLat, String statelogLat, final Callback callback) {

        HashMap<String, String> bodyParameters = new HashMap<>();
        bodyParameters.put("emaiemail", username);
        bodyParameters.put("password", password);
        FirebaseInstanceId.getInstance().getToken();

        HashMap<String, String> headerParameters = new HashMap<>();

        headerParameters.clear();

        // Form encoding matches the field-value post made at the end of this method, which sends
        // bodyParameters as form fields.
        headerParameters.put("Content-Type", "application/x-www-form-urlencoded");
        // Device-Id is taken from AppConstants.DEVICE_ID at the moment the request is built, and
        // the same value is logged on the next line.
        headerParameters.put("Device-Id", AppConstants.DEVICE_ID);
        AppLog.d(TAG, "device Id :" + AppConstants.DEVICE_ID);
        headerParameters.put("Product-Id", "YOUR_PRODUCT_ID");

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.d(TAG, "Login onResponse ");
                // A canceled call is dropped silently: none of the steps below run and the
                // callback is never invoked.
                if (!call.isCanceled()) {
                    int statusCode = response.code();

                    // Starts as an empty string, so a missing or unreadable body flows on as ""
                    // rather than null. In this login flow that empty text fails the credentials
                    // test and is handed to the parser.
                    String responseString = "";
                    try {
                        // ResponseBody.string() consumes the body, so it can be read only once.
                        // The text is captured here and reused for logging, the checks and the
                        // result. An IOException leaves the string empty.
                        if (response.body() != null)
                            responseString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    AppLog.d(TAG, "Login Status Code : " + statusCode);
                    AppLog.d(TAG, "Login Response : " + responseString);
                    // The session token is stored before any early return. Even a 503 or a
                    // failed-login reply that carries a "token" header therefore updates sessionId
                    // and the saved preference.
                    manageCookie(response);

                    // 503 Service unavailable
                    if (statusCode == 503) {
                        // The 503 test comes before the body text is examined, so a 503 page that
                        // happens to mention bad credentials still reports the service message.
                        callback.onResult("Service Temporarily Unavailable", 0, "");
                        return;
                    }

                    // Both sides are lowercased, so the match ignores case: a body containing "BAD
                    // CREDENTIALS" also yields the invalid-login message.
                    if (responseString.toLowerCase().contains("Bad credentials".toLowerCase())) {
                        //Wrong Username-Password
                        callback.onResult("Please enter a valid username or password",0,"");
                        return;
                    }
                    else {
                        // Everything else is handed to the parser, including empty bodies and
                        // status codes such as 401 or 500. What the parser returns for such input
                        // is what the caller sees.
                        Object parsedResponse = INITParser.parseLoggedInUserResponse(responseString);
                        // Every result in this class passes 0 and an empty string as the second
                        // and third arguments, so only the first argument carries information.
                        callback.onResult(parsedResponse, 0, "");
                        return;
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                AppLog.d(TAG, "Login onFailure ");
                AppLog.e(TAG, "Error : " + error.getMessage());
                AppLog.e(TAG, "call.isCanceled() : " + call.isCanceled());
                // In the login flow a NullPointerException from the transport is reported as an
                // invalid login, and this test comes before the network cases.
                if (!call.isCanceled()) {
                    // ConnectException is a subclass of SocketException, so it must be tested
                    // before the combined check further down. Otherwise a refused connection would
                    // get the network-error text instead of the server-down message.
                    if (error instanceof ConnectException) {
                        //connection error
                        callback.onResult("Server is Down, Please try later",0,"");
                    } else if (error instanceof NullPointerException) {
                        //Wrong Username-Password
                        callback.onResult("Please enter a valid username or password",0,"");
                    } else if (error instanceof UnknownHostException | error instanceof SocketException) {
                        // The two instanceof tests are joined with the non-short-circuit |
                        // operator, and either match selects this message. Any other Exception
                        // falls to the timeout message, including SocketTimeoutException, which is
                        // not a SocketException. A Throwable that is not an Exception produces no
                        // callback.
                        callback.onResult("Network error, Please try again",0,"");
                    } else if (error instanceof Exception) {
                        //Server response timeout
                        callback.onResult("Request timed out, Please try again",0,"");
                    }
                }
            }
        };

        // bodyParameters travels as form fields and headerParameters as request headers. The
        // returned Call is the caller's handle for cancellation, and the callbacks above honour
        // cancellation by staying silent.
        return retrofitSyncRequestHandler.sendRetrofitPostForFiledValueAsyncsCall(url, null, null, bodyParameters, headerParameters, responseCallback);
    }

    /**
     * Reads the "token" response header and, when present, makes it the current session. It
     * updates the static sessionId and saves the value under PreferenceHelper.SESSION_ID. A reply
     * without the header leaves both untouched, so calling this on every response can replace the
     * session but never clears it.
     */
    private void manageCookie(Response<ResponseBody> response) {

        if (response != null && response.headers() != null && response.headers().get("token") != null) {
            sessionId = response.headers().get("token").toString();
            AppLog.i(TAG, "Session ID received");
            new PreferenceHelper(ExamApplication.getContext()).saveStringPreference(PreferenceHelper.SESSION_ID, sessionId);
        }
    }

    /**
     * Logout counts as successful only when the server answers 200 with its login page, recognised
     * by the "This is login.jsp" marker. Any other code or body reports "failure". The shared body
     * check would turn that page into "Session Expired", so it is not applied here.
     */
    public Call<ResponseBody> sendLogoutRequest(String url, final Callback callback) {
        HashMap<String, String> headerParameters = CommonWebServiceCalls.getHeadersForLogoutRequest();

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.d(TAG, "Logout Request onResponse");
                // As with login, a canceled logout gives no callback, so the caller gets neither
                // "success" nor "failure".
                if (!call.isCanceled()) {
                    int statusCode = response.code();
                    String responseString = "";
                    try {
                        if (response.body() != null)
                            responseString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    AppLog.d(TAG, "Logout Request Status Code : " + statusCode);
                    AppLog.d(TAG, "Logout Request Response : " + responseString);
                    // The token is stored before the outcome is decided, so a "token" header on
                    // the logout reply still replaces the saved session.
                    manageCookie(response);

                    // For example, status 200 with a body containing "This is login.jsp" gives
                    // "success". Status 200 with a JSON body gives "failure", and so does status
                    // 500 with the login page.
                    if (statusCode == 200 && responseString.contains("This is login.jsp")) {
                        callback.onResult("success", 0, "");
                    } else {
                        callback.onResult("failure", 0, "");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                AppLog.d(TAG, "Logout Request onFailure ");
                AppLog.e(TAG, "Error : " + error.getMessage());
                AppLog.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    // Failures map to the same messages as login, except that there is no
                    // NullPointerException case. Such an exception falls under the generic
                    // Exception branch as a timeout.
                    if (error instanceof ConnectException) {
                        //connection error
                        callback.onResult("Server is Down, Please try later",0,"");
                    } else if (error instanceof UnknownHostException | error instanceof SocketException) {
                        callback.onResult("Network error, Please try again",0,"");
                    } else if (error instanceof Exception) {
                        //Server response timeout
                        callback.onResult("Request timed out, Please try again",0,"");
                    }
                }
            }
        };

        // Sends an empty map as the body, so the request carries nothing beyond the headers from
        // getHeadersForLogoutRequest.
        return retrofitSyncRequestHandler.sendRetrofitPostAsyncCall(url, null, null, new HashMap<String, String>(), headerParameters, responseCallback);

    }

    /**
     * Downloads BASE_URL + urlStr and saves it under
     * ExamApplication.defaultPath/Attachment/<kind>/Download, where the kind comes from the
     * extension found in urlStr. On success the callback receives the saved path with spaces
     * written as %20; otherwise it receives one of the error messages.
     */
    public Call<ResponseBody> downloadFileToSDCard(String urlStr, final Callback callback) {
        AppLog.i(TAG, "downloadFileToSDCard URL ---> " + urlStr);
        // The file name is everything after the last '/'. For "files/exam/Guide.pdf" that is
        // "Guide.pdf". A string with no '/' is kept whole, because lastIndexOf returns -1 and the
        // substring starts at 0.
        final String fileName = urlStr.substring(urlStr.lastIndexOf("/") + 1, urlStr.length());
        HashMap<String, String> headerParameters = CommonWebServiceCalls.getHeaderForGetMultipart();
        // urlStr is relative: the base URL is prepended only for the request, while every
        // extension test below looks at urlStr alone.
        final String url = UrlConfig.BASE_URL + urlStr;
        ResponseCallback apiCallback = new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.d(TAG, "Download Form Attachment To SDCard --->  onResponse");
                // A canceled download writes no file and invokes no callback.
                if (!call.isCanceled()) {
                    int statusCode = response.code();

                    // The token is stored before the status check, so even a rejected download can
                    // refresh the session.
                    manageCookie(response);

                    // Only 200 passes. A 206 partial reply or a 204 is reported as an error here
                    // before the body is touched.
                    String invalidResultString = isServerResponseCodeValid(statusCode);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    // Unlike the other handlers, this one does not read the body as a string: the
                    // body can be consumed only once and is needed below as a byte stream.
                    // Reaching this line means status 200, for which Retrofit supplies a body.
                    long contentLength = response.body().contentLength();

                    if (response.isSuccessful()) {
                        AppLog.d(TAG, "Download Image Attachment Status Code : " + statusCode);
                        AppLog.d(TAG, "Download Image Attachment Content Length : " + contentLength);

                        String containingFolderPath = "";
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        Bitmap bitmap = null;

                        // Extensions are matched with contains rather than endsWith, and image
                        // types are tried first. For "notes.png.pdf" the image branch wins and the
                        // bytes are decoded as a bitmap. Decoding reads the whole stream before
                        // the target file is even opened.
                        if (urlStr.toLowerCase().contains(".jpg") || urlStr.toLowerCase().contains(".jpeg") || urlStr.toLowerCase().contains(".png") || urlStr.toLowerCase().contains(".image")) {
                            // decodeStream returns null when the bytes are not a decodable image.
                            // That null later sends the write step to the failure message.
                            bitmap = BitmapFactory.decodeStream(response.body().byteStream(), null, options);
                            containingFolderPath = ExamApplication.defaultPath + File.separator + "Attachment" + File.separator + "Images" + File.separator + "Download";
                        } else if (urlStr.toLowerCase().contains(".sql") || urlStr.toLowerCase().contains(".pdf") || urlStr.toLowerCase().contains(".xls") || urlStr.toLowerCase().contains(".xlsx") || urlStr.toLowerCase().contains(".doc") || urlStr.toLowerCase().contains(".docx")) {
                            // ".xlsx" and ".docx" also contain ".xls" and ".doc", so the shorter
                            // tests already cover them. The same holds in the write step below.
                            containingFolderPath = ExamApplication.defaultPath + File.separator + "Attachment" + File.separator + "Docs" + File.separator + "Download";
                        } else if (urlStr.toLowerCase().contains(".mp3") || urlStr.toLowerCase().contains(".mp4") || urlStr.toLowerCase().contains(".wav") ||
                                urlStr.toLowerCase().contains(".avi") || urlStr.toLowerCase().contains(".mpeg") || urlStr.toLowerCase().contains(".aac")) {

                            // A URL matching none of the three groups leaves containingFolderPath
                            // empty, and the write step below then ends in the failure message.
                            containingFolderPath = ExamApplication.defaultPath + File.separator + "Attachment" + File.separator + "Audio_Video" + File.separator + "Download";
                        }

                        File targetImageFileContainingFolder = new File(containingFolderPath);
                        if (!targetImageFileContainingFolder.exists()) {
                            // mkdirs also creates any missing parent folders. Its boolean result
                            // is not checked, so a folder that cannot be created shows up as the
                            // file failing to open below.
                            targetImageFileContainingFolder.mkdirs();
                        }

                        // Joins folder and name. For "scan.jpg" this gives
                        // defaultPath/Attachment/Images/Download/scan.jpg.
                        String localFilePath = containingFolderPath + File.separator + fileName;

                        File targetImageFile = new File(localFilePath);
                        if (targetImageFile.exists()) {
                            // An earlier download with the same name is removed, and the stream
                            // below is opened with append set to false. The file therefore holds
                            // only this download.
                            targetImageFile.delete();
                        }
                        OutputStream outputStream = null;
                        try {
                            // If opening fails, the stream stays null. The write step then either
                            // throws or gets false from writeFile, and both routes end in the
                            // failure message.
                            outputStream = new FileOutputStream(targetImageFile, false);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        try {
                            // Images are re-encoded from the decoded bitmap rather than copied
                            // byte for byte. Android ignores the quality value 80 for PNG, which
                            // is lossless, and applies it only to JPEG; ".image" URLs are written
                            // as JPEG.
                            if (bitmap != null && urlStr.toLowerCase().contains(".png")) {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
                            } else if (bitmap != null && (urlStr.toLowerCase().contains(".jpg") || urlStr.toLowerCase().contains(".jpeg")
                                    || urlStr.toLowerCase().contains(".image"))) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                            } else if (urlStr.toLowerCase().contains(".mp3") || urlStr.toLowerCase().contains(".mp4") || urlStr.toLowerCase().contains(".wav") ||
                                    urlStr.toLowerCase().contains(".aac") || urlStr.toLowerCase().contains(".avi") || urlStr.toLowerCase().contains(".mpeg") ||
                                    urlStr.toLowerCase().contains(".pdf") || urlStr.toLowerCase().contains(".xls") || urlStr.toLowerCase().contains(".xlsx") ||
                                    urlStr.toLowerCase().contains(".doc") || urlStr.toLowerCase().contains(".docx") || urlStr.toLowerCase().contains(".sql")) {
                                // Audio, video and document types are streamed unchanged through
                                // writeFile, which also closes the output stream when it succeeds.
                                if (!writeFile(outputStream, response.body().byteStream())) {
                                    callback.onResult("Problem while downloading attachment", 0, "");
                                    return;
                                }
                            } else {
                                // Reached for unrecognised extensions and for image URLs whose
                                // bytes did not decode, since both leave bitmap null or outside
                                // the lists above.
                                callback.onResult("Problem while downloading attachment", 0, "");
                                return;
                            }
                        } catch (Exception e) {
                            // Any exception from compressing or writing becomes the same failure
                            // message, and the finally block still runs to release the file
                            // handle.
                            callback.onResult("Problem while downloading attachment", 0, "");
                            return;
                        } finally {
                            // flush and close sit in separate try blocks, so an exception from
                            // flush does not prevent the close.
                            if (outputStream != null) {
                                try {
                                    outputStream.flush();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Spaces become %20, so "/sdcard/App/My File.pdf" is reported as
                        // "/sdcard/App/My%20File.pdf". The file on disk keeps its real name with
                        // the space.
                        callback.onResult(targetImageFile.getPath().replaceAll(" ", "%20"), 0, "");

                    } else {
                        callback.onResult("Problem while downloading attachment", 0, "");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                AppLog.d(TAG, "Download Form Attachment To SDCard --->  onFailure");
                AppLog.e(TAG, "Error : " + error.getMessage());
                AppLog.e(TAG, "call.isCanceled() : " + call.isCanceled());
                // Transport failures use the same mapping as the other handlers. No file is
                // created or deleted when the request itself fails.
                if (!call.isCanceled()) {
                    if (error instanceof ConnectException) {
                        //connection error
                        callback.onResult("Server is Down, Please try later",0,"");
                    } else if (error instanceof UnknownHostException | error instanceof SocketException) {
                        callback.onResult("Network error, Please try again",0,"");
                    } else if (error instanceof Exception) {
                        //Server response timeout
                        callback.onResult("Request timed out, Please try again",0,"");
                    }
                }
            }
        };

        // Issued as a GET with the headers from getHeaderForGetMultipart. The returned Call can be
        // canceled, which silences both callbacks.
        return retrofitSyncRequestHandler.sendRetrofitGetAsyncCall(url, null, null, headerParameters, apiCallback);

    }

    /**
     * Copies input to output in 1024-byte chunks until read returns -1 at end of stream, then
     * closes output but not input. It returns true only if every read and write succeeded. Any
     * exception is printed and reported as false, and a failure before the close leaves output
     * open for the caller's finally block.
     */
    public boolean writeFile(OutputStream output, InputStream input) {
        byte[] buffer = new byte[1024];
        int len1 = 0;
        try {
            // read blocks until at least one byte is available, so a non-empty buffer never yields
            // 0. The > 0 test therefore ends the loop only at end of stream.
            while ((len1 = input.read(buffer)) > 0) {
                output.write(buffer, 0, len1);
            }
            output.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A GET whose callback receives the raw body text once both the status check and the body
     * check accept it; otherwise it receives the first message that rejects it.
     */
    public Call<ResponseBody> sendGetRequest(String url, final Callback callback) {
        HashMap<String, String> headerParameters = CommonWebServiceCalls.getHeadersForGetRequest();
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.d(TAG, "Get Request onResponse");
                // The 409 test comes before the cancellation check and before the body is read. A
                // 409 is therefore reported even for a canceled call, and the token in that reply
                // is not stored.
                if(response.code()==409) {
                    callback.onResult("Request is not acceptable.",0,"");
                    return;
                }
                if (!call.isCanceled()) {
                    int statusCode = response.code();

                    String responseString = "";
                    try {
                        if (response.body() != null)
                            responseString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    AppLog.d(TAG, "Get Request Status Code : " + statusCode);
                    AppLog.d(TAG, "Get Request Response : " + responseString);

                    // The body is read and logged before the token is stored, and both happen
                    // before validation, so a rejected reply can still update the session.
                    manageCookie(response);

                    // Status is checked before content. A 503 gives "Service Temporarily
                    // Unavailable" whatever its body says, while a 200 reply whose body starts
                    // with "<!DOCTYPE html>" gives "There is some problem in fetching data".
                    String invalidResultString = isServerResponseCodeValid(statusCode);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    invalidResultString = isServerResponseDataValid(responseString);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    // The text is passed on unparsed. Data and error messages both arrive as a
                    // plain string in the first argument, so the value alone tells them apart.
                    callback.onResult(responseString, 0, "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                AppLog.d(TAG, "GetRequest onFailure ");
                AppLog.e(TAG, "Error : " + error.getMessage());
                AppLog.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (error instanceof ConnectException) {
                        //connection error
                        callback.onResult("Server is Down, Please try later",0,"");
                    } else if (error instanceof UnknownHostException | error instanceof SocketException) {
                        callback.onResult("Network error, Please try again",0,"");
                    } else if (error instanceof Exception) {
                        //Server response timeout
                        callback.onResult("Request timed out, Please try again",0,"");
                    }
                }
            }
        };

        return retrofitSyncRequestHandler.sendRetrofitGetAsyncCall(url, null, null, headerParameters, responseCallback);

    }

    /**
     * Same flow as sendGetRequest but with the headers from getHeaderForGetMultipartFile and
     * without the early 409 branch. Here a 409 reaches the status check and is reported as the
     * general fetch-problem message.
     */
    public Call<ResponseBody> sendGetFileRequest(String url, final Callback callback) {
        HashMap<String, String> headerParameters = CommonWebServiceCalls.getHeaderForGetMultipartFile();
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.d(TAG, "Get Request onResponse");

                if (!call.isCanceled()) {
                    int statusCode = response.code();

                    String responseString = "";
                    try {
                        // The whole body is read into a String here, just as in sendGetRequest, so
                        // the callback receives text rather than a file.
                        if (response.body() != null)
                            responseString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    AppLog.d(TAG, "Get Request Status Code : " + statusCode);
                    AppLog.d(TAG, "Get Request Response : " + responseString);

                    manageCookie(response);

                    String invalidResultString = isServerResponseCodeValid(statusCode);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    invalidResultString = isServerResponseDataValid(responseString);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    callback.onResult(responseString, 0, "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                AppLog.d(TAG, "GetRequest onFailure ");
                AppLog.e(TAG, "Error : " + error.getMessage());
                AppLog.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (error instanceof ConnectException) {
                        //connection error
                        callback.onResult("Server is Down, Please try later",0,"");
                    } else if (error instanceof UnknownHostException | error instanceof SocketException) {
                        callback.onResult("Network error, Please try again",0,"");
                    } else if (error instanceof Exception) {
                        //Server response timeout
                        callback.onResult("Request timed out, Please try again",0,"");
                    }
                }
            }
        };

        return retrofitSyncRequestHandler.sendRetrofitGetAsyncCall(url, null, null, headerParameters, responseCallback);

    }

    //Sync get Request
    public String sendGetRequest(String url) {
        // Same headers and checks as the callback-based GET, but the text or error message is
        // returned directly instead of being delivered through a callback.
        HashMap<String, String> headerParameters = CommonWebServiceCalls.getHeadersForGetRequest();

        // Three outcomes are kept apart. A null result gives "Something went wrong", a failed
        // result is mapped by handleRetrofitException, and a completed exchange goes through the
        // same status and body checks as the async handlers.
        SyncResponse retroRes = retrofitSyncRequestHandler.sendRetrofitGetSyncCall(url, null, null, headerParameters);

        if (retroRes != null) {
            if (retroRes.isSuccess()) {
                //Return Success data
                return handleRetrofitResponse(retroRes.getResult());
            } else {
                //Return Error message
                return handleRetrofitException(retroRes.getException());
            }
        } else {
            return "Something went wrong";
        }
    }


    /**
     * Maps a transport exception to a message. Only ConnectException and SocketTimeoutException
     * get specific text. Unlike the async handlers, UnknownHostException, other socket errors and
     * a null argument all get the general fetch-problem message.
     */
    private String handleRetrofitException(Exception error) {

        if (error instanceof ConnectException) {
            //Server is down
            return "Server is Down, Please try later";
        } else if (error instanceof SocketTimeoutException) {
            //Server response timeout
            return "Request timed out, Please try again";
        } else if (error instanceof Exception) {
            //We are unable to handle the scenario
        }
        //Return general error message
        return "There is some problem in fetching data";
    }


    /**
     * Turns a completed response into the body text or an error message, in the same order as the
     * async handlers: store the token, read the body once, check the status, then check the
     * content. A null response, or any exception while reading, yields the general message.
     */
    private String handleRetrofitResponse(Response<ResponseBody> response) {
        if (response != null) {
            try {
                // The token is stored before anything here can throw, so it is kept even when
                // reading the body fails.
                manageCookie(response);
                int statusCode = response.code();

                String responseString = "";
                if (response.body() != null)
                    responseString = response.body().string();

                AppLog.d(TAG, "Get Request Status Code : " + statusCode);
                AppLog.d(TAG, "Get Request Response : " + responseString);


                // A 204 stops here with "Server has no data to send", before the empty body would
                // be rejected by the content check.
                String invalidResultString = isServerResponseCodeValid(statusCode);
                if (!invalidResultString.equalsIgnoreCase("success")) {
                    return invalidResultString;
                }

                invalidResultString = isServerResponseDataValid(responseString);
                if (!invalidResultString.equalsIgnoreCase("success")) {
                    return invalidResultString;
                } else {
                    return responseString;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        //Return general error message
        return "There is some problem in fetching data";
    }

    /**
     * Looks at the body text for signs that the server did not return usable data, and returns
     * "success" or the message to show. The login-page marker is tested before the HTML markers,
     * so a body containing it gets the session message even if it is also an HTML page.
     */
    private String isServerResponseDataValid(String responseString) {

        // Null and empty bodies both count as failures, so a 200 reply with no content never
        // reaches a callback as data.
        if (responseString == null || responseString.isEmpty())
            return "There is some problem in fetching data";

        if (responseString.contains("This is login.jsp")) {
            //User is not logged in
            return "Session Expired, Please login again!";
        } else {
            // Only the two exact DOCTYPE spellings are matched, and the match is case-sensitive.
            // "errorMsg" or "errorCode" anywhere in the text, including a JSON field name, also
            // causes rejection: {"errorCode":0,"data":[]} is rejected as a fetch problem.
            if (responseString.contains("<!DOCTYPE HTML>") || responseString.contains("<!DOCTYPE html>") || responseString.contains("errorMsg") || responseString.contains("errorCode")) {
                //Invalid response from server
                return "There is some problem in fetching data";
            } else if (responseString.toLowerCase().contains("Something went wrong".toLowerCase())) {
                // This is the only test here that ignores case, so "SOMETHING WENT WRONG" in the
                // body is caught as well.
                return "Something went wrong";
            }
        }
        // Reached only when none of the markers above appear, so any non-empty text without them,
        // including plain prose, is accepted.
        return "success";
    }

    /**
     * Posts bodyObject with the standard post headers plus the device and product ids. A 409 reply
     * is reported as "Request is not acceptable." ahead of every other check, even for a canceled
     * call.
     */
    public Call<ResponseBody> sendPostRequestWithBody(String url, Object bodyObject, final Callback callback) {
        HashMap<String, String> headerParameters = CommonWebServiceCalls.getHeaderForPostRequest();
        // put replaces any Device-Id or Product-Id already present in the map returned by
        // getHeaderForPostRequest.
        headerParameters.put("Device-Id", AppConstants.DEVICE_ID);

        headerParameters.put("Product-Id", "YOUR_PRODUCT_ID");

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.d(TAG, "Post With Body Request onResponse");
                if(response.code()==409){
                    callback.onResult("Request is not acceptable.",0,"");
                    return;
                }
                if (!call.isCanceled()) {
                    int statusCode = response.code();

                    String responseString = "";
                    try {
                        if (response.body() != null)
                            responseString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    AppLog.d(TAG, "Post With Body Request Status Code : " + statusCode);
                    AppLog.d(TAG, "Post With Body Request Response : " + responseString);

                    manageCookie(response);

                    String invalidResultString = isServerResponseCodeValid(statusCode);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    invalidResultString = isServerResponseDataValid(responseString);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    // After both checks pass, the callback receives the raw reply text, and
                    // bodyObject is not referred to again.
                    callback.onResult(responseString, 0, "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                AppLog.d(TAG, "Post With Body Request onFailure ");
                AppLog.e(TAG, "Error : " + error.getMessage());
                AppLog.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (error instanceof ConnectException) {
                        //connection error
                        callback.onResult("Server is Down, Please try later",0,"");
                    } else if (error instanceof UnknownHostException | error instanceof SocketException) {
                        callback.onResult("Network error, Please try again",0,"");
                    } else if (error instanceof Exception) {
                        //Server response timeout
                        callback.onResult("Request timed out, Please try again",0,"");
                    }
                }
            }
        };

        // bodyObject is handed to the transport unchanged together with the headers built above.
        return retrofitSyncRequestHandler.sendRetrofitPostAsyncCall(url, null, null, bodyObject, headerParameters, responseCallback);

    }


    /**
     * Reply handling matches sendPostRequestWithBody but uses the headers from
     * getHeaderForPostForUpdateStudentDetail and has no 409 shortcut, so a 409 falls to the
     * general fetch-problem message.
     */
    public Call<ResponseBody> sendPostRequestWithBodyForUpdate(String url, Object bodyObject, final Callback callback) {
        HashMap<String, String> headerParameters = CommonWebServiceCalls.getHeaderForPostForUpdateStudentDetail();

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.d(TAG, "Post With Body Request onResponse");

                if (!call.isCanceled()) {
                    int statusCode = response.code();

                    String responseString = "";
                    try {
                        if (response.body() != null)
                            responseString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    AppLog.d(TAG, "Post With Body Request Status Code : " + statusCode);
                    AppLog.d(TAG, "Post With Body Request Response : " + responseString);

                    manageCookie(response);

                    String invalidResultString = isServerResponseCodeValid(statusCode);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    invalidResultString = isServerResponseDataValid(responseString);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    callback.onResult(responseString, 0, "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                AppLog.d(TAG, "Post With Body Request onFailure ");
                AppLog.e(TAG, "Error : " + error.getMessage());
                AppLog.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (error instanceof ConnectException) {
                        //connection error
                        callback.onResult("Server is Down, Please try later",0,"");
                    } else if (error instanceof UnknownHostException | error instanceof SocketException) {
                        callback.onResult("Network error, Please try again",0,"");
                    } else if (error instanceof Exception) {
                        //Server response timeout
                        callback.onResult("Request timed out, Please try again",0,"");
                    }
                }
            }
        };

        return retrofitSyncRequestHandler.sendRetrofitPostAsyncCall(url, null, null, bodyObject, headerParameters, responseCallback);

    }

    /**
     * JSON login. Unlike sendLoginRequest, the reply must pass both the status and body checks
     * before INITParser turns it into the logged-in user object. A 401 therefore yields the
     * general message instead of a parse attempt.
     */
    public Call<ResponseBody> sendPostRequestWithBodyForLogin(String url, Object bodyObject, final Callback callback) {

        HashMap<String, String> headerParameters = new HashMap<>();
        headerParameters.put("Content-Type", "application/json");
        // The Device-Id here comes from CommonWebServiceCalls.currentDeviceId, whereas the other
        // requests that set this header use AppConstants.DEVICE_ID.
        headerParameters.put("Device-Id", CommonWebServiceCalls.currentDeviceId());
        headerParameters.put("Product-Id", "YOUR_PRODUCT_ID");

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.d(TAG, "Post With Body Request onResponse");

                if (!call.isCanceled()) {
                    int statusCode = response.code();

                    String responseString = "";
                    try {
                        if (response.body() != null)
                            responseString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    AppLog.d(TAG, "Post With Body Request Status Code : " + statusCode);
                    AppLog.d(TAG, "Post With Body Request Response : " + responseString);

                    manageCookie(response);

                    // A 503 gets the service message, as in sendLoginRequest, but any other
                    // non-200 code gets the general message rather than reaching the parser.
                    String invalidResultString = isServerResponseCodeValid(statusCode);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    invalidResultString = isServerResponseDataValid(responseString);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    // Only text that passed both checks reaches the parser, so an empty body or an
                    // HTML error page is never parsed here.
                    Object parsedResponse = INITParser.parseLoggedInUserResponse(responseString);
                    callback.onResult(parsedResponse, 0, "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                AppLog.d(TAG, "Post With Body Request onFailure ");
                AppLog.e(TAG, "Error : " + error.getMessage());
                AppLog.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (error instanceof ConnectException) {
                        //connection error
                        callback.onResult("Server is Down, Please try later",0,"");
                    } else if (error instanceof UnknownHostException | error instanceof SocketException) {
                        callback.onResult("Network error, Please try again",0,"");
                    } else if (error instanceof Exception) {
                        //Server response timeout
                        callback.onResult("Request timed out, Please try again",0,"");
                    }
                }
            }
        };

        return retrofitSyncRequestHandler.sendRetrofitPostAsyncCall(url, null, null, bodyObject, headerParameters, responseCallback);

    }
    /**
     * Posts bodyObject with a fixed Version header and no Device-Id. The callback receives the raw
     * reply text, which this method does not interpret beyond the shared checks.
     */
    public Call<ResponseBody> sendPostRequestForCheckApkVersioning(String url, Object bodyObject, final Callback callback) {

        HashMap<String, String> headerParameters = new HashMap<>();
        headerParameters.put("Content-Type", "application/json");
        headerParameters.put("Product-Id", "YOUR_PRODUCT_ID");
        headerParameters.put("Version", "2.0.1");

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.d(TAG, "Post With Body Request onResponse");

                if (!call.isCanceled()) {
                    int statusCode = response.code();

                    String responseString = "";
                    try {
                        if (response.body() != null)
                            responseString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    AppLog.d(TAG, "Post With Body Request Status Code : " + statusCode);
                    AppLog.d(TAG, "Post With Body Request Response : " + responseString);

                    manageCookie(response);

                    String invalidResultString = isServerResponseCodeValid(statusCode);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    invalidResultString = isServerResponseDataValid(responseString);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    callback.onResult(responseString, 0, "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                AppLog.d(TAG, "Post With Body Request onFailure ");
                AppLog.e(TAG, "Error : " + error.getMessage());
                AppLog.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (error instanceof ConnectException) {
                        //connection error
                        callback.onResult("Server is Down, Please try later",0,"");
                    } else if (error instanceof UnknownHostException | error instanceof SocketException) {
                        callback.onResult("Network error, Please try again",0,"");
                    } else if (error instanceof Exception) {
                        //Server response timeout
                        callback.onResult("Request timed out, Please try again",0,"");
                    }
                }
            }
        };

        return retrofitSyncRequestHandler.sendRetrofitPostAsyncCall(url, null, null, bodyObject, headerParameters, responseCallback);

    }

    /**
     * Multipart account creation. The only header set is the lowercase content-type key; no
     * device, product or session header is added.
     */
    public Call<ResponseBody> sendPostRequestWithBodyForCreateStudentAccount(String url, Object bodyObject, final Callback callback) {

        HashMap<String, String> headerParameters = new HashMap<>();
        headerParameters.put("content-type", "multipart/form-data");

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.d(TAG, "Post With Body Request onResponse");

                if (!call.isCanceled()) {
                    int statusCode = response.code();

                    String responseString = "";
                    try {
                        if (response.body() != null)
                            responseString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    AppLog.d(TAG, "Post With Body Request Status Code : " + statusCode);
                    AppLog.d(TAG, "Post With Body Request Response : " + responseString);

                    manageCookie(response);

                    String invalidResultString = isServerResponseCodeValid(statusCode);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    invalidResultString = isServerResponseDataValid(responseString);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    // A reply passing both checks is returned as text, so any account data in it
                    // is left for the caller to read.
                    callback.onResult(responseString, 0, "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                AppLog.d(TAG, "Post With Body Request onFailure ");
                AppLog.e(TAG, "Error : " + error.getMessage());
                AppLog.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (error instanceof ConnectException) {
                        //connection error
                        callback.onResult("Server is Down, Please try later",0,"");
                    } else if (error instanceof UnknownHostException | error instanceof SocketException) {
                        callback.onResult("Network error, Please try again",0,"");
                    } else if (error instanceof Exception) {
                        //Server response timeout
                        callback.onResult("Request timed out, Please try again",0,"");
                    }
                }
            }
        };

        return retrofitSyncRequestHandler.sendRetrofitPostAsyncCall(url, null, null, bodyObject, headerParameters, responseCallback);

    }


    /**
     * Uploads one file as the multipart part named "filedata", together with the key and value
     * arrays, using the headers from getHeaderForPostMultipart. The reply then gets the same
     * status and body checks as any post.
     */
    public Call<ResponseBody> sendUploadFileRequest(String url, String[] key, String[] value, File fileName, final Callback callback) {
        HashMap<String, String> headerParameters = CommonWebServiceCalls.getHeaderForPostMultipart();

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.d(TAG, "Upload Request onResponse");

                if (!call.isCanceled()) {
                    int statusCode = response.code();

                    String responseString = "";
                    try {
                        if (response.body() != null)
                            responseString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    AppLog.d(TAG, "Upload Request Status Code : " + statusCode);
                    AppLog.d(TAG, "Upload Request Response : " + responseString);

                    manageCookie(response);

                    String invalidResultString = isServerResponseCodeValid(statusCode);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    invalidResultString = isServerResponseDataValid(responseString);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    callback.onResult(responseString, 0, "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                AppLog.d(TAG, "UploadRequest onFailure ");
                AppLog.e(TAG, "Error : " + error.getMessage());
                AppLog.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (error instanceof ConnectException) {
                        //connection error
                        callback.onResult("Server is Down, Please try later",0,"");
                    } else if (error instanceof UnknownHostException | error instanceof SocketException) {
                        callback.onResult("Network error, Please try again",0,"");
                    } else if (error instanceof Exception) {
                        //Server response timeout
                        callback.onResult("Request timed out, Please try again",0,"");
                    }
                }
            }
        };

        // "filedata" is the part name under which the file is sent, and it is shared with
        // sendUploadFileRequestWithObject and the account-creation upload.
        return retrofitSyncRequestHandler.uploadFileAsyncCall(url, key, value, fileName, "filedata", headerParameters, responseCallback);
    }

    /**
     * Same upload as sendUploadFileRequest, but imageName is also passed to the transport and the
     * headers come from getHeaderForPostForUpdateStudentDetail.
     */
    public Call<ResponseBody> sendUploadFileRequestWithObject(String url, String imageName, String[] key, String[] value, File fileName, final Callback callback) {
        HashMap<String, String> headerParameters = CommonWebServiceCalls.getHeaderForPostForUpdateStudentDetail();

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.d(TAG, "Upload Request onResponse");

                if (!call.isCanceled()) {
                    int statusCode = response.code();

                    String responseString = "";
                    try {
                        if (response.body() != null)
                            responseString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    AppLog.d(TAG, "Upload Request Status Code : " + statusCode);
                    AppLog.d(TAG, "Upload Request Response : " + responseString);

                    manageCookie(response);

                    String invalidResultString = isServerResponseCodeValid(statusCode);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    invalidResultString = isServerResponseDataValid(responseString);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    callback.onResult(responseString, 0, "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                AppLog.d(TAG, "UploadRequest onFailure ");
                AppLog.e(TAG, "Error : " + error.getMessage());
                AppLog.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (error instanceof ConnectException) {
                        //connection error
                        callback.onResult("Server is Down, Please try later",0,"");
                    } else if (error instanceof UnknownHostException | error instanceof SocketException) {
                        callback.onResult("Network error, Please try again",0,"");
                    } else if (error instanceof Exception) {
                        //Server response timeout
                        callback.onResult("Request timed out, Please try again",0,"");
                    }
                }
            }
        };

        return retrofitSyncRequestHandler.uploadFileWithObjectAsyncCall(url, imageName, key, value, fileName, "filedata", headerParameters, responseCallback);
    }

    //sync Call
    public String downloadFileToSDCard(String url) {
        // Download to the same extension-based folders as the async version, with no callback. It
        // returns the saved path with spaces as %20, or an error message.
        HashMap<String, String> headerParameters = CommonWebServiceCalls.getHeaderForGetMultipart();

        // The base URL is prepended for the request, but the relative url is what saveImage uses
        // for the file name and the extension tests.
        SyncResponse retroRes = retrofitSyncRequestHandler.sendRetrofitGetSyncCall(UrlConfig.BASE_URL + url, null, null, headerParameters);

        if (retroRes != null) {
            if (retroRes.isSuccess()) {
                // The token is stored before the status check, as in the async handlers.
                manageCookie(retroRes.getResult());
                int statusCode = retroRes.getResult().code();
                AppLog.d(TAG, "Get Request Status Code : " + statusCode);
                // Only 200 lets the body be saved. Any other code returns its status message
                // without touching the stream.
                String invalidResultString = isServerResponseCodeValid(statusCode);
                if (!invalidResultString.equalsIgnoreCase("success")) {
                    return invalidResultString;
                }
                // saveImage returns either the saved path or the failure message, and that value
                // is passed back unchanged.
                invalidResultString = saveImage(retroRes.getResult(), url);

                return invalidResultString;
            } else {
                //Return Error message
                return handleRetrofitException(retroRes.getException());
            }
        } else {
            // A null transport result gives the download failure message, whereas the blocking GET
            // returns "Something went wrong" in that case.
            return "Problem while downloading attachment";
        }
    }

    /**
     * Writes the response body to a file chosen from imageUrl and returns its path with spaces as
     * %20, or "Problem while downloading attachment" on any failure. Compared with the async
     * download, it also files .ppt and .pptx under Docs and writes them with writeFile.
     */
    private String saveImage(Response<ResponseBody> response, String imageUrl) {
        OutputStream outputStream = null;
        try {
            // For "uploads/7/scan.jpeg" the name is "scan.jpeg", and with no '/' the whole string
            // is used.
            String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());

            // The target folder is chosen from the file extension in the URL
            String containingFolderPath = "";
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = null;

            if (imageUrl.toLowerCase().contains(".jpg") || imageUrl.toLowerCase().contains(".jpeg") || imageUrl.toLowerCase().contains(".png") ||
                    imageUrl.toLowerCase().contains(".image")) {
                // Decoding consumes the body stream, so image types are always written from the
                // bitmap and never through writeFile.
                bitmap = BitmapFactory.decodeStream(response.body().byteStream(), null, options);
                containingFolderPath = ExamApplication.defaultPath + File.separator + "Attachment" + File.separator + "Images" + File.separator + "Download";
            } else if (imageUrl.toLowerCase().contains(".sql") || imageUrl.toLowerCase().contains(".pdf") ||
                    imageUrl.toLowerCase().contains(".xls") || imageUrl.toLowerCase().contains(".xlsx") ||
                    imageUrl.toLowerCase().contains(".doc") || imageUrl.toLowerCase().contains(".docx") ||
                    imageUrl.toLowerCase().contains(".ppt") || imageUrl.toLowerCase().contains(".pptx")) {
                containingFolderPath = ExamApplication.defaultPath + File.separator + "Attachment" + File.separator + "Docs" + File.separator + "Download";
            } else if (imageUrl.toLowerCase().contains(".mp3") || imageUrl.toLowerCase().contains(".mp4") || imageUrl.toLowerCase().contains(".wav") ||
                    imageUrl.toLowerCase().contains(".aac") || imageUrl.toLowerCase().contains(".mpeg") || imageUrl.toLowerCase().contains(".avi")) {
                containingFolderPath = ExamApplication.defaultPath + File.separator + "Attachment" + File.separator + "Audio_Video" + File.separator + "Download";
            }

            File targetImageFileContainingFolder = new File(containingFolderPath);
            if (!targetImageFileContainingFolder.exists()) {
                // mkdirs creates missing parents as well; if it cannot, the file open below throws
                // into the outer catch.
                targetImageFileContainingFolder.mkdirs();
            }

            String localFilePath = containingFolderPath + File.separator + fileName;

            File targetImageFile = new File(localFilePath);
            if (targetImageFile.exists()) {
                targetImageFile.delete();
            }
            // Unlike the async version, a failure to open the file throws straight to the outer
            // catch, which returns the failure message.
            outputStream = new FileOutputStream(targetImageFile, false);

            try {
                // Branch order matters. A PNG or JPEG URL whose bitmap is null skips the first two
                // branches and, being absent from the third list, lands on the failure message.
                if (bitmap != null && imageUrl.toLowerCase().contains(".png"))
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
                else if (bitmap != null && (imageUrl.toLowerCase().contains(".jpg") || imageUrl.toLowerCase().contains(".jpeg") || imageUrl.toLowerCase().contains(".image")))
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                else if (imageUrl.toLowerCase().contains(".pdf") || imageUrl.toLowerCase().contains(".xls") || imageUrl.toLowerCase().contains(".xlsx") ||
                        imageUrl.toLowerCase().contains(".doc") || imageUrl.toLowerCase().contains(".docx") || imageUrl.toLowerCase().contains(".sql") ||
                        imageUrl.toLowerCase().contains(".mp3") || imageUrl.toLowerCase().contains(".mp4") || imageUrl.toLowerCase().contains(".wav") ||
                        imageUrl.toLowerCase().contains(".avi") || imageUrl.toLowerCase().contains(".mpeg") ||
                        imageUrl.toLowerCase().contains(".pdf") || imageUrl.toLowerCase().contains(".xls") || imageUrl.toLowerCase().contains(".xlsx") ||
                        imageUrl.toLowerCase().contains(".doc") || imageUrl.toLowerCase().contains(".docx") || imageUrl.toLowerCase().contains(".ppt") ||
                        imageUrl.toLowerCase().contains(".pptx") || imageUrl.toLowerCase().contains(".sql") || imageUrl.toLowerCase().contains(".aac")) {
                    // Non-image types are copied byte for byte, and writeFile closes the stream
                    // itself when it succeeds.
                    if (!writeFile(outputStream, response.body().byteStream())) {
                        return "Problem while downloading attachment";
                    }
                } else {
                    return "Problem while downloading attachment";
                }

                // This path is handed back only after the finally block below has flushed and
                // closed the stream.
                return targetImageFile.getPath().replaceAll(" ", "%20");
            } catch (Exception e) {
                return "Problem while downloading attachment";
            } finally {
                // Runs after every return above. If flush or close throws, that exception discards
                // the pending return value, and the outer catch turns it into the failure message
                // even after a successful write.
                outputStream.flush();
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "Problem while downloading attachment";
        }
    }

    /**
     * Creates a student account in one multipart request carrying the named profile fields, the
     * key and value arrays, and the file as the "filedata" part, with the headers from
     * getHeaderForPostForUpdateStudentDetail.
     */
    public Call<ResponseBody> createStudentAccountwithUploadFileRequestWithValues(String url, String firstname, String lastname, String nickname, String password, String email, String mobile, String referral, String[] key, String[] value, File fileName, final Callback callback) {

        HashMap<String, String> headerParameters = CommonWebServiceCalls.getHeaderForPostForUpdateStudentDetail();

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.d(TAG, "Upload Request onResponse");

                if (!call.isCanceled()) {
                    int statusCode = response.code();

                    String responseString = "";
                    try {
                        if (response.body() != null)
                            responseString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    AppLog.d(TAG, "Upload Request Status Code : " + statusCode);
                    AppLog.d(TAG, "Upload Request Response : " + responseString);

                    manageCookie(response);

                    String invalidResultString = isServerResponseCodeValid(statusCode);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    invalidResultString = isServerResponseDataValid(responseString);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    // The reply text is returned only when it passes the status and body checks,
                    // as in the other uploads.
                    callback.onResult(responseString, 0, "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                AppLog.d(TAG, "UploadRequest onFailure ");
                AppLog.e(TAG, "Error : " + error.getMessage());
                AppLog.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (error instanceof ConnectException) {
                        //connection error
                        callback.onResult("Server is Down, Please try later",0,"");
                    } else if (error instanceof UnknownHostException | error instanceof SocketException) {
                        callback.onResult("Network error, Please try again",0,"");
                    } else if (error instanceof Exception) {
                        //Server response timeout
                        callback.onResult("Request timed out, Please try again",0,"");
                    }
                }
            }
        };

        return retrofitSyncRequestHandler.createStudnetAccountWithValuesFileObjectAsyncCall(url, firstname, lastname, nickname, password, email, mobile, referral, key, value, fileName, "filedata", headerParameters, responseCallback);


    }

    /**
     * Multipart upload of the file as the "profilePhoto" part, passing the City and map values to
     * the transport, with the headers from getHeaderForPostForUpdateStudentDetail.
     */
    public Call<ResponseBody> uploadMultipart(City city, String url, String[] key, String[] value, File fileName, HashMap<String, String> map, final Callback callback) {
        HashMap<String, String> headerParameters = CommonWebServiceCalls.getHeaderForPostForUpdateStudentDetail();

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.d(TAG, "Upload Request onResponse");

                if (!call.isCanceled()) {
                    int statusCode = response.code();

                    String responseString = "";
                    try {
                        if (response.body() != null)
                            responseString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    AppLog.d(TAG, "Upload Request Status Code : " + statusCode);
                    AppLog.d(TAG, "Upload Request Response : " + responseString);

                    manageCookie(response);

                    String invalidResultString = isServerResponseCodeValid(statusCode);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    invalidResultString = isServerResponseDataValid(responseString);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    callback.onResult(responseString, 0, "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                AppLog.d(TAG, "UploadRequest onFailure ");
                AppLog.e(TAG, "Error : " + error.getMessage());
                AppLog.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (error instanceof ConnectException) {
                        //connection error
                        callback.onResult("Server is Down, Please try later",0,"");
                    } else if (error instanceof UnknownHostException | error instanceof SocketException) {
                        callback.onResult("Network error, Please try again",0,"");
                    } else if (error instanceof Exception) {
                        //Server response timeout
                        callback.onResult("Request timed out, Please try again",0,"");
                    }
                }
            }
        };

        // The City object and the map are handed over unchanged; how they become request parts is
        // decided by the transport's uploadMultipart.
        return retrofitSyncRequestHandler.uploadMultipart(city, url, key, value, fileName, "profilePhoto", map, headerParameters, responseCallback);
    }

    /**
     * Same multipart call as uploadMultipart, differing only in the headers, which come from
     * getHeaderForPostMultipartWithToken.
     */
    public Call<ResponseBody> uploadMultipartForLiveVideoChat(City city, String url, String[] key, String[] value, File fileName, HashMap<String, String> map, final Callback callback) {
        HashMap<String, String> headerParameters = CommonWebServiceCalls.getHeaderForPostMultipartWithToken();

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.d(TAG, "Upload Request onResponse");
                if (!call.isCanceled()) {
                    int statusCode = response.code();
                    String responseString = "";
                    try {
                        if (response.body() != null)
                            responseString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    AppLog.d(TAG, "Upload Request Status Code : " + statusCode);
                    AppLog.d(TAG, "Upload Request Response : " + responseString);

                    manageCookie(response);

                    String invalidResultString = isServerResponseCodeValid(statusCode);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    invalidResultString = isServerResponseDataValid(responseString);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    callback.onResult(responseString, 0, "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                AppLog.d(TAG, "UploadRequest onFailure ");
                AppLog.e(TAG, "Error : " + error.getMessage());
                AppLog.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (error instanceof ConnectException) {
                        //connection error
                        callback.onResult("Server is Down, Please try later", 0, "");
                    } else if (error instanceof UnknownHostException | error instanceof SocketException) {
                        callback.onResult("Network error, Please try again",0,"");
                    } else if (error instanceof Exception) {
                        //Server response timeout
                        callback.onResult("Request timed out, Please try again",0,"");
                    }
                }
            }
        };
        return retrofitSyncRequestHandler.uploadMultipart(city, url, key, value, fileName, "profilePhoto", map, headerParameters, responseCallback);
    }

    /**
     * Same multipart call again, using the headers from getHeaderCreateAccount. Reply handling is
     * identical to the other uploads.
     */
    public Call<ResponseBody> uploadMultipartForCreatingAccount(City city, String url, String[] key, String[] value, File fileName, HashMap<String, String> map, final Callback callback) {
        HashMap<String, String> headerParameters = CommonWebServiceCalls.getHeaderCreateAccount();

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.d(TAG, "Upload Request onResponse");

                if (!call.isCanceled()) {
                    int statusCode = response.code();

                    String responseString = "";
                    try {
                        if (response.body() != null)
                            responseString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    AppLog.d(TAG, "Upload Request Status Code : " + statusCode);
                    AppLog.d(TAG, "Upload Request Response : " + responseString);

                    manageCookie(response);

                    String invalidResultString = isServerResponseCodeValid(statusCode);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    invalidResultString = isServerResponseDataValid(responseString);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    callback.onResult(responseString, 0, "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                AppLog.d(TAG, "UploadRequest onFailure ");
                AppLog.e(TAG, "Error : " + error.getMessage());
                AppLog.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (error instanceof ConnectException) {
                        //connection error
                        callback.onResult("Server is Down, Please try later",0,"");
                    } else if (error instanceof UnknownHostException | error instanceof SocketException) {
                        callback.onResult("Network error, Please try again",0,"");
                    } else if (error instanceof Exception) {
                        //Server response timeout
                        callback.onResult("Request timed out, Please try again",0,"");
                    }
                }
            }
        };

        return retrofitSyncRequestHandler.uploadMultipart(city, url, key, value, fileName, "profilePhoto", map, headerParameters, responseCallback);
    }

    /**
     * Posts bodyObject with the static sessionId as the Authorization header and the caller's
     * deviceId. It relies on a token having been stored earlier, for example by manageCookie.
     */
    public Call<ResponseBody> sendPostRequestWithBodyForFirebase(String deviceId, String url, Object bodyObject, final Callback callback) {

        HashMap<String, String> headerParameters = new HashMap<>();
        headerParameters.put("Content-Type", "application/json");
        headerParameters.put("Referer", "http://exam-portal.example/app/");
        // sessionId is read when the request is built, so a token that arrives later does not
        // change this request. The value is null unless some reply or other code has set it.
        headerParameters.put("Authorization", sessionId);
        headerParameters.put("Device-Id", deviceId);

        headerParameters.put("Product-Id", "YOUR_PRODUCT_ID");
        headerParameters.put("Version", "3.0");

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.d(TAG, "Post With Body Request onResponse");

                if (!call.isCanceled()) {
                    int statusCode = response.code();

                    String responseString = "";
                    try {
                        if (response.body() != null)
                            responseString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    AppLog.d(TAG, "Post With Body Request Status Code : " + statusCode);
                    AppLog.d(TAG, "Post With Body Request Response : " + responseString);

                    manageCookie(response);

                    String invalidResultString = isServerResponseCodeValid(statusCode);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    invalidResultString = isServerResponseDataValid(responseString);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    callback.onResult(responseString, 0, "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                AppLog.d(TAG, "Post With Body Request onFailure ");
                AppLog.e(TAG, "Error : " + error.getMessage());
                AppLog.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (error instanceof ConnectException) {
                        //connection error
                        callback.onResult("Server is Down, Please try later",0,"");
                    } else if (error instanceof UnknownHostException | error instanceof SocketException) {
                        callback.onResult("Network error, Please try again",0,"");
                    } else if (error instanceof Exception) {
                        //Server response timeout
                        callback.onResult("Request timed out, Please try again",0,"");
                    }
                }
            }
        };

        return retrofitSyncRequestHandler.sendRetrofitPostAsyncCall(url, null, null, bodyObject, headerParameters, responseCallback);

    }

    /**
     * Forgot-password post. It takes the map from getHeaderForForgotPassword, adds the device and
     * product ids, and applies the usual status and body checks to the reply.
     */
    public Call<ResponseBody> sendPostRequestWithBodyForForgotPwd(String url, Object bodyObject, final Callback callback) {

        HashMap<String, String> headerParameters = CommonWebServiceCalls.getHeaderForForgotPassword();
        // put replaces any Device-Id or Product-Id already present in the forgot-password header
        // map.
        headerParameters.put("Device-Id", AppConstants.DEVICE_ID);
        headerParameters.put("Product-Id", "YOUR_PRODUCT_ID");

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.d(TAG, "Post With Body Request onResponse");

                if (!call.isCanceled()) {
                    int statusCode = response.code();

                    String responseString = "";
                    try {
                        if (response.body() != null)
                            responseString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    AppLog.d(TAG, "Post With Body Request Status Code : " + statusCode);
                    AppLog.d(TAG, "Post With Body Request Response : " + responseString);

                    manageCookie(response);

                    String invalidResultString = isServerResponseCodeValid(statusCode);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    invalidResultString = isServerResponseDataValid(responseString);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    callback.onResult(responseString, 0, "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                AppLog.d(TAG, "Post With Body Request onFailure ");
                AppLog.e(TAG, "Error : " + error.getMessage());
                AppLog.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (error instanceof ConnectException) {
                        //connection error
                        callback.onResult("Server is Down, Please try later",0,"");
                    } else if (error instanceof UnknownHostException | error instanceof SocketException) {
                        callback.onResult("Network error, Please try again",0,"");
                    } else if (error instanceof Exception) {
                        //Server response timeout
                        callback.onResult("Request timed out, Please try again",0,"");
                    }
                }
            }
        };

        return retrofitSyncRequestHandler.sendRetrofitPostAsyncCall(url, null, null, bodyObject, headerParameters, responseCallback);

    }

    //sync Call
    public String downloadPdfFileToSDCardCopy(String url) {
        // Same download as downloadFileToSDCard(String), but with the headers from
        // getHeaderForGetMultipartFile. The file still goes where saveImage places it by
        // extension.
        HashMap<String, String> headerParameters = CommonWebServiceCalls.getHeaderForGetMultipartFile();

        SyncResponse retroRes = retrofitSyncRequestHandler.sendRetrofitGetSyncCall(UrlConfig.BASE_URL + url, null, null, headerParameters);

        if (retroRes != null) {
            if (retroRes.isSuccess()) {
                manageCookie(retroRes.getResult());
                // The status is read from the completed response; only 200 lets saveImage touch
                // the body.
                int statusCode = retroRes.getResult().code();
                AppLog.d(TAG, "Get Request Status Code : " + statusCode);
                String invalidResultString = isServerResponseCodeValid(statusCode);
                if (!invalidResultString.equalsIgnoreCase("success")) {
                    return invalidResultString;
                }
                invalidResultString = saveImage(retroRes.getResult(), url);

                return invalidResultString;
            } else {
                //Return Error message
                return handleRetrofitException(retroRes.getException());
            }
        } else {
            // A null transport result returns the download failure message instead of calling
            // saveImage.
            return "Problem while downloading attachment";
        }
    }

    /**
     * Downloads BASE_URL + urlStr and always saves it as fileName + ".pdf" in the fixed folder
     * below. The URL's extension only chooses how the bytes are written. For fileName "Unit3" and
     * a ".pdf" URL, the callback receives the path ending in "download/Unit3.pdf".
     */
    public Call<ResponseBody> downloadPdfFileToSDCard(String urlStr, String fileName, final Callback callback) {
        AppLog.i(TAG, "downloadFileToSDCard URL ---> " + urlStr);
        AppLog.i(TAG, " fileName :" + fileName);
        HashMap<String, String> headerParameters = CommonWebServiceCalls.getHeaderForGetMultipartFile();
        final String url = UrlConfig.BASE_URL + urlStr;
        ResponseCallback apiCallback = new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLog.d(TAG, "Download Form Attachment To SDCard --->  onResponse");
                // As in sendGetRequest, a 409 is answered before the cancellation test and without
                // storing the token.
                if(response.code()==409) {
                    callback.onResult("Request is not acceptable.",0,"");
                    return;
                }
                if (!call.isCanceled()) {
                    int statusCode = response.code();

                    manageCookie(response);

                    String invalidResultString = isServerResponseCodeValid(statusCode);
                    if (!invalidResultString.equalsIgnoreCase("success")) {
                        callback.onResult(invalidResultString, 0, "");
                        return;
                    }

                    // Reaching this line means status 200, so a body is present. The body is kept
                    // as a stream, not read as text.
                    long contentLength = response.body().contentLength();

                    if (response.isSuccessful()) {
                        AppLog.d(TAG, "Download Image Attachment Status Code : " + statusCode);
                        AppLog.d(TAG, "Download Image Attachment Content Length : " + contentLength);

                        String containingFolderPath = "";
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        Bitmap bitmap = null;

                        // Image URLs are still decoded to a bitmap, which consumes the stream and
                        // decides which write branch runs below.
                        if (urlStr.toLowerCase().contains(".jpg") || urlStr.toLowerCase().contains(".jpeg") || urlStr.toLowerCase().contains(".png") || urlStr.toLowerCase().contains(".image")) {
                            bitmap = BitmapFactory.decodeStream(response.body().byteStream(), null, options);
                            containingFolderPath = ExamApplication.defaultPath + File.separator + "Attachment" + File.separator + "Images" + File.separator + "Download";
                        } else if (urlStr.toLowerCase().contains(".sql") || urlStr.toLowerCase().contains(".pdf") || urlStr.toLowerCase().contains(".xls") || urlStr.toLowerCase().contains(".xlsx") || urlStr.toLowerCase().contains(".doc") || urlStr.toLowerCase().contains(".docx")) {
                            containingFolderPath = ExamApplication.defaultPath + File.separator + "Attachment" + File.separator + "Docs" + File.separator + "Download";
                        } else if (urlStr.toLowerCase().contains(".mp3") || urlStr.toLowerCase().contains(".mp4") || urlStr.toLowerCase().contains(".wav") ||
                                urlStr.toLowerCase().contains(".avi") || urlStr.toLowerCase().contains(".mpeg") || urlStr.toLowerCase().contains(".aac")) {

                            containingFolderPath = ExamApplication.defaultPath + File.separator + "Attachment" + File.separator + "Audio_Video" + File.separator + "Download";
                        }

                        // The target folder is a fixed path, created together with any missing
                        // parents when absent.
                        File targetImageFileContainingFolder = new File("/storage/emulated/0/exam-pro/download");
                        if (!targetImageFileContainingFolder.exists()) {
                            targetImageFileContainingFolder.mkdirs();
                        }

                        // ".pdf" is appended to the caller's name, so "Unit3" becomes "Unit3.pdf",
                        // and any existing file of that name is deleted first.
                        String localFilePath = "/storage/emulated/0/exam-pro/download" + File.separator + fileName + ".pdf";

                        File targetImageFile = new File(localFilePath);
                        if (targetImageFile.exists()) {
                            targetImageFile.delete();
                        }
                        OutputStream outputStream = null;
                        try {
                            // If opening fails, the stream stays null, and the write step below
                            // ends in the failure message.
                            outputStream = new FileOutputStream(targetImageFile, false);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        try {
                            if (bitmap != null && urlStr.toLowerCase().contains(".png")) {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
                            } else if (bitmap != null && (urlStr.toLowerCase().contains(".jpg") || urlStr.toLowerCase().contains(".jpeg")
                                    || urlStr.toLowerCase().contains(".image"))) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);

                            } else if (urlStr.toLowerCase().contains(".mp3") || urlStr.toLowerCase().contains(".mp4") || urlStr.toLowerCase().contains(".wav") ||
                                    urlStr.toLowerCase().contains(".aac") || urlStr.toLowerCase().contains(".avi") || urlStr.toLowerCase().contains(".mpeg") ||
                                    urlStr.toLowerCase().contains(".pdf") || urlStr.toLowerCase().contains(".xls") || urlStr.toLowerCase().contains(".xlsx") ||
                                    urlStr.toLowerCase().contains(".doc") || urlStr.toLowerCase().contains(".docx") || urlStr.toLowerCase().contains(".sql")) {
                                // Document, audio and video bytes are copied unchanged, and
                                // writeFile closes the stream itself.
                                if (!writeFile(outputStream, response.body().byteStream())) {
                                    callback.onResult("Problem while downloading attachment", 0, "");
                                    return;
                                }
                            } else {
                                callback.onResult("Problem while downloading attachment", 0, "");
                                return;
                            }
                        } catch (Exception e) {
                            // Any exception while writing reports the failure message, and the
                            // finally block still releases the stream.
                            callback.onResult("Problem while downloading attachment", 0, "");
                            return;
                        } finally {
                            // As in the other async download, flush and close are tried separately
                            // so that one failing does not skip the other.
                            if (outputStream != null) {
                                try {
                                    outputStream.flush();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        AppLog.d(TAG, "fileFormAttachment.getPath().replaceAll(\" \", \"%20\") : " + targetImageFile.getPath().replaceAll(" ", "%20"));
                        // The result is the fixed-folder path with spaces written as %20.
                        callback.onResult(targetImageFile.getPath().replaceAll(" ", "%20"), 0, "");

                    } else {
                        callback.onResult("Problem while downloading attachment", 0, "");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                AppLog.d(TAG, "Download Form Attachment To SDCard --->  onFailure");
                AppLog.e(TAG, "Error : " + error.getMessage());
                AppLog.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (error instanceof ConnectException) {
                        //connection error
                        callback.onResult("Server is Down, Please try later",0,"");
                    } else if (error instanceof UnknownHostException | error instanceof SocketException) {
                        callback.onResult("Network error, Please try again",0,"");
                    } else if (error instanceof Exception) {
                        //Server response timeout
                        callback.onResult("Request timed out, Please try again",0,"");
                    }
                }
            }
        };

        // Issued as a GET with the headers from getHeaderForGetMultipartFile, and cancelable
        // through the returned Call.
        return retrofitSyncRequestHandler.sendRetrofitGetAsyncCall(url, null, null, headerParameters, apiCallback);

    }

    /**
     * Maps an HTTP status to "success" or the message to show, and only 200 counts as success. 204
     * gives "Server has no data to send", 503 gives "Service Temporarily Unavailable", and 201,
     * 206 or 304 all give "There is some problem in fetching data". Callers in this class compare
     * the result with "success" ignoring case.
     */
    public String isServerResponseCodeValid(int statusCode) {

        switch (statusCode) {
            // 200 OK
            case 200:
                return "success";
            // Service unavailable
            case 503:
                return "Service Temporarily Unavailable";

            //No data found
            case 204:
                return "Server has no data to send";

            //Caught some other response status code
            default:
                // Covers redirects, client errors, server errors other than 503, and every 2xx
                // code except 200 and 204.
                return "There is some problem in fetching data";

        }
    }
}
