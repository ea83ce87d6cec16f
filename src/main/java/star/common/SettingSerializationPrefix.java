/*
 * Contract for objects that report a settings serialization prefix.
 */
package star.common;

public interface SettingSerializationPrefix {
  public String  getSettingSerializationPrefix();
}
