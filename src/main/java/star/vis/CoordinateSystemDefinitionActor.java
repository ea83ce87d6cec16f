package star.vis;

import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.common.Vector3;
import star.vis.scenegraph.ClientSideSimpleShape;
import star.vis.scenegraph.DrawableScene;

/**
 * A class for managing scene graph nodes that show the cursor position when
 * drawing dot of axis on the screen.
 *
 */
class CoordinateSystemDefinitionActor extends ClientSideSimpleShape {

  private DrawableScene drawableScene = null;

  /**
   * Keys are formatted with the point index 0 to 2, for example "PointActorPosition_1". There is
   * one key per point actor.
   */
  private static final String PROPKEY_POINT_ACTOR_POSITION = "PointActorPosition_%s";
  private static final String PROPKEY_POINT_ACTOR_APPEARANCE = "PointActorAppearance_%s";

  /**
   * The interactor passes the literals 1 and 2, so these codes must keep their values.
   */
  static final int APPEARANCE_INVISIBLE = 0;
  static final int APPEARANCE_UNSELECTED = 1;
  static final int APPEARANCE_SELECTED = 2;

  /**
   * Constructor
   *
   * @param scene
   */
  public CoordinateSystemDefinitionActor(DrawableScene scene) {
    super(scene);
    this.drawableScene = scene;
  }

  DrawableScene getDrawableScene() {
    return drawableScene;
  }

  /**
   * Sets the position of the point actor to the specified coordinates where pl is the point actor number.
   * If the parameters are out of range, no action will be taken.
   *
   * @param pl   Point actor number.
   * @param pt 3D vector with the new position of the point actor.
   */
  public void setPositionInWorldCoords(int pl, Vector3 pt) {
    // Projects to screen pixels. The int cast truncates fractional pixels toward zero.
    final Vector3 screenPos = drawableScene.projectWorldPtToScreenPixel(pt);
    setPosition(pl, (int) (screenPos.x), (int) (screenPos.y));
  }

  /**
   * Sets the position of the point actor to the specified coordinates where pl is the point actor number.
   * If the parameters are out of range, no action will be taken.
   *
   * @param pl   Point actor number.
   * @param xPos New x coordinate of the point actor.
   * @param yPos New y coordinate of the point actor.
   */
  public void setPosition(int pl, int xPos, int yPos) {
    // Only indices 0, 1 and 2 exist. After the third click the interactor passes 3, which is
    // ignored here.
    if (pl < 0 || pl >= 3) {
      return;
    }
    // Read, modify, write, so the entries of the other point actors keep their values.
    NeoProperty props = getProperties();
    props.put(String.format(PROPKEY_POINT_ACTOR_POSITION, pl), new IntVector(new int[]{xPos, yPos}));
    setProperties(props);
  }

  /**
   * Sets the display appearance of the point actor number pl where the appearance can be set to either
   * APPEARANCE_INVISIBLE, APPEARANCE_UNSELECTED or APPEARANCE_SELECTED.
   *
   * @param pl Point actor number.
   * @param appearance The visibily appearance of the point. This can be either
   * APPEARANCE_INVISIBLE, APPEARANCE_UNSELECTED or APPEARANCE_SELECTED.
   */
  public void setAppearance(int pl, int appearance) {
    if (pl < 0 || pl >= 3) {
      return;
    }
    NeoProperty props = getProperties();
    props.put(String.format(PROPKEY_POINT_ACTOR_APPEARANCE, pl), appearance);
    setProperties(props);
  }

  /**
   * Sets up the shape of the CoordinateSystemDefinitionActor. This is only
   * used as a reset method when the interactor is run again, hence the
   * purpose of this method is to re-instantiate the shape to its initial
   * values.
   */
  public void reset() {
    // Only appearances are reset, and positions keep their last values. Point 0 is shown for
    // picking and points 1 and 2 are hidden.
    NeoProperty props = getProperties();
    props.put(String.format(PROPKEY_POINT_ACTOR_APPEARANCE, 0), APPEARANCE_UNSELECTED);
    props.put(String.format(PROPKEY_POINT_ACTOR_APPEARANCE, 1), APPEARANCE_INVISIBLE);
    props.put(String.format(PROPKEY_POINT_ACTOR_APPEARANCE, 2), APPEARANCE_INVISIBLE);
    setProperties(props);
  }
}
