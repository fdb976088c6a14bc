/*
 * Stand-in for the school portal server (the REST API under schoolgoa.base_url), for the school
 * directory (dataapp.php, a licence check: it refuses every request) and for the vehicle tracker
 * (device details), all served on 127.0.0.1 from a JSON data file. Requests for the two absolute
 * http:// URLs arrive here through the JVM's http.proxyHost/http.proxyPort.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Answers every path from one handler that reads and changes the in-memory JSON data, so logins,
 * codes, uploads and posted records live only in that object and are never written back to the
 * data file.
 */
public class SchoolServer {
    private static final String[] MONTHS = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};
    private final HttpServer server;
    private final JsonObject data;
    private final Random random = new Random();

    private SchoolServer(int port, JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        // Tokens already present in the data file become sessions at start, so requests that carry
        // them are accepted without a login call.
        for (JsonElement u : arr("users")) {
            if (str(u, "token") != null) obj("sessions").addProperty(str(u, "token"), str(u, "username"));
        }
        server.start();
    }

    public static SchoolServer start(int port, Path dataFile) throws IOException {
        return new SchoolServer(port, new JsonParser().parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app is given through schoolgoa.base_url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/sms/posapp/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The live data: the data file plus everything the app has posted. */
    public synchronized JsonObject state() {
        return data;
    }

    /** Puts the vehicle at one position, which the tracker reports from its next poll on. */
    public synchronized void moveVehicle(String vehicleNumber, double lat, double lng) {
        JsonObject v = vehicle(vehicleNumber);
        JsonArray p = new JsonArray();
        p.add(new JsonPrimitive("" + lat));
        p.add(new JsonPrimitive("" + lng));
        JsonArray positions = new JsonArray();
        positions.add(p);
        v.add("positions", positions);
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try (InputStream in = ex.getRequestBody()) {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            byte[] body = in.readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> parts = new HashMap<>();
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(form(new String(body, StandardCharsets.UTF_8)));
            } else if (ct != null && ct.startsWith("multipart/")) {
                multipart(body, ct.substring(ct.indexOf("boundary=") + 9), q, parts);
            }
            synchronized (this) {
                JsonObject files = obj("files");
                String key = path.startsWith("/") ? path.substring(1) : path;
                JsonElement answer = answer(name, path, q, body, parts, ex.getRequestHeaders().getFirst("Authorization"));
                if (answer == null && files.has(key)) {
                    out = file(key, files.get(key).getAsString());
                    type = key.endsWith(".pdf") ? "application/pdf" : key.matches(".*\\.(png|jpe?g)$") ? "image/" + (key.endsWith(".png") ? "png" : "jpeg") : "text/plain";
                } else if (answer == null) {
                    throw new Fail(404, "Not found: " + path);
                } else {
                    // The {base} placeholder in stored answers, such as uploaded homework file
                    // paths, becomes this server's own address, so those links point back here.
                    out = answer.toString().replace("{base}", "http://127.0.0.1:" + port() + "/").getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Fail f) {
            code = f.code;
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            o.addProperty("message", f.getMessage());
            out = o.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonElement answer(String name, String path, Map<String, String> q, byte[] body, Map<String, byte[]> parts, String auth) {
        if (name.equals("dataapp.php")) {
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            o.addProperty("message", "Invalid licence key");
            return o;
        }
        if (path.endsWith("/device/details")) return vehicleDetails(q.get("vehicle_number"));
        String token = auth == null ? null : auth.replaceFirst("^Bearer\\s+", "").trim();
        JsonObject user = token == null || !obj("sessions").has(token) ? null : userBy("username", obj("sessions").get(token).getAsString());
        switch (name) {
            case "secureauthuser": return login(q.get("secure_uname"), q.get("secure_pass"));
            case "secureverifycode": {
                JsonObject o = new JsonObject();
                o.addProperty("success", user != null && (q.get("main_user") == null || q.get("main_user").equals(str(user, "main_user")))
                        && (q.get("role") == null || q.get("role").equalsIgnoreCase(str(user, "role"))));
                o.addProperty("weburl", str(data, "weburl"));
                return o;
            }
            case "frgt_generate_code": return requestOtp(q.get("username"), q.get("mobile_no"));
            case "frgt_auth_code": return verifyOtp(q.get("tkn_code"), q.get("username"), q.get("mobile_no"));
            case "reset_password": return resetPassword(q.get("new_password"), q.get("user_id"));
            case "classroutine": return classRoutine(q.get("class_id"), q.get("section_id"), q.get("updated_date"));
            case "fdbk_add": return addFeedback(q.get("feedback"));
            case "fdbkreply": return feedbackReplies(user, q.get("updated_date"));
        }
        boolean known = name.matches("securemobiletoken|assignments|subjects|studrslts|notification_list|eventholidays|classstudents|parentsstudent|gallery|"
                + "attendance_by_month|permissions|homework|homework_image|add_homework|add_attendance|hs_add_attendance|syllabus|add_homework_image|"
                + "optional_subject|videos|version|schooldetails|hs_teacher_access|schoolclasses|examroutine")
                || obj("documents").has(name);
        if (!known) return null;
        if (user == null) throw new Fail(401, "Invalid or expired token");
        String since = q.get("updated_date");
        switch (name) {
            case "securemobiletoken": {
                String t = str(new JsonParser().parse(new String(body, StandardCharsets.UTF_8)), "secure_token");
                if (t == null || t.isEmpty()) obj("fcm_tokens").remove(str(user, "username"));
                else obj("fcm_tokens").addProperty(str(user, "username"), t);
                return new JsonPrimitive(true);
            }
            case "permissions": {
                JsonObject o = new JsonObject();
                o.add("modules", user.has("modules") ? user.get("modules") : data.get("modules"));
                o.add("settings", user.has("settings") ? user.get("settings") : data.get("settings"));
                return o;
            }
            case "version": return data.get("version");
            case "schooldetails": return data.get("school");
            case "schoolclasses": return obj("classes");
            case "subjects": return arr("subjects");
            case "optional_subject": return arr("optional_subjects");
            case "hs_teacher_access": {
                JsonObject o = new JsonObject();
                o.add("teacher_class_access", user.has("teacher_class_access") ? user.get("teacher_class_access") : new JsonArray());
                o.add("attendance_lecture", user.has("attendance_lecture") ? user.get("attendance_lecture") : new JsonArray());
                return o;
            }
            case "parentsstudent": return children(user);
            case "classstudents": return changed(isParent(user) ? children(user) : arr("students"), since, null);
            case "assignments": return changed(arr("assignments"), since, user);
            case "notification_list": return changed(arr("notices"), since, user);
            case "gallery": return changed(arr("albums"), since, user);
            case "syllabus": return changed(arr("syllabus"), since, user);
            case "examroutine": return changed(arr("exam_routine"), since, user);
            case "eventholidays": {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, JsonElement> e : obj("events_holidays").entrySet()) {
                    o.add(e.getKey(), e.getValue().isJsonArray() ? changed(e.getValue().getAsJsonArray(), since, user) : e.getValue());
                }
                return o;
            }
            case "videos": {
                JsonObject o = new JsonObject();
                o.add("videos", changed(arr("videos"), since, user));
                return o;
            }
            case "studrslts": {
                JsonObject student = ownStudent(user, q.get("stdid"));
                JsonArray a = new JsonArray();
                for (JsonElement r : arr("results")) if (student != null && eq(str(r, "student_id"), str(student, "student_id"))) a.add(r);
                return a;
            }
            case "attendance_by_month": {
                JsonObject student = ownStudent(user, q.get("student_id"));
                String month = q.get("year") + "-" + (q.get("month").length() < 2 ? "0" : "") + q.get("month");
                JsonArray a = new JsonArray();
                for (JsonElement r : arr("attendance")) {
                    if (student != null && eq(str(r, "student_id"), str(student, "student_id")) && day(str(r, "attendance_date")).startsWith(month)) a.add(r);
                }
                return a;
            }
            case "homework":
            case "homework_image": {
                JsonObject student = ownStudent(user, q.get("stu_id"));
                String from = day(q.containsKey("homework_date") ? q.get("homework_date") : q.get("homework_startdate"));
                String to = day(q.containsKey("homework_date") ? q.get("homework_date") : q.get("homework_enddate"));
                JsonArray a = new JsonArray();
                for (JsonElement h : arr("homework")) {
                    String d = day(str(h, "created_date"));
                    if (student != null && forStudent(h.getAsJsonObject(), student) && d.compareTo(from) >= 0 && d.compareTo(to) <= 0) a.add(h);
                }
                return a;
            }
            case "add_homework": {
                JsonElement posted = new JsonParser().parse(q.get("homework"));
                JsonArray list = posted.isJsonArray() ? posted.getAsJsonArray() : new JsonArray();
                if (!posted.isJsonArray()) list.add(posted);
                for (JsonElement h : list) addHomework(h.getAsJsonObject(), str(h, "id"), user);
                JsonObject o = new JsonObject();
                o.addProperty("status", 1);
                o.addProperty("count", list.size());
                return o;
            }
            case "add_homework_image": {
                JsonObject h = new JsonObject();
                for (String f : new String[]{"class_id", "section_id", "subject_id", "opt_subject_id", "description", "status", "created_date", "due_date"}) {
                    h.addProperty(f, q.get(f));
                }
                for (Map.Entry<String, byte[]> e : parts.entrySet()) {
                    String key = "uploads/homework/" + System.currentTimeMillis() + "_" + e.getKey().replaceAll("[^A-Za-z0-9._-]", "_");
                    obj("files").addProperty(key, "base64:" + Base64.getEncoder().encodeToString(e.getValue()));
                    h.addProperty("file_path", "{base}" + key);
                }
                JsonObject d = new JsonObject();
                d.addProperty(addHomework(h, q.get("main_id"), user), true);
                JsonObject o = new JsonObject();
                o.add("data", d);
                return o;
            }
            case "add_attendance":
            case "hs_add_attendance": return addAttendance(q.get("attendance"), user);
        }
        return changed(obj("documents").getAsJsonArray(name), since, user);
    }

    private JsonElement login(String username, String password) {
        JsonObject u = userBy("username", username);
        if (u == null || !eq(str(u, "password"), password)) throw new Fail(401, "Invalid username or password");
        String token = UUID.randomUUID().toString().replace("-", "");
        obj("sessions").addProperty(token, username);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        for (String k : new String[]{"main_user", "role", "send_notify", "package", "modules", "settings"}) {
            if (u.has(k) || data.has(k)) o.add(k, u.has(k) ? u.get(k) : data.get(k));
        }
        return o;
    }

    private JsonObject requestOtp(String username, String mobile) {
        JsonObject u = userBy("username", username);
        if (u == null || !eq(str(u, "mobile_no"), mobile)) return reply(false, "No user with this username and mobile number", null);
        // The six-digit code is only kept in otps; nothing is sent to the mobile number, even
        // though the reply says it was.
        String code = String.format("%06d", random.nextInt(1000000));
        obj("otps").addProperty(username, code);
        return reply(true, "A verification code has been sent to " + mobile, null);
    }

    private JsonObject verifyOtp(String code, String username, String mobile) {
        JsonObject u = userBy("username", username);
        if (u == null || !eq(str(u, "mobile_no"), mobile) || code == null || !code.equals(str(obj("otps"), username))) {
            return reply(false, "Invalid verification code", null);
        }
        obj("otps").remove(username);
        obj("verified").addProperty(str(u, "main_user"), true);
        JsonObject d = new JsonObject();
        d.addProperty("user_id", str(u, "main_user"));
        return reply(true, "Code verified", d);
    }

    private JsonObject resetPassword(String password, String userId) {
        JsonObject u = userBy("main_user", userId);
        if (u == null || obj("verified").remove(userId) == null) return reply(false, "Verify the code first", null);
        u.addProperty("password", password);
        JsonObject d = new JsonObject();
        d.addProperty("user_id", userId);
        return reply(true, "Password changed", d);
    }

    private JsonObject reply(boolean success, String message, JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        if (d != null) o.add("data", d);
        return o;
    }

    private JsonObject classRoutine(String classId, String sectionId, String since) {
        JsonObject o = new JsonObject();
        JsonArray days = new JsonArray();
        for (JsonElement r : arr("class_routine")) {
            if (eq(str(r, "class_id"), classId) && eq(str(r, "section_id"), sectionId)) {
                o.addProperty("pdate", str(r, "updated_date"));
                if (newer(r, since)) days = r.getAsJsonObject().getAsJsonArray("data");
            }
        }
        o.add("data", days);
        return o;
    }

    private JsonObject addFeedback(String json) {
        JsonElement posted = new JsonParser().parse(json);
        JsonArray list = posted.isJsonArray() ? posted.getAsJsonArray() : new JsonArray();
        if (!posted.isJsonArray()) list.add(posted);
        JsonObject o = new JsonObject();
        for (int i = 0; i < list.size(); i++) {
            JsonObject f = list.get(i).getAsJsonObject();
            int id = nextId(arr("feedback"));
            f.addProperty("id", "" + id);
            if (str(f, "created_date") == null) f.addProperty("created_date", now());
            arr("feedback").add(f);
            o.addProperty(str(f, "localId") != null ? str(f, "localId") : "" + i, id);
        }
        return o;
    }

    /** Replies newer than since, to threads the user started (all replies without a token). */
    private JsonArray feedbackReplies(JsonObject user, String since) {
        JsonArray a = new JsonArray();
        for (JsonElement r : arr("feedback")) {
            String parent = str(r, "parent_id");
            if (parent == null || parent.equals("0") || (since != null && str(r, "created_date") != null && str(r, "created_date").compareTo(since) <= 0)) continue;
            JsonObject thread = null;
            for (JsonElement f : arr("feedback")) if (parent.equals(str(f, "id"))) thread = f.getAsJsonObject();
            if (user == null || thread != null && eq(str(thread, "created_by"), str(user, "main_user")) && !eq(str(r, "created_by"), str(user, "main_user"))) a.add(r);
        }
        return a;
    }

    /** Stores homework under the id the app gives (a new one gets the next id); an update keeps the fields it does not send; dates are kept as sent. */
    private String addHomework(JsonObject h, String id, JsonObject user) {
        JsonArray list = arr("homework");
        for (int i = list.size() - 1; i >= 0; i--) {
            if (id == null || !id.equals(str(list.get(i), "id"))) continue;
            for (Map.Entry<String, JsonElement> e : list.remove(i).getAsJsonObject().entrySet()) if (!h.has(e.getKey())) h.add(e.getKey(), e.getValue());
        }
        if (id == null || id.isEmpty() || id.equals("0")) id = "" + nextId(list);
        h.addProperty("id", id);
        h.addProperty("created_by", str(user, "main_user"));
        h.addProperty("updated_date", now());
        list.add(h);
        return id;
    }

    /** Turns each posted class attendance into one record per student, replacing older marks. */
    private JsonObject addAttendance(String json, JsonObject user) {
        JsonElement posted = new JsonParser().parse(json);
        JsonArray list = posted.isJsonArray() ? posted.getAsJsonArray() : new JsonArray();
        if (!posted.isJsonArray()) list.add(posted);
        JsonArray records = arr("attendance");
        int count = 0;
        for (JsonElement p : list) {
            String date = day(str(p, "attendance_date"));
            String lecture = str(p, "lecture_id");
            for (Map.Entry<String, JsonElement> e : p.getAsJsonObject().getAsJsonObject("students").entrySet()) {
                for (int i = records.size() - 1; i >= 0; i--) {
                    JsonElement r = records.get(i);
                    if (e.getKey().equals(str(r, "student_id")) && date.equals(day(str(r, "attendance_date"))) && eq(lecture, str(r, "lecture_id"))) records.remove(i);
                }
                JsonObject r = new JsonObject();
                r.addProperty("id", "" + nextId(records));
                r.addProperty("student_id", e.getKey());
                r.addProperty("class_id", str(p, "class_id"));
                r.addProperty("section_id", str(p, "section_id"));
                r.addProperty("attendance_date", date);
                r.addProperty("attendance_status", e.getValue().getAsString());
                if (lecture != null) r.addProperty("lecture_id", lecture);
                r.addProperty("created_by", str(user, "main_user"));
                r.addProperty("updated_date", now());
                records.add(r);
                count++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("count", count);
        return o;
    }

    private JsonObject vehicleDetails(String number) {
        JsonObject v = vehicle(number);
        if (v == null) return reply(false, "No vehicle " + number, null);
        JsonObject d = new JsonObject();
        for (Map.Entry<String, JsonElement> e : v.entrySet()) if (!e.getKey().equals("positions")) d.add(e.getKey(), e.getValue());
        JsonArray positions = v.getAsJsonArray("positions");
        d.add("cordinate", positions.get(0));
        d.addProperty("motion_status", positions.size() > 1 ? "moving" : "stopped");
        // last_received_at is always the current time, and each poll drops the first of several
        // scripted positions: with [A, B, C] the polls report A and then B as moving, and then C
        // as stopped, which stays.
        d.addProperty("last_received_at", System.currentTimeMillis() / 1000);
        if (positions.size() > 1) positions.remove(0);
        return reply(true, "ok", d);
    }

    private JsonObject vehicle(String number) {
        for (JsonElement v : arr("vehicles")) if (str(v, "vehicle_number").equalsIgnoreCase(number)) return v.getAsJsonObject();
        return null;
    }

    /** Items changed (updated_date, else created_date) after since, limited for a parent to the classes of the parent's children. */
    private JsonArray changed(JsonArray list, String since, JsonObject user) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) {
            if (!newer(e, since) || user != null && isParent(user) && !forAny(e.getAsJsonObject(), children(user))) continue;
            a.add(e);
        }
        return a;
    }

    private boolean newer(JsonElement e, String since) {
        String u = str(e, "updated_date") != null ? str(e, "updated_date") : str(e, "created_date");
        return since == null || u == null || u.compareTo(since) > 0;
    }

    private boolean forAny(JsonObject item, JsonArray students) {
        for (JsonElement s : students) if (forStudent(item, s.getAsJsonObject())) return true;
        return false;
    }

    /** An item without a class, or with class "0", is for every student; section "0" (or none) for every section. */
    private boolean forStudent(JsonObject item, JsonObject student) {
        String cls = str(item, "class_id") != null ? str(item, "class_id") : str(item, "classes_id") != null ? str(item, "classes_id") : str(item, "class");
        String sec = str(item, "section_id");
        if (cls == null || cls.isEmpty() || cls.equals("0")) return true;
        return cls.equals(str(student, "classes_id")) && (sec == null || sec.isEmpty() || sec.equals("0") || ("," + sec + ",").contains("," + str(student, "section_id") + ","));
    }

    private boolean isParent(JsonObject user) {
        return "parent".equalsIgnoreCase(str(user, "role"));
    }

    private JsonArray children(JsonObject user) {
        JsonArray a = new JsonArray();
        if (!user.has("students")) return a;
        for (JsonElement id : user.getAsJsonArray("students")) {
            for (JsonElement s : arr("students")) if (id.getAsString().equals(str(s, "student_id"))) a.add(s);
        }
        return a;
    }

    /** The student with this id, if the user may see it: a parent only their own children. */
    private JsonObject ownStudent(JsonObject user, String id) {
        for (JsonElement s : isParent(user) ? children(user) : arr("students")) if (eq(str(s, "student_id"), id)) return s.getAsJsonObject();
        return null;
    }

    private JsonObject userBy(String key, String value) {
        for (JsonElement u : arr("users")) if (value != null && value.equals(str(u, key))) return u.getAsJsonObject();
        return null;
    }

    private JsonArray arr(String key) {
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    private JsonObject obj(String key) {
        if (!data.has(key)) data.add(key, new JsonObject());
        return data.getAsJsonObject(key);
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static int nextId(JsonArray list) {
        int max = 0;
        for (JsonElement e : list) {
            String id = str(e, "id");
            if (id != null && id.matches("\\d+")) max = Math.max(max, Integer.parseInt(id));
        }
        return max + 1;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** A date in any of the app's forms (2021-03-15, 15/03/2021, 15-Mar-2021 ...) as yyyy-MM-dd; "" if none. */
    static String day(String s) {
        if (s == null) return "";
        Matcher m = Pattern.compile("^(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(s.trim());
        if (m.find()) return String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        m = Pattern.compile("^(\\d{1,2})[-/. ](\\d{1,2}|[A-Za-z]{3})[A-Za-z]*[-/., ]+(\\d{4})").matcher(s.trim());
        if (!m.find()) return "";
        String mon = m.group(2).matches("\\d+") ? m.group(2) : "" + (1 + String.join(",", MONTHS).indexOf(m.group(2).toLowerCase()) / 4);
        return String.format("%s-%02d-%02d", m.group(3), Integer.parseInt(mon), Integer.parseInt(m.group(1)));
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Text parts go to fields, parts with a filename to files (by file name). */
    private static void multipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split("--" + Pattern.quote(boundary.replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) files.put(file.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            else if (name.find()) fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** A data file's content: "base64:..." as given, else a PDF showing the text, an image coloured by it, or the text. */
    private static byte[] file(String key, String content) throws IOException {
        if (content.startsWith("base64:")) return Base64.getDecoder().decode(content.substring(7));
        if (key.endsWith(".pdf")) return pdf(content);
        if (key.matches(".*\\.(png|jpe?g)$")) {
            BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            // Images are drawn rather than stored: a 160x120 block whose colour is the low 24 bits
            // of the text's hash, so the same text always gives the same colour.
            g.setColor(new Color(content.hashCode() & 0xFFFFFF));
            g.fillRect(0, 0, 160, 120);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, key.endsWith(".png") ? "png" : "jpg", out);
            return out.toByteArray();
        }
        return content.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Builds a one-page A4 PDF by hand: five objects whose byte offsets go into the xref table as
     * they are appended, then startxref pointing at that table.
     */
    private static byte[] pdf(String text) {
        String stream = "BT /F1 14 Tf 40 780 Td (" + text.replaceAll("([()\\\\])", "\\\\$1") + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", sb.length()));
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = sb.length();
        sb.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
