package sample;

/**
 * A class for the decompiler test: fields, a constructor, arithmetic in a loop, a try/catch, a
 * synchronized block, an escaped string, wide constants,
 * conditional values and reads before a later write of the same place.
 */
public class Account {
   private int balance;
   protected String owner;
   static long limit = 1234567890123L;
   double rate = 2.5;
   int[] buf = new int[4];
   int k;

   public Account(String owner, int balance) {
      this.owner = owner;
      this.balance = balance;
   }

   public static int interest(int amount, int years) {
      int total = amount;
      for (int i = 0; i < years; i++) {
         total = total + total * 3 / 100;
      }
      return total;
   }

   public int ratio(int parts) {
      int share;
      try {
         share = balance / parts;
      } catch (ArithmeticException e) {
         share = -1;
      }
      return share;
   }

   public void deposit(int amount) {
      synchronized (this) {
         balance += amount;
      }
   }

   public String greeting() {
      return "Say \"hi\"\n" + owner;
   }

   public int withdraw(Object lock, int amount) {
      synchronized (lock) {
         if (amount > balance) {
            return 0;
         }
         balance -= amount;
      }
      return amount;
   }

   public static int parse(String text) {
      try {
         return Integer.parseInt(text);
      } catch (NumberFormatException e) {
         return 0;
      } catch (RuntimeException e) {
         return -1;
      }
   }

   static String yes(boolean b) {
      return b ? "yes" : "no";
   }

   static boolean pos(int x) {
      return x > 0;
   }

   static int max0(int a, int b) {
      return Math.max(a > b ? a : b, 0);
   }

   void put(int x) {
      buf[k++] = x;
   }

   static int post(int i) {
      int j = i++;
      return j + i;
   }

   static int bump(int[] a, int i) {
      return a[i]++;
   }
}
