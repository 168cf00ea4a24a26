package exceptionHandling;

import commons.PukkaServlet;

/**
 * A request that the service cannot use, such as a missing or malformed parameter.
 */
public class ServiceUsageException extends Exception
{
	public ServiceUsageException(String message)
	{
		super(message);
	}

	public PukkaServlet.ErrorType getType()
	{
		return PukkaServlet.ErrorType.DATA;
	}
}
