/*
 * Loads the groups belonging to one user from the "GetGroupByUserID" web-service method and parses
 * them with ResolveData. getGroupData must run first: it stores the user id, creates the parser
 * and keeps the raw reply, which both returnState and returnGroupList read. returnState gives 100
 * for a literal "Error" reply and the parser's state otherwise.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.UserGroupModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GroupDAL {

	private int state;

	private int UserIdInt;

	private ArrayList<UserGroupModel> groupList;

	private ResolveData resolveData;

	private String resultStr;
	private Context contextCon;

	public void getGroupData(Context context, int UserId) {
		UserIdInt = UserId;
		contextCon = context;
		resolveData = new ResolveData();

		resultStr = getGroup(contextCon, UserIdInt);
	}

	private String getGroup(Context context, int UserId) {
		WebService ws = new WebService(context, "GetGroupByUserID");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// The user id is the only request parameter.
		list.add(new WebServiceProperty("UserID", UserId));

		ws.SetProperty(list);
		String result = ws.Get("GetGroupByUserIDResult");

		return result;
	}

	public int returnState() {
		int state;
		if (resultStr.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(resultStr);
		}
		return state;
	}

	/**
	 * Builds a new UserGroupModel list from the stored reply on each call and keeps it in
	 * groupList, replacing the previous one.
	 */
	public ArrayList<UserGroupModel> returnGroupList() {
		groupList = resolveData.returnGroupList(resultStr);
		return groupList;
	}

}
