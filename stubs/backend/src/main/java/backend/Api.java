/*
 * Serves the calls of a mobile client from state held in memory, with each answer computed from
 * that state. The constructor loads every top-level array of the JSON data file into `db` by kind.
 * For rows flagged `today`, it moves their `createTime` to the current date. `call` strips the
 * `/json/` prefix and any `.action` suffix, then dispatches on the remaining name. Each handler
 * finds rows with `find` or `where`, changes them in place, and answers through `json` or `error`,
 * using `page` to cut lists into pages of ten. `nextId` and `lastIds` keep new ids rising past the
 * highest id seen, even after rows are removed.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The calls: state in memory (loaded from data.json), every answer computed from it. */
class Api {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final String[][] CATEGORIES = {
            {"景区", "listScenic"}, {"餐馆", "listRestaurant"}, {"旅游", "listTravel"},
            {"娱乐", "listEntertainment"}, {"购物", "listShopping"}, {"酒店", "listHotel"}};
    static final int PAGE = 10;

    final Map<String, List<JsonObject>> db = new LinkedHashMap<>();
    final Map<String, Long> lastIds = new LinkedHashMap<>();
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    Api(Path dataFile) throws Exception {
        JsonObject root = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        String today = LocalDate.now().format(DAY);
        for (String kind : root.keySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : root.getAsJsonArray(kind)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("today") && o.get("today").getAsBoolean()) {
                    String t = s(o, "createTime");
                    o.addProperty("createTime", today + " " + (t.matches("\\d\\d:\\d\\d:\\d\\d") ? t : "09:00:00"));
                    o.remove("today");
                }
                list.add(o);
            }
            db.put(kind, list);
        }
    }

    // ---------------------------------------------------------------- helpers

    static String s(JsonObject o, String key) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, s(from, k));
        }
        return o;
    }

    static String p(Map<String, String> params, String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    List<JsonObject> list(String kind) {
        return db.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    JsonObject find(String kind, String key, String value) {
        for (JsonObject o : list(kind)) {
            if (s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    List<JsonObject> where(String kind, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(kind)) {
            if (s(o, key).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Next free id of a kind; never hands out an id again, even after a removal. */
    String nextId(String kind, String key) {
        long max = lastIds.getOrDefault(kind, 0L);
        for (JsonObject o : list(kind)) {
            try {
                max = Math.max(max, Long.parseLong(s(o, key)));
            } catch (NumberFormatException ignored) {
            }
        }
        lastIds.put(kind, max + 1);
        return String.valueOf(max + 1);
    }

    static <T> List<T> page(List<T> all, String currentPage) {
        int pageNo = 1;
        try {
            pageNo = Math.max(1, Integer.parseInt(currentPage));
        } catch (NumberFormatException ignored) {
        }
        int from = (pageNo - 1) * PAGE;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return all.subList(from, Math.min(all.size(), from + PAGE));
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    Server.Reply json(JsonObject o) {
        return new Server.Reply(200, "application/json;charset=UTF-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    Server.Reply json(String key, List<JsonObject> items) {
        JsonObject o = new JsonObject();
        o.add(key, array(items));
        return json(o);
    }

    Server.Reply error(String mesg) {
        return json(obj("errcode", "3", "errmesg", mesg));
    }

    // ---------------------------------------------------------------- computed rows

    String aveMark(String merchantId) {
        int n = 0;
        double sum = 0;
        for (JsonObject m : where("marks", "markNameId", merchantId)) {
            try {
                sum += Double.parseDouble(s(m, "markLevelId"));
                n++;
            } catch (NumberFormatException ignored) {
            }
        }
        return n == 0 ? "0" : String.valueOf(Math.round(sum / n));
    }

    JsonObject unitRow(JsonObject u) {
        return obj("type", s(u, "type"), "unitType", s(u, "type"), "typeId", s(u, "unitId"),
                "nameCn", s(u, "unitName"), "Logo", s(u, "imagePath"), "Address", s(u, "address"),
                "aveMark", aveMark(s(u, "merchantId")));
    }

    List<JsonObject> unitRows(List<JsonObject> units) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : units) {
            out.add(unitRow(u));
        }
        return out;
    }

    static JsonObject unitShort(JsonObject u) {
        return copy(u, "unitId", "unitName", "marketPrice", "benefitPrice", "address", "collectCount", "imagePath");
    }

    JsonObject favourite(String memberId, String activityId) {
        for (JsonObject f : where("activityFavourites", "memberId", memberId)) {
            if (s(f, "activityId").equals(activityId)) {
                return f;
            }
        }
        return null;
    }

    /** The reporter's latest mark of the merchant, null if none. */
    JsonObject latestMark(String userId, String merchantId) {
        JsonObject latest = null;
        for (JsonObject m : where("marks", "markNameId", merchantId)) {
            if (s(m, "userId").equals(userId) && (latest == null || s(m, "time").compareTo(s(latest, "time")) >= 0)) {
                latest = m;
            }
        }
        return latest;
    }

    /** A complaint with the level and 实名/匿名 of the reporter's latest mark ("0" and 实名 if none). */
    JsonObject reportRow(JsonObject r) {
        JsonObject member = find("members", "memberId", s(r, "userId"));
        JsonObject mark = latestMark(s(r, "userId"), s(r, "merchantId"));
        return obj("content", s(r, "reportContent"), "time", s(r, "time"),
                "level", mark == null ? "0" : s(mark, "markLevelId"),
                "name", s(member, "nickName"), "anonymousType", mark == null ? "实名" : s(mark, "anonymousType"));
    }

    /** Reports of a merchant, newest first. */
    List<JsonObject> reportsOf(String merchantId) {
        List<JsonObject> list = new ArrayList<>(where("reports", "merchantId", merchantId));
        list.sort(Comparator.comparing((JsonObject r) -> s(r, "time"))
                .thenComparing(r -> Long.parseLong(s(r, "reportId"))).reversed());
        return list;
    }

    JsonObject vehicleOf(String memberId) {
        return find("vehicles", "memberId", memberId);
    }

    String base64(String path) throws Exception {
        byte[] data = path.isEmpty() ? null : Server.readFile(path);
        return data == null ? "" : Base64.getEncoder().encodeToString(data);
    }

    String newCardNo() {
        long max = 4201000000L;
        for (JsonObject c : list("cards")) {
            try {
                max = Math.max(max, Long.parseLong(s(c, "passportNo")));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    // ---------------------------------------------------------------- calls

    Server.Reply call(String path, Map<String, String> q, Map<String, String> files) throws Exception {
        String name = path.substring("/json/".length());
        if (name.endsWith(".action")) {
            name = name.substring(0, name.length() - ".action".length());
        }
        switch (name) {
            case "member/login": {
                JsonObject m = find("members", "phone", p(q, "Phone"));
                if (m == null || p(q, "Phone").isEmpty() || !s(m, "password").equals(p(q, "paswd"))) {
                    return error("用户名或密码错误");
                }
                return json(obj("errcode", "0", "errmesg", "登录成功", "memberId", s(m, "memberId"),
                        "type", s(m, "memberType")));
            }
            case "user/thirdLogin": {
                String openId = p(q, "openId");
                JsonObject m = openId.isEmpty() ? null : find("members", "openId", openId);
                if (m == null) {
                    m = newMember("", "", p(q, "nickName"));
                    m.addProperty("openId", openId);
                    m.addProperty("thirdType", p(q, "type"));
                    m.addProperty("headIcon", p(q, "headPortrait"));
                }
                return json(obj("errcode", "0", "userId", s(m, "memberId")));
            }
            case "member/register": {
                String phone = p(q, "Phone");
                if (phone.isEmpty() || find("members", "phone", phone) != null) {
                    return error("该手机号已注册");
                }
                JsonObject m = newMember(phone, p(q, "paswd"), "用户" + phone.substring(Math.max(0, phone.length() - 4)));
                return json(obj("errcode", "0", "errmesg", "注册成功", "memberId", s(m, "memberId")));
            }
            case "member/findPassword": {
                JsonObject m = p(q, "Phone").isEmpty() ? null : find("members", "phone", p(q, "Phone"));
                if (m == null) {
                    return error("该手机号未注册");
                }
                m.addProperty("password", p(q, "paswd"));
                return json(obj("errcode", "0", "errmesg", "密码已重置"));
            }
            case "member/detail": {
                JsonObject m = find("members", "memberId", p(q, "memberId"));
                if (m == null) {
                    return error("用户不存在");
                }
                JsonObject d = copy(m, "nickName", "ExistStatus", "type", "headIcon", "memberType", "phone",
                        "realName", "sex", "idcard", "passportNo", "validEnd");
                String sex = s(m, "sex");
                d.addProperty("sex", sex.equals("0") ? "男" : sex.equals("1") ? "女" : sex);
                d.addProperty("codePath", s(m, "passportNo").isEmpty() ? "" : "/qr/" + s(m, "passportNo") + ".png");
                JsonObject o = obj("errcode", "0", "isok", s(m, "isok"));
                o.add("detail", d);
                return json(o);
            }
            case "member/update": {
                JsonObject m = find("members", "memberId", p(q, "memberId"));
                if (m == null) {
                    return error("用户不存在");
                }
                String[][] fields = {{"paswd", "password"}, {"nickName", "nickName"}, {"sex", "sex"},
                        {"realName", "realName"}, {"idcard", "idcard"}};
                for (String[] f : fields) {
                    if (q.containsKey(f[0])) {
                        m.addProperty(f[1], p(q, f[0]));
                    }
                }
                if (!p(q, "realName").isEmpty() && !p(q, "idcard").isEmpty()) {
                    m.addProperty("ExistStatus", "审核中");
                }
                return json(obj("errcode", "0", "errmesg", "修改成功"));
            }
            case "member/uploadImg":
            case "member/uploadIdcardZH":
            case "member/uploadIdcardFAN":
            case "member/license": {
                JsonObject m = find("members", "memberId", p(q, "memberId"));
                String file = files.get("picFile");
                if (m == null) {
                    return error("用户不存在");
                }
                if (file == null) {
                    return error("没有上传图片");
                }
                String url = "/upload/" + file;
                String field = name.endsWith("uploadImg") ? "headIcon" : name.endsWith("ZH") ? "idcardFront"
                        : name.endsWith("FAN") ? "idcardBack" : "license";
                m.addProperty(field, url);
                return json(obj("errcode", "0", "url", url));
            }
            case "member/head": {
                JsonObject m = find("members", "memberId", p(q, "memberId"));
                String head = s(m, "headIcon");
                if (head.startsWith("http")) {
                    Server.Reply r = new Server.Reply(302, null, new byte[0]);
                    r.location = head;
                    return r;
                }
                byte[] data = Server.readFile(head);
                if (data == null) {
                    head = "/img/head.png";
                    data = Server.readFile(head);
                }
                return new Server.Reply(200, Server.imageType(head), data);
            }
            case "vehicle/signIn": {
                JsonObject m = find("members", "memberId", p(q, "param.memberId"));
                if (m == null || vehicleOf(s(m, "memberId")) == null) {
                    return json(obj("result", "false", "errorMessage", "尚未完善车辆信息！"));
                }
                m.addProperty("type", "1");
                return json(obj("result", "true", "errorMessage", ""));
            }
            case "vehicle/signOut": {
                JsonObject m = find("members", "memberId", p(q, "param.memberId"));
                if (m != null) {
                    m.addProperty("type", "0");
                }
                return json(obj("result", "true", "errorMessage", ""));
            }
            case "vehicle/info": {
                JsonObject v = vehicleOf(p(q, "param.memberId"));
                if (v == null) {
                    JsonObject o = obj("errorMessage", "尚未完善车辆信息！");
                    o.add("data", new JsonObject());
                    return json(o);
                }
                JsonObject d = copy(v, "vehicleInfoId", "drivingLicenseDriverName");
                d.addProperty("drivingLicenseFistGetTimeStrForOut", s(v, "drivingLicenseFistGetTimeStr"));
                d.addProperty("drivingLicenseIdcardno", s(v, "drivingLicenseIdcardno"));
                d.addProperty("drivingLicensePhoto", base64(s(v, "license")));
                d.addProperty("drivingPermitCarno", s(v, "drivingPermitCarno"));
                d.addProperty("drivingPermitModel", s(v, "drivingPermitModel"));
                d.addProperty("drivingPermitOwner", s(v, "drivingPermitOwner"));
                d.addProperty("drivingPermitPhoto", base64(s(v, "permit")));
                d.addProperty("drivingPermitRegistTimeForOut", s(v, "drivingPermitRegistTimeStr"));
                d.addProperty("idcardFrontPhoto", base64(s(v, "idcardFront")));
                d.addProperty("idcardBackPhoto", base64(s(v, "idcardBack")));
                JsonArray lines = new JsonArray();
                for (String id : s(v, "lineIds").split(",")) {
                    JsonObject line = find("lines", "lineId", id.trim());
                    if (line != null) {
                        lines.add(copy(line, "lineId", "lineItem"));
                    }
                }
                d.add("lines", lines);
                JsonObject o = obj("errorMessage", "");
                o.add("data", d);
                return json(o);
            }
            case "vehicle/save":
            case "vehicle/update": {
                String memberId = p(q, "param.memberId");
                JsonObject v = name.equals("vehicle/update") ? find("vehicles", "vehicleInfoId", p(q, "param.vehicleInfoId")) : null;
                if (v == null) {
                    v = vehicleOf(memberId);
                }
                if (v == null) {
                    v = obj("vehicleInfoId", nextId("vehicles", "vehicleInfoId"), "memberId", memberId);
                    list("vehicles").add(v);
                }
                String[] fields = {"drivingLicenseDriverName", "drivingLicenseFistGetTimeStr", "drivingLicenseIdcardno",
                        "drivingPermitModel", "drivingPermitOwner", "drivingPermitRegistTimeStr", "drivingPermitCarno"};
                for (String f : fields) {
                    if (q.containsKey("param." + f)) {
                        v.addProperty(f, p(q, "param." + f));
                    }
                }
                if (q.containsKey("lineIds")) {
                    v.addProperty("lineIds", p(q, "lineIds"));
                }
                for (String f : new String[]{"license", "permit", "idcardFront", "idcardBack"}) {
                    if (files.containsKey("param." + f)) {
                        v.addProperty(f, "/upload/" + files.get("param." + f));
                    }
                }
                return json(obj("result", "true", "errorMessage", "", "vehicleInfoId", s(v, "vehicleInfoId")));
            }
            case "vehicle/lines": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject l : list("lines")) {
                    out.add(copy(l, "lineId", "lineItem"));
                }
                return json("data", out);
            }
            case "SixElements/visit": {
                JsonObject o = new JsonObject();
                for (String[] c : CATEGORIES) {
                    JsonArray a = new JsonArray();
                    for (JsonObject u : where("units", "type", c[0])) {
                        a.add(obj("Logo", s(u, "imagePath"), "Address", s(u, "address"),
                                "typeId", s(u, "unitId"), "nameCn", s(u, "unitName")));
                    }
                    o.add(c[1], a);
                }
                return json(o);
            }
            case "SixElements/searchByKeyword": {
                String kw = p(q, "keyword");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject u : list("units")) {
                    if (s(u, "unitName").contains(kw) || s(u, "address").contains(kw)) {
                        found.add(u);
                    }
                }
                return json("list", unitRows(page(found, p(q, "currentPage"))));
            }
            case "SixElements/myCollect": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject f : where("unitFavourites", "memberId", p(q, "userId"))) {
                    JsonObject u = find("units", "unitId", s(f, "unitId"));
                    if (u != null) {
                        found.add(u);
                    }
                }
                return json("list", unitRows(found));
            }
            case "SixElements/list": {
                return json("list", unitRows(page(where("units", "type", p(q, "type")), p(q, "currentPage"))));
            }
            case "SixElements/detail": {
                JsonObject u = find("units", "unitId", p(q, "typeId"));
                if (u == null) {
                    return error("商家不存在");
                }
                JsonObject d = unitRow(u);
                d.remove("unitType");
                d.addProperty("phone", s(u, "phone"));
                d.addProperty("content", s(u, "content"));
                d.addProperty("merchantId", s(u, "merchantId"));
                JsonObject o = new JsonObject();
                o.add("detail", d);
                return json(o);
            }
            case "unit/searchUnit": {
                String kw = p(q, "unitName");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject u : list("units")) {
                    if (s(u, "unitName").contains(kw)) {
                        found.add(unitShort(u));
                    }
                }
                return json("listUnit", page(found, p(q, "currentPage")));
            }
            case "unit/detail": {
                JsonObject u = find("units", "unitId", p(q, "unitId"));
                if (u == null) {
                    return error("商家不存在");
                }
                JsonObject d = unitShort(u);
                d.addProperty("content", s(u, "content"));
                d.addProperty("phone", s(u, "phone"));
                JsonObject o = new JsonObject();
                o.add("unit", d);
                return json(o);
            }
            case "act/listAcivity": {
                String memberId = p(q, "memberId");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject a : list("activities")) {
                    boolean followed = !memberId.isEmpty() && favourite(memberId, s(a, "activityId")) != null;
                    if (memberId.isEmpty() || followed) {
                        JsonObject row = copy(a, "activityId", "activityName", "address", "avtivityTime", "imagePath");
                        row.addProperty("collect", memberId.isEmpty() ? "2" : "1");
                        out.add(row);
                    }
                }
                return json("listActivity", page(out, p(q, "currentPage")));
            }
            case "act/detailAcivity": {
                JsonObject a = find("activities", "activityId", p(q, "activityId"));
                if (a == null) {
                    return error("活动不存在");
                }
                JsonObject d = copy(a, "activityId", "activityName", "address", "imagePath", "avtivityTime", "content",
                        "sponsor", "assist", "organizer", "collectCount", "hotline");
                JsonObject f = p(q, "memberId").isEmpty() ? null : favourite(p(q, "memberId"), s(a, "activityId"));
                d.addProperty("collect", f == null ? "2" : "1");
                d.addProperty("favoriteId", f == null ? "" : s(f, "favoriteId"));
                JsonObject o = new JsonObject();
                o.add("activity", d);
                return json(o);
            }
            case "member/collectAct": {
                JsonObject a = find("activities", "activityId", p(q, "activityId"));
                if (a == null || p(q, "memberId").isEmpty()) {
                    return error("活动不存在");
                }
                JsonObject f = favourite(p(q, "memberId"), p(q, "activityId"));
                if (f == null) {
                    f = obj("favoriteId", nextId("activityFavourites", "favoriteId"), "memberId", p(q, "memberId"),
                            "activityId", p(q, "activityId"));
                    list("activityFavourites").add(f);
                    a.addProperty("collectCount", String.valueOf(Integer.parseInt("0" + s(a, "collectCount")) + 1));
                }
                return json(obj("errcode", "0", "favoriteId", s(f, "favoriteId")));
            }
            case "member/cancelAct": {
                JsonObject f = find("activityFavourites", "favoriteId", p(q, "favoriteId"));
                if (f != null) {
                    list("activityFavourites").remove(f);
                    JsonObject a = find("activities", "activityId", s(f, "activityId"));
                    if (a != null) {
                        int c = Integer.parseInt("0" + s(a, "collectCount"));
                        a.addProperty("collectCount", String.valueOf(Math.max(0, c - 1)));
                    }
                }
                return json(obj("errcode", "0"));
            }
            case "member/saveMark": {
                list("marks").add(obj("markId", nextId("marks", "markId"), "userId", p(q, "userId"),
                        "markLevelId", p(q, "markLevelId"), "markContent", p(q, "markContent"),
                        "typeId", p(q, "typeId"), "markNameId", p(q, "markNameId"),
                        "anonymousType", p(q, "anonymousType"), "time", now()));
                return json(obj("errcode", "0"));
            }
            case "member/saveReport": {
                list("reports").add(obj("reportId", nextId("reports", "reportId"), "merchantId", p(q, "merchantId"),
                        "userId", p(q, "userId"), "reportContent", p(q, "reportContent"), "time", now()));
                return json(obj("errcode", "0"));
            }
            case "member/blackList": {
                List<String> merchants = new ArrayList<>();
                for (JsonObject r : list("reports")) {
                    if (!merchants.contains(s(r, "merchantId"))) {
                        merchants.add(s(r, "merchantId"));
                    }
                }
                List<JsonObject> out = new ArrayList<>();
                for (String id : merchants) {
                    List<JsonObject> reports = reportsOf(id);
                    JsonObject unit = find("units", "merchantId", id);
                    JsonObject row = obj("merchantId", id, "nameCn", s(unit, "unitName"), "Logo", s(unit, "imagePath"),
                            "count", String.valueOf(reports.size()), "aveMark", aveMark(id));
                    JsonObject latest = reportRow(reports.get(0));
                    for (String k : latest.keySet()) {
                        row.add(k, latest.get(k));
                    }
                    out.add(row);
                }
                out.sort(Comparator.comparing((JsonObject r) -> s(r, "time")).reversed());
                return json("list", out);
            }
            case "member/reportList": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject r : reportsOf(p(q, "merchantId"))) {
                    out.add(reportRow(r));
                }
                return json("list", out);
            }
            case "member/merchantCount": {
                String today = LocalDate.now().format(DAY);
                List<JsonObject> uses = new ArrayList<>(where("cardUses", "merchantId", p(q, "merchantId")));
                uses.sort(Comparator.comparing((JsonObject u) -> s(u, "createTime")).reversed());
                int todaySum = 0;
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject u : uses) {
                    if (s(u, "createTime").startsWith(today)) {
                        todaySum++;
                    }
                    JsonObject m = find("members", "memberId", s(u, "memberId"));
                    String memberName = s(m, "realName").isEmpty() ? s(m, "nickName") : s(m, "realName");
                    out.add(obj("createTime", s(u, "createTime"), "phone", s(m, "phone"), "memberId", s(u, "memberId"),
                            "memberName", memberName, "memberCode", s(m, "passportNo")));
                }
                JsonObject o = new JsonObject();
                JsonArray sum = new JsonArray();
                sum.add(obj("sum", String.valueOf(uses.size()), "todaySum", String.valueOf(todaySum)));
                o.add("listSum", sum);
                o.add("list", array(out));
                return json(o);
            }
            case "member/bindCard": {
                JsonObject m = find("members", "memberId", p(q, "memberId"));
                JsonObject card = find("cards", "passportNo", p(q, "passportNo"));
                if (m == null || card == null || p(q, "passportNo").isEmpty() || !s(card, "memberId").isEmpty()
                        || find("members", "passportNo", p(q, "passportNo")) != null) {
                    return error("卡号不存在或已被绑定");
                }
                card.addProperty("memberId", s(m, "memberId"));
                m.addProperty("passportNo", s(card, "passportNo"));
                m.addProperty("validEnd", s(card, "validEnd").isEmpty()
                        ? LocalDate.now().plusYears(1).format(DAY) : s(card, "validEnd"));
                m.addProperty("isok", "1");
                m.addProperty("ExistStatus", "审核通过");
                return json(obj("errcode", "0", "errmesg", "绑定成功"));
            }
            case "order/create": {
                String memberId = p(q, "memberId");
                if (find("members", "memberId", memberId) == null) {
                    return error("用户不存在");
                }
                JsonObject order = null;
                for (JsonObject o : where("orders", "memberId", memberId)) {
                    if (!s(o, "paid").equals("true")) {
                        order = o;
                    }
                }
                if (order == null) {
                    String orderId = nextId("orders", "orderId");
                    String no = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                            + String.format("%04d", Integer.parseInt(orderId));
                    order = obj("orderId", orderId, "out_trade_no", no, "memberId", memberId,
                            "product_name", "惠民卡年费", "total_amount", "50.00", "pay_type", "", "gmt_create", "",
                            "paid", "false");
                    list("orders").add(order);
                }
                String info = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8"
                        + "&out_trade_no=" + s(order, "out_trade_no") + "&subject=惠民卡年费&total_amount=50.00";
                return json(obj("errcode", "0", "out_trade_no", s(order, "out_trade_no"),
                        "product_name", s(order, "product_name"), "total_amount", s(order, "total_amount"),
                        "orderInfo", info));
            }
            case "order/pay": {
                JsonObject m = find("members", "memberId", p(q, "memberId"));
                JsonObject order = find("orders", "out_trade_no", p(q, "out_trade_no"));
                if (m == null || order == null || !s(order, "memberId").equals(s(m, "memberId"))) {
                    return error("订单不存在");
                }
                if (!s(order, "paid").equals("true")) {
                    order.addProperty("paid", "true");
                    order.addProperty("pay_type", "支付宝");
                    order.addProperty("gmt_create", now());
                    if (s(m, "passportNo").isEmpty()) {
                        String no = newCardNo();
                        list("cards").add(obj("passportNo", no, "memberId", s(m, "memberId")));
                        m.addProperty("passportNo", no);
                    }
                    m.addProperty("validEnd", LocalDate.now().plusYears(1).format(DAY));
                    m.addProperty("isok", "1");
                    m.addProperty("ExistStatus", "审核通过");
                }
                return json(obj("errcode", "0"));
            }
            case "order/list": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject o : where("orders", "memberId", p(q, "memberId"))) {
                    if (s(o, "paid").equals("true")) {
                        out.add(copy(o, "product_name", "gmt_create", "out_trade_no", "total_amount", "pay_type"));
                    }
                }
                out.sort(Comparator.comparing((JsonObject o) -> s(o, "gmt_create")).reversed());
                return json("list", out);
            }
            case "news/list": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject n : where("news", "type", p(q, "type"))) {
                    JsonObject row = copy(n, "newsId", "title", "source", "newsType", "relseTime");
                    row.addProperty("url", "http://portal.example/app/json/news/page.action?newsId=" + s(n, "newsId"));
                    out.add(row);
                }
                return json("list", out);
            }
            case "news/page": {
                JsonObject n = find("news", "newsId", p(q, "newsId"));
                StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">"
                        + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>");
                if (n == null) {
                    html.append("文章不存在</title></head><body><h2>文章不存在</h2></body></html>");
                    return new Server.Reply(404, "text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
                }
                html.append(esc(s(n, "title"))).append("</title></head><body><h2>").append(esc(s(n, "title")))
                        .append("</h2><p style=\"color:#888888\">").append(esc(s(n, "source"))).append(" ")
                        .append(esc(s(n, "relseTime"))).append("</p>");
                for (String para : s(n, "content").split("\n")) {
                    html.append("<p>").append(esc(para)).append("</p>");
                }
                html.append("</body></html>");
                return new Server.Reply(200, "text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
            }
            default: {
                return new Server.Reply(404, "application/json;charset=UTF-8",
                        "{\"errcode\":\"404\"}".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    JsonObject newMember(String phone, String password, String nickName) {
        JsonObject m = obj("memberId", nextId("members", "memberId"), "phone", phone, "password", password,
                "nickName", nickName, "headIcon", "/img/head.png", "memberType", "0", "type", "0", "isok", "0",
                "ExistStatus", "未申请", "realName", "", "sex", "", "idcard", "", "passportNo", "", "validEnd", "");
        list("members").add(m);
        return m;
    }

    static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
