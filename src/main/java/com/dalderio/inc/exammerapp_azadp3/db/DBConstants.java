/*
 * Holds the database file name, the schema version number and the string names of every table and
 * column as constants, so other code can build table definitions and queries from one shared set
 * of names. Nothing here runs; each value is only read by the code that uses it. Many constants
 * under different table headings carry the same string, such as "exam_id", "is_image_downloaded",
 * "date", "description", "createdDate", "id" and "inventoryId" (held by both INVENTORY_ID and
 * COLUMN_INVENTORY_ID), so equal values do not mean the constants belong to one table.
 */
package com.dalderio.inc.exammerapp_azadp3.db;

/**
 * Every field of an interface is implicitly public static final, and these String and int
 * initialisers are compile-time constants that Java copies into each class that reads them, so
 * changing a value takes effect only after those classes are recompiled as well.
 */
public interface DBConstants {
    /**
     * COLUMN_COMPLAINT_ID also holds the string "id", so the two names refer to the same column
     * text.
     */
    String ID = "id";//Database Primary key
    String DB_NAME = "exammerazad.db";//Database Name
    /**
     * Kept as a plain int constant, so it is copied into reading classes at compile time like the
     * strings.
     */
    int DB_VERSION = 6;//Database Version

    /**
     * *************************************************************************************
     * Database Tables
     * *************************************************************************************
     */

    String INVENTORY_TABLE = "inventory_table";
    /**
     * The constant name and its value differ ("test_table" has no "user" part), so search for the
     * constant rather than the string when tracing uses.
     */
    String USER_TEST_TABLE = "test_table";
    String RESULT_TABLE = "result_table";
    String MY_RANK_TABLE = "my_rank_table";
    String TOP_RANKER_TABLE = "top_ranker_table";
    String UPCOMING_EXAM_TABLE = "upcoming_exam_table";
    String TODAYS_EXAM_TABLE = "todays_exam_table";
    String INSTITUTE_TABLE = "institute_table";
    String EXAM_OFFLINE_TABLE = "exam_offline_table";
    String EXAM_QUESTION_TABLE = "exam_question_table";
    String REVIEW_EXAM_QUESTION_TABLE = "review_exam_question_table";
    String PREVIOUS_EXAM_TABLE = "previous_exam_table";
    String NOTIFICATION_TABLE = "notification_table";
    String COMPLAINT_TABLE = "complaint_table";
    String ATTEMPTED_EXAM_TABLE = "attempted_exam_table";
    String NOTES_TABLE = "notes_table";
    /**
     * The stored name is plural ("albums_table") while the constant is singular; the same holds
     * for ALBUM_IMAGES_TABLE below.
     */
    String ALBUM_TABLE = "albums_table";
    String ALBUM_IMAGES_TABLE = "albums_images_table";
    String VIDEOS_TABLE = "videos_table";
    String LIVE_VIDEOS_TABLE = "live_videos_table";


    /**
     * *************************************************************************************
     * Table Keys
     * *************************************************************************************
     */
    String INVENTORY_ID = "inventoryId";

    /**
     * *************************************************************************************
     * Table Columns
     * *************************************************************************************
     */
    String COLUMN_EXAM_IS_SYNC = "exam_is_sync";
    /*Notifications table*/
    String COLUMN_NOTIFICATION_ID = "notification_id";
    String COLUMN_NOTIFICATION = "notification";//json
    /**
     * The same string is held by COLUMN_ALBUM_IS_IMAGE_DOWNLOADED and
     * COLUMN_ALBUM_IMAGE_DOWNLOADED; in SQL a column name only needs to be unique within one
     * table, so reuse across tables does not clash.
     */
    String COLUMN_NOTIFICATION_IS_IMAGE_DOWNLOADED = "is_image_downloaded";

    /*Videos table*/
    String COLUMN_VIDEOS_ID = "videos_id";
    String COLUMN_VIDEOS_JSON = "videos_json";

    /*live Videos table*/
    String COLUMN_LIVE_VIDEO_ID = "live_video_id";
    String COLUMN_THUMBNAIL_PATH = "video_thumbnail";


