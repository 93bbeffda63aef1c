package com.obrolor.invoice.util;

/**
 * Builds an ISDOC 6 invoice as indented XML text. Each level adds two spaces: the root Invoice
 * element sits at level one with no indent, its children at the second level with two spaces,
 * and so on down to the sixth level. Every tag written here ends its own line.
 */
public class IsdocBuilder {

    private static final String INDENT = "  ";

    private final StringBuilder sb = new StringBuilder();

    /**
     * Writes the XML declaration and opens the root Invoice element. The caller closes it with
     * endTag("Invoice").
     */
    public void start() {
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<Invoice xmlns=\"http://isdoc.cz/namespace/2013\" version=\"6.0.2\">\n");
    }

    /**
     * Appends text as it is, with no escaping, indent or line break.
     */
    public void setText(String text) {
        sb.append(text);
    }

    public void writeSecondaryLineTag(String tag, String value) {
        writeLineTag(1, tag, value);
    }

    public void writeThirdLevelLineTag(String tag, String value) {
        writeLineTag(2, tag, value);
    }

    public void writeForthLevelLineTag(String tag, String value) {
        writeLineTag(3, tag, value);
    }

    public void writeFifthLevelLineTag(String tag, String value) {
        writeLineTag(4, tag, value);
    }

    public void writeSixthLevelLineTag(String tag, String value) {
        writeLineTag(5, tag, value);
    }

    /**
     * Writes a fourth-level line tag with one attribute, e.g.
     * {@code <InvoicedQuantity unitCode="ks">2.00</InvoicedQuantity>}.
     */
    public void writeForthLevelLineTagWithOptional(String tag, String value, String attrName,
                                                   String attrValue) {
        indent(3);
        sb.append('<').append(tag).append(' ').append(attrName).append("=\"")
                .append(escape(attrValue)).append("\">")
                .append(escape(value))
                .append("</").append(tag).append(">\n");
    }

    public void startSecondaryTag(String tag) {
        startTag(1, tag);
    }

    public void endSecondaryTag(String tag) {
        closeTag(1, tag);
    }

    public void startThirdTag(String tag) {
        startTag(2, tag);
    }

    public void endThirdTag(String tag) {
        closeTag(2, tag);
    }

    public void startForthTag(String tag) {
        startTag(3, tag);
    }

    public void endForthTag(String tag) {
        closeTag(3, tag);
    }

    public void startFifthTag(String tag) {
        startTag(4, tag);
    }

    public void endFifthTag(String tag) {
        closeTag(4, tag);
    }

    /**
     * Closes a first-level element, that is, the root Invoice element opened by start().
     */
    public void endTag(String tag) {
        closeTag(0, tag);
    }

    public String getResultString() {
        return sb.toString();
    }

    /**
     * A null value gives an empty element, e.g. {@code <Note></Note>}.
     */
    private void writeLineTag(int depth, String tag, String value) {
        indent(depth);
        sb.append('<').append(tag).append('>')
                .append(escape(value))
                .append("</").append(tag).append(">\n");
    }

    private void startTag(int depth, String tag) {
        indent(depth);
        sb.append('<').append(tag).append(">\n");
    }

    private void closeTag(int depth, String tag) {
        indent(depth);
        sb.append("</").append(tag).append(">\n");
    }

    private void indent(int depth) {
        for (int i = 0; i < depth; i++) {
            sb.append(INDENT);
        }
    }

    /**
     * Replaces the five XML special characters with entities, so "A & B <C>" becomes
     * "A &amp; B &lt;C&gt;". Null gives an empty string.
     */
    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&apos;");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }

}
