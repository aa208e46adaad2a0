/*
 * Insertion sort on an int array.
 */
package unnamed;

public final class IntSorter {
   private IntSorter() {
   }

   /**
    * Sorts in place, ascending.
    */
   public static void sort(int[] values) {
      for (int i = 1; i < values.length; i++) {
         int value = values[i];
         int j = i - 1;
         // Larger values shift right one slot: [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
         for (; j >= 0 && values[j] > value; j--) {
            values[j + 1] = values[j];
         }
         values[j + 1] = value;
      }
   }
}
