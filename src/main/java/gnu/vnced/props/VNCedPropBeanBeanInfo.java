package gnu.vnced.props;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;

/**
 * Introspector finds this class by the "<bean>BeanInfo" naming rule in the bean's package.
 * Renaming either class breaks the link.
 */
public class VNCedPropBeanBeanInfo extends BaseBeanInfo {
	/**
	 * These class caches are filled lazily, the first time an instance is constructed.
	 */
	static Class propBeanClass;
	static Class thumbnailSizeEditorClass;
	static Class directoryEditorClass;
	static Class fileEditorClass;

	public VNCedPropBeanBeanInfo() {
		// The class is resolved inline because the super call has to be the first statement.
		super(propBeanClass == null ? (propBeanClass = classForName("gnu.vnced.props.VNCedPropBean")) : propBeanClass);
		
		ExtendedPropertyDescriptor descriptor = null;
		
        descriptor = addProperty("thumbnailSize");
        descriptor.setShortDescription("Size of Thumbnails in main VNCed view.");
        // "$" is the binary name of a nested class, which is the form Class.forName expects.
        descriptor.setPropertyEditorClass(thumbnailSizeEditorClass == null ? (thumbnailSizeEditorClass = classForName("gnu.vnced.props.VNCedPropertyEditors$ThumbnailSize")) : thumbnailSizeEditorClass);
		
        descriptor = addProperty("screengrabDir");
        descriptor.setShortDescription("Specify directory where ScreenGrabs should be saved.");
        descriptor.setPropertyEditorClass(directoryEditorClass == null ? ( directoryEditorClass = classForName("com.l2fprod.common.beans.editor.DirectoryPropertyEditor")) : directoryEditorClass);
        		
        descriptor = addProperty("pyvnc2swfPath");
        descriptor.setShortDescription("Specify location of vnc2swf executable.");
        descriptor.setPropertyEditorClass(fileEditorClass == null ? (fileEditorClass = classForName("gnu.vnced.props.FilePropertyEditor")): fileEditorClass);

        // Properties given no editor class fall back to the sheet's default editor for their type.
        descriptor = addProperty("chatPort");
        descriptor.setShortDescription("Specify VNCed Chat Server port.");
        
        descriptor = addProperty("previewInterval");
        descriptor.setShortDescription("Preview Interval (seconds)");
        
        descriptor = addProperty("retryInterval");
        descriptor.setShortDescription("Retry Interval (seconds)");
        
        descriptor = addProperty("previewWidth");
        descriptor.setShortDescription("Width of Preview Window.");
	}
    
    /**
     * Turns the checked ClassNotFoundException into an Error so that constructing the BeanInfo
     * fails immediately.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
