/*
 * Wraps the app's server endpoints in one shared object. Each method builds a request body or URL
 * and passes it to the RequestHandler singleton together with an anonymous Callback. That Callback
 * parses the reply with org.json and Gson, writes the parsed data to a local database helper or to
 * DataHandler, and then calls the caller's callback with a simplified result and code 0;
 * submitTest alone reports -1. The shared state is inventoryId: sendLoginRequest sets it from the
 * login reply, and the student-scoped requests substitute it into their URLs or bodies, so a login
 * or setInventoryId should come before those calls. On failure most methods hand back the raw
 * response text or a fixed message instead of the parsed object, so callers have to check the
 * result's type.
 */
package com.dalderio.inc.exammerapp_azadp3.net;

import android.text.Html;
import android.util.Log;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.PreferenceHelper;
import com.dalderio.inc.exammerapp_azadp3.db.AlbumImagesDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.AttemptedExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.ExamQuestionDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.ExamResultDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.ImageGalleryDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.InstituteDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.InventoryDB;
import com.dalderio.inc.exammerapp_azadp3.db.LiveVideoDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.MyRankDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.NotesDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.NotificationDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.OfflineExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.PreviousExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.ReviewExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.TodaysExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.TopRankerDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.UpcomingExamDbHelper;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.wrapper.AlbumImagesWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ApkVersioning;
import com.dalderio.inc.exammerapp_azadp3.wrapper.City;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Country;
import com.dalderio.inc.exammerapp_azadp3.wrapper.CustomExamSubmitWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ExamWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ImageGalleryWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Institute;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Inventory;
import com.dalderio.inc.exammerapp_azadp3.wrapper.LiveVideoChatMessagesWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.LiveVideoWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.MyRankWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.NotesWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.NotificationWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.PreviousExamWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.State;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Student;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Subject;
import com.dalderio.inc.exammerapp_azadp3.wrapper.SuperCourse;
import com.dalderio.inc.exammerapp_azadp3.wrapper.TodaysExamWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.UpComingExamWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.VideosWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ViewTopRankersWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * This class contains all web service call methods of the application.
 */
public class WebServiceCalls {

    /**
     * Lazily created shared instance returned by getInstance. setInstanceToNull clears it, so the
     * next getInstance builds a new object whose fields start again at their Java defaults:
     * inventoryId and examId at 0 and currentActivity at null.
     */
    private static WebServiceCalls webServiceCalls;
    private final String TAG = WebServiceCalls.class.getSimpleName();
    private boolean resizeImage;
    /**
     * Callback stored by setActivityContext. The request methods below report to the callback
     * passed into each call, not to this field.
     */
    private Callback currentActivity;
    /**
     * Id of the logged-in student, copied from the login reply and substituted into student-scoped
     * URLs and the join request body. It stays 0 until a Student login reply arrives or
     * setInventoryId is called, so a request sent earlier carries studentId=0.
     */
    private long inventoryId;
    /**
     * Exam id kept for callers through getExamId and setExamId. The fetch methods that take an
     * examId argument use that argument, which shadows this field inside them, so setting this
     * field does not change their URLs.
     */
    private long examId;

    /**
     *
     * @return WebService object
     */
    public static WebServiceCalls getInstance() {
        // The object is created on the first call and reused afterwards, so inventoryId and examId
        // persist across requests until setInstanceToNull runs.
        if (webServiceCalls == null) {
            webServiceCalls = new WebServiceCalls();
        }
        return webServiceCalls;
    }

    public void setActivityContext(Callback activityContext) {
        AppLog.d(TAG, "currentActivity-->" + activityContext);
        this.currentActivity = activityContext;
    }

    /**
     * After this, getInstance creates a fresh object with inventoryId 0, while references obtained
     * earlier keep pointing at the old object and its state.
     */
    public void setInstanceToNull() {
        webServiceCalls = null;
    }

    public long getInventoryId() {

        return inventoryId;
    }

    /**
     * sendLoginRequest calls this itself when it gets a Student reply; calling it directly sets
     * the id that student-scoped requests in this instance use, without a login.
     */
    public void setInventoryId(long inventoryId) {

        this.inventoryId = inventoryId;
    }

    public long getExamId() {
        return examId;
    }

    public void setExamId(long examId) {
        this.examId = examId;
    }

    /**
     * Logs in by posting the two credentials. On a Student reply it copies the profile into an
     * Inventory, places the Inventory, the Student and its institutes in DataHandler, saves the
     * Inventory in InventoryDB, writes both credentials to preferences and records the student id
     * for later URLs. The caller's callback runs after this bookkeeping, so when it runs
     * DataHandler already holds the new student. Any non-Student result is forwarded unchanged,
     * with code 0.
     */
    public Call<ResponseBody> sendLoginRequest( final PreferenceHelper preferenceHelper, final String inventoryName, final String inventoryDetail, final Callback callback) {
        // The argument named inventoryName is sent under userId and inventoryDetail under
        // password. The same two values are later stored locally as the username and the inventory
        // detail.
        JsonObject object = new JsonObject();
        object.addProperty("userId", inventoryName);
        object.addProperty("password", inventoryDetail);
        // Uses the full URL with UrlConfig.BASE_URL and a login-specific RequestHandler method.
        // The instanceof test below shows that a successful result arrives already parsed as a
        // Student, not as JSON text.
        return RequestHandler.getInstance().sendPostRequestWithBodyForLogin(UrlConfig.BASE_URL + "exammer-auth/login/studentLogin", object, new Callback() {

            @Override
            public void onResult(Object result, int resultCode, String message) {

                // Only a Student result triggers the caching and the inventoryId update. Any other
                // object skips straight to the callback and leaves DataHandler, InventoryDB and
                // the preferences as they were.
                if (result instanceof Student) {
                    Student student = (Student) result;

                    final String username = inventoryName;
                    final String detail = inventoryDetail;
                    Inventory inventory = new Inventory();
                    inventory.setUsername(username);
                    inventory.setFirstname(student.getFirstName());
                    inventory.setEmail(student.getEmail());
                    inventory.setInventoryDetail(detail);
                    inventory.setUserid(student.getId());
                    inventory.setContactOne(student.getContactOne());
                    inventory.setContactTwo(student.getContactTwo());
                    inventory.setProfilePhoto(student.getProfilePhoto());
                    inventory.setCreatedDate(student.getCreatedDate());
                    inventory.setLastName(student.getLastName());
                    inventory.setCity(student.getCity());
                    // Each address field falls back to an empty string or 0 when a link in the
                    // chain is missing. For example, a student whose city has a name and id but no
                    // state gets cityName and cityId from the city, while stateName and
                    // countryName become empty and stateId and countryId become 0.
                    inventory.setCityName(student.getCity() != null && student.getCity().getName() != null ? student.getCity().getName() : "");
                    inventory.setCityId(student.getCity() != null && student.getCity().getId() != 0 ? student.getCity().getId() : 0);
                    inventory.setGender(student.getGender());
                    inventory.setAddress(student.getAddress());
                    // The country is reached through city, then state, then country, and each
                    // level is checked for null first, so a partly filled address never throws
                    // here. An id of 0 is also mapped to 0, which leaves it unchanged.
                    inventory.setCountryName(student.getCity() != null && student.getCity().getState() != null && student.getCity().getState().getCountry() != null && student.getCity().getState().getCountry().getName() != null ? student.getCity().getState().getCountry().getName() : "");
                    inventory.setCountryId((student.getCity() != null && student.getCity().getState() != null && student.getCity().getState().getCountry() != null && student.getCity().getState().getCountry().getId() != 0) ? student.getCity().getState().getCountry().getId() : 0);
                    inventory.setStateName(student.getCity() != null && student.getCity().getState() != null && student.getCity().getState().getName() != null ? student.getCity().getState().getName() : "");
                    inventory.setStateId((student.getCity() != null && student.getCity().getState() != null && student.getCity().getState().getId() != 0) ? student.getCity().getState().getId() : 0);
                    inventory.setPincode(student.getCity() != null && student.getCity().getPincode() != null ? student.getCity().getPincode() : "");
                    inventory.setInstitutes(student.getInstitutes());
                    // DataHandler receives the Inventory, the raw Student and the Student's
                    // institute list, so other parts of the app can read the session state without
                    // another request.
                    DataHandler.getInstance().setInventory(inventory);
                    DataHandler.getInstance().setStudent(student);
                    DataHandler.getInstance().setInstituteList(student.getInstitutes());
                    // Persists the profile locally. changePassword, updateStudentDetail and
                    // updateDetailMutlipart later update InventoryDB by inventoryId after a
                    // successful reply.
                    InventoryDB.getInstance().saveinventoryDetail(inventory);
                    // Both values sent with the login are stored in preferences under
                    // INVENTORY_NAME_KEY and INVENTORY_DETAIL_KEY. The detail value is the one
                    // that was sent as password.
                    preferenceHelper.saveStringPreference(PreferenceHelper.INVENTORY_NAME_KEY, username);
                    preferenceHelper.saveStringPreference(PreferenceHelper.INVENTORY_DETAIL_KEY, detail);
                    // Both statements store the same id, because the Inventory userid was copied
                    // from student.getId() above. From here on, the student-scoped fetches and
                    // joinInstitute use this value.
                    WebServiceCalls.this.setInventoryId(student.getId());
                    WebServiceCalls.this.inventoryId = inventory.getUserid();


                }
                // Reached for every result, Student or not. The resultCode from RequestHandler is
                // replaced by 0, so the caller tells success from failure by checking whether the
                // result is a Student.
                callback.onResult(result, 0, message);
                AppLog.d(TAG, "LOGIN RESPONSE ############################## ----------------->" + result);

            }
        });
    }

