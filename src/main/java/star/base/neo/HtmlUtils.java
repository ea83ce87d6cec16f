package star.base.neo;

/**
 * Helpers for text shown in HTML labels and tooltips.
 */
public class HtmlUtils {

    private HtmlUtils() {
    }

    /**
     * Encodes the characters that HTML would read as markup, so the text is shown as given.
     */
    public static String htmlEncode(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
