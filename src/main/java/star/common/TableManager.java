package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * <p>
 * Manager for all the Tables created in a Simulation
 * </p>
 * <p>
 *  Tables can be created by opening files from the file system.
 * </p>
 */
@StarBean(display = "Tables",
          hint = "Table manager")
public class TableManager extends CreatorManager<Table> implements ToolsManager, ApplyRepresentation
{
  public TableManager(ClientServerObjectKey key)
  {
    super(key,Table.class);
  }

  @Override
  @StarBeanProperty(display = "Tables",
          hint = "Number of tables")
  public int getChildrenCount()
  {
    return super.getChildrenCount();
  }

  /**
   * <p>Get the table from the manager with the associated given name.</p>
   * @param name Full name of the table. Use getChildrenNames() to get all the names of objects in the manager.
   * @return Table associated with the full name.
   */
  public Table getTable(String name) {
    return getObject(name);
  }

  /**
   * <p>Create a table from a file</p>
   * @param fileName absolute path of the table file
   * @return Table created
   */
  public Table createFromFile(String fileName)
  {
    NeoProperty args = new NeoProperty();
    args.put("FileName",fileName);
    // Tables created from files are named after FileTable's presentation name.
    String baseName = ObjectNameFactory.getInstance().getPresentationName(FileTable.class);
    args.put("BaseName",baseName); //Do not change BaseName from FileTable

    // The server creates the table and returns its key under one of the names tried in
    // getTableFrom.
    NeoProperty response = execute("CreateFileTable",args);

    Table created = getTableFrom(response);

    // Only the file path is journalled, so a replay creates the table again from the same file.
    NeoJournableArgument[] argsArray = {new NeoPathArg(fileName)};
    methodToJournal("createFromFile",argsArray,created,Table.class);
    return created;
  }
    
  /**
   * <p>Generates a table object to be used in a plot, tool, etc. </p>
   * @param clazz New table type
   * @param <T> New table type
   * @return Newly generated table
   */
  public <T extends Table> T createTable(Class<T> clazz){
    return createTable(clazz.getName());
  }

  /**
   * Unchecked cast: if the type does not match T, the failure surfaces where the caller assigns
   * the result. The journal records the runtime class.
   */
  public <T extends Table> T  createTable(String type) {
    T t = (T)create(type);

    NeoJournableArgument[] jArgs = {new NeoClassArgument(t.getClass())};
    methodToJournal("createTable", jArgs, t, t.getClass());

    return t;
  }

  public <T extends Table> T  createInternal(Class<T> creator) {
    return createTable(creator);
  }

  // Internal method for getting table from the server
  private Table getTableFrom(NeoProperty response) {
    ClientServerObjectKey key = null;
    // Keys are tried in this order and the first one present wins. A lookup that throws moves on
    // to the next key, and the generic Table key is the last resort.
    String[] c = {"FileTable", "RadialInternalTable", "XyzInternalTable"};
     for ( int i = 0; i < c.length; i++ ) {
       try {
         if ( (key = response.getObjectKey(c[i], getObjectRegistry())) != null ) {
           break;
         } 
       } catch (Exception e) {
       
       }
     }
    
    if (key == null) {
      key = response.getObjectKey("Table",getObjectRegistry());
    }

    return (Table) key.getObject();
  }

  @Override
  public void applyRepresentation(Representation rep)
  {
    // Only tables that implement ApplyRepresentation receive the representation. Others are left
    // unchanged.
    for(Table r : getObjects())
    {
      if(r instanceof ApplyRepresentation)
      {
        ((ApplyRepresentation)r).applyRepresentation(rep);
      }
    }
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j;
    if(child instanceof Table)
    {
      // Tables are journalled by name through getTable. A type cast is added so that the replayed
      // script has the concrete table type.
      j = asJournalSymbol() + ".getTable(" + child.getAsStringArg() + ")";
      j=child.getTypeCast(j);
    }
    else
    {
      j = super.journalChild(child);
    }

    return(j);
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    return Table.class;
  }
}
