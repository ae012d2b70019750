/*
 * Assembles the supplier-portal home page as one JSON object: getMainPageConfig calls each
 * abstract section builder once, in a fixed order, and stores each result under a fixed key, so a
 * subclass supplies only the sections. The builders share no state in this class, and nothing here
 * depends on the order in which they run. Only topMenuItem and language hold arrays; every other
 * section is an object.
 */
package kd.scm.srm.webapi.service.impl;

import java.util.List;

import kd.bos.login.model.Language;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The supplier portal home page: each section is built by a subclass, and the host asks for the
 * whole page through {@link #getMainPageConfig()}.
 */
public abstract class AbstractMainPageConfigService {

    /**
     * Builds the whole home-page JSON, one key per section.
     */
    public JSONObject getMainPageConfig() {
        JSONObject pageJo = new JSONObject();
        pageJo.put("logo", confLogoJo());
        pageJo.put("topMenuItem", confTopMenuItem());
        pageJo.put("srmSwiper", confSrmSwiper());
        pageJo.put("catItemImg", confCatItemImg());
        pageJo.put("catItem", confCatItem());
        pageJo.put("resultShow", resultShow());
        pageJo.put("sysShow", sysShow());
        pageJo.put("contactInfo", contactInfoShow());
        pageJo.put("bottombox", confBottombox());
        pageJo.put("constant", confConstant());
        // json-lib writes each Language through its getters, so every entry becomes an object with
        // number and name, the keys the language test reads back.
        pageJo.put("language", JSONArray.fromObject(getLanguage()));
        return pageJo;
    }

    protected abstract List<Language> getLanguage();

    protected abstract JSONObject confConstant();

    protected abstract JSONObject sysShow();

    protected abstract JSONObject resultShow();

    protected abstract JSONObject confCatItem();

    protected abstract JSONObject confCatItemImg();

    protected abstract JSONObject confLogoJo();

    public abstract JSONArray confTopMenuItem();

    public abstract JSONObject confSrmSwiper();

    protected abstract JSONObject contactInfoShow();

    public abstract JSONObject confBottombox();
}
