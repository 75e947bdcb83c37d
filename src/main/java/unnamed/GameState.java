/*
 * Holds the current hero and level as shared static state and saves or restores them through an
 * 8-byte record in a MIDP record store. save writes the level name, the hero variant, health and
 * special. load reads record 1, unloads the current level and hero, then builds a new level by
 * name and a new hero from the stored values. Both methods print and swallow record-store errors,
 * so a failed open writes nothing or leaves the game as it was.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameState {
   /**
    * Read by save; load replaces player and level with new objects.
    */
   public static Hero player;
   public static GameLevel level;
   public static int viewColumns = 11;
   public static int viewRows = 13;
   public static short heroVariant;


   public static void save() {
      System.out.println("Saving game--------------------------");
      // Record layout: level name, player variant at index 3, then health and special as their low and high four bits
      byte[] data = new byte[8];
      // Name bytes are copied from index 0 into a zeroed array, so a name shorter than three bytes
      // leaves a zero after it for load to find.
      byte[] nameBytes = level.levelName.getBytes();

      for(short i = 0; i < nameBytes.length; ++i) {
         data[i] = nameBytes[i];
      }

      if(player.variant == 0) {
         data[3] = 0;
      } else {
         data[3] = 1;
      }

      // Masks keep the bits in place rather than shifting them. Health 100 (0x64) stores 4 and 96,
      // and load ORs them back to 100; only the low eight bits survive.
      data[4] = (byte)(player.health & 15);
      data[5] = (byte)(player.health & 240);
      data[6] = (byte)(player.special & 15);
      data[7] = (byte)(player.special & 240);
      RecordStore store = null;

      try {
         // Creation is allowed here, so the first save makes the store.
         store = RecordStore.openRecordStore("InferiDii", true, 0, false);
      } catch (RecordStoreNotFoundException e) {
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }

      try {
         if(store != null) {
            int numRecords = store.getNumRecords();
            // A new store's first record gets ID 1, which the next branch and load address. With
            // more than one record nothing is written.
            if(numRecords == 0) {
               store.addRecord(data, 0, data.length);
            } else if(numRecords == 1) {
               store.setRecord(1, data, 0, data.length);
            }

            store.closeRecordStore();
         }
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }

   }

   public static void load() {
      RecordStore store = null;
      byte[] data = null;

      try {
         store = RecordStore.openRecordStore("InferiDii", false);
      } catch (RecordStoreNotFoundException e) {
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }

      try {
         if(store != null) {
            if(store.getNumRecords() > 0) {
               // Only record 1 is read, the one save creates or overwrites.
               data = store.getRecord(1);
            }

            store.closeRecordStore();
         }
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }

      // Without a saved record, the current level and hero stay as they are.
      if(data != null) {
         if(level != null) {
            if(level.loaded) {
               try {
                  // An exception while unloading is printed and loading continues.
                  level.unload();
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            level = null;
         }

         if(player != null) {
            if(player.loaded) {
               player.release();
            }

            player = null;
         }

         // The level name takes at most the first three bytes and ends early at a zero byte
         short length = 0;
         boolean searching = true;

         // For example, a two-byte name followed by zero gives length 2, and three non-zero bytes
         // give length 3.
         while(length < 3 && searching) {
            if(data[length] == 0) {
               searching = false;
            } else {
               ++length;
            }
         }

         byte[] name = new byte[length];

         for(short i = 0; i < name.length; ++i) {
            name[i] = data[i];
         }

         // The player is rebuilt at position 0,0. Only the variant, health and special come from the
         // record.
         level = LevelFactory.createLevel(new String(name), false);
         if(data[3] == 0) {
            player = new Hero((short)0, 0, 0);
         } else {
            player = new Hero((short)1, 0, 0);
         }

         // Recombines the two masked bytes written by save into one value from 0 to 255.
         player.health = data[4] & 15 | data[5] & 240;
         player.special = data[6] & 15 | data[7] & 240;
      }

   }
}
