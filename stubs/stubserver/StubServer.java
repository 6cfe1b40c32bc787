// Stand-in for the update server updates.example: serves stub.root's files on loopback, reached as the HTTP proxy.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StubServer {
    private static HttpServer server;

    /** Starts once; a port already bound is taken as the stand-in already running. */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        final File root = new File(System.getProperty("stub.root", "stubs/www"));
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort", 18080)), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", ex -> {
            File f = new File(root, ex.getRequestURI().getPath());
            byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            ex.sendResponseHeaders(f.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
