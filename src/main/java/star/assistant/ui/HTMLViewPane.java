package star.assistant.ui;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.openide.util.ImageUtilities;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xhtmlrenderer.extend.UserAgentCallback;
import org.xhtmlrenderer.resource.CSSResource;
import org.xhtmlrenderer.resource.ImageResource;
import org.xhtmlrenderer.simple.XHTMLPanel;
import org.xhtmlrenderer.swing.AWTFSImage;
import org.xhtmlrenderer.swing.BasicPanel;
import org.xhtmlrenderer.swing.FSMouseListener;
import org.xhtmlrenderer.swing.LinkListener;
import org.xhtmlrenderer.swing.NaiveUserAgent;
import org.xhtmlrenderer.swing.NoNamespaceHandler;

import star.base.neo.NeoErrorManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/*
 * A wrapper for the XHTML panel 
 * Specific to Star in that it can handle toggling panels with dedicated toggle css that does not conflict
 * with the hyperlinks
 */
public class HTMLViewPane extends JPanel {
	  private static final long serialVersionUID = -3781724404536403736L;

	  /*
	   * Attribute creation / modification problem associated with the DOM.
	   */
	  @StarField("Attribute creation / modification problem associated with the DOM.")
	  private static final String ATTRIBUTE_CREATE_MSG = Localizer.getField("ATTRIBUTE_CREATE_MSG");
	  
	  /*
	   * XHTMLPanel's setDocument method encountered a problem.  HTML not loaded correctly.
	   */
	  @StarField("XHTMLPanel's setDocument method encountered a problem.  HTML not loaded correctly.")
	  private static final String ERROR_SET_DOC = Localizer.getField("ERROR_SET_DOC");
   
	  /*
	   * No CSS file was used since the head tag was missing from the html text.
	   */
	  @StarField("No CSS file was used since the head tag was missing from the html text.")
	  private static final String ERROR_NO_HEAD_HTML = Localizer.getField("ERROR_NO_HEAD_HTML");
	  
	  /*
	   * Document cannot be null.
	   */
	  @StarField("Document cannot be null.")
	  private static final String ERROR_NULL_DOC = Localizer.getField("ERROR_NULL_DOC");
	  
	  /*
	   * Element cannot be null.
	   */
	  @StarField("Element cannot be null.")
	  private static final String ERROR_NULL_ELEMENT = Localizer.getField("ERROR_NULL_ELEMENT");
	  
	  /*
	   * No body tag found in HTML file.
	   */
	  @StarField("No body tag found in HTML file.")
	  private static final String ERROR_NO_BODY_HTML = Localizer.getField("ERROR_NO_BODY_HTML");
	  
	  private static final String BUTTON_TAG_NAME = "button";
	  private static final String CLASS_ATTRIBUTE = "class";
	  private static final String CLASS_MSG_DISABLED = "disabled";
	  private static final String HIDDEN_MSG = "hidden";
	  private static final String GRADIANT_BACKGROUND = "information_bck";
	  /**
	   * Attribute holding the numeric toggle id, the part after the colon in the button's href.
	   */
	  private static final String TAG_TOGGLE_ID = "ID";
	  /**
	   * Prefix that marks URIs to be resolved by StarUserAgentCallback rather than by the default
	   * loader.
	   */
	  private static final String LOCALIZE_PROTOCOL_TAG = "StarShared:";
	  
	  private static final String CSS_FILE_LOCATION = "resources/simulationAssistantStyle.css";
	  private static final String TYPE_ATTRIBUTE = "type";
	  private static final String TYPE_MSG_CSS = "text/css";
	  private static final String HREF_ATTRIBUTE = "href";
	  
	  // Keep track of this for FS error tracking
	  private final static Logger logger = Logger.getLogger(ConditionTabController.class.getName() );
	   
	  // User agent callback determining if, and how, critical resources get loaded
	  private UserAgentCallback uac;
			  
	  // The workhorse object that does the display, etc.
	  private XHTMLPanel xPanel;
	  
	    private HyperlinkListener linkListener = null;
	  
	    private boolean extraInformation = true;
	    
