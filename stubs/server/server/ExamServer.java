/*
 * Stand-in replacement of the app's web server, for the tests and the start command. It is not
 * the real service: it was written from the app's contract (what the app's code sends and reads)
 * and keeps everything in memory, loaded from seed.json beside it.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.LongSupplier;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * In-process HTTP server on 127.0.0.1 (free port) that answers every route of the app under
 * {@code /app/}. Start with {@link #start()}, point the app at {@link #baseUrl()}, read the stored
 * state through the accessors at the bottom, and {@link #stop()} it afterwards.
 */
public final class ExamServer {

    // ------------------------------------------------------------------------------------------
    // In-memory model (public fields so tests can read them; seed.json uses the same names)
    // ------------------------------------------------------------------------------------------
    public static class Country { public int id; public String name; }
    public static class State { public int id; public String name; public int countryId; }
    public static class City { public int id; public String name; public String pincode; public int stateId; }
    public static class Institute { public int id; public String name; public String instituteCode; public String alias; public String logo; }
    public static class Course { public int id; public int instituteId; public String name; }
    public static class SuperCourse { public int id; public int instituteId; public String name; }
    public static class Subject { public int id; public int superCourseId; public String name; }

    public static class Student {
        public long id;
        public String userName, password, firstName, lastName, email, contactOne, contactTwo, gender, address, profilePhoto;
        public int cityId;
        public long createdDate;
        public List<Integer> instituteIds = new ArrayList<>();
        public List<Integer> courseIds = new ArrayList<>();
    }

    /** Questions are kept as the JSON the app reads (exact QuestionViewWrapper keys). */
    public static class Section {
        public int id; public String name; public double duration; public double negativeMarks;
        public List<JsonObject> questions = new ArrayList<>();
    }

    public static class Exam {
        public int id, courseId;
        public String name, description, instruction;
        public long startOffsetMinutes, windowMinutes;
        public double passPercent = 40;
        public List<Section> sections = new ArrayList<>();
        /** Absolute window (epoch ms), fixed from the offsets when the server starts. */
        public long start, end;
    }

    public static class SectionResult {
        public int sectionId, studentResultId, totalQuestions, attempted, correct, wrong;
        public double marks, totalMarks;
    }

    /** A submitted paper, marked on arrival. */
    public static class Paper {
        public int id, examId;
        public long studentId, startDateTime, endDateTime, submittedAt, submittedOffsetMinutes;
        public Map<Integer, String> answers = new LinkedHashMap<>();
        public List<SectionResult> sections = new ArrayList<>();
        public double marks, totalMarks;
    }

    public static class Note {
        public int id, courseId, pages = 2;
        public String name, sectionName, detail, userFirstName, userLastName, filePath;
        public long createdOffsetMinutes, createdDate;
    }

    public static class Video {
        public int id, instituteId, superCourseId, subjectId, courseId;
        public String name, youtubeId, sectionName, detail, userFirstName, userLastName;
        public long createdOffsetMinutes, createdDate;
    }

    public static class LiveVideo {
        public int id, instituteId, userId;
        public String videoId, title, description, channelId, liveChatId, privacyStatus = "public", userEmail, userFirstName, userLastName;
        public long scheduledOffsetMinutes, scheduledStartTime, createdDate;
    }

    public static class ChatMessage {
        public int id, liveVideoId;
        public long studentId, createdDate, createdOffsetMinutes;
        public String message, userFirstName, userLastName, studentFirstName, studentLastName;
    }

    public static class Album { public int id, instituteId, imageCount; public String name; }

    public static class Notification {
        public int id, instituteId;
        public long studentId; // 0 = every student of the institute
        public String notification;
        public long createdOffsetMinutes, createdDate;
    }

    public static class Grievance { public int id, instituteId; public long studentId, createdDate; public String subject, complaint; }
    public static class Mail { public String to, subject, body; }

    static class Seed {
        String minimumVersion = "1.0";
        List<Country> countries = new ArrayList<>(); List<State> states = new ArrayList<>(); List<City> cities = new ArrayList<>();
        List<Institute> institutes = new ArrayList<>(); List<Course> courses = new ArrayList<>();
        List<SuperCourse> superCourses = new ArrayList<>(); List<Subject> subjects = new ArrayList<>();
        List<Student> students = new ArrayList<>(); List<Exam> exams = new ArrayList<>(); List<Paper> papers = new ArrayList<>();
        List<Note> notes = new ArrayList<>(); List<Video> videos = new ArrayList<>(); List<LiveVideo> liveVideos = new ArrayList<>();
        List<ChatMessage> chatMessages = new ArrayList<>(); List<Album> albums = new ArrayList<>(); List<Notification> notifications = new ArrayList<>();
    }

    // ------------------------------------------------------------------------------------------
    // State
    // ------------------------------------------------------------------------------------------
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String LOGIN_PAGE = "<html><head><title>Login</title></head><body>This is login.jsp</body></html>";
    private static final Pattern FORBIDDEN = Pattern.compile("this is login\\.jsp|errormsg|errorcode|something went wrong|<!doctype html", Pattern.CASE_INSENSITIVE);

    private final LongSupplier clock;
    private final long startedAt;
    private Seed seed;
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, Supplier<byte[]>> files = new HashMap<>();
    private final List<Paper> papers = new ArrayList<>();
    private final List<Grievance> grievances = new ArrayList<>();
    private final Map<Long, String> deviceTokens = new LinkedHashMap<>();
    private final List<Mail> mails = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final List<Map<String, Object>> watchers = new ArrayList<>();
    private int nextId = 10_000;
    private HttpServer http;
    private ExecutorService pool;

    private ExamServer(LongSupplier clock) {
        this.clock = clock;
        this.startedAt = clock.getAsLong();
    }

    public static ExamServer start() {
        return start(System::currentTimeMillis);
    }

