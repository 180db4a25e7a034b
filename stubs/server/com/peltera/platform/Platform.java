// Stand-in for the tracking platform's web service: the platform's data (users, groups, devices and what the devices
// reported, loaded from a JSON file) and the 51 methods the app calls, each answered from that data in the shape the
// app's DALs parse. Writes and device commands change the data in memory.
package com.peltera.platform;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Platform {
	static final String OFFLINE = "设备不在线!", BAD_DEVICE = "DeviceID无效", TOO_MANY_FENCES = "围栏个数超过限制";
	static final double NEAR_M = 2000;	// 地址查询：最近地点的最大距离(米)
	// 围栏上限
	static final String ONE_FENCE = ",GS200,GS503D,GT06N,GT100,GT200,GT230,GT250,GT280,GT600,PA100,PA200,TR03D,WK03D,ET100,ET130,ET150,ET200,";
	static final String FIVE_FENCES = ",GK309,GS100,GT300,TR300,GW100,";
	static final String NO_ACC = ",GT09,GK306,GK3537,GK309,GPS007,GT300,GR100,GT02,GT02A,GT02B,TR02,TR02B,GT03A,GT03B,GT03D,TR03A,TR03B,";
	static final String[] COMMANDS = {"SendDeviceCommand", "SenSorSet", "Reset", "Relay", "MoneyQuery", "DefenseSet",
			"DefenseMode", "SOSGet", "ParamSet", "VibrationSet", "SOSNumberAdd", "SOSNumberDel", "SOSQuery", "FamilyNumberSet",
			"FamilyNumberDelete", "FamilyNumberQuery", "MovingSet", "MovingSetOFF", "MovingQuery", "SendGeofenceNew2",
			"SendGeofenceNew3", "SendGeofenceEdit", "SendGeofenceEdit2", "DeleteGeofenceNew", "SendGeofence", "DeleteGeofence"};
	private static final Pattern REL = Pattern.compile("([+-])(\\d+)([mhd])(?:\\s+(\\d{1,2}):(\\d{2})(?::(\\d{2}))?)?");
	private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final JSONObject data;
	private final JSONArray users, devices, places;
	private final Map<String, Object[]> commands = new HashMap<String, Object[]>();	// id -> {answer time, reply}
	private int nextCommand = 100001, nextUser, nextFence;

	/** A platform answer given instead of a command id (offline, unsupported, too many fences...). */
	private static class Refusal extends RuntimeException {
		Refusal(String answer) {
			super(answer);
		}
	}

	/**
	 * Times in the data are "yyyy-MM-dd HH:mm[:ss]" or relative to load time: "-15m", "-3h", "-2d", "+300d",
	 * "-1d 08:30" (that day at that time), in the server's time zone.
	 */
	public Platform(JSONObject data) throws JSONException {
		this.data = data;
		users = arr(data, "users");
		devices = arr(data, "devices");
		places = arr(data, "places");
		long now = System.currentTimeMillis();
		ZoneId z = ZoneId.systemDefault();
		int alarmId = 0, faultId = 0, pointId = 0;
		for (JSONObject u : objs(users))
			nextUser = Math.max(nextUser, u.getInt("id"));
		for (JSONObject d : objs(devices)) {
			for (String k : new String[] {"lastCommunication", "createTime", "hireExpireTime"})
				if (d.has(k))
					d.put(k, time(d.getString(k), z, now));
			List<JSONArray> h = new ArrayList<JSONArray>();	// [time, lat, lng, speed, course, dataType]
			for (int i = 0; i < arr(d, "history").length(); i++) {
				JSONArray p = d.getJSONArray("history").getJSONArray(i);
				p.put(0, time(p.getString(0), z, now));
				h.add(p);
			}
			h.sort(Comparator.comparingLong(p -> p.optLong(0)));
			JSONArray sorted = new JSONArray();
			for (JSONArray p : h)
				sorted.put(p.put(6, ++pointId));
			d.put("history", sorted);
			for (JSONObject a : objs(arr(d, "alarms"))) {
				a.put("id", ++alarmId).put("time", time(a.getString("time"), z, now));
				a.put("received", a.has("received") ? time(a.getString("received"), z, now) : a.getLong("time"));
			}
			for (JSONObject f : objs(arr(d, "faults")))
				f.put("id", ++faultId).put("time", time(f.getString("time"), z, now));
			for (JSONObject t : objs(arr(d, "trips")))
				t.put("begin", time(t.getString("begin"), z, now)).put("end", time(t.getString("end"), z, now));
			JSONObject cs = d.optJSONObject("carStatus");
			if (cs != null)
				cs.put("time", time(cs.getString("time"), z, now));
			for (JSONObject f : objs(arr(d, "fences")))
				nextFence = Math.max(nextFence, f.getInt("id"));
		}
	}

	/** Answers one call; null for a method the platform does not have. */
	public synchronized String call(String method, Map<String, String> p) throws JSONException {
		switch (method) {
		case "Login":
		case "Login2":
			return login(s(p, "Name").trim(), s(p, "Pass"));
		case "UserRegistered":
			return register(p);
		case "ChangePassword":
			return changePassword(find(users, "id", i(p, "UserID")), "123456", p);
		case "ChangeDevicePassword":
			return changePassword(find(devices, "id", i(p, "DeviceID")), "123456", p);
		case "AddDeviceToUser":
			return addDevice(find(users, "id", i(p, "userID")), s(p, "SerialNumber").trim());
		case "GetDeviceList":
			return deviceList(p);
		case "GetGroupByUserID":
			return groups(i(p, "UserID"));
		case "GetDeviceDetail":
			return deviceDetail(device(p), zone(s(p, "TimeZones")));
		case "GetTracking":
			return tracking(device(p), zone(s(p, "TimeZone")), s(p, "MapType"));
		case "GetDevicesHistory":
			return history(device(p), p);
		case "GetAddressByLatlng":
			return address(p);
		case "GetWarnList":
			return warnList(p);
		case "GetWarnLatLng":
			return warnLatLng(i(p, "ExceptionID"), s(p, "MapType"));
		case "GetGeofenceList":
			return fenceList(device(p));
		case "GetResponse": {
			Object[] c = commands.get(s(p, "CommandID").trim());
			return c == null || System.currentTimeMillis() < (Long) c[0] ? "" : (String) c[1];
		}
		case "GetMonthStatis":
		case "GetMonthAvgFuelList":
		case "GetMonthFuelLvList":
		case "GetMonthAvgDistanceList":
			return month(method, device(p), s(p, "Month"), zone(s(p, "TimeZones")));
		case "GetDriving":
			return driving(device(p), s(p, "Day"), zone(s(p, "TimeZones")));
		case "GetLastCarStatus":
			return carStatus(device(p), zone(s(p, "TimeZones")));
		case "GetFaultList":
			return faults(device(p), i(p, "PageIndex"), i(p, "PageSize"), zone(s(p, "TimeZones")));
		case "GetVersion":
		case "GetDownloadLink":
			return version(method, s(p, "currVersion"));
		}
		for (String c : COMMANDS)
			if (c.equals(method))
				return command(method, device(p), p);
		return null;
	}

	// ---------------------------------------------------------------- 登录、注册、账户

	private String login(String name, String pass) throws JSONException {
		JSONObject u = find(users, "loginName", name);
		if (u != null) {
			if (!u.optString("password").equals(pass))
				return state(1002).toString();
			return state(0).put("loginType", 0).put("userInfo", new JSONObject().put("userID", u.getInt("id"))
					.put("userName", u.optString("userName")).put("loginName", u.getString("loginName"))
					.put("timeZone", u.optString("timeZone"))).toString();
		}
		JSONObject d = find(devices, "imei", name);
		if (d == null)
			return state(1001).toString();
		if (!d.optString("password", "123456").equals(pass))
			return state(1002).toString();
		if (status(d) == 4)
			return state(2001).toString();
		return state(0).put("loginType", 1).put("deviceInfo", new JSONObject().put("deviceID", d.getInt("id"))
				.put("deviceName", d.optString("name")).put("timeZone", timeZone(d))).toString();
	}

	private String register(Map<String, String> p) throws JSONException {
		String imei = s(p, "SerialNumber").trim(), login = s(p, "LoginName").trim(), name = s(p, "UserName").trim();
		String pass = s(p, "Password");
		JSONObject d = find(devices, "imei", imei);
		int st = login.isEmpty() || name.isEmpty() || pass.isEmpty() ? 1002 : d == null ? 1001
				: find(users, "loginName", login) != null ? 1003 : d.has("userID") ? 1004 : 2001;
		if (st == 2001) {
			users.put(new JSONObject().put("id", ++nextUser).put("loginName", login).put("userName", name)
					.put("password", pass).put("contact", s(p, "Contact")).put("phone", s(p, "ContactPhone"))
					.put("timeZone", data.optString("timeZone")).put("groups", new JSONArray()));
			d.put("userID", nextUser).put("groupID", -1);
			if (!s(p, "PhoneNumber").trim().isEmpty())
				d.put("sim", s(p, "PhoneNumber").trim());
		}
		return state(st).toString();
	}

	private String changePassword(JSONObject who, String def, Map<String, String> p) throws JSONException {
		if (who == null)
			return state(1001).toString();
		if (!who.optString("password", def).equals(s(p, "OldPass")) || s(p, "NewPass").isEmpty())
			return state(1002).toString();
		who.put("password", s(p, "NewPass"));
		return state(0).toString();
	}

	private String addDevice(JSONObject u, String imei) throws JSONException {
		if (!imei.matches("\\d{15}"))
			return state(2001).toString();
		JSONObject d = find(devices, "imei", imei);
		if (d == null)
			return state(2002).toString();
		if (u == null || d.has("userID") && d.getInt("userID") != u.getInt("id"))
			return state(3002).toString();
		if (!d.has("userID"))
			d.put("userID", u.getInt("id")).put("groupID", -1);
		return state(3001).toString();
	}

	// ---------------------------------------------------------------- 设备与分组

	private String deviceList(Map<String, String> p) throws JSONException {
		List<JSONObject> ds = devicesOf(i(p, "ID"), i(p, "TypeID"));
		if (ds == null)
			return state(1001).put("arr", new JSONArray()).toString();
		boolean all = Boolean.parseBoolean(s(p, "IsAll").trim());
		String map = p.containsKey("MapType") ? s(p, "MapType") : "Baidu";
		JSONArray arr = new JSONArray();
		for (JSONObject d : page(ds, i(p, "PageNo"), i(p, "PageCount"))) {
			JSONArray pt = last(d);
			double[] ll = pt == null ? null : toMap(pt.getDouble(1), pt.getDouble(2), map);
			JSONObject o = new JSONObject().put("id", d.getInt("id")).put("status", status(d))
					.put("latitude", ll == null ? "0.0" : deg(ll[0])).put("longitude", ll == null ? "0.0" : deg(ll[1]))
					.put("acc", acc(d));
			if (all)
				o.put("name", d.optString("name")).put("car", d.optString("car")).put("icon", d.optString("icon", "24"))
						.put("groupID", d.optInt("groupID", -1)).put("type", d.optString("type"))
						.put("isGT08", d.optString("type").equals("GT08") ? 1 : 0)
						.put("isShowAcc", NO_ACC.contains("," + d.optString("type") + ",") ? 0 : 1)
						.put("course", pt == null ? 0 : pt.getInt(4));
			arr.put(o);
		}
		return state(0).put("arr", arr).toString();
	}

	/** The user's groups; for a device login the ID is the device's, so its own group. */
	private String groups(int id) throws JSONException {
		JSONObject u = find(users, "id", id), d = null;
		if (u == null && (d = find(devices, "id", id)) != null)
			u = find(users, "id", d.optInt("userID", -1));
		if (u == null)
			return state(1001).put("arr", new JSONArray()).toString();
		JSONArray arr = new JSONArray();
		for (JSONObject g : objs(arr(u, "groups")))
			if (d == null || g.getInt("id") == d.optInt("groupID", -1))
				arr.put(new JSONObject().put("id", g.getInt("id")).put("name", g.optString("name")));
		return state(0).put("arr", arr).toString();
	}

	private String deviceDetail(JSONObject d, ZoneId z) throws JSONException {
		if (d == null)
			return state(1001).toString();
		JSONObject u = find(users, "id", d.optInt("userID", -1));
		return state(0).put("id", d.getInt("id")).put("speedLimit", d.optInt("speedLimit")).put("name", d.optString("name"))
				.put("sn", d.optString("imei")).put("type", d.optString("type")).put("phone", d.optString("sim"))
				.put("carNum", d.optString("car")).put("userName", u == null ? "" : u.optString("userName"))
				.put("cellPhone", u == null ? "" : u.optString("phone"))
				.put("hireExpireTime", d.has("hireExpireTime") ? fmt(d.getLong("hireExpireTime"), z) : "")
				.put("createTime", d.has("createTime") ? fmt(d.getLong("createTime"), z) : "").toString();
	}

	// ---------------------------------------------------------------- 定位与历史

	private String tracking(JSONObject d, ZoneId z, String map) throws JSONException {
		if (d == null)
			return state(1001).toString();
		JSONArray pt = last(d);
		double[] ll = pt == null ? new double[2] : toMap(pt.getDouble(1), pt.getDouble(2), map);
		double speed = pt == null ? 0 : pt.getDouble(3);
		int course = pt == null ? 0 : pt.getInt(4), status = status(d);
		String icon = d.optString("icon", "24");
		if (pt != null && status == 1)
			icon += "_" + (course + 22) / 45 % 8 * 45;
		long lc = lastCommunication(d);
		return state(0).put("deviceUtcDate", pt == null ? "" : fmt(pt.getLong(0), z)).put("latitude", deg(ll[0]))
				.put("longitude", deg(ll[1])).put("speed", num(speed, 0)).put("course", course)
				.put("isStop", speed > 0 ? 0 : 1).put("icon", icon).put("distance", num(todayKm(d, z), 1))
				.put("acc", acc(d)).put("status", status).put("lastCommunication", lc == 0 ? "" : fmt(lc, z))
				.put("Olat", pt == null ? "0.0" : deg(pt.getDouble(1))).put("Olng", pt == null ? "0.0" : deg(pt.getDouble(2)))
				.put("dataType", pt == null ? 0 : pt.optInt(5, 1)).put("Battery", d.optString("battery")).toString();
	}

	/** Points from StartTime up to EndTime, at most SelectCount. */
	private String history(JSONObject d, Map<String, String> p) throws JSONException {
		ZoneId z = zone(s(p, "TimeZone"));
		int[] st = digits(s(p, "StartTime")), en = digits(s(p, "EndTime"));
		if (d == null || st.length < 3 || en.length < 3)
			return state(d == null ? 1001 : 1002).toString();
		long from = at(st, z), to = at(en, z) + (en.length < 6 ? 59999 : 999);
		boolean lbs = i(p, "ShowLBS") != 0;
		int max = p.containsKey("SelectCount") ? i(p, "SelectCount") : 200;
		JSONArray h = d.getJSONArray("history"), out = new JSONArray();
		for (int k = 0; k < h.length() && out.length() < max; k++) {
			JSONArray pt = h.getJSONArray(k);
			long t = pt.getLong(0);
			if (t < from || t > to || !lbs && pt.optInt(5, 1) == 2)
				continue;
			double[] ll = toMap(pt.getDouble(1), pt.getDouble(2), s(p, "MapType"));
			long next = k + 1 < h.length() ? h.getJSONArray(k + 1).getLong(0) : System.currentTimeMillis();
			boolean stop = pt.getDouble(3) == 0;
			out.put(new JSONObject().put("date", fmt(t, z)).put("lat", deg(ll[0])).put("lng", deg(ll[1]))
					.put("s", num(pt.getDouble(3), 0)).put("c", String.valueOf(pt.getInt(4))).put("stop", stop ? "1" : "0")
					.put("stm", stop ? String.valueOf((next - t) / 60000) : "0").put("i", String.valueOf(pt.optInt(5, 1)))
					.put("id", pt.getInt(6)));
		}
		JSONObject lastOut = out.length() == 0 ? null : out.getJSONObject(out.length() - 1);
		return state(0).put("devices", out).put("lastLocationID", lastOut == null ? 0 : lastOut.getInt("id"))
				.put("lastDeviceUtcDate", lastOut == null ? "" : lastOut.getString("date")).toString();
	}

	/** Plain text: the nearest named place within NEAR_M, or "" (sent as an empty element). */
	private String address(Map<String, String> p) throws JSONException {
		try {
			return placeName(Double.parseDouble(s(p, "Lat").trim()), Double.parseDouble(s(p, "Lng").trim()),
					s(p, "Language"), "");
		} catch (NumberFormatException e) {
			return "";
		}
	}

	// ---------------------------------------------------------------- 报警

	private String warnList(Map<String, String> p) throws JSONException {
		List<JSONObject> ds = devicesOf(i(p, "ID"), i(p, "TypeID"));
		ZoneId z = zone(s(p, "TimeZones"));
		List<JSONObject[]> all = new ArrayList<JSONObject[]>();	// {device, alarm}
		for (JSONObject d : ds == null ? new ArrayList<JSONObject>() : ds)
			for (JSONObject a : objs(arr(d, "alarms")))
				all.add(new JSONObject[] {d, a});
		all.sort(Comparator.comparingLong((JSONObject[] x) -> -x[1].optLong("time")));
		JSONArray arr = new JSONArray();
		for (JSONObject[] x : page(all, i(p, "PageNo"), i(p, "PageCount"))) {
			JSONObject d = x[0], a = x[1], f = find(arr(d, "fences"), "fenceNo", a.optInt("fenceNo", -1));
			arr.put(new JSONObject().put("id", a.getInt("id")).put("name", d.optString("name")).put("model", d.optString("type"))
					.put("notificationType", a.getInt("type")).put("geoName", f == null ? "" : f.optString("name"))
					.put("deviceDate", fmt(a.getLong("time"), z)).put("createDate", fmt(a.getLong("received"), z))
					.put("address", a.optString("address")).put("fenceNo", a.optInt("fenceNo", -1)));
		}
		return state(ds == null ? 1001 : 0).put("arr", arr).toString();
	}

	/** Plain text "lat,lng"; "0,0" for an unknown alarm. */
	private String warnLatLng(int id, String map) throws JSONException {
		for (JSONObject d : objs(devices)) {
			JSONObject a = find(arr(d, "alarms"), "id", id);
			if (a != null) {
				double[] ll = toMap(a.getDouble("lat"), a.getDouble("lng"), map);
				return deg(ll[0]) + "," + deg(ll[1]);
			}
		}
		return "0,0";
	}

	// ---------------------------------------------------------------- 围栏 (坐标按 app 发来的百度坐标保存)

	private String fenceList(JSONObject d) throws JSONException {
		if (d == null)
			return state(1001).put("arr", new JSONArray()).toString();
		JSONArray arr = new JSONArray();
		for (JSONObject f : objs(arr(d, "fences")))
			arr.put(new JSONObject().put("id", f.getInt("id")).put("name", f.optString("name"))
					.put("latitude", f.optString("lat")).put("longitude", f.optString("lng")).put("radius", f.getInt("radius"))
					.put("AlarmType", f.optString("alarmType", "All")).put("fenceNo", f.getInt("fenceNo"))
					.put("AlarmModel", f.optString("alarmModel", "0")));
		return state(0).put("arr", arr).toString();
	}

	private String fence(JSONObject d, JSONObject f, Map<String, String> p) throws JSONException {
		String type = s(p, "alarmType").trim(), model = s(p, "alarmModel").trim();
		if (p.containsKey("FenceName"))
			f.put("name", s(p, "FenceName"));
		f.put("lat", s(p, "Lat").trim()).put("lng", s(p, "Lng").trim()).put("radius", i(p, "Radius") * 100)
				.put("alarmType", type.isEmpty() || type.equalsIgnoreCase("all") ? "All" : type)
				.put("alarmModel", model.isEmpty() ? f.optString("alarmModel", "0") : model);
		return "FENCE" + f.getInt("fenceNo") + " OK! " + f.optString("name") + "," + f.getString("alarmType") + ","
				+ f.getInt("radius") + "M";
	}

	// ---------------------------------------------------------------- 指令

	/** Offline or unknown device: the platform's text. Otherwise applies the command and answers a new command id. */
	private String command(String method, JSONObject d, Map<String, String> p) throws JSONException {
		if (d == null)
			return BAD_DEVICE;
		int st = status(d);
		if (st != 1 && st != 2)
			return OFFLINE;
		String reply;
		try {
			reply = execute(method, d, p);
		} catch (Refusal r) {
			return r.getMessage();
		}
		String id = String.valueOf(nextCommand++);
		int delay = d.optInt("replyDelay", 0);	// 设备回复延时(秒)，负数 = 不回复
		commands.put(id, new Object[] {delay < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + delay * 1000L, reply});
		return id;
	}

	/** Applies the command to the device's data and returns the device's reply. */
	private String execute(String method, JSONObject d, Map<String, String> p) throws JSONException {
		JSONObject set = d.optJSONObject("settings");
		if (set == null)
			d.put("settings", set = new JSONObject());
		JSONArray fences = arr(d, "fences");
		switch (method) {
		case "Reset":
			return "RESET OK! The device will restart.";
		case "Relay":
			set.put("relay", i(p, "val"));
			return i(p, "val") == 1 ? "Cut off the fuel supply: Success!" : "Restore fuel supply: Success!";
		case "SenSorSet":
			set.put("sensor", i(p, "value"));
			return "SENSOR OK! Level:" + (i(p, "value") - 2);
		case "MoneyQuery":
			return (s(p, "type").trim().equals("2") ? "【中国联通】" : "【中国移动】") + d.optString("sim") + "，您的账户余额为"
					+ d.optString("balance", "0.00") + "元。";
		case "DefenseSet":
			set.put("defense", i(p, "type"));
			return i(p, "type") == 1 ? "DEFENSE ON OK!" : "DEFENSE OFF OK!";
		case "DefenseMode":
			set.put("defenseMode", i(p, "type"));
			return "DEFENSE MODE " + (i(p, "type") == 0 ? "AUTO" : "MANUAL") + " OK!";
		case "VibrationSet":
			set.put("vibration", s(p, "Status").trim());
			return "VIBRATION ALARM " + (s(p, "Status").trim().equals("1") ? "ON" : "OFF") + " OK!";
		case "ParamSet": {
			StringBuilder b = new StringBuilder("IMEI:" + d.optString("imei") + ";" + numbers(d, "sos", "SOS") + ";");
			for (Iterator<String> it = set.keys(); it.hasNext();) {
				String k = it.next();
				b.append(k).append(':').append(set.get(k)).append(';');
			}
			return b.toString();
		}
		case "SOSGet":
		case "SOSQuery":
			return numbers(d, "sos", "SOS");
		case "SOSNumberAdd":
		case "FamilyNumberSet": {
			boolean sos = method.startsWith("SOS");
			JSONArray n = numberList(d, sos);
			for (int k = 0; k < n.length(); k++)
				if (!s(p, "Number" + (k + 1)).trim().isEmpty())
					n.put(k, s(p, "Number" + (k + 1)).trim());
			return (sos ? "SOS OK! " : "FN OK! ") + numbers(d, sos ? "sos" : "family", sos ? "SOS" : "FN");
		}
		case "SOSNumberDel":
		case "FamilyNumberDelete": {
			boolean sos = method.startsWith("SOS");
			JSONArray n = numberList(d, sos);
			for (int k = 0; k < n.length(); k++)
				if (!s(p, "Number" + (k + 1)).trim().isEmpty())
					n.put(k, "");
			return (sos ? "SOS DELETED OK! " : "FN DELETED OK! ") + numbers(d, sos ? "sos" : "family", sos ? "SOS" : "FN");
		}
		case "FamilyNumberQuery":
			return numbers(d, "family", "FN");
		case "MovingSet":
			set.put("moving", s(p, "A").trim() + "," + s(p, "R").trim() + "," + s(p, "M").trim());
			return "MOVING ALARM " + s(p, "A").trim() + " OK! Radius:" + s(p, "R").trim() + "M,Mode:" + s(p, "M").trim();
		case "MovingSetOFF":
			set.put("moving", "OFF");
			return "MOVING ALARM OFF OK!";
		case "MovingQuery": {
			String[] m = set.optString("moving", "OFF").split(",");
			return m.length < 3 ? "MOVING ALARM:OFF" : "MOVING ALARM:" + m[0] + ",Radius:" + m[1] + "M,Mode:" + m[2];
		}
		case "SendDeviceCommand": {
			int type = i(p, "Type");
			String name = type == 12 ? "PULLOUT ALARM" : type == 14 ? "OVERSPEED ALARM" : type == 20 ? "VIBRATION ALARM"
					: type == 22 ? "LOW BATTERY ALARM" : type == 23 ? "POWER CUT ALARM" : type == 24 ? "MOVING ALARM" : null;
			String p1 = s(p, "Param1").trim(), p2 = s(p, "Param2").trim(), p3 = s(p, "Param3").trim();
			if (type == 21) {
				set.put("power", p1);
				return p1.equals("1") ? "POWER CUT OK!" : "POWER RESTORE OK!";
			}
			if (name == null)
				throw new Refusal("2001");
			set.put("T" + type, p1 + "," + p2 + "," + p3);
			return name + (p1.equals("1") ? " ON" : " OFF") + " OK!" + (p2.isEmpty() ? "" : " Mode:" + p2)
					+ (p3.isEmpty() ? "" : " Param:" + p3);
		}
		case "SendGeofenceNew2":
		case "SendGeofenceNew3":
		case "SendGeofence": {
			if (method.equals("SendGeofence"))	// 旧接口：只有 1 号围栏
				remove(fences, find(fences, "fenceNo", 1));
			String type = d.optString("type");
			int max = ONE_FENCE.contains("," + type + ",") ? 1 : FIVE_FENCES.contains("," + type + ",") ? 5 : 10, no = 1;
			if (fences.length() >= max)
				throw new Refusal(TOO_MANY_FENCES);
			while (find(fences, "fenceNo", no) != null)
				no++;
			JSONObject f = new JSONObject().put("id", ++nextFence).put("fenceNo", no).put("name", "");
			fences.put(f);
			return fence(d, f, p);
		}
		case "SendGeofenceEdit":
		case "SendGeofenceEdit2": {
			JSONObject f = find(fences, "id", i(p, "GeofenceID"));
			if (f == null)
				throw new Refusal("1002");
			return fence(d, f, p);
		}
		case "DeleteGeofenceNew": {
			JSONObject f = find(fences, "fenceNo", i(p, "FenceNo"));
			if (f == null)
				throw new Refusal("1002");
			remove(fences, f);
			return "FENCE" + f.getInt("fenceNo") + " DELETED OK!";
		}
		default:	// DeleteGeofence
			d.put("fences", new JSONArray());
			return "FENCE DELETED OK!";
		}
	}

	private JSONArray numberList(JSONObject d, boolean sos) throws JSONException {
		JSONArray n = arr(d, sos ? "sos" : "family");
		while (n.length() < (sos ? 4 : 2))
			n.put("");
		return n;
	}

	private String numbers(JSONObject d, String key, String label) throws JSONException {
		JSONArray n = numberList(d, key.equals("sos"));
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < n.length(); k++)
			b.append(k == 0 ? "" : ",").append(label).append(k + 1).append(':').append(n.optString(k));
		return b.toString();
	}

	// ---------------------------------------------------------------- 统计

	/** Per-day distance, fuel and driving minutes of the month (up to today for the current month), from the trips. */
	private String month(String method, JSONObject d, String month, ZoneId z) throws JSONException {
		if (d == null)
			return state(1001).toString();	// unknown device: no data, only the state
		int[] ym = digits(month);
		LocalDate today = LocalDate.now(z);
		YearMonth m = ym.length >= 2 ? YearMonth.of(ym[0], ym[1]) : YearMonth.from(today);
		int n = m.isAfter(YearMonth.from(today)) ? 0 : m.equals(YearMonth.from(today)) ? today.getDayOfMonth() : m.lengthOfMonth();
		double[] km = new double[n], fuel = new double[n], min = new double[n];
		double sumKm = 0, sumFuel = 0, sumMin = 0, price = data.optDouble("fuelPrice", 0);
		for (JSONObject t : objs(arr(d, "trips"))) {
			LocalDate day = Instant.ofEpochMilli(t.getLong("begin")).atZone(z).toLocalDate();
			if (!YearMonth.from(day).equals(m) || day.getDayOfMonth() > n)
				continue;
			int k = day.getDayOfMonth() - 1;
			sumKm += t.getDouble("distance");
			sumFuel += t.optDouble("fuel", 0);
			sumMin += (t.getLong("end") - t.getLong("begin")) / 60000.0;
			km[k] += t.getDouble("distance");
			fuel[k] += t.optDouble("fuel", 0);
			min[k] += (t.getLong("end") - t.getLong("begin")) / 60000.0;
		}
		JSONObject o = state(0);
		JSONArray arr = new JSONArray();
		for (int k = 0; k < n; k++)
			arr.put(method.equals("GetMonthAvgDistanceList") ? new JSONObject().put("distance", round(km[k], 1))
					: new JSONObject().put("fuelLv", round(method.equals("GetMonthFuelLvList") ? fuel[k]
							: km[k] > 0 ? fuel[k] / km[k] * 100 : 0, 2)));
		switch (method) {
		case "GetMonthStatis":
			return o.put("avgSpeed", num(sumMin > 0 ? sumKm / (sumMin / 60) : 0, 1)).put("totalDistance", num(sumKm, 1))
					.put("totalTime", num(sumMin / 60, 1)).put("monthFuelLv", num(sumFuel, 1))
					.put("monthFuelCosts", num(sumFuel * price, 2)).toString();
		case "GetMonthAvgFuelList":
			return o.put("monthAvgFuel", num(sumKm > 0 ? sumFuel / sumKm * 100 : 0, 2)).put("arr", arr).toString();
		case "GetMonthFuelLvList":	// 键名是 Distance，内容是油量
			return o.put("monthTotalDistance", num(sumFuel, 1)).put("dayAvgDistance", num(n > 0 ? sumFuel / n : 0, 2))
					.put("monthFuelCosts", num(sumFuel * price, 2)).put("arr", arr).toString();
		default:
			return o.put("monthTotalDistance", num(sumKm, 1)).put("dayAvgDistance", num(n > 0 ? sumKm / n : 0, 1))
					.put("arr", arr).toString();
		}
	}

	private String driving(JSONObject d, String day, ZoneId z) throws JSONException {
		int[] f = digits(day);
		JSONArray arr = new JSONArray();
		double km = 0, fuel = 0;
		if (d != null && f.length >= 3) {
			LocalDate date = LocalDate.of(f[0], f[1], f[2]);
			List<JSONObject> trips = objs(arr(d, "trips"));
			trips.sort(Comparator.comparingLong(t -> t.optLong("begin")));
			DateTimeFormatter hm = DateTimeFormatter.ofPattern("HH:mm");
			for (JSONObject t : trips) {
				if (!Instant.ofEpochMilli(t.getLong("begin")).atZone(z).toLocalDate().equals(date))
					continue;
				km += t.getDouble("distance");
				fuel += t.optDouble("fuel", 0);
				JSONArray a = t.getJSONArray("from"), b = t.getJSONArray("to");
				arr.put(new JSONObject().put("beginDate", hm.format(Instant.ofEpochMilli(t.getLong("begin")).atZone(z)))
						.put("endDate", hm.format(Instant.ofEpochMilli(t.getLong("end")).atZone(z)))
						.put("distance", num(t.getDouble("distance"), 1) + "KM")
						.put("form", placeName(a.getDouble(0), a.getDouble(1), "zh", deg(a.getDouble(0)) + "," + deg(a.getDouble(1))))
						.put("to", placeName(b.getDouble(0), b.getDouble(1), "zh", deg(b.getDouble(0)) + "," + deg(b.getDouble(1)))));
			}
		}
		return state(d == null ? 1001 : f.length < 3 ? 1002 : 0).put("dayFuelLv", num(fuel, 1))
				.put("drivingDistance", num(km, 1)).put("avgFuel", num(km > 0 ? fuel / km * 100 : 0, 1)).put("arr", arr)
				.toString();
	}

	// ---------------------------------------------------------------- 车况、故障

	private String carStatus(JSONObject d, ZoneId z) throws JSONException {
		JSONObject cs = d == null ? null : d.optJSONObject("carStatus");
		if (cs == null)
			return state(d == null ? 1001 : 2001).toString();
		JSONObject o = new JSONObject().put("deviceUtcTime", fmt(cs.getLong("time"), z));
		for (Iterator<String> it = cs.keys(); it.hasNext();) {
			String k = it.next();
			if (!k.equals("time"))
				o.put(k, String.valueOf(cs.get(k)));
		}
		return state(0).put("FaultCount", String.valueOf(arr(d, "faults").length())).put("carStatus", o).toString();
	}

	private String faults(JSONObject d, int page, int size, ZoneId z) throws JSONException {
		if (d == null)
			return state(1001).put("arr", new JSONArray()).toString();
		List<JSONObject> all = objs(arr(d, "faults"));
		all.sort(Comparator.comparingLong(f -> -f.optLong("time")));
		JSONArray arr = new JSONArray();
		for (JSONObject f : page(all, page, size))
			arr.put(new JSONObject().put("id", f.getInt("id")).put("deviceUtcTime", fmt(f.getLong("time"), z))
					.put("faultCode", f.optString("code")).put("faultDetail", f.optString("detail")));
		return state(0).put("arr", arr).toString();
	}

	/** GetVersion: state 0 and the newest version name when it is newer than currVersion, else state 1. GetDownloadLink: the link. */
	private String version(String method, String current) throws JSONException {
		JSONObject app = data.optJSONObject("app");
		if (app == null)
			app = new JSONObject();
		if (method.equals("GetDownloadLink"))
			return state(0).put("Message", app.optString("link")).toString();
		int[] a = digits(app.optString("version")), b = digits(current);
		int cmp = 0;
		for (int k = 0; k < Math.max(a.length, b.length) && cmp == 0; k++)
			cmp = Integer.compare(k < a.length ? a[k] : 0, k < b.length ? b[k] : 0);
		return cmp > 0 ? state(0).put("Message", app.optString("version")).toString() : state(1).put("Message", "").toString();
	}

	// ---------------------------------------------------------------- 设备状态

	/** 0 never heard from, 1 moving, 2 static, 3 offline, 4 expired. "online" in the data says whether it is connected. */
	private int status(JSONObject d) throws JSONException {
		if (d.has("hireExpireTime") && d.getLong("hireExpireTime") < System.currentTimeMillis())
			return 4;
		if (!d.optBoolean("online"))
			return lastCommunication(d) == 0 ? 0 : 3;
		JSONArray pt = last(d);
		return pt != null && pt.getDouble(3) > 0 ? 1 : 2;
	}

	private long lastCommunication(JSONObject d) throws JSONException {
		if (d.optBoolean("online") && status(d) != 4)
			return System.currentTimeMillis();
		JSONArray pt = last(d);
		return d.optLong("lastCommunication", pt == null ? 0 : pt.getLong(0));
	}

	private int acc(JSONObject d) throws JSONException {
		JSONArray pt = last(d);
		return d.optInt("acc", pt != null && pt.getDouble(3) > 0 ? 1 : 0);
	}

	/** The latest reported point up to now, or null. */
	private JSONArray last(JSONObject d) throws JSONException {
		JSONArray h = d.getJSONArray("history");
		for (int k = h.length() - 1; k >= 0; k--)
			if (h.getJSONArray(k).getLong(0) <= System.currentTimeMillis())
				return h.getJSONArray(k);
		return null;
	}

	private double todayKm(JSONObject d, ZoneId z) throws JSONException {
		LocalDate today = LocalDate.now(z);
		JSONArray h = d.getJSONArray("history"), prev = null;
		double km = 0;
		for (int k = 0; k < h.length(); k++) {
			JSONArray pt = h.getJSONArray(k);
			if (pt.getLong(0) > System.currentTimeMillis()
					|| !Instant.ofEpochMilli(pt.getLong(0)).atZone(z).toLocalDate().equals(today))
				continue;
			if (prev != null)
				km += meters(prev.getDouble(1), prev.getDouble(2), pt.getDouble(1), pt.getDouble(2)) / 1000;
			prev = pt;
		}
		return km;
	}

	private String timeZone(JSONObject d) throws JSONException {
		JSONObject u = find(users, "id", d.optInt("userID", -1));
		return d.optString("timeZone", u == null ? data.optString("timeZone") : u.optString("timeZone"));
	}

	/** TypeID 0: the user's devices; 1: the device itself. Null when the ID is unknown. */
	private List<JSONObject> devicesOf(int id, int type) throws JSONException {
		List<JSONObject> ds = new ArrayList<JSONObject>();
		if (type == 1) {
			JSONObject d = find(devices, "id", id);
			if (d == null)
				return null;
			ds.add(d);
			return ds;
		}
		if (find(users, "id", id) == null)
			return null;
		for (JSONObject d : objs(devices))
			if (d.optInt("userID", -1) == id)
				ds.add(d);
		return ds;
	}

	private JSONObject device(Map<String, String> p) throws JSONException {
		String id = p.containsKey("deviceID") ? s(p, "deviceID") : s(p, "DeviceID");
		try {
			return find(devices, "id", Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private String placeName(double lat, double lng, String language, String none) throws JSONException {
		JSONObject best = null;
		double bestM = NEAR_M;
		for (JSONObject pl : objs(places)) {
			double m = meters(lat, lng, pl.getDouble("lat"), pl.getDouble("lng"));
			if (m <= bestM) {
				best = pl;
				bestM = m;
			}
		}
		if (best == null)
			return none;
		return language.trim().startsWith("en") && best.has("en") ? best.getString("en") : best.getString("name");
	}

	// ---------------------------------------------------------------- 工具

	static double meters(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** GPS (WGS-84) to the map's coordinates: "baidu" BD-09, "google" GCJ-02 (inside China), anything else unchanged. */
	static double[] toMap(double lat, double lng, String mapType) {
		String m = mapType.trim().toLowerCase(Locale.ROOT);
		if (!m.equals("baidu") && !m.equals("google") || lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271)
			return new double[] {lat, lng};
		double a = 6378245.0, ee = 0.00669342162296594323, x = lng - 105.0, y = lat - 35.0;
		double dLat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20 * Math.sin(6 * x * Math.PI) + 20 * Math.sin(2 * x * Math.PI)) * 2 / 3
				+ (20 * Math.sin(y * Math.PI) + 40 * Math.sin(y / 3 * Math.PI)) * 2 / 3
				+ (160 * Math.sin(y / 12 * Math.PI) + 320 * Math.sin(y * Math.PI / 30)) * 2 / 3;
		double dLng = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20 * Math.sin(6 * x * Math.PI) + 20 * Math.sin(2 * x * Math.PI)) * 2 / 3
				+ (20 * Math.sin(x * Math.PI) + 40 * Math.sin(x / 3 * Math.PI)) * 2 / 3
				+ (150 * Math.sin(x / 12 * Math.PI) + 300 * Math.sin(x / 30 * Math.PI)) * 2 / 3;
		double rad = lat / 180 * Math.PI, magic = 1 - ee * Math.sin(rad) * Math.sin(rad), sq = Math.sqrt(magic);
		double gLat = lat + dLat * 180 / (a * (1 - ee) / (magic * sq) * Math.PI);
		double gLng = lng + dLng * 180 / (a / sq * Math.cos(rad) * Math.PI);
		if (m.equals("google"))
			return new double[] {gLat, gLng};
		double xp = Math.PI * 3000 / 180, z = Math.sqrt(gLng * gLng + gLat * gLat) + 0.00002 * Math.sin(gLat * xp);
		double th = Math.atan2(gLat, gLng) + 0.000003 * Math.cos(gLng * xp);
		return new double[] {z * Math.sin(th) + 0.006, z * Math.cos(th) + 0.0065};
	}

	/** "8", "+8:00", "GMT+8", "UTC-05:30", a zone id like "Asia/Shanghai"; anything else is the server's own zone. */
	static ZoneId zone(String tz) {
		tz = tz.trim();
		try {
			Matcher m = Pattern.compile("(?:GMT|UTC)?\\s*([+-]?)(\\d{1,2})(?::?(\\d{2}))?").matcher(tz);
			if (m.matches()) {
				int sign = m.group(1).equals("-") ? -1 : 1;
				return ZoneOffset.ofHoursMinutes(sign * Integer.parseInt(m.group(2)),
						sign * (m.group(3) == null ? 0 : Integer.parseInt(m.group(3))));
			}
			return ZoneId.of(tz);
		} catch (RuntimeException e) {
			return ZoneId.systemDefault();
		}
	}

	static long time(String s, ZoneId z, long now) {
		Matcher m = REL.matcher(s.trim());
		if (!m.matches())
			return at(digits(s), z);
		long n = Long.parseLong(m.group(2)) * (m.group(1).equals("-") ? -1 : 1);
		if (!m.group(3).equals("d"))
			return now + n * (m.group(3).equals("m") ? 60000L : 3600000L);
		LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochMilli(now), z).plusDays(n);
		if (m.group(4) != null)
			t = t.toLocalDate().atTime(Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)),
					m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
		return t.atZone(z).toInstant().toEpochMilli();
	}

	/** y, M, d[, H, m[, s]] */
	static long at(int[] f, ZoneId z) {
		if (f.length < 3)
			throw new IllegalArgumentException("not a date");
		return LocalDateTime.of(f[0], f[1], f[2], f.length > 3 ? f[3] : 0, f.length > 4 ? f[4] : 0, f.length > 5 ? f[5] : 0)
				.atZone(z).toInstant().toEpochMilli();
	}

	static int[] digits(String s) {
		Matcher m = Pattern.compile("\\d+").matcher(s);
		List<Integer> l = new ArrayList<Integer>();
		while (m.find() && l.size() < 6)
			l.add(Integer.parseInt(m.group()));
		int[] f = new int[l.size()];
		for (int k = 0; k < f.length; k++)
			f[k] = l.get(k);
		return f;
	}

	static String fmt(long t, ZoneId z) {
		return FMT.format(Instant.ofEpochMilli(t).atZone(z));
	}

	static String deg(double v) {
		return String.format(Locale.ROOT, "%.6f", v);
	}

	static String num(double v, int decimals) {
		return String.format(Locale.ROOT, "%." + decimals + "f", v);
	}

	static double round(double v, int decimals) {
		return Math.round(v * Math.pow(10, decimals)) / Math.pow(10, decimals);
	}

	static JSONObject state(int st) throws JSONException {
		return new JSONObject().put("state", st);
	}

	static String s(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	static int i(Map<String, String> p, String k) {
		return Integer.parseInt(s(p, k).trim());
	}

	static <T> List<T> page(List<T> all, int no, int size) {
		int from = (int) Math.min(all.size(), Math.max(0L, (long) (no - 1) * size));
		return all.subList(from, (int) Math.min(all.size(), (long) from + Math.max(size, 0)));
	}

	static JSONArray arr(JSONObject o, String k) throws JSONException {
		JSONArray a = o.optJSONArray(k);
		if (a == null)
			o.put(k, a = new JSONArray());
		return a;
	}

	static List<JSONObject> objs(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int k = 0; k < a.length(); k++)
			l.add(a.getJSONObject(k));
		return l;
	}

	static JSONObject find(JSONArray a, String key, Object value) throws JSONException {
		for (int k = 0; k < a.length(); k++) {
			JSONObject o = a.getJSONObject(k);
			if (o.has(key) && String.valueOf(o.get(key)).equals(String.valueOf(value)))
				return o;
		}
		return null;
	}

	static void remove(JSONArray a, Object o) throws JSONException {
		for (int k = 0; k < a.length(); k++)
			if (a.get(k) == o)
				a.remove(k);
	}
}
