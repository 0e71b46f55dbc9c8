package app.fireworks;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import providers.DefaultServiceFactory;
import services.ServiceFactory;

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

  public static String appendLayoutInfo(RecyclerView self, StringBuilder sb) {
    return sb.append(self.z()).toString();
  }

  public static void requireNull(Object unexpected) {
    if (null != unexpected) throw new ClassCastException();
  }

  /**
   * Maps 1, 2 and 3 to NONE, ADDING and REMOVING; any other value yields the four-letter text
   * "null", not a null reference.
   */
  public static String stateName(int state) {
    return state == 1 ? "NONE" : state == 2 ? "ADDING" : state == 3 ? "REMOVING" : "null";
  }

  /**
   * Always yields exactly one provider, the default factory; any failure while building it is
   * rethrown as ServiceConfigurationError.
   */
  public static Iterator<ServiceFactory> loadServiceProviders() {
    try {
      ServiceFactory provider = new DefaultServiceFactory();
      return Arrays.asList(provider).iterator();
    } catch (Throwable t) {
      throw new ServiceConfigurationError(t.getMessage(), t);
    }
  }
}
