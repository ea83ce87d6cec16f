/*
 * Builds an empty DOM document with an ObjectModel root element, gives ObjectModel a mocked
 * RootObject, and has it write an element for a Sample bean. Sample has three annotated getters
 * that return a Color, a List and a Map. The test finds each property's child element by its
 * display name and checks that each kind gets its own layout. The color gets attributes and text,
 * the list gets Item children, and the map gets Entry elements holding Key and Value.
 */
package star.common.dom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import star.common.RootObject;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The object-model document (the source of the HTML summary) written for a bean's properties.
 */
class ObjectModelTest {

    /**
     * The display names in these annotations become the element tags looked up below; the bean has
     * getters and no setters, and Tint is checked to be read-only.
     */
    @StarBean(display = "Sample", hint = "A sample bean")
    public static class Sample {
        @StarBeanProperty(display = "Tint", hint = "Tint")
        public Color getTint() { return new Color(255, 128, 0); }

        @StarBeanProperty(display = "Points", hint = "Points")
        public List<String> getPoints() { return new ArrayList<>(Arrays.asList("a", "b")); }

        @StarBeanProperty(display = "Levels", hint = "Levels")
        public Map<String, Boolean> getLevels() { return new TreeMap<>(Map.of("low", true)); }
    }

    /**
     * getElementsByTagName searches all descendants, not only direct children; with no match
     * item(0) gives null, and the next call on it fails.
     */
    private static Element child(Element parent, String tag) {
        return (Element) parent.getElementsByTagName(tag).item(0);
    }

    @Test
    void eachPropertyIsWrittenByTheWriterOfItsKind() throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element base = document.createElement("ObjectModel");
        document.appendChild(base);
        RootObject root = mock(RootObject.class);
        // Only the key and name are stubbed; any other call on the mock returns Mockito's default.
        when(root.getObjectKeyAsString()).thenReturn("Simulation_1");
        when(root.getPresentationName()).thenReturn("case");

        Element sample = new ObjectModel(root, base).createAndPopulateElement(base, "Sample", new Sample());

        Element tint = child(sample, "Tint");
        assertEquals("Tint", tint.getAttribute("displayName"));
        assertEquals("true", tint.getAttribute("readOnly"));
        assertEquals("128", tint.getAttribute("green"));
        // The text is the bracketed part of Color.toString, without the class name.
        assertEquals("[r=255,g=128,b=0]", tint.getTextContent());

        Element points = child(sample, "Points");
        assertEquals(2, points.getElementsByTagName("Item").getLength());
        assertEquals("b", points.getElementsByTagName("Item").item(1).getTextContent());

        Element entry = child(child(sample, "Levels"), "Entry");
        assertEquals("low", child(entry, "Key").getTextContent());
        assertEquals("true", child(entry, "Value").getTextContent());
    }
}
