/*
 * Builds the text of a scene annotation, one line per enabled item: product name, release number,
 * user account, the root object's string form, then the current date and time. Each item is
 * switched on or off by a boolean stored under its own tag. The first call to getDisplayText
 * attaches an inner observer to the AnnotationManager's ping observable. After that, each ping
 * fires a "DisplayText" property change, so listeners read the text again and the date refreshes.
 * The annotation is a singleton that can be copied but not renamed or destroyed.
 */
package star.vis;

import java.text.DateFormat;
import java.util.Date;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.common.RootObject;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display="Scene Annotation",
          hint="Displays simulation metadata (user, date/time, title)")
public final class SceneAnnotation extends TextAnnotation {
  private static final String PRODUCT_NAME = "STAR-CCM+";
  @StarField("User: %s")
  private static final String USER_ANNOTATION_FMT = Localizer.getField("USER_ANNOTATION_FMT");
  @StarField("Version: %s")
  private static final String VERSION_ANNOTATION_FMT = Localizer.getField("VERSION_ANNOTATION_FMT");
  @StarField("File: %s")
  private static final String FILE_ANNOTATION_FMT = Localizer.getField("FILE_ANNOTATION_FMT");
  /**
   * Tag keys under which the show flags are read with getBoolean and written with set.
   */
  private static final String PRODUCT_VISIBLE_TAG = "ShowProduct";
  private static final String VERSION_VISIBLE_TAG = "ShowProductVersion";
  private static final String DATE_VISIBLE_TAG = "ShowDate";
  private static final String USERNAME_VISIBLE_TAG = "ShowUser";
  private static final String DATABASE_VISIBLE_TAG = "ShowDatabase";

  private PingObserver _pingObserver;
  /**
   * Guards the one-time observer registration in getDisplayText; it is cleared straight after, so
   * a second call does not register a second observer.
   */
  boolean first=true;

  public SceneAnnotation(ClientServerObjectKey key) {
  	super(key);
  }

  @Override
  public boolean isSingleton() {return true;}

  @Override
  public boolean canCopy() { return true; }

  @Override
  public boolean canRename() { return false; }

  @Override
  public boolean canDestroy() { return false; }

  @Override
  public String getDisplayText() {
    // Registration is delayed until the text is first requested and reaches the manager through
    // the root object of this annotation.
    if(first) {
      _pingObserver=new PingObserver();
      RootObject root = RootObject.getInstance(this);
      AnnotationManager manager = root.get(AnnotationManager.class);
      manager.getPingObservable().addObserver(_pingObserver);
      first=false;
    }
    // The text is rebuilt on every request, so the date line always shows the time of the call.
    return redoText();
  }

  @StarBeanProperty(display = "Product Name",
                    hint = "Include the product name in the annotation")
  public boolean getShowProduct() { return this.getBoolean(SceneAnnotation.PRODUCT_VISIBLE_TAG);}
  public void setShowProduct(boolean show) { this.set(SceneAnnotation.PRODUCT_VISIBLE_TAG, show); }

  @StarBeanProperty(display = "Product Version",
                    hint = "Include the product version in the annotation")
  public boolean getShowProductVersion() { return this.getBoolean(SceneAnnotation.VERSION_VISIBLE_TAG);}
  public void setShowProductVersion(boolean show) {
      this.set(SceneAnnotation.VERSION_VISIBLE_TAG, show);
  }

  @StarBeanProperty(display = "Date",
                    hint = "Include current date in the annotation")
  public boolean getShowDate() { return this.getBoolean(SceneAnnotation.DATE_VISIBLE_TAG);}
  public void setShowDate(boolean show) { this.set(SceneAnnotation.DATE_VISIBLE_TAG, show); }

  @StarBeanProperty(display = "User",
                    hint = "Include user name in the annotation")
  public boolean getShowUser() {return this.getBoolean(SceneAnnotation.USERNAME_VISIBLE_TAG);}
  public void setShowUser(boolean show) {
      this.set(SceneAnnotation.USERNAME_VISIBLE_TAG, show);
  }

  @StarBeanProperty(display = "Simulation",
                    hint = "Include simulation database in the annotation")
  public boolean getShowDatabase() {return this.getBoolean(SceneAnnotation.DATABASE_VISIBLE_TAG);}
  public void setShowDatabase(boolean show) {
      this.set(SceneAnnotation.DATABASE_VISIBLE_TAG, show);
  }

  @Override
  public boolean isDynamic() { return false; }

  @Deprecated
  @Internal
  public void ping() {
  	// The property name matches the DisplayText bean property, which prompts listeners to call
  	// getDisplayText again.
  	firePropertyChange("DisplayText");
  }

  /**
   * Items are appended in a fixed order whatever order the flags were set in. lineCount only grows
   * when a line is added, so the first added line gets no separator. For example, with only user
   * and date enabled the result is "User: <name>\n<date>", and with no flags set it is "".
   */
  private String redoText() {
    StringBuilder sb = new StringBuilder();
    int lineCount = 0;

    if( getShowProduct() ) {
      appendText(sb, PRODUCT_NAME, lineCount++ );
    }

    if( getShowProductVersion() ) {
      // The release number is read from the root object's version property under the key
      // "ReleaseNumber".
      NeoProperty verInfo = RootObject.getInstance(this).getStarVersion();
      String text = String.format(VERSION_ANNOTATION_FMT, verInfo.get("ReleaseNumber"));
      appendText(sb, text, lineCount++);
    }

    if( getShowUser() ) {
      // The JVM property user.name, which names the account running this process.
      String text = String.format(USER_ANNOTATION_FMT, System.getProperty("user.name"));
      appendText(sb, text, lineCount++);
    }

    if( getShowDatabase() ) {
      // The root object's toString result is what fills the File line.
      String text = String.format(FILE_ANNOTATION_FMT, RootObject.getInstance(this).toString());
      appendText(sb, text, lineCount++);
    }

    if( getShowDate() ) {
      // Uses the default locale's date-time style and the instant of this call.
      String text = DateFormat.getDateTimeInstance().format(new Date());
      appendText(sb, text, lineCount++);
    }

    return sb.toString();
  }
  /**
   * Puts a newline before every entry except index 0, so the result has neither a leading nor a
   * trailing newline.
   */
  private void appendText(StringBuilder sb, String text, int lineCount) {
    if(lineCount>0) {
      sb.append('\n');
    }

    sb.append(text);
  }

  /**
   * Forwards every notification to ping and ignores both the source and the message.
   */
  private class PingObserver extends NeoObserver {
    @Override
  	public void update(NeoSubject source, Object message) {
  		SceneAnnotation.this.ping();
  	}
  }

  @Internal
  @Deprecated
  public void RedoAnnotationText(NeoProperty args) {
    // Has the same effect as ping; args is not read.
    firePropertyChange("DisplayText");
  }
}
