/*
 * Lays the first rows×cols children of a SpringLayout container out as a grid. One pass fixes each
 * column's x and width, a second fixes each row's y and height, and the two running totals become
 * the parent's east and south edges.
 */
package gnu.vnced;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Grid layout on SpringLayout: each column is as wide as its widest cell and each row as tall as
 * its tallest.
 */
public class SpringUtilities {

    /**
     * The parent must use SpringLayout and hold at least rows*cols children in row-major order.
     */
    public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad) {
        SpringLayout layout = (SpringLayout) parent.getLayout();

        Spring x = Spring.constant(initialX);
        for (int c = 0; c < cols; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                width = Spring.max(width, cell(parent, r, c, cols).getWidth());
            }
            for (int r = 0; r < rows; r++) {
                SpringLayout.Constraints constraints = cell(parent, r, c, cols);
                constraints.setX(x);
                constraints.setWidth(width);
            }
            // Example: with initialX 5, xPad 3 and column widths 40 and 60, the columns start at 5
            // and 48 and x ends at 111, trailing pad included.
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }

        Spring y = Spring.constant(initialY);
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++) {
                height = Spring.max(height, cell(parent, r, c, cols).getHeight());
            }
            for (int c = 0; c < cols; c++) {
                SpringLayout.Constraints constraints = cell(parent, r, c, cols);
                constraints.setY(y);
                constraints.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }

        SpringLayout.Constraints pCons = layout.getConstraints(parent);
        // Setting the parent's south and east edges to the final sums gives it a preferred size
        // that covers the whole grid plus one trailing pad.
        pCons.setConstraint(SpringLayout.SOUTH, y);
        pCons.setConstraint(SpringLayout.EAST, x);
    }

    private static SpringLayout.Constraints cell(Container parent, int row, int col, int cols) {
        SpringLayout layout = (SpringLayout) parent.getLayout();
        // Children are in row-major order: with 2 columns, row 1 column 0 is child 2.
        Component c = parent.getComponent(row * cols + col);
        return layout.getConstraints(c);
    }
}
