/*
 * Draws a replacement sidebar scoreboard with an optional custom title and up to MAX_LINES per-row
 * text suffixes that take the place of the score value. render picks the objective to show.
 * renderLines then sorts the scores and keeps at most fifteen, builds each row, measures the
 * widest one and draws the background, title and rows against the right edge of the screen. The
 * enabled flag, title and line list are shared static state. configure replaces them without
 * calling ConfigManager.save, while setEnabled and enableWith save after each change; every stored
 * string goes through sanitizeText.
 */
package nz.sysaro.jojobot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_8646;
import net.minecraft.class_9011;
import net.minecraft.class_9022;
import net.minecraft.class_9025;

/**
 * Custom scoreboard rendering with an independent sidebar title and fifteen scores.
 */
@Environment(EnvType.CLIENT)
public final class CustomSidebar {
  /**
   * Number of configurable row suffixes; rows at this index or later in the fifteen-score list
   * always show their plain name and value.
   */
  static final int MAX_LINES = 10;

  /**
   * Row pitch in pixels, also used as the height of the title bar.
   */
  private static final int LINE_HEIGHT = 9;
  private static final int PADDING = 3;
  /**
   * Highest comp_2128 first; equal values are then ordered by comp_2127 ignoring case, so "alex"
   * sorts before "Bob".
   */
  private static final Comparator<class_9011> SCORE_ORDER = Comparator
      .comparing(class_9011::comp_2128).reversed()
      .thenComparing(class_9011::comp_2127, String.CASE_INSENSITIVE_ORDER);
  private static boolean enabled;
  private static String title = "";
  /**
   * Starts as MAX_LINES empty strings, so the index lookup in renderLines finds an entry for each
   * of the first MAX_LINES rows.
   */
  private static List<String> lines = defaultLines();

  private CustomSidebar() {}

  public static boolean isEnabled() {
    return enabled;
  }

  static void setEnabled(boolean value) {
    enabled = value;
    ConfigManager.save();
  }

  static String getTitle() {
    return title;
  }

  /**
   * Returns an unmodifiable copy, so callers cannot alter the live list that renderLines reads.
   */
  static List<String> getLines() {
    return List.copyOf(lines);
  }

  /**
   * A null title becomes empty and the list is normalized to exactly MAX_LINES entries; enabled is
   * taken straight from the argument and nothing is saved.
   */
  static void configure(boolean value, String newTitle, List<String> newLines) {
    enabled = value;
    title = sanitizeText(newTitle == null ? "" : newTitle);
    lines = sanitizeLines(newLines);
  }

  /**
   * The new text is stored before enabled is set and ConfigManager.save runs, so the save includes
   * both.
   */
  static void enableWith(String newTitle, List<String> newLines) {
    title = sanitizeText(newTitle);
    lines = sanitizeLines(newLines);
    enabled = true;
    ConfigManager.save();
  }

  /**
   * Does nothing while disabled, without a world or player, or when neither the team-color slot
   * nor the main sidebar slot holds an objective.
   */
  public static void render(class_332 context) {
    if (!enabled) {
      return;
    }

    class_310 client = class_310.method_1551();
    if (client.field_1687 == null || client.field_1724 == null) {
      return;
    }

    class_269 scoreboard = client.field_1687.method_8428();
    class_266 objective = null;
    // Prefer the sidebar slot of the player's team color, then fall back to the main sidebar.
    class_268 team = scoreboard.method_1164(client.field_1724.method_5820());
    if (team != null) {
      class_8646 slot = class_8646.method_52622(team.method_1202());
      if (slot != null) {
        objective = scoreboard.method_1189(slot);
      }
    }
    objective = objective != null ? objective : scoreboard.method_1189(class_8646.field_45157);
    if (objective == null) {
      return;
    }

    renderLines(context, client, scoreboard, objective);
  }

