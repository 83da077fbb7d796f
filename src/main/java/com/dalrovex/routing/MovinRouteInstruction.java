package com.dalrovex.routing;

import com.dalrovex.i18n.MovinTranslatableString;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A route instruction that should be presented to the user.
 *
 * The route instruction consists of a type, indicator, path index and a text.
 * The type and indicator can be used to display an image to the user but the text
 * should be the main method of communicating the instruction.
 *
 */
public class MovinRouteInstruction {

    private static final Logger logger = LoggerFactory.getLogger(MovinRouteInstruction.class);

    private String type;
    private MovinRouteInstructionIndicator indicator;
    private int pathIndex;
    private MovinTranslatableString text;

    public MovinRouteInstruction(String type, MovinRouteInstructionIndicator indicator, int pathIndex, MovinTranslatableString text) {
        this.type = type;
        this.indicator = indicator;
        this.pathIndex = pathIndex;
        this.text = text;
    }

    /**
     * type, pathIndex, indicator and text are required, and getString and getInt throw
     * JSONException when a field is missing.
     */
    public MovinRouteInstruction(JSONObject object) throws JSONException {
        type = object.getString("type");
        pathIndex = object.getInt("pathIndex");

        // Get the indicator.
        String ind = object.getString("indicator");
        MovinRouteInstructionIndicator movinRouteInstructionIndicator;
        if(ind != null) {
            // Matching is case-sensitive. Any unknown indicator becomes None rather than failing.
            if (ind.equals("goTo")) {
                movinRouteInstructionIndicator = MovinRouteInstructionIndicator.MovinRouteInstructionIndicatorGoTo;
            } else if (ind.equals("elevatorUp")) {
                movinRouteInstructionIndicator = MovinRouteInstructionIndicator.MovinRouteInstructionIndicatorElevatorUp;
            } else if (ind.equals("elevatorDown")) {
                movinRouteInstructionIndicator = MovinRouteInstructionIndicator.MovinRouteInstructionIndicatorElevatorDown;
            } else if (ind.equals("stairsUp")) {
                movinRouteInstructionIndicator = MovinRouteInstructionIndicator.MovinRouteInstructionIndicatorStairsUp;
            } else if (ind.equals("stairsDown")) {
                movinRouteInstructionIndicator = MovinRouteInstructionIndicator.MovinRouteInstructionIndicatorStairsDown;
            } else {
                movinRouteInstructionIndicator = MovinRouteInstructionIndicator.MovinRouteInstructionIndicatorNone;
            }
        } else {
            movinRouteInstructionIndicator = MovinRouteInstructionIndicator.MovinRouteInstructionIndicatorNone;
        }
        indicator = movinRouteInstructionIndicator;

        text = parseText(object.getJSONObject("text"));
    }

    /**
     * A text of type "distance" (any case) is first unwrapped to its "value" object. "key" is
     * required. Parameters are null when absent.
     */
    private MovinTranslatableString parseText(JSONObject obj) throws JSONException {
        if(obj.getString("type").equalsIgnoreCase("distance")) {
            obj = obj.getJSONObject("value");
        }

        String key = obj.getString("key");
        JSONArray arr = obj.optJSONArray("parameters");
        List<Object> parameters = null;
        if(arr != null) {
            parameters = new ArrayList<>();
            for(int i = 0; i < arr.length(); ++i) {
                Object parameter = arr.get(i);
                // Object parameters become nested translatable strings. All other values are kept
                // as they are.
                if(parameter instanceof JSONObject) {
                    parameter = parseText((JSONObject) parameter);
                }
                parameters.add(parameter);
            }
        }

        return new MovinTranslatableString(key, parameters);
    }

    /**
     * The type of image that should be displayed to the user.
     * @return The image that should correctly display the instruction to the user.
     */
    public MovinRouteInstructionIndicator getIndicator() {
        return indicator;
    }

    /**
     * The index of the location on the route for this instruction.
     * @return The path index for this route instruction.
     */
    public int getPathIndex() {
        return pathIndex;
    }

    /**
     * The text for this route instruction.
     * @return The text that should be shown to the user.
     */
    public MovinTranslatableString getText() {
        return text;
    }

    /**
     * The type for this route instruction.
     * The type of route instruction for this instruction.
     * @return The type for this route instruction.
     */
    public String getType() {
        return type;
    }
    
    // Instruction feature names.
    public static final String MovinRouteInstructionFeatureToFloorChanger = "toFloorChanger";
    public static final String MovinRouteInstructionFeatureToDestinationRoom = "toDestinationRoom";
    public static final String MovinRouteInstructionFeatureFloors = "floors";
}
