/*
 * Keeps the insertion-ordered linked list of LinkedMap and adds a HashMap from key to node, so a
 * lookup by key is a hash probe instead of a walk down the list. put appends the node to the list
 * and records it in the index. remove lets the parent unlink the node and notify iterators, then
 * drops the index entry.
 */
package app.linkedmap;

import java.util.HashMap;

public final class IndexedLinkedMap<K, V> extends LinkedMap<K, V>
{
    public HashMap<K, Node2<K, V>> index = new HashMap<>();

    @Override
    public final Node2<K, V> find(K key)
    {
        return index.get(key);
    }

    @Override
    public final V put(K key, V value)
    {
        Node2<K, V> existing = find(key);
        // A key that is already present keeps its stored value: the new value is ignored and the
        // old one is returned, and the list and index are left as they were.
        if (existing != null) return existing.value;

        Node2<K, V> newNode = new Node2<>(key, value);
        size++;

        if (tail == null)
        {
            head = newNode;
            tail = newNode;
        }
        else
        {
            tail.next = newNode;
            newNode.prev = tail;
            tail = newNode;
        }

        index.put(key, newNode);
        return null;
    }

    @Override
    public final V remove(K key)
    {
        // super.remove locates the node through the overridden find, which reads this index, so
        // the index entry must still exist at this point; removing it first would make find return
        // null and leave the node linked.
        final V value = super.remove(key);
        index.remove(key);
        return value;
    }
}
