/*
 * Makes Gson turn an empty JSON object into null instead of an empty Animation, for Animation and
 * every subtype. The factory claims only those types: create wraps Gson's next adapter for the
 * type. Reading first parses the value into a tree, checks whether it has any members, and only
 * then hands the tree to that adapter. Writing passes straight through.
 */
package de.caldaria.vorleseapp.support.gson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import de.caldaria.vorleseapp.model.animation.Animation;

import java.io.IOException;

/**
 * Class for ignoring elements of an animation which has no content.
 *
 */
public class EmptyCheckTypeAdapterFactory implements TypeAdapterFactory {

  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

    if (Animation.class.isAssignableFrom(type.getRawType())) {
      // getDelegateAdapter skips this factory, so the wrapper does not find itself again and
      // recurse.
      TypeAdapter delegate = gson.getDelegateAdapter(this, type);
      TypeAdapter elementAdapter = gson.getAdapter(JsonElement.class);
      // nullSafe deals with JSON null on read and null values on write before the wrapper runs.
      return new EmptyCheckTypeAdapter<>(delegate, elementAdapter).nullSafe();
    }

    // Returning null lets Gson try its other factories for all non-Animation types.
    return null;
  }

  public static class EmptyCheckTypeAdapter<T> extends TypeAdapter<T> {

    private final TypeAdapter<T> delegate;
    private final TypeAdapter<JsonElement> elementAdapter;

    public EmptyCheckTypeAdapter(TypeAdapter<T> delegate, TypeAdapter<JsonElement> elementAdapter) {
      this.delegate = delegate;
      this.elementAdapter = elementAdapter;
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
      delegate.write(out, value);
    }

    @Override
    public T read(JsonReader in) throws IOException {
      JsonElement tree = elementAdapter.read(in);
      // The input must be a JSON object, because getAsJsonObject throws for arrays and primitives.
      JsonObject object = tree.getAsJsonObject();
      if (object.entrySet().isEmpty()) {
        return null;
      }
      return delegate.fromJsonTree(object);
    }
  }
}
