/*
 * Keeps key-value nodes in a doubly linked list with head and tail pointers and a size count, and
 * finds them by a linear scan from head. Every iterator it hands out is registered in a weak map.
 * Before remove unlinks a node, it tells each registered listener about it, so iteration can carry
 * on past removals. equals, hashCode and toString all walk the entries through iterator(), which
 * registers a fresh iterator on each call.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class RemovalSafeLinkedMap implements Iterable {

  /**
   * Weak keys let iterators that are no longer referenced be garbage collected without being
   * unregistered.
   */
  public final WeakHashMap iterators = new WeakHashMap<NodeRemovalListener, Boolean>();
  public MapNode head;
  public MapNode tail;
  public int size = 0;
  public RemovalSafeLinkedMap() {
  }
  /**
   * Compares each node with node.key.equals(key) and returns null when no node matches, which
   * includes an empty list.
   */
  public MapNode findNode(Object key) {
    MapNode node = head;
    while (node != null && !node.key.equals(key)) {
      node = node.next;
    }
    return node;
  }
  public Object remove(Object key) {
    MapNode toRemove = findNode(key);
    if (toRemove == null) {
      return null;
    }
    size--;
    WeakHashMap it = iterators;

    // Let live iterators step past the node before it is unlinked.
    if (!it.isEmpty()) {
      for (NodeRemovalListener nodeRemovalListener : (Set<NodeRemovalListener>) it.keySet()) {
        nodeRemovalListener.onRemoved(toRemove);
      }
    }

    // Unlinking patches the neighbours: a node with no prev was head and one with no next was
    // tail, so removing the only node leaves both null.
    if (toRemove.prev != null) {
      toRemove.prev.next = toRemove.next;
    } else {
      head = toRemove.next;
    }

    if (toRemove.next != null) {
      toRemove.next.prev = toRemove.prev;
    } else {
      tail = toRemove.prev;
    }
    // Clearing the removed node's own links stops it from pointing back into the list.
    toRemove.next = null;
    toRemove.prev = null;
    return toRemove.value;
  }
  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof RemovalSafeLinkedMap)) {
      return false;
    }
    RemovalSafeLinkedMap map = (RemovalSafeLinkedMap) obj;
    // Sizes are compared first; the entry walk is order-sensitive, so the same pairs inserted in a
    // different order compare unequal.
    if (size != map.size) return false;
    Iterator iterator1 = iterator();
    Iterator iterator2 = map.iterator();
    while (iterator1.hasNext() && iterator2.hasNext()) {
      Map.Entry next1 = (Map.Entry) iterator1.next();
      Object next2 = iterator2.next();
      if ((next1 == null && next2 != null)
        || (next1 != null && !next1.equals(next2))) {
        return false;
      }
    }
    return !iterator1.hasNext() && !iterator2.hasNext();
  }
  @Override
  public final int hashCode() {
    // Summing the entry hashes makes the result independent of order, and an empty map hashes to
    // 0.
    int h = 0;
    Iterator i = iterator();
    while (i.hasNext()) {
      h += ((Map.Entry) i.next()).hashCode();
    }
    return h;
  }
  @Override
  public final Iterator iterator() {
    SafeIterator iterator = new SafeIterator(head, tail, (byte) 0);
    iterators.put(iterator, false);
    return iterator;
  }
  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("[");
    Iterator iterator = iterator();
    while (iterator.hasNext()) {
      builder.append(((Map.Entry) iterator.next()).toString());
      if (iterator.hasNext()) {
        builder.append(", ");
      }
    }
    builder.append("]");
    return builder.toString();
  }
}
