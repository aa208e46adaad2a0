package unnamed;

import java.io.PrintStream;
import java.util.Vector;

/**
 * Every opcode without a class of its own, run from the tables below: constants, loads and
 * stores, stack operations, arithmetic, conversions, comparisons, conditional jumps, fields,
 * calls, casts and switches. What it leaves in the code prints as the mnemonic and its operands.
 */
final class OpcodeInsn extends IndexedInstruction {
   /** Types of the load, store and arithmetic groups, and of the array loads and stores. */
   private static final String TYPES = "IJFDA";
   /**
    * Element types of iaload to saload in opcode order, used when the array's own type is unknown;
    * B serves byte and boolean arrays alike.
    */
   private static final String ARRAY_TYPES = "IJFDABCS";
   /** Result types of i2l to i2s. */
   private static final String CONVERSIONS = "JFDIFDIJDIJFBCS";
   /**
    * Indexed by k in execute: add, sub, mul, div, rem, neg, the three shifts, and, or, xor; the
    * "-" of neg is a prefix.
    */
   private static final String[] OPERATORS = {"+", "-", "*", "/", "%", "-", "<<", ">>", ">>>", "&", "|", "^"};
   /**
    * Binding strength of the operator at the same index; higher binds tighter, so * at 20 outranks
    * + at 18, and & at 10 outranks | at 6.
    */
   private static final int[] PRECEDENCES = {18, 18, 20, 20, 20, 24, 16, 16, 16, 10, 6, 8};
   /**
    * In the order of ifeq to ifle and of if_icmpeq to if_icmple, so an opcode's distance from
    * either start picks its operator.
    */
   private static final String[] CONDITIONS = {"==", "!=", "<", ">=", ">", "<="};
   /** Words taken from the top and from below them by dup, dup_x1, dup_x2, dup2, dup2_x1, dup2_x2. */
   private static final int[] DUP_TOP = {1, 1, 1, 2, 2, 2};
   private static final int[] DUP_UNDER = {0, 1, 2, 0, 1, 2};

   private final int opcode;
   /**
    * Case keys of a switch; targets holds each key's label at the same index and target holds the
    * default. A non-null keys marks the instruction as a switch.
    */
   int[] keys;
   int[] targets;
   /**
    * Dimension count of multianewarray, the number of sizes it pops.
    */
   int dimensions;
   private ConstantEntry entry;
   private ClassContext context;
   private LocalVariables locals;
   /**
    * Switch selector popped by execute, printed in place of the operand.
    */
   private Value value;

   OpcodeInsn(int position, int length, int opcode, int operand) {
      super(position, length, operand);
      this.opcode = opcode;
   }

   public final void setConstantPool(ClassContext context, LocalVariables locals) {
      this.context = context;
      this.locals = locals;
      // ldc to ldc2_w, getstatic to new, and checkcast to multianewarray take a pool index; for
      // other opcodes entry stays null.
      if (opcode >= 18 && opcode <= 20 || opcode >= 178 && opcode <= 187 || opcode >= 192 && opcode <= 197) {
         entry = context.constants[index];
      }
   }

   private static Value result(String type, String text, int precedence) {
      ConstantValue value = new ConstantValue(type, text);
      value.precedence = precedence;
      return value;
   }

   private Expression expression(Value value) {
      Expression expression = new Expression(value, null);
      expression.position = position;
      return expression;
   }

   /**
    * long and double fill two stack words, every other type one.
    */
   private static boolean isWide(Value value) {
      return "J".equals(value.type) || "D".equals(value.type);
   }

   /**
    * Values off the top of the stack that fill the words, bottom first.
    */
   private static Vector popWords(CodeWriter writer, int words) {
      Vector values = new Vector();
      for (int n = 0; n < words; ) {
         Value value = writer.pop();
         values.insertElementAt(value, 0);
         // Each value goes to the front, so the deepest comes first; pop2 or dup2 over one long or
         // double takes that single value.
         n += isWide(value) ? 2 : 1;
      }
      return values;
   }

   private static void pushAll(CodeWriter writer, Vector values) {
      for (int i = 0; i < values.size(); i++) {
         writer.push((Value)values.elementAt(i));
      }
   }

   /**
    * The descriptor of the class entry's type.
    */
   private String descriptor() {
      // An array class entry is already a descriptor, such as "[I"; any other name is wrapped as
      // "Lname;".
      String name = entry.getReferencedEntry().toString();
      return name.startsWith("[") ? name : "L" + name + ";";
   }