    /**
     * Posts the app's current version. The caller gets the reply's data field parsed as an
     * ApkVersioning, or the raw reply text if reading or parsing fails.
     */
    public Call<ResponseBody> checkApkVersioning(String currentVersion, final Callback callback) {
        JsonObject object = new JsonObject();
        object.addProperty("currentVersion", currentVersion);
        return RequestHandler.getInstance().sendPostRequestForCheckApkVersioning(UrlConfig.BASE_URL + "exammer-auth/version", object, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                // A null result becomes the text null, which the JSONObject constructor rejects,
                // so that case ends in the fallback below.
                String responseData = result != null ? result.toString() : "null";
                String jsonData = null;
                try {
                    // If this step fails, jsonData stays null. Calling toString on it in the next
                    // block then throws, which sends the caller the raw reply text instead of an
                    // ApkVersioning.
                    JSONObject jsonObject = new JSONObject(responseData);
                    jsonData = jsonObject.getString("data");

                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                try {
                    ApkVersioning apkVersioning = new Gson().fromJson(jsonData.toString(), ApkVersioning.class);
                    callback.onResult(apkVersioning, 0, message);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }

    /**
     * Downloads the file at the given URL through RequestHandler and forwards the result as text;
     * a null result becomes the text null.
     */
    public Call<ResponseBody> downloadFileToSDCard(String url, final Callback callback) {
        AppLog.i(TAG, "downloadFileToSDCard url --->" + url);
        // Html.fromHtml decodes HTML entities before the URL is requested. For example, a link
        // stored as page?a=1&amp;b=2 is requested as page?a=1&b=2.
        return RequestHandler.getInstance().downloadFileToSDCard(Html.fromHtml(url).toString(), new Callback() {

            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "null";
                // The error text is matched without regard to letter case and then forwarded in
                // the exact spelling shown here. Other results are forwarded as the handler
                // produced them, code 0 in both cases.
                if (responseData.equalsIgnoreCase("There is some problem in fetching data")) {
                    callback.onResult("There is some problem in fetching data", 0, message);
                    return;
                } else {
                    callback.onResult(responseData, 0, message);
                }


            }
        });
    }

    /**
     * Requests the given logout URL exactly as passed and reduces the reply to the text success or
     * failure.
     */
    public Call<ResponseBody> sendLogoutRequest(String urlLogout, final Callback callback) {

        return RequestHandler.getInstance().sendLogoutRequest(urlLogout, new Callback() {

            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "null";

                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String status = jsonObject.getString("status");
                    // Only a status of success, in any letter case, gives success. Any other
                    // status, a reply without a status key, or text that is not JSON gives
                    // failure.
                    if (status.equalsIgnoreCase("success")) {
                        callback.onResult("success", 0, message);
                    } else {
                        callback.onResult("failure", 0, message);

                    }


                } catch (JSONException exception) {
                    AppLog.v(TAG, "JSONException in logging out-->" + responseData);
                    exception.printStackTrace();
                    callback.onResult("failure", 0, message);
                } catch (Exception exception) {
                    AppLog.v(TAG, "Exception in logging out-->" + responseData);
                    exception.printStackTrace();
                    callback.onResult("failure", 0, message);
                }
            }
        });
    }

