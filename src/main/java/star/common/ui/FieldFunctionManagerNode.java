/*
 * Tree node for the field function manager. It supplies the context menu, a creation entry for
 * each user-creatable field function type, and pasting of field functions copied to the clipboard.
 * It also offers a grouping by definition source. A pasted function goes through a
 * RenameableTypePasteType whose target object is created by the manager. The grouping splits
 * functions into user, reports and system groups, using the presenters in the manager's group
 * named Reports, which it reads again before each grouping run.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectGroupManager;
import star.base.neo.GroupableObjectManager;
import star.base.neo.NeoException;
import star.base.neo.ui.GroupableObjectManagerNode;
import star.common.FieldFunction;
import star.common.FieldFunctionManager;
import star.common.FieldFunctionPresenter;
import star.common.FieldFunctionPresenterGroup;
import star.common.FieldFunctionTypeOption;
import star.common.UserFieldFunction;
import star.coremodule.actions.GroupObjectsAction;
import star.coremodule.actions.NewObjectAction;
import star.coremodule.actions.RootCustomizeAction;
import star.coremodule.actions.UnGroupObjectsAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class FieldFunctionManagerNode extends GroupableObjectManagerNode {
  /**
   * Localized labels; the three group labels are the names that group() returns.
   */
  @StarField("Definition Source")
  private static final String CREATION_TYPE = Localizer.getField("CREATION_TYPE");
  @StarField("Reports")
  public static final String REPORTSGROUP = Localizer.getField("REPORTSGROUP");
  @StarField("System")
  public static final String SYSTEMGROUP = Localizer.getField("SYSTEMGROUP");
  @StarField("User Defined")
  public static final String USERGROUP = Localizer.getField("USERGROUP");

  public FieldFunctionManagerNode(FieldFunctionManager aFieldFunctionManager) throws IntrospectionException {
    super(aFieldFunctionManager);
  }

  public FieldFunctionManager getFieldFunctionManager() {
    return (FieldFunctionManager)getBean();
  }

  /**
   * Inherited actions without the root customize action, with the new-object action first
   * and a paste action after the last separator.
   */
  @Override
  protected SystemAction[] createActions() {

    // The root customize action is dropped, and the remaining inherited actions keep their order.
    List<SystemAction> superActions = Stream.of(super.createActions())
        .filter(act -> !(act instanceof RootCustomizeAction))
        .collect(Collectors.toList());
    superActions.add(0, SystemAction.get(NewObjectAction.class));
    // Example: inherited [A, null, B] gives [New, A, null, B] after the first insert,
    // lastIndexOf(null) is 2, so Paste goes in at 3: [New, A, null, Paste, B]. With no separator
    // the index is -1 and Paste lands at 0, ahead of New.
    superActions.add(superActions.lastIndexOf(null)+1, SystemAction.get(PasteAction.class));


    return superActions.toArray(new SystemAction[superActions.size()]);		}

  private List<SystemAction> groupActions() {
    List<SystemAction> a = new ArrayList<>();
    a.add(SystemAction.get(GroupObjectsAction.class));
    a.add(SystemAction.get(UnGroupObjectsAction.class));
    return a;
  }

  @Override
  public NewType[] getNewTypes() {
    // Each creatable type gets a NewFieldFunction bound to this manager, with this node's
    // selectNodeFor passed as its callback.
    return Arrays.stream(FieldFunctionTypeOption.Type.values())
        .filter(FieldFunctionTypeOption.Type::isUserCreatable)
        .map(tp -> new NewFieldFunction<>(tp,getFieldFunctionManager(), this::selectNodeFor))
        .toArray(NewType[]::new);
  }

  @StarField("Copy Function")
  private static final String COPY_FUNCTION_LABEL = Localizer.getField("COPY_FUNCTION_LABEL");
  /**
   * Hands the pasted function and the copy label to RenameableTypePasteType, and supplies
   * createNew so the target object is made by the manager.
   */
  private class FieldFunctionPasteType extends RenameableTypePasteType<FieldFunction>{

    public FieldFunctionPasteType(FieldFunction data) {
      super(FieldFunctionManagerNode.this, data, COPY_FUNCTION_LABEL);
    }

    @Override
    protected FieldFunction createNew() {
      return FieldFunctionManagerNode.this.getFieldFunctionManager().createFieldFunction();
    }

  }
  /**
   * {@inheritDoc}
   */
  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> l) {
    // Inherited paste types are kept, and a field function entry is appended only when the
    // transferable carries the field function flavor.
    super.createPasteTypes(t, l);
    try {
      if(t.isDataFlavorSupported(CompiledFieldFunctionNode.FIELD_FUNCTION_FLAVOR)){
        FieldFunction ff = (FieldFunction) t.getTransferData(CompiledFieldFunctionNode.FIELD_FUNCTION_FLAVOR);
        // A null or disconnected function gets no paste entry.
        if(ff!=null&&ff.isConnected()) {
          l.add(new FieldFunctionPasteType(ff));
        }
      }
    } catch (Exception e) {
      // Any failure while reading the transfer data is rethrown as an unchecked NeoException, not
      // swallowed.
      throw new NeoException(e);
    }
  }

  /**
   * @return whether grouping by class type is allowed
   */
  @Override
  protected boolean allowGroupByClass() {
    return false;
  }
  public class GroupByDefinitionSource extends GroupObjectsAction.GroupBy implements ClientServerObjectGroupManager.GroupingMethod {
    @Override
    public String getName() {
      return CREATION_TYPE;
    }

    @Override
    public void performGrouping(GroupableObjectManager m) {
      // The report set is rebuilt on every grouping run. group() needs it first, because
      // reportFunctions starts out null and is only read when the object is not a
      // UserFieldFunction.
      initializeReportFunctions();
      m.groupObjectsBy(this);
    }

    @Override
    public String group(ClientServerObject o) {
      // UserFieldFunction takes precedence, so a user function that also appears under Reports is
      // grouped as user; any other function is system.
      String s = SYSTEMGROUP;
      if(o instanceof UserFieldFunction)
        s = USERGROUP;
      else if(reportFunctions.contains(o))
        s = REPORTSGROUP;
      return s;
    }
    /**
     * Matched exactly against presenter group names, unlike the localized REPORTSGROUP label used
     * for the result.
     */
    private final String REPORTS_GROUP = "Reports";
    private HashSet<FieldFunction> reportFunctions;
    private void initializeReportFunctions() {

      reportFunctions = new HashSet<>();
      // Only the direct groups of the head group are checked, and the break stops after the first
      // group named Reports.
      for(FieldFunctionPresenterGroup g: getFieldFunctionManager().getHeadGroup().getGroups()){
        if(!g.getGroupName().equals(REPORTS_GROUP))
          continue;
        for(FieldFunctionPresenter p: g.getPresenters())
          reportFunctions.add(p.getBaseFieldFunction());
        break;
      }

    }
  }

  /**
   * @return additional grouping options added to this panel
   */
  @Override
  protected java.util.List<GroupObjectsAction.GroupBy> getGroupOptionsSpecific() {
    return Collections.singletonList(new GroupByDefinitionSource());
  }
}