   /**
    * A store first prints the values on the stack that read the place it changes.
    */
   private void statement(CodeWriter writer, Expression expression) {
      if (expression instanceof Ref) {
         // Printing them first keeps them from showing the value that this store writes.
         writer.stack = writer.flush(writer.stack, ((Ref)expression).target);
      }
      writer.append(new ExprStatement(expression).at(position));
   }

   public final void execute(ValueStack stack, CodeWriter writer) {
      // pop and push work on writer.stack, so the stack given here becomes the one this
      // instruction changes.
      writer.stack = stack;
      int op = opcode;
      if (op >= 1 && op <= 20) {
         writer.push(constant());
      } else if (op >= 21 && op <= 45) {
         // Example: aload_2, opcode 44, gives slot (44-26)%4 = 2 and type TYPES[18/4] = 'A';
         // opcodes 21 to 25 take their slot from the operand.
         int slot = op <= 25 ? index : (op - 26) % 4;
         char type = TYPES.charAt(op <= 25 ? op - 21 : (op - 26) / 4);
         LocalLoadInsn load = new LocalLoadInsn(locals, slot, position);
         // A reference load keeps the type from the locals table; a primitive load takes the
         // opcode's type.
         if (type != 'A') {
            load.type = String.valueOf(type);
         }
         locals.declareEnd(slot, position, load.type);
         writer.push(load);
      } else if (op >= 46 && op <= 53) {
         Value i = writer.pop();
         Value array = writer.pop();
         // The element type is the array's descriptor minus one "[", or else the opcode's letter,
         // as 'B' for baload (51 - 46 = 5).
         String type = array.type != null && array.type.startsWith("[") ? array.type.substring(1) : String.valueOf(ARRAY_TYPES.charAt(op - 46));
         writer.push(result(type, Value.wrap(array, 26) + "[" + i + "]", 26));
      } else if (op >= 54 && op <= 78) {
         // Example: astore_1, opcode 76, gives slot (76-59)%4 = 1 and type TYPES[17/4] = 'A'.
         int slot = op <= 58 ? index : (op - 59) % 4;
         char type = TYPES.charAt(op <= 58 ? op - 54 : (op - 59) / 4);
         Value v = writer.pop();
         // When storeCaught returns true, the writer has dealt with the store itself and no
         // assignment is written.
         if (writer.storeCaught(v, slot, position + length)) {
            return;
         }
         // The variable is declared from the next instruction on; a reference store takes the
         // stored value's type.
         locals.declareStart(slot, position + length, type == 'A' ? v.type : String.valueOf(type));
         LocalLoadInsn target = new LocalLoadInsn(locals, slot, position + length);
         statement(writer, new Ref(target, expression(v)));
         if (writer.stack != null && writer.stack.getParent() != null && writer.stack.getValue() == v) {
            // a stored copy made by dup: what stays on the stack is the variable
            writer.stack = writer.stack.getParent().push(target);
         }
      } else if (op >= 79 && op <= 86) {
         // The stack holds array, index, value, so they pop in reverse order.
         Value v = writer.pop();
         Value i = writer.pop();
         Value array = writer.pop();
         statement(writer, new Ref(result("A", Value.wrap(array, 26) + "[" + i + "]", 26), expression(v)));
      } else if (op == 87 || op == 88) {
         // Each dropped value becomes an expression statement, so a call's effect still shows.
         Vector values = popWords(writer, op - 86);
         for (int i = 0; i < values.size(); i++) {
            statement(writer, expression((Value)values.elementAt(i)));
         }
      } else if (op >= 89 && op <= 94) {
         // Example: dup_x1 on ..., b, a pops a, then b, and pushes a, b, a.
         Vector top = popWords(writer, DUP_TOP[op - 89]);
         Vector under = popWords(writer, DUP_UNDER[op - 89]);
         pushAll(writer, top);
         pushAll(writer, under);
         pushAll(writer, top);
      } else if (op == 95) {
         Value a = writer.pop();
         Value b = writer.pop();
         writer.push(a);
         writer.push(b);
      } else if (op >= 96 && op <= 131) {
         // iadd to dneg come in groups of four types, shifts and logic in int/long pairs. Example:
         // lsub, 101, gives k = 5/4 = 1 "-" and type TYPES[5%4] = 'J'; lushr, 125, gives k = 6 +
         // 5/2 = 8 ">>>" and type TYPES[125%2] = 'J'.
         int k = op <= 119 ? (op - 96) / 4 : op <= 125 ? 6 + (op - 120) / 2 : 9 + (op - 126) / 2;
         String type = String.valueOf(TYPES.charAt(op <= 119 ? (op - 96) % 4 : op % 2));
         int p = PRECEDENCES[k];
         Value b = writer.pop();
         // neg, at k 5, has a single operand.
         if (k == 5) {
            writer.push(result(type, "-" + Value.wrap(b, p), p));
         } else {
            Value a = writer.pop();
            // The right operand gets p + 1, one level stricter than the left, because these
            // operators group left to right.
            writer.push(result(type, Value.wrap(a, p) + " " + OPERATORS[k] + " " + Value.wrap(b, p + 1), p));
         }
      } else if (op >= 133 && op <= 147) {
         // Example: i2l, 133, gives CONVERSIONS[0] = 'J'; i2b, 145, gives 'B'.
         String type = String.valueOf(CONVERSIONS.charAt(op - 133));
         writer.push(result(type, "(" + ClassContext.typeName(type) + ") " + Value.wrap(writer.pop(), 24), 24));
      } else if (op >= 148 && op <= 152) {
         Value b = writer.pop();
         Value a = writer.pop();
         // The " ? " is a placeholder that branch replaces with the jump's operator.
         writer.push(result("cmp", Value.wrap(a, 15) + " ? " + Value.wrap(b, 15), 14));
      } else if (op >= 153 && op <= 166 || op == 198 || op == 199) {
         branch(writer, op);
      } else if (op >= 178 && op <= 181) {
         // getstatic and putstatic name the owner class. getfield and putfield pop the object,
         // which a put holds under its value, so v pops first.
         Value object = op <= 179 ? new ConstantValue("A", entry.getReferencedEntry().toString()) : null;
         Value v = op == 179 || op == 181 ? writer.pop() : null;
         AccessInsn field = new AccessInsn(entry.getDescriptor(), object != null ? object : writer.pop(), "." + entry.getName(), 26);
         if (v == null) {
            writer.push(field);
         } else {
            statement(writer, new Ref(field, expression(v)));
         }
      } else if (op >= 182 && op <= 185) {
         invoke(writer, op);
      } else if (op == 187) {
         // Left open: an <init> call on this value appends its argument list.
         writer.push(new ConstantValue(descriptor(), "new " + entry));
      } else if (op == 192) {
         writer.push(result(descriptor(), "(" + entry + ") " + Value.wrap(writer.pop(), 24), 24));
      } else if (op == 193) {
         writer.push(result("Z", Value.wrap(writer.pop(), 15) + " instanceof " + entry, 14));
      } else if (op == 197) {
         // Each dimension pops one size, last dimension first, and strips two characters, taken as
         // "[]", off the name; "int[][][]" with 2 dimensions pops c, then b, and gives "new
         // int[b][c][]".
         String name = entry.toString();
         String sizes = "";
         for (int i = 0; i < dimensions; i++) {
            sizes = "[" + writer.pop() + "]" + sizes;
            name = name.substring(0, name.length() - 2);
         }
         writer.push(result(descriptor(), "new " + name.substring(0, name.indexOf('[') < 0 ? name.length() : name.indexOf('['))
            + sizes + (name.indexOf('[') < 0 ? "" : name.substring(name.indexOf('['))), 26));
      } else if (op != 0) {
         // Only a switch has keys. Its selector is popped, and the stack at this point goes to the
         // default label and to every case label.
         if (keys != null) {
            value = writer.pop();
            writer.jump(target, writer.stack);
            for (int i = 0; i < keys.length; i++) {
               writer.jump(targets[i], writer.stack);
            }
         }
         // Every other instruction, such as goto, a return or athrow, stays in the code as itself.
         writer.append(this);
         if (keys != null) {
            // No path falls through a switch, so no stack follows it.
            writer.stack = null;
         }
      }
   }

