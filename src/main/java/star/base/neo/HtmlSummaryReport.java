/*
 * Writes a summary report as an HTML page to a UTF-8 stream given through setOutput. Sections
 * nest: the first beginSection writes the head, the style sheet, the body and an H2 title, deeper
 * ones write smaller headings, and the endSection that brings the depth back to zero writes the
 * closing tags and closes the writer. The node calls build a striped tree table in which each
 * node's row carries a connector prefix and its first property, and later properties get rows of
 * their own. Flags shared between beginNode and addNodeProperty decide how an open row is
 * finished. The table, color and text methods write their markup directly.
 */
package star.base.neo;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/**
 * Ouput Report Writer that generates a HTML file
 */
public abstract class HtmlSummaryReport
    extends SummaryReportLocalizedVariables implements SummaryReport
{
    /**
     * HEADER1 and HEADER2 enclose the encoded report name as the page title; beginSection closes
     * the head after the style sheet.
     */
    private static final String HEADER1 =
        "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" >" +
        "\n<HTML><HEAD>\n" +
        "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>" +
        "\n<TITLE>";
    private static final String HEADER2 =
        "</TITLE>";
    private static final String TAIL =
        "</BODY></HTML>";

    ////////////////////////
    // PRIVATE MEMBERS

    private PrintWriter _out = null;
    /**
     * Report name, encoded into the title and the top heading by the first beginSection.
     */
    protected String _name = "";
    /**
     * Number of open sections. At 0 the next beginSection writes the document head, and the
     * endSection that returns it to 0 finishes and closes the output.
     */
    protected int _depth = 0;
    /**
     * Number of nested beginNodes calls not yet ended; the per-level arrays are indexed with
     * _nodeDepth-1.
     */
    private int _nodeDepth = 0;
    /**
     * True while a node row is still open after beginNode. The first property fills it; if none
     * comes, the next beginNode pads it with two empty cells.
     */
    private boolean _emptyProperty;
    /**
     * Set by addNodeProperty, so the first padded empty row after a property uses the bordered
     * first-prop-empty style, and later empty rows use the borderless prop-empty style.
     */
    private boolean _openProperties;
    /**
     * Size of the per-level node arrays. Callers must keep node nesting within 32 levels.
     */
    private static final int _maxDepth = 32;

    ////////////////////////
    // PROTECTED INTERFACE

    protected PrintWriter getOutput() {
        return _out;
    }

    /**
     * Must be called before any begin method, since they all write to _out. The UTF-8 encoding
     * matches the charset that HEADER1 declares.
     */
    protected void setOutput(OutputStream outputStream) {
        try {
            _out = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Keeps a bean unless it implements SummaryReportFilter and reports itself as excluded; any
     * other object passes.
     */
    public boolean filterBean (Object bean) {
        return !(bean instanceof SummaryReportFilter) ||
            !((SummaryReportFilter)(bean)).excludeFromSummaryReport(bean);
    }

    /**
     * Here the property itself decides, and it is passed the owning bean to decide on.
     */
    public boolean filterProperty (Object bean, Object property) {
        return !(property instanceof SummaryReportFilter) ||
            !((SummaryReportFilter)(property)).excludeFromSummaryReport(bean);
    }

    /**
     * Only the outermost call writes the document head. Each call raises _depth so that the
     * matching endSection can find the outermost level.
     */
    public void beginSection(String section) {
        if (_depth == 0) {
            _out.println(HEADER1+htmlize(_name)+HEADER2);

            // Produce some style directives
            _out.println("<STYLE TYPE=\"text/css\">");
            _out.println("BODY {");
            _out.println(" font-family: sans-serif;");
            _out.println(" font-size: 10pt;");
            _out.println("}");
            _out.println("TABLE.tree {");
            _out.println(" font-size: 10pt;");
            _out.println("}");
            _out.println("TABLE.tree TR {");
            _out.println(" vertical-align: top;");
            _out.println("}");
            _out.println("TABLE.tree TR.odd {");
            _out.println(" background-color: #f8f8ff;");
            _out.println("}");
            _out.println("TABLE.tree TR.even {");
            _out.println(" background-color: white;");
            _out.println("}");
            _out.println("TABLE.tree TD {");
            _out.println(" padding: 0px 3px 0px 3px;");
            _out.println(" border-color: #eee;");
            _out.println("}");
            _out.println("TABLE.tree TD.node {");
            _out.println(" border-style: none;");
            _out.println("}");
            _out.println("TABLE.tree TD.node TT {");
            _out.println(" color: #aaa;");
            _out.println("}");
            _out.println("TABLE.tree TD.prop-key {");
            _out.println(" border-style: solid;");
            _out.println(" border-width: 1px 0px 0px 1px;");
            _out.println(" width: 18em;");
            _out.println("}");
            _out.println("TABLE.tree TD.prop-value {");
            _out.println(" border-style: solid;");
            _out.println(" border-width: 1px 1px 0px 1px;");
            _out.println(" width: 18em;");
            _out.println("}");
            _out.println("TABLE.tree TD.prop-empty {");
            _out.println(" border-style: solid;");
            _out.println(" border-width: 0px 0px 0px 0px;");
            _out.println(" width: 18em;");
            _out.println("}");
            _out.println("TABLE.tree TD.prop-value IT {");
            _out.println(" font-style: normal;");
            _out.println(" color: gray;");
            _out.println("}");
            _out.println("TABLE.tree TD.first-prop-key {");
            _out.println(" border-style: solid;");
            _out.println(" border-width: 1px 0px 0px 1px;");
            _out.println(" width: 18em;");
            _out.println("}");
            _out.println("TABLE.tree TD.first-prop-value {");
            _out.println(" border-style: solid;");
            _out.println(" border-width: 1px 1px 0px 1px;");
            _out.println(" width: 18em;");
            _out.println("}");
            _out.println("TABLE.tree TD.first-prop-empty {");
            _out.println(" border-style: solid;");
            _out.println(" border-width: 1px 0px 0px 0px;");
            _out.println(" width: 18em;");
            _out.println("}");
            _out.println("TABLE.tree TD.first-prop-value IT {");
            _out.println(" font-style: normal;");
            _out.println(" color: gray;");
            _out.println("}");
            _out.println("</STYLE>");
            _out.println("</HEAD>");

            // Generate the html header and the begin indent
            // set indent to 0 to avoid indenting HTML
            // set indent > 0 to indent the top-level
            _out.println("<BODY indent=40>");
            _out.println("<H2>"+section+": "+htmlize(_name)+"</H2>");
        } else {
            // The heading level follows depth: one open section gives H3, two give H4.
            _out.println("<H"+(_depth+2)+">"+section+"</H"+(_depth+2)+">");
        }
        // Incremented after writing, so a nested call sees that it is inside this section.
        _depth++;
    }

    /**
     * Closing the PrintWriter flushes its buffered text and closes the underlying stream, so the
     * report is complete only after the outermost endSection.
     */
    public void endSection() {
        _depth--;
        if (_depth == 0) {
            _out.println(TAIL);
            _out.close();
        }
    }

    /**
     * Encodes through HtmlUtils. An empty result becomes a non-breaking space so that a table cell
     * still has content.
     */
    public String htmlize(String text) {
        String encoded = HtmlUtils.htmlEncode(text);
        if (encoded.length() == 0) {
            encoded = "&nbsp;";
        }
        return encoded;
    }

    ////////////////////////
    // Node interface

    private boolean _childrenNode[] = new boolean[_maxDepth];
    /**
     * Per-level state of the current node at each depth: whether it has children, whether it is
     * the last among its siblings, and its 1-based position.
     */
    private boolean _finalNode[] = new boolean[_maxDepth];
    private int _nodeCounter[] = new int[_maxDepth];
    /**
     * Toggled once per node. A node's property rows reuse its class, so each node block has one
     * background and neighbouring blocks alternate.
     */
    private boolean _odd;

    /**
     * Connector pieces: PIPE continues an ancestor's vertical line, GAP is blank space below a
     * last child, TEE marks a sibling that has more after it, and ELBOW marks the last one.
     */
    private final static String PIPE  = "|&nbsp;";
    private final static String GAP   = "&nbsp;&nbsp;";
    private final static String TEE   = "+-";
    private final static String ELBOW = "`-";
    
    /**
     * Nested calls add no table. They deepen the tree and reset the level's counter so that
     * children are numbered from 1.
     */
    public void beginNodes() {
        // if this is the top level, begin the tree
        if (_nodeDepth == 0) {
            _out.println("<table class=\"tree\" cellPadding=\"0\" cellSpacing=\"0\">");
        }
        _nodeDepth++;
        _nodeCounter[_nodeDepth-1] = 0;
    }

    /**
     * Only leaving the outermost level closes the tree table.
     */
    public void endNodes() {
        _nodeDepth--;
        if (_nodeDepth == 0) {
            _out.println("</table>");
        }
    }

    /**
     * First finishes the previous node's row if it got no property. It then flips the stripe,
     * records this level's flags, builds the connector prefix and writes the node cell, leaving
     * the row open for a first property.
     */
    public void beginNode(String name, boolean children, boolean last, boolean bold) {
        // Deal with empty property from previous node
        if (_emptyProperty) {
            if (_openProperties) {
                _out.println("<td class=\"first-prop-empty\">&nbsp;</td><td class=\"first-prop-empty\">&nbsp;</td></tr>");
                _openProperties = false;
            } else {
                _out.println("<td class=\"prop-empty\">&nbsp;</td><td class=\"prop-empty\">&nbsp;</td></tr>");
            }
            _emptyProperty = false;
        }
        // Flipped before the row is written, so the first node of a fresh report gets the odd
        // class.
        _odd = !_odd;
        _childrenNode[_nodeDepth-1] = children;
        _finalNode[_nodeDepth-1] = last;
        _nodeCounter[_nodeDepth-1]++;
        String pad = "<tt>";
        // Each ancestor level adds a gap if that ancestor was its parent's last child, otherwise a
        // vertical line. Example: at depth 3 with ancestors (not last, last), a last node numbered
        // 2 gives "|&nbsp;&nbsp;&nbsp;`-2&nbsp;".
        for (int i = 0; i != _nodeDepth-1; i++) {
            if (_finalNode[i]) {
                pad += GAP;
            } else {
                pad += PIPE;
            }
        }
        // Top-level nodes have no parent line, so they get a plain gap instead of a tee or an
        // elbow.
        if (_nodeDepth == 1) {
            pad += GAP;
        } else {
            if (last) {
                pad += ELBOW;
            } else {
                pad += TEE;
            }
        }
        // The sibling number follows the connector. For example, the third child that is not last
        // gets "+-3&nbsp;".
        pad += String.valueOf(_nodeCounter[_nodeDepth-1])+"&nbsp;</tt>";
        _out.println(
            "<tr class=\""+(_odd ? "odd" : "even")+"\">"+
            "<td class=\"node\">"+pad+(bold ? "<b>" : "")+htmlize(name)+(bold ? "</b>" : "")+
            "</td>"                                       
        );
        // The row is left without its closing tr, so the property cells can join it.
        _emptyProperty = true;
    }

    /**
     * No markup here: the end of each row is written by addNodeProperty or by the next beginNode.
     */
    public void endNode() {
    }

    public void beginNodeProperties() {
    }

    public void endNodeProperties() {
    }

    /**
     * The first property of a node fills the node's open row. Each later property gets a new row
     * whose node cell carries only continuation lines.
     */
    public void addNodeProperty(String key, String value, boolean readonly) {
        if (_emptyProperty) {
            // Output only the first properties pair
            _emptyProperty = false;
            _out.println(
                "<td class=\"first-prop-key\">"+htmlize(key)+"</td>"+
                "<td class=\"first-prop-value\">"+
                (readonly ? "<IT>" : "")+
                htmlize(value)+
                (readonly ? "</IT>" : "")+
                "</td>"+
                "</tr>"
            );
            _openProperties = false;
        } else {
            // Replace the next-to-last level with a |
            String pad = "<tt>";
            // Unlike beginNode, this loop also covers the node's own level, because its line must
            // run past the property rows. For example, a node at depth 2 whose ancestor is not
            // last, which is itself last and has children, gets "|&nbsp;" then "&nbsp;&nbsp;" then
            // "|&nbsp;" from the children check.
            for (int i = 0; i != _nodeDepth; i++) {
                if (_finalNode[i]) {
                    pad += GAP;
                } else {
                    pad += PIPE;
                }
            }
            // A node with children adds one more pipe, so the line down to its first child is
            // already drawn beside its properties.
            if (_childrenNode[_nodeDepth-1]) {
                pad += PIPE;
            }
            pad += "</tt>";
            // Reuses the node's stripe class so that the property row shares its background.
            _out.println("<tr class=\""+(_odd ? "odd" : "even")+"\"><td class=\"node\">"+pad+"</td>");
            _out.println(
                "<td class=\"prop-key\">"+htmlize(key)+"</td>"+
                "<td class=\"prop-value\">"+
                (readonly ? "<IT>" : "")+
                htmlize(value)+
                (readonly ? "</IT>" : "")+
                "</td>"+
                "</tr>"
            );
        }
        // Marks that a property was written, so that a following node without properties pads its
        // row with the bordered first-prop-empty cells.
        _openProperties = true;
    }

    ////////////////////////
    // Table interface
    
    public void beginTable() {
        // A borderless layout table; beginSolidTable gives a bordered one with cell padding.
        _out.println("<table cellPadding=\"0\" cellSpacing=\"3\" border=\"0\">");
    }

    public void beginSolidTable() {
        _out.println("<table cellPadding=\"1\" cellSpacing=\"3\" border=\"1\">");
    }

    public void endTable() {
        _out.println("</table>");
    }

    public void beginTableRow() {
        _out.println("<tr>");
    }
    
    public void endTableRow() {
        _out.println("</tr>");
    }
    
    /**
     * beginTableData and endTableData let the caller put any content, such as a nested table, into
     * a cell. addTableData instead writes a single cell of encoded text.
     */
    public void beginTableData() {
        _out.println("<td valign=\"top\">");
    }

    public void endTableData() {
        _out.println("</td>");
    }

    public void addTableData(String data) {
        _out.println("<td valign=\"top\">"+htmlize(data)+"</td>");
    }
    
    public void addBoldTableData(String data) {
        _out.println("<td valign=\"top\"><b>"+htmlize(data)+"</b></td>");
    }

    public void addTableData(int data) {
        addTableData(String.valueOf(data));
    }

    public void addTableData(double data) {
        addTableData(String.valueOf(data));
    }

    /**
     * A NeoProperty is shown as its NeoMessageProcessor info message, with leading and trailing
     * whitespace trimmed.
     */
    public void addTableData(NeoProperty data) {
        String msg = (new NeoMessageProcessor(data)).getInfoMessage();
        addTableData(msg.trim());
    }

    public void addImage(String filename) {
        _out.println("<image src=\""+filename+"\">");
    }

    public void addBreak() {
        _out.println("<br>");
    }

    /**
     * The color is encoded before it goes into the font attribute.
     */
    public void beginColor(String color) {
        _out.println("<font color=\""+htmlize(color)+"\">");
    }

    public void endColor() {
        _out.println("</font>");
    }

    public void addParagraph(String data) {
        _out.println("<p>"+htmlize(data)+"</p>");
    }

    /**
     * Unlike addParagraph, this adds only a line break, so consecutive lines are not spaced as
     * paragraphs.
     */
    public void addLine(String data) {
        _out.println(htmlize(data)+"<br />");
    }
}
