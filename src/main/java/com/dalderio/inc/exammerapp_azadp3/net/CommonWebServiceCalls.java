/*
 * Builds the HTTP header maps that each kind of server request sends, with one static method per
 * request kind. Every call creates a fresh HashMap, so a caller can change the returned map
 * without affecting any other request. The authenticated variants read the shared static
 * RequestHandler.sessionId at call time and put it under Authorization, so that field must be set
 * before the call for the header to carry a session. All builders except the forgot-password one
 * also add the Firebase token as Device-Id and the fixed product id, and most add a Referer taken
 * from UrlConfig.
 */
package com.dalderio.inc.exammerapp_azadp3.net;

import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;

public class CommonWebServiceCalls
{
    private static final String TAG = CommonWebServiceCalls.class.getSimpleName();
    /**
     * Sent as Product-Id by every builder except getHeaderForForgotPassword.
     */
    private static final String productId = "azadp3";

    /**
     * Read on every call, so a token that arrives or changes later is used by the next request.
     */
    static String currentDeviceId()
    {
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Sets a form-urlencoded body type plus the caller's userid and checksum. No Authorization is
     * added, so this map can be built before any session id exists.
     */
    public static HashMap getHttpPostHeaderForLogin(String userid, String checksum)
    {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("userid", userid);
        headers.put("checksum", checksum);
        headers.put("Device-Id", currentDeviceId());
        headers.put("Product-Id", productId);

        return headers;
    }

    public static HashMap getHeadersForGetRequest()
    {
        // Logs only whether a session id is present, never its value.
        AppLog.i(TAG, "getHeadersForGetRequest: sessionId set--->" + (RequestHandler.sessionId != null));

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put(UrlConfig.KEY_REFERER, UrlConfig.REFERER_HOST);
        // If no session has been set yet, the HashMap stores null under Authorization.
        headers.put("Authorization", RequestHandler.sessionId);
        headers.put("Device-Id", currentDeviceId());
        headers.put("Product-Id", productId);

        return headers;
    }

    /**
     * Same entries as the GET headers but without the Referer.
     */
    public static HashMap getHeadersForLogoutRequest()
    {
        AppLog.i(TAG, "getHeadersForGetRequest: sessionId set--->" + (RequestHandler.sessionId != null));

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", RequestHandler.sessionId);
        headers.put("Device-Id", currentDeviceId());
        headers.put("Product-Id", productId);

        return headers;
    }

    /**
     * Has no Content-Type entry, unlike the JSON builders.
     */
    public static HashMap getHeaderForGetMultipart()
    {
        AppLog.i(TAG, "getHeadersForGetRequest: sessionId set--->" + (RequestHandler.sessionId != null));

        HashMap<String, String> headers = new HashMap<>();
        headers.put(UrlConfig.KEY_REFERER, UrlConfig.REFERER_HOST);
        headers.put("Authorization", RequestHandler.sessionId);
        headers.put("Device-Id", currentDeviceId());
        headers.put("Product-Id", productId);

        return headers;
    }

    public static HashMap getHeaderForGetMultipartFile()
    {
        AppLog.i(TAG, "getHeadersForGetRequest: sessionId set--->" + (RequestHandler.sessionId != null));

        HashMap<String, String> headers = new HashMap<>();
        // Declares a PDF body type instead of JSON.
        headers.put("Content-Type", "application/pdf");
        headers.put(UrlConfig.KEY_REFERER, UrlConfig.REFERER_HOST);
        headers.put("Authorization", RequestHandler.sessionId);
        headers.put("Device-Id", currentDeviceId());
        headers.put("Product-Id", productId);

        return headers;
    }


    /**
     * Produces the same five entries as getHeadersForGetRequest.
     */
    public static HashMap getHeaderForPostRequest()
    {
        AppLog.i(TAG, "getHeadersForGetRequest: sessionId set--->" + (RequestHandler.sessionId != null));

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put(UrlConfig.KEY_REFERER, UrlConfig.REFERER_HOST);
        headers.put("Authorization", RequestHandler.sessionId);
        headers.put("Device-Id", currentDeviceId());
        headers.put("Product-Id", productId);

        return headers;
    }

    /**
     * Holds only Content-Type and Referer, with no session, Device-Id or Product-Id.
     */
    public static HashMap getHeaderForForgotPassword()
    {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put(UrlConfig.KEY_REFERER, UrlConfig.REFERER_HOST);

        return headers;
    }

    /**
     * Unlike getHeaderForPostMultipartWithToken, this builder adds neither Authorization nor
     * Content-Type.
     */
    public static HashMap getHeaderForPostMultipart()
    {
        AppLog.i(TAG, "getHeadersForGetRequest: sessionId set--->" + (RequestHandler.sessionId != null));

        HashMap<String, String> headers = new HashMap<>();
        headers.put(UrlConfig.KEY_REFERER, UrlConfig.REFERER_HOST);
        headers.put("Device-Id", currentDeviceId());
        headers.put("Product-Id", productId);

        return headers;
    }

    public static HashMap getHeaderForPostForUpdateStudentDetail()
    {
        AppLog.i(TAG, "getHeadersForGetRequest: sessionId set--->" + (RequestHandler.sessionId != null));

        HashMap<String, String> headers = new HashMap<>();
        headers.put(UrlConfig.KEY_REFERER, UrlConfig.REFERER_HOST);
        // The key is lower case here, unlike in the JSON builders, and HashMap keys are
        // case-sensitive.
        headers.put("content-type","multipart/form-data");
        headers.put("Authorization", RequestHandler.sessionId);
        headers.put("Device-Id", currentDeviceId());
        headers.put("Product-Id", productId);

        return headers;
    }

    /**
     * Same entries as the student-update headers minus Authorization, so it needs no session.
     */
    public static HashMap getHeaderCreateAccount()
    {
        HashMap<String, String> headers = new HashMap<>();
        headers.put(UrlConfig.KEY_REFERER, UrlConfig.REFERER_HOST);
        headers.put("content-type","multipart/form-data");
        headers.put("Device-Id", currentDeviceId());
        headers.put("Product-Id", productId);

        return headers;
    }

    /**
     * Same entries as getHeaderForPostForUpdateStudentDetail, without the session-id log line.
     */
    public static HashMap getHeaderForPostMultipartWithToken()
    {

        HashMap<String, String> headers = new HashMap<>();
        headers.put(UrlConfig.KEY_REFERER, UrlConfig.REFERER_HOST);
        headers.put("content-type","multipart/form-data");
        headers.put("Authorization", RequestHandler.sessionId);
        headers.put("Device-Id", currentDeviceId());
        headers.put("Product-Id", productId);

        return headers;
    }
}
