/*
 * Stand-in for the two web services the app calls (the app-update version list that control/util/UpdateUtil reads,
 * and the banner list that MainActivity.loadBannner reads), plus the banner image they point to. Plain HTTP on
 * loopback; not the real servers. Any path is served, chosen by the query parameter q of the app's addresses:
 * q=api/update-app... -> [{"version","size","title","update_info":[...],"app_url"}],
 * q=api/picture_advertising... -> [{"pic_url": "http://<host>/banner.png"}], and /banner.png a small solid-colour PNG.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class WebStub {
    public static final int DEFAULT_PORT = 8089;

    private final HttpServer server;
    private final int port;
    private volatile String appVersion = "1.0";     // the app's versionName (versionCode 1)
    private final byte[] banner;

    private WebStub(int port) throws IOException {
        this.port = port;
        banner = png(480, 160, 0x3399CC);
        server = HttpServer.create(new InetSocketAddress(GatewayStub.LOOPBACK, port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { serve(ex); }
        });
    }

    public static WebStub start(int port) throws IOException {
        WebStub w = new WebStub(port);
        w.server.start();
        System.out.println("[web] stand-in on http://" + GatewayStub.LOOPBACK + ":" + port);
        return w;
    }

    public void stop() { server.stop(0); }

    /** Version offered by the update list; the app offers an update when its versionName compares lower. */
    public void setAppVersion(String version) { appVersion = version; }
    public String appVersion() { return appVersion; }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = GatewayStub.LOOPBACK + ":" + port;
        System.out.println("[web] GET " + ex.getRequestURI());
        if (path.endsWith("/banner.png")) {
            send(ex, 200, "image/png", banner);
        } else if (query != null && query.contains("q=api/update-app")) {
            String json = "[{\"version\":\"" + appVersion + "\",\"size\":\"5.2MB\",\"title\":\"Update " + appVersion
                    + "\",\"update_info\":[\"Bug fixes\",\"\u4fee\u590d\u82e5\u5e72\u95ee\u9898\"],\"app_url\":\"http://" + host + "/app-" + appVersion + ".apk\"}]";
            send(ex, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
        } else if (query != null && query.contains("q=api/picture_advertising")) {
            String json = "[{\"pic_url\":\"http://" + host + "/banner.png\"}]";
            send(ex, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream o = ex.getResponseBody();
        o.write(body);
        o.close();
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);   // no Graphics2D: works headless
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
