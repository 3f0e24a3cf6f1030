// Backend replacement (stand-in for the hospital's server) used by the tests and the start:
// the endpoints, each reply computed from the instance's data and the request.
package server;

import com.google.gson.*;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.*;
import java.util.stream.Collectors;

/**
 * Routes one request path to the handler that knows it, reading and changing the JSON collections
 * kept by Store and answering each call with a JSON reply. api resolves the caller from the token
 * into me, then offers the path to booking, account and others in that order; each is a switch
 * that returns null for paths it does not know, so a path is answered by the first switch that has
 * it. Handlers change stored objects in place, so bookings, locks, binds and ratings persist for
 * later calls on the same instance. The helpers at the end build reply objects and hold the shared
 * rules for locks, replies and ratings.
 */
public abstract class Api extends Store {
	/**
	 * Package-private, so only code in the server package can build an instance, through a
	 * concrete subclass, and any IOException from Store's setup passes straight to the caller.
	 */
	Api() throws IOException {
		super();
	}

	/**
	 * Entry point for every path: it sets me before any handler runs, because the handlers read me
	 * and uid() and take them to mean the caller of this request.
	 */
	JsonObject api(String a) {
		// me is overwritten on each call, so the user from an earlier request never carries over;
		// an unknown or missing token leaves me null.
		me = byToken(q("token"));
		// Paths in NEED stop here when no user was found, before any handler reads or changes
		// data; other paths go on with me possibly null.
		if (NEED.contains(a) && me == null) return err("-1", "登录已过期，请重新登录");
		// A null reply means the switch has no case for the path; a path unknown to all three
		// switches makes api itself return null.
		JsonObject r = booking(a);
		if (r == null) r = account(a);
		return r != null ? r : others(a);
	}

	/**
	 * Builds the page link for an item id; for id "7" it gives base() followed by
	 * "/wapPage/view?id=7".
	 */
	String url(String id) { return base() + "/wapPage/view?id=" + id; }

