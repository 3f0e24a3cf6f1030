// Backend replacement (stand-in for the hospital's server) used by the tests and the start:
// one JDK HttpServer on loopback, Gson for JSON, data loaded per instance from data.json beside it.
// JSON endpoints are POSTs under /ws (and /sysConfig/sysParams); GETs serve placeholder images, pages and uploads.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;

public class HospitalServer extends Api {
	final HttpServer http;

	public HospitalServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	/** 在空闲的本地端口启动 */
	public static HospitalServer start() {
		try {
			return new HospitalServer(0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] a) throws IOException {
		HospitalServer s = new HospitalServer(a.length > 0 ? Integer.parseInt(a[0]) : 8089);
		System.out.println("HospitalServer " + s.wsUrl());
	}

	public int port() { return http.getAddress().getPort(); }
	/** 站点根，即 Contants.BASE_IP */
	public String baseUrl() { return "http://127.0.0.1:" + port(); }
	/** 接口根，即 Contants.DEFAULT_IP */
	public String wsUrl() { return baseUrl() + "/ws"; }
	public void stop() { http.stop(0); }

	// ---------------------------------------------------------------- http
	void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/{2,}", "/"), type = "application/json;charset=UTF-8";
		int code = 200;
		byte[] out;
		try {
			Map<String, String> pm = new HashMap<>();
			Map<String, byte[]> fm = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, pm);
			String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (ct.startsWith("multipart/")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), pm, fm);
			else form(new String(body, charset(ct)), charset(ct), pm);
			synchronized (this) {
				p = pm;
				f = fm;
				if ("POST".equals(ex.getRequestMethod())) {
					JsonObject r = api(path.startsWith("/ws/") ? path.substring(3) : path);
					if (r == null) {
						code = 404;
						r = err("0", "没有该接口");
					}
					out = G.toJson(r).getBytes(StandardCharsets.UTF_8);
				} else if (path.startsWith("/upload/") || path.startsWith("/files/")) {
					type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
					out = path.endsWith(".apk") ? apk() : files.get(path.substring(1));
					if (out == null) {
						code = 404;
						out = new byte[0];
					}
				} else if (path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
					type = "image/png";
					out = png(path.hashCode());
				} else {
					type = "text/html;charset=UTF-8";
					String html = page(path);
					code = html == null ? 404 : 200;
					out = (html == null ? "<html><body>404</body></html>" : html).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			code = 500;
			out = G.toJson(err("0", "服务器错误：" + e)).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static Charset charset(String ct) {
		int i = ct.toLowerCase().indexOf("charset=");
		return i < 0 ? StandardCharsets.UTF_8 : Charset.forName(ct.substring(i + 8).replaceAll("[\";].*", "").trim());
	}

	static void form(String s, Charset cs, Map<String, String> pm) {
		if (s == null) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), cs);
			if (!k.isEmpty()) pm.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), cs));
		}
	}

	static void multipart(byte[] b, String boundary, Map<String, String> pm, Map<String, byte[]> fm) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = find(b, sep, 0);
		while (at >= 0) {
			int hs = at + sep.length + 2, he = find(b, "\r\n\r\n".getBytes(), hs), next = find(b, sep, hs);
			if (he < 0 || next < 0) break;
			String head = new String(b, hs, he - hs, StandardCharsets.UTF_8);
			String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			byte[] v = Arrays.copyOfRange(b, he + 4, next - 2);
			if (head.contains("filename=")) fm.put(name, v);
			else pm.put(name, new String(v, charset(head.replaceAll("(?s).*Content-Type:([^\r\n]*).*", "$1"))));
			at = next;
		}
	}

	static int find(byte[] b, byte[] pat, int from) {
		outer:
		for (int i = from; i <= b.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** 占位图：一块纯色 PNG，颜色随路径变化 */
	static byte[] png(int seed) throws IOException {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, (seed & 0x7f7f7f) | 0x404040);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bo);
		return bo.toByteArray();
	}

	/** 占位网页：wapPage、文章、指南、体检须知、住院、JS 测试页 */
	String page(String path) {
		String title = null, text = "";
		if (path.equals("/wapPage/view")) {
			for (String k : List.of("pages", "articles", "guides", "notices")) {
				JsonObject o = one(k, x -> q("id").equals(s(x, "id")));
				if (o != null) {
					title = s(o, "title") + s(o, "infoTitle") + s(o, "testTitle");
					text = s(o, "des");
				}
			}
		} else if (path.equals("/ws/zyxx/jzrlb")) {
			JsonObject u = byToken(q("token"));
			title = "我的住院";
			text = u == null ? "登录已过期，请重新登录" : s(u, "realName") + "：暂无住院记录";
		} else if (path.equals("/common/test/appNativeJs")) {
			title = "JS 测试";
			text = "<a href=\"tel:057487000000\">拨打电话</a>";
		}
		return title == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
	}

}
