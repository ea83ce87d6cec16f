/*
 * Serves the optional form by wrapping getClientServerObject() in Optional.of, which throws
 * NullPointerException on null.
 */
package star.base.neo;

import java.util.Optional;

public interface CsoProvider extends OptionalCsoProvider {

  public ClientServerObject getClientServerObject();

  @Override
  public default Optional<ClientServerObject> getOptionalClientServerObject() {
    return Optional.of(getClientServerObject());
  }
}
