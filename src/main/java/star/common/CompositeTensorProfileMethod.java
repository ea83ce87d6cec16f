/*
 * Abstract base for full, non-symmetric tensor profile methods with nine independent scalar
 * profiles, one per (i, j) component. It keeps the symmetric base's contract, overriding its six
 * accessors with the same indices and adding XY, XZ and YZ. Every accessor, as well as
 * getChildren, journalChild and getNameForComponent, goes through getProfile(i, j). The
 * coordinate-system setter stays abstract for subclasses.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The <code>CompositeTensorProfileMethod</code> class represents a composite tensor profile method.
 *
 */
public abstract class CompositeTensorProfileMethod extends CompositeSymmetricTensorProfileMethod {

  public CompositeTensorProfileMethod(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Localized names for the nine components, fetched once at class load; unlike the symmetric
   * variant, each off-diagonal component has its own name.
   */
  @StarField("XX Component")
  private static final String XX_COMPONENT_NAME = Localizer.getField("XX_COMPONENT_NAME");

  @StarField("XY Component")
  private static final String XY_COMPONENT_NAME = Localizer.getField("XY_COMPONENT_NAME");

  @StarField("XZ Component")
  private static final String XZ_COMPONENT_NAME = Localizer.getField("XZ_COMPONENT_NAME");

  @StarField("YX Component")
  private static final String YX_COMPONENT_NAME = Localizer.getField("YX_COMPONENT_NAME");

  @StarField("YY Component")
  private static final String YY_COMPONENT_NAME = Localizer.getField("YY_COMPONENT_NAME");

  @StarField("YZ Component")
  private static final String YZ_COMPONENT_NAME = Localizer.getField("YZ_COMPONENT_NAME");

  @StarField("ZX Component")
  private static final String ZX_COMPONENT_NAME = Localizer.getField("ZX_COMPONENT_NAME");

  @StarField("ZY Component")
  private static final String ZY_COMPONENT_NAME = Localizer.getField("ZY_COMPONENT_NAME");

  @StarField("ZZ Component")
  private static final String ZZ_COMPONENT_NAME = Localizer.getField("ZZ_COMPONENT_NAME");

  /**
   * Row-major table with nine distinct keys, indexed by 3 * i + j; for example, (1, 2) maps to 5,
   * "YZProfile", and (2, 0) maps to 6, "ZXProfile".
   */
  private static final String[] _profileKeys = {"XXProfile", "XYProfile", "XZProfile", "YXProfile", "YYProfile", "YZProfile", "ZXProfile", "ZYProfile", "ZZProfile"};

  @Override
  public ScalarProfile getProfile(int i, int j) {
    // Indices are expected to be in 0..2; here getProfile(0, 1) and getProfile(1, 0) return
    // different objects.
    return (ScalarProfile) getClientServerObject(_profileKeys[3 * i + j]);
  }

  @Override
  public ScalarProfile getXXProfile() {
    return getProfile(0, 0);
  }

  public ScalarProfile getXYProfile() {
    return getProfile(0, 1);
  }

  public ScalarProfile getXZProfile() {
    return getProfile(0, 2);
  }

  @Override
  public ScalarProfile getYXProfile() {
    return getProfile(1, 0);
  }

  @Override
  public ScalarProfile getYYProfile() {
    return getProfile(1, 1);
  }

  public ScalarProfile getYZProfile() {
    return getProfile(1, 2);
  }

  @Override
  public ScalarProfile getZXProfile() {
    return getProfile(2, 0);
  }

  @Override
  public ScalarProfile getZYProfile() {
    return getProfile(2, 1);
  }

  @Override
  public ScalarProfile getZZProfile() {
    return getProfile(2, 2);
  }

  @Override
  public Collection<Object> getChildren() {
    // Lists the full p by p square row by row; with ProfileNum 3 that is nine profiles, in the
    // order XX, XY, XZ, YX, YY, YZ, ZX, ZY, ZZ.
    Vector<Object> objects = new Vector<Object>();
    int p = getProfileNum();
    for (int i = 0; i < p; i++) {
      for (int j = 0; j < p; j++) {
        objects.add(getProfile(i, j));
      }
    }
    return objects;
  }

  /**
   * Returns "getProfile(i, j)" for the first match in the square scan, or the superclass path for
   * children that are not profiles.
   */
  public String journalChild(ClientServerObject child) {
    String k = asJournalSymbol() + ".";
    int p = getProfileNum();
    for (int i = 0; i < p; i++) {
      for (int j = 0; j < p; j++) {
        if (child == getProfile(i, j)) {
          k += "getProfile(" + i + ", " + j + ")";
          return k;
        }
      }
    }
    return super.journalChild(child);
  }

  @Override
  public String getNameForComponent(Object obj) {
    // Identity checks over all nine slots, independent of ProfileNum; an unmatched object gets an
    // empty string.
    if (obj == getProfile(0, 0)) {
      return XX_COMPONENT_NAME;
    } else if (obj == getProfile(0, 1)) {
      return XY_COMPONENT_NAME;
    } else if (obj == getProfile(0, 2)) {
      return XZ_COMPONENT_NAME;
    } else if (obj == getProfile(1, 0)) {
      return YX_COMPONENT_NAME;
    } else if (obj == getProfile(1, 1)) {
      return YY_COMPONENT_NAME;
    } else if (obj == getProfile(1, 2)) {
      return YZ_COMPONENT_NAME;
    } else if (obj == getProfile(2, 0)) {
      return ZX_COMPONENT_NAME;
    } else if (obj == getProfile(2, 1)) {
      return ZY_COMPONENT_NAME;
    } else if (obj == getProfile(2, 2)) {
      return ZZ_COMPONENT_NAME;
    }
    return "";
  }

}
