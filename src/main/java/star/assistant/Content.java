package star.assistant;

import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

import org.jdesktop.beans.AbstractBean;

/**
 * Primary topical content representation, usable in a JAXB setting.
 * 
 * @param <T> The type of the Content.
 */
@XmlType
public abstract class Content<T> extends AbstractBean {

  /**
   * Value of the content.
   */
  private T value;

  public static final String PROPERTY_VALUE = "value";

  /** Default constructor. */
  public Content() {

  }

  /**
   * JAXB maps the value to the element's text content.
   */
  @XmlValue
  public T getValue() {
    return value;
  }

  /**
   * Fires the change with the previous value.
   */
  public void setValue(T value) {
    T old = getValue();
    this.value = value;
    firePropertyChange(PROPERTY_VALUE, old, getValue());
  }
}
