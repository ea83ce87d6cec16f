/*
 * Stand-in for com.teamdev.jxbrowser.dom.Document of the commercial embedded browser (not served):
 * the document of a frame. Nothing is fetched: only a local HTML file (a file: address) is read,
 * with Swing's HTML parser, and any other address gives an empty document. Selectors are the
 * simple form tag#id.class[attribute=value], each part optional; others match nothing.
 */
package com.teamdev.jxbrowser.dom;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public final class Document {

    private static final Pattern SIMPLE_SELECTOR = Pattern.compile(
            "([a-zA-Z][\\w-]*)?(?:#([\\w-]+))?(?:\\.([\\w-]+))?(?:\\[([\\w-]+)(?:=[\"']?([^\"'\\]]*)[\"']?)?\\])?");

    private final List<Element> elements;

    private Document(List<Element> elements) {
        this.elements = elements;
    }

    /** The document for an address: a local HTML file's elements, otherwise none. */
    public static Document load(String url) {
        List<Element> elements = new ArrayList<>();
        Optional<Path> file = localFile(url).filter(Files::isRegularFile).filter(Document::isHtml);
        if (file.isPresent()) {
            try (Reader reader = Files.newBufferedReader(file.get())) {
                new ParserDelegator().parse(reader, new HTMLEditorKit.ParserCallback() {
                    @Override
                    public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
                        elements.add(element(tag, attributes));
                    }

                    @Override
                    public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
                        if (!attributes.isDefined(HTML.Attribute.ENDTAG)) {
                            elements.add(element(tag, attributes));
                        }
                    }
                }, true);
            } catch (IOException e) {
                // an unreadable file gives an empty document, like a page that failed to load
            }
        }
        return new Document(elements);
    }

    /** The local file a file: address names. */
    public static Optional<Path> localFile(String url) {
        try {
            URI uri = URI.create(url);
            return "file".equalsIgnoreCase(uri.getScheme()) ? Optional.of(Path.of(uri)) : Optional.empty();
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }

    public static boolean isHtml(Path file) {
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        return name.endsWith(".html") || name.endsWith(".htm");
    }

    private static Element element(HTML.Tag tag, AttributeSet set) {
        Map<String, String> attributes = new HashMap<>();
        for (Enumeration<?> names = set.getAttributeNames(); names.hasMoreElements(); ) {
            Object name = names.nextElement();
            attributes.put(name.toString(), String.valueOf(set.getAttribute(name)));
        }
        return tag == HTML.Tag.INPUT ? new InputElement(attributes) : new Element(tag.toString(), attributes);
    }

    /** The first element, in document order, that the selector matches. */
    public Optional<Element> findElementByCssSelector(String selector) {
        Matcher m = SIMPLE_SELECTOR.matcher(selector.trim());
        if (selector.isBlank() || !m.matches()) {
            return Optional.empty();
        }
        return elements.stream().filter(e -> matches(e, m)).findFirst();
    }

    private static boolean matches(Element e, Matcher m) {
        String tag = m.group(1);
        String id = m.group(2);
        String cls = m.group(3);
        String attribute = m.group(4);
        String value = m.group(5);
        String classes = e.attribute("class");
        return (tag == null || tag.equalsIgnoreCase(e.tagName()))
                && (id == null || id.equals(e.attribute("id")))
                && (cls == null || classes != null && Arrays.asList(classes.split("\\s+")).contains(cls))
                && (attribute == null || e.attribute(attribute) != null
                        && (value == null || value.equals(e.attribute(attribute))));
    }
}
