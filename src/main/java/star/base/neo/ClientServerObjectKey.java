package star.base.neo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rules for identifying specific instances of a NeoObjects.  The key represents a means of determining whether one
 * object is equal to another and a means for representing objects in the console environment.
 * <p/>
 * Basic structure of key: "[class]_[identifier]".
 */
public class ClientServerObjectKey implements Comparable<ClientServerObjectKey>, CsoKeyProvider
{

  /**
   * Stands for a null object when serialized. create() turns it back into null, and
   * getSerializableKeyFor() maps a null object to it.
   */
  private static final String NULL_OBJECT_KEY_STRING = "0L";
  private static final String KEY_REGEX = "^(\\w+(\\.\\w+)*)_\\d+$";
  private static final Pattern KEY_PATTERN = Pattern.compile(KEY_REGEX);

  private String _key;
  private ObjectRegistry _objectRegistry;

  static ClientServerObjectKey create(String key, ObjectRegistry objectRegistry)
  {
    if (NULL_OBJECT_KEY_STRING.equals(key))
      return null;
    else
      return new ClientServerObjectKey(key, objectRegistry);
  }

  static String getSerializableKeyFor(ClientServerObject cso)
  {
    return cso == null
        ? NULL_OBJECT_KEY_STRING
        : cso.getObjectKeyAsString();
  }

  private ClientServerObjectKey(String key, ObjectRegistry objectRegistry)
  {
    _key = key;
    _objectRegistry = objectRegistry;

    // The constructor only requires the last '_' to come after index 1, so "a_3" fails and "ab_3"
    // passes. isValidKey() is stricter: "ab_x" passes here but not there.
    if (key.lastIndexOf('_') <= 1)
      throw new NeoException("Invalid format object key: '" + key + "'");
  }

  /**
   * Must be called once this object's registry is no longer useable.
   */
  public void disconnect()
  {
    // After this, getObject() throws NullPointerException.
    _objectRegistry = null;
  }

  protected String getClassName()
  {
    // Everything before the last '_', for example "Foo.Bar_12" gives "Foo.Bar".
    return _key.substring(0, _key.lastIndexOf('_'));
  }

  @Override
  public boolean equals(Object other)
  {
    // Equality compares only the key string and the exact class; the registry is ignored.
    // hashCode() matches this.
    if (this == other)
      return true;
    else if (other == null || other.getClass() != ClientServerObjectKey.class)
      return false;
    else
      return this._key.equals(((ClientServerObjectKey) other)._key);
  }

  public int hashCode()
  {
    return _key.hashCode();
  }

  @Override
  public String toString()
  {
    return getObjectKeyAsString();
  }

  public String getObjectKeyAsString()
  {
    return _key;
  }

  public <T extends ClientServerObject> T getObject()
  {
    return _objectRegistry.getObject(this);
  }

  public ObjectRegistry getObjectRegistry()
  {
    return _objectRegistry;
  }

  public int compareTo(ClientServerObjectKey anotherObject)
  {
    // Keys are compared as plain strings, so "Foo_10" sorts before "Foo_9".
    return toString().compareTo(anotherObject.toString());
  }

  public static boolean isValidKey(String key)
  {
    Matcher keyMatcher = KEY_PATTERN.matcher(key);

    return keyMatcher.matches();
  }
}
