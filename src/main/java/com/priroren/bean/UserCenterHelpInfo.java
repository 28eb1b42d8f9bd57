/*
 * Gson wrapper that loads the help_info array as UserCenterHelpInfoItem entries. The setter stores
 * the given list as it is, replacing any earlier one.
 */
package com.priroren.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

//功	能：帮助中心
public class UserCenterHelpInfo implements Serializable{

	private static final long serialVersionUID = 2022309444977089859L;

	@SerializedName("help_info")
	private ArrayList<UserCenterHelpInfoItem> help_info;

	public ArrayList<UserCenterHelpInfoItem> getHelp_info() {
		return help_info;
	}

	public void setHelp_info(ArrayList<UserCenterHelpInfoItem> help_info) {
		this.help_info = help_info;
	}
	
	
}
