/*
 * Sends tag operations to the server as named commands. Each operation builds a NeoProperty
 * argument set holding this manager under "TagManager", adds tags and target objects as object
 * vectors through NeoCommandHelper, and calls execute with one of the command names below. Tag
 * creation and every call that applies, replaces or removes tags is then recorded with
 * methodToJournal. The two read queries, getTags and getTagStatsForAssemblies, decode their
 * response through the object registry and are not journaled. Loading the class also registers the
 * Tags context-menu customizer.
 */
package star.common;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.query.QueryFilter;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * Manager of the tags and of their application to objects.
 */

@StarBean(display = "Tags",
          hint = "Tag Manager")
public class TagManager
extends ClientServerObjectManager<Tag>
implements ToolsManager
{
  /**
   * Command names given to execute; each string has to match the command the receiving side runs,
   * so a rename changes which command is called.
   */
  private static final String CREATE_NEW_TAG_TAG = "CreateNewUserTag";
  private static final String CLEAR_ALL_TAGS_FROM_OBJECTS_TAG =
    "ClearAllTagsFromObjects";
  private static final String GET_TAGS_FOR_OBJECT =
    "TagManager.GetTagsForObject";
  private static final String SET_TAGS_FOR_OBJECT =
    "TagManager.SetTagsForObjects";
  private static final String ADD_TAGS_FOR_OBJECT =
    "TagManager.AddTagsForObjects";
  private static final String REMOVE_TAGS_FOR_OBJECT =
          "TagManager.RemoveTagsForObject";
  private static final String REMOVE_TAGS_FOR_OBJECTS =
          "TagManager.RemoveTagsForObjects";
  private static final String GET_TAG_STATS_FOR_ASSEMBLIES =
          "TagManager.GetTagStatsForAssemblies";
  private static final String SET_TAGS_ON_ASSEMBLIES =
          "TagManager.SetTagsOnAssemblies";

  private static final String ADD_TAGS_USING_FILTER_RESULTS =
          "TagManager.AddTagsToFilterResult";

  /**
   * Argument keys shared by the commands: TAG_MANAGER carries this manager, while TAGS and CSOS
   * carry the tag and target-object vectors.
   */
  private static final String TAG_MANAGER = "TagManager";
  private static final String QUERY_FILTER = "QueryFilter";
  private static final String TAGS = "Tags";
  private static final String CSOS = "ClientServerObjects";

  static {
    // Runs once when the class loads, before any TagManager exists, and registers a customizer
    // separate from the _menuCustomizer field.
    new TaggableObjectsMenuCustomizer().register();
  }


  private TaggableObjectsMenuCustomizer _menuCustomizer = null;

  /**
   * Localized message with a single integer placeholder for the number of objects; the static
   * block below looks it up by this field's name.
   */
  @StarField("Tags could not be applied to %1$d object(s).")
  private static final String TAGS_COULD_NOT_BE_APPLIED_FORMAT;
  static {
    TAGS_COULD_NOT_BE_APPLIED_FORMAT =
            Localizer.getField("TAGS_COULD_NOT_BE_APPLIED_FORMAT");
  }

  public TagManager(ClientServerObjectKey key){
    super(key);
  }

  /**
   * Creates a new tag.
   *
   * @param name The name of the tag to be created.
   * @return The created tag.
   */
  public UserTag createNewUserTag(String name) {
    NeoJournableArgument[] journalArgs = {
      new NeoStringArg(name)
    };
    NeoProperty args = new NeoProperty();
    args.put( TAG_MANAGER, this );
    args.put( "Name", name );
    // The response returns the new tag under "UserTag" as a reference, which is turned into the
    // local object through the object registry.
    NeoProperty response = execute(CREATE_NEW_TAG_TAG, args);
    UserTag tag = (UserTag) response.getObject("UserTag", getObjectRegistry());
    // The journal entry holds the name argument together with the returned tag and its UserTag
    // type.
    methodToJournal("createNewUserTag", journalArgs, tag, UserTag.class);
    return tag;
  }


  /**
   * Sends the filter itself rather than a list of matching objects, so the command evaluates which
   * objects receive the tags.
   */
  public void addTagsToFilterResult(QueryFilter filter,              
                                    Collection<Tag> tags) {
      
      NeoProperty args = new NeoProperty();
      args.put(TAG_MANAGER, this);
      args.put(QUERY_FILTER, filter);
      // The tags are copied into a Vector for the argument helper; the journal call below still
      // gets the caller's original collection.
      Vector<Tag> t = new Vector<>(tags);
      NeoCommandHelper.addClientServerObjectsTo(args, TAGS, t);
      execute(ADD_TAGS_USING_FILTER_RESULTS, args);
      
      methodToJournal("addTagsToFilterResult", filter, 
              new NeoJournalObjectVectorArg(tags));
  }
  
  /**
   * Read-only query that is not journaled; the tags come back as a "Tags" vector resolved through
   * the object registry.
   */
  public Collection<Tag> getTags(ClientServerObject cso) {
    NeoProperty args = new NeoProperty();
    args.put(TAG_MANAGER, this);
    args.put("ClientServerObject", cso);
    NeoProperty response = execute(GET_TAGS_FOR_OBJECT, args);
    return response.getObjectVector(
        "Tags",
        getObjectRegistry());
  }

  /**
   * Wraps the single object in a one-element vector, so it uses the same command and CSOS key as
   * the collection overload. The journal, however, records the object itself rather than the
   * vector.
   */
  public void setTags(ClientServerObject cso, Collection<Tag> tags) {
    NeoProperty args = new NeoProperty();
    args.put(TAG_MANAGER, this);
    Vector<ClientServerObject> csoVector = new Vector<ClientServerObject>();
    csoVector.add(cso);
    Vector<Tag> tagsVector = new Vector<Tag>(tags);
    NeoCommandHelper.addClientServerObjectsTo(args, TAGS, tagsVector);
    NeoCommandHelper.addClientServerObjectsTo(args, CSOS, csoVector);
    execute(SET_TAGS_FOR_OBJECT, args);
    Vector<Tag> v = new Vector<Tag>(tags);
    methodToJournal("setTags", cso,
                    new NeoJournalObjectVectorArg(v));
  }

  /**
   * Tags every object in one command; the journal records both the objects and the tags as
   * vectors.
   */
  public void setTags(Collection<ClientServerObject> csos,
      Collection<Tag> tags)
  {
    NeoProperty args = new NeoProperty();
    args.put(TAG_MANAGER, this);
    Vector<ClientServerObject> csoVector =
      new Vector<ClientServerObject>(csos);
    Vector<Tag> tagsVector = new Vector<Tag>(tags);
    NeoCommandHelper.addClientServerObjectsTo(args, TAGS, tagsVector);
    NeoCommandHelper.addClientServerObjectsTo(args, CSOS, csoVector);
    execute(SET_TAGS_FOR_OBJECT, args);
    methodToJournal(
            "setTags",
            new NeoJournalObjectVectorArg(csoVector),
            new NeoJournalObjectVectorArg(tagsVector));
  }

  /**
   * Same pattern as the single-object setTags, but it runs the add command.
   */
  public void addTags(ClientServerObject cso, Collection<Tag> tags) {
    NeoProperty args = new NeoProperty();
    args.put(TAG_MANAGER, this);
    Vector<ClientServerObject> csoVector = new Vector<ClientServerObject>();
    csoVector.add(cso);
    Vector<Tag> tagsVector = new Vector<Tag>(tags);
    NeoCommandHelper.addClientServerObjectsTo(args, TAGS, tagsVector);
    NeoCommandHelper.addClientServerObjectsTo(args, CSOS, csoVector);
    execute(ADD_TAGS_FOR_OBJECT, args);
    Vector<Tag> v = new Vector<Tag>(tags);
    methodToJournal("addTags", cso,
                    new NeoJournalObjectVectorArg(v));
  }

  /**
   * Adds the same tags to every given object in a single command.
   */
  public void addTags(Collection<ClientServerObject> csos,
      Collection<Tag> tags)
  {
    NeoProperty args = new NeoProperty();
    args.put(TAG_MANAGER, this);
    Vector<ClientServerObject> csoVector =
      new Vector<ClientServerObject>(csos);
    Vector<Tag> tagsVector = new Vector<Tag>(tags);
    NeoCommandHelper.addClientServerObjectsTo(args, TAGS, tagsVector);
    NeoCommandHelper.addClientServerObjectsTo(args, CSOS, csoVector);
    execute(ADD_TAGS_FOR_OBJECT, args);
    Vector<Tag> v = new Vector<Tag>(tags);
    methodToJournal("addTags",
                    new NeoJournalObjectVectorArg(csoVector),
                    new NeoJournalObjectVectorArg(v));
  }

  /**
   * Unlike set and add, this passes the object as a plain "ClientServerObject" entry and runs the
   * single-object remove command, so the key and the command must stay paired.
   */
  public void removeTags(ClientServerObject cso, Collection<Tag> tags) {
    NeoProperty args = new NeoProperty();
    args.put( TAG_MANAGER, this );
    args.put( "ClientServerObject", cso );
    Vector<Tag> tagsVector = new Vector<Tag>(tags);
    NeoCommandHelper.addClientServerObjectsTo( args, TAGS, tagsVector );
    execute( REMOVE_TAGS_FOR_OBJECT, args );
    Vector<Tag> v = new Vector<Tag>(tags);
    methodToJournal("removeTags", cso,
            new NeoJournalObjectVectorArg(v));
  }

  /**
   * Accepts a collection of any ClientServerObject subtype; it is copied into a
   * Vector<ClientServerObject> to fit the CSOS argument.
   */
  public void removeTags(Collection<? extends ClientServerObject> csos,
      Collection<Tag> tags)
  {
    NeoProperty args = new NeoProperty();
    args.put( TAG_MANAGER, this );
    Vector<ClientServerObject> csoVector =
      new Vector<ClientServerObject>(csos);
    Vector<Tag> tagsVector = new Vector<Tag>(tags);
    NeoCommandHelper.addClientServerObjectsTo( args, TAGS, tagsVector );
    NeoCommandHelper.addClientServerObjectsTo( args, CSOS, csoVector );
    execute( REMOVE_TAGS_FOR_OBJECTS, args );

    Vector<Tag> v = new Vector<Tag>(tags);
    methodToJournal("removeTags",
            new NeoJournalObjectVectorArg(csoVector),
            new NeoJournalObjectVectorArg(v));
  }

  /**
   * The order of the constants is significant: getTagStatsForAssemblies maps returned integers
   * through values(), so 0 means None, 1 Some and 2 All.
   */
  public enum TagStat {
      None,
      Some,
      All
  };


  /**
   * The response holds parallel "Tags" and "Counts" vectors, matched by index; only tags that
   * appear in the response get a map entry.
   */
  public Map<Tag, TagStat>
          getTagStatsForAssemblies(Vector<Taggable> parts)
  {
    NeoProperty args = new NeoProperty();
    args.put(TAG_MANAGER, this);
    NeoCommandHelper.addClientServerObjectsTo(
        args,
        CSOS,
        parts);
    NeoProperty response = execute(GET_TAG_STATS_FOR_ASSEMBLIES, args);
    Vector<Tag> tags = response.getObjectVector("Tags", getObjectRegistry());
    Vector<Integer> counts = response.getIntVector("Counts");

    Map<Tag, TagStat> statsByTag =
      new HashMap<Tag, TagStat>();

    for( int i=0; i<tags.size(); ++i ) {
      // Example: tags [A, B] with counts [2, 0] give A→All and B→None. A count outside 0–2, or a
      // Counts vector shorter than Tags, throws an index exception.
      statsByTag.put( tags.get(i), TagStat.values()[counts.get(i)] );
    }

    return statsByTag;
  }


  /**
   * Both the tags to remove and the tags to add travel in one command, under the "Remove" and
   * "Add" keys; the journal records parts, remove and add in that order.
   */
  public void setTagsOnAssemblies(
      Vector<Taggable> parts,
      Vector<Tag> remove,
      Vector<Tag> add)
  {
    NeoProperty args = new NeoProperty();
    args.put(TAG_MANAGER, this);
    NeoCommandHelper.addClientServerObjectsTo(
        args,
        CSOS,
        parts);
    NeoCommandHelper.addClientServerObjectsTo(
        args,
        "Remove",
        remove);
    NeoCommandHelper.addClientServerObjectsTo(
        args,
        "Add",
        add);
    execute(SET_TAGS_ON_ASSEMBLIES, args);
    methodToJournal("setTagsOnAssemblies",
        new NeoJournalObjectVectorArg(parts),
        new NeoJournalObjectVectorArg(remove),
        new NeoJournalObjectVectorArg(add));
  }


  @Deprecated
  public Simulation getSimulation()
  {
    // The cast throws ClassCastException if this manager's parent is not a Simulation.
    return (Simulation)getParent();
  }
  
  @Override
  public Class<? extends ClientServerObject> getManagedType()
    {
        // Tells the base manager that its children are Tag instances.
        return Tag.class;
    }
}
