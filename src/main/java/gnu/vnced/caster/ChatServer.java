/*
 * Runs a single-client chat receiver with a Swing window that shows each incoming message. The
 * constructor binds the port, builds the window and starts a background thread running run. That
 * thread accepts one client at a time, reads readUTF strings until ".bye" or a read error, then
 * closes the connection and logs a disconnect line. Each display update is handed to the event
 * thread through invokeLater, where displayMsg appends styled text to the shared static text pane.
 */
package gnu.vnced.caster;

import gnu.vnced.VNCedUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class ChatServer implements Runnable {
	
	private Socket socket = null;
	private ServerSocket server = null;
	private Thread thread = null;
	private DataInputStream streamIn = null;
	/**
	 * Static, so every ChatServer instance in the JVM writes to the same window and text pane.
	 */
	private static JFrame frame = null;
	private static JTextPane txtDisplay = new JTextPane();

	/**
	 * If binding the port fails, the exception is only printed and no window or thread is created.
	 */
	public ChatServer(int port) {
		super();
		try {
			System.out.println("Binding to port..." + port);
			server = new ServerSocket(port); 
			System.out.println("Server Started..." + server);
			setupGUI();
			thread = new Thread(this);
			thread.start();
		} catch (IOException ioe)	{ System.out.println(ioe); }

	}
	
	public void setupGUI() {
		frame = new JFrame("-VNCed Chat [Server]-"); 
		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
		
	    JPanel pnlDisplay = new JPanel();
	    pnlDisplay.setLayout(new BorderLayout());
	    
	    // The caret is drawn in the panel's background colour, so it is not visible.
	    txtDisplay.setCaretColor(pnlDisplay.getBackground());
	    JScrollPane scroller = new JScrollPane(pnlDisplay, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
	    scroller.setPreferredSize(new Dimension(400, 200));
	    // Adding to the viewport makes the text pane its view, in place of pnlDisplay.
	    scroller.getViewport().add(txtDisplay);
	    scroller.setAutoscrolls(true);
	    
		frame.getContentPane().add(scroller, BorderLayout.CENTER);
		frame.setSize(new Dimension(400,400));
		frame.setResizable(false);
		// pack() resizes the frame to its preferred size, derived from the scroller's 400x200,
		// replacing the size set above.
		frame.pack();
		VNCedUtils.centerOnScreen(frame);
	}
	
    public void run() {
		while (true)  {
			try   {
				System.out.println("Waiting for a Client..");
				socket = server.accept(); 
				System.out.println("Client Accepted..." + socket);
				open();
				boolean done = false;
				while (!done)	{
					try {
						// Blocks until a full message arrives; a closed connection raises
						// EOFException, an IOException, which ends this client's session.
						final String line = streamIn.readUTF() ;
						System.out.println(line);
						// The window only appears once a message arrives. It is shown again on
						// every message, even after it has been hidden. Both happen on the event
						// thread.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								frame.setVisible(true);
								/*
								 * .bye is an implied message, meaning the user has disconnected.
								 */
								displayMsg(line,false);
							}
						});
						// The ".bye" line is still displayed before the session ends.
						if (line.equals(".bye")) done = true;

					} catch(IOException ioe) {  done = true; }
				}
				close();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						displayMsg("",true);
					}
				});
			} catch(IOException ie) { System.out.println("Acceptance Error..."); }
		}
	}
    
    

	/**
	 * Runs on the event thread; it appends to the end of the document and moves the caret there so
	 * the view scrolls to the newest line. A disconnect ignores msg and adds a dark green notice,
	 * while a message gets a red prefix followed by black text.
	 */
	private void displayMsg(String msg, boolean isDisconnect) {
		if(isDisconnect) {
			Document doc = txtDisplay.getStyledDocument();
			try {
				SimpleAttributeSet set =  new SimpleAttributeSet();
				StyleConstants.setForeground(set, new Color(0,64,0));
				doc.insertString(doc.getLength(),"[--Client Disconnetced--]" + System.getProperty("line.separator"), set);
			}
			catch (BadLocationException ble) {
				/* Ignore */
			}
			txtDisplay.setCaretPosition(txtDisplay.getDocument().getLength());
		}else {
			Document doc = txtDisplay.getStyledDocument();
			try {
				SimpleAttributeSet set =  new SimpleAttributeSet();
				StyleConstants.setForeground(set, Color.RED);
				doc.insertString(doc.getLength(),"[-Message-] ", set);
				StyleConstants.setForeground(set, Color.BLACK);
				doc.insertString(doc.getLength(),msg + System.getProperty("line.separator"), set);
			} catch (BadLocationException ble) { /* Ignore */ };
			
			txtDisplay.setCaretPosition(txtDisplay.getDocument().getLength());
		}
	}
    
    public void open() throws IOException	{
		if (socket != null) streamIn = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
    }
    
    public void close() throws IOException {
        if (socket   != null)    socket.close();
        if (streamIn != null)    streamIn.close();
    }

    /**
     * A non-numeric port makes parseInt throw out of main; a started server keeps running on its
     * own thread after main returns.
     */
    public static void main(String args[]) throws Exception {
    	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    	ChatServer server = null;
        if (args.length != 1)
            System.out.println("Usage: java ChatServer port");
        else
            server = new ChatServer(Integer.parseInt(args[0]));
    }
}
