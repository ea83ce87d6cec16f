/*
 * Encodes the selection state of an item in a selector tree: whether it can be selected, whether
 * it is selected, and how many of its children are selected. Each ItemSelectionState packs these
 * three facts into one integer. get() looks a state up by that integer. getNextState() and
 * getFirstState() define the order in which clicks move through the states. getTransitionItems()
 * reports whether the container, the children, or both differ between two states. Each constant
 * also loads its multi-select and single-select icons when the enum is initialized.
 */
package star.coremodule.objectselector;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import star.annotation.Internal;

public class SelectorItemStates {

    /**
     * The values 1, 2 and 4 are distinct single bits below 16. They can therefore be OR-ed with
     * the selectable and selected flags (16 and 32) without overlapping.
     */
    public static enum TreeSelectionState {
        None(1), Partial(2), All(4);
        private final int value;
        TreeSelectionState(int value) {
            this.value = value;
        }
        int getValue() {
            return value;
        }

    }

    /**
     * Leaves toggle between UnselectedLeaf and SelectedLeaf. Selectable containers cycle TreeNone,
     * ContainerOnly, ContainerAndAllChildren, AllChildren and back to TreeNone. The partial states
     * feed into that cycle at ContainerAndAllChildren.
     */
    public static enum ItemSelectionState implements IconProvider {
        UnselectedLeaf(true, false, null) {
            @Override
            public ItemSelectionState getNextState() {
                return SelectedLeaf;
            }

            @Override
            public ItemSelectionState getFirstState() {
                return SelectedLeaf;
            }
        },
        SelectedLeaf(true, true, null) {
            @Override
            public ItemSelectionState getNextState() {
                return UnselectedLeaf;
            }

            @Override
            public ItemSelectionState getFirstState() {
                return SelectedLeaf;
            }
        },
        TreeNone(true, false, TreeSelectionState.None) {
            @Override
            public ItemSelectionState getNextState() {
                return ContainerOnly;
            }

            @Override
            public ItemSelectionState getFirstState() {
                return SomeChildren;
            }
        },
        SomeChildren(true, false, TreeSelectionState.Partial) {
            @Override
            public ItemSelectionState getNextState() {
                return ContainerAndSomeChildren;
            }

            @Override
            public ItemSelectionState getFirstState() {
                return SomeChildren;
            }
        },
        AllChildren(true, false, TreeSelectionState.All) {
            @Override
            public ItemSelectionState getNextState() {
                return TreeNone;
            }

            @Override
            public ItemSelectionState getFirstState() {
                return SomeChildren;
            }
        },
        ContainerOnly(true, true, TreeSelectionState.None) {
            @Override
            public ItemSelectionState getNextState() {
                return ContainerAndAllChildren;
            }

            @Override
            public ItemSelectionState getFirstState() {
                return SomeChildren;
            }
        },
        ContainerAndSomeChildren(true, true, TreeSelectionState.Partial) {
            @Override
            public ItemSelectionState getNextState() {
                return ContainerAndAllChildren;
            }

            @Override
            public ItemSelectionState getFirstState() {
                return SomeChildren;
            }
        },
        ContainerAndAllChildren(true, true, TreeSelectionState.All) {
            @Override
            public ItemSelectionState getNextState() {
                return AllChildren;
            }

            @Override
            public ItemSelectionState getFirstState() {
                return SomeChildren;
            }
        },

        // States for containers that cannot be selected themselves; only their children can.
        UnselectableContainerNoChildren(false, false, TreeSelectionState.None) {
            // Unselectable containers only alternate between no children and all children.
            // UnselectableContainerSomeChildren goes to all children.
            @Override
            public ItemSelectionState getNextState() {
                return UnselectableContainerAllChildren;
            }

            @Override
            public ItemSelectionState getFirstState() {
                return UnselectableContainerSomeChildren;
            }
        },
        UnselectableContainerSomeChildren(false, false, TreeSelectionState.Partial) {
            @Override
            public ItemSelectionState getNextState() {
                return UnselectableContainerAllChildren;
            }

            @Override
            public ItemSelectionState getFirstState() {
                return UnselectableContainerSomeChildren;
            }
        },
        UnselectableContainerAllChildren(false, false, TreeSelectionState.All) {
            @Override
            public ItemSelectionState getNextState() {
                return UnselectableContainerNoChildren;
            }

            @Override
            public ItemSelectionState getFirstState() {
                return UnselectableContainerSomeChildren;
            }
        };

        /**
         * These must stay compile-time constants, because the enum constructor reads them, and
         * Java forbids enum constructors from referring to non-constant static fields. The path is
         * relative, so getResource resolves it against this class's package.
         */
        static final String ICON_RESOURCE_PATH = "ui/icons/itemselectionstate/%s/%s.png";
        static final String MULTISELECT_FOLDER_NAME = "multiselect";
        static final String SINGLE_SELECT_FOLDER_NAME = "singleselect";

        private boolean selectable;
        private boolean selected;
        private TreeSelectionState childSelectionState;

        /**
         * This packed key is unique per constant and is what the statesByValue map is indexed by.
         */
        private Integer value;
        private Icon multiSelectIcon;
        private Icon singleSelectIcon;

