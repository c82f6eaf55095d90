/*
 * Base for the user and device entities kept on the roster, extending IQImpl and carrying name,
 * domain, nickname and groups, with static helpers that classify and split JID strings. toJid
 * rebuilds name@domain, which AssetRoster uses to look up roster entries.
 */
package com.beltenor.base.wan.assets;

import com.beltenor.base.protocol.IQImpl;

import java.util.Collection;

import org.jivesoftware.smack.RosterEntry;

public abstract class UserDeviceEntity extends IQImpl {
	
	protected String name;
	protected String password;
	protected String domain;
	protected RosterEntry rosterEntry;

	protected Collection<String> groups;
	protected String nickname;

	

	public Collection<String> getGroups() {
		return groups;
	}

	public void setGroups(Collection<String> groups) {
		this.groups = groups;
	}

	public UserDeviceEntity(String domain) {
		this.domain = domain;
	}

	/**
	 * 以"#"开头的为设备，否则为用户
	 * 
	 * @param id
	 * @return
	 */
	public static AssetRoster.EntityType getType(String id) {
		// An empty id throws IllegalArgumentException, and a null id fails on length().
		if (id.length() == 0)
			throw new IllegalArgumentException("id empty!");
		else
			return id.startsWith("#") ? AssetRoster.EntityType.device : AssetRoster.EntityType.user;
	}

	/**
	 * Splits on "@" or "/" with a limit of three, so "u1@svc/r/x" gives "u1", "svc" and "r/x"; an
	 * id with neither separator gives a single element.
	 */
	public static String[] separate(String jid) {
		return jid.split("@|/", 3);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDomain() {
		return domain;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * A null name gives "null@" followed by the domain.
	 */
	public String toJid() {
		return new StringBuilder(String.valueOf(getName())).append("@").append(getDomain())
				.toString();
	}
}
