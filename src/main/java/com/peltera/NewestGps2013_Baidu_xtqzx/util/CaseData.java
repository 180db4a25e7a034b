/*
 * Turns numeric codes and type strings into display resources. returnStr maps a keyword and a code
 * to the text of a string resource. The four icon methods map an online code, a type string and,
 * in one case, a heading to a drawable resource id. Each method checks its selector str against
 * fixed keywords and then branches on the code. Results go into the instance fields returnStr and
 * ID before they are returned, so these fields carry state between calls on one instance: a call
 * that assigns nothing returns what an earlier call left there. Resources are read from the
 * Context passed to each call, so no setup call is needed.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.content.Context;
import android.content.res.Resources;

import com.peltera.NewestGps2015_Baidu_czze.R;

/**
 * Holds nothing but the result fields below. A new instance starts with ID at 0 and returnStr
 * empty, so what a call that matches nothing returns depends on the calls the same instance
 * handled before it.
 */
public class CaseData {
	/**
	 * Last drawable id chosen by any of the four icon methods, shared among them. For example, a
	 * later returnDeviceListIconInt call with data 7 assigns nothing and returns the id an earlier
	 * returnIconInt call stored. Java initialises it to 0, which is not a valid resource id.
	 */
	private int ID;
	/**
	 * Reassigned from the caller's Context at the start of every public method; only returnStr
	 * reads it, through getText.
	 */
	private Resources res;
	/**
	 * toastStr, statusStr and warmStatusStr hold the result inside their own switch blocks;
	 * returnStr is the value handed back and keeps it after the call. All four start as the empty
	 * string.
	 */
	private String toastStr = "", statusStr = "", warmStatusStr = "", returnStr = "";

