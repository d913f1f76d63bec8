/*
 * Starts the UltraVNC MSI creator: the system look and feel, then the settings window.
 */
package gnu.vnced.vncmsi;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class UltraVNCMSI {

   public static void main(String[] args) throws Exception {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            new UltraVNCMSIFrame().setVisible(true);
         }
      });
   }
}
