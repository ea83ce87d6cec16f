/*
 * Keeps a named collection of visualization transforms, either at top level or nested as the
 * superposing list of another transform. Transforms are created through server commands whose
 * responses carry an object key, which is resolved in the object registry. Creation, single
 * deletion and transfer calls are also journaled. Insert operations create a new transform here
 * and then move existing ones beneath it, building a chain. pasteTransformsTree snapshots a source
 * hierarchy and recreates it node by node under a destination manager. MPrime-theta transforms are
 * left out of getTransforms and out of copied subtrees, although they can still be created and
 * pasted as a root.
 */
package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.function.Supplier;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedClientServerObjectManager;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.base.neo.SummaryReport;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;
import star.vis.AxisymmetricEmbeddingTransform;
import star.vis.GraphicsPeriodicRepeat;
import star.vis.GraphicsSymmetricRepeat;
import star.vis.MPrimeThetaTransform;
import star.vis.MeridionalProjectionTransform;
import star.vis.SimpleTransform;
import star.vis.VisMotionTransform;
import star.vis.VisTransform;

/**
 * When its parent is a VisTransform, this manager holds the transforms superposed on that parent.
 * Each transform's own manager is reached through getSuperposingTransformManager, which is how the
 * nesting is walked below.
 */
@StarBean(
    display = "Transforms",
    hint = "Transform manager",
    visualId = "defaultFolder")
public class TransformManager extends NamedClientServerObjectManager<VisTransform> implements ToolsManager, SimulationProvider
{

    /**
     * Localized label used as the display name when this manager belongs to a transform rather
     * than sitting at top level.
     */
    @StarField("Superposing Transforms")
    private static final String SUPERPOSING_TRANSFORMS =
        Localizer.getField("SUPERPOSING_TRANSFORMS");
    /**
     * Localized label for a manager whose parent is not a transform.
     */
    @StarField("Transforms")
    private static final String TRANSFORMS = Localizer.getField("TRANSFORMS");



    public TransformManager(ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public String getPresentationName() {
        // The label depends only on the parent's type, so the same class shows a different name at
        // top level than when it is nested.
        if (getParent() instanceof VisTransform) {
            return SUPERPOSING_TRANSFORMS;
        } else {
            return TRANSFORMS;
        }
    }

    /**
     * The value is ignored. The name always comes from getPresentationName, so renaming has no
     * effect.
     */
    @Override
    public void setPresentationName(String value) {

    }

    /**
     * Adds nothing to the report.
     */
    @Override
    public void summarize(SummaryReport report)
    {
    }

    /**
     * Journals the call first, then removes the one transform through removeObjects. Unlike
     * deleteTransforms, it does not check that the transform belongs to this manager.
     */
    public void deleteTransform(VisTransform aTransform)
    {
        NeoJournableArgument[] jArgs = new NeoJournableArgument[1];
        jArgs[0] = aTransform;
        methodToJournal("deleteTransform", jArgs);

        Vector<VisTransform> v = new Vector<VisTransform>();
        v.add(aTransform);
        removeObjects(v);
    }

    /**
     * Delegates to deleteTransforms and returns true unconditionally, even when none of the given
     * objects belonged here.
     */
    @Override
    public boolean deleteChildren(Collection<? extends VisTransform> s)
    {
        deleteTransforms(new Vector<VisTransform>(s));
        return true;
    }

    /**
     * Only transforms that this manager holds are kept. An empty or entirely foreign input makes
     * no removeObjects call, and this path is not journaled.
     */
    public void deleteTransforms(Collection<VisTransform> srcs)
    {
        Vector<VisTransform> v = new Vector<VisTransform>();
        for (VisTransform obj: srcs)
            if (has(obj)) v.add(obj);

        if(!v.isEmpty())
            removeObjects(v);
    }

    /**
     * For each filter class in array order, adds every held transform that is an instance of it,
     * so results are grouped by class and a transform matching two classes appears twice. Only an
     * entry equal to MPrimeThetaTransform.class is skipped; a broader entry such as
     * VisTransform.class still returns MPrime-theta instances.
     */
    public Collection<VisTransform> getTransformsFilteredBy(Class[] classes) {
        Vector<VisTransform> filterTo = new Vector<VisTransform>();

        for (int i = 0; i < classes.length; i++) {
            Class aClass = classes[i];
            if (aClass == MPrimeThetaTransform.class) {
                continue;
            }

            for(VisTransform candidate : this.getObjects()) {
                if (aClass.isInstance(candidate)) {
                    filterTo.add(candidate);
                }
            }
        }
        return filterTo;
    }

    /**
     * Returns a fresh vector of every held transform except MPrime-theta ones, keeping the
     * getObjects order.
     */
    public  Collection<VisTransform> getTransforms() {
        Vector<VisTransform> objects = new Vector<VisTransform>();
        for(VisTransform candidate : this.getObjects()) {
            if (candidate instanceof MPrimeThetaTransform) {
                continue;
            }
            objects.add(candidate);
        }
        return objects;
    }

    /**
     * Default-named overload; each create method below has the same pair of a default name and an
     * explicit name.
     */
    public SimpleTransform createSimpleTransform() {
        return createSimpleTransform("Transform");
    }


    /**
     * Sends the name and this manager to the server command, which creates the object. The
     * response carries only a key, which is resolved to the live object through this manager's
     * registry. The call is journaled afterwards with the created object as its result, so a
     * replayed journal can refer to it.
     */
    public SimpleTransform createSimpleTransform(String name)
    {
        NeoProperty args = new NeoProperty();
        args.put("Name", name);
        args.put("TransformManager", this);
        NeoProperty response = this.execute("CreateSimpleTransform", args);
        SimpleTransform created = (SimpleTransform)response.getObjectKey("SimpleTransform", this.getObjectRegistry()).getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoStringArg(name) };
        methodToJournal("createSimpleTransform", argsArray, created, SimpleTransform.class);
        return created;
    }

