/*
 * Mutable record of one file's attributes: path, link target, whether it exists, owner, group,
 * permissions in text and octal form, an executable flag, an origin code and a canonical name. It
 * also collects the names of startup users. Fields are filled through setters in any order, and
 * toString gives a one-line summary.
 */
package solaris.any.startupfiles;

import java.util.HashSet;
import java.util.Set;

public class FileBean {
	
	protected String name;
	protected String symbolicLinkName;
	protected boolean fileExists;
	protected String owner;
	protected String group;
	protected String textPerms;
	protected String octalPerms;
	protected boolean executable;
	
   public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getSymbolicLinkName() {
		return symbolicLinkName;
	}

	public void setSymbolicLinkName(String symbolicLinkName) {
		this.symbolicLinkName = symbolicLinkName;
	}

	public boolean isFileExists() {
		return fileExists;
	}
	
	public void setFileExists(boolean fileExists) {
		this.fileExists = fileExists;
	}
	
	public String getOwner() {
		return owner;
	}
	
	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getTextPerms() {
		return textPerms;
	}

	public void setTextPerms(String textPerms) {
		this.textPerms = textPerms;
	}

	public String getOctalPerms() {
		return octalPerms;
	}

	public void setOctalPerms(String octalPerms) {
		this.octalPerms = octalPerms;
	}
	
	public boolean isExecutable() {
		return executable;
	}

	public void setExecutable(boolean executable) {
		this.executable = executable;
	}

	/**
	 * Returns the field itself, so changes a caller makes to the set show up in this bean.
	 */
	public Set getStartupUsers() {
		return startupUsers;
	}
	
	
	public void addStartupUser(String startupUser) {
		this.startupUsers.add(startupUser);
	}
	/**
	 * Created with the bean so addStartupUser works without any setup; being a HashSet, repeated
	 * users are stored once and no order is kept.
	 */
	protected Set startupUsers = new HashSet();
	protected short fileOrigin;
	protected String canonicalName;

	/**
	 * Joins name, text permissions, owner and group with single spaces, e.g. "/etc/rc2 -rwxr-xr-x
	 * root sys"; any unset field prints as "null".
	 */
	public String toString(){
		StringBuffer buff = new StringBuffer();
		buff.append(name).append(" ").append(textPerms).append(" ").append(owner).append(" ").append(group);
		return buff.toString();
	}
	
	public short getFileOrigin() {
		return fileOrigin;
	}

	public void setFileOrigin(short fileOrigin) {
		this.fileOrigin = fileOrigin;
	}

	public String getCanonicalName(){
		return canonicalName;
	}
	
	public void setCanonicalName(String canonicalName) {
		this.canonicalName = canonicalName;
	}

}
