/*
 * Holds the fixed texts the app uses: user-facing status and error messages, short result words
 * such as success, failure and error, and folder names for attachments, images, documents,
 * audio-video, downloads and uploads.
 */
package com.dalderio.inc.exammerapp_azadp3.constants;

/**
 * Each field is a String constant set from a literal, so the compiler inlines it into callers, and
 * a changed text takes effect there only after those callers are recompiled.
 */
public interface MessageConstants {

    /**
     * SUCCESS and UPLOAD_SUCCESS are the same string, success, so a comparison cannot tell the two
     * apart.
     */
    String SUCCESS = "success";
    String SERVICE_UNAVAILABLE = "Service Temporarily Unavailable";
    String ERROR = "error";
    String EMPTY_DATA_SET = "Server has no data to send";
    String WRONG_LOGIN_MSG = "Please enter a valid username or password";
    String NETWORK_ERROR = "Network error, Please try again";
    String REQUEST_TIMEOUT = "Request timed out, Please try again";
    String USER_ALREADY_EXSIST = "Username already exists";
    String ACCOUNT_UPLOAD_FAILURE = "Problem in creating Account";
    String REGISTERED_SUCCSESSFULLY = "Registered Sucessfully";
    String PROBLEM_IN_UPDATEING_STUDENT_DETAIL = "Problem in updating student detail";
    String STUDENT_DETAIL_UPDATED_SUCCESSFULLY = "student detail updated successfully";
    String PROBLEM_IN_JOINING_REQUEST = "Problem in joining request";
    String JOINING_REQUEST_SUCCESSFULLY = "Joining Request Successfully";
    String PASSWORD_CHANGED_SUCCESSFULLY = "Student password change successfully";
    String PROBLEM_IN_CHANGING_PASSWORD = "Problem in changing password";
    String PROBLEM_IN_FORGOT_PASSWORD = "Problem in forgot password";
    String STUDENT_LOGGED_OUT = "Student logout successfully.";
    String PROBLEM_IN_LOGGING_OUT = "Problem while logging out";

    String FORGOT_PASSWORD_FAILED = "Email id does not exist with this contact number please contact with your branch for further enquiry.";

    String FAILURE = "failure";
    String UPLOAD_SUCCESS = "success";
    String ATTACHMENT_DIR = "Attachment";
    String SOMETHING_WENT_WRONG = "Something went wrong";
    String SERVER_DOWN = "Server is Down, Please try later";
    String IMAGES_DIR = "Images";
    String DOCS_DIR = "Docs";
    String AUDIO_VIDEO_DIR = "Audio_Video";
    String PDF_EXCEPTION = "Problem in fetching pdf";

    String IMAGE_NA = "NA";

    String VIDEO_EXCEPTION = "Problem in fetching video";
    String IMAGE_EXCEPTION = "Problem in fetching image";
    String FILE_DOWNLOAD_EXCEPTION = "Problem while downloading attachment";
    /**
     * EXCEPTION and PROBLEM_IN_FETCHING_DATA carry identical text, so users see the same message
     * for either.
     */
    String EXCEPTION = "There is some problem in fetching data";
    String PROBLEM_IN_FETCHING_DATA = "There is some problem in fetching data";
    String GRIEVANCE_SAVED_SUCCESSFULLY = "Grievance saved successfully";
    String FORGOT_PASSWORD_SUCCESSFULLY = "Your password has been reset successfully. Please check your email.";
    String FOLDER_DOWNLOAD = "Download";
    String FOLDER_UPLOAD = "Upload";

    String SESSION_EXPIRED = "Session Expired, Please login again!";
    String REQUESR_NOT_ACCEPTABLE = "Request is not acceptable.";
    /**
     * These are the strings true and false, not booleans, so they must be compared with
     * String.equals against text rather than against a boolean value.
     */
    String VERSIONMATCHED="true";
    String VERSION_NOT_MATCHED="false";

    String Exam_Deleted = "Failed to find student result by filter due to :This exam has been deleted. It will not be visiable any more.";
    String REQUESR_NOT_ACCEPTABLE_MESSAGE = "Sorry, Your account is logged in from more than one device, Please logout from other devices to continue with the current device.";


}
