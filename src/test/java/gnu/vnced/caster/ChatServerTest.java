/*
 * Tests the classroom chat. A message sent before the server is up is dropped. ChatServer.main
 * with a port opens a window that shows each message and the sender's disconnect. Without a port,
 * main prints a usage line.
 */
package gnu.vnced.caster;

import static org.junit.Assert.assertEquals;

import gnu.vnced.Gui;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import javax.swing.JTextPane;

import org.junit.Test;

public class ChatServerTest {

    @Test
    public void showsEachMessageAndTheSendersDisconnect() throws Exception {
        int port;
        // A free port is found by binding port 0 and then closing the socket.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // a chat server that is not up drops the message
        ChatClientMultiple.sendMsgToChatServer("localhost", port, "too early");
        // main returns with the server listening, so the test can send right away.
        ChatServer.main(new String[] {"" + port});
        ChatClientMultiple.sendMsgToChatServer("localhost", port, "hello class");
        JTextPane text = Gui.all(Gui.window("-VNCed Chat [Server]-"), JTextPane.class).get(0);
        String nl = System.getProperty("line.separator");
        Gui.waitFor("disconnect notice", () -> text.getText().contains("[--Client Disconnetced--]"));
        // Each entry ends with the platform line separator, and the notice text must match the
        // program's spelling exactly.
        assertEquals("[-Message-] hello class" + nl + "[--Client Disconnetced--]" + nl, text.getText());
    }

    @Test
    public void withoutAPortPrintsTheUsage() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is captured and always restored in the finally block.
        System.setOut(new PrintStream(printed));
        try {
            ChatServer.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("Usage: java ChatServer port", printed.toString().trim());
    }
}
