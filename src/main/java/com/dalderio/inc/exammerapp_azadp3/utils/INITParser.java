/*
 * Turns the raw login response text into either a Student or a user-facing error string, so
 * callers of parseLoggedInUserResponse must check the runtime type of the returned Object. A
 * response with an errorMsg field or an HTML page becomes a message. Any other response goes to
 * parseLoginResponse, which reads its data field and builds a Student with Gson.
 */
package com.dalderio.inc.exammerapp_azadp3.utils;

import com.dalderio.inc.exammerapp_azadp3.wrapper.Student;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class INITParser {

    private static final String TAG = INITParser.class.getSimpleName();

    /**
     * The checks run in a fixed order: errorMsg first, then the HTML markers, and the JSON path
     * last. For example, a body starting "<!DOCTYPE html>" returns the invalid-credentials message
     * without any JSON parsing, and a null response returns "Something went wrong".
     */
    public static Object parseLoggedInUserResponse(String response) {
        Object object = null;

        if (response != null) {
            try {
                if (response.contains("errorMsg")) {
                    JSONObject jsonObject_2 = new JSONObject(response);
                    String errorMsg = jsonObject_2.getString("errorMsg");
                    if (errorMsg == null) {
                        return "Please enter a valid username or password";
                    } else if (errorMsg.equalsIgnoreCase("null")) {
                        return "Please enter a valid username or password";
                    }
                    return errorMsg;
                } else if (response.contains("This is login.jsp") || response.contains("<!DOCTYPE HTML>") || response.contains("<!DOCTYPE html>")) {
                    return "Please enter a valid username or password";
                } else {
                    object = parseLoginResponse(response);
                    return object;
                }
            } catch (JSONException e) {
                return "Something went wrong";
            } finally {
                AppLog.v(TAG, "Closing Connection");
            }
        } else {
            AppLog.v(TAG, "Closing Connection");
            return "Something went wrong";
        }
    }

    /**
     * The response must pass AppUtil.isProperJsonObject before it is parsed. The data field is
     * then read as text and given to Gson to build a Student, and any failure ends in a String
     * result instead.
     */
    private static Object parseLoginResponse(String response) {
        JSONObject jsonObject = null;
        try {
            if (!AppUtil.isProperJsonObject(response)) {
                return "Something went wrong";
            }
            jsonObject = new JSONObject(response);
            if (jsonObject.getString("data") != null) {
                String data = jsonObject.getString("data");
                return new Gson().fromJson(data, Student.class);
            } else {
                return "Something went wrong";
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return "Something went wrong";
        } catch (JSONException e) {

            // When reading data fails, a message field that is present in the response is returned
            // as the error text instead of the generic one.
            try {
                if (jsonObject.getString("message") != null) {
                    return jsonObject.getString("message");
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            return "Something went wrong";
        } finally {
            AppLog.v(TAG, "Closing Connection");
        }
    }
}
