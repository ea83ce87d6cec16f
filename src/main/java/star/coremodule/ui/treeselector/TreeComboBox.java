/*
 * A combo box whose entries come from a tree model and are drawn two ways: the closed box shows
 * the selected item as a path with faded ancestor text, and the drop-down list shows tree rows
 * indented by depth. Both renderers borrow one static JTree and DefaultTreeCellRenderer, shared by
 * every instance, to produce a label, then place that label in a panel they return. A Metal-based
 * UI installs a popup that uses the tree-row renderer and scrolls in both directions, and an item
 * listener keeps the tooltip set to the selected item's path.
 */
package star.coremodule.ui.treeselector;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.LookAndFeel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

public class TreeComboBox extends JComboBox
{

  /**
   * Static and shared by all instances; it is passed only as the tree argument to the shared
   * renderer, so any state set on that renderer affects every TreeComboBox.
   */
  private static final JTree _jtree = new JTree();
  private static final DefaultTreeCellRenderer _treeCellRenderer = new DefaultTreeCellRenderer();
  private ListCellRenderer _rendererForPopup;

  public TreeComboBox(TreeComboBoxModel cbm)
  {
    super(cbm);
    super.setFocusable(false);

    // Must exist before setUI: installing the UI creates the popup, and the Popup constructor
    // fetches this renderer through getCellRendererForPopup.
    _rendererForPopup = new TreeListCellRenderer(this);
    this.setRenderer(new PathListCellRenderer(this));

    this.setUI(new MetalTreeComboUI());
    this.setBackground(UIManager.getColor("ComboBox.background"));
    // This changes the static renderer, so it applies to every instance, not only this one.
    _treeCellRenderer.setBackgroundNonSelectionColor(UIManager.getColor("ComboBox.background"));

    this.addItemListener(new TooltipChanger());
    this.revalidate();
  }

  public ListCellRenderer getCellRendererForPopup()
  {
    return _rendererForPopup;
  }

  public DefaultTreeViewModel getTreeModel()
  {
    // The cast relies on the model being a TreeComboBoxModel, as the constructor requires; a model
    // of another type set later would make this fail.
    return ((TreeComboBoxModel) getModel()).getTreeModel();
  }

  public void setTreeModel(DefaultTreeViewModel tm)
  {
    TreeComboBoxModel m = (TreeComboBoxModel) getModel();
    m.setTreeModel(tm);
  }

  /**
   * A left-aligned FlowLayout with no gaps; each render call empties the panel and adds a fresh
   * label, and the panel itself is returned.
   */
  private abstract static class CellRendererBase extends JPanel implements ListCellRenderer
  {

    protected TreeComboBox _tcb;

    public CellRendererBase(TreeComboBox tcb)
    {
      super(new FlowLayout(FlowLayout.LEFT, 0, 0));
      _tcb = tcb;
    }
  }

  private static class PathListCellRenderer extends CellRendererBase
  {
    private Color _textColor2;
    private Color _textColor2Selected;

    public PathListCellRenderer(TreeComboBox tcb)
    {
      super(tcb);
      setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      // Faded text colours are computed once, from the shared renderer's colours at construction
      // time.
      _textColor2 = SelectorUtils.createFadedColor(_treeCellRenderer.getTextNonSelectionColor());
      _textColor2Selected = SelectorUtils.createFadedColor(_treeCellRenderer.getTextSelectionColor());
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object valueNode, int index, boolean isSelected, boolean cellHasFocus)
    {
      if (valueNode == null)
      {
        removeAll();
        return this;
      }
      // Tree nodes are unwrapped to their user object, which is what the model's naming, icon and
      // path helpers receive.
      Object value = valueNode instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) valueNode).getUserObject() : valueNode;
      // String values render as an empty label rather than a path.
      if (value instanceof java.lang.String)
        return new JLabel();

      String txt = new String();
      JLabel comp = (JLabel) _treeCellRenderer.getTreeCellRendererComponent(_jtree, value, isSelected, true, false, index, false);
      Icon ico = ((TreeComboBoxModel) _tcb.getModel()).getIcon(value);

