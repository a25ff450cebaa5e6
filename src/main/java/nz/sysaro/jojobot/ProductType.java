package nz.sysaro.jojobot;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The build flag is read once when the class loads, from the trimmed contents of
 * "zevrion-product.txt", compared to "mod" ignoring case.
 */
@Environment(EnvType.CLIENT)
final class ProductType {
    private static final boolean IS_MOD_BUILD = readProductName().equalsIgnoreCase("mod");
    private static final boolean IS_EXTENDED_BUILD = readProductName().equalsIgnoreCase("extended");

    private ProductType() {
    }

    static boolean isModBuild() {
        return IS_MOD_BUILD;
    }

    /**
     * Extended builds ("extended" in the same resource) show Fake Render, Inventory Hider and Freecam
     * Targeting.
     */
    static boolean isExtended() {
        return IS_EXTENDED_BUILD;
    }

    private static String readProductName() {
        try (InputStream in = ProductType.class.getClassLoader().getResourceAsStream("zevrion-product.txt")) {
            // A missing resource and a read failure both give "client", so the build does not
            // count as a mod build.
            if (in == null) {
                return "client";
            }

            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        } catch (IOException ignored) {
            return "client";
        }
    }
}
