/*
 * Holds two independent boolean flags, _hasBrep and _hasTessellation, each false until its setter
 * is called, with no other state or logic.
 */
package star.meshing;

public class JtFileContents
{
  private boolean _hasBrep;
  private boolean _hasTessellation;

  public void setHasBrep(boolean hasBrep)
  {
    _hasBrep = hasBrep;
  }

  public boolean getHasBrep()
  {
    return _hasBrep;
  }

  public void setHasTessellation(boolean hasTessellation)
  {
    _hasTessellation = hasTessellation;
  }

  public boolean getHasTessellation()
  {
    return _hasTessellation;
  }
}
