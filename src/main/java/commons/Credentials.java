/*
 * Holds the user id, organisation id and role of a session, and derives access rights from the
 * role name, compared without regard to case.
 */
package commons;

public class Credentials {
	
	private final int		user;
	private final int		organisation;
	private final String	role;
	
	public Credentials(int user, int organisation, String role){
		this.user = user;
		this.organisation = organisation;
		this.role = role;
	}

	public int getUser() {
		return user;
	}
	
	public int getOrganisation(){
		return organisation;
	}
	
	public String getRole() {
		return role;
	}

	/**
	 * Member, Admin and SuperAdmin give write access. For example, "admin" passes both this and
	 * the admin check, while any other role passes neither. A null role throws
	 * NullPointerException.
	 */
	public boolean hasRWAccess(){
		return role.equalsIgnoreCase("Member") || role.equalsIgnoreCase("Admin") || role.equalsIgnoreCase("SuperAdmin");
	}

	public boolean hasAdminAccess(){
		return role.equalsIgnoreCase("Admin") || role.equalsIgnoreCase("SuperAdmin");
	}
	
	

}
