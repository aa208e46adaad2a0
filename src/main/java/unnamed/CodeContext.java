package unnamed;

import java.util.Vector;

/**
 * The code range a block declares its locals in. The contexts of a method share its locals and
 * the declarations made so far.
 */
class CodeContext {
   LocalVariables locals;
   Vector declarations;
   private final int start;
   private final int end;
   private final int depth;
   private final StringBuffer names = new StringBuffer();

   CodeContext(CodeContext parent, int start, int end) {
      this.start = start;
      this.end = end;
      this.depth = parent == null ? 0 : parent.depth + 1;
      this.locals = parent == null ? null : parent.locals;
      this.declarations = parent == null ? new Vector() : parent.declarations;
   }

   /**
    * Puts at the top of block a declaration of each plain local that starts in both ranges and
    * has none yet; a name and type already declared there is declared once.
    */
   final void declare(CodeBlock block) {
      int count = 0;
      Vector seen = new Vector();
      for (int i = 0; i < locals.scopes.size(); i++) {
         Scope scope = (Scope)locals.scopes.elementAt(i);
         if (scope.kind != 0 || scope.start < Math.max(start, block.getStartOffset())
               || scope.start >= Math.min(end, block.getEndOffset()) || isDeclared(scope)) {
            continue;
         }
         String type = ClassContext.typeName(scope.type);
         VarDeclStatement declaration = new VarDeclStatement(scope.start, scope, type);
         declarations.addElement(declaration);
         if (seen.contains(type + " " + scope.name)) {
            continue;
         }
         seen.addElement(type + " " + scope.name);
         declaration.matchAndMark(scope, depth + 2);
         block.nodes.insertElementAt(declaration, count++);
         names.append(names.length() > 0 ? ", " : "").append(scope.name);
      }
   }

   private boolean isDeclared(Scope scope) {
      for (int i = 0; i < declarations.size(); i++) {
         if (((VarDeclStatement)declarations.elementAt(i)).matchAndMark(scope, 1000)) {
            return true;
         }
      }
      return false;
   }

   /**
    * The locals declared here.
    */
   public String toString() {
      return names.toString();
   }
}
