package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Utf8Info extends ConstantPool {
   private final String value;

   Utf8Info(DataInputStream in) throws IOException {
      this(in.readUTF());
   }

   public Utf8Info(String value) {
      super(1);
      this.value = value;
   }

   public String getString() {
      return value;
   }

   Object key() {
      return value;
   }

   void writeBody(DataOutputStream out) throws IOException {
      out.writeUTF(value);
   }

   /**
    * The constant editor's line, a newline written as "^n"; loadConstantPool cuts the 11-character
    * prefix off again and reads "^n" back as a newline.
    */
   public String toString() {
      return "Utf8_Info: " + MemberSpec.replace(value, "\n", "^n");
   }
}
