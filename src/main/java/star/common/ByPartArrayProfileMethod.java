/*
 * A by-part profile method labelled "By Part Array", which takes all its behaviour from
 * ByPartProfileMethod.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(
  display="By Part Array",
  hint="By part grouping")
public class ByPartArrayProfileMethod extends ByPartProfileMethod
{
  public ByPartArrayProfileMethod(ClientServerObjectKey key)
  {
    super(key);
  }
}
