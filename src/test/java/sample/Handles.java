package sample;

/**
 * A lambda, so the pool holds method handle, method type and invoke-dynamic entries.
 */
public class Handles {
   public static Runnable task() {
      return () -> System.out.println("ran");
   }
}
