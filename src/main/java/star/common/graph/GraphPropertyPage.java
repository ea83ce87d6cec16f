/*
 * A customizer page that shows a GraphPropertyTabs panel either in its own frame or in a dialog
 * owned by a parent frame. Which one launch uses depends on whether the constructor that takes a
 * parent supplied one. Both windows are built on first use and then cached. init passes the
 * customizer's target object on to the tabs, so the tabs only see a chart after init has run.
 */
package star.common.graph;

import com.klg.jclass.chart.JCCustomizerPage;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import star.base.neo.NeoDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class GraphPropertyPage extends JCCustomizerPage
  implements ActionListener {

  private GraphPropertyTabs chartTabs;
  private JFrame frame = null;
  private NeoDialog dialog = null;
  private JFrame parent = null;
  private JButton closeBtn;

  public GraphPropertyPage() {
    super();
    chartTabs = new GraphPropertyTabs();
  }

  public GraphPropertyPage(JFrame _parent) {
    super();
    parent = _parent;
    chartTabs = new GraphPropertyTabs();
  }

  public void init() {
    chartTabs.setObject(target);
  }

  public void launch()
  {
    // With no parent the frame path is taken. The frame is shown as built, while the dialog is
    // packed and centred on the parent every time it is launched.
    if (parent ==null) {
      JFrame frame = getPropertyFrame();
      if (frame != null)
        frame.setVisible(true);
    }
    else {
      NeoDialog dialog = getPropertyDialog(parent);
      if (dialog !=null) {
        dialog.defaultPack();
        dialog.setLocationRelativeTo(parent);
        dialog.show();
      }
    }
  }

  @StarField("Close")
  private static final String CLOSE = Localizer.getField("CLOSE");

  /**
   * The first caller's frame becomes the dialog's owner. Later calls return the cached dialog
   * whatever parent they pass.
   */
  public NeoDialog getPropertyDialog(JFrame _parent)
  {
    if (dialog == null)  {
      dialog= new NeoDialog(_parent,getPageTitle(),
                            false,4);
      // The dialog's cancel button is relabelled Close instead of getting a separate button, as
      // the frame does.
      dialog.setCancelLabel(CLOSE);
      dialog.setContentPane(chartTabs);
    }
    return dialog;
  }

  public JFrame getPropertyFrame()
  {
    if (frame == null)
    {
      frame = new JFrame();
      frame.getContentPane().add(chartTabs,java.awt.BorderLayout.CENTER);
      JPanel panel = new javax.swing.JPanel();
      panel.setLayout(new FlowLayout());
      // The frame's Close button sits in a FlowLayout row below the tabs and is handled by
      // actionPerformed.
      closeBtn = new JButton(CLOSE);
      closeBtn.addActionListener(this);
      panel.add(closeBtn);
      frame.getContentPane().add(panel,java.awt.BorderLayout.SOUTH);
      frame.pack();
      frame.setTitle(getPageTitle());
    }
    return frame;
  }

  @StarField("Star 2D Plot Customizer")
  private static final String PLOT_CUSTOMIZER = Localizer.getField("PLOT_CUSTOMIZER");

  public static String getPageTitle() {
    return PLOT_CUSTOMIZER;
  }

  public void actionPerformed(ActionEvent evt) {
    // Only the frame's Close button is handled here. dispose releases the window, but the cached
    // reference stays, so getPropertyFrame hands back the same frame next time.
    if (evt.getSource() == closeBtn) {
      frame.dispose();
    }
  }


}
