/*
 * Defines a shared data flavor that carries a NamedObject under the human-readable name
 * SCREENPLAY.
 */
package star.common.screenplay;

import java.awt.datatransfer.DataFlavor;

import star.annotation.Internal;
import star.base.neo.NamedObject;

@Internal
public class ScreenplayStub
{

  public static final DataFlavor SCREENPLAY_FLAVOR
     = new DataFlavor(NamedObject.class, "SCREENPLAY");


}
