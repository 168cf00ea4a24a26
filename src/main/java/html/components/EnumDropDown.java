package html.components;

import logger.Logger;

/**
 * Drop down that gets its values from an enum implementing the EnumDropDownInterface.
 */
public class EnumDropDown {
    /**
     * Generic logger.
     */
    protected static Logger _log = new Logger("Table");

    /**
     * The enum containing the values to be used in the drop down menue
     */
    private final Class<?> baseEnum;

    /**
     * The string to be used for the unselected field
     */
    private String selectString = "Select";

    /**
     * Name to be used for the <select>
     */
    private String name = "";

    /**
     * Name of the class the <select> uses
     */
    private String className = "";

    /**
     * ID to be used for the <select>
     */
    private String id = "";

    /**
     * Constructor. Just stores the enum to be used in the drop down. As this drop down accepts enums that do not contain
     * drop down values, a casting error might occur when rendering.
     *
     * @param baseEnum the enum containing the drop down values
     */
    public EnumDropDown(Class<?> baseEnum) {
        // The class is not checked here; constants that do not implement EnumDropDownInterface
        // only fail in render.
        this.baseEnum = baseEnum;
    }

    /**
     * Render the html code for the drop down menu
     *
     * @param selected if a currently selected value exists, the name of this value, else an empty string
     */
    public String render(String selected) {
        try {
            StringBuffer html = new StringBuffer();
            html.append("<!-- Automatically rendered enum drop down -->\n" +
                    "<div class=\"" + className + "\">\n" +
                    "   <select class=\"form-control\" id=\"" + id + "\" name=\"" + name + "\">\n");

            // Default option first, then one option per enum value
            html.append("      <option value=\"\"> " + selectString + " </option>\n");
            for (Object o : baseEnum.getEnumConstants()) {
                // The cast fails on the first constant that does not implement the interface; the
                // partial output is dropped and the catch below answers instead.
                EnumDropDownInterface enumValue = (EnumDropDownInterface) o;
                // Both value and label use getName, and an option is marked selected only when
                // getName equals selected exactly; an empty or null selected marks none unless a
                // name is empty.
                html.append("      <option value=\"" + enumValue.getName() + "\" " + (enumValue.getName().equals(selected) ? "selected" : "") + "> " + enumValue.getName() + " </option>\n");
            }
            html.append("   </select>\n" +
                    "   <i class=\"fancy-arrow\"></i>\n" +
                    "</div>\n");
            return html.toString();
        } catch (ClassCastException e) {
            // The error is logged and the page gets an HTML comment instead of a select, so
            // rendering goes on.
            _log.exception(e);
            return "<!-- Tried to generate dropdown with non-dropdown enum -->";
        }
    }

    /**
     * Set the name of this drop down
     *
     * @param name the name
     * @return this object for chaining
     */
    public EnumDropDown withName(String name) {
        // Fields default to empty strings, so attributes that are never set render as empty
        // values.
        this.name = name;
        return this;
    }

    /**
     * Set the id of this drop down
     *
     * @param id the id
     * @return this object for chaining
     */
    public EnumDropDown withId(String id) {
        this.id = id;
        return this;
    }

    /**
     * Set the css class of this drop down
     *
     * @param className the css class
     * @return this object for chaining
     */
    public EnumDropDown withClass(String className) {
        this.className = className;
        return this;
    }

    /**
     * Change the string for the default selection-field
     *
     * @param selectString the string to show
     * @return this object for chaining
     */
    public EnumDropDown withDefault(String selectString) {
        this.selectString = selectString;
        return this;
    }
}
