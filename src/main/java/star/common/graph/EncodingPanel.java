/*
 * A panel that asks for a file name and an output type and passes both to the StarPlot's encode
 * method, shown inside a modeless dialog. The constructor builds the form and a Save/Cancel row.
 * showDialog creates the dialog on its first call and reuses it after that. actionPerformed
 * handles the type list, Save and Cancel. Choosing a type swaps the file extension, while Save and
 * Cancel both dispose the dialog, so showDialog has to have run before either button is used.
 */
package star.common.graph;

import com.klg.jclass.util.swing.JCAlignLayout;
import com.klg.jclass.util.swing.encode.JCEncodeComponent;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import star.base.neo.NeoComboBox;
import star.common.StarPlot;
import star.coremodule.ui.BasicDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class EncodingPanel extends JPanel
  implements ActionListener {
  private JTextField encFileTF;
  private NeoComboBox encTypesCB;
  private JButton encButton;
  private JButton cancelButton;
  private StarPlot graph;
  private JDialog encDialog;
  private JPanel topPanel;
  private JPanel bottomPanel;

  public EncodingPanel(StarPlot _graph) {
    super();
    setLayout(new BorderLayout());

    // The plot that receives the encode request. It is stored as given.
    graph = _graph;

    topPanel = new JPanel();
    topPanel.setLayout(new JCAlignLayout(2, 5, 5));
    // Reuses the localized labels and the default file name from EncodingPage, so both forms read
    // the same.
    topPanel.add(new JLabel(EncodingPage.FILE_NAME));
    encFileTF = new JTextField(EncodingPage.CHART_PNG, 15);
    topPanel.add(encFileTF);
    topPanel.add(new JLabel(EncodingPage.OUTPUT_TYPE));
    encTypesCB = new NeoComboBox();
    encTypesCB.addItem(JCEncodeComponent.PNG);
    encTypesCB.addItem(JCEncodeComponent.EPS);
    encTypesCB.addItem(JCEncodeComponent.PDF);
    encTypesCB.addItem(JCEncodeComponent.PS);
    // Unlike EncodingPage, this list also offers JPEG and GIF, six types in all.
    encTypesCB.addItem(JCEncodeComponent.JPEG);
    encTypesCB.addItem(JCEncodeComponent.GIF);
    encTypesCB.addActionListener(this);
    topPanel.add(encTypesCB);
    bottomPanel = makeApplyCancelPanel();

    add(topPanel,BorderLayout.CENTER);
    add(bottomPanel,BorderLayout.SOUTH);
  }

  @StarField("Save")
  final static String SAVE = Localizer.getField("SAVE");

  /**
   * Save goes in column 0 anchored east and Cancel in column 1 anchored west, with equal weights,
   * so the two meet in the middle of the row. Each button is first added to this panel and then to
   * p; since a Swing component has only one parent, p.add moves it, and the buttons end up only in
   * the returned panel.
   */
  public JPanel makeApplyCancelPanel(){
    JPanel p = new JPanel();
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc;
    Insets insets = new Insets(1,1,1,1);
    p.setLayout(gbl);
    encButton = new JButton(SAVE);
    encButton.addActionListener(this);
    add(encButton);
    cancelButton = new JButton(BasicDialog.LBL_CANCEL);
    cancelButton.addActionListener(this);
    add(cancelButton);
    gbc = new GridBagConstraints(0,1,1,1,1.0,1.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                insets,0,0);
    gbl.setConstraints(encButton,gbc);
    gbc = new GridBagConstraints(1,1,1,1,1.0,1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                insets,0,0);
    gbl.setConstraints(cancelButton,gbc);
    p.add(encButton);
    p.add(cancelButton);
    return p;
  }

  @StarField("Save 2D Image")
  private final static String SAVE_2D_IMAGE = Localizer.getField("SAVE_2D_IMAGE");

  public void showDialog() {
    // The dialog is built only once, with no owner frame, and this panel is its content pane.
    // Later calls just re-pack and show the same dialog.
    if (encDialog == null) {
        encDialog = new JDialog((Frame)null,SAVE_2D_IMAGE,false);
        encDialog.setContentPane(this);
    }
    encDialog.pack();
    encDialog.setVisible(true);
  }

  public void actionPerformed(ActionEvent evt) {
    JCEncodeComponent.Encoding enc       = (JCEncodeComponent.Encoding) encTypesCB.getSelectedItem();
    String                     fileName  = encFileTF.getText();
    // With an empty file name or no selection, encoding is skipped, but the dialog still closes.
    if (evt.getSource() == encButton) {
        // graph.encode receives the file name and the encoding's short name, not the Encoding
        // object itself.
        if (enc != null && ! fileName.equals(""))
            graph.encode(fileName,enc.getShortName());
        encDialog.dispose();
    }
    // This is the same extension swap as in EncodingPage. For example, plot.png with a short name
    // of GIF becomes plot.gif, and names whose only dot is at index 0, or that have no dot, stay
    // as typed.
    if (evt.getSource() == encTypesCB) {
      int    dotIndex = fileName.lastIndexOf(".");
      if (dotIndex > 0) {
        String rootName = fileName.substring(0, dotIndex + 1);
        fileName = rootName + enc.getShortName().toLowerCase();
        encFileTF.setText(fileName);
      }
    }
    // Cancel closes the dialog without encoding. The dialog object is kept for the next
    // showDialog.
    if (evt.getSource() == cancelButton) {
      encDialog.dispose();
    }
  }

}