    public GraphicsSymmetricRepeat createGraphicsSymmetricRepeat() {
        return createGraphicsSymmetricRepeat("user-symmetric");
    }

    /**
     * Same request, resolve and journal steps as createSimpleTransform, here for a symmetric
     * repeat.
     */
    public GraphicsSymmetricRepeat createGraphicsSymmetricRepeat(String name)
    {
        NeoProperty args = new NeoProperty();
        args.put("Name", name);
        args.put("TransformManager", this);
        NeoProperty response = this.execute("CreateGraphicsSymmetricRepeat", args);
        GraphicsSymmetricRepeat created = (GraphicsSymmetricRepeat)response.getObjectKey("GraphicsSymmetricRepeat", this.getObjectRegistry()).getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoStringArg(name) };
        methodToJournal("createGraphicsSymmetricRepeat", argsArray, created, GraphicsSymmetricRepeat.class);
        return created;
    }

    public GraphicsPeriodicRepeat createGraphicsPeriodicRepeat() {
        return createGraphicsPeriodicRepeat("user-periodic");
    }

    /**
     * Same request, resolve and journal steps as createSimpleTransform, here for a periodic
     * repeat.
     */
    public GraphicsPeriodicRepeat createGraphicsPeriodicRepeat(String name)
    {
        NeoProperty args = new NeoProperty();
        args.put("Name", name);
        args.put("TransformManager", this);
        NeoProperty response = this.execute("CreateGraphicsPeriodicRepeat", args);
        GraphicsPeriodicRepeat created = (GraphicsPeriodicRepeat)response.getObjectKey("GraphicsPeriodicRepeat", this.getObjectRegistry()).getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoStringArg(name) };
        methodToJournal("createGraphicsPeriodicRepeat", argsArray, created, GraphicsPeriodicRepeat.class);
        return created;
    }

  public AxisymmetricEmbeddingTransform createAxisymmetricEmbeddingTransform() {
    return createAxisymmetricEmbeddingTransform("user-embedded");
  }

  /**
   * Same request, resolve and journal steps as createSimpleTransform, here for an axisymmetric
   * embedding.
   */
  public AxisymmetricEmbeddingTransform createAxisymmetricEmbeddingTransform(String name)
  {
    NeoProperty args = new NeoProperty();
    args.put("Name", name);
    args.put("TransformManager", this);
    NeoProperty response = this.execute("CreateAxisymmetricEmbeddingTransform", args);
    AxisymmetricEmbeddingTransform created = (AxisymmetricEmbeddingTransform)response.getObjectKey("AxisymmetricEmbeddingTransform", this.getObjectRegistry()).getObject();
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoStringArg(name) };
    methodToJournal("createAxisymmetricEmbeddingTransform", argsArray, created, AxisymmetricEmbeddingTransform.class);
    return created;
  }

    @Deprecated
    public MPrimeThetaTransform createMPrimeThetaTransform() {
        return  createMPrimeThetaTransform("user-mprime-theta");
    }

    /**
     * Still called by pasteSingleTransformToManager when copying an MPrime-theta root, although
     * the result is then left out of getTransforms.
     */
    @Deprecated
    public MPrimeThetaTransform createMPrimeThetaTransform(String name)
    {
        NeoProperty args = new NeoProperty();
        args.put("Name", name);
        args.put("TransformManager", this);
        NeoProperty response = this.execute("CreateMPrimeThetaTransform", args);
        MPrimeThetaTransform created = (MPrimeThetaTransform)response.getObjectKey("MPrimeThetaTransform", this.getObjectRegistry()).getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoStringArg(name) };
        methodToJournal("createMPrimeThetaTransform", argsArray, created, MPrimeThetaTransform.class);
        return created;
    }

    public MeridionalProjectionTransform createMeridionalProjectionTransform() {
        return createMeridionalProjectionTransform("user-meridional-projection");
    }

    /**
     * Same request, resolve and journal steps as createSimpleTransform, here for a meridional
     * projection.
     */
    public MeridionalProjectionTransform createMeridionalProjectionTransform(String name)
    {
        NeoProperty args = new NeoProperty();
        args.put("Name", name);
        args.put("TransformManager", this);
        NeoProperty response = this.execute("CreateMeridionalProjectionTransform", args);
        MeridionalProjectionTransform created = (MeridionalProjectionTransform)response.getObjectKey("MeridionalProjectionTransform", this.getObjectRegistry()).getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoStringArg(name) };
        methodToJournal("createMeridionalProjectionTransform", argsArray, created, MeridionalProjectionTransform.class);
        return created;
    }

    public VisMotionTransform createVisMotionTransform() {
        return createVisMotionTransform("user-motion-transform");
    }

    /**
     * Same request, resolve and journal steps as createSimpleTransform, here for a motion
     * transform.
     */
    public VisMotionTransform createVisMotionTransform(String name)
    {
        NeoProperty args = new NeoProperty();
        args.put("Name", name);
        args.put("TransformManager", this);
        NeoProperty response = this.execute("CreateVisMotionTransform", args);
        VisMotionTransform created = (VisMotionTransform)response.getObjectKey("VisMotionTransform", this.getObjectRegistry()).getObject();
        NeoJournableArgument[] argsArray = new NeoJournableArgument[] { new NeoStringArg(name) };
        methodToJournal("createVisMotionTransform", argsArray, created, VisMotionTransform.class);
        return created;
    }

    /**
     * Tells the generic manager base that its elements are VisTransform objects.
     */
    @Override
    public Class<? extends ClientServerObject> getManagedType() {
           return VisTransform.class;
    }


    /**
     * Resolves the owning simulation from this object through Simulation.getInstance.
     */
    @Override
    @Deprecated
    public Simulation getSimulation() {
        return Simulation.getInstance(this);
    }

  /**
   * The children are copied before the supplier runs, so the snapshot holds only transforms that
   * were present beforehand. Each VisTransform in it is added to the new transform's superposing
   * manager and removed here: with A and B held here, inserting T leaves T at top level with A and
   * B beneath it. The identity check keeps T from being moved under itself. These moves use add
   * and remove directly and are not journaled, unlike transferVisTransform.
   */
  public VisTransform insertGraphicsTransform(Supplier<? extends VisTransform> creator) {
    ArrayList<Object> children = new ArrayList<Object>(getChildren());
    VisTransform transform = creator.get();
    TransformManager childManager = transform.getSuperposingTransformManager();
    for (Object o : children) {
      if (o instanceof VisTransform && o != transform) {
        childManager.add((VisTransform) o);
        this.remove((VisTransform) o);
      }
    }
    return transform;
  }
    /**
     * Localized labels resolved once, when the class loads.
     */
    @StarField("Copy here")
    private static final String COPY_HERE = Localizer.getField("COPY_HERE");
    @StarField("Link Objects")
    private static final String LINK_OBJECTS = Localizer.getField("LINK_OBJECTS");

    /**
     * Creates a transform of the same kind as from in the given manager, copies its properties and
     * gives it the copy name. Returns null when from matches none of the listed types.
     */
    private VisTransform pasteSingleTransformToManager(VisTransform from, TransformManager manager){
    VisTransform newTransform = null;
    // The copy name is computed before the placeholder-named transform is added to the manager.
    String tag = manager.formatDisplayNameForCopy(from);
    String placeholderName = "Dummy";
    if(from instanceof SimpleTransform){
      newTransform = manager.createSimpleTransform(placeholderName);
    }
    else if(from instanceof GraphicsSymmetricRepeat){
      newTransform = manager.createGraphicsSymmetricRepeat(placeholderName);
    }
    else if(from instanceof GraphicsPeriodicRepeat){
      newTransform = manager.createGraphicsPeriodicRepeat(placeholderName);
    }
    else if(from instanceof MPrimeThetaTransform){
      newTransform = manager.createMPrimeThetaTransform(placeholderName);
    }
    else if(from instanceof MeridionalProjectionTransform){
      newTransform = manager.createMeridionalProjectionTransform(placeholderName);
    }
    else if(from instanceof  VisMotionTransform){
      newTransform = manager.createVisMotionTransform(placeholderName);
    }
    else if(from instanceof AxisymmetricEmbeddingTransform){
      newTransform =  manager.createAxisymmetricEmbeddingTransform(placeholderName);
    }
    // The name is set after copyProperties, so the final name is tag whatever copyProperties
    // writes.
    if(newTransform != null){
      newTransform.copyProperties(from);
      newTransform.setPresentationName(tag);
    }
      return newTransform;
    }

  /**
   * Copies mSource and all its nested transforms into destManager and returns (source, copy) pairs
   * in pre-order. For example, A holding B (which holds C) and D gives
   * [(A,A'),(B,B'),(C,C'),(D,D')]. A' is placed in destManager, B' and D' in A''s superposing
   * manager, and C' in B''s.
   */
  public ArrayList<Pair<VisTransform, VisTransform>> pasteTransformsTree(VisTransform mSource, TransformManager destManager){
    // One node per source transform: from is the original, to is its copy once made, and children
    // are the nested source transforms.
    class CopyPasteNode
    {
      public VisTransform from, to;
      public ArrayList<CopyPasteNode> children;
      CopyPasteNode(VisTransform from){
        children = new ArrayList<CopyPasteNode>();
        this.from = from;
        this.to = null;
      }
      CopyPasteNode(VisTransform from, VisTransform to){
        children = new ArrayList<CopyPasteNode>();
        this.from = from;
        this.to = to;
      }
      /**
       * Recursively records the whole source hierarchy. Each level is copied into a list first, so
       * later changes to the managers do not alter the walk.
       */
      void buildTree(){
        ArrayList<VisTransform> grandchildren = new ArrayList<VisTransform>(from.getSuperposingTransformManager().getObjects());
        for (VisTransform vt : grandchildren) {
          CopyPasteNode newNode = new CopyPasteNode(vt);
          children.add(newNode);
          newNode.buildTree();
        }
      }
      /**
       * Creates copies of this node's children inside the superposing manager of to, then recurses
       * into each child. The field to must already be set: the caller sets it for the root, and
       * this loop sets it for each child before recursing. Children of an unlisted type, including
       * MPrime-theta transforms, are skipped together with their subtrees and keep to as null.
       */
      ArrayList<Pair<VisTransform, VisTransform>>
      copyTree()
      {
        ArrayList<Pair<VisTransform, VisTransform>> connections =
          new ArrayList<Pair<VisTransform, VisTransform>>();
        for(CopyPasteNode mChild : children){
          String name = to.getSuperposingTransformManager().formatDisplayNameForCopy(mChild.from);
          VisTransform newVis;
          if(mChild.from instanceof SimpleTransform){
          newVis = to.getSuperposingTransformManager().createSimpleTransform(name);
          }
          else if(mChild.from instanceof GraphicsSymmetricRepeat){
            newVis = to.getSuperposingTransformManager().createGraphicsSymmetricRepeat(name);
          }
          else if(mChild.from instanceof GraphicsPeriodicRepeat){
            newVis = to.getSuperposingTransformManager().createGraphicsPeriodicRepeat(name);
          }
          else if(mChild.from instanceof VisMotionTransform){
            newVis = to.getSuperposingTransformManager().createVisMotionTransform(name);
          }
          else if(mChild.from instanceof MeridionalProjectionTransform){
            newVis = to.getSuperposingTransformManager().createMeridionalProjectionTransform(name);
          }
          else if(mChild.from instanceof AxisymmetricEmbeddingTransform){
            newVis = to.getSuperposingTransformManager().createAxisymmetricEmbeddingTransform(name);
          }
          else{
            continue;
          }
          newVis.copyProperties(mChild.from);
          newVis.setPresentationName(name);
          mChild.to = newVis;
          connections.add(new Pair<>(mChild.from, newVis));
          connections.addAll(mChild.copyTree());
        }
        return connections;
      }
    }
    // The full source tree is captured before any copy exists, so copies placed inside the source
    // hierarchy are not copied again. This covers the case where destManager belongs to one of the
    // source transforms.
    CopyPasteNode root = new CopyPasteNode(mSource);
    root.buildTree();
    root.to = pasteSingleTransformToManager(mSource, destManager);
    ArrayList<Pair<VisTransform, VisTransform>> connections =
      new ArrayList<Pair<VisTransform, VisTransform>>();
    connections.add(new Pair<>(root.from, root.to));
    connections.addAll(root.copyTree());
    return connections;
  }

  /**
   * Deletes depth-first: every nested transform is removed before its parent, each through its
   * owning manager's deleteTransform, so each removal is journaled. The nested list is copied
   * before iterating because deletions change the manager.
   */
  private void deleteBranch(VisTransform branchRoot){
    TransformManager man = branchRoot.getSuperposingTransformManager();
    ArrayList<VisTransform> transforms = new ArrayList<VisTransform>(man.getObjects());
    for (VisTransform v : transforms){
      deleteBranch(v);
    }
    // The root itself is removed only when its parent is a TransformManager; otherwise its
    // descendants are deleted but the root stays.
    if (branchRoot.getParent() instanceof TransformManager) {
      ((TransformManager)branchRoot.getParent()).deleteTransform(branchRoot);
    }
  }

  /**
   * Moves existing transforms under insertedTransform: only branchRoot when one is given,
   * otherwise every transform here except insertedTransform. With A and B here and branchRoot
   * null, inserting T moves both under T; with branchRoot A, only A moves and B stays beside T.
   * The list is a snapshot because each transfer can change this manager's contents.
   */
  private void grandChildifyTransforms(VisTransform insertedTransform, VisTransform branchRoot){
    ArrayList<VisTransform> prevTransforms;
    if (branchRoot != null) {
      prevTransforms = new ArrayList<VisTransform>();
      prevTransforms.add(branchRoot);
    } else {
      prevTransforms = new ArrayList<VisTransform>(this.getObjects());
      prevTransforms.remove(insertedTransform);
    }
    for(int i=0; i<prevTransforms.size(); ++i){
      transferVisTransform(prevTransforms.get(i), insertedTransform.getSuperposingTransformManager());
    }
  }

  /**
   * Asks the server to move transform from this manager to recipient, then journals the call with
   * both arguments. This manager is always named as the previous manager, so the transform is
   * expected to be held here.
   */
  @Internal
  public void transferVisTransform(VisTransform transform, TransformManager recipient) {
    NeoProperty args = new NeoProperty();
    args.put("VisTransform", transform);
    args.put("PreviousManager", this);
    args.put("RecipientManager", recipient);
    this.execute("TransferVisTransform", args);
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] { transform, recipient };
    methodToJournal("transferVisTransform", argsArray);
  }

  /**
   * Creates the new transform in this manager, then moves existing transforms beneath it as
   * grandChildifyTransforms describes.
   */
  public SimpleTransform insertSimpleTransform(String name, VisTransform branchRoot){
    SimpleTransform insertedTransform = createSimpleTransform(name);
    grandChildifyTransforms(insertedTransform, branchRoot);
    return insertedTransform;
  }
  /**
   * Same as insertSimpleTransform, but the inserted transform is a symmetric repeat.
   */
  public GraphicsSymmetricRepeat insertGraphicsSymmetricRepeat(String name, VisTransform branchRoot){
    GraphicsSymmetricRepeat insertedTransform = createGraphicsSymmetricRepeat(name);
    grandChildifyTransforms(insertedTransform, branchRoot);
    return insertedTransform;
  }
  /**
   * Same as insertSimpleTransform, but the inserted transform is a periodic repeat.
   */
  public GraphicsPeriodicRepeat insertGraphicsPeriodicRepeat(String name, VisTransform branchRoot){
    GraphicsPeriodicRepeat insertedTransform = createGraphicsPeriodicRepeat(name);
    grandChildifyTransforms(insertedTransform, branchRoot);
    return insertedTransform;
  }
  /**
   * Same as insertSimpleTransform, but the inserted transform is a motion transform.
   */
  public VisMotionTransform insertVisMotionTransform(String name, VisTransform branchRoot){
    VisMotionTransform insertedTransform = createVisMotionTransform(name);
    grandChildifyTransforms(insertedTransform, branchRoot);
    return insertedTransform;
  }
}
