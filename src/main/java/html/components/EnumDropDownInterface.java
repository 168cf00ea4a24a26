package html.components;

/**
 * Interface definition to enums that define drop down values.
 */
public interface EnumDropDownInterface {
    /**
     * The string representation to be used in the drop down menu
     */
    String getName();
}
