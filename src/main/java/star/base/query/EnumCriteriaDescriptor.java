package star.base.query;

import java.util.ArrayList;
import java.util.List;

import star.annotation.AnnotationUtils;
import star.annotation.Internal;
import star.base.neo.Localizable;

/**
 * A list criteria descriptor of Enums.
 * <p>
 * Useful if you want to provide a list of unique values for an Enum for 
 * use with a list-editor, such as the combo-editor.
 */
@Internal
public abstract class EnumCriteriaDescriptor<E extends Enum<E> & Localizable> extends ListCriteriaDescriptor<E> {

  /**
   * Constructor
   * @param enumType the enum type.
   */
  public EnumCriteriaDescriptor(Class<E> enumType) {
    setLocalizer(LocalizableLocalizer.getInstance());
     
    List<E> elements = new ArrayList<>();
    for (E element : enumType.getEnumConstants()) {
      // Internal and deprecated constants are left out; the rest keep declaration order.
      if (!AnnotationUtils.isInternal(element) && !AnnotationUtils.isDeprecated(element)) {
        elements.add(element);
      }
    }  
    
    setValues(elements);
  }
}
