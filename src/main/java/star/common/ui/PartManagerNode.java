/*
 * A tree node for a part manager that builds its context menu, clipboard transfers and list of
 * part creators. getNewTypes merges the inherited creators with one SourceType per part kind, adds
 * the constrained streamline only in 3D, and sorts them with NeoStringComparator. Copy and cut
 * wrap the inherited transferable and add a flavor that carries the manager. When a transferable
 * holds a part, createPasteTypes offers a paste type only if the part is connected and some
 * creator from getNewTypes accepts its class. Pasting then creates a derived part of the same
 * class, renames it, copies the source part's properties into it, and later announces it as
 * selected on the event thread.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoStringComparator;
import star.common.Part;
import star.common.PartManager;
import star.common.Selectable;
import star.common.actions.CreateArbitraryImplicitAction;
import star.common.actions.CreateArbitraryProbeAction;
import star.common.actions.CreateAverageProfilePartAction;
import star.common.actions.CreateAverageSurfaceAction;
import star.common.actions.CreateCellSurfaceAction;
import star.common.actions.CreateConstrainedPlaneImplicitAction;
import star.common.actions.CreateConstrainedStreamlineAction;
import star.common.actions.CreateCylinderImplicitAction;
import star.common.actions.CreateIsosurfaceAction;
import star.common.actions.CreateLineProbeAction;
import star.common.actions.CreateMPrimeThetaWarpSurfaceAction;
import star.common.actions.CreatePlaneImplicitAction;
import star.common.actions.CreatePlaneProbeAction;
import star.common.actions.CreatePointAction;
import star.common.actions.CreateResampledVolumeAction;
import star.common.actions.CreateScalarWarpAction;
import star.common.actions.CreateSeparationAttachmentLineAction;
import star.common.actions.CreateSphereImplicitAction;
import star.common.actions.CreateStreamlineAction;
import star.common.actions.CreateThresholdAction;
import star.common.actions.CreateVortexCoreAction;
import star.common.actions.CreateWarpAction;
import star.common.actions.NewPartAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ArbitraryProbe;
import star.vis.ArbitrarySection;
import star.vis.AverageProfilePart;
import star.vis.AverageSurfacePart;
import star.vis.CellSurfacePart;
import star.vis.ConstrainedPlaneSection;
import star.vis.ConstrainedStreamPart;
import star.vis.CylinderSection;
import star.vis.EdtUtils;
import star.vis.IsoPart;
import star.vis.LinePart;
import star.vis.MPrimeThetaWarpSurface;
import star.vis.PlaneProbePart;
import star.vis.PlaneSection;
import star.vis.PointPart;
import star.vis.ResampledVolumePart;
import star.vis.ScalarWarpSurface;
import star.vis.SeparationAttachmentLinePart;
import star.vis.SphereSection;
import star.vis.StreamPart;
import star.vis.ThresholdPart;
import star.vis.VortexCorePart;
import star.vis.WarpSurface;

/**
 * Creater manager node for parts.
 */
public class PartManagerNode extends CreatorManagerNode {
  /**
   * Create this part manager's node.
   * @param partManager
   * @throws IntrospectionException
   */
  public PartManagerNode(PartManager partManager) throws IntrospectionException {
    // The manager becomes this node's bean, and getPartManager relies on that by casting getBean
    // back to PartManager.
    super(partManager);
  }
  /**
   * Return this part manager from the super class.
   * @return the part mnager
   */
  public PartManager getPartManager() {
    // The cast holds only because the constructor hands a PartManager to the superclass; a node
    // built around any other bean would throw ClassCastException here.
    return (PartManager) getBean();
  }
  
  /**
   * Create the actions.
   */
  @Override
  protected SystemAction[] createActions() {
    // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList first; calling
    // add on the fixed list would throw UnsupportedOperationException.
    List<SystemAction> superActions = new ArrayList<SystemAction>(Arrays.asList(super.createActions()));
    
    // Paste goes right after the last separator (null)
    
    superActions.add(0, SystemAction.get(NewPartAction.class));
    // The separator index is searched after New Part is inserted, so it already counts that shift.
    // Example: inherited [A, null, B] becomes [New, A, null, B], lastIndexOf(null) is 2, and Paste
    // goes in at 3, giving [New, A, null, Paste, B]. With no separator, lastIndexOf returns -1 and
    // Paste lands at index 0, ahead of New Part.
    superActions.add(superActions.lastIndexOf(null) + 1, SystemAction.get(PasteAction.class));
    
    // Passing an array of the exact size lets toArray fill it directly and return a SystemAction[]
    // rather than an Object[].
    return superActions.toArray(new SystemAction[superActions.size()]);
  }
  
