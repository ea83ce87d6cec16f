/*
 * Manages a simulation's annotations by sending named commands to the server through execute and
 * resolving each new object from the response through the object registry. Each synchronous
 * creator then records its call with methodToJournal, so a replayed journal repeats the creation.
 * Report annotations can also be created asynchronously: createAndSelect... calls addPending and
 * sends a no-result command, and notifyAnnotationCreated later calls removePending, journals the
 * result and selects it. createCopy picks a creator from the runtime type of the original, then
 * copies its properties and gives the copy a derived name. Bulk deletion skips annotations the
 * manager does not hold.
 */
package star.vis;

import java.util.Collection;
import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.ObjectRegistry;
import star.base.neo.SummaryReport;
import star.base.neo.UserException;
import star.base.report.Report;
import star.base.report.ReportAnnotation3D;
import star.base.report.ReportManager;
import star.common.RootObject;
import star.common.Selectable;
import star.common.StarPlot;
import star.common.ToolsManager;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean(display = "Annotations", hint = "Annotation manager", visualId = "defaultFolder")
public class AnnotationManager extends ClientServerObjectManager<Annotation> implements ToolsManager {

  /**
   * Subject notified by pingSceneAnnotation, handed out by getPingObservable, and finished when
   * the manager disconnects.
   */
  private NeoSubject _pingObservable = new NeoSubject();

  public AnnotationManager(ClientServerObjectKey key) {
    super(key);
    // Runs during construction, so any LogoAnnotation already held takes the current visualization
    // settings; if none is held, the loop does nothing.
    updateLogoAnnotationProperties();
  }

  /**
   * Adds nothing to the summary report.
   */
  @Override
  public void summarize(SummaryReport report) {
  }

  @Override
  public void disconnect() {
    super.disconnect();
    // The ping subject lasts as long as the connection, so it is finished only after the base
    // class has disconnected.
    _pingObservable.finish();
  }

  /**
   * The server builds the annotation from the class name, and the result is read from the
   * "Annotation" key. The cast to T is unchecked and erases to Annotation, so a wrong server type
   * surfaces as a ClassCastException at the caller's assignment, not here.
   */
  public <T extends Annotation> T createAnnotation(Class<T> cls) {
    NeoProperty args = new NeoProperty();
    args.put("AnnotationManager", this);
    args.put("ClassName", cls.getName());
    NeoProperty response = execute("AnnotationManager.createAnnotation", args);
    T annotation = (T) response.getObject("Annotation", getObjectRegistry());

    // The class is the only journaled argument and the new annotation is the result, so a replay
    // calls createAnnotation(cls) again.
    NeoJournableArgument[] journalArgs = {
      new NeoClassArgument(cls)
    };
    methodToJournal("createAnnotation", journalArgs, annotation, cls);
    return annotation;
  }

  /**
   * Unlike deleteAnnotations, this has no ownership check and is journaled before the single
   * annotation is wrapped in a vector for removeObjects.
   */
  public void deleteAnnotation(Annotation ann) {
    NeoJournableArgument[] jArgs = {ann};
    methodToJournal("deleteAnnotation", jArgs);

    Vector<Annotation> v = new Vector<>();
    v.add(ann);
    removeObjects(v);
  }

  /**
   * Example: of three passed annotations, one held elsewhere, only the two for which has() is true
   * are removed. removeObjects is skipped when none qualify, and nothing is journaled.
   */
  public void deleteAnnotations(Collection<Annotation> srcs) {
    // remove any Annotations we don't own
    Vector<Annotation> v = new Vector<>();
    for (Annotation obj : srcs) {
      if (has(obj)) {
        v.add(obj);
      }
    }
    if (!v.isEmpty()) {
      removeObjects(v);
    }
  }

  /**
   * Copies s into a Vector<Annotation> to match the parameter type, and returns true even when
   * every element was skipped.
   */
  @Override
  public boolean deleteChildren(Collection<? extends Annotation> s) {
    // remove any Annotations we don't own
    deleteAnnotations(new Vector<Annotation>(s));
    return true;
  }

  @Deprecated
  @Internal
  public NeoSubject getPingObservable() {
    return _pingObservable;
  }

