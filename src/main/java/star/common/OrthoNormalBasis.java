/*
 * Wraps a server object whose "BasisVectors" property packs three basis vectors as nine doubles:
 * e0, then e1, then e2, each as x, y, z. Rotations can run locally, rebuilding the basis and
 * storing it through the volume check, or be sent to the server as a command and journaled.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;

/*
 * The OrthoNormalBasis class provides a series of convenience methods and
 * services to allow for the easy manipulation and control of orthonormal bases
 */
public class OrthoNormalBasis extends ClientServerObject
{

  public OrthoNormalBasis(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Reads components 0 to 2; getBasis1 and getBasis2 read 3 to 5 and 6 to 8 of the same packed
   * vector.
   */
  public Vector3 getBasis0()
  {
    DoubleVector bases = getDoubleVector("BasisVectors");
    return new Vector3(bases.getComponent(0), bases.getComponent(1), bases.getComponent(2));
  }

  public Vector3 getBasis1()
  {
    DoubleVector bases = getDoubleVector("BasisVectors");
    return new Vector3(bases.getComponent(3), bases.getComponent(4), bases.getComponent(5));
  }

  public Vector3 getBasis2()
  {
    DoubleVector bases = getDoubleVector("BasisVectors");
    return new Vector3(bases.getComponent(6), bases.getComponent(7), bases.getComponent(8));
  }

  public void copy(OrthoNormalBasis basis)
  {
    if (basis != null) {
      copyProperties(basis);
    }
  }

  public void setBasisVectors(DoubleVector bases)
  {
    // If checkBases rejects the values, nothing is stored and the previous basis stays in place.
    if (checkBases(bases)) {
      set("BasisVectors", bases);
    }
  }

  public DoubleVector getBasisVectors()
  {
    return getDoubleVector("BasisVectors");
  }

  public void rotateLocal(Quaternion q)
  {
    Vector3[] basis = {new Vector3(), new Vector3(), new Vector3()};
    basis[0] = getBasis0(); // x
    basis[1] = getBasis1(); // y
    basis[2] = getBasis2(); // z
    q.transform(basis[0]);
    q.transform(basis[1]);
    // Only e0 and e1 are rotated; e2 is rebuilt from them by the cross call, so its old value is
    // discarded.
    basis[0].cross(basis[1], basis[2]);

    basis[0].normalize(basis[0]);
    basis[1].normalize(basis[1]);
    basis[2].normalize(basis[2]);

    // Packs the vectors in the same order the getters read them: vector b fills components 3b to
    // 3b+2, so e1 fills 3, 4 and 5.
    DoubleVector basisVector = new DoubleVector(9);
    basisVector.setSize(9);
    for (int b = 0; b < 3; b++) {
      basisVector.setComponent(b * 3, basis[b].x);
      basisVector.setComponent(b * 3 + 1, basis[b].y);
      basisVector.setComponent(b * 3 + 2, basis[b].z);
    }

    // Goes through the volume check, so a rotated basis that drifts away from unit volume is
    // silently not stored.
    setBasisVectors(basisVector);
  }

  public void rotateOnServer(Quaternion q)
  {
    double[] qArray = q.toArray();
    int l = qArray.length;
    // The last array entry is taken as w and moved to the front, so a four-entry {x, y, z, w}
    // becomes {w, x, y, z}.
    double w = qArray[l - 1];
    // Circular right shift --> w+ix+jy+kz
    for (int i = l - 1; i > 0; i--) {
      qArray[i] = qArray[i - 1];
    }
    qArray[0] = w;
    rotateOnServer(new DoubleVector(qArray));
  }

  public void rotateOnServer(DoubleVector quat)
  {
    NeoProperty args = new NeoProperty();
    args.put("OrthoNormalBasis", this);
    args.put("Quaternion", quat);
    execute("RotateBasisUsingQuaternion", args);
    // Journal rotation:
    NeoJournableArgument[] argsArray = new NeoJournableArgument[]{new DoubleVectorArg(quat)};
    // Journaled only after the server command, with the reordered vector as its single argument.
    methodToJournal("rotateOnServer", argsArray);
  }

  @Override
  public String toString()
  {
    String lineSep = System.getProperty("line.separator");
    return "e0 = " + getBasis0() + lineSep + "e1 = " + getBasis1() + lineSep + "e2 = " + getBasis2();
  }

  private boolean checkBases(DoubleVector bases)
  {
    Vector3[] _bases = {new Vector3(bases.getComponent(0), bases.getComponent(1), bases.getComponent(2)),
        new Vector3(bases.getComponent(3), bases.getComponent(4), bases.getComponent(5)),
        new Vector3(bases.getComponent(6), bases.getComponent(7), bases.getComponent(8))};
    // Accepts the set only when the value from these cross and dot products is within 1e-6 of 1.0;
    // for example, 0.9999995 passes and 0.99999 fails.
    double vol = _bases[0].cross(_bases[1], _bases[0]).dot(_bases[2]);
    return Math.abs(vol - 1.0) < 1.0e-6;
  }
}
