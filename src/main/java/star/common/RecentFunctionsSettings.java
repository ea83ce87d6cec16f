package star.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import star.annotation.Internal;
import star.base.neo.BaseSettings;
import star.base.neo.NamedObject;
import star.coremodule.objectselector.SelectorItem;

/**
 * Keeps track of recently used functions.
 */
@Internal
public class RecentFunctionsSettings extends BaseSettings 
{
  /**
   * Only reads and writes are limited. The in-memory list itself is never trimmed.
   */
  private static final int MAX_SHOW = 10;
  private static final int MAX_SAVE = 100;
  static final String LINE_SEPARATOR = "\n";
  
  /**
   * Created when the class initializes. The constructor reads the settings file at once.
   */
  private static final RecentFunctionsSettings INSTANCE = 
          new RecentFunctionsSettings(MAX_SHOW, MAX_SAVE);
    
  public static RecentFunctionsSettings getSettings() {
    return INSTANCE;
  }
  
  private final int maxShow;
  private final int maxSave;
  private LinkedList<String> recFctNames = new LinkedList<>();
  
  private static final String SETTINGS_FILE_NAME = "RecentFunctions.props";
  private static final String SETTINGS_FILE_HEADER =
              " Simcenter STAR-CCM+ Recent Functions";
  
  public static final String RECENT_FCTS = "RecentFunctions";
    
  /**
   * Creates a Recent Functions Settings
   *
   * @param maxShow the maximum number of functions to show in the
   *     selector.
   * @param maxSave the maximum number of functions to save to disk.
   */
  RecentFunctionsSettings(int maxShow, int maxSave)
  {
    this.maxShow = maxShow;
    this.maxSave = maxSave;
    checkFirstRun(getFileName());
    loadSettings();
  }
  
  @Override
  protected String getFileName()
  {
    return SETTINGS_FILE_NAME;
  }

  @Override
  protected String getComment()
  {
    return SETTINGS_FILE_HEADER;
  }
  
  private String getRecentFunctions()
  {
    return getProperty(RECENT_FCTS,"");
  }
  
  private void setRecentFunctions(String recFcts)
  {
    putProperty(RECENT_FCTS,recFcts);
  }
  
  /**
   * Loads previously-saved recently used functions
   */
  @Override
  public void loadSettings()
  {
    super.loadSettings();
    String recFctsString = getRecentFunctions();
    // Names are separated by newlines. An empty setting splits into one "" entry, which is later
    // stored as a trailing newline and dropped on the next split.
    recFctNames = new LinkedList<>(
            Arrays.asList(recFctsString.split(LINE_SEPARATOR)));
  }
  
  /**
   * Removes all the Recent Functions from the Recent Functions Settings 
   */
  public void clearSettings()
  {
    // This writes the property directly instead of going through storeRecentFunctions.
    setRecentFunctions("");   //This only empty the String in the Settings file.
    recFctNames.clear();    //This will remove all loaded functions from the LinkedList.
  }

  /**
   * Save recently used functions
   */
  public void storeRecentFunctions()
  {
    // The list is most recent first, so only the oldest names past maxSave are left out.
    setRecentFunctions(recFctNames.stream().limit(maxSave)
            .collect(Collectors.joining(LINE_SEPARATOR)));
  }
  
  /**
   * Filters out and select from a list of functions the ones which were most recently used.
   * @param items The unfiltered list of functions
   * @return The filtered list of functions that were recently used. The size of the 
   * filtered list is at most maxShow.
   */
  public List<SelectorItem> filterOutRecentUsedFunctions(Collection<SelectorItem> items) 
  {
    // Filter out non-storable functions
    List<SelectorItem> functionItems = items.stream().filter(this::isStorableFunction)
            .collect(Collectors.toList());
    List<SelectorItem> recentUsed = new ArrayList<>(maxShow);
    // Output follows recFctNames order. When several items share a presentation name, the first
    // one wins, and names with no matching item are skipped.
    for (String s : recFctNames) 
    {
      functionItems.stream().filter(f -> s.equals(f.getPresentationName()))
              .findFirst().ifPresent(recentUsed::add);
      if (recentUsed.size() == maxShow) 
      {
        // LinkedList is sorted MRU, so when the target count has been reached, we're done
        break;
      }
    }
    
    return recentUsed;
  }
  
  /**
   * Filters out functions that derive their definitions from another function.
   * @param o The item to check 
   * @return true if the filtered function can be stored in the selector.
   */
  public boolean isStorableFunction(SelectorItem o) {   
    // Filter out non-storable functions
    Class<?> c = o.getObjectClass();
    // A null class counts as not storable. Derived functions are excluded because the root
    // function is recorded in their place.
    return c != null && FieldFunction.class.isAssignableFrom(c) && !DerivedFieldFunction.class.isAssignableFrom(c);
  }
  
  /**
   * Get the function that will be stored in the selector.
   * @param f The function to check 
   * @return The function that will be stored in the Recent Functions Settings
   */
  private FieldFunction getStorableFunction(FieldFunction f) {    
    // This follows root functions until it reaches one that is not derived. A null function is
    // returned unchanged.
    if (f instanceof DerivedFieldFunction) {
      DerivedFieldFunction derivedFF = (DerivedFieldFunction) f;
      return getStorableFunction(derivedFF.getRootFunction());
    } else {
      return f;
    }   
  }
  
  /**
   * Adds the field function to the recently used list in top so they can be read by 
   * the Recent Function Selector Dialog
   * 
   * @param fct the function to add
   */
  public void addToRecentUsedList(FieldFunction fct) {
    // A null function or a null presentation name adds nothing.
    Optional.ofNullable(getStorableFunction(fct))
            .map(NamedObject::getPresentationName)
            .ifPresent(this::addToRecentUsedList);
  }
  
  private void addToRecentUsedList(String name) {
    // The name is removed first so it appears only once. Every add also rewrites the stored
    // property.
    recFctNames.remove(name);
    recFctNames.addFirst(name);
    storeRecentFunctions();
  }
}
