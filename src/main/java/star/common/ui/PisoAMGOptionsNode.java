/*
 * Explorer node for PisoAMGOptions that only forwards the options object to the one-argument
 * ClientServerObjectNode constructor.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.PisoAMGOptions;

/**
 * Explorer UI node for star.common.PisoAMGOptions.
 */
public class PisoAMGOptionsNode extends ClientServerObjectNode {
  public PisoAMGOptionsNode(PisoAMGOptions aPisoOpts)
    throws IntrospectionException
  {
    super(aPisoOpts);
  }
}
