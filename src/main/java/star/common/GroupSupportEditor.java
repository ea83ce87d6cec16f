/*
 * Editor named by GroupInput's Objects property; it builds the standard SourceMultiSelector from
 * the given source provider, filter and close-button flag.
 */
package star.common;

import star.common.ui.SourceMultiSelector;

public class GroupSupportEditor extends GroupSupportEditorBase
{
  @Override
  protected SourceMultiSelector createMultiSelector(SourceProvider sp,
                                                    CollectionFilter f,
                                                    boolean useCloseButton)
  {
    return SourceMultiSelector.createSourceMultiSelector(sp, f, useCloseButton);
  }
}
