/*
 * Presents a Displayer as a node in the simulation tree. The constructor hooks one listener to the
 * displayer so that the node's icon is refreshed when the displayer's visibility changes.
 * applyIconDecoration then grays or fades that icon based on the displayer's hidden and visible
 * parts. createPasteTypes inspects a clipboard Transferable flavor by flavor and offers inner
 * PasteType objects; their paste() checks the simulation again and links the object into the
 * displayer's input PartGroup or sets its Representation. getChildNodeSpecific looks first among
 * direct children and then through the actor manager's node.
 */
package star.vis.ui;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.GrayFilter;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoException;
import star.base.neo.UserException;
import star.base.neo.ui.NamedObjectNode;
import star.base.report.MultiDerivedDerivedData;
import star.base.report.MultiImportedModelDerivedData;
import star.base.report.ui.MultiDerivedDerivedDataNode;
import star.base.report.ui.MultiImportedModelDerivedDataNode;
import star.common.Boundary;
import star.common.CellSet;
import star.common.FeatureCurve;
import star.common.ImportedSurface;
import star.common.ImportedVolume;
import star.common.Part;
import star.common.PartGroup;
import star.common.Region;
import star.common.Representation;
import star.common.Segment;
import star.common.SimulationObject;
import star.common.ui.BoundaryNode;
import star.common.ui.CellSetNode;
import star.common.ui.FeatureCurveNode;
import star.common.ui.ImportedSurfaceNode;
import star.common.ui.ImportedVolumeNode;
import star.common.ui.PartCollectorNode;
import star.common.ui.PartNode;
import star.common.ui.RegionNode;
import star.common.ui.RepresentationNode;
import star.common.ui.SegmentNode;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.ToggleDisplayerVisibilityAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ActorManager;
import star.vis.ColoringProvider;
import star.vis.Displayer;
import star.vis.DisplayerProvider;
import star.vis.PartGroupProvider;

/**
 * The representation of a Displayer as seen on the simulation tree.
 */
