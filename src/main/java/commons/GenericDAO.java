/*
 * Base holder of a protected exist flag, which starts true and is reported by exists.
 */
package commons;

public class GenericDAO {
	protected boolean exist = true;
	public boolean exists(){
		return exist;
	}
}
