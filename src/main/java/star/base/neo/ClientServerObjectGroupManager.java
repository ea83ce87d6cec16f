package star.base.neo;

import java.util.Collection;
import java.util.Vector;

/**
 * A ClientServerObjectGroupManager is a ClientServerObjectManager that also
 * provides access to ClientServerObjectGroups.
 *
 * @see ClientServerObjectManager
 */
public class ClientServerObjectGroupManager extends ClientServerObjectManager <ClientServerObjectManager<ClientServerObject>>
{

  public static final String ALLOW_GROUPING = "AllowGrouping";

  public ClientServerObjectGroupManager(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Create and Add an empty group.
   *
   * @param name Name of group
   */
  public void createGroup(String name)
  {

    // start of journal recording
    NeoJournableArgument[] jArgs = new NeoJournableArgument[1];
    jArgs[0] = new NeoStringArg(name);
    methodToJournal("createGroup", jArgs);
    // end of journal recording

    NeoProperty args = new NeoProperty();

    args.put("Name", name);

    execute("CreateGroup", args);
  }

  /**
   * Groups the particular set of objects and puts them in a group with update in UI.
   *
   * @param name Name of group
   * @param objects ClientServerObjects to group
   *
   * @see #groupObjects(String, Collection, boolean)
   */
  public void groupObjects(String name, Collection<? extends ClientServerObject> objects)
  {
    groupObjects(name, objects, true);
  }

  /**
   * Groups the particular set of objects and puts them in a group.
   *
   * @param name Name of group
   * @param objects ClientServerObjects to group
   * @param doUpdate Update UI
   */

  public void groupObjects(String name, Collection<? extends ClientServerObject> objects, boolean doUpdate)
  {
    // A single copy feeds both the journal entry and the key list, so they list the same objects
    // in the same order. objects must not be null.
    Vector<ClientServerObject> v = new Vector<ClientServerObject>(objects);

    // start of journal recording
    NeoJournableArgument[] jArgs = new NeoJournableArgument[3];
    jArgs[0] = new NeoStringArg(name);
    jArgs[1] = new NeoJournalObjectVectorArg(v);
    jArgs[2] = new NeoBoolArg(doUpdate);
    methodToJournal("groupObjects", jArgs);
    // end of journal recording

    NeoProperty args = new NeoProperty();

    args.put("Name", name);
    args.put("Keys", NeoCommandHelper.getObjectsAsKeys(v));
    // The two-argument overload always sends true.
    args.put("Update", doUpdate);

    execute("GroupObjects", args);
  }

  /**
   * Sends the "ReleaseGroupObjects" command to the server.
   */
  public void releaseGroupObjects()
  {

    // start of journal recording
    methodToJournal("releaseGroupObjects");
    // end of journal recording

    NeoProperty args = new NeoProperty();

    execute("ReleaseGroupObjects", args);
  }

  /**
   * Sends the "UnGroupObjects" command to the server.
   */
  public void unGroupObjects()
  {

    // start of journal recording
    methodToJournal("unGroupObjects");
    // end of journal recording

    NeoProperty args = new NeoProperty();

    execute("UnGroupObjects", args);
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    // Returns the manager type because the groups held here are themselves managers.
    return ClientServerObjectManager.class;
  }


  public interface GroupingMethod
  {
    /**
     * @param groupable object to group
     * @return the name of the group to which the object belongs
     */
    String group(ClientServerObject groupable);
  }

  public interface GroupingCategory
  {
    /**
     * Name of the grouping category.
     * @return name
     */
    String getName();

    /**
     * List of available grouping methods.
     * @return short descriptions
     */
    String[] groupingMethods();

    /**
     * Get grouping method associated with name.
     * @param name of method
     * @return corresponding group method
     */
    GroupingMethod getMethod(String name);
  }

  public interface GroupingCategoryProvider
  {
    /**
     * List of grouping categories
     * @return groupingCategories
     */
    GroupingCategory[] groupingCategories();
  }
}
