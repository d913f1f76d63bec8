/*
 * Stand-in for the l2fprod property sheet library (its sheet module is not served): one row of the
 * sheet, a bean property's descriptor and the value the sheet holds for it.
 */
package com.l2fprod.common.propertysheet;

import java.beans.PropertyDescriptor;

public class Property {

    private final PropertyDescriptor descriptor;
    private Object value;

    Property(PropertyDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public String getName() {
        return descriptor.getName();
    }

    public String getShortDescription() {
        return descriptor.getShortDescription();
    }

    public Class getType() {
        return descriptor.getPropertyType();
    }

    public Class getPropertyEditorClass() {
        return descriptor.getPropertyEditorClass();
    }

    public Object getValue() {
        return value;
    }

    void setValue(Object value) {
        this.value = value;
    }

    public void readFromObject(Object bean) {
        try {
            value = descriptor.getReadMethod().invoke(bean);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeToObject(Object bean) {
        try {
            descriptor.getWriteMethod().invoke(bean, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
