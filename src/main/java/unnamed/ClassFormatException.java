package unnamed;

import java.io.IOException;

/**
 * The bytes read are not those of a class file.
 */
final class ClassFormatException extends IOException {
   ClassFormatException(String message) {
      super(message);
   }
}
