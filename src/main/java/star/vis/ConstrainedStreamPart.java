/*
 * Stream part for constrained streamlines. It supplies its own editor and re-declares two getters
 * to attach property metadata.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.ui.StreamlineEditorPanel;

/**
 * A stream part for constrained streamlines.
 */
@StarBean( 
    display = "Constrained Streamline",
    hint = "Constrained Streamline Part")
public class ConstrainedStreamPart extends StreamPart {

  public ConstrainedStreamPart(ClientServerObjectKey key)
  {
    super(key);
  }
  
  /** Create an editor specific to ConstrainedStreamPart */
  public SourceEditorPanel createEditor()
  {
    // Builds a StreamlineEditorPanel for the simulation, with true as the second argument.
    return new StreamlineEditorPanel(getSimulation(), true);
  }
  
  
  /**
   * Delegates to the superclass. The annotation labels the property as Seed Type and links it to
   * Mode.
   */
  @Override
  @StarBeanProperty(display = "Seed Type", hint = "Part, Point or Line Seed", link = "Mode")
  public SeedMode getModeEnum() {
    return super.getModeEnum();
  }
  
  
  /**
   * Delegates to the superclass. The annotation marks the rotation scale as an expert property.
   */
  @Override
  @StarBeanProperty(expert = true, display = "Rotation Scale", hint = "Scale factor for twist")
  public double getRotationScale() {
    return super.getRotationScale();
  }
}
