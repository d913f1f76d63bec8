/*
 * Stand-in for the l2fprod property sheet library (its sheet module is not served): a BeanInfo
 * whose properties are the ones added by name, in that order.
 */
package com.l2fprod.common.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.List;

public class BaseBeanInfo extends SimpleBeanInfo {

    private final Class type;
    private final List<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>();

    public BaseBeanInfo(Class type) {
        this.type = type;
    }

    public ExtendedPropertyDescriptor addProperty(String propertyName) {
        try {
            ExtendedPropertyDescriptor descriptor = new ExtendedPropertyDescriptor(propertyName, type);
            properties.add(descriptor);
            return descriptor;
        } catch (IntrospectionException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return properties.toArray(new PropertyDescriptor[properties.size()]);
    }
}
