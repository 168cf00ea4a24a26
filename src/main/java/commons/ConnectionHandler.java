/*
 * Opens MySQL connections through DriverManager using settings resolved by CommonProprties.
 * getConnection turns any failure into a RuntimeException. getFailConnection instead targets a
 * fixed database name with the configured user and password, so tests can exercise failure paths,
 * and it returns null on any caught error.
 */
package commons;

import exceptionHandling.PukkaException;

import java.sql.Connection;
import java.sql.DriverManager;

import logger.Logger;

public class ConnectionHandler {
	
	protected static Logger _log = new Logger("ConnectionHandler");
	
	public static Connection getConnection(String purpose){
		return getConnection(purpose, "scripts/application.properties");
	}
	
	public static Connection getConnection(String purpose, String propertyFile){
        // Declared outside the try so the exception message can report the URL; it stays empty if
        // the failure happens before the URL is read.
        String host = "";
	    try{
	    	
	    	// Loads the MySQL driver class by name so DriverManager can serve the jdbc:mysql URL.
	    	Class.forName("com.mysql.jdbc.Driver");
            CommonProprties p = new CommonProprties(propertyFile);
            
            //connection details
            host = p.getdbConnection(); 
            String user = p.getdbUser();
            String pwd = p.getdbPwd();

            // Logs the URL and user only; the password is not written to the log.
            _log.debug("Accessing database with "+host+"/"+user);
            Connection connection = DriverManager.getConnection(host,user,pwd);
            if(connection==null) return null;
            _log.debug(" -- Created new Connection for "+purpose);
            return connection;
        } catch(Exception e){
        	e.printStackTrace();
        	throw new RuntimeException("No connection."+host+" "+propertyFile); 
        } 
	}

	/*
	 * Returns a connection to a database that the application should never be able to use.
	 * Use this connection to check failure paths
	 */
	public static Connection getFailConnection(String purpose) throws PukkaException{
	    try{
	    	Class.forName("com.mysql.jdbc.Driver");
            CommonProprties p = new CommonProprties("scripts/application.properties");
            // Only the URL is fixed here. The user and password still go through the cached
            // lookups, so they match whatever earlier calls resolved.
            String host = "jdbc:mysql://localhost:3306/water_drop_fail";
            String user = p.getdbUser();
            String pwd = p.getdbPwd();
            Connection connection = DriverManager.getConnection(host,user,pwd);
            if(connection==null) throw new PukkaException(PukkaException.Reason.DATABASE_ACCESS, PukkaException.Severity.ABORT,"Could not open connection to database");
            System.out.println(" -- Created new Connection for "+purpose);
            return connection;
        } catch(Exception e){
        	e.printStackTrace();
        	return null;
        } 
	}

}
