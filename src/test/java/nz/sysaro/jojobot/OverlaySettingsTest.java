package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.class_1299;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.Test;

/** ESP and world-overlay settings made in the menus are saved, and a fresh start of the mod reads them back. */
class OverlaySettingsTest {
    @Test
    void togglesColoursListsAndLineWidthAreBackAfterARestart() throws IOException {
        Host host = Game.start();
        Path configDir = Path.of(System.getProperty("fabric.configDir"));
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", configDir.resolve("zevrion-custom-sky.image").toFile());
        Game.menu(host, "RENDER");
        host.type(0, "chest");
        host.click("BLOCK OUTLINE");
        EspTest.pickColor(host, "OUTLINE COLOR", 0xFF8000);
        host.click("LINE 1x");
        host.type(1, "elytra");
        host.click("ITEM TRACER");
        host.click("ESP");
        host.type(0, "zombie");
        host.click("ENTITY TRACER");
        EspTest.pickColor(host, "TRACER COLOR", 0x00E5E5);
        host.click("AIM BOT");
        host.click("AUTO ATTACK");
        EspTest.pickColor(host, "PLAYER COLOR", 0x80FF00);
        host.click("CLIENT");
        host.click("NO WEATHER");
        host.click("FULL BRIGHT");
        host.click("MORE SETTINGS");
        host.click("FAKE SPAWNERS");
        host.click("CUSTOM SKY");
        host.pressKey("ESCAPE");

        // A restart: the flags this JVM still holds are put back to their defaults, then the saved file is loaded anew.
        Path file = configDir.resolve("zevrion-config.json");
        String saved = Files.readString(file);
        List.<Runnable>of(() -> NoWeather.setEnabled(false), () -> FullBright.setEnabled(false),
                () -> FakeSpawners.setEnabled(false), () -> CustomSky.setEnabled(false)).forEach(Runnable::run);
        Files.writeString(file, saved);
        BlockHighlighter blocks = new BlockHighlighter();
        EntityHighlightRenderer entities = new EntityHighlightRenderer();
        ConfigManager.load(blocks, entities, new SuspiciousChunkScanner());
        host.tick();

        assertTrue(blocks.isBoxEnabled(class_2246.field_10034) && blocks.isLineEnabled(class_2246.field_10034));
        assertEquals(0xFF8000, blocks.getBoxColor(class_2246.field_10034));
        assertEquals(2, blocks.getLineWidth());
        assertTrue(entities.isItemTracerEnabled(class_1802.field_8833));
        assertTrue(entities.isEntityTracerEnabled(class_1299.field_6051) && entities.hasAimBot(class_1299.field_6051));
        assertEquals(0x00E5E5, entities.getEntityTracerColor(class_1299.field_6051));
        assertTrue(entities.isAutoAttackEnabled());
        assertEquals(0x80FF00, entities.getColor());
        assertTrue(NoWeather.isEnabled() && FullBright.isEnabled() && FakeSpawners.isEnabled() && CustomSky.isEnabled());
    }
}
