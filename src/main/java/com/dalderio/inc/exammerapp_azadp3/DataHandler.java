package com.dalderio.inc.exammerapp_azadp3;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalderio.inc.exammerapp_azadp3.wrapper.City;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ComplaintWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.ExamWrapper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Institute;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Inventory;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Student;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Subject;
import com.dalderio.inc.exammerapp_azadp3.wrapper.SuperCourse;

import java.util.List;

/**
 * This class is to maintain some important variables. It is held as a lazily
 * created shared instance and implements parcelable; only the user image path,
 * exam name, exam identifier and device size are written to a parcel.
 */

public class DataHandler implements Parcelable {
    /**
     * user photograph file path
     */
    private String userImagePath;
    private String profilePath;
    private String examName;
    /**
     * device size
     */
    private int deviceSize;

    /**
     * exam identifier
     */
    private int examId;
    /**
     * exam details
     */
    private ExamWrapper examWrapper;
    /**
     * complaint
     */
    private ComplaintWrapper complaintWrapper;
    private List<City> cityList;
    private Student student;
    private List<Institute> instituteList;
    private int snackbarWidth;
    private List<Subject> subjectList;
    private List<SuperCourse> superCourseList;
    private String deviceImei;
    private Inventory inventory;

    /**
     * Returns the stored list itself, so changes made through it are seen by every user of the
     * shared instance.
     */
    public List<SuperCourse> getSuperCourseList() {
        return superCourseList;
    }

    /**
     * current seleted drawer menu item's position
     */
    private int currentDrawerItemPosition;


    public void setSuperCourseList(List<SuperCourse> superCourseList) {
        this.superCourseList = superCourseList;
    }

    public List<Subject> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<Subject> subjectList) {
        this.subjectList = subjectList;
    }

    /**
     * @return the snackbarWidth
     */
    public int getSnackbarWidth() {
        return snackbarWidth;
    }

    /**
     * @param snackbarWidth the snackbarWidth to set
     */
    public void setSnackbarWidth(int snackbarWidth) {
        this.snackbarWidth = snackbarWidth;
    }

    /**
     * @return the instituteList
     */
    public List<Institute> getInstituteList() {
        return instituteList;
    }

    /**
     * @param instituteList the instituteList to set
     */
    public void setInstituteList(List<Institute> instituteList) {
        this.instituteList = instituteList;
    }

    /**
     * @return cityList
     */
    public List<City> getCityList() {
        return cityList;
    }

    /**
     * @param cityList the cityList to set
     */
    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }

    /**
     * @return the student
     */
    public Student getStudent() {
        return student;
    }

    /**
     * @param student to set
     */
    public void setStudent(Student student) {
        this.student = student;

    }

    /**
     * @return the examWrapper
     */
    public ExamWrapper getExamWrapper() {
        return examWrapper;
    }

    /**
     * @param examWrapper the examWrapper to set
     */
    public void setExamWrapper(ExamWrapper examWrapper) {
        this.examWrapper = examWrapper;
    }

    /**
     * @return complaintWrapper
     */
    public ComplaintWrapper getComplaintWrapper() {
        return complaintWrapper;
    }

    /**
     * @param complaintWrapper the complaintWrapper to set
     */
    public void setComplaintWrapper(ComplaintWrapper complaintWrapper) {
        this.complaintWrapper = complaintWrapper;
    }

    /**
     * @return the device size
     */
    public int getDeviceSize() {
        return deviceSize;
    }

    /**
     * @param deviceSize the device size to set
     */
    public void setDeviceSize(int deviceSize) {
        this.deviceSize = deviceSize;
    }


    /**
     * @return Current exam Identifier
     */
    public int getExamId() {
        return examId;
    }

    /**
     * @param examId Exam Identifier
     */
    public void setExamId(int examId) {
        this.examId = examId;
    }

    /**
     * @return Exam Name
     */
    public String getExamName() {
        return examName;
    }

    /**
     * @param examName Exam's Name
     */
    public void setExamName(String examName) {
        this.examName = examName;
    }

    /**
     * @return the profile path
     */
    public String getProfilePath() {
        return profilePath;
    }

    /**
     * @param profilePath the profile path to set
     */
    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    /**
     * @return the inventory
     */
    public Inventory getInventory() {
        return inventory;
    }

    /**
     * @param inventory the inventory to set
     */
    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    /**
     * @return Current DrawerItem position
     */
    public int getCurrentDrawerItemPosition() {
        return currentDrawerItemPosition;
    }

    /**
     * @param currentDrawerItemPosition Current DrawerItem position
     */
    public void setCurrentDrawerItemPosition(int currentDrawerItemPosition) {
        this.currentDrawerItemPosition = currentDrawerItemPosition;
    }

    /**
     * @return User Photograph file path
     */
    public String getUserImagePath() {
        return userImagePath;
    }

    /**
     * @param userImagePath User Photograph file path
     */
    public void setUserImagePath(String userImagePath) {
        this.userImagePath = userImagePath;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only these four fields go into the parcel. Every other field, such as the lists,
        // student, wrappers, IMEI and snackbar width, comes back null or 0 after a parcel round
        // trip. The order here must match the private Parcel constructor.
        parcel.writeStringArray(new String[]{this.userImagePath, this.examName});
        parcel.writeIntArray(new int[]{this.examId, this.deviceSize});
    }

    /**
     * Private, so instances come only from getInstance or CREATOR.
     */
    private DataHandler() {
    }

    private DataHandler(Parcel parcel) {
        // The array sizes must equal the sizes written in writeToParcel. readStringArray and
        // readIntArray throw when the lengths differ, so adding a parceled field means changing
        // both places.
        String[] array = new String[2];
        parcel.readStringArray(array);
        this.userImagePath = array[0];
        this.examName = array[1];

        int[] intArray = new int[2];
        parcel.readIntArray(intArray);
        this.examId = intArray[0];
        this.deviceSize = intArray[1];
    }

    /**
     * Parcelable requires a static field with exactly this name.
     */
    public static final Parcelable.Creator<DataHandler> CREATOR = new Creator<DataHandler>() {

        @Override
        public DataHandler[] newArray(int size) {
            return new DataHandler[size];
        }

        @Override
        public DataHandler createFromParcel(Parcel source) {
            return new DataHandler(source);
        }
    };
    private static DataHandler dataHandler = null;

    /**
     * Replaces the shared instance, for example with one built by CREATOR. Such an instance
     * carries only the four parceled fields.
     */
    public static void setDataHandler(DataHandler dataHandler1) {
        dataHandler = dataHandler1;
    }

    /**
     * Creates an empty instance when none is set. That happens on first use and after
     * setInstanceToNull or setDataHandler(null).
     */
    public static DataHandler getInstance() {
        if (dataHandler == null) {
            dataHandler = new DataHandler();
        }
        return dataHandler;
    }

    /**
     * Clears only the static shared reference; this object keeps its fields. The next getInstance
     * call returns a new, empty instance.
     */
    public void setInstanceToNull() {
        dataHandler = null;
    }

    public String getDeviceImei() {
        return deviceImei;
    }

    public void setDeviceImei(String deviceImei) {
        this.deviceImei = deviceImei;
    }
}
