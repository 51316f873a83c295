package mytrip.app.mytripprovider.Hellper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mytrip.app.mytripprovider.webService.model.response.RootResponse;
import okhttp3.ResponseBody;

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

    /**
     * The server's text in the body of a non-200 reply: the status message when the body is the
     * usual status envelope, else the body as it came.
     */
    public static String readError(ResponseBody body) {
        String text;
        try {
            text = body.string();
        } catch (IOException e) {
            return "" + e.getMessage();
        }
        RootResponse root = null;
        try {
            root = new Gson().fromJson(text, RootResponse.class);
        } catch (JsonParseException e) {
            // not the envelope: the text itself is shown
        }
        return root != null && root.getStatus() != null ? read(root.getStatus().getMessage()) : text;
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
