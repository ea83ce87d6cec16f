/*
 * JPanel base that installs a GridBagLayout and one-pixel insets; gbc stays null until a subclass
 * assigns it.
 */
package star.common.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class StarPanel extends JPanel {
  protected Insets insets;
  protected GridBagConstraints gbc;
  protected GridBagLayout gbl;
  
  
  public StarPanel() {
    gbl = new GridBagLayout();
    setLayout(gbl);
    insets = new Insets(1,1,1,1);
    
  }
}
