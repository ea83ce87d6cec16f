/*
 * Builds menu entries for field function presenters and keeps only presenters whose base function
 * name is in a fixed list of pressure, wall shear stress, heat flux and heat transfer reference
 * temperature names. A presenter whose type can be relative becomes a submenu with one item per
 * reference frame from getReferenceFrames, and each item carries its frame in its creation
 * properties. Any other presenter becomes a single item with the NULL creator type and empty
 * properties.
 */
package star.common;

import javax.swing.JMenuItem;

import star.base.neo.NeoProperty;

public class AbaqusExportedFieldFunctionPresenterMenuCreator extends FieldFunctionPresenterMenuCreator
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
                // The frame's presentation name is the label, and the frame is kept so
                // getCreationProperties can pass it on.
                super(FieldFunctionCreator.CreatorType.REFERENCE_FRAME, referenceFrame.getPresentationName(), ffp);

                _referenceFrame = referenceFrame;
            }

            @Override
            public NeoProperty getCreationProperties()
            {
                NeoProperty props = new NeoProperty();

                // The frame travels under the "ReferenceFrame" key of the creation properties.
                props.put("ReferenceFrame", _referenceFrame);
                return props;
            }
        }

        @Override
        public NeoProperty getCreationProperties()
        {
            // The submenu holds no properties of its own, only its items do.
            return new NeoProperty();
        }

        public ReferenceFrameMenu(FieldFunctionPresenter parent)
        {
            super(parent.getItemName());

            // Frames come from the enclosing creator, so with no frames the submenu is built
            // empty.
            for (AbstractReferenceFrame rf : AbaqusExportedFieldFunctionPresenterMenuCreator.this.getReferenceFrames())
            {
                this.add(new ReferenceFrameItem(rf, parent));
            }
        }
    }


    public AbaqusExportedFieldFunctionPresenterMenuCreator(FieldFunctionManager ffManager, Representation representation)
    {
        super(ffManager, representation);
    }

    @Override
    public JMenuItem createMenuItem(FieldFunctionPresenter ffp)
    {
        // Relative-capable types such as vectors need a frame chosen, so they get the frame
        // submenu.
        if (ffp.getType().canBeRelative())
        {
            return new ReferenceFrameMenu(ffp);
        }

        return new NonCoordinateSystemSupportingVectorPresenterItem(ffp);
    }

    @Override
    public boolean includeItem(FieldFunctionPresenter presenter)
    {
        // Names must match exactly and case-sensitively, for example "WallShearStress" is kept
        // while "Temperature" returns false.
        if (!presenter.getBaseFunctionName().equals("Pressure") && !presenter.getBaseFunctionName().equals("StaticPressure") &&
                !presenter.getBaseFunctionName().equals("AbsolutePressure") && !presenter.getBaseFunctionName().equals("WallShearStress") &&
                !presenter.getBaseFunctionName().equals("BoundaryHeatFlux") && !presenter.getBaseFunctionName().equals("HeatTransferReferenceTemperatureUserYPlus") &&
                !presenter.getBaseFunctionName().equals("LocalHeatTransferReferenceTemperature"))
        {
            return false;
        }
        return true;
    }
}
