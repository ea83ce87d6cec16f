package star.assistant.ui;

import java.net.URL;

import star.assistant.HTMLFragmentContent;

/**
 * A panel that presents HTML fragment content.
 * 
 * 
 */
public class HTMLFragmentContentView extends HTMLContentView<HTMLFragmentContent> {

	/** Overridden method */
	@Override
	public void setContent(HTMLFragmentContent newContent) {
		super.setContent( newContent );
	}

	/** Overridden method */
	@Override
	protected void reloadContent() {
		// The loader's relative URL is passed along with the fragment text.
		URL url = loader.getRelativeURL();
		viewPane.setText( content.getValue(), url );
	}

}
