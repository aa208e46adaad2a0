package unnamed;

/**
 * Walks the writer's top-level nodes in order.
 */
final class NodeIterator {
   private Node current;

   NodeIterator(Node first) {
      current = first;
   }

   final boolean hasNext() {
      return current != null;
   }

   final Node next() {
      Node node = current;
      current = current.next;
      return node;
   }
}
