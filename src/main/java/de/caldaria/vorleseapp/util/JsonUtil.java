package de.caldaria.vorleseapp.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;

import de.caldaria.vorleseapp.model.Buch;
import de.caldaria.vorleseapp.model.animation.Animation;
import de.caldaria.vorleseapp.model.animation.DauerhafteBewegung;
import de.caldaria.vorleseapp.model.animation.Sound;
import de.caldaria.vorleseapp.model.animation.Trigger;
import de.caldaria.vorleseapp.model.animation.Wackeln;
import de.caldaria.vorleseapp.model.animation.Zustaende;
import de.caldaria.vorleseapp.support.gson.EmptyCheckTypeAdapterFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the book info JSON. The field "animationTyp" names the subclass of each animation, e.g.
 * "Wackeln", and an empty animation {} is read as null.
 */
public class JsonUtil {

  private static final Gson gson = new GsonBuilder()
          .registerTypeAdapterFactory(RuntimeTypeAdapterFactory.of(Animation.class, "animationTyp")
                  .registerSubtype(Sound.class)
                  .registerSubtype(Trigger.class)
                  .registerSubtype(Wackeln.class)
                  .registerSubtype(Zustaende.class)
                  .registerSubtype(DauerhafteBewegung.class))
          // Registered last, so Gson asks it first and it wraps the type factory above.
          .registerTypeAdapterFactory(new EmptyCheckTypeAdapterFactory())
          .create();

  public static Buch parseBookInfo(InputStream inputStream) throws IOException {
    try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
      return gson.fromJson(reader, Buch.class);
    }
  }
}
