package mytrip.app.mytripprovider.Hellper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns a server status message into display text. A message sent as a JSON array or object (for
 * example validation errors per field) becomes its string values, one per line.
 */
public class ReadMessageArray {

    public static String read(String message) {
        if (message == null) return "";
        String text = message.trim();
        if (!text.startsWith("[") && !text.startsWith("{")) return message;
        try {
            List<String> lines = new ArrayList<>();
            collect(JsonParser.parseString(text), lines);
            return String.join("\n", lines);
        } catch (RuntimeException e) {
            return message;
        }
    }

    private static void collect(JsonElement element, List<String> lines) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) collect(item, lines);
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) collect(entry.getValue(), lines);
        } else if (element.isJsonPrimitive()) {
            lines.add(element.getAsString());
        }
    }
}
