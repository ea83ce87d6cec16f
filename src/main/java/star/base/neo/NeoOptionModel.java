/*
 * Supplies the stored option selection and applies a newly chosen option.
 */
package star.base.neo;

public interface NeoOptionModel {
  public Object getSelected();
  
  public void applyActionPerformed( Object selected );
}