  @Deprecated
  @Internal
  public void pingSceneAnnotation() {
    _pingObservable.notifyObservers();
  }

  /**
   * The outer loop runs over classes and the inner loop over annotations, so results are grouped
   * by class in argument order. An annotation that matches two given classes appears twice. With
   * no classes, a new empty vector is returned.
   */
  public Collection<Annotation> getAnnotationsFilteredBy(Class... classes) {
    Vector<Annotation> filterTo = new Vector<>();
    for (int i = 0; i < classes.length; i++) {
      Class aClass = classes[i];
      for (Annotation candidate : getObjects()) {
        if (aClass.isInstance(candidate)) {
          filterTo.add(candidate);
        }
      }
    }
    return filterTo;
  }

  public Collection<Annotation> getAnnotations() {
    return getObjects();
  }

  public void updateLogoAnnotationProperties() {
    // The filter ensures that every element is a LogoAnnotation, so the cast in the loop cannot
    // fail.
    Collection<Annotation> annotations = getAnnotationsFilteredBy(new Class[]{
      LogoAnnotation.class
    });
    for (Annotation annotation : annotations) {
      LogoAnnotation logoAnnotation = (LogoAnnotation) annotation;
      logoAnnotation.setPropertiesFromVisSettings();
    }
  }

  /**
   * Builds "<manager symbol>.getObject(<child arg>)" and lets the child wrap it in its own type
   * cast, so journaled code refers to the child by its concrete type.
   */
  @Override
  public String journalChild(ClientServerObject child) {
    // provide type cast
    return child.getTypeCast(
      asJournalSymbol() + ".getObject(" + child.getAsStringArg() + ")");
  }

  /**
   * Its %s is filled with the source name when createCopy meets a type it has no branch for.
   */
  @StarField("Annotation manager already contains %s")
  private static final String COPY_ERR = Localizer.getField("COPY_ERR");
  /**
   * Its %s is filled with the report name when the report is not found in the ReportManager.
   */
  @StarField("Cannot create report annotation! Simulation doesn't contain report %s")
  private static final String REPORT_COPY_ERR = Localizer.getField("REPORT_COPY_ERR");

  /**
   * Creates a copy of the passed in Annotation and returns it.
   *
   * @param origAnn A non-null reference to the Annotation that will be copied
   * @return The new annotation, or null if it could not be created
   */
  public Annotation createCopy(Annotation origAnn) {
    assert (origAnn != null) : "Invalid reference: Copied annotation";

    String srcName = origAnn.getPresentationName();
    assert (srcName != null) : "Invalid reference: Copied annotation object's name";
    // The copy's name is derived from the original before anything is created.
    String dupName = formatDisplayNameForCopy(origAnn);

    Annotation dupAnn = null;
    // The first matching instanceof branch wins. A report annotation is copied only while its
    // report can still be found by name in the ReportManager.
    if (origAnn instanceof ReportAnnotation) {
      Report report = ((ReportAnnotation) origAnn).getReport();
      RootObject root = RootObject.getInstance(this);
      ReportManager manager = root.has(ReportManager.class);
      // With no ReportManager, neither branch runs and null is returned without any user
      // notification.
      if (manager != null) {
        // A report that the manager cannot find by presentation name triggers the REPORT_COPY_ERR
        // notification and a null result.
        if (manager.hasObject(report.getPresentationName()) != null) {
          dupAnn = createReportAnnotation(report);
        } else {
          String reportName = report.getPresentationName();
          UserException exception = new UserException(
              String.format(REPORT_COPY_ERR, reportName));
          NeoErrorManager.getSingleton().notify(exception);
          dupAnn = null;
        }
      }
    } else if (origAnn instanceof ReportAnnotation3D) {
      Report report = ((ReportAnnotation3D) origAnn).getReport();
      RootObject root = RootObject.getInstance(this);
      ReportManager manager = root.has(ReportManager.class);
      if (manager != null) {
        if (manager.hasObject(report.getPresentationName()) != null) {
          dupAnn = createReportAnnotation3D(report);
        } else {
          String reportName = report.getPresentationName();
          UserException exception = new UserException(
              String.format(REPORT_COPY_ERR, reportName));
          NeoErrorManager.getSingleton().notify(exception);
          dupAnn = null;
        }
      }
    } else if (origAnn instanceof SimpleAnnotation) {
      dupAnn = createSimpleAnnotation();
    } else if (origAnn instanceof ImageAnnotation) {
      dupAnn = createImageAnnotation();
    } else if (origAnn instanceof ImageAnnotation2D && !(origAnn instanceof LogoAnnotation)) {
      dupAnn = createImageAnnotation2D();
    } else if (origAnn instanceof BackgroundImage) {
      dupAnn = createBackgroundImage();
    } else if (origAnn instanceof SceneImage) {
      dupAnn = createSceneImage();
    } else if (origAnn instanceof PlotImage) {
      dupAnn = createPlotImage();
    } else if (origAnn instanceof SceneGrid) {
      dupAnn = createSceneGrid();
    } else if (origAnn instanceof GridDataAnnotation) {
      dupAnn = createGridDataAnnotation();
    } else if (origAnn instanceof PointProbeAnnotation) {
      dupAnn = createPointProbeAnnotation();
    } else {
      // Unknown types are reported through the error manager rather than thrown, and the method
      // returns null.
      NeoErrorManager.getSingleton().notify(new UserException(String.format(COPY_ERR, srcName)));
      dupAnn = null;
    }

    // and set the properties..
    if (dupAnn != null) {
      // The derived name is applied after copyProperties, so it is the final name whatever copying
      // set.
      dupAnn.copyProperties(origAnn);
      dupAnn.setPresentationName(dupName);
    }
    return dupAnn;
  }

