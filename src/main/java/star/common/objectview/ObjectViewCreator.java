package star.common.objectview;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoConstructorArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.NeoJournalObjectListArg;
import star.base.neo.NeoPackageProviderArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ObjectViewCreator<T extends ClientServerObject> implements NeoJournableArgument, NeoPackageProviderArg {
    @StarField("Custom Tree")
    protected static final String TREE_VIEW_LABEL = Localizer.getField("TREE_VIEW_LABEL");
    protected static final String NAME = "Name";
    private static final String OBJECTS = "Objects";

    private String name;
    private List<T> objects;
    private Class<? super T> objectType;

    /**
     * @param objects a group of objects
     * @deprecated use ObjectViewCreator(Class<? super T> objectType, Collection<T> objects) instead
     */
    @Deprecated
    public ObjectViewCreator(Collection<T> objects) {
        this(TREE_VIEW_LABEL, objects);
    }

    /**
     * @param name    the name of the tree view
     * @param objects a group of objects
     * @deprecated use ObjectViewCreator(Class<? super T> objectType, Collection<T> objects) instead
     */
    @Deprecated
    public ObjectViewCreator(String name, Collection<T> objects) {
        this(name, ClientServerObject.class, objects);
    }

    /**
     * @param objectType the type of the objects that the tree view will contain
     * @param objects    the group of objects
     */
    public ObjectViewCreator(Class<? super T> objectType, Collection<T> objects) {
        this(TREE_VIEW_LABEL, objectType, objects);
    }

    /**
     * @param name       the name of the tree view
     * @param objectType the type of the objects that the tree view will contain
     * @param objects    the group of objects
     */
    public ObjectViewCreator(String name, Class<? super T> objectType, Collection<T> objects) {
        this.name = (name == null) ? TREE_VIEW_LABEL : name;
        this.objects = new ArrayList<>(Objects.requireNonNull(objects, "objects may not be null"));
        this.objectType = Objects.requireNonNull(objectType, "objectType may not be null");
    }

    protected NeoProperty getCreateArgs() {
        NeoProperty args = new NeoProperty();
        args.put(NAME, name);

        NeoCommandHelper.addClientServerObjectsTo(args, OBJECTS, objects);

        return args;
    }

    protected String getName() {
        return name;
    }

    protected List<T> getObjects() {
        return objects;
    }

    private Class<? super T> getObjectType() {
        return objectType;
    }

    protected NeoConstructorArg getConstructionArgs() {
        List<NeoJournableArgument> args = new ArrayList<>(2);
        args.add(new NeoStringArg(getName()));
        args.add(new NeoJournalObjectListArg(getObjectType(), objects));
        return new NeoConstructorArg(getClass(), args);
    }

    @Override
    public String asJournal() {
        return asJournal(null);
    }

    @Override
    public String asJournal(NeoJournal journal) {
        return getConstructionArgs().asJournal(journal);
    }

    @Override
    public Set<Package> getRequiredPackages() {
        return getConstructionArgs().getRequiredPackages();
    }
}
