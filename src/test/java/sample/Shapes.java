package sample;

/**
 * A small class for the editor's tests to open, edit and save.
 */
public class Shapes {
   private int count;
   protected String name = "shape";
   static long total;

   public int area(int width, int height) {
      return width * height;
   }

   public void grow() {
      count++;
   }

   public static void main(String[] args) {
      System.out.println(new Shapes().area(2, 3));
   }
}
