package star.coremodule.actions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.openide.util.HelpCtx;

import star.base.neo.GroupableObjectManager;
import star.base.neo.ui.GroupableObjectManagerNode;
import star.coremodule.actions.GroupObjectsAction.GroupBy;
import star.coremodule.actions.GroupObjectsAction.GroupByCategory;

/**
 * The MultiNodeGroupByProxy provides simple implementations of the GroupBy and
 * GroupByCategory, wrapping other GroupBy and GroupByCategory implementations
 * to provide the desired functionality of applying the same GroupBy operation to
 * all given nodes (that have a common name).  Also, the structure of the
 * GroupByCategory proxies are slightly different than their traditional counterparts,
 * requiring the following construction for their children:
 * <p>
 * GroupByCategoryProxy (NOT traditional GroupByCategory proxy implementation structure)<br>
 * -> GroupByProxy<br>
 * -> GroupByCategoryProxy<br>
 * -> -> GroupByProxy<br>
 * -> -> GroupByProxy<br>
 * -> GroupByProxy<br>
 * -> GroupByProxy
 * </p>

 * TODO: The general desire to group several of the same GroupByProxy
 *       instances together and apply the corresponding grouping operation to each
 *       will need to be made for simple nodes without the GroupByCategory structure.
 *       For example, given <br>
 *       NodeA: {GroupByPM1, GroupByPM2, GroupByCatX[GroupByPM7, GroupByPM8]}<br>
 *       NodeB: {GroupByPM3, GroupByPM4, GroupByQM5, GroupByCatY[GroupByPM1],
 *              GroupByCatZ[GroupByPM5, GroupByPM6], GroupByCatX[GroupByPM7, GroupByPM3]}<br>
 *       Apply: {GroupByPM1, GroupByX[GroupByPM7]}
 */
class MultiNodeGroupByProxy
{
  /*===========
    ATTRIBUTES
   *===========*/

  private final ArrayList<GroupableObjectManagerNode> filteredNodesList;
  private final List<GroupBy> groupByProxies;

  /*=====================
    INSTANCE CONSTRUCTORS
   *=====================*/

  public MultiNodeGroupByProxy(final Collection<GroupableObjectManagerNode> selectedNodes)
  {
    filteredNodesList = new ArrayList<>();
    groupByProxies = new ArrayList<>();
    // A null or empty selection leaves both lists empty, so getOptions returns an empty array.
    if (selectedNodes == null || selectedNodes.isEmpty())
      return;
    collectNonNullNodes(selectedNodes);
    if (filteredNodesList.isEmpty())
      return;
    // These are the first node's own GroupBy instances, cut down to the names that every node
    // offers.
    List<GroupBy> commonOptions = buildOptionsInCommon();
    groupByProxies.addAll(createGroupByProxies(commonOptions));
  }

  /*======================
    INSTANCE ACCESSORS
   *======================*/

  /**
   * Provides the options that have a common name among all given
   * GroupableObjectManagerNode instances, sorted by name.  Only the top-level
   * names are compared; for a GroupByCat with a common name, the GroupBy methods
   * of the first node's GroupByCat are provided.
   */
  public GroupBy[] getOptions()
  {
    // Sorted by name on every call. The stored list keeps the first node's order.
    return groupByProxies.stream().sorted(Comparator.comparing(GroupBy::getName)).toArray(GroupBy[]::new);
  }

  /*========================================
    INSTANCE METHODS: Collection Initialization
   *========================================*/

  /**
   * @param nodes May contain null entries
   */
  private void collectNonNullNodes(final Collection<GroupableObjectManagerNode> nodes)
  {
    filteredNodesList.ensureCapacity(nodes.size());
    for (GroupableObjectManagerNode node : nodes) {
      if (node != null)
        filteredNodesList.add(node);
    }
  }

  /*========================================
    INSTANCE METHODS: GroupBy Commonality
   *========================================*/

  /**
   * The traversal occurs by first creating the options for the first node in
   * the set of nodes.  Then, for all subsequent nodes, cull the common set of
   * options to those options that this subsequent node should provide.  Once the
   * culling finishes, the common set of options should be the intersection of
   * all sets of options provided for each node.
   *
   * @return The list of GroupBy options that are common among the nodes.  This
   *         list is not a list of proxies.
   */
  private List<GroupBy> buildOptionsInCommon()
  {
    final GroupableObjectManagerNode firstNode = filteredNodesList.get(0);
    final GroupBy[] firstNodeGroupOptions = firstNode.getGroupOptions();
    // If the first node offers nothing, no option can be common to all nodes.
    if (firstNodeGroupOptions == null || firstNodeGroupOptions.length == 0)
      return Collections.emptyList();
    final List<GroupBy> commonOptions = new ArrayList<>(Arrays.asList(firstNodeGroupOptions));

    GroupableObjectManagerNode node;
    List<GroupBy> options;
    for (int nodeIndex = 1; nodeIndex < filteredNodesList.size(); ++nodeIndex) {
      node = filteredNodesList.get(nodeIndex);
      // One node without options empties the intersection, so the remaining nodes are not checked.
      if (node.getGroupOptions() == null || node.getGroupOptions().length == 0) {
        commonOptions.clear();
        break;
      }
      options = Arrays.asList(node.getGroupOptions());

      for (Iterator<GroupBy> iterator = commonOptions.iterator(); iterator.hasNext();) {
        GroupBy groupBy = iterator.next();
        // Null entries from the first node stay in the list here and are dropped in
        // createGroupByProxies.
        if (groupBy == null)
          continue;
        // Matching is by name only. For example, first node {A, B, C} and second node {B, C, D}
        // leave {B, C}, held as the first node's instances.
        if (!containsGroupByWithName(options, groupBy.getName()))
          iterator.remove();
      }
    }
    return commonOptions;
  }

