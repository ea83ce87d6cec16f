/*
 * Part displayer a scene uses for highlighting: it keeps the inherited part list, visibility and
 * rendering settings such as line width, opacity and culling, but turns most editing, coloring,
 * transform, mesh and lifecycle operations into no-ops or fixed defaults. Getters for disabled
 * features return false, zero or null, so callers see the feature as off rather than a stored
 * value. Parts reach it through setDisplayerParts or the inherited setObjectsAndFind, and
 * replaceRegionsWithBoundaries swaps 3D regions for their boundaries. It is never temporary,
 * always counts as a graphics object and never reports itself empty.
 */
package star.vis;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.common.DataSource;
import star.common.PartGroup;
import star.common.Region;
import star.common.Representation;
import star.coremodule.objectselector.ObjectSelectorInput;

public class HighlightDisplayer extends PartDisplayer {

  public HighlightDisplayer(final ClientServerObjectKey key) {
    super(key);
  }

  @Override
  public String asJournal() {
    // The journal text comes from the scene's symbol: a scene journaled as "scene_1" yields
    // "scene_1.getHighlightDisplayer()", so journals reach this displayer through its scene.
    return getScene().asJournalSymbol() + ".getHighlightDisplayer()";
  }

  @Override
  public boolean isTemporary() {
    return false;
  }

  @Override
  public void setType(final int type) {}

  @Override public int getType() {
    return 0;
  }

  @Override
  public boolean getMesh() {
    return false;
  }

  @Override
  public void setMesh(final boolean v) {}

  @Override
  public boolean getOutline() {
    return false;
  }

  @Override
  public void setOutline(final boolean v) {}

  @Override
  public boolean getFeatures() {
    return false;
  }

  @Override
  public void setFeatures(final boolean v) {}

  @Override
  public double getFeatureAngle() {
    // Feature angle, shading angle and shrink factor read as 0, and their setters, including the
    // deprecated boxed overload, ignore input.
    return 0;
  }

  @Deprecated() @Override
  public void setFeatureAngle(Double v) {}

  @Override
  public void setFeatureAngle(final double v) {}

  @Override
  public double getShadingAngle() {
    return 0;
  }

  @Override
  public void setShadingAngle(final double v) {}

  @Override
  public boolean getSurface() {
    return false;
  }

  @Override
  public void setSurface(final boolean v) {}

  @Override
  public double getShrinkFactor() {
    return 0;
  }

  @Override
  public void setShrinkFactor(final double v) {}

  @Override
  public boolean hasFieldFunctions() {
    // No field functions are reported, and getToolbarEditor below offers no editor.
    return false;
  }

  @Override
  public JComponent getToolbarEditor() {
    return null;
  }

  @Override
  public void setObjectsAndFind(final Collection sources) {
    // This and the other plain super calls keep inherited behavior for data sources, children,
    // color mode, representation, scene, actors, hidden parts and rendering settings; only
    // overrides returning constants or with empty bodies differ.
    super.setObjectsAndFind(sources);
  }

  @Override
  public Collection<DataSource> getDataSources() {
    return super.getDataSources();
  }

  @Override
  public DataSource getDataSource(final NamedObject obj) {
    return super.getDataSource(obj);
  }

  @Override
  public Collection<DataSource> getDataSources(final Collection<NamedObject> parts) {
    return super.getDataSources(parts);
  }

  @Override
  public java.util.Collection<Object> getChildren() {
    return super.getChildren();
  }

  @Override
  public int getColorMode() {
    return super.getColorMode();
  }

  @Override
  public Representation getRepresentation() {
    return super.getRepresentation();
  }

