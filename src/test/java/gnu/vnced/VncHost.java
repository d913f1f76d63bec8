/*
 * Runs Xvfb and x11vnc as child processes and controls them from the tests. The constructor picks
 * a free display number, starts Xvfb, paints the root, stores the password file and reserves a
 * port, then calls start to launch x11vnc. stop and start can be repeated on the same port and
 * display, and close stops x11vnc and then Xvfb. Every helper command goes through run, which
 * points DISPLAY at this display.
 */
package gnu.vnced;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A watched PC for the tests: x11vnc with the VNC password "secret" on an Xvfb display of its
 * own, listening on loopback only.
 */
public class VncHost implements AutoCloseable {

    /** "secret" as x11vnc -storepasswd stores it. */
    public static final String HEX_PASSWORD = "2ef7aabe9e1c3d59";

    public final String display;
    public final int port;
    private final File passwordFile;
    private final File log;
    private final Process xvfb;
    private Process x11vnc;

    public VncHost(String rootColour) throws Exception {
        // Starts at a random number from 50 to 449 and moves past any number whose X socket or
        // lock file exists, so the display does not clash with another server.
        int n = 50 + (int) (Math.random() * 400);
        while (new File("/tmp/.X11-unix/X" + n).exists() || new File("/tmp/.X" + n + "-lock").exists()) {
            n++;
        }
        display = ":" + n;
        // -noreset keeps the X server and its root colour as they are when clients disconnect.
        xvfb = new ProcessBuilder("Xvfb", display, "-screen", "0", "640x480x24", "-noreset").redirectErrorStream(true)
                .redirectOutput(File.createTempFile("xvfb", ".log")).start();
        File socket = new File("/tmp/.X11-unix/X" + n);
        // The display's Unix socket appearing shows that Xvfb is ready for clients.
        Gui.waitFor("Xvfb " + display, socket::exists);
        run("xsetroot", "-display", display, "-solid", rootColour);
        passwordFile = File.createTempFile("vncpasswd", "");
        run("x11vnc", "-storepasswd", "secret", passwordFile.getPath());
        log = File.createTempFile("x11vnc", ".log");
        // Binding port 0 gets a free port from the OS; the socket is closed so that x11vnc can
        // bind the same number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        start();
    }

    public void start() throws Exception {
        // -forever keeps x11vnc serving after the last viewer leaves, -shared lets several
        // canvases connect at once, and -o writes the log that the tests read.
        x11vnc = new ProcessBuilder("x11vnc", "-display", display, "-rfbport", "" + port, "-rfbauth", passwordFile.getPath(),
                "-localhost", "-forever", "-shared", "-o", log.getPath()).redirectErrorStream(true)
                .redirectOutput(File.createTempFile("x11vnc", ".out")).start();
        // Polls until a TCP connect succeeds, which shows that x11vnc is listening.
        Gui.waitFor("x11vnc on " + port, () -> {
            try (Socket s = new Socket("localhost", port)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    public void stop() throws Exception {
        x11vnc.destroyForcibly();
        // Waiting for the exit frees the port before a later start binds it again.
        x11vnc.waitFor();
    }

    /** Drops every viewer; x11vnc then logs the statistics of each. */
    public void disconnectAll() throws Exception {
        run("x11vnc", "-display", display, "-remote", "disconnect:all");
    }

    public String log() throws Exception {
        return new String(Files.readAllBytes(log.toPath()), StandardCharsets.ISO_8859_1);
    }

    public String pointer() throws Exception {
        // Cuts the output from SCREEN onward, leaving only the "X=..." and "Y=..." lines.
        return run("xdotool", "getmouselocation", "--shell").replaceAll("(?s)SCREEN.*", "").trim();
    }

    public String run(String... command) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true);
        pb.environment().put("DISPLAY", display);
        Process p = pb.start();
        return Gui.output(p);
    }

    public void close() throws Exception {
        if (x11vnc != null) {
            stop();
        }
        xvfb.destroyForcibly();
        xvfb.waitFor();
    }
}
