package star.vis;

import java.util.ArrayList;
import java.util.List;

import star.base.neo.NeoConstructorArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.NeoProperty;
import star.base.neo.NeoPropertyArg;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Helper class for representing and manipulating persistent GPU utilization settings.
 */
public class GPUSettings implements NeoJournableArgument
{
  // The user-presentable strings describing 
  // the valid GPU utilization levels.
  @StarField("Compatibility (0)") public final static String GPU_UTILIZATION_COMPATIBILITY
  = Localizer.getField("GPU_UTILIZATION_COMPATIBILITY");
  @StarField("Default (1)")     public final static String GPU_UTILIZATION_DEFAULT
  = Localizer.getField("GPU_UTILIZATION_DEFAULT");
  @StarField("Unmanaged (2)")   public final static String GPU_UTILIZATION_UNMANAGED
  = Localizer.getField("GPU_UTILIZATION_UNMANAGED");
  @StarField("Custom")        public final static String GPU_UTILIZATION_CUSTOM
  = Localizer.getField("GPU_UTILIZATION_CUSTOM");

  /**
   * The GPU utilization levels in an array.
   */
  public static String[] GPU_UTILIZATION_LEVELS = {
    GPU_UTILIZATION_COMPATIBILITY,
    GPU_UTILIZATION_DEFAULT,
    GPU_UTILIZATION_UNMANAGED,
    GPU_UTILIZATION_CUSTOM
  };

  /**
   * Index of "Custom" in GPU_UTILIZATION_LEVELS. The editor turns this integer into custom mode
   * instead of treating it as a level.
   */
  public static int GPU_UTILIZATION_CUSTOM_VALUE = 3;
  
  static final String KEY_UTILIZATION_LEVEL = "UtilizationLevel";
  static final String KEY_USE_CUSTOM_SETTINGS = "UseCustomSettings";
  static final String KEY_USE_GPU_MEMORY_MANAGEMENT = "UseGpuMemoryManagement";
  static final String KEY_USE_GPU_MEMORY_BUFFERS = "UseGpuMemoryBuffers";
  static final String KEY_MERGE_GPU_BUFFERS = "MergeGpuBuffers";
  
  // these are the current settings that describe GPU utilization
  // When _useCustomSettings is true, the following fields
  // describe GPU utilization. Otherwise, _utilizationLevel is
  // used.
  private boolean _useCustomSettings;
  /**
   * Levels 0 to 2 index GPU_UTILIZATION_LEVELS. The default is 1.
   */
  private int _utilizationLevel = 1;
  private boolean _useGpuMemoryManagement;
  private boolean _useGpuMemoryBuffers;
  private boolean _mergeGpuBuffers;

  // default constructor. Sets default settings
  public GPUSettings() {
    _useCustomSettings = false;
    _useGpuMemoryManagement = true;
    _useGpuMemoryBuffers = true;
    _mergeGpuBuffers = false;
  }

  @Override
  public String toString() {
    if (_useCustomSettings) {
      return GPU_UTILIZATION_CUSTOM;
    } else {
      // _utilizationLevel must lie in 0 to 3 here, or the array access throws.
      return GPU_UTILIZATION_LEVELS[_utilizationLevel];
    }
  }

  /**
   * Creates a GPUSettings object from a persistent property object.
   */
  public GPUSettings(NeoProperty properties)
  {
    // Defaults are applied first, so any key missing from properties keeps its default value.
    this();   // sets default values
    if(properties == null)
    {
      throw new NullPointerException("properties may not be null");
    }

    // set the fields that are present in the property object.
    // Leave the others alone.
    if(properties.containsKey(KEY_UTILIZATION_LEVEL))
    {     
      // Values below zero pass through unchanged.
      this._utilizationLevel = properties.getInt(KEY_UTILIZATION_LEVEL);
      // anything above the current max level maps to the current Unmanaged level
      if (this._utilizationLevel > 2) {
        this._utilizationLevel = 2;
      }
    }

    if(properties.containsKey(KEY_USE_CUSTOM_SETTINGS))
    {
      this._useCustomSettings = properties.getBoolean(KEY_USE_CUSTOM_SETTINGS);
    }

    if (properties.containsKey(KEY_USE_GPU_MEMORY_MANAGEMENT))
    {
      this._useGpuMemoryManagement = properties.getBoolean(KEY_USE_GPU_MEMORY_MANAGEMENT);
    }

    if (properties.containsKey(KEY_USE_GPU_MEMORY_BUFFERS))
    {
      this._useGpuMemoryBuffers = properties.getBoolean(KEY_USE_GPU_MEMORY_BUFFERS);
    }

    if (properties.containsKey(KEY_MERGE_GPU_BUFFERS))
    {
      this._mergeGpuBuffers = properties.getBoolean(KEY_MERGE_GPU_BUFFERS);
    }
  }
  
