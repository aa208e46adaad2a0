package unnamed;

/**
 * The JVM instruction set: mnemonics by opcode, instruction lengths and instruction kinds.
 */
public final class Keywords {
   private static final String[] NAMES = StringUtil.split(
      "nop aconst_null iconst_m1 iconst_0 iconst_1 iconst_2 iconst_3 iconst_4 iconst_5 lconst_0 "
      + "lconst_1 fconst_0 fconst_1 fconst_2 dconst_0 dconst_1 bipush sipush ldc ldc_w ldc2_w iload "
      + "lload fload dload aload iload_0 iload_1 iload_2 iload_3 lload_0 lload_1 lload_2 lload_3 "
      + "fload_0 fload_1 fload_2 fload_3 dload_0 dload_1 dload_2 dload_3 aload_0 aload_1 aload_2 "
      + "aload_3 iaload laload faload daload aaload baload caload saload istore lstore fstore dstore "
      + "astore istore_0 istore_1 istore_2 istore_3 lstore_0 lstore_1 lstore_2 lstore_3 fstore_0 "
      + "fstore_1 fstore_2 fstore_3 dstore_0 dstore_1 dstore_2 dstore_3 astore_0 astore_1 astore_2 "
      + "astore_3 iastore lastore fastore dastore aastore bastore castore sastore pop pop2 dup dup_x1 "
      + "dup_x2 dup2 dup2_x1 dup2_x2 swap iadd ladd fadd dadd isub lsub fsub dsub imul lmul fmul dmul "
      + "idiv ldiv fdiv ddiv irem lrem frem drem ineg lneg fneg dneg ishl lshl ishr lshr iushr lushr "
      + "iand land ior lor ixor lxor iinc i2l i2f i2d l2i l2f l2d f2i f2l f2d d2i d2l d2f i2b i2c i2s "
      + "lcmp fcmpl fcmpg dcmpl dcmpg ifeq ifne iflt ifge ifgt ifle if_icmpeq if_icmpne if_icmplt "
      + "if_icmpge if_icmpgt if_icmple if_acmpeq if_acmpne goto jsr ret tableswitch lookupswitch "
      + "ireturn lreturn freturn dreturn areturn return getstatic putstatic getfield putfield "
      + "invokevirtual invokespecial invokestatic invokeinterface invokedynamic new newarray anewarray "
      + "arraylength athrow checkcast instanceof monitorenter monitorexit wide multianewarray ifnull "
      + "ifnonnull goto_w jsr_w", " ");

   private Keywords() {
   }

   /**
    * The opcode of a mnemonic, or 0 (nop) for a word that is no mnemonic.
    */
   public static int opcodeOf(String name) {
      for (int i = 0; i < NAMES.length; i++) {
         if (NAMES[i].equals(name)) {
            return i;
         }
      }
      return 0;
   }

   /**
    * The mnemonic of an opcode, or null past the known instructions.
    */
   public static String nameOf(int opcode) {
      return opcode >= 0 && opcode < NAMES.length ? NAMES[opcode] : null;
   }

   /**
    * Length of the instruction in bytes, opcode included. The variable-length switches answer
    * their own opcodes, 170 and 171, and wide answers 6, the length of its iinc form.
    */
   public static int sizeOf(int opcode) {
      switch (opcode) {
      case 16: case 18: case 21: case 22: case 23: case 24: case 25:
      case 54: case 55: case 56: case 57: case 58: case 169: case 188:
         return 2;
      case 17: case 19: case 20: case 132: case 187: case 189: case 192: case 193:
         return 3;
      case 170: case 171:
         return opcode;
      case 185: case 186: case 200: case 201:
         return 5;
      case 196:
         return 6;
      case 197:
         return 4;
      default:
         return opcode >= 153 && opcode <= 168 || opcode >= 178 && opcode <= 184
            || opcode == 198 || opcode == 199 ? 3 : 1;
      }
   }

   /**
    * The conditional jumps, goto and jsr, whose operand is a 16-bit offset.
    */
   public static boolean isBranch(int opcode) {
      return opcode >= 153 && opcode <= 168 || opcode == 198 || opcode == 199;
   }

   public static boolean isFieldInstruction(int opcode) {
      return opcode >= 178 && opcode <= 181;
   }

   /**
    * invokevirtual, invokespecial and invokestatic; invokeinterface has a form of its own.
    */
   public static boolean isMethodInstruction(int opcode) {
      return opcode >= 182 && opcode <= 184;
   }
}
