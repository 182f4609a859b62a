package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Utility methods for collections.
 */
public final class CollectionUtils {
    
    /**
     * Adds the value to the list mapped to the key, creating the list
     * if there is none yet.
     *
     * @param multiMap     map of lists
     * @param key          key
     * @param value        value
     */
    public static <K, V> void addToMultiMap(
            Map<K, List<V>> multiMap, K key, V value) {
        // A key mapped to null is also treated as absent and gets a new list.
        List<V> subList = multiMap.get(key);
        if (subList == null) {
            subList = new ArrayList<V>();
            multiMap.put(key, subList);
        }
        subList.add(value);
    }
    
    /**
     * Adds all, ignoring a <code>null</code> destination.
     *
     * @param destination  where the {@code source} is appended
     * @param source       what to add
     */
    public static <T> void addAllSafe(
            List<T> destination,
            Collection<? extends T> source) {
        if (destination == null) {
            return;
        }
        destination.addAll(source);
    }
    
    /**
     * {@link ArrayList} wrapper.
     *
     * @param list         original list
     * @return             {@link ArrayList}
     */
    public static <T> ArrayList<T> toArrayList(List<T> list) {
        // An ArrayList is returned as the same instance, so changes to the result affect the
        // caller's list; null gives a new empty list.
        if (list instanceof ArrayList) {
            return (ArrayList<T>)list;
        }
        if (list == null) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(list);
    }
    
    /**
     * Creates a modifiable list holding a single object.
     *
     * @param object       any object
     * @return             list having just the <code>object</code>
     */
    public static <T> List<T> singletonList(T object) {
        // Unlike Collections.singletonList, the result can be added to or changed.
        List<T> list = new ArrayList<T>(1);
        list.add(object);
        return list;
    }
    
    /**
     * Splits the given list to subLists by the size.
     *
     * @param list         list to split
     * @param subListSize  size of each subList
     * @return             list of subLists
     */
    public static <T> List<List<T>> partition(List<T> list, int subListSize) {
        List<List<T>> subLists = new ArrayList<List<T>>();
        if (list != null) {
            int listCount = list.size();
            // subListSize must be positive, or itemIndex never advances. For 5 items and size 2
            // the ranges are [0,2), [2,4) and [4,5). Each sublist is a view backed by the original
            // list.
            for (int itemIndex = 0; itemIndex < listCount; ) {
                int fromIndex = itemIndex;
                itemIndex += subListSize;
                int toIndex = Math.min(itemIndex, listCount);
                subLists.add(list.subList(fromIndex, toIndex));
            }
        }
        return subLists;
    }
}
