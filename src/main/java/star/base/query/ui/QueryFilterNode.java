/*
 * Presents a query filter as a tree node whose menu, copy, paste, delete and edit behaviour are
 * wired to that filter. Editing goes through a QueryEditor that getCustomizer builds with a
 * dynamic preview and keeps in queryEditor. The listener reads that same field to copy the edited
 * query back on OK and to disconnect the preview when the editor closes. Deleting the node also
 * disconnects any live preview before destroying the filter itself.
 */
package star.base.query.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.NamedObjectNode;
import star.base.query.PreviewType;
import star.base.query.Query;
import star.base.query.QueryEditor;
import star.base.query.QueryEditorContext;
import star.base.query.QueryFilter;
import star.base.query.QueryFilterManager;
import star.base.query.SelectFilterResultsAction;
import star.common.RootObject;
import star.common.objectview.actions.NewFromFilterResultsAction;
import star.coremodule.CustomizerAdapter;
import star.coremodule.CustomizerListener;
import star.coremodule.NodeWithPropertyChildren;
import star.coremodule.actions.ApplyTagToQueryResultsAction;
import star.coremodule.actions.ModelessEditAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.ui.BasicDialog;

public class QueryFilterNode extends NamedObjectNode implements NodeWithPropertyChildren.MergeExcludable {

  /**
   * Same object as the bean passed to the super constructor; clipboardCopy hands out this
   * reference, while the other methods read the bean through getQueryFilter.
   */
  private QueryFilter queryFilter;
  private CustomizerListener customizerListener;
  /**
   * Editor most recently built by getCustomizer, or null until then; destroy and the listener
   * share it so both act on the open editor.
   */
  private QueryEditor queryEditor;

  public QueryFilterNode(QueryFilter sf) throws IntrospectionException {
    super(sf);
    queryFilter = sf;
  }

  public QueryFilter getQueryFilter() {
    return (QueryFilter) getBean();
  }

  @Override
  protected SystemAction[] createActions() {
    ArrayList<SystemAction> actions = new ArrayList<>();
    actions.add(SystemAction.get(ModelessEditAction.class));

    // Selecting the filter's results is only offered when the filter is attached to a root object.
    if (RootObject.getInstance(getQueryFilter()) != null) {
      actions.add(SystemAction.get(SelectFilterResultsAction.class));
    }

    actions.add(SystemAction.get(ApplyTagToQueryResultsAction.class));
    actions.add(SystemAction.get(NewFromFilterResultsAction.class));
    // A null entry is drawn as a separator between the result actions and the copy, delete and
    // rename group.
    actions.add(null);
    actions.add(SystemAction.get(CopyAction.class));
    actions.add(SystemAction.get(DeleteAction.class));
    actions.add(SystemAction.get(RenameObjectAction.class));

    return actions.toArray(new SystemAction[actions.size()]);
  }

  @Override
  public Action getPreferredAction() {
    return SystemAction.get(ModelessEditAction.class);
  }

  @Override
  public boolean canDestroy() {
    return true;
  }

  @Override
  public void destroy() throws IOException {
    // The editor's live preview is cut first, because the filter it previews is destroyed on the
    // next line.
    if (queryEditor != null) {
      queryEditor.disconnectPreview();
    }
    getQueryFilter().destroy();
    super.destroy();
  }

  @Override
  protected boolean canPaste(ClientServerObject cso) {
    // Only a QueryFilterManager may be pasted onto this node; anything else is refused.
    if (cso instanceof QueryFilterManager) {
      return true;
    } else {
      return false;
    }
  }

  public static final DataFlavor QUERYFILTER_FLAVOR =
      new DataFlavor(QueryFilter.class, "QueryFilter");

  @Override
  public Transferable clipboardCopy() throws IOException {
    // Keeps every flavor the parent copy offers and adds the filter itself under
    // QUERYFILTER_FLAVOR.
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(
        new ExTransferable.Single(QUERYFILTER_FLAVOR) {
          @Override
          protected Object getData() {
            return queryFilter;
          }
        });
    return et;
  }

  @Override
  public QueryEditor getCustomizer() {
    // Each call replaces the stored editor, so the listener and destroy act on the latest one.
    queryEditor = createQueryEditor(PreviewType.Dynamic);
    return queryEditor;
  }

  private QueryEditor createQueryEditor(PreviewType previewType) {
    QueryEditorContext context =
        new QueryEditorContext.Builder(getRootObject())
            .queryFilter(getQueryFilter())
            .previewType(previewType)
            .nullQueryAllowed(false)
            .build();
    return createQueryEditor(getQueryFilter().getQuery(), context);
  }

  /**
   * Overridable hook for the editor class; both the customizer path and the adapter path go
   * through it.
   */
  protected QueryEditor createQueryEditor(Query query, QueryEditorContext context) {
    return new QueryEditor(query, context);
  }

  @Override
  public boolean hasCustomizer() {
    return true;
  }

  @Override
  public CustomizerListener getCustomizerListener() {
    // Created on first request and reused on every later call.
    if (customizerListener == null) {
      customizerListener = new CustomizerListenerImpl();
    }
    return customizerListener;
  }

  @Override
  public boolean hasCustomizerAdapter() {
    return true;
  }

  @Override
  public CustomizerAdapter<QueryEditor> getCustomizerAdapter() {
    // This editor is not stored in queryEditor, so the listener and destroy do not act on it.
    return new QueryFilterAdapter(createQueryEditor(PreviewType.Dynamic));
  }

  private class CustomizerListenerImpl implements CustomizerListener {
    /**
     * Does nothing until getCustomizer has built an editor. Only the OK command writes back, and a
     * null query from the editor leaves the filter's current query untouched.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
      if (queryEditor == null) {
        return;
      }
      String actionCommand = evt.getActionCommand();
      if (actionCommand.equals(BasicDialog.LBL_OK)) {
        if (queryEditor.getQuery() != null) {
          getQueryFilter().setQuery(queryEditor.getQuery());
        }
      }
    }

    @Override
    public void editorClosed(WindowEvent evt) {
      if (queryEditor != null) {
        queryEditor.disconnectPreview();
      }
    }
  }
}
