/*
 * Keeps the client locked until a remote endpoint confirms the installation, polling from the
 * end-of-tick event. Each tick may start a check and then decides whether to act on the world or
 * send a one-time chat notice. A check runs as an async GET whose result is queued back through
 * client.execute, where it updates the shared static flags (verified, denied, checkInFlight,
 * lockNotified) and schedules the next check. InstallationAuth supplies the token and headers and
 * decides whether a check is attempted at all.
 */
package nz.sysaro.jojobot;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
final class AuthorizationGate {
    /**
     * Chosen once at class load from the build type; mod builds call a different validation path
     * than client builds.
     */
    private static final URI VALIDATE_URI = URI.create(ProductType.isModBuild()
            ? "https://client-access.veltrin.example/api/mod/validate"
            : "https://client-access.veltrin.example/presence");
    private static final Duration REQUEST_TIMEOUT = Duration.ofSeconds(5);
    private static final long VERIFIED_CHECK_INTERVAL_MS = 120_000L;
    private static final long RETRY_INTERVAL_MS = 15_000L;
    private static final long GRACE_PERIOD_MS = 10_000L;

    /**
     * Redirects are never followed, so a 3xx reply is treated like any other non-2xx response: a
     * retry, and a denial only if the local token is missing.
     */
    private static final HttpClient httpClient = HttpClient.newBuilder()
            .connectTimeout(REQUEST_TIMEOUT)
            .followRedirects(HttpClient.Redirect.NEVER)
            .build();

    private static boolean registered;
    private static boolean checkInFlight;
    private static boolean verified;
    private static boolean denied;
    private static boolean lockNotified;
    /**
     * Starts at zero, so the very first tick triggers a check.
     */
    private static long nextCheckAt;
    /**
     * Measured from class load: loaded at time T, a client that is still unverified is enforced
     * from T + 10,000 ms even without an explicit denial.
     */
    private static long enforceAt = System.currentTimeMillis() + GRACE_PERIOD_MS;

    private AuthorizationGate() {
    }

    /**
     * Throws on a second call. The tick listener is attached before the initializer runs, but
     * registered becomes true only after the initializer returns, and the enforcement branch in
     * onClientTick requires it.
     */
    static void register(Runnable authorizedInitializer) {
        if (registered) {
            throw new IllegalStateException("Installation authorization was already registered.");
        }

        Objects.requireNonNull(authorizedInitializer, "authorizedInitializer");
        ClientTickEvents.END_CLIENT_TICK.register(AuthorizationGate::onClientTick);
        authorizedInitializer.run();
        registered = true;
    }

    private static void onClientTick(class_310 client) {
        long now = System.currentTimeMillis();

        // checkInFlight stops a new request while one is pending, however long the timeout takes.
        if (!checkInFlight && now >= nextCheckAt) {
            startAuthorizationCheck(client, now);
        }

        // Leave the world once denied or after the grace period without verification.
        if (registered && !verified && client.field_1687 != null && (denied || now >= enforceAt)) {
            client.method_73360(class_2561.method_43470(
                    ProductType.isModBuild()
                            ? "Veltrin Mod could not verify this PC activation."
                            : "Veltrin Client could not verify this installation. Launch it through the authorized Veltrin launcher."
            ));
        }

        // Sent at most once per locked period; a successful validation clears lockNotified so a
        // later lockout notifies again.
        if (!verified && !lockNotified && client.field_1724 != null) {
            lockNotified = true;
            client.field_1724.method_7353(class_2561.method_43470(
                    InstallationAuth.isInstallationAuthorized()
                            ? "Veltrin Client is waiting for installation authorization."
                            : ProductType.isModBuild()
                            ? "Veltrin Mod is locked to its activated PC."
                            : "Veltrin Client is locked. Launch Minecraft through the authorized Veltrin launcher."
            ), false);
        }
    }

    private static void startAuthorizationCheck(class_310 client, long now) {
        // With no usable local token, denial is set without any network call and the check is
        // retried every 15 s.
        if (!InstallationAuth.isInstallationAuthorized()) {
            verified = false;
            denied = true;
            nextCheckAt = now + RETRY_INTERVAL_MS;
            return;
        }

        checkInFlight = true;
        // Provisional value that blocks rescheduling; handleValidationResponse always overwrites
        // it.
        nextCheckAt = now + VERIFIED_CHECK_INTERVAL_MS;

        HttpRequest request = InstallationAuth.addAuthHeaders(HttpRequest.newBuilder(VALIDATE_URI))
                .timeout(REQUEST_TIMEOUT)
                .header("Accept", "application/json")
                .GET()
                .build();

        // Only the status code matters, so the body is discarded.
        httpClient.sendAsync(request, HttpResponse.BodyHandlers.discarding())
                .whenComplete((response, throwable) -> client.execute(() -> handleValidationResponse(response, throwable)));
    }

    private static void handleValidationResponse(HttpResponse<Void> response, Throwable throwable) {
        checkInFlight = false;
        long now = System.currentTimeMillis();

        // Only 2xx counts as success.
        if (throwable == null && response != null && response.statusCode() >= 200 && response.statusCode() < 300) {
            verified = true;
            denied = false;
            lockNotified = false;
            nextCheckAt = now + VERIFIED_CHECK_INTERVAL_MS;
            return;
        }

        // Timeouts, 5xx and other failures leave verified and denied unchanged: a client that was
        // already verified and then gets a 503 stays verified and retries after 15 s.
        boolean explicitDenial = response != null
                && (response.statusCode() == 401 || response.statusCode() == 403);

        if (explicitDenial || !InstallationAuth.isInstallationAuthorized()) {
            verified = false;
            denied = true;
        }

        nextCheckAt = now + RETRY_INTERVAL_MS;
    }
}
