package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One method's code as a list of nodes. It runs the instructions over a value stack, puts the
 * ranges of the exception handlers in blocks, and applies the rules until none applies. Labels
 * are code offsets, and those made later come after the code's length.
 */
final class CodeWriter {
   /** The text of a value that is on the stack already: printed as a push, or put there before. */
   static final String PUSHED = "<stack>";
   private final Rule[] rules = {new SynchronizedBlockRule(), new NewObjectRule(), new ConstantTrueRule()};
   private final ClassContext context;
   private final byte[] code;
   private final ExceptionHandler[] handlers;
   private final LocalVariables locals;
   /** The stack while the instructions run; null after a path ends. */
   ValueStack stack;
   private final Hashtable stacks = new Hashtable();
   private final Hashtable catchNames = new Hashtable();
   private Value caught;
   private int caughtAt;
   private Node first;
   private Node last;
   /** Where insert puts a node: after it, or first when null. */
   private Node mark;
   private int labels;
   private CodeBlock body;

   CodeWriter(ClassContext context, byte[] code, ExceptionHandler[] handlers, LocalVariables locals) {
      this.context = context;
      this.code = code;
      this.handlers = handlers;
      this.locals = locals;
   }

   final ExceptionHandler[] getHandlers() {
      return handlers;
   }

   final LocalVariables getLocals() {
      return locals;
   }

   final void decompile() {
      build();
      for (int i = 0; i < handlers.length; i++) {
         structure(i);
      }
      for (boolean changed = true; changed; ) {
         changed = false;
         Vector all = new Vector();
         for (NodeIterator it = iterator(); it.hasNext(); ) {
            all.addElement(it.next());
         }
         for (int i = 0; i < all.size(); i++) {
            Node node = (Node)all.elementAt(i);
            for (int r = 0; r < rules.length && (node == first || node.prev != null); r++) {
               mark = node.prev;
               if (rules[r].rewrite(node, this) != null) {
                  changed = true;
                  break;
               }
            }
         }
      }
      body = new CodeBlock();
      for (Node node = first; node != null; node = node.next) {
         body.nodes.addElement(node);
      }
      body.end = code.length;
      CodeContext root = new CodeContext(null, 0, code.length);
      root.locals = locals;
      body.declareLocals(root);
      body.simplify();
   }

   final void print(PrintStream out, int level) {
      body.print(out, level + 1, false);
   }

   // ---- running the instructions

   private int u1(int pc) {
      return code[pc] & 255;
   }

   private int s2(int pc) {
      return (short)(u1(pc) << 8 | u1(pc + 1));
   }

   private int s4(int pc) {
      return s2(pc) << 16 | s2(pc + 2) & 0xffff;
   }

   private int size(int pc) {
      int op = u1(pc);
      int p = (pc + 4) & ~3;
      if (op == 196) {
         return u1(pc + 1) == 132 ? 6 : 4;
      }
      if (op == 170) {
         return p + 12 + 4 * (s4(p + 8) - s4(p + 4) + 1) - pc;
      }
      return op == 171 ? p + 8 + 8 * s4(p + 4) - pc : Keywords.sizeOf(op);
   }

   /**
    * Counts a jump to target and returns it.
    */
   private int target(Hashtable refs, int target) {
      Integer key = new Integer(target);
      refs.put(key, new Integer(refs.containsKey(key) ? ((Integer)refs.get(key)).intValue() + 1 : 1));
      return target;
   }

