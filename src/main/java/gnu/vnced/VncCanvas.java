/*
 * Shows one remote screen as a thumbnail, fed by a connection loop on its own thread. Each attempt
 * connects, handshakes and initialises through the vernacular library, then asks for a full
 * screen. After that it reads server messages one at a time by peeking at the type byte. Frame
 * updates go through Framebuffer into frameUpdated, which copies them into img for scaled
 * painting. Swing input and toolbar commands turn into RFB or UltraVNC messages written under
 * writeLock. Hovering opens the shared preview and clicking opens a full-size window.
 */
package gnu.vnced;

import com.shinyhut.vernacular.client.VernacularConfig;
import com.shinyhut.vernacular.client.VncSession;
import com.shinyhut.vernacular.client.rendering.ColorDepth;
import com.shinyhut.vernacular.client.rendering.Framebuffer;
import com.shinyhut.vernacular.protocol.handshaking.Handshaker;
import com.shinyhut.vernacular.protocol.initialization.Initializer;
import com.shinyhut.vernacular.protocol.messages.Bell;
import com.shinyhut.vernacular.protocol.messages.Encodable;
import com.shinyhut.vernacular.protocol.messages.FramebufferUpdate;
import com.shinyhut.vernacular.protocol.messages.FramebufferUpdateRequest;
import com.shinyhut.vernacular.protocol.messages.PointerEvent;
import com.shinyhut.vernacular.protocol.messages.ServerCutText;
import com.shinyhut.vernacular.protocol.messages.SetColorMapEntries;
import com.shinyhut.vernacular.utils.KeySyms;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Optional;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * Live thumbnail of one PC. Connects on its own thread, keeps the full-size frame in one image and
 * paints it scaled; a lost or refused connection is retried every retry interval.
 */
public class VncCanvas extends JPanel implements Runnable {

    /**
     * These are X11 keysym values, the codes RFB key events carry. KEY_L is lower-case l, used
     * with Super for the lock shortcut.
     */
    private static final int KEY_CONTROL = 0xffe3, KEY_ALT = 0xffe9, KEY_SUPER = 0xffeb;
    private static final int KEY_DELETE = 0xffff, KEY_TAB = 0xff09, KEY_ESCAPE = 0xff1b, KEY_L = 0x6c;

    private String host;
    private int port;
    private String username;
    private String password;
    private boolean inputEnabled;
    private boolean remoteInputEnabled = true;
    private String displayName = "";
    private int chatPort = 4111;

    /**
     * Written by the connection thread and read by the event thread. It is true only from the
     * first update request until the attempt ends.
     */
    private volatile boolean connected = false;
    /**
     * Full-size copy of the remote screen, null until the first frame arrives. It is replaced by a
     * new image whenever the remote size changes.
     */
    private volatile BufferedImage img = null;
    private Socket socket = null;
    private OutputStream out = null;
    /**
     * Both the connection thread (update requests) and the event thread (keys, pointer, UltraVNC
     * messages) write to out. Holding this lock keeps each message's bytes together.
     */
    private final Object writeLock = new Object();

    public VncCanvas() {
        // Both actions need a frame; until the first one arrives, hovering and clicking do
        // nothing.
        addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                if (img != null) {
                    VNCedUtils.setPreviewPanelCanvas(VncCanvas.this);
                    VNCedUtils.setPreviewPanelImage(getCanvasImage());
                    VNCedUtils.getVncPreviewFrame().setVisible(true);
                }
            }

