/*
 * Shows the simulation log in a modal, read-only dialog whose Add Entry and Clear Log buttons keep
 * it open, while OK closes it. performAction builds an EditLogDialog around the root object's
 * StarLog. show stores that log, builds the content and descriptor, then displays the dialog.
 * Button presses reach MyActionListener, which either collects free text in a nested
 * AddEntryDialog or asks for confirmation, and then hands the log change to EdtUtils.runAsync;
 * updateLog then queues a refresh of the text area. The shared jTextArea and theLog fields are set
 * by getContent and show before any button can fire.
 */
package star.coremodule.actions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.HelpCtx;
import org.openide.windows.WindowManager;

import star.base.neo.NeoGui;
import star.common.StarLog;
import star.coremodule.ui.BasicDialog;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@StarAction(display="View Log")
public class EditLogAction extends ActiveRootAction
{

	protected String iconResource()
	{
		return "star/coremodule/actions/icons/LogNodeIcon.gif";
	}


	public void performAction()
	{
		// A new dialog instance is built on each invocation, so no text area or log reference
		// carries over between openings.
		new EditLogDialog().show(getRootProcessObject().getRootObject().getStarLog());

	}

	@StarField("Add Entry...")
	private static final String ADD_ENTRY = Localizer.getField("ADD_ENTRY");
	
	@StarField("Edit Log")
	private static final String EDIT_LOG = Localizer.getField("EDIT_LOG");
	
	@StarField("Clear Log")
	private static final String CLEAR_LOG = Localizer.getField("CLEAR_LOG");
	
	@StarField("Clear the simulation log?")
	private static final String OK_TO_CLEAR_LOG = Localizer.getField("OK_TO_CLEAR_LOG");

	private static class EditLogDialog
	{
		private JTextArea jTextArea;
		private Dialog theDialog;
		private StarLog theLog;
		/**
		 * The array order sets the button order; OK, the third entry, is also passed as the
		 * initial value and is the only closing option.
		 */
		private static final Object[] OPTIONS = new Object[] {ADD_ENTRY, CLEAR_LOG, BasicDialog.LBL_OK};
		
		private DialogDescriptor getDescriptor(String log)
		{
	        // getContent runs here, creating jTextArea before the dialog exists; the listener
	        // routes Add Entry and Clear Log presses to MyActionListener.
	        DialogDescriptor dd = new DialogDescriptor(getContent(log), EDIT_LOG, true, OPTIONS, BasicDialog.LBL_OK, 0, new HelpCtx(EditLogAction.class), new MyActionListener());
	        return dd;			
		}
		
		private Dialog createDialog(DialogDescriptor dd)
		{
	        theDialog = DialogDisplayer.getDefault().createDialog(dd);
	        theDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
	        // Only OK closes the dialog, so after Add Entry or Clear Log it stays open and shows
	        // the refreshed log.
	        dd.setClosingOptions(new Object[] {BasicDialog.LBL_OK});
	        return theDialog;
		}


		public void show(StarLog log)
		{
			theLog = log;
			// The descriptor is modal, so setVisible does not return until the dialog is closed.
			createDialog(getDescriptor(log.getLog())).setVisible(true);
		}

		public void hide()
		{
	        theDialog.setVisible(false);
		}

		
		protected void addEntry(final String entry)
		{
            // The entry goes through the root object rather than straight into theLog, and the
            // displayed text is refreshed only after it is added.
            EdtUtils.runAsync(() -> 
			{
				theLog.getRootObject().addLogEntry(entry);
				updateLog();
			});

		}

		protected void clearLog()
		{
            EdtUtils.runAsync(() -> 
			{
				// Clearing replaces the whole log text with an empty string directly on the log,
				// unlike addEntry, which goes through the root object.
				theLog.setLog("");
				updateLog();
			});
		}

