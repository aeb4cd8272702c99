package org.welvelio.wzintellectualproperty;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** A loopback HTTP server for the tests, and waiting on the main looper for work of other threads. */
public class TestServer implements AutoCloseable {
    private final HttpServer mServer;

    /** Serves body at path on the port of the address given, 0 for any free port. */
    public TestServer(String address, String path, String type, byte[] body) throws Exception {
        // With an address, it must name an explicit port. Without one, getPort gives -1 and the
        // socket address is rejected.
        int port = address == null ? 0 : URI.create(address).getPort();
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", type);
            // The exact length is sent, so the client reads the whole body without chunking.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
    }

    /**
     * Uses the port actually bound, so it also works when 0 was asked for.
     */
    public String url(String path) {
        return "http://localhost:" + mServer.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        mServer.stop(0);
    }

    public static byte[] png() throws Exception {
        // 40×30 pixels. JavaScriptObjectTest checks the width of 40.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return condition.getAsBoolean();
    }
}