  public SimpleAnnotation createSimpleAnnotation() {
    return createAnnotation(SimpleAnnotation.class);
  }

  /**
   * Uses a dedicated command that takes the report instead of createAnnotation, and journals the
   * report as the only argument.
   */
  public ReportAnnotation createReportAnnotation(Report report) {
    NeoProperty args = new NeoProperty();
    args.put("AnnotationManager", this);
    args.put("Report", report);
    NeoProperty response = execute("ReportAnnotation.createInstance", args);
    ObjectRegistry registry = getObjectRegistry();
    ReportAnnotation annotation = (ReportAnnotation) response.getObject("ReportAnnotation", registry);
    NeoJournableArgument[] jArgs = {report};
    methodToJournal("createReportAnnotation", jArgs, annotation, ReportAnnotation.class);
    return annotation;
  }

  public ReportAnnotation3D createReportAnnotation3D(Report report) {
    NeoProperty args = new NeoProperty();
    args.put("AnnotationManager", this);
    args.put("Report", report);
    NeoProperty response = execute("ReportAnnotation3D.createInstance", args);
    ObjectRegistry registry = getObjectRegistry();
    ReportAnnotation3D annotation = (ReportAnnotation3D) response.getObject("ReportAnnotation3D", registry);
    NeoJournableArgument[] jArgs = {report};
    methodToJournal("createReportAnnotation3D", jArgs, annotation, ReportAnnotation3D.class);
    return annotation;
  }

  /**
   * Registers a pending operation before sending a command that returns nothing. The annotation
   * arrives later through notifyAnnotationCreated, which removes the pending mark, journals and
   * selects it.
   */
  public void createAndSelectReportAnnotation(Report report) {
    NeoProperty args = new NeoProperty();
    args.put("AnnotationManager", this);
    args.put("Report", report);
    addPending();
    execute("ReportAnnotation.createInstanceNoResult", args);
  }

  public void createAndSelectReportAnnotation3D(Report report) {
    // Support is checked first. An unsupported report throws NeoException naming its class, and no
    // pending operation is added.
    if (report.supportsReportAnnotation3D()) {
      NeoProperty args = new NeoProperty();
      args.put("AnnotationManager", this);
      args.put("Report", report);
      addPending();
      execute("ReportAnnotation3D.createInstanceNoResult", args);
      return;
    }
    throw new NeoException(report.getClass().toString() +
      " logic error while creating 3D report annotation: " +
      "expect supportsReportAnnotation3D() to return true");
  }

