package star.common;

import star.common.ui.SourceMultiSelector;

/**
 * A {@link GroupSupportEditorBase} that creates multi-selector with a content panel that is reorderable.
 */
public class OrderableGroupSupportEditor extends GroupSupportEditorBase
{
  @Override
  protected SourceMultiSelector createMultiSelector(SourceProvider sp, CollectionFilter f, boolean useCloseButton)
  {
    // The only change from the base editor: the selector's content panel can be reordered.
    return SourceMultiSelector.createOrderableSourceMultiSelector(sp, f, useCloseButton);
  }
}
