/*
 * Splits a method spec into owner, name, parameter descriptors and return type at its parentheses
 * and the last slash before them, and offers a plain substring replace.
 */
package unnamed;

/**
 * A method written as "owner/name(parameters)returnType", as in
 * "java/io/PrintStream/println(Ljava/lang/String;)V".
 */
public final class MemberSpec {
   public final String owner;
   public final String name;
   public final String parameters;
   public final String returnType;

   public MemberSpec(String spec) {
      int open = spec.indexOf('(');
      int close = spec.indexOf(')');
      // Searching back from the parenthesis finds the slash that ends the owner, so
      // "java/io/PrintStream/println(...)V" gives owner "java/io/PrintStream" and name "println".
      int slash = spec.lastIndexOf('/', open);
      owner = spec.substring(0, slash);
      name = spec.substring(slash + 1, open);
      parameters = spec.substring(open + 1, close);
      returnType = spec.substring(close + 1);
   }

   /**
    * Replaces every occurrence of from in text with to.
    */
   public static String replace(String text, String from, String to) {
      StringBuffer buffer = new StringBuffer();
      int start = 0;
      int end;
      // Matches are taken left to right without overlap: replacing "aa" in "aaa" makes one
      // replacement and keeps the final "a".
      while ((end = text.indexOf(from, start)) != -1) {
         buffer.append(text.substring(start, end)).append(to);
         start = end + from.length();
      }
      return buffer.append(text.substring(start)).toString();
   }
}
