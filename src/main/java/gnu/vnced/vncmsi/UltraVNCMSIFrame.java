/*
 * Builds the main window around a single UltraVNCMSIBean, shown in a flat, sorted property sheet
 * described by its introspected BeanInfo. Values flow from the bean to the sheet once, when the
 * panel is built. After that, every edit flows back from the sheet to the bean through a change
 * listener. The button hands that same bean to UltraVNCMSIGenerator and then runs writeToWIX,
 * WiXCandle and WiXLight in that order.
 */
package gnu.vnced.vncmsi;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.SimpleBeanInfo;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * <code>UltraVNCMSIFrame</code> uses simple <code>JFrame</code> for rendering
 * UIElements for VNCed.
 * 
 * @see JFrame
 */
public class UltraVNCMSIFrame extends JFrame {

  private JPanel jContentPane = null;
  
  /**
   *
   * This is the default constructor
   */
  public UltraVNCMSIFrame() {
    super();
    initialise();
  }

  /**
   * This method initialises this
   */
  private void initialise() {
    this.setSize(300, 500);
    this.setResizable(true);
    // Called after setSize so that centering on the screen uses the 300 by 500 size.
    this.setLocationRelativeTo(null);
    this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // getJContentPane builds the whole sheet and bean on its first call, so all of that work
    // happens inside the constructor.
    this.setContentPane(getJContentPane());
    this.setTitle("-VNCed- UltraVNC MSI Creator");
  }

  /**
   * This method initialises jContentPane
   * 
   * @return javax.swing.JPanel Main panel for rendering
   */
  private JPanel getJContentPane() {
    // Built only once; later calls return the same panel, bean and listener.
    if (jContentPane == null) {
      jContentPane = new JPanel(LookAndFeelTweaks.createBorderLayout());
      jContentPane.setLayout(new BorderLayout());
      //Set up bean for conf generation and populate with reasonable defaults
      final UltraVNCMSIBean data = new UltraVNCMSIBean();
      // These values are what the sheet shows at start, because readFromObject below copies them
      // from this bean into the sheet's properties.
      data.setAllowShutdown(false);
      data.setPassword("password");
      data.setQueryTimeout(10);
      data.setQuerySetting(2);
      data.setAutoPortSelect(true);
      data.setDefaultScale(1);
      data.setAllowEditClients(false);
      data.setAllowProperties(false);
      data.setDisableTrayIcon(true);
      data.setMsLogonRequired(false);
      data.setSocketConnect(true);
      data.setBlankMonitorEnabled(true);
      data.setInputsEnabled(true);
      data.setAllowLoopback(true);
      data.setDebugMode(0);
      data.setDebugLevel(0);
      data.setUseDSMPlugin(false);
      data.setDsmPlugin(2);
      data.setHttpConnect(false);
      data.setRemoveWallpaper(false);
      data.setLockSetting(0);
      data.setFileTransferEnabled(false);
      data.setCaptureAlphaBlending(false);
      data.setBlackAlphaBlending(false);
      data.setFtpUserImpersonation(false);
      data.setQueryAccept(false);
      data.setLocalInputsDisabled(false);
      data.setIdleTimeout(0);
      data.setXdmcpConnect(false);
      data.setConnectPriority(0);
      data.setNewMSLogon(false);
      data.setLoopbackOnly(false);
      data.setAllUsers(true);
      
      //BeanInfo initialization
      BeanInfo beanInfo = new SimpleBeanInfo();
      try {
         // The Introspector finds UltraVNCMSIBeanBeanInfo by its name-plus-BeanInfo convention in
         // the same package. If introspection fails, the trace is printed and the empty
         // SimpleBeanInfo from above is used.
         beanInfo = Introspector.getBeanInfo(UltraVNCMSIBean.class);
      } catch (IntrospectionException e) {
         e.printStackTrace();
      }
      //Setup PropertySheet for rendering UIElements
      PropertySheetPanel sheet = new PropertySheetPanel();
      sheet.setMode(PropertySheetPanel.VIEW_AS_FLAT_LIST);
      sheet.setToolBarVisible(true);
      sheet.setSorting(true);
      sheet.setDescriptionVisible(true);
      sheet.setBeanInfo(beanInfo);
      // Must come after setBeanInfo so the custom renderers apply to the properties the sheet has
      // just built.
      sheet.setRendererFactory(new UltraVNCMSIRenderRegistry());
      
      //Add sheet to main panel
      jContentPane.add(sheet, BorderLayout.CENTER);
      final JButton btn = new JButton("Generate UltraVNC MSI");
      btn.addActionListener(
      new ActionListener(){
         public void actionPerformed(ActionEvent e) {
            // The three generator calls run one after another on the event thread, and the wait
            // cursor covers all of them; WiX runs only on a source that was written in full.
            btn.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Reads the bean at click time, so it includes every edit the listener has already
            // written back.
            if (UltraVNCMSIGenerator.writeToWIX(data)) {
               UltraVNCMSIGenerator.WiXCandle();
               UltraVNCMSIGenerator.WiXLight();
            } else {
               JOptionPane.showMessageDialog(btn, "Unable to write the WiX files, see the console");
            }
            btn.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
         }
      });
      jContentPane.add(btn, BorderLayout.SOUTH);
      Property[] properties = sheet.getProperties();
      int c = properties.length;
      // Each failure is printed and skipped, so one property that cannot be read does not stop the
      // others from loading.
      for(int i=0; i<c; i++){
         try {
            properties[i].readFromObject(data);
         } catch (Exception e){
            System.out.println("-Prop Initialize Failure-" + e.getMessage());
         }
      }
      
      /**
       * Anonymous property change listeners to PropertySheet
       */
      PropertyChangeListener listener = new PropertyChangeListener() {
         public void propertyChange(PropertyChangeEvent evt) {
            Property prop = (Property) evt.getSource();
            // Writes only the changed property into the shared bean; the other fields keep their
            // current values.
            prop.writeToObject(data);
         }
     };
     // Added after the initial read, so loading the starting values does not trigger write-backs.
     sheet.addPropertySheetChangeListener(listener);

     validate();
    }
    return jContentPane;
  }
}
