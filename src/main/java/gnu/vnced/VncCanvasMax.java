/*
 * Shows a remote VNC frame image in a Swing panel and repaints it on its own thread about every
 * 100 ms. The frame can be drawn unscaled, stretched to the parent, flipped vertically, magnified
 * under a circular lens, or scaled by a zoom factor. Key and mouse events on the panel go to the
 * VncCanvas supplied with the image. Each nested button class implements Command, and
 * actionPerformed runs its execute. Each execute calls back into this panel or its canvas to save
 * screenshots, toggle input, send key combinations, open chat or launch pyvnc2swf. setCanvasImage
 * supplies both the image and the canvas that painting, sizing, saving and input handling rely on.
 */
package gnu.vnced;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class VncCanvasMax
  extends JPanel
  implements KeyListener, ActionListener, MouseListener, MouseMotionListener, MouseWheelListener, Runnable
{
  
  /**
   * Button whose execute writes the current frame to a JPEG file through the outer panel's
   * saveToImage.
   */
  static class JPEGCommand extends JButton implements Command {
    
    private final VncCanvasMax outer;
    
    public JPEGCommand(VncCanvasMax outer, String caption) {
      super(caption);
      this.outer = outer;
    }
    public void execute() {
      outer.saveToImage(outer.IMG_JPEG);
    }
    
  }//End of JPEGCommand class
  
  
  /**
   * Same as JPEGCommand but passes IMG_PNG, so saveToImage takes its PNG branch.
   */
  static class PNGCommand extends JButton implements Command {

    private final VncCanvasMax outer;
    
    public PNGCommand(VncCanvasMax outer, String caption) {
      super(caption);
      this.outer = outer;
    }
    
    public void execute() {
      outer.saveToImage(outer.IMG_PNG);
    }
    
  }//End of PNGCommand class
  
  /**
   * Captionless button that asks the canvas to send its open-chat-window message.
   */
  static class OpenChatWindow extends JButton implements Command {

    private final VncCanvasMax outer;
    
    public OpenChatWindow(VncCanvasMax outer) {
      this.outer = outer;
    }
    
    public void execute() {
      
      outer.canvas.sendOpenChatWindowsMsg();
      
    }
    
  }//End of OpenChatWindow class
  
  
  /**
   * Button that writes the session password in encrypted form to a temp file and then starts
   * pyvnc2swf against the canvas's host and port.
   */
  static class OpenVNC2SWF extends JButton implements Command {

    private final VncCanvasMax outer;

    public OpenVNC2SWF(VncCanvasMax outer) {
      this.outer = outer;
    }

    public void execute() {
      
      // The executable path comes from VNCedUtils; exec runs it directly, without a shell.
      String vnc2swfPath = VNCedUtils.getPyvnc2swfPath();
      File temp = null;
      
      BufferedWriter out = null;
      
      try {
        // Create temp file.
        temp = File.createTempFile(VNCedUtils.generateTimestamp(), ".tmp");
        // Delete temp file when program exits.
        temp.deleteOnExit();
          
        out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(temp), "ISO-8859-1"));
        // Only the encrypted form of the password is written to the file, a byte a char, and its
        // path is passed to the process with -P.
        out.write(VNCedUtils.encryptVncPassword(this.outer.canvas.getPassword())); 
          
       } catch (IOException e) {
         System.out.println("-OpenVNC2SWF- Failed to Create Temp File " + e.getMessage());
      }
      finally {
        // If the temp file could not be created, out is still null, and the empty catch also
        // absorbs the exception close throws then.
        try {
          // Close the output stream
          out.close();
        } catch (Exception e) { }
      }//End of finally
 
      
      try {
         // The argument array runs: program, -P, the password file path, the host, then the port
         // turned into text by appending it to an empty string.
         Runtime.getRuntime().exec(new String[] { vnc2swfPath,"-P", temp.getAbsolutePath(), this.outer.canvas.getHost(), this.outer.canvas.getPort()+""});
      } catch (IOException ioe) {
        System.out.println("-OpenVNC2SWF- Failed to Run pyvnc2swf " + ioe.getMessage());
      }
      
    }//End of execute

  }//End of OpenVNC2SWF
  
   /**
    * Button that forwards a Ctrl+Alt+Del request to the canvas.
    */
   static class SendCtrlAltDel extends JButton implements Command {
    
     private final VncCanvasMax outer;

        public SendCtrlAltDel(VncCanvasMax outer, String caption) {
          super(caption);
          this.outer = outer;
        }

        public void execute() {
          this.outer.canvas.sendCtrlAltDel(); 
        }

  }//End of SendCtrlAltDel
  
    /**
     * Button that asks the canvas to send its lock-PC key sequence.
     */
    static class SendLockPC extends JButton implements Command {
    
      private final VncCanvasMax outer;

      public SendLockPC(VncCanvasMax outer, String caption) {
        super(caption);
        this.outer = outer;
      }

      public void execute() {
        this.outer.canvas.sendLockPC();
      }

  }//End of SendLockPC

      /**
       * Button that asks the canvas to send its application-switch key sequence.
       */
      static class SendSwitchApps extends JButton implements Command {
    
        private final VncCanvasMax outer;

        public SendSwitchApps(VncCanvasMax outer, String caption) {
          super(caption);
          this.outer = outer;
        }

        public void execute() {
          this.outer.canvas.sendSwitchApps();
        }

      }//End of SendSwitchApps
      
      
      /**
       * Button that asks the canvas to send its start-menu key sequence.
       */
      static class SendStartMenu extends JButton implements Command {
    
        private final VncCanvasMax outer;

        public SendStartMenu(VncCanvasMax outer, String caption) {
          super(caption);
          this.outer = outer;
        }

        public void execute() {
          this.outer.canvas.sendStartMenu();
        }

      }//End of SendStartMenu
    
  
  
  
    /**
     * Toggle that flips whether remote input is enabled on the canvas, then updates its tooltip
     * and icon.
     */
    static class EnableRemoteInput extends JToggleButton implements Command {
    
    private final VncCanvasMax outer;

    public EnableRemoteInput(VncCanvasMax outer, String caption) {
      super(caption);
      this.outer = outer;
    }

    public void execute() {

      // The state is read before it is changed, so the tooltip always names what the next click
      // will do.
      if (outer.canvas.isRemoteInputEnabled()) {
        outer.canvas.setRemoteInputEnabled(false);
        setToolTipText("Enable Remote Inputs");
        // The icon is looked up relative to VncCanvas.
        setIcon(new ImageIcon(VncCanvas.class.getResource("icons/monitor_unblanked.png")));
      } else {
        outer.canvas.setRemoteInputEnabled(true);
        setToolTipText("Disable Remote Inputs");
        setIcon(new ImageIcon(VncCanvas.class.getResource("icons/monitor_blanked.png")));
      }
    }
   
  }//End of EnableRemoteInput
  
  
   /**
    * Toggle for local input: unlike EnableRemoteInput it flips the flag first and then reads the
    * new value to pick its tooltip and icon.
    */
   static class EnableInput extends JToggleButton implements Command { 
    
        private final VncCanvasMax outer; 

        public EnableInput(VncCanvasMax outer, String caption) {
          super(caption);
          this.outer = outer;
        }

        public void execute() {

          outer.canvas.setInputEnabled(!outer.canvas.isInputEnabled());

          if (outer.canvas.isInputEnabled()) {
            setToolTipText("Disable Input");
            setIcon(new ImageIcon(VncCanvas.class.getResource("icons/unlocked.png")));
          } else {
            setToolTipText("Enable Input");
            setIcon(new ImageIcon(VncCanvas.class.getResource("icons/locked.png")));
          }
        }
    }
  
    /**
     * The panel listens to its own key, mouse, motion and wheel events; key events only arrive
     * while it has focus, which is why the mouse handlers request focus.
     */
    public VncCanvasMax()
    {
      this.addMouseListener(this);
      this.addKeyListener(this);
      this.addMouseMotionListener(this);
      this.addMouseWheelListener(this);
    } 
                      
  /**
   * Every component that reports to this listener must implement Command, or the cast throws
   * ClassCastException.
   */
  public void actionPerformed(ActionEvent e)
  {
    Command obj = (Command)e.getSource();
    obj.execute();
  }
  
  /**
   * The frame image shared with the canvas; saveToImage locks on this object while copying it.
   */
  private Image img = null;
  /**
   * Centre of the magnifying lens, in panel coordinates.
   */
  private Point p = new Point(0,0);
  /**
   * Scale factor used by the lens and manual zoom, and to size the area cleared before painting.
   */
  private double magnify = 1.0;
  /**
   * Lens diameter in screen pixels.
   */
  private int size = 150;
  
  /**
   * Drawing modes; they are not exclusive, so each mode that is on paints in turn, later ones on
   * top. Only bFullSize starts on.
   */
  private boolean bManualZoom = false;
  private boolean bAutoSize = false;
  private boolean bFlip = false;
  private boolean bUseLens = false;
  private boolean bFullSize = true;
  
  /**
   * Repaint thread started by setCanvasImage.
   */
  private Thread t = null;
  private VncCanvas canvas = null;

  /**
   * Used to name screenshot files; displayName wins unless it is empty.
   */
  private String hostName= null;
  private String displayName= null; 
  
 /**
  * Type codes for saveToImage; any value other than IMG_JPEG produces a PNG.
  */
 private byte IMG_JPEG = 1;
  private byte IMG_PNG = 2;
  
  private String saveDir = null;
  
  
  /**
   * Loops without end, asking Swing for a repaint roughly every 100 ms; an interrupt only cuts one
   * sleep short and does not stop the loop.
   */
  public void run()
  {
    while (true)
    {
      try
      {
        Thread.sleep(100);
      }
      catch (InterruptedException iex){  }
      
      repaint();
    }
  }   
  
 
    /** Inform the component managers what our preferred size is. */
    public Dimension getPreferredSize() 
    {
      // The preferred, minimum and maximum sizes all equal the frame's own pixel size, so layouts
      // give the panel exactly one image's area.
      return new Dimension(img.getWidth(null), img.getHeight(null));
    }

    /** Inform the component managers what our minimum size is. */
    public Dimension getMinimumSize() 
    {
      return new Dimension(img.getWidth(null), img.getHeight(null));
    }

    /** Inform the component managers what our maximum size is. */
    public Dimension getMaximumSize() 
    {
      return new Dimension(img.getWidth(null), img.getHeight(null));
    }
  
    
    public void paintComponent(Graphics g)
  {
    if (img!=null)
    {
      int nImgWidth = img.getWidth(null);
      int nImgHeight =img.getHeight(null);
      
      // Clears a region larger than the image by the zoom factor so leftovers from a bigger
      // earlier drawing vanish; for 800x600 at magnify 1.0 that is 1600x1200.
      g.clearRect(0,0, (int)(nImgWidth * (magnify +1.0)), (int)(nImgHeight * (magnify +1.0)));
                 
      ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      
      
      if (bAutoSize)
      {
        // Stretches the frame to the parent's current size, ignoring its aspect ratio.
        g.drawImage(img, 0, 0, getParent().getWidth(), getParent().getHeight(), null);
      }
      
      if (bFullSize)
      {
        g.drawImage(img, 0, 0, nImgWidth, nImgHeight, null);
      }
      
      if (bFlip)
      {
        // Draw the image flipped vertically into a separate Graphics
        Graphics2D big = (Graphics2D)g.create();
        big.clearRect(0,0, (int)(nImgWidth * (magnify +1.0)), (int)(nImgHeight * (magnify +1.0)));
        
       
        AffineTransform at =null;
          // The matrix negates y and the following translate shifts by the image height, so a
          // point y lands at height minus y; for height 600, row 0 draws at 600 and row 600 at 0.
          at = new AffineTransform(new double[] { 1, 0, 0, -1 });
          at.translate(0,-nImgHeight);
          // setTransform replaces whatever transform this Graphics copy carried, rather than
          // adding to it.
          big.setTransform(at);
          big.drawImage(img, 0, 0, null );

        
        big.dispose();
        
      }
      
      
      if (bUseLens)
      {
        // The unscaled frame is drawn first, so the magnified circle sits on top of it.
        g.drawImage(img, 0, 0, nImgWidth, nImgHeight, null);
        
            Graphics2D big = (Graphics2D)g.create();
            
            //Scale the image bigger
            AffineTransform transform = AffineTransform.getScaleInstance(magnify,magnify);
                  
            //Map bigger image to center the mouse click points
            double m1 = magnify-1.0;
            // Translating by (magnify-1) times the lens centre before scaling keeps that centre
            // fixed: with magnify 2 and p=(100,50), image point (100,50) scales to (200,100) and
            // shifts back to (100,50).
            big.translate(-m1*p.x,-m1*p.y);
            big.transform(transform);
            
            //Clip the circular large image
            big.clip(newCircle(p.x, p.y, (size/magnify)));
            
            //Draw the circular large image
            big.drawImage(img, 0, 0, null );
            
            // A separate, unscaled Graphics draws the red outlines, so the ring matches the lens's
            // screen diameter and the centre mark is 4 pixels across.
            Graphics2D small = (Graphics2D)g.create();
            small.setColor(Color.RED);
            
            
            //Circular lens boundary
            small.draw(newCircle(p.x, p.y, size));
                        
            //Small inner dot
            small.draw(newCircle(p.x, p.y, 4));
            
            big.dispose();                    
            small.dispose();
            
          
      }
      
    
      if (bManualZoom)
      {
        // Draw the image scaled by the magnification into a separate Graphics
        Graphics2D big = (Graphics2D)g.create();
        big.clearRect(0,0, (int)(nImgWidth * (magnify +1.0)), (int)(nImgHeight * (magnify +1.0)));
        
        AffineTransform transform = AffineTransform.getScaleInstance(magnify,magnify);
        // The scale is added to the existing transform before the frame is drawn at its own size.
        big.transform(transform);
        big.drawImage(img, 0, 0, nImgWidth,nImgHeight, null );
        
        
        big.dispose();
        
      }
      
      
      
      
      
      

      // Only when no mode that sets its own size is on, the preferred size becomes the scaled
      // image size, e.g. 800x600 at 1.5 gives 1200x900.
      if (!bUseLens&&!bFullSize&&!bAutoSize)
      {
         setPreferredSize(new Dimension((int)(nImgWidth * magnify),(int)(nImgHeight * magnify)));
      }
      
    } 
    // Revalidates on every paint, including when no image is set yet.
    this.revalidate();
  }
    
    
    
    /**
     * Returns a circle of the given diameter centred on x,y; for x=100 and size 150 the box starts
     * at 25 and is 150 wide.
     */
    private Ellipse2D newCircle(int x, int y, double size) 
    { 
      double diameter = size; 
      double radius = diameter/2; 
      double upperX = (double)x - radius; 
      double upperY = (double)y - radius; 
      Ellipse2D ellipse = 
        new Ellipse2D.Double(upperX, upperY, diameter, diameter ); 
      return (ellipse);
    }
    
    /**
     * Stores both the frame and the canvas and starts a new repaint thread on each call.
     */
    public void setCanvasImage(VncCanvas canvas, Image img)
    {
      this.img = img;
      this.canvas = canvas;
      
      t = new Thread(this);
      t.start();
    }
    
    /**
     * Presses and releases both go to the canvas, which receives the whole KeyEvent.
     */
    public void keyPressed(KeyEvent evt)
    {
      canvas.sendKbdInput(evt);
    }
    
    public void keyReleased(KeyEvent evt)
    {     
      canvas.sendKbdInput(evt);
    }
    
    /**
     * Typed events are consumed and not forwarded, since the press and release already carry each
     * key.
     */
    public void keyTyped(KeyEvent evt)
    {
      evt.consume();
    }
    
    public void mousePressed(MouseEvent evt)
    {
      requestFocusInWindow();
      
      // Presses and releases pass false as the second argument, while moves and drags pass true.
      canvas.sendMouseInput(evt, false);
      
      repaint();
    }
    
    public void mouseMoved(MouseEvent evt)
    {      
      requestFocusInWindow();
      canvas.sendMouseInput(evt, true);
    
      repaint();
    }

    
    public void mouseDragged(MouseEvent evt)
    {
      requestFocusInWindow();
      canvas.sendMouseInput(evt, true);
    }
    
    public void mouseEntered(MouseEvent evt)
    {
      requestFocusInWindow();
    }
    
    public void mouseExited(MouseEvent evt)
    {
      requestFocusInWindow();
    }
    
    public void mouseReleased(MouseEvent evt)
    {
      requestFocusInWindow();
      
      canvas.sendMouseInput(evt, false);
    }
    
    public void mouseClicked(MouseEvent evt)
    {
      requestFocusInWindow();
    }
    
    
    /**
     * Wheel motion only takes focus; it is not sent to the canvas.
     */
    public void mouseWheelMoved(MouseWheelEvent e)
    {
      requestFocusInWindow();
    }
    
    
    
  
  
  /**
   * Copies the frame into an opaque image compatible with this panel's screen, lets the user pick
   * a folder and writes a timestamped JPEG or PNG there.
   */
  private void saveToImage(byte type)
  {
    
    synchronized (img)
    {
      
      int nWidth = img.getWidth(null);
      int nHeight = img.getHeight(null);
      
      //Retrieve image configuration
       Graphics2D g2 = (Graphics2D) getGraphics();
       // The device configuration comes from this panel's Graphics, so the copy uses the screen's
       // pixel layout.
       GraphicsConfiguration gc = g2.getDeviceConfiguration();
    
       //Create new buffered image according to img configuration
       BufferedImage image = gc.createCompatibleImage(nWidth, nHeight, Transparency.OPAQUE);

       //Paint to its Graphics2D object so that the image variable could get the painted image
       Graphics2D g3 = image.createGraphics();
       g3.drawImage(this.img, 0, 0, nWidth, nHeight, null);

       FileOutputStream fos = null;
      try
      {
         String stamp = VNCedUtils.generateTimestamp();
         
         saveDir=  VNCedUtils.selectDirectory(null, ".");
         // If no folder is chosen, the current directory is used.
         if (saveDir==null) saveDir = ".";
         
         String sName = null;
         
         // displayName must already be set; if it is null, equals throws here, and the catch below
         // prints the trace and nothing is written.
         if (displayName.equals(""))
         {
           sName = hostName;
         }
         else
         {
           sName = displayName;
         }
        
       
         //Save Image File
                 
        if (type == IMG_JPEG)
        {
          // For folder /tmp and name host the file is /tmp/VNCed_ScreenShot_host_ followed by the
          // timestamp and .jpg.
          fos = new FileOutputStream(new File(saveDir + File.separatorChar + "VNCed_ScreenShot_" + sName + "_" + stamp + ".jpg"));
          ImageIO.write(image, "jpg", fos);
        }
        else
        {
          fos = new FileOutputStream(new File(saveDir + File.separatorChar + "VNCed_ScreenShot_" + sName + "_" + stamp + ".png"));
          ImageIO.write(image, "png", fos);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        // fos stays null if anything failed before the stream opened; the empty catch absorbs the
        // resulting exception.
        try {fos.close();}catch(Exception e){}
      }
     
          
      //Clean up images and GUI components
      g2.dispose();
      // Both Graphics objects are released inside the lock, after the file has been written.
      g3.dispose();
    }//End of sychronized img
  }//End of saveToImage

  public String getHostName()
  {
    return hostName;
  }
  

  /**
   * The host name is the fallback for screenshot names when displayName is empty.
   */
  public void setHostName(String hostName)
  {
    this.hostName = hostName;
  }
  
  public String getDisplayName()
  {
    return displayName;    
  }

  
  /**
   * Should be set before saving; an empty value makes screenshots use the host name instead.
   */
  public void setDisplayName(String newName)
  {
    this.displayName = newName;
    
  }
  
}
