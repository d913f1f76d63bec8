/*
 * Shows each JCheckBox item as its own renderer and flips its tick on every mouse press. The tick
 * is kept in the check box itself, so the list model holds the state.
 */
package gnu.vnced;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A list of JCheckBoxes, drawn as check boxes; a click ticks or unticks the item under it.
 */
public class JCheckBoxList extends JList {

    public JCheckBoxList() {
        setCellRenderer(new ListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // The model must hold JCheckBox objects. The box itself is returned, recoloured
                // for selection, so its current tick is what gets drawn.
                JCheckBox chk = (JCheckBox) value;
                chk.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
                chk.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
                return chk;
            }
        });
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                int index = locationToIndex(e.getPoint());
                if (index != -1) {
                    JCheckBox chk = (JCheckBox) getModel().getElementAt(index);
                    // The tick flips on press, not on click. The list model is not told of the
                    // change, so repaint is needed to redraw the box.
                    chk.setSelected(!chk.isSelected());
                    repaint();
                }
            }
        });
    }
}
