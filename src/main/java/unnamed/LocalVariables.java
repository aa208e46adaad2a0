package unnamed;

import java.util.Vector;

/**
 * A method's locals: from its LocalVariableTable when it has debug info, otherwise as the code
 * declares them, named "local" and the index.
 */
final class LocalVariables {
   boolean hasDebugInfo;
   final Vector scopes = new Vector();
   /** Slots of this and the parameters. */
   private final int parameters;
   private final boolean isStatic;

   LocalVariables(int parameters, boolean isStatic) {
      this.parameters = parameters;
      this.isStatic = isStatic;
   }

   final Scope add(int index, int start, int end, String name, String type) {
      Scope scope = new Scope(index, start, end, name, type);
      scope.kind = index < parameters ? 'P' : 0;
      scopes.addElement(scope);
      return scope;
   }

   final Scope find(int index, int position) {
      for (int i = scopes.size() - 1; i >= 0; i--) {
         Scope scope = (Scope)scopes.elementAt(i);
         if (scope.index == index && scope.start <= position && position <= scope.end) {
            return scope;
         }
      }
      return null;
   }

   final String getName(int index, int position) {
      Scope scope = find(index, position);
      return scope != null ? scope.name : index == 0 && !isStatic ? "this" : "local" + index;
   }

   final void declare(int index, int position, String name, char kind) {
      Scope scope = find(index, position);
      if (scope == null) {
         scope = add(index, position, position, name, "Ljava/lang/Object;");
      }
      scope.name = name;
      scope.kind = kind;
   }

   /**
    * Without debug info, a local of the type starts at position unless one is there already.
    */
   final void declareStart(int index, int position, String type) {
      if (!hasDebugInfo && find(index, position) == null) {
         add(index, position, position, getName(index, position), type);
      }
   }

   /**
    * Without debug info, the last local at index reaches at least to position.
    */
   final void declareEnd(int index, int position, String type) {
      for (int i = scopes.size() - 1; !hasDebugInfo && i >= 0; i--) {
         Scope scope = (Scope)scopes.elementAt(i);
         if (scope.index == index) {
            scope.end = Math.max(scope.end, position);
            return;
         }
      }
   }
}
