/*
 * Runs a local HTTP server that answers every path from files in one folder, and points the JVM's
 * http proxy properties at it. Plain-http requests made through the JVM's URL handling therefore
 * reach this server, whatever host they name. start must run before the requests and stop after
 * them, since the proxy setting applies to the whole process.
 */
package com.torretia.pro.ic.announcer.free.speaker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Serves the catalog stand-in (stubs/catalog: all.json and its images) on 127.0.0.1 and points the
 * JVM's HTTP proxy setting at it, so MainPage's catalog URL stays as it is.
 */
public class CatalogServer {
    private final HttpServer server;

    private CatalogServer(HttpServer server) {
        this.server = server;
    }

    public static CatalogServer start() throws IOException {
        return start(new File("stubs/catalog"));
    }

    /** Serves the catalog files in folder instead. */
    public static CatalogServer start(final File folder) throws IOException {
        // Port 0 lets the system pick a free port, which is read back for the proxy setting.
        // Backlog 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only the last path segment is used, so /a/b/all.json and /all.json both read
                // folder/all.json.
                File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                // A length of -1 tells HttpServer there is no body. That covers a 404 and also an
                // empty file served with 200.
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // Through the proxy, requests arrive with the full URL, and the handler takes only its
        // path.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return new CatalogServer(server);
    }

    public void stop() {
        // The properties are cleared before stopping, so later requests no longer use the proxy.
        // stop(0) closes at once without waiting for open exchanges.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }
}
