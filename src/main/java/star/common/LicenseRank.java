/*
 * Maps integer license codes to LicenseRankValue constants and turns a rank into a localized
 * suffix naming the license it needs. An instance only holds one value; convertInt and the factory
 * methods create new instances, and unlicensedMessage reads the value back.
 */
package star.common;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class LicenseRank {
  public enum LicenseRankValue {
     UNKNOWN_LICENSE
    ,STANDARD_LICENSE
    ,DESIGN_LICENSE
    ,MESH_LICENSE
    ,BATTERY_LICENSE
    ,JTOPEN_LICENSE
    ,CADEXCHANGE_LICENSE
    ,AERO_VIBRO_LICENSE_NO_LONGER_USED
    ,ICENGINE_LICENSE_NO_LONGER_USED
    ,MEDINA_LICENSE
    ,STARICE_LICENSE
  };

  /**
   * The constructor overwrites this initializer with whatever it is given, null included.
   */
  private LicenseRankValue _licenseRankValue=LicenseRankValue.UNKNOWN_LICENSE;
  public LicenseRank(LicenseRankValue licenseRankValue) {
    _licenseRankValue=licenseRankValue;
  }
  
  @StarField(" [Requires unknown license]")
  private static final String NOT_SUPPORTED_UNKNOWN_LABEL = Localizer.getField("NOT_SUPPORTED_UNKNOWN_LABEL");

  @StarField(" [Requires full ${Branding.STAR_CCM_PRODUCT_NAME} license]")
  private static final String NOT_SUPPORTED_FULL_LABEL = Localizer.getField("NOT_SUPPORTED_FULL_LABEL");

  @StarField(" [Requires ${Branding.VBAT_BATTERY_SIM} and full ${Branding.STAR_CCM_PRODUCT_NAME} licenses]")
  private static final String NOT_SUPPORTED_BATTERY_LABEL = Localizer.getField("NOT_SUPPORTED_BATTERY_LABEL");

  @StarField(" [Requires ${Branding.CAST_STARCAST} and full ${Branding.STAR_CCM_PRODUCT_NAME} licenses]")
  private static final String NOT_SUPPORTED_CAST_LABEL = Localizer.getField("NOT_SUPPORTED_CAST_LABEL");

  @StarField(" [Requires ${Branding.STARICE_IN_CYLINDER_PRODUCT_NAME} and full ${Branding.STAR_CCM_PRODUCT_NAME} licenses]")
  private static final String NOT_SUPPORTED_STARICE_LABEL = Localizer.getField("NOT_SUPPORTED_STARICE_LABEL");

  /**
   * The codes are not ordinals: 0 maps to STANDARD_LICENSE, whose ordinal is 1, and 5 maps to
   * JTOPEN_LICENSE. The codes 4 and 7, negatives and anything above 11 all fall to
   * UNKNOWN_LICENSE.
   */
  public static LicenseRank convertInt(int val) {
    switch(val) {
      case 0:  return new LicenseRank(LicenseRankValue.STANDARD_LICENSE);
      case 1:  return new LicenseRank(LicenseRankValue.DESIGN_LICENSE);
      case 2:  return new LicenseRank(LicenseRankValue.MESH_LICENSE);
      case 3:  return new LicenseRank(LicenseRankValue.BATTERY_LICENSE);
      case 5:  return new LicenseRank(LicenseRankValue.JTOPEN_LICENSE);
      case 6:  return new LicenseRank(LicenseRankValue.CADEXCHANGE_LICENSE);
      case 8:  return new LicenseRank(LicenseRankValue.AERO_VIBRO_LICENSE_NO_LONGER_USED);
      case 9:  return new LicenseRank(LicenseRankValue.ICENGINE_LICENSE_NO_LONGER_USED);
      case 10: return new LicenseRank(LicenseRankValue.MEDINA_LICENSE);      
      case 11: return new LicenseRank(LicenseRankValue.STARICE_LICENSE);
      default: return new LicenseRank(LicenseRankValue.UNKNOWN_LICENSE);
    }
  }

  public static String unlicensedMessage(LicenseRank licenseRank) {
    // A null rank, or a rank holding a null value, throws NullPointerException here.
    switch(licenseRank._licenseRankValue) {
      // These four values get the unknown-license text, the same text as the default branch.
      case CADEXCHANGE_LICENSE:
      case AERO_VIBRO_LICENSE_NO_LONGER_USED:
      case ICENGINE_LICENSE_NO_LONGER_USED:
      case MEDINA_LICENSE:  
        return NOT_SUPPORTED_UNKNOWN_LABEL;

      case STANDARD_LICENSE:
      case DESIGN_LICENSE:
      case MESH_LICENSE:
        return NOT_SUPPORTED_FULL_LABEL;
      
      case BATTERY_LICENSE:
        return NOT_SUPPORTED_BATTERY_LABEL;

      case STARICE_LICENSE:
        return NOT_SUPPORTED_STARICE_LABEL;

      // JTOPEN_LICENSE and UNKNOWN_LICENSE have no case of their own and reach this default.
      default:
        return NOT_SUPPORTED_UNKNOWN_LABEL;
    }
  }

  /**
   * Each call builds a new instance instead of sharing one.
   */
  public static LicenseRank MeshRank() {
    return new LicenseRank(LicenseRankValue.MESH_LICENSE);
  }
  
  public static LicenseRank UnknownRank() {
    return new LicenseRank(LicenseRankValue.UNKNOWN_LICENSE);
  }


}
