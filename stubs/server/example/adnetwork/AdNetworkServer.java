// Stand-in for the ad network's server (every http://rtb.adnetwork.example/... URL of the plug-in),
// which can't be had here. It listens on a free port of 127.0.0.1, and start() points the JVM's
// http proxy at it, so the URLs in the code stay as written. It answers from its own state: the ads,
// offers and token credits that whoever starts it gives, and what it has been sent.
package example.adnetwork;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class AdNetworkServer {

	// Ads as {name, link}: each feed request gets the next one; its creative is /creativos/<name>.png
	public final List<String[]> ads = new ArrayList<String[]>();
	public final List<String> offers = new ArrayList<String>();
	// Every request received, and the last query (and headers) received at each path
	public final List<String> requests = new ArrayList<String>();
	public final Map<String, Map<String, String>> last = new HashMap<String, Map<String, String>>();
	// Push registrations by user@app, and tokens earned by device and not yet collected
	public final Map<String, String> registrations = new HashMap<String, String>();
	private final Map<String, Integer> tokens = new HashMap<String, Integer>();
	private int nextAd;
	private HttpServer server;

	public AdNetworkServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	// As an advertiser's postback does
	public synchronized void credit(String device, int amount) {
		tokens.merge(device, amount, Integer::sum);
	}

	public synchronized List<String> requestsTo(String path) {
		List<String> found = new ArrayList<String>();
		for (String r : requests) if (r.startsWith(path)) found.add(r);
		return found;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String path = uri.getPath();
		String request = path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
		System.out.println("ad network: " + request);
		requests.add(request);
		Map<String, String> q = new HashMap<String, String>();
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) q.put(h.getKey().toUpperCase(), h.getValue().get(0));
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		last.put(path, q);
		String type = "text/plain";
		byte[] body;
		switch (path) {
			case "/sdk/registroIP.php":
			case "/sdk/cpd.php":
				body = "1".getBytes();
				break;
			case "/apps/push/keepRegistration.php":
				boolean complete = !q.getOrDefault("reg", "").isEmpty() && !q.getOrDefault("user", "").isEmpty();
				if (complete) registrations.put(q.get("user") + "@" + q.get("app"), q.get("reg"));
				body = (complete ? "1" : "0").getBytes();
				break;
			case "/apps/ads/service.php":
				body = (ads.isEmpty() ? "NOK" : "OK").getBytes();
				break;
			case "/offerwall/cobroTokens.php":
				Integer earned = tokens.remove(q.get("deviceID"));
				body = (earned == null || earned == 0 ? "NADA" : "" + earned).getBytes();
				break;
			case "/offerwall/dameWall.php":
				body = (offers.isEmpty() ? "NADA" : String.join("\n", offers)).getBytes();
				break;
			case "/offerwall/muro.php":
				type = "text/html";
				StringBuilder page = new StringBuilder("<html><body><h1>Ofertas</h1><ul>");
				for (String o : offers) page.append("<li>").append(o).append("</li>");
				body = page.append("</ul></body></html>").toString().getBytes("UTF-8");
				break;
			case "/sdk/anuncio.php":
				// Links go out as they are: the plug-in escapes their bare "&" itself
				StringBuilder feed = new StringBuilder("<rss><channel>");
				if (!ads.isEmpty()) {
					String[] ad = ads.get(nextAd++ % ads.size());
					feed.append("<item><imagen>http://rtb.adnetwork.example/creativos/").append(ad[0])
							.append(".png</imagen><link>").append(ad[1]).append("</link></item>");
				}
				body = feed.append("</channel></rss>").toString().getBytes("UTF-8");
				break;
			default:
				if (!path.startsWith("/creativos/")) {
					ex.sendResponseHeaders(404, -1);
					return;
				}
				// A plain placeholder creative: one solid banner, its colour made from the ad's name
				type = "image/png";
				BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics g = image.getGraphics();
				g.setColor(new Color(path.hashCode() & 0xFFFFFF));
				g.fillRect(0, 0, 320, 50);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				body = png.toByteArray();
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
