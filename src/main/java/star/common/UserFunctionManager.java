/*
 * Manages user libraries and gathers the functions inside them. The lookup methods walk each
 * library and collect functions into a new Vector, either all of them or those whose type string
 * matches a fixed set of names. Libraries are created through a server call, then journaled as a
 * createUserLibrary call, and each child is journaled as a lookup by name.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display = "User Code", hint = "User coding manager")
public class UserFunctionManager
        extends SimulationObjectManager<UserLibrary>
        implements ToolsManager {

    /**
     * Constructor
     *
     * @param key Object key
     */
    public UserFunctionManager(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Get a collection of all functions in all libraries.
     */
    public Collection<UserFunction> getAllFunctions() {
        // A fresh Vector is filled on each call, so callers may modify it without touching the
        // libraries; with no libraries the result is empty.
        Vector<UserFunction> all = new Vector();
        for (UserLibrary lib : this.getObjects()) {
            all.addAll(lib.getObjects());
        }
        return all;
    }

    /**
     * Get a collection of the functions accepted for profile methods in all
     * libraries.
     */
    public Collection<UserFunction> getProfileFunctions() {
        Vector<UserFunction> all = new Vector();
        for (UserLibrary lib : this.getObjects()) {
            for (UserFunction f : lib.getObjects()) {
                // Matching is exact and case-sensitive against the six profile type names;
                // functions of any other type are left out.
                if (f.getType().equals("BoundaryProfile")
                        || f.getType().equals("RegionProfile")
                        || f.getType().equals("ParcelProfile")
                        || f.getType().equals("ContactProfile")
                        || f.getType().equals("SurfaceSegmentProfile")
                        || f.getType().equals("PointSetProfile")) {
                    all.add(f);
                }
            }
        }
        return all;
    }

    /**
     * Get a collection of the reaction rate functions in all libraries.
     */
    public Collection<UserFunction> getReactionSourceFunctions() {
        Vector<UserFunction> all = new Vector();
        for (UserLibrary lib : this.getObjects()) {
            for (UserFunction f : lib.getObjects()) {
                // Keeps only functions whose type is exactly "ReactionRate".
                if (f.getType().equals("ReactionRate")) {
                    all.add(f);
                }
            }
        }
        return all;
    }

    /**
     * Get a previously created library.
     */
    public UserLibrary getLibrary(String name) {
        // Looks up by name, the same form journalChild writes, so journaled calls resolve back to
        // the library.
        return getObject(name);
    }

    /**
     * Create a new UserLibrary.
     *
     * @param libraryName library name
     * @return new UserLibrary
     */
    public UserLibrary createUserLibrary(String libraryName) {
        NeoProperty args = new NeoProperty();
        args.put("LibraryName", libraryName);
        // The library is made on the server; the reply holds the new object's key, which the
        // object registry turns into the local UserLibrary.
        UserLibrary created = (UserLibrary) execute("CreateUserLibrary",
                args).getObjectKey("UserLibrary", getObjectRegistry()).getObject();

        // Journaling happens after creation so the recorded call can refer to the object just
        // made, with the library name as its only argument.
        NeoJournableArgument[] argsArray = {new NeoPathArg(libraryName)};
        methodToJournal("createUserLibrary", argsArray, created, UserLibrary.class);

        return created;
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // Every child is written as getLibrary of its string argument, since this manager manages
        // only UserLibrary objects.
        return this.asJournalSymbol() + ".getLibrary(" + child.getAsStringArg() + ")";
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return UserLibrary.class;
    }
}
