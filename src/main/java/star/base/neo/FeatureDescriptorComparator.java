package star.base.neo;

import java.beans.FeatureDescriptor;
import java.util.Comparator;

/**
 * Orders feature descriptors (nodes, properties) by their display name.
 */
public class FeatureDescriptorComparator implements Comparator<FeatureDescriptor> {

    @Override
    public int compare(FeatureDescriptor o1, FeatureDescriptor o2) {
        return o1.getDisplayName().compareTo(o2.getDisplayName());
    }
}
