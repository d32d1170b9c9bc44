/*
 * Parses a JSON reply into a result code, description and data object, and keeps the raw text.
 * Only malformed JSON throws; missing fields become 0, an empty string, or null data that getData
 * replaces with an empty object.
 */
package com.meldelix.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

    private JSONObject data;
    private String description;
    private int resultCode;
    private String rawJson;
    
    public ApiResponse(String json) throws JSONException
    {
       JSONObject root = new JSONObject(json); 
       rawJson = json; 
       
       resultCode = root.optInt("result");
       description = root.optString("description");
       data = root.optJSONObject("data");
       
    }
    
    
    public int getResultCode() {
        return resultCode;
    }

    
    public String getDescription() {
        return description;
    }

    /**
     * The empty object is new on each call, so anything written to it is not kept.
     */
    public JSONObject getData()
    {
        if( data == null) {
            return new JSONObject();
        }
            
        return data;
    }
    
    public String getRawJson()
    {
        return rawJson;
    }
}
