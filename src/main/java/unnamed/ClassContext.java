package unnamed;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A class read for decompiling: its constant pool, with an entry class for each tag, its fields,
 * and its methods with their code, exception handlers and local variables.
 */
final class ClassContext {
   /**
    * Indexed by bit position, so FLAGS[i] names bit 1 << i; the null at bit 9 (0x200, interface)
    * is never reached because every mask used leaves that bit clear.
    */
   private static final String[] FLAGS = {"public", "private", "protected", "static", "final", "synchronized",
      "volatile", "transient", "native", null, "abstract"};
   private static final String PRIMITIVES = "BCDFIJSZV";
   private static final String[] PRIMITIVE_NAMES = {"byte", "char", "double", "float", "int", "long", "short", "boolean", "void"};

   /**
    * Indexed by pool index; slot 0 and the slot after each long or double stay null.
    */
   ConstantEntry[] constants;
   /** Pool indices of the descriptors that name-and-type entries use. */
   Hashtable templates = new Hashtable();
   /** The class's name in source form. */
   String className;
   private final String name;
   private final int flags;
   private final String superName;
   private final String[] interfaces;
   /**
    * Each entry is a complete declaration line, flags, type and name ending in a semicolon.
    */
   private final String[] fields;
   private final int[] methodFlags;
   private final String[] methodNames;
   private final String[] methodTypes;
   private final LocalVariables[] methodLocals;
   /**
    * Null for a method without a Code attribute, which print then shows as a declaration ending in
    * ");".
    */
   private final CodeWriter[] bodies;
   private final boolean[] failed;

   ClassContext(ByteReader in, String name) throws IOException {
      this.name = name;
      try {
         if (in.readInt() != 0xCAFEBABE) {
            throw new ClassFormatException(name);
         }
         // Skips the minor and major version, two 16-bit values read as one int.
         in.readInt();
         constants = new ConstantEntry[in.readIndex()];
         // Pool indices run from 1 to count - 1, and a long or double entry takes two slots, so
         // the step is the entry's size.
         for (int i = 1; i < constants.length; i += constants[i].getSize()) {
            constants[i] = readEntry(in);
         }
         flags = in.readIndex();
         className = readConstant(in).toString();
         ConstantEntry superClass = readConstant(in);
         // Super class index 0 gives null, which print then omits.
         superName = superClass == null ? null : superClass.toString();
         interfaces = new String[in.readIndex()];
         for (int i = 0; i < interfaces.length; i++) {
            interfaces[i] = readConstant(in).toString();
         }
         fields = new String[in.readIndex()];
         for (int i = 0; i < fields.length; i++) {
            int access = in.readIndex();
            String field = readConstant(in).toString();
            // The mask 0xdf keeps public, private, protected, static, final, volatile and
            // transient; e.g. access 0x0009 with descriptor "I" and name x gives "public static
            // int x;".
            fields[i] = flags(access, 0xdf) + typeName(readConstant(in).toString()) + " " + field + ";";
            skipAttributes(in);
         }
         int count = in.readIndex();
         methodFlags = new int[count];
         methodNames = new String[count];
         methodTypes = new String[count];
         methodLocals = new LocalVariables[count];
         bodies = new CodeWriter[count];
         failed = new boolean[count];
         for (int i = 0; i < count; i++) {
            readMethod(in, i);
         }
      } catch (RuntimeException e) {
         // Malformed input, e.g. a pool index past the array or a null entry, surfaces here as a
         // runtime error and becomes a ClassFormatException naming the class.
         throw new ClassFormatException(name + ": " + e);
      }
   }

   private ConstantEntry readEntry(ByteReader in) throws IOException {
      int tag = in.readUnsignedByte();
      switch (tag) {
      case 1: return new Utf8Constant(in);
      case 2: return new CharArrayConstant(in);
      case 3: return new IntegerConstant(in);
      case 4: return new FloatConstant(in);
      case 5: return new LongConstant(in);
      case 6: return new DoubleConstant(in);
      // Entries that take this context are built while constants is still being filled.
      case 7: return new ClassEntry(in, this);
      case 8: return new StringConstant(in, this);
      case 9: return new MemberInfoEntry(in, this);
      case 10: case 11: return new MethodRefEntry(in, this);
      case 12: return new TemplateTypeEntry(in, this);
      default: throw new ClassFormatException("constant tag " + tag);
      }
   }

