/*
 * Tests JsonUtil.parseBookInfo on inline JSON. One page carries two text blocks and one animation
 * of each kind selected by animationTyp, plus an empty object. A second test checks that an
 * unknown kind is rejected with its name in the message.
 */
package de.caldaria.vorleseapp.util;

import com.google.gson.JsonParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.caldaria.vorleseapp.model.Buch;
import de.caldaria.vorleseapp.model.Seite;
import de.caldaria.vorleseapp.model.Textbaustein;
import de.caldaria.vorleseapp.model.animation.Animation;
import de.caldaria.vorleseapp.model.animation.DauerhafteBewegung;
import de.caldaria.vorleseapp.model.animation.Sound;
import de.caldaria.vorleseapp.model.animation.Trigger;
import de.caldaria.vorleseapp.model.animation.Wackeln;
import de.caldaria.vorleseapp.model.animation.Zustaende;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    /**
     * Encodes the JSON as UTF-8 bytes and passes them as a stream, so no files are needed.
     */
    private static Buch parse(String json) throws IOException {
        return JsonUtil.parseBookInfo(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void readsPagesTextsAndEachKindOfAnimation() throws Exception {
        // The animation order fixes the indices 0 to 5 checked below; the last entry is an empty
        // object.
        Buch buch = parse("{\"titel\": \"Igel\", \"seiten\": [{\"hintergrundbild\": \"h1\", \"textBreite\": 90,"
                + " \"textbausteine\": ["
                + "  {\"text\": \"Ida\", \"sound\": \"s1\", \"schriftart\": \"bsDruckschriftGru1-Regular\", \"textGroesse\": \"MITTEL\"},"
                + "  {\"text\": \"geht\", \"schriftart\": \"bs_druckschrift_gru1_bold\", \"textGroesse\": \"KLEIN\"}],"
                + " \"animationen\": ["
                + "  {\"animationTyp\": \"Sound\", \"animationSound\": \"vogel\"},"
                + "  {\"animationTyp\": \"Zustaende\", \"animationZustaende\": [{\"bild\": \"a\"}, {\"bild\": \"b\", \"sound\": \"c\"}]},"
                + "  {\"animationTyp\": \"Wackeln\", \"animationWackelnWinkel\": 0.2},"
                + "  {\"animationTyp\": \"Trigger\", \"animationTriggerId\": \"wind\"},"
                + "  {\"animationTyp\": \"DauerhafteBewegung\", \"animationBewegungRahmenBreite\": 160},"
                + "  {}]}]}");
        Seite seite = buch.getSeiten().get(0);
        assertEquals("h1", seite.getHintergrundbild());
        assertEquals(90, seite.getTextBreite());

        Textbaustein ida = seite.getTextbausteine().get(0);
        // The regular font is written in camel case with a hyphen and the bold one in snake case,
        // yet both map to enum constants, so the parser must accept both spellings.
        assertEquals(Textbaustein.Schriftart.BS_DRUCKSCHRIFT_GRU1_REGULAR, ida.getSchriftart());
        assertEquals(Textbaustein.TextGroesse.MITTEL, ida.getTextGroesse());
        assertEquals("s1", ida.getSound());
        assertEquals(Textbaustein.Schriftart.BS_DRUCKSCHRIFT_GRU1_BOLD, seite.getTextbausteine().get(1).getSchriftart());

        List<Animation> animationen = seite.getAnimationen();
        // Each cast checks that the entry came back as the subclass named by its animationTyp; a
        // wrong subclass fails with ClassCastException.
        assertEquals("vogel", ((Sound) animationen.get(0)).getAnimationSound());
        assertEquals("c", ((Zustaende) animationen.get(1)).getAnimationZustaende().get(1).getSound());
        // A delta of 0f demands exact equality, so 0.2 from the JSON must read as exactly 0.2f.
        assertEquals(0.2f, ((Wackeln) animationen.get(2)).getAnimationWackelnWinkel(), 0f);
        assertEquals("wind", ((Trigger) animationen.get(3)).getAnimationTriggerId());
        assertEquals(160, ((DauerhafteBewegung) animationen.get(4)).getAnimationBewegungRahmenBreite());
        // An object without animationTyp must give a null entry in the list, not an error.
        assertNull("an empty animation is read as null", animationen.get(5));
    }

    @Test
    public void refusesAnAnimationOfUnknownKind() {
        // assertThrows returns the thrown exception, so its message can be checked to name the
        // unknown kind, Tanzen.
        JsonParseException e = assertThrows(JsonParseException.class,
                () -> parse("{\"seiten\": [{\"animationen\": [{\"animationTyp\": \"Tanzen\"}]}]}"));
        assertTrue(e.getMessage().contains("Tanzen"));
    }
}
