/*
 * Stand-in for the download host of the native editing core, which cannot be reached from here.
 * It listens on this machine only and answers GET <any path>/v<version>_<abi>.zip with a zip that
 * holds srscore/libsrscore.so, the stand-in core library that MediaEditor's stand-in loads (its
 * only line is "srscore <version>"). The "core_host" setting points the app at it.
 */
package coreserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class CoreHostServer {

    private static final Pattern CORE_ZIP = Pattern.compile("/v(\\d+)_([\\w-]+)\\.zip$");

    public final HttpServer server;

    public CoreHostServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Matcher m = CORE_ZIP.matcher(exchange.getRequestURI().getPath());
            byte[] body = m.find() ? coreZip(Integer.parseInt(m.group(1))) : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The base URL that the "core_host" setting takes, e.g. http://127.0.0.1:40123 */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    static byte[] coreZip(int version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("srscore/libsrscore.so"));
            zip.write(("srscore " + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** Runs the host on the given port (default 8765) until the process ends. */
    public static void main(String[] args) throws IOException {
        CoreHostServer host = new CoreHostServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("core host at " + host.baseUrl());
    }
}
