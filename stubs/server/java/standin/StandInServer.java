// Stand-in for the radio schedule API and the TV channel-list server, used by tests and the start command.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
	private static final String IMG = "http://serv.cbox.cntv.cn/";
	private final HttpServer server;
	private final JSONObject fm;
	private final JSONObject tv;

	private StandInServer() throws IOException, JSONException {
		fm = new JSONObject(read("fm.json"));
		tv = new JSONObject(read("tv.json"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new Handler());
	}

	/**
	 * Sets http.proxyHost and http.proxyPort to this server's port, which the system picks, so
	 * plain-HTTP requests that follow the JVM proxy settings reach it whatever host their URL
	 * names, and reply() tells the services apart by path alone; stop() clears both properties
	 * again.
	 */
	public static StandInServer start() {
		try {
			StandInServer s = new StandInServer();
			s.server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
			return s;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static String read(String name) throws IOException {
		try (InputStream in = StandInServer.class.getResourceAsStream("/standin/" + name)) {
			if (in == null) throw new IOException("missing /standin/" + name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	private JSONArray programs(int upToMinute) throws JSONException {
		JSONArray schedule = fm.getJSONArray("schedule"), out = new JSONArray();
		for (int i = 0; i < schedule.length(); i++) {
			JSONArray p = schedule.getJSONArray(i);
			String start = p.getString(0);
			int minute = Integer.parseInt(start.substring(0, 2)) * 60 + Integer.parseInt(start.substring(3));
			if (minute > upToMinute) break;
			out.put(new JSONObject().put("name", p.getString(2)).put("broadcasttime", start)
					.put("duration", String.valueOf(p.getInt(1))));
		}
		return out;
	}

	private JSONObject reply(String path, String query) throws JSONException {
		String[] seg = path.split("/");
		JSONObject names = fm.getJSONObject("names");
		if (path.startsWith("/v5/media/livechannels/") && seg.length == 8 && "liveprograms".equals(seg[5])
				&& "day".equals(seg[6]) && names.has(seg[4]) && seg[7].matches("[1-7]")) {
			// Any day from 1 to 7 gets the same full schedule from fm.json, up to minute 1440, so
			// the day number is only echoed back as dayofweek.
			JSONObject day = new JSONObject().put("dayofweek", seg[7]).put("programs", programs(24 * 60));
			return new JSONObject().put("data", new JSONObject().put("id", seg[4])
					.put("name", names.getString(seg[4])).put("programs", new JSONArray().put(day)));
		}
		if (path.equals("/api/qtradiov2/livechannelplaying") && query != null) {
			for (String kv : query.split("&")) {
				if (!kv.startsWith("ids=") || !names.has(kv.substring(4))) continue;
				Calendar now = Calendar.getInstance();
				JSONObject ch = new JSONObject().put("id", kv.substring(4))
						.put("programs", programs(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)));
				return new JSONObject().put("data", new JSONArray().put(ch));
			}
			return null;
		}
		if (path.startsWith("/json/zhibo/") && seg.length > 3 && tv.has(seg[3])) {
			JSONArray list = tv.getJSONArray(seg[3]), data = new JSONArray();
			for (int i = 0; i < list.length(); i++) {
				String title = list.getJSONArray(i).getString(0), id = list.getJSONArray(i).getString(1);
				data.put(new JSONObject().put("title", title).put("channelId", id)
						.put("channelImg", IMG + "img/" + id + ".png").put("videoUrl", IMG + "live/" + id + ".m3u8")
						.put("p2pUrl", "pa://cctv_p2p_hd" + id));
			}
			return new JSONObject().put("data", data);
		}
		return null;
	}

	private class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			try {
				JSONObject body = reply(ex.getRequestURI().getPath(), ex.getRequestURI().getQuery());
				if (body == null) {
					ex.sendResponseHeaders(404, -1);
					return;
				}
				byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				ex.sendResponseHeaders(200, bytes.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(bytes);
				}
			} catch (JSONException e) {
				ex.sendResponseHeaders(500, -1);
			} finally {
				ex.close();
			}
		}
	}
}
