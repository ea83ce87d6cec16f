/*
 * Builds menu entries for field functions stored as vectors or tensors. createMenuItem chooses one
 * of three shapes from the presenter type. A symmetric tensor gets a submenu that holds an
 * "eigenvector" submenu with three indexed items. A type that can be relative gets a submenu with
 * one item per reference frame. Any other type gets a single plain item. Each entry supplies
 * NeoProperty creation properties, and the eigenvector entries build theirs by asking their parent
 * menu first and then adding their own.
 */
package star.common;

import javax.swing.JMenuItem;

import star.base.neo.NeoProperty;

/**
 * Helper for building menus containing pre-defined field functions.
 */
public class VectorFieldFunctionPresenterMenuCreator extends FieldFunctionPresenterMenuCreator
{

    /**
     * Plain entry of creator type NULL with no creation properties, used for types that take no
     * reference frame.
     */
    private class NonCoordinateSystemSupportingVectorPresenterItem extends FieldFunctionProviderItem
    {
        public NonCoordinateSystemSupportingVectorPresenterItem(FieldFunctionPresenter ffp)
        {
            super(FieldFunctionCreator.CreatorType.NULL, ffp.getItemName(), ffp);
        }

        @Override
        public NeoProperty getCreationProperties()
        {
            return new NeoProperty();
        }
    }

    class ReferenceFrameMenu extends PresenterMenu
    {
        protected class ReferenceFrameItem extends FieldFunctionProviderItem
        {
            /**
             * Passed to field function creation under the "ReferenceFrame" key.
             */
            AbstractReferenceFrame _referenceFrame;

            public ReferenceFrameItem(AbstractReferenceFrame referenceFrame, FieldFunctionPresenter ffp)
            {
                super(FieldFunctionCreator.CreatorType.REFERENCE_FRAME, referenceFrame.getPresentationName(), ffp);

                _referenceFrame = referenceFrame;
            }

            @Override
            public NeoProperty getCreationProperties()
            {
                NeoProperty props = new NeoProperty();
                props.put("ReferenceFrame", _referenceFrame);
                return props;
            }
        }

        @Override
        public NeoProperty getCreationProperties()
        {
            return new NeoProperty();
        }

        public ReferenceFrameMenu(FieldFunctionPresenter ffp)
        {
            super(ffp.getItemName());

            // One item per reference frame, in the order the outer creator returns them; with no
            // frames the submenu is empty.
            for (AbstractReferenceFrame rf : VectorFieldFunctionPresenterMenuCreator.this.getReferenceFrames())
            {
                add(new ReferenceFrameItem(rf, ffp));
            }
        }
    }

    class EigenVectorItem extends FieldFunctionProviderItem
    {
        private final int _i;

        public EigenVectorItem(int i, FieldFunctionPresenter presenter, PresenterMenu parentMenu)
        {
            super(FieldFunctionCreator.CreatorType.EIGEN_VECTOR, Integer.toString(i), presenter, parentMenu);
            _i = i;
        }

        @Override
        public NeoProperty getCreationProperties()
        {
            // Properties come up the parent chain: item, then EigenVectorSubMenu, then
            // SymmetricTensorCSMenu, which returns a new empty NeoProperty on each call. Because
            // of that, adding "Index" touches only this item's copy; the second item yields
            // {Index: 1}.
            NeoProperty props = getParentMenu().getCreationProperties();
            props.put("Index", _i);
            return props;
        }
    }

    class EigenVectorSubMenu extends PresenterMenu
    {
        public EigenVectorSubMenu(FieldFunctionPresenter presenter, PresenterMenu parentMenu)
        {
            super("eigenvector", parentMenu);

            // Makes exactly three items, labelled "0", "1" and "2", which are also their Index
            // values.
            for (int i = 0; i < 3; ++i)
            {
                add(new EigenVectorItem(i, presenter, this));
            }
        }

        @Override
        public NeoProperty getCreationProperties()
        {
            NeoProperty props = getParentMenu().getCreationProperties();
            return props;
        }
    }

    class SymmetricTensorCSMenu extends PresenterMenu
    {
        public SymmetricTensorCSMenu(FieldFunctionPresenter ffp, PresenterMenu parent)
        {
            super(ffp.getItemName());

            add(new EigenVectorSubMenu(ffp, this));
        }

        @Override
        public NeoProperty getCreationProperties()
        {
            return new NeoProperty();
        }
    }

    /**
     * Creates the menu creator for the given field function manager and representation.
     *
     * @param ffManager collection of field functions
     */
    public VectorFieldFunctionPresenterMenuCreator(FieldFunctionManager ffManager, Representation rep)
    {
        super(ffManager, rep);
    }

    /**
     * Creates a menu item for a given presenter.
     * @param ffp {@link FieldFunctionPresenter field function presenter}
     * @return created menu
     */
    @Override
    public JMenuItem createMenuItem(FieldFunctionPresenter ffp)
    {
        // type 4: symmetric tensor
        if (ffp.getType().getType() == FieldFunctionTypeOption.SYMMETRIC_TENSOR)
        {
            return new SymmetricTensorCSMenu(ffp, null);
        }
        else if (ffp.getType().canBeRelative())
        {
            // Order matters: the symmetric-tensor test runs first, so a symmetric tensor type that
            // can also be relative still gets the eigenvector menu.
            return new ReferenceFrameMenu(ffp);
        }
        else
        {
            return new NonCoordinateSystemSupportingVectorPresenterItem(ffp);
        }
    }

    /**
     * Used to decide whether to list the field function.
     *
     * @param presenter
     * @return false, if the item should be ignored
     */
    @Override
    public boolean includeItem(FieldFunctionPresenter presenter)
    {
        // Only presenters with vector or tensor storage are listed; scalars are left out.
        return presenter.hasVectorOrTensorStorageType();
    }
}
