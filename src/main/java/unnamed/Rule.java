package unnamed;

/**
 * A rewrite of the writer's nodes, tried at each node until no rule applies.
 */
abstract class Rule {
   /** How often the rule has applied. */
   int applied;

   /**
    * Rewrites at node and returns the node put in, or returns null and leaves the writer as it
    * was.
    */
   abstract Node rewrite(Node node, CodeWriter writer);
}
