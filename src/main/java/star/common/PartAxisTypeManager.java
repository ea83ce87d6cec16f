/*
 * Holds the part axis types, finds one by presentation name, and journals each one as a
 * getAxisType call on this manager.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.locale.annotation.StarBean;

@StarBean(display = "Part Types", hint = "Collection of part axis types")
public class PartAxisTypeManager extends ClientServerObjectManager<PartAxisType> {
  public PartAxisTypeManager(ClientServerObjectKey myKey) {
    super(myKey);
  }

  public PartAxisType getAxisType(String name) {
    // Returns the first type whose presentation name equals the argument, case-sensitively, or
    // null when none matches.
    return getObjects().stream()
        .filter(t -> t.getPresentationName().equals(name))
        .findFirst()
        .orElse(null);
  }
  
  @Override
  public String journalChild(ClientServerObject child) {
    return child.getTypeCast(asJournalSymbol() + ".getAxisType(" + child.getAsStringArg() + ")");
  }
    
  /**
   * {@inheritDoc}
   */
  public Class<? extends ClientServerObject> getManagedType() {
    return PartAxisType.class;
  }
}
