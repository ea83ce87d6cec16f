package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.Action;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.base.neo.NamedObject;
import star.base.neo.ui.DataFlavorRegistry;
import star.common.CompositePart;
import star.common.Displayable;
import star.common.GOProxy;
import star.common.GOProxyFolder;
import star.common.GeometryObject;
import star.common.GeometryObjectProxy;
import star.common.actions.GOProxySelectParentAction;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.PartsHideAction;
import star.coremodule.actions.PartsShowAction;
import star.coremodule.actions.PartsShowOnlyAction;
import star.coremodule.actions.RefreshAction;

/**
 *  A node for GOProxyFolder objects. This is responsible for
 * displaying their immediate children.
 *
 */
public class GOProxyFolderNode extends StarBeanNode implements Displayable
{
    /**
     * If the super constructor calls overridden methods, this field is still null at that point.
     * That is why the methods below check for null.
     */
    private GOProxyFolder _gopf;

    public GOProxyFolderNode(GOProxyFolder bean) throws IntrospectionException
    {
        super(bean, bean);
        _gopf = bean;
    }

    public boolean hasCustomizer()
    {
        return false;
    }

    public Action[] getActions(boolean context)
    {
        // Menu order: the part actions, select parent, a separator, the inherited actions, and
        // Refresh last.
        LinkedList<Action> acts = new LinkedList<Action>();

        Action[] super_actions = super.getActions(context);
        acts.add(SystemAction.get(HighlightPartCurrentSceneAction.class));
        acts.add(SystemAction.get(PartsShowAction.class));
        acts.add(SystemAction.get(PartsHideAction.class));
        acts.add(SystemAction.get(PartsShowOnlyAction.class));
        // This action is looked up by class name rather than a class literal, so this file has no
        // compile-time reference to it; where this build lacks it, it is left out.
        GeometryPartNode.addIfPresent(acts, "star.meshing.actions.QueryGeometryObjectControlsAction");
        acts.add(SystemAction.get(GOProxySelectParentAction.class));
        // The null entry shows as a separator in the menu.
        acts.add(null);
        acts.addAll(Arrays.asList(super_actions));
        acts.add(SystemAction.get(RefreshAction.class));

        return acts.toArray(new Action[acts.size()]);
    }

    /**
     * Returns the name to display in the Geometry Tree
     */
    public String getDisplayName()
    {
        if (_gopf != null)
        {
            return _gopf.getPresentationName();
        }
        // While _gopf is unset, the display name is empty, never null.
        return "";
    }

    /**
     * Returns the Objects to be Displayed
     */
    public Collection<NamedObject> getObjectsToDisplay()
    {
        // getLeafPartSurfaces fills gobjs. The result is copied because a Vector<GeometryObject>
        // cannot be returned as a Collection<NamedObject>. If _gopf is null, the result is empty.
        Vector<GeometryObject> gobjs = new Vector<GeometryObject>();
        if (_gopf != null)
        {
            _gopf.getLeafPartSurfaces(gobjs);
        }
        return new Vector<NamedObject>(gobjs);
    }

    public static final DataFlavor PROXY_FLAVOR = new DataFlavor(GOProxyFolder.class,"GOProxyFolder");

    /**
     * This runs once, when the class is initialized. It registers the flavor for both single and
     * multi-object render-window transfers.
     */
    static
    {
        DataFlavorRegistry.registerRenderWindowDataFlavor(PROXY_FLAVOR);
        DataFlavorRegistry.registerRenderWindowMultiFlavor(PROXY_FLAVOR);
    }

    /**
     * Overridden to add the proxy data flavor to the transferable.
     */
    public Transferable clipboardCopy() throws IOException
    {
        // The default flavors are kept, and PROXY_FLAVOR is added on top.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());
        et.put(new ExTransferable.Single(PROXY_FLAVOR)
        {
            protected Object getData()
            {
                return _gopf;
            }
        });
        return et;
    }

    /**
     * First the proxy child nodes are searched for a node wrapping cso. If cso is not a
     * GeometryObject or nothing matches, the base lookup is used.
     */
    public StarBeanNode getChildNodeSpecific(ClientServerObject cso)
    {
        if (cso instanceof GeometryObject)
        {
            GOProxyNode childNode = findNodeFromNodesRecursive(getChildren(), (GeometryObject) cso);
            if (childNode != null)
                return childNode;
        }
        return super.getChildNodeSpecific(cso);
    }

    /**
     * This is a depth-first search over GOProxyNode children. It returns the first match, or null;
     * other node types are skipped.
     */
    private static GOProxyNode findNodeFromNodesRecursive(Children childNodes, GeometryObject input)
    {
        for (Node node : childNodes.getNodes())
        {
            if (node instanceof GOProxyNode)
            {
                GOProxyNode goProxNode = (GOProxyNode) node;
                // The cast holds because the GOProxyNode constructor only accepts a GOProxy.
                GOProxy proxy = (GOProxy) goProxNode.getObject();
                GeometryObject child;
                // For a GeometryObjectProxy input, the comparison uses hasProxyForObject(), and
                // the search does not descend into children.
                if (input instanceof GeometryObjectProxy)
                {
                    // We don't know anything about the proxy, we just want to get to the "real" node
                    child = proxy.hasProxyForObject();
                }
                else
                {
                    child = proxy.getGeometryObject();
                    // The search descends only into CompositePart children that are not the input
                    // itself. A match found deeper is returned before the equality check at this
                    // level.
                    if (child != null && !child.equals(input) && child instanceof CompositePart)
                    {
                        // Don't waste the effort of looking under this child parts if the inputObject is
                        // the child... not the parent
                        GOProxyNode childNode = findNodeFromNodesRecursive(goProxNode.getChildren(), input);
                        if (childNode != null)
                            return childNode;
                    }
                }
                // The node matches when its resolved object equals the input. A null resolved
                // object never matches.
                if (child != null && child.equals(input))
                    return goProxNode;
            }
        }
        return null;
    }
}
