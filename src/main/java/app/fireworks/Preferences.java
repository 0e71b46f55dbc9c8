/*
 * Creates one shared wrapper on first use and stores every setting as a string, converting
 * booleans and ints on the way in and out. getInstance is synchronized, so concurrent first calls
 * still build a single instance; the static helpers all go through it.
 */
package app.fireworks;

/**
 * The static face of the one SettingsStore. Every value is kept as text in its General section:
 * booleans as "true" or "false", ints in decimal.
 */
public final class Preferences {
   public static Preferences instance = null;
   public final SettingsStore store = new SettingsStore();

   public static synchronized Preferences getInstance() {
      if(instance == null) {
         instance = new Preferences();
      }

      return instance;
   }

   /**
    * Returns "" when the key is unset.
    */
   public final String getString(String key) {
      return this.store.getGeneralString(key);
   }

   public final void putString(String key, String value) {
      this.store.putGeneral(key, value);
   }

   /**
    * Returns 0 when the key is unset.
    */
   public final int getInt(String key) {
      String value = this.getString(key);
      // Integer.parseInt throws NumberFormatException if the stored text is not a decimal number.
      return value.length() == 0 ? 0 : Integer.parseInt(value);
   }

   public static boolean getBoolean(String key, boolean defaultValue) {
      String value = getInstance().getString(key);
      // Boolean.parseBoolean gives true only for "true", ignoring case; any other non-empty text
      // gives false, not the default.
      return value.length() == 0 ? defaultValue : Boolean.parseBoolean(value);
   }

   public static void putBoolean(String key, boolean value) {
      getInstance().putString(key, String.valueOf(value));
   }

   // The value comes first.
   public static void putInt(int value, String key) {
      getInstance().putString(key, String.valueOf(value));
   }
}
