/*
 * Reads settings from a properties file, by default config.properties, loading the file lazily on
 * the first lookup. After a successful load, the non-null input stream acts as a flag that the
 * file was already read. Subclasses call loadString or loadInt per key.
 */
package commons;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyGeneral
{
	protected String propertyFile = "config.properties";
	protected Properties prop;
	protected InputStream input = null;

	public PropertyGeneral(String propertyFile)
	{
		prop = new Properties();
		this.propertyFile = propertyFile;
	}

	public PropertyGeneral()
	{
		prop = new Properties();
	}

	protected String loadString(String propertyName)
	{
		try
		{
			// While input stays null, for example after the file could not be opened, each call
			// tries to open the file again.
			if (input == null)
			{
				input = new FileInputStream(propertyFile);
				// load a properties file
				prop.load(input);
				input.close();
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		return prop.getProperty(propertyName);
	}
	
	protected int loadInt(String propertyName)
	{
		String stringValue = loadString(propertyName);
		// Integer.valueOf throws NumberFormatException when the key is missing or its value is not
		// an integer.
		return Integer.valueOf(stringValue);
	}

}
