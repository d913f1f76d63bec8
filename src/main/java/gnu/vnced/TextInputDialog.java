/*
 * Shows a modal dialog with a 25-column text field and a Send button, and returns the typed text.
 * The constructor blocks in setVisible(true) until Send disposes the window, so a caller
 * constructs it and then reads getValue.
 */
package gnu.vnced;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class TextInputDialog extends JDialog implements ActionListener {

    JTextField txtInput;
    JButton btnSend;
    String result;
    private final String lblText;
    private final String dialogTitle;

    public TextInputDialog(String lblText, String dialogTitle) {
        this.lblText = lblText;
        this.dialogTitle = dialogTitle;
        txtInput = new JTextField();
        btnSend = new JButton("Send");
        result = null;
        txtInput.setColumns(25);
        txtInput.setFocusable(true);
        JLabel lbl = new JLabel(this.lblText);
        setModal(true);
        setResizable(false);
        setTitle(this.dialogTitle);
        getContentPane().setLayout(new BorderLayout());
        // With the close control disabled, the dialog is left through the Send button, so result
        // is set before the constructor returns.
        setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
        getContentPane().add(lbl, BorderLayout.NORTH);
        getContentPane().add(txtInput, BorderLayout.CENTER);
        JPanel jp = new JPanel();
        btnSend.addActionListener(this);
        jp.add(btnSend);
        getContentPane().add(jp, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == btnSend) {
            // Text is returned as typed, empty string included.
            result = txtInput.getText();
        }
        dispose();
    }

    public String getValue() {
        return result;
    }
}
