/*
 * Client-side proxy for the partitioning model, built from a key that is passed unchanged to
 * Model.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * @hidden
 */
@StarBean(display = "Partitioning", hint = "Partitioning Model")
public class PartitioningModel extends Model {

  /**
   * @hidden
   */
  public PartitioningModel(ClientServerObjectKey nonMemberKey) {
    super(nonMemberKey);
  }

}
