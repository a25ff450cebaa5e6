// Stand-in for the mod maker's web services' front end (the presence and community services): one HTTPS server on
// this machine, port 443, with a self-signed certificate for their host names; not part of the mod. A run points the
// host names at this machine with -Djdk.net.hosts.file (see README) and trusts the certificate through
// javax.net.ssl.trustStore, which start() sets.
package standin.services;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInHttps {
	private static final char[] PASSWORD = "stand-in".toCharArray();
	private static HttpsServer server;

	private StandInHttps() {
	}

	/** Starts the server once (port 443 on the loopback address), or returns the running one. */
	public static synchronized HttpsServer start() throws IOException, InterruptedException {
		if (server != null) {
			return server;
		}
		Path keystore = Files.createTempDirectory("stand-in-https").resolve("stand-in.p12");
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
				"-dname", "CN=status.example", "-ext", "SAN=dns:status.example,dns:community.example",
				"-storetype", "PKCS12", "-keystore", keystore.toString(), "-storepass", new String(PASSWORD))
				.redirectErrorStream(true).start();
		keytool.getInputStream().readAllBytes();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		try (InputStream in = Files.newInputStream(keystore)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, PASSWORD);
			KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			managers.init(keys, PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(managers.getKeyManagers(), null, null);
			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(context));
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
		System.setProperty("javax.net.ssl.trustStore", keystore.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		server.start();
		return server;
	}

	/** Adds a service's handler under a path. */
	public static void serve(String path, HttpHandler handler) throws IOException, InterruptedException {
		start().createContext(path, handler);
	}
}
