/*
 * Null-tolerant collection helpers: emptiness checks, splitting a list into fixed-size chunks, and
 * copying arrays into new ArrayLists.
 */
package com.zenvevel.pandora.utils.android;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {
    public static boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isCollectionNotEmpty(Collection collection) {
        return !isCollectionEmpty(collection);
    }

    public static List[] splitList(List list, int eachNum) {
        if(isCollectionEmpty(list) || eachNum <= 0) return null;
        // Ceiling division: 7 items in chunks of 3 give 7/3 + 1 = 3 chunks, covering [0,3), [3,6)
        // and [6,7), with the last chunk taking what is left. A null or empty list, or an eachNum
        // of zero or less, gives null rather than an empty array.
        int totalListNum = list.size()/eachNum + (list.size()%eachNum == 0 ? 0 : 1);
        List[] splitList = new ArrayList[totalListNum];
        for(int i = 0; i < totalListNum; i++) {
            int startIndex = i * eachNum;
            int endIndex = (i+1) * eachNum;
            endIndex = (i+1) != totalListNum ? endIndex : list.size();
            // Each chunk is copied out of the subList view, so later changes to list do not reach
            // it.
            splitList[i] = new ArrayList( list.subList(startIndex,endIndex));
        }
        return splitList;
    }

    public static <T> List<T> arrayToList(T[] array) {
        return arrayToListFrom(0, array);
    }

    public static <T> List<T> arrayToListFrom(int startIndex, T[] array) {
        List<T> list = new ArrayList<>();
        if(array != null){
            // A startIndex at or past the end gives an empty list, and so does a null array.
            for(int i = startIndex; i < array.length; i++){
                list.add(array[i]);
            }
        }
        return list;
    }

    public static <T> List<T> nullToEmptyList(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }
}