   /**
    * Reads a pool index and returns its entry, or null for index 0.
    */
   final ConstantEntry readConstant(ByteReader in) throws IOException {
      int index = in.readIndex();
      return index == 0 ? null : constants[index];
   }

   private static void skipAttributes(ByteReader in) throws IOException {
      for (int i = in.readIndex(); i > 0; i--) {
         in.readIndex();
         // Each attribute is a name index, a 4-byte length and that many bytes, which are skipped
         // unread.
         in.readFully(new byte[in.readInt()]);
      }
   }

   private void readMethod(ByteReader in, int m) throws IOException {
      methodFlags[m] = in.readIndex();
      methodNames[m] = readConstant(in).toString();
      methodTypes[m] = readConstant(in).toString();
      boolean isStatic = (methodFlags[m] & 8) != 0;
      // Counts parameter slots: an instance method reserves slot 0 for this, and long or double
      // takes two, so (IJ)V on an instance method gives 1 + 1 + 2 = 4.
      int slots = isStatic ? 0 : 1;
      Vector parameters = parameters(methodTypes[m]);
      for (int i = 0; i < parameters.size(); i++) {
         slots += "J".equals(parameters.elementAt(i)) || "D".equals(parameters.elementAt(i)) ? 2 : 1;
      }
      LocalVariables locals = methodLocals[m] = new LocalVariables(slots, isStatic);
      for (int a = in.readIndex(); a > 0; a--) {
         String attribute = readConstant(in).toString();
         int length = in.readInt();
         if (!attribute.equals("Code")) {
            in.readFully(new byte[length]);
            continue;
         }
         // Skips max_stack and max_locals, two 16-bit values read as one int, to reach the code
         // length.
         in.readInt();
         byte[] code = new byte[in.readInt()];
         in.readFully(code);
         ExceptionHandler[] handlers = new ExceptionHandler[in.readIndex()];
         for (int i = 0; i < handlers.length; i++) {
            ExceptionHandler h = new ExceptionHandler(in, this);
            // a handler that guards its own code rethrows to itself and catches nothing new
            handlers[i] = h.startPc <= h.handlerPc && h.handlerPc < h.endPc ? new NoExceptionHandler(h.handlerPc, h.startPc, h.endPc) : h;
         }
         for (int c = in.readIndex(); c > 0; c--) {
            String inner = readConstant(in).toString();
            int size = in.readInt();
            if (!inner.equals("LocalVariableTable")) {
               in.readFully(new byte[size]);
               continue;
            }
            locals.hasDebugInfo = true;
            for (int n = in.readIndex(); n > 0; n--) {
               int start = in.readIndex();
               // The table stores a start and a length; end is start + length.
               int end = start + in.readIndex();
               String local = readConstant(in).toString();
               String type = readConstant(in).toString();
               // The slot index is the entry's last item, so reading it inside the call, after the
               // name and descriptor, keeps the file order.
               locals.add(in.readIndex(), start, end, local, type);
            }
         }
         bodies[m] = new CodeWriter(this, code, handlers, locals);
      }
   }

   /**
    * Decompiles each method; one whose code cannot be followed is printed as a comment.
    */
   final void decompile() {
      for (int i = 0; i < bodies.length; i++) {
         try {
            if (bodies[i] != null) {
               bodies[i].decompile();
            }
         } catch (RuntimeException e) {
            // One failing method does not stop the others; print reads this flag.
            failed[i] = true;
         }
      }
   }

