/*
 * Starts the whole viewer once through VNCed.main, using property and server-list files written to
 * the working directory. The tests then drive its windows through Gui and check results on screen,
 * on disk and in the log of the one reachable VNC host. pc1 points at that host, while pc2 and
 * spare point at a port that was opened and closed again, so they stay disconnected. The tests
 * share the static frame and toolbar and measure log counts against a baseline taken at their
 * start, so none relies on running first.
 */
package gnu.vnced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gnu.vnced.caster.ChatServer;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The viewer as started from the command line, against one running PC and two that are off, in a
 * grid of one row by two columns.
 */
public class VNCedTest {

    /**
     * The one reachable VNC host, shared by every test; pc1's entry points at its port.
     */
    private static VncHost host;
    private static int chatPort;
    private static JFrame frame;
    /**
     * Toolbar components in order. The tests use 0 to blank monitors, 1 for screen grabs, 2 for
     * chat broadcast and 3 for the property editor.
     */
    private static Component[] tools;

    @BeforeClass
    public static void start() throws Exception {
        host = new VncHost("#00ff00");
        int offPort;
        // Opening both sockets at once gives two distinct free ports. Both close at the end of the
        // block, so offPort refuses connections and chatPort is free for the chat server a later
        // test starts.
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
            chatPort = a.getLocalPort();
            offPort = b.getLocalPort();
        }
        File grabs = Files.createTempDirectory("grabs").toFile();
        // One row by two columns, 150x130 thumbnails and one-second retries. The grab directory
        // gets a trailing slash, which the property test expects back.
        write("vnced.properties", "number_rows=1\nnumber_columns=2\nscale.width=150\nscale.height=130\nretry.seconds=1\n"
                + "preview.width=320\nscreengrab.dir=" + grabs.getPath() + "/\n");
        // pc2 and spare share the closed port, so neither ever connects.
        write("test-servers.list", "pc1:localhost:" + host.port + ":H:" + VncHost.HEX_PASSWORD + ":true:" + chatPort + "\n"
                + "pc2:localhost:" + offPort + ":P:secret:true\n" + "spare:localhost:" + offPort + ":P:secret:true\n");
        VNCed.main(new String[] {"test-servers.list"});
        frame = (JFrame) Gui.window("-VNCed- 0.3.1");
        tools = Gui.all(frame, JToolBar.class).get(0).getComponents();
        // Waits until pc1 has its first frame, so every test starts with one connected PC.
        Gui.waitFor("pc1 screen", () -> canvases().get(0).getCanvasImage() != null);
    }

    @AfterClass
    public static void stop() throws Exception {
        host.close();
    }

    private static void write(String file, String text) throws Exception {
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    private static List<VncCanvas> canvases() {
        return Gui.all(frame.getContentPane(), VncCanvas.class);
    }

    /**
     * Counts occurrences in the host's log. Limit -1 keeps trailing empty pieces, so "a X b X"
     * splits into three pieces and X counts 2. Returning -1 on failure just keeps a waiting
     * condition false.
     */
    private static int count(String text) {
        try {
            return host.log().split(java.util.regex.Pattern.quote(text), -1).length - 1;
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void startShowsAGridOfThumbnailsInFileOrder() throws Exception {
        List<VncCanvas> canvases = canvases();
        assertEquals(3, canvases.size());
        assertEquals("pc1", canvases.get(0).getDisplayName());
        // Component 2 of a thumbnail's cell is its name label.
        assertEquals("pc1", ((JLabel) canvases.get(0).getParent().getComponent(2)).getText());
        Component first = canvases.get(0).getParent();
        Component second = canvases.get(1).getParent();
        assertEquals(first.getY(), second.getY());
        // The second cell lies to the right of the first by at least the 150-pixel thumbnail
        // width.
        assertTrue(second.getX() >= first.getX() + 150);
        // more servers than cells: the grid grows a row
        Component third = canvases.get(2).getParent();
        assertEquals(first.getX(), third.getX());
        assertTrue(third.getY() >= first.getY() + 130);
        // The pixel at (600, 400) of the full-size frame must be opaque pure green, the colour the
        // host was created with.
        Gui.waitFor("green frame", () -> canvases.get(0).getCanvasImage() != null
                && ((BufferedImage) canvases.get(0).getCanvasImage()).getRGB(600, 400) == 0xff00ff00);
        // pc2's port refuses connections.
        assertFalse(canvases.get(1).isConnected());
    }

    @Test
    public void previewAndItsClickOpenTheFullView() throws Exception {
        VncCanvas canvas = canvases().get(0);
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false)));
        JFrame preview = VNCedUtils.getVncPreviewFrame();
        Gui.waitFor("preview", preview::isShowing);
        // 320 is the preview.width from the written properties.
        assertEquals(320, preview.getWidth());
        // A single-click press on the preview opens the full view, found by pc1's display name as
        // the window title.
        SwingUtilities.invokeAndWait(() -> preview.dispatchEvent(new MouseEvent(preview, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
        assertEquals(1, Gui.all(Gui.window("pc1"), VncCanvasMax.class).size());
    }

    @Test
    public void screenGrabSavesAJpegOfEachConnectedPc() throws Exception {
        File dir = new File(VNCedUtils.getScreenGrabDir());
        // The directory is emptied first, so a single file shows that only the one connected PC
        // was grabbed.
        for (File old : dir.listFiles()) {
            old.delete();
        }
        Gui.click((AbstractButton) tools[1]);
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("VNCed_ScreenGrab_pc1_\\d+\\.jpg"));
        int rgb = ImageIO.read(files[0]).getRGB(600, 400);
        // JPEG compression shifts colours, so the pixel is checked loosely: green above 200 and
        // red below 60.
        assertTrue(Integer.toHexString(rgb), (rgb >> 8 & 0xff) > 200 && (rgb >> 16 & 0xff) < 60);
    }

    @Test
    public void blankMonitorsTogglesEveryConnectedPc() throws Exception {
        // Baselines are used because other tests also send SetServerInput to the same host.
        int blanked = count("rfbSetServerInput(1 status)");
        int unblanked = count("rfbSetServerInput(0 status)");
        // Each click toggles: the first blanks (status 1), the second unblanks (status 0).
        Gui.click((AbstractButton) tools[0]);
        Gui.waitFor("blank", () -> count("rfbSetServerInput(1 status)") == blanked + 1);
        Gui.click((AbstractButton) tools[0]);
        Gui.waitFor("unblank", () -> count("rfbSetServerInput(0 status)") == unblanked + 1);
    }

    @Test
    public void sendMessageReachesTheChatServerAndAnEmptyOneSendsNothing() throws Exception {
        // The chat server listens on the chat port given to pc1 in the server list.
        ChatServer.main(new String[] {"" + chatPort});
        // The broadcast dialog is modal, so it is opened with clickLater to keep this thread free.
        Gui.clickLater((AbstractButton) tools[2]);
        Window dialog = Gui.window("Chat Broadcast Message");
        Gui.all(dialog, JTextField.class).get(0).setText("hello class");
        Gui.click(Gui.button(dialog, "Send"));
        Window chat = Gui.window("-VNCed Chat [Server]-");
        javax.swing.JTextPane text = Gui.all(chat, javax.swing.JTextPane.class).get(0);
        Gui.waitFor("message", () -> text.getText().contains("[-Message-] hello class"));

        Gui.clickLater((AbstractButton) tools[2]);
        Gui.click(Gui.button(Gui.window("Chat Broadcast Message"), "Send"));
        // An empty message must reach nothing: after the wait, the pane still holds exactly one
        // message.
        Thread.sleep(1500);
        assertEquals(1, text.getText().split("Message-", -1).length - 1);
    }

    @Test
    public void broadcastOptionsBlankOnlyTheTickedPcs() throws Exception {
        // Menu 0, item 1 opens the list of connected clients; only pc1 is connected, so the list
        // has one entry.
        SwingUtilities.invokeAndWait(() -> frame.getJMenuBar().getMenu(0).getItem(1).doClick());
        Window window = Gui.window("-Connected Clients List-");
        JList list = Gui.all(window, JCheckBoxList.class).get(0);
        assertEquals(1, list.getModel().getSize());
        JCheckBox pc1 = (JCheckBox) list.getModel().getElementAt(0);
        assertEquals("pc1", pc1.getText());
        AbstractButton blank = Gui.button(window, "Blank Monitor and Disable Input on Selected");

        // pc1 starts ticked and this press unticks it. The two blank clicks that follow must send
        // nothing; the second only switches the label back.
        clickFirstItem(list);
        assertFalse(pc1.isSelected());
        int before = count("rfbSetServerInput(1 status)");
        Gui.click(blank);
        Gui.click(blank);
        clickFirstItem(list);
        assertTrue(pc1.isSelected());
        // With pc1 ticked again, the third click blanks it: exactly one more status-1 entry, and
        // after three flips the label reads Unblank.
        Gui.click(blank);
        Gui.waitFor("blank of the ticked PC", () -> count("rfbSetServerInput(1 status)") == before + 1);
        assertEquals("Unblank Monitor and Enable Input on Selected", blank.getText());
    }

    private static void clickFirstItem(JList list) throws Exception {
        // A press at (5, 5) lands on item 0, which JCheckBoxList toggles.
        SwingUtilities.invokeAndWait(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
    }

    @Test
    public void serverListEditorAddsEditsDeletesAndSaves() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.getJMenuBar().getMenu(0).getItem(0).doClick());
        Window editor = Gui.window("Server List Editor");
        JList list = Gui.all(editor, JList.class).get(0);
        AbstractButton delete = Gui.button(editor, "Delete Server");
        // The editor lists the entries of the file the viewer was started with.
        assertEquals(3, list.getModel().getSize());

        // a deleted server stays deleted when another is added or edited before saving
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(1));
        // Deleting index 1 removes pc2, leaving pc1 and spare.
        Gui.click(delete);
        assertEquals(2, list.getModel().getSize());
        Gui.clickLater(Gui.button(editor, "Add Server"));
        Window add = Gui.window("Add/Edit Server");
        List<JTextField> fields = Gui.all(add, JTextField.class);
        fields.get(0).setText("pc3");
        Gui.all(add, javax.swing.JPasswordField.class).get(0).setText("pw");
        // Ok without a hostname shows a message and leaves the dialog open; it is clicked later
        // because the message box is modal.
        Gui.clickLater(Gui.button(add, "Ok"));
        Window message = Gui.window("Message");
        assertEquals(1, Gui.all(message, JLabel.class).stream().filter(l -> "Please Specify a Hostname Value!".equals(l.getText())).count());
        Gui.click(Gui.button(message, "OK"));
        assertTrue(add.isShowing());
        fields.get(1).setText("host3");
        Gui.click(Gui.button(add, "Ok"));
        Gui.waitFor("third entry", () -> list.getModel().getSize() == 3);

        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(2));
        Gui.clickLater(Gui.button(editor, "Edit Server"));
        Window edit = Gui.window("Add/Edit Server");
        // Combo index 4 and the name pc3b are set here; the saved line below expects E for that
        // choice.
        Gui.all(edit, JComboBox.class).get(0).setSelectedIndex(4);
        Gui.all(edit, JTextField.class).get(0).setText("pc3b");
        Gui.click(Gui.button(edit, "Ok"));
        Gui.waitFor("edited entry", () -> list.getModel().getSize() == 3 && list.getModel().getElementAt(2).toString().startsWith("pc3b-"));
        assertTrue(list.getModel().getElementAt(1).toString().startsWith("spare-"));

        // The editor saves to servers.list, not to the test-servers.list the viewer read.
        Gui.click(Gui.button(editor, "Save Server List"));
        File saved = new File("servers.list");
        List<String> lines = Files.readAllLines(saved.toPath());
        assertEquals(3, lines.size());
        assertTrue(lines.get(0).startsWith("pc1:localhost:" + host.port + ":H:"));
        assertTrue(lines.get(1).startsWith("spare:localhost:"));
        // Port 5900 and chat port 4111 were not typed in this test, so they come from the dialog's
        // defaults.
        assertEquals("pc3b:host3:5900:E:pw:true:4111", lines.get(2));

        // once every server is deleted, an added one can be deleted again
        while (list.getModel().getSize() > 0) {
            SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
            Gui.click(delete);
        }
        // Delete is disabled while the list is empty and enabled again once an entry is added.
        assertFalse(delete.isEnabled());
        Gui.clickLater(Gui.button(editor, "Add Server"));
        add = Gui.window("Add/Edit Server");
        Gui.all(add, JTextField.class).get(1).setText("host4");
        Gui.all(add, javax.swing.JPasswordField.class).get(0).setText("pw");
        Gui.click(Gui.button(add, "Ok"));
        Gui.waitFor("added entry", () -> list.getModel().getSize() == 1);
        assertTrue(delete.isEnabled());

        // a list that cannot be written is reported
        saved.delete();
        // A directory in the file's place makes the write fail, which must show a Message box. The
        // finally block removes it again.
        saved.mkdir();
        try {
            Gui.clickLater(Gui.button(editor, "Save Server List"));
            Gui.click(Gui.button(Gui.window("Message"), "OK"));
        } finally {
            saved.delete();
        }
    }

    @Test
    public void propertyEditorSavesTheViewersSettings() throws Exception {
        File grabs = Files.createTempDirectory("grabs").toFile();
        Gui.click((AbstractButton) tools[3]);
        Window editor = Gui.window("-VNCed Property Editor-");
        // a second editor leaves the first one its sheet
        Gui.click((AbstractButton) tools[3]);
        Gui.waitFor("two editors", () -> java.util.Arrays.stream(Window.getWindows())
                .filter(w -> w.isShowing() && w instanceof java.awt.Frame && "-VNCed Property Editor-".equals(((java.awt.Frame) w).getTitle())).count() == 2);
        assertEquals(1, Gui.all(editor, JTable.class).size());
        JTable table = Gui.all(editor, JTable.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                String name = (String) table.getValueAt(row, 0);
                if (name.equals("thumbnailSize")) {
                    // thumbnailSize is an index into five size choices. It reads 1 with the test
                    // settings and is set to 3, the 350x350 entry.
                    assertEquals(1, table.getValueAt(row, 1));
                    JComboBox sizes = (JComboBox) table.getCellEditor(row, 1).getTableCellEditorComponent(table, 1, true, row, 1);
                    assertEquals(5, sizes.getItemCount());
                    assertEquals("350x350", sizes.getItemAt(3).toString());
                    table.setValueAt(3, row, 1);
                }
                if (name.equals("previewWidth")) {
                    table.setValueAt(640, row, 1);
                }
                if (name.equals("screengrabDir")) {
                    table.setValueAt(grabs, row, 1);
                }
            }
        });
        Gui.click(Gui.button(editor, "Save VNCed Properties"));
        Properties saved = new Properties();
        try (java.io.FileInputStream in = new java.io.FileInputStream("vnced.properties")) {
            saved.load(in);
        }
        // Expected saved values: index 3 gives 350 by 280, previewWidth 640, the grab directory
        // with a trailing slash, and retry.seconds untouched at 1.
        assertEquals("350", saved.getProperty("scale.width"));
        assertEquals("280", saved.getProperty("scale.height"));
        assertEquals("640", saved.getProperty("preview.width"));
        assertEquals(grabs.getPath() + "/", saved.getProperty("screengrab.dir"));
        assertEquals("1", saved.getProperty("retry.seconds"));
    }
}