public abstract class DisplayerNode extends NamedObjectNode implements 
  PartGroupProvider, DisplayerProvider {

  /**
   * Assigned once in the constructor and read by every method and inner paste type; it is the same
   * object handed to the superclass.
   */
  protected Displayer _displayer;


  /**
   * Creates a new instance of {@code DisplayerNode}.
   * 
   * @param displayer Display to be serviced by the simulation node
   */
  public DisplayerNode(Displayer displayer) throws IntrospectionException {
    super(displayer, displayer);
    _displayer = displayer;

    // One listener is shared by three sources, so a change to the override mode or to either part
    // list causes an icon refresh, and the new icon is decorated from the displayer's current
    // state.
    PropertyChangeListener iconUpdater = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        fireIconChange();
      }
    };

    _displayer.addPropertyChangeListener("VisibilityOverrideMode", 
      iconUpdater);

    // Both the visible and the hidden lists are watched because the decoration depends on whether
    // hidden parts exist and on whether the visible list is empty.
    _displayer.getVisibleParts().addPropertyChangeListener("Objects", 
      iconUpdater);

    _displayer.getHiddenParts().addPropertyChangeListener("Objects", 
      iconUpdater);
    }


  /**
   * Toggles the Displayer's visibility by default.
   */
  @Override
  public Action getPreferredAction() {
    return SystemAction.get(ToggleDisplayerVisibilityAction.class);
  }


  /**
   * Provides a hook into the Node's icon decoration.
   * 
   * @param icon Icon used for the DisplayerNodePart Node
   */
  protected Image applyIconDecoration(Image icon) {
    Image image = icon;
    // A disconnected displayer gets the icon unchanged, without even the superclass decoration, so
    // no part queries are made on it.
    if(!_displayer.isConnected()) {
      return image;
    }
    // Three outcomes: no hidden parts leaves the icon as is; hidden parts with no visible ones
    // gives a grayed icon; hidden parts alongside visible ones gives a 40% opacity copy.
    if(image != null && _displayer.hasHiddenParts()) {
      if(_displayer.getVisibleParts().getObjects().isEmpty()) {
        image = GrayFilter.createDisabledImage(image);
      } else {
        // The blank ARGB canvas starts fully transparent, so only the drawn icon contributes to
        // the result.
        BufferedImage faded = new BufferedImage(image.getWidth(null),
          image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = faded.createGraphics();
        Composite c = g.getComposite();
        // With SRC_OVER at 0.4 onto a transparent canvas, each pixel keeps 40% of its alpha, for
        // example an opaque pixel with alpha 255 ends near 102.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
        g.drawImage(image, null, null);
        g.setComposite(c);
        g.dispose();
        image = faded;
      }
    }
    // Both the faded and the grayed images, as well as an untouched one, still pass through the
    // superclass decoration.
    return super.applyIconDecoration(image);
  }


  /**
   * Returns {@code true}.
   */
  @Override
  public boolean autoExpand() {
    return true;
  }


  /**
   * Builds and returns the context actions.
   * <p>
   * If the instance of Displayer within this node is ColoringProvider, then
   * the action to edit a Data Displayer's Colors is also added.
   */
  @Override
  protected SystemAction[] createActions() {
    // Null entries in the list become menu separators, splitting visibility and editing, optional
    // coloring, and clipboard or rename groups.
    List<SystemAction> actions = new ArrayList();
    actions.add(SystemAction.get(ToggleDisplayerVisibilityAction.class));
    actions.add(SystemAction.get(SimulationCustomizeAction.class));
    actions.add(null);
    // The coloring editor and its trailing separator appear only when the displayer also
    // implements ColoringProvider.
    if(_displayer instanceof ColoringProvider) {
      actions.add(SystemAction.get(EditDataDisplayerColoringAction.class));
      actions.add(null);
    }
    actions.add(SystemAction.get(CopyAction.class));
    actions.add(SystemAction.get(PasteAction.class));
    actions.add(SystemAction.get(DeleteAction.class));
    actions.add(SystemAction.get(RenameObjectAction.class));
    return actions.toArray(new SystemAction[actions.size()]);
  }


  /**
   * Returns whether the Displayer is deletable.
   */
  @Override
  public boolean canDestroy() {
    return _displayer.canDelete();
  }


  /**
   * Destroys the contained Displayer.
   */
  @Override
  public void destroy() {
    // Deletion is delegated to the scene's displayer manager; a displayer with no scene is left
    // alone and the call does nothing.
    if(_displayer.getScene() != null) {
      _displayer.getScene().getDisplayerManager().deleteDisplayer(_displayer);
    }
  }


  /**
   * Returns the Displayer associated with this node.
   */
  @Override
  public Displayer getDisplayer() {
    return _displayer;
  }


  /**
   * Returns the {@code PartGroup} handling the Parts used by the Displayer.
   */
  @Override
  public PartGroup getPartGroup() {
    // Paste offers are gated by this group's isValid checks, and the paste types add their objects
    // to this same group.
    return _displayer.getInputParts();
  }


  /**
   * Flavor under which clipboardCopy exposes the displayer object itself, alongside the flavors
   * from the superclass.
   */
  public static final DataFlavor DISPLAYER_FLAVOR =
    new DataFlavor(Displayer.class, "Displayer");


  /**
   * Generates a copy of the Displayer.
   */
  @Override
  public Transferable clipboardCopy() throws IOException {
    // Wrapping the superclass transferable keeps its existing flavors; getData hands out the live
    // _displayer reference.
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(DISPLAYER_FLAVOR) {
        protected Object getData() {
          return _displayer;
        }
      });
    return et;
  }


  /**
   * Allows for Parts, part collectors, Boundaries, Segments, Regions,
   * FeatureCurves, CellSets, Representations, imported objects and derived
   * data to be pasted directly into the DisplayerNode node.
   */
  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> l) {
    // The superclass adds its offers first, and each flavor below is then tested independently, so
    // a single transferable can yield several paste types.
    super.createPasteTypes(t, l);

    try {
      // Each block follows the same rule: the object must be non-null, belong to this very
      // simulation by identity, and pass the group's isValid; otherwise no offer is made and
      // nothing is reported.
      if(t.isDataFlavorSupported(PartNode.PART_FLAVOR)) {
        Part ds = (Part) t.getTransferData(PartNode.PART_FLAVOR);
        if(ds != null) {
          if(ds.getSimulation() == getSimulation()) {
            if(getPartGroup().isValid(ds)) {
              l.add(new PartPasteType(ds));
            }
          }
        }
      }

      if(t.isDataFlavorSupported(PartCollectorNode.COLLECTOR_FLAVOR)) {
        PartGroup dsg = (PartGroup) t.getTransferData(PartCollectorNode.COLLECTOR_FLAVOR);
        if(dsg != null) {
          if(dsg.getSimulation() == getSimulation()) {
            // A part collector is validated as the whole list of its objects, not as a single
            // object.
            if(getPartGroup().isValid(dsg.getObjects())) {
              l.add(new PartCollectorPasteType(dsg));
            }
          }
        }
      }

      // Convert Boundary paste to bind Boundaries:
      if(t.isDataFlavorSupported(BoundaryNode.BOUNDARY_FLAVOR)) {
        Boundary bnd = (Boundary) t.getTransferData(BoundaryNode.BOUNDARY_FLAVOR);
        if(bnd != null) {
          if(bnd.getSimulation() == getSimulation()) {
            if(getPartGroup().isValid(bnd)) {
              l.add(new PartPasteType(bnd));
            }
          }
        }
      }

      // Convert Segment paste to bind Segments:
      if(t.isDataFlavorSupported(SegmentNode.SEGMENT_FLAVOR)) {
        Segment seg = (Segment) t.getTransferData(SegmentNode.SEGMENT_FLAVOR);
        if(seg != null) {
          if(seg.getSimulation() == getSimulation()) {
            if(getPartGroup().isValid(seg)) {
              l.add(new PartPasteType(seg));
            }
          }
        }
      }

      // Convert Region paste to bind Regions:
      if(t.isDataFlavorSupported(RegionNode.REGION_FLAVOR)) {
        Region reg = (Region) t.getTransferData(RegionNode.REGION_FLAVOR);
        if(reg != null) {
          if(reg.getSimulation() == getSimulation()) {
            if(getPartGroup().isValid(reg)) {
              l.add(new PartPasteType(reg));
            }
          }
        }
      }

      // Convert FeatureCurve paste to bind FeatureCurves:
      if(t.isDataFlavorSupported(FeatureCurveNode.FEATURE_CURVE_FLAVOR)) {
        FeatureCurve fc = (FeatureCurve) t.getTransferData(FeatureCurveNode.FEATURE_CURVE_FLAVOR);
        if(fc != null) {
          if(fc.getSimulation() == getSimulation()) {
            if(getPartGroup().isValid(fc)) {
              l.add(new PartPasteType(fc));
            }
          }
        }
      }

      // Convert CellSet paste to bind CellSets:
      if(t.isDataFlavorSupported(CellSetNode.CELLSET_FLAVOR)) {
        CellSet cs = (CellSet) t.getTransferData(CellSetNode.CELLSET_FLAVOR);
        if(cs != null) {
          if(cs.getSimulation() == getSimulation()) {
            if(getPartGroup().isValid(cs)) {
              // CellSets get their own paste type, though its paste step matches PartPasteType.
              l.add(new CellSetPasteType(cs));
            }
          }
        }
      }

      // Convert Representation paste to set Representation:
      if(t.isDataFlavorSupported(RepresentationNode.REPRESENTATION_FLAVOR)) {
        Representation rep = (Representation) t.getTransferData(RepresentationNode.REPRESENTATION_FLAVOR);
        if(rep != null) {
          // A Representation's simulation is reached through its manager, and no isValid check
          // applies because it is set on the displayer rather than added to the group.
          if(rep.getManager().getSimulation() == getSimulation()) {
            l.add(new RepPasteType(rep));
          }
        }
      }

      // Convert ImportedSurface paste to bind:
      if(t.isDataFlavorSupported(ImportedSurfaceNode.SURFACE_FLAVOR)) {
        ImportedSurface surf = (ImportedSurface) t.getTransferData(ImportedSurfaceNode.SURFACE_FLAVOR);
        if(surf != null) {
          if(surf.getSimulation() == getSimulation()) {
            if(getPartGroup().isValid(surf)) {
              l.add(new ImportedObjectPasteType(surf));
            }
          }
        }
      }

      // Convert ImportedVolume paste to bind:
      if(t.isDataFlavorSupported(ImportedVolumeNode.VOLUME_FLAVOR)) {
        ImportedVolume vol = (ImportedVolume) t.getTransferData(ImportedVolumeNode.VOLUME_FLAVOR);
        if(vol != null) {
          if(vol.getSimulation() == getSimulation()) {
            if(getPartGroup().isValid(vol)) {
              l.add(new ImportedObjectPasteType(vol));
            }
          }
        }
      }

      // Convert MultiImportedModelDerivedData paste to bind:
      if(t.isDataFlavorSupported(MultiImportedModelDerivedDataNode.MULTI_IMPORTEDMODEL_DERIVEDDATA_FLAVOR)) {
        MultiImportedModelDerivedData mimdd = (MultiImportedModelDerivedData) t.getTransferData(MultiImportedModelDerivedDataNode.MULTI_IMPORTEDMODEL_DERIVEDDATA_FLAVOR);
        if(mimdd != null) {
          if(mimdd.getSimulation() == getSimulation()) {
            if(getPartGroup().isValid(mimdd)) {
              l.add(new DerivedDataObjectPasteType(mimdd));
            }
          }
        }
      }

      // Convert MultiDerivedDerivedData paste to bind:
      if(t.isDataFlavorSupported(MultiDerivedDerivedDataNode.MULTI_DERIVED_DERIVEDDATA_FLAVOR)) {
        MultiDerivedDerivedData mddd = (MultiDerivedDerivedData) t.getTransferData(MultiDerivedDerivedDataNode.MULTI_DERIVED_DERIVEDDATA_FLAVOR);
        if(mddd != null) {
          if(mddd.getSimulation() == getSimulation()) {
            if(getPartGroup().isValid(mddd)) {
              l.add(new DerivedDataObjectPasteType(mddd));
            }
          }
        }
      }

    } catch(Exception e) {
      // NeoException is thrown here without a throws clause, so it is unchecked; any failure, such
      // as an unsupported flavor or a failed cast, stops the remaining flavor checks and
      // propagates wrapped.
      throw new NeoException(e);
    }
  }


  /**
   * Menu label shared by every paste type in this class.
   */
  @StarField("Link Objects")
  private static final String LINK_OBJECTS =
    Localizer.getField("LINK_OBJECTS");


  /**
   * Message for the UserException thrown when a paste crosses simulations.
   */
  @StarField("This object can not be copied into a different simulation.")
  private static final String DIFFERENT_SIM_ERR =
    Localizer.getField("DIFFERENT_SIM_ERR");


  /**
   * Allows Parts to be directly added to the Displayer using copy and
   * paste.
   */
  private class PartPasteType extends PasteType {
    /**
     * Typed as SimulationObject so that Parts, Boundaries, Segments, Regions and FeatureCurves can
     * all use this paste type.
     */
    private SimulationObject _pasteNode;

    public PartPasteType(SimulationObject pasteNode) {
      _pasteNode = pasteNode;
    }

    public String getName() {
      return LINK_OBJECTS;
    }

    public Transferable paste() throws IOException {
      // The simulation is checked again when the paste runs, independently of the check made when
      // the offer was built.
      if(getSimulation() != _pasteNode.getSimulation()) {
        throw new UserException(DIFFERENT_SIM_ERR);
      }
      getPartGroup().addPart(_pasteNode);
      // Returning null from paste leaves the clipboard content unchanged after the paste.
      return null;
    }
  }


  /**
   * Allows CellSets to be directly added to the Displayer using copy and
   * paste.
   */
  private class CellSetPasteType extends PasteType {
    private CellSet _pasteNode;

    public CellSetPasteType(CellSet pasteNode) {
      _pasteNode = pasteNode;
    }

    public String getName() {
      return LINK_OBJECTS;
    }

    public Transferable paste() throws IOException {
      if(getSimulation() != _pasteNode.getSimulation()) {
        throw new UserException(DIFFERENT_SIM_ERR);
      }
      getPartGroup().addPart(_pasteNode);
      return null;
    }
  }


  /**
   * Allows part collectors to be directly added to the Displayer using
   * copy and paste.
   */
  private class PartCollectorPasteType extends PasteType {
    private PartGroup _pasteNode;

    public PartCollectorPasteType(PartGroup pasteNode) {
      _pasteNode = pasteNode;
    }

    public String getName() {
      return LINK_OBJECTS;
    }

    public Transferable paste() throws IOException {
      if(getSimulation() != _pasteNode.getSimulation()) {
        throw new UserException(DIFFERENT_SIM_ERR);
      }
      // The collector's member objects are added to the displayer's group; the collector itself is
      // not.
      getPartGroup().addParts(_pasteNode.getObjects());
      return null;
    }
  }


  /**
   * Allows Representions to be directly added to the Displayer using
   * copy and paste.
   */
  private class RepPasteType extends PasteType {
    private Representation _pasteNode;

    public RepPasteType(Representation pasteNode) {
      _pasteNode = pasteNode;
    }

    public String getName() {
      return LINK_OBJECTS;
    }

    public Transferable paste() throws IOException {
      if(getSimulation() != _pasteNode.getManager().getSimulation()) {
        throw new UserException(DIFFERENT_SIM_ERR);
      }
      // Unlike the other paste types, this replaces the displayer's representation instead of
      // adding to its parts.
      getDisplayer().setRepresentation(_pasteNode);
      return null;
    }
  }


  /**
   * Allows ImportedSurfaces and ImportedVolumes to be directly added to
   * the Displayer using copy and paste.
   */
  private class ImportedObjectPasteType extends PasteType {
    /**
     * Exactly one of these two fields is set, by whichever constructor ran; paste() branches on
     * which one is non-null.
     */
    private ImportedSurface _isPasteNode = null;
    private ImportedVolume _ivPasteNode = null;

    public ImportedObjectPasteType(ImportedSurface pasteNode) {
      _isPasteNode = pasteNode;
    }

    public ImportedObjectPasteType(ImportedVolume pasteNode) {
      _ivPasteNode = pasteNode;
    }

    public String getName() {
      return LINK_OBJECTS;
    }

    public Transferable paste() throws IOException {
      if(_isPasteNode != null) {
        if(getSimulation() != _isPasteNode.getSimulation()) {
          throw new UserException(DIFFERENT_SIM_ERR);
        }
        getPartGroup().addPart(_isPasteNode);
      } else if(_ivPasteNode != null) {
        if(getSimulation() != _ivPasteNode.getSimulation()) {
          throw new UserException(DIFFERENT_SIM_ERR);
        }
        getPartGroup().addPart(_ivPasteNode);
      }

      return null;
    }
  }


  /**
   * Allows MultiImportedModelDerivedData and MultiDerivedDerivedData to be 
   * directly added to the Displayer using copy and paste.
   */
  private class DerivedDataObjectPasteType extends PasteType {
    /**
     * As with the imported objects, one constructor sets one field, and paste() acts on whichever
     * is non-null.
     */
    private MultiImportedModelDerivedData _minddPasteNode = null;
    private MultiDerivedDerivedData _mdddPasteNode = null;

    public DerivedDataObjectPasteType(MultiImportedModelDerivedData pasteNode) {
      _minddPasteNode = pasteNode;
    }

    public DerivedDataObjectPasteType(MultiDerivedDerivedData pasteNode) {
      _mdddPasteNode = pasteNode;
    }

    public String getName() {
      return LINK_OBJECTS;
    }

    public Transferable paste() throws IOException {
      if(_minddPasteNode != null) {
        if(getSimulation() != _minddPasteNode.getSimulation()) {
          throw new UserException(DIFFERENT_SIM_ERR);
        }
        getPartGroup().addPart(_minddPasteNode);
      } else if(_mdddPasteNode != null) {
        if(getSimulation() != _mdddPasteNode.getSimulation()) {
          throw new UserException(DIFFERENT_SIM_ERR);
        }
        getPartGroup().addPart(_mdddPasteNode);
      }

      return null;
    }
  }


  /**
   * Copies the properties of a pasted Displayer into this node's
   * Displayer.
   */
  private class DisplayerPasteType extends PasteType {
    private Displayer _pasteNode;

    public DisplayerPasteType(Displayer pasteNode) {
      _pasteNode = pasteNode;
    }

    public String getName() {
      return LINK_OBJECTS;
    }

    public Transferable paste() throws IOException {
      if(getSimulation() != _pasteNode.getSimulation()) {
        throw new UserException(DIFFERENT_SIM_ERR);
      }

      // Properties are copied first and the scene is refreshed afterward so that the redraw shows
      // the copied settings.
      getDisplayer().copyProperties(_pasteNode);
      getDisplayer().getScene().refreshScene();
      return null;
    }
  }


  /**
   * Returns the superclass match if there is one; otherwise, for a connected displayer, it
   * delegates the search to the node for its ActorManager, so actor nodes one level down are
   * found. It returns null when none matches.
   */
  @Override
  public StarBeanNode getChildNodeSpecific(ClientServerObject cso) {
    StarBeanNode uNode = super.getChildNodeSpecific(cso);
    if(uNode != null) {
      return uNode;
    }

    // A disconnected displayer is not asked for its actors, so lookups fall through to null.
    if(_displayer != null && _displayer.isConnected()) {
      ActorManager m = _displayer.getActors();
      if(m != null) {
        StarBeanNode managerNode = getChildNodeFor(m);
        if(managerNode != null) {
          StarBeanNode matchingChildNode =
            managerNode.getChildNodeSpecific(cso);
          if(matchingChildNode != null) {
            return matchingChildNode;
          }
        }
      }
    }
    return null;
  }

}
