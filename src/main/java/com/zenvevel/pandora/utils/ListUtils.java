/*
 * Null-tolerant list helpers: the size and emptiness checks treat null as empty, join builds a
 * delimited string, and the add and dedupe helpers change the given list in place and report how
 * much changed.
 */
package com.zenvevel.pandora.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    public static final String COMMA = ",";

    public static <V> int size(List<V> list) {
        return null == list ? 0 : list.size();
    }

    public static <V> boolean isEmpty(List<V> list) {
        return null == list || 0 == list.size();
    }

    public static String joinWithComma(List<String> list) {
        return join(list, COMMA);
    }

    /**
     * Wraps the single char in a one-character string and hands off to the String overload.
     */
    public static String join(List<String> list, char delim) {
        return join(list, new String(new char[]{delim}));
    }

    /**
     * A null or empty list gives "", and a null delimiter falls back to a comma; for ["a","b","c"]
     * and "-" the result is "a-b-c", with no delimiter after the last item. StringBuilder appends
     * a null element as the text "null".
     */
    public static String join(List<String> list, String delim) {
        if (isEmpty(list)) {
            return "";
        }

        if (delim == null) {
            delim = COMMA;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i != (list.size()) - 1) {
                sb.append(delim);
            }
        }

        return sb.toString();
    }

    /**
     * Returns true only when the list exists, holds no equal element, and accepts the add.
     */
    public static <V> boolean addIfAbsent(List<V> list, V obj) {
        if (list == null) {
            return false;
        }

        if (!list.contains(obj)){
            return list.add(obj);
        }

        return false;
    }

    public static <V> int addAllIfAbsent(List<V> list, List<V> objs){
        int addedCount = 0;
        if(list == null || isEmpty(objs)){
            return addedCount;
        }

        // The result comes from the size change, so a value repeated within objs is added once:
        // list [a] plus objs [b,b] gives [a,b] and returns 1.
        int originalLength = list.size();
        for (V obj : objs){
            if(!list.contains(obj)){
                list.add(obj);
            }
        }

        addedCount = list.size() - originalLength;
        return addedCount;
    }

    /**
     * Keeps the first of each group of equal elements and removes the later ones in place,
     * returning how many were removed; each pair is compared with equals on the earlier element.
     */
    public static <V> int removeDuplicates(List<V> list){
        int removedCount = 0;
        if(!isEmpty(list)){
            int originalSize = list.size();
            int listSize = list.size();
            for (int i = 0; i < listSize; i++) {
                for (int j = i + 1; j < listSize; j++) {
                    if (list.get(i).equals(list.get(j))) {
                        // Removing at j shifts the later elements left, so listSize is refreshed
                        // and j is stepped back to check the element that moved into j; for
                        // [x,y,x,x] both trailing x go and 2 is returned.
                        list.remove(j);
                        listSize = list.size();
                        j--;
                    }
                }
            }

            removedCount = originalSize - list.size();
        }

        return removedCount;
    }

    public static <V> boolean addNonNull(List<V> list, V obj){
        if(list == null || obj == null){
            return false;
        }

        return list.add(obj);
    }

    /**
     * A non-empty input gives a new ArrayList in reverse order and leaves the argument untouched;
     * a null or empty input is returned as is, so the caller may get back the same object.
     */
    public static <V> List<V> reversed(List<V> list){
        if (!isEmpty(list)) {
            List<V> newList = new ArrayList<>(list.size());
            for (int i = list.size() - 1; i >= 0; --i){
                newList.add(list.get(i));
            }

            return newList;
        }

        return list;
    }
}
