/*
 * Changes a user account's password through the ChangePassword web method, sending UserID, OldPass
 * and NewPass. getChangePasswordData makes the blocking call and stores the reply, and returnState
 * converts that reply into a status code afterwards.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class ChangePasswordDAL {
	private Context contextCon;
	private ResolveData resolveData;
	private int state, userid;
	private String oldpassword, newpassword;
	private String result;

	public void getChangePasswordData(Context context, int userid, String oldpassword, String newpassword) {
		this.userid = userid;
		this.oldpassword = oldpassword;
		this.newpassword = newpassword;
		contextCon = context;
		resolveData = new ResolveData();
		result = ChangePassword(contextCon, userid, oldpassword, newpassword);
	}

	private String ChangePassword(Context context, int userid, String oldpassword, String newpassword) {
		WebService ws = new WebService(context, "ChangePassword");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("UserID", userid));
		list.add(new WebServiceProperty("OldPass", oldpassword));
		list.add(new WebServiceProperty("NewPass", newpassword));
		ws.SetProperty(list);
		String result = ws.Get("ChangePasswordResult");
		return result;
	}

	/**
	 * Call after getChangePasswordData, since result is null before it. "Error" gives 100, and
	 * other replies are decoded by ResolveData.
	 */
	public int returnState() {
		int state;
		if (result.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(result);
		}
		return state;
	}
}
