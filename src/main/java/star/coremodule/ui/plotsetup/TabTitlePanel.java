package star.coremodule.ui.plotsetup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoErrorManager;

/**
 * Renders a tab for use in TabbedEditor
 */
public class TabTitlePanel extends JPanel {
    private JLabel titleLabel;
    private JButton closeButton;

    /**
     * Create the panel.
     */
    public TabTitlePanel(String label, boolean closeButtonVisible, ActionListener listener) {
        super();
        // Transparent so the tab's own background shows behind the title and button.
        setOpaque(false);
        titleLabel = new JLabel(label);
        titleLabel.setOpaque(false);
        closeButton = new JButton("x");
        // The close button is drawn as bare "x" text with no fill, border or margin, so it stays
        // small inside the tab.
        closeButton.setContentAreaFilled(false);
        closeButton.setBorderPainted(false);
        closeButton.setMargin(new Insets(0, 0, 0, 0));
        closeButton.setVisible(closeButtonVisible);
        closeButton.addActionListener(listener);
        // The 6-pixel gap here must match the 6 added to the width in update().
        layoutTabComponent(this, titleLabel, closeButton, 6, 0);
    }

    /**
     * Update the title from the given tab panel
     *
     * @param tabPanel the TabPanel to update from
     */
    public void update(TabPanel tabPanel) {
        titleLabel.setText(tabPanel.getTabTitle());
        // calculate width required for the title label
        final int labelWidth = getFontMetrics(titleLabel.getFont()).stringWidth(titleLabel.getText());
        final int buttonWidth = closeButton.getPreferredSize().width;
        // Adds the 6-pixel layout gap. For example, a 40-pixel title and a 14-pixel button give
        // 60. The button width counts even when the button is hidden, because hidden components
        // keep their space.
        final int totalWidth = labelWidth + buttonWidth + 6;
        // set the tab title panel's preferred size
        setPreferredSize(new Dimension(totalWidth, getPreferredSize().height));
    }

    public boolean isCloseComponent(Component c) {
        return closeButton.equals(c);
    }

    public void setCloseButtonVisible(boolean visible) {
        closeButton.setVisible(visible);
    }

    /**
     * Lays out the given title and button components in a tab component container.
     *
     * @param tabContainer the JPanel used as tab component container.
     * @param tabTitle     the component used for a tab title.
     * @param tabButton    the button component to be used as the tab button.
     * @param gapBetween   the gap between the title component and the button component
     * @param gapAtEnds    the vertical gap above and below the tab components
     */
    private void layoutTabComponent(JPanel tabContainer, JComponent tabTitle,
                                    JComponent tabButton, int gapBetween, int gapAtEnds) {
        GroupLayout layout = new GroupLayout(tabContainer);
        // Hidden components keep their space, so showing or hiding the close button never changes
        // the tab's width.
        layout.setHonorsVisibility(false);
        tabContainer.setLayout(layout);
        try {
            // Horizontal layout
            GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
            layout.setHorizontalGroup(horizontalGroup);
            // Sub-group: gridX = 0
            GroupLayout.SequentialGroup horizontalGridGroup = layout.createSequentialGroup();
            // The title may shrink to 0 or stretch, while the button stays at its preferred size.
            horizontalGridGroup.addComponent(tabTitle, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
            horizontalGridGroup.addGap(gapBetween);
            horizontalGridGroup.addComponent(tabButton, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE);
            horizontalGroup.addGroup(horizontalGridGroup);
            // Vertical layout
            GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
            layout.setVerticalGroup(verticalGroup);
            verticalGroup.addGap(gapAtEnds);
            GroupLayout.ParallelGroup parallelGroup = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
            parallelGroup.addComponent(tabTitle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            parallelGroup.addComponent(tabButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            verticalGroup.addGroup(parallelGroup);
            verticalGroup.addGap(gapAtEnds);
        } catch (Exception e) {
            // Layout failures are reported rather than thrown, so construction still completes.
            NeoErrorManager.getSingleton().notify(e);
        }
    }
}
