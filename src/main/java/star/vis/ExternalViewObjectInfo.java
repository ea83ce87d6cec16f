/*
 * Client-side accessor for a scene or plot. It reads the root name, the view type and the
 * presentation name from properties stored under the PROP_ keys. ViewObjectType maps a view
 * object's class to a fixed integer code.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.common.StarPlot;
import star.common.ViewObject;

public class ExternalViewObjectInfo extends ClientServerObject
{
	private static final String PROP_ROOT_NAME = "RootName";
	private static final String PROP_VIEW_TYPE = "ViewType";
    private static final String PROP_PRESENTATION_NAME = "PresentationName";

    public enum ViewObjectType implements SerializableEnum
    {
    	/**
    	 * getValue returns these explicit codes rather than the ordinal.
    	 */
    	SCENE(0),
    	PLOT(1);

    	private final int value;

    	ViewObjectType(int val) {value = val;}

		@Override
		public int getValue()
		{
			return value;
		}

		public static ViewObjectType get(ViewObject viewObject)
		{
			// StarPlot is tested before SceneInterface, so an object that is both maps to PLOT,
			// and any other view object yields null.
			if (viewObject instanceof StarPlot)
			{
				return PLOT;
			}
			if (viewObject instanceof SceneInterface)
			{
				return SCENE;
			}
			return null;
		}
    }

    public ExternalViewObjectInfo(ClientServerObjectKey key)
    {
        super(key);
    }

	public String getRootName()
	{
		return getString(PROP_ROOT_NAME);
	}

	public ViewObjectType getViewType()
	{
		return getEnum(PROP_VIEW_TYPE, ViewObjectType.class);
	}

	@Override
	public String getPresentationName()
	{
		return getString(PROP_PRESENTATION_NAME);
	}
}
