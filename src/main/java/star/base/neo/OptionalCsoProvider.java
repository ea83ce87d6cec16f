package star.base.neo;

import java.util.Optional;

/**
 * An interface for ClientServerObjects that can return the server-id-less version of themselves.
 */
public interface OptionalCsoProvider {

  /**
   * Returns the server-id-less version of this object, or an empty Optional.
   */
  public Optional<ClientServerObject> getOptionalClientServerObject();

}
