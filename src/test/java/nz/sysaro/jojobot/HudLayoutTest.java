package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.minecraft.class_332;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** HUD boxes are moved in the click GUI, which saves their places in its own file. */
class HudLayoutTest {
    @Test
    void aDraggedHudBoxKeepsItsPlaceAfterARestart(@TempDir Path configDir) {
        Host host = Game.start(configDir);
        host.pressKey("F8");
        HudTest.clickText(host, "Back to F8 Menu");
        host.click("CLIENT");
        host.click("SHOW FPS");
        host.click("CLICK GUI");
        class_332.DrawnText fps = HudTest.drawn(host, "60 FPS");
        host.drag(fps.x(), fps.y(), 150, 100, 0);
        host.pressKey("ESCAPE");

        Host restarted = Game.start(configDir);
        class_332.DrawnText moved = HudTest.drawn(restarted, "60 FPS");
        assertEquals(150, moved.x());
        assertEquals(100, moved.y());
    }
}
