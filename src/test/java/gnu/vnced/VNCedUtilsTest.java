/*
 * Tests VNCedUtils on its own: password decoding for each password type, VNC password encryption
 * checked against the value VncHost stores for "secret", and server list parsing from a temporary
 * file. Expected values come from VncHost.HEX_PASSWORD and from round trips through
 * ServerDetails.outputToServerList, so the tests need no VNC server.
 */
package gnu.vnced;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.junit.Test;

public class VNCedUtilsTest {

    /**
     * Decrypting the eight stored bytes gives eight characters, so "secret" comes back padded with
     * two NUL characters.
     */
    private static final String SECRET = "secret\0\0";

    @Test
    public void eachPasswordTypeGivesThePasswordTheServerExpects() throws Exception {
        assertEquals("secret", VNCedUtils.decryptPassword('P', "secret"));
        assertEquals(SECRET, VNCedUtils.decryptPassword('H', VncHost.HEX_PASSWORD));
        // Type 'V' takes the stored bytes themselves; ISO-8859-1 maps each byte to exactly one
        // char, so the same eight bytes reach the decrypter as with the hex text of 'H'.
        assertEquals(SECRET, VNCedUtils.decryptPassword('V', new String(hex(VncHost.HEX_PASSWORD), "ISO-8859-1")));
        // Type 'M' splits at '%': the user name is before it and the password after it, and text
        // without '%' gives an empty password.
        assertEquals("pw", VNCedUtils.decryptPassword('M', "admin%pw"));
        assertEquals("admin", VNCedUtils.extractUsername("admin%pw"));
        assertEquals("", VNCedUtils.decryptPassword('M', "no-separator"));
        assertEquals("", VNCedUtils.decryptPassword('E', "ignored"));
    }

    @Test
    public void encryptedPasswordIsWhatAVncServerStores() throws Exception {
        assertArrayEquals(hex(VncHost.HEX_PASSWORD), VNCedUtils.encryptVncPassword("secret").getBytes("ISO-8859-1"));
        // only the first eight characters count
        assertEquals(VNCedUtils.encryptVncPassword("secretpa"), VNCedUtils.encryptVncPassword("secretpassword"));
    }

    @Test
    public void serverListLinesWithAndWithoutChatPort() throws Exception {
        ServerDetails colons = new ServerDetails("Lab:1", "fe80::1", 5903, 'M', "admin%p:w\\", true);
        File list = File.createTempFile("servers", ".list");
        try (FileWriter w = new FileWriter(list)) {
            // Five lines, of which three are valid. The first line carries chat port 4200. The
            // blank line and the two-field line are dropped. The fourth line has no chat port and
            // gets 4111. The last line is written by outputToServerList and holds colons and a
            // backslash inside its fields.
            w.write("Lab:host1:5901:H:abcd:false:4200\n\nshort:line\n:host2:5902:P:pw:true\n" + colons.outputToServerList() + "\n");
        }
        ArrayList servers = VNCedUtils.loadServers(list.getPath());
        assertEquals(3, servers.size());
        ServerDetails first = (ServerDetails) servers.get(0);
        assertEquals("Lab:host1:5901:H:abcd:false:4200", first.outputToServerList());
        assertEquals(":host2:5902:P:pw:true:4111", ((ServerDetails) servers.get(1)).outputToServerList());
        ServerDetails read = (ServerDetails) servers.get(2);
        assertEquals("Lab:1", read.getDisplayName());
        assertEquals("fe80::1", read.getHostname());
        assertEquals(5903, read.getPort());
        assertEquals("admin%p:w\\", read.getPassword());
        assertEquals(4111, read.getChatPort());
        // A missing file gives an empty list instead of an exception.
        assertTrue(VNCedUtils.loadServers("no-such-file.list").isEmpty());
    }

    /**
     * Reads two hex digits per byte, so "2e2d" gives {0x2e, 0x2d}; with an odd length, length / 2
     * leaves out the last digit.
     */
    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
