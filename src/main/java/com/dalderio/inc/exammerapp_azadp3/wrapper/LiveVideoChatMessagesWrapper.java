package com.dalderio.inc.exammerapp_azadp3.wrapper;

/**
 * One chat message of a live video. Staff messages carry userFirstName and userLastName, student
 * messages studentFirstName and studentLastName. createdDate is epoch milliseconds.
 */
public class LiveVideoChatMessagesWrapper {

    private String message;
    private long createdDate;
    private String userFirstName;
    private String userLastName;
    private String studentFirstName;
    private String studentLastName;

    public String getMessage() {
        return message;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public String getStudentFirstName() {
        return studentFirstName;
    }

    public String getStudentLastName() {
        return studentLastName;
    }
}
