/*
 * Supplies a property sheet editor that edits a value in one password field filling a horizontal
 * panel. Blank or whitespace-only input reads back as null. Setting null leaves the field's
 * current text as it is.
 */
package gnu.vnced.vncmsi;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.swing.LookAndFeelTweaks;
import com.l2fprod.common.swing.PercentLayout;

import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Provides a PasswordField Editor
 */
public class PwdFieldPropertyEditor extends AbstractPropertyEditor {
   protected JPasswordField pwdField = null;

   public PwdFieldPropertyEditor() {
      editor = new JPanel(new PercentLayout(PercentLayout.HORIZONTAL, 0)) {
	 // Overridden so that enabling or disabling the editor panel also reaches the password field
	 // inside it.
	 public void setEnabled(boolean enabled) {
	    super.setEnabled(enabled);
	    pwdField.setEnabled(enabled);
	 }
      };
      ((JPanel)editor).add("*", pwdField = new JPasswordField());
      pwdField.setBorder(LookAndFeelTweaks.EMPTY_BORDER);
   }

   public Object getValue() {
      // The text is trimmed only for this emptiness test; a non-blank value is returned with its
      // surrounding spaces kept.
      if("".equals(pwdField.getText().trim())) {
	 return null;
      }
      return new String(pwdField.getText());
   }

   public void setValue(Object value) {
      if (null != value) {
         pwdField.setText(value.toString());
      }
   }
}