	  public HTMLViewPane() {
	    super();
	    
	    // Set up the main XHTMLPanel out first
	    xPanel = new XHTMLPanel();
	    
      // Set up custom user callback so we can handle embedded tokens
      uac = new StarUserAgentCallback();					  
 
      // Takes some effort to actually set the background as non modifible...
      xPanel.setFocusable(false);
      xPanel.setRequestFocusEnabled(false);
   
      // Set before any document is loaded, so that "StarShared:" stylesheet and image URIs are
      // resolved by StarUserAgentCallback.
      xPanel.getSharedContext().setUserAgentCallback(uac);

	    setFocusable(false);
	    setRequestFocusEnabled(false);
	    
	    setLayout(new BoxLayout( this, BoxLayout.X_AXIS ) );
	    
	    add(xPanel);
	    
	    // Reload the content whenever the component is resized, hidden or shown
	    addComponentListener( new ComponentAdapter(){
	      
	        
	      @Override
	      public void componentResized( ComponentEvent evt ){
	        updateContent( true );
	      }
	      
	      @Override
	      public void componentHidden( ComponentEvent e ){
	        updateContent( true );
	      }
	  
	      @Override
	      public void componentShown( ComponentEvent e ){
	        updateContent( true );
	      }
	    } );
	  }
	

  @Override
  /*
   * Specialty add for mouse listeners
   * We have to add it also to the xpanel as well
   */
  public void addMouseListener(MouseListener listener){
    super.addMouseListener(listener);
    
    // xPanel is still null if this runs before the constructor assigns it.
    if (xPanel != null)
      xPanel.addMouseListener(listener);
  }
  
  @Override
  /*
   * Specialty add for mouse listeners
   * We have to add it also to the xpanel as well
   */
  public void addMouseMotionListener(MouseMotionListener listener){
     super.addMouseMotionListener(listener);
    
    if (xPanel != null)
      xPanel.addMouseMotionListener(listener);
  }
  
  @Override
  /*
   * Specialty add for mouse listeners
   * We have to add it also to the xpanel as well
   */
  public void addMouseWheelListener(MouseWheelListener listener){
     super.addMouseWheelListener(listener);
    
    if (xPanel != null)
      xPanel.addMouseWheelListener(listener);
  }
	 
  /*
   * Propogate the link listener as a means to process when the HTML links get clicked
   */
  public void addHyperlinkListener(HyperlinkListener ll){  
   
    // Removes the panel's own LinkListener so that clicks are handled only by MyLinkListener. Each
    // call adds another MyLinkListener, while only the last HyperlinkListener given is kept.
    if( xPanel != null ){
     // Remove the native xpanel link listener
      List<?> mouseTrackers = xPanel.getMouseTrackingListeners();
      
      for( int i = 0 ; i < mouseTrackers.size() ; i ++ ){
        FSMouseListener currListener = ( FSMouseListener )mouseTrackers.get( i );
        
        if( currListener instanceof LinkListener ){
          xPanel.removeMouseTrackingListener( currListener );          
        }
      }
      
      xPanel.addMouseTrackingListener( new MyLinkListener( this ) );
    }
    
    linkListener = ll;
  }
  
  /*
   * Given a string also looks into whether the beginning and ends contain the tag characters
   */
	  private boolean isTag(String baseTxt, int startIdx, int endIdx){
	    boolean isSpace = true;
	    int currIdx = startIdx - 1;
	    
	    // Iterate back until we hit a non whitespace or less than character
	    
	    while(isSpace){
	      if( currIdx < 0 ){
	        return( false );
	      }
         
      char currChar = baseTxt.charAt(currIdx);

	      if(currChar == '<'){
	        isSpace = false;
	      }
	      else if(currChar != ' ' && 
	      	    currChar != '\t')
        {
          return(false);
	      }
	      
	      // Decrement the index
	      currIdx--;
      }
	    
	    isSpace = true;
	    currIdx = endIdx + 1;
	    
      // Iterate forward until we hit a non whitespace or greater than character
      
      while(isSpace){
         if( currIdx >= baseTxt.length() ){
           return( false );
         }
 
         char currChar = baseTxt.charAt(currIdx);

       if(currChar == '>'){
         return( true );
       }
       else if(currChar != ' ' && 
             currChar != '\t' &&
             currChar != '/' )
       {
         return( false );
       }
         
	      // Increment the index
	      currIdx++;
	    }   
	    
	    return(false);
	  }
    
  /*
   * Simple minded way to check if head tags are in the string
   * 
   * TODO: This is pretty simple, would be better if it were a proper pattern or used regexp validation
   */
	  private boolean hasHeader(String content){
	    if(content == null){
	      return(false);
	    }
	    
	    // Only the first occurrence of each spelling is tested. A leading word such as "header"
	    // therefore hides a later "<head>", and mixed case such as "Head" is never found.
	    int headStart = content.indexOf("head");
	    if(headStart >= 0){
	      if(isTag(content, headStart, headStart + 3)){
	        return(true);
	      }
	    }
	    
	    // Slam with uppercase
	    headStart = content.indexOf("HEAD");
      if(headStart >= 0){
        if(isTag(content, headStart, headStart + 3)){
          return(true);
        }
      }
	    
	    return(false);
	  }
  
