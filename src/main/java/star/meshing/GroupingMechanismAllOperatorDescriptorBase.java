/*
 * Sets up an enum criteria descriptor over RepairGroupingMechanismAllOperator, identified by the
 * fixed key GroupingMechanismAll, and leaves it abstract for subclasses.
 */
package star.meshing;

import star.annotation.Internal;

@Internal
public abstract class GroupingMechanismAllOperatorDescriptorBase extends CachedEnumCriteriaDescriptor<RepairGroupingMechanismAllOperator> {

    public GroupingMechanismAllOperatorDescriptorBase() {
        super(RepairGroupingMechanismAllOperator.class);
    }

    @Override
    public String getKey() {
        return "GroupingMechanismAll";
    }
}
