/*
 * Row panel for one download, with pause, resume, cancel, open-simulation and copy-path buttons.
 * Only the buttons that fit the download's current status are visible. The same class paints table
 * cells and, through its editor subclass, handles clicks. Button actions act on whichever download
 * was last passed in, so a panel reused across rows always works on its most recent row.
 */
package star.tcs;

import com.teamdev.jxbrowser.download.Download;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.jdesktop.swingx.HorizontalLayout;

import star.coremodule.actions.OpenFileAction;
import star.coremodule.ui.OpenOptionsDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;

class TcsDownloadCellRendererPanel extends JPanel {

    @StarField("Pause")
    private static final String PAUSE_BUTTON = Localizer.getField("PAUSE_BUTTON");

    @StarField("Resume")
    private static final String RESUME_BUTTON = Localizer.getField("RESUME_BUTTON");

    @StarField("Cancel")
    private static final String CANCEL_BUTTON = Localizer.getField("CANCEL_BUTTON");

    @StarField("Copy Path")
    private static final String COPY_PATH_BUTTON = Localizer.getField("COPY_PATH_BUTTON");

    @StarField("Open Simulation")
    private static final String OPEN_SIM_BUTTON = Localizer.getField("OPEN_SIM_BUTTON");

    /**
     * Colors come from the look and feel's table keys, so unselected and selected rows match the
     * surrounding table.
     */
    private static final Color BACKGROUND_COLOR = UIManager.getColor("Table.background");
    private static final Color SELECTION_COLOR = UIManager.getColor("Table.selectionBackground");

    /**
     * Set only by updateButtons with a non-null argument, and read by every button action.
     */
    protected TcsDownload tcsDownload;

    private JButton pauseButton = new JButton(PAUSE_BUTTON);
    private JButton resumeButton = new JButton(RESUME_BUTTON);
    private JButton cancelButton = new JButton(CANCEL_BUTTON);
    private JButton copyPathButton = new JButton(COPY_PATH_BUTTON);
    private JButton openSimButton = new JButton(OPEN_SIM_BUTTON);

    public TcsDownloadCellRendererPanel() {
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        setBackground(BACKGROUND_COLOR);
        setLayout(new HorizontalLayout(2));
        add(pauseButton);
        add(resumeButton);
        add(cancelButton);
        add(openSimButton);
        add(copyPathButton);
        // Pause, resume and cancel do nothing once the download has been cleared, for example
        // after it finished.
        pauseButton.addActionListener(e -> tcsDownload.getDownload().ifPresent(Download::pause));
        resumeButton.addActionListener(e -> tcsDownload.getDownload().ifPresent(Download::resume));
        cancelButton.addActionListener(e -> tcsDownload.getDownload().ifPresent(Download::cancel));
        copyPathButton.addActionListener(e -> {
            StringSelection stringSelection = new StringSelection(tcsDownload.getFile().getAbsolutePath());
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
        });
        openSimButton.addActionListener(e -> {
            // Opens the standard open-simulation dialog preset with the downloaded file's absolute
            // path.
            OpenOptionsDialog openSimDialog = new OpenOptionsDialog(OpenFileAction.OPEN_SIM, true, true);
            openSimDialog.setSimFile(tcsDownload.getFile().getAbsolutePath());
            openSimDialog.show(null);
        });
    }

    /**
     * Paints the selection background, then applies the button rules to the given download.
     */
    public void updatePanel(TcsDownload tcsDownload, boolean isSelected) {
        if (isSelected) {
            setBackground(SELECTION_COLOR);
        } else {
            setBackground(BACKGROUND_COLOR);
        }
        updateButtons(tcsDownload);
    }

    /**
     * Visibility rules: when paused, resume and cancel are shown; when in progress, pause and
     * cancel are shown. With a null status, copy path is shown for a regular file, and open
     * simulation is shown too if the file has the sim extension. Every other status hides all
     * buttons, and a null argument leaves the panel unchanged.
     */
    protected void updateButtons(TcsDownload tcsDownload) {
        if (tcsDownload != null) {
            this.tcsDownload = tcsDownload;
            resumeButton.setVisible(tcsDownload.getStatus() == TcsDownload.Status.DOWNLOAD_PAUSED);
            pauseButton.setVisible(tcsDownload.getStatus() == TcsDownload.Status.DOWNLOAD_IN_PROGRESS);
            cancelButton.setVisible(tcsDownload.getStatus() == TcsDownload.Status.DOWNLOAD_PAUSED
                    || tcsDownload.getStatus() == TcsDownload.Status.DOWNLOAD_IN_PROGRESS);
            File file = tcsDownload.getFile();
            boolean isSimFile = tcsDownload.isSimFile();
            // A directory here is an extracted zip. It ends with COMPLETED rather than null, but
            // it is excluded in either case.
            copyPathButton.setVisible(tcsDownload.getStatus() == null && !file.isDirectory());
            openSimButton.setVisible(tcsDownload.getStatus() == null && !file.isDirectory() && isSimFile);
        }
    }

    public Object getTcsDownload() {
        return tcsDownload;
    }
}
