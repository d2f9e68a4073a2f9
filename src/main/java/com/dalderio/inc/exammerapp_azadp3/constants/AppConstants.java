/*
 * Groups the app's shared constants: status codes, key strings for saved and passed values, menu
 * item numbers, screen size values and two enums for certification tests. DEVICE_ID is the only
 * value computed at run time rather than written as a literal.
 */
package com.dalderio.inc.exammerapp_azadp3.constants;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Every field is implicitly public, static and final, so a class that implements this interface
 * can use the names without a prefix.
 */
public interface AppConstants {

    String KEY_ALIAS = "@azadp3";
    int VALID_RESPONSE = 1;
    int ZERO = 0;
    int INVALID_RESPONSE = -1;
    int NORMAL_MOBILE_SCREEN_SIZE = 360;
    int SMALL_MOBILE_SCREEN_SIZE = 320;
    /**
     * TABLET_SCREEN_SIZE and TABLET_DEVICE_SCREEN_SIZE both hold 600, so either name gives the
     * same value.
     */
    int TABLET_SCREEN_SIZE = 600;
    int TABLET_DEVICE_SCREEN_SIZE = 600;
    String ERROR_CODE = "errorCode";

    String PRODUCT_ID = "azadp3";
    String ERROR_MSG = "errorMsg";
    // App Version
    String VERSION = "2.0.1";

    // Status
    int STATUS_OK = 200;
    /**
     * STATUS_OK and these codes are the standard HTTP status numbers; METHOD_NOT_FOUND holds 404,
     * which HTTP calls Not Found.
     */
    int STATUS_UNAUTHORIZED = 401;
    int STATUS_SERVER_ERROR = 500;
    int STATUS_SERVICE_NOT_AVAILABLE = 503;
    int STATUS_NO_CONTENT = 204;
    int METHOD_NOT_FOUND = 404;

    String REQUEST_ID = "JSESSIONID";

    String DOCTYPE_html = "<!DOCTYPE html>";
    String DOCTYPE_HTML = "<!DOCTYPE HTML>";
    String LOGIN_HTML = "This is login.jsp";
    String BAD_CREDENTIALS = "Bad credentials";

    String DATA_HANDLER_KEY = "DATAHANDLER_SAVE_INSTANCE";

    /**
     * HOME through SUCCESS take the distinct values 1 to 11 in order, so a new entry needs an
     * unused number to stay distinct.
     */
    int HOME = 1;
    int HELP = 2;
    int MYPROFILE = 3;
    int UPDATEPROFILE = 4;
    int TermsCondition = 5;
    int Complaint = 6;
    int Gallery = 7;
    int Video = 8;
    int Note = 9;
    int LOGOUT = 10;
    int SUCCESS = 11;

    // Student details
    String STUDENTID = "student_id";
    /**
     * EXAMID and KEY_EXAM_ID hold the same string, exam_id, so a value stored under one is found
     * under the other.
     */
    String EXAMID = "exam_id";
    String SCHEDULE = "schedule_id";

    /**
     * This is not a compile-time constant: it is read from FirebaseInstanceId once, when the
     * interface is first initialized, and keeps that value afterwards.
     */
    String DEVICE_ID = FirebaseInstanceId.getInstance().getToken();
    String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    String KEY_EXAM_ID = "exam_id";
    String KEY_INSTITUTE_ID = "institute_id";
    String KEY_START_EXAM_DATE = "start_exam_date";
    String KEY_END_EXAM_DATE = "end_exam_date";
    String KEY_CURRENT_SECTION_ID = "current_section_id";
    String KEY_INSTRUCTION = "instruction";
    String KEY_EXAM_NAME = "exam_name";
    String KEY_INSTITUTE_ALBUM_ID = "institute_albumId";

    String KEY_VIDEO_ID = "video_id";
    String KEY_VIDEO_NAME = "video_name";
    String KEY_VIDEO_PATH = "video_path";

    String KEY_NOTE_PATH = "file_path";
    String KEY_NOTE_NAME = "file_name";
    String KEY_NOTE_ID = "id";

    String KEY_MY_PROFILE = "my_profile";
    String KEY_TODAYS_EXAM = "todays_exam";
    String KEY_INSTITUTE_NAME = "institute_name";
    String KEY_LIVE_VIDEO_ID = "live_video_id";

    // Login Button Click Event
    String LOGIN_BTN_CLICK = "login_btn_click";
    String AUTO_LOGIN_CLICK = "AUTO_login_click";
    String KEY_TEST_QUESTION_DATA = "testQuestionData";
    String KEY_TEST_ID = "testId";
    String KEY_CERTIFICATE_ID = "certificateId";
    String KEY_CERTIFICATE_TEST = "certificateTest";


    public enum certificationTestType {Objective, Subjective}

    public enum certificationStatus {COMPLETED, NEW, SUBMITTED, INPROGRESS}

}
