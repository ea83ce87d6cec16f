/*
 * Attaches selection state to a tree selector node and keeps a cached None/Some/All summary of how
 * much of its subtree is selected. The summary is counted once for what the user filters leave
 * visible (Filtered) and once for what the developer filters alone allow (Unfiltered). Each
 * instance registers its parent's ChildSNSListener on its own PropertyChangeSupport. A change in
 * this node's selection or summary therefore clears the parent's cached summary, which fires again
 * and carries the invalidation upward. Summaries are rebuilt lazily by getChildrenSelectionStatus,
 * which reads children's cached summaries where a child cannot be selected itself.
 */
package star.coremodule.ui.treeselector;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

import star.coremodule.ui.treeselector.filters.FilterPipeline;

class SelectableNodeSupport<T extends SelectorNode>
  extends AbstractNodeExtension<T>
{
  public static final String PROP_SELECTED = "PROP_SELECTED";
  public static final String PROP_CHILDREN_SELSTATUS = "PROP_CHILDREN_SELSTATUS";

  /**
   * Pairs the tri-state summary for the user-filtered view with the one for the developer-filtered
   * view. Both start null, and calculateChildrenSelectionStatus sets both before returning.
   */
  public static class ChildSelectionStatus
  {
    public Status Filtered;
    public Status Unfiltered;

    public ChildSelectionStatus()
    {
      Filtered = null;
      Unfiltered = null;
    }

    @Override
    public boolean equals(Object obj)
    {
      if (!(obj instanceof ChildSelectionStatus))
      {
        return false;
      }

      ChildSelectionStatus other = (ChildSelectionStatus) obj;

      // Both fields must be non-null here, as they are in any status that
      // calculateChildrenSelectionStatus returns. A null argument fails the instanceof test and
      // yields false.
      return this.Filtered.equals(other.Filtered)
             && this.Unfiltered.equals(other.Unfiltered);
    }
  }

  public static enum Status
  {
    None,
    Some,
    All;
  }

  private PropertyChangeSupport _propSupport;
  private boolean _selected;
  private ChildSelectionStatus _childrenSelectionStatus = null;
  private SelectionManager _selectionManager;
  private FilterPipeline _filterPipeline;

  public SelectableNodeSupport(T n, SelectionManager sm, FilterPipeline fp)
  {
    super(n);
    _selectionManager = sm;
    _filterPipeline = fp;
    _propSupport = new PropertyChangeSupport(this);
    // The starting flag is read from the SelectionManager by user object, so a newly built node
    // reflects selections already recorded there.
    _selected = sm.isObjectSelected(n.getUserObject());
    initialize();
  }

  private void initialize()
  {
    // The parent must already carry a SelectableNodeSupport, because its listener is fetched from
    // it. A node without a parent registers nothing.
    SelectorNode parent = getNode().getParent();
    if (parent != null)
    {
      SelectableNodeSupport<?> parentSNS = parent.hasExtension(SelectableNodeSupport.class);
      _propSupport.addPropertyChangeListener(parentSNS.getChildSNSListener());
    }
  }

  /**
   * Fires PROP_SELECTED only when the value really changes, and the parent's listener turns that
   * into a recount of the parent's summary.
   */
  protected void setSelected(boolean isSelected)
  {
    boolean wasSelected = _selected;
    _selected = isSelected;
    if (wasSelected != isSelected)
    {
      _propSupport.firePropertyChange(PROP_SELECTED, wasSelected, _selected);
    }
  }

  /**
   * Discards the cached summary. PropertyChangeSupport fires even when the new value is null, so
   * the parent is invalidated in turn even if this cache was already empty.
   */
  public void notifyChildSelectionStateChanged()
  {
    setChildrenSelectionStatus(null);
  }

  protected boolean isSelected()
  {
    return _selected;
  }

  private void setChildrenSelectionStatus(ChildSelectionStatus status)
  {
    ChildSelectionStatus old = _childrenSelectionStatus;
    _childrenSelectionStatus = status;
    _propSupport.firePropertyChange(PROP_CHILDREN_SELSTATUS, old, status);
  }

  /**
   * Tracks four flags: filteredSome* for the Filtered view and some* for the Unfiltered view. Each
   * count stops early once both of its flags are set, because the answer is then Some. The start
   * node must carry both extensions, or the method throws.
   */
  private ChildSelectionStatus calculateChildrenSelectionStatus(SelectorNode start)
  {
    SelectableNodeSupport<?> sns = start.hasExtension(SelectableNodeSupport.class);
    FilterableNodeSupport<?> fns = start.hasExtension(FilterableNodeSupport.class);

    ChildSelectionStatus status = new ChildSelectionStatus();
    boolean someSelected;
    boolean someDeselected;

    if (fns != null && sns != null)
    {
      // There are three cases. A node that allows children is counted from its children, a
      // selectable leaf reports its own flag, and any other leaf is judged by the developer
      // filters alone.
      if (start.getAllowsChildren())
      {
        boolean filteredSomeSelected = false;
        boolean filteredSomeDeselected = false;
        someSelected = false;
        someDeselected = false;

        if (fns.isLoaded())
        {
          // Visible children are counted first. A child the user filters let be selected counts by
          // its own flag, and any other child contributes its subtree's Filtered summary through
          // its cache. Example: children A (selected) and B (unselected), both selectable, set all
          // four flags, so both views become Some and the second loop is skipped.
          List<? extends SelectorNode> nodes = start.getChildren();

          if (nodes != null)
          {
            for (SelectorNode sn : nodes)
            {
              SelectableNodeSupport<?> childSNS = sn.hasExtension(SelectableNodeSupport.class);
              FilterableNodeSupport<?> childFNS = sn.hasExtension(FilterableNodeSupport.class);

              if (filteredSomeSelected && filteredSomeDeselected)
              {
                // We don't need to keep going because we've already determined
                // that Filtered is "Some"
                break;
              }
              else if (filteredSomeSelected && filteredSomeDeselected)
              {
                // We don't need to do any more calculation, because the
                // Unfiltered is already "Some"
              }
              else
              {
                if (childFNS.isSelectable())
                {
                  // If this node allows selection, then just add it to the
                  // selected or deselected pile
                  boolean check = childSNS.isSelected();
                  if (!filteredSomeSelected && check)
                  {
                    filteredSomeSelected = true;
                    someSelected = true;
                  }
                  else
                  {
                    if (!filteredSomeDeselected && !check)
                    {
                      filteredSomeDeselected = true;
                      someDeselected = true;
                    }
                  }
                }
                else
                {
                  // If the node doesn't allow itself to be selected, we clearly
                  // have to get its subtree's Filtered status
                  ChildSelectionStatus childcss = childSNS.getChildrenSelectionStatus();

                  // A Some child sets all four flags, which ends both counts. All or None adds to
                  // one side of each view.
                  switch (childcss.Filtered)
                  {
                    case Some:
                      // Since the child subtree [Filtered] was some, the child
                      // subtree's [Filtered] could be damn near anything. So,
                      // don't go checking it.
                      filteredSomeDeselected = true;
                      filteredSomeSelected = true;
                      someSelected = true;
                      someDeselected = true;
                      break;

                    case All:
                      filteredSomeSelected = true;
                      someSelected = true;
                      break;

                    case None:
                      filteredSomeDeselected = true;
                      someDeselected = true;
                      break;

                    default:
                      throw new UnsupportedOperationException();
                  }
                }
              }
            }
          }

          /*
           * Based on what we saw above, we will suss out what the status
           * of the kids' [Unfiltered] is.
           */
          if (someDeselected && someSelected)
          {
          }
          else
          {
            // Runs only when the Unfiltered view is not yet mixed. Children that pass the
            // developer filters count by their own flag, but only while the matching Filtered flag
            // is still unset. The other children contribute their subtree's Unfiltered summary.
            nodes = (List<? extends SelectorNode>) fns.getUnfilteredChildren();

            for (SelectorNode sn : nodes)
            {
              SelectableNodeSupport<?> childSNS = sn.hasExtension(SelectableNodeSupport.class);
              FilterableNodeSupport<?> childFNS = sn.hasExtension(FilterableNodeSupport.class);

              if (someSelected && someDeselected)
              {
                // If there are some selected and deselected children, then we
                // don't need to keep going
                break;
              }
              else
              {
                boolean unfilteredSelectable = _filterPipeline.isObjectPasser(sn.getUserObject(),
                                                                              FilterPipeline.FilterSet.DeveloperFilters);

                if (unfilteredSelectable)
                {
                  // If the object is marked as selectable in the developer
                  // filters, then it won't automatically be filtered by the
                  // user filters
                  boolean check = childSNS.isSelected();

                  if (!filteredSomeSelected && check)
                  {
                    someSelected = true;
                  }
                  else
                  {
                    if (!filteredSomeDeselected && !check)
                    {
                      someDeselected = true;
                    }
                  }
                }
                else
                {
                  ChildSelectionStatus childcss = childSNS.getChildrenSelectionStatus();

                  switch (childcss.Unfiltered)
                  {
                    case Some:
                      someSelected = true;
                      someDeselected = true;
                      break;

                    case All:
                      someSelected = true;
                      break;

                    case None:
                      someDeselected = true;
                      break;

                    default:
                      throw new UnsupportedOperationException();
                  }
                }
              }
            }
          }
        }
        else
        {
          List<? extends Object> kids;
          // When children are not loaded, candidates come from the model provider's
          // getObjectAncestors for this node's user object. The developer filters give the
          // Unfiltered list, and the user filters applied to that list give the Filtered one.
          // Selection is then read from the SelectionManager rather than from child nodes.
          kids = getNode().getViewModel().getTreeSelectorModelProvider().getObjectAncestors(getNode().getUserObject());
          List<? extends Object> unfiltered;
          unfiltered = _filterPipeline.getPassers(kids, FilterPipeline.FilterSet.DeveloperFilters);
          List<? extends Object> filtered;
          filtered = _filterPipeline.getPassers(unfiltered, FilterPipeline.FilterSet.UserFilters);

          // An empty developer-filtered list makes the node behave as a leaf, using the same rules
          // as the leaf branches further down.
          if (!unfiltered.isEmpty())
          {
            for (Object o : filtered)
            {
              if (filteredSomeDeselected && filteredSomeSelected)
              {
                break;
              }
              if (_selectionManager.isObjectSelected(o))
              {
                filteredSomeSelected = true;
                someSelected = true;
              }
              else
              {
                filteredSomeDeselected = true;
                someDeselected = true;
              }
            }

            if (someSelected && someDeselected)
            {
            }
            else
            {
              for (Object o : unfiltered)
              {
                if (someDeselected && someSelected)
                {
                  break;
                }
                if (_selectionManager.isObjectSelected(o))
                {
                  someSelected = true;
                }
                else
                {
                  someDeselected = true;
                }
              }
            }
          }
          else
          {
            // We're not loaded, so we need to act as a leaf node
            if (fns.isSelectable())
            {
              if (sns.isSelected())
              {
                status.Filtered = Status.All;
                status.Unfiltered = Status.All;
              }
              else
              {
                status.Filtered = Status.None;
                status.Unfiltered = Status.None;
              }
            }
            else
            {
              // It's not selectable according to the user filter,
              // so just mark it filtered to None
              // And mark the unfiltered status based on the dev filter 
              boolean unfilteredSelectable = _filterPipeline.isObjectPasser(this.getNode().getUserObject(),
                                                                            FilterPipeline.FilterSet.DeveloperFilters);
              status.Filtered = Status.None;

              if (unfilteredSelectable)
              {
                status.Unfiltered = Status.All;
              }
              else
              {
                status.Unfiltered = Status.None;
              }
            }
          }
        }

        /*
         * At this point, Filtered and Unfiltered are both consistent
         * The census of All, Some, None is kept independently for Filtered
         * and Unfiltered subtrees
         * Now, we need to work up the calculated values for each
         * separately.
         */

        if (filteredSomeSelected && filteredSomeDeselected)
        {
          // The flags become the summary: both set gives Some, only selected gives All, only
          // unselected gives None. If no child was counted, neither flag is set and the view is
          // None unless a leaf rule above already set it.
          status.Filtered = Status.Some;
        }
        else if (filteredSomeSelected)
        {
          status.Filtered = Status.All;
        }
        else if (filteredSomeDeselected)
        {
          status.Filtered = Status.None;
        }
        else if (status.Filtered == null)
        {
          status.Filtered = Status.None;
        }

        if (someSelected && someDeselected)
        {
          status.Unfiltered = Status.Some;
        }
        else if (someSelected)
        {
          status.Unfiltered = Status.All;
        }
        else if (someDeselected)
        {
          status.Unfiltered = Status.None;
        }
        else if (status.Unfiltered == null)
        {
          status.Unfiltered = Status.None;
        }
      }
      else if (fns.isSelectable())
      {
        if (sns.isSelected())
        {
          status.Filtered = Status.All;
          status.Unfiltered = Status.All;
        }
        else
        {
          status.Filtered = Status.None;
          status.Unfiltered = Status.None;
        }
      }
      else
      {
        // It's not selectable according to the user filter,
        // so just mark it filtered to None
        // And mark the unfiltered status based on the dev filter 
        boolean unfilteredSelectable = _filterPipeline.isObjectPasser(this.getNode().getUserObject(),
                                                                      FilterPipeline.FilterSet.DeveloperFilters);
        // Filtered is None because the user filters exclude the node. Unfiltered is All when the
        // developer filters pass the node's own user object, and None otherwise.
        status.Filtered = Status.None;

        if (unfilteredSelectable)
        {
          status.Unfiltered = Status.All;
        }
        else
        {
          status.Unfiltered = Status.None;
        }
      }

      return status;
    }

    // Reached only when start lacks either extension.
    throw new UnsupportedOperationException("Don't know how to handle nodes without selectable support");
  }

  public ChildSelectionStatus getChildrenSelectionStatus()
  {
    // Null marks the cache as stale. notifyChildSelectionStateChanged resets it to null, and it is
    // recomputed here on the next read.
    if (_childrenSelectionStatus == null)
    {
      _childrenSelectionStatus = calculateChildrenSelectionStatus(getNode());
    }
    return _childrenSelectionStatus;
  }

  @Override
  protected SelectableNodeSupport<T> createNew(T node)
  {
    // A copy for another node shares this instance's SelectionManager and FilterPipeline.
    return new SelectableNodeSupport<>(node, _selectionManager, _filterPipeline);
  }

  private ChildSNSListener _childSNSListener;

  private PropertyChangeListener getChildSNSListener()
  {
    return _childSNSListener;
  }

  {
    // Instance initializers run before the constructor body, so each instance has its listener
    // from construction, ready for children to register.
    _childSNSListener = new ChildSNSListener();
  }

  private class ChildSNSListener
    implements PropertyChangeListener
  {
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      // Any property change from a child, whether selection or summary, clears this node's
      // summary, which in turn fires to its own parent.
      notifyChildSelectionStateChanged();

    }
  }
}
