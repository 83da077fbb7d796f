/*
 * Walks a route's path once and finds each run of consecutive floor changes. For each run it can
 * emit two instructions, one to go to the changer and one to take it, and it can add a final
 * destination instruction, each only if its feature name was requested. The MovinMap supplies the
 * entities at a point, which decide elevator versus stairs and name the destination room, and
 * getFloor supplies floor names. The result is a new MovinRoute with the same path, distance and
 * tag.
 */
package com.dalrovex.routing;

import com.dalrovex.i18n.MovinTranslatableString;
import com.dalrovex.maps.FloorPosition;
import com.dalrovex.maps.MovinEntity;
import com.dalrovex.maps.MovinFloor;
import com.dalrovex.maps.MovinMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adds instructions to a route's path for the requested features:
 * "toFloorChanger" (walk to the stairs or elevator, ending at its last point before the floor
 * change), "floors" (take it to the next floor, ending at the first point on the new floor; floor
 * changes in a row count as one) and "toDestinationRoom" (walk to the end of the path). Texts are
 * translation keys in English, with the floor and destination as parameters.
 */
class RouteEnricher {

    private final MovinMap map;

    RouteEnricher(MovinMap map) {
        this.map = map;
    }

    MovinRoute enrich(MovinRoute route, List<String> features) {
        List<FloorPosition> path = route.getPath();
        List<MovinRouteInstruction> instructions = new ArrayList<>();
        // With no features or an empty path the route is still rebuilt, with no instructions. The
        // guard also keeps path.get(path.size() - 1) below from running on an empty path.
        if (features == null || path == null || path.isEmpty()) {
            return withInstructions(route, instructions);
        }
        for (int i = 0; i < path.size() - 1; i++) {
            if (path.get(i).floor == path.get(i + 1).floor) {
                continue;
            }
            int end = i + 1;
            // end advances while the next step also changes floor. With floors 0,0,1,2,2 and i=1,
            // end stops at 3, the first point on floor 2.
            while (end < path.size() - 1 && path.get(end).floor != path.get(end + 1).floor) {
                end++;
            }
            boolean elevator = false;
            // An elevator is chosen if any entity at the last point before the change has base
            // type Elevator, ignoring case; otherwise the changer is stairs.
            for (MovinEntity e : entities(path.get(i))) {
                elevator |= e.getSubType() != null && "Elevator".equalsIgnoreCase(e.getSubType().getBaseType());
            }
            // The direction compares the floor at end with the floor at i, so the whole run counts
            // as one change.
            boolean up = path.get(end).floor > path.get(i).floor;
            String changer = elevator ? "elevator" : "stairs";
            if (features.contains(MovinRouteInstruction.MovinRouteInstructionFeatureToFloorChanger)) {
                instructions.add(new MovinRouteInstruction(MovinRouteInstruction.MovinRouteInstructionFeatureToFloorChanger,
                        MovinRouteInstructionIndicator.MovinRouteInstructionIndicatorGoTo, i,
                        text("Walk to the %1", text(changer))));
            }
            if (features.contains(MovinRouteInstruction.MovinRouteInstructionFeatureFloors)) {
                MovinRouteInstructionIndicator indicator = elevator
                        ? (up ? MovinRouteInstructionIndicator.MovinRouteInstructionIndicatorElevatorUp : MovinRouteInstructionIndicator.MovinRouteInstructionIndicatorElevatorDown)
                        : (up ? MovinRouteInstructionIndicator.MovinRouteInstructionIndicatorStairsUp : MovinRouteInstructionIndicator.MovinRouteInstructionIndicatorStairsDown);
                instructions.add(new MovinRouteInstruction(MovinRouteInstruction.MovinRouteInstructionFeatureFloors, indicator, end,
                        text("Take the %1 to %2", text(changer), floorName(path.get(end).floor))));
            }
            // Setting i to end - 1 makes the loop's i++ resume at end, so the run is not counted
            // again.
            i = end - 1;
        }
        if (features.contains(MovinRouteInstruction.MovinRouteInstructionFeatureToDestinationRoom)) {
            List<MovinEntity> rooms = entities(path.get(path.size() - 1));
            // Only the first entity at the final point names the room. With none, the literal
            // {DESTINATION} is passed as the parameter.
            MovinEntity room = rooms.isEmpty() ? null : rooms.get(0);
            instructions.add(new MovinRouteInstruction(MovinRouteInstruction.MovinRouteInstructionFeatureToDestinationRoom,
                    MovinRouteInstructionIndicator.MovinRouteInstructionIndicatorGoTo, path.size() - 1,
                    text("Walk to %1", room != null ? room.getName() : "{DESTINATION}")));
        }
        return withInstructions(route, instructions);
    }

    private static MovinRoute withInstructions(MovinRoute route, List<MovinRouteInstruction> instructions) {
        MovinRoute enriched = new MovinRoute(route.getPath(), route.getDistance(), instructions);
        enriched.tag = route.tag;
        return enriched;
    }

    private static MovinTranslatableString text(String key, Object... parameters) {
        return new MovinTranslatableString(key, new ArrayList<>(Arrays.asList(parameters)));
    }

    private Object floorName(float floor) {
        MovinFloor f = map.getFloor(floor);
        // An unknown floor falls back to its number as text, such as 2.0 for floor 2.
        return f != null ? new MovinTranslatableString(f.getName(), null) : String.valueOf(floor);
    }

    private List<MovinEntity> entities(FloorPosition position) {
        try {
            return map.getEntitiesInShape(position.position, position.floor);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
