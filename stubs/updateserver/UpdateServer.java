// Stand-in for the app's update server, which cannot be had here. It serves the files of one
// folder over HTTP on this machine (GET /<name>): "version_update", the update configuration as
// JSON, and the APKs that it names. The app's setting "update_server_url" points at it.
package updateserver;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class UpdateServer implements Closeable {

    private final File folder;
    private final ServerSocket socket;

    /** Serves folder on the given port of the loopback address; 0 picks a free port. */
    public UpdateServer(File folder, int port) throws IOException {
        this.folder = folder;
        socket = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "update-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** The address to put in the app's "update_server_url" setting. */
    public String url() {
        return "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort() + "/";
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                answer(client);
            } catch (IOException e) {
                // the next client, or the end once closed
            }
        }
    }

    private void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String[] request = String.valueOf(in.readLine()).split(" ");
        File file = request.length > 1 && "GET".equals(request[0])
                ? new File(folder, URLDecoder.decode(request[1].substring(1), "UTF-8")) : null;
        OutputStream out = client.getOutputStream();
        if (file == null || !file.isFile() || !file.getParentFile().equals(folder)) {
            out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
        }
        out.flush();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
