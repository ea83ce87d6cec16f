package star.coremodule.comparetool.ui;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.Node;

import star.coremodule.BaseBeanNode;
import star.coremodule.StarIntrospector;
import star.coremodule.comparetool.ComparisonResults;
import star.coremodule.comparetool.DiffTreeUtils;

class CheckProperties {

    /**
     * Returns the difference kind to show for a property of the node currently selected in the
     * diff tree. A pair without a counterpart gives its own kind for every property.
     */
    public ComparisonResults.DifferenceType isPropertyDifferent(Node.Property<?> prop) {
        DiffTreeProxyNode node = DiffTreeUtils.getInstance().getSelectedNode();
        ComparisonResults diffPair = node.getDiffPair();

        // Without a counterpart the whole pair has a single kind of difference.
        if (!diffPair.hasCounterPart()) {
            return diffPair.getDifferenceType();
        }

        ComparisonResults.DifferenceType diffType = diffPair.getKindOfDifferenceProperty(prop.getName());

        // Properties of folded children are shown on this node, so the children decide as well
        if (node.getOriginalNode().hasFoldedChildProperties()) {

            if (diffType.equals(ComparisonResults.DifferenceType.None)) {
                // If the Value type is None, check each pair of children
                for (ComparisonResults child : diffPair.getDiffPairChildren()) {

                    diffType = child.getKindOfDifferenceProperty(prop.getName());
                    if (diffType != ComparisonResults.DifferenceType.None) {
                        return diffType;
                    }

                    // Without a counterpart one side of the child pair is an empty bean
                    if (!child.hasCounterPart()) {

                        // The side that is not a DiffEmptyBean holds the real bean, whose visible
                        // properties decide whether the child's difference applies.
                        Object bean = child.getOne() instanceof DiffEmptyBean ? child.getTwo() : child.getOne();

                        BeanInfo beanInfo;
                        try {
                            beanInfo = StarIntrospector.getBeanInfo(bean.getClass());

                            for (Node.Property<?> p : BaseBeanNode.getVisibleProperties(bean, beanInfo)) {
                                if (p.getName().equals(prop.getName())) {
                                    // The child shows this property, so the child's own difference
                                    // kind applies to it.
                                    return child.getDifferenceType();
                                }
                            }
                        } catch (IntrospectionException ex) {
                            // A bean that cannot be introspected counts as showing no difference
                            // for this property.
                            return ComparisonResults.DifferenceType.None;
                        }
                    }
                }
            } else if (diffType.equals(ComparisonResults.DifferenceType.Value)) {
                Object propValue;
                try {
                    propValue = prop.getValue();
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    // The value cannot be read, so keep the Value difference
                    return diffType;
                }

                for (ComparisonResults child : diffPair.getDiffPairChildren()) {
                    // Identity comparison: this finds the child pair whose bean is the property
                    // value itself.
                    if (child.getOne() == propValue || child.getTwo() == propValue) {
                        // Equal beans on both sides mean the property is shown as unchanged,
                        // despite the Value difference.
                        if (child.getOne().equals(child.getTwo())) {
                            return ComparisonResults.DifferenceType.None;
                        }
                        return diffType;
                    }
                }
            }
        }
        // In the None branch, reaching here means every child reported None for this property.
        return diffType;
    }
}
