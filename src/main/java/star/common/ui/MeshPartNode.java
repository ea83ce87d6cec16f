package star.common.ui;

import java.beans.IntrospectionException;
import java.util.HashSet;
import java.util.LinkedList;

import javax.swing.Action;

import star.common.MeshPart;

/**
 * A MeshPart node: a leaf part's, whose menu is the one GeometryPartNode builds. In an assembly it
 * offers that menu's actions and keeps none out.
 */
public class MeshPartNode extends GeometryPartNode {

    public MeshPartNode(MeshPart aPart) throws IntrospectionException {
        super(aPart);
    }

    protected LinkedList<Action> getPartPrimaryActionsForAssembly() {
        return getPartPrimaryActions();
    }

    protected LinkedList<Action> getPartSimpleActionsForAssembly() {
        return getPartSimpleActions();
    }

    protected LinkedList<Action> getPartManipulationActionsForAssembly() {
        return getPartManipulationActions();
    }

    protected LinkedList<Action> getPartOrganizationActionsForAssembly() {
        return getPartOrganizationActions();
    }

    protected LinkedList<Action> getPartSpecificActionsForAssembly() {
        return getPartSpecificActions();
    }

    protected LinkedList<Action> getPartBasicActionsForAssembly() {
        return getPartBasicActions();
    }

    protected HashSet<Class> buildVisitedList(HashSet<PartTypes> partTypes) {
        return new HashSet<Class>();
    }

    protected PartTypes getPartType() {
        return PartTypes.MeshPart;
    }
}