  /*
   * Entire objective here was to make sure that simple ad hoc HTML would conform to rules
   * otherwise it would simply fail to display the head contents correctly
   */
  private String addHeaderContent(String content){
	  final String HTML_PRE = "<html>";
	  final String HTML_POST = "</html>";
	  final String HEAD_TEXT = "<head><title>untitled</title>" +
	        "<meta http-equiv=\"CONTENT-TYPE\" content=\"text/html; " +
         "charset=utf-8\"/></head>";
     final String BODY_PRE = "<body class=\"\" lang=\"en-US\" dir=\"LTR\">";
	  final String BODY_POST ="</body>";
	   
	  // If we've already got the head don't proceed. Very naive way to do this, but we have to start somewhere
	  if(hasHeader(content)){
	    return(content);
	  }
	  
	  StringBuffer sb = new StringBuffer();
    sb.append(HTML_PRE);
    sb.append(HEAD_TEXT);
    sb.append(BODY_PRE);
    sb.append(content);
    sb.append(BODY_POST);
    sb.append(HTML_POST);
	   
	  return(sb.toString());   
  }
	  /*
	   * Takes in an existing node and a new element (anchor)
	   * 
	   * It Checks to see if the tagged element has children, this would be the bundle of content to go behind it
	   * If nodes are present, sets the tag element value to be hidden and inserts the anchor
	   * as a sibling right before the tagged element
	   */
	  private void addTagContent(Node myTag, Element anchor, String id){
	    // Non-element nodes are ignored. Only elements with children are marked hidden, tagged
	    // with the id and given the button immediately before them.
	    if( myTag == null || !( myTag instanceof Element ) ){
	      return;
	    }
	    
      Element myElement = (Element)myTag;
      Node parent = myElement.getParentNode();
    	
		  NodeList nodeList = myElement.getChildNodes();
		 
		 // TODO: what should we do with value nodes??
		  
		  // If we have child nodes que them to the hidden text list that needs to be toggled
		  if(nodeList != null && nodeList.getLength() > 0){
		    // Set the tag flag to indicate where it is hiding
		    myElement.setAttribute(TAG_TOGGLE_ID, id);
		    myElement.setAttribute(CLASS_ATTRIBUTE, HIDDEN_MSG);
		    
	      // Insert as sibling handled by parent now
		    parent.insertBefore(anchor, myElement);
		  }
	  }
	  
	  /**
	   * Builds <button><a href=id><img src=imgURL/></a></button>, with every element created in
	   * tokenNode's document.
	   */
	  private Element createToggleButton(Node tokenNode, String imgURL, String id){
	    Element icon = createImg(tokenNode, imgURL);
	    Element link = createAnchor(tokenNode, id);
	    Element button = tokenNode.getOwnerDocument().createElement(BUTTON_TAG_NAME);
	    
	    link.appendChild(icon);
	    button.appendChild(link);
	    
	    return(button);
	  }
  