    /*
    *send Account creation request to server
    */
    public Call<ResponseBody> createstudentaccount(String firstName, String lastName, String email, String contact_one, String contact_two, String city, String address, Object student, final Callback callback) {
        // The student object is only logged here. The request is built from the separate field
        // arguments, the relative create path and three null arguments passed to RequestHandler by
        // position.
        AppLog.i(TAG, "student Json to upload--->" + new Gson().toJson(student));
        AppLog.i(TAG, "student Upload Url--->" + "exammer-auth/students/createStudent");
        return RequestHandler.getInstance().createStudentAccountwithUploadFileRequestWithValues(
                firstName, lastName, email, contact_one, contact_two, city, address, "exammer-auth/students/createStudent", null, null, null, new Callback() {

                    @Override
                    public void onResult(Object result, int resultCode, String message) {
                        String responseData = result != null ? result.toString() : "null";
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            String status = jsonObject.getString("status");
                            // Callers get success when the status is success. For any other status
                            // and for any parse failure they get the fixed text Problem in
                            // creating Account, so the server's own message is not passed on.
                            if (status.equalsIgnoreCase("success")) {
                                callback.onResult("success", 0, message);
                                AppLog.v(TAG, "student uploaded successfully");
                            } else {

                                callback.onResult("Problem in creating Account", 0, message);
                            }
                        } catch (JSONException exception) {
                            AppLog.v(TAG, "JSONException in uploading student account-->" + responseData);
                            exception.printStackTrace();
                            callback.onResult("Problem in creating Account", 0, message);
                        } catch (Exception exception) {
                            AppLog.v(TAG, "Exception in uploading studnet account-->" + responseData);
                            exception.printStackTrace();
                            callback.onResult("Problem in creating Account", 0, message);
                        }
                    }
                });
    }

    /**
     * Sends jsonStudent as the request body together with file, under the form key filename with
     * the value fileName, to the full update URL. The Student argument is only logged. The reply
     * text comes back unparsed and nothing is written locally, so the caller has to interpret the
     * reply.
     */
    public Call<ResponseBody> uploadStudentDetailOnServer(final Student student, final String jsonStudent, File file, final String fileName, final Callback callback) {
        AppLog.i(TAG, "update student detail json--->" + new Gson().toJson(student));
        AppLog.i(TAG, "update student detail Url--->" + "exammer-auth/students/update");
        return RequestHandler.getInstance().sendUploadFileRequestWithObject(jsonStudent, UrlConfig.BASE_URL + "exammer-auth/students/update", new String[]{"filename"}, new String[]{fileName}, file, new Callback() {

            @Override
            public void onResult(Object result, int resultCode, String message) {
                final String responseData = result != null ? result.toString() : "null";
                Log.i(TAG, "uploadStudentOnServer Response ---> " + responseData);
                callback.onResult(responseData, 0, message);
            }
        });
    }

    /**
     * Posts a test submission to the given URL. If the status is error, the server message is
     * returned. Otherwise the reply's data is parsed as an ExamWrapper and stored through
     * ExamResultDbHelper before the message is returned with code 0. On any exception during this
     * handling, the submission may be stored offline (see the catch below) and the raw reply is
     * returned with code -1.
     */
    public Call<ResponseBody> submitTest(String url, final Object submitData, final CustomExamSubmitWrapper customExamSubmitWrapper, final Callback callback) {
        AppLog.i(TAG, "Url--->" + url);
        AppLog.i(TAG, "submitTest Json --->" + (submitData != null ? new Gson().toJson(submitData) : "null"));
        return RequestHandler.getInstance().sendPostRequestWithBody(url, submitData, new Callback() {

            @Override
            public void onResult(Object result, int resultCode, String message) {
                // A null result becomes an empty string here, not the text null. The JSONObject
                // constructor rejects it, so a null result takes the exception path and is stored
                // offline.
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "submitTest List response --->" + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String status = jsonObject.getString("status");
                    // The message is read before the status is tested, so a reply without a
                    // message key throws even when its status is error. For example, a reply with
                    // status success and no message is stored offline and reported with -1.
                    String responseMessage = jsonObject.getString("message");
                    if (status.equalsIgnoreCase("error")) {

                        AppLog.v(TAG, "responseMessage : " + responseMessage);
                        callback.onResult(responseMessage, 0, message);
                        return;
                    }
                    // Any status other than error, not only success, goes on to parse data. A
                    // reply whose data is missing or is not an exam object therefore throws here.
                    String jsonData = jsonObject.getString("data");
                    ExamWrapper examWrapper = new Gson().fromJson(jsonData.toString(), ExamWrapper.class);
                    if (examWrapper != null) {
                        ExamResultDbHelper.getInstance().insertExamResultData(examWrapper);
                    }
                    callback.onResult(responseMessage, 0, message);
                } catch (Exception exception) {
                    // The branches are tested in order: ConnectException, then
                    // UnknownHostException or SocketException, then every other exception. Only
                    // that last branch stores the submission offline, so a JSONException or a Gson
                    // parse error from a malformed reply does save customExamSubmitWrapper.
                    if (exception instanceof ConnectException) {
                        AppLog.d(TAG, "Submit Test-->Server is Down, Please try later");
                    } else if (exception instanceof UnknownHostException || exception instanceof SocketException) {
                        AppLog.d(TAG, "Submit Test-->Network error, Please try again");
                    } else if (exception instanceof Exception) {
                        AppLog.d(TAG, "Submit Test-->Request timed out, Please try again");
                        // keep the submission locally so it can be sent again later
                        OfflineExamDbHelper.getInstance().insertExamResultData(customExamSubmitWrapper);
                    }
                    exception.printStackTrace();
                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    // -1 tells a failed send from an answer of the server, which comes with 0.
                    callback.onResult(responseData, -1, message);
                }
            }
        });
    }

    /**
     * Fetches the exams for schedule 1 and replaces the stored list of today's exams with them.
     */
    public Call<ResponseBody> fetchTodaysExamList(final Callback callback) {

        // With inventoryId 42 the URL becomes exammer-api/exams/filter?studentId=42&schedule=1.
        // The previous and upcoming fetches fill the same template with schedule 3 and 2.
        String url = "exammer-api/exams/filter?studentId=student_id&schedule=schedule_id".replaceAll("student_id", inventoryId + "").replace("schedule_id", "1");
        AppLog.i(TAG, "Url fetchTodaysExamList List--->" + url);
        return RequestHandler.getInstance().sendGetRequest(url, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetchTodaysExamList List response --->" + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String jsonData = jsonObject.getString("data");
                    List<TodaysExamWrapper> todaysExamList = new Gson().fromJson(jsonData, new TypeToken<List<TodaysExamWrapper>>() {
                    }.getType());
                    // The rows are deleted before the insert, so the table holds only the latest
                    // reply. If the insert were to throw after the delete, the table would stay
                    // empty and the caller would get the raw reply.
                    TodaysExamDbHelper.getInstance().deleteAllRows();
                    TodaysExamDbHelper.getInstance().insertTodaysExamData(todaysExamList);
                    callback.onResult(todaysExamList, 0, message);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }


    public Call<ResponseBody> fetchPreviousExamList(final Callback callback) {
        // Schedule 3 selects this list. For inventoryId 7 the URL is
        // exammer-api/exams/filter?studentId=7&schedule=3.
        String url = "exammer-api/exams/filter?studentId=student_id&schedule=schedule_id".replaceAll("student_id", inventoryId + "").replaceAll("schedule_id", "3");

        AppLog.i(TAG, "Url fetchPreviousExamList List--->" + url);
        return RequestHandler.getInstance().sendGetRequest(url, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetchPreviousExamList List response --->" + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String jsonData = jsonObject.getString("data");
                    List<PreviousExamWrapper> previousExamList = new Gson().fromJson(jsonData, new TypeToken<List<PreviousExamWrapper>>() {
                    }.getType());
                    // Unlike the fetches for today's and upcoming exams, no rows are deleted
                    // first, so the new list is inserted next to whatever PreviousExamDbHelper
                    // already holds.
                    PreviousExamDbHelper.getInstance().insertPreviousExamData(previousExamList);
                    callback.onResult(previousExamList, 0, message);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }

    public Call<ResponseBody> fetchUpcomingExamList(final Callback callback) {

        // Schedule 2 selects the upcoming exams. For inventoryId 42 the URL is
        // exammer-api/exams/filter?studentId=42&schedule=2.
        String url = "exammer-api/exams/filter?studentId=student_id&schedule=schedule_id".replaceAll("student_id", inventoryId + "").replaceAll("schedule_id", "2");
        AppLog.i(TAG, "Url fetchUpcomingExamList List--->" + url);
        return RequestHandler.getInstance().sendGetRequest(url, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetchUpcomingExamList List response --->" + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String jsonData = jsonObject.getString("data");
                    List<UpComingExamWrapper> upcomingExamList = new Gson().fromJson(jsonData, new TypeToken<List<UpComingExamWrapper>>() {
                    }.getType());
                    // The table is cleared before the insert, as for today's exams, so only the
                    // newest upcoming list stays stored.
                    UpcomingExamDbHelper.getInstance().deleteAllRows();
                    UpcomingExamDbHelper.getInstance().insertUpcoimgExamData(upcomingExamList);
                    callback.onResult(upcomingExamList, 0, message);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }

    /**
     * Loads one exam's questions using the examId argument. The reply is parsed as a single
     * ExamWrapper and saved through ExamQuestionDbHelper before it is returned.
     */
    public Call<ResponseBody> fetchQuestionExamList(final int examId, final Callback callback) {

        // The parameter shadows the field of the same name, so the field does not affect this URL.
        // For examId 15 the URL is exammer-api/questions/filter?examId=15.
        String url = "exammer-api/questions/filter?examId=exam_id".replace("exam_id", examId + "");
        AppLog.i(TAG, "Url fetchQuestionExamList List--->" + url);
        return RequestHandler.getInstance().sendGetRequest(url, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetchQuestionExamList List response ######################################--->" + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String jsonData = jsonObject.getString("data");
                    AppLog.d(TAG, "fetchQuestionExamList List data ######################################--->" + jsonData);
                    // The data value is parsed as one object, not a list. If data is a JSON array,
                    // Gson throws and the caller receives the raw reply.
                    ExamWrapper examWrapper = new Gson().fromJson(jsonData.toString(), ExamWrapper.class);
                    ExamQuestionDbHelper.getInstance().insertExamQuestionData(examWrapper);

                    callback.onResult(examWrapper, 0, message);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }

    /*
    *send Changed password request to server
    */
    public Call<ResponseBody> changePassword(String userName, final String oldPassword, final String newPwd, final Callback callback) {
        // The body carries the user name and both passwords under the keys userName, oldPassword
        // and newPassword.
        JsonObject object = new JsonObject();
        object.addProperty("userName", userName);
        object.addProperty("oldPassword", oldPassword);
        object.addProperty("newPassword", newPwd);
        AppLog.i(TAG, "change password request for--->" + userName);
        AppLog.i(TAG, "change password Url--->" + "exammer-auth/login/student/changePassword");
        return RequestHandler.getInstance().sendPostRequestWithBody("exammer-auth/login/student/changePassword", object, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "null";
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        // The InventoryDB record for inventoryId gets the new password only after
                        // the server reports success. A failed or unparsable reply leaves the
                        // stored value unchanged.
                        InventoryDB.getInstance().updateInventoryDetail(inventoryId, newPwd);
                        callback.onResult("success", 0, message);
                        AppLog.v(TAG, "student uploaded successfully");
                    } else {

                        // Any status other than success is reported with this fixed text, and the
                        // server's message is not passed on.
                        callback.onResult("Problem in changing password", 0, message);
                    }
                } catch (JSONException exception) {
                    AppLog.v(TAG, "JSONException in changing password-->" + responseData);
                    exception.printStackTrace();
                    callback.onResult("Problem in changing password", 0, message);
                } catch (Exception exception) {
                    AppLog.v(TAG, "Exception in changing password-->" + responseData);
                    exception.printStackTrace();
                    callback.onResult("Problem in changing password", 0, message);
                }
            }
        });
    }

    public Call<ResponseBody> fetchReviewQuestionExamList(final int examId, final Callback callback) {
        // student_id is replaced before exam_id. For student 42 and exam 15 the URL is
        // exammer-api/studentResults/filter?examId=15&studentId=42.
        String url = "exammer-api/studentResults/filter?examId=exam_id&studentId=student_id".replaceAll("student_id", "" + inventoryId).replace("exam_id", "" + examId);
        AppLog.i(TAG, "Url fetchReviewQuestionExamList List--->" + url);
        return RequestHandler.getInstance().sendGetRequest(url, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                final String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetchReviewQuestionExamList List response --->" + responseData);
                String jsonData = null;
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    jsonData = jsonObject.getString("data");

                } catch (JSONException exception) {
                    exception.printStackTrace();

                }
                // If the data key could not be read, jsonData is null and the toString call
                // throws. The caller then gets the raw reply, and nothing is written to
                // ReviewExamDbHelper.
                try {
                    ExamWrapper examWrapper = new Gson().fromJson(jsonData.toString(), ExamWrapper.class);
                    ReviewExamDbHelper.getInstance().insertReviewExamQuestionData(examWrapper);
                    callback.onResult(examWrapper, 0, message);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }

    /**
     * for fetch the list of appeared exam
     */
    public Call<ResponseBody> fetchAppearedExamList(final Callback callback) {
        // Lists the exams this student has attempted. For inventoryId 42 the URL ends in
        // attemptedExam?studentId=42.
        String url = "exammer-api/studentResults/attemptedExam?studentId=student_id".replace("student_id", "" + inventoryId);
        AppLog.i(TAG, "Url fetchAppearedExamList List--->" + url);
        return RequestHandler.getInstance().sendGetRequest(url, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetchAppearedExamList List response --->" + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String jsonData = jsonObject.getString("data");

                    List<ExamWrapper> attemptedExamList = new Gson().fromJson(jsonData, new TypeToken<List<ExamWrapper>>() {
                    }.getType());
                    // The parsed list is inserted without first deleting earlier rows, and the
                    // same list object is then returned to the caller.
                    AttemptedExamDbHelper.getInstance().insertAttemptedExamData(attemptedExamList);
                    callback.onResult(attemptedExamList, 0, message);
                } catch (Exception exception) {
                    exception.printStackTrace();

                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }


    public Call<ResponseBody> fetchStudentResultList(int examId, int instituteId, final Callback callback) {
        // Three placeholders are replaced. For student 42, exam 15 and institute 3 the URL is
        // exammer-api/studentResults/filter?examId=15&studentId=42&instituteId=3.
        String url = "exammer-api/studentResults/filter?examId=exam_id&studentId=student_id&instituteId=institute_id".replace("student_id","" +inventoryId).replace("exam_id",""+examId).replace("institute_id",""+instituteId);
        AppLog.i(TAG, "Url--->" + url);
        return RequestHandler.getInstance().sendGetRequest(url, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetchStudentResultList List response --->" + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String jsonData = jsonObject.getString("data");

                    ExamWrapper examWrapper = new Gson().fromJson(jsonData.toString(), ExamWrapper.class);
                    // A null ExamWrapper is passed to the caller but not stored. A non-null one is
                    // written to the same ExamResultDbHelper table that submitTest fills.
                    if (examWrapper!=null){
                        ExamResultDbHelper.getInstance().insertExamResultData(examWrapper);
                    }

                    callback.onResult(examWrapper, 0, message);
                } catch (Exception exception) {
                    exception.printStackTrace();

                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }

    public Call<ResponseBody> fetchNotificationList(final Callback callback) {
        // The student id forms the last path segment, for example
        // exammer-notification/studentNotifications/byStudent/42.
        String url = "exammer-notification/studentNotifications/byStudent/" + inventoryId;
        AppLog.i(TAG, "Url--->" + url);
        return RequestHandler.getInstance().sendGetRequest(url, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetchNotificationList List response --->" + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String jsonData = jsonObject.getString("data");
                    List<NotificationWrapper> notList =new Gson().fromJson(jsonData, new TypeToken<List<NotificationWrapper>>() {}.getType());
                    // Notifications are stored only when the parsed list is non-null. The list,
                    // null or not, is still passed to the caller with code 0.
                    if (notList!=null){
                        NotificationDbHelper.getInstance().insertNotificationData(notList
                        );
                    }
                    callback.onResult(notList, 0, message);

                } catch (Exception exception) {
                    exception.printStackTrace();

                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }

    /**
     * Downloads through the same RequestHandler method as downloadFileToSDCard, but without HTML
     * decoding of the URL.
     */
    public Call<ResponseBody> downloadImage(String url, final Callback callback) {
        return RequestHandler.getInstance().downloadFileToSDCard(url, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "null";
                // Callers see a failure as the four-letter string null, both for this error text
                // and for a null result, not as a null reference.
                if (responseData.equalsIgnoreCase("Problem in fetching image")) {
                    callback.onResult("null", 0, message);
                    return;
                }
                callback.onResult(responseData, 0, message);
            }
        });
    }
    /**
     * Saves a note through downloadPdfFileToSDCard under fileName. The pdf error text is turned
     * into the string null, and other results are forwarded as text.
     */
    public Call<ResponseBody> downloadNote(String fileName,String url, final Callback callback) {
        return RequestHandler.getInstance().downloadPdfFileToSDCard(fileName,url, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "null";
                if (responseData.equalsIgnoreCase("Problem in fetching pdf")) {
                    callback.onResult("null", 0, message);
                    return;
                }
                callback.onResult(responseData, 0, message);
            }
        });
    }
    /**
     * Uses the same pdf download method as downloadNote, with the same fileName and url arguments,
     * but tests for the video error text instead.
     */
    public Call<ResponseBody> downloadVideo(String fileName,String url, final Callback callback) {
        return RequestHandler.getInstance().downloadPdfFileToSDCard(fileName,url, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "null";
                if (responseData.equalsIgnoreCase("Problem in fetching video")) {
                    callback.onResult("null", 0, message);
                    return;
                }
                callback.onResult(responseData, 0, message);
            }
        });
    }

    public Call<ResponseBody> fetchMyRankList(final Callback callback) {
        // The student id forms the last path segment, for example exammer-api/ranks/byStudent/42.
        String url = "exammer-api/ranks/byStudent/"+inventoryId;
        AppLog.i(TAG, "Url--->" + url);
        return RequestHandler.getInstance().sendGetRequest(url, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetchMyRankList List response --->" + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String jsonData = jsonObject.getString("data");
                    AppLog.i(TAG,"Json Data ----------------------------------------------------->"+jsonData);
                    List<MyRankWrapper> myRankList =new Gson().fromJson(jsonData, new TypeToken<List<MyRankWrapper>>() {}.getType());
                    // The size is logged as 0 when the list is null, so this log line cannot
                    // throw.
                    AppLog.i(TAG,"Json Data ----------------------------------------------------->"+(myRankList != null ? myRankList.size() : 0));
                    if (myRankList!=null){
                        MyRankDbHelper.getInstance().insertMyRankData(myRankList
                        );
                    }
                    callback.onResult(myRankList, 0, message);

                } catch (Exception exception) {
                    exception.printStackTrace();

                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }

    public Call<ResponseBody> fetchTopRankersList(Integer rankId, final Callback callback) {
        // Unlike most fetches here, the URL is prefixed with UrlConfig.BASE_URL. A null rankId is
        // concatenated as the text null.
        String url = UrlConfig.BASE_URL + "exammer-api/ranks/top30Rank/"+rankId;
        AppLog.i(TAG, "Url--->" + url);
        return RequestHandler.getInstance().sendGetRequest(url, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetchMyRankList List response --->" + responseData);
                // jsonData stays null when the reply is not JSON or has no data key. The second
                // block then runs with that null value.
                String jsonData = null;
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    jsonData = jsonObject.getString("data");
                    AppLog.i(TAG,"Json Data ----------------------------------------------------->"+jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try{
                    List<ViewTopRankersWrapper> myRankList =new Gson().fromJson(jsonData, new TypeToken<List<ViewTopRankersWrapper>>() {}.getType());
                    AppLog.i(TAG,"Json Data ----------------------------------------------------->"+myRankList.size());
                    if (myRankList!=null){
                        // The parsed top-ranker list is saved through TopRankerDbHelper before the
                        // same list is returned to the caller.
                        TopRankerDbHelper.getInstance().insertTopRankerData(myRankList
                        );
                    }
                    callback.onResult(myRankList, 0, message);
                } catch (Exception exception) {
                    exception.printStackTrace();

                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }

    /**
     * Posts the Student through RequestHandler's update method to the relative update path. On a
     * success status the same Student is written into InventoryDB for inventoryId.
     */
    public Call<ResponseBody> updateStudentDetail(JsonObject object, final Student student, final Callback callback) {
        AppLog.i(TAG, "update student detail json--->" + new Gson().toJson(student));
        AppLog.i(TAG, "update student detail Url--->" + "exammer-auth/students/update");
        return RequestHandler.getInstance().sendPostRequestWithBodyForUpdate("exammer-auth/students/update", student, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "null";
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        // The local record changes only after the server reports success, so a
                        // rejected or unparsable reply leaves the stored profile as it was.
                        InventoryDB.getInstance().updateStudentDetail(inventoryId, student);
                        callback.onResult("success", 0, message);
                        AppLog.v(TAG, "student detail updated successfully");
                    } else {

                        callback.onResult("Problem in updating student detail", 0, message);
                    }
                } catch (JSONException exception) {
                    AppLog.v(TAG, "JSONException in updateing student detail-->" + responseData);
                    exception.printStackTrace();
                    callback.onResult("Problem in updating student detail", 0, message);
                } catch (Exception exception) {
                    AppLog.v(TAG, "Exception in updateing student detail-->" + responseData);
                    exception.printStackTrace();
                    callback.onResult("Problem in updating student detail", 0, message);
                }
            }
        });
    }

    /**
     * Searches institutes by the fixed alias in the query string and stores a non-empty result in
     * InstituteDbHelper.
     */
    public Call<ResponseBody> fetchInstituteList(final Callback callback) {
        AppLog.i(TAG, "Url fetchInstituteList List--->" + "exammer-reseller/institutes/search?alias=@azadp3");
        return RequestHandler.getInstance().sendGetRequest("exammer-reseller/institutes/search?alias=@azadp3", new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetchInstituteList List response --->" + responseData);
                String jsonData = null;
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    jsonData = jsonObject.getString("data");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the data key was missing, Gson returns null for the null jsonData. The caller
                // then receives a null list with code 0 rather than the raw reply.
                try {
                    List<Institute> list = new Gson().fromJson(jsonData, new TypeToken<List<Institute>>() {
                    }.getType());
                    // Null and empty lists both skip the insert, so an empty reply leaves the
                    // stored institutes untouched.
                    if (list != null && list.size() > 0) {
                        InstituteDbHelper.getInstance().insertInstituteData(list);
                    }
                    callback.onResult(list, 0, message);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }

    /*
     *send Join Institute to server
     */
    public Call<ResponseBody> joinInstitute(int instituteId, int superCourseId, final Callback callback) {
        // The body uses snake_case keys. student_id comes from inventoryId, so a join sent before
        // login or setInventoryId carries 0.
        JsonObject object = new JsonObject();
        object.addProperty("institute_id", instituteId);
        object.addProperty("student_id", inventoryId);
        object.addProperty("course_id", superCourseId);
        AppLog.i(TAG, "joinInstitute json--->" + new Gson().toJson(object));
        AppLog.i(TAG, "joinInstitute Url--->" + "exammer-reseller/joinInstitutes");
        return RequestHandler.getInstance().sendPostRequestWithBody("exammer-reseller/joinInstitutes", object, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "null";
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String status = jsonObject.getString("status");
                    // The message value is read but not kept. Reading it still makes the key
                    // required, because a reply without message throws and is reported as Problem
                    // in joining request.
                    jsonObject.getString("message");
                    if (status.equalsIgnoreCase("success")) {
                        callback.onResult("success", 0, message);
                        AppLog.v(TAG, "JOIN INSTITUTE successfully");
                    } else {

                        callback.onResult("Problem in joining request", 0, message);
                    }
                } catch (JSONException exception) {
                    AppLog.v(TAG, "JSONException in joinInstitute-->" + responseData);
                    exception.printStackTrace();
                    callback.onResult("Problem in joining request", 0, message);
                } catch (Exception exception) {
                    AppLog.v(TAG, "Exception in joinInstitute-->" + responseData);
                    exception.printStackTrace();
                    callback.onResult("Problem in joining request", 0, message);
                }
            }
        });

    }

    /**
     * Creates an account with a multipart request built from paramMap and the relative create
     * path; student is only logged. The reply is mapped to one of: success, Username already
     * exists, the server's message, the raw reply, or a fixed failure text.
     */
    public Call<ResponseBody> uploadMutlipartForCreatingAccount(Object student, HashMap<String, String> paramMap, Callback callback) {

        AppLog.i(TAG, "student Json to upload--->" + new Gson().toJson(student));
        AppLog.i(TAG, "student Upload Url--->" + "exammer-auth/students/createStudent");
        return RequestHandler.getInstance().uploadMultipartForCreatingAccount(null, "exammer-auth/students/createStudent", null, null, null, paramMap, new Callback() {

            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "null";
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String status = jsonObject.getString("status");
                    String responseMessage = jsonObject.getString("message");
                    if (status.equalsIgnoreCase("success")) {
                        // A success status can still carry Username already exists as its message.
                        // That case is passed on as that text instead of success.
                        if (responseMessage != null && responseMessage.equalsIgnoreCase("Username already exists")) {
                            callback.onResult("Username already exists", 0, message);
                        } else {
                            callback.onResult("success", 0, message);
                        }

                        AppLog.v(TAG, "student uploaded successfully");
                    } else {

                        callback.onResult(responseMessage, 0, message);
                    }
                } catch (JSONException exception) {
                    AppLog.v(TAG, "JSONException in uploading student account-->" + responseData);
                    exception.printStackTrace();
                    // A reply that is not JSON, or that lacks status or message, is passed on as
                    // raw text. Other exceptions get the fixed text below.
                    callback.onResult(responseData, 0, message);
                } catch (Exception exception) {
                    AppLog.v(TAG, "Exception in uploading studnet account-->" + responseData);
                    exception.printStackTrace();
                    callback.onResult("Problem in creating Account", 0, message);
                }
            }
        });
    }

    /**
     * Sends city, file and paramMap as a multipart request to the update path. On a success status
     * the Student argument is written into InventoryDB for inventoryId.
     */
    public Call<ResponseBody> updateDetailMutlipart(City city, File file, final Student student, HashMap<String, String> paramMap, Callback callback) {

        AppLog.i(TAG, "update student detail json--->" + new Gson().toJson(student));
        AppLog.i(TAG, "update student detail Url--->" + "exammer-auth/students/update");
        return RequestHandler.getInstance().uploadMultipart(city, "exammer-auth/students/update", null, null, file, paramMap, new Callback() {

            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "null";
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        // As in updateStudentDetail, the local profile changes only after the
                        // server reports success.
                        InventoryDB.getInstance().updateStudentDetail(inventoryId, student);
                        callback.onResult("success", 0, message);
                        AppLog.v(TAG, "student detail updated successfulyy successfully");
                    } else {

                        callback.onResult("Problem in updating student detail", 0, message);
                    }
                } catch (JSONException exception) {
                    AppLog.v(TAG, "JSONException in updateing student detail-->" + responseData);
                    exception.printStackTrace();
                    callback.onResult("Problem in updating student detail", 0, message);
                } catch (Exception exception) {
                    AppLog.v(TAG, "Exception in updateing student detail-->" + responseData);
                    exception.printStackTrace();
                    callback.onResult("Problem in updating student detail", 0, message);
                }
            }
        });

    }

    /**
     * Loads all cities. A non-null parsed list becomes the city list held by DataHandler before
     * the callback runs.
     */
    public Call<ResponseBody> fetchCityList(final Callback callback) {
        AppLog.i(TAG, "Url--->" + "exammer-auth/cities");
        return RequestHandler.getInstance().sendGetRequest("exammer-auth/cities", new Callback() {

            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetchCityList List response --->" + responseData);
                String jsonData = null;
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    jsonData = jsonObject.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The same two-step parse as the other list fetches: a missing data key leaves
                // jsonData null, Gson returns a null list, DataHandler keeps its old cities and
                // the caller receives null.
                try {
                    List<City> cityList = new Gson().fromJson(jsonData, new TypeToken<List<City>>() {
                    }.getType());
                    if (cityList != null) {
                        DataHandler.getInstance().setCityList(cityList);
                    }
                    callback.onResult(cityList, 0, message);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }

            }
        });
    }

    /**
     * Loads all states and returns the parsed list to the caller without storing it.
     */
    public Call<ResponseBody> fetchStateList(final Callback callback) {
        AppLog.i(TAG, "Url--->" + "exammer-auth/states");
        return RequestHandler.getInstance().sendGetRequest("exammer-auth/states", new Callback() {

            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetchStateList List response --->" + responseData);
                String jsonData = null;
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    jsonData = jsonObject.getString("data");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    List<State> stateList = new Gson().fromJson(jsonData, new TypeToken<List<State>>() {
                    }.getType());
                    callback.onResult(stateList, 0, message);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }

            }
        });
    }

    /**
     * Loads all countries and returns the parsed list to the caller without storing it.
     */
    public Call<ResponseBody> fetchCountryList(final Callback callback) {
        AppLog.i(TAG, "Url--->" + "exammer-auth/countries");
        return RequestHandler.getInstance().sendGetRequest("exammer-auth/countries", new Callback() {

            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetchCountryList List response --->" + responseData);
                String jsonData = null;
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    jsonData = jsonObject.getString("data");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    List<Country> countryList = new Gson().fromJson(jsonData, new TypeToken<List<Country>>() {
                    }.getType());
                    callback.onResult(countryList, 0, message);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }

            }
        });
    }

    /**
     * Posts the device details, handing the token to RequestHandler's Firebase-specific method.
     * The reply is reduced to success or failure.
     */
    public Call<ResponseBody> uploadFCMDeviceInfo(String token, JsonObject jsonObject, final Callback callback) {
        AppLog.i(TAG, "FCM Device Info Json--->" + new Gson().toJson(jsonObject));
        AppLog.i(TAG, "FCM Device Info Upload Url--->" + "exammer-notification/studentDeviceDetails");
        return RequestHandler.getInstance().sendPostRequestWithBodyForFirebase(token, "exammer-notification/studentDeviceDetails", jsonObject, new Callback() {

            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "null";
                try {
                    AppLog.i(TAG, "FCM Device Info Response--->" + responseData);
                    JSONObject jsonObject = new JSONObject(responseData);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        callback.onResult("success", 0, message);
                    } else {

                        callback.onResult("failure", 0, message);
                    }
                } catch (Exception exception) {

                    // Any exception, whether from JSON parsing or otherwise, gives failure. Only
                    // the response text is logged, with no stack trace.
                    AppLog.v(TAG, "Exception in uploading FCM device info--->" + responseData);

                    callback.onResult("failure", 0, message);
                }
            }
        });
    }

    /**
     * for fetch the list of notes
     */
    public Call<ResponseBody> fetchNotesList(final Callback callback) {
        String url = "exammer-api/notes/studentFilter".replaceAll("student_id", inventoryId + "");
        AppLog.i(TAG, "Url--->" + url);
        return RequestHandler.getInstance().sendGetRequest(url, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetchNotes List response --->" + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String jsonData = jsonObject.getString("data");

                    AppLog.d(TAG, "API call fetched notes data : " + jsonData);
                    List<NotesWrapper> notesList = new Gson().fromJson(jsonData, new TypeToken<List<NotesWrapper>>() {
                    }.getType());
                    // A non-null notes list is stored through NotesDbHelper, and the list, null or
                    // not, is then returned with code 0.
                    if (notesList != null) {
                        NotesDbHelper.getInstance().insertNotesData(notesList);
                    }
                    callback.onResult(notesList, 0, message);

                } catch (Exception exception) {
                    exception.printStackTrace();

                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }

    /**
     * for fetch the list of videos
     */
    public Call<ResponseBody> fetchVideosList(boolean isSearch, int superCourseId, int subjectId, final Callback callback) {
        // The URL depends on isSearch and on which ids are non-zero. Every search URL fixes
        // instituteId at 1.
        String url = null;
        if (isSearch) {
            // Examples: superCourseId 4 with subjectId 9 gives both parameters; superCourseId 0
            // with subjectId 9 gives only subjectId=9; subjectId 0 gives only superCourseId, even
            // when that is also 0.
            if (subjectId != 0 && superCourseId != 0) {
                url = "exammer-api/videoLectures/studentFilter?instituteId=1&superCourseId=" + superCourseId + "&subjectId=" + subjectId;
            } else if (subjectId != 0 && superCourseId == 0) {
                url = "exammer-api/videoLectures/studentFilter?instituteId=1&subjectId=" + subjectId;
            } else {
                url = "exammer-api/videoLectures/studentFilter?instituteId=1&superCourseId=" + superCourseId;
            }
        } else {
            // A non-search call requests the studentFilter path with no query string.
            url = "exammer-api/videoLectures/studentFilter".replaceAll("student_id", inventoryId + "");
        }
        AppLog.i(TAG, "Url--->" + url);

        return RequestHandler.getInstance().sendGetRequest(url, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetch Videos List response --->" + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String jsonData = jsonObject.getString("data");

                    AppLog.d(TAG, "API call fetched videos data : " + jsonData);
                    List<VideosWrapper> videosList = new Gson().fromJson(jsonData, new TypeToken<List<VideosWrapper>>() {
                    }.getType());
                    // The video list is returned without being stored, unlike live videos, which
                    // go to LiveVideoDbHelper.
                    callback.onResult(videosList, 0, message);

                } catch (Exception exception) {
                    exception.printStackTrace();

                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }

    public Call<ResponseBody> fetchLiveVideosList(final Callback callback) {
        String url = "exammer-api/liveVideos/studentFilter".replaceAll("student_id", inventoryId + "");
        AppLog.i(TAG, "Url--->" + url);
        return RequestHandler.getInstance().sendGetRequest(url, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetch live Videos List response --->" + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String jsonData = jsonObject.getString("data");

                    AppLog.d(TAG, "API call fetched videos data : " + jsonData);
                    List<LiveVideoWrapper> videosList = new Gson().fromJson(jsonData, new TypeToken<List<LiveVideoWrapper>>() {
                    }.getType());
                    // A non-null live video list is stored through LiveVideoDbHelper before being
                    // returned. A null list skips the insert but is still passed on.
                    if (videosList != null) {
                        LiveVideoDbHelper.getInstance().insertLiveVideosData(videosList);
                    }
                    callback.onResult(videosList, 0, message);

                } catch (Exception exception) {
                    exception.printStackTrace();

                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }

    public Call<ResponseBody> fetchLiveVideoChatMeesageList(final Callback callback, int liveVdeoId) {
        // The callback comes first in this signature. The live video id fills the query, for
        // example liveVideoId=12, and the parsed messages are returned without being stored.
        String url = "exammer-api/liveChats?liveVideoId=live_video_id".replaceAll("live_video_id", liveVdeoId + "");
        AppLog.i(TAG, "Url--->" + url);
        return RequestHandler.getInstance().sendGetRequest(url, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetch live Videos chat messages List response --->" + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String jsonData = jsonObject.getString("data");

                    AppLog.d(TAG, "API call fetched live Videos chat messages  data : " + jsonData);
                    List<LiveVideoChatMessagesWrapper> liveList = new Gson().fromJson(jsonData, new TypeToken<List<LiveVideoChatMessagesWrapper>>() {
                    }.getType());

                    callback.onResult(liveList, 0, message);

                } catch (Exception exception) {
                    exception.printStackTrace();

                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }

    /**
     * Posts a chat message as a multipart request built from paramMap. The reply goes through the
     * same status and message mapping as uploadMutlipartForCreatingAccount, including the fixed
     * texts used there.
     */
    public Call<ResponseBody> submitLiveChatMessage(HashMap<String, String> paramMap, Callback callback) {

        return RequestHandler.getInstance().uploadMultipartForLiveVideoChat(null, "exammer-api/liveChats/fromStudent", null, null, null, paramMap, new Callback() {

            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "null";
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String status = jsonObject.getString("status");
                    String responseMessage = jsonObject.getString("message");
                    if (status.equalsIgnoreCase("success")) {
                        if (responseMessage != null && responseMessage.equalsIgnoreCase("Username already exists")) {
                            callback.onResult("Username already exists", 0, message);
                        } else {
                            callback.onResult("success", 0, message);
                        }

                        AppLog.v(TAG, "student uploaded successfully");
                    } else {

                        callback.onResult(responseMessage, 0, message);
                    }
                } catch (JSONException exception) {
                    AppLog.v(TAG, "JSONException in uploading student account-->" + responseData);
                    exception.printStackTrace();
                    callback.onResult(responseData, 0, message);
                } catch (Exception exception) {
                    AppLog.v(TAG, "Exception in uploading studnet account-->" + responseData);
                    exception.printStackTrace();
                    callback.onResult("Problem in creating Account", 0, message);
                }
            }
        });

    }

    /**
     * Posts paramMap as the body to the full startWatching URL. The reply's data value is returned
     * as text without parsing, or the raw reply if data cannot be read.
     */
    public Call<ResponseBody> startWatching(HashMap<String, String> paramMap, Callback callback) {

        return RequestHandler.getInstance().sendPostRequestWithBody(UrlConfig.BASE_URL + "exammer-api/watchLiveVideos/startWatching", paramMap, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "null";
                try {

                    JSONObject jsonObject = new JSONObject(responseData);
                    String jsnData = jsonObject.getString("data");
                    callback.onResult(jsnData, 0, message);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }

    /**
     * Requests the notes file endpoint through sendGetFileRequest and returns its data parsed as
     * one NotesWrapper, without storing it.
     */
    public Call<ResponseBody> fetchFilePath(String filePath, final Callback callback) {
        AppLog.i(TAG, "Url--->" + "exammer-api/notes/file");
        return RequestHandler.getInstance().sendGetFileRequest("exammer-api/notes/file", new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetch Notes  response --->" + responseData);
                String jsonData = null;
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    jsonData = jsonObject.getString("data");

                    AppLog.d(TAG, "API call fetched notes data : " + jsonData);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the data key was missing, jsonData is null, Gson returns a null NotesWrapper
                // and the caller receives null with code 0.
                try {
                    NotesWrapper notesWrapper = new Gson().fromJson(jsonData, NotesWrapper.class);
                    callback.onResult(notesWrapper, 0, message);
                } catch (Exception exception) {
                    exception.printStackTrace();

                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }

    /**
     * Posts the username to the reset path. On success the server's message is returned, not the
     * text success; any other status or parse failure returns Problem in forgot password.
     */
    public Call<ResponseBody> forgotPassword(String userName, final Callback callback) {
        JsonObject object = new JsonObject();
        object.addProperty("username", userName);
        AppLog.i(TAG, "forgotPassword password json--->" + new Gson().toJson(object));
        AppLog.i(TAG, "forgotPassword password Url--->" + "exammer-auth/login/student/resetPassword");
        return RequestHandler.getInstance().sendPostRequestWithBodyForForgotPwd("exammer-auth/login/student/resetPassword", object, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "null";
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String status = jsonObject.getString("status");
                    String responseMessage = jsonObject.getString("message");
                    if (status.equalsIgnoreCase("success")) {
                        callback.onResult(responseMessage, 0, message);
                        AppLog.v(TAG, "student pwd changed successfully");
                    } else {

                        callback.onResult("Problem in forgot password", 0, message);
                    }
                } catch (JSONException exception) {
                    AppLog.v(TAG, "JSONException in forgot password-->" + responseData);
                    exception.printStackTrace();
                    callback.onResult("Problem in forgot password", 0, message);
                } catch (Exception exception) {
                    AppLog.v(TAG, "Exception in changing password-->" + responseData);
                    exception.printStackTrace();
                    callback.onResult("Problem in forgot password", 0, message);
                }
            }
        });
    }

    /**
     * Posts the complaint object to the grievances path. The server message is returned whatever
     * the status, or the raw reply on any exception. Unlike submitTest, nothing is stored offline
     * and the code is 0 in every case.
     */
    public Call<ResponseBody> submitComplaint(final Object complaint, final Callback callback) {
        AppLog.i(TAG, "Url--->" + "exammer-api/grievances");
        AppLog.i(TAG, "submitTest Json --->" + (complaint != null ? new Gson().toJson(complaint) : "null"));
        return RequestHandler.getInstance().sendPostRequestWithBody("exammer-api/grievances", complaint, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "submit complaint response --->" + responseData.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    AppLog.v(TAG, "response : ---------------> " + responseData);
                    String status = jsonObject.getString("status");
                    String responseMessage = jsonObject.getString("message");
                    AppLog.v(TAG, "response : responseMessage---------------> " + responseMessage);
                    // Both branches forward responseMessage, so callers cannot tell acceptance
                    // from rejection by the result alone.
                    if (status.equalsIgnoreCase("success")) {
                        AppLog.v(TAG, "responseMessage : " + responseMessage);
                        callback.onResult(responseMessage.toString(), 0, message);
                    } else {
                        callback.onResult(responseMessage, 0, message);
                    }
                } catch (Exception exception) {
                    // These branches only choose a log line. Every exception then reaches the same
                    // callback with the raw reply.
                    if (exception instanceof ConnectException) {
                        AppLog.d(TAG, "Submit Test-->Server is Down, Please try later");
                    } else if (exception instanceof UnknownHostException || exception instanceof SocketException) {
                        AppLog.d(TAG, "Submit Test-->Network error, Please try again");
                    } else if (exception instanceof Exception) {
                        AppLog.d(TAG, "Submit Test-->Request timed out, Please try again");
                    }
                    exception.printStackTrace();
                    AppLog.e(TAG, "Exception in parsing GET Request response " + responseData);
                    callback.onResult(responseData.toString(), 0, message);
                }
            }
        });
    }

    /*
    *send get the album list to server
    */
    public Call<ResponseBody> fetchImageGalleryList(final int instituteId, final Callback callback) {

        // For institute 3 the URL is exammer-reseller/instituteAlbums/mobile?instituteId=3. A
        // non-null album list is stored through ImageGalleryDbHelper.
        String url = "exammer-reseller/instituteAlbums/mobile?instituteId=institute_id".replaceAll("institute_id", "" + instituteId);
        AppLog.i(TAG, "Url--->" + url);
        return RequestHandler.getInstance().sendGetRequest(url, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetch albums List response --->" + responseData);
                String jsonData = null;
                try {
                    JSONObject jsonObject = new JSONObject(responseData.toString());
                    jsonData = jsonObject.getString("data");
                    AppLog.d(TAG, "API call fetched album data : " + jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    List<ImageGalleryWrapper> imageGalleryList = new Gson().fromJson(jsonData, new TypeToken<List<ImageGalleryWrapper>>() {
                    }.getType());
                    if (imageGalleryList != null) {
                        ImageGalleryDbHelper.getInstance().insertImageGalleryData(imageGalleryList);
                    }
                    callback.onResult(imageGalleryList, 0, message);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });

    }

    /*
    *send get the album image list to server
    */
    public Call<ResponseBody> fetchAlbumImagesList(int albumId, final Callback callback) {
        // For album 5 the URL is exammer-reseller/albumImages/by?instituteAlbumId=5. A non-null
        // image list is stored through AlbumImagesDbHelper.
        String url = "exammer-reseller/albumImages/by?instituteAlbumId=institute_albumId".replaceAll("institute_albumId", "" + albumId);
        AppLog.i(TAG, "Url--->" + url);
        return RequestHandler.getInstance().sendGetRequest(url, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, "fetch albums List response --->" + responseData);
                String jsonData = null;
                try {
                    JSONObject jsonObject = new JSONObject(responseData.toString());
                    jsonData = jsonObject.getString("data");
                    AppLog.d(TAG, "API call fetched album data : " + jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    List<AlbumImagesWrapper> albumImagesList = new Gson().fromJson(jsonData, new TypeToken<List<AlbumImagesWrapper>>() {
                    }.getType());
                    if (albumImagesList != null) {
                        AlbumImagesDbHelper.getInstance().insertAlbumImagesData(albumImagesList);
                    }
                    callback.onResult(albumImagesList, 0, message);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }

    /*
    *send get the subject list to server
    * @param superCourseId
    */
    public Call<ResponseBody> fetchSubjectList(int superCourseId, final Callback callback) {
        // Loads the subjects of one super course. For superCourseId 4 the URL ends in
        // subjects/by?supercourseId=4.
        String url = "exammer-api/subjects/by?supercourseId=" + superCourseId;
        AppLog.i(TAG, "Url--->" + url);
        return RequestHandler.getInstance().sendGetRequest(url, new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, " fetchSubjectList Videos List response --->" + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String jsonData = jsonObject.getString("data");

                    AppLog.d(TAG, "API call  fetchSubjectList data : " + jsonData);
                    List<Subject> subjectList = new Gson().fromJson(jsonData, new TypeToken<List<Subject>>() {
                    }.getType());
                    // There is no null check here, unlike the city list, so whatever Gson returns,
                    // null included, replaces the subject list in DataHandler before the callback
                    // runs.
                    DataHandler.getInstance().setSubjectList(subjectList);
                    callback.onResult(subjectList, 0, message);

                } catch (Exception exception) {
                    exception.printStackTrace();

                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }

    /*
    *send get the superCourse list to server
    */
    public Call<ResponseBody> fetchSuperCourseList(final Callback callback) {
        AppLog.i(TAG, "Url--->" + "exammer-api/superCourse/suprCourseByInstituteId?instituteId=1");
        // Loads the super courses of the fixed instituteId 1 and returns them without storing
        // them.
        return RequestHandler.getInstance().sendGetRequest("exammer-api/superCourse/suprCourseByInstituteId?instituteId=1", new Callback() {
            @Override
            public void onResult(Object result, int resultCode, String message) {
                String responseData = result != null ? result.toString() : "";
                AppLog.d(TAG, " fetchSuperCourseList Videos List response --->" + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String jsonData = jsonObject.getString("data");

                    AppLog.d(TAG, "API call  fetchSuperCourseList data : " + jsonData);
                    List<SuperCourse> superCourseList = new Gson().fromJson(jsonData, new TypeToken<List<SuperCourse>>() {
                    }.getType());
                    callback.onResult(superCourseList, 0, message);

                } catch (Exception exception) {
                    exception.printStackTrace();

                    AppLog.e(TAG, "Exception in parsing GET Request response");
                    callback.onResult(responseData, 0, message);
                }
            }
        });
    }


}
