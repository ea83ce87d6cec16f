/*
 * A side panel for splitting one boundary: selected surface patches move to a new boundary with
 * the typed name. The patches are listed in a JXList. List changes update highlights through the
 * PatchSplitter and toggle the scene's widget accept button. Picks in the scene go through
 * BoundaryPatchSelectHandler, which merges them with the list selection and writes the result back
 * to the list, firing the list listener again. The listener uses _patchSplitter and _scene, so
 * setScene must run before the selection changes. onClose undoes what setScene set up.
 */
package star.common.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.JXPanel;

import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.common.Boundary;
import star.common.Representation;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.PatchSplitter;
import star.meshing.SurfaceRep;
import star.vis.Displayer;
import star.vis.PartDisplayer;
import star.vis.PatchSelectHandler;
import star.vis.Scene;

/**
 * A panel used for splitting boundaries by patch
 *
 */
public class SplitBoundaryByPatchPanel extends SourceEditorPanel
{
    @StarField("Boundary Patches")
    public static final String TITLE =
        Localizer.getField("TITLE");
    
    private Boundary _boundary = null;
    private PatchListPanel _patchSelectorPanel = null;
    private JTextField _newBoundaryName = null;
    private MyListSelectionListener _listSelListener =
        new MyListSelectionListener();

    private boolean picking = false;
    /**
     * Created by preSetScene as a surface displayer showing only the boundary.
     */
    private PartDisplayer _dummyDisplayer = null;
    
    /**
     * Parts hidden by setScene, kept so onClose can pass them back to restoreHiddenParts.
     */
    private HashMap<Displayer, Collection<NamedObject>> _partsToRestore = null;
    private PatchSelectHandler _patchSelectHandler = null;
    /**
     * Returned by startSplitSurfaceByPatch. When non-null, onClose must stop it.
     */
    private PatchSplitter _patchSplitter = null;
    
    public SplitBoundaryByPatchPanel(Boundary boundary)
    {
        _boundary = boundary;
        makePanel();
    }
   

    /**
     * Builds a dummy surface part displayer in _scene that shows only this boundary, using the
     * single surface representation.
     */
    public void preSetScene(Scene s) 
    {
      _dummyDisplayer = 
                      _scene.getDisplayerManager().createPartDisplayer("Dummy",
                                                   PartDisplayer.DUMMY, 
                                                   PartDisplayer.SURFACE);


      List<NamedObject> parts = new ArrayList<NamedObject>(); 

      parts.add(_boundary);

      Representation rep = _boundary.getSimulation().getRepresentationManager().getSingleSurfaceRep();

      _dummyDisplayer.setRepresentation(rep);

      _dummyDisplayer.getParts().setObjects(parts);
    }
    
    
    
   /**
    * set the scene for this panel to use.
    * 
    * this scene is made transparent and only has the boundary
    * being split shown.
    * 
    * 
    * @param s
    */
    @Override
    public void setScene(Scene s) 
    {
        
      _scene = s;

      // With no scene, nothing is set up; _patchSplitter stays null, and onClose then skips
      // stopping it.
      if (_scene == null)
          return;

      _scene.makeTransparent(true);
      
      // the only thing being displayed in the scene should be the boundary
      // being split
      List<NamedObject> parts = new ArrayList<>();
      parts.add(_boundary);

      // Hides every other part so only the boundary remains visible. The returned map is what
      // onClose restores.
      _partsToRestore = _scene.hidePartsIfNotHidden(parts);

      // the widget panel stays disabled until a valid patch selection
      // is made in the list
      _scene.setWidgetPanelAcceptEnabled(false);
      

      SurfaceRep rep = 
              _boundary.getSimulation().getRepresentationManager().getSingleSurfaceRep();

      _patchSplitter = rep.startSplitSurfaceByPatch(_boundary, _scene);
      
      // setup select handler
      _patchSelectHandler = new BoundaryPatchSelectHandler(_scene, 
                                                           _boundary, 
                                                           rep);

      _scene.setAuxiliarySelectHandler( _patchSelectHandler );
      
      _scene.getSceneManager().getHighlightManager().notifySceneClosed(_scene);
      
    } 
    
    

