/*
 * Before each test, wixFolder recreates the wix folder in the working directory, copies the stub
 * candle and light tools into it, and deletes any earlier source, ACL copy and installer. The
 * first test uses the GUI: it edits the property sheet, clicks Generate, and checks the written
 * WiX source, the copied ACL file and the Registry table of the built MSI through msiinfo. It then
 * makes the source unwritable and checks that an error is shown and no MSI appears. The second
 * test calls UltraVNCMSIGenerator.writeToWIX directly with a bean, which writes the source only.
 */
package gnu.vnced.vncmsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gnu.vnced.Gui;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The installer creator, started in a folder that holds wix/ with the WiX stand-ins.
 */
public class UltraVNCMSITest {

    /**
     * These paths are relative to the working directory, which is where the generator writes.
     */
    private final File wxs = new File("wix/UltraVNC.wxs");
    private final File acl = new File("wix/ultravnc/ACL_import.txt");
    private final File msi = new File("UltraVNC.msi");

    @Before
    public void wixFolder() throws Exception {
        new File("wix/ultravnc").mkdirs();
        for (String tool : new String[] {"candle.exe", "light.exe"}) {
            File target = new File("wix", tool);
            Files.copy(new File(System.getProperty("project.dir"), "stubs/wix/" + tool).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The execute bit is set explicitly, because the copy is not relied on to keep it and
            // the generator must run both tools.
            target.setExecutable(true);
        }
        wxs.delete();
        acl.delete();
        msi.delete();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
    }

    @Test
    public void generateWritesTheSheetsSettingsIntoTheInstaller() throws Exception {
        File aclSource = File.createTempFile("acl", ".txt");
        Files.write(aclSource.toPath(), "allow\tDOMAIN\\teachers\t-1\n".getBytes("ISO-8859-1"));
        UltraVNCMSI.main(new String[0]);
        Window frame = Gui.window("-VNCed- UltraVNC MSI Creator");
        PropertySheetPanel sheet = Gui.all(frame, PropertySheetPanel.class).get(0);
        JTable table = Gui.all(sheet, JTable.class).get(0);
        Property[] properties = sheet.getProperties();
        // The sheet holds 34 properties, and each one must have a description.
        assertEquals(34, properties.length);
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < properties.length; row++) {
                String name = properties[row].getName();
                assertFalse(name, properties[row].getShortDescription().isEmpty());
                if (name.equals("querySetting")) {
                    // querySetting is edited through a combo box with 5 choices, and value 3 is
                    // then set directly.
                    JComboBox settings = (JComboBox) table.getCellEditor(row, 1).getTableCellEditorComponent(table, 2, true, row, 1);
                    assertEquals(5, settings.getItemCount());
                    table.setValueAt(3, row, 1);
                }
                if (name.equals("password")) {
                    table.setValueAt("secret", row, 1);
                    // The renderer masks the password with one asterisk per character, so "secret"
                    // shows as six.
                    JLabel shown = (JLabel) table.prepareRenderer(table.getCellRenderer(row, 1), row, 1);
                    assertEquals("******", shown.getText());
                }
                if (name.equals("disableTrayIcon")) {
                    table.setValueAt(false, row, 1);
                }
                if (name.equals("newMSLogon")) {
                    table.setValueAt(true, row, 1);
                }
                if (name.equals("aclImportFile")) {
                    table.setValueAt(aclSource, row, 1);
                }
            }
        });
        Gui.click(Gui.button(frame, "Generate UltraVNC MSI"));

        String source = read(wxs);
        // The password is stored as the same eight bytes as VncHost.HEX_PASSWORD, written in
        // uppercase hex.
        assertTrue(source.contains("Name=\"Passwd\" Type=\"binary\" Value=\"2E2DBF576EB06C9E\""));
        assertTrue(source.contains("Name=\"QuerySetting\" Type=\"integer\" Value=\"3\""));
        assertTrue(source.contains("Value=\"c:\\program files\\ultravnc\\winvnc.exe -servicehelper\""));
        // No token made of VNCED_ and three capital letters may remain unreplaced in the written
        // source.
        assertFalse(source.matches("(?s).*VNCED_[A-Z]{3}.*"));
        // The chosen ACL file is copied unchanged into wix/ultravnc.
        assertEquals(read(aclSource), read(acl));

        assertTrue(msi.exists());
        // msiinfo exports the Registry table with tab-separated fields, where integer values carry
        // a '#' prefix.
        Process export = new ProcessBuilder("msiinfo", "export", msi.getPath(), "Registry").start();
        String registry = Gui.output(export);
        assertTrue(registry, registry.contains("Passwd\t2E2DBF576EB06C9E"));
        assertTrue(registry, registry.contains("QuerySetting\t#3"));
        assertTrue(registry, registry.contains("NewMSLogon\t#1"));

        // a template that cannot be written is reported, and no installer is built from the old one
        msi.delete();
        wxs.delete();
        // A directory in place of the source file makes the write fail.
        wxs.mkdir();
        AbstractButton generate = Gui.button(frame, "Generate UltraVNC MSI");
        // The error dialog is modal, so the click is queued and the test then presses OK in the
        // "Message" window.
        Gui.clickLater(generate);
        Gui.click(Gui.button(Gui.window("Message"), "OK"));
        // The cursor going back to the default shows that the Generate action has finished.
        Gui.waitFor("generate ended", () -> generate.getCursor().getType() == java.awt.Cursor.DEFAULT_CURSOR);
        assertFalse(msi.exists());
    }

    @Test
    public void trayIconAllUsersPluginAndAclFollowTheirSettings() throws Exception {
        UltraVNCMSIBean bean = new UltraVNCMSIBean();
        bean.setPassword("pw");
        bean.setDisableTrayIcon(true);
        bean.setAllUsers(false);
        bean.setDsmPlugin(0);
        bean.setAclImportFile(File.createTempFile("acl", ".txt"));
        UltraVNCMSIGenerator.writeToWIX(bean);

        String source = read(wxs);
        // A disabled tray icon is written as the string "n".
        assertTrue(source.contains("Name=\"WinVNC\" Type=\"string\" Value=\"n\""));
        // allUsers false gives ALLUSERS 2.
        assertTrue(source.contains("<Property Id=\"ALLUSERS\" Value=\"2\" />"));
        String plugin = source.replaceAll("(?s).*Name=\"DSMPlugin\" Type=\"binary\" Value=\"([0-9A-F]*)\".*", "$1");
        // Plugin 0 writes 512 hex digits, which is 256 bytes, with a fixed starting sequence.
        assertEquals(512, plugin.length());
        assertTrue(plugin.startsWith("4145535632506C7567696E2E64736D00"));
        // The ACL file here is empty, and no copy of it is made.
        assertFalse(acl.exists());
    }
}
