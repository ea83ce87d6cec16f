package star.common.ui;

import java.beans.IntrospectionException;
import java.util.stream.Stream;

import star.common.PartAxisType;

/**
 *  This class controls the UI for a PartAxisType.
 */
public class PartAxisTypeNode extends GeneralizedAxisTypeBaseNode  
{
  public PartAxisTypeNode(PartAxisType axisType) throws IntrospectionException
  {
    super(axisType);
  }

  /** 
   *  Returns the AxisType itself 
   */
  protected PartAxisType getAxisType() 
  {
    // The cast holds because the constructor hands a PartAxisType to the superclass as the bean.
    return (PartAxisType) getBean();
  }

  /** 
   *  Returns a list of PropertyTags of auto-updating Properties.
   */
  protected Stream<String> getPropertyTagsForWriteUpdate() 
  {
    // Mode is the only property listed for auto-update on write.
    return Stream.of("Mode");
  }  
}
