/*
 * Walks bytecode from a start offset along every reachable path and tracks the operand stack depth
 * to find its peak. An outer loop takes branch targets from a worklist, and an inner loop follows
 * one straight run of code. Each opcode's change comes from DELTAS, or from operands and
 * ClassFileModel descriptors for field, invoke, multianewarray and wide instructions. Each offset
 * gets a depth the first time it is reached and is not walked again.
 */
package unnamed;

/**
 * Finds how deep the operand stack grows in the code reachable from one offset.
 */
public final class StackAnalyzer {
   /**
    * Stack change of each opcode, as the character '4' plus the change. Field and method
    * instructions, wide and multianewarray are worked out from their operands.
    */
   private static final String DELTAS =
      "4555555556655566555565656555556666555566665555343433333232333332222333322223333101011113255"
      + "566643232323232323232323244443333333232324545334455343444133113333332222222245433323234444"
      + "444444544434433443345";

   private StackAnalyzer() {
   }

   private static int u1(int[] code, int pc) {
      return code[pc] & 0xff;
   }

   /**
    * Big-endian signed 16-bit read: bytes 0xFF, 0xFE give -2.
    */
   private static int s2(int[] code, int pc) {
      return (short)(u1(code, pc) << 8 | u1(code, pc + 1));
   }

   /**
    * The low half is masked so that its sign does not spill into the high half: bytes 00 00 FF FF
    * give 65535.
    */
   private static int s4(int[] code, int pc) {
      return s2(code, pc) << 16 | s2(code, pc + 2) & 0xffff;
   }

   /**
    * The greatest stack depth, above the depth at start, over every path from start. Depths are
    * never counted below zero.
    */
   public static int computeStack(int[] code, int start, ClassFileModel classFile) {
      int[] depths = new int[code.length];
      for (int i = 0; i < depths.length; i++) {
         depths[i] = -1;
      }
      // An offset is marked in depths before it is pushed, so each offset goes on the worklist at
      // most once, and code.length + 1 slots are enough.
      int[] work = new int[code.length + 1];
      int count = 0;
      work[count++] = start;
      depths[start] = 0;
      int max = 0;
      while (count > 0) {
         int pc = work[--count];
         int depth = depths[pc];
         boolean next = true;
         while (next && pc < code.length) {
            int opcode = u1(code, pc);
            int size = Keywords.sizeOf(opcode);
            // Opcodes past the end of the table count as leaving the depth unchanged.
            int delta = opcode < DELTAS.length() ? DELTAS.charAt(opcode) - '4' : 0;
            int[] targets = null;
            if (opcode >= 178 && opcode <= 181) {
               int slots = classFile.getSlotSizeOf(classFile.getFieldRefDescriptor(s2(code, pc + 1) & 0xffff));
               // For a two-slot field, getfield gives 2 - 1 = 1 because it drops the object and
               // pushes two slots, and putfield gives -2 - 1 = -3.
               delta = opcode == 178 ? slots : opcode == 179 ? -slots : opcode == 180 ? slots - 1 : -slots - 1;
            } else if (opcode >= 182 && opcode <= 185) {
               // Every invoke except 184 also drops its receiver, hence the extra 1.
               delta = -classFile.getStackDelta(classFile.getMethodRefDescriptor(s2(code, pc + 1) & 0xffff)) - (opcode == 184 ? 0 : 1);
            } else if (opcode == 197) {
               // Pops one count per dimension and pushes the array, so three dimensions give 1 - 3
               // = -2.
               delta = 1 - u1(code, pc + 3);
            } else if (opcode == 196) {
               int op = u1(code, pc + 1);
               // wide iinc is 6 bytes and moves nothing; the other wide forms are 4 bytes and take
               // the wrapped opcode's table entry, except 169, which also moves nothing.
               size = op == 132 ? 6 : 4;
               delta = op == 132 || op == 169 ? 0 : DELTAS.charAt(op) - '4';
            } else if (opcode == 170 || opcode == 171) {
               int base = pc;
               // Operands start at the next multiple of four after the opcode byte: an opcode at 5
               // gives 9 & ~3 = 8.
               pc = pc + 4 & ~3;
               // tableswitch has high - low + 1 cases, read at +8 and +4; lookupswitch gives its
               // pair count at +4. Slot 0 of targets holds the default, and every offset is
               // relative to the opcode's own position.
               int n = opcode == 170 ? s4(code, pc + 8) - s4(code, pc + 4) + 1 : s4(code, pc + 4);
               targets = new int[n + 1];
               targets[0] = base + s4(code, pc);
               for (int i = 0; i < n; i++) {
                  targets[i + 1] = base + s4(code, opcode == 170 ? pc + 12 + 4 * i : pc + 12 + 8 * i);
               }
               // pc already points past the padding, so size is zeroed and this run stops; the
               // cases carry on from the worklist.
               size = 0;
               next = false;
            } else if (Keywords.isBranch(opcode) && opcode != 168) {
               // The target is relative to the branch opcode. 168 was left out above, so its
               // target is never queued.
               targets = new int[]{pc + s2(code, pc + 1)};
               next = opcode != 167;
            }
            if (opcode == 167 || opcode == 169 || opcode >= 172 && opcode <= 177 || opcode == 191 || opcode == 200) {
               next = false;
            }
            depth = Math.max(0, depth + delta);
            max = Math.max(max, depth);
            for (int i = 0; targets != null && i < targets.length; i++) {
               // A target keeps the depth it is first reached with, and out-of-range targets are
               // dropped.
               if (targets[i] >= 0 && targets[i] < code.length && depths[targets[i]] < 0) {
                  depths[targets[i]] = depth;
                  work[count++] = targets[i];
               }
            }
            pc += size;
            if (next && pc < code.length) {
               // Falling into an offset that has already been reached ends the run, because its
               // path is already walked.
               if (depths[pc] >= 0) {
                  next = false;
               } else {
                  depths[pc] = depth;
               }
            }
         }
      }
      return max;
   }
}
