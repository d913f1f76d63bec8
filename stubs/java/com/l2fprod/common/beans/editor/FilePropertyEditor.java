/*
 * Stand-in for the l2fprod property sheet library (its sheet module is not served): edits a File
 * as a path in a text field, with a button that opens a file chooser.
 */
package com.l2fprod.common.beans.editor;

import com.l2fprod.common.swing.LookAndFeelTweaks;
import com.l2fprod.common.swing.PercentLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FilePropertyEditor extends AbstractPropertyEditor {

    protected JTextField textfield;

    public FilePropertyEditor() {
        JPanel panel = new JPanel(new PercentLayout(PercentLayout.HORIZONTAL, 0));
        panel.add("*", textfield = new JTextField());
        textfield.setBorder(LookAndFeelTweaks.EMPTY_BORDER);
        JButton button = new FixedButton();
        button.setText("...");
        panel.add(button);
        editor = panel;

        ActionListener changed = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                firePropertyChange(null, getValue());
            }
        };
        textfield.addActionListener(changed);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = createFileChooser();
                Object value = getValue();
                if (value != null) {
                    chooser.setSelectedFile((File) value);
                }
                if (chooser.showOpenDialog(editor) == JFileChooser.APPROVE_OPTION) {
                    textfield.setText(chooser.getSelectedFile().getAbsolutePath());
                    firePropertyChange(value, getValue());
                }
            }
        });
    }

    protected JFileChooser createFileChooser() {
        return new JFileChooser();
    }

    public Object getValue() {
        String text = textfield.getText().trim();
        return text.equals("") ? null : new File(text);
    }

    public void setValue(Object value) {
        textfield.setText(value == null ? "" : ((File) value).getPath());
    }
}
