package star.automation.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import star.automation.AutomationBlock;
import star.automation.AutomationPredicate;
import star.automation.AutomationPredicateProvider;
import star.base.neo.NeoProperty;

/**
 * This class handles mirroring properties from an <code>AutomationPredicate</code> which can be selected in an 
 * <code>AutomationBlock</code>.  This allows such block nodes to have display properties appear inline.  It tracks a
 * block provided via a supplier, and the currently selected predicate in that block.
 */
public class PredicateDisplayHandler {
    /**
     * The supplier is called again on every use, so each listener step acts on whatever block it
     * returns at that moment.
     */
    private final Supplier<AutomationBlock> blockSupplier;
    private AutomationPredicate selected;
    private PropertyChangeListener predicatePropertyChangeListener = e -> predicatePropertyChanged(e);
    private PropertyChangeListener predicateChangeListener = e -> selectedPredicateChanged();
    
    /**
     * Create an instance for a given block.
     * @param blockSupplier a non-null supplier of an automation block, which is expected to implement 
     * <code>AutomationPredicateProvider</code>
     */
    public PredicateDisplayHandler(Supplier<AutomationBlock> blockSupplier) {
        this.blockSupplier = Objects.requireNonNull(blockSupplier, "blockSupplier may not be null");
        // Only the block returned by this first call is type-checked; the cast in
        // selectedPredicateChanged relies on later calls returning a provider too.
        if (!(getBlock() instanceof AutomationPredicateProvider)) {
            throw new IllegalArgumentException(
                    "blockSupplier must provide a block implementing AutomationPredicateProvider");
        }
        // The listener is attached before the initial sync so that a selection change after
        // construction is not missed.
        getBlock().addPropertyChangeListener("SelectedPredicate", 
                predicateChangeListener);
        selectedPredicateChanged();
    }
    
    private AutomationBlock getBlock() {
        return blockSupplier.get();
    }
    
    private void predicatePropertyChanged(PropertyChangeEvent evt) {
        // Re-fires the predicate's change on the block under the "property" key, so the block's
        // node refreshes the mirrored property inline.
        NeoProperty args = new NeoProperty();
        args.put("property", evt.getPropertyName());
        getBlock().firePropertyChange(args);
    }
    
    private void selectedPredicateChanged() {
        // Detach from the previous predicate first; otherwise it would keep forwarding its changes
        // after it is deselected.
        Optional.ofNullable(selected).ifPresent(p -> p.removePropertyChangeListener(predicatePropertyChangeListener));
        selected = ((AutomationPredicateProvider)getBlock()).getPredicate();
        selected.addPropertyChangeListener(predicatePropertyChangeListener);
    }
    
    /**
     * Call when the handler is no longer needed, so neither the block nor the selected predicate
     * keeps a reference to this handler's listeners.
     */
    public void finish() {
        getBlock().removePropertyChangeListener("SelectedPredicate", predicateChangeListener);
        selected.removePropertyChangeListener(predicatePropertyChangeListener);
    }
}
