/*
 * Holds client-server environment settings in one process-wide instance, stored through the
 * inherited getProperty and putProperty calls. A concrete subclass must be constructed once before
 * getNeoSingleton is used. initialize then pushes the stored verbose and locator-debug flags into
 * NeoClient and NeoSessionLocator, and the matching setters push each change the same way, so
 * those components follow the stored values. The user classpath is kept as one string: each entry
 * is followed by the platform path separator, and empty or repeated entries are dropped.
 */
package star.base.neo;

import java.io.File;

import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * NeoSettings is the abstract generic settings class.
 *
 */
@StarBean(display = "Environment", hint = "Client-Server Settings")
public abstract class NeoSettings extends BaseSettings {

  /**
   * Set by the constructor and never cleared, so a second construction throws instead of replacing
   * the instance.
   */
  private static NeoSettings _singleton = null;

  public static final String CLIENT_SERVER_MESSAGES =
      "ClientServerMessagesEnabled";

  private static final String USER_CLASSPATH = "UserClassPath";
  private static final String DEBUG_SESSION_LOCATOR = "DebugSessionLocator";
  private static final String SESSION_LOCATOR_ENABLED = "SessionLocatorEnabled";

  protected NeoSettings() {
    if (_singleton != null) {
      throw new NeoException("duplicate singleton");
    }
    _singleton = this;
  }

  /**
   * Throws NeoException instead of returning null when no subclass has been constructed yet.
   */
  public static NeoSettings getNeoSingleton() {
    if (_singleton == null) {
      throw new NeoException("Singleton should exist");
    }
    return _singleton;
  }

  /**
   * Initialize the settings.
   *
   */
  public void initialize() {
    NeoClient.setVerbose(isClientServerMessagesEnabled());
    NeoSessionLocator.getSingleton().setDebug(isDebugSessionLocator());
  }

  @StarBeanProperty(display = "Display Client-Server Messages", hint = "Show client-server messages in the output window", expert = true)
  public boolean isClientServerMessagesEnabled() {
    return getProperty(CLIENT_SERVER_MESSAGES, false);
  }

  public void setClientServerMessagesEnabled(boolean enabled) {
    putProperty(CLIENT_SERVER_MESSAGES, enabled, false);
    NeoClient.setVerbose(enabled);
  }

  @StarBeanProperty(display = "User Macro Classpath", hint = "Extra directories and jar files to use for compiling and running macros.\nEntries should be separated with semicolons (;) on Windows and colons (:) on other systems.", expert = true)
  public String getUserClassPath() {
    return getProperty(USER_CLASSPATH, "");
  }

  /**
   * Rebuilds the path, skipping empty entries and any entry already kept so far, and always ends
   * with a separator. On Unix "a:b:a" is stored as "a:b:".
   */
  public void setUserClassPath(String p) {
    StringBuffer s = new StringBuffer();
    String[] usersClassPath = p.split(File.pathSeparator);
    for (int i = 0; i < usersClassPath.length; i++) {
      if (usersClassPath[i].length() > 0 && !(File.pathSeparator + s.toString())
          .contains(File.pathSeparator + usersClassPath[i] + File.pathSeparator)) {
        s.append(usersClassPath[i]);
        s.append(File.pathSeparator);
      }
    }
    putProperty(USER_CLASSPATH, s.toString());
  }

  /**
   * Keeps the current path's entries first and then adds the new ones, dropping empties and any
   * entry already kept. The check wraps the built string in separators so that "a" does not match
   * inside "ab". On Unix, a current path of "a:b:" plus "b::c" gives "a:b:c:". p must not be null.
   */
  public void appendUserClassPath(String p) {
    StringBuffer s = new StringBuffer();
    String[] usersClassPath = p.split(File.pathSeparator);
    String[] curClassPath = getUserClassPath().split(File.pathSeparator);
    for (int i = 0; i < curClassPath.length; i++) {
      if (curClassPath[i].length() > 0 && !(File.pathSeparator + s.toString())
          .contains(File.pathSeparator + curClassPath[i] + File.pathSeparator)) {
        s.append(curClassPath[i]);
        s.append(File.pathSeparator);
      }
    }
    for (int i = 0; i < usersClassPath.length; i++) {
      if (usersClassPath[i].length() > 0 && !(File.pathSeparator + s.toString())
          .contains(File.pathSeparator + usersClassPath[i] + File.pathSeparator)) {
        s.append(usersClassPath[i]);
        s.append(File.pathSeparator);
      }
    }
    putProperty(USER_CLASSPATH, s.toString());
  }

  @StarBeanProperty(display = "Server Locator Diagnostics", hint = "Enable Servers window network diagnostics output", expert = true)
  public boolean isDebugSessionLocator() {
    return getProperty(DEBUG_SESSION_LOCATOR, false);
  }

  public void setDebugSessionLocator(boolean b) {
    putProperty(DEBUG_SESSION_LOCATOR, b, false);
    NeoSessionLocator.getSingleton().setDebug(b);
  }

  // Off by default
  public boolean isSessionLocatorEnabled() {
    return getProperty(SESSION_LOCATOR_ENABLED, false);
  }

  /**
   * Only stores the flag; unlike the other setters, it updates no other component.
   */
  public void setSessionLocatorEnabled(boolean b) {
    putProperty(SESSION_LOCATOR_ENABLED, b, false);
  }

}