   private Value constant() {
      int op = opcode;
      // A class constant prints as "Name.class" and has type java/lang/Class.
      if (op >= 18) {
         String type = entry instanceof ClassEntry ? "Ljava/lang/Class;" : entry.getDescriptor();
         return new ConstantInsn(position, length, type != null ? type : "A", entry instanceof ClassEntry ? entry + ".class" : entry.toString());
      }
      // Example: iconst_m1, opcode 2, gives 2 - 3 = -1; dconst_1, opcode 15, gives "1.0"; bipush
      // and sipush print their operand.
      return op == 1 ? new ConstantInsn(position, length, "A", "null")
         : op <= 8 ? new ConstantInsn(position, length, "I", String.valueOf(op - 3))
         : op <= 10 ? new ConstantInsn(position, length, "J", String.valueOf(op - 9))
         : op <= 13 ? new ConstantInsn(position, length, "F", (op - 11) + ".0")
         : op <= 15 ? new ConstantInsn(position, length, "D", (op - 14) + ".0")
         : new ConstantInsn(position, length, "I", String.valueOf(index));
   }

   /**
    * A conditional jump becomes an if statement; its stack goes to both labels.
    */
   private void branch(CodeWriter writer, int op) {
      String condition;
      // The right operand is on top, so it pops first.
      Value b = writer.pop();
      if (op >= 159 && op <= 166) {
         Value a = writer.pop();
         // if_acmpeq, 165, wraps round to CONDITIONS[0], so the reference forms reuse == and !=.
         condition = Value.wrap(a, 15) + " " + CONDITIONS[(op - 159) % 6] + " " + Value.wrap(b, 15);
      } else if (op >= 198) {
         condition = Value.wrap(b, 15) + (op == 198 ? " == null" : " != null");
      } else if ("cmp".equals(b.type)) {
         String text = b.toString();
         int at = text.indexOf(" ? ");
         condition = text.substring(0, at) + " " + CONDITIONS[op - 153] + " " + text.substring(at + 3);
      } else if ("Z".equals(b.type) && op <= 154) {
         // ifeq on a boolean reads as its negation and ifne as the boolean itself, not as a
         // comparison with 0.
         condition = op == 153 ? "!" + Value.wrap(b, 24) : b.toString();
      } else {
         condition = Value.wrap(b, 15) + " " + CONDITIONS[op - 153] + " 0";
      }
      // The stack goes to the target label and also stays on writer.stack for the fall-through.
      writer.jump(target, writer.stack);
      writer.append(new IfStatement(expression(result("Z", condition, 14)), position + length, target).at(position));
   }

