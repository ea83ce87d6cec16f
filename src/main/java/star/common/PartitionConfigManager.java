package star.common;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NeoException;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;

/**
 * The PartitionConfigManager triggers repartitioning and rebalancing
 * of the simulation mesh.
 */

public class PartitionConfigManager
  extends ClientServerObject
{
  /**
   * Constructs a PartitionConfigManager object with the specified key.
   *
   * @param key         Key used to construct the proxy for this server object.
   */
  public PartitionConfigManager(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Gets the Simulation that owns this PartitionConfigManager object
   *
   * @return Simulation object
   */
  public Simulation getSimulation()  {
    return Simulation.getInstance(this);
  }

  /**
   * Repartition the mesh.
   */
  public void repartition() {
        // Journals an empty argument list and sends "Repartition" with no properties, so no
        // Balances entry ever reaches the server from this overload.
        NeoJournableArgument[] argsArray = new NeoJournableArgument[]{};
        this.methodToJournal("repartition", argsArray);
        this.execute("Repartition");
  }

  /**
   * Repartition the mesh. The 'balances' argument is an optional list of partition
   * balances for each of the workers in the simulation.
   *
   * @param balances The list of balances to apply
   */

  public void repartition(
              Vector<Float>            balances
  ) {

    // Widens each Float to a double in the same order, so entry i still belongs to worker i; for
    // example 0.25f becomes 0.25. A null element throws NullPointerException before anything is
    // journaled.
    DoubleVector dv = new DoubleVector();
    for (int i = 0; i != balances.size(); i++) {
      Float f = balances.elementAt(i);
      dv.addElement(new Double(f.floatValue()));
    }
    
    this.repartition(dv);
  }
     
     
  /**
   * Repartition the mesh. The 'balances' argument is an optional list of partition
   * balances for each of the workers in the simulation.
   *
   * @param balances            The list of balances to apply
   */
  public void repartition(
    DoubleVector balances
  ) {

    NeoJournableArgument[] argArray = new NeoJournableArgument[] {
      new DoubleVectorArg(balances)
    };

    // The call is journaled before the balance count is checked, so a call that then throws is
    // still recorded.
    this.methodToJournal("repartition", argArray);

    NeoProperty args = new NeoProperty();

    // An empty vector skips the count check and sends no Balances entry. A non-empty vector must
    // hold exactly one entry per worker (4 workers need 4 entries); otherwise NeoException is
    // thrown and nothing executes.
    if (!balances.isEmpty()) {
      final int np = this.getSimulation().getNumberOfWorkers();

      if (np != balances.size()) {
        throw new NeoException("Incorrect number of balances for partitioning");
      }

      args.put("Balances", balances);
    }

    this.execute("Repartition", args);
  }

  /**
   * Repartition the simulation with the specified options. This version allows
   * for the specification of the partition regions(s).
   *
   * @param regions             A vector of regions to partition
   */
  public void repartitionRegions(
    Vector<Region>              regions
  ) {
    NeoJournableArgument[] argArray = new NeoJournableArgument[] {
      new NeoJournalObjectVectorArg(regions)
    };

    this.methodToJournal("repartitionRegions", argArray);

    NeoProperty args = new NeoProperty();

    // An empty vector adds no region entries, so the command carries no properties.
    if (!regions.isEmpty()) {
      StarCommandHelper.addRegionsTo(args, regions);
    }

    this.execute("Repartition", args);
  }


  /**
   * Repartition the simulation with the specified options. This version allows
   * for the specification of the partition regions(s).
   *
   * @param balances            The list of balances to apply
   * @param regions             A vector of regions to partition
   */
  public void rebalanceRegions(
    Vector<Float>              balances,
    Vector<Region>             regions
  ) {

    // Same widening as the single-argument overload; the regions are passed on unchanged.
    DoubleVector dv = new DoubleVector();
    for (int i = 0; i != balances.size(); i++) {
      Float f = balances.elementAt(i);
      dv.addElement(new Double(f.floatValue()));
    }

    this.rebalanceRegions(dv, regions);
  }

  /**
   * Repartition the simulation with the specified options. This version allows
   * for the specification of the partition regions(s).
   *
   * @param balances            The list of balances to apply
   * @param regions             A vector of regions to partition
   */
  public void rebalanceRegions(
    DoubleVector       balances,
    Vector<Region>     regions
  ) {
    NeoJournableArgument[] argArray = new NeoJournableArgument[] {
      new DoubleVectorArg(balances),
      new NeoJournalObjectVectorArg(regions)
    };

    this.methodToJournal("rebalanceRegions", argArray);

    NeoProperty args = new NeoProperty();

    // Regions are added first, but the balance check below can still throw, and then no command is
    // executed.
    if (!regions.isEmpty()) {
      StarCommandHelper.addRegionsTo(args, regions);
    }

    if (!balances.isEmpty()) {
      final int np = this.getSimulation().getNumberOfWorkers();

      if (np != balances.size()) {
        throw new NeoException("Incorrect number of balances for partitioning");
      }

      args.put("Balances", balances);
    }

    this.execute("Repartition", args);
  }

  /**
   * Return the number of restored partitions.
   *
   * @return The number of restored partitions
   */
  public int getNumberOfRestoredPartitions() {
    // Read from the server each time; no value is cached here.
    return this.getInt("NumberOfRestoredPartitions");
  }

}