	/** 科室、医生、排班、号源、预约、签到、疾病、缴费、体检报告 */
	JsonObject booking(String a) {
		// Every case returns its reply, so nothing falls through to the next case; paths not
		// listed reach the final return null.
		switch (a) {
		case "/sysConfig/sysParams":
			// Both image domains are the same base() address with a trailing slash.
			return ok("data", obj("sysParams", obj("imgDomain", base() + "/", "imgNewsDomain", base() + "/")));
		case "/getSysConfig": {
			JsonObject sys = db.getAsJsonObject("sys");
			// The download name comes from the stored version: a version of "2.1" gives base() +
			// "/files/2.1.apk", and fileLength is the byte count of apk().
			return ok("sysConfig", obj("version", s(sys, "version"), "download", base() + "/files/" + s(sys, "version") + ".apk",
					"forceUpdate", sys.get("forceUpdate"), "remark", s(sys, "remark"), "fileLength", apk().length));
		}
		case "/getDepartmentAll":
			return ok("list", list("groups"));
		case "/getDpByOrder":
			// Each group becomes a category (lbmc) holding its dpList departments renamed to ksdm
			// and ksmc, in stored order.
			return ok("list", all("groups").stream().map(g -> obj("lbmc", s(g, "departmentName"), "list",
					all(g.getAsJsonArray("dpList")).stream().map(d -> obj("ksdm", s(d, "departmentCode"), "ksmc", s(d, "departmentName"))).collect(Collectors.toList())))
					.collect(Collectors.toList()));
		case "/getTsks":
			// Only departments whose object has a "ts" key are listed.
			return ok("list", pick(depts().stream().filter(d -> d.has("ts")).collect(Collectors.toList()), "departmentCode", "departmentName"));
		case "/getDepartmentByName": {
			// An exact name match wins; only if none exists is the first department whose name
			// contains the query used, and an empty query can never match that second way.
			JsonObject d = depts().stream().filter(x -> s(x, "departmentName").equals(q("name"))).findFirst()
					.orElse(depts().stream().filter(x -> !q("name").isEmpty() && s(x, "departmentName").contains(q("name"))).findFirst().orElse(null));
			// A miss is not an err reply: it carries ret "2" and an empty ksdm so the caller still
			// finds the field.
			return d == null ? obj("ret", "2", "msg", "没有找到该科室", "ksdm", "") : ok("ksdm", s(d, "departmentCode"));
		}
		case "/getDoctorByDp":
			return ok("list", docs(d -> s(d, "ksdm").equals(q("dpCode"))));
		case "/getDoctor": {
			JsonObject d = by("doctors", "id", q("id"));
			return d == null ? err("没有找到该医生") : ok("doctor", docOut(d));
		}
		case "/getDocByMy":
			return ok("list", docs(d -> d.has("my")).stream().sorted(Comparator.comparing(d -> s(d, "departmentCode"))).collect(Collectors.toList()));
		case "/getDocByType":
			return ok("list", docs(d -> s(d, "type").equals(q("type"))).stream().sorted(Comparator.comparing(d -> s(d, "departmentCode"))).collect(Collectors.toList()));
		case "/getDoctorByName":
		case "/getDocByName": {
			// The two paths read the name from different parameters, ysxm for /getDocByName and
			// doctorName for /getDoctorByName; an empty name returns an empty list rather than
			// every doctor.
			String n = q(a.equals("/getDocByName") ? "ysxm" : "doctorName");
			return ok("list", docs(d -> !n.isEmpty() && s(d, "doctorName").contains(n)));
		}
		case "/getKspbByDpCode":
			// Schedules are kept when the department of their doctor (found by ysdm) equals the
			// requested ksdm.
			return ok("departmentDes", s(dept(q("ksdm")), "departmentDes"), "list",
					scheds(s -> s(doctor(s(s, "ysdm")), "ksdm").equals(q("ksdm"))).stream().map(this::schedOut).collect(Collectors.toList()));
		case "/getDocByDpCode":
			// Each schedule of the requested doctor is returned with the full doctor object added
			// under "doctor".
			return ok("list", scheds(s -> s(s, "ysdm").equals(q("ysdm"))).stream().map(s -> {
				JsonObject o = schedOut(s);
				o.add("doctor", docOut(doctor(s(s, "ysdm"))));
				return o;
			}).collect(Collectors.toList()));
		case "/getHYXX_unexpire": {
			JsonObject s = by("schedules", "pbid", q("pbid"));
			if (s == null) return err("没有该排班");
			JsonObject d = doctor(s(s, "ysdm"));
			// Only numbers of this schedule that pass free() are listed, each carrying the
			// schedule date as yypb.
			return ok("list", where("numbers", n -> s(n, "pbid").equals(q("pbid")) && free(n)).stream()
					.map(n -> obj("hyid", s(n, "hyid"), "jzsj", s(n, "jzsj"), "jzxh", s(n, "jzxh"), "pbid", s(n, "pbid"), "yypb", s(s, "date")))
					.collect(Collectors.toList()), "doctor", pick(d, "doctorDes", "goodDisease"));
		}
		case "/execHysd": {
			JsonObject n = by("numbers", "hyid", q("hyid"));
			if (n == null) return err("没有该号源");
			// A number already locked ("L") by the same deviceId counts as held, so a device can
			// lock its own number again without being refused.
			boolean held = s(n, "st").equals("L") && s(n, "dev").equals(q("deviceId"));
			if (!held && !free(n)) return err("该号源已被预约，请选择其他号源");
			// hold releases any other number this device had locked before locking this one.
			hold(n);
			return ok("msg", "号源已锁定，请确认就诊人信息");
		}
		case "/today/expireHy/execHysd": {
			JsonObject s = by("schedules", "pbid", q("pbid"));
			// Extra numbers are allowed only while extra() for the schedule is above zero.
			if (s == null || extra(s) <= 0) return err("该排班今天不能加号");
			// The new sequence number is the count of existing numbers for the schedule plus one:
			// with 12 numbers the new one is 13 and its hyid is the pbid followed by "-13".
			int no = where("numbers", n -> s(n, "pbid").equals(q("pbid"))).size() + 1;
			// The visit time is now with seconds and nanos zeroed, so LocalTime prints it as hours
			// and minutes only, such as "14:05".
			JsonObject n = obj("hyid", q("pbid") + "-" + no, "pbid", q("pbid"), "jzxh", "" + no, "jzsj", LocalTime.now().withSecond(0).withNano(0).toString(), "st", "", "dev", "");
			list("numbers").add(n);
			// The number is created with an empty status and then locked at once for the
			// requesting device.
			hold(n);
			return ok("msg", "加号成功", "hyxx", pick(n, "hyid", "jzxh", "jzsj"));
		}
		case "/execYygh":
		case "/today/expireHy/execYygh": {
			JsonObject n = by("numbers", "hyid", q("hyid"));
			if (n == null) return err("没有该号源");
			// Same rule as /execHysd: the number must be either free or locked by this deviceId.
			if (!(s(n, "st").equals("L") && s(n, "dev").equals(q("deviceId"))) && !free(n)) return err("该号源已被预约，请重新选择");
			if (q("brxm").isEmpty() || !phone(q("lxdh"))) return err("请填写就诊人姓名和11位手机号");
			JsonObject s = by("schedules", "pbid", s(n, "pbid")), o = schedOut(s);
			// One person may hold only one active (ghbz "0") booking per schedule, matched by
			// patient name.
			if (one("appointments", x -> s(x, "pbid").equals(s(s, "pbid")) && s(x, "brxm").equals(q("brxm")) && s(x, "ghbz").equals("0")) != null)
				return err("该就诊人已预约本时段，不能重复预约");
			// The number is marked booked only after every check has passed, so a refused request
			// leaves it as it was.
			n.addProperty("st", "B");
			// The code is six zero-padded digits: a draw of 42 gives "000042".
			String yymm = String.format("%06d", rnd.nextInt(1000000));
			// yyxh is the current list size plus one, so with 5 appointments stored the new one
			// gets 6; dxtz defaults to "1" when not sent.
			JsonObject ap = obj("yyxh", list("appointments").size() + 1, "hyid", s(n, "hyid"), "pbid", s(s, "pbid"), "brid", q("brid"), "brxm", q("brxm"),
					"lxdh", q("lxdh"), "userId", uid(), "ksdm", s(o, "ksdm"), "ksmc", s(o, "ksmc"), "ysxm", s(o, "ysxm"), "yyrq", s(s, "date"), "zblb", s(s, "zblb"),
					"jzsj", s(n, "jzsj"), "jzxh", s(n, "jzxh"), "ksdz", s(o, "ksdz"), "ghbz", "0", "dxtz", q("dxtz").isEmpty() ? "1" : q("dxtz"),
					"hkdz", q("hkdz"), "deviceId", q("deviceId"), "yymm", yymm);
			list("appointments").add(ap);
			return ok("msg", "预约成功！请于" + s(s, "date") + " " + s(s, "zblb") + s(n, "jzsj") + "到" + s(o, "ksdz") + s(o, "ksmc") + "就诊，序号" + s(n, "jzxh") + "号", "yymm", yymm);
		}
		case "/getYyxx":
			// Matches by both name and phone, sorts by yyxh descending by negating it, and pages
			// only after sorting so the newest come first.
			return ok("list", pick(page(where("appointments", x -> s(x, "brxm").equals(q("brxm")) && s(x, "lxdh").equals(q("lxdh"))).stream()
					.sorted(Comparator.comparing((JsonObject x) -> -x.get("yyxh").getAsInt())).collect(Collectors.toList())),
					"ksmc", "brxm", "ysxm", "yyrq", "zblb", "jzsj", "jzxh", "ghbz", "ksdz", "yyxh"));
		case "/execQxyy": {
			JsonObject ap = by("appointments", "yyxh", q("yyxh"));
			// Only an appointment still in state "0" can be cancelled; the refusal uses ret "2"
			// with an empty msg2 instead of err.
			if (ap == null || !s(ap, "ghbz").equals("0")) return obj("ret", "2", "msg", "该预约不能取消", "msg2", "");
			// State "4" marks the appointment cancelled; it stays in the list, so the yyxh of
			// later bookings keeps counting it.
			ap.addProperty("ghbz", "4");
			JsonObject n = by("numbers", "hyid", s(ap, "hyid"));
			if (n != null) {
				// Clearing status and device leaves the number neither booked nor held, so it can
				// be locked and booked again.
				n.addProperty("st", "");
				n.addProperty("dev", "");
			}
			return ok("msg", "取消预约成功", "msg2", "，号源已释放");
		}
		case "/getYyxxByNow":
			// Today's appointments are only shown for a patient bound to the caller.
			if (!mine("brid", q("brid"))) return err("该就诊人未绑定");
			return ok("list", where("appointments", x -> s(x, "brid").equals(q("brid")) && s(x, "yyrq").equals(today())).stream()
					.map(x -> obj("ksmc", s(x, "ksmc"), "ghrq", s(x, "yyrq"), "zblb", s(x, "zblb"), "ysxm", s(x, "ysxm"), "jzxh", x.get("jzxh"), "dxtz", x.get("dxtz"),
							"ghbz", x.get("ghbz"), "yyxh", x.get("yyxh"))).collect(Collectors.toList()));
		case "/execSign": {
			JsonObject ap = by("appointments", "yyxh", q("yyxh"));
			// A missing appointment and one for another user's patient get the same reply.
			if (ap == null || !mine("brid", s(ap, "brid"))) return err("没有该预约");
			// Sign-in works only on the appointment date and only from state "0"; it then moves to
			// "1", so a second sign-in is refused.
			if (!s(ap, "yyrq").equals(today()) || !s(ap, "ghbz").equals("0")) return err("该预约不能签到");
			ap.addProperty("ghbz", "1");
			// 签到后进入该科室的候诊队列
			JsonObject qu = by("mzQueues", "ksdm", s(ap, "ksdm"));
			if (qu != null) {
				// The queue entry of the appointment's doctor is used, or the first doctor of the
				// department queue when no name matches.
				JsonObject doc = all(qu.getAsJsonArray("docs")).stream().filter(d -> s(d, "ysxm").equals(s(ap, "ysxm"))).findFirst()
						.orElse(qu.getAsJsonArray("docs").get(0).getAsJsonObject());
				// Counters are stored as strings: with dqhm "5" and dlrs "2", dlrs becomes "3" and
				// the ticket gets pdhm "8" and dhrs "3".
				int dq = Integer.parseInt(s(doc, "dqhm")), rs = Integer.parseInt(s(doc, "dlrs")) + 1;
				doc.addProperty("dlrs", "" + rs);
				list("pdxx").add(obj("brid", s(ap, "brid"), "pdhm", "" + (dq + rs), "dlmc", s(ap, "ksmc"), "dqhm", "" + dq, "dhrs", "" + rs,
						"jzqy", s(ap, "ksdz"), "dyzsmc", s(qu, "dyzsmc")));
			}
			return ok("msg", "签到成功，请到" + s(ap, "ksdz") + "候诊");
		}
		case "/getJbByPy":
			return ok("list", pick(all("diseases"), "jbid", "jbmc"));
		case "/getCjjb":
			// Only diseases with a "cj" key are listed, paged.
			return ok("list", pick(page(where("diseases", d -> d.has("cj"))), "jbid", "jbmc"));
		case "/getJbByBw":
			// An empty bw parameter lists nothing rather than every disease.
			return ok("list", pick(page(where("diseases", d -> !q("bw").isEmpty() && s(d, "bw").contains(q("bw")))), "jbid", "jbmc"));
		case "/getJb": {
			JsonObject d = by("diseases", "jbid", q("jbid"));
			return d == null ? err("没有该疾病") : ok("diseaseInfo", pick(d, "gs", "ksmc", "byms", "zzms", "jc", "zdjb", "yf", "bfz"));
		}
		case "/getZfqd":
		case "/checkDzfx":
		case "/checkZfjg":
		case "/qxDd": {
			// The order id comes from ddid for /qxDd and from ddId for the other three paths.
			JsonObject o = by("orders", "id", q(a.equals("/qxDd") ? "ddid" : "ddId"));
			if (o == null || !mine("brid", s(o, "brid"))) return err("没有该订单");
			// zfzt indexes the status texts below: 0 cancelled, 1 unpaid, 2 paid, then refund
			// states.
			int zt = o.get("zfzt").getAsInt();
			if (a.equals("/getZfqd")) return ok("list", o.get("zfmxs"));
			// ret is "1" only for a paid order; every other state answers "2" with its text.
			if (a.equals("/checkZfjg")) return obj("ret", zt == 2 ? "1" : "2", "msg", new String[]{"订单已取消", "未支付", "支付成功", "待退款", "退款中", "退款成功", "退款失败"}[zt]);
			// Checking payability and cancelling both need an unpaid order (zfzt 1).
			if (zt != 1) return err("订单已支付或已取消");
			if (a.equals("/checkDzfx")) return ok("msg", "订单可以支付", "zfje", s(o, "zfje"));
			// Cancelling sets zfzt to 0, so later checks on this order report it as cancelled.
			o.addProperty("zfzt", 0);
			return ok("msg", "订单已取消");
		}
		case "/getDzfx":
		case "/getZfjl": {
			// The patient must be among the caller's bound patients; its card fields fill brxx.
			JsonObject c = patients().stream().filter(x -> s(x, "brid").equals(q("brid"))).findFirst().orElse(null);
			if (c == null) return err("该就诊人未绑定");
			boolean dz = a.equals("/getDzfx");
			// /getDzfx keeps unpaid orders (zfzt 1); /getZfjl keeps every later state (zfzt above
			// 1), which leaves cancelled ones out of both.
			List<JsonObject> l = where("orders", o -> s(o, "brid").equals(q("brid")) && (dz ? o.get("zfzt").getAsInt() == 1 : o.get("zfzt").getAsInt() > 1));
			return dz ? ok("fph", "", "brxx", pick(c, "jzhm", "brxb", "brxm", "brxz", "csny", "mzhm"), "dzfx", l) : ok("list", page(l));
		}
		case "/getNavigationByArea":
		case "/getNavigationByNo": {
			// area and No are joined into one key, so a request normally sends only one of them.
			String k = q("area") + q("No");
			// A floor matches when its area contains the key, when buildNo and floor joined
			// contain it, or when its floor equals it; buildNo "3" with floor "2F" gives "32F",
			// matched by "2F" or "32F". An empty key matches nothing.
			List<JsonObject> l = where("floors", x -> !k.isEmpty() && (s(x, "area").contains(k) || (s(x, "buildNo") + s(x, "floor")).contains(k) || s(x, "floor").equals(k)));
			return ok("list", l);
		}
		case "/getTjBgList": {
			// The code is checked only when one is sent, and against the value in sjhm.
			if (!q("code").isEmpty() && !codeOk(q("sjhm"))) return err("验证码错误");
			JsonObject kh = by("cards", "jzhm", q("sjhm")); // 就诊人查询时 sjhm 带的是就诊卡号：按卡上的手机号
			// When sjhm is a card number the card's phone yldh is searched; otherwise sjhm is
			// taken as the phone itself.
			String sj = kh == null ? q("sjhm") : s(kh, "yldh");
			// Name, ID number and report number narrow the search only when sent; the ID number
			// compares without case.
			List<JsonObject> l = where("tjReports", r -> s(r, "sjhm").equals(sj) && (q("xm").isEmpty() || s(r, "xm").equals(q("xm")))
					&& (q("sfzh").isEmpty() || s(r, "sfzh").equalsIgnoreCase(q("sfzh"))) && (q("tjbh").isEmpty() || s(r, "tjbh").equals(q("tjbh"))));
			return l.isEmpty() ? err("没有查到体检报告，请核对信息") : ok("list", pick(page(l), "bgrq", "tjbh"));
		}
		case "/getTjZjjl":
		case "/getTjBgxq": {
			// Both paths read the same report by tjbh and differ in grouping and output.
			JsonObject r = by("tjReports", "tjbh", q("tjbh"));
			if (r == null) return err("没有该体检报告");
			Map<String, Map<String, List<JsonObject>>> m = new LinkedHashMap<>();
			// /getTjBgxq groups every item by department (ksmc) and then by combination (zhmc);
			// /getTjZjjl keeps only abnormal items (ycbz "1") under a single "" key. LinkedHashMap
			// keeps first-seen order.
			for (JsonObject i : all(r.getAsJsonArray("items")))
				if (a.equals("/getTjBgxq") || s(i, "ycbz").equals("1"))
					m.computeIfAbsent(a.equals("/getTjBgxq") ? s(i, "ksmc") : "", k -> new LinkedHashMap<>()).computeIfAbsent(s(i, "zhmc"), k -> new ArrayList<>()).add(i);
			if (a.equals("/getTjBgxq")) {
				List<JsonObject> l = new ArrayList<>();
				// Each department becomes one entry whose hm object maps each combination name to
				// its items.
				m.forEach((ks, g) -> {
					JsonObject hm = new JsonObject();
					g.forEach((zh, it) -> hm.add(zh, obj("zhmc", zh, "list", pick(it, "xmmc", "jg", "xmdw", "ckfw", "ycbz"))));
					l.add(obj("ksmc", ks, "hm", hm));
				});
				return ok("jcbgList", l);
			}
			List<JsonObject> yc = new ArrayList<>();
			// Abnormal items are read from the "" group; in each inner row the item name xmmc is
			// sent under the key zhmc.
			m.getOrDefault("", Map.of()).forEach((zh, it) -> yc.add(obj("zhmc", zh, "list",
					it.stream().map(i -> obj("zhmc", s(i, "xmmc"), "ycbz", s(i, "ycbz"), "jg", s(i, "jg"), "xmdw", s(i, "xmdw"), "ckfw", s(i, "ckfw"), "ycts", s(i, "ycts"))).collect(Collectors.toList()))));
			List<JsonObject> jl = new ArrayList<>();
			// Each stored conclusion string is wrapped as an object under JBMC.
			r.getAsJsonArray("ycjl").forEach(e -> jl.add(obj("JBMC", e.getAsString())));
			return ok("tjjy", s(r, "tjjy"), "ycjl", jl, "yczbList", yc);
		}
		case "/getTjYyjlList":
			// Only the caller's physical-exam bookings are listed, paged, each shaped by tjOut.
			return ok("list", page(where("tjBookings", b -> s(b, "userId").equals(uid())).stream().map(this::tjOut).collect(Collectors.toList())));
		case "/getTjYyjl":
		case "/execQxtj": {
			// A booking of another user is treated as missing.
			JsonObject b = one("tjBookings", x -> s(x, "id").equals(q("yyId")) && s(x, "userId").equals(uid()));
			if (b == null) return err("没有该体检预约");
			if (a.equals("/getTjYyjl")) return ok("yyjl", tjOut(b));
			// Only a booking in flag "0" can be cancelled; it moves to "2".
			if (!s(b, "flag").equals("0")) return err("该预约不能取消");
			b.addProperty("flag", "2");
			return ok("msg", "体检预约已取消");
		}
		case "/checkTjDd": {
			JsonObject t = by("packages", "tcbh", q("tcbh"));
			if (t == null) return err("没有该体检套餐");
			// The ID number is checked for 18 characters only.
			if (q("xm").isEmpty() || q("sfzh").length() != 18 || !phone(q("sjhm"))) return err("请填写姓名、18位身份证号和11位手机号");
			// The date must look like yyyy-MM-dd; compareTo is a plain string comparison, which
			// orders dates correctly only when today() uses the same zero-padded form.
			if (!q("jcrq").matches("\\d{4}-\\d{2}-\\d{2}") || q("jcrq").compareTo(today()) < 0) return err("不能预约以前的日期");
			// An ID number can have one active booking per exam date.
			if (one("tjBookings", b -> s(b, "sfzh").equals(q("sfzh")) && s(b, "jcrq").equals(q("jcrq")) && s(b, "flag").equals("0")) != null)
				return err("该身份证当天已有体检预约");
			String id = next();
			list("tjBookings").add(obj("id", id, "userId", uid(), "tcbh", q("tcbh"), "xm", q("xm"), "sfzh", q("sfzh"), "sjhm", q("sjhm"), "jcrq", q("jcrq"), "flag", "0"));
			return ok("msg", "体检预约成功", "id", id);
		}
		case "/getMainImage":
			// Each banner's remark is the page link built by url from its page id.
			return ok("list", all("banners").stream().map(b -> obj("image", s(b, "image"), "remark", url(s(b, "page")))).collect(Collectors.toList()));
		}
		// null tells api to try account next.
		return null;
	}

