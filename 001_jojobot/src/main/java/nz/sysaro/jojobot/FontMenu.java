package nz.sysaro.jojobot;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5481;

@Environment(EnvType.CLIENT)
public final class FontMenu {
    static final String defaultMenu = "jojobot:menu";
    private static final String menuScreenClass = "nz.sysaro.jojobot.o";
    private static final List<MenuEntry> menus = loadMenus();
    private static String currentMenu = defaultMenu;
    private static class_2960 currentFont = parseFontId(defaultMenu);

    private FontMenu() {}

    public static boolean isMenuOpen() {
        class_310 client = class_310.method_1551();
        return client.field_1755 != null
                && menuScreenClass.equals(((Object) client.field_1755).getClass().getName());
    }

    public static class_5481 styleText(class_5481 source) {
        return isMenuOpen() && source != null
                ? consumer -> source.accept((index, style, codePoint) -> consumer.accept(
                        index, applyCurrentFont(style), codePoint))
                : source;
    }

    public static class_5481 literalText(String value) {
        return class_5481.method_30747(value, applyCurrentFont(class_2583.field_24360));
    }

    static List<MenuEntry> getMenus() {
        return menus;
    }

    static String getCurrentMenu() {
        return currentMenu;
    }

    static boolean isKnownMenu(String menu) {
        return menus.stream().anyMatch(entry -> entry.id().equals(menu));
    }

    static void setMenu(String menu) {
        currentMenu = isKnownMenu(menu) ? menu : defaultMenu;
        currentFont = parseFontId(currentMenu);
    }

    static class_2561 styledText(String value, String menu) {
        return class_2561.method_43470(value).method_27694(
                style -> applyFont(style, parseFontId(menu)));
    }

    private static class_2583 applyCurrentFont(class_2583 style) {
        return applyFont(style, currentFont);
    }

    private static class_2583 applyFont(class_2583 style, class_2960 font) {
        return style.method_27704(new class_11719.class_11721(font));
    }

    private static class_2960 parseFontId(String menu) {
        int separator = menu.indexOf(':');
        String namespace = separator > 0 ? menu.substring(0, separator) : "jojobot";
        String path = separator > 0 ? menu.substring(separator + 1) : menu;
        return class_2960.method_60655(namespace, path);
    }

    private static List<MenuEntry> loadMenus() {
        List<MenuEntry> entries = new ArrayList<>();
        entries.add(new MenuEntry(defaultMenu, "Zevrion Lato"));
        entries.add(new MenuEntry("minecraft:default", "Minecraft Default"));
        entries.add(new MenuEntry("minecraft:uniform", "Minecraft Uniform"));

        try (InputStream stream = FontMenu.class.getResourceAsStream(
                "/assets/jojobot/font/catalog.txt")) {
            if (stream == null) {
                return List.copyOf(entries);
            }
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                reader.lines().forEach(line -> {
                    int separator = line.indexOf('|');
                    if (separator <= 0 || separator >= line.length() - 1) {
                        return;
                    }

                    String identifier = line.substring(0, separator).trim();
                    String name = line.substring(separator + 1).trim();
                    entries.add(new MenuEntry("jojobot:" + identifier, name));
                });
            }
        } catch (Exception ignored) {
            return List.copyOf(entries);
        }
        return List.copyOf(entries);
    }

    @Environment(EnvType.CLIENT)
    record MenuEntry(String id, String name) {}
}
