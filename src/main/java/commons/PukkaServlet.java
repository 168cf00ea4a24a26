/*
 * Base servlet with helpers that read typed request parameters, answer CORS preflight requests and
 * write JSON error or success bodies. Mandatory getters throw ServiceUsageException when a
 * parameter is absent or unparsable, while optional getters fall back to a default when the
 * parameter is absent or empty. Error responses go through returnError, which sets the status, the
 * CORS headers and a JSON body of the form {"error":{"type":...,"message":...}}. The subclass
 * decides how to map the exceptions to responses.
 */
package commons;

import exceptionHandling.ServiceUsageException;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Calendar;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import logger.Logger;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class PukkaServlet extends HttpServlet
{
	protected static final boolean requireActivation = true;

	protected static Logger _log = new Logger("Table");

	/**
	 * Default returned by getOptionalLong when no value is given; Integer.MIN_VALUE is outside the
	 * normal range of ids, so callers compare against NaN to detect absence.
	 */
	public static final int NaN = Integer.MIN_VALUE;

	protected boolean verbose;

	/**
	 * @param field
	 *            parameter name
	 * @param request
	 * 
	 * @return Integer value from request
	 * @throws ServiceUsageException
	 */
	protected long getMandatoryLong(String field, HttpServletRequest request) throws ServiceUsageException
	{
		long value = -1;

		String valuePar = request.getParameter(field);
		if (valuePar == null)
			throw new ServiceUsageException("Mandatory Field " + field + " is missing in request");

		try
		{
			// Parsed as an Integer, so a text outside the int range or with a fraction fails and
			// is reported as not a value; an empty string fails the same way.
			value = new Integer(valuePar);
			_log.debug(" -- par: " + field + " = " + value);
			return value;
		}
		catch (Exception e)
		{
			throw new ServiceUsageException("Parameter " + field + " is not a value (" + valuePar + ")!");
		}
	}

	/**
	 * Identical to {@link #getOptionalLong(String, HttpServletRequest, long)} with default argument of NaN
	 * 
	 * 
	 * @param field
	 * @param request
	 * @return
	 * @throws ServiceUsageException
	 */
	protected long getOptionalLong(String field, HttpServletRequest request) throws ServiceUsageException
	{
		return getOptionalLong(field, request, NaN);
	}

	protected long getOptionalLong(String field, HttpServletRequest request, long defaultValue) throws ServiceUsageException
	{
		long value = defaultValue;

		String valuePar = request.getParameter(field);
		if (valuePar == null || valuePar.equals(""))
		{
			_log.debug(" -- par: " + field + " got default value " + value);
			return value;
		}

		try
		{
			// Empty and missing parameters were already mapped to the default above, so only
			// non-empty text reaches this parse.
			value = new Integer(valuePar);
			_log.debug(" -- par: " + field + " = " + value);
			return value;
		}
		catch (Exception e)
		{
			throw new ServiceUsageException("Parameter " + field + " is not a value (" + valuePar + ")!");
		}
	}

	protected boolean getMandatoryBoolean(String field, HttpServletRequest request) throws ServiceUsageException
	{
		boolean value = false;

		String valuePar = request.getParameter(field);
		if (valuePar == null)
			throw new ServiceUsageException("Mandatory Field " + field + " is missing in request");

		try
		{
			// Any text other than "true" in any case, including "yes" or "1", yields false; no
			// input makes this branch throw.
			value = valuePar.equalsIgnoreCase("true");
			_log.debug(" -- par: " + field + " = " + value);
			return value;
		}
		catch (Exception e)
		{
			throw new ServiceUsageException("Parameter " + field + " is not a boolean (" + valuePar + ")!");
		}
	}
	/**
	 * Identical to {@link #getOptionalBoolean(String, HttpServletRequest, boolean)} with default value set to false.
	 * 
	 * 
	 * @param field
	 * @param request
	 * @return
	 * @throws ServiceUsageException
	 */
	protected boolean getOptionalBoolean(String field, HttpServletRequest request) throws ServiceUsageException
	{
		return getOptionalBoolean(field, request, false);
	}

	protected boolean getOptionalBoolean(String field, HttpServletRequest request, boolean defaultValue) throws ServiceUsageException
	{
		boolean value = defaultValue;

		String valuePar = request.getParameter(field);
		if (valuePar == null || valuePar.equals(""))
		{
			_log.debug(" -- par: " + field + " got default value " + value);
			return value;
		}

		try
		{
			// Also accepts "on", the value an HTML checkbox submits when ticked.
			value = valuePar.equalsIgnoreCase("true") || valuePar.equalsIgnoreCase("on");
			_log.debug(" -- par: " + field + " = " + value);
			return value;
		}
		catch (Exception e)
		{
			throw new ServiceUsageException("Parameter " + field + " is not a boolean (" + valuePar + ")!");
		}
	}

	protected Timestamp getMandatoryDate(String field, HttpServletRequest request) throws ServiceUsageException
	{
		String value = request.getParameter(field);
		if (value == null)
			throw new ServiceUsageException("Mandatory Field " + field + " is missing in request");

		// Parse string...
		return getTimestampFromString(field, value);
	}

	protected Timestamp getOptionalDate(String field, HttpServletRequest request) throws ServiceUsageException
	{
		return getOptionalDate(field, request, null);
	}

	protected Timestamp getOptionalDate(String field, HttpServletRequest request, Timestamp defaultValue) throws ServiceUsageException
	{
		String value = request.getParameter(field);
		if (value == null || value.equals(""))
		{
			return defaultValue;
		}

		// Parse string...
		return getTimestampFromString(field, value);
	}

	/**
	 * A 10-character date-only string is padded with midnight so Timestamp.valueOf gets its
	 * required yyyy-mm-dd hh:mm:ss form; any other text must already be in that form.
	 */
	private Timestamp getTimestampFromString(String field, String value) throws ServiceUsageException
	{
		try
		{
			if (value.length() == 10)
				value += " 00:00:00";
			return Timestamp.valueOf(value);
		}
		catch (Exception e)
		{
			throw new ServiceUsageException("Parameter " + field + " is not a Date (" + value + ")!");
		}
	}

	protected String getMandatoryString(String field, HttpServletRequest request) throws ServiceUsageException
	{
		String value = request.getParameter(field);

		if (value == null)
		{
			throw new ServiceUsageException("Mandatory Field " + field + " is missing in request");
		}
		
		// Rejects values that contain a single quote before they are logged or returned.
		if(value.contains("'"))throw new ServiceUsageException("Special characters not allowed in regular string.");
		
		_log.debug(" -- par: " + field + " = " + value);
		return value;
	}

	protected String getOptionalString(String field, HttpServletRequest request) throws ServiceUsageException
	{
		return getOptionalString(field, request, null);
	}

	/**
	 * The value is returned as sent, including an empty string; only a missing parameter gives the
	 * default.
	 */
	protected String getOptionalString(String field, HttpServletRequest request, String defaultValue) throws ServiceUsageException
	{
		String value = request.getParameter(field);
		if (value == null)
		{
			_log.debug(" -- par: " + field + " got default value " + defaultValue);
			return defaultValue;
		}
		_log.debug(" -- par: " + field + " = " + value);
		return value;
	}

	protected String getIPAddress(HttpServletRequest request)
	{
		// The X-Forwarded-For header is preferred when present and returned in full, so it may
		// list several comma-separated addresses.
		String ipAddress = request.getHeader("X-FORWARDED-FOR");
		if (ipAddress == null)
		{
			ipAddress = request.getRemoteAddr();
		}
		return ipAddress;
	}

	public static Timestamp getNow()
	{
		Calendar calendar = Calendar.getInstance();
		return new java.sql.Timestamp(calendar.getTime().getTime());
	}

	public enum ErrorType
	{
		PERMISSION, SESSION, DATA, MAINTENANCE, GENERAL
	}

	/**
	 * Access-Control-Max-Age is in seconds, so cacheMinutes is multiplied by 60: doOptions passes
	 * 1440, giving 86400.
	 */
	protected void setRespHeaders(HttpServletResponse response, int cacheMinutes)
	{
		response.setHeader("Access-Control-Allow-Origin", "*");
		response.setHeader("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
		response.setHeader("Access-Control-Max-Age", "" + (cacheMinutes * 60));
		response.setHeader("Access-Control-Allow-Headers", "x-requested-with, content-type");

		response.setCharacterEncoding("UTF-8");
	}

	public void doOptions(HttpServletRequest req, HttpServletResponse resp) throws IOException
	{
		setRespHeaders(resp, 1440);

		resp.setHeader("Allow", "GET, HEAD, POST, TRACE, OPTIONS");
	}

	protected void returnError(String message, int httpError, HttpServletResponse resp) throws IOException
	{
		returnError(message, "GENERAL", httpError, resp);
	}

	protected void returnError(String message, String errorType, int httpError, HttpServletResponse resp) throws IOException
	{
		_log.info(" -- Sending error(" + httpError + "): " + message);
		resp.setStatus(httpError);
		resp.setContentType("application/json");
		// 60 * 60 is passed as minutes, so the max-age header becomes 216000 seconds.
		setRespHeaders(resp, 60 * 60);
		resp.getWriter().print(createJSONError(message, errorType).toString());
		// Flushing commits the status and headers, so the response cannot be changed afterwards.
		resp.flushBuffer();
	}

	/**
	 * On a JSON error an empty object is returned, so the client still gets a valid JSON body.
	 */
	private JSONObject createJSONError(String message, String type)
	{
		JSONObject error;
		try
		{
			error = new JSONObject().put("error", new JSONObject().put("type", type).put("message", message));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return new JSONObject();
		}
		return error;
	}

	protected JSONObject createJSONMessage(String message)
	{
		JSONObject msg;
		try
		{
			msg = new JSONObject().put("success", message);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return new JSONObject();
		}
		return msg;
	}
}
