/*
 * Renders the values of the property sheets: a value edited with PwdFieldPropertyEditor is shown
 * masked, every other value as the sheet's default renderer shows it.
 */
package gnu.vnced.vncmsi;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyRendererRegistry;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import javax.swing.table.TableCellRenderer;

public class UltraVNCMSIRenderRegistry extends PropertyRendererRegistry {

   public TableCellRenderer getRenderer(Property property) {
      if (PwdFieldPropertyEditor.class.equals(property.getPropertyEditorClass())) {
         return new DefaultCellRenderer() {
            protected String convertToString(Object value) {
               return value == null ? "" : value.toString().replaceAll(".", "*");
            }
         };
      }
      return super.getRenderer(property);
   }
}
