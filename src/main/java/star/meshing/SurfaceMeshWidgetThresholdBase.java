package star.meshing;

import javax.swing.JPanel;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.common.Dimensions;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * Threshold diagnostics base class
 *
 * This is a private class.
 */

@StarBean(
display="Threshold base",
hint="Threshold diagnostics base class"
)   public abstract class SurfaceMeshWidgetThresholdBase extends NamedObject
{




//  Exported Field Declarations.

    /**
     * Default threshold 1 description
     * Translatable description of the default pierced faces threshold
     */
    @StarField("Pierced faces (Default)")
    public static final String DEFAULT_PIERCED_FACES_THRESHOLD = Localizer.getField( "DEFAULT_PIERCED_FACES_THRESHOLD" );
    /**
     * Default threshold 2 description
     * Translatable description of the default face quality threshold
     */
    @StarField("Face quality (Default)")
    public static final String DEFAULT_FACE_QUALITY_THRESHOLD = Localizer.getField( "DEFAULT_FACE_QUALITY_THRESHOLD" );
    /**
     * Default threshold 3 description
     * Translatable description of the default face proximity threshold
     */
    @StarField("Face proximity (Default)")
    public static final String DEFAULT_FACE_PROXIMITY_THRESHOLD = Localizer.getField( "DEFAULT_FACE_PROXIMITY_THRESHOLD" );
    /**
     * Default threshold 4 description
     * Translatable description of the default free edges threshold
     */
    @StarField("Free edges (Default)")
    public static final String DEFAULT_FREE_EDGES_THRESHOLD = Localizer.getField( "DEFAULT_FREE_EDGES_THRESHOLD" );
    /**
     * Default threshold 5 description
     * Translatable description of the default non-manifold edges threshold
     */
    @StarField("Non-manifold edges (Default)")
    public static final String DEFAULT_NON_MAN_EDGES_THRESHOLD = Localizer.getField( "DEFAULT_NON_MAN_EDGES_THRESHOLD" );
    /**
     * Default threshold 6 description
     * Translatable description of the default non-manifold vertices threshold
     */
    @StarField("Non-manifold vertices (Default)")
    public static final String DEFAULT_NON_MAN_VERTS_THRESHOLD = Localizer.getField( "DEFAULT_NON_MAN_VERTS_THRESHOLD" );


// Misc
    /**
     * The color table in use
     * <P>
     * {I}
     */
    static public final double[][] FaceColorTable =
    {
        { 0.4392,  0.5020,  0.5647 },
        { 0.7000,  0.0000,  0.7000 },
        { 1.0000,  0.0000,  0.0000 },
        { 0.0000,  1.0000,  0.0000 },
        { 0.0000,  0.0000,  1.0000 },
        { 1.0000,  1.0000,  0.0000 },
        { 1.0000,  0.5000,  0.0000 },
        { 0.6275,  0.1255,  0.9412 },
        { 1.0000,  1.0000,  1.0000 },

        { 1.0000,  0.7529,  0.7961 },
        { 0.7400,  0.9900,  0.7900 },
        { 0.6863,  0.9333,  0.9333 },
        { 0.9412,  0.9020,  0.5490 },
        { 1.0000,  0.8941,  0.7098 },
        { 0.8667,  0.6275,  0.8667 },
        { 0.7529,  0.7529,  0.7529 },
        { 0.8588,  0.4392,  0.5765 },
        { 0.0000,  0.7900,  0.3400 },
        { 0.0000,  1.0000,  1.0000 },

        { 1.0000,  0.8900,  0.0100 },
        { 1.0000,  0.6900,  0.0600 },
        { 0.7294,  0.3333,  0.8275 },
        { 0.5000,  0.5000,  0.4100 },
        { 0.6902,  0.1882,  0.3765 },
        { 0.1333,  0.5451,  0.1333 },
        { 0.3725,  0.6196,  0.6275 },
        { 1.0000,  0.8431,  0.0000 },
        { 1.0000,  0.3800,  0.0100 },
        { 0.5600,  0.3700,  0.6000 },

        { 0.4500,  0.2900,  0.0700 }
    };

/** Number of colors in the face color table */
static public final int faceColorTableSize = FaceColorTable.length;



/** The associated dimensions information. */
     protected Dimensions _dims = null;

   /**
    * <I>Internal default constructor.</I> The client or parent should call
    * {@link star.base.neo.ClientServerObject#attachToParent} after
    * constructing this object.
    * <p>
    * {I}
    * @param key unique identification key
    */
    public SurfaceMeshWidgetThresholdBase(
        ClientServerObjectKey key
        ) {

      // Pass the key up first; the key identifies this object to the client/server layer before
      // any field here is set.
      super(key);

      // Each threshold owns its own Dimensions, so getThresholdUnits returns non-null unless a
      // subclass replaces _dims.
      _dims = new Dimensions();

    }



// Methods


   /** <I>Internal method</I>.
    *
    * This is a private method.
    * <br>{KeyMethod}
    * <P>
    * A downcast of {link base.neo.Object#getParent} to
    * SurfaceMeshWidgetThresholdManager.
    * @return the parent manager of this threshold object
    */
    public SurfaceMeshWidgetThresholdManager getManager(
        ) {

      // A parent of any other type fails this cast with ClassCastException; a null parent comes
      // back as null.
      return (SurfaceMeshWidgetThresholdManager)getParent();

    }

   /**
    * <I>Internal method.</I>
    * <p>
    * {I}
    * @return the threshold objects container
    */
    public SurfaceMeshWidgetThresholdManager getThresholdDiagnosticsManager(
        ) {

        // Looks up a child registered under the name "ThresholdManager", not the parent that
        // getManager returns. A child of another type fails the cast.
        return (SurfaceMeshWidgetThresholdManager)getClientServerObject("ThresholdManager");

    }

// Accessors
   /**
    * The dimensions information for this threshold.
    * {R}* @return the dimensional units of this threshold
    */
    public Dimensions getThresholdUnits(
        ) {
        return _dims;
    }

   /** Enable/Disable automatic surface diagnostics per part.
    * Sets a flag controling whether this threshold diagnostic will be automatically run per part each time the threshold manager is run.
    * @param state whether to run the diagnostic
    * {M}
    */
    public void setIsEnabled(
        boolean state
        ) {

        set("IsEnabled", state);

    }

   /**
    * Sets the enabled flag silently.
    * @param state whether to run the diagnostic
    * {M}
    */
    public void setIsEnabledSilently(
        boolean state
        ) {

        // Same "IsEnabled" key as setIsEnabled and getIsEnabled; all three must use the same
        // spelling.
        setSilently("IsEnabled", state);

    }

   /**
    * Flag controling whether this threshold diagnostic will be automatically run per part each time the threshold manager is run.
    * {R}* @return whether to run the diagnostic
    */
    public boolean getIsEnabled(
        ) {

      // Key shared with setIsEnabled and setIsEnabledSilently. The manager's enabled count and
      // auto-repair/topology checks all read this flag.
      return getBoolean("IsEnabled");

    }

   /**
    * Flag controling whether this threshold diagnostic is used in any per part diagnostic processing
    * {R}* @return whether to run the diagnostic for parts
    */
    public boolean getIsPerPart(
        ) {

      // No setter in this class; the value is only read here.
      return getBoolean("IsPerPart");

    }

   /**
    * <I>Internal</I>
    * {R}* @return whether to run the diagnostic for part-to-part
    */
    public boolean getIsPartToPart(
        ) {

      // Read-only here, like IsPerPart.
      return getBoolean("IsPartToPart");

    }

   /**
    * <I>Internal</I>
    * Store the prior enabled state.
    * @param state prior state
    * {M}
    */
    public void setPriorEnabledState(
        boolean state
        ) {

        set("PriorEnabledState", state);

    }

   /**
    * Query the prior enabled state.
    * {R}* @return prior state
    */
    public boolean getPriorEnabledState(
        ) {

      // Paired with setPriorEnabledState under the key "PriorEnabledState".
      return getBoolean("PriorEnabledState");

    }

   /**
    * Enable/Disable display of this diagnostic
    * Sets a flag controling whether this threshold diagnostic will be displayed in the threshold managers' list on the
    * panel.
    *
    * @param state whether to show the diagnostic
    * {M}
    */
    public void setIsDisplayed(
        boolean state
        ) {

        set("IsDisplayed", state);

    }

   /** Query the display status of this diagnostic
    * Flag controling whether this threshold diagnostic will be displayed in the threshold diagnostics list on the panel.
    * {R}* @return whether to show the diagnostic
    */
    public boolean getIsDisplayed(
        ) {

      return getBoolean("IsDisplayed");

    }

   /**
    * <I>Internal method.</I>
    * Display name in Threshold Diagnostics Panel
    *
    * @param name threshold diagnostic name
    * {M}
    */
    public void setThresholdName(
        String name
        ) {

        set("PresentationName", name);

    }

   /** Return the color for this threshold diagnostic.
    *
    * 0 - Black
    * 1 - Purple
    * 2 - Red
    * 3 - Green
    * 4 - Blue
    * 5 - Yellow
    * 6 - Orange
    * 7 - Blue-Violet
    * 8 - White
    * 9 - Pink
    * 10 - LightGreen
    * 11 - LightGray
    * 12 - HoneyDew
    * {R}* @return the threshold diagnostic color
    */
    public int getThresholdColor(
        ) {

      // Returns whatever int was stored. Neither this getter nor setThresholdColor checks the
      // value against the listed codes.
      return getInt("ThresholdColor");

    }

   /**
    * Set the color for this threshold diagnostic.
    *
    * 0 - Black
    * 1 - Purple
    * 2 - Red
    * 3 - Green
    * 4 - Blue
    * 5 - Yellow
    * 6 - Orange
    * 7 - Blue-Violet
    * 8 - White
    * 9 - Pink
    * 10 - LightGreen
    * 11 - LightGray
    * 12 - HoneyDew
    * @param color the threshold diagnostic color
    * {M}
    */
    public void setThresholdColor(
        int color
        ) {

        set("ThresholdColor", color);

    }

   /**
    * Select faces for all or selected parts matching this threshold criteria
    * @param append {_Boolean_ _ndConstraint_} if true append to an existing face selection on the model, otherwise replace the current face selection with the results of this threshold.
    * {M}
    */
    public void showThresholdSelection(
        boolean append
        ) {


        // Property keys "SurfaceMeshWidgetThresholdBase" and "Append" are the names the
        // SurfaceMeshShowThresholdSelection command receives; renaming either breaks the call.
        NeoProperty args = new NeoProperty();
        args.put("SurfaceMeshWidgetThresholdBase", this);
        args.put("Append", append);

        // Only the append flag is journaled. The receiver is identified by this object's journal
        // symbol.
        NeoJournableArgument[] args_array = {new NeoBoolArg(append)};
        // The call is journaled before the command is executed, so it is recorded even when the
        // command then fails.
        methodToJournal("showThresholdSelection", args_array);

        execute("SurfaceMeshShowThresholdSelection", args);

    }

   /**
    * Return the number of metrics contained in this threshold
    * {R}
    * @return the number of metrics contained in this threshold
    */
    public int getThresholdCount(
        ) {

      return getInt("ThresholdCount");

    }

   /** Query whether this is one of the default thresholds of this type.
    *
    * @return whether this is one of the default thresholds of this type
    * {R}
    */
    public boolean getIsDefaultThreshold(
        ) {

      // Reads the same "IsDefault" key as isDefault; the two methods always agree.
      return getBoolean("IsDefault");

    }

   /**
    * Query whether this is one of the default thresholds of this type.
    * {R}* @return whether this is one of the default thresholds of this type
    */
    public boolean isDefault(
        ) {

      // The manager relies on this flag to choose among several thresholds of one type and to
      // resolve "(default) 1" names.
      return getBoolean("IsDefault");

    }

   /** Query whether the results of this threshold are up to date.
    * {R}* @return whether the threshold is up to date
    */
    public boolean isUpToDate(
        ) {

      // The manager's auto-repair and topology checks count only thresholds for which this is
      // true.
      return getBoolean("IsUpToDate");

    }

   /**
    * <I>Internal method.</I>
    * Name in Threshold Diagnostics Panel
    *
    * @return threshold diagnostic name
    * {R}
    */
    public String getThresholdName(
        ) {

      // "PresentationName" is the key setThresholdName writes. The manager's
      // getThresholdName(Object) reads "ThresholdName" instead.
      return getString("PresentationName");

    }


    /**
     * Each concrete threshold supplies its own options panel.
     */
    public abstract JPanel getThresholdPanelOptions();

    /**
     * Counterpart to getThresholdPanelOptions, for releasing the panel a subclass built.
     */
    public abstract void deletePanelOptions();


    /**
     * All of the objects in the threshold manager refer to the same journal symbol.
     * @param child child object accessed via its parent
     * @return Journal command for child
     */
    @Override
    public String journalChild(ClientServerObject child){
        // Every child journals as this threshold's own symbol, so children cannot be told apart in
        // the journal.
        return asJournalSymbol();
    }
} // SurfaceMeshWidgetThresholdBase
