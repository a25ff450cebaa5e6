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

@Environment(value=EnvType.CLIENT)
final class AuthorizationGate {
    private static final URI PRESENCE_URI = URI.create("https://launcher-auth.example/presence");
    private static final Duration REQUEST_TIMEOUT = Duration.ofSeconds(5L);
    private static final long VERIFIED_INTERVAL_MS = 120000L;
    private static final long RETRY_DELAY_MS = 15000L;
    private static final long GRACE_PERIOD_MS = 300000L;
    private static final HttpClient httpClient = HttpClient.newBuilder().connectTimeout(REQUEST_TIMEOUT).followRedirects(HttpClient.Redirect.NEVER).build();
    private static boolean registered;
    private static boolean requestPending;
    private static boolean authorized;
    private static boolean lockWarningShown;
    private static long lastVerifiedAt;
    private static long nextCheckAt;

    private AuthorizationGate() {
    }

    static void runWhenAuthorized(Runnable authorizedInitializer) {
        // The registered flag is set only after the initializer returns, so if the initializer
        // throws, a second call is not rejected.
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
        // Authorization lapses 300000 ms (5 minutes) after the last success, even while checks
        // keep failing.
        if (authorized && lastVerifiedAt > 0L && now - lastVerifiedAt > GRACE_PERIOD_MS) {
            authorized = false;
        }
        // requestPending keeps at most one request in flight.
        if (!requestPending && now >= nextCheckAt) {
            AuthorizationGate.checkPresence(client, now);
        }
        // Runs on every tick while unauthorized and client.field_1687 is set.
        if (registered && !authorized && client.field_1687 != null) {
            client.method_73360(class_2561.method_43470("Kestrel Client could not verify this installation. Launch it through the authorized Kestrel launcher."));
        }
        // The lock message is shown once, and success re-arms it.
        if (!authorized && !lockWarningShown && client.field_1724 != null) {
            lockWarningShown = true;
            class_2561 message = InstallToken.hasInstallToken() ? class_2561.method_43470("Kestrel Client is waiting for installation authorization.") : class_2561.method_43470("Kestrel Client is locked. Launch Minecraft through the authorized Kestrel launcher.");
            client.field_1724.method_7353(message, false);
        }
    }

    private static void checkPresence(class_310 client, long now) {
        if (!InstallToken.hasInstallToken()) {
            // Without a token, no request is sent and the check is retried after 15 seconds.
            authorized = false;
            nextCheckAt = now + RETRY_DELAY_MS;
            return;
        }
        requestPending = true;
        // The next check is scheduled before sending, then rescheduled by handleResponse.
        nextCheckAt = now + VERIFIED_INTERVAL_MS;
        HttpRequest request = InstallToken.withAuthHeader(HttpRequest.newBuilder(PRESENCE_URI)).timeout(REQUEST_TIMEOUT).header("Accept", "application/json").GET().build();
        // The response is handled through client.execute, so state changes happen on the client
        // thread.
        httpClient.sendAsync(request, HttpResponse.BodyHandlers.discarding()).whenComplete((response, throwable) -> client.execute(() -> AuthorizationGate.handleResponse((HttpResponse<Void>)response, (Throwable)throwable)));
    }

    private static void handleResponse(HttpResponse<Void> response, Throwable throwable) {
        requestPending = false;
        long now = System.currentTimeMillis();
        boolean success = throwable == null && response != null && response.statusCode() >= 200 && response.statusCode() < 300;
        if (success) {
            authorized = true;
            lockWarningShown = false;
            lastVerifiedAt = now;
            nextCheckAt = now + VERIFIED_INTERVAL_MS;
            return;
        }
        // A 401 or 403 revokes authorization immediately. Other failures keep it while the last
        // success is within the grace period.
        boolean rejected = response != null && (response.statusCode() == 401 || response.statusCode() == 403);
        if (rejected || lastVerifiedAt == 0L || now - lastVerifiedAt > GRACE_PERIOD_MS) {
            authorized = false;
        }
        nextCheckAt = now + RETRY_DELAY_MS;
    }
}
