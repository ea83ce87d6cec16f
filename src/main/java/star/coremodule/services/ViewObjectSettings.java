/*
 * Stores view settings in the inherited property store: a default color map index, and fonts saved
 * as "name-style" or "name-style-size" strings. The font setters always write the style in English
 * words. getFont reads the stored string and rewrites any localized style word into its English
 * form. It writes the rewritten value back under the same key, then decodes it with Font.decode.
 * The mapping depends on the table's groups of four matching the indexes that getFontStyleString
 * uses.
 */
package star.coremodule.services;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import star.base.neo.BaseSettings;

public abstract class ViewObjectSettings extends BaseSettings {
  public static final String KEY_COLORMAP_INDEX = "Index";
  public static final String DEFAULT_COLOR_MAP_PROPERTY = "DefaultColorMapProperty";
  public static final String DEFAULT_COLOR_MAP_PROPERTY_DEFAULT = "";
  public static final String DEFAULT_COLOR_MAP = "DefaultColorMap";
  public static final int DEFAULT_COLOR_MAP_DEFAULT = 34;

  private static final String ZH_PLAIN = "\u666e\u901a\u5b57\u4f53";     // 普通字体
  private static final String ZH_BOLD = "\u7c97\u4f53";                 // 粗体
  private static final String ZH_ITALIC = "\u659c\u4f53";               // 斜体
  private static final String ZH_BOLDITALIC = "\u7c97\u659c\u4f53";    // 粗斜体
  private static final String JA_PLAIN = "\u6a19\u6e96";               // 標準
  private static final String JA_BOLD = "\u592a\u5b57";                // 太字
  private static final String JA_ITALIC = "\u659c\u4f53";             // 斜体
  private static final String JA_BOLDITALIC = "\u592a\u5b57\u659c\u4f53"; // 太字斜体
  private static final String KO_PLAIN = "\uc77c\ubc18";                // 일반
  private static final String KO_BOLD = "\uad75\uac8c";                  // 굵게
  private static final String KO_ITALIC = "\uae30\uc6b8\uc784\uaf34";   // 기울임꼴
  private static final String KO_BOLDITALIC = "\uad75\uc740 \uae30\uc6b8\uc784\uaf34"; // 굵은 기울임꼴
  private static final String RU_PLAIN = "\u041f\u0440\u043e\u0441\u0442\u043e\u0439"; // Простой
  private static final String RU_BOLD = "\u0416\u0438\u0440\u043d\u044b\u0439"; // Жирный
  private static final String RU_ITALIC = "\u041a\u0443\u0440\u0441\u0438\u0432"; // Курсив
  private static final String RU_BOLDITALIC = "\u0416\u0438\u0440\u043d\u044b\u0439 \u043a\u0443\u0440\u0441\u0438\u0432"; // Жирный курсив
  
  // Ordered in groups of four (plain, bold, italic, bolditalic) so that index % 4 gives the style
  private static final String[] LOCALIZED_STYLES = new String[] {
    ZH_PLAIN, ZH_BOLD, ZH_ITALIC, ZH_BOLDITALIC,
    JA_PLAIN, JA_BOLD, JA_ITALIC, JA_BOLDITALIC,
    KO_PLAIN, KO_BOLD, KO_ITALIC, KO_BOLDITALIC,
    RU_PLAIN, RU_BOLD, RU_ITALIC, RU_BOLDITALIC
  };

  /**
   * Returns the default color map index.
   * 
   * @return color map index
   */
  public int getDefaultColorMap() {
    return getProperty(DEFAULT_COLOR_MAP, DEFAULT_COLOR_MAP_DEFAULT);
  }

  /**
   * Sets default color map
   * 
   * @param cmap new color map index
   */
  public void setDefaultColorMap(final int cmap) {
    putProperty(DEFAULT_COLOR_MAP, cmap);
  }
  
  protected void setFontWithSize(String key, Font f) {
    // For example, a bold 12-point "Dialog" font is stored as "Dialog-bold-12".
    putProperty(key, String.format("%1$s-%2$s-%3$d", f.getName(), getFontStyleString(f.getStyle()), f.getSize()));
  }

  protected void setFontWithoutSize(String key, Font f) {
    putProperty(key, String.format("%1$s-%2$s", f.getName(), getFontStyleString(f.getStyle())));
  }

  protected Font getFont(String key, String defaultFontString) {
    // When the key is missing, defaultFontString is normalized instead, and it may then be written
    // under the key too.
    return Font.decode(getFontStringWithEnglishStyle(key, getProperty(key, defaultFontString)));
  }
  
  private String getFontStringWithEnglishStyle(String key, String fontString) {
    String newFontString = getFontStringWithEnglishStyle(fontString);
    // Writes back only when the rewrite changed the string, so values already in English leave the
    // store untouched.
    if(!Objects.equals(fontString, newFontString)) {
      putProperty(key, newFontString);
      return newFontString;
    }
    return fontString;
  }
  
  protected final static String getFontStringWithEnglishStyle(String fontString) {
    final String delim = "-";
    // Splitting on "-" also splits a family name that contains it; those pieces are joined again
    // with the same delimiter.
    List<String> elements = new ArrayList<>(Arrays.asList(fontString.split(delim)));
    List<String> localized_styles = new ArrayList<>(Arrays.asList(LOCALIZED_STYLES));
    // Only whole elements that exactly equal a table entry match; a localized word inside a longer
    // element is not found.
    List<String> styles = elements.stream().filter(e -> localized_styles.contains(e)).collect(Collectors.toList());
    if(!styles.isEmpty()) {
      // The style comes from the last matched word, as its table index mod 4. For example,
      // ["Dialog", KO_BOLD, "12"] gives index 9, 9 % 4 = 1, "bold", so the result is
      // "Dialog-bold-12". JA_ITALIC equals ZH_ITALIC, so indexOf returns 2, which still yields
      // italic.
      String style = getFontStyleString(localized_styles.indexOf(styles.get(styles.size()-1))%4);
      int pos = elements.indexOf(styles.get(0));
      // Removes every matched word, duplicates included, so exactly one English style is left.
      elements.removeAll(styles);
      // The style takes the place of the first localized style word, so a family name that
      // contains the delimiter stays whole.
      elements.add(pos, style);
      return elements.stream().collect(Collectors.joining(delim));
    }
    return fontString;
  }
  
  protected static String getFontStyleString(int index) {
    // Indexes 1 to 3 equal Font.BOLD, Font.ITALIC and their combination; 0 and any other value
    // give "plain".
    switch(index){
      case 1: return "bold";
      case 2: return "italic";
      case 3: return "bolditalic";
      default: return "plain";
    }
  }

}