  private static void renderLines(
      class_332 context, class_310 client, class_269 scoreboard, class_266 objective) {
    class_327 renderer = client.field_1772;
    class_9022 numberFormat = objective.method_55380(class_9025.field_47567);
    // Entries for which method_55385 is true are dropped before sorting, then only the first
    // fifteen in SCORE_ORDER are kept.
    List<class_9011> scores = scoreboard.method_1184(objective).stream()
        .filter(score -> !score.method_55385())
        .sorted(SCORE_ORDER)
        .limit(15)
        .toList();
    List<ScoreLine> rendered = new ArrayList<>();

    for (int i = 0; i < scores.size(); i++) {
      class_9011 score = scores.get(i);
      // Styles the entry's name using the team found for its comp_2127, the same lookup render
      // uses for the player.
      class_2561 playerName = class_268.method_1142(
          scoreboard.method_1164(score.comp_2127()), score.method_55387());
      // A non-empty suffix at this row index replaces the score: the name becomes the lead part of
      // the name plus the suffix, and the value becomes empty. Rows past the end of lines or with
      // an empty suffix keep the plain name and formatted score.
      String suffix = i < lines.size() ? lines.get(i) : "";
      class_5481 name = suffix.isEmpty()
          ? playerName.method_30937()
          : formatLine(playerName.method_30937(), suffix, renderer);
      class_5481 value = suffix.isEmpty() ? score.method_55386(numberFormat).method_30937()
          : class_5481.field_26385;
      rendered.add(new ScoreLine(name, value, renderer.method_30880(value)));
    }

    // An empty custom title keeps the objective's own display name; otherwise the title is parsed
    // for & codes.
    class_2561 titleText = title.isEmpty() ? objective.method_1114() : parseColorCodes(title);
    int titleWidth = renderer.method_27525(titleText);
    int contentWidth = titleWidth;
    int separatorWidth = renderer.method_1727(": ");

    // A row adds the ": " separator only when its score width is positive, so a suffix row with a
    // zero-width value counts just its name.
    for (ScoreLine line : rendered) {
      contentWidth = Math.max(contentWidth, renderer.method_30880(line.name())
          + (line.scoreWidth() > 0 ? separatorWidth + line.scoreWidth() : 0));
    }

    int lineCount = rendered.size();
    // lineCount * LINE_HEIGHT / 3 is exactly three pixels per row, placing the block a little
    // below center: on a 240 pixel high screen with 15 rows, sidebarBottom is 120 + 45 = 165 and
    // topY is 165 - 135 = 30.
    int sidebarBottom = context.method_51443() / 2 + lineCount * LINE_HEIGHT / 3;
    // Content ends PADDING pixels from the right edge; rightX lets the background reach two pixels
    // past that.
    int leftX = context.method_51421() - contentWidth - PADDING;
    int rightX = context.method_51421() - PADDING + 2;
    int backgroundColor = client.field_1690.method_19345(0.3F);
    int titleBackgroundColor = client.field_1690.method_19345(0.4F);
    int topY = sidebarBottom - lineCount * LINE_HEIGHT;

    // The title bar runs from one row above topY down to topY - 1, where the body rectangle
    // starts, so the two meet with no gap.
    context.method_25294(leftX - 2, topY - LINE_HEIGHT - 1, rightX, topY - 1, titleBackgroundColor);
    context.method_25294(leftX - 2, topY - 1, rightX, sidebarBottom, backgroundColor);
    context.method_51439(renderer, titleText,
        leftX + contentWidth / 2 - titleWidth / 2,
        topY - LINE_HEIGHT, -1, false);

    for (int i = 0; i < lineCount; i++) {
      ScoreLine line = rendered.get(i);
      // Row 0 lands on topY and the last row one LINE_HEIGHT above sidebarBottom; each score is
      // right-aligned so it ends at rightX.
      int y = sidebarBottom - (lineCount - i) * LINE_HEIGHT;
      context.method_51430(renderer, line.name(), leftX, y, -1, false);
      context.method_51430(renderer, line.score(), rightX - line.scoreWidth(), y, -1, false);
    }
  }

  /**
   * When the name yields no lead part, firstWordComponent returns the class_5481.field_26385
   * constant itself, which the identity check below depends on, and only the suffix is shown;
   * otherwise the result is the lead part, a plain space, then the parsed suffix.
   */
  private static class_5481 formatLine(class_5481 playerName, String suffix, class_327 renderer) {
    class_5481 leadPart = firstWordComponent(playerName, renderer);
    class_5481 parsedSuffix = parseColorCodes(suffix).method_30937();

    return leadPart == class_5481.field_26385 ? parsedSuffix
        : class_5481.method_34909(new class_5481[] {
            leadPart,
            class_5481.method_30747(" ", class_2583.field_24360),
            parsedSuffix});
  }

