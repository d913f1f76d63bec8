/*
 * Stand-in for the l2fprod property sheet library (its sheet module is not served): the sheet's
 * view modes. Only the flat list exists here.
 */
package com.l2fprod.common.propertysheet;

public interface PropertySheet {

    int VIEW_AS_FLAT_LIST = 0;
}
