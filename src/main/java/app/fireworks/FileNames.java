/*
 * Static string helpers that append an index or an extension, plus a map of state codes 1, 2 and 3
 * to names, where any other code gives the text "null".
 */
package app.fireworks;

public final class FileNames implements Action {
  public void run() {
    var writer = ViewUtils.appDir;
  }

  public static String concatWithIndex(String str, int i) {
    return str + i;
  }

  public static StringBuilder concatStrings(String nameWithExtension,
    String extension) {
      return new StringBuilder().append(nameWithExtension).append(extension);
  }

  public static void requireNull(Object unexpected) {
    if (null != unexpected) throw new ClassCastException();
  }

  public static String stateName(int state) {
    return state == 1 ? "NONE" : state == 2 ? "ADDING" : state == 3 ? "REMOVING" : "null";
  }
}
