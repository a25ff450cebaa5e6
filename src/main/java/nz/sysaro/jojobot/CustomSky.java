/*
 * Shows a user-chosen image on all six inner faces of a large cube drawn in the world. chooseImage
 * opens a native file dialog, checks and decodes the file, stores a copy at IMAGE_PATH in the
 * config directory and uploads it under TEXTURE_ID. When setEnabled(true) finds nothing loaded,
 * restoreImage repeats the check, decode and upload from that stored copy. enabled is the saved
 * preference and loaded records a successful upload; renderSky, hooked in by register, draws only
 * while both are true.
 */
package nz.sysaro.jojobot;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_12247;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4588;

import nz.sysaro.jojobot.mixin.RenderTypeAccessor;

import org.lwjgl.util.tinyfd.TinyFileDialogs;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renders the chosen photo on a large inside-facing cube before entities are drawn,
 * so the photo is visible from any direction.
 */
@Environment(EnvType.CLIENT)
public final class CustomSky {
  private static final Logger LOGGER = LoggerFactory.getLogger("Zevrion Custom Sky");
  private static final class_2960 TEXTURE_ID = class_2960.method_60655("jojobot", "custom_sky");
  private static final Path IMAGE_PATH = FabricLoader.getInstance().getConfigDir()
      .resolve("zevrion-custom-sky.image");
  /**
   * 25 MiB, the limit given in the user-facing error message.
   */
  private static final long MAX_FILE_BYTES = 25L * 1024L * 1024L;
  /**
   * Largest width or height accepted from the file; loadImage then subsamples anything larger than
   * MAX_TEXTURE_DIMENSION.
   */
  private static final int MAX_IMAGE_DIMENSION = 8192;
  private static final int MAX_TEXTURE_DIMENSION = 4096;
  private static final class_1921 RENDER_TYPE = RenderTypeAccessor.jojobot$create(
      "jojobot_custom_sky",
      class_12247.method_75927(class_10799.field_56875)
          .method_75934("Sampler0", TEXTURE_ID)
          .method_75929(262144)
          .method_75938());

  /**
   * enabled is persisted through ConfigManager.save; loaded is set only by uploadTexture and
   * cleared when a restore fails.
   */
  private static boolean enabled;
  private static boolean loaded;

  private CustomSky() {}

