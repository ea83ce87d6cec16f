package star.coremodule.ui.treeselector;

import java.awt.Color;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.Observable;

/**
 * Helpers shared by the tree selector's models and views: the providers a model offers for
 * parents, display names and searchable names, the text of an object's path, colours and
 * observables.
 */
public class SelectorUtils
{
  /** Separator between the names of an object's path. */
  private static final String PATH_SEPARATOR = "/";

  /**
   * Debug output of the selector caches, on the error stream when the system property
   * star.treeselector.cacheDebug is true; otherwise discarded.
   */
  public static final PrintStream CacheDebug = Boolean.getBoolean("star.treeselector.cacheDebug")
      ? System.err : new PrintStream(OutputStream.nullOutputStream());

  /**
   * Gives the parent of an object in the selector tree, null for a root.
   */
  public interface ParentProvider
  {
    Object getParent(Object o);
  }

  /**
   * Gives the text shown for an object.
   */
  public interface DisplayNameProvider
  {
    String getDisplayName(Object o);
  }

  /**
   * Gives the strings that the name search matches against.
   */
  public interface SearchableNamesProvider
  {
    String[] getStringsForNameFilter(Object o);
  }

  private SelectorUtils()
  {
  }

  /**
   * An observable that notifies its observers on every notifyObservers call, without a separate
   * setChanged.
   */
  public static Observable createObservable()
  {
    return new Observable()
    {
      @Override
      public void notifyObservers(Object arg)
      {
        setChanged();
        super.notifyObservers(arg);
      }
    };
  }

  /**
   * The colour half way between the given one and a light grey, for the less important part of a
   * text such as an object's path.
   */
  public static Color createFadedColor(Color c)
  {
    final int grey = 200;
    return new Color((c.getRed() + grey) / 2, (c.getGreen() + grey) / 2, (c.getBlue() + grey) / 2);
  }

  /**
   * Escapes the characters that HTML treats specially, keeps runs of blanks and turns line breaks
   * into breaks.
   */
  public static String stringToHTMLString(String s)
  {
    StringBuilder sb = new StringBuilder(s.length());
    boolean lastWasBlank = false;
    for (char c : s.toCharArray())
    {
      if (c == ' ')
      {
        // the first blank of a run stays a blank so that text can wrap
        sb.append(lastWasBlank ? "&nbsp;" : " ");
        lastWasBlank = true;
        continue;
      }
      lastWasBlank = false;
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\n': sb.append("<br>"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * The plain text path of an object: the display names from its root down to it, separated by
   * slashes.
   */
  public static String makeRawTextPath(Object obj, ParentProvider pp, DisplayNameProvider dnp)
  {
    StringBuilder sb = new StringBuilder();
    for (Object o : getPath(obj, pp))
    {
      if (sb.length() > 0)
        sb.append(PATH_SEPARATOR);
      sb.append(plainText(dnp.getDisplayName(o)));
    }
    return sb.toString();
  }

  /**
   * The path of an object as HTML: the ancestors' names in the second colour, the object's own
   * name in the first.
   *
   * @param wrap whether the text is enclosed in html tags, as a label needs it
   */
  public static String makeColoredHTMLPath(Object obj, Color nameColor, Color pathColor,
                                           ParentProvider pp, DisplayNameProvider dnp, boolean wrap)
  {
    LinkedList<Object> path = getPath(obj, pp);
    Object last = path.removeLast();
    StringBuilder sb = new StringBuilder();
    if (wrap)
      sb.append("<html>");
    if (!path.isEmpty())
    {
      sb.append("<font color=\"").append(toHex(pathColor)).append("\">");
      for (Object o : path)
      {
        sb.append(stringToHTMLString(plainText(dnp.getDisplayName(o)))).append(PATH_SEPARATOR);
      }
      sb.append("</font>");
    }
    sb.append("<font color=\"").append(toHex(nameColor)).append("\">")
      .append(stringToHTMLString(plainText(dnp.getDisplayName(last))))
      .append("</font>");
    if (wrap)
      sb.append("</html>");
    return sb.toString();
  }

  /** The object and its ancestors, root first. A cycle ends the walk. */
  private static LinkedList<Object> getPath(Object obj, ParentProvider pp)
  {
    LinkedList<Object> path = new LinkedList<>();
    for (Object o = obj; o != null && !path.contains(o); o = pp.getParent(o))
    {
      path.addFirst(o);
    }
    return path;
  }

  /** Undoes stringToHTMLString, so names given as HTML text show as plain text. */
  private static String plainText(String s)
  {
    if (s == null)
      return "";
    return s.replaceAll("<html>|</html>", "").replace("<br>", "\n").replace("&nbsp;", " ")
      .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
  }

  private static String toHex(Color c)
  {
    return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
  }
}