  @Override
  public ArrayList<NamedObject> replaceRegionsWithBoundaries(final Collection<NamedObject> srcs) {
    // 3D regions are replaced by their boundaries; all other sources are kept.
    final ArrayList<NamedObject> ret = new ArrayList<NamedObject>();
    for (final NamedObject obj : srcs) {
      if (obj instanceof Region) {
        final Region reg = (Region)obj;
        // The representation is read for each region; when it is null, every region is kept
        // unchanged.
        final Representation r = getRepresentation();
        // A region with three boundaries that the representation marks 3D contributes those three
        // boundaries instead of itself; a region not marked 3D is added once.
        if ((r != null) && r.is3D(reg)) {
          ret.addAll(reg.getBoundaryManager().getBoundaries());
        } else
          ret.add(obj);
      } else
        ret.add(obj);
    }
    return ret;
  }

  @Override
  public void disconnect() {
    super.disconnect();
  }

  /**
   * Clean-up is skipped and clean-up observers are neither added nor removed, so registering one
   * has no effect.
   */
  @Override
  public void cleanUp() {}

  @Override
  public void addCleanUpObserver(final NeoObserver obs) {}

  @Override
  public void removeCleanUpObserver(final NeoObserver obs) {}

  @Override
  public boolean hasPart(final NamedObject ds) {
    return false;
  }

  @Override
  public boolean isPartHidden(final NamedObject ds) {
    return false;
  }

  /**
   * The argument is ignored, so getRepresentation keeps returning whatever the superclass holds.
   */
  @Override
  public void setRepresentation(final Representation r) {}

  @Override
  public Scene getScene() {
    return super.getScene();
  }

  @Override
  public DisplayerAnimationManager getAnimationManager() {
    return super.getAnimationManager();
  }

  @Override
  public ActorManager getActors() {
    return super.getActors();
  }

  @Override
  public boolean allHidden() {
    return super.allHidden();
  }

  @Override
  public PartGroup getHiddenParts() {
    return super.getHiddenParts();
  }

  @Override
  public void showOnlyParts(final Collection<NamedObject> srcs) {
    super.showOnlyParts(srcs);
  }

  @Override
  public void hidePart(final NamedObject part) {
    super.hidePart(part);
  }

  @Override
  protected boolean isHidden() {
    return super.isHidden();
  }

  @Override
  public void setCanDelete(final boolean v) {
    super.setCanDelete(v);
  }

  @Override
  public boolean canDelete() {
    return super.canDelete();
  }

  @Override
  public double getLineWidth() {
    return super.getLineWidth();
  }

  @Override
  public void setLineWidth(final double v) {
    super.setLineWidth(v);
  }

  @Override
  public int getPointSize() {
    return super.getPointSize();
  }

  @Override
  public void setPointSize(final int v) {
    super.setPointSize(v);
  }

  @Override
  public double getOpacity() {
    return super.getOpacity();
  }

  @Override
  public void setOpacity(final double v) {
    super.setOpacity(v);
  }

  @Override
  public boolean getSmoothShade() {
    return super.getSmoothShade();
  }

  @Override
  public void setSmoothShade(final boolean v) {
    super.setSmoothShade(v);
  }

  @Override
  public boolean getIgnoreClip() {
    return super.getIgnoreClip();
  }

  @Override
  public void setIgnoreClip(final boolean v) {
    super.setIgnoreClip(v);
  }

  @Override
  public void setFaceCullMode(final int v) {}

  @Override
  public int getFaceCullMode() {
    return super.getFaceCullMode();
  }

  @Override
  public boolean getFrontfaceCulling() {
    return super.getFrontfaceCulling();
  }

  @Override
  public void setFrontFaceCulling(final boolean v) {
    super.setFrontFaceCulling(v);
  }

  @Override
  public boolean getBackfaceCulling() {
    return super.getBackfaceCulling();
  }

  @Override
  public void setBackfaceCulling(final boolean v) {
    super.setBackfaceCulling(v);
  }

  @Override
  public boolean getImmediateModeRendering() {
    return super.getImmediateModeRendering();
  }

  /**
   * Immediate-mode rendering, lighting and update frequency cannot be set; lighting and bounding
   * box read as null and frequency as 0.
   */
  @Override
  public void setImmediateModeRendering(final boolean v) {}

