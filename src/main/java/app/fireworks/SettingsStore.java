/*
 * Keeps app settings as one JSON object that is loaded from a file once and then served from
 * cache, with string values under a "General" section. Every write replaces both the main file and
 * a ".bak" copy with the same text, normally prefixing "hidden" to the Base64 of the UTF-8 JSON.
 * Reading decodes that text and falls back to the backup when the main file yields nothing.
 */
package app.fireworks;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Base64;

import org.json.JSONObject;

public final class SettingsStore {
   public JSONObject cache = null;
   public boolean migrated = false;
   public String fileName = "app_settings.ini";

   // Reverses the "hidden" + Base64 encoding used by writeFile.
   public static String decode(String text) {
      // Text under 6 characters, and text over 10 characters without the prefix, is returned as
      // is; anything else has its first 6 characters dropped and the rest Base64-decoded.
      if(text.length() < 6) {
         return text;
      }

      if(text.length() > 10 && !text.startsWith("hidden")) {
         return text;
      }

      String encoded = text.substring(6);
      byte[] bytes = Base64.getDecoder().decode(encoded);
      try {
         return new String(bytes, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
         return "";
      }
   }

   public final synchronized JSONObject loadSettings() {
      try {
         JSONObject settings = this.cache;
         if(settings != null) {
            return settings;
         }

         String path = ViewUtils.resolvePath(this.fileName);
         // A missing or empty file has length 0 and is replaced by a freshly written empty object.
         // If readFile returns null, the cache stays null and the next call tries again.
         if(new File(path).length() > 0L) {
            this.cache = this.readFile(this.fileName);
         } else {
            JSONObject created = this.cache = new JSONObject();
            this.writeFile(this.fileName, created);
         }
      } catch (Exception e) {
         ViewUtils.logError(e.toString());
      }

      return this.cache;
   }

   public final JSONObject readFile(String name) {
      String content = "";
      try {
         if(!this.migrated) {
            ViewUtils.fileExists(name);
            this.migrated = true;
         }

         content = ViewUtils.readFile(name);
         String text = decode(content);
         if(text.length() == 0) {
            // Fall back to the backup copy when the main file is empty.
            String backup = "";
            try {
               backup = ViewUtils.readFile(this.fileName + ".bak");
            } catch (Exception e) {
               e.printStackTrace();
            }

            content = backup;
            text = decode(content);
         }

         // When both files give empty text, the result is an empty object; a read or parse failure
         // is logged and returns null.
         return new JSONObject(text.length() == 0 ? "{}" : text);
      } catch (Exception e) {
         ViewUtils.logError(e.toString() + ", " + name + ", " + content);
         return null;
      }
   }

   public final synchronized String getGeneralString(String key) {
      try {
         // A missing section, a missing key or a null settings object all end in the empty string.
         return this.loadSettings().getJSONObject("General").getString(key);
      } catch (Exception e) {
         return "";
      }
   }

   public final void writeFile(String name, JSONObject settings) {
      try {
         if(!this.migrated) {
            ViewUtils.fileExists(name);
            this.migrated = true;
         }

         String text = settings.toString(2);
         // Stored Base64-encoded with a "hidden" prefix unless the marker file exists.
         if(!ViewUtils.fileExists("KH-65kjh.txt")) {
            byte[] bytes = new byte[0];
            try {
               bytes = text.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
            }

            text = "hidden" + Base64.getEncoder().encodeToString(bytes);
         }

         // The file is deleted before appending so that it holds only the new text. The backup is
         // always named after fileName, whatever name is passed, and a failed backup write is only
         // printed.
         new File(ViewUtils.resolvePath(name)).delete();
         ViewUtils.appendToFile(name, text);
         try {
            String backupName = this.fileName + ".bak";
            new File(ViewUtils.resolvePath(backupName)).delete();
            ViewUtils.appendToFile(backupName, text);
         } catch (Exception e) {
            e.printStackTrace();
         }
      } catch (Exception e) {
         ViewUtils.logError(e.toString() + ", " + name);
      }
   }

   public final void putGeneral(String key, String value) {
      synchronized(this) {
         try {
            // Adds the General section when it is absent, sets the key, then rewrites the whole
            // object; the nested lock is the same monitor and is simply re-entered.
            if(!this.loadSettings().has("General")) {
               this.loadSettings().put("General", new JSONObject());
            }

            this.loadSettings().getJSONObject("General").put(key, value);
            synchronized(this) {
               JSONObject settings = this.loadSettings();
               this.writeFile(this.fileName, settings);
            }
         } catch (Exception e) {
            ViewUtils.logError(e.toString());
         }
      }
   }
}