  public static void register() {
    WorldRenderEvents.BEFORE_ENTITIES.register(CustomSky::renderSky);
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public static boolean isActive() {
    return enabled && loaded;
  }

  public static boolean hasImage() {
    return Files.isRegularFile(IMAGE_PATH);
  }

  /**
   * Disabling always succeeds. Enabling first uploads the stored image if none is loaded; if that
   * restore fails, enabled is saved as false and false is returned.
   */
  public static boolean setEnabled(boolean value) {
    if (!value) {
      enabled = false;
      ConfigManager.save();
      return false;
    }

    if (!loaded && !restoreImage()) {
      enabled = false;
      ConfigManager.save();
      return false;
    }

    enabled = true;
    ConfigManager.save();
    return true;
  }

  /**
   * Returns a status message for the user instead of throwing. The image is decoded before
   * anything is written, so a file that fails to decode leaves the stored copy and the current
   * texture as they were; enabled changes only after the copy and upload succeed.
   */
  public static String chooseImage() {
    String selected = TinyFileDialogs.tinyfd_openFileDialog(
        "Choose a Zevrion sky image",
        IMAGE_PATH.getParent().toString(),
        null,
        "PNG, JPG, or WEBP image",
        false);
    // A null or blank result means the dialog was dismissed without a choice.
    if (selected == null || selected.isBlank()) {
      return "Sky photo selection cancelled.";
    }

    Path source = Path.of(selected);
    try {
      validateImage(source);
      class_1011 image = loadImage(source);

      try {
        Files.createDirectories(IMAGE_PATH.getParent());
        // Copying to a sibling temporary file and then moving it keeps IMAGE_PATH from being left
        // half-written; if the file system cannot move atomically, a plain replacing move is used.
        Path temporary = IMAGE_PATH.resolveSibling(IMAGE_PATH.getFileName() + ".tmp");
        Files.copy(source, temporary, StandardCopyOption.REPLACE_EXISTING);
        try {
          Files.move(temporary, IMAGE_PATH, StandardCopyOption.ATOMIC_MOVE,
              StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException ignored) {
          Files.move(temporary, IMAGE_PATH, StandardCopyOption.REPLACE_EXISTING);
        }

        uploadTexture(image);
        // Ownership of the image passes to the texture, so clearing the reference stops the
        // finally block from closing it; if the copy or move throws first, the image is closed
        // there.
        image = null;
      } finally {
        if (image != null) {
          image.close();
        }
      }

      enabled = true;
      ConfigManager.save();
      return "Custom Sky enabled with " + source.getFileName() + ".";
    } catch (Exception e) {
      LOGGER.warn("Could not load custom sky image {}", source, e);
      return "That photo could not be used. Choose a PNG, JPG, or WEBP under 25 MB.";
    }
  }

  /**
   * A missing file returns false without logging; any failure while checking, decoding or
   * uploading is logged and leaves loaded false.
   */
  private static boolean restoreImage() {
    if (!Files.isRegularFile(IMAGE_PATH)) {
      return false;
    }
    try {
      validateImage(IMAGE_PATH);
      uploadTexture(loadImage(IMAGE_PATH));
      return true;
    } catch (Exception e) {
      LOGGER.warn("Could not restore custom sky image", e);
      loaded = false;
      return false;
    }
  }

  /**
   * Reads only the header through the first matching ImageIO reader. It rejects empty files, files
   * over MAX_FILE_BYTES, formats no installed reader recognizes, and a first image under 2 or over
   * MAX_IMAGE_DIMENSION pixels on either side.
   */
  private static void validateImage(Path path) throws IOException {
    if (!Files.isRegularFile(path)) {
      throw new IOException("Not a regular file");
    }
    long size = Files.size(path);
    if (size <= 0L || size > MAX_FILE_BYTES) {
      throw new IOException("Image file is too large");
    }

    try (var input = ImageIO.createImageInputStream(path.toFile())) {
      if (input == null) {
        throw new IOException("Unsupported image");
      }
      Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
      if (!readers.hasNext()) {
        throw new IOException("Unsupported image");
      }

      ImageReader reader = readers.next();
      try {
        reader.setInput(input, true, true);
        int width = reader.getWidth(0);
        int height = reader.getHeight(0);
        if (width < 2 || height < 2 || width > MAX_IMAGE_DIMENSION
            || height > MAX_IMAGE_DIMENSION) {
          throw new IOException("Unsupported image dimensions");
        }
      } finally {
        reader.dispose();
      }
    }
  }

  private static class_1011 loadImage(Path path) throws IOException {
    try (var input = ImageIO.createImageInputStream(path.toFile())) {
      if (input == null) {
        throw new IOException("Unsupported image");
      }

      Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
      if (!readers.hasNext()) {
        throw new IOException("Unsupported image");
      }

      ImageReader reader = readers.next();
      try {
        reader.setInput(input, true, true);
        int width = reader.getWidth(0);
        int height = reader.getHeight(0);
        // One factor for both axes keeps the aspect ratio and brings the longer side to at most
        // MAX_TEXTURE_DIMENSION: 8192 x 6000 uses 2 and gives 4096 x 3000, 5000 x 3000 also uses
        // 2, and anything up to 4096 uses 1.
        int subsampling = Math.max(1,
            (int) Math.ceil(Math.max(width, height) / (double) MAX_TEXTURE_DIMENSION));
        ImageReadParam parameters = reader.getDefaultReadParam();
        parameters.setSourceSubsampling(subsampling, subsampling, 0, 0);
        BufferedImage buffered = reader.read(0, parameters);
        if (buffered == null) {
          throw new IOException("Unsupported image");
        }
        return toNativeImage(buffered);
      } finally {
        reader.dispose();
      }
    }
  }

  /**
   * Copies row by row, swapping red and blue from the ARGB order, so 0xFF112233 is stored as
   * 0xFF332211. If a runtime exception interrupts the copy, the new image is closed before
   * rethrowing, so the caller gets either a complete image or none.
   */
  private static class_1011 toNativeImage(BufferedImage buffered) {
    int width = buffered.getWidth();
    int height = buffered.getHeight();
    class_1011 image = new class_1011(width, height, false);
    try {
      int[] pixel = new int[width];
      for (int y = 0; y < height; y++) {
        buffered.getRGB(0, y, width, 1, pixel, 0, width);
        for (int x = 0; x < width; x++) {
          int argb = pixel[x];
          int alpha = argb & 0xFF00_0000;
          int red = (argb & 0x00FF_0000) >>> 16;
          int green = argb & 0x0000_FF00;
          int blue = (argb & 0x0000_00FF) << 16;
          image.method_4305(x, y, alpha | blue | green | red);
        }
      }
      return image;
    } catch (RuntimeException e) {
      image.close();
      throw e;
    }
  }

  /**
   * Replaces what is registered under TEXTURE_ID, the id that RENDER_TYPE samples, and sets loaded
   * so isActive and setEnabled treat the sky as ready. The logged size is the size after
   * subsampling.
   */
  private static void uploadTexture(class_1011 image) {
    class_310 client = class_310.method_1551();
    client.method_1531().method_4615(TEXTURE_ID);
    class_1043 texture = new class_1043(
        () -> "Zevrion custom sky", image);
    client.method_1531().method_4616(TEXTURE_ID, texture);
    texture.method_4524();
    loaded = true;
    LOGGER.info("Custom Sky texture loaded ({}x{})", image.method_4307(), image.method_4323());
  }

  private static void renderSky(WorldRenderContext context) {
    if (!isActive() || context.consumers() == null) {
      return;
    }

    class_310 client = class_310.method_1551();
    if (client.field_1687 == null) {
      return;
    }

    // The cube's half-size grows by 31 per unit of method_38521 and never drops below 384: a value
    // of 12 gives 372, raised to 384, while 16 gives 496.
    float size = Math.max(384.0F, client.field_1690.method_38521() * 31.0F);
    class_4588 consumer = context.consumers().method_73477(RENDER_TYPE);

    // Render every surface from the inside.
    addQuad(consumer,
        -size, size, size, size, size, size, size, -size, size, -size, -size, size);
    // After the z = +size face come z = -size, x = +size, x = -size, the top at y = +size and the
    // bottom at y = -size.
    addQuad(consumer,
        size, size, -size, -size, size, -size, -size, -size, -size, size, -size,
        -size);
    addQuad(consumer,
        size, size, size, size, size, -size, size, -size, -size, size, -size, size);
    addQuad(consumer,
        -size, size, -size, -size, size, size, -size, -size, size, -size, -size,
        -size);
    addQuad(consumer,
        -size, size, -size, size, size, -size, size, size, size, -size, size, size);
    addQuad(consumer,
        -size, -size, size, size, -size, size, size, -size, -size, -size, -size,
        -size);
  }

  /**
   * Corners take texture coordinates (0,0), (1,0), (1,1) and (0,1) in argument order, so each face
   * shows the whole image once.
   */
  private static void addQuad(class_4588 consumer,
      float x1, float y1, float z1,
      float x2, float y2, float z2,
      float x3, float y3, float z3,
      float x4, float y4, float z4) {
    addVertex(consumer, x1, y1, z1, 0.0F, 0.0F);
    addVertex(consumer, x2, y2, z2, 1.0F, 0.0F);
    addVertex(consumer, x3, y3, z3, 1.0F, 1.0F);
    addVertex(consumer, x4, y4, z4, 0.0F, 1.0F);
  }

  private static void addVertex(class_4588 consumer,
      float x, float y, float z, float u, float v) {
    // A white, fully opaque vertex color leaves the sampled texture colors untinted.
    consumer.method_22912(x, y, z).method_22913(u, v).method_1336(255, 255, 255, 255);
  }
}
