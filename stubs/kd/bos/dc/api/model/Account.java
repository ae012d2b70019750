package kd.bos.dc.api.model;

/**
 * Stand-in of the host platform's data-centre account (the platform can't be had here; see README).
 */
public class Account {

    private final String accountId;

    public Account(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
