/*
 * Tests VncCanvas against a real x11vnc on an Xvfb display, which VncHost starts once for the
 * class and closes at the end. Each test builds a fresh canvas through connect and then polls with
 * Gui.waitFor, because connecting, frame updates and reconnection happen on the canvas's own
 * schedule. The tests cover screen contents, reconnection after drops and after a server restart,
 * password rejection, input that is gated by setInputEnabled, and the buttons of the full view.
 * The first test stops and restarts the shared host, so it ends with the server running again for
 * the tests that follow.
 */
package gnu.vnced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.l2fprod.common.swing.JDirectoryChooser;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class VncCanvasTest {

    private static VncHost host;

    @BeforeClass
    public static void startHost() throws Exception {
        host = new VncHost("#ff0000");
        // A one-second retry keeps reconnection within the waitFor polls. The recorder path points
        // at the stub vnc2swf under the project.dir system property, so Record can run without the
        // real tool.
        VNCedUtils.getProperties().setProperty("retry.seconds", "1");
        VNCedUtils.getProperties().setProperty("pyvnc2swf.path", new File(System.getProperty("project.dir"), "stubs/pyvnc2swf/vnc2swf.exe").getPath());
    }

    @AfterClass
    public static void stopHost() throws Exception {
        host.close();
    }

    private static VncCanvas connect(String password, boolean inputEnabled) throws Exception {
        VncCanvas canvas = new VncCanvas();
        canvas.setConnectionDetails("localhost", host.port, "", password, inputEnabled);
        canvas.setDisplayName("pc1");
        // init only starts the connection, so callers wait on isConnected before they use the
        // canvas.
        canvas.init();
        return canvas;
    }

    @Test
    public void showsTheLiveScreenAndReconnectsAfterADrop() throws Exception {
        // The padded "secret\0\0" from the 'H' type authenticates just as "secret" does.
        VncCanvas canvas = connect(VNCedUtils.decryptPassword('H', VncHost.HEX_PASSWORD), false);
        Gui.waitFor("connection", canvas::isConnected);
        // Pixel (600, 400) lies inside the 640x480 Xvfb screen, and 0xffff0000 is the opaque red
        // of the "#ff0000" root set by the constructor.
        Gui.waitFor("red frame", () -> canvas.getCanvasImage() != null
                && ((BufferedImage) canvas.getCanvasImage()).getRGB(600, 400) == 0xffff0000);
        assertEquals(640, canvas.getCanvasImage().getWidth(null));

        // run sets DISPLAY, so xsetroot repaints the host's root, and the canvas must then receive
        // an update that turns the same pixel blue.
        host.run("xsetroot", "-solid", "#0000ff");
        Gui.waitFor("blue frame", () -> ((BufferedImage) canvas.getCanvasImage()).getRGB(600, 400) == 0xff0000ff);

        host.disconnectAll();
        Gui.waitFor("drop", () -> !canvas.isConnected());
        Gui.waitFor("reconnection", canvas::isConnected);
        // With x11vnc killed, the canvas must notice the loss and then reconnect once start brings
        // the server back on the same port.
        host.stop();
        Gui.waitFor("stop", () -> !canvas.isConnected());
        host.start();
        Gui.waitFor("reconnection to the restarted server", canvas::isConnected);
    }

    @Test
    public void wrongPasswordNeverConnects() throws Exception {
        VncCanvas canvas = connect("wrong", false);
        // There is no event that marks a refused connection, so the test waits over several
        // one-second retry intervals and then checks that none of them got in.
        Thread.sleep(3000);
        assertFalse(canvas.isConnected());
    }

    @Test
    public void keysAndMouseReachThePcOnlyWhileInputIsEnabled() throws Exception {
        VncCanvas canvas = connect("secret", false);
        Gui.waitFor("connection", canvas::isConnected);
        File xevLog = File.createTempFile("xev", ".log");
        // The xev window covers 0,0 to 200,200, and the pointer is moved to 123,45 inside it
        // before the keys are sent, so the keys land in its log.
        Process xev = new ProcessBuilder("xev", "-display", host.display, "-geometry", "200x200+0+0").redirectOutput(xevLog).start();
        try {
            JPanel source = new JPanel();
            canvas.sendMouseInput(new MouseEvent(source, MouseEvent.MOUSE_MOVED, 0, 0, 123, 45, 0, false), true);
            Thread.sleep(1000);
            // With input disabled, the move must not reach the X pointer even after a one-second
            // pause.
            assertFalse(host.pointer().contains("X=123"));

            canvas.setInputEnabled(true);
            canvas.sendMouseInput(new MouseEvent(source, MouseEvent.MOUSE_MOVED, 0, 0, 123, 45, 0, false), true);
            Gui.waitFor("pointer at 123,45", () -> {
                try {
                    // xdotool --shell prints "X=123" and "Y=45" on the first lines, and pointer
                    // strips everything from SCREEN onward.
                    return host.pointer().startsWith("X=123\nY=45");
                } catch (Exception e) {
                    return false;
                }
            });
            canvas.sendKbdInput(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
            canvas.sendKbdInput(new KeyEvent(source, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
            canvas.sendCtrlAltDel();
            Gui.waitFor("keys in xev", () -> read(xevLog).contains("keysym 0x61, a") && read(xevLog).contains("Delete"));
            String log = read(xevLog);
            // sendCtrlAltDel must press Control before Delete, as their order in the xev log
            // shows.
            assertTrue(log.indexOf("Control_L") < log.indexOf("Delete"));
        } finally {
            xev.destroy();
        }
    }

    @Test
    public void fullViewCommandsReachTheServer() throws Exception {
        VncCanvas canvas = connect("secret", true);
        Gui.waitFor("first frame", () -> canvas.getCanvasImage() != null);
        // The full view opens as a JFrame titled with the display name set in connect.
        canvas.showFullVNCView();
        JFrame view = (JFrame) Gui.window("pc1");
        assertTrue(Gui.all(view, VncCanvasMax.class).size() == 1);

        Gui.click(Gui.button(view, "Remote Input"));
        // x11vnc logs the SetServerInput message that the Remote Input button sends.
        Gui.waitFor("SetServerInput", () -> read(host).contains("rfbSetServerInput(1 status)"));
        assertFalse(canvas.isRemoteInputEnabled());

        Gui.click(Gui.all(view, VncCanvasMax.OpenChatWindow.class).get(0));
        // The stub recorder writes this frame file in the working directory; deleting it first
        // makes sure the waitFor sees a file from this run.
        File frame = new File("vnc2swf_localhost_" + host.port + "_00000.jpg");
        frame.delete();
        Gui.click(Gui.button(view, "Record"));
        Gui.waitFor("vnc2swf frame", frame::exists);

        File shots = Files.createTempDirectory("shots").toFile();
        // PNG opens a modal directory chooser, so the click is queued and the test then searches
        // the open windows for the chooser.
        Gui.clickLater(Gui.button(view, "PNG"));
        JDirectoryChooser[] chooser = new JDirectoryChooser[1];
        Gui.waitFor("directory chooser", () -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && !Gui.all(w, JDirectoryChooser.class).isEmpty()) {
                    chooser[0] = Gui.all(w, JDirectoryChooser.class).get(0);
                }
            }
            return chooser[0] != null;
        });
        // The chooser is changed on the event thread, where Swing components must be used.
        SwingUtilities.invokeAndWait(() -> {
            chooser[0].setSelectedFile(shots);
            chooser[0].approveSelection();
        });
        Gui.waitFor("PNG shot", () -> shots.list().length == 1);
        assertTrue(shots.list()[0].matches("VNCed_ScreenShot_pc1_\\d+\\.png"));

        host.disconnectAll();
        // On disconnect x11vnc logs per-viewer statistics, and a TextChat count of 1 shows the
        // chat window sent exactly one chat message.
        Gui.waitFor("TextChat counted", () -> read(host).matches("(?s).*TextChat +: +1 .*"));
    }

    /**
     * Failures read as "", so a waitFor keeps polling until the log exists and matches.
     */
    private static String read(VncHost host) {
        try {
            return host.log();
        } catch (Exception e) {
            return "";
        }
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
        } catch (Exception e) {
            return "";
        }
    }
}
