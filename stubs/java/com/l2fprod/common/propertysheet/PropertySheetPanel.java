/*
 * Stand-in for the l2fprod property sheet library (its sheet module is not served): a two-column
 * table of a bean's writable properties, each value edited with its descriptor's editor class or a
 * plain default, the selected property's short description below it, and a change event with the
 * Property as its source after each edit.
 */
package com.l2fprod.common.propertysheet;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.beans.editor.FilePropertyEditor;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PropertySheetPanel extends JPanel implements PropertySheet {

    private final List<Property> unsorted = new ArrayList<Property>();
    private final List<Property> properties = new ArrayList<Property>();
    private final List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();
    private PropertyRendererRegistry rendererFactory = new PropertyRendererRegistry();
    private boolean sorting = false;

    private final AbstractTableModel model = new AbstractTableModel() {
        public int getRowCount() {
            return properties.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            return column == 0 ? "Name" : "Value";
        }

        public Object getValueAt(int row, int column) {
            Property property = properties.get(row);
            return column == 0 ? property.getName() : property.getValue();
        }

        public boolean isCellEditable(int row, int column) {
            return column == 1;
        }

        public void setValueAt(Object value, int row, int column) {
            Property property = properties.get(row);
            Object old = property.getValue();
            property.setValue(value);
            fireTableRowsUpdated(row, row);
            PropertyChangeEvent event = new PropertyChangeEvent(property, property.getName(), old, value);
            for (PropertyChangeListener listener : new ArrayList<PropertyChangeListener>(listeners)) {
                listener.propertyChange(event);
            }
        }
    };

    private final JTable table = new JTable(model) {
        public TableCellRenderer getCellRenderer(int row, int column) {
            return column == 1 ? rendererFactory.getRenderer(properties.get(row)) : super.getCellRenderer(row, column);
        }

        public TableCellEditor getCellEditor(int row, int column) {
            return new PropertyCellEditor(createEditor(properties.get(row)));
        }

        public String getToolTipText(MouseEvent event) {
            int row = rowAtPoint(event.getPoint());
            return row < 0 ? null : properties.get(row).getShortDescription();
        }
    };

    private final JTextArea description = new JTextArea(3, 20);
    private final JToolBar toolBar = new JToolBar();

    public PropertySheetPanel() {
        super(new BorderLayout());
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        table.setRowHeight(22);
        description.setEditable(false);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        table.getSelectionModel().addListSelectionListener(e -> {
            int row = table.getSelectedRow();
            description.setText(row < 0 ? "" : properties.get(row).getShortDescription());
        });
        // This stub's tool bar holds only this sort toggle, while the library's tool bar also
        // offers a switch to the category view, which this stub does not have.
        final JToggleButton sort = new JToggleButton("Sort by name");
        sort.addActionListener(e -> setSorting(sort.isSelected()));
        toolBar.setFloatable(false);
        toolBar.add(sort);
        toolBar.setVisible(false);
        add(toolBar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(new JScrollPane(description), BorderLayout.SOUTH);
    }

    /**
     * The flat list is the only view of this stand-in.
     */
    public void setMode(int mode) {
    }

    public void setToolBarVisible(boolean visible) {
        toolBar.setVisible(visible);
    }

    public void setDescriptionVisible(boolean visible) {
        description.getParent().getParent().setVisible(visible);
    }

    public void setSorting(boolean sorting) {
        this.sorting = sorting;
        properties.clear();
        properties.addAll(unsorted);
        if (sorting) {
            Collections.sort(properties, new Comparator<Property>() {
                public int compare(Property a, Property b) {
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
        }
        ((JToggleButton) toolBar.getComponent(0)).setSelected(sorting);
        model.fireTableDataChanged();
    }

    /**
     * Shows the properties that can be written; read-only ones such as "class" are left out.
     */
    public void setBeanInfo(BeanInfo beanInfo) {
        unsorted.clear();
        PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
        for (int i = 0; descriptors != null && i < descriptors.length; i++) {
            if (descriptors[i].getWriteMethod() != null) {
                unsorted.add(new Property(descriptors[i]));
            }
        }
        setSorting(sorting);
    }

    public void setRendererFactory(PropertyRendererRegistry rendererFactory) {
        this.rendererFactory = rendererFactory;
        table.repaint();
    }

    public Property[] getProperties() {
        return properties.toArray(new Property[properties.size()]);
    }

    public void addPropertySheetChangeListener(PropertyChangeListener listener) {
        listeners.add(listener);
    }

    private static PropertyEditor createEditor(Property property) {
        Class type = property.getType();
        try {
            if (property.getPropertyEditorClass() != null) {
                return (PropertyEditor) property.getPropertyEditorClass().newInstance();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (type == boolean.class || type == Boolean.class) {
            return new BooleanEditor();
        }
        if (type == File.class) {
            return new FilePropertyEditor();
        }
        return new TextEditor(type);
    }

    /**
     * Edits a table cell with a property editor; editing stops when the editor reports a change.
     */
    private static class PropertyCellEditor extends AbstractCellEditor implements TableCellEditor {

        private final PropertyEditor editor;

        PropertyCellEditor(PropertyEditor editor) {
            this.editor = editor;
            editor.addPropertyChangeListener(e -> stopCellEditing());
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            editor.setValue(value);
            return editor.getCustomEditor();
        }

        public Object getCellEditorValue() {
            return editor.getValue();
        }
    }

    private static class BooleanEditor extends AbstractPropertyEditor {

        BooleanEditor() {
            final JCheckBox box = new JCheckBox();
            box.addActionListener(e -> firePropertyChange(null, getValue()));
            editor = box;
        }

        public Object getValue() {
            return Boolean.valueOf(((JCheckBox) editor).isSelected());
        }

        public void setValue(Object value) {
            ((JCheckBox) editor).setSelected(Boolean.TRUE.equals(value));
        }
    }

    /**
     * Strings and numbers as text; text that is no number keeps the value the cell had.
     */
    private static class TextEditor extends AbstractPropertyEditor {

        private final Class type;
        private Object value;

        TextEditor(Class type) {
            this.type = type;
            JTextField field = new JTextField();
            field.setBorder(LookAndFeelTweaks.EMPTY_BORDER);
            field.addActionListener(e -> firePropertyChange(value, getValue()));
            editor = field;
        }

        public Object getValue() {
            String text = ((JTextField) editor).getText();
            if (type == String.class) {
                return text;
            }
            try {
                PropertyEditor converter = PropertyEditorManager.findEditor(type);
                converter.setAsText(text.trim());
                return converter.getValue();
            } catch (IllegalArgumentException e) {
                return value;
            }
        }

        public void setValue(Object value) {
            this.value = value;
            ((JTextField) editor).setText(value == null ? "" : value.toString());
        }
    }
}
