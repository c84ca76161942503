/*
 * Linear membership test over an object array that returns false for a null or empty array.
 */
package com.symevex.ploy.sdk.utils;

public class Arrays {
    public static boolean contain(Object[] array, Object element) {
        if ((array == null) || (array.length == 0)) {
            return false;
        }
        for (Object ele : array) {
            // Calls equals on each element, so a null entry throws NullPointerException when it is
            // reached.
            if (ele.equals(element)) {
                return true;
            }
        }
        return false;
    }
}
