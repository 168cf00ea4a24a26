/*
 * Pairs a success or error outcome with a JSON payload. toJSON nests the payload under the outcome
 * name, e.g. error with message "x" gives {"error":{"message":"x"}}.
 */
package commons;

import net.sf.json.JSONObject;

public class ActionOutcome {
	
	public enum Outcome{success, error}
	
	private final Outcome res;
	private final JSONObject object;
	
	public ActionOutcome(Outcome res, String message){
		this.res = res;
		this.object = new JSONObject().put("message", message);
	}
	
	public ActionOutcome(Outcome res, JSONObject object){
		this.res = res;
		this.object = object;
	}
	
	public JSONObject toJSON(){
		return new JSONObject().put(res.name(), object);
	}

	public String toString(){
		return res.name() +": "+ object.toString();
	}

}
