package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Options for the reservation of license tokens.
 */
@StarBean
public class LicenseReservation extends SimulationObject {
  public static final int LITE_RANK = 0x01;
  /**
   * The tags are public so that other code reads and writes the same keys.
   */
  public static final String NO_RESERVE = "NoReserve";
  public static final String NO_RETRY = "NoRetry";
  public static final String LICENSE_RANK = "LicenseRank";
  public static final String DOEUUID = "DOEUUID";

  /**
   * Constructor.
   *
   * @param key See parent's constructor
   */
  public LicenseReservation(ClientServerObjectKey key) {
    super(key);
  }


  /**
   * @return the license rank
   */
  public int getLicenseRank() {
    // The rank has no setter here. It is only read.
    return getInt(LICENSE_RANK);
  }

  /**
   * @return whether license will be reserved or not
   */
  public boolean getNoReserve() {
    return getBoolean(NO_RESERVE);
  }

  /**
   * @return whether license retries will be attempted or not
   */
  @StarBeanProperty(display = "No Retry License",
                    hint    = "No licenses will be retried on significant operations")
  public boolean getNoRetry() {
    return getBoolean(NO_RETRY);
  }

  /**
   * @param noRetry boolean to determine if license retries will be prevented
   * Prevent license retries on significant operations
   */
  public void setNoRetry(boolean noRetry) {
    set(NO_RETRY, noRetry);
  }

  /**
   * @return the DOE UUID assigned to this instance
   */
  @StarBeanProperty(display = "DOEUUID",
                    hint    = "DOE UUID",
                    hidden  = true)
  public String getDOEUUID() {
    return getString(DOEUUID);
  }

  /**
   * @param uuid sets the DOE UUID assigned to this instance
   * Used to register the instance
   */
  public void setDOEUUID(String uuid) {
    set(DOEUUID,uuid);
  }

  /**
   * With no simulation attached this returns false and does not ask the server. Otherwise any
   * non-zero "licenseFound" value counts as a license.
   */
  public boolean askAddonLicense(String featureName) {
    boolean hasLicense = false;
    if (getSimulation() != null) {
      NeoProperty args = new NeoProperty();
      args.put("featureName", featureName);
      NeoProperty response = getSimulation().execute("AskAddonLicense", args);
      hasLicense = (response.getInt("licenseFound") != 0);
    }
    return hasLicense;
  }

  /**
   * Needs a simulation attached, because getSimulation() is used with no check. The new UUID is
   * only returned, so setDOEUUID must be called to keep it.
   */
  public String generateDOEUUID() {
    NeoProperty args = new NeoProperty(); 
    NeoProperty response = getSimulation().execute("GenerateDOEUUID", args); 
    // The response uses the same "DOEUUID" key as the stored property.
    String doeuuid = response.getString(DOEUUID); 
    return doeuuid;
  }
}
