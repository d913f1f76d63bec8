package gnu.vnced.props;

import java.io.File;

/**
 * Property names here must match the names added in VNCedPropBeanBeanInfo, or the sheet cannot
 * read or write them.
 */
public class VNCedPropBean {
    /**
     * Holds an index from 0 to 4 into the size list, not a pixel count. VNCedPropertyEditor
     * converts it to and from scale.width and scale.height.
     */
    private int thumbnailSize;
    /**
     * Returns a fixed name, not the field values.
     */
    public String toString() {
    	return "VNCedPropBean";
    }
    /**
	 * @return the thumbnailSize
	 */
	public int getThumbnailSize() {
		return thumbnailSize;
	}
	/**
	 * @param thumbnailSize the thumbnailSize to set
	 */
	public void setThumbnailSize(int thumbnailSize) {
		this.thumbnailSize = thumbnailSize;
	}
	/**
	 * @return the chatPort
	 */
	public int getChatPort() {
		return chatPort;
	}
	/**
	 * @param chatPort the chatPort to set
	 */
	public void setChatPort(int chatPort) {
		this.chatPort = chatPort;
	}
	private int chatPort;
    /**
     * Both hold whatever preview.seconds and retry.seconds contain; no unit conversion happens
     * here.
     */
    private int previewInterval;
    private int retryInterval;
	/**
	 * @return the previewInterval
	 */
	public int getPreviewInterval() {
		return previewInterval;
	}
	/**
	 * @param previewInterval the previewInterval to set
	 */
	public void setPreviewInterval(int previewInterval) {
		this.previewInterval = previewInterval;
	}
	/**
	 * @return the previewWidth
	 */
	public int getPreviewWidth() {
		return previewWidth;
	}
	/**
	 * @param previewWidth the previewWidth to set
	 */
	public void setPreviewWidth(int previewWidth) {
		this.previewWidth = previewWidth;
	}
	/**
	 * @return the pyvnc2swfPath
	 */
	public File getPyvnc2swfPath() {
		return pyvnc2swfPath;
	}
	/**
	 * @param pyvnc2swfPath the pyvnc2swfPath to set
	 */
	public void setPyvnc2swfPath(File pyvnc2swfPath) {
		this.pyvnc2swfPath = pyvnc2swfPath;
	}
	/**
	 * @return the retryInterval
	 */
	public int getRetryInterval() {
		return retryInterval;
	}
	/**
	 * @param retryInterval the retryInterval to set
	 */
	public void setRetryInterval(int retryInterval) {
		this.retryInterval = retryInterval;
	}
	/**
	 * @return the screengrabDir
	 */
	public File getScreengrabDir() {
		return screengrabDir;
	}
	/**
	 * @param screengrabDir the screengrabDir to set
	 */
	public void setScreengrabDir(File screengrabDir) {
		this.screengrabDir = screengrabDir;
	}
	private int previewWidth;
    private File screengrabDir;
    private File pyvnc2swfPath;

    
}