    @StarField("Boundary Name")
    private static final String BOUNDARY_NAME =
        Localizer.getField("BOUNDARY_NAME");

    
    @StarField("Split Boundary by Patch")
    private static final String SPLIT_BOUNDARY_BY_PATCH =
        Localizer.getField("SPLIT_BOUNDARY_BY_PATCH");
    

    private void makePanel()
    {
        setTitle(SPLIT_BOUNDARY_BY_PATCH);

        NeoGui.setVerticalLayout(this);
        
        // The list starts with the boundary's current patch indexes from the surface mesh proxy.
        List<Integer> patches = _boundary.getSimulation().getSurfaceMeshProxy().getBoundaryPatches(_boundary);
        
        
        _patchSelectorPanel = new PatchListPanel(patches);
        
        _patchSelectorPanel.getList().addListSelectionListener(_listSelListener);

        this.add(_patchSelectorPanel);

        // The new boundary's name defaults to the current boundary's presentation name.
        _newBoundaryName = new JTextField(_boundary.getPresentationName());
        
        add(NeoGui.unrelatedVerticalStrut());
        add(NeoGui.createNamedHorizontalPair(BOUNDARY_NAME, 66,
                _newBoundaryName));
        
    }
    
    /**
     * Returns without doing anything on an empty selection. After the split, it rereads the
     * boundary's patches so the list shows what remains. The selection is cleared before the model
     * is swapped, and when there was a selection this fires the listener with an empty list,
     * clearing highlights and disabling accept.
     */
    @Override
    public void onApply()
    {
        List<Integer> selected = _patchSelectorPanel.getSelectedIntegers();
        
        if (selected.isEmpty())
            return;

        _boundary.getSimulation().getSurfaceMeshProxy().splitBoundaryByPatch(
            _boundary, new ArrayList(selected), _newBoundaryName.getText());
        
        // now change the contents of the list box
        List<Integer> patches = _boundary.getSimulation().getSurfaceMeshProxy().getBoundaryPatches(_boundary);
        
        _patchSelectorPanel.getList().setSelectedIndices(new int[] {});

        _patchSelectorPanel.replaceItemsWith(patches);
    }
    
    
    /** close stuff */
    
    @Override
    public void onClose()
    {
      // The listener is removed first, so no later selection event reaches the splitter after it
      // is stopped.
      _patchSelectorPanel.getList().removeListSelectionListener(_listSelListener);
      
      
      
      SurfaceRep rep = 
              _boundary.getSimulation().getRepresentationManager().getSingleSurfaceRep();
      
      // Stopped only if setScene started it.
      if (_patchSplitter != null)
          rep.stopSplitSurfaceByPatch(_patchSplitter);
      
      // Scene state was set up only with a non-null scene, so there is nothing else to undo
      // without one.
      if (_scene == null)
          return;
      
      _scene.setAuxiliarySelectHandler( null );
      
      _scene.restoreHiddenParts(_partsToRestore);
      
      _scene.makeTransparent(false);
      
    }

    
    
    /**
     * Panel containing JXlist whose contents are the patch
     * indexes of the target boundary
     * 
     */ 
    private class PatchListPanel extends JXPanel
    {
        private JXList _list;


        public PatchListPanel(List<Integer> objs)
        {
            super(new BorderLayout());
            setBorder(NeoGui.createTitledBorder(TITLE));
            
            
            _list = new JXList(new DefaultListModel());

            for (Integer o : objs)
            {
                ((DefaultListModel) _list.getModel()).addElement(o);
            }
            
            add(new JScrollPane(_list), BorderLayout.CENTER);            

        }


        private JXList getList()
        {
            return _list;
        }
        
        
        /**
         * Installs a fresh model instead of editing the old one. The adjusting flag brackets the
         * swap, so the listener applies highlights only on the final event.
         */
        private void replaceItemsWith(List<Integer> patches)
        {
            _list.setValueIsAdjusting(true);
            
            DefaultListModel dlm = new DefaultListModel<Integer>();
            
            dlm.removeAllElements();
            

            
            for (Integer i : patches)
            {
                dlm.addElement(i);

            }
            
            _list.setModel(dlm);
            
            _list.setValueIsAdjusting(false);
        }



