/*
 * Holds key/value pairs as a doubly linked list in insertion order, with immutable nodes and a
 * find that scans from head. Iterators made by iterator() register in a weak map of removal
 * listeners. remove calls every listener before it changes any links, so a live iterator can step
 * past the removed node while that node's prev and next are still intact. hashCode, equals and
 * toString all walk the map through iterator(), so each call also registers a listener that is
 * held only weakly.
 */
package app.linkedmap;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedMap<K, V> implements Iterable<Map.Entry<K, V>>
{
    public Node2<K, V> head;
    public Node2<K, V> tail;
    /**
     * Used as a weak set: the Boolean carries no meaning, and an iterator drops out of the map
     * once nothing else references it.
     */
    public WeakHashMap<RemovalListener<K, V>, Boolean> listeners = new WeakHashMap<>();
    /**
     * Counts nodes; put raises it only for a new key and remove lowers it only when a node is
     * found.
     */
    public int size = 0;

    /**
     * Entry whose key and value are final, so an entry cannot change once it is linked.
     */
    public static final class Node2<K, V> implements Map.Entry<K, V>
    {
        public final K key;
        public final V value;
        public Node2<K, V> prev;
        public Node2<K, V> next;

        public Node2(K key, V value)
        {
            this.key = key;
            this.value = value;
        }

        @Override
        public final K getKey()
        {
            return key;
        }

        @Override
        public final V getValue()
        {
            return value;
        }

        @Override
        public final V setValue(final V value)
        {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public final int hashCode()
        {
            // Requires a non-null key and value. Example: a key hashing to 6 and a value hashing
            // to 3 give 6 ^ 3 = 5.
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public final boolean equals(final Object o)
        {
            // Equal only to another Node2 with equal key and equal value, so a different Map.Entry
            // implementation never compares equal.
            return (o == this) || ((o instanceof Node2<?, ?>) &&
                    key.equals(((Node2<?, ?>)o).key) && value.equals(((Node2<?, ?>) o).value));
        }

        @Override
        public final String toString()
        {
            return key + "=" + value;
        }
    }

    /**
     * Advances by following next links (prevInDirection) from the start node to the end node.
     * nextInDirection follows prev links and is used only to pull the end bound back when the end
     * node is removed.
     */
    public final static class AscendingIterator<K, V> extends BidirectionalIterator<K, V>
    {
        public AscendingIterator(Node2<K, V> current, Node2<K, V> last)
        {
            super(current, last);
        }

        @Override
        public final Node2<K, V> nextInDirection(Node2<K, V> node)
        {
            return node.prev;
        }

        @Override
        public final Node2<K, V> prevInDirection(Node2<K, V> node)
        {
            return node.next;
        }
    }

    public final static class DescendingIterator<K, V> extends BidirectionalIterator<K, V>
    {
        public DescendingIterator(Node2<K, V> current, Node2<K, V> last)
        {
            super(current, last);
        }

        @Override
        public final Node2<K, V> nextInDirection(Node2<K, V> node)
        {
            return node.next;
        }

        @Override
        public final Node2<K, V> prevInDirection(Node2<K, V> node)
        {
            return node.prev;
        }
    }

    /**
     * Walks from head and recovers when the node it last returned is removed: the node before it
     * becomes the new position, and with no node before it, the walk restarts at the current head.
     * Example: having returned a, removing a makes the next call return the new head b.
     */
    public final class SnapshotIterator implements Iterator, RemovalListener<K, V>
    {
        public Node2<K, V> nextNode;
        public boolean atStart = true;

        @Override
        public final void onNodeRemoved(final Node2<K, V> removed)
        {
            if (removed == nextNode) atStart = null == (nextNode = nextNode.prev);
        }

        @Override
        public final boolean hasNext()
        {
            // Before the first call to next, any non-empty list has a next element. After that,
            // there is a next element only if the last returned node still has a successor.
            return atStart ? head != null : nextNode != null && nextNode.next != null;
        }

        @Override
        public final Object next()
        {
            if (atStart)
            {
                atStart = false;
                nextNode = head;
            }
            else
            {
                nextNode = (nextNode != null) ? nextNode.next : null;
            }
            return nextNode;
        }
    }

    public static abstract class BidirectionalIterator<K, V> implements Iterator, RemovalListener<K, V>
    {
        public Node2<K, V> last;
        public Node2<K, V> current;

        public BidirectionalIterator(Node2<K, V> current, Node2<K, V> last)
        {
            this.last = last;
            this.current = current;
        }

        @Override
        public final void onNodeRemoved(final Node2<K, V> node)
        {
            // The node that is both current and end is removed, so iteration ends. Both fields
            // become null, which means the two checks below no longer match.
            if (last == node && node == current) current = last = null;
            // The end node is removed, so the bound moves one step back. For AscendingIterator
            // that is the node before it, which is still linked because remove calls listeners
            // before unlinking.
            if (last == node) last = nextInDirection(last);
            // Skips past the removed current node in the same way next() does. Example: with a, b,
            // c, current b and end c, removing b makes current c.
            if (current == node) current = (current != last) ? ((last != null) ? prevInDirection(current) : null) : null;
        }

        @Override
        public final boolean hasNext()
        {
            return current != null;
        }

        @Override
        public final Object next()
        {
            Node2<K, V> n = current;
            // After the end node is returned, current becomes null, which stops hasNext. Otherwise
            // current moves one step in the iteration direction.
            current = (current != last) ? ((last != null) ? prevInDirection(current) : null) : null;
            return n;
        }

        public abstract Node2<K, V>  nextInDirection(final Node2<K, V> node);
        public abstract Node2<K, V>  prevInDirection(final Node2<K, V> node);
    }

    public interface RemovalListener<K, V>
    {
        void onNodeRemoved(final Node2<K, V> removed);
    }

    public V put(K key, V value)
    {
        // An existing key keeps its old value and the list is unchanged. The stored value is
        // returned, and null is returned for a new key.
        Node2<K, V> existing = find(key);
        if (existing != null) return existing.value;

        Node2<K, V> newNode = new Node2<>(key, value);
        size++;

        // An empty list has no tail, so the new node becomes both head and tail. Otherwise it is
        // linked after the current tail.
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

        return null;
    }

    public Node2<K, V> find(K key)
    {
        Node2<K, V> temp = head;
        while (temp != null)
        {
            // Uses equals on the stored key, so a scan costs time linear in size and a null
            // argument never matches.
            if (temp.key.equals(key)) return temp;
            temp = temp.next;
        }
        return null;
    }

    public V remove(K key)
    {
        Node2<K, V> node = find(key);
        if (node == null) return null;

        size--;

        // Listeners run before any link changes, because iterators read the removed node's prev
        // and next to choose their new position.
        if (!listeners.isEmpty()) for (RemovalListener<K, V> listener : listeners.keySet()) listener.onNodeRemoved(node);

        Node2<K, V> nodePrev = node.prev;
        // A node with no predecessor is the head, so head moves to its successor.
        if (nodePrev != null)
        {
            nodePrev.next = node.next;
        }
        else
        {
            head = node.next;
        }

        Node2<K, V> nodeNext = node.next;
        // A node with no successor is the tail, so tail moves back to its predecessor. A
        // single-node list ends with head and tail both null.
        if (nodeNext != null)
        {
            nodeNext.prev = nodePrev;
        }
        else
        {
            tail = nodePrev;
        }

        // Clears the removed node's links so that it no longer refers into the list.
        node.next = null;
        node.prev = null;

        return node.value;
    }

    @Override
    public final int hashCode()
    {
        // The sum of the entry hashes does not depend on order. Example: entry hashes 5 and 7 give
        // 12 in either order.
        int hash = 0;
        Iterator<Map.Entry<K, V>> i = iterator();
        while (i.hasNext()) hash += i.next().hashCode();
        return hash;
    }

    @Override
    public final boolean equals(final Object o)
    {
        if (o == this) return true;
        if (!(o instanceof LinkedMap)) return false;
        final LinkedMap<K, V> that = (LinkedMap<K, V>)o;
        // Sizes are compared first. The loop then compares entries pairwise in iteration order, so
        // two maps with the same pairs in a different order are not equal.
        if (this.size != that.size) return false;

        Iterator<Map.Entry<K, V>> iThis = iterator();
        Iterator<Map.Entry<K, V>> iThat = that.iterator();
        while (iThis.hasNext() && iThat.hasNext())
        {
            Map.Entry<K, V> entryThis = iThis.next();
            Map.Entry<K, V> entryThat = iThat.next();
            if ((entryThis == null && entryThat != null) || (entryThis != null && !entryThis.equals(entryThat))) return false;
        }
        // True only if both iterators ran out together.
        return iThis.hasNext() || iThat.hasNext() ? false : true;
    }

    @Override
    public final Iterator<Map.Entry<K, V>> iterator()
    {
        Iterator<Map.Entry<K, V>> i = new AscendingIterator<K, V>(head, tail);
        // The cast holds because AscendingIterator extends BidirectionalIterator, which implements
        // RemovalListener. Registering the iterator keeps it correct if remove runs while it is in
        // use.
        listeners.put((RemovalListener<K, V>)i, Boolean.FALSE);
        return i;
    }
    
    @Override
    public final String toString()
    {
        final StringBuilder sb = new StringBuilder("[");
        final Iterator<Map.Entry<K, V>> i = iterator();
        while (i.hasNext())
        {
            sb.append(i.next().toString());
            // A separator is added only when another entry follows. Example: a map holding a=1 and
            // b=2 prints "[a=1, b=2]".
            if (i.hasNext()) sb.append(", ");
        }
        sb.append("]");
        return sb.toString();
    }
}
