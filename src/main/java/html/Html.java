/*
 * Builds HTML fragments as strings and tracks nesting depth in the shared indentation counter. The
 * start methods write their tag at the current depth and then raise it, while the end methods
 * lower it first, so each end call must follow its matching start.
 */
package html;

import misc.Display;

public class Html {
    protected int indentation = 0;

    /**
     * NOID is null, and button and ulStart leave out the id attribute when the id is null.
     */
    protected static final String NOID = null;
    protected static final int INDENTATION_STEPS = 3;

    public Html() {
    }

    public String divStart(String className) {
        // Post-increment: at depth 1 the opening tag gets 3 as its indent width, and the tags
        // after it get 6.
        return Display.indent(indentation++ * INDENTATION_STEPS, "<div" + (className != null ? " class=\"" + className + "\"" : "") + ">\n");
    }

    public String divEnd() {
        // Pre-decrement restores the depth the matching start used, so the closing tag lines up
        // with its opening tag.
        return Display.indent(--indentation * INDENTATION_STEPS, "</div>\n");
    }

    public String button(String id, String className, String text) {
        return Display.indent(indentation * INDENTATION_STEPS, "<button" + (id != null ? " id=\"" + id + "\" " : "") + (className != null ? " class=\"" + className + "\" " : "") + ">" + text + "</button>\n");
    }

    public String h(int level, String text) {
        return Display.indent(indentation * INDENTATION_STEPS, "<h" + level + ">" + text + "</h" + level + ">\n");
    }

    protected String ulStart(String id, String className) {
        return Display.indent(indentation++ * INDENTATION_STEPS, "<ul" + (id != null ? " id=\"" + id + "\" " : "") + (className != null ? " class=\"" + className + "\"" : "") + ">\n");
    }

    protected String ulEnd() {
        return Display.indent(--indentation * INDENTATION_STEPS, "</ul>\n");
    }

    protected String tag(String tag) {
        return "<" + tag + ">";
    }

    protected String tagEnd(String tag) {
        return "</" + tag + ">";
    }
}
