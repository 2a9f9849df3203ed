/*
 * Tests path lookup in ExpansionFileUtil against a fixed list of entry paths. It then builds the
 * file-name map from the expansion zip that getZipResourceFile opens for the application returned
 * by Host.setUp.
 */
package de.caldaria.vorleseapp.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.caldaria.vorleseapp.Host;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ExpansionFileUtilTest {

    /**
     * The name igel appears in two books and two directories, and teich appears as an mp3 under
     * hintergruende. This lets each lookup's book, directory and extension filters be told apart.
     */
    private static final List<String> PATHS = List.of(
            "buch001/sounds/igel.mp3",
            "buch002/sounds/igel.mp3",
            "buch001/animationen/igel.png",
            "buch001/hintergruende/teich.mp3",
            "buch001/buch001_info.json");

    @Test
    public void findsAFileByItsBookFolderDirectoryAndExtension() {
        assertEquals("buch002/sounds/igel.mp3", ExpansionFileUtil.getSoundPath(PATHS, "buch002", "igel"));
        // With a null book, buch001 is expected, the first match in list order.
        assertEquals("buch001/sounds/igel.mp3", ExpansionFileUtil.getSoundPath(PATHS, null, "igel"));
        assertEquals("buch001/animationen/igel.png", ExpansionFileUtil.getDrawablePath(PATHS, "buch001", "igel"));
        assertEquals("buch001/buch001_info.json", ExpansionFileUtil.getAssetPath(PATHS, null, "buch001_info"));
    }

    @Test
    public void findsNothingForAMissingNameDirectoryOrBook() {
        assertNull(ExpansionFileUtil.getSoundPath(PATHS, "buch001", "fuchs"));
        // teich.mp3 lies in hintergruende, so it must not be found as a sound despite its .mp3
        // extension.
        assertNull("sounds live in sounds/ or animationen/", ExpansionFileUtil.getSoundPath(PATHS, "buch001", "teich"));
        assertNull(ExpansionFileUtil.getDrawablePath(PATHS, "buch002", "igel"));
        // A null path list must give null, not an exception.
        assertNull(ExpansionFileUtil.getAssetPath(null, null, "buch001_info"));
    }

    @Test
    public void mapsEachFileNameOfTheExpansionFileToItsPaths() throws Exception {
        HashMap<String, List<String>> map = ExpansionFileUtil.createFileNameToFilePathsMap(
                ExpansionFileUtil.getZipResourceFile(Host.setUp()));
        assertEquals(List.of("buch001/buch001_info.json"), map.get("buch001_info"));
        // A name shared by several entries maps to all of their paths; vorschau has six.
        assertEquals(6, map.get("vorschau").size());
        assertFalse("folders are no files", map.containsKey("sounds"));
    }
}