        /**
         * Keeps only Integer values from the selection and returns an empty list when nothing is
         * selected.
         */
        public List<Integer> getSelectedIntegers()
        {
            ArrayList<Integer> sel = new ArrayList<Integer>();

            Object[] sel_arr = _list.getSelectedValues();

            for (Object o : sel_arr)
            {
                if (o instanceof Integer)
                    sel.add((Integer) o);
            }

            return sel;
        }


        /**
         * A single value is selected with setSelectedValue, which also scrolls it into view.
         * Otherwise, each value is mapped to its model index; for example, [4, 7] in a model [2,
         * 4, 7] gives indices [1, 2]. An empty list takes the else branch and clears the
         * selection.
         */
        public void setSelectedIntegers(List<Integer> lst)
        {
            
            int[] arr = new int[lst.size()];
            
            for (int i = 0; i < lst.size(); ++i)
            {
                arr[i] = lst.get(i);
            }

            if (lst.size() == 1)
            {
                _list.setSelectedValue(lst.get(0), true);
            }
            else
            {

                DefaultListModel dlm = ((DefaultListModel) _list.getModel());

                int[] indices = new int[arr.length];

                for (int i = 0; i < arr.length; ++i)
                {
                    indices[i] = dlm.indexOf(arr[i]);
                }

                // Bracketing with the adjusting flag means events during the change report
                // adjusting, so highlights update once at the end.
                _list.setValueIsAdjusting(true);

                _list.setSelectedIndices(indices);

                _list.setValueIsAdjusting(false);

                _list.repaint();
            }
        }

    }

    
   /**
     * Listener used to update the highlights on the screen
     * based on which patches are selected in the list
     * 
     * 
     *
     */
    private class MyListSelectionListener implements ListSelectionListener
    {
        
        @Override
        public void valueChanged(ListSelectionEvent e)
        {

            List<Integer> selected = 
                    _patchSelectorPanel.getSelectedIntegers();
     
            // Highlights are pushed to the splitter only on the final, non-adjusting event.
            if (!e.getValueIsAdjusting())
                _patchSplitter.setHighlightPatches(selected);
            

            int numSelectedPatches = 
                    selected.size();

            int totalNumPatches = 
                    _patchSelectorPanel.getList().getModel().getSize();

            // Accept is enabled only for a proper subset. With 3 patches listed, selecting 1 or 2
            // enables it, while selecting 0 or all 3 disables it.
            if (numSelectedPatches == 0 || 
                numSelectedPatches == totalNumPatches)
                _scene.setWidgetPanelAcceptEnabled(false);
            else
                _scene.setWidgetPanelAcceptEnabled(true);
        }
        
    }

    
  /**
   * handles pick events on the scene
   * 
   */
    public class BoundaryPatchSelectHandler extends PatchSelectHandler
    {
        
        public BoundaryPatchSelectHandler(Scene scene,
                                          NamedObject boundary,
                                          Representation rep)
        {
            super(scene,
                  boundary,
                  rep);
        }

        
       /**
        * handle a pick event.  one can override this event
        * to do some custom things, such call defaultHandlePickEvent
        * 
        * @param pickedPatches
        * @param ignorePrevSel
        * @param selectXOR
        */
        @Override
        protected void handlePickEvent(Set<Integer> pickedPatches, 
                                       boolean ignorePrevSel, 
                                       boolean selectXOR) 
        {
     
            // The current list selection is the previous selection that defaultHandlePickEvent
            // combines with the picked patches, following the previous-selection and XOR flags.
            // The result is written back to the list, which triggers the list listener.
            HashSet<Integer> patches = 
                    new HashSet<>(_patchSelectorPanel.getSelectedIntegers()); 

            Set<Integer> selected = defaultHandlePickEvent(patches, 
                                                           pickedPatches, 
                                                           ignorePrevSel, 
                                                           selectXOR);
            
            Vector<Integer> selectedList = new Vector<>(selected);

            _patchSelectorPanel.setSelectedIntegers(selectedList);
        }
    }
   
   
}
