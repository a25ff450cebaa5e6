package nz.sysaro.jojobot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeybindGuideTest {
    @Test
    void theKeybindGuideOpensOnTheFirstStartOnly(@TempDir Path configDir) {
        Host host = Game.launch(configDir);
        List<String> guide = host.screen();
        assertTrue(Game.saw(guide, "WELCOME TO ZEVRION CLIENT"), guide::toString);
        assertTrue(guide.contains("  F8") && Game.saw(guide, "Open the Zevrion menu / Click GUI"), guide::toString);
        host.click("DONE");
        assertNull(host.client.field_1755);

        assertEquals(List.of("[screen] (no screen)"), Game.restart(configDir, null, "!tick 2", "!screen"));
    }
}