	/**
	 * Picks a table by the keyword str ("acc", "state", "status" or "notificationType") and the
	 * code data within it, then returns the text of the matching string resource. A known keyword
	 * with an unknown code yields "": ("acc", 7) gives the empty string. An unknown keyword skips
	 * every block and returns the previous call's text: ("acc", 1) followed by ("speed", 0)
	 * returns the acc_1 text twice. str must not be null, because equals is called on it.
	 */
	public String returnStr(Context context, String str, int data) {
		// Fetched again on each call, so the text follows the given Context's current
		// configuration, such as its locale.
		res = context.getResources();
		// The keyword tests are separate ifs, not an else-if chain, but the keywords differ, so at
		// most one block runs per call.
		if (str.equals("acc")) {
			switch (data) {
			case 0:
				// The cast to String requires a plain-text resource; getText returns a styled
				// CharSequence that is not a String when the resource carries markup.
				toastStr = (String) res.getText(R.string.acc_0);
				break;
			case 1:
				toastStr = (String) res.getText(R.string.acc_1);
				break;
			case 2:
				toastStr = (String) res.getText(R.string.acc_2);
				break;
			default:
				toastStr = "";
				break;
			}
			// Copying after the switch means the default case also replaces any earlier result
			// with "".
			returnStr = toastStr;
		}
		// Only 1001, 1002, 2001 and 2002 have text here; a code between them, such as 1003 or
		// 2000, falls to the empty default.
		if (str.equals("state")) {
			switch (data) {
			case 1001:
				toastStr = (String) res.getText(R.string.state_1001);
				break;
			case 1002:
				toastStr = (String) res.getText(R.string.state_1002);
				break;
			case 2001:
				toastStr = (String) res.getText(R.string.state_2001);
				break;
			case 2002:
				toastStr = (String) res.getText(R.string.state_2002);
				break;
			default:
				toastStr = "";
				break;
			}
			returnStr = toastStr;
		}
		// Codes 0 to 4 each have text; values outside that range, including negatives, give "".
		if (str.equals("status")) {
			switch (data) {
			case 0:
				statusStr = (String) res.getText(R.string.status_0);
				break;
			case 1:
				statusStr = (String) res.getText(R.string.status_1);
				break;
			case 2:
				statusStr = (String) res.getText(R.string.status_2);
				break;
			case 3:
				statusStr = (String) res.getText(R.string.status_3);
				break;
			case 4:
				statusStr = (String) res.getText(R.string.status_4);
				break;
			default:
				statusStr = "";
				break;
			}
			returnStr = statusStr;
		}

		// Codes 1 through 22 map one to one onto warm_status_1 through warm_status_22, so code 9
		// reads warm_status_9; 0, negatives and 23 or more give "".
		if (str.equals("notificationType")) { // 告警类型文字返回
			switch (data) {
			case 1:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_1);
				break;
			case 2:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_2);
				break;
			case 3:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_3);
				break;
			case 4:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_4);
				break;
			case 5:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_5);
				break;
			case 6:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_6);
				break;
			case 7:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_7);
				break;
			case 8:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_8);
				break;
			case 9:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_9);
				break;
			case 10:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_10);
				break;
			case 11:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_11);
				break;
			case 12:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_12);
				break;
			case 13:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_13);
				break;
			case 14:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_14);
				break;
			case 15:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_15);
				break;
			case 16:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_16);
				break;
			case 17:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_17);
				break;
			case 18:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_18);
				break;
			case 19:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_19);
				break;
			case 20:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_20);
				break;
			case 21:
				warmStatusStr = (String) res
						.getText(R.string.warm_status_21);
				break;
			case 22:
				warmStatusStr = (String) res.getText(R.string.warm_status_22);
				break;
			default:
				warmStatusStr = "";
				break;
			}
			returnStr = warmStatusStr;
		}
		return returnStr;
	}

	/**
	 * Picks a list icon from data and type. If str is not "icon", or data is outside 0 to 4,
	 * nothing is assigned and the previous ID is returned. Example: data 2 with type "23" gives
	 * motorcyclestaticimage; data 2 with any other type, such as "27", gives carstaticimage.
	 */
	public int returnDeviceListIconInt(Context context, String str, String arg,
			String type, int data) { // 返回车辆列表图标
		res = context.getResources();
		if (str.equals("icon")) {
			// Codes 0, 3 and 4 all share the offline icons; 1 and 2 each have their own branch.
			if (data == 3 || data == 0 || data == 4) { // 车离线
				// Only the exact string "23" selects the motorcycle drawables. Every other type
				// string, including "23_90", falls to the car drawables. type must be non-null.
				if (type.equals("23")) {
					ID = R.drawable.motorcycleofflineimage;
				} else {
					ID = R.drawable.carofflineimage;
				}

			} else if (data == 1) { // 车运动（在线）
				if (type.equals("23")) {
					ID = R.drawable.motorcyclemovingimage;
				} else {
					ID = R.drawable.carmovingimage;
				}

			} else if (data == 2) { // 车静止（在线）
				if (type.equals("23")) {
					ID = R.drawable.motorcyclestaticimage;
				} else {
					ID = R.drawable.carstaticimage;
				}

			}

		}
		return ID;
	}

	/**
	 * Chooses a car or motorcycle drawable from the online state and the heading course in
	 * degrees. Type "23" gets one motorcycle image with no heading. Any other type gets one of
	 * four car images, picked by the heading bucket. A str other than "icon" leaves ID as the
	 * previous call set it.
	 */
	public int returnManyCarIconInt(Context context, String str, String arg,
			String type, int data, int course) { // 返回自定义图标状态//
												// 车辆方向根据传进来的方向角显示
		res = context.getResources();
		if (str.equals("icon")) {
			// Only 1 and 2 count as online. Unlike returnDeviceListIconInt, a code outside 0 to 4,
			// such as 5, still gets an offline icon instead of leaving ID unchanged.
			if (data == 1 || data == 2) {
				// The motorcycle branch ignores course, so course 0 and course 270 both give
				// onlinemotorcycle.
				if (type.equals("23")) { // 切换摩托车图标
					ID = R.drawable.onlinemotorcycle;
				} else {
					// course falls into quarter-turn buckets. Exactly 0 picks the 360 image, 1 to
					// 90 the 90 image, 91 to 180 the 180 image, and 181 to 359 the 270 image.
					// Example: course 200 meets 180 < 200 < 360 and picks onlinegeneralcar270. A
					// course of 360 or more, or below 0, matches no branch and leaves ID as the
					// previous call set it.
					if (course == 0) { // 车在线，图标方向360度
						ID = R.drawable.onlinegeneralcar360;
					} else if (course > 0 && course <= 90) { // 车在线，图标方向90度
						ID = R.drawable.onlinegeneralcar90;
					} else if (course > 90 && course <= 180) { // 车在线，图标方向180度
						ID = R.drawable.onlinegeneralcar180;
					} else if (course > 180 && course < 360) { // 车在线，图标方向270度
						ID = R.drawable.onlinegeneralcar270;
					}

				}

			} else { // 车离线
				if (type.equals("23")) { // 切换摩托车图标
					ID = R.drawable.offlinemotorcycle;
				} else {
					if (course == 0) { // 车离线，图标方向360度
						ID = R.drawable.offlinegeneralcar360;
					} else if (course > 0 && course <= 90) { // 车离线，图标方向90度
						ID = R.drawable.offlinegeneralcar90;
					} else if (course > 90 && course <= 180) { // 车离线，图标方向180度
						ID = R.drawable.offlinegeneralcar180;
					} else if (course > 180 && course < 360) { // 车离线，图标方向270度
						ID = R.drawable.offlinegeneralcar270;
					}
				}
			}
		}
		return ID;
	}

	/**
	 * Maps data and a type string to a drawable id. type is a base code such as "27", or the base
	 * plus an angle suffix in 45-degree steps, such as "27_135". The whole string is compared, so
	 * "27_10" or " 27" match nothing and return the previous ID. data 0, 3 or 4 selects the
	 * offline_ images; any other value selects the car_ images.
	 */
	public int returnIconInt(Context context, String str, String arg,
			String type, int data) { // 自定义图标状态
		res = context.getResources();
		// A null str or null type throws NullPointerException from equals; a str other than "icon"
		// returns the previous ID unchanged.
		if (str.equals("icon")) {
			// Each type has its own test, not an else-if chain. Because the compared strings
			// differ, at most one distinct drawable can be assigned per call.
			if (data == 3 || data == 0 || data == 4) { // 车离线
				if (type.equals("27")) {
					ID = R.drawable.offline_27;
				}
				if (type.equals("27_0")) {
					ID = R.drawable.offline_27_0;
				}
				if (type.equals("27_45")) {
					ID = R.drawable.offline_27_45;
				}
				if (type.equals("27_90")) {
					ID = R.drawable.offline_27_90;
				}
				if (type.equals("27_135")) {
					ID = R.drawable.offline_27_135;
				}
				if (type.equals("27_180")) {
					ID = R.drawable.offline_27_180;
				}
				if (type.equals("27_225")) {
					ID = R.drawable.offline_27_225;
				}
				if (type.equals("27_270")) {
					ID = R.drawable.offline_27_270;
				}
				if (type.equals("27_315")) {
					ID = R.drawable.offline_27_315;
				}
				if (type.equals("26")) {
					ID = R.drawable.offline_26;
				}
				if (type.equals("26_0")) {
					ID = R.drawable.offline_26_0;
				}
				if (type.equals("26_45")) {
					ID = R.drawable.offline_26_45;
				}
				if (type.equals("26_90")) {
					ID = R.drawable.offline_26_90;
				}
				if (type.equals("26_135")) {
					ID = R.drawable.offline_26_135;
				}
				if (type.equals("26_180")) {
					ID = R.drawable.offline_26_180;
				}
				if (type.equals("26_225")) {
					ID = R.drawable.offline_26_225;
				}
				if (type.equals("26_270")) {
					ID = R.drawable.offline_26_270;
				}
				if (type.equals("26_315")) {
					ID = R.drawable.offline_26_315;
				}
				if (type.equals("25")) {
					ID = R.drawable.offline_25;
				}
				if (type.equals("25_0")) {
					ID = R.drawable.offline_25_0;
				}
				if (type.equals("25_45")) {
					ID = R.drawable.offline_25_45;
				}
				if (type.equals("25_90")) {
					ID = R.drawable.offline_25_90;
				}
				if (type.equals("25_135")) {
					ID = R.drawable.offline_25_135;
				}
				if (type.equals("25_180")) {
					ID = R.drawable.offline_25_180;
				}
				if (type.equals("25_225")) {
					ID = R.drawable.offline_25_225;
				}
				if (type.equals("25_270")) {
					ID = R.drawable.offline_25_270;
				}
				if (type.equals("25_315")) {
					ID = R.drawable.offline_25_315;
				}
				if (type.equals("24")) {
					ID = R.drawable.offline_24;
				}
				if (type.equals("24_0")) {
					ID = R.drawable.offline_24_0;
				}
				if (type.equals("24_45")) {
					ID = R.drawable.offline_24_45;
				}
				if (type.equals("24_90")) {
					ID = R.drawable.offline_24_90;
				}
				if (type.equals("24_135")) {
					ID = R.drawable.offline_24_135;
				}
				if (type.equals("24_180")) {
					ID = R.drawable.offline_24_180;
				}
				if (type.equals("24_225")) {
					ID = R.drawable.offline_24_225;
				}
				if (type.equals("24_270")) {
					ID = R.drawable.offline_24_270;
				}
				if (type.equals("24_315")) {
					ID = R.drawable.offline_24_315;
				}
				if (type.equals("23")) {
					ID = R.drawable.offline_23;
				}
				if (type.equals("23_0")) {
					ID = R.drawable.offline_23_0;
				}
				if (type.equals("23_45")) {
					ID = R.drawable.offline_23_45;
				}
				if (type.equals("23_90")) {
					ID = R.drawable.offline_23_90;
				}
				if (type.equals("23_135")) {
					ID = R.drawable.offline_23_135;
				}
				if (type.equals("23_180")) {
					ID = R.drawable.offline_23_180;
				}
				if (type.equals("23_225")) {
					ID = R.drawable.offline_23_225;
				}
				if (type.equals("23_270")) {
					ID = R.drawable.offline_23_270;
				}
				if (type.equals("23_315")) {
					ID = R.drawable.offline_23_315;
				}
				if (type.equals("22")) {
					ID = R.drawable.offline_22;
				}
				if (type.equals("22_0")) {
					ID = R.drawable.offline_22_0;
				}
				if (type.equals("22_45")) {
					ID = R.drawable.offline_22_45;
				}
				if (type.equals("22_90")) {
					ID = R.drawable.offline_22_90;
				}
				if (type.equals("22_135")) {
					ID = R.drawable.offline_22_135;
				}
				if (type.equals("22_180")) {
					ID = R.drawable.offline_22_180;
				}
				if (type.equals("22_225")) {
					ID = R.drawable.offline_22_225;
				}
				if (type.equals("22_270")) {
					ID = R.drawable.offline_22_270;
				}
				if (type.equals("22_315")) {
					ID = R.drawable.offline_22_315;
				}
				// Type 21 has no offline images of its own in this branch. "21" and each
				// "21_angle" reuse the offline_27 drawable with the same suffix, so "21_90" gives
				// offline_27_90. The online branch below does use car_21 images.
				if (type.equals("21")) {
					ID = R.drawable.offline_27;
				}
				if (type.equals("21_0")) {
					ID = R.drawable.offline_27_0;
				}
				if (type.equals("21_45")) {
					ID = R.drawable.offline_27_45;
				}
				if (type.equals("21_90")) {
					ID = R.drawable.offline_27_90;
				}
				if (type.equals("21_135")) {
					ID = R.drawable.offline_27_135;
				}
				if (type.equals("21_180")) {
					ID = R.drawable.offline_27_180;
				}
				if (type.equals("21_225")) {
					ID = R.drawable.offline_27_225;
				}
				if (type.equals("21_270")) {
					ID = R.drawable.offline_27_270;
				}
				if (type.equals("21_315")) {
					ID = R.drawable.offline_27_315;
				}
			} else { // 车在线
				// Covers data 1 and 2 and also any value other than 0, 3 and 4, such as 9 or -1.
				if (type.equals("27")) {
					ID = R.drawable.car_27;
				}
				if (type.equals("27_0")) {
					ID = R.drawable.car_27_0;
				}
				if (type.equals("27_45")) {
					ID = R.drawable.car_27_45;
				}
				if (type.equals("27_90")) {
					ID = R.drawable.car_27_90;
				}
				if (type.equals("27_135")) {
					ID = R.drawable.car_27_135;
				}
				if (type.equals("27_180")) {
					ID = R.drawable.car_27_180;
				}
				if (type.equals("27_225")) {
					ID = R.drawable.car_27_225;
				}
				if (type.equals("27_270")) {
					ID = R.drawable.car_27_270;
				}
				if (type.equals("27_315")) {
					ID = R.drawable.car_27_315;
				}
				if (type.equals("26")) {
					ID = R.drawable.car_26;
				}
				if (type.equals("26_0")) {
					ID = R.drawable.car_26_0;
				}
				if (type.equals("26_45")) {
					ID = R.drawable.car_26_45;
				}
				if (type.equals("26_90")) {
					ID = R.drawable.car_26_90;
				}
				if (type.equals("26_135")) {
					ID = R.drawable.car_26_135;
				}
				if (type.equals("26_180")) {
					ID = R.drawable.car_26_180;
				}
				if (type.equals("26_225")) {
					ID = R.drawable.car_26_225;
				}
				if (type.equals("26_270")) {
					ID = R.drawable.car_26_270;
				}
				if (type.equals("26_315")) {
					ID = R.drawable.car_26_315;
				}
				if (type.equals("25")) {
					ID = R.drawable.car_25;
				}
				if (type.equals("25")) {
					ID = R.drawable.car_25;
				}
				if (type.equals("25_0")) {
					ID = R.drawable.car_25_0;
				}
				if (type.equals("25_45")) {
					ID = R.drawable.car_25_45;
				}
				if (type.equals("25_90")) {
					ID = R.drawable.car_25_90;
				}
				if (type.equals("25_135")) {
					ID = R.drawable.car_25_135;
				}
				if (type.equals("25_180")) {
					ID = R.drawable.car_25_180;
				}
				if (type.equals("25_225")) {
					ID = R.drawable.car_25_225;
				}
				if (type.equals("25_270")) {
					ID = R.drawable.car_25_270;
				}
				if (type.equals("25_315")) {
					ID = R.drawable.car_25_315;
				}
				if (type.equals("24")) {
					ID = R.drawable.car_24;
				}
				if (type.equals("24_0")) {
					ID = R.drawable.car_24_0;
				}
				if (type.equals("24_45")) {
					ID = R.drawable.car_24_45;
				}
				if (type.equals("24_90")) {
					ID = R.drawable.car_24_90;
				}
				if (type.equals("24_135")) {
					ID = R.drawable.car_24_135;
				}
				if (type.equals("24_180")) {
					ID = R.drawable.car_24_180;
				}
				if (type.equals("24_225")) {
					ID = R.drawable.car_24_225;
				}
				if (type.equals("24_270")) {
					ID = R.drawable.car_24_270;
				}
				if (type.equals("24_315")) {
					ID = R.drawable.car_24_315;
				}
				if (type.equals("23")) {
					ID = R.drawable.car_23;
				}
				if (type.equals("23_0")) {
					ID = R.drawable.car_23_0;
				}
				if (type.equals("23_45")) {
					ID = R.drawable.car_23_45;
				}
				if (type.equals("23_90")) {
					ID = R.drawable.car_23_90;
				}
				if (type.equals("23_135")) {
					ID = R.drawable.car_23_135;
				}
				if (type.equals("23_180")) {
					ID = R.drawable.car_23_180;
				}
				if (type.equals("23_225")) {
					ID = R.drawable.car_23_225;
				}
				if (type.equals("23_270")) {
					ID = R.drawable.car_23_270;
				}
				if (type.equals("23_315")) {
					ID = R.drawable.car_23_315;
				}
				if (type.equals("22")) {
					ID = R.drawable.car_22;
				}
				if (type.equals("22_0")) {
					ID = R.drawable.car_22_0;
				}
				if (type.equals("22_45")) {
					ID = R.drawable.car_22_45;
				}
				if (type.equals("22_90")) {
					ID = R.drawable.car_22_90;
				}
				if (type.equals("22_135")) {
					ID = R.drawable.car_22_135;
				}
				if (type.equals("22_180")) {
					ID = R.drawable.car_22_180;
				}
				if (type.equals("22_225")) {
					ID = R.drawable.car_22_225;
				}
				if (type.equals("22_270")) {
					ID = R.drawable.car_22_270;
				}
				if (type.equals("22_315")) {
					ID = R.drawable.car_22_315;
				}
				if (type.equals("21")) {
					ID = R.drawable.car_21;
				}
				if (type.equals("21_0")) {
					ID = R.drawable.car_21_0;
				}
				if (type.equals("21_45")) {
					ID = R.drawable.car_21_45;
				}
				if (type.equals("21_90")) {
					ID = R.drawable.car_21_90;
				}
				if (type.equals("21_135")) {
					ID = R.drawable.car_21_135;
				}
				if (type.equals("21_180")) {
					ID = R.drawable.car_21_180;
				}
				if (type.equals("21_225")) {
					ID = R.drawable.car_21_225;
				}
				if (type.equals("21_270")) {
					ID = R.drawable.car_21_270;
				}
				if (type.equals("21_315")) {
					ID = R.drawable.car_21_315;
				}
			}

		}
		// Returning the field, not a local, is why a type that matches nothing repeats the last
		// icon; on a fresh instance it returns 0.
		return ID;
	}

	/**
	 * Picks the drawable for track points from the same data codes and type strings as
	 * returnIconInt, but from a smaller image set. Offline angled types all resolve to offline_27
	 * angle images with the _xx suffix, whatever their base code. Online types all resolve to
	 * item_27 images. Only the bare offline base codes keep their own images: "22" to "26" use
	 * their own offline_ drawable, and "21" and "27" both use offline_27.
	 */
	public int returnTrackingIconInt(Context context, String str, String arg,
			String type, int data) { // 自定义轨迹图标

		res = context.getResources();
		if (str.equals("icon")) {
			// Uses the same offline test as returnIconInt: codes 0, 3 and 4, with every other
			// value taking the online branch.
			if (data == 3 || data == 0 || data == 4) { // 车离线
				if (type.equals("27")) {
					ID = R.drawable.offline_27;
				}
				// The angle suffix carries straight into the image name, so "27_225" gives
				// offline_27_225_xx. The bare "27" above uses offline_27 without the _xx suffix.
				if (type.equals("27_0")) {
					ID = R.drawable.offline_27_0_xx;
				}
				if (type.equals("27_45")) {
					ID = R.drawable.offline_27_45_xx;
				}
				if (type.equals("27_90")) {
					ID = R.drawable.offline_27_90_xx;
				}
				if (type.equals("27_135")) {
					ID = R.drawable.offline_27_135_xx;
				}
				if (type.equals("27_180")) {
					ID = R.drawable.offline_27_180_xx;
				}
				if (type.equals("27_225")) {
					ID = R.drawable.offline_27_225_xx;
				}
				if (type.equals("27_270")) {
					ID = R.drawable.offline_27_270_xx;
				}
				if (type.equals("27_315")) {
					ID = R.drawable.offline_27_315_xx;
				}
				if (type.equals("26")) {
					ID = R.drawable.offline_26;
				}
				// From here on, each angled type reuses the type-27 angle images, so "26_0" and
				// "21_0" both give offline_27_0_xx; only the heading changes the result.
				if (type.equals("26_0")) {
					ID = R.drawable.offline_27_0_xx;
				}
				if (type.equals("26_45")) {
					ID = R.drawable.offline_27_45_xx;
				}
				if (type.equals("26_90")) {
					ID = R.drawable.offline_27_90_xx;
				}
				if (type.equals("26_135")) {
					ID = R.drawable.offline_27_135_xx;
				}
				if (type.equals("26_180")) {
					ID = R.drawable.offline_27_180_xx;
				}
				if (type.equals("26_225")) {
					ID = R.drawable.offline_27_225_xx;
				}
				if (type.equals("26_270")) {
					ID = R.drawable.offline_27_270_xx;
				}
				if (type.equals("26_315")) {
					ID = R.drawable.offline_27_315_xx;
				}
				if (type.equals("25")) {
					ID = R.drawable.offline_25;
				}
				if (type.equals("25_0")) {
					ID = R.drawable.offline_27_0_xx;
				}
				if (type.equals("25_45")) {
					ID = R.drawable.offline_27_45_xx;
				}
				if (type.equals("25_90")) {
					ID = R.drawable.offline_27_90_xx;
				}
				if (type.equals("25_135")) {
					ID = R.drawable.offline_27_135_xx;
				}
				if (type.equals("25_180")) {
					ID = R.drawable.offline_27_180_xx;
				}
				if (type.equals("25_225")) {
					ID = R.drawable.offline_27_225_xx;
				}
				if (type.equals("25_270")) {
					ID = R.drawable.offline_27_270_xx;
				}
				if (type.equals("25_315")) {
					ID = R.drawable.offline_27_315_xx;
				}
				if (type.equals("24")) {
					ID = R.drawable.offline_24;
				}
				if (type.equals("24_0")) {
					ID = R.drawable.offline_27_0_xx;
				}
				if (type.equals("24_45")) {
					ID = R.drawable.offline_27_45_xx;
				}
				if (type.equals("24_90")) {
					ID = R.drawable.offline_27_90_xx;
				}
				if (type.equals("24_135")) {
					ID = R.drawable.offline_27_135_xx;
				}
				if (type.equals("24_180")) {
					ID = R.drawable.offline_27_180_xx;
				}
				if (type.equals("24_225")) {
					ID = R.drawable.offline_27_225_xx;
				}
				if (type.equals("24_270")) {
					ID = R.drawable.offline_27_270_xx;
				}
				if (type.equals("24_315")) {
					ID = R.drawable.offline_27_315_xx;
				}
				if (type.equals("23")) {
					ID = R.drawable.offline_23;
				}
				if (type.equals("23_0")) {
					ID = R.drawable.offline_27_0_xx;
				}
				if (type.equals("23_45")) {
					ID = R.drawable.offline_27_45_xx;
				}
				if (type.equals("23_90")) {
					ID = R.drawable.offline_27_90_xx;
				}
				if (type.equals("23_135")) {
					ID = R.drawable.offline_27_135_xx;
				}
				if (type.equals("23_180")) {
					ID = R.drawable.offline_27_180_xx;
				}
				if (type.equals("23_225")) {
					ID = R.drawable.offline_27_225_xx;
				}
				if (type.equals("23_270")) {
					ID = R.drawable.offline_27_270_xx;
				}
				if (type.equals("23_315")) {
					ID = R.drawable.offline_27_315_xx;
				}
				if (type.equals("22")) {
					ID = R.drawable.offline_22;
				}
				if (type.equals("22_0")) {
					ID = R.drawable.offline_27_0_xx;
				}
				if (type.equals("22_45")) {
					ID = R.drawable.offline_27_45_xx;
				}
				if (type.equals("22_90")) {
					ID = R.drawable.offline_27_90_xx;
				}
				if (type.equals("22_135")) {
					ID = R.drawable.offline_27_135_xx;
				}
				if (type.equals("22_180")) {
					ID = R.drawable.offline_27_180_xx;
				}
				if (type.equals("22_225")) {
					ID = R.drawable.offline_27_225_xx;
				}
				if (type.equals("22_270")) {
					ID = R.drawable.offline_27_270_xx;
				}
				if (type.equals("22_315")) {
					ID = R.drawable.offline_27_315_xx;
				}
				if (type.equals("21")) {
					ID = R.drawable.offline_27;
				}
				if (type.equals("21_0")) {
					ID = R.drawable.offline_27_0_xx;
				}
				if (type.equals("21_45")) {
					ID = R.drawable.offline_27_45_xx;
				}
				if (type.equals("21_90")) {
					ID = R.drawable.offline_27_90_xx;
				}
				if (type.equals("21_135")) {
					ID = R.drawable.offline_27_135_xx;
				}
				if (type.equals("21_180")) {
					ID = R.drawable.offline_27_180_xx;
				}
				if (type.equals("21_225")) {
					ID = R.drawable.offline_27_225_xx;
				}
				if (type.equals("21_270")) {
					ID = R.drawable.offline_27_270_xx;
				}
				if (type.equals("21_315")) {
					ID = R.drawable.offline_27_315_xx;
				}
			} else { // 车在线
				// In the online branch the base code makes no difference. Every bare code gives
				// item_27_xx, and "N_angle" gives item_27_angle_xx, so "24_315" gives
				// item_27_315_xx.
				if (type.equals("27")) {
					ID = R.drawable.item_27_xx;
				}
				if (type.equals("27_0")) {
					ID = R.drawable.item_27_0_xx;
				}
				if (type.equals("27_45")) {
					ID = R.drawable.item_27_45_xx;
				}
				if (type.equals("27_90")) {
					ID = R.drawable.item_27_90_xx;
				}
				if (type.equals("27_135")) {
					ID = R.drawable.item_27_135_xx;
				}
				if (type.equals("27_180")) {
					ID = R.drawable.item_27_180_xx;
				}
				if (type.equals("27_225")) {
					ID = R.drawable.item_27_225_xx;
				}
				if (type.equals("27_270")) {
					ID = R.drawable.item_27_270_xx;
				}
				if (type.equals("27_315")) {
					ID = R.drawable.item_27_315_xx;
				}
				if (type.equals("26")) {
					ID = R.drawable.item_27_xx;
				}
				if (type.equals("26_0")) {
					ID = R.drawable.item_27_0_xx;
				}
				if (type.equals("26_45")) {
					ID = R.drawable.item_27_45_xx;
				}
				if (type.equals("26_90")) {
					ID = R.drawable.item_27_90_xx;
				}
				if (type.equals("26_135")) {
					ID = R.drawable.item_27_135_xx;
				}
				if (type.equals("26_180")) {
					ID = R.drawable.item_27_180_xx;
				}
				if (type.equals("26_225")) {
					ID = R.drawable.item_27_225_xx;
				}
				if (type.equals("26_270")) {
					ID = R.drawable.item_27_270_xx;
				}
				if (type.equals("26_315")) {
					ID = R.drawable.item_27_315_xx;
				}
				if (type.equals("25")) {
					ID = R.drawable.item_27_xx;
				}
				if (type.equals("25_0")) {
					ID = R.drawable.item_27_0_xx;
				}
				if (type.equals("25_45")) {
					ID = R.drawable.item_27_45_xx;
				}
				if (type.equals("25_90")) {
					ID = R.drawable.item_27_90_xx;
				}
				if (type.equals("25_135")) {
					ID = R.drawable.item_27_135_xx;
				}
				if (type.equals("25_180")) {
					ID = R.drawable.item_27_180_xx;
				}
				if (type.equals("25_225")) {
					ID = R.drawable.item_27_225_xx;
				}
				if (type.equals("25_270")) {
					ID = R.drawable.item_27_270_xx;
				}
				if (type.equals("25_315")) {
					ID = R.drawable.item_27_315_xx;
				}
				if (type.equals("24")) {
					ID = R.drawable.item_27_xx;
				}
				if (type.equals("24_0")) {
					ID = R.drawable.item_27_0_xx;
				}
				if (type.equals("24_45")) {
					ID = R.drawable.item_27_45_xx;
				}
				if (type.equals("24_90")) {
					ID = R.drawable.item_27_90_xx;
				}
				if (type.equals("24_135")) {
					ID = R.drawable.item_27_135_xx;
				}
				if (type.equals("24_180")) {
					ID = R.drawable.item_27_180_xx;
				}
				if (type.equals("24_225")) {
					ID = R.drawable.item_27_225_xx;
				}
				if (type.equals("24_270")) {
					ID = R.drawable.item_27_270_xx;
				}
				if (type.equals("24_315")) {
					ID = R.drawable.item_27_315_xx;
				}
				if (type.equals("23")) {
					ID = R.drawable.item_27_xx;
				}
				if (type.equals("23_0")) {
					ID = R.drawable.item_27_0_xx;
				}
				if (type.equals("23_45")) {
					ID = R.drawable.item_27_45_xx;
				}
				if (type.equals("23_90")) {
					ID = R.drawable.item_27_90_xx;
				}
				if (type.equals("23_135")) {
					ID = R.drawable.item_27_135_xx;
				}
				if (type.equals("23_180")) {
					ID = R.drawable.item_27_180_xx;
				}
				if (type.equals("23_225")) {
					ID = R.drawable.item_27_225_xx;
				}
				if (type.equals("23_270")) {
					ID = R.drawable.item_27_270_xx;
				}
				if (type.equals("23_315")) {
					ID = R.drawable.item_27_315_xx;
				}
				if (type.equals("22")) {
					ID = R.drawable.item_27_xx;
				}
				if (type.equals("22_0")) {
					ID = R.drawable.item_27_0_xx;
				}
				if (type.equals("22_45")) {
					ID = R.drawable.item_27_45_xx;
				}
				if (type.equals("22_90")) {
					ID = R.drawable.item_27_90_xx;
				}
				if (type.equals("22_135")) {
					ID = R.drawable.item_27_135_xx;
				}
				if (type.equals("22_180")) {
					ID = R.drawable.item_27_180_xx;
				}
				if (type.equals("22_225")) {
					ID = R.drawable.item_27_225_xx;
				}
				if (type.equals("22_270")) {
					ID = R.drawable.item_27_270_xx;
				}
				if (type.equals("22_315")) {
					ID = R.drawable.item_27_315_xx;
				}
				if (type.equals("21")) {
					ID = R.drawable.item_27_xx;
				}
				if (type.equals("21_0")) {
					ID = R.drawable.item_27_0_xx;
				}
				if (type.equals("21_45")) {
					ID = R.drawable.item_27_45_xx;
				}
				if (type.equals("21_90")) {
					ID = R.drawable.item_27_90_xx;
				}
				if (type.equals("21_135")) {
					ID = R.drawable.item_27_135_xx;
				}
				if (type.equals("21_180")) {
					ID = R.drawable.item_27_180_xx;
				}
				if (type.equals("21_225")) {
					ID = R.drawable.item_27_225_xx;
				}
				if (type.equals("21_270")) {
					ID = R.drawable.item_27_270_xx;
				}
				if (type.equals("21_315")) {
					ID = R.drawable.item_27_315_xx;
				}
			}

		}
		// As in the other icon methods, a type outside the listed base codes and angles, such as
		// "28" or "27_30", returns the ID an earlier call left.
		return ID;

	}
}
