/*
 * Stand-in for the more-apps sheet service, which can't be had here. It answers
 * GET /exec?id=<sheet>&apId=..&rf=.. with the sheet's data file <sheet>.json from its folder
 * ({"records":[...]}), and 404 for an unknown sheet.
 * Start: java stubs/moreapps/MoreAppsServer.java [port, default 8099]
 */
package moreapps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Binds to localhost only and serves a sheet's file only when the last id parameter holds just
 * word characters or hyphens and names a regular file; the apId and rf parameters are never read
 * here.
 */
public class MoreAppsServer {
    final HttpServer server;
    final Path dataDir;

    public MoreAppsServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/exec", this::answer);
        server.start();
    }

    void answer(HttpExchange exchange) throws IOException {
        String sheet = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) {
                sheet = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
            }
        }
        Path file = sheet == null ? null : dataDir.resolve(sheet + ".json");
        int status = 200;
        byte[] body;
        if (file != null && sheet.matches("[\\w-]+") && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        } else {
            status = 404;
            body = "{\"error\":\"unknown sheet\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        new MoreAppsServer(port, Paths.get("stubs/moreapps"));
        System.out.println("More-apps stand-in on http://localhost:" + port + "/exec?id=<sheet>");
    }
}
