package star.base.neo;

/** 
 * This 'mixin' interface indicates a class that uses the Locale
 * system connection for retrieving a presentation name.
 *
 */
public interface Localizable {

  /** 
   * Returns the presentation name of this object
   *
   * @return the presentation name
   */
  public String getPresentationName();
}
