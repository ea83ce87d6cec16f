/*
 * Client-side solver proxy for partitioning settings that live on the server as tagged child
 * objects. The selected partitioning method is read and written through the PartitioningOption
 * child. journalChild maps each known child to its getter so that recorded scripts can reach it.
 * Load-balancing options count as a child only while the server reports HasLoadBalancing, and that
 * flag alone decides isEmpty. The no-argument repartition records itself in the journal before
 * running the server command.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The PartitioningSolver manages the configuration settings
 * used for partitioning the simulation.
 */
@StarBean(display = "Partitioning",
          hint = "Domain partitioner")
public class PartitioningSolver extends Solver {
  /**
   * Shared by the child lookup and the bean property link, so both refer to the same server child.
   */
  private static final String PARTITIONING_OPTION_TAG = "PartitioningOption";

  public PartitioningSolver(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Repartition the mesh.
   */
  public void repartition() {
        NeoJournableArgument[] argsArray = new NeoJournableArgument[]{};
        // Recorded with an empty argument list before RepartitionDomain runs, so a replayed
        // journal issues the same call.
        this.methodToJournal("repartition", argsArray);
        this.execute("RepartitionDomain");
  }

  public PartitioningOption getPartitioningOption() {
    return (PartitioningOption) getClientServerObject(PARTITIONING_OPTION_TAG);
  }

  @StarBeanProperty(display = "Partitioning Method",
                    hint = "Domain partitioning method",
                    expert = true,
                    link = PARTITIONING_OPTION_TAG)
  public EnumeratedOptionInput getSelectedPartitioningOption() {
    return this.getPartitioningOption().getSelectedInput();
  }

  public void setSelectedPartitioningOption(EnumeratedOptionInput newValue) {
    this.getPartitioningOption().setSelectedInput(newValue);
  }

  public LoadBalancingOptions getLoadBalancingOptions() {
    return (LoadBalancingOptions) this.getClientServerObject("LoadBalancingOptions");
  }

  private boolean hasLoadBalancing() {
    return this.getBoolean("HasLoadBalancing");
  }

  public void ChildrenChanged(NeoProperty arg) {
    this.getChangedObservable().notifyObservers();
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    // Children are matched by identity against the current option objects; any other child falls
    // back to the Solver's default journal name.
    if (child == this.getPartitioningOption()) {
      j = child.getTypeCast(j + "getPartitioningOption()");
    }else if (child == this.getLoadBalancingOptions()) {
      j = child.getTypeCast(j + "getLoadBalancingOptions()");
    }else {
      j = super.journalChild(child);
    }
    return j;
  }


  /**
   * @hidden
   * @do-not-document
   */
    public boolean isEmpty() {
        // Computed from getChildren, so it is true exactly when the server reports no load
        // balancing.
        return this.getChildren().size() == 0;
    }
        
  /**
   * @hidden
   * @do-not-document
   */
    public Collection<Object> getChildren() {
        Vector<Object> objects = new Vector<Object>();
        if (this.hasLoadBalancing()) {
            objects.add(this.getLoadBalancingOptions());
        }
        return objects;
    }
}