    /*Album images table*/
    String COLUMN_ALBUM_IS_IMAGE_DOWNLOADED = "is_image_downloaded";
    String COLUMN_ALBUM_IMAGES_ID = "album_images_id";
    /**
     * Holds "albums_json", the same text as COLUMN_ALBUMS_JSON under the album table heading.
     */
    String COLUMN_ALBUM_IMAGES_JSON = "albums_json";

    /*Album table*/
    String COLUMN_ALBUM_ID = "album_id";
    String COLUMN_ALBUMS_JSON = "albums_json";
    String COLUMN_ALBUM_NAME = "album_name";
    String COLUMN_ALBUM_IMAGE_DOWNLOADED = "is_image_downloaded";

    /*Note table*/
    String COLUMN_NOTES_ID = "notes_id";
    String COLUMN_NOTES_JSON = "notes_json";


    /*Notifications Table*/
    String COLUMN_NOTIFICATION_CREATED_DATE = "createdDate";

    /*Inventory Table*/
    String COLUMN_INVENTORY_ID = "inventoryId";
    String COLUMN_INVENTORY_NAME = "inventoryName";
    String COLUMN_INVENTORY_FIRST_NAME = "firstName";
    String COLUMN_INVENTORY_LAST_NAME = "lastName";
    String COLUMN_INVENTORY_ADDRESS = "address";
    String COLUMN_INVENTORY_DETAIL = "inventoryDetail";
    String COLUMN_INVENTORY_CREATED_DATE = "createdDate";
    String COLUMN_INVENTORY_EMAIL = "email";
    String COLUMN_INVENTORY_CONTACT_ONE = "contactOne";
    String COLUMN_INVENTORY_CONTACT_TWO = "contactTwo";
    String COLUMN_INVENTORY_GENDER = "gender";
    String COLUMN_INVENTORY_PROFILE_PATH = "profilePath";
    String COLUMN_INVENTORY_JSON = "inventoryJson";


    /*My rank Table*/
    String COLUMN_MYRANK_ID = "my_rank_id";
    String COLUMN_MYRANK = "my_rank";
    String COLUMN_YOURRANK = "rank";
    /**
     * "exam_id" is also the value of COLUMN_TOPRANKER_EXAM_ID and COLUMN_EXAM_ID, so a query
     * joining these tables must qualify the column with its table name.
     */
    String COLUMN_RANKEXAM_ID = "exam_id";


    /*Result Table*/
    String COLUMN_IS_EXAM_ATTEMPTED = "is_exam_attempted";
    /**
     * The "column_" prefix is part of the stored name itself, not a convention added at query
     * time.
     */
    String COLUMN_CORRECT_ANSWER = "column_correct_answer";
    String COLUMN_WRONG_ANSWER = "column_wrong_answer";
    String COLUMN_COURSE_JSON = "column_course_json";
    /**
     * The constant name is spelled JOSN while its value ends in "json"; references must use the
     * name exactly as declared.
     */
    String COLUMN_EXAM_WRAPPER_JOSN = "column_exam_wrapper_json";

    /*User test Table*/
    String COLUMN_EXAM_WRAPPER_SYNC_JSON = "column_exam_wrapper_sync_json";

    /*Top ranker Table*/
    String COLUMN_TOPRANKER_ID = "top_ranker_id";
    String COLUMN_TOPRANKER_EXAM_ID = "exam_id";
    String COLUMN_TOPRANKER_NAME = "student_name";
    String COLUMN_TOPRANKER_TOTAL_MARKS = "top_ranker_total_marks";
    String COLUMN_TOPRANKER_MARKS_OBTAINED = "top_ranker_total_marks_obtained";
    /**
     * The value mixes snake case and camel case ("rankOutOf"), so code that looks columns up by
     * exact string must match this spelling.
     */
    String COLUMN_TOPRANKER_RANK_OUT_OF = "top_ranker_rankOutOf";
    String COLUMN_TOPRANKER_STATUS = "top_ranker_status";

