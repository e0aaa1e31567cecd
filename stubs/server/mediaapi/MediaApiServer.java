/**
 * Stand-in for the app's media API server, on 127.0.0.1 under /api/: splash (subscription check
 * against subscribers.txt), home and home_premium (home.json), upload (stored in the system temp
 * folder's "uploads") and media/<name>.wav (a generated 2 s tone). JDK only.
 * Run: java stubs/server/mediaapi/MediaApiServer.java <port> [dataDir]
 */
package mediaapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One context under /api/ takes every request, reads its whole body, then dispatches on the path
 * after that prefix, answering 404 for anything else. Files in the data directory are read again
 * on each request, so edits to subscribers.txt or home.json take effect without a restart. Home
 * answers plain text when home.json is missing or holds only an empty array, and otherwise
 * replaces each {base} with this server's own URL. Uploads are split on the multipart boundary as
 * ISO-8859-1 text, and any directory part of the sent file name is dropped before saving. The tone
 * is built anew for every .wav request.
 */
public class MediaApiServer {

    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final int SAMPLE_RATE = 8000;

    private final HttpServer server;
    private final File dataDir;

    private MediaApiServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        MediaApiServer s = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("Media API server at " + s.baseUrl());
    }

    /** Starts on the given port (0: any free one), serving the files in dataDir. */
    public static MediaApiServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        MediaApiServer api = new MediaApiServer(server, dataDir);
        server.createContext("/api/", api::handle);
        server.start();
        return api;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.equals("splash")) {
            splash(exchange);
        } else if (path.equals("home") || path.equals("home_premium")) {
            home(exchange);
        } else if (path.equals("upload")) {
            upload(exchange, body);
        } else if (path.startsWith("media/") && path.endsWith(".wav")) {
            send(exchange, 200, "audio/wav", tone());
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The app sends "+" unencoded, so it is taken literally rather than as a space. */
    private void splash(HttpExchange exchange) throws IOException {
        String mobile = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("mobile=")) {
                mobile = URLDecoder.decode(pair.substring(7).replace("+", "%2B"), StandardCharsets.UTF_8);
            }
        }
        String json;
        if (mobile == null || mobile.isEmpty()) {
            json = "{\"type\":\"error\",\"res\":{\"subscribed\":\"0\"}}";
        } else {
            boolean subscribed = Files.readAllLines(new File(dataDir, "subscribers.txt").toPath()).stream()
                    .map(String::trim).anyMatch(mobile::equals);
            json = "{\"type\":\"success\",\"res\":{\"subscribed\":\"" + (subscribed ? "1" : "0") + "\"}}";
        }
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private void home(HttpExchange exchange) throws IOException {
        File file = new File(dataDir, "home.json");
        String json = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "[]";
        if (json.replaceAll("\\s", "").equals("[]")) {
            send(exchange, 200, "text/plain", "No Data Found!!!".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", json.replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Keeps the first multipart part that has a file name. ISO-8859-1 maps bytes to chars 1:1. */
    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at >= 0) {
            String boundary = type.substring(at + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote("--" + boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                Matcher name = FILENAME.matcher(headerEnd < 0 ? "" : part.substring(0, headerEnd));
                if (name.find() && !name.group(1).isEmpty()) {
                    byte[] data = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                    String fileName = new File(name.group(1)).getName();
                    File folder = new File(System.getProperty("java.io.tmpdir"), "uploads");
                    folder.mkdirs();
                    Files.write(new File(folder, fileName).toPath(), data);
                    String json = "{\"status\":\"success\",\"message\":\"Uploaded " + fileName + " (" + data.length + " bytes)\"}";
                    send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        send(exchange, 400, "application/json", "{\"status\":\"error\",\"message\":\"No file\"}".getBytes(StandardCharsets.UTF_8));
    }

    /** A 16-bit mono 8 kHz PCM WAV of 2 s of a 440 Hz tone. */
    private static byte[] tone() {
        int samples = SAMPLE_RATE * 2;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE)));
        }
        return wav.array();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