	 /*
	  * Initializes all tagged text we want to add toggle controls into
	  * Specialty for the star sims results
	  * 
	  */
    private void initializeTagContent( Document doc ){
      
      // Locate the CSS file, if not present 
      
      // Add the link to the CSS file so we can handle errors and instructions
      List<Node>cssList = getNodes("link", TYPE_ATTRIBUTE, TYPE_MSG_CSS);
      
      if(cssList == null || cssList.isEmpty()){  
        // No CSS file, we need to add the basic file in
        List<Node> headNodes = getNodes("head", null, null);
        
        if(headNodes != null && !headNodes.isEmpty()){
          Node n = headNodes.get(0);
          // Add the basic CSS file onto this head, since this is required to do anything needing attention
          Element e = createCSSLink(n, HTMLViewPane.class.getResource(CSS_FILE_LOCATION));
          n.appendChild(e);
        }
        else{
          // The minimum of head tags were not enforced, leave it.  We'll have to run into legacy bugs and not display correctly.
          logger.log( NeoErrorManager.WARNING, ERROR_NO_HEAD_HTML  );
        }
      }
      
      
      // Pull up any and all DOM nodes where the information link tags are contained
      List<Node> informationNodeList = getNodes(ToggleType.INFORMATION.tag, null, null); 

      // Lookup the default text font
      Font font = UIManager.getFont("TextArea.font");
      
      // Compute the font size
      int screenRes = Toolkit.getDefaultToolkit().getScreenResolution(); 
      // Converts the UI font size to points for the body style: size × 72 / screen dpi, rounded
      // up. For example, a size of 13 at 96 dpi gives 13 × 72 / 96 = 9.75, which becomes
      // "font-size:10pt".
      int fontSize = (int)Math.ceil(font.getSize2D() * 72f / screenRes); 
  
      // The body font is set before the early return, so it applies even when the page has no
      // information nodes.
      setBodyFont(fontSize);
 
      //TODO: figure out in a more deterministic way how to place the icons 
      //unique to only this link class, really don't want to lookup since that could be misleading
      //and unnecessarily complicated

      // Set up relevant icons and behaviors for each tagged node
      // Use the first tagged node as the token for creating new elements
			 
      Node tokenNode = null;
     
      if(informationNodeList != null && !informationNodeList.isEmpty()){
          tokenNode = informationNodeList.get(0);
      }
      
      // Missing either for the minimum, just give up
      // Shouldn't be an exception, since the file doesn't HAVE to cover those tags all the time
      if(tokenNode == null){
        return;
      }
      
      final String iFileURI = "star/assistant/ui/resources/informationIcon.png";

      Element informationButton = null;
      
      // Toggle ids start at 100 and go up by one for each information node. The first node gets
      // href "informationToggleID:100" on its button and ID="100" on itself. getTogglableText
      // later splits the href at its first colon to recover "100".
      int idCounter = 100;
      String idURL = null;

      // We need to add a element URL to the absolute be unique in case of multiple information links
      for(Node n : informationNodeList){
          idURL = ToggleType.INFORMATION.protocol+ ":"+idCounter;

          // Value added element reduces to just the specific button needed for information
          informationButton = createToggleButton(tokenNode, LOCALIZE_PROTOCOL_TAG+iFileURI, idURL);

          // Only information elements that have child nodes get hidden and receive a button. The
          // counter still advances for empty ones, so ids can have gaps.
          addTagContent(n, informationButton, Integer.toString(idCounter));

          idCounter++;
      }
    }
    
    /*
     * Wrapper on the XHTMLPanel method
     * @see org.xhtmlrenderer.simple.XHTMLPanel#doDocumentLayout(java.awt.Graphics)
     */
    public void doDocumentLayout(Graphics g){
      xPanel.doDocumentLayout(g);
    }
    	   
    /*
     * Given a string and the page's URL, loads content into the XHTMLPanel
     * 
     * @see org.xhtmlrenderer.simple.XHTMLPanel#setDocumentFromString(java.lang.String, java.lang.String, org.xhtmlrenderer.swing.NamespaceHandler)
     */
	  public boolean setText(String content, URL url){
      if ( xPanel == null ){
          xPanel = new XHTMLPanel();
      }
      
      // Modify any existing contents if they are non-conforming to XML schema
      if(content != null && content.length() > 4){
        content = addHeaderContent(content);
      }
      
	    // A missing URL becomes an empty base URI.
	    xPanel.setDocumentFromString(content, url != null ? url.toExternalForm() : "", new NoNamespaceHandler());
	    
	    // If present pull up the body class and embed the font size 
	    initializeTagContent(xPanel.getDocument());
	    
	    // Trigger icon re-draw for new
	    updateContent(true);
	    
	    // Always returns true.
	    return(true);
	  }
	  
	  
	  /*
	   * Wrapper function for XHTMLPanel method
	   */
	  public void setPage(File file)
			  throws Exception {
	    if ( xPanel == null ){
	        xPanel = new XHTMLPanel();
	    }
	    
	    try{
	      // Load failures are logged and rethrown, so tag initialisation only runs on a
	      // document that loaded.
	      xPanel.setDocument(file);
	    }
	    catch(Exception e){
	      logger.log( NeoErrorManager.WARNING, ERROR_SET_DOC, e );
	      throw e;
	    }
	    
      // If present pull up the body class and embed the font size 
      initializeTagContent(xPanel.getDocument());
	   
      // Trigger icon re-draw for new
      updateContent(true);

	  }
	  
	 /*
	   * Wrapper function for XHTMLPanel method
	   */
	  public void setPage(InputStream is, String url){
	    if ( xPanel == null ){
	        xPanel = new XHTMLPanel();
	    }
	    
    try{
        xPanel.setDocument(is, url);
      }
      catch(Exception e){
        logger.log( NeoErrorManager.WARNING, ERROR_SET_DOC, e );
        return;
      }
    
	    // If present pull up the body class and embed the font size 
	    initializeTagContent(xPanel.getDocument());

	    // Trigger icon re-draw for new
	    updateContent(true);

	  }
	  
