/*
 * Holds the constant strings used to reach the server: header keys, the base URL and the endpoint
 * paths. The endpoint paths are relative and have no leading slash, so appending one to BASE_URL,
 * which ends in a slash, yields a single separator. Some paths end in '/' or '=' so that an id can
 * be appended. Others carry literal placeholder words such as exam_id or student_id in their
 * query, which must be replaced with real values before the request is sent.
 */
package com.dalderio.inc.exammerapp_azadp3.net;

public class UrlConfig
{
    /**
     * Header name under which the builders send REFERER_HOST.
     */
    public static final String KEY_REFERER = "Referer";
    public static final String KEY_VERSION_NAME = "versionname";
    public static final String KEY_IMEI = "imei";

    public static final String BASE_URL_PROPERTY = "exammer.baseUrl";
    /**
     * The server's base URL: the JVM system property exammer.baseUrl when set, else the portal's.
     */
    public static final String BASE_URL = System.getProperty(BASE_URL_PROPERTY, "https://exam-portal.example/app/");
    /**
     * An absolute URL, not relative to BASE_URL.
     */
    public static final String COURSE_FEE_REDIREC_URL = "http://coaching-site.example/course-fee.html";
    /**
     * Fixed Referer value that equals the default BASE_URL but does not follow the exammer.baseUrl
     * property.
     */
    public static final String REFERER_HOST = "https://exam-portal.example/app/";


    public static final String LOGIN_REQUEST_URL = "exammer-auth/login/studentLogin";
    /**
     * LOGOUT holds the same path as this constant.
     */
    public static final String LOGOUT_REQUEST_URL = "exammer-auth/logout/student";
    public static final String LOGOUT = "exammer-auth/logout/student";
    public static final String UPDATE_STUDENT_DETAIL = "exammer-auth/students/update";
    public static final String JOIN_INSTITUTE = "exammer-reseller/joinInstitutes";
    public static final String FCM_DEVICE_INFO = "exammer-notification/studentDeviceDetails";
    public static final String FORGOT_PASSWORD = "exammer-auth/login/student/resetPassword";

    /**
     * exam_id is a literal word in the query and has to be replaced by the real exam id.
     */
    public static final String FETCH_QUESTION_LIST = "exammer-api/questions/filter?examId=exam_id";
    /**
     * These three constants are the same string, so the three lists can differ only by the values
     * substituted for student_id and schedule_id.
     */
    public static final String FETCH_TODAYSEXAM_LIST = "exammer-api/exams/filter?studentId=student_id&schedule=schedule_id";
    public static final String FETCH_UPCOMINGEXAM_LIST = "exammer-api/exams/filter?studentId=student_id&schedule=schedule_id";
    public static final String FETCH_PREVIOUSEXAM_LIST = "exammer-api/exams/filter?studentId=student_id&schedule=schedule_id";
    public static final String REVIEW_EXAM_LIST = "exammer-api/studentResults/filter?examId=exam_id&studentId=student_id";
    /**
     * This path and the next two end in '/' and take an id as their final path segment.
     */
    public static final String FETCH_NOTIFICATION_LIST = "exammer-notification/studentNotifications/byStudent/";
    public static final String FETCH_MYRANK_LIST = "exammer-api/ranks/byStudent/";
    public static final String FETCH_TOPRANKERS_LIST = "exammer-api/ranks/top30Rank/";
    public static final String FETCH_STUDENT_EXAM_RESULT = "exammer-api/studentResults/filter?examId=exam_id&studentId=student_id&instituteId=institute_id";
    public static final String FETCH_ATTEMPTED_EXAM_LIST = "exammer-api/studentResults/attemptedExam?studentId=student_id";

    public static final String SUBMIT_EXAM = "exammer-api/studentResults";

    public static final String FETCH_VIDEOS = "exammer-api/videos/file";
    public static final String FETCH_NOTES = "exammer-api/notes/file";

    public static final String FETCH_VIDEOS_LIST = "exammer-api/videoLectures/studentFilter";
    public static final String FETCH_NOTES_LIST = "exammer-api/notes/studentFilter";
    public static final String FETCH_LIVE_VIDEOS_LIST = "exammer-api/liveVideos/studentFilter";

    public static final String START_WATCHING_LIVE_VIDEOS_CHAT_MESSAGE = "exammer-api/watchLiveVideos/startWatching";
    /**
     * live_video_id is a literal placeholder for the live video's id.
     */
    public static final String FETCH_LIVE_VIDEOS_CHAT_MESSAGE_LIST = "exammer-api/liveChats?liveVideoId=live_video_id";
    public static final String SUBMIT_LIVE_VIDEOS_CHAT_MESSAGE = "exammer-api/liveChats/fromStudent";

    public static final String SUBMIT_GRIEVANCE = "exammer-api/grievances";
    /**
     * Ends at 'supercourseId=', so the super course id is appended directly.
     */
    public static final String GET_SUBJECT_LIST = "exammer-api/subjects/by?supercourseId=";
    public static final String GET_SUPER_COURSE_LIST = "exammer-api/superCourse/suprCourseByInstituteId?instituteId=1";

    public static final String CHECK_VERSION_MATCHED = "exammer-auth/version";

    public static final String FETCH_COUNTRIES = "exammer-auth/countries";
    public static final String FETCH_STATES = "exammer-auth/states";
    public static final String FETCH_CITIES = "exammer-auth/cities";
    public static final String CREATE_STUDENT_ACCOUNT_URL = "exammer-auth/students/createStudent";
    public static final String CHANGE_PASSWORD = "exammer-auth/login/student/changePassword";
    /**
     * institute_id here, and institute_albumId in the next path, are literal placeholders to
     * replace.
     */
    public static final String FETCH_ALBUMS_LIST = "exammer-reseller/instituteAlbums/mobile?instituteId=institute_id";
    public static final String FETCH_ALBUM_IMAGES = "exammer-reseller/albumImages/by?instituteAlbumId=institute_albumId";
    public static final String FETCH_INSTITUTE_LIST = "exammer-reseller/institutes/search?alias=@azadp3";
}
