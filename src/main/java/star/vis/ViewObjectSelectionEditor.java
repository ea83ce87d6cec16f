/*
 * Offers a combo-box property editor whose choices are the simulation's scenes, plots and layout
 * views, in that order. When attachEnv runs, it reads two flags from the edited property's
 * attributes. One flag puts a null entry first to allow no selection; the other keeps only
 * POST-type scenes.
 */
package star.vis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.stream.Collectors;

import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.nodes.Node;

import star.common.StarPlot;
import star.common.ViewObject;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

public class ViewObjectSelectionEditor extends NodeComboPropertyEditor<ViewObject> {

  public static final String ALLOW_NO_VIEW_OBJECT_SELECTION = "AllowNoViewObjectSelection";
  public static final String ALLOW_ONLY_POST_SCENES = "AllowOnlyPostScenes";

  private boolean allowOnlyPostScenes = false;

  public ViewObjectSelectionEditor() {
    super();
  }

  @Override
  public void attachEnv(PropertyEnv env) {
    super.attachEnv(env);
    // Boolean.TRUE.equals makes an absent or non-Boolean attribute count as false; getOptions
    // relies on attachEnv having run first to set both flags.
    this.allowNoSelection = Boolean.TRUE.equals(this.property.getValue(ALLOW_NO_VIEW_OBJECT_SELECTION));
    allowOnlyPostScenes = Boolean.TRUE.equals(this.property.getValue(ALLOW_ONLY_POST_SCENES));
  }

  @Override
  protected Comparator<String> getComboComparator() {
    return null;
  }

  @Override
  public Collection<ViewObject> getOptions(Node node) {
    Collection<Scene> scenes = this.getSimulation().getSceneManager().getScenes();
    if (allowOnlyPostScenes) {
      // Only scenes are filtered; plots and layouts are always listed.
      scenes = scenes.stream().filter(ViewObjectSelectionEditor::isPostScene).collect(Collectors.toList());
    }
    Collection<StarPlot> plots = this.getSimulation().getPlotManager().getPlots();
    Collection<LayoutView> layouts = this.getSimulation().get(LayoutViewManager.class).getObjects();
    Collection<ViewObject> viewObjects = new ArrayList<>();
    if (allowNoSelection) {
      // The null entry goes first, so "no selection" leads the list.
      viewObjects.add(null);
    }
    viewObjects.addAll(scenes);
    viewObjects.addAll(plots);
    viewObjects.addAll(layouts);
    return viewObjects;
  }

  private static boolean isPostScene(Scene scene) {
    // A null scene is dropped, and so is any scene whose type is not POST.
    return scene != null && scene.getType() == Scene.SceneType.POST;
  }
}
