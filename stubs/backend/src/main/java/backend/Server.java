package backend;

/*
 * Stand-in for the app's JSON backend (see README.md at the project root).
 * Start (from the project's root):  mvn -q -f stubs/backend/pom.xml compile exec:java   [-Dexec.args=9000]
 * Listens on 127.0.0.1:8089 and answers every host/context the app uses (portal.example, service.example,
 * huimin.example, api.example, media.example; /app /wuhhmk /hmk /portal) as an HTTP proxy.
 * State comes from stubs/backend/data.json and stays in memory (not written back).
 *
 * Seeded accounts (phone / password, memberId, role, card state):
 *   13800000001 / 123456  id 1  ordinary (0)  card 4201000001, isok 1, 审核通过, valid to 2027-06-30
 *   13800000002 / 123456  id 2  merchant (1)  owns unit 3 (江城小厨, 餐馆); card uses here, one today
 *   13800000003 / 123456  id 3  driver   (2)  vehicle info filled in (鄂A12345), route 1, offline
 *   13800000004 / 123456  id 4  ordinary (0)  未申请, isok 0
 *   13800000005 / 123456  id 5  ordinary (0)  审核中, isok 0
 *   13800000006 / 123456  id 6  ordinary (0)  审核未通过, isok 0
 *   13800000007 / 123456  id 7  ordinary (0)  审核通过, isok 2 (annual fee unpaid)
 * Unbound cards for bindCard (已有惠民卡号): 4201000101, 4201000102, 4201000103
 */

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class Server {

    static final String[] CONTEXTS = {"/app", "/wuhhmk", "/hmk", "/portal"};

    static Path base;
    static Path uploads;
    static Api api;
    static int seq;

    /** One answer: status, content type, body bytes, optional redirect location. */
    static class Reply {
        int status = 200;
        String type;
        byte[] body = new byte[0];
        String location;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = 8089;
        if (args.length > 0 && !args[0].trim().isEmpty()) {
            port = Integer.parseInt(args[0].trim());
        }
        base = findBase();
        uploads = base.resolve("target").resolve("uploads");
        Files.createDirectories(uploads);
        api = new Api(base.resolve("data.json"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Server::handle);
        server.start();
        System.out.println("backend stub on 127.0.0.1:" + port + " (data " + base.resolve("data.json") + ")");
        Thread.currentThread().join();
    }

    /** The stubs/backend folder: from target/classes, else from the working directory. */
    static Path findBase() throws Exception {
        String prop = System.getProperty("backend.dir");
        if (prop != null) {
            return Paths.get(prop).toAbsolutePath();
        }
        Path classes = Paths.get(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path p = classes.getParent() == null ? null : classes.getParent().getParent();
        if (p != null && Files.exists(p.resolve("data.json"))) {
            return p;
        }
        Path cwd = Paths.get("").toAbsolutePath();
        if (Files.exists(cwd.resolve("stubs/backend/data.json"))) {
            return cwd.resolve("stubs/backend");
        }
        return cwd;
    }

    static void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            path = path.replaceAll("/{2,}", "/");
            for (String c : CONTEXTS) {
                if (path.equals(c) || path.startsWith(c + "/")) {
                    path = path.substring(c.length());
                    break;
                }
            }
            if (path.isEmpty()) {
                path = "/";
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, String> files = new LinkedHashMap<>();
            parseQuery(uri.getRawQuery(), params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                byte[] body = ex.getRequestBody().readAllBytes();
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
                    parseMultipart(body, boundary(ct), params, files);
                } else {
                    parseQuery(new String(body, StandardCharsets.UTF_8), params);
                }
            }
            System.out.println(ex.getRequestMethod() + " " + uri.getHost() + " " + path + " " + params
                    + (files.isEmpty() ? "" : " files " + files));
            synchronized (Server.class) {
                r = path.startsWith("/json/") ? api.call(path, params, files) : serveFile(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = new Reply(500, "application/json;charset=UTF-8",
                    "{\"errcode\":\"500\"}".getBytes(StandardCharsets.UTF_8));
        }
        if (r.type != null) {
            ex.getResponseHeaders().set("Content-Type", r.type);
        }
        if (r.location != null) {
            ex.getResponseHeaders().set("Location", r.location);
        }
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(r.body);
        }
    }

    static void parseQuery(String q, Map<String, String> params) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                String b = part.substring(9);
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return "";
    }

    /** Fields go to params; file parts are stored in target/uploads and their stored name goes to files. */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                               Map<String, String> files) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            if (start < body.length && body[start] == '\r') {
                start++;
            }
            if (start < body.length && body[start] == '\n') {
                start++;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end - 1 >= start && body[end - 1] == '\n') {
                end--;
            }
            if (end - 1 >= start && body[end - 1] == '\r') {
                end--;
            }
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int sep = 4;
            if (hdrEnd < 0 || hdrEnd > end) {
                hdrEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                sep = 2;
            }
            if (hdrEnd >= 0 && hdrEnd <= end) {
                String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
                String name = headerParam(headers, "name");
                String filename = headerParam(headers, "filename");
                byte[] content = Arrays.copyOfRange(body, Math.min(hdrEnd + sep, end), end);
                if (name != null) {
                    if (filename != null) {
                        if (content.length > 0) {
                            files.put(name, store(content, filename));
                        }
                    } else {
                        params.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    static String headerParam(String headers, String key) {
        for (String line : headers.split("\r?\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(key + "=")) {
                    String v = part.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                        v = v.substring(1, v.length() - 1);
                    }
                    return v;
                }
            }
        }
        return null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Keeps an uploaded file; returns its stored name (served at /upload/<name>). */
    static String store(byte[] content, String filename) throws IOException {
        String ext;
        if (content.length > 3 && (content[0] & 0xff) == 0x89 && content[1] == 'P' && content[2] == 'N') {
            ext = ".png";
        } else if (content.length > 2 && (content[0] & 0xff) == 0xff && (content[1] & 0xff) == 0xd8) {
            ext = ".jpg";
        } else {
            int dot = filename.lastIndexOf('.');
            ext = dot >= 0 ? filename.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "") : ".bin";
        }
        String name = System.currentTimeMillis() + "_" + (++seq) + ext;
        Files.write(uploads.resolve(name), content);
        return name;
    }

    /** Bytes of a data path ("/upload/x", "/img/x", "/qr/x.png"), or null. */
    static byte[] readFile(String path) throws Exception {
        if (path == null) {
            return null;
        }
        if (path.startsWith("/qr/") && path.endsWith(".png")) {
            return qr(path.substring(4, path.length() - 4));
        }
        Path p = null;
        if (path.startsWith("/upload/")) {
            p = uploads.resolve(path.substring(8)).normalize();
            if (!p.startsWith(uploads)) {
                return null;
            }
        } else if (path.startsWith("/img/")) {
            Path img = base.resolve("img");
            p = img.resolve(path.substring(5)).normalize();
            if (!p.startsWith(img)) {
                return null;
            }
        }
        if (p == null || !Files.isRegularFile(p)) {
            return null;
        }
        return Files.readAllBytes(p);
    }

    static String imageType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (p.endsWith(".gif")) {
            return "image/gif";
        }
        if (p.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    static Reply serveFile(String path) throws Exception {
        byte[] data = readFile(path);
        if (data == null) {
            return new Reply(404, "application/json;charset=UTF-8",
                    "{\"errcode\":\"404\"}".getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(200, imageType(path), data);
    }

    /** QR code PNG of the text, made with zxing core. */
    static byte[] qr(String text) throws Exception {
        Map<EncodeHintType, Object> hints = new LinkedHashMap<>();
        hints.put(EncodeHintType.MARGIN, 1);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240, hints);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
