package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_332;
import net.minecraft.client.main.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** HUD boxes are moved in the click GUI, which saves their places in its own file. */
class HudLayoutTest {
    @Test
    void aDraggedHudBoxKeepsItsPlaceAfterARestart(@TempDir Path configDir) {
        Host host = Game.start(configDir);
        Game.menu(host, "CLIENT", "SHOW FPS", "CLICK GUI");
        class_332.DrawnText fps = HudTest.drawn(host, "60 FPS");
        host.drag(fps.x(), fps.y(), 150, 100, 0);
        host.pressKey("ESCAPE");

        List<String> seen = Game.restart(configDir, null, "!hud");
        assertTrue(seen.contains("[hud] 60 FPS at 150, 100"), seen::toString);
    }
}
