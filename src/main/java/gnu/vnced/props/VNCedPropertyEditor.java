/*
 * Shows a window for editing the application's settings in a property sheet and saving them back.
 * Building the content pane loads the properties and copies them into a VNCedPropBean, with
 * defaults for missing keys. It then binds the sheet to that bean in both directions: values are
 * read into the sheet, and each edit is written back to the bean. The save button copies the bean
 * into the shared Properties object, converting the thumbnail index into a width and height, and
 * hands it to VNCedUtils to persist.
 */
package gnu.vnced.props;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheet;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import gnu.vnced.VNCedUtils;
import gnu.vnced.vncmsi.UltraVNCMSIRenderRegistry;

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
import java.io.File;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class VNCedPropertyEditor extends JFrame {
	/**
	 * Each window builds its own panel and bean from the current properties.
	 */
	private JPanel jContentPane = null;
	/**
	 * Static and reassigned each time a pane is built, so the save button writes into the most
	 * recently loaded Properties.
	 */
	private static Properties props = null;
	/**
	 * This is the default constructor
	 */
	public VNCedPropertyEditor() {
		super("-VNCed Property Editor-");
		setSize(300, 350);
		setResizable (true);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);		
		setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel(LookAndFeelTweaks.createBorderLayout());
			jContentPane.setLayout(new BorderLayout());
			
            final VNCedPropBean data = new VNCedPropBean();
            props = VNCedUtils.getProperties();
            
            data.setScreengrabDir(new File(props.getProperty("screengrab.dir",".//screengrabs//")));
            data.setPyvnc2swfPath(new File(props.getProperty("pyvnc2swf.path","./pyvnc2swf/vnc2swf.exe")));
            // Integer.valueOf throws NumberFormatException if the stored text is not a number,
            // which would stop the window from being built.
            int val = Integer.valueOf(props.getProperty("chat.server.port", "4111"));
            data.setChatPort(val);
            val = Integer.valueOf(props.getProperty("preview.seconds", "10000"));
            data.setPreviewInterval(val);
            val = Integer.valueOf(props.getProperty("preview.width", "500"));
            data.setPreviewWidth(val);
            val = Integer.valueOf(props.getProperty("retry.seconds", "5000"));
            data.setRetryInterval(val);
            // Reads scale.width from props, so it must come after props is assigned above.
            data.setThumbnailSize(getThumbnailSizeFromProp());
            
            // Kept as a fallback with no properties in case introspection fails.
            BeanInfo beanInfo = new SimpleBeanInfo();
        
            final PropertySheetPanel sheet = new PropertySheetPanel();
            try {
            	// Introspector picks up VNCedPropBeanBeanInfo by the JavaBeans naming rule, which
            	// gives the sheet its descriptions and editors.
            	beanInfo = Introspector.getBeanInfo(VNCedPropBean.class);
            }
            catch (IntrospectionException e) {
            	e.printStackTrace();
            }
            
            sheet.setMode(PropertySheet.VIEW_AS_FLAT_LIST);
            sheet.setToolBarVisible(true);
            sheet.setSorting(true);
            sheet.setDescriptionVisible(true);
             
            sheet.setBeanInfo(beanInfo);
            sheet.setRendererFactory(new UltraVNCMSIRenderRegistry());
            
            jContentPane.add(sheet, BorderLayout.CENTER);
            final JButton btn = new JButton("Save VNCed Properties") ;
            btn.addActionListener(new ActionListener() {
     		   public void actionPerformed(ActionEvent e){
     			 btn.setCursor(new Cursor(Cursor.WAIT_CURSOR));
     			 vncedPropertyOutput(data);
     			 btn.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
     		   }
     		   });
     		jContentPane.add(btn,BorderLayout.SOUTH);
     		
            
            // Loads the bean's current values into the sheet before the change listener is added,
            // so this initial copy does not write back.
            Property[] properties = sheet.getProperties();
            for (int i = 0, c = properties.length; i < c; i++) {
                try {
                    properties[i].readFromObject(data);
                }
                catch (Exception e) {
                    // no happen
                }
            }

            PropertyChangeListener listener = new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        Property prop = (Property)evt.getSource();
                        // Keeps the bean in step with the sheet, so the save button sees every
                        // edit.
                        prop.writeToObject(data);
                    }
                };
            sheet.addPropertySheetChangeListener(listener);
            validate();
		}
		return jContentPane;
	}
	private void vncedPropertyOutput(VNCedPropBean bean) {
		props.setProperty("preview.width",bean.getPreviewWidth() + "");
		props.setProperty("chat.server.port",bean.getChatPort() + "");
		props.setProperty("pyvnc2swf.path",bean.getPyvnc2swfPath().getAbsoluteFile().toString());
		props.setProperty("preview.seconds",bean.getPreviewInterval() + "");
		// Width and height come from the same index; for example, index 2 gives scale.width 250
		// and scale.height 205.
		props.setProperty("scale.width",determineThumbnailSize(bean.getThumbnailSize(), true) + "");
		// Make sure path ends in /
		props.setProperty("screengrab.dir",bean.getScreengrabDir().getAbsoluteFile().toString() + File.separatorChar);
		props.setProperty("scale.height",determineThumbnailSize(bean.getThumbnailSize(),false) + "");
		props.setProperty("retry.seconds",bean.getRetryInterval() + "");
		VNCedUtils.saveVNCedProperties(props);
	}
	/**
	 * Maps the saved width back to an index: 250 gives 2, and any width not in the table, such as
	 * 200, falls back to 1.
	 */
	private int getThumbnailSizeFromProp() {
		int ret = 150;
		int val = Integer.valueOf(props.getProperty("scale.width", "150"));
		
		switch(val) {
			case 50:
				ret = 0;
				break;
			case 150:
				ret = 1;
				break;
			case 250:
				ret = 2;
				break;
			case 350:
				ret = 3;
				break;
			case 450:
				ret = 4;
				break;
			default:
				ret = 1;
		}
		return ret;
	}
	/**
	 * Heights differ from widths for indices 1 to 4; for example, index 3 gives 350 wide by 280
	 * high, and an index outside 0 to 4 gives 150 for both.
	 */
	private int determineThumbnailSize(int size, boolean isWidth) {
		int ret = 150;

		if(isWidth) {
			switch(size) {
				case 0:
					ret = 50;
					break;
				case 1:
					ret = 150;
					break;
				case 2:
					ret = 250;
					break;
				case 3:
					ret = 350;
					break;
				case 4:
					ret = 450;
					break;
				default:
					ret = 150;
			}
		}else {
			switch(size) {
				case 0:
					ret = 50;
					break;
				case 1:
					ret = 130;
					break;
				case 2:
					ret = 205;
					break;
				case 3:
					ret = 280;
					break;
				case 4:
					ret = 350;
					break;
				default:
					ret = 150;
			}
		}
		return ret;
	}

}
