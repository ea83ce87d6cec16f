package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * License reservation manager. This manager is used to manage license
 * reservation. The default one is the AddonLicenseReservation.
 */
@StarBean(display = "License Reservations",
          hint    = "License reservation manager")
public class LicenseReservationManager extends SimulationObjectManager<LicenseReservation> {
  /**
   * Basic constructor.
   *
   * @param key the associated primary keys for this object.
   */
  public LicenseReservationManager(ClientServerObjectKey key) {
    // Looks up the AddonLicenseReservation object as soon as the manager is built. The return
    // value is not used.
    super(key);
    //Initialization
    getObject("AddonLicenseReservation");
  }

  @Override
  public String journalChild(ClientServerObject child) {
    // Gives "<symbol>.getObject(<arg>)" wrapped in the child's own type cast.
    String journal = child.getTypeCast(asJournalSymbol() + ".getObject(" + child.getAsStringArg() + ")");
    return journal;
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return LicenseReservation.class;
  }
}
