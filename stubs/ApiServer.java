// Stand-in for the 24htv API server, which can't be had here: a small working replacement, JDK only.
// Start: java stubs/ApiServer.java PORT (from the project's root; its data is in stubs/).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer
{
	static final String DIR = "stubs/";
	/** The network settings answer from network.json; {base} stands for this server's address. */
	public String network;
	/** user.LOGIN=PASSWORD and device.ID=LOGIN, from accounts.properties; logins add devices. */
	final Properties accounts = new Properties();
	final Set<String> tokens = ConcurrentHashMap.newKeySet();
	public final HttpServer server;

	public ApiServer(int port) throws IOException
	{
		network = read("network.json");
		try (FileReader in = new FileReader(DIR + "accounts.properties"))
		{
			accounts.load(in);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException
	{
		System.out.println("API on port " + new ApiServer(Integer.parseInt(args[0])).server.getAddress().getPort());
	}

	public static String read(String name) throws IOException
	{
		return Files.readString(Path.of(DIR + name));
	}

	String token(String login)
	{
		if (login == null)
			return null;
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		return "{\"access_token\":\"" + token + "\"}";
	}

	synchronized void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getRawQuery();
		Map<String, String> form = new HashMap<>();
		for (String pair : (query != null ? query : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).split("&"))
			if (pair.contains("="))
				form.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host"), login = form.get("login"), answer = null;
		byte[] file = null;
		if (path.endsWith("/network"))
			answer = network.replace("{base}", base).replaceFirst("\\{", "{\"remote\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\",");
		else if (path.endsWith("/device"))
			answer = token(accounts.getProperty("device." + form.get("device_id")));
		else if (path.endsWith("/login") && accounts.containsKey("user." + login) && accounts.getProperty("user." + login).equals(form.get("password")))
		{
			accounts.setProperty("device." + form.get("device_id"), login);
			answer = token(login);
		}
		else if (path.endsWith("/channels") && tokens.contains(form.get("access_token")))
			answer = read("channels.json").replace("{base}", base);
		else if (path.matches("/(doc|live)/\\w[\\w.-]*") && Files.isRegularFile(Path.of(DIR + path)))
			file = Files.readAllBytes(Path.of(DIR + path));
		if (answer != null)
			file = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(file != null ? 200 : path.matches(".*/(network|device|login|channels)") ? 403 : 404, file != null ? file.length : -1);
		if (file != null)
			exchange.getResponseBody().write(file);
		exchange.close();
	}
}
