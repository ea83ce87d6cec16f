/*
 * A tree node for one part surface. It badges the icon and changes the tooltip when the surface is
 * the default one, and shows the derived-from name in hierarchical display mode. Its popup menu is
 * built mostly from action lists supplied by the parent GeometryPartNode. It accepts pasted tags
 * and copies the surface to the clipboard under its own flavor and the taggable flavor. The
 * constructor registers an icon observer, a color observer and a weakly held IsDefaultColor
 * listener, and finish removes the two observers; every color path ends in updateColorString,
 * which relabels the Color property.
 */
package star.common.ui;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;

import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NamedObject;
import star.base.neo.NeoException;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.ui.DataFlavorRegistry;
import star.base.neo.ui.NamedObjectNode;
import star.common.Boundary;
import star.common.Displayable;
import star.common.GeometryPart;
import star.common.PartSurface;
import star.common.Queryable;
import star.common.Region;
import star.common.ShellRegion;
import star.common.Tag;
import star.common.Taggable;
import star.coremodule.actions.AssignPartSurfaceToBoundaryAction;
import star.coremodule.actions.AssignPartSurfaceToSurfaceSegmentAction;
import star.coremodule.actions.CreatePartEntityBasedHubInterfaceAction;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Node to represent a PartSurface
 */
