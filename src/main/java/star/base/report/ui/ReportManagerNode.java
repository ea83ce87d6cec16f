/*
 * Builds the tree node for the report manager: its context menu, pasting of copied reports,
 * grouping of reports by provider, and the categorised list of report types offered for creation.
 * Provider tags come from the manager, either per report class or as a vector parallel to the
 * available types. Two cached lookups turn those tags into display labels, first checking a fixed
 * table of known tags and then falling back to the bean display name of a class named by the tag.
 * Both caches belong to the node instance and fill lazily on first use.
 */
package star.base.report.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectGroupManager;
import star.base.neo.GroupableObjectManager;
import star.base.neo.Instantiator;
import star.base.neo.NeoStringComparator;
import star.base.report.Report;
import star.base.report.ReportManager;
import star.common.ui.CreatorManagerNode;
import star.common.ui.RenameableTypePasteType;
import star.coremodule.StarIntrospector;
import star.coremodule.actions.BulkApplyRepresentationAction;
import star.coremodule.actions.CreateReportAction;
import star.coremodule.actions.GroupObjectsAction;
import star.coremodule.actions.RunAllReportsAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ReportManagerNode extends CreatorManagerNode
{
  public ReportManagerNode(ReportManager aReportManager) throws IntrospectionException
  {
    super(aReportManager);
    initializePendingCreateSupport();
  }

  public ReportManager getReportManager()
  {
    return (ReportManager) getBean();
  }

  @Override
  protected SystemAction[] createActions()
  {
    // Copies the inherited actions into a mutable list so report entries can be inserted; the
    // three report actions go at positions 0, 1 and 2, ahead of everything inherited.
    List<SystemAction> superActions = new ArrayList<>(Arrays.asList(super.createActions()));
    superActions.add(0, SystemAction.get(CreateReportAction.class));
    superActions.add(1, SystemAction.get(RunAllReportsAction.class));
    superActions.add(2, SystemAction.get(BulkApplyRepresentationAction.class));

    // Paste goes just after the last null separator; if the list has no separator, lastIndexOf
    // returns -1 and Paste lands at index 0, in front of the report actions.
    superActions.add(superActions.lastIndexOf(null) + 1, SystemAction.get(PasteAction.class));
    return superActions.toArray(new SystemAction[superActions.size()]);
  }

  @StarField(value = "Copy report")
  private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");
  /**
   * Paste type for one copied report, labelled with the localized copy label; only
   * createPasteTypes below creates it.
   */
  private class ReportPasteType extends RenameableTypePasteType<Report>
  {
    public ReportPasteType(Report data)
    {
      super(ReportManagerNode.this, data, COPY_LABEL);
    }


    @Override
    protected Report createNew()
    {
      // The manager creates the new report from the exact runtime class of the copied report, so
      // the result has the same concrete type as its source.
      return getReportManager().createReport(getCopySource().getClass());
    }

  }
  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> l)
  {
    super.createPasteTypes(t, l);
    try
    {
      if (t.isDataFlavorSupported(ReportNode.REPORT_FLAVOR))
      {
        // The cast relies on REPORT_FLAVOR data being a Report, as ReportNode.clipboardCopy stores
        // it; any other type raises ClassCastException, which is caught below.
        Report report = (Report) t.getTransferData(ReportNode.REPORT_FLAVOR);
        // Unconnected reports cannot run, so they are not offered for pasting.
        if ((report!=null) && report.isConnected() && report.allowsMultipleInstances())
        {
          l.add(new ReportPasteType(report));
        }

      }
    }
    catch (Exception e)
    {
      // Any failure while reading the transferable is printed and swallowed, which leaves only the
      // paste types the superclass added.
      e.printStackTrace();
    }
  }

  @StarField(value="Provider")
  private static final String PROVIDER = Localizer.getField("PROVIDER");
  @StarField(value="Batteries")
  private static final String PROVIDER_BATTERIES = Localizer.getField("PROVIDER_BATTERIES");
  @StarField(value="DFBI")
  private static final String PROVIDER_DFBI = Localizer.getField("PROVIDER_DFBI");
  @StarField(value="Flow / Energy")
  private static final String PROVIDER_FLOWENERGY = Localizer.getField("PROVIDER_FLOWENERGY");
  @StarField(value="Harmonic Balance")
  private static final String PROVIDER_HARMONICBALANCE = Localizer.getField("PROVIDER_HARMONICBALANCE");
  @StarField(value="Lagrangian")
  private static final String PROVIDER_LAGRANGIAN = Localizer.getField("PROVIDER_LAGRANGIAN");
  @StarField(value="Metrics")
  private static final String PROVIDER_METRICS = Localizer.getField("PROVIDER_METRICS");
  @StarField(value="Overset")
  private static final String PROVIDER_OVERSET = Localizer.getField("PROVIDER_OVERSET");
  @StarField(value="Solid Stress")
  private static final String PROVIDER_SOLIDSTRESS = Localizer.getField("PROVIDER_SOLIDSTRESS");
  @StarField(value="System")
  private static final String PROVIDER_SYSTEM = Localizer.getField("PROVIDER_SYSTEM");
  @StarField(value="User")
  private static final String PROVIDER_USERDEFINED = Localizer.getField("PROVIDER_USERDEFINED");


  /**
   * Fixed table from provider tag to localized label; getLocalizedProvider resolves tags missing
   * here by class lookup.
   */
  private static final Map<String, String> predefinedProviderLocalizationMap = Map.of(
    "Batteries", PROVIDER_BATTERIES,
    "star.sixdof.SixDofModel", PROVIDER_DFBI,
    "FlowEnergy", PROVIDER_FLOWENERGY,
    "HarmonicBalance", PROVIDER_HARMONICBALANCE,
    "Lagrangian", PROVIDER_LAGRANGIAN,
    "Metrics", PROVIDER_METRICS,
    "Overset", PROVIDER_OVERSET,
    "SolidStress", PROVIDER_SOLIDSTRESS,
    "System", PROVIDER_SYSTEM,
    "UserDefined", PROVIDER_USERDEFINED);

  /**
   * Per-node cache from tag to label, seeded from the fixed table on first use; a null value marks
   * a tag whose class lookup failed.
   */
  private HashMap<String, String> providerLocalizationMap = new HashMap<String, String>();
  /**
   * Returns the label for a provider tag: the cached or fixed label if there is one, otherwise the
   * bean display name of the class the tag names, otherwise the tag itself. A null tag yields
   * null.
   */
  private String getLocalizedProvider(String providerTag)
  {
    // The map is empty only before first use, so the fixed table is copied in once per node.
    if (providerLocalizationMap.isEmpty())
    {
      providerLocalizationMap.putAll(predefinedProviderLocalizationMap);
    }
    String lp = providerLocalizationMap.get(providerTag);
    // A stored null looks the same to get as a missing key, so a tag whose class lookup failed is
    // looked up again on each call.
    if (lp == null && providerTag != null)
    {
      try
      {
        // Treats the tag as a class name and takes that class's bean display name; any failure to
        // load or introspect the class leaves lp null.
        lp = StarIntrospector.getBeanInfo(Instantiator.createClass(providerTag))
                .getBeanDescriptor()
                .getDisplayName();
      } catch (Exception e)
      {}
      providerLocalizationMap.put(providerTag, lp);
    }
    // An unresolvable tag is shown exactly as given.
    return lp==null ? providerTag : lp;
  }

  /**
   * Cache from report class name to the provider tag the manager reports, or to the class name
   * itself when the manager reports none.
   */
  private HashMap<String, String> classNameToProviderMap = new HashMap<String, String>();
  /**
   * Resolves a class to a provider label in two steps: class to tag through the manager, cached,
   * then tag to label through the string overload. When the manager gives no provider, the class
   * name becomes the tag, so the label is that class's bean display name if introspection
   * succeeds.
   */
  private String getLocalizedProvider(Class c)
  {
    String className = c.getName();
    String p = classNameToProviderMap.get(className);
    if(p==null)
    {
      p = getReportManager().getProvider(className);
      if(p==null)
        p = className;
      classNameToProviderMap.put(className, p);
    }
    return getLocalizedProvider(p);
  }

  /**
   * Grouping option shown under the localized Provider name; each object's group key is the
   * provider label of its runtime class, so all reports of one class share a group.
   */
  public class GroupByProvider extends GroupObjectsAction.GroupBy implements ClientServerObjectGroupManager.GroupingMethod
  {
    @Override
    public String getName()
    {
      return PROVIDER;
    }

    @Override
    public void performGrouping(GroupableObjectManager m)
    {
      m.groupObjectsBy(this);
    }

    @Override
    public String group(ClientServerObject o)
    {
      return getLocalizedProvider(o.getClass());
    }
  }

  @Override
  protected List<GroupObjectsAction.GroupBy> getGroupOptionsSpecific()
  {
    return Collections.singletonList(new GroupByProvider());
  }

  public CreateReportAction.NewTypeCategory[] getNewTypeCategories()
  {
    // types and providers are read as parallel vectors, with providers.get(i) taken as the
    // provider of types.get(i), so providers must be at least as long as types.
    Vector<String> types = getReportManager().getAvailableTypes();
    HashSet<String> hidden = new HashSet<String>(getReportManager().getHiddenTypes());
    Vector<String> providers = getReportManager().getAvailableProviders();

    // The TreeMap keeps categories in natural String order of their localized label and merges
    // types whose different tags resolve to the same label.
    TreeMap<String, ArrayList<String>> categories = new TreeMap<String, ArrayList<String>>();
    for(int i=0; i<types.size();i++)
    {
      // Hidden types are skipped, so a provider whose types are all hidden gets no category.
      // Example: types [A, B, C] with tags [FlowEnergy, System, FlowEnergy] and nothing hidden
      // give two categories, the FlowEnergy label holding [A, C] and the System label holding [B].
      if (!hidden.contains(types.get(i)))
      {
        String category = getLocalizedProvider(providers.get(i));
        ArrayList<String> categoryTypes = categories.get(category);
        if(categoryTypes==null)
          categoryTypes = new ArrayList<String>();
        categoryTypes.add(types.get(i));
        categories.put(category,categoryTypes );
      }
    }
    // One category per distinct label, filled in the TreeMap's key order.
    CreateReportAction.NewTypeCategory[] n = new CreateReportAction.NewTypeCategory[categories.size()];
    int i=0;
    for(Map.Entry<String, ArrayList<String>> entry: categories.entrySet())
    {
      ArrayList<String> v= entry.getValue();
      n[i++]=new CreatableTypeCategory(entry.getKey(), v.toArray(new String[v.size()]));
    }
    return n;
  }
  /**
   * Entry for the create menu: the two-argument form is a named category with no type of its own
   * whose options are its member types, and the one-argument form is a single creatable type with
   * no options.
   */
  protected class CreatableTypeCategory extends CreatableType implements CreateReportAction.NewTypeCategory
  {
    String[] _types;
    public CreatableTypeCategory(String name, String[] types) {
      super(null, name);
      _types= types;
    }

    public CreatableTypeCategory(String type)
    {
      super(type);
    }

    @Override
    public CreateReportAction.NewTypeCategory[] getOptions()
    {
      // A leaf built by the one-argument constructor has no member list and reports null options.
      if(_types==null)
        return null;
      CreateReportAction.NewTypeCategory[] c = new CreateReportAction.NewTypeCategory[_types.length];
      for(int i=0; i<_types.length;i++)
      {
        c[i] = new CreatableTypeCategory(_types[i]);
      }
      // Leaves are sorted with NeoStringComparator, so options appear in that comparator's order
      // and not in the manager's order.
      Arrays.sort(c, new NeoStringComparator());

      return c;
    }
  }

}
