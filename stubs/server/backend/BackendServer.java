// Stand-in for the app's backend (index.php?g=Platform&m=API&a=ACTION on every host): answers each action of gaps/api.md from the Store; also the lock server's remote open (/iot/app/openRemoteDeviceLock.do).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class BackendServer {
    /** Actions that need a known uid. */
    private static final Set<String> USER_ACTIONS = new HashSet<>(Arrays.asList("AddCar", "Addlodger", "DeleteCar",
            "DelRoomPeople", "EditCar", "EditRoomPeople", "getRoomAuthList", "getRoomAuthorizeList", "historyPayment",
            "myAppointment", "MyCar", "NumberOfPeople", "payment", "payOrder", "puComplaint", "repair", "repair_record",
            "RoomAuth", "RoomAuthorizePassList", "RoomAuthorizeRefuseList", "SaveUserPushMessage", "setAppointment", "setComments", "setDefaultRoom",
            "setFeedBack", "updateAvatar", "updateName", "updatePassword", "updateSex", "UserRight", "getVisitorCode",
            "getDeviceMac", "getIdentityList", "complaint_record"));
    /** Actions whose parser needs a result array even on an error. */
    private static final Set<String> LISTS = new HashSet<>(Arrays.asList("getBiotopeList", "getCommentsRecord",
            "getGoodsInfo", "getInfoList", "getNoticeList", "getRoomAuthorizeList", "historyPayment", "myAppointment",
            "MyCar", "NumberOfPeople", "payment", "payOrder", "RoomAuthorizePassList", "RoomAuthorizeRefuseList", "repair_record", "getHelpInfo",
            "getAd", "getNearRestaurant", "getRestaurantList", "searchBiotope", "getDeviceMac", "complaint_record"));

    private final HttpServer http;
    private final Store store = new Store();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();

    private BackendServer(int port) throws IOException {
        store.load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    /** Reloads the seed, dropping everything written since. */
    public void reset() {
        synchronized (store) {
            store.load();
        }
    }

    public String lastSmsCode(String phone) {
        return store.lastSmsCode(phone);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                String v = super.get(key);
                return v == null ? "" : v;
            }
        };
        form(ex.getRequestURI().getRawQuery(), p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        form(buf.toString("UTF-8"), p);
        String a = p.get("a");
        String type = "application/json; charset=utf-8";
        byte[] body;
        int status = 200;
        if (ex.getRequestURI().getPath().equals("/iot/app/openRemoteDeviceLock.do")) {
            Map<String, Object> reply = new LinkedHashMap<>();
            synchronized (store) {
                Map<String, String> d = store.first("devices", "device_id", p.get("DEVICE_ID"));
                if (d == null || !d.get("password").equals(p.get("DEVICEPSW"))) {
                    reply.put("result", d == null ? 1 : 2);
                    reply.put("msg", d == null ? "未找到该门禁设备" : "设备密码错误");
                } else {
                    store.insert("remote_opens", "device_id", d.get("device_id"), "add_time", Store.now());
                    reply.put("result", 0);
                }
            }
            body = gson.toJson(reply).getBytes("UTF-8");
        } else if (a.isEmpty()) {
            type = "image/jpeg";
            body = store.files.get(ex.getRequestURI().getPath());
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        } else if (a.equals("getAppAbout")) {
            type = "text/html; charset=utf-8";
            Map<String, String> app = store.first("app", "id", "1");
            String text = app.containsKey(p.get("tatement")) ? app.get(p.get("tatement")) : app.get("user_agreement");
            body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + text + "</body></html>").getBytes("UTF-8");
        } else {
            Object reply;
            synchronized (store) {
                try {
                    reply = answer(a, p);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = fail(a, "10500", "服务器错误");
                }
            }
            body = gson.toJson(reply).getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private Map<String, Object> answer(String a, Map<String, String> p) {
        String uid = p.get("uid");
        Map<String, String> user = store.user(uid);
        if (USER_ACTIONS.contains(a) && user == null) return fail(a, "10002", "用户不存在，请重新登录");
        List<Map<String, String>> l = new ArrayList<>();
        switch (a) {
            // accounts
            case "memberLogin": {
                Map<String, String> u = store.first("users", "phone", p.get("phone"));
                if (u == null || !u.get("password").equals(p.get("password"))) return fail(a, "10001", "账号或密码错误");
                if (u.get("cache_token").isEmpty()) u.put("cache_token", UUID.randomUUID().toString().replace("-", ""));
                Map<String, String> r = pick(u, "uid=id", "phone", "nickname", "avatar", "sex", "cache_token");
                Map<String, String> h = store.defaultHouse(u.get("id"));
                Map<String, String> room = h == null ? null : store.room(h.get("room_id"));
                r.put("identity", h == null ? "" : h.get("identity"));
                for (String k : new String[]{"biotope_name", "area_num", "building_name", "room_name", "biotope_id", "building_id", "room_id"})
                    r.put("default_" + k, room == null ? "" : room.get(k));
                return ok("登录成功", "result", r);
            }
            case "sendValidCode": {
                String phone = p.get("phone"), type = p.get("type");
                if (!phone.matches("1\\d{10}")) return fail(a, "10015", "手机号码格式不正确");
                boolean exists = store.first("users", "phone", phone) != null;
                if (type.equals("0") && exists) return fail(a, "10016", "该手机号已注册");
                if (type.equals("1") && !exists) return fail(a, "10017", "该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                store.insert("sms", "phone", phone, "type", type, "code", code, "time", String.valueOf(System.currentTimeMillis()));
                System.out.println("[backend] SMS code " + code + " for " + phone + " (type " + type + ")");
                return ok("发送成功", "result", map("validate_code", code));
            }
            case "validCode":
                return codeOk(p.get("phone"), p.get("num"), p.get("type")) ? ok("验证成功") : fail(a, "10018", "验证码错误");
            case "memberRegister": {
                if (!codeOk(p.get("phone"), p.get("num"), "0")) return fail(a, "10018", "验证码错误");
                if (p.get("password").isEmpty() || !p.get("password").equals(p.get("password1")))
                    return fail(a, "10019", "两次输入的密码不一致");
                if (store.first("users", "phone", p.get("phone")) != null) return fail(a, "10008", "该手机号已注册，请直接登录");
                store.insert("users", "phone", p.get("phone"), "password", p.get("password"), "nickname", p.get("nickname"),
                        "sex", "1", "avatar", "", "cache_token", "");
                return ok("注册成功");
            }
            case "forgetPassword": {
                if (!codeOk(p.get("phone"), p.get("num"), "1")) return fail(a, "10018", "验证码错误");
                if (p.get("new_password").isEmpty() || !p.get("new_password").equals(p.get("new_password1")))
                    return fail(a, "10019", "两次输入的密码不一致");
                Map<String, String> u = store.first("users", "phone", p.get("phone"));
                if (u == null) return fail(a, "10017", "该手机号未注册");
                u.put("password", p.get("new_password"));
                return ok("修改成功");
            }
            case "updatePassword":
                if (!user.get("password").equals(p.get("password"))) return fail(a, "10020", "原密码错误");
                if (p.get("new_password").isEmpty() || !p.get("new_password").equals(p.get("new_password1")))
                    return fail(a, "10019", "两次输入的密码不一致");
                user.put("password", p.get("new_password"));
                return ok("修改成功");
            case "updateName":
                user.put("nickname", p.get("nickname"));
                return ok("保存成功");
            case "updateSex":
                user.put("sex", p.get("sex"));
                return ok("修改成功");
            case "updateAvatar": {
                List<String> paths = save("avatar", Collections.singletonList(p.get("avatar")));
                if (paths.isEmpty()) return fail(a, "10021", "头像上传失败");
                user.put("avatar", paths.get(0));
                return ok("修改成功", "result", paths.get(0));
            }
            case "appVersion":
                return ok("", "result", pick(store.first("app", "id", "1"), "version", "download_url"));

            // communities, buildings, rooms
            case "getBiotopeList":
                for (Map<String, String> c : store.table("biotopes"))
                    if (like(c.get("city"), p.get("city")) && like(c.get("district"), p.get("district")))
                        l.add(pick(c, "id", "name", "biotope_address"));
                return ok("", "result", l);
            case "searchBiotope":
                for (Map<String, String> c : store.table("biotopes"))
                    if (!p.get("name").isEmpty() && c.get("name").contains(p.get("name"))) l.add(pick(c, "id", "name", "biotope_address"));
                Collections.sort(l, new Comparator<Map<String, String>>() {
                    @Override
                    public int compare(Map<String, String> x, Map<String, String> y) {
                        return x.get("name").length() - y.get("name").length();
                    }
                });
                return ok("", "result", l);
            case "getStageList":
                if (store.first("biotopes", "id", p.get("biotope_id")) == null) return fail(a, "10011", "请先选择小区");
                return ok("", "result", pickAll(store.where("stages", "biotope_id", p.get("biotope_id")), "id", "area_num"));
            case "getBuildingList":
                return ok("", "result", pickAll(store.where("buildings", "stage_id", p.get("id")), "id", "building_name"));
            case "getRoomList":
                return ok("", "result", pickAll(store.where("rooms", "building_id", p.get("id")), "id", "room_name"));

            // doors, visitors, parking
            case "getDeviceMac": {
                String bid = p.get("biotope_id").isEmpty() ? defaultBiotope(uid) : p.get("biotope_id");
                boolean may = false;
                for (Map<String, String> h : houses(uid)) may |= h.get("biotope_id").equals(bid) && !h.get("has_open").equals("0");
                if (!may) return fail(a, "10003", "您在该小区没有开门权限");
                return ok("", "result", pickAll(store.where("devices", "biotope_id", bid), "device_id", "password"));
            }
            case "getDeviceAddress":
                for (Map<String, String> d : store.table("devices"))
                    if (d.get("mac").equalsIgnoreCase(p.get("mac_address")))
                        return ok("", "result", map("biotope_name", store.first("biotopes", "id", d.get("biotope_id")).get("name")));
                return fail(a, "10004", "未找到该门禁设备");
            case "getVisitorCode":
                store.insert("visitor_codes", "uid", uid, "biotope_id", p.get("biotope_id"), "building_id", p.get("building_id"),
                        "temporary_code", p.get("temporary_code"), "star_time", p.get("star_time"), "finish_time", p.get("finish_time"),
                        "add_time", Store.now());
                return ok("");
            case "SaveUserPushMessage":
                System.out.println("[backend] door open uid=" + uid + " room=" + p.get("room_id") + " status=" + p.get("open_status"));
                store.insert("push_log", "uid", uid, "room_id", p.get("room_id"), "biotope_id", p.get("biotope_id"),
                        "building_id", p.get("building_id"), "temporary_code", p.get("temporary_code"),
                        "open_status", p.get("open_status"), "add_time", Store.now());
                return ok("");
            case "getParkingSpaceMsg": {
                Map<String, String> c = store.first("biotopes", "id", p.get("biotope_id"));
                if (c == null) return fail(a, "10011", "暂无车位信息");
                return ok("", "error_code", "10000", "parkMsg", pick(c, "biotope_id=id", "remainspace", "totalspace"));
            }

            // houses and their people
            case "getRoomAuthList":
                for (Map<String, String> au : store.where("auths", "uid", uid))
                    if (!au.get("status").equals("2")) l.add(pick(joined(au), "id", "biotope_id", "biotope_name", "city",
                            "district", "area_num", "building_id", "building_name", "room_id", "room_name", "is_default", "status"));
                if (l.isEmpty()) return fail(a, "10001", "暂无房屋");
                Collections.sort(l, new Comparator<Map<String, String>>() {
                    @Override
                    public int compare(Map<String, String> x, Map<String, String> y) {
                        return y.get("is_default").compareTo(x.get("is_default"));
                    }
                });
                return ok("", "result", l);
            case "getIdentityList":
                return ok("", "is_owner", String.valueOf(store.first("auths", "room_id", p.get("room_id"), "identity", "0", "status", "1") != null));
            case "RoomAuth": {
                if (store.room(p.get("room_id")) == null) return fail(a, "10005", "请选择房间");
                for (Map<String, String> au : store.where("auths", "uid", uid, "room_id", p.get("room_id")))
                    if (!au.get("status").equals("2")) return fail(a, "10006", "您已提交过该房屋的认证");
                store.insert("auths", "uid", uid, "room_id", p.get("room_id"), "identity", p.get("identity"), "name", p.get("name"),
                        "phone", p.get("phone"), "id_number", p.get("id_number"), "status", "0", "is_default", "0",
                        "has_open", "1", "add_time", Store.now(), "last_save_time", "");
                return ok("提交成功");
            }
            case "getRoomAuthorizeList":
                for (Map<String, String> au : store.where("auths", "status", "0"))
                    if (!au.get("uid").equals(uid) && owns(uid, au.get("room_id")))
                        l.add(pick(joined(au), "id", "mid", "name", "phone", "avatar", "identity", "add_time", "city", "district",
                                "biotope_id", "biotope_name", "area_num", "stage_id", "building_id", "building_name", "room_id",
                                "room_name", "is_default"));
                return ok("", "result", l);
            case "RoomAuthorizePass":
            case "RoomAuthorizeRefuse": {
                Map<String, String> au = store.first("auths", "id", p.get("id"), "status", "0");
                if (au == null) return fail(a, "10007", "该申请不存在或已处理");
                boolean pass = a.equals("RoomAuthorizePass");
                if (pass && store.defaultHouse(au.get("uid")) == null) au.put("is_default", "1");
                au.put("status", pass ? "1" : "2");
                au.put("last_save_time", Store.now());
                Map<String, String> j = joined(au);
                store.insert("news", "type", "1", "biotope_id", "", "uid", au.get("uid"), "title", "授权申请", "add_time", Store.now(),
                        "content", "您对" + j.get("biotope_name") + j.get("area_num") + j.get("building_name") + j.get("room_name")
                                + "的授权申请" + (pass ? "已通过" : "已拒绝"));
                return ok("提交成功");
            }
            case "RoomAuthorizePassList":
            case "RoomAuthorizeRefuseList":
                for (Map<String, String> au : store.where("auths", "status", a.equals("RoomAuthorizePassList") ? "1" : "2"))
                    if (!au.get("uid").equals(uid) && !au.get("last_save_time").isEmpty() && owns(uid, au.get("room_id")))
                        l.add(pick(joined(au), "id", "name", "phone", "avatar", "identity", "last_save_time", "city", "district",
                                "biotope_id", "biotope_name", "area_num", "building_id", "building_name", "room_id", "room_name", "is_default"));
                return ok("", "result", l);
            case "setDefaultRoom": {
                Map<String, String> au = store.first("auths", "id", p.get("id"), "uid", uid, "status", "1");
                if (au == null) return fail(a, "10007", "房屋不存在或未通过认证");
                for (Map<String, String> o : store.where("auths", "uid", uid)) o.put("is_default", "0");
                au.put("is_default", "1");
                return ok("设置成功");
            }
            case "NumberOfPeople":
                return ok("", "result", pickAll(joinAll(store.where("auths", "room_id", p.get("room_id"), "status", "1")),
                        "id", "name", "identity", "room_id", "biotope_name", "area_num", "building_name", "room_name"));
            case "Addlodger": {
                if (!owns(uid, p.get("room_id"))) return fail(a, "10009", "您不是该房屋的业主");
                if (!p.get("identity").matches("[012]")) return fail(a, "10008", "请选择身份");
                if (store.first("auths", "room_id", p.get("room_id"), "phone", p.get("phone"), "status", "1") != null)
                    return fail(a, "10151", "该用户已是该房屋成员");
                Map<String, String> u = store.first("users", "phone", p.get("phone"));
                store.insert("auths", "uid", u == null ? "" : u.get("id"), "room_id", p.get("room_id"), "identity", p.get("identity"),
                        "name", p.get("name"), "phone", p.get("phone"), "id_number", p.get("id_number"), "status", "1",
                        "is_default", u != null && store.defaultHouse(u.get("id")) == null ? "1" : "0", "has_open", "1",
                        "add_time", Store.now(), "last_save_time", "");
                return reply("10119", "添加成功");
            }
            case "UserRight":
            case "EditRoomPeople":
            case "DelRoomPeople": {
                Map<String, String> au = store.first("auths", "id", p.get("id"), "status", "1");
                if (au == null) return fail(a, "10007", "该成员不存在");
                if (!owns(uid, au.get("room_id"))) return fail(a, "10009", "您不是该房屋的业主");
                if (a.equals("UserRight")) return ok("", "result", pick(au, "name", "phone", "identity", "has_open"));
                if (a.equals("DelRoomPeople")) {
                    store.table("auths").remove(au);
                    return ok("删除成功");
                }
                for (String k : new String[]{"identity", "name", "phone", "has_open"}) au.put(k, p.get(k));
                return ok("修改成功");
            }

            // cars
            case "MyCar":
                return ok("", "result", pickAll(store.where("cars", "uid", uid),
                        "id", "plate_number", "name", "phone", "biotope_name", "area_num", "building_name", "room_name"));
            case "AddCar": {
                if (p.get("plate_number").isEmpty()) return fail(a, "10010", "请输入车牌号");
                String bname = "";
                for (Map<String, String> h : houses(uid)) {
                    if (bname.isEmpty() || h.get("is_default").equals("1")) bname = h.get("biotope_name");
                    if (h.get("area_num").equals(p.get("area_num")) && h.get("building_name").equals(p.get("building_name"))) {
                        bname = h.get("biotope_name");
                        break;
                    }
                }
                store.insert("cars", "uid", uid, "plate_number", p.get("plate_number"), "biotope_name", bname,
                        "area_num", p.get("area_num"), "building_name", p.get("building_name"), "room_name", p.get("room_name"),
                        "identity", p.get("identity"), "name", p.get("name"), "phone", p.get("phone"));
                return ok("添加成功");
            }
            case "EditCar":
            case "DeleteCar": {
                Map<String, String> car = store.first("cars", "id", p.get("id"), "uid", uid);
                if (car == null) return fail(a, "10012", "车辆不存在");
                if (a.equals("DeleteCar")) {
                    store.table("cars").remove(car);
                    return ok("删除成功");
                }
                boolean changed = false;
                for (String k : new String[]{"plate_number", "area_num", "building_name", "room_name", "phone", "name"})
                    if (!car.get(k).equals(p.get(k))) {
                        car.put(k, p.get(k));
                        changed = true;
                    }
                return changed ? ok("修改成功") : reply("10120", "你没有更改任何内容！");
            }

            // notices, news, ads, help
            case "getInfoList": {
                String bid = p.get("biotope_id").isEmpty() ? defaultBiotope(uid) : p.get("biotope_id");
                return ok("", "result", pickAll(store.where("notices", "biotope_id", bid), "title", "add_time", "content", "id"));
            }
            case "system_list":
                return ok("", "system_list", pickAll(store.table("system"), "title", "add_time", "id", "content"));
            case "getNoticeList":
                return ok("", "result", pickAll(store.table("hotnews"), "news_title", "add_time", "news_thumbs", "id", "content"));
            case "news": {
                if (p.get("type").equals("1")) {
                    if (user == null) return fail(a, "10002", "用户不存在，请重新登录");
                    l = store.where("news", "type", "1", "uid", uid);
                } else {
                    String bid = p.get("biotope_id").isEmpty() ? defaultBiotope(uid) : p.get("biotope_id");
                    l = bid.isEmpty() ? store.where("news", "type", "0") : store.where("news", "type", "0", "biotope_id", bid);
                }
                l = new ArrayList<>(l);
                Collections.reverse(l);
                return ok("", "news", pickAll(l, "title", "add_time", "id", "content"));
            }
            case "getAd": {
                String type = p.get("ad_type").isEmpty() ? "0" : p.get("ad_type");
                for (Map<String, String> ad : store.where("ads", "ad_type", type))
                    if (ad.get("biotope_id").isEmpty() || ad.get("biotope_id").equals(p.get("biotope_id")))
                        l.add(pick(ad, "ad_id=id", "ad_image", "ad_link"));
                return ok("", "result", l);
            }
            case "getHelpInfo": {
                if (p.get("id").isEmpty()) return ok("", "result", pickAll(store.table("help"), "title", "id"));
                Map<String, String> h = store.first("help", "id", p.get("id"));
                return h == null ? reply("10014", "没有内容") : ok("", "result", h.get("content"));
            }

            // bills
            case "payment":
            case "historyPayment": {
                double sum = 0;
                for (Map<String, String> b : bills(uid, a.equals("payment") ? "0" : "1")) {
                    Map<String, String> j = store.room(b.get("room_id"));
                    j.putAll(b);
                    l.add(pick(j, "id", "biotope_name", "area_num", "building_name", "room_name", "bill_time", "add_time",
                            "total_money", "property_fee", "water_rate", "water_consumption", "water_fee_standards",
                            "power_rate", "power_consumption", "power_fee_standards"));
                    sum += Double.parseDouble(b.get("total_money"));
                }
                if (a.equals("historyPayment")) return ok("", "result", l);
                return ok("", "unpaid_expenses", String.format(Locale.ROOT, "%.2f", sum), "result", l);
            }
            case "payOrder": {
                List<String> asked = Arrays.asList(p.get("order_id").split(","));
                List<Map<String, String>> owed = bills(uid, "0");
                for (Map<String, String> b : owed) if (asked.contains(b.get("id"))) l.add(b);
                if (l.isEmpty()) return fail(a, "10013", "没有待缴费用");
                List<String> ids = new ArrayList<>();
                double sum = 0;
                for (Map<String, String> b : l) {
                    ids.add(b.get("id"));
                    sum += Double.parseDouble(b.get("total_money"));
                }
                Map<String, String> o = store.insert("orders", "uid", uid, "bill_ids", String.join(",", ids),
                        "total", String.format(Locale.ROOT, "%.2f", sum), "paid", "0");
                o.put("out_trade_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.get("id"));
                o.put("pay_data", "out_trade_no=" + o.get("out_trade_no") + "&total_amount=" + o.get("total") + "&subject=物业缴费");
                return ok("", "result", Collections.singletonList(pick(o, "out_trade_no", "pay_data")));
            }

            // repairs, complaints, feedback
            case "repair": {
                List<String> imgs = save("repair", photos(p.get("repair_img")));
                store.insert("repairs", "uid", uid, "room_id", p.get("room_id"), "theme", p.get("theme"), "content", p.get("content"),
                        "expect_time", p.get("expect_time"), "add_time", Store.now(),
                        "repair_img", imgs.isEmpty() ? "" : imgs.get(0), "images", String.join(",", imgs));
                return ok("提交成功");
            }
            case "repair_record": {
                l = new ArrayList<>(store.where("repairs", "uid", uid));
                Collections.reverse(l);
                int from = Math.min(l.size(), p.get("offset").isEmpty() ? 0 : Integer.parseInt(p.get("offset")));
                int size = p.get("pagesize").isEmpty() ? l.size() : Integer.parseInt(p.get("pagesize"));
                return ok("", "result", pickAll(l.subList(from, Math.min(l.size(), from + size)),
                        "theme", "content", "expect_time", "add_time", "repair_img"));
            }
            case "puComplaint": {
                List<String> imgs = save("complaint", photos(p.get("thumbs")));
                store.insert("complaints", "uid", uid, "room_id", p.get("room_id"), "title", p.get("title"), "content", p.get("content"),
                        "address", p.get("address"), "add_time", Store.now(),
                        "thumbs", imgs.isEmpty() ? "" : imgs.get(0), "images", String.join(",", imgs));
                return ok("提交成功");
            }
            case "complaint_record":
                l = new ArrayList<>(store.where("complaints", "uid", uid));
                Collections.reverse(l);
                return ok("", "result", pickAll(l, "title", "content", "add_time", "address", "thumbs"));
            case "setFeedBack":
                store.insert("feedback", "uid", uid, "content", p.get("content"), "add_time", Store.now());
                return ok("提交成功");

            // businesses
            case "getRestaurantType": {
                for (Map<String, String> c : store.table("categories"))
                    if (store.first("businesses", "cat_id", c.get("cat_id")) != null)
                        l.add(pick(c, "cat_id", "cat_name", "cat_logo", "cat_desc"));
                return ok("", "result", l);
            }
            case "getNearRestaurant":
            case "getRestaurantList": {
                final Map<String, Double> dist = new HashMap<>();
                for (Map<String, String> s : store.table("businesses")) {
                    if (!p.get("cat_id").isEmpty() && !s.get("cat_id").equals(p.get("cat_id"))) continue;
                    Map<String, String> r = pick(s, "id", "restaurant_name", "summary", "logo", "phone", "address", "shop_image");
                    double m = meters(s, p);
                    r.put("distance", text(m));
                    dist.put(r.get("id"), m);
                    l.add(r);
                }
                Collections.sort(l, new Comparator<Map<String, String>>() {
                    @Override
                    public int compare(Map<String, String> x, Map<String, String> y) {
                        return Double.compare(dist.get(x.get("id")), dist.get(y.get("id")));
                    }
                });
                return ok("", "result", l);
            }
            case "getGoodsInfo": {
                List<Object> cats = new ArrayList<>();
                for (Map<String, String> c : store.table("categories")) {
                    List<Map<String, String>> g = store.where("goods", "rid", p.get("rid"), "cat_id", c.get("cat_id"));
                    if (g.isEmpty()) continue;
                    Map<String, Object> cat = new LinkedHashMap<String, Object>(pick(c, "cat_id", "cat_name"));
                    cat.put("goods", pickAll(g, "cat_id", "goods_id", "goods_name", "goods_img", "goods_price", "goods_brief"));
                    cats.add(cat);
                }
                return ok("", "result", cats);
            }
            case "getCommentsRecord":
                return ok("", "result", pickAll(store.where("comments", "rid", p.get("rid")), "content", "createtime", "id"));
            case "setAppointment": {
                Map<String, String> s = store.first("businesses", "id", p.get("rid"));
                if (s == null) return fail(a, "10014", "商家不存在");
                Map<String, String> h = store.defaultHouse(uid);
                Map<String, String> room = h == null ? new HashMap<String, String>() : store.room(h.get("room_id"));
                store.insert("bookings", "uid", uid, "rid", p.get("rid"), "appointmenter_name", p.get("appointmenter_name"),
                        "appointmenter_phone", p.get("appointmenter_phone"), "hope_time", p.get("hope_time"),
                        "content", p.get("content"), "status", "0", "add_time", Store.now(), "is_evaluate", "0",
                        "evaluate_content", "", "biotope_name", room.get("biotope_name"), "area_num", room.get("area_num"),
                        "building_num", room.get("building_name"), "room_name", room.get("room_name"));
                return ok("预约成功");
            }
            case "myAppointment":
                for (Map<String, String> bk : store.where("bookings", "uid", uid)) {
                    Map<String, String> s = store.first("businesses", "id", bk.get("rid"));
                    Map<String, String> j = pick(s, "restaurant_name", "logo", "summary");
                    j.put("distance", text(meters(s, p)));
                    j.putAll(bk);
                    l.add(0, pick(j, "id", "rid", "restaurant_name", "logo", "summary", "distance", "add_time", "hope_time",
                            "content", "status", "appointmenter_name", "appointmenter_phone", "biotope_name", "area_num",
                            "building_num", "room_name", "is_evaluate", "evaluate_content"));
                }
                return ok("", "result", l);
            case "setComments": {
                Map<String, String> bk = store.first("bookings", "id", p.get("id"), "uid", uid);
                if (bk == null) return fail(a, "10014", "预约不存在");
                store.insert("comments", "rid", bk.get("rid"), "uid", uid, "content", p.get("content"), "createtime", Store.now());
                bk.put("is_evaluate", "1");
                bk.put("evaluate_content", p.get("content"));
                return ok("评价成功");
            }
            default:
                return fail(a, "10099", "未知接口");
        }
    }

    // ---- helpers ----

    private static Map<String, Object> reply(String code, String msg, Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("err_code", code);
        r.put("err_msg", msg);
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static Map<String, Object> ok(String msg, Object... kv) {
        return reply("10000", msg, kv);
    }

    /** An error in the shape the action's parser survives. */
    private static Map<String, Object> fail(String a, String code, String msg) {
        Map<String, Object> r = reply(code, msg);
        if (LISTS.contains(a)) r.put("result", new ArrayList<>());
        if (a.equals("news")) r.put("news", new ArrayList<>());
        if (a.equals("getIdentityList")) r.put("is_owner", "false");
        if (a.equals("getParkingSpaceMsg")) r.put("error_code", code);
        return r;
    }

    private static Map<String, String> map(String k, String v) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put(k, v);
        return m;
    }

    /** Copies the keys ("out=in" renames), "" for a missing one. */
    private static Map<String, String> pick(Map<String, String> row, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) {
            String[] kk = k.split("=");
            String v = row.get(kk[kk.length - 1]);
            m.put(kk[0], v == null ? "" : v);
        }
        return m;
    }

    private static List<Map<String, String>> pickAll(List<Map<String, String>> rows, String... keys) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> row : rows) l.add(pick(row, keys));
        return l;
    }

    /** A room-auth record with its room's names and its applicant's uid (mid) and avatar. */
    private Map<String, String> joined(Map<String, String> au) {
        Map<String, String> j = store.room(au.get("room_id"));
        j.putAll(au);
        Map<String, String> u = store.user(au.get("uid"));
        j.put("mid", au.get("uid"));
        j.put("avatar", u == null ? "" : u.get("avatar"));
        return j;
    }

    private List<Map<String, String>> joinAll(List<Map<String, String>> auths) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> au : auths) l.add(joined(au));
        return l;
    }

    /** The user's approved houses. */
    private List<Map<String, String>> houses(String uid) {
        return joinAll(store.where("auths", "uid", uid, "status", "1"));
    }

    private boolean owns(String uid, String roomId) {
        return store.first("auths", "uid", uid, "room_id", roomId, "identity", "0", "status", "1") != null;
    }

    private String defaultBiotope(String uid) {
        Map<String, String> h = store.defaultHouse(uid);
        return h == null ? "" : store.room(h.get("room_id")).get("biotope_id");
    }

    /** Bills of the user's approved rooms, paid "0" or "1". */
    private List<Map<String, String>> bills(String uid, String paid) {
        Set<String> rooms = new HashSet<>();
        for (Map<String, String> h : houses(uid)) rooms.add(h.get("room_id"));
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> b : store.where("bills", "paid", paid)) if (rooms.contains(b.get("room_id"))) l.add(b);
        return l;
    }

    private boolean codeOk(String phone, String num, String type) {
        List<Map<String, String>> l = store.where("sms", "phone", phone, "type", type);
        if (l.isEmpty()) return false;
        Map<String, String> s = l.get(l.size() - 1);
        return s.get("code").equals(num) && System.currentTimeMillis() - Long.parseLong(s.get("time")) < 30 * 60 * 1000;
    }

    /** City/district names match with or without their 市/区/县 suffix; an empty query matches all. */
    private static boolean like(String name, String query) {
        return query.isEmpty() || name.replaceAll("[市区县]$", "").equals(query.replaceAll("[市区县]$", ""));
    }

    /** The JSON-array text of base64 photos the app sends ("", "]" and bad text give none). */
    private List<String> photos(String text) {
        try {
            String[] a = gson.fromJson(text, String[].class);
            return a == null ? new ArrayList<String>() : Arrays.asList(a);
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /** Decodes base64 images into the store's files; returns their paths. */
    private List<String> save(String kind, List<String> images) {
        List<String> paths = new ArrayList<>();
        for (String b64 : images) {
            byte[] img;
            try {
                img = Base64.getMimeDecoder().decode(b64);
            } catch (IllegalArgumentException e) {
                continue;
            }
            if (img.length == 0) continue;
            String path = "/uploads/" + kind + "/" + (store.files.size() + 1) + ".jpg";
            store.files.put(path, img);
            paths.add(path);
        }
        return paths;
    }

    private static double meters(Map<String, String> shop, Map<String, String> p) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(p.get("user_latitude")));
            double la2 = Math.toRadians(Double.parseDouble(shop.get("lat")));
            double dl = Math.toRadians(Double.parseDouble(shop.get("lng")) - Double.parseDouble(p.get("user_longitude")));
            return 6371000 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl)));
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }

    private static String text(double m) {
        return m == Double.MAX_VALUE ? "" : m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000);
    }
}
