package gnu.vnced.props;

/**
 * Edits a File property, such as the vnc2swf path, as a path with a button that opens a file
 * chooser.
 */
public class FilePropertyEditor extends com.l2fprod.common.beans.editor.FilePropertyEditor {
}
