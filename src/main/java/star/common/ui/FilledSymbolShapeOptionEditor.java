/*
 * Property editor for symbol shape options whose tag list, given as presentation names, offers
 * only the four filled shapes.
 */
package star.common.ui;

import star.base.neo.EnumEditor;
import star.common.SymbolShapeOption;

/**
 * Symbol shape editor offering only the filled shapes.
 */
public class FilledSymbolShapeOptionEditor extends EnumEditor<SymbolShapeOption.Type>
{

  /**
   * Built once per class, and getTags returns this same array, so callers must not modify it.
   */
  private static final String[] allowedTypes = new String[]
  {
    SymbolShapeOption.Type.FILLED_CIRCLE.getPresentationName(),
    SymbolShapeOption.Type.FILLED_SQUARE.getPresentationName(),
    SymbolShapeOption.Type.FILLED_TRIANGLE.getPresentationName(),
    SymbolShapeOption.Type.FILLED_DIAMOND.getPresentationName()
  };

  public FilledSymbolShapeOptionEditor()
  {
    super(SymbolShapeOption.Type.class);
  }


  @Override
  public String[] getTags()
  {
    return allowedTypes;
  }
  

}
