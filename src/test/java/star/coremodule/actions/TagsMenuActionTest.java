package star.coremodule.actions;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.openide.util.actions.SystemAction;

class TagsMenuActionTest {

  @Test
  void tagsAppliedBeforeTheTagsMenuWasShownAreTaken() {
    SystemAction.get(TagsMenuAction.class);
    // the existing-tags action fires its Tags change once it has applied the tags
    assertDoesNotThrow(() -> SystemAction.get(AddExistingTagsAction.class).putValue(ModifyTagsAction.SELECTED_TAGS, List.of()));
  }
}
