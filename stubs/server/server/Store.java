// Backend replacement (stand-in for the hospital's server) used by the tests and the start:
// state and helpers: the data of one instance (loaded from data.json) and what the endpoints share.
package server;

import com.google.gson.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public abstract class Store {
	static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"), NOW = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	/** 需要登录的接口：token 不认识时回 ret -1 */
	static final Set<String> NEED = Set.of("/getUserInfo", "/editOneUser", "/editOneUser2", "/updateRelUserMedBind", "/addRelUserMedBind",
			"/userNameChange", "/updatePassword", "/getRelMedBindList", "/delRelMedBind", "/searchRelMedBindList", "/saveRelMedBind", "/uploadPic",
			"/execYygh", "/today/expireHy/execYygh", "/getDzfx", "/getZfjl", "/qxDd", "/checkDzfx", "/checkZfjg", "/getZfqd", "/getMzjzjl", "/getMzdzbl",
			"/getMzjbzd", "/getMzjyjl", "/getMzjcjl", "/getMzcfmx", "/getPdxxList", "/getCRList", "/getCR", "/getIRList", "/getIR", "/getMessageList",
			"/userFollowDoctor", "/getFollowDoctorByUserid", "/getTjYyjlList", "/getTjYyjl", "/execQxtj", "/checkTjDd", "/getYyxxByNow", "/execSign",
			"/getMzpjList", "/getMzpj", "/saveMzpj", "/addAdvice", "/getAdviceList", "/replyAdvice", "/execScore", "/getFriendList", "/searchUser",
			"/addFriend", "/acceptFriend", "/delFriend", "/editNickName");

	/** 全部数据（每个实例一份，启动时从 data.json 读入），测试可直接查看或修改 */
	public final JsonObject db;
	/** 手机号 -> 最近发出的验证码 */
	public final Map<String, String> codes = new HashMap<>();
	/** token -> 用户 id */
	public final Map<String, String> tokens = new HashMap<>();
	/** 上传文件的相对路径 -> 内容 */
	public final Map<String, byte[]> files = new HashMap<>();
	/** 聊天账号 -> 密码 */
	public final Map<String, String> hx = new HashMap<>();
	final Random rnd = new Random();
	int seq = 1000;
	// 当前请求（处理时加锁）
	Map<String, String> p;
	Map<String, byte[]> f;
	JsonObject me;

	public abstract String baseUrl();

	Store() throws IOException {
		db = JsonParser.parseString(read()).getAsJsonObject();
		init();
	}

	/** 某类数据，如 list("appointments")、list("binds") */
	public JsonArray list(String kind) { return db.getAsJsonArray(kind); }
	public synchronized String lastCode(String phone) { return codes.get(phone); }
	public synchronized JsonObject user(String userName) { return one("users", o -> userName.equals(s(o, "userName"))); }
	/** 为用户直接签发 token（测试用，等同登录） */
	public synchronized String tokenFor(String userName) { return issue(user(userName)); }

	static String read() throws IOException {
		try (InputStream in = Store.class.getResourceAsStream("/server/data.json")) {
			if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		return Files.readString(Path.of("stubs/server/server/data.json"));
	}

	/** 排班按今天起算的天数落到日期上，生成号源 */
	void init() {
		JsonArray nums = new JsonArray();
		for (JsonObject s : all("schedules")) {
			LocalDate d = LocalDate.now().plusDays(s.get("d").getAsInt());
			s.addProperty("date", d.format(DAY));
			LocalTime t = LocalTime.parse(s(s, "t"));
			for (int i = 1; i <= s.get("n").getAsInt(); i++, t = t.plusMinutes(15))
				nums.add(obj("hyid", s(s, "pbid") + "-" + i, "pbid", s(s, "pbid"), "jzxh", "" + i, "jzsj", t.toString(), "st", "", "dev", ""));
		}
		db.add("numbers", nums);
		for (JsonObject a : all("appointments")) a.addProperty("yyrq", LocalDate.now().plusDays(a.get("d").getAsInt()).format(DAY));
	}


	// ---------------------------------------------------------------- helpers
	/** 安装包占位内容 */
	byte[] apk() { return ("eHealth " + s(db.getAsJsonObject("sys"), "version") + " apk placeholder").getBytes(StandardCharsets.UTF_8); }
	String q(String k) { return p.getOrDefault(k, ""); }
	String base() { return baseUrl(); }
	static String s(JsonObject o, String k) { return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString(); }
	List<JsonObject> all(String k) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : list(k)) l.add(e.getAsJsonObject());
		return l;
	}
	List<JsonObject> where(String k, Predicate<JsonObject> t) { return all(k).stream().filter(t).collect(Collectors.toList()); }
	JsonObject one(String k, Predicate<JsonObject> t) { return all(k).stream().filter(t).findFirst().orElse(null); }
	JsonObject by(String k, String field, String v) { return one(k, o -> s(o, field).equals(v)); }
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], G.toJsonTree(kv[i + 1]));
		return o;
	}
	static JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) if (src.has(k)) o.add(k, src.get(k));
		return o;
	}
	static JsonArray arr(Collection<JsonObject> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}
	static List<JsonObject> pick(List<JsonObject> l, String... keys) { return l.stream().map(o -> pick(o, keys)).collect(Collectors.toList()); }
	JsonObject ok(Object... kv) {
		JsonObject o = obj(kv);
		o.addProperty("ret", "1");
		if (!o.has("msg")) o.addProperty("msg", "成功");
		if (me != null) o.addProperty("token", q("token"));
		return o;
	}
	static JsonObject err(String ret, String msg) { return obj("ret", ret, "msg", msg); }
	static JsonObject err(String msg) { return err("2", msg); }
	/** 按 curPage、pageSize 分页 */
	List<JsonObject> page(List<JsonObject> l) {
		int size = q("pageSize").isEmpty() ? 10 : Integer.parseInt(q("pageSize")), cur = q("curPage").isEmpty() ? 1 : Integer.parseInt(q("curPage"));
		return l.stream().skip((long) Math.max(cur - 1, 0) * size).limit(size).collect(Collectors.toList());
	}
	static String now() { return LocalDateTime.now().format(NOW); }
	static String today() { return LocalDate.now().format(DAY); }
	String next() { return "" + (++seq); }
	JsonObject byToken(String t) { return tokens.containsKey(t) ? by("users", "id", tokens.get(t)) : null; }
	String issue(JsonObject u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, s(u, "id"));
		return t;
	}
	boolean codeOk(String phone) { return !q("code").isEmpty() && q("code").equals(codes.get(phone)); }
	static boolean phone(String m) { return m.matches("1\\d{10}"); }
	String uid() { return s(me, "id"); }
	/** 当前用户绑定的就诊人（卡信息并上绑定信息） */
	List<JsonObject> patients() {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject b : where("binds", o -> s(o, "userId").equals(uid()))) {
			JsonObject c = by("cards", "brid", s(b, "brid")).deepCopy();
			b.entrySet().forEach(e -> c.add(e.getKey(), e.getValue()));
			l.add(c);
		}
		return l;
	}
	boolean mine(String field, String v) { return patients().stream().anyMatch(c -> s(c, field).equals(v)); }

	List<JsonObject> depts() {
		List<JsonObject> l = new ArrayList<>();
		int i = 0;
		for (JsonObject g : all("groups")) {
			i++;
			for (JsonElement e : g.getAsJsonArray("dpList")) {
				JsonObject d = e.getAsJsonObject().deepCopy();
				d.addProperty("ksglbm", "G" + i);
				d.addProperty("ksglmc", s(g, "departmentName"));
				d.addProperty("ksglpx", "" + i);
				l.add(d);
			}
		}
		return l;
	}
	JsonObject dept(String code) { return depts().stream().filter(d -> s(d, "departmentCode").equals(code)).findFirst().orElse(new JsonObject()); }
	JsonObject doctor(String code) { return by("doctors", "doctorCode", code); }
	/** 号源是否还能预约（未锁、未约、未过时） */
	boolean free(JsonObject n) {
		JsonObject s = by("schedules", "pbid", s(n, "pbid"));
		return s(n, "st").isEmpty() && (s(s, "date") + " " + s(n, "jzsj")).compareTo(now()) > 0;
	}
	/** 今天的排班还能加的号数（jh 为加号限额） */
	long extra(JsonObject s) {
		return s(s, "date").equals(today()) && s.has("jh") ? s.get("jh").getAsInt() - (where("numbers", n -> s(n, "pbid").equals(s(s, "pbid"))).size() - s.get("n").getAsInt()) : 0;
	}
	long left(JsonObject s) { return where("numbers", n -> s(n, "pbid").equals(s(s, "pbid")) && free(n)).size(); }
	List<JsonObject> scheds(Predicate<JsonObject> t) {
		return where("schedules", t.and(s -> s(s, "date").compareTo(today()) >= 0)).stream()
				.sorted(Comparator.comparing((JsonObject s) -> s(s, "date")).thenComparing(s -> s(s, "t"))).collect(Collectors.toList());
	}
	/** 医生的对外字段，带科室名、可否预约和剩余号数 */
	JsonObject docOut(JsonObject d) {
		JsonObject o = pick(d, "id", "doctorCode", "doctorName", "doctorTitle", "doctorPosition", "doctorDes", "goodDisease", "doctorImage", "mzsj");
		JsonObject dp = dept(s(d, "ksdm"));
		List<JsonObject> ss = scheds(s -> s(s, "ysdm").equals(s(d, "doctorCode")));
		long n = ss.stream().mapToLong(this::left).sum();
		o.addProperty("departmentCode", s(d, "ksdm"));
		o.addProperty("departmentName", s(dp, "departmentName"));
		o.addProperty("canOrder", n > 0 ? "1" : "0");
		o.addProperty("hyzs", ss.isEmpty() ? "" : "" + n);
		return o;
	}
	List<JsonObject> docs(Predicate<JsonObject> t) { return where("doctors", t).stream().map(this::docOut).collect(Collectors.toList()); }
	static final String[] LB = {"普通门诊", "专科门诊", "专家门诊"};
	JsonObject schedOut(JsonObject s) {
		JsonObject d = doctor(s(s, "ysdm")), dp = dept(s(d, "ksdm"));
		LocalDate day = LocalDate.parse(s(s, "date"));
		String n = "" + left(s), lb = s(d, "kslb");
		JsonObject o = obj("pbid", s(s, "pbid"), "gzrq", day.format(DateTimeFormatter.ofPattern("MM月dd日")), "week",
				"星期" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1), "zblb", s(s, "zblb"), "syhygs", n, "allSyhygs", "" + (left(s) + extra(s)),
				"ksdm", s(d, "ksdm"), "ksmc", s(dp, "departmentName"), "ksdz", s(dp, "ksdz"), "hyks", s(dp, "departmentName") + LB[Integer.parseInt(lb)],
				"kslb", lb, "ysdm", s(d, "doctorCode"), "ysxm", s(d, "doctorName"), "ysjb", s(d, "doctorTitle"), "ysxb", s(d, "ysxb"));
		for (String k : List.of("ksglbm", "ksglmc", "ksglpx")) o.add(k, dp.get(k));
		return o;
	}

}
