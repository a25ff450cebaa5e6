/*
 * Reads an install token from an environment variable on every call, accepts it only when it
 * matches the pattern, and attaches it to outgoing HTTP requests as a bearer Authorization header.
 */
package nz.sysaro.jojobot;

import java.net.http.HttpRequest;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(value=EnvType.CLIENT)
final class InstallToken {
    /** Expects a 43-character base64url token. */
    private static final Pattern INSTALL_TOKEN_PATTERN = Pattern.compile("^[A-Za-z0-9_-]{43}$");

    private InstallToken() {
    }

    static HttpRequest.Builder withAuthHeader(HttpRequest.Builder builder) {
        String token = InstallToken.readInstallToken();
        // With no valid token, the builder comes back unchanged and the request goes out without
        // the header.
        if (token != null) {
            builder.header("Authorization", "Bearer " + token);
        }
        return builder;
    }

    static boolean hasInstallToken() {
        return InstallToken.readInstallToken() != null;
    }

    private static String readInstallToken() {
        String token = System.getenv("ZEVRION_INSTALL_TOKEN");
        if (token != null && INSTALL_TOKEN_PATTERN.matcher(token).matches()) {
            return token;
        }
        return null;
    }
}
