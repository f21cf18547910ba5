/*
 * Hands out one plain SansSerif Font per size, created on first request and kept in a static list,
 * so later requests for that size return the same object.
 */
package lanlevan;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;

final class FontCache {

  private static final ArrayList fonts = new ArrayList();

  public static Font getFont(int size) {
    Font rv = null;
    Iterator it = fonts.iterator();

    while (it.hasNext()) {
      Font f = (Font) it.next();
      if (f.getSize() == size) {
        rv = f;
        break;
      }
    }

    if (rv == null) {
      rv = new Font("SansSerif", Font.PLAIN, size);
      fonts.add(rv);
    }

    return rv;
  }
}