   private Instruction read(int pc, Hashtable refs) {
      int op = u1(pc);
      int size = size(pc);
      switch (op) {
      case 196:
         return u1(pc + 1) == 132 ? (Instruction)new IncrementInsn(pc, 6, s2(pc + 2) & 0xffff, s2(pc + 4))
            : new OpcodeInsn(pc, 4, u1(pc + 1), s2(pc + 2) & 0xffff);
      case 132:
         return new IncrementInsn(pc, 3, u1(pc + 1), code[pc + 2]);
      case 167: case 200:
         return new JumpInsn(pc, size, target(refs, pc + (op == 200 ? s4(pc + 1) : s2(pc + 1))));
      case 168: case 201:
         RetInsn call = new RetInsn(pc, size, 0);
         call.setEntry(1, target(refs, pc + (op == 201 ? s4(pc + 1) : s2(pc + 1))));
         return call;
      case 172: case 173: case 174: case 175: case 176: case 177:
         return new ReturnInsn(pc, op, "IJFDAV".substring(op - 172, op - 171));
      case 188: case 189:
         return new NewInstruction(pc, op == 188 ? u1(pc + 1) : s2(pc + 1) & 0xffff);
      case 190:
         return new ArrayLengthInsn(pc, op);
      case 191:
         return new ThrowInsn(pc);
      case 194:
         return new LockInsn(pc, op);
      case 195:
         return new UnlockInsn(pc);
      }
      OpcodeInsn insn = new OpcodeInsn(pc, size, op, size == 2 ? (op == 16 ? code[pc + 1] : u1(pc + 1))
         : size == 3 && op == 17 ? s2(pc + 1) : size >= 3 ? s2(pc + 1) & 0xffff : 0);
      if (op == 197) {
         insn.dimensions = u1(pc + 3);
      } else if (op >= 153 && op <= 166 || op == 198 || op == 199) {
         insn.target = target(refs, pc + s2(pc + 1));
         target(refs, pc + size);
      } else if (op == 170 || op == 171) {
         int p = (pc + 4) & ~3;
         int count = op == 170 ? s4(p + 8) - s4(p + 4) + 1 : s4(p + 4);
         insn.keys = new int[count];
         insn.targets = new int[count];
         insn.target = target(refs, pc + s4(p));
         for (int i = 0; i < count; i++) {
            insn.keys[i] = op == 170 ? s4(p + 4) + i : s4(p + 8 + 8 * i);
            insn.targets[i] = target(refs, pc + s4(op == 170 ? p + 12 + 4 * i : p + 12 + 8 * i));
         }
      }
      return insn;
   }

   /**
    * Reads the instructions and runs them in code order, each from the stack the one before left,
    * or after a path's end from the stack a jump took to its label.
    */
   private void build() {
      Hashtable refs = new Hashtable();
      Vector insns = new Vector();
      for (int pc = 0; pc < code.length; pc += size(pc)) {
         Instruction insn = read(pc, refs);
         insn.setConstantPool(context, locals);
         insns.addElement(insn);
      }
      stack = new ValueStack();
      for (int i = 0; i < insns.size(); i++) {
         Instruction insn = (Instruction)insns.elementAt(i);
         Integer key = new Integer(insn.position);
         for (int h = 0; h < handlers.length; h++) {
            if (handlers[h].handlerPc == insn.position && !(handlers[h] instanceof NoExceptionHandler)) {
               String type = handlers[h].getCatchClassName();
               caught = new ConstantValue(type.startsWith("L") ? type : "Ljava/lang/Throwable;", "e");
               caughtAt = insn.position;
               stack = new ValueStack().push(caught);
            }
         }
         if (refs.containsKey(key)) {
            stack = stack == null ? (ValueStack)stacks.get(key) : flush(stack, null);
            BranchTarget label = new BranchTarget(insn.position);
            for (int n = ((Integer)refs.get(key)).intValue(); n > 0; n--) {
               label.addReference();
            }
            append(label);
         }
         insn.execute(stack == null ? new ValueStack() : stack, this);
      }
      if (first != null) {
         first.addReference();
      }
   }

   final void append(Node node) {
      if (last == null) {
         first = node;
      } else {
         last.next = node;
         node.prev = last;
      }
      last = node;
   }

   final void push(Value value) {
      stack = (stack == null ? new ValueStack() : stack).push(value);
   }

   /**
    * The top value, taken off; a placeholder when the stack is empty.
    */
   final Value pop() {
      stack = ensure(stack, 1);
      Value value = stack.getValue();
      stack = stack.getParent();
      return value;
   }

   /**
    * The stack with at least count values, placeholders put beneath when it has fewer.
    */
   final ValueStack ensure(ValueStack stack, int count) {
      Vector values = values(stack);
      if (values.size() >= count) {
         return stack;
      }
      ValueStack result = new ValueStack();
      for (int i = values.size(); i < count; i++) {
         result = result.push(new ConstantValue("I", PUSHED));
      }
      for (int i = 0; i < values.size(); i++) {
         result = result.push((Value)values.elementAt(i));
      }
      return result;
   }

   /**
    * The values on the stack, bottom first.
    */
   private static Vector values(ValueStack stack) {
      Vector values = new Vector();
      for (ValueStack s = stack; s != null && s.getParent() != null; s = s.getParent()) {
         values.insertElementAt(s.getValue(), 0);
      }
      return values;
   }

