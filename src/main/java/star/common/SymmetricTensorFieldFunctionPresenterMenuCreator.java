/*
 * Builds field-function menu entries, and includes only presenters whose storage type is a
 * symmetric tensor. If the presenter's type can be relative, the entry is a submenu with one item
 * per reference frame of the enclosing creator, and each item passes its frame as a creation
 * property. Otherwise the entry is a single item with the NULL creator type and empty creation
 * properties.
 */
package star.common;

import javax.swing.JMenuItem;

import star.base.neo.NeoProperty;

public class SymmetricTensorFieldFunctionPresenterMenuCreator
        extends FieldFunctionPresenterMenuCreator
{
  /**
   * This is the leaf item for presenter types that cannot be relative; it is labelled with the
   * presenter's item name.
   */
  private class NonCoordinateSystemSupportingSymmetricTensorPresenterItem 
                extends FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem
  {
    public NonCoordinateSystemSupportingSymmetricTensorPresenterItem(
            FieldFunctionPresenter ffp)
    {
      super(FieldFunctionCreator.CreatorType.NULL, ffp.getItemName(), ffp);
    }

    @Override
    public NeoProperty getCreationProperties()
    {
      return new NeoProperty();
    }
  }
  
  class ReferenceFrameMenu extends FieldFunctionPresenterMenuCreator.PresenterMenu
  {
    protected class ReferenceFrameItem
            extends FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem
    {
      AbstractReferenceFrame _referenceFrame;
      
      public ReferenceFrameItem(AbstractReferenceFrame referenceFrame,
              FieldFunctionPresenter ffp)
      {
        super(FieldFunctionCreator.CreatorType.REFERENCE_FRAME, 
              referenceFrame.getPresentationName(), 
              ffp);
        _referenceFrame = referenceFrame;
      }
      
      @Override
      public NeoProperty getCreationProperties()
      {
        NeoProperty props = new NeoProperty();
        // The selected frame is passed to field-function creation under the ReferenceFrame key.
        props.put("ReferenceFrame", _referenceFrame);
        return props;
      }
    }
    
    @Override
    public NeoProperty getCreationProperties()
    {
      // The submenu itself adds no creation properties; only its frame items do.
      return new NeoProperty();
    }
    
    public ReferenceFrameMenu(FieldFunctionPresenter ffp)
    {
      super(ffp.getItemName());
      
      // Items follow the order of the frames the enclosing creator returns, and with no frames the
      // submenu is empty.
      for (AbstractReferenceFrame rf : SymmetricTensorFieldFunctionPresenterMenuCreator.this.getReferenceFrames())
      {
        add(new ReferenceFrameItem(rf, ffp));
      }
    }
  }
  
  public SymmetricTensorFieldFunctionPresenterMenuCreator(
          FieldFunctionManager ffManager, Representation rep)
  {
    super(ffManager, rep);
  }

  @Override
  public JMenuItem createMenuItem(FieldFunctionPresenter ffp)
  {
    if (ffp.getType().canBeRelative())
    {
      return new ReferenceFrameMenu(ffp);
    }
    else
    {
      return new NonCoordinateSystemSupportingSymmetricTensorPresenterItem(ffp);
    }
  }

  @Override
  public boolean includeItem(FieldFunctionPresenter presenter)
  {
    return presenter.hasSymmetricTensorStorageType();
  }
}