    /*My Rank Table*/
    String COLUMN_MY_RANK_TOTAL_MARKS = "my_rank_total_marks";
    String COLUMN_MY_RANK_MARKS_OBTAINED = "my_rank_total_marks_obtained";
    String COLUMN_MY_RANK_OUT_OF = "my_rank_rankOutOf";
    String COLUMN_MY_RANK_STATUS = "my_rank_status";

    /*Upcoming Exam Table*/
    String COLUMN_UPCOMING_EXAM_JSON = "upcoming_exam_json";

    /*Todays Exam Table*/
    String COLUMN_EXAM_START_TIME = "exam_start_time";
    String COLUMN_EXAM_TIME_DURATION = "exam_time_duration";

    /*Institute Table*/
    String COLUMN_INSTITUTE_NAME = "column_institute_name";
    String COLUMN_INSTITUTE_CODE = "column_institute_code";
    /**
     * Unlike its neighbours, this value has no "column_" prefix.
     */
    String COLUMN_STATE_ID = "state_id";
    String COLUMN_INSTITUTE_ID = "column_institute_id";

    /*Previous Exam Table*/
    String COLUMN_PREVIOUS_EXAM_JSON = "previous_exam_json";
    String COLUMN_EXAM_STATUS = "exam_status";

    // user test table
    String COLUMN_EXAM_ID = "exam_id";
    String COLUMN_EXAM_NAME = "exam_name";
    String COLUMN_EXAM_INSTITUTE_ID = "exam_institute_id";
    String COLUMN_EXAM_INSTITUTE_NAME = "exam_institute_name";
    String COLUMN_EXAM_START_DATE_TIME_LONG = "exam_start_date_time_long";
    String COLUMN_EXAM_END_DATE_TIME_LONG = "exam_end_date_time_long";
    String COLUMN_EXAM_TOTAL_SECTION = "exam_total_section";
    String COLUMN_SECTION_VIEW_EXAM_JSON = "section_view_exam_json";
    String COLUMN_EXAM_SECTION = "exam_section";
    String COLUMN_EXAM_EXAM_JSON = "exam_exam_json";
    String COLUMN_EXAM_COURSE_NAME = "exam_course_name";
    /**
     * These two values are camel case, unlike the snake-case exam columns around them.
     */
    String COLUMN_USER_FIRST_NAME = "userFirstName";
    String COLUMN_USER_LAST_NAME = "userLastName";
    String COLUMN_EXAM_TOTAL_TIME_DURATION = "exam_total_time_duration";
    String COLUMN_EXAM_END_TIME = "exam_end_time";
    String COLUMN_EXAM_ACTUAL_START_TIME = "exam_actual_start_time";

    // Exam offline table
    String COLUMN_FACULTY_NAME = "faculty_name";
    String COLUMN_CITY_ID = "city_id";
    String COLUMN_FILE_PATH = "file_path";
    String COLUMN_FILE_NAME = "file_name";
    /**
     * "date" and "description" are also the values of the notes, videos and live-video description
     * constants.
     */
    String COLUMN_DATE = "date";
    String COLUMN_DESCRIPTION = "description";

    // Notes tables
    String COLUMN_NOTES_DATE = "date";
    String COLUMN_NOTES_DESCRIPTION = "description";


    //Videos table
    String COLUMN_VIDEOS_DATE = "date";
    String COLUMN_VIDEOS_DESCRIPTION = "description";
    String COLUMN_VIDEO_NAME = "videos_name";
    String COLUMN_VIDEO_PATH = "videos_path";

    //Review exam table
    String COLUMN_REVIEW_EXAM_JSON = "review_exam_json";
    String COLUMN_RESULT_EXAM_JSON = "result_exam_json";

    //Live Video table

