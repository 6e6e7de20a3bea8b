/*
 * Null-tolerant collection helpers for emptiness checks, splitting a list into fixed-size chunks
 * and copying arrays into lists.
 */
package com.zenvevel.pandora.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection collection) {
        return !isEmpty(collection);
    }

    @SuppressWarnings("unchecked")
    public static List[] partition(List list, int requestNumber) {
        if (isNotEmpty(list) && requestNumber > 0) {
            // The chunk count is the size divided by requestNumber, rounded up: 10 items in chunks
            // of 3 give 4 chunks, [0,3), [3,6), [6,9) and [9,10), with the last one short. Each
            // chunk is copied into a new ArrayList, so later changes to the source do not reach
            // it.
            int total = list.size() / requestNumber + (list.size() % requestNumber == 0 ? 0 : 1);

            List[] result = new ArrayList[total];

            for (int i = 0; i < total; i++) {
                int from = i * requestNumber;
                int to = (i + 1) * requestNumber;
                if (i + 1 == total) {
                    to = list.size();
                }
                result[i] = new ArrayList(list.subList(from, to));
            }

            return result;

        } else {
            // A null or empty list, or a requestNumber of 0 or less, returns null rather than an
            // empty array.
            return null;
        }
    }

    public static <T> List<T> toList(T[] array) {
        return toListFrom(0, array);
    }

    public static <T> List<T> toListFrom(int startIndex, T[] array) {
        List<T> list = new ArrayList<>();
        if (array != null) {
            // A null array or a startIndex at or past the length gives an empty list, but a
            // negative startIndex throws.
            for (int i = startIndex; i < array.length; i++) {
                list.add(array[i]);
            }
        }
        return list;
    }

    public static <T>List<T> emptyIfNull(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

}
