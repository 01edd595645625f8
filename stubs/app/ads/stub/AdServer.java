package app.ads.stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the ad service's ad server: a small HTTP/1.1 server on this machine's loopback
 * (127.0.0.1, a free port). It answers each path it was given an ad for with that ad's body and
 * headers (the "X-Afma-*" headers the request code reads), redirects the paths it was told to,
 * serves other given content (e.g. an ad's images), and answers 404 for anything else. Every
 * request it receives is recorded. One connection per request.
 */
public final class AdServer implements Closeable {

    /** A request as the server received it. */
    public static final class Request {
        public final String method;
        /** The path with its query, e.g. "/ad?x=1". */
        public final String target;
        /** Header names in lower case. */
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String target, Map<String, String> headers, String body) {
            this.method = method;
            this.target = target;
            this.headers = headers;
            this.body = body;
        }
    }

    private static final class Answer {
        final int status;
        final Map<String, String> headers;
        final byte[] body;

        Answer(int status, Map<String, String> headers, byte[] body) {
            this.status = status;
            this.headers = headers;
            this.body = body;
        }
    }

    private final ServerSocket socket;
    private final Map<String, Answer> answers = new HashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private final Thread acceptor;

    private AdServer() throws IOException {
        socket = new ServerSocket();
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        acceptor = new Thread(this::acceptLoop, "AdServer-" + socket.getLocalPort());
        acceptor.setDaemon(true);
    }

    /** Starts a server on 127.0.0.1 and a free port. */
    public static AdServer start() throws IOException {
        AdServer server = new AdServer();
        server.acceptor.start();
        return server;
    }

    /** The server's URL for the path, e.g. url("/ad") = "http://127.0.0.1:PORT/ad". */
    public String url(String path) {
        return "http://127.0.0.1:" + socket.getLocalPort() + path;
    }

    /** From now on the path answers 200 with the ad's HTML body and the given headers. */
    public void serveAd(String path, String body, Map<String, String> headers) {
        Map<String, String> all = new LinkedHashMap<>();
        all.put("Content-Type", "text/html; charset=utf-8");
        if (headers != null) {
            all.putAll(headers);
        }
        put(path, new Answer(200, all, body.getBytes(StandardCharsets.UTF_8)));
    }

    /** From now on the path answers with this status, content type and body. */
    public void serve(String path, int status, String contentType, byte[] body) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", contentType);
        put(path, new Answer(status, headers, body));
    }

    /**
     * From now on the path answers 302 to the location (a URL, or a path of this server), with
     * the given headers (may be null) besides Location.
     */
    public void redirect(String path, String location, Map<String, String> headers) {
        Map<String, String> all = new LinkedHashMap<>();
        if (headers != null) {
            all.putAll(headers);
        }
        all.put("Location", location.startsWith("/") ? url(location) : location);
        put(path, new Answer(302, all, new byte[0]));
    }

    /** The requests received so far, oldest first. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    private synchronized void put(String path, Answer answer) {
        answers.put(path, answer);
    }

    private synchronized Answer answerFor(Request request) {
        requests.add(request);
        int query = request.target.indexOf('?');
        String path = query < 0 ? request.target : request.target.substring(0, query);
        Answer answer = answers.get(path);
        if (answer != null) {
            return answer;
        }
        Map<String, String> headers = Collections.singletonMap("Content-Type", "text/plain");
        return new Answer(404, headers, "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            final Socket client;
            try {
                client = socket.accept();
            } catch (IOException e) {
                return;
            }
            Thread worker = new Thread(() -> handle(client), "AdServer-client");
            worker.setDaemon(true);
            worker.start();
        }
    }

    private void handle(Socket client) {
        try (Socket s = client) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                return;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
            byte[] body = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(body, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            Answer answer = answerFor(new Request(parts[0], parts[1], headers,
                    new String(body, 0, read, StandardCharsets.UTF_8)));
            StringBuilder head = new StringBuilder();
            head.append("HTTP/1.1 ").append(answer.status).append(' ').append(reason(answer.status)).append("\r\n");
            for (Map.Entry<String, String> header : answer.headers.entrySet()) {
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            head.append("Content-Length: ").append(answer.body.length).append("\r\n");
            head.append("Connection: close\r\n\r\n");
            OutputStream out = s.getOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(answer.body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // The client went away or sent no valid request: nothing to answer.
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 302: return "Found";
            case 404: return "Not Found";
            default: return status >= 500 ? "Server Error" : status >= 400 ? "Client Error" : "Status";
        }
    }
}
