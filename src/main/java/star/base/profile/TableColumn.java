/*
 * Base for named table columns whose title is one of the table's data-set names, with subclasses
 * supplying the table and data sets. The title is exposed as a StringInput built on an inner tag
 * provider. Choosing a title in the editor therefore goes through setTag to setTitle.
 */
package star.base.profile;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.StringVector;
import star.common.StringInput;
import star.common.StringInputEditor;
import star.common.Table;
import star.common.TagProvider;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Table Column", hint="Table Column")
public abstract class TableColumn extends NamedObject {
  private final String _titleTag = "Title";
  private TagProvider _titleTagProvider;

  public TableColumn(ClientServerObjectKey key) {
    super(key);
    this._titleTagProvider = new TableColumn.TitleTagProvider();
  }

  public void setTitle(String name) {
    this.set("Title", name);
    // Fires TitleInput rather than Title so that views of the TitleInput property refresh.
    this.firePropertyChange("TitleInput");
  }

  public String getTitle() {
    return this.getString("Title");
  }

  @StarBeanProperty(editor=StringInputEditor.class, display="Column Title", hint="Column Title")
  public StringInput getTitleInput() {
    // Each call wraps the same tag provider in a new StringInput.
    return new StringInput(this._titleTagProvider);
  }

  public void setTitleInput(StringInput input) {
    if (input != null) {
      input.applyTo(this._titleTagProvider);
    }
  }

  public abstract Table getTable();

  public abstract StringVector getDataSets();

  private class TitleTagProvider implements TagProvider {
    public Vector getTags() {
      Table t = TableColumn.this.getTable();
      if (t != null) {
        return t.getDataSets();
      } else {
        return new Vector();
      }
    }

    public String getTag() {
      return TableColumn.this.getTitle();
    }

    /**
     * A title is accepted only while the table offers at least one data set. With no table,
     * getTags is empty and the call is ignored.
     */
    public void setTag(String tag) {
      if (this.getTags().size() > 0) {
        TableColumn.this.setTitle(tag);
      }

    }
  }
}
