package star.coremodule.objectselector;

import java.util.Optional;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Provides alternative images for use when items are implicitly selected.
 */
class ImplicitSelectorItemStates implements SelectorItemStates.IconProvider {

  // instance
  private SelectorItemStates.ItemSelectionState state;
  private static String POSTFIX = "_ImplicitSelection";

  /**
   * Constructor.
   * @param state whose icon should be replaced by this instance.
   */
  public ImplicitSelectorItemStates(SelectorItemStates.ItemSelectionState state){
    this.state = state;
  }

  /**
   * Replaces the single selection icon.
   * @return alternative single select icon if found, otherwise delegates to the original icon.
   */
  @Override
  public Icon getSingleSelectIcon() {
    // orElse evaluates the state's own icon even when a custom icon is found.
    return getIcon("singleselect").orElse(state.getSingleSelectIcon());
  }

  /**
   * Replaces the multiselect icon.
   * @return alternative multi select icon if found, otherwise delegates to the original icon.
   */
  @Override
  public Icon getMultiSelectIcon() {
    return getIcon("multiselect").orElse(state.getMultiSelectIcon());
  }

  /**
   * Gets a custom icon matching the given folder, if existing.
   * @param folder in which to seek a custom icon.
   * @return Optional with custom icon, if found, otherwise empty.
   */
  private Optional<Icon> getIcon(String folder){
    // For a state named S and folder "singleselect" this gives
    // "ui/icons/itemselectionstate/singleselect/S_ImplicitSelection.png". With no leading slash,
    // it resolves against this class's package.
    String path = String.format("ui/icons/itemselectionstate/%s/%s.png", folder, state.name() + POSTFIX);
    // A missing resource gives an empty Optional, so callers fall back to the original icon rather
    // than getting null.
    return Optional.ofNullable(getClass().getResource(path)).map(ImageIcon::new);
  }
  
}