   /**
    * Prints "push v;" for the values on the stack that read place (a local, a field or an array
    * element) and those between them, or for every value when place is null, bottom first; the
    * stack then holds a placeholder for each.
    */
   final ValueStack flush(ValueStack stack, Value place) {
      Vector values = values(stack);
      int from = values.size();
      int to = -1;
      for (int i = 0; i < values.size(); i++) {
         Value value = (Value)values.elementAt(i);
         if (place == null || (value instanceof LocalLoadInsn && place instanceof LocalLoadInsn
               ? ((LocalLoadInsn)value).index == ((LocalLoadInsn)place).index : value.toString().equals(place.toString()))) {
            from = Math.min(from, i);
            to = i;
         }
      }
      if (to < 0) {
         return stack;
      }
      ValueStack result = new ValueStack();
      for (int i = 0; i < values.size(); i++) {
         Value value = (Value)values.elementAt(i);
         if (i >= from && i <= to && !PUSHED.equals(value.toString())) {
            append(new Expression(value, null).at(last == null ? 0 : last.position));
            value = new ConstantValue(value.type, PUSHED);
         }
         result = result.push(value);
      }
      return result;
   }

   /**
    * The values on the stack are printed, and the stack goes with a jump to its target, unless
    * another jump got there first.
    */
   final void jump(int target, ValueStack stack) {
      this.stack = stack = flush(stack, null);
      Integer key = new Integer(target);
      if (!stacks.containsKey(key) && stack != null) {
         stacks.put(key, stack);
      }
   }

   /**
    * A store of the caught exception names the handler's variable and is no statement.
    */
   final boolean storeCaught(Value value, int index, int position) {
      if (value != caught) {
         return false;
      }
      catchNames.put(new Integer(caughtAt), locals.getName(index, position));
      Scope scope = locals.find(index, position);
      if (scope != null) {
         scope.kind = 'C';
      }
      return true;
   }

   // ---- the handlers' blocks

   /**
    * The first top-level node at offset or after it.
    */
   private Node nodeAt(int offset) {
      Node node = first;
      while (node != null && node.getOffset() < offset) {
         node = node.next;
      }
      return node;
   }

   /**
    * Moves the top-level nodes from offset from to offset to into a block, put in their place.
    */
   private CodeBlock collect(CodeBlock block, int from, int to) {
      Node node = nodeAt(from);
      mark = node == null ? last : node.prev;
      while (node != null && node.getOffset() < to) {
         Node next = node.next;
         remove(node);
         block.nodes.addElement(node);
         node = next;
      }
      block.position = from;
      block.end = to;
      block.target = to;
      insert(block);
      return block;
   }

