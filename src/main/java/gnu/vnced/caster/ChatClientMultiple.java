/*
 * Sends one-off text messages to a chat server over TCP, using one connection per message. The
 * socket and the output stream are kept in static fields, so every caller shares them, and
 * sendMsgToChatServer drives connect, send and close in that order. Each message goes out with
 * DataOutputStream.writeUTF, which writes a two-byte length followed by modified UTF-8, so a peer
 * reads it with readUTF. Failures are printed to standard output instead of being thrown.
 */
package gnu.vnced.caster;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class ChatClientMultiple  {
	private static Socket socket = null;
	private static DataOutputStream streamOut = null;

	/**
	 * Connects to the chat server, sends a single message and closes the connection. A server that
	 * cannot be reached gets nothing.
	 */
	public static void sendMsgToChatServer(String serverName, int serverPort, String message) {
		// Cleared first so a stream left over from an earlier call cannot be written to after a
		// failed connect.
		streamOut = null;
		connect(serverName,serverPort);
		if (streamOut != null) send(message);
		close();
	}
    
    public static void connect(String serverName, int serverPort) {
        System.out.println("-Establishing Connection-");
        try {
            socket = new Socket(serverName, serverPort);
            System.out.println("-Connected-");
            // Only reached when the socket opened; open leaves streamOut null if getting the
            // output stream fails.
            open();
        }
        catch (UnknownHostException uhe) {
            System.out.println("-Error-Host Unknown-");
        }
        catch (IOException ioe) {
            System.out.println("-Error-Unexpected Exception-");
        }
    }
    private static void send(String message) {
        try {
            streamOut.writeUTF(message);
            streamOut.flush();
        }
        catch (IOException ioe) {
            System.out.println("-Error-Sending Error-");
            close();
        }

    }
    public static void handle(String msg) {
        if (msg.equals(".bye")) {
            close();
        }
        else
            System.out.println(msg);
    }
    public static void open() {
        try {
            streamOut = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }
        catch (IOException ioe) {
            System.out.println("-Error-Unable to Output Stream-");
        }
    }
    public static void close() {
        System.out.println("-Connection Closed-");
        try {
            if (streamOut != null)  streamOut.close();
            if (socket    != null)  socket.close();
        } 
        catch (IOException ioe) {
            System.out.println("-Error-Closing-");
        }
    }

}
