/*
 * Keeps one app-wide session. Its persisted part, LocalData, is stored as JSON in shared
 * preferences and loaded on the first I() call, which needs init to have set the application
 * context. Fetch calls are enqueued through Answer, which applies each answer's take to the
 * session under the session lock, saves, and then tells an optional listener. Attendance, homework
 * and feedback are first saved with the status "pending", then sendPending posts them. syncCalls
 * counts the open posts, and each answer sets a record back to "synced" or "pending" and saves
 * again. Changing the school rebuilds the API interface against that school's base URL.
 */
package com.fennevan.schoolgoa.Utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fennevan.schoolgoa.BuildConfig;
import com.fennevan.schoolgoa.Datatypes.Album;
import com.fennevan.schoolgoa.Datatypes.ApiRegisterFcmTokenData;
import com.fennevan.schoolgoa.Datatypes.Assignment;
import com.fennevan.schoolgoa.Datatypes.AttendanceSaveData;
import com.fennevan.schoolgoa.Datatypes.BaseApiResponse;
import com.fennevan.schoolgoa.Datatypes.BaseDocumentData;
import com.fennevan.schoolgoa.Datatypes.ClassRoutineApiResponse;
import com.fennevan.schoolgoa.Datatypes.Event;
import com.fennevan.schoolgoa.Datatypes.EventsHolidays;
import com.fennevan.schoolgoa.Datatypes.ExamRoutine;
import com.fennevan.schoolgoa.Datatypes.FeedbackData;
import com.fennevan.schoolgoa.Datatypes.FileDownload;
import com.fennevan.schoolgoa.Datatypes.HSAccessApiResponse;
import com.fennevan.schoolgoa.Datatypes.HSClassSectionData;
import com.fennevan.schoolgoa.Datatypes.Homework;
import com.fennevan.schoolgoa.Datatypes.LectureData;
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
import com.fennevan.schoolgoa.Interfaces.SchoolGoaApiInterface;
import com.fennevan.schoolgoa.R;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's session: the persisted LocalData, the API interface built against the school's base
 * URL, and the calls that fetch data into the session or send what waits to be synced.
 */
public class SessionData {
    private static final String TAG = "SessionData";
    /**
     * load and SaveLocalData read and write the same preferences file and key, so LocalData is
     * kept as one JSON string.
     */
    private static final String PREFS_NAME = "session_data", KEY_LOCAL_DATA = "local_data";
    /**
     * Sent as the updated date to ask for everything. It is also the starting point of
     * feedbackUpdatedDate.
     */
    private static final String FULL_UPDATE_DATE = "0000-00-00 00:00:00";
    /**
     * Created lazily by I(). init sets it back to null so the next I() loads again.
     */
    private static SessionData instance;
    /**
     * Holds the application context, not an activity, so the static field keeps no screen alive.
     */
    private static Context context;

    /**
     * Public and changed in place by callers. A change reaches storage only when SaveLocalData
     * runs next.
     */
    public LocalData localData;
    /**
     * Replaced by createApiInterface when the school changes. Calls already made from the old
     * instance keep their old target.
     */
    public SchoolGoaApiInterface apiInterface;
    private final Gson gson = new Gson();
    /**
     * Not part of LocalData, so it is never saved. It is empty after a process restart and is
     * cleared on LogOut.
     */
    private final HashMap<String, ArrayList<Notice>> noticeMonthHashMap = new HashMap<>();
    /**
     * Sync posts still waiting for an answer; SyncData sends nothing while any is open.
     */
    private int syncCalls;

    /**
     * Result of calls that hand on no data. plain adapts it to ApiResponseWithDataListener so
     * Answer can use it.
     */
    public interface ApiResponseListener {
        void onSuccess();

        void onError(String message);
    }

    public interface ApiResponseWithDataListener<T> {
        void onSuccess(T data);

        void onError(String message);
    }

    /**
     * Called by the Application before any screen uses the session.
     */
    public static void init(Context appContext) {
        // Taking the application context means a screen passed in here is not kept alive by the
        // session.
        context = appContext.getApplicationContext();
        instance = null;
    }

    /**
     * Synchronized so two threads cannot both create and load an instance. The first call reads
     * shared preferences on the calling thread.
     */
    public static synchronized SessionData I() {
        if (instance == null) {
            instance = new SessionData();
            instance.load();
        }
        return instance;
    }

