/*
 * Manages a simulation's continua: lookups by class or name, creation through the
 * "CreateContinuum" command, and adding or erasing regions through commands that carry a region
 * list and the target continuum. A lookup by class succeeds only when exactly one continuum of
 * that class exists, and getContinuum(Class) turns that failure into a NeoException. Mutating
 * calls journal themselves; creation journals after the command so the returned continuum can be
 * passed along.
 */
package star.common;

import java.util.List;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoException;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Continua", hint = "Continuum Manager")
public class ContinuumManager extends SimulationObjectManager<Continuum>
    implements SimulationChild
{
    /**
     * Localized base names for new continua; createContinuum picks the physics name only for
     * exactly PhysicsContinuum.class.
     */
    @StarField("Physics")
    private static final String PHYSICS_CONTINUUM = Localizer.getField("PHYSICS_CONTINUUM");

    @StarField("Mesh")
    private static final String MESH_CONTINUUM = Localizer.getField("MESH_CONTINUUM");

    public ContinuumManager(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public boolean childVisible()
    {
        return true;
    }

    @Override
    public int childOrder()
    {
        return 10;
    }

    public <T extends Continuum> T hasContinuum(Class<T> aClass)
    {
        Vector<T> v = getObjectsOf(aClass);
        // Returns null both when no continuum of the class exists and when two or more do. For
        // example, two physics continua make hasContinuum(PhysicsContinuum.class) return null.
        if (v.size() != 1) return null;
        return v.get(0);
    }

    public <T extends Continuum> T getContinuum(Class<T> aClass)
    {
        T v = hasContinuum(aClass);
        if (v == null)
        {
            // The exception's properties carry the requested class as text and this manager.
            NeoProperty props = new NeoProperty();
            props.put("Class", aClass.toString());
            props.put("ContinuumManager", this);

            throw new NeoException("Continuum not found in set of continuua", props);
        }
        return v;
    }

    public Continuum getContinuum(String name)
    {
        return getObject(name);
    }

    // Call the server command to create a new continuum.  This command will
    // take care of determining the correct name to assign to this new object
    // as well as returning that object so it can be assigned to the local var
    // in the journal file.
    public <T extends Continuum> T createContinuum(Class<T> type)
    {
        // The comparison is by identity, so any other type, including a subclass of
        // PhysicsContinuum, gets the mesh base name.
        String baseName = (type == PhysicsContinuum.class)
            ? PHYSICS_CONTINUUM
            : MESH_CONTINUUM;

        NeoProperty args = new NeoProperty();
        args.put("BaseName", baseName);
        args.put("type", type.getName());

        NeoProperty response = execute("CreateContinuum", args);
        T created = (T) response.getObject("Continuum", getObjectRegistry());

        NeoJournableArgument []jArgs = new NeoJournableArgument[] {
            new NeoClassArgument(type),
        };
        // Journaled after the command because the created object is passed to the journal together
        // with the class argument.
        methodToJournal("createContinuum", jArgs, created, type);

        return created;
    }

    @Deprecated
    public void setContinuum(List<Region> r, Continuum c)
    {
        // Delegates unchanged to addToContinuum, so it journals under that name.
        addToContinuum(r, c);
    }

    public void addToContinuum(List<Region> r, Continuum c)
    {
        // The region list is journaled as one vector argument and copied into a Vector for
        // StarCommandHelper.addRegionsTo.
        NeoJournableArgument []args_array = { new NeoJournalObjectVectorArg(r), c };
        methodToJournal("addToContinuum", args_array);

        NeoProperty args = new NeoProperty();
        StarCommandHelper.addRegionsTo(args, new Vector<Region>(r));
        args.put("Continuum", c);
        execute("AddToContinuum", args);
    }

    public void eraseFromContinuum(List<Region> r, Continuum c)
    {
        // Same shape as addToContinuum, but it journals eraseFromContinuum and runs the
        // "EraseFromContinuum" command.
        NeoJournableArgument []args_array = { new NeoJournalObjectVectorArg(r), c };
        methodToJournal("eraseFromContinuum", args_array);

        NeoProperty args = new NeoProperty();
        StarCommandHelper.addRegionsTo(args, new Vector<Region>(r));
        args.put("Continuum", c);
        execute("EraseFromContinuum", args);
    }

    @Override
    @StarBeanProperty(display = "Continua", hint = "Number of continua")
    public int getChildrenCount()
    {
        return super.getChildrenCount();
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        // Wraps the symbol followed by ".getContinuum(", the child's string argument and ")" in
        // the child's own type cast.
        return child.getTypeCast(asJournalSymbol() +
            ".getContinuum(" +
            child.getAsStringArg() +
            ")");
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType()
    {
        return Continuum.class;
    }
}