   /**
    * A call is a value, or a statement when it returns nothing. A constructor call completes
    * the "new" value it is made on.
    */
   private void invoke(CodeWriter writer, int op) {
      String descriptor = entry.getDescriptor();
      Vector parameters = ClassContext.parameters(descriptor);
      String arguments = "";
      // Arguments pop last first and are prepended: for (II) with 1, then 2 pushed, the text is
      // "1, 2".
      for (int i = parameters.size(); i > 0; i--) {
         arguments = writer.pop() + (arguments.length() > 0 ? ", " + arguments : "");
      }
      String owner = entry.getReferencedEntry().toString();
      // invokestatic has no receiver; the owner's name stands in for one.
      Value receiver = op == 184 ? new ConstantValue("A", owner) : writer.pop();
      String returns = descriptor.substring(descriptor.indexOf(')') + 1);
      String text;
      if (entry.getName().equals("<init>")) {
         // The value is changed in place, not pushed; dup pushed this same object, so the copy
         // still on the stack now reads "new X(args)".
         if (receiver instanceof ConstantValue && receiver.toString().equals("new " + owner)) {
            ((ConstantValue)receiver).text += "(" + arguments + ")";
            return;
         }
         // On any other object, a constructor is this(...) when the owner is the class itself and
         // super(...) otherwise.
         text = (owner.equals(context.className) ? "this(" : "super(") + arguments + ")";
      } else {
         text = Value.wrap(receiver, 26) + "." + entry.getName() + "(" + arguments + ")";
      }
      if (returns.equals("V")) {
         statement(writer, expression(result(returns, text, 26)));
      } else {
         writer.push(result(returns, text, 26));
      }
   }

   final int getTargetCount() {
      // One target for each key plus the default, which comes last.
      return keys == null ? 0 : keys.length + 1;
   }

   final int getTarget(int i) {
      return keys == null ? super.getTarget(i) : i < keys.length ? targets[i] : target;
   }

   final void setTarget(int i, int label) {
      // Index keys.length is the default; a non-switch ignores the call.
      if (keys != null && i < keys.length) {
         targets[i] = label;
      } else if (keys != null) {
         target = label;
      }
   }

   final void print(PrintStream out) {
      // a switch does not start with its mnemonic, which the code editor would read as bytecode
      StringBuffer buffer = new StringBuffer(keys != null ? "switch" : Keywords.nameOf(opcode));
      // A switch prints its selector in parentheses; other instructions print their operand
      // number.
      buffer.append(value != null ? " (" + value + ")" : " " + index);
      for (int i = 0; keys != null && i < keys.length; i++) {
         buffer.append(' ').append(keys[i]).append(": ").append(targets[i]).append(',');
      }
      if (keys != null) {
         buffer.append(" default: ").append(target);
      }
      out.println(buffer.append(';'));
   }
}
