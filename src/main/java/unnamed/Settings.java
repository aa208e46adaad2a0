package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Named texts kept in the record store "Settings", one record a setting, as "name=value".
 */
public final class Settings {
   private static final String STORE = "Settings";

   private Settings() {
   }

   /**
    * The stored value, or "" when there is none.
    */
   public static String get(String name) {
      try {
         RecordStore store = RecordStore.openRecordStore(STORE, true);
         try {
            return new String(store.getRecord(find(store, name))).substring(name.length() + 1);
         } finally {
            store.closeRecordStore();
         }
      } catch (Exception e) {
         return "";
      }
   }

   public static void set(String name, String value) {
      try {
         RecordStore store = RecordStore.openRecordStore(STORE, true);
         byte[] data = (name + "=" + value).getBytes();
         int id = find(store, name);
         if (id > 0) {
            store.setRecord(id, data, 0, data.length);
         } else {
            store.addRecord(data, 0, data.length);
         }
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The id of the record for name, or 0.
    */
   private static int find(RecordStore store, String name) throws Exception {
      for (int id = 1; id < store.getNextRecordID(); id++) {
         try {
            if (new String(store.getRecord(id)).startsWith(name + "=")) {
               return id;
            }
         } catch (Exception deleted) {
         }
      }
      return 0;
   }
}
