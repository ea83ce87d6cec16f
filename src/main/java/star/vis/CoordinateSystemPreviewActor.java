/*
 * Draws a preview of a coordinate system's axes. The origin, three basis vectors and their labels
 * are stored as properties that the client-side shape renders. When a reference coordinate system
 * is given, points are mapped through its coordinate transform and basis vectors through its lab
 * transform matrix. The constructor sets all seven properties at once. setOrigin and setBasis each
 * send a property set holding only their own keys.
 */
package star.vis;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;
import star.common.Matrix4;
import star.common.Vector3;
import star.vis.scenegraph.ClientSideSimpleShape;
import star.vis.scenegraph.DrawableScene;

/**
 * A class for managing scene graph nodes that show the position of the cursor when
 * draw axis on the screen.
 *
 */
public class CoordinateSystemPreviewActor extends ClientSideSimpleShape {

  private static final String PROPKEY_CS_ORIGIN = "CoordinateSystemOrigin";
  private static final String PROPKEY_CS_BASIS0 = "CoordinateSystemBasis0";
  private static final String PROPKEY_CS_BASIS1 = "CoordinateSystemBasis1";
  private static final String PROPKEY_CS_BASIS2 = "CoordinateSystemBasis2";

  private static final String PROPKEY_CS_BASIS0_LABEL = "CoordinateSystemBasis0Label";
  private static final String PROPKEY_CS_BASIS1_LABEL = "CoordinateSystemBasis1Label";
  private static final String PROPKEY_CS_BASIS2_LABEL = "CoordinateSystemBasis2Label";

  /**
   * When this is null, origins and basis vectors are stored exactly as given.
   */
  private CoordinateSystem referenceCS = null;

  /**
   * Constructor
   *
   * @param scene
   * @param cslabels
   * @param refCS
   */
  public CoordinateSystemPreviewActor(DrawableScene scene, String[] cslabels, CoordinateSystem refCS) {
    super(scene);
    this.referenceCS = refCS;
    initialize(cslabels);
  }

  /**
   * Labels must hold at least three entries, one for each basis axis, in axis order.
   */
  private void initialize(String[] labels) {
    // without a reference coordinate system the lab axes are used;
    // otherwise origin and basis are transformed by the reference coordinate system
    Vector3 origin = new Vector3(new double[]{0, 0, 0});
    DoubleVector basis0 = new DoubleVector(new double[]{1, 0, 0});
    DoubleVector basis1 = new DoubleVector(new double[]{0, 1, 0});
    DoubleVector basis2 = new DoubleVector(new double[]{0, 0, 1});

    if (referenceCS != null) {
      origin = referenceCS.transformCoordinate(origin);
      Matrix4 matLab = referenceCS.getLabTransform();
      basis0 = matLab.multiply(basis0);
      basis1 = matLab.multiply(basis1);
      basis2 = matLab.multiply(basis2);
    }

    NeoProperty props = new NeoProperty();
    props.put(PROPKEY_CS_ORIGIN, new DoubleVector(origin.toArray()));
    // subList(0, 3) keeps only the x, y and z components of each vector, whatever length the
    // matrix product returns.
    props.put(PROPKEY_CS_BASIS0, basis0.subList(0, 3));
    props.put(PROPKEY_CS_BASIS1, basis1.subList(0, 3));
    props.put(PROPKEY_CS_BASIS2, basis2.subList(0, 3));
    props.put(PROPKEY_CS_BASIS0_LABEL, labels[0]);
    props.put(PROPKEY_CS_BASIS1_LABEL, labels[1]);
    props.put(PROPKEY_CS_BASIS2_LABEL, labels[2]);
    setProperties(props);
  }

  public void setOrigin(DoubleVector v) {
    Vector3 origin = new Vector3(v.toDoubleArray());

    if (referenceCS != null) {
      // The origin is a point, so it goes through the full coordinate transform. setBasis applies
      // only the lab transform matrix, because its inputs are directions.
      origin = referenceCS.transformCoordinate(origin);
    }

    NeoProperty props = new NeoProperty();
    props.put(PROPKEY_CS_ORIGIN, new DoubleVector(origin.toArray()));
    setProperties(props);
  }

  /**
   * Each argument needs at least three components, because every basis vector is cut to subList(0,
   * 3) before it is stored.
   */
  public void setBasis(DoubleVector b0, DoubleVector b1, DoubleVector b2) {
    DoubleVector basis0 = b0;
    DoubleVector basis1 = b1;
    DoubleVector basis2 = b2;

    if (referenceCS != null) {
      Matrix4 matLab = referenceCS.getLabTransform();
      basis0 = matLab.multiply(basis0);
      basis1 = matLab.multiply(basis1);
      basis2 = matLab.multiply(basis2);
    }

    NeoProperty props = new NeoProperty();
    props.put(PROPKEY_CS_BASIS0, basis0.subList(0, 3));
    props.put(PROPKEY_CS_BASIS1, basis1.subList(0, 3));
    props.put(PROPKEY_CS_BASIS2, basis2.subList(0, 3));
    setProperties(props);
  }
}