	/** 注册登录、个人资料、就诊人、就诊记录、报告、排队、消息、关注 */
	JsonObject account(String a) {
		// Same pattern as booking: each case returns, and unknown paths give null.
		switch (a) {
		case "/addsmscode": {
			String m = q("mobile");
			// Type "2" requests need an existing account for the mobile.
			if (!phone(m)) return err("请输入正确的11位手机号");
			if (q("type").equals("2") && user(m) == null) return err("该手机号尚未注册");
			String c = String.format("%06d", rnd.nextInt(1000000));
			// One code is kept per mobile; a new request replaces the older code, and the code is
			// also returned in the reply as msgcode.
			codes.put(m, c);
			return ok("msg", "验证码已发送", "msgcode", c, "sendMobile", m);
		}
		case "/userReg":
		case "/USER_REG/wx": {
			// The WeChat path skips the password length check and accepts an already registered
			// mobile, where it only binds the openId.
			boolean wx = a.equals("/USER_REG/wx");
			String m = q("userName"), pw = q("password");
			if (q("realName").isEmpty() || !phone(m)) return err("请填写姓名和11位手机号");
			if (!wx && pw.length() < 6) return err("密码至少6位");
			// The code is checked before the account lookup, so a wrong code is reported even for
			// a registered mobile.
			if (!codeOk(m)) return err("验证码错误");
			JsonObject u = user(m);
			if (u != null && !wx) return err("该手机号已注册");
			if (u == null) {
				// New accounts get an id from next(), userType "1" and the mobile as both userName
				// and mobile.
				u = obj("id", next(), "userName", m, "mobile", m, "password", pw, "realName", q("realName"), "nickname", q("nickname"), "headImage", q("headImage"),
						"userType", "1", "createDate", now());
				list("users").add(u);
			}
			// The openId is set on a new account or on the existing one being bound.
			if (wx) u.addProperty("openId", q("openId"));
			return ok("msg", wx ? "微信账号绑定成功" : "注册成功");
		}
		case "/userLogin": {
			JsonObject u = user(q("userName"));
			// A missing user gets error code "3", distinct from a wrong password.
			if (u == null) return err("3", "该用户不存在");
			if (!s(u, "password").equals(q("password"))) return err("用户名或密码错误");
			// Device and login time are recorded before issue() makes the token for the reply.
			u.addProperty("lastDevice", q("deviceToken"));
			u.addProperty("lastLoginDate", now());
			return ok("msg", "登录成功", "token", issue(u), "user", pick(u, "id", "realName", "userName", "mobile", "nickname", "headImage"));
		}
		case "/USER_LOGIN/wx": {
			// An empty openId is refused before lookup, so it cannot match users stored without
			// one.
			JsonObject u = q("openId").isEmpty() ? null : by("users", "openId", q("openId"));
			if (u == null) return err("10002", "该微信尚未绑定账号");
			return ok("msg", "登录成功", "data", obj("token", issue(u), "user", pick(u, "id", "realName", "mobile", "userName")));
		}
		case "/forgetPassword": {
			JsonObject u = user(q("userName"));
			// An unknown mobile and a wrong real name give the same reply.
			if (u == null || !s(u, "realName").equals(q("realName"))) return err("姓名与手机号不符");
			if (!codeOk(q("userName"))) return err("验证码错误");
			if (q("newPassword").length() < 6) return err("密码至少6位");
			u.addProperty("password", q("newPassword"));
			return ok("msg", "密码已重置，请重新登录");
		}
		case "/updatePassword":
			// Works on me, which api set from this request's token.
			if (!s(me, "password").equals(q("oldPassword"))) return err("原密码错误");
			if (q("newPassword").length() < 6) return err("新密码至少6位");
			me.addProperty("password", q("newPassword"));
			return ok("msg", "密码修改成功");
		case "/userNameChange": {
			String m = q("newUserName");
			if (!s(me, "password").equals(q("password"))) return err("密码错误");
			// The new name must be a valid phone that no account uses yet.
			if (!phone(m) || user(m) != null) return err("该手机号无效或已被使用");
			if (!codeOk(m)) return err("验证码错误");
			// userName and mobile change together, so the login name stays the phone.
			me.addProperty("userName", m);
			me.addProperty("mobile", m);
			return ok("msg", "手机号修改成功");
		}
		case "/getUserInfo":
			// Returns the stored password among the fields.
			return ok("retUser", pick(me, "id", "userName", "mobile", "realName", "nickname", "headImage", "userType", "createDate", "lastDevice", "lastLoginDate", "password"));
		case "/editOneUser":
		case "/editOneUser2": {
			String m = q("mobile");
			// The mobile changes only when sent and different; /editOneUser2 also needs a code for
			// the new number.
			if (!m.isEmpty() && !m.equals(s(me, "mobile"))) {
				if (!phone(m)) return err("请输入正确的11位手机号");
				if (a.equals("/editOneUser2") && !codeOk(m)) return err("验证码错误");
				me.addProperty("mobile", m);
			}
			// Empty parameters leave the matching field unchanged.
			for (String k : List.of("realName", "nickname", "headImage")) if (!q(k).isEmpty()) me.addProperty(k, q(k));
			return ok("msg", "修改成功");
		}
		case "/uploadPic": {
			// The image is the request part named "out"; it is stored under a relative "upload/"
			// path that is returned as the new headImage.
			byte[] img = f.get("out");
			if (img == null || img.length == 0) return err("没有收到图片");
			String path = "upload/" + next() + ".jpg";
			files.put(path, img);
			return ok("msg", "上传成功", "headImage", path);
		}
		case "/hxUser":
			if (q("username").isEmpty()) return err("缺少账号");
			// Known and new names both end with the sent password stored; only the message
			// differs.
			boolean had = hx.containsKey(q("username"));
			hx.put(q("username"), q("password"));
			return ok("msg", had ? "聊天账号已存在" : "聊天账号已开通");
		case "/getRelMedBindList":
			return ok("list", patients());
		case "/searchRelMedBindList": {
			// Search keys take precedence in order: ID number, then card number, then phone
			// together with name.
			List<JsonObject> l = where("cards", c -> !q("sfzh").isEmpty() ? s(c, "sfzh").equalsIgnoreCase(q("sfzh"))
					: !q("jzkh").isEmpty() ? s(c, "jzhm").equals(q("jzkh")) : s(c, "yldh").equals(q("mobile")) && s(c, "brxm").equals(q("brxm")));
			return l.isEmpty() ? err("没有找到就诊人信息") : ok("list", l);
		}
		case "/saveRelMedBind":
		case "/addRelUserMedBind": {
			JsonObject c;
			// Binding an existing card needs a code sent to that card's phone.
			if (a.equals("/saveRelMedBind")) {
				c = by("cards", "brid", q("brid"));
				if (c == null) return err("没有该就诊人");
				if (!codeOk(s(c, "yldh"))) return err("验证码错误");
			} else {
				// Adding a new patient checks name, 18-character ID and phone, then the code sent
				// to that phone.
				if (q("brxm").isEmpty() || q("sfzh").length() != 18 || !phone(q("yldh"))) return err("请填写姓名、18位身份证号和11位手机号");
				if (!codeOk(q("yldh"))) return err("验证码错误");
				c = one("cards", x -> s(x, "sfzh").equalsIgnoreCase(q("sfzh")));
				// An existing card with this ID number is reused only when the name also matches.
				if (c != null && !s(c, "brxm").equals(q("brxm"))) return err("身份证号与姓名不符");
				if (c == null) {
					String id = q("sfzh");
					// brid counts cards: with 20 stored the new one is "100021". csny comes from
					// ID characters 7 to 14, so "11010119900307123X" gives "1990-03-07".
					c = obj("brid", "" + (100000 + list("cards").size() + 1), "brxm", q("brxm"), "brxb", q("brxb"), "brxz", "自费",
							"csny", id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14), "sfzh", id, "yldh", q("yldh"), "hkdz", q("hkdz"));
					list("cards").add(c);
				}
			}
			String brid = s(c, "brid");
			// A card can be bound to a user once.
			if (mine("brid", brid)) return err("该就诊人已绑定");
			// The bind becomes default when asked for or when it is the user's first patient.
			boolean def = q("defalutBind").equals("1") || patients().isEmpty();
			// Clearing the user's other defaults leaves the new bind as the only default.
			if (def) all("binds").stream().filter(b -> s(b, "userId").equals(uid())).forEach(b -> b.addProperty("defalutBind", "0"));
			list("binds").add(obj("id", next(), "userId", uid(), "brid", brid, "gx", q("gx"), "defalutBind", def ? "1" : "0", "bindTime", now(), "bindType", "1"));
			return ok("msg", "绑定成功");
		}
		case "/updateRelUserMedBind": {
			// Only the caller's own bind can be edited.
			JsonObject b = one("binds", x -> s(x, "id").equals(q("id")) && s(x, "userId").equals(uid()));
			if (b == null) return err("没有该就诊人");
			JsonObject c = by("cards", "brid", s(b, "brid"));
			// 身份证号是另一张医院就诊卡的（卡查询找到的）：如 /addRelUserMedBind，绑定姓名、身份证号相符的那张，各卡资料不变
			JsonObject h = one("cards", x -> x != c && !q("sfzh").isEmpty() && s(x, "sfzh").equalsIgnoreCase(q("sfzh")));
			// With a different matching card the bind is moved to it and neither card's data is
			// edited.
			if (h != null) {
				if (!s(h, "brxm").equals(q("brxm"))) return err("身份证号与姓名不符");
				if (mine("brid", s(h, "brid"))) return err("该就诊人已绑定");
				b.addProperty("brid", s(h, "brid"));
			} else {
				// Otherwise the bound card is edited in place; a new phone needs a valid number
				// and a code sent to it.
				if (!q("yldh").isEmpty() && !q("yldh").equals(s(c, "yldh"))) {
					if (!phone(q("yldh"))) return err("请输入正确的11位手机号");
					if (!codeOk(q("yldh"))) return err("验证码错误");
					c.addProperty("yldh", q("yldh"));
				}
				for (String k : List.of("brxm", "sfzh", "hkdz")) if (!q(k).isEmpty()) c.addProperty(k, q(k));
			}
			if (!q("photo").isEmpty()) b.addProperty("photo", q("photo"));
			// "1" makes this bind the only default among the caller's; "0" clears only this one;
			// other values leave defaults alone.
			if (q("defalutBind").equals("1")) all("binds").stream().filter(x -> s(x, "userId").equals(uid())).forEach(x -> x.addProperty("defalutBind", x == b ? "1" : "0"));
			else if (q("defalutBind").equals("0")) b.addProperty("defalutBind", "0");
			return ok("msg", "修改成功");
		}
		case "/delRelMedBind": {
			JsonObject b = one("binds", x -> s(x, "id").equals(q("id")) && s(x, "userId").equals(uid()));
			if (b == null) return err("没有该就诊人");
			// Only the bind is removed; the card stays stored.
			list("binds").remove(b);
			return ok("msg", "已解除绑定");
		}
		case "/getMzjzjl":
			if (!mine("brid", q("brid"))) return err("该就诊人未绑定");
			// Visits are listed only for a patient bound to the caller.
			return ok("list", pick(where("visits", v -> s(v, "brid").equals(q("brid"))), "ysxm", "ksmc", "jssj", "jzxh"));
		case "/getMzdzbl":
		case "/getMzjbzd":
		case "/getMzjyjl":
		case "/getMzjcjl":
		case "/getMzcfmx": {
			JsonObject v = by("visits", "jzxh", q("jzxh"));
			if (v == null || !mine("brid", s(v, "brid"))) return err("没有该就诊记录");
			// Each detail path returns one array of the visit: zd, jy, jc or cf.
			if (!a.equals("/getMzdzbl")) return ok("list", v.get(Map.of("/getMzjbzd", "zd", "/getMzjyjl", "jy", "/getMzjcjl", "jc", "/getMzcfmx", "cf").get(a)));
			List<JsonObject> l = new ArrayList<>();
			// Only non-empty arrays are listed with their counts; Map.of has no fixed iteration
			// order, so the list is sorted by jllx afterwards.
			Map.of("zd", "诊断记录", "jy", "检验记录", "jc", "检查记录", "cf", "处方记录").forEach((k, n) -> {
				if (v.getAsJsonArray(k).size() > 0) l.add(obj("jllx", n, "jlgs", v.getAsJsonArray(k).size(), "jzxh", q("jzxh")));
			});
			l.sort(Comparator.comparing(o -> s(o, "jllx")));
			return ok("list", l);
		}
		case "/getDlxxList":
			// Outpatient and technical-department queues are returned together, each reduced to
			// its list fields.
			return ok("Mzlist", pick(all("mzQueues"), "ksdm", "ksmc", "yslb", "dyzsmc"), "Yjlist", pick(all("yjQueues"), "dlid", "dlmc", "dyzsmc"));
		case "/getMzdlxx": {
			JsonObject qu = by("mzQueues", "ksdm", q("ksdm"));
			return qu == null ? err("该科室没有排队") : ok("mzdlxx", qu.get("docs"));
		}
		case "/getYjdlxx": {
			JsonObject qu = by("yjQueues", "dlid", q("dlid"));
			return qu == null ? err("没有该队列") : ok("yjdlxx", pick(qu, "dlmc", "dqhm", "dhrs"));
		}
		case "/getPdxxList": {
			List<JsonObject> l = new ArrayList<>();
			// Queue tickets are gathered for each of the caller's patients.
			for (JsonObject c : patients())
				for (JsonObject x : where("pdxx", x -> s(x, "brid").equals(s(c, "brid")))) {
					// The ticket is copied so adding the patient's name and sex does not change
					// the stored ticket.
					JsonObject o = x.deepCopy();
					o.addProperty("brxm", s(c, "brxm"));
					o.addProperty("brxb", s(c, "brxb"));
					l.add(o);
				}
			return ok("list", l);
		}
		case "/getCRList":
		case "/getIRList": {
			// The patient is picked among the caller's bound patients by mzhm.
			JsonObject c = patients().stream().filter(x -> s(x, "mzhm").equals(q("mzhm"))).findFirst().orElse(null);
			if (c == null) return err("该就诊人未绑定");
			boolean cr = a.equals("/getCRList");
			// /getCRList reads exams and /getIRList reads labs; lab rows also carry the card's
			// ybkh.
			return ok("list", page(where(cr ? "exams" : "labs", r -> s(r, "mzhm").equals(q("mzhm"))).stream().map(r -> {
				JsonObject o = pick(r, "jcbh", "jcsj", "jcxm", "zhxm", "shsj", "ybbh", "mzhm");
				o.addProperty("brxm", s(c, "brxm"));
				if (!cr) o.addProperty("ybkh", s(c, "ybkh"));
				return o;
			}).collect(Collectors.toList())));
		}
		case "/getCR":
		case "/getIR": {
			boolean cr = a.equals("/getCR");
			// Exams are found by jcbh and labs by ybbh, each read from the parameter of the same
			// name.
			JsonObject r = by(cr ? "exams" : "labs", cr ? "jcbh" : "ybbh", q(cr ? "jcbh" : "ybbh"));
			// A report whose mzhm is not among the caller's patients is treated as missing.
			if (r == null || !mine("mzhm", s(r, "mzhm"))) return err("没有该报告");
			String brxm = s(by("cards", "mzhm", s(r, "mzhm")), "brxm");
			if (cr) {
				JsonObject o = pick(r, "jcxm", "jcsj", "zdms", "bgzd");
				o.addProperty("brxm", brxm);
				return ok("jcbg", o);
			}
			List<JsonObject> l = all(r.getAsJsonArray("items"));
			// all() returns the array's own objects, so ybbh is written into the stored report
			// items as well as the reply.
			l.forEach(i -> i.addProperty("ybbh", s(r, "ybbh")));
			return ok("jyybxx", obj("zhxm", s(r, "zhxm"), "jysj", s(r, "jysj"), "brxm", brxm), "list", l);
		}
		case "/getMessageList":
			// Messages with an empty userId go to every user; the rest only to their user. Newest
			// sendDate comes first by string order.
			return ok("AppMessage", pick(where("messages", m -> s(m, "userId").isEmpty() || s(m, "userId").equals(uid())).stream()
					.sorted(Comparator.comparing((JsonObject m) -> s(m, "sendDate")).reversed()).collect(Collectors.toList()), "type", "remark", "title", "sendDate", "content"));
		case "/userFollowDoctor": {
			JsonObject d = doctor(q("docid"));
			if (d == null) return err("没有该医生");
			JsonObject fo = one("follows", x -> s(x, "userId").equals(uid()) && s(x, "doctorCode").equals(q("docid")));
			// Type "1" adds a follow only when missing and "0" removes one only when present, so
			// repeats change nothing; any other type changes nothing yet answers as a cancel.
			if (q("type").equals("1") && fo == null) list("follows").add(obj("userId", uid(), "doctorCode", q("docid")));
			if (q("type").equals("0") && fo != null) list("follows").remove(fo);
			return ok("msg", q("type").equals("1") ? "关注成功" : "已取消关注");
		}
		case "/checkUserFollowDoctor":
			// Without a logged-in user the answer is "0" instead of a lookup.
			return ok("type", me != null && one("follows", x -> s(x, "userId").equals(uid()) && s(x, "doctorCode").equals(q("docid"))) != null ? "1" : "0");
		case "/getFollowDoctorByUserid":
			// Followed doctors sorted by department code.
			return ok("data", docs(d -> one("follows", x -> s(x, "userId").equals(uid()) && s(x, "doctorCode").equals(s(d, "doctorCode"))) != null).stream()
					.sorted(Comparator.comparing(d -> s(d, "departmentCode"))).collect(Collectors.toList()));
		case "/saveSuggestionBox":
			if (q("content").trim().isEmpty()) return err("请填写投诉建议内容");
			// The contact number defaults to the caller's userName.
			list("suggestions").add(obj("id", next(), "userId", uid(), "tsdx", q("tsdx"), "lxdh", q("lxdh").isEmpty() ? s(me, "userName") : q("lxdh"),
					"content", q("content"), "tagids", q("tagids"), "createDate", now()));
			return ok("msg", "提交成功，感谢您的宝贵意见");
		case "/getSuggestTag":
			// Returns the stored tag list itself.
			return ok("suggestTag", list("suggestTags"));
		}
		return null;
	}

	/** 在线咨询、好友、体检套餐、资讯、指南、分诊、满意度、药品收费 */
	JsonObject others(String a) {
		// Same pattern: each case returns, and unknown paths give null.
		switch (a) {
		case "/getAdviceDocList":
			// Only doctors with a "zx" key in the requested department are listed, shaped by
			// zxDoc.
			return ok("list", where("doctors", d -> d.has("zx") && s(d, "ksdm").equals(q("dpCode"))).stream().map(this::zxDoc).collect(Collectors.toList()));
		case "/getAdviceDoc": {
			JsonObject d = by("doctors", "id", q("doctorId"));
			if (d == null) return err("没有该医生");
			// Reviews are the doctor's advices in status "3", newest first, each with the asker's
			// real name.
			return ok("doctor", zxDoc(d), "list", advices(x -> s(x, "doctorCode").equals(s(d, "doctorCode")) && s(x, "status").equals("3")).stream()
					.map(x -> obj("evaluation", s(x, "evaluation"), "score", s(x, "score"), "time", s(x, "evalTime"), "userName", s(by("users", "id", s(x, "userId")), "realName")))
					.collect(Collectors.toList()));
		}
		case "/getAdviceListByDoc": {
			String code = s(by("doctors", "id", q("doctorId")), "doctorCode");
			// Every advice of the doctor except those still in status "1" is listed, with a
			// missing score sent as "0".
			return ok("list", page(advices(x -> s(x, "doctorCode").equals(code) && !s(x, "status").equals("1"))).stream()
					.map(x -> obj("id", s(x, "id"), "doctor", s(doctor(code), "doctorName"), "evaluation", s(x, "evaluation"), "score", s(x, "score").isEmpty() ? "0" : s(x, "score"),
							"status", s(x, "status"))).collect(Collectors.toList()));
		}
		case "/getAdviceList": {
			String code = s(by("doctors", "id", q("doctorId")), "doctorCode");
			// doctorId and status narrow the caller's advices only when sent.
			return ok("list", page(advices(x -> s(x, "userId").equals(uid()) && (q("doctorId").isEmpty() || s(x, "doctorCode").equals(code))
					&& (q("status").isEmpty() || s(x, "status").equals(q("status"))))).stream().map(x -> {
				JsonObject d = doctor(s(x, "doctorCode"));
				return obj("id", s(x, "id"), "doctor", s(d, "doctorName"), "department", s(dept(s(d, "ksdm")), "departmentName"), "adviceTitle", s(x, "adviceTitle"),
						"publishDate", s(x, "publishDate"));
			}).collect(Collectors.toList()));
		}
		case "/addAdvice": {
			JsonObject d = doctor(q("doctorCode"));
			if (d == null) return err("请选择咨询的医生");
			// Text or an "out" image part is enough to ask.
			if (q("content").trim().isEmpty() && !f.containsKey("out")) return err("请填写咨询内容");
			String c = q("content").trim();
			// The title is the text cut to 20 characters plus "…" when longer, so 25 characters
			// give the first 20 and the ellipsis; image-only advices get a fixed title. The id is
			// the list size plus one.
			JsonObject x = obj("id", list("advices").size() + 1, "userId", uid(), "doctorCode", q("doctorCode"), "departmentCode", q("departmentCode"), "content", c,
					"adviceTitle", c.isEmpty() ? "图片咨询" : c.length() > 20 ? c.substring(0, 20) + "…" : c, "publishDate", now(), "status", "1", "replies", new JsonArray());
			list("advices").add(x);
			// reply stores the opening text and image as the first entries of the thread.
			reply(x);
			return ok("msg", "提交成功，请等待医生回复", "id", s(x, "id"));
		}
		case "/replyAdvice": {
			JsonObject x = one("advices", o -> s(o, "id").equals(q("adviceId")) && s(o, "userId").equals(uid()));
			if (x == null) return err("没有该咨询");
			// A follow-up needs text or an "out" image part.
			if (q("replyContent").trim().isEmpty() && !f.containsKey("out")) return err("请填写内容");
			reply(x);
			return ok("msg", "发送成功");
		}
		case "/getAdvice": {
			JsonObject x = by("advices", "id", q("id"));
			if (x == null) return err("没有该咨询");
			// The reply list is sent as stored, under listMAR.
			return ok("MA", pick(x, "id", "adviceTitle", "content", "publishDate", "status", "score", "evaluation"), "listMAR", x.get("replies"));
		}
		case "/execScore": {
			JsonObject x = one("advices", o -> s(o, "id").equals(q("adviceId")) && s(o, "userId").equals(uid()));
			if (x == null) return err("没有该咨询");
			// Status "1" means no reply yet, and such advice cannot be rated.
			if (s(x, "status").equals("1")) return err("医生尚未回复，暂不能评价");
			// The score must be a single digit from 1 to 5; rating moves the advice to status "3",
			// which counts it in zxDoc's average.
			if (!q("score").matches("[1-5]")) return err("请选择1到5星评分");
			x.addProperty("score", q("score"));
			x.addProperty("evaluation", q("evaluation"));
			x.addProperty("evalTime", now());
			x.addProperty("status", "3");
			return ok("msg", "评价成功");
		}
		case "/getFriendList":
			return ok("retFriends", where("friends", r -> s(r, "userId").equals(uid())).stream().map(r -> {
				JsonObject u = by("users", "id", s(r, "friendId"));
				// A nickname set on the friend row overrides the friend's real name.
				return obj("friendId", s(u, "id"), "nickName", r.has("nickName") ? s(r, "nickName") : s(u, "realName"), "userName", s(u, "userName"),
						"headImage", s(u, "headImage"), "groupName", s(r, "groupName"));
			}).collect(Collectors.toList()));
		case "/searchUser": {
			String k = q("searchContent").trim();
			// userType defaults to "1"; an empty keyword finds nobody; name, login name or
			// nickname may contain it.
			List<JsonObject> l = where("users", u -> !k.isEmpty() && s(u, "userType").equals(q("userType").isEmpty() ? "1" : q("userType"))
					&& (s(u, "realName").contains(k) || s(u, "userName").contains(k) || s(u, "nickname").contains(k)));
			return l.isEmpty() ? err("没有找到该用户") : ok("retUsers", l.stream().map(u -> obj("userId", s(u, "id"), "realName", s(u, "realName"), "userName", s(u, "userName"))).collect(Collectors.toList()));
		}
		case "/addFriend": {
			String to = q("friendID");
			// Unknown ids and the caller's own id are both refused.
			if (by("users", "id", to) == null || to.equals(uid())) return err("没有该用户");
			if (friend(to) != null) return err("对方已经是您的好友");
			// A repeated request is not stored twice, but still reports success.
			if (one("friendRequests", r -> s(r, "from").equals(uid()) && s(r, "to").equals(to)) == null)
				list("friendRequests").add(obj("from", uid(), "to", to, "groupName", q("groupName")));
			return ok("msg", "好友请求已发送");
		}
		case "/acceptFriend": {
			String to = q("toId");
			if (by("users", "id", to) == null) return err("没有该用户");
			// Accepting removes the pending request and adds each direction of the friendship only
			// if it is missing.
			JsonObject rq = one("friendRequests", r -> s(r, "from").equals(to) && s(r, "to").equals(uid()));
			if (rq != null) list("friendRequests").remove(rq);
			if (friend(to) == null) list("friends").add(obj("userId", uid(), "friendId", to, "groupName", q("groupName").isEmpty() ? "我的好友" : q("groupName")));
			if (one("friends", r -> s(r, "userId").equals(to) && s(r, "friendId").equals(uid())) == null)
				list("friends").add(obj("userId", to, "friendId", uid(), "groupName", rq == null || s(rq, "groupName").isEmpty() ? "我的好友" : s(rq, "groupName")));
			return ok("msg", "已添加为好友");
		}
		case "/delFriend":
			if (friend(q("toId")) == null) return err("对方不是您的好友");
			// Both directions of the friendship are removed.
			all("friends").stream().filter(r -> s(r, "userId").equals(uid()) && s(r, "friendId").equals(q("toId"))
					|| s(r, "userId").equals(q("toId")) && s(r, "friendId").equals(uid())).forEach(r -> list("friends").remove(r));
			return ok("msg", "已删除好友");
		case "/editNickName": {
			JsonObject r = friend(q("toId"));
			if (r == null) return err("对方不是您的好友");
			r.addProperty("nickName", q("nickName"));
			return ok("msg", "备注已修改");
		}
		case "/getTjTcList":
			return ok("list", page(where("packages", t -> s(t, "tcfl").equals(q("tcfl")))).stream().map(t -> {
				JsonObject o = pick(t, "jg", "tcbh", "tcfl", "tclb", "tcmc");
				// The image path is made absolute with base().
				o.addProperty("tctp", base() + "/" + s(t, "tctp"));
				return o;
			}).collect(Collectors.toList()));
		case "/getTjTc": {
			JsonObject t = by("packages", "tcbh", q("tcbh"));
			if (t == null) return err("没有该套餐");
			// One row per package item, each repeating the package fields.
			return ok("list", all(t.getAsJsonArray("items")).stream().map(i -> {
				JsonObject o = pick(t, "jg", "tcbh", "tcjs", "tclb", "tcmc");
				o.add("xmbh", i.get("xmbh"));
				o.add("xmmc", i.get("xmmc"));
				return o;
			}).collect(Collectors.toList()));
		}
		case "/getTjTcmx": {
			JsonObject t = by("packages", "tcbh", q("tcbh"));
			// The item is matched by xmbh against the zhbh parameter.
			JsonObject i = t == null ? null : all(t.getAsJsonArray("items")).stream().filter(x -> s(x, "xmbh").equals(q("zhbh"))).findFirst().orElse(null);
			return i == null ? err("没有该项目") : ok("xmnr", s(i, "xmnr"), "lcyy", s(i, "lcyy"));
		}
		case "/getTestNotice":
			return ok("list", all("notices").stream().map(n -> obj("testTitle", s(n, "testTitle"), "url", url(s(n, "id")))).collect(Collectors.toList()));
		case "/getInfoList":
			return ok("list", page(where("articles", x -> s(x, "type").equals(q("type")))).stream().map(x -> {
				JsonObject o = pick(x, "infoTitle", "infoDate", "des");
				o.addProperty("url", url(s(x, "id")));
				// Only "信息公告" articles get base() before their image path; other types keep the
				// stored value.
				o.addProperty("image", (s(x, "type").equals("信息公告") ? base() + "/" : "") + s(x, "image"));
				return o;
			}).collect(Collectors.toList()));
		case "/getMGNum": {
			// Guides are counted per type in first-seen order, and counts are sent as strings.
			Map<String, Long> m = all("guides").stream().collect(Collectors.groupingBy(g -> s(g, "type"), LinkedHashMap::new, Collectors.counting()));
			return ok("list", m.entrySet().stream().map(e -> obj("type", e.getKey(), "num", "" + e.getValue())).collect(Collectors.toList()));
		}
		case "/getMGList":
			return ok("list", where("guides", g -> s(g, "type").equals(q("type"))).stream().map(g -> obj("infoTitle", s(g, "infoTitle"), "type", s(g, "type"), "url", url(s(g, "id"))))
					.collect(Collectors.toList()));
		case "/getGuideBody":
			return ok("listBody", list("bodies"));
		case "/getGuideSymptom": {
			// Any sex other than "1" is treated as "2"; symptoms with sex "0" apply to both.
			String sex = q("sex").equals("1") ? "1" : "2";
			return ok("listBody", pick(where("symptoms", x -> s(x, "bodyId").equals(q("bodyId")) && (s(x, "sex").equals("0") || s(x, "sex").equals(sex))), "id", "symptomName"));
		}
		case "/getGuideDiagnose": {
			// Triage walks a tree: the first step starts at the symptom's root node (pid "0");
			// later steps take a child of diagnoseId whose "yes" equals isSelected, or one with no
			// "yes".
			boolean first = q("diagnoseId").isEmpty() || q("isSelected").isEmpty();
			JsonObject n = one("triage", x -> first ? s(x, "symptomId").equals(q("symptomId")) && s(x, "pid").equals("0")
					: s(x, "pid").equals(q("diagnoseId")) && (!x.has("yes") || s(x, "yes").equals(q("isSelected"))));
			return n == null ? err("暂无分诊建议") : ok("guideDiagnose", pick(n, "id", "isEnd", "diagnoseContent", "dpList"));
		}
		case "/getMzpjList":
			// Visits of every patient bound to the caller, each shaped by pjOut.
			return ok("list", where("visits", v -> mine("brid", s(v, "brid"))).stream().map(this::pjOut).collect(Collectors.toList()));
		case "/getMzpj": {
			JsonObject v = by("visits", "jlid", q("jlid"));
			if (v == null || !mine("brid", s(v, "brid"))) return err("没有该就诊记录");
			// Without a stored rating the marks object is empty, so every survey item reads 0.
			JsonObject r = by("ratings", "jlid", q("jlid")), mk = r == null ? new JsonObject() : r.getAsJsonObject("marks");
			JsonObject pj = pjOut(v);
			pj.addProperty("userId", Integer.parseInt(uid()));
			pj.addProperty("brxm", s(by("cards", "brid", s(v, "brid")), "brxm"));
			pj.addProperty("pjyj", s(r, "pjyj"));
			pj.addProperty("ztpj", r == null ? 0 : r.get("ztpj").getAsInt());
			// Each survey item carries its stored mark for this visit, keyed by mxId, or 0.
			return ok("mzpj", pj, "list", all("survey").stream().map(x -> obj("jlid", v.get("jlid"), "mxId", x.get("mxId"), "xmmc", s(x, "xmmc"),
					"pjjg", mk.has(s(x, "mxId")) ? mk.get(s(x, "mxId")).getAsInt() : 0)).collect(Collectors.toList()));
		}
		case "/saveMzpj": {
			JsonObject v = by("visits", "jlid", q("jlid"));
			if (v == null || !mine("brid", s(v, "brid"))) return err("没有该就诊记录");
			// The overall rating must be a digit from 0 to 5.
			if (!q("ztpj").matches("[0-5]")) return err("请选择总体评价");
			JsonObject mk = new JsonObject();
			// pjmx lists "id,mark" pairs separated by ";": "q1,5;q2,4" gives marks q1 5 and q2 4;
			// pairs without a comma are skipped.
			for (String kv : q("pjmx").split(";")) if (kv.contains(",")) mk.addProperty(kv.split(",")[0], Integer.parseInt(kv.split(",")[1].trim()));
			JsonObject r = by("ratings", "jlid", q("jlid"));
			// A new rating replaces the visit's earlier one, so each visit keeps at most one.
			if (r != null) list("ratings").remove(r);
			list("ratings").add(obj("jlid", v.get("jlid"), "ztpj", Integer.parseInt(q("ztpj")), "pjyj", q("pjyj"), "pjsj", now(), "marks", mk));
			return ok("msg", "评价成功，感谢您的参与");
		}
		case "/getYp":
			// An empty name matches every drug, since every string contains "".
			return ok("list", page(where("drugs", x -> s(x, "ypmc").contains(q("ypmc")))));
		case "/getFy":
			// As with drugs, an empty name lists every fee item.
			return ok("list", page(where("fees", x -> s(x, "fymc").contains(q("fymc")))));
		}
		return null;
	}

	JsonObject zxDoc(JsonObject d) {
		// The score is the mean of the doctor's rated advices, or 0 with none: ratings 5 and 4
		// print as "4.5".
		double sc = advices(x -> s(x, "doctorCode").equals(s(d, "doctorCode")) && s(x, "status").equals("3")).stream().mapToInt(x -> Integer.parseInt(s(x, "score"))).average().orElse(0);
		JsonObject o = pick(d, "id", "doctorCode", "doctorName", "doctorTitle", "goodDisease");
		o.addProperty("departmentCode", s(d, "ksdm"));
		// The image path is sent with a leading slash.
		o.addProperty("doctorImage", "/" + s(d, "doctorImage"));
		o.addProperty("score", String.format("%.1f", sc));
		return o;
	}

	List<JsonObject> advices(java.util.function.Predicate<JsonObject> t) {
		// Advices matching the test, newest publishDate first by string order.
		return where("advices", t).stream().sorted(Comparator.comparing((JsonObject x) -> s(x, "publishDate")).reversed()).collect(Collectors.toList());
	}

	/** 提问或追问：文字一条，图片（part out）另一条 */
	void reply(JsonObject x) {
		JsonArray r = x.getAsJsonArray("replies");
		// content and replyContent are joined, and each calling path fills one of them.
		String t = (q("content") + q("replyContent")).trim();
		if (!t.isEmpty()) r.add(obj("content", t, "doctor", "", "replyType", 1));
		if (f.containsKey("out")) {
			// The image is stored under the path without its leading slash, while the thread entry
			// keeps the slash; replyType 1 marks text and 2 an image.
			String path = "/upload/" + next() + ".jpg";
			files.put(path.substring(1), f.get("out"));
			r.add(obj("content", path, "doctor", "", "replyType", 2));
		}
	}

	/**
	 * Looks up only the caller's own row for the friend, not the reverse direction.
	 */
	JsonObject friend(String id) { return one("friends", r -> s(r, "userId").equals(uid()) && s(r, "friendId").equals(id)); }

	JsonObject pjOut(JsonObject v) {
		JsonObject r = by("ratings", "jlid", s(v, "jlid"));
		// pjzt is 1 when the visit has a rating, else 0; jzxh and brid are sent as numbers.
		JsonObject o = obj("jlid", v.get("jlid"), "ghxh", Integer.parseInt(s(v, "jzxh")), "brid", Integer.parseInt(s(v, "brid")), "department", s(v, "ksmc"),
				"doctor", s(v, "ysxm"), "jzrq", s(v, "jzrq"), "jssj", s(v, "jssj"), "pjzt", r == null ? 0 : 1, "pjsj", s(r, "pjsj"));
		if (r != null) o.addProperty("ztpj", r.get("ztpj").getAsInt());
		return o;
	}

	/** 一个设备只锁一个号：锁新号时放掉它之前锁的号 */
	void hold(JsonObject n) {
		// Earlier locks of this device lose their "L" status; their dev value is left in place.
		for (JsonObject o : where("numbers", x -> s(x, "st").equals("L") && s(x, "dev").equals(q("deviceId")))) o.addProperty("st", "");
		n.addProperty("st", "L");
		n.addProperty("dev", q("deviceId"));
	}

	JsonObject tjOut(JsonObject b) {
		JsonObject t = by("packages", "tcbh", s(b, "tcbh"));
		// The package name and price come from the booked package; yyrq repeats the exam date.
		return obj("id", s(b, "id"), "xm", s(b, "xm"), "sfzh", s(b, "sfzh"), "tcmc", s(t, "tcmc"), "tcjg", s(t, "jg"), "jcrq", s(b, "jcrq"), "yyrq", s(b, "jcrq"), "flag", s(b, "flag"));
	}

	static List<JsonObject> all(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		// Each element must be a JSON object, or Gson's getAsJsonObject throws; the list holds the
		// array's own objects, not copies.
		a.forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}
}
