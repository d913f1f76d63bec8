/*
 * Builds an installer from a settings bean in three steps that must run in order. writeToWIX fills
 * a shared static map of VNCED_* placeholder names to replacement text, may copy an ACL list, and
 * writes a source file by substituting map values into a bundled template. WiXCandle compiles that
 * file into an object file, and WiXLight links the object file into the MSI. The steps pass data
 * only through the static map and fixed paths relative to the working directory, and failures are
 * printed to standard output rather than thrown.
 */
package gnu.vnced.vncmsi;

import gnu.vnced.DESCipher;
import gnu.vnced.VNCedUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UltraVNCMSIGenerator
{

    /**
     * Maps each placeholder name to its replacement text and is rebuilt on every writeToWIX call.
     * It stays null until then, so findPropertyInMap cannot run before mapBeanToProps.
     */
    private static HashMap map = null;
    /**
     * The generated source, the copied ACL list, candle's object file and the final MSI are all
     * resolved against the working directory, as are the two tool paths handed to exec.
     */
    private static String WixWXS = ".//wix//UltraVNC.wxs";
    private static String WixACL = ".//wix//ultravnc//ACL_import.txt";
    private static String WixObj = ".//wix//UltraVNC.wixobj";
    private static String WiXMSI = ".//UltraVNC.msi";
    private static String WiXCandle = ".//wix//candle.exe";
    private static String WiXLight = ".//wix//light.exe";
    /**
     * Lower-case nibble-to-digit table shared by both hex encoders; callers upper-case the result
     * where needed.
     */
    private static char[] hexChar =
        {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Converts every bean setting to text: flags become 1 or 0 through booleanToNum, numbers their
     * decimal form, the password encrypted hex, and the plugin index a padded hex name.
     */
    private static void mapBeanToProps(UltraVNCMSIBean bean)
    {
        map = new HashMap();

        map.put("VNCED_ALLOWSHUTDOWN", "" + booleanToNum(bean.isAllowShutdown()));
        map.put("VNCED_CONNECTPRIORITY", "" + bean.getConnectPriority());
        map.put("VNCED_ALLOWPROPERTIES", "" + booleanToNum(bean.isAllowProperties()));
        map.put("VNCED_ALLOWEDITCLIENTS", "" + booleanToNum(bean.isAllowEditClients()));
        map.put("VNCED_DEBUGMODE", "" + bean.getDebugMode());
        map.put("VNCED_DEBUGLEVEL", "" + bean.getDebugLevel());
        map.put("VNCED_ALLOWLOOPBACK", "" + booleanToNum(bean.isAllowLoopback()));
        map.put("VNCED_LOOPBACKONLY", "" + booleanToNum(bean.isLoopbackOnly()));
        map.put("VNCED_DISABLETRAYICON", "" + booleanToNum(bean.isDisableTrayIcon()));
        map.put("VNCED_MSLOGONREQUIRED", "" + booleanToNum(bean.isMsLogonRequired()));
        map.put("VNCED_NEWMSLOGON", "" + booleanToNum(bean.isNewMSLogon()));
        map.put("VNCED_USEDSMPLUGIN", "" + booleanToNum(bean.isUseDSMPlugin()));
        map.put("VNCED_PASSWORD", "" + encryptPassword(bean.getPassword()));
        map.put("VNCED_SOCKETCONNECT", "" + booleanToNum(bean.isSocketConnect()));
        map.put("VNCED_HTTPCONNECT", "" + booleanToNum(bean.isHttpConnect()));
        map.put("VNCED_XDMCPCONNECT", "" + booleanToNum(bean.isXdmcpConnect()));
        map.put("VNCED_AUTOPORTSELECT", "" + booleanToNum(bean.isAutoPortSelect()));
        map.put("VNCED_INPUTSENABLED", "" + booleanToNum(bean.isInputsEnabled()));
        map.put("VNCED_LOCALINPUTSDISABLED", "" + booleanToNum(bean.isLocalInputsDisabled()));
        map.put("VNCED_IDLETIMEOUT", "" + bean.getIdleTimeout());
        map.put("VNCED_QUERYSETTING", "" + bean.getQuerySetting());
        map.put("VNCED_QUERYTIMEOUT", "" + bean.getQueryTimeout());
        map.put("VNCED_QUERYACCEPT", "" + booleanToNum(bean.isQueryAccept()));
        map.put("VNCED_LOCKSETTING", "" + bean.getLockSetting());
        map.put("VNCED_REMOVEWALLPAPER", "" + booleanToNum(bean.isRemoveWallpaper()));
        map.put("VNCED_FILETRANSFERENABLED", "" + booleanToNum(bean.isFileTransferEnabled()));
        map.put("VNCED_FTUSERIMPERSONATION", "" + booleanToNum(bean.isFtpUserImpersonation()));
        map.put("VNCED_BLANKMONITORENABLED", "" + booleanToNum(bean.isBlankMonitorEnabled()));
        map.put("VNCED_CAPTUREALPHABLENDING", "" + booleanToNum(bean.isCaptureAlphaBlending()));
        map.put("VNCED_BLACKALPHABLENDING", "" + booleanToNum(bean.isBlackAlphaBlending()));
        map.put("VNCED_DEFAULTSCALE", "" + bean.getDefaultScale());
        // Default of n, kept only when the bean disables the tray icon.
        map.put("VNCED_SHOW_TRAY_ICON", "n");

        if(!bean.isDisableTrayIcon())
            map.put("VNCED_SHOW_TRAY_ICON", "c:\\\\program files\\\\ultravnc\\\\winvnc.exe -servicehelper");

        // Defaults to 1 and becomes 2 when the bean does not select all users.
        map.put("VNCED_ALLUSERS", "1");

        if(!bean.isAllUsers())
            map.put("VNCED_ALLUSERS", "2");

        map.put("VNCED_DSMPLUGIN", "" + dsmPluginHex(bean.getDsmPlugin()));
    }

    /**
     * DES-encrypts the password (truncated / zero-padded to 8 bytes) and
     * returns it as an upper-case hex string.
     */
    private static String encryptPassword(String pw)
    {
        // Only the first 8 characters are kept, e.g. "password123" becomes "password".
        if(pw.length() > 8)
            pw = pw.substring(0, 8);

        byte[] passwd = new byte[8];
        System.arraycopy(pw.getBytes(), 0, passwd, 0, pw.length());

        // Shorter passwords are followed by zero bytes, e.g. "secret" fills 6 bytes and the last 2
        // are 0.
        for(int i = pw.length();i < 8;i++)
            passwd[i] = 0;

        // Encrypts the 8-byte block in place with the fixed key from VNCedUtils; the 8 output
        // bytes become 16 upper-case hex digits.
        DESCipher desme = new DESCipher(VNCedUtils.VNC_FIXED_KEY);
        desme.encrypt(passwd, 0, passwd, 0);

        return toHexString(passwd).toUpperCase();
    }

    /**
     * Index 0 and 1 pick the first two file names; any other value, including the 2 offered by the
     * DSMPlugin editor, picks the third.
     */
    private static String dsmPluginHex(int dsmPlugin)
    {
        String ret;

        switch(dsmPlugin)
        {
            case 0:
                ret = toDSMHexString("AESV2Plugin.dsm".getBytes()).toUpperCase();

                break;

            case 1:
                ret = toDSMHexString("ARC4Plugin.dsm".getBytes()).toUpperCase();

                break;

            default:
                ret = toDSMHexString("MSRC4Plugin_NoReg.dsm".getBytes()).toUpperCase();
        }

        return ret;
    }

    /**
     * Hex-encodes the bytes and pads the result with zeros to exactly 512 characters.
     */
    private static String toDSMHexString(byte[] b)
    {
        StringBuffer sb = new StringBuffer(512);

        for(int i = 0;i < b.length;i++)
        {
            // Masking before the shift keeps sign extension out: byte 0xA3 (-93) gives 0xA0 >>> 4
            // = 10, digit 'a', then 3, digit '3'.
            sb.append(hexChar[(b[i] & 0xf0) >>> 4]);
            sb.append(hexChar[b[i] & 0xf]);
        }

        // Pads with far more zeros than needed, trimmed below: a 14-byte name like ARC4Plugin.dsm
        // gives 28 digits, the loop runs 512 - 28 = 484 times adding 968 zeros, and 996 characters
        // are cut to 512.
        for(int j = 0;j < (512 - b.length * 2);j++)
        {
            sb.append(hexChar[0]);
            sb.append(hexChar[0]);
        }

        // A name over 256 bytes gives more than 512 digits before the pad loop, which then runs
        // zero times, and the cut keeps only the first 512.
        return sb.toString().substring(0, 512);
    }

    private static String toHexString(byte[] b)
    {
        StringBuffer sb = new StringBuffer(b.length * 2);

        for(int i = 0;i < b.length;i++)
        {
            sb.append(hexChar[(b[i] & 0xf0) >>> 4]);
            sb.append(hexChar[b[i] & 0xf]);
        }

        return sb.toString();
    }


    /**
     * Returns the first key found anywhere in the line, in the HashMap's unspecified order, or
     * null. Each key is compiled as a regular expression, which matches literally for these
     * letter-and-underscore names, and only one key is reported per line.
     */
    private static String findPropertyInMap(String line)
    {
        String key = null;
        Iterator iterator = map.keySet().iterator();

        while(iterator.hasNext())
        {
            key = (String) iterator.next();

            Pattern p = Pattern.compile(key);
            Matcher matcher = p.matcher(line);

            if(matcher.find())
            {
                return key;
            }
        }

        return null;
    }

    private static int booleanToNum(boolean b)
    {
        if(b) return 1;

        return 0;
    }

    /**
     * Returns false, after printing why, when the ACL file or the WiX source could not be written.
     */
    public static boolean writeToWIX(UltraVNCMSIBean bean)
    {
        // Must come first, since the ACL check and the substitution loop below both read the map
        // it rebuilds.
        mapBeanToProps(bean);

        // The ACL list is copied only when the new logon mode is on and a file was chosen;
        // otherwise any earlier copy at WixACL is left untouched.
        if(bean.isNewMSLogon() && (bean.getAclImportFile() != null))
        {
            BufferedInputStream bis = null;
            PrintWriter out = null;

            try
            {
                FileInputStream fis = new FileInputStream(bean.getAclImportFile());
                bis = new BufferedInputStream(fis);
                out = new PrintWriter(new BufferedWriter(new FileWriter(WixACL)));
                BufferedReader reader = new BufferedReader(new InputStreamReader(bis));
                String line;

                while((line = reader.readLine()) != null)
                {
                    out.write(line);
                    // Lines are rewritten with the platform separator, so the copy's line endings
                    // can differ from the source's.
                    out.write(System.getProperty("line.separator"));
                    out.flush();
                }
            }
            catch(FileNotFoundException e)
            {
                System.out.println("-WriteToACL Failed-" + e.getMessage());
                // Returning from the catch still runs the finally block, so both streams are
                // closed and the source file is not regenerated.
                return false;
            }
            catch(IOException e)
            {
                System.out.println("-WriteToACL Failed-" + e.getMessage());
                return false;
            }
            finally
            {
                close(bis, out);
            }
        }

        BufferedInputStream bis = null;
        PrintWriter out = null;

        try
        {
            // The template is read from the classpath through the UltraVNCMSI class at an absolute
            // resource path, not from the wix folder.
            bis = new BufferedInputStream(UltraVNCMSI.class.getResourceAsStream("/gnu/vnced/vncmsi/res/UltraVNC.wxs"));

            out = new PrintWriter(new BufferedWriter(new FileWriter(WixWXS)));
            BufferedReader reader = new BufferedReader(new InputStreamReader(bis));
            String line;

            while((line = reader.readLine()) != null)
            {
                String tmp = findPropertyInMap(line);

                if(tmp != null)
                {
                    String val = "" + map.get(tmp);
                    // replaceAll treats tmp as a pattern and val as replacement text, so every
                    // occurrence of that key in the line is replaced and backslash pairs in val
                    // are unescaped, e.g. VNCED_ALLUSERS becomes 1 or 2.
                    out.write(line.replaceAll(tmp, val));
                }
                else
                {
                    out.write(line);
                }

                out.write(System.getProperty("line.separator"));
                out.flush();
            }
        }
        catch(FileNotFoundException e)
        {
            System.out.println("-WriteToWix Failed-" + e.getMessage());
            return false;
        }
        catch(IOException e)
        {
            System.out.println("-WriteToWix Failed-" + e.getMessage());
            return false;
        }
        finally
        {
            close(bis, out);
        }

        return true;
    }

    /**
     * The input is closed first and a failure there is only printed, so the writer is still
     * closed.
     */
    private static void close(BufferedInputStream bis, PrintWriter out)
    {
        try
        {
            if(bis != null) bis.close();
        }
        catch(IOException e)
        {
            System.out.println("-Close Failed-" + e.getMessage());
        }

        if(out != null) out.close();
    }

    /**
     * Compiles the generated source into the object file; call it only after writeToWIX has
     * returned true, since candle reads WixWXS from disk.
     */
    public static void WiXCandle()
    {
        Process proc = null;

        try
        {
            // The array form passes each argument as-is without splitting on spaces; if the tool
            // cannot be started, the method prints and returns before any thread is made.
            proc = Runtime.getRuntime().exec(new String[]
                {
                    WiXCandle, "-out", WixObj, WixWXS
                });
        }
        catch(IOException e)
        {
            System.out.println("-Candle Failed-" + e.getMessage());
            return;
        }

        try
        {
            // Both output streams get their own thread, started before waitFor, so they are
            // handled while the child runs and not only after it exits.
            Thread t1 = new Thread(new StreamGobbler(proc.getErrorStream(), "ERROR"));
            Thread t2 = new Thread(new StreamGobbler(proc.getInputStream(), "OUTPUT"));
            t1.start();
            t2.start();

            proc.waitFor();

            // Closes all three pipes of the finished child; an interrupt or a close error is
            // printed, not rethrown.
            proc.getInputStream().close();
            proc.getOutputStream().close();
            proc.getErrorStream().close();
        }
        catch(IOException e)
        {
            System.out.println("-Candle Failed-" + e.getMessage());
        }
        catch(InterruptedException e)
        {
            System.out.println("-Candle Failed-" + e.getMessage());
        }
    }

    /**
     * Links the object file from WiXCandle into the MSI at WiXMSI, so it must run after WiXCandle,
     * and it handles the process the same way.
     */
    public static void WiXLight()
    {
        Process proc = null;

        try
        {
            proc = Runtime.getRuntime().exec(new String[]
                {
                    WiXLight, "-out", WiXMSI, WixObj
                });
        }
        catch(IOException e)
        {
            System.out.println("-Light Failed-" + e.getMessage());
            return;
        }

        try
        {
            Thread t1 = new Thread(new StreamGobbler(proc.getErrorStream(), "ERROR"));
            Thread t2 = new Thread(new StreamGobbler(proc.getInputStream(), "OUTPUT"));
            t1.start();
            t2.start();

            proc.waitFor();

            proc.getInputStream().close();
            proc.getOutputStream().close();
            proc.getErrorStream().close();
        }
        catch(IOException e)
        {
            System.out.println("-Light Failed-" + e.getMessage());
        }
        catch(InterruptedException e)
        {
            System.out.println("-Light Failed-" + e.getMessage());
        }
    }
}
