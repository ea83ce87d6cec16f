/*
 * Tree node for one iso value that also acts as a range provider and part provider for it. Range
 * requests go to the iso part that owns the value when there is one; otherwise the value answers
 * itself.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import org.openide.util.HelpCtx;

import star.base.neo.ScalarRange;
import star.base.neo.ui.ClientServerObjectNode;
import star.common.Part;
import star.common.PartProvider;
import star.vis.IsoPart;
import star.vis.IsoValue;
import star.vis.RangeProvider;

public class IsoValueNode extends ClientServerObjectNode
    implements
    RangeProvider,
    PartProvider {

  public IsoValueNode(IsoValue value)
      throws IntrospectionException {
    super(value);
    _value = value;
  }

  public IsoValue getIsoValue() {
    return _value;
  }

  @Override
  @Deprecated
  public Part getPart() {
    return _value.getPart();
  }

  @Deprecated
  public IsoPart getIsoPart() {
    return _value.getPart();
  }

  @Override
  @Deprecated
  public ScalarRange getRangeDirect() {
    // If the value has an owning part, the part's range is returned; only a value with a null part
    // falls back to its own range.
    IsoPart p = getIsoPart();
    if (p != null) {
      return p.getRangeDirect();
    }
    return _value.getRangeDirect();
  }

  @Override
  @Deprecated
  public ScalarRange getRangeQuery() {
    IsoPart p = getIsoPart();
    if (p != null) {
      return p.getRangeQuery();
    }
    return _value.getRangeQuery();
  }


  @Override
  public HelpCtx getHelpCtx() {
    // Help is keyed on the runtime class of the wrapped bean, so a subclass of IsoValue gets its
    // own help context.
    return new HelpCtx(getBean().getClass());
  }


  private IsoValue _value;
}
