package star.common;

import java.util.IllegalFormatConversionException;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import star.base.neo.NeoProperty;
import star.base.query.DomainProvider;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Basic domain provider for results contexted by the Simulation Object.
 *
 */
public class RootObjectDomainProvider extends DomainProvider {

  private static final Logger logger =
      Logger.getLogger(RootObjectDomainProvider.class.getName());

  /**
   * Static, so the format warning is logged at most once for all instances together.
   */
  private static boolean warned = false;

  /**
   * XML name for the RootObject in the XML save.
   */
  public static final String ROOT_OBJECT = "RootObject";

  /**
   * The context of this domain. Here, that is the root object on which the
   * QueryDomain is based.
   */
  private RootObject rootObject;
  
  /**
   * first %1 is a long representing the number of data points, the second %2 is
   * a String describing the context of the domain.
   */
  @StarField("%1$d matches in %2$s")
  private static final String MULTIPLE_MATCHES_IN =
      Localizer.getField("MULTIPLE_MATCHES_IN");
  
  /**
   * %s is a String describing the context of the domain.
   */
  @StarField("1 Match in %s")
  private static final String ONE_MATCH =
      Localizer.getField("ONE_MATCH");

  /**
   * Create a domain provider for the given root object.
   */
  public RootObjectDomainProvider(RootObject rootObject) {
    super();
    setRootObject(rootObject);
  }

  /**
   * Get the root Object associated with this domain.
   *
   * @return the root Object associated with this domain
   */
  public RootObject getRootObject() {
    return rootObject;
  }

  /**
   * Set the Object used by this Domain.
   *
   * @param rootObject the new root Object
   */
  private void setRootObject(RootObject rootObject) {
    // A null root object is rejected at construction, so getContext can dereference rootObject
    // without a check.
    this.rootObject = Objects.requireNonNull(rootObject, "rootObject may not be null");
  }

  @Override
  protected NeoProperty toProperties() {
    NeoProperty properties = super.toProperties();
    // Adds the root object under ROOT_OBJECT to the superclass's properties.
    properties.put(ROOT_OBJECT, getRootObject());
    return properties;
  }

  /**
   * Returns a String that describes the Domain, e.g. "1 Match in simObject"
   * with simObject being the presentation name of the simulation Object.
   *
   * @param numberOfMatches
   *
   * @return A String that describes the Domain.
   */
  public String getDomainString(long numberOfMatches) {
    // A format string that does not accept these arguments yields an empty
    // string; the problem is logged only once.
    try {
      // Only a count of exactly 1 uses the singular text; 0 and every other count use the plural,
      // e.g. "0 matches in X".
      if (numberOfMatches == 1) {
        return String.format(ONE_MATCH, getContext());
      }
      return String.format(MULTIPLE_MATCHES_IN, numberOfMatches, getContext());
    } catch (IllegalFormatConversionException e) {
      if (!warned) {
        logger.log(Level.WARNING, "Unable to format", e);
        warned = true;
      }
      return "";
    }
  }

  /**
   * Returns a string describing the context of this domain. For
   * RootObjectDomainProvider this is the presentation name of the root object.
   * This method exists to allow subclasses to report the context of their domain.
   * <p>
   * For example, for RootObjectDomainProvider the MULTIPLE_MATCHES_IN format
   * string is
   * <blockquote><pre>"%1$d matches in %2$s"</pre></blockquote>
   * and the returned context fills in the final %2$s.
   *
   * @return the context of this domain.
   */
  protected String getContext() {
    return rootObject.getPresentationName();
  }

}
