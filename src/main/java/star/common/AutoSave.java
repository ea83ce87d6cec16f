package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Auto save settings. The enable state, trigger and frequency come from the StarUpdate child held
 * by AutoSaveBase.
 */
@StarBean(display="Auto Save", hint="Auto save")
public class AutoSave extends AutoSaveBase
{
  /**
   * Constructor.
   *
   * @param key The <code>ClientServerObjectKey</code> instance.
   */
  public AutoSave(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Get the number of autosaved files to keep.
   *
   * @return int The number of autosaved files to keep.
   */
  @StarBeanProperty(index=2, display="Max Autosaved Files", hint="Number of autosaved files to keep (0 to overwrite current)")
  public int getMaxAutosavedFiles()
  {
    // The hint says 0 overwrites the current file instead of keeping numbered copies.
    return getInt("MaxAutosavedFiles");
  }

  /**
   * Set the number of autosaved files to keep.
   *
   * @param maxAutosavedFiles The number of autosaved files to keep.
   */
  public void setMaxAutosavedFiles(
    int maxAutosavedFiles)
  {
    set("MaxAutosavedFiles", maxAutosavedFiles);
  }

  /**
   * Get the value of the auto save batch option mode flag.
   *
   * @return boolean when true, auto save is using the batch option.
   * when false, the batch option is not used.
   */
  @StarBeanProperty(index=3, display="Autosave Batch Runs", hint="Ensure batch run simulations are saved after iterating")
  public boolean getAutoSaveBatch()
  {
    return getBoolean("AutoSaveBatch");
  }

  /**
   * Turns the batch option on or off.
   *
   * @param value when true, batch option is set to on.
   */
  public void setAutoSaveBatch(boolean value)
  {
    set("AutoSaveBatch", value);
  }

  /**
   * Get the value of the Save mesh after it is generated mode flag.
   *
   * @return boolean when true, auto save is set to save after mesh generation.
   * when false, the save after mesh generation option is not used.
   */
  @StarBeanProperty( display="Autosave After Volume Mesh", hint="Autosave after the volume mesh is generated", index=4)
  public boolean getAutoSaveMesh()
  {
    return getBoolean("AutoSaveMesh");
  }

  /**
   * Turns the Save mesh after it is generated option on or off.
   *
   * @param value when true, the save after mesh generation is set to on, the simulation is saved after mesh generation.
   */
  public void setAutoSaveMesh(boolean value)
  {
    set("AutoSaveMesh", value);
  }

  /**
   * Returns whether the auto save checkpoint option is being used, which
   * saves the simulation at the next iteration or time step.
   *
   * @return boolean: When true, the user has chosen to use the checkpoint option.
   * When false, the user has chosen to not use checkpoint.
   */
  @StarBeanProperty( index=5, display="Autosave After Next Step", hint="Save the simulation at the next iteration or time step.")
  public boolean getCheckpoint()
  {
    return getBoolean("Checkpoint");
  }

  /**
   * Sets the checkpoint option.
   *
   * @param value whether the checkpoint option is being used.
   */
  public void setCheckpoint(boolean value)
  {
    set("Checkpoint",value);
  }

  /**
   * Returns the checkpoint trigger file name
   *
   * @return The checkpoint trigger file name as a String
   */
  @StarBeanProperty(index=6, display="Trigger File", hint="If the named file exists in the simulation directory, save the simulation at the next iteration or time step.")
  public String getCheckpointFile()
  {
    // The hint says the save happens at the next iteration or time step if a file with this name
    // exists in the simulation directory.
    return getString("CheckpointFile");
  }

  /**
   * Sets the checkpoint trigger file name to the input String
   *
   * @param file The new checkpoint trigger file name
   */
  public void setCheckpointFile( String file )
  {
    set("CheckpointFile",file);
  }

  /**
   * Auto saves the simulation, if the auto save batch mode option is on.
   *
   * @see #setAutoSaveBatch
   */
  public void autoSaveBatch()
  {
    // This sends the server command without arguments, so the batch option decides whether a save
    // happens.
    execute("AutoSaveBatch");
  }

  /**
   * Auto saves the simulation, regardless of the auto save batch mode option.
   */
  public void autoSave()
  {
    // This is the same server command as autoSaveBatch. Only the Force flag distinguishes the two,
    // so renaming either the command or the key affects both methods.
    NeoProperty args = new NeoProperty();
    args.put("Force",true);
    execute("AutoSaveBatch", args);
  }

  /**
   * Returns the command line journal code of any given child
   *
   * @param child The child whose command line journal code is to be returned
   *
   * @return A String which was obtained by calling this method. The string is the journal form of the child with regard to this parent
   */
  @Override
  public String journalChild( ClientServerObject child )
  {
    // This defers entirely to AutoSaveBase, which journals the StarUpdate child.
    String j = super.journalChild(child);
    return j;
  }
}