  @Override
  public boolean hasCustomizer() {
    return true;
  }
  
  // Clipboard Stuff
  
  /** The data flavor carrying the part manager. */
  public static final DataFlavor PARTMANAGER_FLAVOR =
    new DataFlavor(PartManager.class, "Part Manager");
  
  @Override
  public Transferable clipboardCopy() throws IOException {
    // Wrapping the superclass transferable keeps every flavor it already offers and adds the
    // manager flavor beside them.
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    
    // getData runs only when a consumer asks for this flavor, and it returns whatever
    // getPartManager gives at that moment.
    et.put(new ExTransferable.Single(PARTMANAGER_FLAVOR) {
      protected Object getData() {
        return getPartManager();
      }
    });
    
    return et;
  }
  
  @Override
  public Transferable clipboardCut() throws IOException {
    // Cut builds the same wrapper as copy, so the two payloads differ only in what the superclass
    // cut supplies.
    ExTransferable et = ExTransferable.create(super.clipboardCut());
    
    et.put(new ExTransferable.Single(PARTMANAGER_FLAVOR) {
      protected Object getData() {
        return getPartManager();
      }
    });
    
    return et;
  }
  
  /**
   * Localized label that PartPasteType shows as its paste menu name.
   */
  @StarField("Link Part")
  private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");
  
  /** Paste type creating a new derived Part with the copied Part's properties. */
  private class PartPasteType extends PasteType {
    /** Data. */
    private Part _data;
    
    /**
     * Constructor.
     * @param data data to use
     */
    public PartPasteType(Part data) {
      // The source part is held by reference, and paste reads its class, name and properties only
      // when the paste is performed.
      _data = data;
    }
    
    @Override
    public String getName() {
      return COPY_LABEL;
    }
    
    @Override
    public Transferable paste() throws IOException {
      // Find matching creater
      NewType creator = null;
      // The creator list is rebuilt and sorted on every paste, so the first match is the first in
      // NeoStringComparator order, not in the order the creators are added.
      NewType[] types = getNewTypes();
      for(int i = 0; i < types.length; i++) {
        // Each creator, including those from the superclass, must implement PartCreateQuery or
        // this cast throws ClassCastException and aborts the paste.
        if(((PartCreateQuery) types[i]).canCreate(_data.getClass())) {
          creator = types[i];
          break;
        }
      }
      // The matching creator only acts as a gate; the part itself is built by createDerivedPart.
      // If nothing matches, nothing is created and the paste still returns null.
      if(creator != null) {
        final String name = getPartManager().formatDisplayNameForCopy(_data);
        // The new part gets the source part's exact runtime class, so a subclass instance pastes
        // as that subclass.
        final Part p = getPartManager().createDerivedPart(_data.getClass());
        p.setPresentationName(name);
        // Properties are copied only after the manager has created and named the part, so the copy
        // acts on a part the manager already owns.
        p.copyProperties(_data);
        
        // The selection notice is posted to the event dispatch thread with EdtUtils.invokeLater,
        // so selection listeners run after paste has returned, not inside it.
        EdtUtils.invokeLater(new Runnable() {
          public void run() {
            p.getSimulation().getSelectedObservable().notifyObservers(new Selectable.SelectedNotifier(p));
          }
        });
      }
      // Under the NetBeans PasteType contract, returning null leaves the clipboard contents
      // unchanged after the paste.
      return null;
    }
  }
  
