/*
 * Supplies the credentials used by the authorization check: a 43-character token and, for mod
 * builds, a hashed device fingerprint. Both values are computed once in static initializers when
 * the class loads, so later changes to the environment or the license resource have no effect.
 * addAuthHeaders attaches them to outgoing requests, and isInstallationAuthorized reports whether
 * enough is present to attempt validation.
 */
package nz.sysaro.jojobot;

import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HexFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
final class InstallationAuth {
    /**
     * Exactly 43 characters from the URL-safe Base64 alphabet, with nothing else allowed.
     */
    private static final Pattern TOKEN_PATTERN = Pattern.compile("^[A-Za-z0-9_-]{43}$");

    private static final Pattern LICENSE_TOKEN_PATTERN = Pattern.compile(
            "\\\"installationToken\\\"\\s*:\\s*\\\"([A-Za-z0-9_-]{43})\\\""
    );

    private static final String installationToken = readInstallationToken();
    /**
     * Empty for non-mod builds; for mod builds it is also empty if fingerprinting fails.
     */
    private static final String deviceId = ProductType.isModBuild() ? computeDeviceId() : "";

    private InstallationAuth() {
    }

    static HttpRequest.Builder addAuthHeaders(HttpRequest.Builder builder) {
        if (installationToken != null) {
            builder.header("Authorization", "Bearer " + installationToken);
        }

        // The device header is only sent when a fingerprint was actually computed.
        if (ProductType.isModBuild() && !deviceId.isEmpty()) {
            builder.header("X-Zevrion-Device", deviceId);
        }

        return builder;
    }

    static boolean isInstallationAuthorized() {
        // Mod builds also need a non-empty device id; client builds only need the token.
        return installationToken != null && (!ProductType.isModBuild() || !deviceId.isEmpty());
    }

    // The environment token wins; mod builds fall back to the bundled license file.
    private static String readInstallationToken() {
        String environmentToken = System.getenv("ZEVRION_INSTALL_TOKEN");

        // A malformed environment value is ignored silently and falls through to the license
        // lookup.
        if (environmentToken != null && TOKEN_PATTERN.matcher(environmentToken).matches()) {
            return environmentToken;
        }

        if (!ProductType.isModBuild()) {
            return null;
        }

        // Returns the first installationToken value in the resource whose value matches the
        // 43-character form, using a regex rather than a JSON parser.
        try (InputStream licenseStream = InstallationAuth.class.getClassLoader().getResourceAsStream("zevrion-license.json")) {
            if (licenseStream == null) {
                return null;
            }

            String licenseText = new String(licenseStream.readAllBytes(), StandardCharsets.UTF_8);
            Matcher matcher = LICENSE_TOKEN_PATTERN.matcher(licenseText);
            return matcher.find() ? matcher.group(1) : null;
        } catch (IOException ignored) {
            return null;
        }
    }

    // SHA-256 over sorted machine properties and non-loopback hardware addresses.
    private static String computeDeviceId() {
        try {
            List<String> parts = new ArrayList<>();

            parts.add(System.getProperty("os.name", ""));
            parts.add(System.getProperty("os.arch", ""));
            parts.add(System.getProperty("user.home", ""));
            parts.add(String.valueOf(Runtime.getRuntime().availableProcessors()));
            // Unset variables contribute the literal text "null" instead of being skipped.
            parts.add(String.valueOf(System.getenv("COMPUTERNAME")));
            parts.add(String.valueOf(System.getenv("PROCESSOR_IDENTIFIER")));

            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

            if (interfaces != null) {
                for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                    byte[] mac = networkInterface.getHardwareAddress();

                    // Interfaces with no hardware address, and loopback interfaces, add nothing to
                    // the fingerprint.
                    if (mac == null || mac.length == 0 || networkInterface.isLoopback()) {
                        continue;
                    }

                    parts.add(HexFormat.of().formatHex(mac));
                }
            }

            // Sorting makes the hash independent of the order interfaces are enumerated. For
            // example, two adapters listed in swapped order still give the same joined string and
            // the same 64-character lowercase hex digest.
            Collections.sort(parts);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(String.join("\n", parts).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(hash);
        } catch (NoSuchAlgorithmException | IOException ignored) {
            return "";
        }
    }
}
