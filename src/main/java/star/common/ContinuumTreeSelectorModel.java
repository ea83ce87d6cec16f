/*
 * Builds a two-level tree. The continuum manager is the root, shown under a localized "Lagrangian
 * Phases" label, and its children are phases collected from the physics continua. Phases are
 * leaves with the default icon and the manager as their parent; other objects fall through to the
 * base model. While gathering children, it registers the manager, each model manager and each
 * phase manager to be listened to for children changes.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import star.coremodule.ui.treeselector.ClientServerObjectTreeSelectorModel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
  * Tree selector model that lists the Lagrangian phases of the physics continua
  * under a single node for the continuum manager.
  **/
public class ContinuumTreeSelectorModel extends ClientServerObjectTreeSelectorModel 
{
    public ContinuumTreeSelectorModel(Simulation sim)
    {
        super(sim.getContinuumManager());
    }

    @Override
    public boolean handlesObject(Object obj)
    {
        // Only the manager and phases are handled by the overrides below; everything else goes to
        // the superclass.
        return obj instanceof ContinuumManager || obj instanceof Phase;
    }

    @Override
    public boolean getAllowsChildren(Object obj)
    {
        if (obj instanceof Phase) return false;
        if (obj instanceof ContinuumManager) return true;
        return super.getAllowsChildren(obj);
    }

    @StarField("Lagrangian Phases")
    private static final String LAGRANGIAN_PHASES = Localizer.getField("LAGRANGIAN_PHASES");

    @Override
    public String getName(Object obj)
    {
        if (obj instanceof ContinuumManager) return LAGRANGIAN_PHASES;
        return super.getName(obj);
    }

    @Override
    public String getDisplayName(Object obj)
    {
        if (obj instanceof ContinuumManager) return LAGRANGIAN_PHASES;
        return super.getDisplayName(obj);
    }

    @Override
    public Object getParentImpl(Object obj)
    {
        // Returning null makes the manager the top of the tree.
        if (obj instanceof ContinuumManager) return null;
        if (obj instanceof Phase) return ((Phase)obj).getContinuumManager();
        return super.getParentImpl(obj);
    }

    @Override
    public List<? extends Object> getChildrenImpl(Object parent)
    {
        if (parent instanceof ContinuumManager)
        {
            ArrayList<Phase> phases = new ArrayList<Phase>();
            registerObjectToListenToForChildrenChanges((ContinuumManager) parent);
            // Only continua of class PhysicsContinuum are scanned.
            for (Continuum continuum : (Collection<star.common.PhysicsContinuum>) 
                                        ((ContinuumManager) parent).getObjectsOf(
                                            star.common.PhysicsContinuum.class))
            {
                Collection<Model> models = continuum.getModelManager().getObjects();
                registerObjectToListenToForChildrenChanges(continuum.getModelManager());
                for (Model model : models)
                {
                    // Models are picked by their runtime class name containing "Lagrangian".
                    // Within each, only children that are PhaseManagers contribute, and all their
                    // phases are appended in scan order, so two physics continua with one such
                    // model each give one flat list of both sets of phases.
                    if (model.getClass().getName().contains("Lagrangian"))
                    {
                        for (Object child : model.getChildren())
                        {
                            if (child instanceof PhaseManager)
                            {
                                registerObjectToListenToForChildrenChanges((PhaseManager) child);
                                phases.addAll(((PhaseManager) child).getObjects());
                            }
                        }
                    }
                }
            }
            return phases;
        }
        // Phases have no children, which matches getAllowsChildren returning false for them.
        if (parent instanceof Phase) return Collections.emptyList();
        return super.getChildrenImpl(parent);
    }

    @Override
    public Icon getIcon(Object obj)
    {
        if (obj instanceof Phase) return getDefaultIcon(obj);
        return super.getIcon(obj);
    }
}
