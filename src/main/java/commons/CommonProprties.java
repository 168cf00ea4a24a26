/*
 * Resolves the database password, user and connection URL. Each value comes first from a JVM
 * system property, then from the property file through the inherited loadString, then from a fixed
 * default. Resolved values are cached in static fields, so the first lookup in the JVM wins for
 * every later instance, whichever file that instance was built with.
 */
package commons;

/* 
 * This class holds all the functions that go up to access the properties files
 */
public class CommonProprties extends PropertyGeneral{
	
	private static String _dbPwd = null;
	private static String _dbUser = null;
	private static String _dbConnection = null;
	
	/************************************************************************************
	 * Constructor
	 ***********************************************************************************/


	public CommonProprties(String propertyFile){
		super(propertyFile);
	}
	
	/************************************************************************************
	 * get functions
	 ***********************************************************************************/

	public String getdbPwd(){
		// The null checks run in order, so a system property such as -DdbPwd overrides the file
		// entry, and the default applies only when both are absent.
		if(_dbPwd == null) _dbPwd = System.getProperty("dbPwd");
		if(_dbPwd == null) _dbPwd = loadString("dbPwd");
		if(_dbPwd == null) _dbPwd = "noPassword";
		return _dbPwd;
	}

	public String getdbUser(){
		if(_dbUser == null) _dbUser = System.getProperty("dbUser"); 
		if(_dbUser == null) _dbUser = loadString("dbUser");
		if(_dbUser == null) _dbUser = "noPassword";
		return _dbUser;
	}

	
	public String getdbConnection(){
		if(_dbConnection == null) _dbConnection = System.getProperty("dbConnection");
		if(_dbConnection == null) _dbConnection = loadString("dbConnection");
		if(_dbConnection == null) _dbConnection = "jdbc:mysql://localhost:3306/no DB Set";
		return _dbConnection;
	}


}
