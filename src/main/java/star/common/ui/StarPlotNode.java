/*
 * Abstract tree node for a StarPlot that exposes the plot's table model, copies the plot to the
 * clipboard and accepts pasted annotations, scenes and plot style managers. clipboardCopy wraps
 * the inherited transferable and adds the plot under both a subclass-specific flavor and the
 * generic plot flavor. createPasteTypes inspects an incoming transferable and offers one PasteType
 * per supported flavor, and each PasteType's paste then acts on the plot held by this node.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.swing.table.TableModel;

import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.UserException;
import star.base.neo.ui.DataFlavorRegistry;
import star.common.RootObject;
import star.common.StarPlot;
import star.common.TableModelProvider;
import star.common.graph.PlotStyleInfoManager;
import star.common.graph.ui.PlotStyleInfoManagerNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Annotation;
import star.vis.AnnotationManager;
import star.vis.Scene;
import star.vis.SceneImage;
import star.vis.ui.SceneNode;

public abstract class StarPlotNode extends SimpleViewObjectNode<StarPlot>
        implements TableModelProvider, PlotObjectNode {
  @StarField("Link Objects")
  private static final String LINK_OBJECTS = 
    Localizer.getField("LINK_OBJECTS");

  @StarField("This object can not be copied into a different simulation.")
  private static final String DIFFERENT_SIM_ERR = 
    Localizer.getField("DIFFERENT_SIM_ERR");

  /**
   * Registered once, when the class loads, with DataFlavorRegistry as a render window flavor, so
   * any plot subclass can be matched by this single flavor.
   */
  public static final DataFlavor GENERIC_PLOT_FLAVOR = new DataFlavor(StarPlot.class, "StarPlot");
  static {DataFlavorRegistry.registerRenderWindowDataFlavor(GENERIC_PLOT_FLAVOR);}

  public StarPlotNode(StarPlot sp) throws IntrospectionException {
    super(sp);
  }

  /**
   * Returns the table model of the underlying plot.
   *
   * @return a <code>TableModel</code> instance, or null if there is no plot
   */
  @Override
  public TableModel getTableModel() {
    // A node without a plot yields null instead of throwing.
    StarPlot plot = getPlot();
    return plot == null ? null : plot.getTableModel();
  }

  /**
   * Returns the underlying <code>StarPlot</code> instance
   *
   * @return StarPlot
   */
  public StarPlot getPlot() {return super.getViewObject();}

  /**
   * Returns whether this <code>ViewObjectNode</code> can destroy its
   * object.
   *
   * @return true for <code>StarPlotNode</code>
   */
  @Override
  public boolean canDestroy() {return true;}

  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> s) {
    // Inherited paste types come first; the checks below only append to s.
    super.createPasteTypes(t, s);
    try {
      // annotations and scenes are only linked within the same simulation
      if (t.isDataFlavorSupported(Annotation.ANNOTATION_FLAVOR)) {
        Annotation annotation = (Annotation) t.getTransferData(Annotation.ANNOTATION_FLAVOR);
        RootObject annotationRoot = RootObject.getInstance(annotation);
        // RootObject.getInstance may return null, and the null check keeps a null root from
        // matching a null getRootObject(); roots are compared by reference.
        if (annotationRoot != null && annotationRoot == getRootObject()) {
          s.add(new AnnotationPasteType(annotation));
        }
      }

      if (t.isDataFlavorSupported(SceneNode.SCENE_FLAVOR)) {
        Scene scene = (Scene) t.getTransferData(SceneNode.SCENE_FLAVOR);
        RootObject sceneRootObject = RootObject.getInstance(scene);
        if (sceneRootObject != null && sceneRootObject == getRootObject()) {
          s.add(new ScenePasteType(scene));
        }
      }

      // Unlike the annotation and scene cases, a style manager is offered without a
      // same-simulation check; only a null manager is skipped.
      if (t.isDataFlavorSupported(PlotStyleInfoManagerNode.STYLE_INFO_MANAGER_FLAVOR)) {
        PlotStyleInfoManager manager = (PlotStyleInfoManager) t
                .getTransferData(PlotStyleInfoManagerNode.STYLE_INFO_MANAGER_FLAVOR);
        if (manager != null) {
          s.add(new ManagedStyleInfoPasteType(manager));
        }
      }
    } catch (UnsupportedFlavorException | IOException e) {
      // Paste types added before the failing flavor stay in s, and flavors after it are not
      // examined.
      e.printStackTrace();
    }
  }

  /**
   * Links a scene by turning it into a scene image through the simulation's AnnotationManager and
   * adding that image to the plot as an annotation prop.
   */
  private class ScenePasteType extends PasteType {
    private final Scene _scene;

    public ScenePasteType(Scene scene) {
      _scene = scene;
    }

    @Override
    public String getName() {
      return LINK_OBJECTS;
    }

    @Override
    public Transferable paste() throws IOException {
      RootObject sceneRootObject = RootObject.getInstance(_scene);
      RootObject annotationRootObject = getRootObject();

      // The root is checked again at paste time rather than relying on createPasteTypes; a
      // mismatch surfaces as a UserException with the localized message.
      if (sceneRootObject != annotationRootObject) {
        throw new UserException(DIFFERENT_SIM_ERR);
      }

      AnnotationManager mgr = sceneRootObject.get(AnnotationManager.class);
      // Without an AnnotationManager in the simulation the paste does nothing.
      if (mgr != null) {
        SceneImage sceneImage = mgr.createSceneImage(_scene);
        getPlot().getAnnotationPropManager().createAnnotationProp(sceneImage);
      }

      // Returning null from paste leaves the clipboard contents unchanged.
      return null;
    }
  }

  /**
   * Applies the pasted manager's style info to this node's plot alone, passed as a one-element
   * list.
   */
  private class ManagedStyleInfoPasteType extends PasteType {
    private final PlotStyleInfoManager _manager;

    public ManagedStyleInfoPasteType(PlotStyleInfoManager manager) {
      _manager = manager;
    }

    @Override
    public String getName() {
      return LINK_OBJECTS;
    }

    @Override
    public Transferable paste() throws IOException {
      // The single plot is wrapped in a one-element list before being handed to the manager.
      _manager.applyStyleInfoToPlots(Collections.singletonList(getPlot()));
      return null;
    }
  }

  /**
   * @return the {@code DataFlavor} for more specific plot types
   */
  protected abstract DataFlavor getDataFlavor();

  @Override
  public Transferable clipboardCopy() throws IOException {
    final Transferable superTrans = super.clipboardCopy();
    ExTransferable trans = ExTransferable.create(superTrans);

    // Both entries return the plot when the data is read, not when clipboardCopy runs.
    trans.put(new ExTransferable.Single(getDataFlavor()) {
      protected Object getData() {return StarPlotNode.this.getPlot();}
    });
    
    trans.put(new ExTransferable.Single(GENERIC_PLOT_FLAVOR) {
        protected Object getData() {return StarPlotNode.this.getPlot();}
     });
    
    return trans;
  }
}
