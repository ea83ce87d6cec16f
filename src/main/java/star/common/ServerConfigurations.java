/*
 * Holds the user's server configurations by name, sorted, and moves them between the older
 * properties form, the XML file and memory. Both reading constructors add entries through put, so
 * a name seen twice keeps its last configuration. write stores each command with its server token
 * unexpanded, so reading the file back under a different server executable rebuilds the commands
 * for that executable.
 */
package star.common;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The saved server configurations of the user, by name, as kept in config/serverConf.xml:
 * <pre>
 * &lt;ServerConfigurations&gt;
 *   &lt;ServerConfiguration name="..." host="..." user="..." remoteShell="..."&gt;command&lt;/ServerConfiguration&gt;
 * &lt;/ServerConfigurations&gt;
 * </pre>
 */
public class ServerConfigurations {

  private static final String ROOT = "ServerConfigurations";
  private static final String CONFIGURATION = "ServerConfiguration";
  private static final String NAME = "name";
  private static final String HOST = "host";
  private static final String USER = "user";
  private static final String REMOTE_SHELL = "remoteShell";

  /**
   * Sorted by name, so getNames and write list entries alphabetically: names put as "b" then "a"
   * come out as "a", "b".
   */
  private final Map<String, ServerConfiguration> _configurations = new TreeMap<>();

  public ServerConfigurations() {
  }

  /**
   * Reads the configurations of the older properties form, one server command per name.
   */
  public ServerConfigurations(Properties properties) {
    for (String name : properties.stringPropertyNames()) {
      // The properties hold only a command, so host, user and remote shell are empty, which makes
      // each entry a local server.
      put(name, new ServerConfiguration(properties.getProperty(name)));
    }
  }

  /**
   * Reads the configurations written by {@link #write(File)}.
   */
  public ServerConfigurations(File file) throws IOException, ParserConfigurationException, SAXException {
    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    // Matches elements at any depth below the root, not only its direct children.
    NodeList list = document.getDocumentElement().getElementsByTagName(CONFIGURATION);
    for (int i = 0; i < list.getLength(); i++) {
      Element e = (Element) list.item(i);
      // A missing attribute reads as an empty string, so an entry without a host attribute becomes
      // a local server.
      put(e.getAttribute(NAME), new ServerConfiguration(e.getAttribute(HOST), e.getAttribute(USER),
                                                        e.getAttribute(REMOTE_SHELL), e.getTextContent()));
    }
  }

  public String[] getNames() {
    return _configurations.keySet().toArray(new String[0]);
  }

  /**
   * @return the configuration saved under that name, or null
   */
  public ServerConfiguration get(String name) {
    return _configurations.get(name);
  }

  /**
   * Adds the configuration, replacing one of the same name.
   */
  public void put(String name, ServerConfiguration configuration) {
    _configurations.put(name, configuration);
  }

  /**
   * Writes all configurations to the file, replacing its content.
   */
  public void write(File file) throws ParserConfigurationException, TransformerException {
    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element root = document.createElement(ROOT);
    document.appendChild(root);
    for (Map.Entry<String, ServerConfiguration> entry : _configurations.entrySet()) {
      ServerConfiguration c = entry.getValue();
      Element e = document.createElement(CONFIGURATION);
      e.setAttribute(NAME, entry.getKey());
      e.setAttribute(HOST, c.getHost());
      e.setAttribute(USER, c.getUserName());
      e.setAttribute(REMOTE_SHELL, c.getRemoteShell());
      // The stored command keeps the server token; writing getCommand instead would freeze the
      // current server executable into the file.
      e.setTextContent(c.getStoredCommand());
      root.appendChild(e);
    }
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    // Indentation only changes the layout of the file; reading ignores it apart from the text
    // content of each command element.
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    transformer.transform(new DOMSource(document), new StreamResult(file));
  }
}
