package star.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

/**
 * Tree of named string values and child properties, written out as XML. The LinkedHashMap keeps
 * insertion order, so elements appear in the order they were put.
 */
public class XmlProperty {

    // Fields
    
    private LinkedHashMap<String, Object> _properties;
    /**
     * Reserved key: a property holding it is written as a text node, and its other children are
     * skipped except attributes.
     */
    private static String _valueXmlTag = "Value";
    /**
     * Reserved key: the child under it must hold only String entries, each written as an XML
     * attribute of this element.
     */
    public static String _attrXmlTag = "Attributes";
    /**
     * Reserved key whose child is never written as an element.
     */
    private static String _parentXmlTag = "Parent";
    private String _comment = null;

    // Constructors
    
    public XmlProperty() {
        this(null);
    }

    public XmlProperty(String comment) {
        _properties = new LinkedHashMap<String, Object>();
        _comment = comment;
    }

    // Methods
    
    /**
     * Map a value
     * @param key
     * @param val
     */
    public void put(String key, String val) {
        _properties.put(key, val);
    }
    
    /**
     * Map a parent
     * @param key
     * @param subProp
     */
    public void put(String key, XmlProperty subProp) {
        _properties.put(key, subProp);
    }
    
    /**
     * Map a subParent
     * @param key
     * @param id
     * @param subProp
     */
    public void put(String key, int id, XmlProperty subProp) {
        // since this is a lookup table, we cannot have duplicate keys
        // in case we have a parent with sub-parents of the same name, we will append the id
        String name = mangleName(key, id);
        // Example: key "Cell", id 3 is stored as "Cell_3" and written back out as element "Cell".
        _properties.put(name, subProp);
    }

    /**
     * "Value" is reserved tag name for the value of a property.
     * @param val
     */
    public void putValue(String val) {
        _properties.put(_valueXmlTag, val);
    }

    private String getValue() {
        return (String) _properties.get(_valueXmlTag);
    }

    /**
     * Gets a property
     * @param key
     * @return
     */
    public XmlProperty getProp(String key) {
        // Throws ClassCastException if the key holds a String rather than a child property, and
        // returns null if the key is absent.
        return (XmlProperty) _properties.get(key);
    }

    /**
     * Gets a property
     * @param key
     * @param id
     */
    public XmlProperty getProp(String key, int id) {
        // since this is a lookup table, we cannot have duplicate keys
        // in case we have a parent with sub-parents of the same name, we will append the id
        String name = mangleName(key, id);
        return getProp(name);
    }

    /**
     * Gets the value within a parent
     * @param subProp
     * @return
     */
    public String getValue(String subProp) {
        XmlProperty toGet = getProp(subProp);
        // Throws NullPointerException when no child exists under subProp.
        return toGet.getValue();
    }

    /**
     * Gets a child's value
     * @param key
     * @return
     */
    public String getString(String key) {
        return (String) _properties.get(key);
    }

    /**
     * Gets all the keys in this property, in the order they were inserted;
     * @return
     */
    private Vector<String> getKeys() {
        Vector<String> ret = new Vector<String>();
        Set<String> keys = _properties.keySet();
        for (String it : keys) {
            ret.add(it);
        }
        return ret;
    }

    /**
     * Adds a new entry in the keyMap.
     * @param name
     * @param val
     */
    public void createHash(String name, String val) {
        // Creates a leaf child whose only content is the text val.
        XmlProperty temp = new XmlProperty();
        temp.putValue(val);
        put(name, temp);
    }

    /**
     * Same as the method above but with an additional attributes list.
     * @param name
     * @param val
     * @param attributes
     */
    public void createHashWithAttributes(String name, String val, XmlProperty attributes) {
        createHashWithAttributes(name, val, attributes, null);
    }

