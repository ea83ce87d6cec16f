package star.vis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;
import star.common.ApplyRepresentation;
import star.common.ComponentNameProvider;
import star.common.FilterModel;
import star.common.Representation;
import star.common.RootObject;
import star.common.SimpleViewObject;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.coremodule.objectselector.SelectorDescriptor;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * A model for managing annotations within a view.
 */
@StarBean(
        display = "Annotations",
        hint = "Manages a view's annotations")
public class AnnotationPropManager extends ClientServerObjectManager<AnnotationProp>
    implements ApplyRepresentation,
               ComponentNameProvider
{
    // Data members
    private static final String ANNOTATION_TAG = "Annotation";
    /**
     * The server command for creating a prop returns it under ANNOTATIONPROP_TAG; ANNOTATIONS_TAG
     * and FILTER_MODEL_TAG name the child object and the string property that are read from this
     * manager.
     */
    private static final String ANNOTATIONPROP_TAG = "AnnotationProp";
    private static final String ANNOTATIONS_TAG = "AnnotationGroup";
    private static final String FILTER_MODEL_TAG = "FilterModel";

    // Methods
    /**
     * Constructor.
     */
    public AnnotationPropManager(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * The cast requires the child stored under ANNOTATIONS_TAG to be a SimpleViewAnnotationGroup.
     */
    public SimpleViewAnnotationGroup getAnnotationGroup() {
        return (SimpleViewAnnotationGroup) getClientServerObject(ANNOTATIONS_TAG);
    }

    /**
     * The stored string is converted with FilterModel.valueOf, so it must name a filter model that
     * valueOf accepts.
     */
    public FilterModel getFilterModel() {
        return FilterModel.valueOf(getString(FILTER_MODEL_TAG));
    }
    
    /**
     * Get the tree parent.
     * 
     * @return The tree parent.
     */
    @Deprecated
    public Scene getScene() {
        // Returns null when the parent view is some other kind of SimpleViewObject rather than a
        // Scene.
        ClientServerObject parent = getViewObject();
        return parent instanceof Scene ? (Scene) parent : null;
    }

    @Internal
    public SimpleViewObject getViewObject() {
        // The cast requires the parent to be a SimpleViewObject; any other parent throws
        // ClassCastException.
        return (SimpleViewObject)getParent();
    }

    /**
     * @param ann The annotation.
     * @return The created annotation prop.
     */
    @Deprecated
    public AnnotationProp createPropForAnnotation(Annotation ann) {
        //
        // This is a utility method to create a new prop for the given annoation. It 
        // also pass an AnnotationPropManager argument, which will be used to add the 
        // annotations to the view
        
        NeoProperty args = new NeoProperty();
        // These keys must match what the server command reads.
        args.put(ANNOTATION_TAG, ann);
        args.put("AnnotationPropManager", this);        

        // The prop is created on the server, and it is only available here once it has been looked
        // up in the registry below.
        NeoProperty          response = execute("AnnotationPropManager.createAnnotationProp", args);

        ObjectRegistry           reg = getObjectRegistry();
        // The response holds a reference, which the registry resolves to the client-side object.
        AnnotationProp annotationProp = (AnnotationProp) response.getObject(ANNOTATIONPROP_TAG, reg);
        
        NeoJournableArgument[] argsArray = { ann };
        // The call is journaled after the server call so that the journal entry records the
        // returned prop as its result.
        methodToJournal("createPropForAnnotation", argsArray, annotationProp, AnnotationProp.class);

        // Listeners of "Annotations" are told only after the prop exists.
        firePropertyChange("Annotations");

        return annotationProp;
    }

    public Collection<AnnotationProp> createAnnotationProps(Collection<Annotation> annotations) {
        //
        // This is a utility method to create a new prop for the given annoations. It 
        // also pass an AnnotationPropManager argument, which will be used to add the 
        // annotations to the view.
                           
        ArrayList<AnnotationProp> props = new ArrayList<AnnotationProp>();
        
        // Each annotation makes its own server call, journal entry and property change event. Null
        // results are dropped, so the result can be shorter than the input, and an empty input
        // gives an empty list.
        for (Annotation annotation : annotations) {
            AnnotationProp prop = createPropForAnnotation(annotation);
            if (prop != null) {
                props.add(prop);
            }
        }

        return props;
    }

    /**
     * @deprecated Use {@link #createAnnotationProps(Collection)}.
     * @param anns The annotations to create.
     * @return The created annotation props
     */
    @Deprecated
    public Collection<AnnotationProp> addPropsForAnnotations(Collection<Annotation> anns) {
        return createAnnotationProps(anns);
    }

    /**
     * @param ann The annotation.
     * @return The created annotation prop.
     */
    @Deprecated
    public AnnotationProp addPropForAnnotation(Annotation ann) {
        // This is a utility method to create a new prop for the given annoation.
        // It also passes an AnnotationPropManager argument, which will be used
        // to add the annotations to the view

        return createPropForAnnotation(ann);
    }

    /**
     * Create property to manage annotations
     * 
     * @param annotations - The annotations to create props for.
     */
    public void createPropsForAnnotations(Collection<Annotation> annotations) {
        // Unlike createPropForAnnotation, this goes through the annotation group. Nothing is
        // returned or journaled here.
        getAnnotationGroup().addObjects(annotations);
    }

    /**
     * @param ann The annotation to create.
     */
    public void createAnnotationProp(Annotation ann){
        // This is the single-element form of createPropsForAnnotations.
        getAnnotationGroup().addObjects(new Annotation[]{ann});
    }

    /**
     * Remove the hierarchy prop for this annotation, if any.
     * 
     * @param ann The annotation to remove.
     */
    public void removePropForAnnotation(Annotation ann) {
        // If the annotation has no prop, nothing happens, and the group is not touched.
        AnnotationProp annProp = getAnnotationProp(ann);
        if (annProp != null) {
            // The widget is removed before the annotation is erased from the group.
            annProp.removeWidget();
            
            List<Annotation> anns = new ArrayList<Annotation>(1);
            anns.add(ann);
            getAnnotationGroup().eraseObjects(anns);
        }
    }

    /**
     * Remove the hierarchy props for these annotations, if any. The annotations
     * remain in the simulation.
     * 
     * @param anns The annotations to remove.
     */
    public void removePropsForAnnotations(Collection<Annotation> anns) {
        // Widgets are removed only for annotations that have a prop. eraseObjects still receives
        // the whole collection, including annotations without a prop.
        for (Annotation ann : anns) {
            AnnotationProp annProp = getAnnotationProp(ann);
            if (annProp != null) {
                annProp.removeWidget();
            }
        }
        getAnnotationGroup().eraseObjects(anns);
    }

    /**
     * Remove the hierarchy props for these annotations, if any. The annotations
     * remain in the simulation.
     * 
     * @param anns The annotations to remove.
     */
    public void removePropsForAnnotations(Annotation... anns) {
        // The array is copied into a Vector so that the Collection overload runs. An empty
        // argument list still calls eraseObjects with an empty collection.
        Vector<Annotation> annsV = new Vector<Annotation>();
        annsV.addAll(Arrays.asList(anns));
        removePropsForAnnotations(annsV);
    }

    /**
     * Remove the hierarchy props for all annotations in the annotation group.
     */
    public void removePropsForAnnotations() {
        // The group's own collection is passed on, so every annotation in the group is erased.
        Collection<Annotation> anns = getAnnotationGroup().getObjects();
        removePropsForAnnotations(anns);
    }

    /**
     * @param annotation The annotation.
     * @return The annotation property.
     */
    public AnnotationProp getAnnotationProp(Annotation annotation) {
        // This is a linear scan that matches on object key rather than identity, so a different
        // object with the same key still matches. The first match is returned, and null is
        // returned when there is none.
        Collection<AnnotationProp> annProps = getObjects();

        for (AnnotationProp prop : annProps) {
            if (prop.getAnnotation().getObjectKey().equals(annotation.getObjectKey()))
                return prop;
        }
        return null;
    }

    /**
     * Query this manager for an annotation prop corresponding to 'ann'.
     * 
     * @param ann The annotation.
     * @return True if there is a prop for the given annotation.
     */
    public boolean hasPropForAnnotation(Annotation ann) {
        return getAnnotationProp(ann) != null;
    }

    /**
     * Returns the prop associated with 'ann'. Returns null if 'ann' is
     * not associated with a prop.
     * 
     * @param ann The annotation.
     * @return The annotation property.
     */
    public AnnotationProp getPropForAnnotation(Annotation ann) {
        return getAnnotationProp(ann);
    }

    /**
     * @return An array of annotations in this view.
     * @deprecated Use {@link #getObjects()}.
     */
    @Deprecated
    public Collection<Annotation> getAnnotations() {
        // A new Vector is built on each call, holding the annotations in the same order as the
        // props.
        Collection<AnnotationProp> annProps = getObjects();

        // We can't just return annProps directly, since it only takes AnnotationProps, while we want it
        // to take annotations
        Vector<Annotation> annotations = new Vector<Annotation>();
        for (AnnotationProp annProp : annProps) {
            annotations.add(annProp.getAnnotation());
        }
        return annotations;
    }

    /**
     * Notify this manager that its props have changed.
     * 
     * @param args The arguments.
     */
    @Override
    public void notifyObjectsChanged(NeoProperty args) {
        // Super runs first so that listeners of "Annotations" see the updated objects.
        super.notifyObjectsChanged(args);
        firePropertyChange("Annotations");
    }

    /**
     * @return the scene image anns only.
     * @deprecated Use {@link #getAnnotationGroup()}.
     */
    @Deprecated
    public Collection<SceneImage> getSceneImageAnnotations() {
        // Built from getAnnotations and filtered to SceneImage instances. An empty result is
        // possible.
        Collection<Annotation> anns = getAnnotations();
        Collection<SceneImage> sceImgAnns = new Vector<SceneImage>();
        for (Annotation ann : anns) {
            if (ann instanceof SceneImage) {
                sceImgAnns.add((SceneImage) ann);
            }
        }
        return sceImgAnns;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * star.base.neo.ClientServerObjectManager#remove(star.base.neo.ClientServerObject
     * )
     */
    @Override
    public void remove(AnnotationProp annProp) {
        // Removal goes through the prop's annotation, so the widget is removed and the annotation
        // is erased from the group.
        removePropForAnnotation(annProp.getAnnotation());
    }

    @StarBeanProperty(
                display="Annotations",
                hint="Annotations contained in this view")
    public ObjectSelectorInput getAnnotationsInput() {
        // The selector starts with the current annotations selected and uses the parent view as
        // its context.
        RootObject root = RootObject.getInstance(this);
        FilterModel filter = getFilterModel();
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(root, filter).context((SimpleViewObject) getParent()).selected(getAnnotations()).build();
        return new ObjectSelectorInput(descriptor);
    }

    public void setAnnotationsInput(ObjectSelectorInput input) {
        // This replaces the group's contents with the selection, so annotations that were not
        // selected leave the group.
        getAnnotationGroup().setObjects(input.getSelectedInstances());
    }

    /**
     * @param anns The annotations to select.
     */
    @Deprecated
    public void handleGroupInput(Collection<Annotation> anns) {
        RootObject root = RootObject.getInstance(this);
        FilterModel filter = getFilterModel();
        // The selector is built with anns selected and then applied at once, making the selection
        // the new group contents.
        SelectorDescriptor descriptor = new SelectorDescriptor.Builder(root, filter).context((SimpleViewObject) getParent()).selected(anns).build();
        setAnnotationsInput(new ObjectSelectorInput(descriptor));
    }

    

    /**
     * The placeholders are filled, in order, with the parent's presentation name and the requested
     * key.
     */
    @StarField("%s does not contain an annotation prop named %s")
    private static final String PROP_NOT_FOUND = Localizer.getField("PROP_NOT_FOUND");

    /**
     * This matches on toString, not on object key. On a miss it reports a NeoException through
     * NeoErrorManager and returns null.
     */
    public AnnotationProp getAnnotationProp(String key) {
        for (AnnotationProp aprop : getObjects()) {
            if (aprop.toString().equals(key)) {
                return aprop;
            }
        }
        NeoErrorManager.getSingleton().notify(new NeoException(String.format(PROP_NOT_FOUND, getParent().getPresentationName(), key)));
        return null;
    }

    /**
     * Annotations are not actually scenegraph objects in JAVA.
     * 
     * @return True.
     */
    @Override
    public boolean isGraphicsObject() {
        // Annotations are not actually scenegraph objects in JAVA
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * star.base.neo.ClientServerObjectManager#journalChild(star.base.neo.ClientServerObject
     * )
     */
    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";
        // The group is compared by identity. Every other child is journaled by the superclass.
        if (child == getAnnotationGroup()) {
            j += "getAnnotationGroup()";
        } else {
            // search properties
            j = super.journalChild(child);
        }

        return j;
    }

    /*
     * (non-Javadoc)
     * 
     * @see star.common.ApplyRepresentation#applyRepresentation(star.common.Representation)
     */
    @Override
    public void applyRepresentation(Representation rep) {
        // A null representation leaves every prop unchanged.
        if (rep == null) {
            return;
        }

        for (AnnotationProp aprop : getObjects()) {
            if (aprop instanceof SolutionStateAnnotationProp) {
                // The representation is set only when it differs, so props that already use rep
                // receive no set call.
                if (((SolutionStateAnnotationProp) aprop).getRepresentation() != rep) {
                    ((SolutionStateAnnotationProp) aprop).setRepresentation(rep);
                }
            }
        }
    }

    /**
     * Notify this manager that a scene has been opened.
     */
    void notifySceneOpened() {
        // The result is unused; only the call is made here.
        getObjects();
    }

    /*
     * (non-Javadoc)
     * 
     * @see star.base.neo.ClientServerObjectManager#getManagedType()
     */
    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return AnnotationProp.class;
    }

    /**
     * @param obj An object.
     * @return An object name.
     */
    @Override
    public String getNameForComponent(Object obj) {
        // Objects that are not AnnotationProp get an empty name.
        return obj instanceof AnnotationProp ? ((AnnotationProp) obj).getPresentationName() : "";
    }
}
