package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.locale.annotation.StarBean;

/**
 * A structure that exposes a function as a named object.
 */
@Internal
@StarBean(display = "Function Provider",
          hint    = "Exposes a function as a named object",
          visualId = "ParameterIcon")
public class FunctionProvider extends NamedObject {
  /**
   * Protected, so instances come only from subclasses or this package.
   */
  protected FunctionProvider(ClientServerObjectKey k) {
    super(k);
  }
}