  /**
   * Expects "Report" plus either "ReportAnnotation3D" or "ReportAnnotation", and the 3D key's
   * presence picks the type. removePending runs at once on the calling thread to balance
   * addPending, while journaling and selection are deferred through EdtUtils.invokeLater.
   */
  public void notifyAnnotationCreated(NeoProperty args) {
    final NeoProperty notification = args;
    removePending();
    EdtUtils.invokeLater(new Runnable() {

      @Override
      public void run() {
        final ObjectRegistry registry = getObjectRegistry();
        boolean isReportAnnotation3D =
          notification.containsKey("ReportAnnotation3D");
        String annotationKey = isReportAnnotation3D ?
                               "ReportAnnotation3D" :
                               "ReportAnnotation";
        Annotation annotation = (Annotation) notification.getObjectKey(annotationKey, registry).getObject();
        Report report = (Report) notification.getObjectKey("Report", registry).
          getObject();
        NeoJournableArgument[] jArgs = {
          report
        };
        // Journals under the synchronous creators' names, so a replay calls
        // createReportAnnotation3D or createReportAnnotation rather than the no-result command.
        if (isReportAnnotation3D) {
          methodToJournal("createReportAnnotation3D", jArgs,
                          (ReportAnnotation3D) annotation, ReportAnnotation3D.class);
        } else {
          methodToJournal("createReportAnnotation", jArgs,
                          (ReportAnnotation) annotation, ReportAnnotation.class);
        }
        selectCreatedAnnotation(annotation);
      }
    });
  }

  /**
   * Selection happens by notifying the root's selected-subject with a SelectedNotifier that wraps
   * the annotation; that subject's observers act on it.
   */
  protected void selectCreatedAnnotation(Annotation annotation) {
    RootObject root = RootObject.getInstance(this);
    NeoSubject observable = root.getSelectedObservable();
    observable.notifyObservers(new Selectable.SelectedNotifier(annotation));
  }

  public ImageAnnotation createImageAnnotation() {
    return createAnnotation(ImageAnnotation.class);
  }

  public ImageAnnotation2D createImageAnnotation2D() {
    return createAnnotation(ImageAnnotation2D.class);
  }

  public BackgroundImage createBackgroundImage() {
    return createAnnotation(BackgroundImage.class);
  }

  public SceneImage createSceneImage() {
    return createAnnotation(SceneImage.class);
  }

  /**
   * A null scene leaves "SourceView" out of the request but is still journaled as the argument.
   */
  public SceneImage createSceneImage(Scene scene) {
    NeoProperty args = new NeoProperty();
    args.put("AnnotationManager", this);
    if (scene != null) {
      args.put("SourceView", scene);
    }
    final ObjectRegistry registry = getObjectRegistry();
    NeoProperty response = execute("SceneImage.createInstance", args);
    SceneImage annotation = (SceneImage) response.getObject("SceneImage", registry);

    NeoJournableArgument[] jargs = {scene};
    methodToJournal("createSceneImage", jargs, annotation, SceneImage.class);
    return annotation;
  }

  public PlotImage createPlotImage() {
    return createAnnotation(PlotImage.class);
  }

  /**
   * Like createSceneImage(Scene): a null plot omits "SourceView" but is still journaled.
   */
  public PlotImage createPlotImage(StarPlot plot) {
    NeoProperty args = new NeoProperty();
    args.put("AnnotationManager", this);
    if (plot != null) {
      args.put("SourceView", plot);
    }
    final ObjectRegistry registry = getObjectRegistry();
    NeoProperty response = execute("PlotImage.createInstance", args);
    PlotImage annotation = (PlotImage) response.getObject("PlotImage", registry);

    NeoJournableArgument[] jargs = {plot};
    methodToJournal("createPlotImage", jargs, annotation, PlotImage.class);
    return annotation;
  }

  public SceneGrid createSceneGrid() {
    return createAnnotation(SceneGrid.class);
  }

  public GridDataAnnotation createGridDataAnnotation() {
    return createAnnotation(GridDataAnnotation.class);
  }

  public PointProbeAnnotation createPointProbeAnnotation() {
    return createAnnotation(PointProbeAnnotation.class);
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType() {
    return Annotation.class;
  }
}