        ItemSelectionState(boolean selectable, boolean selected, TreeSelectionState childSelectionState) {
            this.selectable = selectable;
            this.selected = selected;
            this.childSelectionState = childSelectionState;
            this.value = getValue(selectable, selected, childSelectionState);
            // Both images are resolved once per constant while the enum is initialized, so each
            // image must be present on the classpath.
            multiSelectIcon = loadIcon(MULTISELECT_FOLDER_NAME);
            singleSelectIcon = loadIcon(SINGLE_SELECT_FOLDER_NAME);
        }

        private Icon loadIcon(String folder) {
            // The constant's name fills the file part. For example, SelectedLeaf with the
            // multiselect folder gives ui/icons/itemselectionstate/multiselect/SelectedLeaf.png.
            String path = String.format(ICON_RESOURCE_PATH, folder, toString());
            return new ImageIcon(getClass().getResource(path));
        }

        public boolean isSelectable() {
            return selectable;
        }

        public boolean isSelected() {
            return selected;
        }

        public TreeSelectionState getChildSelectionState() {
            return childSelectionState;
        }

        /**
         * For a selectable item, its own flag and the children's state are combined. ContainerOnly
         * (selected, children None) gives Partial, and AllChildren (unselected, children All) also
         * gives Partial. A leaf's null child state counts as matching either way. An unselectable
         * item reports only its children's state.
         */
        public TreeSelectionState getTreeSelectionState() {
            if(isSelectable()) {
                if(isSelected() && (getChildSelectionState() == null || TreeSelectionState.All == getChildSelectionState())) {
                    return TreeSelectionState.All;
                } else if(!isSelected() && (getChildSelectionState() == null || TreeSelectionState.None == getChildSelectionState())) {
                    return TreeSelectionState.None;
                } else {
                    return TreeSelectionState.Partial;
                }
            } else {
                return getChildSelectionState();
            }
        }

        private Integer getValue() {
            return value;
        }

        @Override
        public Icon getMultiSelectIcon() {
            return multiSelectIcon;
        }

        @Override
        public Icon getSingleSelectIcon() {
            return singleSelectIcon;
        }

        /**
         * Bit layout: 16 means selectable, 32 means selected, and the low bits hold the child
         * state. ContainerAndSomeChildren gives 16 | 32 | 2 = 50, and
         * UnselectableContainerAllChildren gives 4.
         */
        private static Integer getValue(boolean selectable, boolean selected, TreeSelectionState childSelectionState) {
            int value = (selectable) ? 16 : 0;
            value |= (selected) ? 32 : 0;

            // An unselectable item without a child selection state is treated as having no children selected.
            if(childSelectionState == null && !selectable) {
                childSelectionState = TreeSelectionState.None;
            }

            // A selectable leaf has no child bits, so it encodes as 16 when unselected or 48 when
            // selected.
            value |= (childSelectionState == null) ? 0 : childSelectionState.getValue();
            return value;
        }

        public static enum TransitionItem {
            Container, Children;
        }

        /**
         * The first argument may be null, meaning there is no prior state. The second argument is
         * dereferenced in that case.
         */
        public static Set<TransitionItem> getTransitionItems(ItemSelectionState first, ItemSelectionState second) {
            // With no prior state, a partially selected target reports only the container as
            // changing. Any other target with no prior state, or a prior leaf or unselectable
            // item, reports both parts.
            if(first == null && second.getChildSelectionState() == TreeSelectionState.Partial) {
                return EnumSet.of(TransitionItem.Container);
            } else if(first == null || !first.isSelectable() || first.getChildSelectionState() == null) {
                return EnumSet.allOf(TransitionItem.class);
            } else {
                Set<TransitionItem> result = EnumSet.noneOf(TransitionItem.class);
                // Each part is compared separately. ContainerOnly to ContainerAndAllChildren keeps
                // the selected flag but moves children from None to All, so the result is
                // {Children}.
                if(first.isSelected() != second.isSelected()) {
                    result.add(TransitionItem.Container);
                }
                if(first.getChildSelectionState() != second.getChildSelectionState()) {
                    result.add(TransitionItem.Children);
                }
                return result;
            }
        }

        /**
         * The map is filled on the first call to get().
         */
        private static Map<Integer,ItemSelectionState> statesByValue;

        static ItemSelectionState get(boolean selectable, boolean selected, TreeSelectionState childSelectionState) {
            if(statesByValue == null) {
                Map<Integer,ItemSelectionState> temp = new HashMap<>(values().length);
                for(ItemSelectionState itemSelectionState : values()) {
                    temp.put(itemSelectionState.getValue(), itemSelectionState);
                }
                // The field is assigned only after the map is fully populated, so a non-null
                // statesByValue always holds every constant.
                statesByValue = temp;
            }
            // Combinations that match no constant return null. For example, unselectable but
            // selected encodes as 32 or 33, and no constant has those values.
            return statesByValue.get(getValue(selectable, selected, childSelectionState));
        }

        /**
         * Both methods are implemented by each constant's body. getFirstState gives the state a
         * fresh click starts from: SelectedLeaf for leaves and the some-children state for
         * containers.
         */
        public abstract ItemSelectionState getNextState();
        public abstract ItemSelectionState getFirstState();
    }

    public static enum TreeVisibilityState {
        None, Partial, All;
    }

    /**
     * ItemSelectionState implements this interface, returning the icons it loaded when the enum
     * was initialized.
     */
    @Internal
    public static interface IconProvider {
        Icon getSingleSelectIcon();
        Icon getMultiSelectIcon();
    }

}