    /** Starts with a given clock (epoch ms); exam times are fixed relative to its first reading. */
    public static ExamServer start(LongSupplier clock) {
        ExamServer s = new ExamServer(clock);
        try {
            s.load();
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "exam-stub-server"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/app/";
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    // ------------------------------------------------------------------------------------------
    // Seed
    // ------------------------------------------------------------------------------------------
    private void load() throws IOException {
        InputStream in = ExamServer.class.getResourceAsStream("/seed.json");
        if (in == null) in = Files.newInputStream(Path.of("stubs/server/seed.json"));
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(r, Seed.class);
        }
        for (Institute i : seed.institutes) if (i.logo != null) image(i.logo);
        for (Student s : seed.students) {
            s.createdDate = startedAt - 90L * 86_400_000L;
            if (s.profilePhoto != null) image(s.profilePhoto);
        }
        for (Exam e : seed.exams) {
            e.start = startedAt + e.startOffsetMinutes * 60_000L;
            e.end = e.start + e.windowMinutes * 60_000L;
            for (Section sec : e.sections)
                for (JsonObject q : sec.questions)
                    for (Map.Entry<String, JsonElement> en : q.entrySet())
                        if (en.getKey().endsWith("Image") && en.getValue().isJsonPrimitive()) image(en.getValue().getAsString());
        }
        for (Paper p : seed.papers) {
            Paper marked = mark(exam(p.examId), p.studentId, p.answers, 0, 0);
            marked.submittedAt = startedAt + p.submittedOffsetMinutes * 60_000L;
            marked.startDateTime = marked.submittedAt - 30 * 60_000L;
            marked.endDateTime = marked.submittedAt;
            papers.add(marked);
        }
        for (Note n : seed.notes) {
            n.createdDate = startedAt + n.createdOffsetMinutes * 60_000L;
            n.filePath = "files/notes/" + n.id + "/" + n.name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "") + ".pdf";
            final String title = n.name; final int pages = n.pages;
            files.put("exammer-api/" + n.filePath, () -> pdf(title, pages));
        }
        for (Video v : seed.videos) { v.createdDate = startedAt + v.createdOffsetMinutes * 60_000L; image("files/public/videos/" + v.id + ".png"); }
        for (LiveVideo l : seed.liveVideos) {
            l.scheduledStartTime = startedAt + l.scheduledOffsetMinutes * 60_000L;
            l.createdDate = l.scheduledStartTime - 86_400_000L;
            for (String q : new String[]{"default", "mq", "hq"}) image("files/public/live/" + l.id + "_" + q + ".png");
        }
        for (ChatMessage c : seed.chatMessages) c.createdDate = startedAt + c.createdOffsetMinutes * 60_000L;
        for (Album a : seed.albums) for (int k = 1; k <= a.imageCount; k++) image(albumImage(a, k));
        for (Notification n : seed.notifications) n.createdDate = startedAt + n.createdOffsetMinutes * 60_000L;
    }

    private void image(String path) {
        files.put(path, () -> png(path));
    }

    private static String albumImage(Album a, int k) {
        return "files/albums/" + a.id + "/photo" + k + ".png";
    }

    // ------------------------------------------------------------------------------------------
    // HTTP plumbing
    // ------------------------------------------------------------------------------------------
    private static final class Req {
        String method, rel, contentType, authorization, deviceId;
        Map<String, String> query = new HashMap<>();
        byte[] body;
        Map<String, Part> parts;
        JsonObject json;

        String param(String name) {
            if (parts != null && parts.containsKey(name)) return parts.get(name).text();
            if (json != null && json.has(name) && json.get(name).isJsonPrimitive()) return json.get(name).getAsString();
            return query.get(name);
        }
    }

