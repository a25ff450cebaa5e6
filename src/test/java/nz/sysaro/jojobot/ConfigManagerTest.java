package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {

    @Test
    void savedSettingsComeBackOnNextLoad(@TempDir Path configDir) {
        System.setProperty("fabric.configDir", configDir.toString());
        new class_310();
        BlockHighlighter blocks = new BlockHighlighter();
        ConfigManager.load(blocks, new EntityHighlightRenderer(), new SuspiciousChunkScanner());

        blocks.setLineWidth(4);
        CustomSidebar.enableWith("Base", List.of("line one"));
        List<String> savedLines = CustomSidebar.getLines();
        // Changed in memory only: configure does not save, and a new highlighter starts at width 1.
        CustomSidebar.configure(false, "", List.of());
        BlockHighlighter restarted = new BlockHighlighter();

        ConfigManager.load(restarted, new EntityHighlightRenderer(), new SuspiciousChunkScanner());

        assertEquals(4, restarted.getLineWidth());
        assertTrue(CustomSidebar.isEnabled());
        assertEquals("Base", CustomSidebar.getTitle());
        assertEquals(savedLines, CustomSidebar.getLines());
    }

    @Test
    void badJsonGivesAnErrorAndChangesNothing(@TempDir Path configDir) {
        System.setProperty("fabric.configDir", configDir.toString());
        new class_310();
        BlockHighlighter blocks = new BlockHighlighter();
        ConfigManager.load(blocks, new EntityHighlightRenderer(), new SuspiciousChunkScanner());
        blocks.setLineWidth(3);

        assertNotNull(ConfigManager.applyJson("{\"espLineWidth\": 5,"));
        assertEquals(3, blocks.getLineWidth());
    }
}