    /*
     * Enabling or disabling the panel toggles the disabled class flag on the body
     * @see java.awt.Component#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled){
      super.setEnabled(enabled);
      
      Document doc = xPanel.getDocument();
      if ( doc != null )
      {
        // The body carries the "disabled" class exactly while the pane is disabled, and
        // setBodyClassFlag reloads the view.
        setBodyClassFlag(CLASS_MSG_DISABLED, !enabled);
      } 
    }

    /*
     * Even if enabled we may want to disable the extra text tagged boxes, independent of whether the link is enabled
     */
    public void setExtraInformationVisible( boolean isTextShown ){
      
      // The flag is stored even without a document. The body class only changes when a document is
      // loaded.
      extraInformation = isTextShown;
      
      Document doc = xPanel.getDocument();
      if ( doc != null )
      {
        setBodyClassFlag( "information-visible", isTextShown );
      } 
    }
    
    public boolean getExtraInformationVisible(){
      return( extraInformation );
    }
  
    /*
     * Breadth-first search of the current document for the body node
     */
    private Node getBodyClass(){
      Document doc = xPanel.getDocument();
      
      if ( doc == null ){
        throw new NullPointerException(ERROR_NULL_DOC);
      }
      
      Element e = doc.getDocumentElement();
      
      if ( e == null ){
        throw new NullPointerException(ERROR_NULL_ELEMENT);
      }
      
      // Just start at the top element then
      Node node = e;
        ArrayList< Node > nodeStack = new ArrayList< Node >( 1 );
        nodeStack.add( node );
      
      boolean bodyFound = false;
      
      while( nodeStack.size() > 0 && !bodyFound ){

        // The list works as a queue: the head is read here and removed at the end of the pass,
        // after its children have been appended.
        node = nodeStack.get( 0 );

        if ( node.hasChildNodes() ){
          NodeList nl = node.getChildNodes();
          for ( int j = 0; j < nl.getLength(); j++ ){
            nodeStack.add( nl.item( j ) );
          }
        }

              // Return the node if it is the body
        if(node.getNodeName().equalsIgnoreCase("body")){
          return(node);
        }
              
        nodeStack.remove( 0 );
     }
      
     return(null);
    }
     
    /*
     * Minor convenience function
     */
    private void setBodyClassFlag(String flagName, boolean toAdd){
      Node node = getBodyClass();
      
      if(node != null){
        setNodeClassInfo(node, flagName, toAdd);

        updateContent(true);
      }
    }
    
    /**
     * Tag names and attribute values are compared ignoring case. A null or empty field matches any
     * node with the tag.
     */
    private boolean isMatchingNode(Node node, String tagType, String field, String name){
      // The tag name must match the desired tag type
      if(!node.getNodeName().equalsIgnoreCase(tagType)){
        return(false);
      }
      
      // If no field is set we check this for anything
      if(field == null || field.isEmpty()){
        return(true);
      }
      
      NamedNodeMap nnm = node.getAttributes();
      
      if(nnm == null){
        return(false);
      }
      
      // Field is now a restriction, check if it matches any of the items we have
      Node fieldNode = nnm.getNamedItem(field);
      
      if(fieldNode == null){
        return(false);
      }
      
      String nodeName = fieldNode.getNodeValue();
      
      // If the field has a null name it won't do
      if(nodeName == null){
        return(false);
      }
      
      // Check that the field value matches what we're looking for
      return(nodeName.equalsIgnoreCase(name));
    }
    
    /* 
     * Get all nodes that are subsets of the startElement node, optionally which also match the name of what we're looking for
     * Operates like a getElementsByTagName, but we also need the node, not just the element
     */
    private ArrayList< Node > getNodes(Element startElement, String tagType, String field, String name){
      Node node = startElement;
      ArrayList< Node > nodeStack = new ArrayList< Node >( 1 );
      nodeStack.add( node );
      
      // For each possible element in this stack we need to search thru and enumerate
      ArrayList< Node > retVal = new ArrayList< Node >();
      
      // Breadth-first traversal without recursion
      while( nodeStack.size() > 0 ){

          node = nodeStack.get( 0 );

          // Add the node to the valid matches list, if found
          if(isMatchingNode(node, tagType, field, name)){
            retVal.add( node );
          }
          else if ( node.hasChildNodes() ){
            NodeList nl = node.getChildNodes();
            for ( int j = 0; j < nl.getLength(); j++ ){
              nodeStack.add( nl.item( j ) );
            }
          }
          
          nodeStack.remove( 0 );
      }
    
      return(retVal);
    }
    
