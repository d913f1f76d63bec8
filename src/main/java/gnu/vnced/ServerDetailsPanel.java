/*
 * Shows the shared server list in a selectable list and lets the user add, edit, delete and save
 * entries through a button row. Add and Edit read the shared list from VNCedUtils, change it,
 * write it back and call refreshList to rebuild the list model from it. Delete removes the same
 * index from both the model and the shared list, so the model's order must always match the shared
 * list's order. Save writes the model's entries to the servers.list file and only then replaces
 * the shared list. InputBox opens a modal dialog that builds a ServerDetails from its fields, or
 * returns null or the unchanged record when cancelled.
 */
package gnu.vnced;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.text.MaskFormatter;

/* 
 *  ServerDetailsPanel - Displays Details of the Servers contained in the ServerList
 *                       and provides controls to manage the ServerList
 *
 */

public class ServerDetailsPanel extends JPanel {

  /**
   * Holds the same ServerDetails objects as the shared list, in the same order; Edit and Delete
   * use a model index as a shared-list index.
   */
  private DefaultListModel listModel = null;
	private JList list = null;
	/**
	 * Kept as a field, unlike the other buttons, because refreshList and the Delete handler both
	 * enable or disable it.
	 */
	private JButton btnDelete = null;

	
	/**
	 * Construct the ServerDetailsPanel
	 */
	public ServerDetailsPanel()
	  {

		super(new BorderLayout());

		listModel = new DefaultListModel();
	  // Runs before the JList exists because it only fills listModel.
	  loadServerList();	    
	  list = new JList(listModel);			
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setSelectedIndex(0);
		list.setCellRenderer(new ListRenderer(this));
		list.setVisibleRowCount(5);
		JScrollPane listScrollPane = new JScrollPane(list);

	  // Create buttons
    final JButton btnAdd = new JButton("Add Server");
    // A relative resource name, so it resolves inside the package of VncCanvas.
    btnAdd.setIcon(new ImageIcon(VncCanvas.class.getResource("icons/Add16.gif")));
    btnAdd.setToolTipText("Add a Server to the Server List");			          
    btnAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {	
        // Add mode passes no record; the dialog returns null on Cancel, which leaves the list
        // untouched.
        ServerDetails tmp = InputBox.showInputDialog(null, true);
        if (tmp != null)		// OK Button was clicked
	        {
	        // The new entry goes into memory only; servers.list changes when Save is pressed.
	        ArrayList arr = VNCedUtils.getServerList();  	        
	        arr.add(tmp);
          VNCedUtils.setServerList(arr);	                          
	        refreshList();       
	        }
          }
    });
        		    
    final JButton btnEdit = new JButton("Edit Server");
    btnEdit.setIcon(new ImageIcon(VncCanvas.class.getResource("icons/Edit16.gif")));
    btnEdit.setToolTipText("Edit a Server");			          
    btnEdit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {	
        // Null when no row is selected, so the button then does nothing.
        ServerDetails val = (ServerDetails)list.getSelectedValue();
      	if (val != null)
	      	{
      		int idx = list.getSelectedIndex();
        	// Never null here: in edit mode Cancel returns val itself, so storing it leaves the
        	// entry unchanged.
        	ServerDetails tmp = InputBox.showInputDialog(val, false);	        
	        ArrayList arr = VNCedUtils.getServerList();  	        
	        // Amounts to arr.set(idx, tmp) when idx is in range; this works because the model and
	        // the shared list keep the same order.
	        for (int i = 0; i < arr.size(); i++)
	        	{
	        	if (i == idx)
		        	{
		        	arr.set(idx, tmp);
		        	}
	        	}
          VNCedUtils.setServerList(arr);	                          
	        // Rebuilds the model and moves the selection back to the first row.
	        refreshList();                	        
	        }
          }
    });    
		    
    btnDelete = new JButton("Delete Server");
    btnDelete.setIcon(new ImageIcon(VncCanvas.class.getResource("icons/Delete16.gif")));
    btnDelete.setToolTipText("Delete a Server from the Server List");			          
    // Delete changes the list model and the shared list; the file follows only when Save is
    // pressed.
    btnDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {	
        // Retrieve index of selected item in the list
        int index = list.getSelectedIndex();        
        // The JList reports -1 when nothing is selected.
        if (index == -1)
          {
          return;
          }

        // Delete the item from the listbox model and the shared list
	      listModel.remove(index);
	      // Removing the same index from both keeps the model and the shared list aligned.
	      VNCedUtils.getServerList().remove(index);
	      // For example, deleting index 2 of three entries leaves size 2; index equals size, so
	      // index 1, the new last row, is selected.
	      int size = listModel.getSize();

	      // Check there are still Items in the Listbox Model
	      if (size == 0)
	        {
	        // Nothing is left - disable
	        btnDelete.setEnabled(false);			            }
	      else
	        { 
	        // Some Servers are left
	        // Select an index
	        if (index == listModel.getSize()) 
	          {
		        // removed item in last position
		        index--;
	          }
	        // Select the currently selected Item
	        list.setSelectedIndex(index);
	        // Make Selected Item Visible
		      list.ensureIndexIsVisible(index);			      
		    }
	   }
    });
       		
    final JButton btnSave = new JButton("Save Server List");
    btnSave.setIcon(new ImageIcon(VncCanvas.class.getResource("icons/Save16.gif")));
    btnSave.setToolTipText("Save the Server List");			          
    btnSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        BufferedOutputStream bos = null;
      	BufferedWriter writer = null;     	
      	// A fresh list is built from the model, so it reflects every Add, Edit and Delete since
      	// the last load.
      	ArrayList updatedServerList = new ArrayList();
      	// Create a New ArrayList and Copy the Updated ListModel into it
      	// To Save Updated ArrayList to the File
      	for (int i = 0; i < listModel.getSize(); i++)
      		{
      		updatedServerList.add(listModel.getElementAt(i));
      		}
      	try
          {    		    
          // A relative path, so the file is in the process's working directory; FileOutputStream
          // truncates any existing content.
          bos = new BufferedOutputStream(new FileOutputStream(new File("servers.list")));
          // No charset is given, so the writer uses the platform default encoding.
          writer = new BufferedWriter(new OutputStreamWriter(bos));
          for (int i = 0; i < updatedServerList.size(); i++)
      			{
      			ServerDetails tmp = (ServerDetails)updatedServerList.get(i);
      			writer.write(tmp.outputToServerList());
      			// Writes one record per line, each in the colon-separated form from
      			// outputToServerList.
      			writer.write(System.getProperty("line.separator"));
      			}
          // Flushes inside the try so a write failure reaches the IOException handler and not the
          // finally block.
          writer.flush();
          }
        catch (IOException io)
      	  {
      	  System.out.println("-IO Error Saving Server List-"+io.getMessage());
      	  // The finally block still runs before this return, and the shared list is not replaced.
      	  VNCedUtils.displayMessageBox("Unable to Save the Server List - "+io.getMessage(), null);
      	  return;
      	  }
        finally
      	  {
		  try
		  {
		  // Closing errors are only printed to the console, never shown to the user.
		  writer.close();
		  bos.close();
		  }
		  catch (Exception e)
		  {
		  System.out.println("-Error Saving Server List-"+ e.getMessage());
		  }			
		  }
        // The shared list is replaced only when the file was written.
        VNCedUtils.setServerList(updatedServerList);
      }
    });
				
		// Create a panel that uses BoxLayout.
		JPanel buttonPane = new JPanel();
		// Lays the buttons out left to right: Add, Save, Edit, Delete, with struts and vertical
		// separators between them.
		buttonPane.setLayout(new BoxLayout(buttonPane,
			BoxLayout.LINE_AXIS));
		buttonPane.add(btnAdd);
		buttonPane.add(Box.createHorizontalStrut(5));
		buttonPane.add(new JSeparator(SwingConstants.VERTICAL));
		buttonPane.add(btnSave);
		buttonPane.add(Box.createHorizontalStrut(5));
		buttonPane.add(new JSeparator(SwingConstants.VERTICAL));
		buttonPane.add(btnEdit);		
		buttonPane.add(Box.createHorizontalStrut(5));
		buttonPane.add(new JSeparator(SwingConstants.VERTICAL));
		buttonPane.add(Box.createHorizontalStrut(5));
		buttonPane.add(btnDelete);
		buttonPane.setBorder(BorderFactory.createEmptyBorder(
			5,5,5,5));
			
		// The list takes the free space; the button row sits along the bottom edge.
		add(listScrollPane, BorderLayout.CENTER);
		add(buttonPane, BorderLayout.PAGE_END);
		    
		}
	
	/**
	 * ReLoad the Server List If Changed - Forces a Refresh
	 */
	public void refreshList()
	  {
		// Clearing is needed first because loadServerList appends rather than replacing.
		listModel.clear();
		loadServerList();
		list.setSelectedIndex(0);
		// Re-enables Delete after an Add into a list that Delete had emptied.
		btnDelete.setEnabled(listModel.getSize() > 0);
		}	
	
	/**
	 * Load the Server List into the List Model
	 */
	public void loadServerList()
		{
		// Appends each entry in shared-list order, which the index handling in Edit and Delete
		// depends on.
		ArrayList servers = VNCedUtils.getServerList();	
		for (int i = 0; i < servers.size(); i++)
			{			
			ServerDetails tmp = (ServerDetails)servers.get(i);		  	      
			listModel.addElement(tmp);
			}
		}	    
				        			
	/**
	 * Renders the Server entries of the JList
	 */		
	static class ListRenderer extends JLabel
																implements ListCellRenderer {
		
		private final ServerDetailsPanel owner;	
	
	  public ListRenderer(ServerDetailsPanel owner) {
			this.owner = owner;
			// Without opaque the label would not paint the selection background set below.
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
			}
		
		/**
		 * Return the JComponent for the Cell
		 */			
		public Component getListCellRendererComponent(JList list,
																							Object value,
																							int index,
																							boolean isSelected,
																							boolean cellHasFocus) {
			// The model holds only ServerDetails objects, so the cast holds for every row.
			ServerDetails tmp = (ServerDetails)value;
			if (isSelected) {
							setBackground(list.getSelectionBackground());
							setForeground(list.getSelectionForeground());
					}
					else {
							setBackground(list.getBackground());
							setForeground(list.getForeground());
					}
	
			
			setIcon(new ImageIcon(VncCanvas.class.getResource("icons/Host16.gif")));
					
																						
			// Shows the toString form, for example "Lab-host1:5900".
			setText(tmp.toString());
						
			// The same label is reconfigured and returned for every row.
			return this;
			}
		}

	/**
	 * Used to Capture Input of a Record
	 */			
	static class InputBox extends JOptionPane
		{

	  /**
	   * Returns the new record after a valid OK; on Cancel returns null in add mode and srv
	   * unchanged in edit mode.
	   */
	  public static ServerDetails showInputDialog(ServerDetails srv, boolean bAddMode)
		  {
	    ServerDetails retVal = null;
		  
			class GetValue extends JDialog implements ActionListener
			  {
			    private JButton btnOK = new JButton("Ok");
			    private JButton btnCancel = new JButton("Cancel");	
			    /**
			     * The dialog's result; it stays null until OK is pressed with every required field
			     * filled.
			     */
			    private ServerDetails objServer = null;
					
					JLabel lblDisplayName = null;
					JTextField txtDisplayName = null;
					JLabel lblHostname = null;					
					JTextField txtHostname = null;					
					JLabel lblPort = null;
					JFormattedTextField txtPort = null;
					JLabel lblPasswdType = null;
					JComboBox cmbPasswdType = null;
					JLabel lblPasswd = null;
					JPasswordField txtPasswd = null;					
					JLabel lblInputEnabled = null;
					JCheckBox chkInputEnabled = null;		
					JFormattedTextField txtChatPort = null;	
					JLabel lblChatPort = null;	
					
				  /**
				   * Builds the form, pre-filled from objSrv when one is given, and shows it; the
				   * call blocks because the dialog is modal.
				   */
				  public GetValue(Object objSrv)
				  	{
				    ServerDetails server = null;
				  	if (objSrv != null)
				  		{
				  		server = (ServerDetails)objSrv;
				  		}
						
				  	// Two columns with as many rows as needed, so components pair up as label then
				  	// field.
				  	GridLayout grid = new GridLayout(0, 2, 2, 2);																								
						getContentPane().setLayout(grid);		
									
					setModal(true);
					setTitle("Add/Edit Server");
					// The window's close button does nothing; only OK with valid input or Cancel
					// closes the dialog.
					setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
					
					lblDisplayName = new JLabel(" Display Name");
					lblDisplayName.setBorder(BorderFactory.createLineBorder(Color.black));
					txtDisplayName = new JTextField();
					
					if (server != null)
						{
						txtDisplayName.setText(server.getDisplayName());
						}
						
					txtDisplayName.setBorder(BorderFactory.createLineBorder(Color.black));
					lblHostname = new JLabel(" Hostname/IP");
					lblHostname.setBorder(BorderFactory.createLineBorder(Color.black));
					txtHostname = new JTextField();
					
					if (server != null)
						{
						txtHostname.setText(server.getHostname());
						}
						
					txtHostname.setBorder(BorderFactory.createLineBorder(Color.black));
					lblPort = new JLabel(" Port");
					lblPort.setBorder(BorderFactory.createLineBorder(Color.black));
					// The "####" mask takes at most four digits, for both the VNC port and the
					// caster port.
					txtPort = new JFormattedTextField(createFormatter("####"));
					
					if (server != null)
						{
						txtPort.setValue(Integer.valueOf(""+server.getPort()));
						}
					else
						{
						// A new entry starts on port 5900.
						txtPort.setValue(Integer.valueOf("5900"));
						}
						
					txtPort.setBorder(BorderFactory.createLineBorder(Color.black));					
					lblPasswdType = new JLabel(" Password Type");
					lblPasswdType.setBorder(BorderFactory.createLineBorder(Color.black));
					
					// Create Password Combo Box Options
			    String [] passwordTypes = {"Plaintext Password",
											               "VNC Password",
											               "Hex-Ascii Password",
											               "MS Logon Password",
											               "Prompt for Password"};
					cmbPasswdType = new JComboBox(passwordTypes);
					
					if (server != null)
						{
						// Turns the stored password type code into its position in passwordTypes.
						cmbPasswdType.setSelectedIndex(selectPasswordType(server.getPasswordType()));
						}
					else
						{
						cmbPasswdType.setSelectedIndex(0);
						}
					
					cmbPasswdType.setBorder(BorderFactory.createLineBorder(Color.black));
					lblPasswd = new JLabel(" Password");
					lblPasswd.setBorder(BorderFactory.createLineBorder(Color.black));
					txtPasswd = new JPasswordField();
					if (server != null)
						{
						txtPasswd.setText(server.getPassword());	
						}
						
					txtPasswd.setBorder(BorderFactory.createLineBorder(Color.black));	
					lblInputEnabled = new JLabel(" Input Enabled");
					lblInputEnabled.setBorder(BorderFactory.createLineBorder(Color.black));
					chkInputEnabled = new JCheckBox();
					chkInputEnabled.setBorder(BorderFactory.createLineBorder(Color.black));
					chkInputEnabled.setBorderPainted(true);
					// In edit mode the box mirrors the record; a new entry starts with input
					// enabled.
					if (server != null)
						{
						if (server.isInputEnabled())
							{
							chkInputEnabled.setSelected(true);
							}
						}
					else
						{
						chkInputEnabled.setSelected(true);						
						}						
						
					lblChatPort = new JLabel(" Caster Server Port");
					lblChatPort.setBorder(BorderFactory.createLineBorder(Color.black));
					txtChatPort = new JFormattedTextField(createFormatter("####"));
					
					if (server != null)
						{
						txtChatPort.setValue(Integer.valueOf(""+server.getChatPort()));
						}
					else
						{
						// 4111 is the same default that ServerDetails gives its chatPort field.
						txtChatPort.setValue(Integer.valueOf("4111"));
						}
						
					txtChatPort.setBorder(BorderFactory.createLineBorder(Color.black));	
						
					// Added in label/field pairs so each row of the two-column grid reads label
					// then value.
					getContentPane().add(lblDisplayName);
					getContentPane().add(txtDisplayName);
					getContentPane().add(lblHostname);					
					getContentPane().add(txtHostname);
					getContentPane().add(lblPort);
					getContentPane().add(txtPort);
					getContentPane().add(lblPasswdType);
					getContentPane().add(cmbPasswdType);
					getContentPane().add(lblPasswd);
					getContentPane().add(txtPasswd);
					getContentPane().add(lblInputEnabled);
					getContentPane().add(chkInputEnabled);
					getContentPane().add(lblChatPort);
					getContentPane().add(txtChatPort);
					
					JPanel jp = new JPanel();
					btnOK.addActionListener(this);
					btnCancel.addActionListener(this);
					jp.add(btnOK);
					jp.add(btnCancel);
					// As the fifteenth component it lands in the left cell of a new grid row.
					getContentPane().add(jp);
					pack();
					setLocationRelativeTo(null);
					// Blocks here until dispose is called from actionPerformed.
					setVisible(true);
				  }

				/**
				 * Map a Password Type Code to its Combo Box Index
				 */
				private int selectPasswordType(char passwordType)
					{												  
					// Inverse of the index-to-code switch in actionPerformed; an unknown code
					// falls back to index 0, plaintext.
					int passwdType = 0;
					
					switch (passwordType)
						{
													
						case VNCedUtils.PASSWORD_PROMPT:
							passwdType = 4;
							break;
													
						case VNCedUtils.PASSWORD_HEXASCII:
							passwdType = 2;
							break;
													
						case VNCedUtils.PASSWORD_MSLOGON:
							passwdType = 3;
							break;
							
						case VNCedUtils.PASSWORD_PLAINTEXT:
							passwdType = 0;
							break;
													
						case VNCedUtils.PASSWORD_VNCPASSWD:
							passwdType = 1;
							break;
							
						default:
							passwdType = 0;
							break;
						}				
					
					
					return passwdType;
					}

	  		/**
	  		 * Returns null if the mask cannot be parsed; the masks used here are plain digit
	  		 * masks.
	  		 */
	  		private MaskFormatter createFormatter(String s)
					{
			    MaskFormatter formatter = null;
			    try
			    	{
			    		formatter = new MaskFormatter(s);
			    	}
			    catch (ParseException exc)
			    	{
			        System.out.println("-MaskFormatter Error-"+exc.getMessage());
			    	}
			    return formatter;
					}
					
				/**
				 * Check if Password Prompt Option is Selected
				 */
				private boolean isPasswordPromptSelected()
				  {
					// Index 4 is "Prompt for Password" in passwordTypes.
					if (cmbPasswdType.getSelectedIndex() == 4)
						{
						return true;
						}
					else
						{
						return false;
						}
					}
					
				/**
				 * Respond to Actions from Add/Edit Dialog
				 */
			  public void actionPerformed(ActionEvent evt)
				  {
					boolean bValid = true;
					// Each missing field overwrites this, so only the last one is named; with
					// hostname and password both blank the message asks for a Password value.
					String sMissing = "";
					
			  	// Cancel skips all of this with bValid still true, so the dialog closes and
			  	// objServer is left null.
			  	if (evt.getSource() == btnOK)
			  		{
			  		// A new object is built, so srv is never changed and Cancel in edit mode can
			  		// return it as it was.
			  		objServer = new ServerDetails();
			  		
			  		objServer.setDisplayName(txtDisplayName.getText());
			  		
			  		if (txtHostname.getText().equals(""))
			  			{
			  			bValid = false;
			  			sMissing = "Hostname";
			  			}
			  		else
				  		{
			  			objServer.setHostname(txtHostname.getText());
				  		}
			  		
			  		if (txtPort.getValue().toString().equals(""))
			  			{
			  			bValid = false;
			  			sMissing = "Port";			  			
			  			}
			  		else
				  		{
			  			// The formatted value is read as a string and parsed; the Integer is
			  			// unboxed into setPort.
			  			objServer.setPort(Integer.valueOf(txtPort.getValue().toString()));
				  		}			  		
	
			  		if (txtChatPort.getValue().toString().equals(""))
			  			{
			  			bValid = false;
			  			sMissing = "Caster Port";			  			
			  			}
			  		else
				  		{
			  			objServer.setChatPort(Integer.valueOf(txtChatPort.getValue().toString()));
				  		}			  		
				  		
			  		objServer.setInputEnabled(chkInputEnabled.isSelected());
			  		
			  		// An empty password is accepted only when the prompt type is selected; it is
			  		// then stored as an empty string.
			  		if (txtPasswd.getPassword().length == 0)
			  			{
			  			if (!isPasswordPromptSelected())
				  			{
				  			bValid = false;
				  			sMissing = "Password";				  			
				  			}
				  		else
					  		{
					  		objServer.setPassword("");
					  		}
					  	}	
				  	else
					  	{
				  		objServer.setPassword(new String(txtPasswd.getPassword()));
					  	}
					  	
					  // Maps the combo index to a code in the same order as passwordTypes:
					  // plaintext, VNC, hex-ascii, MS logon, prompt.
					  char chPasswdType = VNCedUtils.PASSWORD_PLAINTEXT;  
					  switch (cmbPasswdType.getSelectedIndex())
					  	{
					  	case 0:
					  		chPasswdType = VNCedUtils.PASSWORD_PLAINTEXT;
					  		break;
					  		
					  	case 1:
					  		chPasswdType = VNCedUtils.PASSWORD_VNCPASSWD;
					  		break;					  		
	
					  	case 2:
					  		chPasswdType = VNCedUtils.PASSWORD_HEXASCII;
					  		break;				
					  		
					  	case 3:
					  		chPasswdType = VNCedUtils.PASSWORD_MSLOGON;
					  		break;					  		
							
							case 4:
								chPasswdType = VNCedUtils.PASSWORD_PROMPT;
								break;
												
							default:
								break;
									
					  	}
					  	
						objServer.setPasswordType(chPasswdType);					  							  									  	
			  		}
					// Disposing ends the modal setVisible call, so the constructor returns and
					// getValue can be read.
					if (bValid)
						{
						dispose();
						}
					else
						{
						// Invalid input clears the half-built record and keeps the dialog open so
						// the user can correct it.
						objServer = null;
						VNCedUtils.displayMessageBox("Please Specify a "+sMissing+" Value!", null);
						}
				  }
			  public ServerDetails getValue()
				  {
					return objServer;
				  }
				}			
				
			// The constructor returns only after the dialog has been disposed.
			retVal = new GetValue(srv).getValue();
			if (retVal != null)
				{
				return retVal;
				}
			else
				{
				if (bAddMode)
					{
					return null;
					}
				else
					{
					return srv;
					}
				}
		  }
		  		
			}				
			
}