    private void load() {
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_LOCAL_DATA, null);
        // When nothing is stored (first run or after clearing), a fresh LocalData with its field
        // defaults is used.
        localData = json == null ? new LocalData() : gson.fromJson(json, LocalData.class);
        // Builds with custom app parameters fix the school on every load. The name comes from
        // app_name, and the URL from the system property "schoolgoa.base_url" or, without it,
        // BuildConfig.BASE_URL. This overrides any stored school code data.
        if (BuildConfig.UseCustomAppParameters) {
            localData.schoolCodeData = new SchoolCodeData(context.getString(R.string.app_name),
                    System.getProperty("schoolgoa.base_url", BuildConfig.BASE_URL), false);
        }
        // Must run after schoolCodeData is settled, so the interface targets that school's URL.
        createApiInterface();
    }

    private void createApiInterface() {
        // With no school chosen yet, ServiceGenerator's current base URL is left as it is.
        if (localData.schoolCodeData != null) {
            ServiceGenerator.API_BASE_URL = localData.schoolCodeData.getValidFormattedUrl();
        }
        apiInterface = ServiceGenerator.createService(SchoolGoaApiInterface.class);
    }

    /**
     * Writes the whole of LocalData each time, so every setter rewrites the full JSON. apply
     * returns at once and writes in the background. It is synchronized with sendPending and with
     * answers, so a half-changed state is not serialized.
     */
    public synchronized void SaveLocalData() {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LOCAL_DATA, gson.toJson(localData)).apply();
    }

    public boolean IsLoggedIn() {
        return hasValidAuthToken();
    }

    public boolean hasValidAuthToken() {
        // Logged in means the stored login carries a non-empty token. No server check is made
        // here.
        return !TextUtils.isEmpty(GetUser().getToken());
    }

    public Login GetUser() {
        // Returns the live object. Changes made through it are saved only with the next
        // SaveLocalData.
        return localData.userLoginData;
    }

    /**
     * A new login posts the push token again.
     */
    public void setUser(Login user) {
        localData.userLoginData = user;
        // Clearing the flag makes the next sendPending post the device's push token with the new
        // user's auth token.
        localData.tokenSynced = false;
        SaveLocalData();
    }

    /**
     * Drops the session; the school and the device's push token stay.
     */
    public void LogOut() {
        // A fresh LocalData also drops any attendance, homework and feedback not yet sent.
        LocalData data = new LocalData();
        data.schoolCodeData = localData.schoolCodeData;
        data.fcmToken = localData.fcmToken;
        localData = data;
        noticeMonthHashMap.clear();
        SaveLocalData();
    }

    /**
     * Asks the school directory for the school of this code; the answer is a licence check.
     */
    public void getSchoolCodeData(String schoolCode, ApiResponseListener listener) {
        apiInterface.getSchoolCodeData(schoolCode, BuildConfig.User, "")
                .enqueue(new Answer<SchoolCodeData, Object>(plain(listener)) {
                    @Override
                    Object take(SchoolCodeData data) {
                        // An unsuccessful answer makes the listener get onError with the server's
                        // message, and nothing is stored.
                        if (!data.isSuccess()) {
                            return refuse(data.getMessage());
                        }
                        // Saved before createApiInterface, which reads schoolCodeData. Later calls
                        // then go to this school's URL.
                        localData.schoolCodeData = data;
                        SaveLocalData();
                        createApiInterface();
                        return null;
                    }
                });
    }

    public void verifySavedAuthToken(ApiResponseListener listener, String schoolCode) {
        apiInterface.verifySavedAuthToken(GetUser().getMainUser(), GetUser().getRole(), schoolCode, GetUser().getToken())
                .enqueue(new Answer<VerifySavedTokenApiResponse, Object>(plain(listener)) {
                    @Override
                    Object take(VerifySavedTokenApiResponse data) {
                        // A refusal with null gives the generic unable_to_fetch_data message.
                        return data.isSuccess() ? null : refuse(null);
                    }
                });
    }

    public void requestOtp(String phoneNo, String userName, ApiResponseWithDataListener<BaseApiResponse> listener) {
        // Answer without an override hands the body on as is. An unsuccessful BaseApiResponse
        // still reaches onError.
        apiInterface.requestOtp(userName, phoneNo).enqueue(new Answer<BaseApiResponse, BaseApiResponse>(listener));
    }

    /**
     * The answer's data holds the user_id that resetPassword takes.
     */
    public void verifyOtp(String otp, String phoneNo, String userName, ApiResponseWithDataListener<BaseApiResponse> listener) {
        apiInterface.verifyOtp(otp, userName, phoneNo).enqueue(new Answer<BaseApiResponse, BaseApiResponse>(listener));
    }

    public void resetPassword(String newPassword, String userId, ApiResponseWithDataListener<HashMap<String, String>> listener) {
        apiInterface.resetPassword(newPassword, userId)
                .enqueue(new Answer<BaseApiResponse<HashMap<String, String>>, HashMap<String, String>>(listener) {
                    // Only the data map of the answer reaches the listener.
                    @Override
                    HashMap<String, String> take(BaseApiResponse<HashMap<String, String>> data) {
                        return data.getData();
                    }
                });
    }

    public void getSubjects() {
        // A null listener means results are only stored and errors are only logged. The two calls
        // run independently, in no fixed order.
        apiInterface.getSubjects(GetUser().getToken()).enqueue(new Answer<ArrayList<SubjectData>, Object>(null) {
            @Override
            Object take(ArrayList<SubjectData> data) {
                // Cleared first, so subjects the server no longer lists are removed. Entries are
                // keyed by id, and a repeated id keeps the last one.
                localData.subjects.clear();
                for (SubjectData subject : data) {
                    localData.subjects.put(subject.getId(), subject);
                }
                SaveLocalData();
                return null;
            }
        });
        apiInterface.getOptionalSubjects(GetUser().getToken()).enqueue(new Answer<ArrayList<OptionalSubjectData>, Object>(null) {
            @Override
            Object take(ArrayList<OptionalSubjectData> data) {
                localData.optionalSubjects.clear();
                for (OptionalSubjectData subject : data) {
                    localData.optionalSubjects.put(subject.getId(), subject);
                }
                SaveLocalData();
                return null;
            }
        });
    }

    public void FetchEventHoidaysDataApi(ApiResponseListener listener) {
        // The full update date asks for every event. Both lists are replaced wholesale, not
        // merged.
        apiInterface.getEventsHolidays(GetUser().getToken(), FULL_UPDATE_DATE)
                .enqueue(new Answer<EventsHolidays, Object>(plain(listener)) {
                    @Override
                    Object take(EventsHolidays data) {
                        localData.eventsList = data.getEvents();
                        localData.holidaysList = data.getHolidays();
                        SaveLocalData();
                        return null;
                    }
                });
    }

    /**
     * Replaces the logged-in user's modules and settings.
     */
    public void FetchPermissionData(ApiResponseListener listener) {
        apiInterface.getPermissionData(GetUser().getToken()).enqueue(new Answer<PermissionData, Object>(plain(listener)) {
            @Override
            Object take(PermissionData data) {
                // A part missing from the answer leaves the user's current modules or settings in
                // place.
                if (data.getModules() != null) {
                    GetUser().setModules(data.getModules());
                }
                if (data.getSettings() != null) {
                    GetUser().setSettings(data.getSettings());
                }
                SaveLocalData();
                return null;
            }
        });
    }

    /**
     * Lectures and the classes a teacher may take lecture-wise attendance for.
     */
    public void FetchLectureData(ApiResponseListener listener) {
        apiInterface.getHSAccessData(GetUser().getToken()).enqueue(new Answer<HSAccessApiResponse, Object>(plain(listener)) {
            @Override
            Object take(HSAccessApiResponse data) {
                // A null lecture list keeps the lectures already stored.
                if (data.getAttendanceLecture() != null) {
                    localData.lectures = data.getAttendanceLecture();
                }
                // The class map is rebuilt from the answer alone, keyed by id. With no class
                // access, it becomes empty.
                HashMap<String, com.fennevan.schoolgoa.Datatypes.Class> classes = new HashMap<>();
                if (data.getClassAccess() != null) {
                    for (HSClassSectionData classData : data.getClassAccess()) {
                        classes.put(classData.getId(), classData);
                    }
                }
                // The map must be stored first, because setTeacherClassListSpinner builds the
                // spinner list from it.
                setClassesSectionsData(classes);
                setTeacherClassListSpinner();
                return null;
            }
        });
    }

    public void fetchClassRoutine(ApiResponseWithDataListener<ClassRoutineApiResponse> listener, String classId, String sectionId) {
        // Nothing is stored. The listener gets the routine as the server sent it.
        apiInterface.getClassRoutine(FULL_UPDATE_DATE, classId, sectionId)
                .enqueue(new Answer<ClassRoutineApiResponse, ClassRoutineApiResponse>(listener));
    }

    /**
     * Documents of one type (the endpoint name), withdrawn ones left out.
     */
    public void fetchDocuments(String documentType, ApiResponseWithDataListener<ArrayList<BaseDocumentData>> listener) {
        apiInterface.getDocuments(documentType, GetUser().getToken(), FULL_UPDATE_DATE)
                .enqueue(new Answer<ArrayList<BaseDocumentData>, ArrayList<BaseDocumentData>>(listener) {
                    @Override
                    ArrayList<BaseDocumentData> take(ArrayList<BaseDocumentData> data) {
                        // A new list is returned, so the answer's own list is left unfiltered.
                        ArrayList<BaseDocumentData> valid = new ArrayList<>();
                        for (BaseDocumentData document : data) {
                            if (document.isValid()) {
                                valid.add(document);
                            }
                        }
                        return valid;
                    }
                });
    }

    public void setSchoolData(School school) {
        localData.school = school;
        SaveLocalData();
    }

    public School GetSchool() {
        return localData.school;
    }

    public void setClassesSectionsData(HashMap<String, com.fennevan.schoolgoa.Datatypes.Class> classes) {
        // A null map is stored as an empty one, so readers of the class map can iterate it.
        localData.classesSchoolData = classes != null ? classes : new HashMap<String, com.fennevan.schoolgoa.Datatypes.Class>();
        SaveLocalData();
    }

    public HashMap<String, com.fennevan.schoolgoa.Datatypes.Class> GetClassesSection() {
        return localData.classesSchoolData;
    }

    public void setStudentsParent(ArrayList<Student> students) {
        localData.studentArrayList = students;
        SaveLocalData();
    }

    public ArrayList<Student> GetStudentsParent() {
        return localData.studentArrayList;
    }

    public void setClassListSpinner(ArrayList<com.fennevan.schoolgoa.Datatypes.Class> classes) {
        localData.classListSpinner = classes;
        SaveLocalData();
    }

    public ArrayList<com.fennevan.schoolgoa.Datatypes.Class> GetClassListSpinner() {
        return localData.classListSpinner;
    }

    /**
     * Whether the spinner's class list holds a class with this id and this name. The class spinners
     * list each name once, so a chosen name stands for every class that bears it.
     */
    public boolean isSpinnerClassNamed(String classId, String name) {
        // name must not be null. A match needs both the id and the name, so a class with the right
        // id but another name gives false.
        for (com.fennevan.schoolgoa.Datatypes.Class aClass : localData.classListSpinner) {
            if (name.equals(aClass.getName()) && aClass.getId().equals(classId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A teacher's spinner lists every class of the class map, by numeric id.
     */
    public void setTeacherClassListSpinner() {
        ArrayList<com.fennevan.schoolgoa.Datatypes.Class> classes = new ArrayList<>(localData.classesSchoolData.values());
        // Ids are compared as numbers, so "9" sorts before "10", where text order would put "10"
        // first. An id that is not numeric throws NumberFormatException.
        Collections.sort(classes, (o1, o2) -> Integer.compare(Integer.parseInt(o1.getId()), Integer.parseInt(o2.getId())));
        setClassListSpinner(classes);
    }

    public void setStudentTeacherAttendance(ArrayList<Student> students) {
        localData.teacherStudents = students;
        SaveLocalData();
    }

    public ArrayList<Student> GetStudentTeacherAttendance() {
        return localData.teacherStudents;
    }

    public ArrayList<Event> GetHolidaysList() {
        return localData.holidaysList;
    }

    public ArrayList<Album> GetAlbumList() {
        return localData.albums;
    }

    public ArrayList<Notice> GetNoticeList() {
        return localData.notices;
    }

    /**
     * Notices by calendar month ("1" to "12"), as NoticeActivity groups them.
     */
    public HashMap<String, ArrayList<Notice>> GetNoticeMonthHashMap() {
        // Live map, filled by its callers. It is not saved with LocalData.
        return noticeMonthHashMap;
    }

    public long GetNoticeUpdatedDate() {
        return localData.noticeUpdatedDate;
    }

    public void setNoticeUpdatedDate(long millis) {
        // The value is in milliseconds.
        localData.noticeUpdatedDate = millis;
        SaveLocalData();
    }

    public ArrayList<Syllabus> GetSyllabus() {
        return localData.syllabus;
    }

    public void setSyllabus(ArrayList<Syllabus> syllabus) {
        localData.syllabus = syllabus;
        SaveLocalData();
    }

    public HashMap<String, FileDownload> GetSyllabusFiles() {
        return localData.syllabusFiles;
    }

    public ArrayList<Assignment> GetAssignmentsList() {
        return localData.assignments;
    }

    public void setAssignmentList(ArrayList<Assignment> assignments) {
        localData.assignments = assignments;
        SaveLocalData();
    }

    /**
     * Always 0: each answer replaces the whole list, so the whole list is asked for.
     */
    public long GetAssignmentUpdatedDate() {
        return 0;
    }

    public HashMap<String, FileDownload> GetAssignmentFiles() {
        return localData.assignmentFiles;
    }

    public ArrayList<ExamRoutine> GetExamRoutineList() {
        return localData.examRoutines;
    }

    public void setExamRoutineList(ArrayList<ExamRoutine> examRoutines) {
        localData.examRoutines = examRoutines;
        SaveLocalData();
    }

    /**
     * Always 0, as for assignments.
     */
    public long GetExamRoutineUpdatedDate() {
        return 0;
    }

    public HashMap<String, FileDownload> GetExamRoutineFiles() {
        return localData.examRoutineFiles;
    }

    public ArrayList<Result> GetResultList() {
        return localData.results;
    }

    public void setResultList(ArrayList<Result> results) {
        localData.results = results;
        SaveLocalData();
    }

    /**
     * Downloads of other types, found again by their URL.
     */
    public void addCompletedDownload(FileDownload fileDownload) {
        // Keyed by URL, so a second download of the same URL replaces the first. It is not saved
        // here, only with the next SaveLocalData.
        localData.completedDownloads.put(fileDownload.getUrl(), fileDownload);
    }

    public FileDownload getDownloadedFile(String url) {
        return localData.completedDownloads.get(url);
    }

    public void addFeedbackMsg(String msg, String title) {
        // Saved before sending, so the message is kept even when sendPending skips the send or the
        // post fails.
        localData.feedbacks.add(new FeedbackData(msg, getUserName(), title));
        SaveLocalData();
        sendPending();
    }

    public void addFeedbackReply(String msg, String parentLocalId) {
        // Stored under the parent's local id. sendPending posts it only after the parent has a
        // server id.
        getReplies(parentLocalId).add(new FeedbackData(msg, getUserName()));
        SaveLocalData();
        sendPending();
    }

    public int getFeedbackReplyCount(String parentLocalId, String parentMainId) {
        // Counts the replies stored locally; nothing is fetched.
        return getReplies(parentLocalId).size();
    }

    /**
     * Stores the school's new replies under the feedback they answer, then hands on the replies of
     * the given feedback, oldest first.
     */
    public void getFeedbackReplies(final String parentLocalId, String parentMainId, ApiResponseWithDataListener<ArrayList<FeedbackData>> listener) {
        // Only replies created after the newest one stored are asked for.
        apiInterface.getFeedbackReplies(localData.feedbackUpdatedDate)
                .enqueue(new Answer<ArrayList<FeedbackData>, ArrayList<FeedbackData>>(listener) {
                    @Override
                    ArrayList<FeedbackData> take(ArrayList<FeedbackData> data) {
                        for (FeedbackData reply : data) {
                            for (FeedbackData feedback : localData.feedbacks) {
                                // The parent id is turned into text to match the feedback's server
                                // id, for example 42 becomes "42". hasReply keeps a reply fetched
                                // twice from being stored twice.
                                if (("" + reply.getParentId()).equals(feedback.getMainId()) && !hasReply(feedback.getLocalId(), reply.getMainId())) {
                                    getReplies(feedback.getLocalId()).add(reply);
                                    // Compared as text. For dates shaped like FULL_UPDATE_DATE,
                                    // "2024-03-05 10:00:00" is greater than "2024-03-04 23:59:59",
                                    // so the newest date is kept.
                                    if (reply.getCreatedDate() != null && reply.getCreatedDate().compareTo(localData.feedbackUpdatedDate) > 0) {
                                        localData.feedbackUpdatedDate = reply.getCreatedDate();
                                    }
                                }
                            }
                        }
                        SaveLocalData();
                        // A copy is sorted, so the order of the stored list is left unchanged.
                        ArrayList<FeedbackData> replies = new ArrayList<>(getReplies(parentLocalId));
                        Collections.sort(replies, (o1, o2) -> Long.compare(o1.getCreatedDateMillis(), o2.getCreatedDateMillis()));
                        return replies;
                    }
                });
    }

    private boolean hasReply(String parentLocalId, String mainId) {
        for (FeedbackData reply : getReplies(parentLocalId)) {
            // A null server id never matches, so such a reply is never treated as already stored.
            if (mainId != null && mainId.equals(reply.getMainId())) {
                return true;
            }
        }
        return false;
    }

    private ArrayList<FeedbackData> getReplies(String parentLocalId) {
        // The empty list is put into the map before being returned, so additions by callers are
        // stored.
        if (!localData.feedbackReplies.containsKey(parentLocalId)) {
            localData.feedbackReplies.put(parentLocalId, new ArrayList<FeedbackData>());
        }
        return localData.feedbackReplies.get(parentLocalId);
    }

    private String getUserName() {
        // A parent account signs with the first student's father name. Otherwise the main user
        // name is used.
        return GetStudentsParent().isEmpty() ? GetUser().getMainUser() : GetStudentsParent().get(0).getFatherName();
    }

    /**
     * Keeps the record (new or changed) and sends it when it can.
     */
    public void saveAttendance(AttendanceSaveData attendance) {
        // User id and role are set again on every save, then the record is marked for sending.
        attendance.setUserId(GetUser().getMainUser());
        attendance.setUserRole(GetUser().getRole());
        attendance.setSyncStatus("pending");
        // Uses AttendanceSaveData's equals. A record already kept is only marked pending again,
        // not added twice.
        if (!localData.attendanceData.contains(attendance)) {
            localData.attendanceData.add(attendance);
        }
        SaveLocalData();
        sendPending();
    }

    public AttendanceSaveData GetSavedAttendance(String date, String altDate, String classId, String sectionId) {
        for (AttendanceSaveData attendance : localData.attendanceData) {
            // The first matching record is returned.
            if (attendance.isMatch(date, altDate, classId, sectionId)) {
                return attendance;
            }
        }
        return null;
    }

    public AttendanceSaveData GetSavedAttendance(String date, String altDate, String classId, String sectionId, String lectureId) {
        for (AttendanceSaveData attendance : localData.attendanceData) {
            // Records without a lecture id are skipped, so a regular record never answers a
            // lecture query.
            if (attendance.getLectureId() != null && attendance.isMatch(date, altDate, classId, sectionId, lectureId)) {
                return attendance;
            }
        }
        return null;
    }

    public void saveHomework(Homework homework, boolean isView) {
        // In view mode nothing is changed or sent.
        if (isView) {
            return;
        }
        homework.setSyncStatus("pending");
        if (!localData.homeworkData.contains(homework)) {
            localData.homeworkData.add(homework);
        }
        SaveLocalData();
        sendPending();
    }

    /**
     * Saved homework (not deleted) created on the given display date.
     */
    public ArrayList<Homework> GetSavedHomeworks(String date) {
        ArrayList<Homework> list = new ArrayList<>();
        for (Homework homework : localData.homeworkData) {
            // Status 0 marks a deleted homework. The date is compared as display text, for example
            // "05-03-2024".
            if (homework.getStatus() != 0 && date.equals(homework.getCreatedDate())) {
                list.add(homework);
            }
        }
        return list;
    }

    public ArrayList<Homework> GetAllSavedHomeworks() {
        ArrayList<Homework> list = new ArrayList<>();
        for (Homework homework : localData.homeworkData) {
            if (homework.getStatus() != 0) {
                list.add(homework);
            }
        }
        return list;
    }

    public Homework GetHomeworkBySpecialId(long specialId) {
        for (Homework homework : localData.homeworkData) {
            // Matches the local special id, which is also sent as main_id the first time the
            // homework is uploaded.
            if (homework.getSpecialId() == specialId) {
                return homework;
            }
        }
        return null;
    }

    /**
     * Homework the server never had is dropped; otherwise its status 0 is sent.
     */
    public void DeleteHomework(Homework homework) {
        // Status 0 is set first, so a homework kept for sending carries its deletion.
        homework.setStatus(0);
        if (TextUtils.isEmpty(homework.getMainId())) {
            // Without a server id there is nothing to delete on the server, so the record is just
            // removed.
            localData.homeworkData.remove(homework);
        } else {
            homework.setSyncStatus("pending");
        }
        SaveLocalData();
        sendPending();
    }

    /**
     * Sends what waits to be synced and refreshes the events, holidays and permissions.
     */
    public synchronized void SyncData() {
        // Refreshes only when sendPending actually ran, that is, when logged in with no sends
        // still open.
        if (sendPending()) {
            FetchEventHoidaysDataApi(null);
            FetchPermissionData(null);
        }
    }

    /**
     * Sends what waits to be synced: the push token, attendance, homework and feedback. Nothing is
     * sent while an earlier send is still open.
     */
    private synchronized boolean sendPending() {
        // While any send is open the whole pass is skipped, including records that have no send of
        // their own open.
        if (!IsLoggedIn() || syncCalls > 0) {
            return false;
        }
        // One token is read for the whole pass.
        final String token = GetUser().getToken();
        if (!localData.tokenSynced && !TextUtils.isEmpty(localData.fcmToken)) {
            ApiRegisterFcmTokenData tokenData = new ApiRegisterFcmTokenData();
            tokenData.setSecure_token(localData.fcmToken);
            // The flag is set only when the body is exactly "true". Any other answer or a failure
            // leaves it false, so the next pass posts the token again.
            sync(apiInterface.postToken(tokenData, token), body -> localData.tokenSynced = "true".equals(body));
        }
        for (final AttendanceSaveData attendance : localData.attendanceData) {
            if (attendance.isToBeSynced()) {
                // Marked before the post. The answer then sets it to "synced" or back to
                // "pending".
                attendance.setSyncStatus("syncing");
                // Sent as a JSON array holding this one record.
                String json = gson.toJson(Collections.singletonList(attendance));
                // A record with an empty lecture id goes to the regular endpoint, and one with a
                // lecture id goes to the high school endpoint. Any non-null body counts as synced.
                sync(TextUtils.isEmpty(attendance.getLectureId()) ? apiInterface.saveAttendance(token, json) : apiInterface.saveHSAttendance(token, json),
                        body -> attendance.setSyncStatus(body != null ? "synced" : "pending"));
            }
        }
        for (Homework homework : localData.homeworkData) {
            if (homework.isToBeSynced()) {
                syncHomework(homework, token);
            }
        }
        final ArrayList<FeedbackData> feedbacks = new ArrayList<>();
        for (FeedbackData feedback : localData.feedbacks) {
            // A pending feedback is sent itself. Its replies are sent only in a later pass, once
            // the feedback has a server id.
            if (feedback.isToBeSynced()) {
                feedbacks.add(feedback);
            } else if (!TextUtils.isEmpty(feedback.getMainId())) {
                for (FeedbackData reply : getReplies(feedback.getLocalId())) {
                    if (reply.isToBeSynced()) {
                        // Fails with NumberFormatException if the server id is not numeric.
                        reply.setParentId(Integer.parseInt(feedback.getMainId()));
                        feedbacks.add(reply);
                    }
                }
            }
        }
        if (!feedbacks.isEmpty()) {
            for (FeedbackData feedback : feedbacks) {
                feedback.setSyncStatus("syncing");
            }
            // All waiting feedback and replies go in one post.
            sync(apiInterface.addFeedbackMsgs(gson.toJson(feedbacks)), body -> {
                // The answer maps each sent local id to the server id it was given.
                for (FeedbackData feedback : feedbacks) {
                    Integer mainId = body == null ? null : body.get(feedback.getLocalId());
                    if (mainId != null) {
                        feedback.setMainId(mainId);
                    } else {
                        // Without an id for it in the answer, an item is sent again in a later
                        // pass.
                        feedback.setSyncStatus("pending");
                    }
                }
            });
        }
        // Saves the "syncing" marks before any answer arrives.
        SaveLocalData();
        // True even when nothing was waiting, so SyncData still refreshes.
        return true;
    }

    /**
     * A new homework goes up with its special id as main_id, which then stays its server id. "All"
     * sections (id "0") go as the comma-joined ids of every section.
     */
    private void syncHomework(final Homework homework, String token) {
        homework.setSyncStatus("syncing");
        // For example, special id 1712345 with no main id is sent as main_id "1712345".
        final String mainId = TextUtils.isEmpty(homework.getMainId()) ? "" + homework.getSpecialId() : homework.getMainId();
        // Section "0" with all sections ["3", "4"] is sent as "3,4". With no all-sections list,
        // "0" is sent as it is.
        String sectionId = "0".equals(homework.getSectionId()) && homework.getAllSections() != null
                ? TextUtils.join(",", homework.getAllSections()) : homework.getSectionId();
        MultipartBody.Part file = null;
        // A PDF is attached only when its path names an existing file.
        if (!TextUtils.isEmpty(homework.getPdfFilePath()) && new File(homework.getPdfFilePath()).isFile()) {
            File pdf = new File(homework.getPdfFilePath());
            file = MultipartBody.Part.createFormData("file", pdf.getName(), RequestBody.create(MediaType.parse("application/pdf"), pdf));
        }
        sync(apiInterface.uploadHomeworkForTeacher(token, text(homework.getClassId()), text(sectionId), text(homework.getSubjectId()),
                text(homework.getOptSubjectId()), text(homework.getDescription()), text("" + homework.getStatus()),
                text(CommonUtilities.convertDisplayDateToServerSendDate(homework.getCreatedDate())), text(mainId), text(homework.getDueDate()), file), body -> {
            // Uploaded means a data map in which no value is false. An empty map also counts.
            boolean uploaded = body != null && body.getData() != null && !body.getData().containsValue(false);
            if (uploaded) {
                // The main id is kept only after a success, so a failed new homework is sent again
                // as new with the same special id.
                homework.setMainId(mainId);
            }
            homework.setSyncStatus(uploaded ? "synced" : "pending");
        });
    }

    private static RequestBody text(String value) {
        // A null becomes "", so every text part carries a value.
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value);
    }

    private interface Synced<T> {
        /**
         * body is null when the send failed.
         */
        void done(T body);
    }

    private <T> void sync(Call<T> call, final Synced<T> synced) {
        // Counted before enqueue. Every caller runs inside synchronized sendPending, so the count
        // and the check in sendPending agree.
        syncCalls++;
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Retrofit gives a null body for an unsuccessful HTTP status, so that case is
                // handled like a failure.
                finish(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Log.d(TAG, "sync failed: " + t);
                finish(null);
            }

            private void finish(T body) {
                // done, the decrement and the save run under the session lock. When the last
                // answer brings syncCalls back to 0, the next sendPending can run.
                synchronized (SessionData.this) {
                    synced.done(body);
                    syncCalls--;
                    SaveLocalData();
                }
            }
        });
    }

    private static <D> ApiResponseWithDataListener<D> plain(final ApiResponseListener listener) {
        // A null listener stays null, so Answer skips reporting.
        return listener == null ? null : new ApiResponseWithDataListener<D>() {
            @Override
            public void onSuccess(D data) {
                listener.onSuccess();
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }
        };
    }

    /**
     * Takes a call's answer into the session and tells the listener. No answer, a BaseApiResponse
     * without success, or a refusal from take is an error.
     */
    private class Answer<T, D> implements Callback<T> {
        private final ApiResponseWithDataListener<D> listener;
        /**
         * Set only by refuse. Each Answer is made for one call, so error starts null.
         */
        private String error;

        Answer(ApiResponseWithDataListener<D> listener) {
            this.listener = listener;
        }

        /**
         * Returns what the listener gets; by default the answer itself.
         */
        @SuppressWarnings("unchecked")
        D take(T data) {
            // The unchecked cast holds only when D is T. Subclasses with another D override take.
            return (D) data;
        }

        D refuse(String message) {
            // A null message is replaced by the generic unable_to_fetch_data text.
            error = message != null ? message : context.getString(R.string.unable_to_fetch_data);
            return null;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            T body = response.body();
            D data = null;
            // take never sees a null body or an unsuccessful BaseApiResponse.
            if (body == null) {
                refuse(null);
            } else if (body instanceof BaseApiResponse && !((BaseApiResponse) body).isSuccess()) {
                refuse(((BaseApiResponse) body).getMessage());
            } else {
                synchronized (SessionData.this) {
                    // take changes localData, so it runs under the same lock as sendPending and
                    // SaveLocalData.
                    data = take(body);
                }
            }
            if (listener == null) {
                return;
            }
            // Success is reported even when take returned null, as getSchoolCodeData's success
            // does.
            if (error == null) {
                listener.onSuccess(data);
            } else {
                listener.onError(error);
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            Log.d(TAG, "call failed: " + t);
            // Every network failure gives the same generic message.
            if (listener != null) {
                listener.onError(context.getString(R.string.unable_to_fetch_data));
            }
        }
    }

    /**
     * The persisted part of the session, kept as JSON in the shared preferences.
     */
    public static class LocalData {
        /**
         * Starts as a blank Login, so GetUser is not null on first run.
         */
        private Login userLoginData = new Login();
        private SchoolCodeData schoolCodeData;
        /**
         * An empty token means none is known, and sendPending then posts nothing for it.
         */
        private String fcmToken = "";
        private boolean tokenSynced;
        private boolean savedTokenVerified;
        private School school = new School();
        private HashMap<String, SubjectData> subjects = new HashMap<>();
        private HashMap<String, OptionalSubjectData> optionalSubjects = new HashMap<>();
        private ArrayList<Student> studentArrayList = new ArrayList<>();
        private ArrayList<Student> teacherStudents = new ArrayList<>();
        private HashMap<String, com.fennevan.schoolgoa.Datatypes.Class> classesSchoolData = new HashMap<>();
        private ArrayList<com.fennevan.schoolgoa.Datatypes.Class> classListSpinner = new ArrayList<>();
        private ArrayList<LectureData> lectures = new ArrayList<>();
        private ArrayList<Event> eventsList = new ArrayList<>();
        private ArrayList<Event> holidaysList = new ArrayList<>();
        private ArrayList<Notice> notices = new ArrayList<>();
        /**
         * Milliseconds, set through setNoticeUpdatedDate.
         */
        private long noticeUpdatedDate;
        private ArrayList<Syllabus> syllabus = new ArrayList<>();
        private ArrayList<Assignment> assignments = new ArrayList<>();
        private ArrayList<ExamRoutine> examRoutines = new ArrayList<>();
        private HashMap<String, FileDownload> syllabusFiles = new HashMap<>();
        private HashMap<String, FileDownload> assignmentFiles = new HashMap<>();
        private HashMap<String, FileDownload> examRoutineFiles = new HashMap<>();
        private HashMap<String, FileDownload> completedDownloads = new HashMap<>();
        private ArrayList<Result> results = new ArrayList<>();
        private ArrayList<Album> albums = new ArrayList<>();
        /**
         * Also holds deleted homework, status 0, until its deletion has been sent.
         */
        private ArrayList<Homework> homeworkData = new ArrayList<>();
        private ArrayList<AttendanceSaveData> attendanceData = new ArrayList<>();
        public ArrayList<FeedbackData> feedbacks = new ArrayList<>();
        /**
         * Replies by the local id of the feedback they answer.
         */
        private HashMap<String, ArrayList<FeedbackData>> feedbackReplies = new HashMap<>();
        /**
         * Created date of the newest reply stored; replies are fetched from then on.
         */
        private String feedbackUpdatedDate = FULL_UPDATE_DATE;

        /**
         * Getters return the live collections, so changes made through them persist with the next
         * SaveLocalData.
         */
        public Login getUserLoginData() {
            return userLoginData;
        }

        public SchoolCodeData getSchoolCodeData() {
            return schoolCodeData;
        }

        public String getFcmToken() {
            return fcmToken;
        }

        public void setFcmToken(String fcmToken) {
            this.fcmToken = fcmToken;
        }

        public boolean isTokenSynced() {
            return tokenSynced;
        }

        public void setTokenSynced(boolean tokenSynced) {
            this.tokenSynced = tokenSynced;
        }

        public void setSavedTokenVerified(boolean savedTokenVerified) {
            this.savedTokenVerified = savedTokenVerified;
        }

        public HashMap<String, SubjectData> getSubjects() {
            return subjects;
        }

        public HashMap<String, OptionalSubjectData> getOptionalSubjectsList() {
            return optionalSubjects;
        }

        public ArrayList<Student> getStudentArrayList() {
            return studentArrayList;
        }

        public HashMap<String, com.fennevan.schoolgoa.Datatypes.Class> getClassesSchoolData() {
            return classesSchoolData;
        }

        public ArrayList<LectureData> getLectures() {
            return lectures;
        }

        public ArrayList<Event> getEventsList() {
            return eventsList;
        }

        public ArrayList<Event> getHolidaysList() {
            return holidaysList;
        }

        public ArrayList<Homework> getHomeworkData() {
            return homeworkData;
        }
    }
}
