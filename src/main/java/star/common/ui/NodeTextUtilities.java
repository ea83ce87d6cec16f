package star.common.ui;

/**
 * Text helpers for node display names.
 */
public class NodeTextUtilities
{
  /**
   * The text escaped for an HTML display name: &amp;, &lt;, &gt; and &quot; are replaced by
   * their entities, so a name such as "a<b" is shown as written.
   */
  public static String stringToHTMLString(String text)
  {
    StringBuilder sb = new StringBuilder(text.length());
    for (char c : text.toCharArray())
    {
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
