package copy.google.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import copy.google.json.annotations.SerializedName;

/**
 * Binds JSON text to public fields (over Gson); a field's key is its {@link SerializedName} or
 * its own name.
 */
public class JSON {

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(f -> {
                SerializedName name = f.getAnnotation(SerializedName.class);
                return name != null ? name.value() : f.getName();
            })
            .create();

    /**
     * Null for empty text; throws JsonSyntaxException for text that is not JSON.
     */
    public <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