    /**
     * Unlike getBodyClass, a missing document or root is logged and yields an empty list rather
     * than an exception.
     */
    private List<Node> getNodes(Document doc, String tagType, String field, String name){
      if(doc == null ){
          logger.log( NeoErrorManager.SEVERE, ERROR_NULL_DOC );
          return(new ArrayList<Node>());
      }

      Element e = doc.getDocumentElement();
      if( e == null ){
          logger.log( NeoErrorManager.SEVERE, ERROR_NULL_ELEMENT );
          return(new ArrayList<Node>());
      }

      return(getNodes(e, tagType, field, name));
    }
    
    private List<Node> getNodes(String tagType, String field, String name){
      Document doc = xPanel.getDocument();
      return(getNodes(doc, tagType, field, name));
    } 
    
    /*
     * When modifying inner content of pages they need to be reloaded into the panel
     */
	  public void updateContent( boolean reload ){
	    if ( xPanel != null ){
	          if ( reload ){
	              Document doc = xPanel.getDocument();

	              if ( doc == null ){
	                  return;
	              }

	              URL url = xPanel.getURL();

	              if ( url != null )
	              {
	                  // Setting the same Document again makes the panel render the DOM edits. The
	                  // current URL is passed so that relative resources resolve against the same
	                  // base.
	                  xPanel.setDocument( doc, url.toExternalForm() );
	              } 
	              else
	              {
	                  xPanel.setDocument( doc );
	              }

	              xPanel.relayout();
	          }
	      }

	      // With reload false, this is the only effect.
	      invalidate();
	  }
    
    // Removes every occurrence of subStr from the text, together with
    // one adjacent space for each occurrence
    private String removeAllSubStrings(String mainTxt, String subStr){
      String clippedTxt = mainTxt;
      
      // Keep track of what our start index and end index are
      int ssPos = clippedTxt.indexOf(subStr);
      int startIdx = 0;
      int endIdx = 0;
      
        while( ( ssPos >= 0 ) && 
            ( ssPos < clippedTxt.length() ) )
        {
            startIdx = ssPos;
            endIdx = ssPos + subStr.length();

          if( ( startIdx > 0 ) && 
              ( clippedTxt.charAt( startIdx - 1 ) == ' ' ) )
          {
              startIdx -= 1;
          }
          else if( ( endIdx < clippedTxt.length() ) && 
              ( clippedTxt.charAt( endIdx ) == ' ' ) )
          {
            endIdx += 1;
          }
   
          // Merges into a new string, cutting out the found occurrence
          clippedTxt = clippedTxt.substring( 0, startIdx ) + 
                  clippedTxt.substring( endIdx );

          //Reset the position values as well

          ssPos = clippedTxt.indexOf( subStr );
        }
      
      return(clippedTxt);
    }
    
    private Element createImg(Node parent, String url){
  	  Element e = parent.getOwnerDocument().createElement("img");  
  	  e.setAttribute("src", url);
  	  return(e);
    }
    
    private Element createAnchor(Node parent, String url){
  	  Element e = parent.getOwnerDocument().createElement("a");
  	  e.setAttribute(HREF_ATTRIBUTE, url);
  	  return(e);
    }
    
    private Element createCSSLink(Node parent, URL url){
  	  Element e = parent.getOwnerDocument().createElement("link");
  	  e.setAttribute("rel", "stylesheet");
  	  e.setAttribute(TYPE_ATTRIBUTE, TYPE_MSG_CSS);
  	  // The "StarShared:" prefix makes StarUserAgentCallback resolve this link. It strips
  	  // everything up to and including the prefix and rebuilds a file or jar URI from the path.
  	  e.setAttribute(HREF_ATTRIBUTE, "file:"+LOCALIZE_PROTOCOL_TAG+url.getPath());
  	  return(e);
    }
    
    /*
     * Sets the font size style on the body node
     */
    private Node setBodyFont(int fontSize){
  	  Node bodyNode = getBodyClass();

  	  if(bodyNode == null){
  		  logger.log(Level.WARNING, ERROR_NO_BODY_HTML);
  		  return(null);
  	  }

  	  setNodeAttributeInfo(bodyNode, "style", "font-size:"+fontSize+"pt", true);

  	  return(bodyNode);
    }

