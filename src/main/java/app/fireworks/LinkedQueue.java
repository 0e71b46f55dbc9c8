/*
 * Doubly linked queue: enqueue appends at the tail, callers walk from head with next, and unlink
 * removes any node in constant time by relinking its neighbours. head, tail and size are public,
 * and enqueue and unlink keep them in step.
 */
package app.fireworks;

public final class LinkedQueue<V> {
  public Node<V> head;
  public Node<V> tail;
  public int size;

  public void enqueue(V value) {
    {
      Node<V> newEntry = new Node(value);
      if (size == 0) {
        head = newEntry;
        tail = head;
      } else {
        newEntry.prev = tail;
        tail.next = newEntry;
        tail = newEntry;
      }
      size++;
    }
  }

  public final boolean isEmpty() {
    return size == 0;
  }

  public final Node<V> next(Node<V> node) {
    return node.next;
  }

  /**
   * Assumes node belongs to this queue; a node with no neighbour on either side is taken as the
   * sole entry and empties the queue. The node's own prev and next stay as they were, so a loop
   * can still step to node.next after unlinking it.
   */
  public final void unlink(Node<V> node) {
    if (node.prev == null && node.next == null) {
      this.head = this.tail = null;
      this.size = 0;
    } else if (node.prev == null) {
      this.head = node.next;
      if (this.head == null) {
        ViewUtils.logError("'first' is null, count is " + size);
      }
      this.head.prev = null;
      this.size--;
    } else if (node.next == null) {
      this.tail = node.prev;
      this.tail.next = null;
      this.size--;
    } else {
      node.prev.next = node.next;
      node.next.prev = node.prev;
      this.size--;
    }
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder(size + ": ");
    for (Node current = this.head; current != null; current = current.next) {
      stringBuilder.append("[ ").append(current).append(" ]");
    }
    return stringBuilder.toString();
  }

  public static final class Node<V> {
    public Node<V> prev, next;
    public V value;

    public Node(V value2) {
      this.value = value2;
    }

    public String toString() {
      return this.value.toString();
    }
  }
}
