/*
 * Supplies a combo-box property editor for the thumbnail size, offering indices 0 to 4 labelled
 * with square pixel sizes.
 */
package gnu.vnced.props;

import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

public class VNCedPropertyEditors {
	
	/**
	 * Builds a new array on each call, so every editor instance gets its own values.
	 */
	private static Object[] thumbnailSizes() {
		  Object[] values = {
					 new ComboBoxPropertyEditor.Value(new Integer(0), "50x50"),
					 new ComboBoxPropertyEditor.Value(new Integer(1), "150x150"),
					 new ComboBoxPropertyEditor.Value(new Integer(2), "250x250"),
					 new ComboBoxPropertyEditor.Value(new Integer(3), "350x350"),
					 new ComboBoxPropertyEditor.Value(new Integer(4), "450x450"),
				  };
				  return values;
	}
	
    public static class ThumbnailSize extends ComboBoxPropertyEditor {
        public ThumbnailSize() {
            Object[] values = thumbnailSizes();
            setAvailableValues(values);
        }
    }
}
