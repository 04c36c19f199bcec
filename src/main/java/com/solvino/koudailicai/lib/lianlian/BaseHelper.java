package com.solvino.koudailicai.lib.lianlian;

import org.json.JSONObject;

/**
 * Reads the result strings the LianLian payer hands back.
 */
public class BaseHelper {

    /**
     * A string that is not a JSON object gives an empty object, so callers read empty values.
     */
    public static JSONObject string2JSON(String str) {
        try {
            return new JSONObject(str);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
