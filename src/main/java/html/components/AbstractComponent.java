package html.components;

/**
 * Implements some basic functionalities defined by ComponentsInterface.
 */
public abstract class AbstractComponent implements ComponentInterface {
    protected String className;

    @Override
    public String render() {
        // A subclass that does not override render compiles but throws when rendered.
        throw new RuntimeException("Not implemented render for component");
    }

    /**
     * Defines the html class of this component.
     *
     * @param className name of the class of this component
     * @return this object for chaining
     */
    public ComponentInterface withClass(String className) {
        // Returns ComponentInterface, so after withClass a chain can only call render.
        this.className = className;
        return this;
    }
}
