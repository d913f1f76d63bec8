/*
 * Shows a modal spinner dialog for picking a whole number from 5 to 10000 in steps of 5, starting
 * from a key in the shared VNCedUtils properties or the supplied default. The constructor builds
 * the layout and then blocks in setVisible(true) until the OK button disposes the dialog, so a
 * caller can read getValue right after construction.
 */
package gnu.vnced;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

class NumberInputDialog extends JDialog implements ActionListener {

    JSpinner spin;
    JButton btnOK;
    String result;
    private final String propToUse;
    private final String propDefaultVal;
    private final String toolTipText;
    private final String lblText;
    private final String dialogTitle;

    public NumberInputDialog(String propToUse, String propDefaultVal, String toolTipText, String lblText, String dialogTitle) {
        this.propToUse = propToUse;
        this.propDefaultVal = propDefaultVal;
        this.toolTipText = toolTipText;
        this.lblText = lblText;
        this.dialogTitle = dialogTitle;
        spin = new JSpinner();
        btnOK = new JButton("OK");
        result = null;
        // Integer.parseInt throws NumberFormatException if the stored or default text is not a
        // number, and SpinnerNumberModel rejects an initial value outside 5..10000 with
        // IllegalArgumentException.
        int initValue = Integer.parseInt(VNCedUtils.properties.getProperty(this.propToUse, this.propDefaultVal));
        SpinnerModel model = new SpinnerNumberModel(initValue, //initial value
                5, //min
                10000, //max
                5);                //step
        spin.setModel(model);
        spin.setToolTipText(this.toolTipText);
        JLabel lbl = new JLabel(this.lblText);
        setModal(true);
        setResizable(false);
        setTitle(this.dialogTitle);
        getContentPane().setLayout(new BorderLayout());
        // The window's close control does nothing, so the dialog ends through the OK button.
        setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
        getContentPane().add(lbl, BorderLayout.NORTH);
        getContentPane().add(spin, BorderLayout.CENTER);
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
            // Stored as text, e.g. an Integer 150 becomes "150"; the property itself is not
            // written back here.
            result = spin.getModel().getValue().toString();
        }
        dispose();
    }

    public String getValue() {
        return result;
    }
}
