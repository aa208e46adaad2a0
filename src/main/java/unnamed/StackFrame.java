package unnamed;

/**
 * The context of a try statement, shared by its body, its catches and its finally block.
 */
final class StackFrame extends CodeContext {
   StackFrame(CodeContext context, int start, int end) {
      super(context, start, end);
   }
}
