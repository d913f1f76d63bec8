/*
 * Builds the main window that shows one live remote-desktop canvas per server from a server list,
 * and adds a toolbar and an Actions menu that act on those canvases. createAndShowGUI runs on the
 * event thread. It loads properties, builds a SpringLayout grid of canvas panels padded with
 * fillers, and adds the toolbar and menu. It shows and centers the frame, then gives each canvas
 * its connection details and calls init. Every listener and findCanvas share the static arrCanvas,
 * and most actions skip canvases that report themselves not connected.
 */
package gnu.vnced;

import gnu.vnced.caster.ChatClientMultiple;
import gnu.vnced.props.VNCedPropertyEditor;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class VNCed extends JFrame{
	
	/**
	 * The single main window, created in createAndShowGUI.
	 */
	private static VNCed frame = null;	
	/**
	 * Keeps the server list editor to one open window: it is set when the editor opens and cleared
	 * when that window is closing.
	 */
	static boolean bServerListShown = false;
	/**
	 * One canvas per loaded server, in the same index order as the server list; the toolbar and
	 * menu listeners all read this array.
	 */
	private static VncCanvas arrCanvas[] = null;
	private static final String VNCED_VERSION = "0.3.1";	
	/**
	 * Created on the first use of the broadcast menu item and reused afterwards, so its client
	 * list reflects only the canvases connected at that first opening.
	 */
	private static JFrame frmBroadcast = null;
	/**
	 * main replaces this with the first command-line argument, if there is one, before the GUI is
	 * built.
	 */
	private static String serverListFile = "servers.list";
    
    public VNCed() {
        super("-VNCed- " + VNCED_VERSION);
        
    }

   
    /**
     * The steps run in order: properties, canvas grid, menu and toolbar, showing the frame, then
     * connecting. The canvases are started only after the frame is visible.
     */
    private static void createAndShowGUI() {
		JFrame.setDefaultLookAndFeelDecorated(false);
		
		// Load VNCed properties		
		VNCedUtils.loadVNCedProperties();
		VNCedUtils.setVNCPreviewPane();
		
    	//Create and set up the window.
		frame = new VNCed();
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		
		//Set up the content pane.
		frame.getContentPane().setLayout(new BorderLayout());
		
		/*
		 *	Add VNC canvas to panel and show it
		 **/
		//panel components layout processing
		JPanel pnl = new JPanel();
		pnl.setLayout(new SpringLayout());
		// Each element is cast to ServerDetails below; an empty list gives no canvases and a grid
		// made only of fillers.
		ArrayList arr = VNCedUtils.loadServers(serverListFile);		
		arrCanvas = new VncCanvas[arr.size()];		
		for (int i = 0; i < arr.size(); i++) {
			arrCanvas[i] = new VncCanvas();
			ServerDetails s = (ServerDetails)arr.get(i);
			// The panel label is the display name, or the hostname when the display name is empty.
			if (!s.getDisplayName().equals("")) {
				pnl.add(VNCedUtils.constructPanel(arrCanvas[i], s.getDisplayName()));
			}
			else {
				pnl.add(VNCedUtils.constructPanel(arrCanvas[i], s.getHostname()));				
			}
			s = null;
		}
		int rows = VNCedUtils.getPanel_rows();
		int cols = VNCedUtils.getPanel_columns();
		// More servers than slots add rows, so every server gets a slot.
		if (rows*cols < arr.size()) {
			// Rounds up: with 3 columns and 10 servers, 9 slots are too few, so rows becomes (10 +
			// 2) / 3 = 4.
			rows = (arr.size() + cols - 1) / cols;
		}
		// Unused slots are rows*cols minus servers. For example, a 3x3 grid with 7 servers gets 2
		// fillers.
		int len = (rows*cols)- arr.size();
		/*
		 * create fillers component if there are more
		 * SLOTS than servers.
		 */
		for (int i = 0; i < len; i++) {
			Dimension d = new java.awt.Dimension(0, 0);
			// Zero-sized fillers give the panel exactly rows*cols children, one for each grid cell
			// that makeCompactGrid lays out.
			pnl.add(new Box.Filler(d, d, d));
		}
		
		// Lays the cells out as a compact grid starting 5 pixels in, with 2 pixels of padding
		// between cells.
		SpringUtilities.makeCompactGrid(pnl,
                rows, cols, //rows, cols
                5, 5,        //initX, initY
                2, 2);       //xPad, yPad     
		
		//menu section
		frame.setJMenuBar(createMenuBar());
		//tool section
		JToolBar toolBar = new JToolBar("VNCed Actions Toolbar");
		toolBar.setFloatable(false);
		toolBar.setToolTipText("VNCed Actions Toolbar");
		//tool bar buttons
		JToggleButton btnBlankMonitors = new JToggleButton();
		btnBlankMonitors.setText(null);
		btnBlankMonitors.setMargin(new Insets(0,0,0,0));
		btnBlankMonitors.setToolTipText("Disable Remote Inputs and Blank Monitors on all Connected PCs");
		ImageIcon icon = new ImageIcon(
				VncCanvas.class
					.getResource("icons/monitor_blanked.png"));
		btnBlankMonitors.setIcon(icon);		
		//binding events to buttons
		btnBlankMonitors.addItemListener(new ItemListener() {			
			// A selected toggle means blanked: each connected canvas gets remote input disabled
			// while it is selected and enabled when it is released. The icon switches to the
			// unblanked image while the toggle is selected.
			public void itemStateChanged(ItemEvent evt) {
				
				boolean flag = false;
				for (int i = 0; i < arrCanvas.length; i++){
					if(arrCanvas[i].isConnected()){
						arrCanvas[i].setRemoteInputEnabled(!btnBlankMonitors.isSelected());
					}
					flag = true;
				}
				
				if (flag) {					
					if (btnBlankMonitors.isSelected()) {
						btnBlankMonitors.setIcon(
								new ImageIcon(VNCed.class
									.getResource("icons/monitor_unblanked.png")));
					}
					else {
						btnBlankMonitors.setIcon(
								new ImageIcon(VNCed.class
									.getResource("icons/monitor_blanked.png")));
					}
				}
				
			}
		});
		
		JButton btnScreenGrabber = new JButton();
		btnScreenGrabber.setText(null);
		btnScreenGrabber.setMargin(new Insets(0,0,0,0));
		btnScreenGrabber.setToolTipText("Take Screenshots of all Connected PCs");
		icon = new ImageIcon(VncCanvas.class.getResource("icons/ScreenGrab.png"));
		btnScreenGrabber.setIcon(icon);
		
		
		btnScreenGrabber.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The saves run synchronously on the event thread, so the wait cursor stays until
				// every connected canvas has been written.
				btnScreenGrabber.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				
				for (int i = 0; i < arrCanvas.length; i++) {
					if (arrCanvas[i].isConnected()) {						
						// Each file name is the fixed prefix plus the canvas display name, and the
						// files are written into the configured screen-grab directory.
						VNCedUtils.saveToImage(
								arrCanvas[i].getCanvasImage(), 
								"VNCed_ScreenGrab_" + arrCanvas[i].getDisplayName(),
								VNCedUtils.getScreenGrabDir(),
								true);						
					}
				}
				btnScreenGrabber.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});
		
		JButton btnSendChat = new JButton();
		btnSendChat.setText(null);
		btnSendChat.setMargin(new Insets(0,0,0,0));
		btnSendChat.setToolTipText("Send Message to Connected PCs");
		icon = new ImageIcon(VncCanvas.class.getResource("icons/openchat.png"));
		btnSendChat.setIcon(icon);
		
		
		btnSendChat.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent evt) {
				// A null or empty message sends nothing; otherwise the message goes to each
				// connected canvas's host on that canvas's own chat port.
				String msg = VNCedUtils.ChatMsgInputBox.showInputDialog("Broadcast Message", "Message", "Chat Broadcast Message");
				
				for (int i = 0; i < arrCanvas.length; i++) {
					if (arrCanvas[i].isConnected()) {						
						if (msg != null && !msg.equals("")) {
							ChatClientMultiple.sendMsgToChatServer(arrCanvas[i].getHost(), arrCanvas[i].getChatPort(), msg);				
						}
					}
				}				
				
			}

		});
		
		JButton btnProps = new JButton();
		btnProps.setText(null);
		btnProps.setMargin(new Insets(0,0,0,0));
		btnProps.setToolTipText("VNCed Property Editor");
		icon = new ImageIcon(VncCanvas.class.getResource("icons/Edit16.gif"));
		btnProps.setIcon(icon);
		
		btnProps.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent evt) {
				// Unlike the server list editor, a new property editor opens on every click.
				VNCedPropertyEditor jf = new VNCedPropertyEditor();
				jf.show();
			}
		});

		toolBar.add(btnBlankMonitors);
		toolBar.add(btnScreenGrabber);
		toolBar.add(btnSendChat);
		toolBar.add(btnProps);
		
		JScrollPane scroller = new JScrollPane(pnl,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        scroller.setBorder(null);
        scroller.getViewport().add(pnl);
        scroller.setAutoscrolls(true);        
		
		frame.getContentPane().add(toolBar, BorderLayout.NORTH);
		frame.getContentPane().add(scroller, BorderLayout.CENTER);
		// pack() below resizes the frame to its preferred size, replacing this size.
		frame.setSize(new Dimension(800, 400));
		frame.setResizable(true);
		frame.pack();
		frame.setVisible(true);
		// Centering comes after pack and setVisible, so it uses the frame's final size.
		VNCedUtils.centerOnScreen(frame);
        
        try {
        	// Any exception ends this loop, so servers after the failing one are never connected;
        	// the error is only printed.
        	for (int i = 0; i < arr.size(); i++) {
        		ServerDetails tmp = (ServerDetails)arr.get(i);
        		
        		String passwd = "";
        		String username = "";
        		// Prompted passwords leave username empty. Stored passwords are decrypted by type,
        		// and for MS logon the username is also extracted from the same stored value.
        		if (tmp.getPasswordType() == VNCedUtils.PASSWORD_PROMPT) {
        			String sDisplay = "";
        			if(!tmp.getDisplayName().equals("")) {        				
        				sDisplay = tmp.getDisplayName();        				
        			}
        			else {
        				sDisplay = tmp.getHostname();
        			}
        			passwd = VNCedUtils.promptForPassword(sDisplay);
        		}
        		else {
        			passwd = VNCedUtils.decryptPassword(tmp.getPasswordType(), tmp.getPassword());
        			username = "";
        			if (tmp.getPasswordType() == VNCedUtils.PASSWORD_MSLOGON) {
        				username = VNCedUtils.extractUsername(tmp.getPassword());
        			}
        		}
        		
        		// The connection details, display name and chat port are all set before init is
        		// called.
        		arrCanvas[i].setConnectionDetails(tmp.getHostname(), 
        				tmp.getPort(), 
        				username, 
        				passwd, 
        				tmp.isInputEnabled());
        		
        		arrCanvas[i].setDisplayName(tmp.getDisplayName());
        		arrCanvas[i].setChatPort(tmp.getChatPort());
        		arrCanvas[i].init();
        		
        		tmp = null;
        	}
        }
        catch(Exception e) {
        	System.out.println("-Error- createAndShowGUI() - " + e.getMessage());
        }
    }  
    
    /**
     * Builds the Actions menu with two items: a server list editor and a broadcast window that
     * targets chosen connected clients.
     */
    private static JMenuBar createMenuBar() {    	
    	VNCedUtils.getProperties();
		
		JMenuBar menubar = new JMenuBar();
		JMenu menu = new JMenu("Actions");		
		//menu Items
		JMenuItem mnuServerList = new JMenuItem("Edit Server List...");
		mnuServerList.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the editor only when none is already open.
				if (!bServerListShown) {
					JFrame jf = new JFrame("Server List Editor");
					jf.getContentPane().add(new ServerDetailsPanel()); 
					jf.setSize(new Dimension(400, 250)); 
					jf.setLocationRelativeTo(null);
					jf.pack();
					jf.setVisible(true);
					bServerListShown = true;
					
					// The listener is added after the window is shown; it clears the guard when
					// the window is closing, so the menu item can open a new editor.
					jf.addWindowListener(new WindowAdapter() {
						public void windowClosing(WindowEvent e) {
							bServerListShown = false;
						}						
					});
				}
			}
		});
		
		JMenuItem mnuChatBroadcast = new JMenuItem("Broadcast Options...");
		mnuChatBroadcast.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (frmBroadcast == null) {
					frmBroadcast = new JFrame();
					frmBroadcast.getContentPane().setLayout(new BorderLayout());
					frmBroadcast.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
					frmBroadcast.setSize(new Dimension(300, 150));
					frmBroadcast.setTitle("-Connected Clients List-");
					VNCedUtils.centerOnScreen(frmBroadcast);
					
					JButton btnBroadcastChat = new JButton("Chat Broadcast");
					final JToggleButton btnBroadcastBlank = new JToggleButton("Blank Monitor and Disable Input on Selected");
					JPanel pnlBroadcast = new JPanel();
					pnlBroadcast.setLayout(new BorderLayout());
					pnlBroadcast.add(btnBroadcastBlank, BorderLayout.CENTER);
					
					final JCheckBoxList cbList = new JCheckBoxList();
					Vector v = new Vector();
										
					// Only canvases connected at this moment are listed. Each checkbox starts
					// ticked and carries "host:port" as its action command, which findCanvas
					// matches.
					for (int i = 0; i < arrCanvas.length; i++) {
						if (arrCanvas[i].isConnected()) {
							String sDisplay = arrCanvas[i].getDisplayName();
							if (sDisplay.equals("")) sDisplay = arrCanvas[i].getHost();
							JCheckBox chk = new JCheckBox(sDisplay);
							chk.setSelected(true);
							chk.setActionCommand(arrCanvas[i].getHost() + ":" + arrCanvas[i].getPort());
							v.add(chk);
						}
					}
					cbList.setListData(v);			
					
					btnBroadcastChat.addActionListener(new ActionListener() {						
						public void actionPerformed(ActionEvent evt) {
							for (int i=0; i < cbList.getModel().getSize(); i++) {
								JCheckBox chk = (JCheckBox)cbList.getModel().getElementAt(i);
								
								if (chk.isSelected()) {
									System.out.println("Chkbox Ticked");
								}
							}
							btnBroadcastBlank.setText("Unblank Monitor and Enable Input on Selected");
						}
					});					
										
					btnBroadcastBlank.addItemListener(new ItemListener() {			
						public void itemStateChanged(ItemEvent evt) {
							 boolean flag = false;
							 
							 // Ticked boxes are mapped back to canvases through findCanvas. The
							 // flag records whether any box was ticked, and the button label
							 // changes only in that case.
							 for (int i=0; i < cbList.getModel().getSize(); i++) {
								 JCheckBox chk = (JCheckBox)cbList.getModel().getElementAt(i);
								 
								 if (chk.isSelected()) {
									 VncCanvas tmp = findCanvas(chk.getActionCommand());
									 if (tmp != null) {
										 tmp.setRemoteInputEnabled(!btnBroadcastBlank.isSelected());
									 }
									 flag = true;
								 }							 
								
							 }
							
							if (flag) {
								if (btnBroadcastBlank.isSelected()) {
									btnBroadcastBlank.setText("Unblank Monitor and Enable Input on Selected");
								}
								else {
									btnBroadcastBlank.setText("Blank Monitor and Disable Input on Selected");
								}
							}
							
						}
					});
															
					JScrollPane scroller = new JScrollPane(cbList,
				                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
					scroller.setPreferredSize(new Dimension(300, 150));
			        scroller.getViewport().add(cbList);			        
			        scroller.setAutoscrolls(true);			        
					
					frmBroadcast.getContentPane().add(scroller, BorderLayout.NORTH);
					frmBroadcast.getContentPane().add(pnlBroadcast, BorderLayout.CENTER);
					frmBroadcast.pack();
					frmBroadcast.setVisible(true);
				} else {
					// Later clicks only re-show the existing window, whose client list is never
					// rebuilt.
					frmBroadcast.show();
				}
			}			
		});
		
		menu.add(mnuServerList);
		menu.add(mnuChatBroadcast);
		menubar.add(menu);
		
		return menubar;
	}
   
    //returns true if size is equal to thumbnail width
    private static boolean isThumbnailSize(String size) {
    	// Compares only the part before the first "x" with the scale width: "200x150" matches when
    	// that width is 200, and a string with no "x" is compared whole.
    	String[] tmp = size.split("x");
    	Dimension d = VNCedUtils.getScaleDimensions();
    	
    	if (tmp[0].equals(d.width + "")) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }
    
    private static VncCanvas findCanvas(String toFind) {  	
    	
		// A linear search that returns the first canvas whose "host:port" equals the key, so with
		// duplicate entries the earlier one wins; it returns null when nothing matches.
		for (int i = 0; i < arrCanvas.length; i++) {
			String strA = arrCanvas[i].getHost() + ":" +arrCanvas[i].getPort(); 
			if (strA.equals(toFind)) {
				return arrCanvas[i];
			}
		}    	
    	return null;
    }
    
    /**
     * The system look and feel is set before any Swing component is created, so every window uses
     * it.
     */
    public static void main(String[] args) throws Exception {
    	//use the system look and feel
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());    	
    	
    	if (args.length > 0)
    		serverListFile =  args[0];
    	
        //Schedule a job for the event-dispatching thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });
    }
}
