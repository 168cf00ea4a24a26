package misc;

import org.apache.commons.lang.StringUtils;

public class Display {
    /**
     * The text after the given number of spaces.
     */
    public static String indent(int spaces, String text) {
        return StringUtils.repeat(" ", spaces) + text;
    }
}
