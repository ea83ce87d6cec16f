/*
 * A visualization transform that keeps two settings as tagged properties on its server-side
 * object: the parameterization it embeds with, and a conformal or isometric embedding type. The
 * parameterization is edited through an object selector that allows a single pick from the
 * simulation's axisymmetric parameterization filter model, and writes back through
 * setParameterization. It reports itself as both a filter and a user transform and cannot be
 * renamed. A separate entry point fires a camera adaptation notification for listeners on the
 * inherited camera change support.
 */
package star.vis;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.common.FilterModel;
import star.common.Simulation;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.parameterization.Parameterization;

/**
 * Class for parameterized transforms  
 * 
 */
@StarBean(display="Axisymmetric Embedding Transform", hint="Visualization transform")
public class AxisymmetricEmbeddingTransform extends EmbeddedTransform
{
    /**
     * Data-transfer flavor whose representation class is this transform, so transferred instances
     * can be recognised by type.
     */
    public final static DataFlavor AxisymmetricEmbeddingTransform_FLAVOR = new DataFlavor(AxisymmetricEmbeddingTransform.class, "AxisymmetricEmbeddingTransform");

    public AxisymmetricEmbeddingTransform(ClientServerObjectKey key)
    {
        super( key );
    }

    @Override
    public boolean isFilterTransform()
    {
        return true;
    }
    
    @Override
    public boolean isUserTransform()
    {
        return true;
    }
    
    @Override
    public boolean canRename()
    {
        return false;
    }

    public Parameterization getParameterization()
    {
        ClientServerObjectKey key = getObjectKey(PARAMETERIZATION_TAG);
        // Returns null when no object key is stored under the parameterization tag, for example
        // before one has ever been chosen.
        if (key != null)
            return (Parameterization) key.getObject();
        return null;
    }
    
    public void setParameterization(Parameterization parameterization)
    {
        set(PARAMETERIZATION_TAG, parameterization);
    }

    
    private void fireCameraPropertyChange(String tag)
    {
        _cameraAdaptChanges.firePropertyChange(tag, null, null);
    }
    
    @StarBeanProperty(display="Parameterization", hint="Choose Axisymmetric Parameterization")
    public ObjectSelectorInput getParameterizationInput()
    {
        Parameterization param = getParameterization();
        ArrayList<Parameterization> selected = new ArrayList<>();
        // The current value is preselected in the selector even when it is null.
        selected.add(param);
        // The selector's candidates come from the simulation that owns this transform, filtered by
        // the axisymmetric parameterization filter model, and only one item may be picked.
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(Simulation.getInstance(this), FilterModel.AxisymmetricParameterizationTransformFilterModel).
                selectionType(ModelDescriptor.SelectionType.Single).selected(selected).build();
        return new ObjectSelectorInput(descriptor);
    }
    
    // Set the parameterization selection
    public void setParameterizationInput(ObjectSelectorInput input)
    {
        // Takes the first selected instance, or null when the selection is empty, so clearing the
        // selector also clears the stored parameterization.
        Parameterization parameterization = (Parameterization) input.getSelectedInstances().stream().findFirst().orElse(null);
        setParameterization(parameterization);
    }
    
    /**
     * Embedding choices whose integers 0 and 1 serve as the serialized values; each display name
     * is looked up from the constant's name when the enum is initialised.
     */
    public static enum EmbeddingType implements Localizable, SerializableEnum
    {
        @StarField(value="Conformal")
        Conformal(0),
        @StarField(value="Isometric")
        Isometric(1);

        private final int value;
        private final String presentationName;

        private EmbeddingType(int value)
        {
            this.value = value;
            this.presentationName = Localizer.getField(name());
        }

        public int getValue()
        {
            return value;
        }

        public String getPresentationName()
        {
            return presentationName;
        }  

    }
    
     @StarBeanProperty(display="Embedding", hint="Conformal is m'theta, isometric m r*theta", link="EmbeddingType")
     public AxisymmetricEmbeddingTransform.EmbeddingType getEmbeddingEnum()
     {
        // Reads back the constant stored under the embedding-type tag by setEmbeddingType.
        return this.getEnum(EMBEDDINGYPE_TAG, AxisymmetricEmbeddingTransform.EmbeddingType.class);
     } 
     
     public void setEmbeddingType(final AxisymmetricEmbeddingTransform.EmbeddingType value)
     {
        this.set(EMBEDDINGYPE_TAG, value);
     }        
    

    /**
     * Property key shared by the parameterization getter and setter.
     */
    private static final String PARAMETERIZATION_TAG = "Parameterization";
    
    /**
     * Property key shared by the embedding getter and setter.
     */
    private static final String EMBEDDINGYPE_TAG = "EmbeddingType"; 

     /**
      * The argument is ignored; each call only fires the camera adaptation notification.
      */
     public void resetCameraEmbeddingTypeSwitch(NeoProperty args)
     {
          fireCameraPropertyChange(cameraAdaptNotification);
     }
 }
