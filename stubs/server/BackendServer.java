// Stand-in for the maker's backend that the app and its library talk to: it receives collected
// device and action reports and answers upgrade checks with the published release, if any.
// JDK only. Run: java stubs/server/BackendServer.java [port] [dataDir]
// (defaults 8080 and stubs/server/data; port 0 picks a free port).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicLong;

public class BackendServer {

    private static final AtomicLong COUNTER = new AtomicLong();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        final Path reportsDir = dataDir.resolve("reports");
        final Path releasesDir = dataDir.resolve("releases");
        Files.createDirectories(reportsDir);
        Files.createDirectories(releasesDir);

        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/collect/actions", exchange -> storeReport(exchange, reportsDir, "actions"));
        server.createContext("/collect/device", exchange -> storeReport(exchange, reportsDir, "device"));
        server.createContext("/upgrade", exchange -> answerUpgrade(exchange, releasesDir));
        server.start();
        System.out.println("BackendServer listening on " + server.getAddress().getPort());
        System.out.flush();
    }

    /**
     * POST only: the body is kept as a new file under reports/ and accepted.
     */
    private static void storeReport(HttpExchange exchange, Path reportsDir, String kind) throws IOException {
        if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            send(exchange, 405, "method not allowed");
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        String name = kind + "-" + System.currentTimeMillis() + "-" + COUNTER.incrementAndGet() + ".json";
        Files.write(reportsDir.resolve(name), body);
        System.out.println("stored " + name + " (" + body.length + " bytes)");
        send(exchange, 200, "{\"accepted\":true}");
    }

    /**
     * GET /upgrade?packageName=P: the content of releases/P.json, or "none".
     */
    private static void answerUpgrade(HttpExchange exchange, Path releasesDir) throws IOException {
        if (!"GET".equalsIgnoreCase(exchange.getRequestMethod())) {
            send(exchange, 405, "method not allowed");
            return;
        }
        String packageName = queryParam(exchange.getRequestURI().getRawQuery(), "packageName");
        if (packageName != null && packageName.matches("[A-Za-z0-9_.]+")) {
            Path release = releasesDir.resolve(packageName + ".json");
            if (Files.isRegularFile(release)) {
                send(exchange, 200, new String(Files.readAllBytes(release), StandardCharsets.UTF_8));
                return;
            }
        }
        send(exchange, 200, "none");
    }

    private static String queryParam(String rawQuery, String key) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                try {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        String type = text.startsWith("{") ? "application/json" : "text/plain";
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
