/*
 * Sets up an enum criteria descriptor over RepairGroupingMechanismOperator, identified by the
 * fixed key GroupingMechanism, and keeps it abstract for subclasses.
 */
package star.meshing;

import star.annotation.Internal;

@Internal
public abstract class GroupingMechanismOperatorDescriptorBase extends CachedEnumCriteriaDescriptor<RepairGroupingMechanismOperator> {

    public GroupingMechanismOperatorDescriptorBase() {
        super(RepairGroupingMechanismOperator.class);
    }

    @Override
    public String getKey() {
        return "GroupingMechanism";
    }
}