public class PartSurfaceNode extends NamedObjectNode
  implements TaggableNode, QueryableNode, Displayable, PlotDataProviderNode
{
  // Static ----------------------------------------
  @StarField(value="A Part Surface")
  private static final String PART_SURFACE=
    Localizer.getField("PART_SURFACE");
  
  @StarField(value="The Default Part Surface")
  private static final String DEFAULT_PART_SURFACE=
    Localizer.getField("DEFAULT_PART_SURFACE");
  
  // Instance Data ----------------------------------
  
    private PartSurface _partSurface;

    /**
     * Kept in a field so that finish can pass deleteObserver the same instance the constructor
     * registered.
     */
    private PartSurfaceNode.IconChangeListener _iconChangeListener = 
                                       new PartSurfaceNode.IconChangeListener();
    
    // Constructors -----------------------------------
    /**
     * default constructor
     * @param aSurface the part surface
     * @throws IntrospectionException
     */
    public PartSurfaceNode(PartSurface aSurface) throws IntrospectionException
    {
      super(aSurface);
      _partSurface = aSurface;
      _partSurface.getIconChangedObservable().addObserver(_iconChangeListener);
      
      // The color observer field is declared further down, but instance field initializers run
      // before the constructor body, so it is already non-null here.
      _partSurface.getColorChangedObservable().addObserver(_colorChangeObserver);
      
      // WeakListeners makes the surface hold the listener only weakly; the _colorChangeListener
      // field is the strong reference that keeps it alive while this node exists.
      _partSurface.addPropertyChangeListener
          ("IsDefaultColor",
           WeakListeners.propertyChange(_colorChangeListener,"IsDefaultColor",_partSurface));

      // When the owning part already has a shell region, the Boundary property is made read-only.
      GeometryPart part = _partSurface.getPart();
      Region region = part.hasRegion();
      if (region != null && region instanceof ShellRegion)
      {
        setPropertyWriteAllowed("Boundary", false);
      }
      
      // Sets the initial Color label; later updates arrive through the color observer and the
      // IsDefaultColor listener.
      updateColorString();
      
    }
    
    // Overriding ---------------------------------------
    @Override
    protected Image getUndecoratedIcon(int type) 
    {
      //default tooltip
      String tooltip = PART_SURFACE;
      // Starts from the superclass icon with the PART_SURFACE tooltip. For the default surface the
      // tooltip becomes DEFAULT_PART_SURFACE and the badge is drawn over the icon at offset 0,0.
      Image icon = super.getUndecoratedIcon(type);
      
      if (this.getPartSurface().isDefault())
      {
        //override the default tooltip
        tooltip = DEFAULT_PART_SURFACE;
        //add the visual indicator
        
        Image badge = ImageUtilities.loadImage("star/coremodule/icons/DefaultStarBadge.png");
        
        // If the badge image cannot be loaded, the icon stays unbadged but the default tooltip is
        // still used.
        if (badge != null) 
        {
          icon = ImageUtilities.mergeImages(icon, badge, 0, 0);
        }
      }

      // The tooltip is set as a side effect of each icon request, so it is refreshed whenever the
      // icon is re-read, for example after IconChangeListener fires an icon change.
      this.setShortDescription(tooltip);
      
      return icon;
    }
    
    @Override
    public String getHtmlDisplayName() 
    {
        String surf_name = getPartSurface().getPresentationName();
        // In hierarchical display mode the derived-from name replaces the presentation name, but
        // only when one exists; otherwise it falls back to the presentation name.
        if(getPartSurface().getPart().isHierarchicalDisplayMode()){
            String derivedName = getPartSurface().hasDerivedFromName();
            if(derivedName!=null){
                return NodeTextUtilities.stringToHTMLString(derivedName);
            }
        }
        return NodeTextUtilities.stringToHTMLString(surf_name);
    }

    @Override
    public void finish() {
      // Removes the same observer instances the constructor added, before the superclass teardown.
      _partSurface.getIconChangedObservable().deleteObserver(_iconChangeListener);
      _partSurface.getColorChangedObservable().deleteObserver(_colorChangeObserver);
      super.finish();
    }

    public void destroy() throws IOException{
          
      // Deletion goes through the owning part's deletePartSurface rather than acting on the node.
      _partSurface.getPart().deletePartSurface(_partSurface);
    }
    
    public boolean canDestroy(){
       // Gives false for a null or disconnected surface. Otherwise the owning part decides through
       // canDeletePartSurface.
       if ((this.getPartSurface()!=null) && this.getPartSurface().isConnected())
         return this.getPartSurface().getPart().canDeletePartSurface();
       else
         return false;
    }
    
    public Taggable getTaggable() {
      return _partSurface;
    }
    
    public Queryable getQueryable() {
      return _partSurface;
    }
    
    public PartSurface getPartSurface() {
      return _partSurface;
    }

    public Collection<NamedObject> getObjectsToDisplay() {
      // Builds a new one-element list holding only this surface.
      List<NamedObject> ret = new ArrayList<NamedObject>();

      ret.add(_partSurface);

      return ret;
    }
    
    
    protected GeometryPartNode getParentPartNode() {
        // canRename and getActions call methods on this result without a null check, so they rely
        // on the node sitting under a GeometryPartNode.
        return getParentNodeAs(GeometryPartNode.class);
    }

    public boolean isDownstreamPartSurface()
    { 
      // A surface with a reference object counts as downstream. getActions then leaves out the
      // parent's manipulation actions and both assign actions.
      return(_partSurface.hasReferenceObject()!=null);
    }
    
    public boolean canRename()
    {
      // Renaming needs both the surface and the parent part node to allow it.
      return _partSurface.canRename() 
      && getParentPartNode().arePartSurfacesRenamable();
    }
    
    
    /**
     * Builds the popup menu actions for this part surface, mostly taken
     * from the parent part node.
     */
    @Override
    public Action[] getActions(boolean ctxt) 
    {
        // Menu order: highlight and customize, separator, then manipulation actions and a
        // separator (non-downstream only). Next come organization actions, separator, contact
        // actions, separator, and the hub-interface action with a separator (shell-region
        // boundaries only). Basic actions come last, ending with rename when allowed.
        LinkedList<Action> allActs = new LinkedList<Action>();
        allActs.add(SystemAction.get(HighlightPartCurrentSceneAction.class));
        allActs.add(SystemAction.get(SimulationCustomizeAction.class));
        //Null means separator.
        allActs.add(null);
        
        LinkedList<Action> basicActs = new LinkedList<Action>();
        
        GeometryPartNode parentNode = getParentPartNode();
        if (!isDownstreamPartSurface())
        {
          LinkedList<Action> manipActs = parentNode.getPartSurfaceManipulationActions();
          //Null means separator.
          allActs.addAll(manipActs);
          allActs.add(null);
        }
        
        LinkedList<Action> contactActs = parentNode.getContactCreationActions();
        LinkedList<Action> orgActs = parentNode.getPartSurfaceOrganizationActions();
        
        basicActs.addAll(parentNode.getPartSurfaceBasicActions());
        
        if (canRename()) 
        {
          basicActs.add(SystemAction.get(RenameObjectAction.class));
        }
        
        if (!isDownstreamPartSurface() )
        {
          // Both actions use addFirst, so assign-to-boundary, added second, ends up ahead of
          // assign-to-segment. The segment action is added only if the surface has a boundary
          // whose region's segment manager reports addSegmentIsValid.
          Boundary bnd = _partSurface.hasBoundary();
          if (bnd != null && bnd.getRegion().getSegmentManager().addSegmentIsValid()) {
            orgActs.addFirst(SystemAction.get(AssignPartSurfaceToSurfaceSegmentAction.class));
          }
          orgActs.addFirst(SystemAction.get(AssignPartSurfaceToBoundaryAction.class));
        }
        allActs.addAll(orgActs);
        allActs.add(null);
        allActs.addAll(contactActs);
        allActs.add(null);
               
        Boundary bnd = _partSurface.hasBoundary();
        if (bnd != null) {
          // The boundary's region may be null, hence the check before isShellRegion.
          Region r = bnd.getRegion();
          if (r != null && r.isShellRegion()) {
            allActs.add(SystemAction.get(CreatePartEntityBasedHubInterfaceAction.class));
            allActs.add(null);
          }
        }

        allActs.addAll(basicActs);
        // The null entries are kept in the array, where they act as menu separators.
        return allActs.toArray(new Action[allActs.size()]);
        
    }

    /**
     * The paste adds the tag to the surface's tag group and returns null, which leaves the
     * clipboard unchanged.
     */
    protected class TagPasteType extends PasteType {
        private Tag _data;

        public TagPasteType(Tag data) {
            _data = data;
        }

        @Override
        public String getName() {
            return APPLY_TAG_TO_PARTSURFACE;
        }

        @Override
        public Transferable paste() throws IOException {
            getPartSurface().getTagGroup().add(_data);
            return null;
        }
    }
    
    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l) {
        try {
            // A paste is offered only for the user-tag flavor with a still-connected tag. Super is
            // not called, so this list gets nothing else from here, and any failure reading the
            // transfer data is rethrown as a NeoException.
            if (t.isDataFlavorSupported(UserTagNode.USER_TAG_FLAVOR)) {
                Tag tag = (Tag) t.getTransferData(UserTagNode.USER_TAG_FLAVOR);
                if (tag.isConnected()) {
                    l.add(new TagPasteType(tag));
                }
            }
        } catch (Exception e) {
            throw new NeoException(e);
        }
    }
    
    @StarField(value="Apply Tag To Part Surface")
    protected static final String APPLY_TAG_TO_PARTSURFACE =
            Localizer.getField("APPLY_TAG_TO_PARTSURFACE");
    
    
    
    public static final DataFlavor PARTSURFACE_FLAVOR = new DataFlavor(PartSurface.class,"PartSurface");
    static {
        // Runs once at class initialization, registering the flavor for render-window single and
        // multi-object transfers.
        DataFlavorRegistry.registerRenderWindowDataFlavor(PARTSURFACE_FLAVOR);
        DataFlavorRegistry.registerRenderWindowMultiFlavor(PARTSURFACE_FLAVOR);
    }

   @Override
   public Transferable clipboardCopy() throws IOException{
       // Keeps the superclass flavors and adds two more, PARTSURFACE_FLAVOR and TAGGABLE_FLAVOR,
       // both resolving to this surface when the data is requested.
       ExTransferable et = ExTransferable.create(super.clipboardCopy());
       et.put(new ExTransferable.Single(PARTSURFACE_FLAVOR) { 
           @Override
           protected Object getData() {
               return _partSurface;
           }        
       });
       et.put(new ExTransferable.Single(TAGGABLE_FLAVOR) { 
           @Override
           protected Object getData() {
               return _partSurface;
           }        
       });
       return et;
    }
    
    
    private class IconChangeListener extends NeoObserver
    {
        @Override
        public void update(NeoSubject subject, Object arg)
        { 
          // Two different placeholder strings are passed as old and new values so they are not
          // treated as equal. The tree then re-reads the name and getUndecoratedIcon, which also
          // resets the tooltip.
          fireDisplayNameChange("force","the change");
          fireIconChange();
        }
    }
    
    private void updateColorString()
    {
      // A surface derived from another gets a read-only Color property labelled DERIVED_COLOR.
      // Otherwise the label follows IsDefaultColor: true gives UNASSIGNED_COLOR and false gives
      // ASSIGNED_COLOR.
      boolean isDerivedColor = (_partSurface.hasDerivedFrom()!=null);
      
      if (isDerivedColor)
      {    
        setPropertyWriteAllowed("Color", false);
        getProperty("Color").setDisplayName(PartSurface.DERIVED_COLOR);
      }
      else
      {
        boolean isDefaultColor = _partSurface.getBoolean("IsDefaultColor");

        getProperty("Color").setDisplayName
                                 (isDefaultColor?PartSurface.UNASSIGNED_COLOR:PartSurface.ASSIGNED_COLOR);
      }
    }
    
    private class ColorChangeObserver extends NeoObserver
    {
      @Override
      public void update(NeoSubject subject, Object arg)
      {
        // Runs updateColorString directly on the thread that delivers the notification.
        updateColorString();
      }
    }
    
    private ColorChangeObserver _colorChangeObserver = new ColorChangeObserver();
    
    private ColorChangeListener _colorChangeListener = new ColorChangeListener();
    
    private class ColorChangeListener implements PropertyChangeListener
    {
      
      @Override
      public void propertyChange(PropertyChangeEvent evt)
      {
        // Property events are handled later on the event thread through EdtUtils.invokeLater,
        // unlike the observer path.
        EdtUtils.invokeLater(new Runnable()
        {
          @Override
          public void run()
          {
            updateColorString();
          }
        });
       
      }
    }
}
