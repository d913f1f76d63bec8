/*
 * Supplies combo-box property editors for five integer settings, each showing labelled choices
 * while holding the Integer paired with each label. A private factory per setting builds a new
 * array of value-label pairs on each call. A nested editor class passes that array to
 * setAvailableValues in its constructor, so every editor instance starts with its full list.
 */
package gnu.vnced.vncmsi;

import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

public class VNCPropertyEditors
{
    private static Object[] lockSettings()
    {
        // A new array on each call keeps one editor's list from being shared with another.
        Object[] values =
            {
                new ComboBoxPropertyEditor.Value( new Integer(0), "0 - None" ),
                new ComboBoxPropertyEditor.Value( new Integer(1), "1 - Lock Workstation on Disconnect"),
                new ComboBoxPropertyEditor.Value( new Integer(2), "2 - Logoff on Disconnect"),
            };

        return values;
    }

    private static Object[] connectPriorities()
    {
        Object[] values =
            {
                new ComboBoxPropertyEditor.Value( new Integer(0), "0 - Disconnect Existing Connections" ),
                new ComboBoxPropertyEditor.Value( new Integer(1), "1 - Don't disconnect Existing Connections"),
                new ComboBoxPropertyEditor.Value( new Integer(2), "2 - Refuse New Connection"),
            };

        return values;
    }

    private static Object[] debugModes()
    {
        // Values jump from 2 to 4 with no entry for 3, so only these four integers can be chosen.
        Object[] values =
            {
                new ComboBoxPropertyEditor.Value( new Integer(0), "0 - None" ),
                new ComboBoxPropertyEditor.Value( new Integer(1), "1 - MSVC Debugger"),
                new ComboBoxPropertyEditor.Value( new Integer(2), "2 - WinVNC.log"),
                new ComboBoxPropertyEditor.Value( new Integer(4), "4 - Console Window"),
            };

        return values;
    }

    private static Object[] querySettings()
    {
        // The [Default] mark on entry 2 is part of its label only; nothing here selects it.
        Object[] values =
            {
                new ComboBoxPropertyEditor.Value( new Integer(0), "0 - +:Accept, ?:Accept, -:Query"  ),
                new ComboBoxPropertyEditor.Value( new Integer(1), "1 - +:Accept, ?:Accept, -:Reject"  ),
                new ComboBoxPropertyEditor.Value( new Integer(2), "2 - +:Accept, ?:Query"
                    + ", -:Reject [Default]"  ),
                new ComboBoxPropertyEditor.Value( new Integer(3), "3 - +:Query, ?:Query"
                    + ", -:Reject"  ),
                new ComboBoxPropertyEditor.Value( new Integer(4), "4 - +:Query, ?:Reject"
                    + ", -:Reject"  ),
            };

        return values;
    }

    /**
     * Indices 0, 1 and 2 line up with dsmPluginHex in UltraVNCMSIGenerator, where 2 falls to the
     * default branch.
     */
    private static Object[] dsmPlugins()
    {
        Object[] values =
            {
                new ComboBoxPropertyEditor.Value(new Integer(0), "0 - AESV2 Plugin"),
                new ComboBoxPropertyEditor.Value(new Integer(1), "1 - ARC4 Plugin"),
                new ComboBoxPropertyEditor.Value(new Integer(2), "2 - MSRC4 Plugin")
            };

        return values;
    }

    public static class LockSetting extends ComboBoxPropertyEditor
    {
        /**
         * The list is set during construction, so the editor offers choices as soon as it exists.
         */
        public LockSetting()
        {
            Object[] values = lockSettings();
            setAvailableValues(values);
        }
    }

    public static class ConnectPriority extends ComboBoxPropertyEditor
    {
        public ConnectPriority()
        {
            Object[] values = connectPriorities();
            setAvailableValues(values);
        }
    }

    public static class DebugMode extends ComboBoxPropertyEditor
    {
        public DebugMode()
        {
            Object[] values = debugModes();
            setAvailableValues(values);
        }
    }

    public static class QuerySetting extends ComboBoxPropertyEditor
    {
        public QuerySetting()
        {
            Object[] values = querySettings();
            setAvailableValues(values);
        }
    }

    public static class DSMPlugin extends ComboBoxPropertyEditor
    {
        public DSMPlugin()
        {
            Object[] values = dsmPlugins();
            setAvailableValues(values);
        }
    }
}
