/*
 * Stand-in for the l2fprod property sheet library (its sheet module is not served): edits a value
 * by choosing one of the available values in a combo box, each shown by its label.
 */
package com.l2fprod.common.beans.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ComboBoxPropertyEditor extends AbstractPropertyEditor {

    private boolean settingValue = false;

    public ComboBoxPropertyEditor() {
        final JComboBox combo = new JComboBox();
        combo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!settingValue) {
                    firePropertyChange(null, getValue());
                }
            }
        });
        editor = combo;
    }

    public void setAvailableValues(Object[] values) {
        ((JComboBox) editor).setModel(new DefaultComboBoxModel(values));
    }

    public Object getValue() {
        Object selected = ((JComboBox) editor).getSelectedItem();
        return selected instanceof Value ? ((Value) selected).value : selected;
    }

    public void setValue(Object value) {
        JComboBox combo = (JComboBox) editor;
        settingValue = true;
        for (int i = 0; i < combo.getItemCount(); i++) {
            Object item = combo.getItemAt(i);
            if (item instanceof Value ? ((Value) item).value.equals(value) : item.equals(value)) {
                combo.setSelectedIndex(i);
            }
        }
        settingValue = false;
    }

    public static class Value {

        private final Object value;
        private final String label;

        public Value(Object value, String label) {
            this.value = value;
            this.label = label;
        }

        public String toString() {
            return label;
        }
    }
}