   private static String text(Node node) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      node.print(new PrintStream(bytes), 0);
      return bytes.toString();
   }

   /**
    * Handler i and the typed handlers over the same range become a try statement. A catch-all
    * handler alone becomes a block, without the code at its end that the handler repeats before
    * it rethrows (the exit of a synchronized block).
    */
   private void structure(int i) {
      ExceptionHandler h = handlers[i];
      String type = h.getCatchClassName();
      Vector group = new Vector();
      for (int j = 0; j < handlers.length; j++) {
         if (handlers[j].startPc == h.startPc && handlers[j].endPc == h.endPc
               && handlers[j].getCatchClassName().startsWith("L")) {
            group.addElement(handlers[j]);
         }
      }
      if (type.equals("<noException>") || group.size() > 0 && group.elementAt(0) != h) {
         return;
      }
      if (group.size() == 0) {
         // the ranges that one catch-all handler guards, split around returns, are one block
         int start = h.startPc;
         int end = h.endPc;
         for (int j = 0; j < handlers.length; j++) {
            if (handlers[j].handlerPc == h.handlerPc && handlers[j].getCatchClassName().equals(type)) {
               if (j < i) {
                  return;
               }
               start = Math.min(start, handlers[j].startPc);
               end = Math.max(end, handlers[j].endPc);
            }
         }
         Vector repeated = new Vector();
         for (Node node = nodeAt(h.handlerPc); node != null && !(node instanceof ThrowInsn); node = node.next) {
            repeated.addElement(text(node));
         }
         Vector range = new Vector();
         for (Node node = nodeAt(start); node != null && node.getOffset() < end; node = node.next) {
            range.addElement(node);
         }
         int k = repeated.size();
         boolean same = k > 0 && k <= range.size();
         for (int j = 0; same && j < k; j++) {
            same = text((Node)range.elementAt(range.size() - k + j)).equals(repeated.elementAt(j));
         }
         if (same) {
            end = ((Node)range.elementAt(range.size() - k)).getOffset();
         }
         collect(new CodeBlock(), start, end);
         return;
      }
      int exit = -1;
      Node jump = nodeAt(h.endPc);
      if (jump instanceof JumpInsn && jump.getOffset() == h.endPc) {
         exit = jump.getTarget(0);
         dropJump(jump);
      }
      CatchStatement[] catches = new CatchStatement[group.size()];
      for (int j = 0; j < catches.length; j++) {
         ExceptionHandler c = (ExceptionHandler)group.elementAt(j);
         int to = j + 1 < catches.length ? ((ExceptionHandler)group.elementAt(j + 1)).handlerPc : exit;
         if (to <= c.handlerPc) {
            Node node = nodeAt(c.handlerPc);
            while (node != null && !(node instanceof ValueInstruction || node instanceof ThrowInsn || node instanceof JumpInsn)) {
               node = node.next;
            }
            to = node == null ? code.length : node.getOffset() + 1;
         }
         CodeBlock block = collect(new CodeBlock(), c.handlerPc, to);
         remove(block);
         Node end = block.nodes.isEmpty() ? null : (Node)block.nodes.lastElement();
         if (end instanceof JumpInsn && end.getTarget(0) == exit) {
            block.nodes.removeElement(end);
            dropJump(end);
         }
         String name = (String)catchNames.get(new Integer(c.handlerPc));
         catches[j] = new CatchStatement(block, ClassContext.typeName(c.getCatchClassName()),
            new Identifier(name != null ? name : "e"));
      }
      // a return just past the range ends the try's path
      int end = h.endPc;
      for (Node node = nodeAt(end); node != null && node.getOffset() == h.endPc; node = node.next) {
         end = node instanceof ValueInstruction ? h.endPc + 1 : end;
      }
      CodeBlock block = collect(new CodeBlock(), h.startPc, end);
      mark = block.prev;
      remove(block);
      TryStatement statement = new TryStatement(block, catches, null);
      statement.setTarget(0, exit);
      insert(statement);
   }

   /**
    * Takes out a jump that the try statement stands for.
    */
   private void dropJump(Node jump) {
      remove(jump);
      Node target = getAt(jump.getTarget(0));
      if (target != null) {
         target.removeReference();
      }
   }

   // ---- what the rules use

   final NodeIterator iterator() {
      return new NodeIterator(first);
   }

   final Node getPrevious(Node node) {
      return node.prev;
   }

   final Node getNext(Node node) {
      return node.next;
   }

   /**
    * The node with the label, else the first top-level node at the offset or after it.
    */
   final Node getAt(int label) {
      for (Node node = first; node != null; node = node.next) {
         if (node instanceof Indent && ((Indent)node).label == label) {
            return node;
         }
      }
      return label < code.length ? nodeAt(label) : null;
   }

   /**
    * The label of a label node at the offset, or -1.
    */
   final int findLabel(int offset) {
      for (Node node = first; node != null; node = node.next) {
         if (node instanceof LabelNode && node.getOffset() == offset && ((Indent)node).label >= 0) {
            return ((Indent)node).label;
         }
      }
      return -1;
   }

   /**
    * A new label for offset; base is the label it stands beside, or -1.
    */
   final int newLabel(int offset, int base) {
      return code.length + labels++;
   }

   /**
    * Puts node after the last node put in, or where the node being rewritten was.
    */
   final Node insert(Node node) {
      node.prev = mark;
      node.next = mark == null ? first : mark.next;
      if (node.next != null) {
         node.next.prev = node;
      } else {
         last = node;
      }
      if (mark == null) {
         first = node;
      } else {
         mark.next = node;
      }
      mark = node;
      return node;
   }

   final void remove(Node node) {
      if (node == null || node.prev == null && first != node) {
         return;
      }
      if (mark == node) {
         mark = node.prev;
      }
      if (node.prev == null) {
         first = node.next;
      } else {
         node.prev.next = node.next;
      }
      if (node.next == null) {
         last = node.prev;
      } else {
         node.next.prev = node.prev;
      }
      node.prev = null;
      node.next = null;
   }
}
