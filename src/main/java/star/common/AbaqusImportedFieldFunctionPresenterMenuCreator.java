/*
 * Builds menu entries for imported field function presenters and keeps displacement, temperature
 * and velocity presenters, with velocity accepted only when a "NodalDisplacement" function exists.
 * A presenter whose type can be relative becomes a submenu of reference frames from
 * getReferenceFrames, and each item puts its frame in the creation properties. Any other presenter
 * becomes a single item with the NULL creator type and empty properties.
 */
package star.common;

import javax.swing.JMenuItem;

import star.base.neo.NeoProperty;

public class AbaqusImportedFieldFunctionPresenterMenuCreator extends FieldFunctionPresenterMenuCreator
{
    private class NonCoordinateSystemSupportingVectorPresenterItem extends FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem
    {
        public NonCoordinateSystemSupportingVectorPresenterItem(FieldFunctionPresenter ffp)
        {
            // Labelled with the presenter's item name, and no reference frame is attached.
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
        protected class ReferenceFrameItem extends FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem
        {
            AbstractReferenceFrame _referenceFrame;

            public ReferenceFrameItem(AbstractReferenceFrame referenceFrame, FieldFunctionPresenter ffp)
            {
                // The frame's presentation name is the label, and the frame is stored for
                // getCreationProperties.
                super(FieldFunctionCreator.CreatorType.REFERENCE_FRAME, referenceFrame.getPresentationName(), ffp);

                _referenceFrame = referenceFrame;
            }

            @Override
            public NeoProperty getCreationProperties()
            {
                NeoProperty props = new NeoProperty();

                // The chosen frame is passed under the "ReferenceFrame" key.
                props.put("ReferenceFrame", _referenceFrame);
                return props;
            }
        }

        @Override
        public NeoProperty getCreationProperties()
        {
            // Only the frame items carry properties, the submenu carries none.
            return new NeoProperty();
        }

        public ReferenceFrameMenu(FieldFunctionPresenter parent)
        {
            super(parent.getItemName());

            // Frames come from the enclosing creator, so an empty frame list yields an empty
            // submenu.
            for (AbstractReferenceFrame rf : AbaqusImportedFieldFunctionPresenterMenuCreator.this.getReferenceFrames())
            {
                this.add(new ReferenceFrameItem(rf, parent));
            }
        }
    }


    public AbaqusImportedFieldFunctionPresenterMenuCreator(FieldFunctionManager ffManager, Representation representation)
    {
        super(ffManager, representation);
    }

    @Override
    public JMenuItem createMenuItem(FieldFunctionPresenter ffp)
    {
        if (ffp.getType().canBeRelative())
        {
            return new ReferenceFrameMenu(ffp);
        }

        return new NonCoordinateSystemSupportingVectorPresenterItem(ffp);
    }

    @Override
    public boolean includeItem(FieldFunctionPresenter presenter)
    {
        // Looked up on every call, so velocity presenters appear or vanish as the manager gains or
        // loses "NodalDisplacement".
        boolean hasNodalDisplacement = getFieldFunctionManager().hasFunction("NodalDisplacement");

        // A base name may also be "Temperature" or "Velocity" followed by the presenter's item
        // name; for example base "TemperatureFoo" with item name "Foo" is kept, and base
        // "Velocity" is dropped when no "NodalDisplacement" function exists.
        if (!presenter.getBaseFunctionName().equals("NodalDisplacement") && !presenter.getBaseFunctionName().equals("Temperature") &&
                !presenter.getBaseFunctionName().equals("Temperature" +  presenter.getItemName()) &&
                !(presenter.getBaseFunctionName().equals("Velocity") && hasNodalDisplacement) &&
                !((presenter.getBaseFunctionName().equals("Velocity" + presenter.getItemName())) && hasNodalDisplacement))
        {
            return false;
        }
        return true;
    }
}
