// Stand-in for firebase-storage (not served here): files kept in a local folder of this machine.
package com.google.firebase.storage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;

/**
 * Objects are files under ${java.io.tmpdir}/storage-stand-in/<path>; their download URL is
 * http://127.0.0.1:<port>/<path>, served by a small file server started on first use.
 */
public class FirebaseStorage {
    private static FirebaseStorage instance;
    private static HttpServer server;

    final File root = new File(System.getProperty("java.io.tmpdir"), "storage-stand-in");

    private FirebaseStorage() {
    }

    /**
     * Firebase ties getInstance() to the default FirebaseApp and throws if none is initialized;
     * this stub hands out one process-wide instance and never checks for an app.
     */
    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }

    /** The file server's port on 127.0.0.1, started at the first call (any free port). */
    synchronized int port() throws IOException {
        if (server == null) {
            HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            files.createContext("/", this::serve);
            files.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "storage-stand-in");
                thread.setDaemon(true);
                return thread;
            }));
            files.start();
            server = files;
        }
        return server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(root, path);
        if (!"GET".equals(exchange.getRequestMethod()) || Arrays.asList(path.split("/")).contains("..")
                || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream body = exchange.getResponseBody()) {
            Files.copy(file.toPath(), body);
        }
    }
}
