// Stand-in for the app's own HTTP back end (not in the repo): the admin/* endpoints on 127.0.0.1, over the Firebase database stand-in of this process.
package com.pelvelio.firesocial.backend;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class BackendServer {

    private static final int FOLLOWINGS_PAGE_SIZE = 5;
    private static final int MAX_FEED_IMAGES = 4;

    private final String accessToken;
    private final File uploadsDir;
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer(String accessToken, File uploadsDir) {
        this.accessToken = accessToken;
        this.uploadsDir = uploadsDir;
    }

    /** Starts listening on 127.0.0.1:port (0 = any free port). */
    public void start(int port) throws IOException {
        if (!uploadsDir.isDirectory() && !uploadsDir.mkdirs()) {
            throw new IOException("Cannot create " + uploadsDir);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/admin/", this::handleAdmin);
        server.createContext("/uploads/", this::handleUpload);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The app's BASE_URL for this server, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    private void handleAdmin(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                sendJson(exchange, 405, error("Method not allowed"));
                return;
            }
            String endpoint = exchange.getRequestURI().getPath().substring("/admin/".length());
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            switch (endpoint) {
                case "get.followings.feeds":
                case "search.feeds":
                case "search.feeds.vip":
                case "search.users":
                    Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                    if (!accessToken.equals(form.get("API_KEY_SERVER"))) {
                        sendJson(exchange, 401, error("Invalid access token"));
                        return;
                    }
                    sendJson(exchange, 200, answerQuery(endpoint, form));
                    return;
                case "upload.file":
                case "upload.feed.images":
                    Map<String, Part> parts = parseMultipart(body, contentType);
                    Part token = parts.get("accessToken");
                    if (token == null || !accessToken.equals(token.text())) {
                        sendJson(exchange, 401, error("Invalid access token"));
                        return;
                    }
                    JSONObject answer = "upload.file".equals(endpoint) ? uploadFile(parts) : uploadFeedImages(parts);
                    sendJson(exchange, answer.getBoolean("error") ? 400 : 200, answer);
                    return;
                default:
                    sendJson(exchange, 404, error("Unknown endpoint " + endpoint));
            }
        } catch (Exception e) {
            sendJson(exchange, 500, error(String.valueOf(e)));
        }
    }

    private JSONObject answerQuery(String endpoint, Map<String, String> form) throws JSONException {
        JSONArray ids;
        switch (endpoint) {
            case "get.followings.feeds":
                long before = parseLong(form.get("timestamp"));
                return new JSONObject().put("reponse", new JSONArray(followingsFeeds(form.get("userId"), before)));
            case "search.feeds":
                ids = new JSONArray(searchFeeds("Feeds", form.get("searchQuery")));
                break;
            case "search.feeds.vip":
                ids = new JSONArray(searchFeeds("FeedsVip", form.get("searchQuery")));
                break;
            default:
                ids = new JSONArray(searchUsers(form.get("searchQuery")));
                break;
        }
        return new JSONObject().put("reponse", new JSONArray().put(new JSONObject().put("ids", ids)));
    }

    /** Ids of the feeds of the users userId follows, older than before (0 = newest), newest first, one page. */
    private List<String> followingsFeeds(String userId, long before) {
        Set<String> followed = new HashSet<>();
        if (userId != null && !userId.isEmpty()) {
            for (DataSnapshot ds : read("Followings/" + userId).getChildren()) {
                followed.add(ds.getKey());
            }
        }
        List<DataSnapshot> feeds = new ArrayList<>();
        if (!followed.isEmpty()) {
            for (DataSnapshot ds : read("Feeds").getChildren()) {
                long timestamp = number(ds.child("timestamp").getValue());
                if (followed.contains(String.valueOf(ds.child("userId").getValue()))
                        && (before == 0 || timestamp < before)) {
                    feeds.add(ds);
                }
            }
        }
        sortNewestFirst(feeds);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < feeds.size() && i < FOLLOWINGS_PAGE_SIZE; i++) {
            ids.add(feeds.get(i).getKey());
        }
        return ids;
    }

    /** Ids of the items under root whose text or hashtags contain the query (any case), newest first. */
    private List<String> searchFeeds(String root, String query) {
        String q = normalize(query);
        List<DataSnapshot> found = new ArrayList<>();
        if (!q.isEmpty()) {
            for (DataSnapshot ds : read(root).getChildren()) {
                boolean match = contains(ds.child("text").getValue(), q);
                for (DataSnapshot tag : ds.child("hashtags").getChildren()) {
                    match |= contains(tag.getValue(), q);
                }
                if (match) {
                    found.add(ds);
                }
            }
        }
        sortNewestFirst(found);
        List<String> ids = new ArrayList<>();
        for (DataSnapshot ds : found) {
            ids.add(ds.getKey());
        }
        return ids;
    }

    /** Ids of the users whose name or user name contains the query (any case). */
    private List<String> searchUsers(String query) {
        String q = normalize(query);
        List<String> ids = new ArrayList<>();
        if (!q.isEmpty()) {
            for (DataSnapshot ds : read("users").getChildren()) {
                if (contains(ds.child("name").getValue(), q) || contains(ds.child("userName").getValue(), q)) {
                    ids.add(ds.getKey());
                }
            }
        }
        return ids;
    }

    private JSONObject uploadFile(Map<String, Part> parts) throws IOException, JSONException {
        Part image = parts.get("uploaded_file");
        Part video = parts.get("uploaded_video_file");
        if (image == null || image.fileName == null || video == null || video.fileName == null) {
            return error("uploaded_file and uploaded_video_file are required");
        }
        return new JSONObject()
                .put("error", false)
                .put("imgFileUrl", store(image))
                .put("videoFileUrl", store(video));
    }

    private JSONObject uploadFeedImages(Map<String, Part> parts) throws IOException, JSONException {
        Part countPart = parts.get("images_count");
        int count = countPart == null ? -1 : (int) parseLong(countPart.text());
        if (count < 1 || count > MAX_FEED_IMAGES) {
            return error("images_count must be 1 to " + MAX_FEED_IMAGES);
        }
        List<Part> images = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Part image = parts.get("uploaded_file_" + i);
            if (image == null || image.fileName == null) {
                return error("uploaded_file_" + i + " is missing");
            }
            images.add(image);
        }
        JSONArray urls = new JSONArray();
        for (Part image : images) {
            urls.put(store(image));
        }
        return new JSONObject().put("error", false).put("imgFileUrls", urls);
    }

    private String store(Part part) throws IOException {
        String safeName = new File(part.fileName).getName().replaceAll("[^A-Za-z0-9._-]", "_");
        String name = UUID.randomUUID().toString().replace("-", "") + "_" + safeName;
        Files.write(new File(uploadsDir, name).toPath(), part.data);
        return baseUrl() + "uploads/" + name;
    }

    private void handleUpload(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/uploads/".length());
        File file = new File(uploadsDir, name);
        if (!"GET".equals(exchange.getRequestMethod()) || name.isEmpty() || name.contains("/")
                || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream os = exchange.getResponseBody()) {
            Files.copy(file.toPath(), os);
        }
    }

    /** Reads one path of the database stand-in. */
    private DataSnapshot read(String path) {
        final AtomicReference<DataSnapshot> result = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result.set(snapshot);
                done.countDown();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                done.countDown();
            }
        });
        try {
            if (!done.await(10, TimeUnit.SECONDS) || result.get() == null) {
                throw new IllegalStateException("Database read failed: " + path);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        return result.get();
    }

    private static void sortNewestFirst(List<DataSnapshot> items) {
        Collections.sort(items, new Comparator<DataSnapshot>() {
            @Override
            public int compare(DataSnapshot a, DataSnapshot b) {
                return Long.compare(number(b.child("timestamp").getValue()), number(a.child("timestamp").getValue()));
            }
        });
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    private static String normalize(String query) {
        return query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean contains(Object value, String lowerQuery) {
        return value instanceof String && ((String) value).toLowerCase(Locale.ROOT).contains(lowerQuery);
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("error", true).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(key, value);
        }
        return form;
    }

    private static final class Part {
        final String fileName;
        final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** Splits a multipart/form-data body into its parts by name. */
    private static Map<String, Part> parseMultipart(byte[] body, String contentType) throws IOException {
        Map<String, Part> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            throw new IOException("Not multipart: " + contentType);
        }
        String boundary = contentType.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headersEnd = indexOf(body, headerEnd, start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int dataStart = headersEnd + headerEnd.length;
            int dataEnd = next - 2;
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerParam(headers, "name");
            if (name != null) {
                parts.put(name, new Part(headerParam(headers, "filename"), data));
            }
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                continue;
            }
            for (String piece : line.split(";")) {
                String p = piece.trim();
                if (p.startsWith(param + "=")) {
                    return p.substring(param.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