  /**
   * Checks the data for connection and creatable items first.
   * @param o data
   * @return true if data is valid
   */
  private boolean isConnectedAndHasCreator(ClientServerObject o) {
    // A disconnected object is rejected before any creator is built or scanned.
    if(o.isConnected()) {
      NewType[] types = getNewTypes();
      for(int i = 0; i < types.length; i++) {
        // This test matches the one in PartPasteType.paste, so a paste type offered here finds a
        // creator when pasted as long as getNewTypes returns the same set both times.
        if(((PartCreateQuery) types[i]).canCreate(o.getClass())) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * First call super's to get misc types then add based on the data.
   */
  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> l) {
    // The superclass runs first, so its paste types come before the part paste type in the list.
    super.createPasteTypes(t, l);
    try {
      // Only the part flavor is read here; the manager flavor added by copy and cut is not used
      // for pasting.
      if(t.isDataFlavorSupported(PartNode.PART_FLAVOR)) {
        Part p = (Part) t.getTransferData(PartNode.PART_FLAVOR);
        // A null payload or a part without a matching creator adds no paste type, and no exception
        // is raised.
        if(p != null && isConnectedAndHasCreator(p)) {
          l.add(new PartPasteType(p));
        }
      }
    } catch(Exception e) {
      // Any failure here, such as an unsupported flavor, an IOException or a failed cast, is
      // printed and swallowed, so the paste types the superclass already added stay in the list.
      e.printStackTrace();
    }
  }
  
  // Nested Types.
  
  @StarField("Isosurface...")
  private static final String ISO_SURFACE = Localizer.getField("ISO_SURFACE");
  
  /** Nested type. */
  private class CreateIso extends SourceType {
    /**
     * Every SourceType below supplies the same three things: a localized menu name, the part class
     * it creates, and the action class that creates it; getNewTypes creates one of each.
     */
    public String getName() {
      return ISO_SURFACE;
    }
    public Class<?> getCreateType() {
      return IsoPart.class;
    }
    public Class<?> getActionClass() {
      return CreateIsosurfaceAction.class;
    }
  }
  
  @StarField("Vector Warp Surface...")
  private static final String WARP_SURFACE = Localizer.getField("WARP_SURFACE");
  
  /** Nested type. */
  private class CreateWarp extends SourceType {
    public String getName() {
      return WARP_SURFACE;
    }
    public Class<?> getCreateType() {
      return WarpSurface.class;
    }
    public Class<?> getActionClass() {
      return CreateWarpAction.class;
    }
  }
  
  @StarField("Scalar Warp Surface...")
  private static final String SCALAR_WARP_SURFACE = Localizer.getField("SCALAR_WARP_SURFACE");
  
  /** Nested type. */
  private class CreateScalarWarp extends SourceType {
    public String getName() {
      return SCALAR_WARP_SURFACE;
    }
    public Class<?> getCreateType() {
      return ScalarWarpSurface.class;
    }
    public Class<?> getActionClass() {
      return CreateScalarWarpAction.class;
    }
  }
  
  @StarField("Plane Section...")
  private static final String PLANE_SECTION = Localizer.getField("PLANE_SECTION");
  
  /** Nested type. */
  private class CreatePlaneImplicit extends SourceType {
    public String getName() {
      return PLANE_SECTION;
    }
    public Class<?> getCreateType() {
      return PlaneSection.class;
    }
    public Class<?> getActionClass() {
      return CreatePlaneImplicitAction.class;
    }
  }
  
  @StarField("Constrained Plane Section...")
  private static final String C_PLANE_SECTION = Localizer.getField("C_PLANE_SECTION");
  
  /** Nested type. */
  private class CreateConstrainedPlaneImplicit extends SourceType {
    public String getName() {
      return C_PLANE_SECTION;
    }
    public Class<?> getCreateType() {
      return ConstrainedPlaneSection.class;
    }
    public Class<?> getActionClass() {
      return CreateConstrainedPlaneImplicitAction.class;
    }
  }
  
  @StarField("Arbitrary Section...")
  private static final String ARBITRARY_SECTION = Localizer.getField("ARBITRARY_SECTION");
  
  /** Nested type. */
  private class CreateArbitraryImplicit extends SourceType {
    public String getName() {
      return ARBITRARY_SECTION;
    }
    public Class<?> getCreateType() {
      return ArbitrarySection.class;
    }
    public Class<?> getActionClass() {
      return CreateArbitraryImplicitAction.class;
    }
  }
  
  @StarField("Arbitrary Probe...")
  private static final String ARBITRARY_PROBE = Localizer.getField("ARBITRARY_PROBE");
  
  /** Nested type. */
  private class CreateArbitraryProbe extends SourceType {
    public String getName() {
      return ARBITRARY_PROBE;
    }
    public Class<?> getCreateType() {
      return ArbitraryProbe.class;
    }
    public Class<?> getActionClass() {
      return CreateArbitraryProbeAction.class;
    }
  }
  
  @StarField("Cylinder Section...")
  private static final String CYL_SECTION = Localizer.getField("CYL_SECTION");
  
  /** Nested type. */
  private class CreateCylinderImplicit extends SourceType {
    public String getName() {
      return CYL_SECTION;
    }
    public Class<?> getCreateType() {
      return CylinderSection.class;
    }
    public Class<?> getActionClass() {
      return CreateCylinderImplicitAction.class;
    }
  }
  
  @StarField("Sphere Section...")
  private static final String SPHERE_SECTION = Localizer.getField("SPHERE_SECTION");
  
  /** Nested type. */
  private class CreateSphereImplicit extends SourceType {
    public String getName() {
      return SPHERE_SECTION;
    }
    public Class<?> getCreateType() {
      return SphereSection.class;
    }
    public Class<?> getActionClass() {
      return CreateSphereImplicitAction.class;
    }
  }
  
  @StarField("Threshold...")
  private static final String THRESHOLD = Localizer.getField("THRESHOLD");
  
  /** Nested type. */
  private class CreateThreshold extends SourceType {
    public String getName() {
      return THRESHOLD;
    }
    public Class<?> getCreateType() {
      return ThresholdPart.class;
    }
    public Class<?> getActionClass() {
      return CreateThresholdAction.class;
    }
  }
  
  @StarField("Streamline...")
  private static final String STREAMLINE = Localizer.getField("STREAMLINE");
  
  /** Nested type. */
  private class CreateStreamline extends SourceType {
    public String getName() {
      return STREAMLINE;
    }
    public Class<?> getCreateType() {
      return StreamPart.class;
    }
    public Class<?> getActionClass() {
      return CreateStreamlineAction.class;
    }
  }
  
  @StarField("Constrained Streamline...")
  private static final String CONSTREAMLINE = Localizer.getField("CONSTREAMLINE");
  
  /** Nested type. */
  private class CreateConstrainedStreamline extends SourceType {
    public String getName() {
      return CONSTREAMLINE;
    }
    public Class<?> getCreateType() {
      return ConstrainedStreamPart.class;
    }
    public Class<?> getActionClass() {
      return CreateConstrainedStreamlineAction.class;
    }
  }
  
  @StarField("Point Probe...")
  private static final String POINT = Localizer.getField("POINT");
  
  /** Nested type. */
  private class CreatePoint extends SourceType {
    public String getName() {
      return POINT;
    }
    public Class<?> getCreateType() {
      return PointPart.class;
    }
    public Class<?> getActionClass() {
      return CreatePointAction.class;
    }
  }
  
  @StarField("Line Probe...")
  private static final String LINE_PROBE = Localizer.getField("LINE_PROBE");
  
  /** Nested type. */
  private class CreateLine extends SourceType {
    public String getName() {
      return LINE_PROBE;
    }
    public Class<?> getCreateType() {
      return LinePart.class;
    }
    public Class<?> getActionClass() {
      return CreateLineProbeAction.class;
    }
  }
  
  @StarField("Presentation Grid...")
  private static final String PRESENT_GRID = Localizer.getField("PRESENT_GRID");
  
  /** Nested type. */
  private class CreatePlaneProbe extends SourceType {
    public String getName() {
      return PRESENT_GRID;
    }
    public Class<?> getCreateType() {
      return PlaneProbePart.class;
    }
    public Class<?> getActionClass() {
      return CreatePlaneProbeAction.class;
    }
  }
  
  @StarField("Cell Surface...")
  private static final String CELL_SURFACE = Localizer.getField("CELL_SURFACE");
  
  /** Nested type. */
  private class CreateCellSurface extends SourceType {
    public String getName() {
      return CELL_SURFACE;
    }
    public Class<?> getCreateType() {
      return CellSurfacePart.class;
    }
    public Class<?> getActionClass() {
      return CreateCellSurfaceAction.class;
    }
  }
  
  @StarField("Vortex Core...")
  private static final String VORTEXCORE = Localizer.getField("VORTEXCORE");
  
  /** Nested type. */
  private class CreateVortexCore extends SourceType {
    public String getName() {
      return VORTEXCORE;
    }
    public Class<?> getCreateType() {
      return VortexCorePart.class;
    }
    public Class<?> getActionClass() {
      return CreateVortexCoreAction.class;
    }
  }  
  
  @StarField("Separation/Attachment Line...")
  private static final String SEPARATION_ATTACHMENT = Localizer.getField("SEPARATION_ATTACHMENT");
  
  /** Nested type. */
  private class CreateSeparationAttachmentLine extends SourceType {
    public String getName() {
      return SEPARATION_ATTACHMENT;
    }
    public Class<?> getCreateType() {
      return SeparationAttachmentLinePart.class;
    }
    public Class<?> getActionClass() {
      return CreateSeparationAttachmentLineAction.class;
    }
  } 
  
  @StarField("Average Surface...")
  private static final String AVERAGESURFACE = Localizer.getField("Average Surface");
  
  /** Nested type. */
  private class CreateAverageSurface extends SourceType {
    public String getName() {
      return AVERAGESURFACE;
    }
    public Class<?> getCreateType() {
      return AverageSurfacePart.class;
    }
    public Class<?> getActionClass() {
      return CreateAverageSurfaceAction.class;
    }
  } 
  
  @StarField("Average Profile...")
  private static final String AverageProfilePart = Localizer.getField("Average Profile");
  
  /** Nested type. */
  private class CreateAverageProfilePart extends SourceType {
    public String getName() {
      return AverageProfilePart;
    }
    public Class<?> getCreateType() {
      // AverageProfilePart.class refers to the imported type, not to the String field of the same
      // name, because a class literal can only name a type.
      return AverageProfilePart.class;
    }
    public Class<?> getActionClass() {
      return CreateAverageProfilePartAction.class;
    }
  } 
  
  @StarField("MPrimeThetaWarpSurface...")
  private static final String MPRIME_THETA_WARP_SURFACE = Localizer.getField("MPrimeThetaWarpSurface");
  
  /**
   * Unlike its neighbours this creator has no doc comment, but it has the same three members and
   * is always added by getNewTypes.
   */
  private class CreateMPrimeThetaWarpSurface extends SourceType {
    public String getName() {
      return MPRIME_THETA_WARP_SURFACE;
    }
    
    public Class<?> getCreateType() {
      return MPrimeThetaWarpSurface.class;
    }
    
    public Class<?> getActionClass() {
      return CreateMPrimeThetaWarpSurfaceAction.class;
    }
  } 
  
  @StarField("Resampled Volume...")
  private static final String RESAMPLED_VOLUME = Localizer.getField("RESAMPLED_VOLUME");
  
  /** Nested type. */
  private class CreateResampledVolume extends SourceType {
    public String getName() {
      return RESAMPLED_VOLUME;
    }
    
    public Class<?> getCreateType() {
      return ResampledVolumePart.class;
    }
    
    public Class<?> getActionClass() {
      return CreateResampledVolumeAction.class;
    }
  } 
  
  public NewType[] getNewTypes() {
    // Inherited creators are taken first so they can be copied to the front of the combined array
    // before sorting.
    final NewType superTypes[] = super.getNewTypes();
    
    LinkedList<NewType> baseTypes = new LinkedList<NewType>();
    
    baseTypes.add(new CreateIso());
    
    baseTypes.add(new CreatePlaneImplicit());
    
    baseTypes.add(new CreateConstrainedPlaneImplicit());
    
    baseTypes.add(new CreateArbitraryImplicit());
    
    baseTypes.add(new CreateCylinderImplicit());
    
    baseTypes.add(new CreateSphereImplicit());
    
    baseTypes.add(new CreateThreshold());
    
    baseTypes.add(new CreateStreamline());
    
    // The constrained streamline creator is added only when the representation manager reports 3D,
    // so outside 3D it is missing from both the creation menu and the paste checks that scan this
    // list.
    if(getSimulation().getRepresentationManager().is3D()) {
      baseTypes.add(new CreateConstrainedStreamline());
    }
    
    baseTypes.add(new CreatePoint());
    
    baseTypes.add(new CreateLine());
    
    baseTypes.add(new CreatePlaneProbe());
    
    baseTypes.add(new CreateArbitraryProbe());
    
    baseTypes.add(new CreateCellSurface());
    
    baseTypes.add(new CreateWarp());
    
    baseTypes.add(new CreateScalarWarp());
    
    baseTypes.add(new CreateVortexCore());
    
    baseTypes.add(new CreateAverageSurface());
    
    baseTypes.add(new CreateAverageProfilePart());
    
    baseTypes.add(new CreateSeparationAttachmentLine());
    
    baseTypes.add(new CreateMPrimeThetaWarpSurface());
    
    baseTypes.add(new CreateResampledVolume());
    
    // The result is sized for the inherited creators plus every local creator added above, which
    // is 22 in 3D and 21 otherwise.
    NewType[] result = new NewType[superTypes.length + baseTypes.size()];
    
    System.arraycopy(superTypes, 0, result, 0, superTypes.length);
    // toArray returns an Object[], and System.arraycopy still fills the NewType[] because every
    // element is a NewType at runtime.
    System.arraycopy(baseTypes.toArray(), 0, result, superTypes.length, baseTypes.size());
    
    // Arrays.sort on objects is stable, so creators the comparator treats as equal keep their
    // prior order, with inherited ones ahead of local ones.
    Arrays.sort(result, new NeoStringComparator());
    
    // A new array is built on every call, so callers such as paste and isConnectedAndHasCreator
    // never share or change one list.
    return result;
  }
}
