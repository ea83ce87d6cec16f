/*
 * Shows a news feed as HTML in a dockable window, with a checkbox that turns the feed on or off
 * and a field for its URL. The constructor queues the widget setup on the event thread and starts
 * the first fetch from the stored settings. Each call to update runs one background fetch: getHTML
 * parses the feed and runs it through a bundled XSL stylesheet, and the result goes into a fresh
 * document. That document is swapped into the pane on the event thread only if no newer fetch has
 * started since. Clicked links open in the shared HTML browser.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.openide.windows.TopComponent;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import star.base.neo.NeoGui;
import star.common.StarSettings;
import star.coremodule.services.HtmlBrowser;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@Deprecated
public class StarNews extends TopComponent {
    private static StarNews _singleton = null;

    @StarField("${Branding.STAR_CCM_PRODUCT_NAME} News")
    private static final String NEWS_TITLE = Localizer.getField("NEWS_TITLE");

    @StarField("Sorry, there was a problem loading the news.")
    private static final String NEWS_ERROR = Localizer.getField("NEWS_ERROR");

    @StarField("Loading...")
    private static final String LOADING = Localizer.getField("LOADING");
    
    @StarField("Enable RSS Feed")
    private static final String ENABLE = Localizer.getField("ENABLE");

    @StarField("URL")
    private static final String RSS_FEED_URL = Localizer.getField("RSS_FEED_URL");

    /**
     * Shared kit: it is the pane's editor kit and also builds the off-screen documents that
     * background fetches fill.
     */
    final HTMLEditorKit kit = new HTMLEditorKit();
    final JEditorPane jEditorPane = new JEditorPane();
    
    JCheckBox enable = new JCheckBox(ENABLE);
    JTextField url = new JTextField();

    /**
     * Counts fetch requests. Each fetch keeps the number it was given, and only the fetch holding
     * the latest number may change the pane or save its URL.
     */
    private final AtomicInteger fetchGeneration = new AtomicInteger();
    /**
     * Lets getHTML, which only receives a URL, find out which fetch its thread is serving. On a
     * thread not started by update it stays null.
     */
    private final ThreadLocal<Integer> threadGeneration = new ThreadLocal<Integer>();

	public StarNews() { buildContent(); }

    @Override
    public void open() {
        // Opening is deferred so that the window system's open runs on the event thread.
        EdtUtils.invokeLater(new Runnable() {
            public void run() {
                openStarNews();
            }
        });
    }

	public static StarNews getSingleton() {
		// Created lazily on the first call; later calls return the same instance.
		if (null == _singleton)
			_singleton = new StarNews();
		return _singleton;
	}
	
	public static StarNews getDefault() {
		return getSingleton();
	}

	protected void buildContent() {
		// All widget setup runs later on the event thread, while the first fetch below starts
		// right away.
		EdtUtils.invokeLater(new Runnable() {
			public void run() {
				StarNews.this.setDisplayName(NEWS_TITLE);
				StarNews.this.setLayout(new BorderLayout());
				StarNews.this.setBorder(NeoGui.createEtchedBorder());

				jEditorPane.setEditable(false);

                JScrollPane scrollPane = new JScrollPane(jEditorPane);

                jEditorPane.setEditorKit(kit);
                // The document comes from the kit so that it is an HTML document. The placeholder
                // text shows until the first fetch replaces the whole document.
                Document doc = kit.createDefaultDocument();
                jEditorPane.setDocument(doc);
                jEditorPane.setText(LOADING);
                jEditorPane.addHyperlinkListener(new NewsLinkListener());
                add(scrollPane, BorderLayout.CENTER);
                
                JPanel panel = new JPanel();
                panel.setLayout(new BorderLayout(0, 0));

                enable.setSelected(StarSettings.getSingleton().isRssFeedEnabled());
                
                enable.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e)
					{
						boolean active = enable.isSelected();
						// The placeholder is shown only when the feed goes from off (as stored in
						// settings) to on. Turning it off keeps the current text until the empty
						// result arrives.
						if(active && !StarSettings.getSingleton().isRssFeedEnabled())
							jEditorPane.setText(LOADING);
						
						StarSettings.getSingleton().setRssFeedEnabled(active);
						// Passes the URL currently typed in the field, which may not be saved yet;
						// getHTML stores it only after it loads successfully.
						update(active, url.getText());
					}

                });
                
				panel.add(enable, BorderLayout.WEST);
				
				url.setText(StarSettings.getSingleton().getRssFeedUrl());
				url.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent event) {
						// Pressing Enter in the URL field fetches again, using the checkbox's
						// current state.
						update(enable.isSelected(), url.getText());
					}

				});
				
				JPanel box = NeoGui.createHorizontalBoxPanel();
				box.add(NeoGui.unrelatedHorizontalStrut());
				
				box.add(NeoGui.createNamedHorizontalPair(RSS_FEED_URL, url));
				panel.add(box, BorderLayout.CENTER);

                add(panel, BorderLayout.SOUTH);
			}
		});

		// The first fetch reads the stored settings directly, not the widgets, because the widgets
		// may not be set up yet.
		StarSettings ss = StarSettings.getSingleton();
        update(ss.isRssFeedEnabled(), ss.getRssFeedUrl());
	}

	protected void update(final boolean active, final String url)
	{
		// Example: a checkbox click gets 1, then pressing Enter gets 2. If fetch 1 finishes last,
		// its event-thread task sees 2 and does nothing.
		final int gen = fetchGeneration.incrementAndGet();
		Thread t = new Thread(new Runnable() 
		{
			public void run() 
	        {
	        	threadGeneration.set(gen);
	        	final HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
	        	// When the feed is off the HTML is empty, so the pane is cleared to an empty
	        	// document.
	        	String html = active ? getHTML(url) : "";
	        	
	        	try {
					// Any exception from inserting is dropped, and the document is still shown as
					// it is.
					kit.insertHTML(doc, doc.getLength(), html, 0, 0, null);
				} 
	        	catch (Exception ex) { }

                EdtUtils.invokeLater(new Runnable() {
                    public void run()
                    {
                    	// Drops results that a newer request has overtaken.
                    	if (gen != fetchGeneration.get())
                    		return;
                    	jEditorPane.setDocument(doc);
                    	// Moves the caret to the start so that the new content is shown from the
                    	// top.
                    	jEditorPane.setCaretPosition(0);
                    }
                });
	        }
        });
		
		t.start();
	}



    protected String getHTML(String url) {
        StringWriter writer = new StringWriter();
        try {
            // Parse the feed without resolving external entities or DTDs
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            XMLReader reader = spf.newSAXParser().getXMLReader();
            // The XSL output is written straight into the writer. A failure while fetching,
            // parsing or transforming jumps to the error page below.
            getXSLTransformer().transform(new SAXSource(reader, new InputSource(url)), new StreamResult(writer));
            Integer gen = threadGeneration.get();
            // The URL is saved only after a successful transform, and only if no newer fetch has
            // started. A call from outside update (null generation) always saves it.
            if (gen == null || gen.intValue() == fetchGeneration.get())
                StarSettings.getSingleton().setRssFeedUrl(url);
            return writer.getBuffer().toString();
        } 
        catch (Exception e) {
            // On failure this HTML page with the exception's message is returned and shown in
            // place of the feed.
            return "<html><body><i style='font-size:18px;' >" + NEWS_ERROR + "</i>"
                + "<p><strong>'" + e.getLocalizedMessage() + "'</strong></p></body></html>";
        }
    }

    protected Transformer getXSLTransformer() throws TransformerConfigurationException,
            TransformerFactoryConfigurationError {
        // The stylesheet is loaded from the classpath, relative to this class's package.
        InputStream xsl = StarNews.class.getResourceAsStream("resources/StarNews.xsl");
        try {
            // The stream is closed in the finally block once the factory has built the transformer
            // from it. A null stream is not closed.
            return TransformerFactory.newInstance().newTransformer(new StreamSource(xsl));
        } finally {
            try {
                if (xsl != null)
                    xsl.close();
            } catch (IOException e) { }
        }
    }

    protected void openStarNews() {
        super.open();
    }

	public int getPersistenceType() {
		// The window system persists this window whether or not it is open.
		return TopComponent.PERSISTENCE_ALWAYS;
	}

	protected String preferredID() {
		return "starnews";
	}
	
	/**
	 * Handles only clicks on links that are not frame events, because entered and exited events
	 * return early. The link's URL is sent to the shared HTML browser.
	 */
	private class NewsLinkListener implements HyperlinkListener {
        public void hyperlinkUpdate(HyperlinkEvent he) {
            // Ignore linkEntered, linkExited  & HTMLFrameHyperlinkEvents.
            HyperlinkEvent.EventType type = he.getEventType();
            if (type == HyperlinkEvent.EventType.ENTERED ||
                type == HyperlinkEvent.EventType.EXITED ||
                he instanceof HTMLFrameHyperlinkEvent) {

                return;
            }

            // Show URL.
            HtmlBrowser.getSingleton().showURL(he.getURL());
        }
    }

}
