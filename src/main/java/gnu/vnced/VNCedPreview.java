/*
 * Paints a scaled preview of a canvas image at the configured preview width, keeping the image's
 * aspect ratio. The first setCanvasImage call records the full size and starts a thread that
 * repaints the panel once a second.
 */
package gnu.vnced;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

public class VNCedPreview extends JPanel implements Runnable {
	
	private Image img = null;
	private Thread t = null;
	private VncCanvas canvas = null;
	private int fullWidth;
	private int fullHeight;
	private int previewHeight;
	
	public VNCedPreview() {
		super();		
	}

	@Override
	public void paintComponent(Graphics g) {
		// Height keeps the aspect ratio, rounded: a 1024x768 image at width 200 gives 200 / 1024 *
		// 768 + 0.5 = 150.5, truncated to 150.
		int previewWidth = VNCedUtils.getPreviewFrameWidth();
		int height =
			(int) (((double) previewWidth / fullWidth * fullHeight) + 0.5);
		
		g.drawImage(img, 0, 0, previewWidth, height, null);		
	}

	@Override
	public void run() {
		// repaint the preview once a second
		while(true) {
			try {
				// An interrupt is ignored, so this loop never ends.
				Thread.sleep(1000);
			}
			catch (InterruptedException e) {
				
			}
			repaint();
		}
	}
	
	public void setCanvas(VncCanvas canvas) {
		this.canvas = canvas;
	}
	
	public void showFullVNC() {
		// Requires setCanvas to have been called first.
		canvas.showFullVNCView();
	}
	
	public void setCanvasImage(Image img) {
		this.img = img;
		
		fullHeight = img.getHeight(null);
		fullWidth = img.getWidth(null);
		// Uses the same rounded formula as paintComponent.
		previewHeight = (int)(((double)VNCedUtils.getPreviewFrameWidth()/ fullWidth * fullHeight) + 0.5);
		
		// The first call starts the repaint thread; later calls reuse it.
		if (t == null) {
			t = new Thread(this);
			t.start();
		}
	}
		
	public int getPreviewHeight() {
		
		return previewHeight;		
	}
}
