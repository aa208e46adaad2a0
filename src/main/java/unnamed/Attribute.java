package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The name index and body length that every attribute starts with. A generic attribute also
 * keeps its body, which is written back unchanged.
 */
public class Attribute extends Attribute3 {
   int nameIndex;
   int length;
   private byte[] body;

   Attribute(int nameIndex, int length) {
      this.nameIndex = nameIndex;
      this.length = length;
   }

   /**
    * Reads the length after the name index that Attribute3.read took.
    */
   Attribute(DataInputStream in, int nameIndex) throws IOException {
      this(nameIndex, in.readInt());
      if (this instanceof GenericAttribute) {
         in.readFully(body = new byte[length]);
      }
   }

   public void write(DataOutputStream out) throws IOException {
      out.writeShort(nameIndex);
      out.writeInt(length);
      if (body != null) {
         out.write(body);
      }
   }
}
