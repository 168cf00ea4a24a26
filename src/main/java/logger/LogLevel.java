package logger;

/**
 * Levels from least to most severe; a logger drops messages below its level.
 */
public enum LogLevel
{
	DEBUG, INFO, WARN, ERROR
}
