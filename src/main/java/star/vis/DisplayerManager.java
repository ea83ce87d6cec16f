/*
 * Manages the displayers of one scene by asking the server to create each kind (scalar, vector,
 * part, stream and Dfbi) and by removing them locally. Each create or delete is recorded through
 * methodToJournal, and most create and delete paths end by resetting the scene's 2D interactor
 * when one exists. Query methods walk getObjects(), call initialize() on a displayer before
 * reading its visible parts or type, and filter by class, the temporary flag or part membership.
 * Part and Dfbi displayers can also be created in two steps: a task method sends the request, then
 * a separate finish method journals it and resets the 2D interactor.
 */
package star.vis;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NamedObject;
import star.base.neo.NeoClient;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.ServerConnection;
import star.common.Representation;
import star.common.Simulation;
import star.common.SimulationProvider;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * DisplayerManager for a Scene
 */
@StarBean(display = "Displayers", hint = "Displayer manager")
public class DisplayerManager extends ClientServerObjectManager<Displayer> implements SimulationProvider
{
    public DisplayerManager(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Resolved through the owning scene returned by getScene, so it depends on that link being
     * set.
     */
    public Simulation getSimulation()
    {
        return Simulation.getInstance(getScene());
    }

    public Scene getScene()
    {
        // The owning scene comes from the client-server link named "Scene"; the cast assumes that
        // link holds a Scene.
        return (Scene)getClientServerObject("Scene");
    }

    /**
     * Cleans each displayer but leaves it registered in this manager; deleteDisplayers is the path
     * that also removes them.
     */
    public void cleanUp()
    {
        for (Displayer d : getObjects())
        {
            d.cleanUp();
        }
    }

    public void initialize()
    {
        // The results of both getObjects() calls are discarded, so these calls matter only for
        // whatever loading of the visible and hidden part lists they trigger.
        for(Displayer d : getObjects())
        {
            d.getVisibleParts().getObjects();
            d.getHiddenParts().getObjects();
        }
    }

    @Override
    public boolean deleteChildren(Collection<? extends Displayer> s)
    {
        // Copied into a Vector because deleteDisplayers takes one; true is returned even for an
        // empty collection.
        deleteDisplayers(new Vector<Displayer>(s));
        return true; // returns true because we are deleting
    }

    // Resets the 2D interactor of the scene, if there is one
    private void reset2D()
    {
        GenericInteractor gi = getScene().getGenericInteractor();
        if(gi != null)
            gi.reset2D();
    }

    public void deleteDisplayers(Vector<Displayer> v)
    {
        // Every displayer is cleaned up while still registered, before the journal entry and the
        // removal.
        for (Displayer d : v)
        {
            d.cleanUp();
        }

        // The whole vector is journaled as one argument, so the batch is recorded as a single
        // deleteDisplayers call.
        NeoJournableArgument[] jArgs =
            {
                new NeoJournalObjectVectorArg(v)
            };

        methodToJournal("deleteDisplayers", jArgs);

        removeObjectsSilently(v);

        // The 2D interactor is reset only after the displayers have been removed.
        reset2D();
    }

    public void deleteDisplayer(Displayer aDisplayer)
    {
        // A displayer not held by this manager is ignored entirely: no cleanup, journal entry,
        // removal or 2D reset.
        if (has(aDisplayer))
        {
            aDisplayer.cleanUp();

            NeoJournableArgument[] jArgs =
                {
                    aDisplayer
                };

            methodToJournal("deleteDisplayer", jArgs);

            // The single displayer is wrapped in a Vector because removeObjectsSilently takes a
            // collection.
            Vector<Displayer> v = new Vector<>();

            v.add(aDisplayer);

            removeObjectsSilently(v);

            reset2D();
        }
    }

    /**
     * Does the first half of deleteDisplayer, cleanup plus a journal entry under
     * "deleteDisplayer", but neither removes the displayer nor resets the 2D interactor;
     * serverDeleteDisplayer does the removal.
     */
    public void serverCleanDisplayer(Displayer aDisplayer)
    {
        if (has(aDisplayer))
        {
            aDisplayer.cleanUp();

            // For journaling
            NeoJournableArgument[] jArgs =
                {
                    aDisplayer
                };

            methodToJournal("deleteDisplayer", jArgs);
        }
    }

    /**
     * Removes the displayer with no cleanup, journaling or 2D reset; together with
     * serverCleanDisplayer it covers the steps of deleteDisplayer except the reset.
     */
    public void serverDeleteDisplayer(Displayer aDisplayer)
    {
        if (has(aDisplayer))
        {
            Vector<Displayer> v = new Vector<Displayer>();

            v.add(aDisplayer);

            removeObjectsSilently(v);
        }
    }

    /**
     * Keeps displayers of any kind, temporary or not, whose visible parts lack ds; hidden parts
     * are not checked, so a displayer holding ds only as hidden is included.
     */
    public Collection<Displayer> getDisplayersNotContaining(NamedObject ds)
    {
        Vector<Displayer> v = new Vector<Displayer>();

        for (Displayer d : getObjects())
        {
            // Each displayer is initialized before its visible parts are read, including those
            // that end up excluded.
            d.initialize();

            if (!d.getVisibleParts().has(ds))
                v.add(d);
        }

        return v;
    }

    /**
     * Same loop as getDisplayersNotContaining with the test inverted: a displayer is kept when its
     * visible parts include ds.
     */
    public Collection<Displayer> getDisplayersContaining(NamedObject ds)
    {
        Vector<Displayer> v = new Vector<Displayer>();

        for (Displayer d : getObjects())
        {
            d.initialize();

            if (d.getVisibleParts().has(ds))
                v.add(d);
        }

        return v;
    }

    public Collection<Displayer> getPartDisplayersContaining(NamedObject ds)
    {
        Vector<Displayer> v = new Vector<Displayer>();

        for (Displayer d : getObjects())
        {
            // Temporary and non-part displayers are skipped before initialize(), so only
            // candidates that can match are initialized.
            if(!d.isTemporary() && d instanceof PartDisplayer)
            {
                d.initialize();

                if (d.getVisibleParts().has(ds))
                    v.add(d);
            }
        }

        return v;
    }

    public Collection<Displayer> getPartAndScalarDisplayersContaining(NamedObject ds)
    {
        Vector<Displayer> v = new Vector<Displayer>();

        // Part, scalar and stream displayers can all have parts. This method returns all of them.

        for (Displayer d : getObjects())
        {
            // Temporary displayers are excluded here, whereas getDisplayersContaining(Class,
            // NamedObject) does not check that flag.
            if(!d.isTemporary() && (d instanceof PartDisplayer || d instanceof ScalarDisplayer || d instanceof StreamDisplayer))
            {
                d.initialize();

                if (d.getVisibleParts().has(ds))
                    v.add(d);
            }
        }

        return v;
    }


    /**
     * Same filter as getPartDisplayersContaining, applied to subclasses of DfbiDisplayerBase.
     */
    public Collection<Displayer> getDfbiDisplayersContaining(NamedObject ds)
    {
        Vector<Displayer> v = new Vector<Displayer>();

        for (Displayer d : getObjects())
        {
            if(!d.isTemporary() && d instanceof DfbiDisplayerBase)
            {
                d.initialize();
                if (d.getVisibleParts().has(ds))
                    v.add(d);
            }
        }

        return v;
    }

    /**
     * type.isInstance also matches subclasses, so Displayer.class selects every displayer;
     * temporary displayers are included, and a null type throws NullPointerException once there is
     * any displayer.
     */
    public Collection<Displayer> getDisplayersContaining(Class type, NamedObject ds)
    {
        Vector<Displayer> v = new Vector<Displayer>();

        for (Displayer d : getObjects())
        {
            if (type.isInstance(d))
            {
                d.initialize();

                if (d.getVisibleParts().has(ds))
                    v.add(d);
            }
        }

        return v;
    }

    public Collection<Displayer> getNonDummyObjects()
    {
      Vector<Displayer> v = new Vector<Displayer>();

      for (Displayer d : getObjects())
      {
        // Non-part displayers are always kept. A part displayer is kept unless getType() returns
        // DUMMY. It is initialized before its type is read.
        if (d instanceof PartDisplayer)
        {
          d.initialize();
          if (((PartDisplayer) d).getType() != PartDisplayer.DUMMY)
          {
            v.add(d);
          }
        }
        else
        {
          v.add(d);
        }
      }

      return v;
    }
    
    /**
     * A null representation is ignored; only displayers whose representation differs by reference
     * are initialized and then updated.
     */
    public void setRepresentation(Representation rep)
    {
      if(rep == null)
          return;
      
      for (Displayer d : getObjects())
        if(d.getRepresentation() != rep)
        {
          d.initialize();
          d.setRepresentation(rep);
        }
    }

    /**
     * Message template with two %s slots, both filled with the requested key by getDisplayer.
     */
    @StarField("Warning: Usage of displayer named %s for 3D-CAD scenes is deprecated as of 8.04.\n" +
        "Please remove these two lines from your macro:\n\tScene.getDisplayerManager().getDisplayer(\"%s\") and\n\tDisplayer.initialize()\n" +
        "If there are other references to this displayer in your macro, please remove them too. This deprecation compatibility will be removed in 9.02.")
    private static final String CAD_WARNING = Localizer.getField("CAD_WARNING");

    /**
     * @deprecated Support for CAD scenes in this method is deprecated.
     *             Use the result of getDisplayerByName method instead of this method.
     */
    @Deprecated
    public Displayer getDisplayer(String key)
    {
        // A connected displayer whose name starts with key is returned first, before any fallback.
        Displayer disp = getDisplayerByName(key);
        
        if(disp != null)
            return disp;

        // The fallback applies only when the key contains "CadParts" and a macro is playing: it
        // prints the warning and creates a part displayer of type DUMMY, which getNonDummyObjects
        // later leaves out. Any other miss, including a missing server or proxy, returns null.
        if (key.contains("CadParts"))
        {
            ServerConnection s = getServer();

            if (s != null)
            {
                NeoClient sp = s.getServerProxy();

                if (sp != null)
                {
                    if(sp.isMacroPlaying())
                    {
                        getSimulation().println(String.format(CAD_WARNING, key, key));

                        return createPartDisplayer(key, PartDisplayer.DUMMY, PartDisplayer.SURFACE, null);
                    }
                }
            }
        }
        
            return null;
    }
    
    /**
     * Returns the first connected displayer, in getObjects() order, whose toString() starts with
     * prefix; for example "Part" would match both "Part 1" and "Partition", whichever comes first.
     */
    public Displayer getDisplayerByName(String prefix)
    {
        Collection<Displayer> objects = getObjects();
        for (Displayer obj : objects)
        {
            if (obj.isConnected() && obj.toString().startsWith(prefix))
            {
                return obj;
            }
        }
        return null;
    }

    /**
     * Needs an exact toString() match, unlike getDisplayerByName, so "Part" does not match "Part
     * 1"; displayers that are not connected are ignored.
     */
    public boolean hasDisplayer(String name)
    {
        Collection<Displayer> objects = getObjects();
        for (Displayer obj : objects)
        {
            if (obj.isConnected() && obj.toString().equals(name))
            {
                return true;
            }
        }
        return false;
    }

    public boolean isGraphicsObject()
    {
        return true;
    }

    /**
     * @deprecated
     * Use method {@code createScalarDisplayer(String baseName, ClipMode mode)}
     * with clip mode parameter instead.
     */
    @Deprecated
    public ScalarDisplayer createScalarDisplayer(String baseName)
    {
        return createScalarDisplayer(baseName, ClipMode.BOTH);
    }

    /**
     * Sends the scene, base name and the clip mode's integer value to the server. The new
     * displayer is resolved from the "ScalarDisplayer" key of the response through the object
     * registry, while the journal records the enum itself rather than its integer.
     */
    public ScalarDisplayer createScalarDisplayer(String baseName, ClipMode clipMode)
    {
        NeoProperty args = new NeoProperty();

        args.put("Scene", getScene());
        args.put("baseName", baseName);
        args.put("clipMode", clipMode.getValue());

        NeoProperty response = execute("CreateScalarDisplayer", args);

        ScalarDisplayer created =
            (ScalarDisplayer)response.getObjectKey("ScalarDisplayer",
            getObjectRegistry()).getObject();

        NeoJournableArgument[] argsArray =
            {
                new NeoStringArg(baseName),
                new NeoEnumArg(clipMode)
            };

        // Journaling happens after the server returns because it is given the created object and
        // its class along with the arguments.
        methodToJournal("createScalarDisplayer", argsArray, created, ScalarDisplayer.class);

        reset2D();

        return created;
    }
    

    /**
     * @deprecated
     * Use method {@code createVectorDisplayer(String baseName, ClipMode mode)}
     * with clip mode parameter instead.
     */
    @Deprecated
    public VectorDisplayer createVectorDisplayer(String baseName)
    {
        return createVectorDisplayer(baseName, ClipMode.BOTH);
    }

    /**
     * Same request, resolve, journal and reset sequence as createScalarDisplayer, under the vector
     * displayer names.
     */
    public VectorDisplayer createVectorDisplayer(String baseName, ClipMode clipMode)
    {
        NeoProperty args = new NeoProperty();

        args.put("Scene", getScene());
        args.put("baseName", baseName);
        args.put("clipMode", clipMode.getValue());

        NeoProperty response = execute("CreateVectorDisplayer", args);

        VectorDisplayer created =
            (VectorDisplayer)response.getObjectKey("VectorDisplayer",
            getObjectRegistry()).getObject();

        NeoJournableArgument[] argsArray =
            {
                new NeoStringArg(baseName),
                new NeoEnumArg(clipMode)
            };

        methodToJournal("createVectorDisplayer", argsArray, created, VectorDisplayer.class);

        reset2D();

        return created;
    }
    

    public PartDisplayer createPartDisplayer(String baseName)
    {
        // Defaults: a client type of -1, options 0 and no representation.
        return createPartDisplayer(baseName, -1, 0);
    }
    

    public PartDisplayer createPartDisplayer(String baseName, int clientType)
    {
        return createPartDisplayer(baseName, clientType, 0);
    }

    public PartDisplayer createPartDisplayer(String baseName, int clientType, int opts)
    {
        return createPartDisplayer(baseName, clientType, opts, null);
    }

    /**
     * The representation is sent and journaled only when non-null, so the journal entry has three
     * or four arguments, matching the three- or four-argument overload.
     */
    public PartDisplayer createPartDisplayer(String baseName, int clientType, int opts, Representation rep)
    {
        NeoProperty args = new NeoProperty();

        args.put("Scene", getScene());
        args.put("baseName", baseName);
        args.put("ClientType", clientType);
        args.put("Options", opts);

        if(rep != null)
            args.put("Representation", rep);

        NeoProperty response = execute("CreatePartDisplayer", args);

        PartDisplayer created =
            (PartDisplayer)response.getObjectKey("PartDisplayer",
            getObjectRegistry()).getObject();

        if(rep != null)
        {
            NeoJournableArgument[] argsArray =
            {
                new NeoStringArg(baseName),
                new NeoIntArg(clientType),
                new NeoIntArg(opts),
                rep
            };

            methodToJournal("createPartDisplayer", argsArray, created, PartDisplayer.class);
        }
        else
        {
            NeoJournableArgument[] argsArray =
            {
                new NeoStringArg(baseName),
                new NeoIntArg(clientType),
                new NeoIntArg(opts)
            };

            methodToJournal("createPartDisplayer", argsArray, created, PartDisplayer.class);
        }

        reset2D();

        return created;
    }

    public void createPartDisplayerTask(String baseName, int clientType, int opts)
    {
        createPartDisplayerTask(baseName, clientType, opts, null);
    }

    /**
     * Sends the creation request only, with no journaling, object lookup or 2D reset;
     * finishCreatePartDisplayerTask with the same arguments is the matching step that records it.
     */
    public void createPartDisplayerTask(String baseName,
                                        int clientType,
                                        int opts,
                                        Representation rep)
    {
        NeoProperty args = new NeoProperty();

        args.put("Scene", getScene());
        args.put("baseName", baseName);
        args.put("ClientType", clientType);
        args.put("Options", opts);

        if(rep != null)
            args.put("Representation", rep);

        // The response is discarded, so this step yields no displayer.
        execute("CreatePartDisplayerTask", args);
    }

    public void finishCreatePartDisplayerTask(String baseName,
                                              int clientType,
                                              int opts)
    {
        finishCreatePartDisplayerTask(baseName, clientType, opts, null);
    }

    /**
     * Sends nothing to the server; it journals under "createPartDisplayerTask" with three or four
     * arguments depending on rep, then resets the 2D interactor.
     */
    public void finishCreatePartDisplayerTask(String baseName,
                                              int clientType,
                                              int opts,
                                              Representation rep)
    {
        if(rep == null)
        {
            NeoJournableArgument[] argsArray =
            {
                new NeoStringArg(baseName),
                new NeoIntArg(clientType),
                new NeoIntArg(opts)
            };

            methodToJournal("createPartDisplayerTask", argsArray);
        }
        else
        {
            NeoJournableArgument[] argsArray =
            {
                new NeoStringArg(baseName),
                new NeoIntArg(clientType),
                new NeoIntArg(opts),
                rep
            };

            methodToJournal("createPartDisplayerTask", argsArray);
        }

        reset2D();
    }

    /**
     * @deprecated
     * Use method {@code createStreamDisplayer(String baseName, ClipMode mode)}
     * with clip mode parameter instead.
     */
    @Deprecated
    public StreamDisplayer createStreamDisplayer(String baseName)
    {
        return createStreamDisplayer(baseName, ClipMode.BOTH);
    }

    /**
     * Same sequence as createScalarDisplayer, under the stream displayer names.
     */
    public StreamDisplayer createStreamDisplayer(String baseName, ClipMode clipMode)
    {
        NeoProperty args = new NeoProperty();

        args.put("Scene", getScene());
        args.put("baseName", baseName);
        args.put("clipMode", clipMode.getValue());

        NeoProperty response = execute("CreateStreamDisplayer", args);

        StreamDisplayer created =
            (StreamDisplayer)response.getObjectKey("StreamDisplayer",
            getObjectRegistry()).getObject();

        NeoJournableArgument[] argsArray =
            {
                new NeoStringArg(baseName),
                new NeoEnumArg(clipMode)
            };

        methodToJournal("createStreamDisplayer", argsArray, created, StreamDisplayer.class);

        reset2D();

        return created;
    }

    /**
     * Takes no clip mode; the result is resolved from the "DfbiDisplayer" response key and typed
     * only as Displayer.
     */
    public Displayer createDfbiDisplayer(String baseName)
    {
        NeoProperty args = new NeoProperty();

        args.put("Scene", getScene());
        args.put("baseName", baseName);

        NeoProperty response = execute("CreateDfbiDisplayer", args);

        Displayer created =
            (Displayer)response.getObjectKey("DfbiDisplayer",
            getObjectRegistry()).getObject();

        NeoJournableArgument[] argsArray =
        {
            new NeoStringArg(baseName)
        };

        methodToJournal("createDfbiDisplayer", argsArray, created, Displayer.class);

        reset2D();

        return created;
    }

    /**
     * First of two steps: it sends the request only, and finishCreateDfbiDisplayerTask journals it
     * and resets the 2D interactor.
     */
    public void createDfbiDisplayerTask(String baseName)
    {
        NeoProperty args = new NeoProperty();

        args.put("Scene", getScene());
        args.put("baseName", baseName);

        execute("CreateDfbiDisplayerTask", args);
    }

    public void finishCreateDfbiDisplayerTask(String baseName)
    {
        NeoJournableArgument[] argsArray =
        {
            new NeoStringArg(baseName)
        };

        methodToJournal("createDfbiDisplayerTask", argsArray);

        reset2D();
    }

    /**
     * Calls initialize() on every displayer, whereas initialize() on this manager only loads their
     * part lists.
     */
    public void intiializeDisplayers()
    {
        for(Displayer d : getObjects())
        {
            d.initialize();
        }
    }

    public Class<? extends ClientServerObject> getManagedType()
    {
        return Displayer.class;
    }
}
