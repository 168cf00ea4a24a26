/*
 * Contract for values that carry both a display name and a numeric id.
 */
package commons;

public interface NamedIdEnumInterface
{
	String getName();
	
	int getId();
}