   final void print(PrintStream out) {
      out.println("// " + name);
      int dot = className.lastIndexOf('.');
      String simpleName = className.substring(dot + 1);
      // A name without a dot gets no package line, and dot > 0 also skips one with a leading dot.
      if (dot > 0) {
         out.println("package " + className.substring(0, dot) + ";");
      }
      out.println();
      boolean isInterface = (flags & 0x200) != 0;
      // The class mask 0x411 prints public, final and abstract; an interface prints only public,
      // since its keyword already implies abstract.
      out.print(flags(flags, isInterface ? 0x1 : 0x411) + (isInterface ? "interface " : "class ") + simpleName);
      // An interface's super class is not printed, and its interfaces are printed after "extends".
      if (superName != null && !isInterface) {
         out.print(" extends " + superName);
      }
      for (int i = 0; i < interfaces.length; i++) {
         out.print((i == 0 ? isInterface ? " extends " : " implements " : ", ") + interfaces[i]);
      }
      out.println();
      out.println("{");
      for (int i = 0; i < fields.length; i++) {
         out.println(Indent.pad(1) + fields[i]);
      }
      for (int m = 0; m < bodies.length; m++) {
         out.println();
         String method = methodNames[m];
         String type = methodTypes[m];
         if (method.equals("<clinit>")) {
            out.println(Indent.pad(1) + "static");
         } else {
            // The mask 0x53f prints public, private, protected, static, final, synchronized,
            // native and abstract.
            StringBuffer header = new StringBuffer(Indent.pad(1)).append(flags(methodFlags[m], 0x53f));
            header.append(method.equals("<init>") ? simpleName : typeName(type.substring(type.indexOf(')') + 1)) + " " + method);
            Vector parameters = parameters(type);
            // Parameter names come from the local slots, starting after this for an instance
            // method and stepping two for long and double.
            int slot = (methodFlags[m] & 8) != 0 ? 0 : 1;
            header.append('(');
            for (int i = 0; i < parameters.size(); i++) {
               String parameter = (String)parameters.elementAt(i);
               header.append(i > 0 ? ", " : "").append(typeName(parameter)).append(' ').append(methodLocals[m].getName(slot, 0));
               slot += parameter.equals("J") || parameter.equals("D") ? 2 : 1;
            }
            out.println(header.append(bodies[m] == null ? ");" : ")"));
         }
         if (failed[m]) {
            out.println(Indent.pad(1) + "{");
            out.println(Indent.pad(2) + "// the code cannot be decompiled");
            out.println(Indent.pad(1) + "}");
         } else if (bodies[m] != null) {
            bodies[m].print(out, 1);
         }
      }
      out.println("}");
   }

   /**
    * The names of the flags set in access and mask, each followed by a space.
    */
   private static String flags(int access, int mask) {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < FLAGS.length; i++) {
         if ((access & mask & 1 << i) != 0) {
            buffer.append(FLAGS[i]).append(' ');
         }
      }
      return buffer.toString();
   }

   /**
    * The source name of a type descriptor, e.g. "[Ljava/lang/String;" gives "java.lang.String[]".
    */
   static String typeName(String descriptor) {
      int dimensions = 0;
      // Stops one short of the end so that at least one character remains as the element type;
      // e.g. "[[I" gives two dimensions and "int[][]".
      while (dimensions < descriptor.length() - 1 && descriptor.charAt(dimensions) == '[') {
         dimensions++;
      }
      String type = descriptor.substring(dimensions);
      // Only a one-character type can be a primitive; an unknown letter or any other form is
      // returned as it stands.
      int primitive = type.length() == 1 ? PRIMITIVES.indexOf(type.charAt(0)) : -1;
      if (primitive >= 0) {
         type = PRIMITIVE_NAMES[primitive];
      } else if (type.startsWith("L") && type.endsWith(";")) {
         type = type.substring(1, type.length() - 1).replace('/', '.');
      }
      for (int i = 0; i < dimensions; i++) {
         type += "[]";
      }
      return type;
   }

   /**
    * The parameter descriptors of a method descriptor.
    */
   static Vector parameters(String descriptor) {
      Vector parameters = new Vector();
      int i = 1;
      // Expects a descriptor that starts with '(' and contains ')', or charAt throws; e.g.
      // "(I[Ljava/lang/String;J)V" yields "I", "[Ljava/lang/String;" and "J".
      while (descriptor.charAt(i) != ')') {
         int start = i;
         while (descriptor.charAt(i) == '[') {
            i++;
         }
         i = descriptor.charAt(i) == 'L' ? descriptor.indexOf(';', i) + 1 : i + 1;
         parameters.addElement(descriptor.substring(start, i));
      }
      return parameters;
   }
}