      // Disabled: a plain-text path and the look-and-feel's disabled icon when it gives one,
      // otherwise the original icon; enabled: an HTML path coloured by selection state.
      if (!_tcb.isEnabled())
      {
        LookAndFeel laf = UIManager.getLookAndFeel();
        Icon disabledIcon = laf.getDisabledIcon(list, ico);
        comp.setEnabled(false);
        
        txt = SelectorUtils.makeRawTextPath(value,
                                            ((TreeComboBoxModel) _tcb.getModel()),
                                            ((TreeComboBoxModel) _tcb.getModel()));

        if (disabledIcon != null)
          ico = disabledIcon;
      } else
      {
        txt = SelectorUtils.makeColoredHTMLPath(value,
                                                isSelected ? _treeCellRenderer.getTextSelectionColor() : _treeCellRenderer.getTextNonSelectionColor(),
                                                isSelected ? _textColor2Selected : _textColor2,
                                                ((TreeComboBoxModel) _tcb.getModel()),
                                                ((TreeComboBoxModel) _tcb.getModel()),
                                                true);
        comp.setEnabled(true);
      }
      // The same path text serves as both label text and tooltip.
      comp.setToolTipText(txt);
      comp.setText(txt);
      comp.setIcon(ico);
      removeAll();
      add(comp);
      return this;
    }
  }

  private static class TreeListCellRenderer extends CellRendererBase
  {

    /**
     * One border per renderer, changed on each row; borders are read at paint time, so setting the
     * depth before returning is enough.
     */
    IndentBorder indentBorder = new IndentBorder();
    private Color _textColor2;

    public TreeListCellRenderer(TreeComboBox tcb)
    {
      super(tcb);
      setBorder(indentBorder);
      _textColor2 = SelectorUtils.createFadedColor(_treeCellRenderer.getTextNonSelectionColor());
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object valueNode, int index, boolean isSelected, boolean cellHasFocus)
    {

      if (valueNode == null)
      {
        removeAll();
        return this;
      }
      Object value = valueNode instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) valueNode).getUserObject() : valueNode;
      String txt = ((TreeComboBoxModel) _tcb.getModel()).getDisplayName(value);
      // Rows the model does not allow for selection are never drawn as selected and get the faded
      // foreground.
      boolean isValidSelection = ((TreeComboBoxModel) _tcb.getModel()).isAllowedSelection(value);

      // Values that are not TreeNodes are drawn as leaves.
      boolean leaf = valueNode instanceof TreeNode ? ((TreeNode) valueNode).isLeaf() : true;

      JLabel comp = (JLabel) _treeCellRenderer.getTreeCellRendererComponent(_jtree, value, isValidSelection ? isSelected : false, true, leaf, index, isValidSelection ? cellHasFocus : cellHasFocus);

      comp.setText(txt);
      Icon ico = ((TreeComboBoxModel) _tcb.getModel()).getIcon(value);
      if (!isValidSelection)
      {
        comp.setForeground(_textColor2);
      }
      comp.setIcon(ico);

      removeAll();
      add(comp);
      // walk the preorder enumeration up to this row to find its tree depth
      TreeComboBoxModel.PreorderEnumeration enumer = new TreeComboBoxModel.PreorderEnumeration(((TreeComboBoxModel) _tcb.getModel()).getTreeModel(), ((TreeComboBoxModel) _tcb.getModel()).isRootShown());

      // The enumeration is advanced index+1 times, so row i maps to the (i+1)-th preorder node;
      // this assumes list rows follow the same preorder, with the root counted only when
      // isRootShown is true.
      for (int i = 0; i <= index; i++)
        enumer.next();
      
      // Sets the left inset; for example depth 2 with a Tree.leftChildIndent of 7 gives 2 × 14 =
      // 28 pixels.
      indentBorder.setDepth(enumer.getDepth());

      return this;
    }
  }

  public class MetalTreeComboUI extends MetalComboBoxUI
  {

    @Override
    protected ComboPopup createPopup() 
    {
      // BasicComboPopup's default scroller never shows a horizontal bar; this one allows it, so
      // wide, deeply indented rows can be scrolled.
      ComboPopup popup2 = new Popup(TreeComboBox.this)
      {
        @Override
        protected JScrollPane createScroller()
        {
          JScrollPane sp = new JScrollPane(list, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
          return sp;
        }
      };
      return popup2;
    }
  }

  /**
   * Gives the basic look-and-feel UI the same popup with both scroll bars allowed.
   */
  public class BasicTreeComboUI extends BasicComboBoxUI
  {      
    @Override
    protected ComboPopup createPopup() 
    {
      ComboPopup popup2 = new Popup(TreeComboBox.this)
      {
        @Override
        protected JScrollPane createScroller()
        {        
          JScrollPane sp = new JScrollPane(list, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
          return sp;
        }
      };
      return popup2;
    }
  }

  private static class IndentBorder extends EmptyBorder
  {

    /**
     * Computed once at class load as twice the look-and-feel child indent per tree level; if the
     * key is absent, getInt gives 0 and rows are not indented.
     */
    private static final int indent = 2 * UIManager.getInt("Tree.leftChildIndent");

    public IndentBorder()
    {
      super(0, 0, 0, 0);
    }

    public void setDepth(int depth)
    {
      // Only the left inset changes; EmptyBorder's inset fields are protected, so a subclass can
      // set them directly.
      left = indent * depth;
    }
  }

  private class TooltipChanger implements ItemListener
  {

    @Override
    public void itemStateChanged(ItemEvent e)
    {
      // With no selection the tooltip is cleared to an empty string.
      if (TreeComboBox.this.getSelectedItem() == null)
      {
        TreeComboBox.this.setToolTipText(new String());
      }
      else
      {
        // Uses the shared renderer's non-selection colour and its faded form, matching an
        // unselected row's path in the closed box.
        String path = SelectorUtils.makeColoredHTMLPath(TreeComboBox.this.getSelectedItem(),
                                                        _treeCellRenderer.getTextNonSelectionColor(),
                                                        SelectorUtils.createFadedColor(_treeCellRenderer.getTextNonSelectionColor()),
                                                        ((TreeComboBoxModel) TreeComboBox.this.getModel()),
                                                        ((TreeComboBoxModel) TreeComboBox.this.getModel()),
                                                        true);
        TreeComboBox.this.setToolTipText(path);
      }
    }
  }

  private static class Popup extends BasicComboPopup
  {

    public Popup(TreeComboBox tcb)
    {
      super(tcb);
      // Replaces the list renderer set by BasicComboPopup with the tree-row renderer; the closed
      // box keeps the path renderer.
      list.setCellRenderer(tcb.getCellRendererForPopup());
    }
  }
}
