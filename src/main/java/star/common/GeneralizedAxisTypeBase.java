/*
 * Extends an axis type with a compute mode read from the ComputeMode property and two optional
 * sub-objects, a binning descriptor and a weighting descriptor. The mode decides which descriptor
 * is shown as a child, whether the axis counts as empty, and whether channel input is used.
 * journalChild names each descriptor by its accessor call.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;

public abstract class GeneralizedAxisTypeBase extends AxisTypeBase {

   @Internal
   public static final String COMPUTE_MODE_TAG = "ComputeMode";
   private static final String BINNING_DESCRIPTOR_TAG = "BinningDescriptor";
   private static final String WEIGHTING_DESCRIPTOR_TAG = "WeightingDescriptor";

   public GeneralizedAxisTypeBase(ClientServerObjectKey key) {
      super(key);
   }

   @Internal
   public ComputeMode getComputeMode() {
      return this.getEnum(COMPUTE_MODE_TAG, ComputeMode.class);
   }

   public BinningDescriptor hasBinningDescriptor() {
      return (BinningDescriptor)this.getClientServerObject(BINNING_DESCRIPTOR_TAG);
   }

   public WeightingDescriptor hasWeightingDescriptor() {
      return (WeightingDescriptor)this.getClientServerObject(WEIGHTING_DESCRIPTOR_TAG);
   }

   private boolean isWeightedChannel() {
      WeightingDescriptor weightingDescriptor = this.hasWeightingDescriptor();
      // True only in WEIGHT mode, with a descriptor present whose weighting mode reports weighted.
      return this.getComputeMode() == ComputeMode.WEIGHT && weightingDescriptor != null && weightingDescriptor.getWeightingMode().isWeighted();
   }

   @Internal
   public boolean useChannelInput() {
      // Channel input is off in PROBABILITY mode, and in WEIGHT mode unless the weighting is
      // weighted; e.g. WEIGHT with no descriptor gives false, while BINNED gives true.
      return (this.getComputeMode() != ComputeMode.WEIGHT || this.isWeightedChannel())
            && this.getComputeMode() != ComputeMode.PROBABILITY;
   }

   @Internal
   public void notifyChildrenChanged(NeoProperty args) {
      this.getChangedObservable().notifyObservers();
   }

   @Override
   public boolean isEmpty() {
      // BINNED and WEIGHT modes keep the axis non-empty even when the base has no children, since
      // a descriptor may be shown for them.
      return super.isEmpty() && (this.getComputeMode() == ComputeMode.DEFAULT || this.getComputeMode() == ComputeMode.PROBABILITY);
   }

   @Override
   public Collection<Object> getChildren() {
      ArrayList<Object> keys = new ArrayList<Object>();
      // At most one descriptor is listed, the one matching the mode, and it is placed before the
      // base children; the other mode's descriptor stays hidden even if it exists.
      if (this.getComputeMode() == ComputeMode.BINNED) {
         BinningDescriptor binningDescriptor = this.hasBinningDescriptor();
         if (binningDescriptor != null) {
            keys.add(binningDescriptor);
         }
      } else if (this.getComputeMode() == ComputeMode.WEIGHT) {
         WeightingDescriptor weightingDescriptor = this.hasWeightingDescriptor();
         if (weightingDescriptor != null) {
            keys.add(weightingDescriptor);
         }
      }

      keys.addAll(super.getChildren());
      return keys;
   }

   @Override
   public String journalChild(ClientServerObject child) {
      String j = this.asJournalSymbol() + ".";
      // Compared by identity with the current descriptors; a null child goes to the base class,
      // whose string then replaces the prefix built above.
      if (child != null && child == this.hasBinningDescriptor()) {
         j = j + "hasBinningDescriptor()";
      } else if (child != null && child == this.hasWeightingDescriptor()) {
         j = j + "hasWeightingDescriptor()";
      } else {
         j = super.journalChild(child);
      }

      return j;
   }
}