    String COLUMN_LIVE_VIDEO_TITLE = "title";
    String COLUMN_LIVE_VIDEO_DESCRIPTION = "description";
    String COLUMN_LIVE_VIDEO_ENABLE_EMBED = "enable_embed";
    String COLUMN_LIVE_VIDEO_EMBED_HTML = "embed_html";
    String COLUMN_LIVE_VIDEO_THUMBNAIL_HQ_PATH = "thumbnailHqPath";
    String COLUMN_LIVE_VIDEO_THUMBNAIL_MQ_PATH = "thumbnailMqPath";
    String COLUMN_LIVE_VIDEO_THUMBNAIL_DE_PATH = "thumbnailDePath";
    /**
     * These are snake case ("created_date"), distinct from the camel-case "createdDate" used by
     * the notification, inventory and complaint constants, so the right constant must be picked
     * per table.
     */
    String COLUMN_LIVE_VIDEO_CREATED_DATE = "created_date";
    String COLUMN_LIVE_VIDEO_UPDATED_DATE = "updated_date";
    String COLUMN_LIVE_VIDEO_IS_DELETED = "is_deleted";
    String COLUMN_LIVE_VIDEO_USER_ID = "user_id";
    String COLUMN_LIVE_VIDEO_USER_EMAIL = "user_email";
    String COLUMN_LIVE_VIDEO_LIVE_CHAT_ID = "live_chat_id";
    String COLUMN_LIVE_VIDEO_USER_FIRST_NAME = "user_first_name";
    String COLUMN_LIVE_VIDEO_SCHEDULED_START_TIME = "scheduled_start_time";
    String COLUMN_LIVE_VIDEO_USER_LAST_NAME = "user_last_name";
    String COLUMN_LIVE_VIDEO_PRIVACY_STATUS = "privacy_status";
    String COLUMN_LIVE_VIDEO_VIDEO_ID = "video_id";
    String COLUMN_LIVE_VIDEO_CHANNEL_ID = "channel_id";

    //prvious exams table
    String COLUMN_EXAM_INSTRUCTION = "exam_instruction";

    //Complaint Table
    String COLUMN_COMPLAINT_ID = "id";
    /**
     * Holds "id", the same text as the shared primary-key constant ID.
     */
    String COLUMN_COMPLAINT_SUBJECT = "subject";
    String COLUMN_COMPLAINT_DETAIL = "complaint";
    /**
     * Same string as COLUMN_NOTIFICATION_CREATED_DATE and COLUMN_INVENTORY_CREATED_DATE.
     */
    String COLUMN_COMPLAINT_CREATED_DATE = "createdDate";

    //Album images table
    String COLUMN_IMAGE_COUNT = "image_count";
    String COLUMN_LASTIMAGE_PATH = "last_image_path";
    String COLUMN_ALBUMIMAGE_PATH = "image_path";
    /**
     * Listed under the album images heading but named for an institute logo, with a camel-case
     * value.
     */
    String COLUMN_INSTITUTE_LOGO_PATH = "instituteLogo";

    // institute table
    String INSTITUTE_NAME = "institute_name";
    /**
     * "album_name" and "album_id" equal COLUMN_ALBUM_NAME and COLUMN_ALBUM_ID.
     */
    String COLUMN_INSTITUTE_ALBUM_NAME = "album_name";
    String COLUMN_INSTITUTE_ALBUM_ID = "album_id";

    //ATTEMPTED EXAM
    String COLUMN_ATTEMPTED_EXAM_JSON = "attempted_exam_json";

    //Profile Update
    String COLUMN_PIN_CODE = "pin_code";
    String COLUMN_MODIFIED_DATE = "modified_date";

    /**
     * No heading follows the profile update group, and nothing in this interface ties these
     * remaining constants to a particular table.
     */
    String COLUMN_COUNTRY_ID = "country_id";
    String COLUMN_COUNTRY_NAME = "country_name";
    String COLUMN_CITY_NAME = "city_name";
    String COLUMN_STATE_NAME = "state_name";
    String COLUMN_COURSE_ID = "course_id";
    String COLUMN_SECTION_NAME = "section_name";
    /**
     * Distinct from COLUMN_EXAM_COURSE_NAME ("exam_course_name") and COLUMN_COURSE_JSON, which are
     * separate columns.
     */
    String COLUMN_COURSE_NAME = "course_name";

}
