/*
 * Shows a modal dialog that reads a password and a radio choice of how it is written (plaintext,
 * hex text or VNC password) and hands back the plaintext. The constructor lays out the field and
 * the three grouped buttons, then blocks in setVisible(true) until OK disposes the window.
 * actionPerformed decodes the entry through VNCedUtils according to the selected button's action
 * command, and getValue returns that result afterwards.
 */
package gnu.vnced;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;

class PasswordInputDialog extends JDialog implements ActionListener {

    JPasswordField txtPasswd;
    ButtonGroup group;
    JButton btnOK;
    String result;
    private final String lblText;
    private final String dialogTitle;

    public PasswordInputDialog(String lblText, String dialogTitle) {
        this.lblText = lblText;
        this.dialogTitle = dialogTitle;
        txtPasswd = new JPasswordField();
        group = null;
        btnOK = new JButton("OK");
        result = null;
        JLabel lbl = new JLabel(this.lblText);
        setModal(true);
        setResizable(false);
        setTitle(this.dialogTitle);
        getContentPane().setLayout(new BorderLayout());
        setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);

        //Create the radio buttons.
        group = new ButtonGroup();
        JRadioButton btnPlain = new JRadioButton("Plaintext");
        // Plaintext starts selected, so the group has a selection when OK is first pressed.
        btnPlain.setSelected(true);
        btnPlain.setActionCommand("PLAIN");

        JRadioButton btnHexAscii = new JRadioButton("Hex-Ascii");
        btnHexAscii.setActionCommand("HEX");

        JRadioButton btnVncPasswd = new JRadioButton("VNC Password");
        btnVncPasswd.setActionCommand("VNC");

        //Group the radio buttons.
        group.add(btnPlain);
        group.add(btnHexAscii);
        group.add(btnVncPasswd);

        JPanel pnlEncryption = new JPanel();
        pnlEncryption.setLayout(new FlowLayout());
        pnlEncryption.add(btnPlain);
        pnlEncryption.add(btnHexAscii);
        pnlEncryption.add(btnVncPasswd);

        JPanel pnlGroup = new JPanel();
        pnlGroup.setLayout(new BorderLayout());
        pnlGroup.add(txtPasswd, BorderLayout.NORTH);
        pnlGroup.add(pnlEncryption, BorderLayout.CENTER);

        getContentPane().add(lbl, BorderLayout.NORTH);
        getContentPane().add(pnlGroup);

        JPanel jp = new JPanel();
        btnOK.addActionListener(this);
        jp.add(btnOK);
        getContentPane().add(jp, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == btnOK) {
            // Each branch compares the selected button's action command: PLAIN leaves the typed
            // text as it is, HEX parses it as hex byte pairs, and VNC treats its bytes directly as
            // ciphertext; both of the latter are decrypted with the fixed key.
            String tmp = new String(txtPasswd.getPassword());
            if (getSelection(group).getActionCommand().equals("PLAIN")) {
            }
            if (getSelection(group).getActionCommand().equals("HEX")) {
                tmp = VNCedUtils.decryptHexPassword(tmp);
            }
            if (getSelection(group).getActionCommand().equals("VNC")) {
                tmp = VNCedUtils.decryptVncPassword(tmp);
            }
            result = tmp;
        }
        dispose();
    }

    /**
     * Finds the button whose model is the group's selected model, since ButtonGroup exposes only
     * the ButtonModel; returns null if no element matches.
     */
    private JRadioButton getSelection(ButtonGroup group) {
        for (Enumeration e = group.getElements();
                e.hasMoreElements();) {
            JRadioButton button = (JRadioButton) e.nextElement();
            if (button.getModel() == group.getSelection()) {
                return button;
            }
        }
        return null;
    }

    /**
     * Null until OK has been pressed; after the modal constructor returns, it holds the decoded
     * password.
     */
    public String getValue() {
        return result;
    }
}