		protected void updateLog()
		{
			EdtUtils.invokeLater(new Runnable()
			{
				public void run()
				{
					// Rereads the full log text, so the area shows whatever the log holds when
					// this runs, not just the latest change.
					jTextArea.setText(theLog.getLog());
				}
			});
		}

		private Component getContent(String log)
		{
			JPanel top = new JPanel();
			top.setBorder(BorderFactory.createCompoundBorder(NeoGui.createSpacedBorder(10), BorderFactory.createBevelBorder(BevelBorder.LOWERED)));
			top.setLayout(new BorderLayout());
			jTextArea = new JTextArea();
			// Read-only, so the log can change here only through the Add Entry and Clear Log
			// buttons.
			jTextArea.setEditable(false);
			jTextArea.setRows(14);
			jTextArea.setText(log);
			JScrollPane saver = new JScrollPane(jTextArea,
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			saver.setPreferredSize(new Dimension(520, 320));
			top.add(saver);
			return top;
		}

		private class MyActionListener implements ActionListener
		{

			public void actionPerformed(ActionEvent ev)
			{
				// The command is compared with the same localized strings placed in OPTIONS; OK
				// matches neither branch and simply closes the dialog.
				if (ev.getActionCommand().equals(ADD_ENTRY))
				{
					String newEntry = new AddEntryDialog().show();
					// AddEntryDialog returns an empty string for anything but OK, so cancelled and
					// whitespace-only entries are both dropped; a kept entry is stored untrimmed.
					if(!newEntry.trim().equals("")){
						addEntry(newEntry);
					}
				}
				else if (ev.getActionCommand().equals(CLEAR_LOG))
				{
					if (okToClear())
						clearLog();
				}
			}
		}

		private class AddEntryDialog
		{
			private JTextArea jTextArea;

			private final Object[] OPTIONS = new Object[] {BasicDialog.LBL_OK, BasicDialog.LBL_CANCEL};

			private DialogDescriptor getDescriptor()
			{
		        DialogDescriptor dd = new DialogDescriptor(getContent(), ADD_ENTRY, true, OPTIONS, BasicDialog.LBL_CANCEL, 0, new HelpCtx(EditLogAction.class), null);

		        return dd;			
			}

			private Dialog createDialog(DialogDescriptor dd)
			{
		        Dialog dlg = DialogDisplayer.getDefault().createDialog(dd);

		        return dlg;
			}

			public String show()
			{
				DialogDescriptor dd = getDescriptor();
				Dialog dlg = createDialog(dd);
		        dlg.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
		        dlg.setVisible(true);
		        // Any result other than OK, whether Cancel or closing the window, falls through to
		        // the empty string that the caller ignores.
		        if (dd.getValue().equals(BasicDialog.LBL_OK))
		        {
		        	return jTextArea.getText();
		        }
        	
				return "";
			}

			private Component getContent()
			{
				JPanel top = new JPanel();
				top.setBorder(BorderFactory.createCompoundBorder(NeoGui.createSpacedBorder(10), BorderFactory.createBevelBorder(BevelBorder.LOWERED)));
				top.setLayout(new BorderLayout());
				jTextArea = new JTextArea();
				jTextArea.setRows(10);
				JScrollPane saver = new JScrollPane(jTextArea,
						JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				saver.setPreferredSize(new Dimension(520, 260));
				// NORTH keeps the input area at its preferred height at the top instead of
				// stretching it to fill the panel.
				top.add(saver, BorderLayout.NORTH);
				return top;
			}
		}

		protected boolean okToClear()
		{
			NotifyDescriptor d = new NotifyDescriptor.Confirmation(OK_TO_CLEAR_LOG, CLEAR_LOG, NotifyDescriptor.OK_CANCEL_OPTION);
			// Only an explicit OK clears the log; Cancel or closing the confirmation leaves it
			// unchanged.
			return DialogDisplayer.getDefault().notify(d) == NotifyDescriptor.OK_OPTION;
		}

	}
}