    /**
     * Same as the method above but with an additional attributes list.
     * .. and a comment
     * @param name
     * @param val
     * @param attributes
     * @param comment
     */
    public void createHashWithAttributes(String name, String val, XmlProperty attributes, String comment) {
        // The attributes property must hold String entries only, since output reads them through
        // getString.
        XmlProperty temp = new XmlProperty(comment);
        temp.putValue(val);
        temp.put(_attrXmlTag, attributes);
        put(name, temp);
    }

    /**
     * Same as the method above, for repeated names: the entry is stored under the name with its id.
     * @param name
     * @param id
     * @param val
     * @param attributes
     */
    public void createHashWithAttributes(String name, int id, String val, XmlProperty attributes) {
        createHashWithAttributes(mangleName(name, id), val, attributes);
    }

    /**
     * Appends the id to the name
     * @param val
     * @param id
     * @return
     */
    private static String mangleName(String val, int id) {
        String mangledName = val + "_" + Integer.toString(id);
        return mangledName;
    }

    /**
     * Removes the id suffix to the mangled names
     * @param val
     * @return
     */
    private static String demangleName(String val) {
        // The name is cut at the first underscore, so "my_tag_2" is written as "my". Keys
        // themselves must not contain underscores.
        String demangledName = val;
        if (demangledName.contains("_")) {
            demangledName = demangledName.substring(0, demangledName.indexOf("_"));
        }
        return demangledName;
    }

    /**
     * Writes an XML document of the property tree.
     * @param filename The name of the XML file
     * @throws Exception
     */
    public void writeXmlFile(String filename) throws Exception {
        StringWriter stringWriter = new StringWriter();

        XMLOutputFactory xmlOutputFactory = XMLOutputFactory.newInstance();
        XMLStreamWriter tempStreamWriter =  xmlOutputFactory.createXMLStreamWriter(stringWriter);

        PrettyPrintHandler  handler = new PrettyPrintHandler(tempStreamWriter);
        // Routes every writer call through PrettyPrintHandler before it reaches the underlying
        // stream writer.
        XMLStreamWriter writer = (XMLStreamWriter) Proxy.newProxyInstance(XMLStreamWriter.class.getClassLoader(),
                            new Class[] { XMLStreamWriter.class },
                            handler);


        writer.writeStartDocument();
        outputProperty(writer);
        writer.writeEndDocument();
        writer.flush();
        writer.close();

        // Write out the .xml file
        String xmlString = stringWriter.getBuffer().toString();
        // The whole document is built in memory first, then written as UTF-8. An existing file of
        // that name is replaced.
        PrintWriter output = new PrintWriter(filename, "UTF-8");
        output.println(xmlString);
        output.close();
    }

    /**
     * Writes this node's attributes and content. The start and end tags are written by the parent,
     * so attributes must come first: XMLStreamWriter accepts them only right after a start
     * element.
     */
    private void outputProperty(XMLStreamWriter writer) throws Exception {
        // output top level node attributes (if any)
        if (_properties.containsKey(_attrXmlTag)) {
            XmlProperty attributes = getProp(_attrXmlTag);
            Vector<String> keys = attributes.getKeys();
            for (int i = 0; i < keys.size(); i++) {
                writer.writeAttribute(keys.get(i), attributes.getString(keys.get(i)));
            }
        }

        if (_properties.containsKey(_valueXmlTag)) {
            // terminal node
            writer.writeCharacters(getValue());
        }
        else {
            // tree propagation
            Vector<String> subProps = getKeys();
            for (int i = 0; i < subProps.size(); i++) {
                // Attributes were already written above, and "Parent" entries are never emitted as
                // elements.
                if (!subProps.get(i).equals(_attrXmlTag) && !subProps.get(i).equals(_parentXmlTag)) {
                    writer.writeStartElement(demangleName(subProps.get(i)));
                    XmlProperty nextProp = getProp(subProps.get(i));
                    nextProp.outputProperty(writer);
                    writer.writeEndElement();

                    // The comment follows the closing tag, so it appears after this element rather
                    // than inside it.
                    if (nextProp._comment != null) {
                        writer.writeComment(nextProp._comment);
                    }
                }
            }
        }
    }

}
