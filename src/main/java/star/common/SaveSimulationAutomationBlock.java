package star.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import star.automation.AutomationBlock;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.ui.RootProcessNode;
import star.coremodule.StarBeanNode;
import star.coremodule.beaninfo.ServerFileEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.EdtUtils;

/**
 * Save the current simulation to the server's file system.
 *
 */
@StarBean(display="Save Simulation", hint="Save the simulation to a file on the server's filesystem",
visualId="Export")
public class SaveSimulationAutomationBlock extends AutomationBlock {
  //-----------------------------------------------------------------------------
  //  Static/Final Member Fields:
  //-----------------------------------------------------------------------------

  private static final String OUTPUT_PATH_TAG = "OutputPath";

  private static final String BASE_FILENAME_TAG = "BaseFilename";

  private static final String POSTFIX_MODE_TAG = "PostfixMode";

  private static final String POSTFIX_PARAMETER_TAG = "PostfixParameter";

  //-----------------------------------------------------------------------------
  //  Constructor(s):
  //-----------------------------------------------------------------------------
  
  /**
   * Creates a SaveSimulationAutomationBlock.
   *
   * @param key The key of this object.
   */
  public SaveSimulationAutomationBlock(ClientServerObjectKey key) {
    super(key);
  }

  //-----------------------------------------------------------------------------
  //  Public method(s):
  //-----------------------------------------------------------------------------

  /**
   * Returns the output path as a File.
   *
   * @return The file object
   */
  @StarBeanProperty(display="Output Directory", 
          hint="Path to save simulation files on the server file system", 
          editor=ServerFileEditor.class,
          booleanValues={
            @StarBeanProperty.BooleanValue(key="files", value=false),
            @StarBeanProperty.BooleanValue(key="directories", value=true),
            @StarBeanProperty.BooleanValue(key="allowNonExistentFiles", value=true),
            @StarBeanProperty.BooleanValue(key="open", value=false)
  })
  public File getOutputPath() {
    // The literal "OutputPath" is the same key as OUTPUT_PATH_TAG.
    return getFile("OutputPath");
  }

  /**
   * Sets the output path.
   *
   * @param f The target path to write the saved file to.
   */
  public void setOutputPath(File f) {
    set(OUTPUT_PATH_TAG, RootObject.getInstance(this).getRelativePath(f));
  }

  /**
   * Stores the string exactly as given, whereas the File overload first converts it to a path
   * relative to the root object.
   */
  public void setOutputPath(String v) {
    set(OUTPUT_PATH_TAG, v);
  }

  /**
   * Returns the base filename for the saved simulation. Each saved file name
   * will start with this filename.
   *
   * @return The base filename.
   */
  @StarBeanProperty(display="Base Filename", hint="Each exported file's name will start with this")
  public String getBaseFilename() {
    return getString(BASE_FILENAME_TAG);
  }

  /**
   * Updates the base filename for the saved simulation. Each saved file name
   * will start with this filename.
   *
   * @param baseFilename The base filename.
   */
  public void setBaseFilename(String baseFilename) {
    set(BASE_FILENAME_TAG, baseFilename);
  }

  /**
   * Get the strategy used to determine the postfix portion of the filename.
   *
   * @return The postfix naming strategy.
   */
  @StarBeanProperty(display="Postfix", hint="Specify a postfix to distinguish saved files")
  public FilenamePostfixMode getPostfixMode() {
    return getEnum(POSTFIX_MODE_TAG, FilenamePostfixMode.class);
  }

  /**
   * Set the strategy to use to determine the postfix portion of the filename.
   *
   * @param strategy The naming strategy to set.
   */
  public void setPostfixMode(FilenamePostfixMode strategy) {
    set(POSTFIX_MODE_TAG, strategy);
  }

  /**
   * Get the parameter used when the postfix is generated with the PARAMETER
   * strategy. If the current strategy is not PARAMETER then the returned value
   * should be ignored.
   *
   * @return The postfix parameter
   */
  public FilenamePostfixParameter getPostfixParameter() {
    // The parameter object is read regardless of the mode. It is exposed as a child only in
    // PARAMETER mode.
    return (FilenamePostfixParameter) getClientServerObject(POSTFIX_PARAMETER_TAG);
  }

  public void notifyChildrenChanged(NeoProperty args) {
    // Observers are notified first; the tree node is then expanded so the new children show.
    getChangedObservable().notifyObservers();

    expandNode();
  }

  private void expandNode() {
    // Runs on the Swing event dispatch thread. It does nothing when there is no root, no process
    // object, or no process node.
    EdtUtils.invoke(() -> {
      final RootObject root = RootObject.getInstance(this);
      if ((root != null) && (root.getRootProcessObject() != null)
              && (root.getRootProcessObject().getRootProcessNode() != null)) {
        final RootProcessNode rpn = root.getRootProcessObject().getRootProcessNode();
        rpn.getRootObjectView().expandNode(StarBeanNode.getNode(rpn, this));
      }
    });
  }

  //-----------------------------------------------------------------------------
  //  Interface implementation(s):
  //-----------------------------------------------------------------------------

  @Override
  public Collection<Object> getChildren() {
    ArrayList<Object> objects = new ArrayList<>();
    // The parameter child is listed only in PARAMETER mode; every other mode yields an empty list.
    if (getPostfixMode() == FilenamePostfixMode.PARAMETER) {
      objects.add(getPostfixParameter());
    }
    return objects;
  }

  /**
   * Mirrors getChildren: non-empty exactly when the mode is PARAMETER.
   */
  @Override
  public boolean isEmpty() {
    //Shows the twisty using getChildren()
    return (getPostfixMode() == FilenamePostfixMode.PARAMETER) ? false : true;
  }

  @Override
  public String journalChild(final ClientServerObject child) {
    String j = asJournalSymbol() + ".";
    if (child == getPostfixParameter()) {
      // The compound assignment only builds the returned string.
      return j += "getPostfixParameter()";
    }
    j = super.journalChild(child);
    return j;
  }
}
