package kd.bos.dc.utils;

import kd.bos.dc.api.model.Account;

/**
 * Stand-in of the host platform's account helper (the platform can't be had here; see README): the
 * stand-in keeps one data set, so every tenant's account id names its account.
 */
public class AccountUtils {

    public static Account getCorrectAccount(String accountId, String tenantId) {
        return new Account(accountId);
    }
}