    /**
     * Adds or removes one value in a space-separated attribute. When the attribute is missing and
     * the value is being added, it is created. A DOMException at creation is logged, and the
     * attribute is left unset.
     */
    private void setNodeAttributeInfo(Node node, String attribute, String flagName, boolean toAdd){
      NamedNodeMap nnm = node.getAttributes();
      
      if(nnm == null){
        return;
      }
      
      Node attributeNode = nnm.getNamedItem(attribute);

      String origFlags = null;
      boolean origHasFlag = false;
      
      if(attributeNode != null){
        // We have an attribute node already, remove all instances of the flag
        origFlags = attributeNode.getNodeValue();
        // This is a substring test, so a flag contained in a longer class name counts as present.
        origHasFlag = origFlags.contains(flagName);
          
        // Returns without change when adding a flag that is already there, or when removing one
        // that is absent.
        if((toAdd && origHasFlag) || !(toAdd || origHasFlag)){
          // If we are either adding where the flag already is, or we are removing a flag that is missing, ignore request
          return;
        }

        if(toAdd){
          // Add a separator followed by the new claas
          attributeNode.setNodeValue(origFlags + ("style".equals(attribute) ? ";" : " ") + flagName);
        }
        else{  
            String revisedFlags = removeAllSubStrings(origFlags, flagName);

          // Update the flag
          attributeNode.setNodeValue(revisedFlags);
        }
      }
      else{
        if(!toAdd){
          // We're removing the flag and already not present, ignore request
          return;
        }

        // No class flag available, we'll just add one in using the request flag
        Document doc = xPanel.getDocument();
  
        try{
           Attr attr =  doc.createAttribute(attribute);
           attr.setNodeValue(flagName);
           nnm.setNamedItem(attr);
        }
        catch(DOMException de){
          logger.log(Level.WARNING, ATTRIBUTE_CREATE_MSG, de);
        }
        
      }
    }
    
    private void setNodeClassInfo(Node node, String flagName, boolean toAdd){

        setNodeAttributeInfo(node, CLASS_ATTRIBUTE, flagName, toAdd);
    }
    
    /**
     * protocol is the href prefix of the toggle buttons. tag is the element name that marks
     * hideable text.
     */
    private enum ToggleType{
      INFORMATION("informationToggleID", "information");
      
      public final String protocol;
      public final String tag;
      
      private ToggleType(String protocol, String tag){
          this.protocol = protocol;  
          this.tag = tag;
      }
    }
    
    /*
     * Looks up the protocol at the beginning of the uri text
     * If none found, we can consider it not a special (enabled/disabled) link
     */
    private boolean isToggleLink(String uri){
      if( uri == null || uri.isEmpty()){
        return(false);
      }
      
      ToggleType tt = getToggleType(uri);
      
      return(tt != null);
    }
    
    /**
     * A link is a toggle link only when it starts with the INFORMATION protocol.
     */
    private ToggleType getToggleType(String uri){
      if(uri.startsWith(ToggleType.INFORMATION.protocol)){
        return(ToggleType.INFORMATION);
      }
      
      return(null);
    }
    
    /*
     * Starts looking up siblings around the toggle text to determine which tag we should be looking at
     * the text should be right behind the icon we need to click on, as that is how it was laid out
     */
    private Element getTogglableIcon(Element toggleText){
      if(toggleText == null){
        return(null);
      }
      
      Node n = toggleText.getPreviousSibling();
  
      while(n != null){
        // All we know about the icon is that it should be a button
        if(n.getNodeName().equals(BUTTON_TAG_NAME)){
          return((Element)n);
        }
        n = n.getPreviousSibling();
      }
      
      return(null);
    }
    
    private Element getTogglableText(String uri){
    // Validate that the link is tagged in some fashion
    ToggleType tt = getToggleType(uri);
      
    // The id is the text after the first colon. The first information element with that ID in
    // breadth-first order is returned.
    int protocolBreak = uri.indexOf( ":" );  

      if(protocolBreak > 0){
        String id = uri.substring(protocolBreak+1);
        List<Node> nodeList = getNodes(tt.tag, TAG_TOGGLE_ID, id);
        
        if(nodeList != null && ! nodeList.isEmpty()){
          return((Element)nodeList.get(0));
        }
      }

      return( null );
    }
    
    /**
     * Toggles only between no class and exactly "information_bck". Any other class value is left
     * as it is.
     */
    private void toggleIconLook(Element icon){
      if(icon == null){
        return;
      }
      
      String classText = icon.getAttribute(CLASS_ATTRIBUTE);;
      
      if(classText == null || classText.isEmpty()){
        // Just set the classification since appearnce is absent
        icon.setAttribute(CLASS_ATTRIBUTE, GRADIANT_BACKGROUND);
      }
      else if(classText.equals(GRADIANT_BACKGROUND)){
        icon.removeAttribute(CLASS_ATTRIBUTE);
      }
      else{
        // Ignore
        return;
      }
    }
    
