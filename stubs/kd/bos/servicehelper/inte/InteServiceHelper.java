package kd.bos.servicehelper.inte;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dc.api.model.Account;
import kd.bos.login.model.Language;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Stand-in of the host platform's internationalisation service (the platform can't be had here;
 * see README): the login languages are the inte_loginlanguage rows of the account.
 */
public class InteServiceHelper {

    public static List<Language> getAllLanguageForLogin(Account account) {
        QFilter filter = new QFilter("accountid", "=", account.getAccountId());
        List<Language> languages = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("inte_loginlanguage", "number,name", new QFilter[]{filter})) {
            languages.add(new Language(row.getString("number"), row.getString("name")));
        }
        return languages;
    }
}