  private List<GroupBy> createGroupByProxies(List<GroupBy> commonOptions)
  {
    final List<GroupBy> proxies = new ArrayList<>(commonOptions.size());
    for (GroupBy groupBy : commonOptions) {
      if (groupBy == null)
        continue;
      // Categories get a category proxy so their child methods are proxied as well and can be
      // applied across nodes.
      GroupBy proxy = (groupBy instanceof GroupByCategory)
                      ? new GroupByCategoryProxy((GroupByCategory) groupBy)
                      : new GroupByProxy(groupBy);
      proxies.add(proxy);
    }
    return proxies;
  }

  private static boolean containsGroupByWithName(List<GroupBy> options, String name)
  {
    for (GroupBy option : options) {
      if (option != null && Objects.equals(name, option.getName()))
        return true;
    }
    return false;
  }

  /*========================================
    STATIC METHODS: Grouping
   *========================================*/

  /**
   * Performs the @param multiple GroupBy operations on the GroupBy and GroupByCategory instances
   * which have a name equal to @param groupByName.  This needs to occur even for GroupByCategory
   * instances as a GroupByCat might be the "correct" GroupBy, but need access to its children
   * to apply the given grouping operation.
   */
  private static void performAllGroupings(final String groupByName, final GroupBy[] multiple,
                                          final GroupableObjectManager manager)
  {
    for (GroupBy groupBy : multiple) {
      // Matching is by name, so each node's own option with that name runs, not the instance the
      // proxy wraps.
      if (groupBy != null && groupByName.equals(groupBy.getName()))
        groupBy.performGrouping(manager);
      // Recursion happens even when the category itself matched, so a child sharing the name also
      // runs.
      if (groupBy instanceof GroupByCategory) {
        final GroupByCategory categories = (GroupByCategory) groupBy;
        performAllGroupings(groupByName, categories.getGroupByMethods(), manager);
      }
    }
  }

  /*========================================
    HELPER CLASSES
   *========================================*/

  /**
   * A simple proxy to provide the desired functionality of applying the same
   * GroupBy operation to all attached GroupableObjectManagerNodes that have
   * a common name.
   */
  private class GroupByProxy<T extends GroupBy> extends GroupBy
  {
    private final T groupBy;

    public GroupByProxy(T groupBy)
    {
      this.groupBy = Objects.requireNonNull(groupBy);
    }

    public T getGroupBy()
    {
      return groupBy;
    }

    @Override
    public String getName()
    {
      return groupBy.getName();
    }

    @Override
    public HelpCtx getHelpCtx()
    {
      return groupBy.getHelpCtx();
    }

   /*
    * Traverses the stored list of nodes and applies the grouping with this
    * proxy's name to the options of each node. The given manager is not used:
    * each node's own manager is grouped.
    */
    @Override
    public void performGrouping(GroupableObjectManager groupableObjectManager)
    {
      // Applied once per filtered node, each time against that node's own options.
      for (GroupableObjectManagerNode node : filteredNodesList)
        performAllGroupings(this.getName(), node.getGroupOptions(), node.getGroupObjectManager());
    }
  }

 /**
  * Must handle the complicated parent-child relationships present to handle multi
  * GroupByCategory instances, so this extension of GroupByCategory contains a delegate
  * GroupByProxy (see GroupByProxy) and list of GroupByProxy instances (see getGroupByMethods).
  */
  private class GroupByCategoryProxy extends GroupByCategory
  {
    private final GroupByProxy<GroupByCategory> delegate;
    private final List<GroupByProxy<GroupBy>> methodProxies;

    public GroupByCategoryProxy(GroupByCategory groupByCategory)
    {
      delegate = new GroupByProxy(groupByCategory);
      methodProxies = new ArrayList<>();
      // Children come only from the first node's category. Each child proxy applies by name across
      // all nodes.
      for (GroupBy method : groupByCategory.getGroupByMethods()) {
        if (method != null)
          methodProxies.add(new GroupByProxy(method));
      }
    }

    @Override
    public String getName()
    {
      return delegate.getName();
    }

    @Override
    public HelpCtx getHelpCtx()
    {
      return delegate.getHelpCtx();
    }

    @Override
    public void performGrouping(GroupableObjectManager groupableObjectManager)
    {
      delegate.performGrouping(groupableObjectManager);
    }

    @Override
    public String getCategory()
    {
      // The category text comes from the wrapped category of the first node.
      return delegate.getGroupBy().getCategory();
    }

    @Override
    public GroupBy[] getGroupByMethods()
    {
      // A new array is built on each call. The child list is fixed at construction.
      return methodProxies.toArray(new GroupBy[0]);
    }
  }
}
