/*
 * Declares the app's HTTP endpoints for Retrofit, which generates the implementation; each method
 * returns a Call that the caller executes or enqueues to get the parsed reply. Relative paths
 * resolve against the base URL the Retrofit instance is built with, while methods whose annotation
 * holds a full URL go to that host instead. Most calls send the session token in the Authorization
 * header, and many list fetches also take an updated_date query. Form posts carry their payload as
 * string fields, and the homework upload sends multipart parts.
 */
package com.fennevan.schoolgoa.Interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennevan.schoolgoa.Datatypes.Album;
import com.fennevan.schoolgoa.Datatypes.ApiRegisterFcmTokenData;
import com.fennevan.schoolgoa.Datatypes.Assignment;
import com.fennevan.schoolgoa.Datatypes.Attendance;
import com.fennevan.schoolgoa.Datatypes.BaseApiResponse;
import com.fennevan.schoolgoa.Datatypes.BaseDocumentData;
import com.fennevan.schoolgoa.Datatypes.ClassRoutineApiResponse;
import com.fennevan.schoolgoa.Datatypes.EventsHolidays;
import com.fennevan.schoolgoa.Datatypes.ExamRoutine;
import com.fennevan.schoolgoa.Datatypes.FeedbackData;
import com.fennevan.schoolgoa.Datatypes.HSAccessApiResponse;
import com.fennevan.schoolgoa.Datatypes.Homework;
import com.fennevan.schoolgoa.Datatypes.LoconavVehicleData;
import com.fennevan.schoolgoa.Datatypes.Login;
import com.fennevan.schoolgoa.Datatypes.Notice;
import com.fennevan.schoolgoa.Datatypes.OptionalSubjectData;
import com.fennevan.schoolgoa.Datatypes.PermissionData;
import com.fennevan.schoolgoa.Datatypes.Result;
import com.fennevan.schoolgoa.Datatypes.School;
import com.fennevan.schoolgoa.Datatypes.SchoolCodeData;
import com.fennevan.schoolgoa.Datatypes.Student;
import com.fennevan.schoolgoa.Datatypes.SubjectData;
import com.fennevan.schoolgoa.Datatypes.Syllabus;
import com.fennevan.schoolgoa.Datatypes.UploadHomeworkResponseData;
import com.fennevan.schoolgoa.Datatypes.VerifySavedTokenApiResponse;
import com.fennevan.schoolgoa.Datatypes.VersionApiResponse;
import com.fennevan.schoolgoa.Datatypes.VideoApiResponse;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SchoolGoaApiInterface {

    /**
     * The tokenData object is turned into the request body by the converter of the Retrofit
     * instance, and the reply is read as a plain String.
     */
    @POST("securemobiletoken")
    Call<String> postToken(@Body ApiRegisterFcmTokenData tokenData,
                           @Header("Authorization") String authtoken);

    /**
     * Unlike most calls this sends no Authorization header; class and section go as separate query
     * parameters next to updated_date, and Retrofit leaves out any of them that is null.
     */
    @GET("classroutine")
    Call<ClassRoutineApiResponse> getClassRoutine(@Query("updated_date") String updated_date, @Query("class_id") String classId, @Query("section_id") String sectionId);

    /**
     * Returns the assignments as a list, with updated_date in the query string beside the token
     * header.
     */
    @GET("assignments")
    Call<ArrayList<Assignment>> getAssignment(@Header("Authorization") String authtoken,
                                              @Query("updated_date") String updated_date);

    /**
     * Sends only the token header, with no query parameters.
     */
    @GET("subjects")
    Call<ArrayList<SubjectData>> getSubjects(@Header("Authorization") String authtoken);

    /**
     * The query key "stdid" carries the student id.
     */
    @GET("studrslts")
    Call<ArrayList<Result>> getResult(@Header("Authorization") String authtoken,
                                      @Query("stdid") String studentId);

    @GET("notification_list")
    Call<ArrayList<Notice>> getNotice(@Header("Authorization") String authtoken,
                                      @Query("updated_date") String updated_date);

    /**
     * Unlike the other updated_date fetches, the reply is one EventsHolidays object rather than a
     * list.
     */
    @GET("eventholidays")
    Call<EventsHolidays> getEventsHolidays(@Header("Authorization") String authtoken,
                                           @Query("updated_date") String updated_date);

    ///classstudents?updated_date=0000-00-00 00:00:00
    @GET("classstudents")
    Call<ArrayList<Student>> getStudentData(@Header("Authorization") String authtoken,
                                            @Query("updated_date") String updated_date);

    // to get the basic details of all the students whose parents are logged in
    @GET("parentsstudent")
    Call<ArrayList<Student>> getStudentsParents(@Header("Authorization") String authtoken);

    /**
     * Same token-plus-updated_date shape as the notice and assignment fetches, returning albums.
     */
    @GET("gallery")
    Call<ArrayList<Album>> getGallery(@Header("Authorization") String authtoken,
                                      @Query("updated_date") String updated_date);

    ///attendance_by_month?month=06&year=2017&student_id=20912
    @GET("attendance_by_month")
    Call<ArrayList<Attendance>> getAttendance(@Header("Authorization") String authtoken,
                                              @Query("month") String month,
                                              @Query("year") String year,
                                              @Query("student_id") String studentId);

    /**
     * Returns a single PermissionData object for the token.
     */
    @GET("permissions")
    Call<PermissionData> getPermissionData(@Header("Authorization") String authtoken);

    @GET("homework")
    @Deprecated
    Call<ArrayList<Homework>> getHomework(@Header("Authorization") String authtoken,
                                          @Query("homework_date") String homeworkDate,
                                          @Query("stu_id") String studentId);

    /**
     * Takes a start and end date pair rather than the single date of getHomework, plus the student
     * id, all as query parameters.
     */
    @GET("homework_image")
    Call<ArrayList<Homework>> getHomeworkForParent(@Header("Authorization") String authtoken,
                                                   @Query("homework_startdate") String homeworkStartDate,
                                                   @Query("homework_enddate") String homeworkEndDate,
                                                   @Query("stu_id") String studentId);

    /**
     * Form-encoded post whose whole homework payload travels in one field named homework; the
     * reply is parsed as a string-to-integer map.
     */
    @POST("add_homework")
    @Deprecated
    @FormUrlEncoded
    Call<HashMap<String,Integer>> saveHomework(@Header("Authorization") String auth, @Field("homework") String requestBody);

    /**
     * Same shape as saveHomework, with the payload in one attendance field posted to
     * add_attendance.
     */
    @FormUrlEncoded
    @POST("add_attendance")
    Call<HashMap<String,Integer>> saveAttendance(@Header("Authorization") String auth, @Field("attendance") String jsonRequest);


    /**
     * Identical to saveAttendance except for the endpoint, hs_add_attendance.
     */
    @FormUrlEncoded
    @POST("hs_add_attendance")
    Call<HashMap<String,Integer>> saveHSAttendance(@Header("Authorization") String auth, @Field("attendance") String jsonRequest);

    /**
     * Carries no Authorization header; the feedback messages go as one form field and the reply is
     * a string-to-integer map.
     */
    @FormUrlEncoded
    @POST("fdbk_add")
    Call<HashMap<String,Integer>> addFeedbackMsgs(@Field("feedback") String feedbackMsgListJsonString);

    /**
     * Also sent without a token; updated_date is the only parameter.
     */
    @GET("fdbkreply")
    Call<ArrayList<FeedbackData>> getFeedbackReplies(@Query("updated_date") String updatedDate);


    /**
     * The docType string becomes the whole path, so one method serves several document endpoints;
     * Retrofit URL-encodes path values by default, so a value holding a slash is encoded rather
     * than forming a sub-path.
     */
    @GET("{document_type}")
    Call<ArrayList<BaseDocumentData>> getDocuments(@Path("document_type") String docType, @Header("Authorization") String authToken, @Query("updated_date") String updatedDate);

    @GET("syllabus")
    Call<ArrayList<Syllabus>> getSyllabus(@Header("Authorization") String authToken, @Query("updated_date") String updated_date);


    /**
     * Each text field is a named RequestBody part, while the final MultipartBody.Part carries its
     * own name and headers, which is why its Part annotation has no name; the caller builds every
     * RequestBody, including the status and date values.
     */
    @Multipart
    @POST("add_homework_image")
    Call<UploadHomeworkResponseData> uploadHomeworkForTeacher(
            @Header("Authorization") String authToken,
            @Part("class_id") RequestBody classId,
            @Part("section_id") RequestBody sectionId,
            @Part("subject_id") RequestBody subjectId,
            @Part("opt_subject_id") RequestBody optionalSubjectId,
            @Part("description") RequestBody description,
            @Part("status") RequestBody status,
            @Part("created_date") RequestBody createdDate,
            @Part("main_id") RequestBody mainId,
            @Part("due_date") RequestBody dueDate,
            @Part MultipartBody.Part part);


    // loconav api to get vehicle details

    @GET("http://loconav.com/api/v3/device/details")
    Call<BaseApiResponse<LoconavVehicleData>> getVehicleTrackDetails(
            @Query("vehicle_number") String vehicleNumber,
            @Header("Authorization") String authorization);



    /**
     * The full URL bypasses the base URL; the role travels in the Authorization header instead of
     * a token, a null school code or role makes Retrofit omit that query or header, and
     * license_key must be supplied.
     */
    @GET("http://school-portal.example/sms/dataapp.php")
    Call<SchoolCodeData> getSchoolCodeData(@Query("school_code") @Nullable String schoolCode,
                                           @Header("Authorization") @Nullable String userRole,
                                           @Query("license_key") @NonNull String licenseKey);

    /**
     * Token-only request returning the optional subject list.
     */
    @GET("optional_subject")
    Call<ArrayList<OptionalSubjectData>> getOptionalSubjects(@Header("Authorization") String authToken);

    /**
     * The updated_date value is fixed inside the path string, so every call sends the same query
     * and only the token varies.
     */
    @GET("videos?updated_date=0000-00-00 00:00:00")
    Call<VideoApiResponse> getVideoData(@Header("Authorization") String authToken);


    /**
     * Form post of three fields plus a token header; Retrofit drops any null field or header, so
     * the call can be built with only some of them set.
     */
    @FormUrlEncoded
    @POST("secureverifycode")
    Call<VerifySavedTokenApiResponse> verifySavedAuthToken(@Field("main_user") @Nullable String mainUser,
                                                           @Field("role") @Nullable String userRole,
                                                           @Field("hsccode") @Nullable String  publicString,
                                                           @Header("Authorization") @Nullable String authToken);

    /**
     * Sends the new password and user id as form fields with no Authorization header.
     */
    @FormUrlEncoded
    @POST("reset_password")
    Call<BaseApiResponse<HashMap<String, String>>> resetPassword(@Field("new_password") @NonNull String newPassword,
                                                                 @Field("user_id") @NonNull String userId);

    /**
     * Pairs with verifyOtp, which repeats the same username and mobile number beside the code;
     * both use the raw BaseApiResponse type, so any payload is untyped.
     */
    @FormUrlEncoded
    @POST("frgt_generate_code")
    Call<BaseApiResponse> requestOtp(@Field("username") @NonNull String userName,
                                     @Field("mobile_no") @NonNull String mobileNumber);

    @FormUrlEncoded
    @POST("frgt_auth_code")
    Call<BaseApiResponse> verifyOtp(@Field("tkn_code") @NonNull String authCode,
                                    @Field("username") @NonNull String userName,
                                    @Field("mobile_no") @NonNull String mobileNumber);


    /**
     * Credentials go as the form fields secure_uname and secure_pass with no token, and the reply
     * is parsed into Login.
     */
    @FormUrlEncoded
    @POST("secureauthuser")
    Call<Login> postUser(@Field("secure_uname") String secure_uname,
                         @Field("secure_pass") String secure_pass);


    /**
     * Sends the same request to the same version endpoint as getVersion, so both yield identical
     * replies.
     */
    @GET("version")
    Call<VersionApiResponse> getTeacherVersion(@Header("Authorization") String authToken);

    @GET("version")
    Call<VersionApiResponse> getVersion(@Header("Authorization") String authToken);

    @GET("schooldetails")
    Call<School> getSchoolDetails(@Header("Authorization") String authToken);

    /**
     * Token-only request whose reply parses into HSAccessApiResponse.
     */
    @GET("hs_teacher_access")
    Call<HSAccessApiResponse> getHSAccessData(@Header("Authorization") String authToken);

    /**
     * The reply is a map from string keys to Class objects; the fully qualified name is needed
     * because Class alone would mean java.lang.Class.
     */
    @GET("schoolclasses")
    Call<HashMap<String, com.fennevan.schoolgoa.Datatypes.Class>> getClassesSections(@Header("Authorization") String authToken);

    /**
     * Follows the token-plus-updated_date pattern of the other list fetches, returning exam
     * routine entries.
     */
    @GET("examroutine")
    Call<ArrayList<ExamRoutine>> getExamRoutine(@Header("Authorization") String authToken, @Query("updated_date") String updated_date);
}