  /**
   * Splits the name into styled code points. If a digit appears after position 0, returns the
   * non-whitespace characters before it, so "Ab 12" gives "Ab". Otherwise it skips leading
   * whitespace and keeps glyphs up to and including the first with positive rendered width, so
   * zero-width glyphs before it stay attached.
   */
  private static class_5481 firstWordComponent(class_5481 component, class_327 renderer) {
    List<StyledCodePoint> codePoints = new ArrayList<>();
    component.accept((index, style, codePoint) -> {
      codePoints.add(new StyledCodePoint(style, codePoint));
      return true;
    });

    int firstDigit = -1;
    for (int i = 0; i < codePoints.size(); i++) {
      if (Character.isDigit(codePoints.get(i).codePoint())) {
        firstDigit = i;
        break;
      }
    }
    // A digit at index 0, no digit at all, or a prefix made only of whitespace falls through to
    // the single-glyph rule below.
    if (firstDigit > 0) {
      List<class_5481> numberPrefix = new ArrayList<>();
      for (int i = 0; i < firstDigit; i++) {
        StyledCodePoint styled = codePoints.get(i);
        if (!Character.isWhitespace(styled.codePoint())
            && !Character.isSpaceChar(styled.codePoint())) {
          numberPrefix.add(class_5481.method_30741(styled.codePoint(), styled.style()));
        }
      }
      if (!numberPrefix.isEmpty()) {
        return class_5481.method_30749(numberPrefix);
      }
    }

    List<class_5481> accepted = new ArrayList<>();
    for (StyledCodePoint styled : codePoints) {
      int codePoint = styled.codePoint();
      if (accepted.isEmpty() && (Character.isWhitespace(codePoint)
          || Character.isSpaceChar(codePoint))) {
        continue;
      }

      class_5481 glyph = class_5481.method_30741(codePoint, styled.style());
      accepted.add(glyph);
      if (renderer.method_30880(glyph) > 0) {
        break;
      }
    }

    return accepted.isEmpty() ? class_5481.field_26385 : class_5481.method_30749(accepted);
  }

  private static List<String> defaultLines() {
    List<String> defaults = new ArrayList<>();
    while (defaults.size() < MAX_LINES) {
      defaults.add("");
    }
    return defaults;
  }

  /**
   * A null source gives MAX_LINES empty strings; longer lists keep only their first MAX_LINES
   * entries, and null entries become empty through sanitizeText.
   */
  private static List<String> sanitizeLines(List<String> source) {
    List<String> normalized = new ArrayList<>();
    if (source != null) {
      for (String line : source) {
        if (normalized.size() >= MAX_LINES) {
          break;
        }
        normalized.add(sanitizeText(line));
      }
    }
    while (normalized.size() < MAX_LINES) {
      normalized.add("");
    }
    return normalized;
  }

  /**
   * Line breaks become spaces so a value stays on one row, and the result is cut to at most 128
   * chars.
   */
  private static String sanitizeText(String text) {
    if (text == null) {
      return "";
    }
    String sanitized = text.replace('\n', ' ').replace('\r', ' ');
    return sanitized.length() > 128 ? sanitized.substring(0, 128) : sanitized;
  }

  /**
   * "&&" yields a literal '&'. An '&' followed by a char that class_124.method_544 recognizes ends
   * the current segment and merges that formatting into the running style. Any other '&',
   * including a trailing one, is kept as text. Text starts in field_24360 with
   * class_124.field_1068 applied.
   */
  private static class_2561 parseColorCodes(String input) {
    class_5250 result = class_2561.method_43473();
    class_2583 style = class_2583.field_24360.method_10977(class_124.field_1068);
    StringBuilder segment = new StringBuilder();

    for (int i = 0; i < input.length(); i++) {
      char ch = input.charAt(i);
      if (ch == '&' && i + 1 < input.length()) {
        char code = input.charAt(i + 1);
        if (code == '&') {
          segment.append('&');
          i++;
          continue;
        }
        class_124 formatting = class_124.method_544(code);
        if (formatting != null) {
          flushText(result, segment, style);
          style = style.method_27707(formatting);
          i++;
          continue;
        }
      }
      segment.append(ch);
    }
    flushText(result, segment, style);
    return result;
  }

  /**
   * Appends the buffered text with the style then in effect and clears the buffer; an empty buffer
   * adds nothing, so back-to-back codes create no empty parts.
   */
  private static void flushText(class_5250 result, StringBuilder segment, class_2583 style) {
    if (segment.isEmpty()) {
      return;
    }
    result.method_10852(class_2561.method_43470(segment.toString()).method_10862(style));
    segment.setLength(0);
  }

  @Environment(EnvType.CLIENT)
  private record StyledCodePoint(class_2583 style, int codePoint) {}

  @Environment(EnvType.CLIENT)
  private record ScoreLine(class_5481 name, class_5481 score, int scoreWidth) {}
}
