/*
 * Shared static helpers for the VNC viewer: reading the server list and the vnced.properties file,
 * turning stored passwords of several formats into plaintext, building thumbnail panels and a
 * hover preview window, prompting through the modal dialog classes, and saving screen captures to
 * image files. The properties table, the server list and the preview frame are static state shared
 * across calls. loadVNCedProperties should run before the getters, or they fall back to their
 * defaults. setVNCPreviewPane must run before the preview setters, which dereference the frame and
 * panel it creates.
 */
package gnu.vnced;

import com.l2fprod.common.swing.JDirectoryChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class VNCedUtils {

    /**
     * Format codes that decryptPassword dispatches on.
     */
    public static final char PASSWORD_PLAINTEXT = 'P';
    public static final char PASSWORD_VNCPASSWD = 'V';
    public static final char PASSWORD_HEXASCII = 'H';
    public static final char PASSWORD_MSLOGON = 'M';
    public static final char PASSWORD_PROMPT = 'E';
    /**
     * The fixed DES key with which VNC stores its passwords.
     */
    public static final byte[] VNC_FIXED_KEY = {21, 88, 24, 34, 41, 101, 98, 84};
    /**
     * Shared settings loaded from and saved to vnced.properties; the getters below read it with
     * built-in defaults for missing keys.
     */
    static Properties properties = new Properties();
    private static Dimension scaleDimensions = new Dimension();
    private static JFrame vncPreviewFrame = null;
    private static VNCedPreview previewPanel = null;
    /**
     * List of ServerDetails, replaced by loadServers or setServerList.
     */
    private static ArrayList serverList = null;

    /**
     * Reads the server list file line by line in the platform charset, builds a ServerDetails from
     * each line with at least six fields, stores the list as the shared serverList and returns it.
     * On an I/O error, the servers read so far are kept and returned.
     */
    public static ArrayList loadServers(String serverListLocation) {
        ArrayList arr = new ArrayList();
        BufferedReader reader = null;
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(serverListLocation)));

            reader = new BufferedReader(new InputStreamReader(bis));

            String line = null;
            while ((line = reader.readLine()) != null) {
                String tmp[] = ServerDetails.splitServerListLine(line);
                // a blank line or one with too few fields holds no server
                if (tmp.length < 6) {
                    continue;
                }
                // The third field is parsed as an int, the fourth contributes only its first
                // character and the sixth is parsed as a boolean. A non-numeric third field or an
                // empty fourth field throws, and only I/O exceptions are caught here, so such a
                // line ends the whole call.
                ServerDetails obj = new ServerDetails(tmp[0], tmp[1], Integer.parseInt(tmp[2]), tmp[3].charAt(0), tmp[4], Boolean.parseBoolean(tmp[5]));
                // The seventh field is taken only when exactly seven fields are present; longer
                // lines skip it.
                if (tmp.length == 7) {
                    obj.setChatPort(Integer.valueOf(tmp[6]));
                }
                arr.add(obj);
                obj = null;
            }
        } catch (FileNotFoundException e) {
            System.out.println("-Error- loadServers() -" + e.getMessage());
        } catch (IOException e) {
            System.out.println("-Error- loadServers() -" + e.getMessage());
        } finally {
            try {
                // If the file could not be opened, reader is still null; the empty catch absorbs
                // that along with any close failure.
                reader.close();
            } catch (Exception e) {
            }
        }
        serverList = arr;
        return arr;
    }

    /**
     * Wraps a canvas in a fixed-size panel with a red line around its existing border and a
     * centred green name label below. The size comes from loadScaleDimensions, which also
     * refreshes the stored scale.
     */
    public static JPanel constructPanel(VncCanvas canvas, String sPCName) {
        canvas.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.red), canvas.getBorder()));
        Dimension scale = loadScaleDimensions();
        int nWidth = scale.width;
        int nHeight = scale.height;

        JPanel pnl = new JPanel();
        pnl.setLayout(new BorderLayout());
        pnl.setSize(new Dimension(nWidth, nHeight));
        pnl.setPreferredSize(new Dimension(nWidth, nHeight));
        pnl.setMinimumSize(new Dimension(nWidth, nHeight));
        pnl.setMaximumSize(new Dimension(nWidth, nHeight));
        pnl.add(Box.createHorizontalGlue(), BorderLayout.NORTH);
        pnl.add(canvas, BorderLayout.CENTER);
        JLabel lbl = new JLabel(sPCName);
        lbl.setBackground(Color.GREEN);
        lbl.setOpaque(true);
        lbl.setHorizontalAlignment(SwingConstants.CENTER);
        lbl.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLUE), lbl.getBorder()));
        pnl.add(lbl, BorderLayout.SOUTH);
        return pnl;
    }

    /**
     * Reads scale.width and scale.height (default 150 each) into scaleDimensions, but the returned
     * panel size uses only the width. Its height comes from a fixed table keyed on width, e.g.
     * width 250 gives a 250x205 panel, and any width not in the table gets height 150.
     */
    private static Dimension loadScaleDimensions() {
        if (properties != null) {
            Dimension d = new Dimension();
            d.width = Integer.parseInt(properties.getProperty("scale.width", "150"));
            d.height = Integer.parseInt(properties.getProperty("scale.height", "150"));
            scaleDimensions = d;

            Dimension panelDimension = new Dimension();
            panelDimension.width = d.width;
            switch (d.width) {
                case 50:
                    panelDimension.height = 50;
                    break;
                case 150:
                    panelDimension.height = 130;
                    break;
                case 250:
                    panelDimension.height = 205;
                    break;
                case 350:
                    panelDimension.height = 280;
                    break;
                case 450:
                    panelDimension.height = 350;
                    break;
                default:
                    panelDimension.height = 150;
            }
            return panelDimension;
        } else {
            return new Dimension(150, 150);
        }
    }

    /**
     * Centres on the screen holding the frame, using that configuration's bounds so that offsets
     * on other monitors count; e.g. a 400x300 frame on a 1920x1080 screen at 0,0 lands at 760,390.
     */
    public static final void centerOnScreen(final JFrame jf) {
        Rectangle screenRect = jf.getGraphicsConfiguration().getBounds();
        jf.setLocation(screenRect.x + screenRect.width / 2 - jf.getSize().width / 2, screenRect.y + screenRect.height / 2 - jf.getSize().height / 2);
    }

    /**
     * Returns the current time in milliseconds since the epoch as a decimal string; saveToImage
     * uses it as the file name suffix.
     */
    public static final String generateTimestamp() {
        Timestamp timestamp = new Timestamp(new java.util.Date(System.currentTimeMillis()).getTime());
        return "" + timestamp.getTime();
    }

    /**
     * Opens a single-selection directory chooser starting in the working directory, preselecting
     * selectedFile when given, and returns the chosen absolute path, or null if the dialog is not
     * approved.
     */
    public static String selectDirectory(java.awt.Component parent, String selectedFile) {
        JDirectoryChooser chooser = new JDirectoryChooser(new File("."));
        if (selectedFile != null) {
            chooser.setSelectedFile(new File(selectedFile));
        }
        JTextArea accessory = new JTextArea("Select Screen Capture Save Directory");
        accessory.setLineWrap(true);
        accessory.setWrapStyleWord(true);
        accessory.setEditable(false);
        accessory.setOpaque(false);
        accessory.setFont(UIManager.getFont("Tree.font"));
        chooser.setAccessory(accessory);
        chooser.setMultiSelectionEnabled(false);
        int choice = chooser.showOpenDialog(parent);
        if (choice == JDirectoryChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile().getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Parses up to eight hex pairs into an 8-byte block, e.g. "0a1b" fills bytes 0 and 1 and
     * leaves six zeros, then decrypts it in place with the fixed key. A trailing odd character is
     * ignored, and a non-hex pair throws NumberFormatException.
     */
    static String decryptHexPassword(String password) {
        byte[] pw = {0, 0, 0, 0, 0, 0, 0, 0};
        int len = password.length() / 2;
        if (len > 8) {
            len = 8;
        }
        for (int i = 0; i < len; i++) {
            String hex = password.substring(2 * i, (2 * i) + 2);
            pw[i] = (byte) Integer.parseInt(hex, 16);
        }
        DESCipher des = new DESCipher(VNC_FIXED_KEY);
        des.decrypt(pw, 0, pw, 0);
        return new String(pw);
    }

    /**
     * Treats the string's bytes in the platform charset as ciphertext, zero-padding anything
     * shorter than 8 bytes before decrypting in place with the fixed key.
     */
    static String decryptVncPassword(String password) {
        byte[] pw = password.getBytes();
        if (pw.length < 8) {
            pw = Arrays.copyOf(pw, 8);
        }
        DESCipher des = new DESCipher(VNC_FIXED_KEY);
        des.decrypt(pw, 0, pw, 0);
        return new String(pw);
    }

    // MS-Logon credentials are stored as "username%password"
    private static String decryptMsLogonPassword(String password) {
        // "user%pw" gives "pw"; with no % the split has one element and the result is empty.
        String[] tmp = password.split("%");
        if (tmp.length < 2) {
            return "";
        }

        return tmp[1];
    }

    /**
     * Dispatches on the format code; PASSWORD_PROMPT and any unknown code yield the empty string.
     */
    public static String decryptPassword(char passwordType, String password) {
        String passwd = "";
        if (passwordType == PASSWORD_PLAINTEXT) {
            passwd = password;
        }
        if (passwordType == PASSWORD_HEXASCII) {
            passwd = decryptHexPassword(password);
        }
        if (passwordType == PASSWORD_VNCPASSWD) {
            passwd = decryptVncPassword(password);
        }
        if (passwordType == PASSWORD_MSLOGON) {
            passwd = decryptMsLogonPassword(password);
        }
        if (passwordType == PASSWORD_PROMPT) {
            passwd = "";
        }
        return passwd;
    }

    /**
     * Truncates to eight characters, copies that many bytes of the platform-charset encoding into
     * a zeroed 8-byte block and encrypts it with the fixed key; e.g. "abc" becomes a, b, c and
     * five zero bytes before encryption.
     */
    public static String encryptVncPassword(String password)
    {
        if (password.length() > 8) {
            password = password.substring(0, 8);
        }
        byte[] passwd = new byte[8];
        System.arraycopy(password.getBytes(), 0, passwd, 0, password.length());
        if (password.length() < 8) {
            for (int i = password.length(); i < 8; i++) {
                passwd[i] = 0;
            }
        }
        DESCipher desme = new DESCipher(VNC_FIXED_KEY);
        desme.encrypt(passwd, 0, passwd, 0);
        // one char a byte, so the ciphertext comes back whole from getBytes("ISO-8859-1")
        return new String(passwd, StandardCharsets.ISO_8859_1);
    }

    /**
     * Returns the part before the first %, e.g. "user%pw" gives "user". A lone "%" splits to an
     * empty array because trailing empty strings are dropped, hence the length check.
     */
    public static String extractUsername(String username) {
        String[] tmp = username.split("%");
        if (tmp.length == 0) {
            return "";
        } else {
            return tmp[0];
        }
    }

    /**
     * Loads vnced.properties from the working directory into the shared table, overwriting keys it
     * contains. A missing or unreadable file only prints a message, leaving the getters on their
     * defaults.
     */
    public static void loadVNCedProperties() {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream("vnced.properties");
            properties.load(fis);
        } catch (IOException e) {
            System.out.println("Unable to load VNCed Properties File");
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes the shared properties table to vnced.properties in the working directory and reports
     * a failure in a message box.
     */
    public static void saveVNCedProperties(Properties prop) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream("vnced.properties");
            properties.store(fos, "VNCed Properties File");
        } catch (IOException e) {
            displayMessageBox("Unable to save VNCed Properties File - " + e.getMessage(), null);
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Holds whatever the last loadScaleDimensions call read, or an empty Dimension before that.
     */
    public static Dimension getScaleDimensions() {
        return scaleDimensions;
    }

    public static Properties getProperties() {
        return properties;
    }

    public static void displayMessageBox(String message, JFrame parent) {
        JOptionPane.showMessageDialog(parent, message);
    }

    /**
     * Shows the modal password dialog and returns the password as decoded there.
     */
    public static String promptForPassword(String displayName) {
        return PasswordInputBox.showPasswordInputDialog("Enter Password for " + displayName, "Enter Password for " + displayName, "Enter Password");
    }

    public static int getPreviewFrameWidth() {
        return Integer.parseInt(properties.getProperty("preview.width", "500"));
    }

    /**
     * Seconds from retry.seconds converted to milliseconds, e.g. the default 5 gives 5000.
     */
    public static int getAutoReconnectInterval() {
        return Integer.parseInt(properties.getProperty("retry.seconds", "5")) * 1000;
    }

    public static String getPyvnc2swfPath() {
        return properties.getProperty("pyvnc2swf.path", "./pyvnc2swf/vnc2swf.exe");
    }

    public static int getPanel_columns() {
        return Integer.parseInt(properties.getProperty("number_columns", "5"));
    }

    public static int getPanel_rows() {
        return Integer.parseInt(properties.getProperty("number_rows", "7"));
    }

    public static String getPyvnc2swfEditPath() {
        return properties.getProperty("pyvnc2swf.edit.path", "./pyvnc2swf/edit.exe");
    }

    /**
     * Seconds to milliseconds as above; the default 10 gives 10000, used as the preview frame's
     * auto-hide delay.
     */
    public static int getPreviewInterval() {
        return Integer.parseInt(properties.getProperty("preview.seconds", "10")) * 1000;
    }

    public static String getScreenGrabDir() {
        return properties.getProperty("screengrab.dir", ".//screengrabs//");
    }

    /**
     * Requires setVNCPreviewPane to have run; resizes the frame to preview.width by the panel's
     * preview height and recentres it.
     */
    public static void setPreviewPanelImage(Image img) {
        previewPanel.setCanvasImage(img);
        vncPreviewFrame.setSize(new Dimension(getPreviewFrameWidth(), previewPanel.getPreviewHeight()));
        vncPreviewFrame.setLocationRelativeTo(null);
    }

    public static void setPreviewPanelCanvas(VncCanvas canvas) {
        previewPanel.setCanvas(canvas);
    }

    /**
     * Builds the undecorated, initially hidden preview frame around a VNCedPreview panel. Moving
     * the mouse out of the frame hides it, pressing a button calls showFullVNC, and gaining focus
     * starts a timer thread that hides it after getPreviewInterval milliseconds.
     */
    public static void setVNCPreviewPane() {
        vncPreviewFrame = new JFrame();
        previewPanel = new VNCedPreview();
        vncPreviewFrame.getContentPane().setLayout(new BorderLayout());
        vncPreviewFrame.getContentPane().add(previewPanel, BorderLayout.CENTER);
        vncPreviewFrame.setUndecorated(true);
        vncPreviewFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        vncPreviewFrame.setVisible(false);
        vncPreviewFrame.setResizable(false);
        vncPreviewFrame.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseExited(java.awt.event.MouseEvent evt) {
                vncPreviewFrame.setVisible(false);
            }

            public void mousePressed(MouseEvent evt) {
                previewPanel.showFullVNC();
            }
        });

        vncPreviewFrame.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                // Each focus gain starts its own thread and none is cancelled, so an earlier
                // thread can hide the frame before a later interval has run out; the loop body
                // runs once.
                new Thread(new Runnable() {

                    public void run() {
                        try {
                            boolean bRun = true;
                            while (bRun) {
                                Thread.sleep(getPreviewInterval());
                                vncPreviewFrame.setVisible(false);
                                bRun = false;
                            }
                        } catch (InterruptedException ex) {
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * These JOptionPane subclasses only supply static helpers: each builds a modal dialog, whose
     * constructor blocks until its button closes it, then reads its value.
     */
    static class InputBox extends JOptionPane {

        public static String showInputDialog(String propToUse, String propDefaultVal, String toolTipText, String lblText, String dialogTitle) {

            return new NumberInputDialog(propToUse, propDefaultVal, toolTipText, lblText, dialogTitle).getValue();
        }
    }

    static class ChatMsgInputBox extends JOptionPane {

        public static String showInputDialog(String toolTipText, String lblText, String dialogTitle) {

            return new TextInputDialog(lblText, dialogTitle).getValue();
        }
    }

    static class PasswordInputBox extends JOptionPane {

        public static String showPasswordInputDialog(String toolTipText, String lblText, String dialogTitle) {

            return new PasswordInputDialog(lblText, dialogTitle).getValue();
        }
    }

    public static JFrame getVncPreviewFrame() {
        return vncPreviewFrame;
    }

    public static ArrayList getServerList() {
        return serverList;
    }

    public static void setServerList(ArrayList serverList) {
        VNCedUtils.serverList = serverList;
    }

    /**
     * Copies the image into an opaque image compatible with the source's device and writes it as
     * JPEG or PNG to saveDir, named <name>_<millis>.jpg or .png, with VNCed_ScreenGrab replacing
     * an empty name. Locking on img keeps out other code that synchronizes on the same image
     * during the copy.
     */
    public static void saveToImage(Image img, String imgName, String saveDir, boolean useJPEG) {
        synchronized (img) {
            int nWidth = img.getWidth(null);
            int nHeight = img.getHeight(null);

            Graphics2D sourceGraphics = (Graphics2D) img
                    .getGraphics();
            GraphicsConfiguration gc = sourceGraphics
                    .getDeviceConfiguration();
            // Opaque, so any transparency in the source is not carried into the file.
            BufferedImage image = gc.createCompatibleImage(nWidth, nHeight,
                    Transparency.OPAQUE);
            Graphics2D destGraphics = image.createGraphics();
            destGraphics.drawImage(img, 0, 0, nWidth, nHeight, null);

            FileOutputStream fos = null;
            try {
                String stamp = VNCedUtils.generateTimestamp();
                if (imgName.equals("")) {
                    imgName = "VNCed_ScreenGrab";
                }
                if (useJPEG) {
                    fos = new FileOutputStream(new File(saveDir + File.separatorChar + imgName + "_" + stamp + ".jpg"));
                    javax.imageio.ImageIO.write(image, "jpg", fos);
                } else {
                    fos = new FileOutputStream(new File(saveDir + File.separatorChar + imgName + "_" + stamp + ".png"));
                    javax.imageio.ImageIO.write(image, "png", fos);
                }
            } catch (Exception e) {
                // Any failure, including a missing directory, is printed and not rethrown; the
                // graphics are still disposed afterwards.
                System.out.println("-ERROR- VNCedUtils.saveToImage() -" + e.getMessage());
            } finally {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
            sourceGraphics.dispose();
            destGraphics.dispose();
        }
    }
}
