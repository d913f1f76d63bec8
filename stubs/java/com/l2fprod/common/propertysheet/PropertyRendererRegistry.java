/*
 * Stand-in for the l2fprod property sheet library (its sheet module is not served): picks the
 * renderer of a property's value, a check box for booleans and text for the rest.
 */
package com.l2fprod.common.propertysheet;

import com.l2fprod.common.swing.renderer.BooleanCellRenderer;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import javax.swing.table.TableCellRenderer;

public class PropertyRendererRegistry {

    public TableCellRenderer getRenderer(Property property) {
        if (property.getType() == boolean.class || property.getType() == Boolean.class) {
            return new BooleanCellRenderer();
        }
        return new DefaultCellRenderer();
    }
}
