// Stand-in for the backend's database: in-memory tables of string rows, seeded from seed.json beside this file.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Store {
    public final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    /** Images by path: the seed's pictures and the uploads (avatar, repair and complaint photos). */
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();

    public synchronized void load() {
        tables.clear();
        files.clear();
        lastIds.clear();
        try (Reader in = new InputStreamReader(new java.io.FileInputStream(seedFile()), "UTF-8")) {
            Map<String, List<Map<String, String>>> seed = new Gson().fromJson(in,
                    new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, String>>>>() {}.getType());
            tables.putAll(seed);
            // the pictures the seed rows name (ads, news, shops ...) exist as small images
            for (List<Map<String, String>> rows : seed.values())
                for (Map<String, String> row : rows)
                    for (String v : row.values())
                        if (v.startsWith("/uploads/")) files.put(v, picture(v));
        } catch (Exception e) {
            throw new RuntimeException("backend seed not loaded", e);
        }
    }

    /** A placeholder: one plain light colour, its hue chosen from the path, so pictures differ. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB(Math.floorMod(path.hashCode(), 360) / 360f, 0.35f, 0.95f);
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static File seedFile() throws Exception {
        String rel = "stubs/server/backend/seed.json";
        File f = new File(System.getProperty("backend.seed", rel));
        if (f.isFile()) return f;
        f = new File(System.getProperty("user.dir"), rel);
        // else walk up from the compiled classes (e.g. target/test-classes) to the project root
        File dir = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        while (!f.isFile() && dir != null) {
            f = new File(dir, rel);
            dir = dir.getParentFile();
        }
        return f;
    }

    public synchronized List<Map<String, String>> table(String name) {
        List<Map<String, String>> t = tables.get(name);
        if (t == null) tables.put(name, t = new ArrayList<>());
        return t;
    }

    /** Rows whose fields equal the given key, value pairs. */
    public synchronized List<Map<String, String>> where(String table, String... kv) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : table(table)) {
            boolean ok = true;
            for (int i = 0; i < kv.length; i += 2) ok &= kv[i + 1] != null && kv[i + 1].equals(row.get(kv[i]));
            if (ok) out.add(row);
        }
        return out;
    }

    public synchronized Map<String, String> first(String table, String... kv) {
        List<Map<String, String>> l = where(table, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Adds a row with the next numeric id (ids of deleted rows are not reused). */
    public synchronized Map<String, String> insert(String table, String... kv) {
        int max = lastIds.containsKey(table) ? lastIds.get(table) : 0;
        for (Map<String, String> row : table(table)) max = Math.max(max, Integer.parseInt(row.get("id")));
        lastIds.put(table, max + 1);
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(max + 1));
        for (int i = 0; i < kv.length; i += 2) row.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        table(table).add(row);
        return row;
    }

    public Map<String, String> user(String uid) {
        return first("users", "id", uid);
    }

    public String lastSmsCode(String phone) {
        List<Map<String, String>> l = where("sms", "phone", phone);
        return l.isEmpty() ? null : l.get(l.size() - 1).get("code");
    }

    /** The room with its building, stage and community fields. */
    public synchronized Map<String, String> room(String roomId) {
        Map<String, String> r = first("rooms", "id", roomId);
        if (r == null) return null;
        Map<String, String> b = first("buildings", "id", r.get("building_id"));
        Map<String, String> s = first("stages", "id", b.get("stage_id"));
        Map<String, String> c = first("biotopes", "id", s.get("biotope_id"));
        Map<String, String> m = new LinkedHashMap<>();
        m.put("room_id", roomId);
        m.put("room_name", r.get("room_name"));
        m.put("building_id", b.get("id"));
        m.put("building_name", b.get("building_name"));
        m.put("stage_id", s.get("id"));
        m.put("area_num", s.get("area_num"));
        m.put("biotope_id", c.get("id"));
        m.put("biotope_name", c.get("name"));
        m.put("city", c.get("city"));
        m.put("district", c.get("district"));
        return m;
    }

    /** The user's approved default house record, or null. */
    public Map<String, String> defaultHouse(String uid) {
        return first("auths", "uid", uid, "status", "1", "is_default", "1");
    }

    /** Stands in for the payment notification: marks the order and its bills paid. */
    public synchronized boolean paid(String outTradeNo) {
        Map<String, String> o = first("orders", "out_trade_no", outTradeNo);
        if (o == null || o.get("paid").equals("1")) return false;
        o.put("paid", "1");
        for (String id : o.get("bill_ids").split(",")) {
            Map<String, String> b = first("bills", "id", id);
            b.put("paid", "1");
            b.put("add_time", now());
        }
        return true;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