            public void mouseClicked(MouseEvent evt) {
                if (img != null) {
                    showFullVNCView();
                }
            }
        });
    }

    /**
     * Must be called before init, because the thread name and every connect attempt read these
     * fields.
     */
    public void setConnectionDetails(String host, int port, String username, String password, boolean inputEnabled) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.inputEnabled = inputEnabled;
    }

    /**
     * Starts the connection thread; it returns at once.
     */
    public void init() {
        // Each call starts another connection loop on a new thread.
        new Thread(this, "VncCanvas-" + host + ":" + port).start();
    }

    public void run() {
        // Ends only when the sleep between attempts is interrupted. Any failure, a refused
        // connection included, is printed and retried.
        while (true) {
            try {
                connectAndRead();
            } catch (Exception e) {
                System.out.println("-VncCanvas- " + host + ":" + port + " - " + e);
            }
            // Cleared before closing, so input arriving during the wait is dropped instead of
            // being written to the dead stream.
            connected = false;
            try {
                // socket still holds the last socket that opened, or null if none ever did. Errors
                // from closing either are swallowed.
                socket.close();
            } catch (Exception e) {
            }
            try {
                Thread.sleep(VNCedUtils.getAutoReconnectInterval());
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void connectAndRead() throws Exception {
        socket = new Socket(host, port);
        // Pushback lets the loop peek at the message type and put it back, because each decoder
        // reads its message starting from the type byte; case 11 reads the type byte as part of
        // its four-byte header.
        PushbackInputStream in = new PushbackInputStream(new BufferedInputStream(socket.getInputStream()));
        out = socket.getOutputStream();

        VernacularConfig config = new VernacularConfig();
        config.setColorDepth(ColorDepth.BPP_24_TRUE);
        config.setUsernameSupplier(() -> username);
        config.setPasswordSupplier(() -> password);
        // The Framebuffer built below reports rendered frames through this listener.
        config.setScreenUpdateListener(this::frameUpdated);
        VncSession session = new VncSession(config, in, out);
        new Handshaker().handshake(session);
        new Initializer().initialise(session);
        Framebuffer framebuffer = new Framebuffer(session);
        // The first request is non-incremental and asks for the whole screen. connected is set
        // only afterwards, so no input is written during the handshake.
        send(new FramebufferUpdateRequest(false, 0, 0, session.getFramebufferWidth(), session.getFramebufferHeight()));
        connected = true;

        DataInputStream data = new DataInputStream(in);
        while (true) {
            // Blocks until the server sends something. A value of -1 means the server closed the
            // socket, and the exception sends run() into its retry wait.
            int type = in.read();
            if (type == -1) {
                throw new EOFException("connection closed");
            }
            in.unread(type);
            switch (type) {
                case 0:
                    framebuffer.processUpdate(FramebufferUpdate.decode(in));
                    // at most ten frames a second for each PC
                    Thread.sleep(100);
                    // The next, incremental request goes out only after this update is processed.
                    // So at most one update is outstanding, and the server sends only what
                    // changed.
                    send(new FramebufferUpdateRequest(true, 0, 0, session.getFramebufferWidth(), session.getFramebufferHeight()));
                    break;
                case 1:
                    framebuffer.updateColorMap(SetColorMapEntries.decode(in));
                    break;
                case 2:
                    // Bells and clipboard text are decoded only to consume their bytes and keep
                    // the stream aligned on the next message.
                    Bell.decode(in);
                    break;
                case 3:
                    ServerCutText.decode(in);
                    break;
                case 11:
                    // UltraVNC TextChat: type, 3 pad bytes, length; a positive length has text behind it
                    data.readFully(new byte[4]);
                    int len = data.readInt();
                    if (len > 0) {
                        data.readFully(new byte[len]);
                    }
                    break;
                default:
                    // An unknown type has no known length, so the stream cannot be realigned.
                    // Failing the attempt forces a fresh connection.
                    throw new IOException("unknown server message " + type);
            }
        }
    }

    /**
     * A 1024x768 frame arriving after an 800x600 one allocates a new image. Frames of unchanged
     * size are drawn into the existing image.
     */
    private void frameUpdated(Image frame) {
        int w = frame.getWidth(null);
        int h = frame.getHeight(null);
        if (img == null || img.getWidth() != w || img.getHeight() != h) {
            img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        }
        synchronized (img) {
            Graphics g = img.getGraphics();
            g.drawImage(frame, 0, 0, null);
            g.dispose();
        }
        repaint();
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (img != null) {
            // Stretched to the configured size whatever the remote aspect ratio; for example, a
            // 1024x768 screen is drawn into 150x130.
            Dimension d = VNCedUtils.getScaleDimensions();
            g.drawImage(img, 0, 0, d.width, d.height, null);
        }
    }

    /**
     * Unlike sendWhileConnected, this lets failures propagate, so a failed update request from the
     * read loop ends the attempt.
     */
    private void send(Encodable msg) throws IOException {
        synchronized (writeLock) {
            msg.encode(out);
            out.flush();
        }
    }

    /**
     * Writes a message while connected; a failed write is printed and the read loop notices the
     * broken connection.
     */
    private void sendWhileConnected(Encodable msg) {
        // While not connected the message is dropped without error, so commands aimed at an
        // offline PC have no effect.
        if (!connected) {
            return;
        }
        try {
            send(msg);
        } catch (IOException e) {
            System.out.println("-VncCanvas- send failed " + host + " - " + e.getMessage());
        }
    }

    private void sendKey(int keysym, boolean down) {
        sendWhileConnected(new com.shinyhut.vernacular.protocol.messages.KeyEvent(keysym, down));
    }

    /**
     * Presses the keys in order, then releases them in reverse order.
     */
    private void sendKeyCombination(int... keysyms) {
        // For Ctrl-Alt-Del this sends Ctrl down, Alt down and Delete down, then Delete up, Alt up
        // and Ctrl up.
        for (int i = 0; i < keysyms.length; i++) {
            sendKey(keysyms[i], true);
        }
        for (int i = keysyms.length - 1; i >= 0; i--) {
            sendKey(keysyms[i], false);
        }
    }

    public void sendKbdInput(KeyEvent evt) {
        if (!inputEnabled) {
            return;
        }
        // Keys without a keysym are ignored. A press sends key-down, and any other event ID sends
        // key-up.
        Optional<Integer> keysym = KeySyms.forEvent(evt);
        if (keysym.isPresent()) {
            sendKey(keysym.get(), evt.getID() == KeyEvent.KEY_PRESSED);
        }
    }

    public void sendMouseInput(MouseEvent evt, boolean moved) {
        if (!inputEnabled) {
            return;
        }
        int mods = evt.getModifiersEx();
        // Negative coordinates, from a drag past the left or top edge, are clamped to 0. The three
        // flags are the left, middle and right buttons, in that order.
        sendWhileConnected(new PointerEvent(Math.max(evt.getX(), 0), Math.max(evt.getY(), 0), Arrays.asList(
                (mods & MouseEvent.BUTTON1_DOWN_MASK) != 0,
                (mods & MouseEvent.BUTTON2_DOWN_MASK) != 0,
                (mods & MouseEvent.BUTTON3_DOWN_MASK) != 0)));
    }

    public void sendCtrlAltDel() {
        sendKeyCombination(KEY_CONTROL, KEY_ALT, KEY_DELETE);
    }

    public void sendLockPC() {
        sendKeyCombination(KEY_SUPER, KEY_L);
    }

    public void sendSwitchApps() {
        sendKeyCombination(KEY_ALT, KEY_TAB);
    }

    public void sendStartMenu() {
        sendKeyCombination(KEY_CONTROL, KEY_ESCAPE);
    }

    /**
     * UltraVNC TextChat with the length 0xFFFFFFFF, which opens the chat window on the PC.
     */
    public void sendOpenChatWindowsMsg() {
        // Eight bytes: type 11, three pad bytes, then the all-ones length.
        sendWhileConnected(o -> o.write(new byte[] {11, 0, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff}));
    }

    /**
     * UltraVNC SetServerInput: status 1 disables the PC's own keyboard and mouse and blanks its
     * monitor, 0 gives them back.
     */
    public void setRemoteInputEnabled(boolean remoteInputEnabled) {
        // Stored even while offline, so the full view's icon and tooltip follow the last request.
        this.remoteInputEnabled = remoteInputEnabled;
        // Type, status, two pad bytes. The status is the inverse of the flag:
        // setRemoteInputEnabled(false) sends 9, 1, 0, 0, which the test host logs as status 1.
        sendWhileConnected(o -> o.write(new byte[] {9, (byte) (remoteInputEnabled ? 0 : 1), 0, 0}));
    }

    public boolean isRemoteInputEnabled() {
        return remoteInputEnabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public boolean isConnected() {
        return connected;
    }

    public Image getCanvasImage() {
        return img;
    }

    /**
     * Opens a window with the full-size screen and a toolbar of its commands.
     */
    public void showFullVNCView() {
        // Titled with the host when no display name is set.
        JFrame frame = new JFrame(displayName.equals("") ? host : displayName);
        VncCanvasMax max = new VncCanvasMax();
        max.setHostName(host);
        max.setDisplayName(displayName);
        max.setCanvasImage(this, getCanvasImage());

        AbstractButton chat = new VncCanvasMax.OpenChatWindow(max);
        chat.setIcon(icon("openchat.png"));
        chat.setToolTipText("Open Chat Window");
        AbstractButton record = new VncCanvasMax.OpenVNC2SWF(max);
        record.setText("Record");
        record.setToolTipText("Record with vnc2swf");
        AbstractButton remoteInput = new VncCanvasMax.EnableRemoteInput(max, "Remote Input");
        // Icon and tooltip show what a click will do: while remote input is enabled, the button
        // offers to disable it.
        remoteInput.setIcon(icon(remoteInputEnabled ? "monitor_blanked.png" : "monitor_unblanked.png"));
        remoteInput.setToolTipText(remoteInputEnabled ? "Disable Remote Inputs" : "Enable Remote Inputs");
        AbstractButton input = new VncCanvasMax.EnableInput(max, "Input");
        input.setIcon(icon(inputEnabled ? "unlocked.png" : "locked.png"));
        input.setToolTipText(inputEnabled ? "Disable Input" : "Enable Input");

        AbstractButton[] buttons = {
            new VncCanvasMax.JPEGCommand(max, "JPEG"),
            new VncCanvasMax.PNGCommand(max, "PNG"),
            chat,
            record,
            new VncCanvasMax.SendCtrlAltDel(max, "Ctrl-Alt-Del"),
            new VncCanvasMax.SendLockPC(max, "Lock PC"),
            new VncCanvasMax.SendSwitchApps(max, "Switch Apps"),
            new VncCanvasMax.SendStartMenu(max, "Start Menu"),
            remoteInput,
            input};
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        for (int i = 0; i < buttons.length; i++) {
            // The full view handles the actions of every button.
            buttons[i].addActionListener(max);
            // Unfocusable buttons leave keyboard focus on the full view, which requests it once
            // the frame is shown.
            buttons[i].setFocusable(false);
            toolBar.add(buttons[i]);
        }

        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(toolBar, BorderLayout.NORTH);
        frame.getContentPane().add(new JScrollPane(max), BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
        max.setFocusable(true);
        max.requestFocusInWindow();
    }

    private static ImageIcon icon(String name) {
        // Icons are loaded from the icons folder beside this class on the class path.
        return new ImageIcon(VncCanvas.class.getResource("icons/" + name));
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getChatPort() {
        return chatPort;
    }

    public void setChatPort(int chatPort) {
        this.chatPort = chatPort;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPassword() {
        return password;
    }
}