    /**
     * Toggles only between no class and exactly "hidden". Any other class value is left as it is.
     */
    private void toggleTextHidden(Element e){
      if(e == null){
        return;
      }
      
      String classText = e.getAttribute(CLASS_ATTRIBUTE);;
      
      if(classText == null || classText.isEmpty()){
        // Just set the classification since appearnce is absent
        e.setAttribute(CLASS_ATTRIBUTE, HIDDEN_MSG);
      }
      else if(classText.equals(HIDDEN_MSG)){
        e.removeAttribute(CLASS_ATTRIBUTE);
      }
      else{
        // Ignore
        return;
      }
    }
    
    /*
     *  Handles link clicked events:
     *   - toggle links show or hide their tagged text and icon
     *   - other links are marked visited and forwarded to the hyperlink listener
     */
    private class MyLinkListener extends LinkListener{
        private HTMLViewPane parent;
        
        private MyLinkListener(HTMLViewPane pane){
            parent = pane;
        }
        
        @Override
        public void linkClicked(BasicPanel panel, String uri){

            if ( parent != null ){
              
                // Check for any special tags
                 if(parent.isToggleLink(uri)){
                  
                   Element text = parent.getTogglableText(uri);
                   Element toggleIcon = parent.getTogglableIcon(text);
                 
                   if(toggleIcon != null){
                     parent.toggleIconLook(toggleIcon);
                   }
                   
                   if(text != null){
                     parent.toggleTextHidden(text);
                   }
                  
                   // Reloads so the changed class values are rendered.
                   updateContent(true);
                   
                   return;
                 }

                // If not enabled, we should not be clicking on any links 
                 if(!parent.isEnabled()){
                     return;
                 }

                // We need to apply the visited logic here, since this HTML engine does not do that
                 List<Node> nodeList = parent.getNodes("a", HREF_ATTRIBUTE, uri);

                 for(Node n : nodeList){
                     parent.setNodeClassInfo(n, "visited", true);

                     // Reloads so the visited class is rendered.
                     updateContent(true);
                 }

                // Remember the listener callback parts are internal to this class
                 HyperlinkEvent linkEvent = new HyperlinkEvent(panel, HyperlinkEvent.EventType.ACTIVATED, null, uri);

                 parent.linkListener.hyperlinkUpdate(linkEvent);
             }
        }
    }
    
    /*
     * This class allows us to probe where contents are coming from
     * We (manually) translate the local scheme into the relevant bundled resources
     */
    private class StarUserAgentCallback extends NaiveUserAgent{
      
      private final static String FILE_PROTOCOL = "file:/";
      private final static String JAR_PROTOCOL = "jar:";
      private final static String JAR_EVIDENCE = ".jar!";
      
      
      /*
       * Given a URI strips everything before startIdx and turns the rest into a file (or jar) URI
       */
      private String getAbsolutePath(String uri, int startIdx){
        if(uri == null || startIdx < 0 || startIdx >= uri.length()){
          return("");
        }
        
        String realURI = uri.substring(startIdx);
        
        if(realURI.contains(JAR_EVIDENCE)){
          realURI = JAR_PROTOCOL + realURI; 
        }
        
        String capsURI = realURI.toLowerCase();
        
        if(capsURI.contains(FILE_PROTOCOL)){
          return(realURI);
        }
      
        return(FILE_PROTOCOL+(realURI.startsWith("/") ? realURI.substring(1) : realURI));
      }
      
      @Override
      public CSSResource getCSSResource(String uri){
        if(uri == null || uri.isEmpty()){
          return(super.getCSSResource(uri));
        }
        
        int protocolIdx = uri.indexOf(LOCALIZE_PROTOCOL_TAG);

        if(protocolIdx >= 0 && protocolIdx < uri.length()){
          String absURI = getAbsolutePath(uri, protocolIdx + LOCALIZE_PROTOCOL_TAG.length());
          return(super.getCSSResource(absURI));
        }
        
        CSSResource cssRes = super.getCSSResource(uri);
        return(cssRes);

      }
      
      @Override
      public ImageResource getImageResource(String uri){
        if(uri == null || uri.isEmpty()){
          return(super.getImageResource(uri));
        }
        
        int protocolIdx = uri.indexOf(LOCALIZE_PROTOCOL_TAG);

        if(protocolIdx >= 0 && protocolIdx < uri.length()){
          // Everything after "StarShared:" is treated as a resource path, e.g.
          // "star/assistant/ui/resources/informationIcon.png". It is loaded through ImageUtilities
          // with localized lookup.
          String realURI = uri.substring(protocolIdx + LOCALIZE_PROTOCOL_TAG.length());
          Image myImage = ImageUtilities.loadImage(realURI, true);
          ImageResource iResource = new ImageResource(AWTFSImage.createImage(myImage));

          return(iResource);
        }
        
        ImageResource iResource = super.getImageResource(uri);
        return(iResource);
      }
    }
}
