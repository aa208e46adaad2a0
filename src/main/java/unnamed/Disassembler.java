/*
 * Converts a method's bytecode into one text line per instruction, decoding each opcode's operands
 * and resolving constant pool references through the ClassFileModel passed to the constructor.
 * disassemble stores the array in the code field so that the u1, s1, u2 and s4 readers can decode
 * big-endian operands at any offset. It walks the array using Keywords for mnemonics and default
 * sizes, and records each instruction's start offset in the static LabelTable.labels, which every
 * call replaces.
 */
package unnamed;

import java.util.Vector;

/**
 * Turns a method's code into text, one instruction a line, in the forms that BytecodeAssembler
 * reads back. Branch operands stay relative offsets; TextEditor turns them into labels.
 */
public final class Disassembler {
   /**
    * Indexed by newarray's type operand: the JVM uses codes 4 to 11 for primitive arrays, so lower
    * slots are null.
    */
   private static final String[] ARRAY_TYPES = {null, null, null, null, "boolean", "char", "float",
      "double", "byte", "short", "int", "long"};
   private final ClassFileModel classFile;
   /**
    * Set by each disassemble call so the byte readers below need no array argument.
    */
   private int[] code;

   public Disassembler(ClassFileModel classFile) {
      this.classFile = classFile;
   }

   /**
    * The mask reads the slot as unsigned, so a slot holding -1 reads 255.
    */
   private int u1(int pc) {
      return code[pc] & 0xff;
   }

   /**
    * The cast keeps the sign, so 0xff reads -1.
    */
   private int s1(int pc) {
      return (byte)code[pc];
   }

   /**
    * Big-endian: bytes 0x01 and 0x02 give 258.
    */
   private int u2(int pc) {
      return u1(pc) << 8 | u1(pc + 1);
   }

   /**
    * Shifting the high half puts its sign in bit 31, so the result is signed without a cast.
    */
   private int s4(int pc) {
      return u2(pc) << 16 | u2(pc + 2);
   }

   /**
    * The text of the code, and LabelTable.labels filled with each line's byte offset, then "" for
    * the empty line after the last newline. Null code gives "".
    */
   public String disassemble(int[] code) {
      this.code = code;
      Vector labels = new Vector();
      StringBuffer text = new StringBuffer();
      // A null array skips the loop, so the text is "" and labels hold only the trailing "".
      for (int pc = 0; code != null && pc < code.length; ) {
         int opcode = u1(pc);
         // The default length, which tableswitch, lookupswitch and wide replace below.
         int size = Keywords.sizeOf(opcode);
         StringBuffer line = new StringBuffer("  ").append(Keywords.nameOf(opcode));
         switch (opcode) {
         // bipush, the loads and stores with a one-byte local, and ret; only bipush's byte is
         // signed.
         case 16: case 21: case 22: case 23: case 24: case 25:
         case 54: case 55: case 56: case 57: case 58: case 169:
            line.append(' ').append(opcode == 16 ? s1(pc + 1) : u1(pc + 1));
            break;
         // sipush's operand is a signed 16-bit value.
         case 17:
            line.append(' ').append((short)u2(pc + 1));
            break;
         // ldc has a one-byte pool index; ldc_w and ldc2_w have two-byte ones.
         case 18:
            line.append(' ').append(classFile.getConstantValueString(u1(pc + 1)));
            break;
         case 19: case 20:
            line.append(' ').append(classFile.getConstantValueString(u2(pc + 1)));
            break;
         // iinc: an unsigned local index, then a signed increment.
         case 132:
            line.append(' ').append(u1(pc + 1)).append(' ').append(s1(pc + 2));
            break;
         case 170: case 171: {
            // Switch operands start at the next multiple of 4 after the opcode: at pc 5 that is (9
            // & ~3) = 8.
            int base = pc + 4 & ~3;
            // tableswitch has high - low + 1 offsets (low 1, high 3 gives 3); lookupswitch stores
            // its pair count.
            int count = opcode == 170 ? s4(base + 8) - s4(base + 4) + 1 : s4(base + 4);
            // The default offset comes first, then key:offset pairs separated by commas.
            line.append(' ').append(s4(base)).append(' ');
            for (int i = 0; i < count; i++) {
               // tableswitch offsets follow low and high at 4 bytes each; lookupswitch pairs take
               // 8 bytes each.
               int entry = opcode == 170 ? base + 12 + 4 * i : base + 8 + 8 * i;
               line.append(i > 0 ? "," : "").append(opcode == 170 ? s4(base + 4) + i : s4(entry))
                  .append(':').append(s4(opcode == 170 ? entry : entry + 4));
            }
            // The length runs from pc to the last entry's end: a tableswitch at pc 0 with 3
            // offsets gives 4 + 12 + 12 = 28.
            size = base + (opcode == 170 ? 12 + 4 * count : 8 + 8 * count) - pc;
            break;
         }
         case 178: case 179: case 180: case 181:
            line.append(' ').append(classFile.getFieldRefString(u2(pc + 1)));
            break;
         case 182: case 183: case 184:
            line.append(' ').append(classFile.getMethodRefString(u2(pc + 1)));
            break;
         case 185:
            line.append(' ').append(classFile.getMethodRefString(u2(pc + 1))).append(' ').append(u1(pc + 3));
            break;
         case 187: case 189: case 192: case 193:
            line.append(' ').append(classFile.getClassName(u2(pc + 1)));
            break;
         case 188:
            line.append(' ').append(ARRAY_TYPES[u1(pc + 1)]);
            break;
         // wide iinc has a 16-bit local and a signed 16-bit increment; any other wide has the
         // inner opcode's name and a 16-bit local, 4 bytes in all.
         case 196:
            if (u1(pc + 1) == 132) {
               line.append(' ').append(u2(pc + 2)).append(' ').append((short)u2(pc + 4));
            } else {
               line.append(' ').append(Keywords.nameOf(u1(pc + 1))).append(' ').append(u2(pc + 2));
               size = 4;
            }
            break;
         case 197:
            line.append(' ').append(classFile.getClassName(u2(pc + 1))).append(' ').append(u1(pc + 3));
            break;
         // goto_w and jsr_w have 32-bit signed offsets.
         case 200: case 201:
            line.append(' ').append(s4(pc + 1));
            break;
         default:
            // Other branches have 16-bit signed relative offsets; other instructions longer than
            // one byte print one unsigned 16-bit operand.
            if (Keywords.isBranch(opcode)) {
               line.append(' ').append((short)u2(pc + 1));
            } else if (size > 1) {
               line.append(' ').append(u2(pc + 1));
            }
         }
         // Entry i holds the byte offset of text line i.
         labels.addElement(String.valueOf(pc));
         text.append(line).append('\n');
         pc += size;
      }
      labels.addElement("");
      LabelTable.labels = labels;
      return text.toString();
   }
}
