/*
 * Stand-in for the l2fprod property sheet library (its sheet module is not served): a bean
 * property descriptor as BaseBeanInfo hands it out.
 */
package com.l2fprod.common.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class ExtendedPropertyDescriptor extends PropertyDescriptor {

    public ExtendedPropertyDescriptor(String propertyName, Class beanClass) throws IntrospectionException {
        super(propertyName, beanClass);
    }
}
