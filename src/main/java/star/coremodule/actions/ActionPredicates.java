package star.coremodule.actions;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

import javax.swing.Action;

import org.openide.actions.CopyAction;

import star.coremodule.comparetool.ui.SelectLastDiffAction;
import star.coremodule.comparetool.ui.SelectNextDiffAction;
import star.locale.annotation.StarAction;

/**
 * Contains Static predicates commonly used when determining if an action is a
 * value changing action.
 */
public class ActionPredicates{

    // Actions that are not StarActions but are still read only.
    private static final Collection<Class<? extends Action>> NON_STARACTION_READ_ONLY_ACTIONS=
            Set.of(CopyAction.class, SelectLastDiffAction.class, SelectNextDiffAction.class);

    // Looks for StarActions which have change type "ReadOnlyModel"
    private static boolean isReadOnlyStarAction(Action action){
        // A null action, or a class without a StarAction annotation, gives false.
        return Optional.ofNullable(action).map(Object::getClass).map(c -> c.getAnnotation(StarAction.class))
                .map(StarAction::changeType).map(StarAction.ChangeType.ReadOnlyModel::equals).orElse(false);
    }

    // A list of non-star implementation that still dont change values.
    private static boolean isReadOnlyNonStarAction(Action action){
        // Matches the exact class, so subclasses of the listed actions do not count.
        return NON_STARACTION_READ_ONLY_ACTIONS.contains(action.getClass());
    }

    /**
     * Read only means annotated as ReadOnlyModel or listed above. Null is never read only.
     */
    public static boolean isReadOnly(Action action){
        return action != null && (isReadOnlyStarAction(action) || isReadOnlyNonStarAction(action));
    }
}
