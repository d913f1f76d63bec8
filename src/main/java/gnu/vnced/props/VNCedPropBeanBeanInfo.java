/*
 * Describes the editable properties of VNCedPropBean for the property sheet. Each addProperty name
 * must match a getter and setter pair on that bean, and each property gets a short description;
 * three of them also get a custom editor.
 */
package gnu.vnced.props;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.l2fprod.common.beans.editor.DirectoryPropertyEditor;

public class VNCedPropBeanBeanInfo extends BaseBeanInfo {
	public VNCedPropBeanBeanInfo() {
		super(VNCedPropBean.class);
		
		ExtendedPropertyDescriptor descriptor = null;
		
        descriptor = addProperty("thumbnailSize");
        descriptor.setShortDescription("Size of Thumbnails in main VNCed view.");
        // The stored value is an index from 0 to 4 chosen from a combo box, not a pixel size.
        descriptor.setPropertyEditorClass(VNCedPropertyEditors.ThumbnailSize.class);
		
        descriptor = addProperty("screengrabDir");
        descriptor.setShortDescription("Specify directory where ScreenGrabs should be saved.");
        // Lets the user pick a directory, matching the File type of screengrabDir.
        descriptor.setPropertyEditorClass(DirectoryPropertyEditor.class);
        		
        descriptor = addProperty("pyvnc2swfPath");
        descriptor.setShortDescription("Specify location of vnc2swf executable.");
        descriptor.setPropertyEditorClass(FilePropertyEditor.class);

        descriptor = addProperty("chatPort");
        descriptor.setShortDescription("Specify VNCed Chat Server port.");
        
        descriptor = addProperty("previewInterval");
        descriptor.setShortDescription("Preview Interval (seconds)");
        
        descriptor = addProperty("retryInterval");
        descriptor.setShortDescription("Retry Interval (seconds)");
        
        descriptor = addProperty("previewWidth");
        descriptor.setShortDescription("Width of Preview Window.");
	}
}
