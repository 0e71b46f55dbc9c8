/*
 * Case-insensitive settings keyed by strings. The no-argument form starts empty on a
 * ConcurrentHashMap. The string form upper-cases the text and parses KEY=VALUE pairs joined by ';'
 * into a HashMap. Getters upper-case the key and return the default, 0 or a (0,0) point when it is
 * absent; otherwise they parse the stored text.
 */
package app.fireworks;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;


public final class PropertyMap {
  public AbstractMap<String, Object> map;

  public PropertyMap() {
    this.map = new ConcurrentHashMap<>();
  }

  public PropertyMap(String rulesString) {
    this.map = new HashMap<>();
    if (rulesString == null) return;
    rulesString = rulesString.toUpperCase();
    // The key is a run of word characters, and the value is matched lazily up to the next ";word="
    // or the end, so a value may hold semicolons: "a=1;b=x;y" gives A="1" and B="X;Y".
    var pattern = Pattern.compile("(\\w+)=(.*?)(?=;\\w+=|$)");
    var matcher = pattern.matcher(rulesString);
    while (matcher.find()) {
      map.put(matcher.group(1), matcher.group(2));
    }
  }

  public boolean hasKey(String key) {
    return map.containsKey(key.toUpperCase());
  }

  public float getFloat(String key, float defaultValue) {
    if (! hasKey(key)) return defaultValue;
    var value = getString(key, "");
    return Float.valueOf(value).floatValue();
  }

  public int getInt(String key) {
    if (! hasKey(key)) return 0;
    var value = getString(key, "");
    return Integer.valueOf(value).intValue();
  }

  /**
   * Unlike the other getters, this one looks up the key without upper-casing it.
   */
  public Object getRaw(String key) {
    return map.get(key);
  }

  public String getString(String key, String defaultValue) {
    if (! hasKey(key)) return defaultValue;
    return (String) map.get(key.toUpperCase());
  }

  public Vector2 getPoint(String key) {
    var value = new Vector2(0, 0);
    if (! hasKey(key)) return value;
    var keyValue  = getString(key, "");
      
    // Expects "x,y"; a value without a comma throws ArrayIndexOutOfBoundsException.
    var parts = keyValue.split(",");
    value = new Vector2(
       Float.valueOf(parts[0]).floatValue(),
       Float.valueOf(parts[1]).floatValue()
      );
    return value;
  }
}
