package star.coremodule.actions;

import java.util.Collection;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.openide.awt.Mnemonics;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;

@StarAction(display="New")
public class NewObjectAction extends ActiveRootAction {

    protected ActSubMenuModel _model;
    protected UpdatingMenu subMenu;

    {
        _model = new ActSubMenuModel();
    }

    public NewObjectAction() {
        super();
    }
    /**
     * Does nothing; the work is done by the submenu items.
     */
    public void performAction() {
    }

    /**
     * Obtain the new types from the single selected node.
     */
    @Deprecated
    protected NewType[] getTypes() {
        Collection<Node> nodes = lookupObjects(Node.class);
        // No selection or a multi-node selection yields no types.
        return (nodes.size() != 1)
                ? new NewType[0]
                        : getNewTypes(nodes.iterator().next());
    }
    @Deprecated
    protected NewType[] getNewTypes(Node node){
        return node.getNewTypes();
    }

    /**
     * Enables or disables the action and its submenu; when enabled, the menu model
     * is refilled with context-aware instances of the current new types.
     * @param enabled the new enabled state
     */
    public void setEnabled( boolean enabled ){
        super.setEnabled(enabled);
        if( subMenu!=null )   subMenu.setEnabled(enabled);

        // The types come from the node selected in the current context, so entries act on it.
        // Disabling keeps the model's types and only disables the model.
        if (enabled) {
            NewType[] types = getTypes();
            NewType[] newTypes = new NewType[types.length];
            for (int i=0; i<types.length; i++)
                newTypes[i] = types[i];

            _model.setNewTypes(newTypes, enabled);
        } else {
            _model.setEnabled(enabled);
        }
    }
    /**
     * @return ctx
     */
    public HelpCtx getHelpCtx() {
        return new HelpCtx(NewObjectAction.class);
    }

    /**
     * Menu items are shown without icons.
     */
    protected boolean useIcon(){
        return false;
    }

    protected String iconResource() {
        return "org/netbeans/core/resources/actions/new.gif";
    }
    protected JMenuItem getMenuPresenter(Action action){
       createMainSubMenu();
       return subMenu;
    }
    protected JMenuItem getPopupPresenter( Action action ){
        JMenuItem mi;
        // A single entry becomes a plain popup item that runs entry 0, unless forceSubMenu is
        // true.
        if( !forceSubMenu()  &&  _model.getCount() == 1 ){
            mi = super.getPopupPresenter( action );
            Mnemonics.setLocalizedText( mi, getName() );
            mi.addActionListener(new UpdatingMenu.ISubActionListener(0, _model));
        }else{
            createSubMenu();
            mi = subMenu;
        }
        return mi;
    }
    private void createSubMenu() {
        // Each call clears the model and replaces subMenu. setEnabled reaches only the most recent
        // submenu.
        _model.clear();
        subMenu = new UpdatingMenu(this, _model, useIcon(), getGroupSplitThreshold());
        Mnemonics.setLocalizedText(subMenu, getName());
    }

    /**
     * Initializes the action and builds the main-menu submenu, which listens to its own model for changes.
     */
    private void createMainSubMenu() {
        init();
        createSubMenu();
        // Only the main-menu submenu listens to its model; popup submenus are rebuilt on each
        // request.
        subMenu.getModel().addChangeListener(subMenu);
    }

    /** @return splitThreshold for UpdatingMenu dynamic submenu-grouping;
     * subclasses override to return a positive threshold
     */
    public int getGroupSplitThreshold(){
        return -1;
    }
    /**
     * @return true to always show a submenu in the popup, even for a single entry
     */
    public boolean forceSubMenu(){
        return false;
    }
    /**
     * Return the root process object if it is a SimulationProcessObject,
     * or null otherwise.
     * @return SimulationProcessObject or null
     */
    @Deprecated
    public SimulationProcessObject getSimulationProcessObject(){
        RootProcessObject rpo = getRootProcessObject();
        if( rpo instanceof SimulationProcessObject){
            return (SimulationProcessObject)rpo;
        }else{
            return null;
        }
    }
}