  public void setUseCustomSettings (boolean useCustomSettings)
  {
    this._useCustomSettings = useCustomSettings;
  }
  
  boolean getUseCustomSettings() {
    return this._useCustomSettings;
  }

  public void setUtilizationLevel(int utilization)
  {
    this._utilizationLevel = utilization;
  }

  public int getUtilizationLevel()
  {
    return this._utilizationLevel;
  }

  public void setUseGpuMemoryManagement( boolean b )
  {
    this._useGpuMemoryManagement = b;
  }
  
  public boolean getUseGpuMemoryManagement()
  {
    if (_useCustomSettings) {
      // memory management only applies when GPU buffers are used, otherwise it is off
      if (_useGpuMemoryBuffers) {        
        return this._useGpuMemoryManagement;
      } else {
        return false;
      }
    }
    // Level presets: 0 gives management on, buffers off, merge off. 1 gives all three on except
    // merge. 2 gives management off, buffers on, merge on.
    return (_utilizationLevel <= 1);
  }
  
  public void setUseGpuMemoryBuffers( boolean b )
  {
    this._useGpuMemoryBuffers = b;
  }
  
  public boolean getUseGpuMemoryBuffers()
  {
    if (_useCustomSettings) {
      return this._useGpuMemoryBuffers;
    }
    // Buffers are on for levels 1 and 2 and off for level 0.
    return (_utilizationLevel >= 1);
  }
  
  public void setMergeGpuBuffers( boolean b )
  {
    this._mergeGpuBuffers = b;
  }
  
  public boolean getMergeGpuBuffers()
  {
    if (_useCustomSettings) {
      return this._mergeGpuBuffers;
    }
    // Merging is on only at level 2 or above.
    return (_utilizationLevel >= 2);
  }
  
  /**
   * The deprecated setters do nothing, and the matching getters always return false.
   */
  @Deprecated
  public void setUseOpportunisticRendering( boolean b ) { }

  @Deprecated
  public boolean getUseOpportunisticRendering() { return (false); }

  @Deprecated
  public void setUseDisplayLists( boolean b ) {  }

  @Deprecated
  public boolean getUseDisplayLists() { return (false); }
  /**
   * Converts this GPUSettings object to a persistent property object.
   * @return properties containing the GPU settings
   */
  public NeoProperty toProperties()
  {
    NeoProperty properties = new NeoProperty();
    // The raw fields are stored, not the effective getter values, so a management flag masked by
    // buffers being off is still kept.
    properties.put(KEY_UTILIZATION_LEVEL, _utilizationLevel);
    properties.put(KEY_USE_CUSTOM_SETTINGS, _useCustomSettings);
    properties.put(KEY_USE_GPU_MEMORY_MANAGEMENT, _useGpuMemoryManagement);
    properties.put(KEY_USE_GPU_MEMORY_BUFFERS, _useGpuMemoryBuffers);
    properties.put(KEY_MERGE_GPU_BUFFERS, _mergeGpuBuffers);
    
    return properties;
  }

  /**
   * Converts to journal string form.
   * @return journal string
   */
  @Override
  public String asJournal()
  {
    return asJournal(null);
  }

  /**
   * Converts to journal form
   * @param journal journal
   * @return journal string
   */
  @Override
  public String asJournal(NeoJournal journal)
  {
    // Create a constructor argument for the GPU settings value
    final List<NeoJournableArgument> args = new ArrayList<NeoJournableArgument>(1);
    // The stored properties go into the journal, so the custom flag and the three booleans are
    // carried along with the utilization level.
    args.add(new NeoPropertyArg(toProperties()));
    final NeoConstructorArg arg = new NeoConstructorArg(this.getClass(), args);
    // The macro needs the packages of NeoProperty as well as of this class.
    if (journal != null)
      journal.declareArg(arg);

    return arg.asJournal(journal);
  }
}
