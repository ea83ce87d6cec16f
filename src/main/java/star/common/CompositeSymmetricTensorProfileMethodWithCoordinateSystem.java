/*
 * Concrete symmetric tensor profile method that stores six scalar profiles as named children, plus
 * a coordinate-system reference. getProfile(i, j) resolves any of the nine (i, j) pairs through a
 * row-major key table in which each upper-triangle pair reuses its mirrored lower key. As a
 * result, the accessors, getChildren, journalChild and getNameForComponent all end up on the same
 * six objects. getChildren and journalChild walk only the lower triangle, bounded by
 * getProfileNum.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * <!-- hint: Composite symmetric tensor profile method -->
 * The <code>CompositeSymmetricTensorProfileMethodWithCoordinateSystem</code> class represents a symmetric tensor profile method.
 */
@StarBean(display = "Composite Symmetric Tensor",
          hint = "Composite symmetric tensor profile method")
public class CompositeSymmetricTensorProfileMethodWithCoordinateSystem extends CompositeSymmetricTensorProfileMethod {
    public CompositeSymmetricTensorProfileMethodWithCoordinateSystem(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Localized display names, looked up once when the class loads; each off-diagonal name covers
     * both mirrored pairs because the two pairs share one profile.
     */
    @StarField("XX Component")
    private static final String XX_COMPONENT_NAME = Localizer.getField("XX_COMPONENT_NAME");

    @StarField("XY & YX Component")
    private static final String XY_COMPONENT_NAME = Localizer.getField("XY_COMPONENT_NAME");

    @StarField("YY Component")
    private static final String YY_COMPONENT_NAME = Localizer.getField("YY_COMPONENT_NAME");

    @StarField("XZ & ZX Component")
    private static final String XZ_COMPONENT_NAME = Localizer.getField("XZ_COMPONENT_NAME");

    @StarField("YZ & ZY Component")
    private static final String YZ_COMPONENT_NAME = Localizer.getField("YZ_COMPONENT_NAME");

    @StarField("ZZ Component")
    private static final String ZZ_COMPONENT_NAME = Localizer.getField("ZZ_COMPONENT_NAME");

    /**
     * Row-major 3x3 table indexed by 3 * i + j; slots 1, 2 and 5 repeat YX, ZX and ZY, so, for
     * example, getProfile(0, 1) and getProfile(1, 0) return the same object.
     */
    private static final String[] _profileKeys = {"XXProfile", "YXProfile", "ZXProfile", "YXProfile", "YYProfile", "ZYProfile", "ZXProfile", "ZYProfile", "ZZProfile"};

    @Override
    public ScalarProfile getProfile(int i, int j) {
        // Example: getProfile(2, 1) gives index 3 * 2 + 1 = 7, which is the key "ZYProfile". Both
        // indices are expected to be in 0..2.
        return (ScalarProfile) getClientServerObject(_profileKeys[3 * i + j]);
    }

    public ScalarProfile getXXProfile() {
        return getProfile(0, 0);
    }

    public ScalarProfile getYXProfile() {
        return getProfile(1, 0);
    }

    public ScalarProfile getYYProfile() {
        return getProfile(1, 1);
    }

    public ScalarProfile getZXProfile() {
        return getProfile(2, 0);
    }

    public ScalarProfile getZYProfile() {
        return getProfile(2, 1);
    }

    public ScalarProfile getZZProfile() {
        return getProfile(2, 2);
    }

    @StarBeanProperty(display = "Coordinate System",
                      hint = "Coordinate system the tensor is defined in")
    public CoordinateSystem getCoordinateSystem() {
        return (CoordinateSystem) getClientServerObject("CoordinateSystem");
    }

    public void setCoordinateSystem(CoordinateSystem v) {
        set("CoordinateSystem", v);
    }

    @Override
    public Collection<Object> getChildren() {
        // Collects the lower triangle row by row (j <= i), so with ProfileNum 3 the order is XX,
        // YX, YY, ZX, ZY, ZZ and no shared profile is listed twice.
        Vector<Object> objects = new Vector<Object>();
        int p = getProfileNum();
        for (int i = 0; i < p; i++) {
            for (int j = 0; j <= i; j++) {
                objects.add(getProfile(i, j));
            }
        }
        return objects;
    }

    /**
     * Builds a journal path such as "getProfile(2, 1)" for a profile child, always with
     * lower-triangle indices because the scan only visits j <= i; children that are not profiles,
     * such as the coordinate system, fall back to the superclass path.
     */
    public String journalChild(ClientServerObject child) {
        String k = asJournalSymbol() + ".";
        int p = getProfileNum();
        for (int i = 0; i < p; i++) {
            for (int j = 0; j <= i; j++) {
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
        // Matches by identity against the six lower-triangle profiles regardless of ProfileNum; an
        // object that matches none of them gets an empty name.
        if (obj == getProfile(0, 0)) {
            return XX_COMPONENT_NAME;
        } else if (obj == getProfile(1, 0)) {
            return XY_COMPONENT_NAME;
        } else if (obj == getProfile(1, 1)) {
            return YY_COMPONENT_NAME;
        } else if (obj == getProfile(2, 0)) {
            return XZ_COMPONENT_NAME;
        } else if (obj == getProfile(2, 1)) {
            return YZ_COMPONENT_NAME;
        } else if (obj == getProfile(2, 2)) {
            return ZZ_COMPONENT_NAME;
        }
        return "";
    }

}
