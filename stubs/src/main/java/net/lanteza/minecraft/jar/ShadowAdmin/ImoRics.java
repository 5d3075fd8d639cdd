// Stand-in (stubs/) for the client of the maker's update and status service, which cannot be had here:
// getText fetches the text at a URL over HTTP; statusSender writes the status line to the server log.
package net.lanteza.minecraft.jar.ShadowAdmin;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;

public class ImoRics {
	private static final ImoRics instance = new ImoRics();

	public static ImoRics getInstans() {
		return instance;
	}

	public static String getText(String url) throws MalformedURLException, ProtocolException, IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("GET");
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	public void statusSender(String status) {
		Server.instance.say("[status] " + status);
	}
}
