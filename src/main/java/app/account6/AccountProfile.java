/*
 * Extends AccountBase with job details (company, department, title, role, rank) and redirects the
 * account name into its own accountName2 field.
 */
package app.account6;

public class AccountProfile extends AccountBase {

    private String company;
    private String department;
    private int rank;
    private String title;
    private String role;
    /**
     * Both account-name overrides read and write this field, so on a profile the private field
     * inside AccountProviderBase is never assigned and stays null.
     */
    private String accountName2;

    public int getRank() {
        return rank;
    }

    public String getDepartment() {
        return department;
    }

    public String getCompany() {
        return company;
    }

    public String getTitle() {
        return title;
    }

    public String getRole() {
        return role;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public String getAccountName() {
        return accountName2;
    }

    @Override
    public void setAccountName(String accountName) {
        this.accountName2 = accountName;
    }
}
