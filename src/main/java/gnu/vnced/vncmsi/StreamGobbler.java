/*
 * Reads what a WiX tool writes to one of its streams and prints each line, headed by the stream's
 * type, so the tool never blocks on a full pipe.
 */
package gnu.vnced.vncmsi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamGobbler implements Runnable {

   private final InputStream is;
   private final String type;

   public StreamGobbler(InputStream is, String type) {
      this.is = is;
      this.type = type;
   }

   public void run() {
      try {
         BufferedReader reader = new BufferedReader(new InputStreamReader(is));
         String line;
         while ((line = reader.readLine()) != null) {
            System.out.println(type + "> " + line);
         }
      } catch (IOException e) {
         // the generator closes the stream once the tool has ended
      }
   }
}
