/*
 * List helpers: appending a list's tail to another list, and a linear search for a long value.
 */
package com.pm.product.zp.base.utils;

import java.util.List;

public class ArrayUtils {

    public static void addList(List target, List data, int dataIndex) {
        // Copies from dataIndex to the end; for example, dataIndex 2 on five items appends items
        // 2, 3 and 4.
        for (int i = dataIndex; i < data.size(); i++) {
            target.add(data.get(i));
        }
    }

    public static boolean isInclude(List<Long> list, long data) {
        boolean isInclude = false;
        for (Long item : list) {
            // item is unboxed, so values compare numerically, not by reference.
            if (item == data) {
                isInclude = true;
                break;
            }
        }

        return isInclude;
    }
}
