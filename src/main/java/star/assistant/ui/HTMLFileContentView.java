/*
 * Loads the HTML resource named by the content's value through the task's content loader and shows
 * it in the inherited HTML pane, using the resource URL as the page base. Both a stream and a URL
 * must be found. If either is missing, a localized warning is logged and the pane is left
 * unchanged.
 */
package star.assistant.ui;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Logger;

import star.assistant.HTMLFileContent;
import star.base.neo.NeoErrorManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Displays HTML file content.
 * 
 * 
 */
public class HTMLFileContentView extends HTMLContentView<HTMLFileContent> {

	/** Logger for class */
	private static final Logger logger = Logger.getLogger(
			HTMLFileContentView.class.getName() );

	/**
	 * Localized message in which %1$s is filled with the resource name that could not be found.
	 */
	@StarField(
		"Failed to locate HTML file: %1$s" )
	private static final String ERROR_NO_FILE_HTML = Localizer.getField(
			"ERROR_NO_FILE_HTML" );

	/** Overridden method */
	@Override
	public void setContent(HTMLFileContent newContent) {
		super.setContent( newContent );
	}

	/** Overridden method */
	@Override
	protected void reloadContent() {
		InputStream is = null;
		try {
			is = loader.getResourceAsStream( content.getValue() );
			URL url = loader.getResource( content.getValue() );
			if ( is == null || url == null ) {
				logger.log( NeoErrorManager.WARNING, String.format( ERROR_NO_FILE_HTML,
						content.getValue() ) );
				return;
			}

			viewPane.setPage( is, url.toString() );
		} catch ( Exception e ) {
			logger.log( NeoErrorManager.WARNING, "Failed to load task content: "
					+ content.getValue(), e );
		} finally {
			// Closes the stream on every path, including the early return and load failures; a
			// close failure is only logged.
			try {
				if ( is != null )
					is.close();
			} catch ( IOException ioe ) {
				logger.log( NeoErrorManager.WARNING, "Failed to close the resource stream "
						+ content.getValue(), ioe );
			}
		}
	}

}