    private static final class Part {
        String name, filename, contentType; byte[] data;
        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    private static final class Resp {
        int status = 200; String contentType = "application/json;charset=UTF-8"; byte[] body; Map<String, String> headers = new HashMap<>();
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            r.rel = path.startsWith("/app/") ? URLDecoder.decode(path.substring(5), StandardCharsets.UTF_8) : null;
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.authorization = ex.getRequestHeaders().getFirst("Authorization");
            r.deviceId = ex.getRequestHeaders().getFirst("Device-Id");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) r.query.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
            try (InputStream in = ex.getRequestBody()) { r.body = in.readAllBytes(); }
            String ct = r.contentType == null ? "" : r.contentType.toLowerCase(Locale.ROOT);
            if (ct.startsWith("multipart/")) r.parts = multipart(r.body, r.contentType);
            else if (r.body.length > 0) {
                try {
                    JsonElement el = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8));
                    if (el.isJsonObject()) r.json = el.getAsJsonObject();
                } catch (RuntimeException notJson) { /* left null */ }
            }
            synchronized (this) {
                requests.add(r.method + " " + path + (q == null ? "" : "?" + q));
                resp = route(r);
            }
        } catch (RuntimeException e) {
            resp = json(500, map("status", "failure", "message", "Internal server failure: " + e.getClass().getSimpleName()));
        }
        for (Map.Entry<String, String> h : resp.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        if (resp.body.length > 0) ex.getResponseBody().write(resp.body);
        ex.close();
    }

    private Resp route(Req r) {
        if (r.rel == null) return json(404, map("status", "failure", "message", "Not found"));
        String key = r.method + " " + r.rel;
        switch (key) { // routes without a session
            case "POST exammer-auth/version": return version(r);
            case "POST exammer-auth/login/studentLogin": return login(r);
            case "POST exammer-auth/login/student/resetPassword": return resetPassword(r);
            case "POST exammer-auth/students/createStudent": return createStudent(r);
            case "POST exammer-auth/logout/student":
                if (r.authorization != null) sessions.remove(r.authorization);
                return loginPage();
            default:
        }
        if (r.method.equals("GET") && r.rel.startsWith("files/public/") && files.containsKey(r.rel)) return file(r.rel);
        Student s = r.authorization == null ? null : student(sessions.getOrDefault(r.authorization, -1L));
        if (s == null) return loginPage(); // the app's only session-expired signal
        if (r.method.equals("GET") && files.containsKey(r.rel)) return file(r.rel);
        switch (key) {
            case "POST exammer-auth/login/student/changePassword": return changePassword(r, s);
            case "POST exammer-auth/students/update": return updateStudent(r, s);
            case "GET exammer-auth/cities": return data(seed.cities.stream().map(this::cityJson).collect(Collectors.toList()));
            case "GET exammer-auth/states": return data(seed.states.stream().map(this::stateJson).collect(Collectors.toList()));
            case "GET exammer-auth/countries": return data(seed.countries.stream().map(this::countryJson).collect(Collectors.toList()));
            case "GET exammer-reseller/institutes/search": return institutes(r);
            case "POST exammer-reseller/joinInstitutes": return joinInstitute(r, s);
            case "GET exammer-reseller/instituteAlbums/mobile": return albums(r);
            case "GET exammer-reseller/albumImages/by": return albumImages(r);
            case "POST exammer-notification/studentDeviceDetails": return deviceDetails(r, s);
            case "GET exammer-api/exams/filter": return examList(r, s);
            case "GET exammer-api/questions/filter": return questionPaper(r, s);
            case "POST exammer-api/studentResults": return submit(r, s);
            case "GET exammer-api/studentResults/filter": return result(r, s);
            case "GET exammer-api/studentResults/attemptedExam": return attempted(r, s);
            case "GET exammer-api/notes/studentFilter": return notes(s);
            case "GET exammer-api/videoLectures/studentFilter": return videos(r, s);
            case "GET exammer-api/subjects/by": return subjects(r);
            case "GET exammer-api/superCourse/suprCourseByInstituteId": return superCourses(r);
            case "GET exammer-api/liveVideos/studentFilter": return liveVideos(s);
            case "GET exammer-api/liveChats": return chats(r);
            case "POST exammer-api/liveChats/fromStudent": return postChat(r, s);
            case "POST exammer-api/watchLiveVideos/startWatching": return startWatching(r, s);
            case "POST exammer-api/grievances": return grievance(r, s);
            default:
        }
        Matcher m;
        if (r.method.equals("GET") && (m = Pattern.compile("exammer-notification/studentNotifications/byStudent/(\\d+)").matcher(r.rel)).matches())
            return notifications(Long.parseLong(m.group(1)), s);
        if (r.method.equals("GET") && (m = Pattern.compile("exammer-api/ranks/byStudent/(\\d+)").matcher(r.rel)).matches())
            return myRanks(Long.parseLong(m.group(1)), s);
        if (r.method.equals("GET") && (m = Pattern.compile("exammer-api/ranks/top30Rank/(\\d+)").matcher(r.rel)).matches())
            return topRankers(Integer.parseInt(m.group(1)));
        return json(404, map("status", "failure", "message", "No such resource"));
    }

    // ------------------------------------------------------------------------------------------
    // Auth routes
    // ------------------------------------------------------------------------------------------
    private Resp version(Req r) {
        String current = r.param("currentVersion");
        boolean ok = current != null && compareVersions(current, seed.minimumVersion) >= 0;
        return json(200, map("status", "success", "message", ok ? "Version supported" : "Please update the application", "data", map("versoinStatus", ok)));
    }

    private Resp login(Req r) {
        String user = trim(r.param("userId")), pass = r.param("password");
        Student s = byLogin(user);
        if (s == null || pass == null || !s.password.equals(pass.trim()))
            return json(200, map("status", "failure", "message", "Invalid username or password"));
        String token = UUID.randomUUID().toString();
        sessions.put(token, s.id);
        Resp resp = json(200, map("status", "success", "message", "Login successful", "data", studentJson(s)));
        resp.headers.put("token", token);
        return resp;
    }

    private Resp resetPassword(Req r) {
        String user = trim(r.param("username"));
        if (user.isEmpty()) return json(200, map("status", "failure", "message", "Please enter your user name or email id"));
        Student s = byLogin(user);
        if (s == null)
            return json(200, map("status", "failure", "message", "Email id does not exist with this contact number please contact with your branch for further enquiry."));
        s.password = "reset" + (1000 + new java.util.Random().nextInt(9000));
        Mail mail = new Mail();
        mail.to = s.email; mail.subject = "Password reset";
        mail.body = "Dear " + s.firstName + ", your new password is " + s.password;
        mails.add(mail);
        return json(200, map("status", "success", "message", "Your password has been reset successfully. Please check your email."));
    }

    private Resp changePassword(Req r, Student s) {
        String user = trim(r.param("userName")), oldPwd = r.param("oldPassword"), newPwd = r.param("newPassword");
        if (byLogin(user) != s) return json(200, map("status", "failure", "message", "User name does not match the logged in student"));
        if (oldPwd == null || !oldPwd.equals(s.password)) return json(200, map("status", "failure", "message", "Old password is incorrect"));
        if (newPwd == null || newPwd.trim().length() < 3) return json(200, map("status", "failure", "message", "New password must have at least 3 characters"));
        s.password = newPwd;
        return json(200, map("status", "success", "message", "Password changed successfully"));
    }

    private Resp createStudent(Req r) {
        String first = trim(r.param("firstName")), last = trim(r.param("lastName")), contact = trim(r.param("contactOne"));
        String email = trim(r.param("email")), pwd = r.param("password"), user = trim(r.param("userName"));
        Institute inst = institute(toInt(r.param("instituteId")));
        if (first.isEmpty() || email.isEmpty() || user.isEmpty() || pwd == null || pwd.isEmpty())
            return json(200, map("status", "failure", "message", "First name, email, user name and password are required"));
        if (!email.contains("@")) return json(200, map("status", "failure", "message", "Please enter a valid email id"));
        if (!contact.matches("\\+?\\d{10,13}")) return json(200, map("status", "failure", "message", "Please enter a valid contact number"));
        if (inst == null) return json(200, map("status", "failure", "message", "Institute not found"));
        for (Student o : seed.students) if (o.userName.equalsIgnoreCase(user)) return json(200, map("status", "success", "message", "Username already exists"));
        for (Student o : seed.students) if (o.email != null && o.email.equalsIgnoreCase(email)) return json(200, map("status", "failure", "message", "Email id is already registered"));
        Student s = new Student();
        s.id = seed.students.stream().mapToLong(o -> o.id).max().orElse(0) + 1;
        s.userName = user; s.password = pwd; s.firstName = first; s.lastName = last; s.email = email; s.contactOne = contact;
        s.gender = trim(r.param("gender")).toUpperCase(Locale.ROOT);
        s.createdDate = clock.getAsLong();
        s.instituteIds.add(inst.id);
        for (Course c : seed.courses) if (c.instituteId == inst.id) s.courseIds.add(c.id);
        seed.students.add(s);
        return json(200, map("status", "success", "message", "Student account created successfully", "data", studentJson(s)));
    }

    private Resp updateStudent(Req r, Student s) {
        String id = r.param("id");
        if (id != null && toLong(id) != s.id) return json(200, map("status", "failure", "message", "Student does not match the logged in student"));
        String email = r.param("email");
        if (email != null && !email.trim().isEmpty()) {
            for (Student o : seed.students)
                if (o != s && o.email != null && o.email.equalsIgnoreCase(email.trim())) return json(200, map("status", "failure", "message", "Email id is already registered"));
        }
        String cityId = r.param("city_id");
        if (cityId != null && toInt(cityId) != 0 && city(toInt(cityId)) == null) return json(200, map("status", "failure", "message", "City not found"));
        if (nonEmpty(r.param("firstName"))) s.firstName = r.param("firstName").trim();
        if (nonEmpty(r.param("lastName"))) s.lastName = r.param("lastName").trim();
        if (nonEmpty(r.param("contactOne"))) s.contactOne = r.param("contactOne").trim();
        if (nonEmpty(r.param("contactTwo"))) s.contactTwo = r.param("contactTwo").trim();
        if (nonEmpty(r.param("address"))) s.address = r.param("address").trim();
        if (nonEmpty(email)) s.email = email.trim();
        if (nonEmpty(r.param("gender"))) s.gender = r.param("gender").trim().toUpperCase(Locale.ROOT);
        if (cityId != null && toInt(cityId) != 0) s.cityId = toInt(cityId);
        Part photo = r.parts == null ? null : r.parts.get("profilePhoto");
        if (photo != null && photo.filename != null && photo.data.length > 0) {
            String name = photo.filename.replaceAll("[^A-Za-z0-9._-]", "_");
            if (!name.matches("(?i).*\\.(png|jpe?g)$")) name += ".jpg";
            String path = "files/students/" + s.id + "/" + name;
            byte[] bytes = photo.data;
            files.put(path, () -> bytes);
            s.profilePhoto = path;
        }
        return json(200, map("status", "success", "message", "Student detail updated successfully", "data", studentJson(s)));
    }

    // ------------------------------------------------------------------------------------------
    // Institutes, places, albums, notifications, device tokens
    // ------------------------------------------------------------------------------------------
    private Resp institutes(Req r) {
        String alias = r.query.get("alias");
        List<Object> out = new ArrayList<>();
        for (Institute i : seed.institutes)
            if (alias == null || alias.equalsIgnoreCase(i.alias)) out.add(instituteJson(i, null));
        return data(out);
    }

    private Resp joinInstitute(Req r, Student s) {
        Institute inst = institute(toInt(r.param("institute_id")));
        Course c = course(toInt(r.param("course_id")));
        if (r.param("student_id") != null && toLong(r.param("student_id")) != s.id) return json(200, map("status", "failure", "message", "Student does not match the logged in student"));
        if (inst == null || c == null || c.instituteId != inst.id) return json(200, map("status", "failure", "message", "Institute or course not found"));
        if (!s.instituteIds.contains(inst.id)) s.instituteIds.add(inst.id);
        if (!s.courseIds.contains(c.id)) s.courseIds.add(c.id);
        return json(200, map("status", "success", "message", "You have joined " + inst.name));
    }

    private Resp albums(Req r) {
        int inst = toInt(r.query.get("instituteId"));
        List<Object> out = new ArrayList<>();
        for (Album a : seed.albums)
            if (a.instituteId == inst)
                out.add(map("id", a.id, "name", a.name, "imageCount", a.imageCount, "lastImagePath", a.imageCount > 0 ? albumImage(a, a.imageCount) : null, "instituteId", a.instituteId));
        return data(out);
    }

    private Resp albumImages(Req r) {
        int albumId = toInt(r.query.get("instituteAlbumId"));
        List<Object> out = new ArrayList<>();
        for (Album a : seed.albums)
            if (a.id == albumId)
                for (int k = 1; k <= a.imageCount; k++)
                    out.add(map("id", a.id * 100 + k, "imagePath", albumImage(a, k), "instituteAlbumId", a.id, "instituteAlbumName", a.name));
        return data(out);
    }

    private Resp notifications(long studentId, Student s) {
        if (studentId != s.id) return denied();
        List<Notification> list = new ArrayList<>();
        for (Notification n : seed.notifications)
            if (n.studentId == s.id || (n.studentId == 0 && s.instituteIds.contains(n.instituteId))) list.add(n);
        list.sort(Comparator.comparingLong((Notification n) -> n.createdDate).reversed());
        List<Object> out = new ArrayList<>();
        for (Notification n : list) {
            Institute i = institute(n.instituteId);
            out.add(map("id", n.id, "instituteName", i == null ? null : i.name, "instituteLogo", i == null ? null : i.logo,
                    "notification", n.notification, "createdDate", n.createdDate));
        }
        return data(out);
    }

    private Resp deviceDetails(Req r, Student s) {
        String sid = r.param("studentId");
        if (sid != null && toLong(sid) != 0 && toLong(sid) != s.id) return json(200, map("status", "failure", "message", "Student does not match the logged in student"));
        if (r.deviceId == null || r.deviceId.trim().isEmpty()) return json(200, map("status", "failure", "message", "Device id is missing"));
        deviceTokens.put(s.id, r.deviceId.trim());
        return json(200, map("status", "success", "message", "Device registered"));
    }

    // ------------------------------------------------------------------------------------------
    // Exams, papers, results, ranks
    // ------------------------------------------------------------------------------------------
    private Resp examList(Req r, Student s) {
        if (r.query.containsKey("studentId") && toLong(r.query.get("studentId")) != s.id) return denied();
        int schedule = toInt(r.query.get("schedule"));
        List<Exam> list = new ArrayList<>();
        for (Exam e : seed.exams) if (s.courseIds.contains(e.courseId) && schedule(e) == schedule) list.add(e);
        list.sort(Comparator.comparingLong(e -> e.start));
        if (schedule == 3) Collections.reverse(list);
        List<Object> out = new ArrayList<>();
        for (Exam e : list) out.add(examJson(e, s));
        return data(out);
    }

    /**
     * 1 = the exam's window touches today, 2 = it starts on a later day, 3 = it ended before today.
     * The server's day is the 24 hours around its start (as if it had started at noon), so the
     * seed's exams of today stay today at any hour, around midnight too.
     */
    private int schedule(Exam e) {
        long from = startedAt - 43_200_000L, to = startedAt + 43_200_000L;
        if (e.start < to && e.end > from) return 1;
        return e.start >= to ? 2 : 3;
    }

    private Resp questionPaper(Req r, Student s) {
        Exam e = exam(toInt(r.query.get("examId")));
        long now = clock.getAsLong();
        String refusal = e == null ? "Exam not found"
                : !s.courseIds.contains(e.courseId) ? "This exam is not assigned to you"
                : now < e.start ? "This exam has not started yet"
                : now >= e.end ? "This exam is over"
                : paper(e.id, s.id) != null ? "You have already submitted this exam" : null;
        if (refusal != null) return json(200, map("status", "failure", "message", refusal, "data", null));
        Map<String, Object> out = examJson(e, s);
        List<Object> sections = new ArrayList<>();
        for (Section sec : e.sections) {
            List<Object> qs = new ArrayList<>();
            for (JsonObject q : sec.questions) {
                JsonObject c = q.deepCopy();
                for (String hidden : new String[]{"correctAnswer", "explainationEn", "explainationHi", "explainationImage"}) c.remove(hidden);
                qs.add(c);
            }
            sections.add(map("id", sec.id, "name", sec.name, "duration", sec.duration, "totalQuestions", sec.questions.size(), "questionsViewList", qs));
        }
        out.put("sectionViewList", sections);
        return json(200, map("status", "success", "message", "Question paper", "data", out));
    }

    private Resp submit(Req r, Student s) {
        JsonObject b = r.json;
        if (b == null) return json(200, map("status", "error", "message", "Submission is not readable", "data", null));
        Exam e = exam(b.has("exam_id") ? b.get("exam_id").getAsInt() : -1);
        long studentId = b.has("student_id") ? b.get("student_id").getAsLong() : s.id;
        if (e == null) return json(200, map("status", "error", "message", "Exam not found", "data", null));
        if (studentId != s.id) return json(200, map("status", "error", "message", "Student does not match the logged in student", "data", null));
        if (!s.courseIds.contains(e.courseId)) return json(200, map("status", "error", "message", "This exam is not assigned to you", "data", null));
        if (clock.getAsLong() < e.start) return json(200, map("status", "error", "message", "This exam has not started yet", "data", null));
        Paper old = paper(e.id, s.id);
        if (old != null) return json(200, map("status", "error", "message", "You have already submitted this exam", "data", resultJson(e, s, old)));
        Map<Integer, String> answers = new LinkedHashMap<>();
        if (b.has("studentAnswersList") && b.get("studentAnswersList").isJsonArray())
            for (JsonElement a : b.getAsJsonArray("studentAnswersList")) {
                JsonObject o = a.getAsJsonObject();
                if (o.has("question_id") && o.has("studentAnswer") && !o.get("studentAnswer").isJsonNull())
                    answers.put(o.get("question_id").getAsInt(), o.get("studentAnswer").getAsString());
            }
        Paper p = mark(e, s.id, answers, b.has("start_date_time") ? b.get("start_date_time").getAsLong() : 0,
                b.has("end_date_time") ? b.get("end_date_time").getAsLong() : 0);
        p.submittedAt = clock.getAsLong();
        papers.add(p);
        return json(200, map("status", "success", "message", "Your exam has been submitted successfully.", "data", resultJson(e, s, p)));
    }

    /** Marks answers against the correct ones, section by section (weight per right answer, minus the section's negative marks per wrong one). */
    private Paper mark(Exam e, long studentId, Map<Integer, String> answers, long start, long end) {
        Paper p = new Paper();
        p.id = ++nextId; p.examId = e.id; p.studentId = studentId; p.startDateTime = start; p.endDateTime = end;
        for (Section sec : e.sections) {
            SectionResult sr = new SectionResult();
            sr.sectionId = sec.id; sr.studentResultId = ++nextId; sr.totalQuestions = sec.questions.size();
            for (JsonObject q : sec.questions) {
                int qid = q.get("id").getAsInt();
                double weight = q.has("weight") ? q.get("weight").getAsDouble() : 1;
                sr.totalMarks += weight;
                String a = answers.get(qid);
                if (a == null || !a.trim().toUpperCase(Locale.ROOT).matches("[A-E]")) continue;
                a = a.trim().toUpperCase(Locale.ROOT);
                p.answers.put(qid, a);
                sr.attempted++;
                if (q.has("correctAnswer") && a.equalsIgnoreCase(q.get("correctAnswer").getAsString().trim())) { sr.correct++; sr.marks += weight; }
                else { sr.wrong++; sr.marks -= sec.negativeMarks; }
            }
            p.sections.add(sr);
            p.marks += sr.marks; p.totalMarks += sr.totalMarks;
        }
        return p;
    }

    private Resp result(Req r, Student s) {
        if (r.query.containsKey("studentId") && toLong(r.query.get("studentId")) != s.id) return denied();
        Exam e = exam(toInt(r.query.get("examId")));
        if (e == null || !s.courseIds.contains(e.courseId)) return json(200, map("status", "failure", "message", "Result not found for this exam", "data", null));
        if (r.query.containsKey("instituteId") && toInt(r.query.get("instituteId")) != course(e.courseId).instituteId)
            return json(200, map("status", "failure", "message", "Result not found for this exam", "data", null));
        Paper p = paper(e.id, s.id);
        if (p == null && clock.getAsLong() < e.end) return json(200, map("status", "failure", "message", "Result is not available yet", "data", null));
        return json(200, map("status", "success", "message", "Student result", "data", resultJson(e, s, p)));
    }

    private Resp attempted(Req r, Student s) {
        if (r.query.containsKey("studentId") && toLong(r.query.get("studentId")) != s.id) return denied();
        List<Object> out = new ArrayList<>();
        papers.stream().filter(p -> p.studentId == s.id).map(p -> exam(p.examId))
                .sorted(Comparator.comparingLong((Exam e) -> e.start).reversed()).forEach(e -> out.add(examJson(e, s)));
        return data(out);
    }

    private Resp myRanks(long studentId, Student s) {
        if (studentId != s.id) return denied();
        List<Object> out = new ArrayList<>();
        for (Paper p : papers) {
            if (p.studentId != s.id) continue;
            Exam e = exam(p.examId);
            List<Paper> ranked = ranked(e.id);
            Course c = course(e.courseId);
            out.add(map("id", p.id, "examId", e.id, "examName", e.name, "date", e.start, "instituteName", institute(c.instituteId).name,
                    "courseName", c.name, "rank", rank(ranked, p), "rankOutOf", ranked.size(), "total_marks_obtained", p.marks,
                    "total_marks", p.totalMarks, "status", passed(e, p) ? "Pass" : "Fail"));
        }
        return data(out);
    }

    private Resp topRankers(int examId) {
        Exam e = exam(examId);
        List<Object> out = new ArrayList<>();
        if (e != null) {
            List<Paper> ranked = ranked(examId);
            for (Paper p : ranked.subList(0, Math.min(30, ranked.size()))) {
                Student st = student(p.studentId);
                out.add(map("examId", examId, "rank", rank(ranked, p), "rankOutOf", ranked.size(), "firstName", st.firstName, "lastName", st.lastName,
                        "studentName", (st.firstName + " " + (st.lastName == null ? "" : st.lastName)).trim(),
                        "total_marks_obtained", p.marks, "total_marks", p.totalMarks, "status", passed(e, p) ? "Pass" : "Fail"));
            }
        }
        return data(out);
    }

    private List<Paper> ranked(int examId) {
        return papers.stream().filter(p -> p.examId == examId)
                .sorted(Comparator.comparingDouble((Paper p) -> -p.marks).thenComparingLong(p -> p.submittedAt)).collect(Collectors.toList());
    }

    private static int rank(List<Paper> ranked, Paper p) {
        return 1 + (int) ranked.stream().filter(o -> o.marks > p.marks).count();
    }

    private static boolean passed(Exam e, Paper p) {
        return p.marks >= p.totalMarks * e.passPercent / 100.0;
    }

    // ------------------------------------------------------------------------------------------
    // Notes, videos, live videos, chat, grievances
    // ------------------------------------------------------------------------------------------
    private Resp notes(Student s) {
        List<Object> out = new ArrayList<>();
        for (Note n : seed.notes) {
            if (!s.courseIds.contains(n.courseId)) continue;
            out.add(map("id", n.id, "name", n.name, "noteName", n.name, "filePath", n.filePath, "courseName", course(n.courseId).name,
                    "sectionName", n.sectionName, "detail", n.detail, "userFirstName", n.userFirstName, "userLastName", n.userLastName,
                    "facultyName", n.userFirstName + " " + n.userLastName, "createdDate", n.createdDate));
        }
        return data(out);
    }

    private Resp videos(Req r, Student s) {
        Integer inst = r.query.containsKey("instituteId") ? toInt(r.query.get("instituteId")) : null;
        Integer sc = r.query.containsKey("superCourseId") ? toInt(r.query.get("superCourseId")) : null;
        Integer sub = r.query.containsKey("subjectId") ? toInt(r.query.get("subjectId")) : null;
        List<Object> out = new ArrayList<>();
        for (Video v : seed.videos) {
            if (inst == null ? !s.instituteIds.contains(v.instituteId) : v.instituteId != inst) continue;
            if ((sc != null && v.superCourseId != sc) || (sub != null && v.subjectId != sub)) continue;
            SuperCourse superCourse = seed.superCourses.stream().filter(x -> x.id == v.superCourseId).findFirst().orElse(null);
            Subject subject = seed.subjects.stream().filter(x -> x.id == v.subjectId).findFirst().orElse(null);
            Course c = course(v.courseId);
            out.add(map("id", v.id, "name", v.name, "superCourceName", superCourse == null ? null : superCourse.name,
                    "subjectName", subject == null ? null : subject.name, "videoPath", v.youtubeId,
                    "videoThumbnail", baseUrl() + "files/public/videos/" + v.id + ".png", "courseName", c == null ? null : c.name,
                    "sectionName", v.sectionName, "detail", v.detail, "userFirstName", v.userFirstName, "userLastName", v.userLastName,
                    "facultyName", v.userFirstName + " " + v.userLastName, "createdDate", v.createdDate));
        }
        return data(out);
    }

    private Resp subjects(Req r) {
        int sc = toInt(r.query.get("supercourseId"));
        return data(seed.subjects.stream().filter(x -> x.superCourseId == sc).map(x -> map("id", x.id, "name", x.name)).collect(Collectors.toList()));
    }

    private Resp superCourses(Req r) {
        int inst = toInt(r.query.get("instituteId"));
        return data(seed.superCourses.stream().filter(x -> x.instituteId == inst).map(x -> map("id", x.id, "name", x.name)).collect(Collectors.toList()));
    }

    private Resp liveVideos(Student s) {
        List<Object> out = new ArrayList<>();
        for (LiveVideo l : seed.liveVideos) {
            if (!s.instituteIds.contains(l.instituteId)) continue;
            String thumbs = baseUrl() + "files/public/live/" + l.id + "_";
            out.add(map("id", l.id, "videoId", l.videoId, "title", l.title, "description", l.description,
                    "thumbnailDePath", thumbs + "default.png", "thumbnailMqPath", thumbs + "mq.png", "thumbnailHqPath", thumbs + "hq.png",
                    "scheduledStartTime", l.scheduledStartTime, "channelId", l.channelId, "createdDate", l.createdDate, "updatedDate", l.createdDate,
                    "embedHtml", "<iframe width=\"480\" height=\"270\" src=\"https://www.youtube.com/embed/" + l.videoId + "\"></iframe>",
                    "enableEmbed", true, "isEnableEmbed", true, "isDeleted", 0, "liveChatId", l.liveChatId, "privacyStatus", l.privacyStatus,
                    "userId", l.userId, "userEmail", l.userEmail, "userFirstName", l.userFirstName, "userLastName", l.userLastName));
        }
        return data(out);
    }

    private Resp chats(Req r) {
        int id = toInt(r.query.get("liveVideoId"));
        List<Object> out = new ArrayList<>();
        seed.chatMessages.stream().filter(c -> c.liveVideoId == id).sorted(Comparator.comparingLong(c -> c.createdDate))
                .forEach(c -> out.add(map("id", c.id, "liveVideoId", c.liveVideoId, "message", c.message, "createdDate", c.createdDate,
                        "userFirstName", c.userFirstName, "userLastName", c.userLastName,
                        "studentFirstName", c.studentFirstName, "studentLastName", c.studentLastName)));
        return data(out);
    }

    private Resp postChat(Req r, Student s) {
        int id = toInt(r.param("liveVideoId"));
        String msg = r.param("message");
        if (seed.liveVideos.stream().noneMatch(l -> l.id == id)) return json(200, map("status", "failure", "message", "Chat is available only on live videos"));
        if (msg == null || msg.trim().isEmpty()) return json(200, map("status", "failure", "message", "Message can not be empty"));
        ChatMessage c = new ChatMessage();
        c.id = ++nextId; c.liveVideoId = id; c.studentId = s.id; c.message = msg; c.createdDate = clock.getAsLong();
        c.studentFirstName = s.firstName; c.studentLastName = s.lastName == null ? "" : s.lastName;
        seed.chatMessages.add(c);
        return json(200, map("status", "success", "message", "Message posted"));
    }

    private Resp startWatching(Req r, Student s) {
        int id = toInt(r.param("liveVideoId"));
        if (seed.liveVideos.stream().noneMatch(l -> l.id == id)) return json(200, map("status", "failure", "message", "Live video not found", "data", null));
        watchers.add(map("liveVideoId", id, "studentId", s.id, "since", clock.getAsLong()));
        long count = watchers.stream().filter(w -> ((Integer) w.get("liveVideoId")) == id).count();
        return json(200, map("status", "success", "message", "Watching", "data", map("liveVideoId", id, "watching", count)));
    }

    private Resp grievance(Req r, Student s) {
        String subject = r.param("subject"), complaint = r.param("complaint");
        int inst = toInt(r.param("instituteId"));
        if (r.param("studentId") != null && toLong(r.param("studentId")) != s.id) return json(200, map("status", "failure", "message", "Student does not match the logged in student"));
        if (subject == null || subject.trim().isEmpty() || complaint == null || complaint.trim().isEmpty())
            return json(200, map("status", "failure", "message", "Subject and complaint are required"));
        if (!s.instituteIds.contains(inst)) return json(200, map("status", "failure", "message", "You are not a student of this institute"));
        Grievance g = new Grievance();
        g.id = ++nextId; g.studentId = s.id; g.instituteId = inst; g.subject = subject; g.complaint = complaint; g.createdDate = clock.getAsLong();
        grievances.add(g);
        return json(200, map("status", "success", "message", "Grievance saved successfully"));
    }

    // ------------------------------------------------------------------------------------------
    // JSON shapes
    // ------------------------------------------------------------------------------------------
    private Map<String, Object> studentJson(Student s) {
        List<Object> insts = new ArrayList<>();
        for (int id : s.instituteIds) { Institute i = institute(id); if (i != null) insts.add(instituteJson(i, s)); }
        City c = city(s.cityId);
        return map("id", s.id, "userName", s.userName, "firstName", s.firstName, "lastName", s.lastName, "email", s.email,
                "contactOne", s.contactOne, "contactTwo", s.contactTwo, "profilePhoto", s.profilePhoto, "createdDate", s.createdDate,
                "gender", s.gender, "address", s.address, "city", c == null ? null : cityJson(c), "institutes", insts);
    }

    /** With a student, the course list holds that student's courses of the institute; without one, all of them. */
    private Map<String, Object> instituteJson(Institute i, Student s) {
        List<Object> courses = new ArrayList<>();
        for (Course c : seed.courses)
            if (c.instituteId == i.id && (s == null || s.courseIds.contains(c.id))) courses.add(map("id", c.id, "name", c.name));
        return map("id", i.id, "name", i.name, "instituteCode", i.instituteCode, "alias", i.alias, "logo", i.logo, "courseList", courses);
    }

    private Map<String, Object> countryJson(Country c) { return map("id", c.id, "name", c.name); }

    private Map<String, Object> stateJson(State s) {
        Country c = seed.countries.stream().filter(x -> x.id == s.countryId).findFirst().orElse(null);
        return map("id", s.id, "name", s.name, "country", c == null ? null : countryJson(c));
    }

    private Map<String, Object> cityJson(City c) {
        State s = seed.states.stream().filter(x -> x.id == c.stateId).findFirst().orElse(null);
        return map("id", c.id, "name", c.name, "pincode", c.pincode, "state", s == null ? null : stateJson(s));
    }

    private Map<String, Object> examJson(Exam e, Student s) {
        Course c = course(e.courseId);
        Institute i = institute(c.instituteId);
        long minutes = Math.round(e.sections.stream().mapToDouble(x -> x.duration).sum());
        boolean attempted = paper(e.id, s.id) != null;
        return map("examId", e.id, "examName", e.name, "courseId", c.id, "courseName", c.name, "instituteId", i.id, "instituteName", i.name,
                "examStartDateTime", e.start, "examEndDateTime", e.end, "date", e.start, "startTime", clockText(e.start), "endTime", clockText(e.end),
                "timeDuration", minutes, "description", e.description, "instruction", e.instruction, "totalSection", e.sections.size(),
                "attempted", attempted, "isAttempted", attempted);
    }

    /** The exam with every question's correct answer, the student's answer and per-section marks (all skipped without a paper). */
    private Map<String, Object> resultJson(Exam e, Student s, Paper p) {
        Map<String, Object> out = examJson(e, s);
        List<Object> sections = new ArrayList<>();
        for (Section sec : e.sections) {
            SectionResult sr = p == null ? null : p.sections.stream().filter(x -> x.sectionId == sec.id).findFirst().orElse(null);
            List<Object> qs = new ArrayList<>();
            double total = 0;
            for (JsonObject q : sec.questions) {
                JsonObject c = q.deepCopy();
                String a = p == null ? null : p.answers.get(q.get("id").getAsInt());
                c.addProperty("studentAnswer", a);
                total += q.has("weight") ? q.get("weight").getAsDouble() : 1;
                qs.add(c);
            }
            Map<String, Object> res = map("studentResultId", sr == null ? 0 : sr.studentResultId, "totalQuestions", sec.questions.size(),
                    "attemtedQuestions", sr == null ? 0 : sr.attempted, "totalCorrectQuestions", sr == null ? 0 : sr.correct,
                    "totalWrongQuestions", sr == null ? 0 : sr.wrong, "marks", sr == null ? 0.0 : sr.marks, "totalMarks", total);
            sections.add(map("id", sec.id, "name", sec.name, "duration", sec.duration, "totalQuestions", sec.questions.size(),
                    "questionsViewList", qs, "studentResult", res));
        }
        out.put("sectionViewList", sections);
        return out;
    }

    // ------------------------------------------------------------------------------------------
    // Lookups and small helpers
    // ------------------------------------------------------------------------------------------
    private Student student(long id) { return seed.students.stream().filter(s -> s.id == id).findFirst().orElse(null); }
    private Exam exam(int id) { return seed.exams.stream().filter(e -> e.id == id).findFirst().orElse(null); }
    private Course course(int id) { return seed.courses.stream().filter(c -> c.id == id).findFirst().orElse(null); }
    private City city(int id) { return seed.cities.stream().filter(c -> c.id == id).findFirst().orElse(null); }
    private Institute institute(int id) { return seed.institutes.stream().filter(i -> i.id == id).findFirst().orElse(null); }
    private Paper paper(int examId, long studentId) { return papers.stream().filter(p -> p.examId == examId && p.studentId == studentId).findFirst().orElse(null); }

    /** A user name or e-mail, ignoring case. */
    private Student byLogin(String user) {
        if (user == null || user.isEmpty()) return null;
        for (Student s : seed.students)
            if (s.userName.equalsIgnoreCase(user) || (s.email != null && s.email.equalsIgnoreCase(user))) return s;
        return null;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Resp data(Object payload) {
        return json(200, map("status", "success", "message", "OK", "data", payload));
    }

    private static Resp denied() {
        return json(200, map("status", "failure", "message", "Access denied for this student", "data", null));
    }

    /** JSON answer; phrases the app reads as failures are unicode-escaped inside string values. */
    private static Resp json(int status, Object body) {
        String text = GSON.toJson(body);
        Matcher m = FORBIDDEN.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(String.format("\\u%04x", (int) m.group().charAt(0)) + m.group().substring(1)));
        m.appendTail(sb);
        Resp r = new Resp();
        r.status = status;
        r.body = sb.toString().getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static Resp loginPage() {
        Resp r = new Resp();
        r.contentType = "text/html;charset=UTF-8";
        r.body = LOGIN_PAGE.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private Resp file(String path) {
        Resp r = new Resp();
        String lower = path.toLowerCase(Locale.ROOT);
        r.contentType = lower.endsWith(".pdf") ? "application/pdf" : lower.endsWith(".png") ? "image/png" : "image/jpeg";
        r.body = files.get(path).get();
        return r;
    }

    private static String clockText(long ms) {
        return DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH).format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()));
    }

    private static String trim(String s) { return s == null ? "" : s.trim(); }
    private static boolean nonEmpty(String s) { return s != null && !s.trim().isEmpty(); }

    private static int toInt(String s) {
        try { return s == null ? 0 : (int) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static long toLong(String s) {
        try { return s == null ? 0 : (long) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? toInt(x[i].replaceAll("\\D", "")) : 0, q = i < y.length ? toInt(y[i].replaceAll("\\D", "")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return parts;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start), headEnd = indexOf(body, crlf2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            Part part = new Part();
            for (String h : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = h.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-type:")) part.contentType = h.substring(13).trim();
                if (lower.startsWith("content-disposition:")) {
                    Matcher n = Pattern.compile("(?i)\\bname=\"([^\"]*)\"").matcher(h);
                    if (n.find()) part.name = n.group(1);
                    Matcher f = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(h);
                    if (f.find()) part.filename = f.group(1);
                }
            }
            part.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            if (part.name != null) parts.put(part.name, part);
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A small placeholder picture: a coloured card with a disc, colours taken from the path. */
    static byte[] png(String key) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        int h = key.hashCode();
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((h & 0xff) / 255f, 0.35f, 0.95f));
        g.fillRect(0, 0, 96, 64);
        g.setColor(Color.getHSBColor(((h >> 8) & 0xff) / 255f, 0.7f, 0.7f));
        g.fillOval(28, 12, 40, 40);
        g.setColor(Color.WHITE);
        g.drawRect(3, 3, 89, 57);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    /** A small valid PDF with one line of title and a page number on each page. */
    static byte[] pdf(String title, int pages) {
        String safe = title.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        List<String> objs = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(4 + 2 * i).append(" 0 R ");
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [ " + kids + "] /Count " + pages + " >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages; i++) {
            String text = "BT /F1 20 Tf 72 720 Td (" + safe + ") Tj 0 -30 Td /F1 12 Tf (Page " + (i + 1) + " of " + pages + ") Tj ET";
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            objs.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.size()];
        for (int k = 0; k < objs.size(); k++) {
            offsets[k] = sb.length();
            sb.append(k + 1).append(" 0 obj\n").append(objs.get(k)).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ------------------------------------------------------------------------------------------
    // Read accessors for tests (copies; the server keeps running)
    // ------------------------------------------------------------------------------------------
    public long startedAt() { return startedAt; }
    public synchronized List<Student> students() { return new ArrayList<>(seed.students); }
    public synchronized Student student(String userNameOrEmail) { return byLogin(userNameOrEmail); }
    public synchronized List<Exam> exams() { return new ArrayList<>(seed.exams); }
    /** The schedule the exam lists it under now: 1 today, 2 upcoming, 3 previous. */
    public synchronized int scheduleOf(int examId) { return schedule(exam(examId)); }
    public synchronized List<Paper> papers() { return new ArrayList<>(papers); }
    public synchronized Paper paperOf(int examId, long studentId) { return paper(examId, studentId); }
    public synchronized List<ChatMessage> chatMessages() { return new ArrayList<>(seed.chatMessages); }
    public synchronized List<Grievance> grievances() { return new ArrayList<>(grievances); }
    /** Student id to the last FCM token registered for that student. */
    public synchronized Map<Long, String> deviceTokens() { return new LinkedHashMap<>(deviceTokens); }
    /** Mails the server "sent" (password resets carry the new password). */
    public synchronized List<Mail> sentMails() { return new ArrayList<>(mails); }
    public synchronized boolean isSessionActive(String token) { return sessions.containsKey(token); }
    public synchronized int activeSessions() { return sessions.size(); }
    /** Every request seen, as "METHOD /app/path?query". */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }
    /** Paths (relative to baseUrl) of every file the server can hand out. */
    public synchronized List<String> filePaths() { return files.keySet().stream().sorted().collect(Collectors.toList()); }
}