  @Override
  public void setLighting(final DoubleVector vals) {}

  @Override
  public DoubleVector getLighting() {
    return null;
  }

  @Override
  public DoubleVector getBoundingBox() {
    return null;
  }

  @Override
  public void setUpdateFrequency(final int freq) {}

  @Override
  public int getUpdateFrequency() {
    return 0;
  }

  @Override
  public boolean getFrozen() {
    return false;
  }

  @Override
  public void setFrozen(final boolean f) {}

  /**
   * Opacity restore, visibility toggle and every hidden-part restore or add-part task do nothing,
   * and hasHiddenParts reports false.
   */
  @Override
  public void restoreOpacity() {}

  @Override
  public void toggleVisibility() {}

  @Override
  public boolean hasHiddenParts() {
    return false;
  }

  @Override
  public void restoreHiddenPartsTask(final java.util.Collection<NamedObject> hiddenParts) {}

  @Override
  public void restoreHiddenParts() {}

  @Override
  public void restoreHiddenPartsTask() {}

  @Override
  public void restoreHiddenPart(final NamedObject ds) {}

  @Override
  public void addPartTask(final NamedObject ds) {}

  @Override
  public void addPartsTask(final java.util.Collection<NamedObject> objs) {}

  @Override
  public void restoreHiddenPartTask(final NamedObject ds) {}

  @Override
  public VisTransform getVisTransform() {
    return null;
  }

  @Override
  public void setVisTransform(final VisTransform t) {}

  @Override
  public void setTransform(final VisTransform trans) {}

  @Override
  public ObjectSelectorInput getVisTransformInput() {
    return null;
  }

  @Override
  public void setVisTransformInput(final ObjectSelectorInput i) {}

  @Override
  protected void createMPrimeThetaWarpPart(final MPrimeThetaTransform trans) {}

  @Override
  public VisTransform getTransform() {
    return null;
  }

  @Override
  public void makeTransparent(final boolean v) {}

  @Override
  public void setDisplayerColor(final DoubleVector v) {}

  @Override
  public DoubleVector getDisplayerColor() {
    return null;
  }

  @Override
  public void setMeshColor(final DoubleVector v) {}

  @Override
  public DoubleVector getMeshColor() {
    return null;
  }

  @Override
  public void setDisplayerColorColor(final Color c) {}

  @Override
  public Color getDisplayerColorColor() {
    return null;
  }

  @Override
  public void setMeshColorColor(final Color c) {}

  @Override
  public Color getMeshColorColor() {
    return null;
  }

  @Override
  public void setColorMode(final int v) {}

  @Override
  public boolean isGraphicsObject() {
    return true;
  }

  @Override
  public void triggerDisplayerUpdate() {}

  @Override
  public void triggerPartUpdate(final Vector<? extends NamedObject> inputs) {}

  @Override
  public void Delete() {}

  @Override
  public void setDisplayerParts(final List<? extends NamedObject> inputs) {
    // Writes the list straight into the visible-parts group, the one route here that changes
    // parts, since the add-part tasks above do nothing.
    getVisibleParts().setObjects(inputs);
  }

  @Override
  public void cancelTask() {}

  @Override
  public void notifyTaskFinished(final NeoProperty args) {}

  @Override
  public void updateToolbarItems() {}

  @Override public UserColor getUserColor() {
    // There is no user color or mesh color object, animation is off and updateAnimation ignores
    // the time.
    return null;
  }

  @Override public MeshColor getMeshColorObject() {
    return null;
  }

  @Override public boolean getAnimationEnabled() {
    return false;
  }

  @Override public void updateAnimation(final double time) {}

  @Override public boolean isEmpty() {
    // Reported as non-empty and visible as a node regardless of its parts.
    return false;
  }

  @Override
  public boolean isNodeVisible() {
    return true;
  }
}
