package logger;

/**
 * Writes one line per message to standard output, with level and logger name. The level is shared
 * by all loggers and starts at INFO.
 */
public class Logger
{
	private static LogLevel level = LogLevel.INFO;

	private final String name;

	public Logger(String name)
	{
		this.name = name;
	}

	public void setLevel(LogLevel level)
	{
		Logger.level = level;
	}

	public void debug(String message)
	{
		log(LogLevel.DEBUG, message);
	}

	public void info(String message)
	{
		log(LogLevel.INFO, message);
	}

	public void warn(String message)
	{
		log(LogLevel.WARN, message);
	}

	public void error(String message)
	{
		log(LogLevel.ERROR, message);
	}

	public void exception(Exception e)
	{
		exception(e, e.toString());
	}

	public void exception(Exception e, String message)
	{
		error(message);
		e.printStackTrace(System.out);
	}

	private void log(LogLevel messageLevel, String message)
	{
		if (messageLevel.compareTo(level) >= 0)
			System.out.println(messageLevel + " [" + name + "] " + message);
	}
}
