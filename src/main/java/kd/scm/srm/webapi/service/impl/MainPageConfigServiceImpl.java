/*
 * Assembles the JSON fragments of a portal home page: localized label constants, notice lists read
 * from sourcing and bidding entities with a status derived for each notice, and pictures, theme,
 * links and contact details taken from the component configuration. The constructor loads the
 * enabled configuration once into the ds field. Each configuration-driven method then copies ds,
 * filters the copy to one component group object number, and queries that component's own entity
 * by the referenced id. Notice sections catch and log their own exceptions and return what was
 * built so far, while the configuration-driven methods let exceptions propagate.
 */
package kd.scm.srm.webapi.service.impl;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.model.Language;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.bos.url.UrlService;
import kd.scm.common.util.CommonUtil;
import kd.scm.common.util.DateUtil;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class MainPageConfigServiceImpl extends AbstractMainPageConfigService {

    /**
     * One logger per instance. The notice sections log only the exception message, so no stack
     * trace reaches the log from them.
     */
    private Log log = LogFactory.getLog(MainPageConfigServiceImpl.class);
    /**
     * 预置图片数据的分录id
     */
    private static Set<Long> preInDataId = new HashSet<>();
    /**
     * 上下文路径
     */
    @Deprecated
    public static final String NEWMAINPAGECONTEXT = UrlService.getDomainContextUrl() + "/kingdee/pur/srmmainpage/";

    /**
     * 图片服务器地址
     */
    private String preUrl = UrlService.getImageFullUrl("");

    /**
     * 门户组件配置
     */
    private DataSet ds = null;

    static {
        // Fills the preset entry ids once at class load, and the set is only read afterwards. A
        // picture gets the context-path prefix instead of the image server address only when its
        // entry id is in this set and its stored text also contains img.
        preInDataId.add(896873333444883456L);
        preInDataId.add(896873718473604097L);
        preInDataId.add(896873718473604098L);
        preInDataId.add(896873718473604099L);
        preInDataId.add(896873718473604100L);
        preInDataId.add(896873885541121024L);
        preInDataId.add(896874333375345665L);
        preInDataId.add(896874478305326081L);
        preInDataId.add(896874126831041537L);
        preInDataId.add(896874978182476801L);
        preInDataId.add(896873990860094465L);
        preInDataId.add(896880257787802625L);
    }

    /**
     * Loads the component configuration once per instance. Every configuration-driven method reads
     * from this snapshot, so configuration saved after construction is not seen by the same
     * instance.
     */
    public MainPageConfigServiceImpl() {
        this.ds = loadMainPageConfigDs();
    }

    /**
     * Returns the rows of one enabled component configuration, one row per entry, ordered by entry
     * sequence. When several headers are enabled, only the header of the first row in that order
     * is kept. With no enabled configuration the result is empty and stays unfiltered, so every
     * later group filter finds no rows and the dependent methods skip their component blocks.
     */
    public final DataSet loadMainPageConfigDs() {
        QFilter enableFilter = new QFilter("enable", "=", "1");
        // Each row joins the header, one entry, the entry's component and that component's group.
        // The group's compobject number is the value the other methods filter on to find a
        // component of a given kind.
        String selectFields = "id,name,number,entryentity.seq,entryentity.component.id,entryentity.component.name,"
                + "entryentity.component.group.id,entryentity.component.group.name,entryentity.component.group.number,"
                + "entryentity.component.group.compobject.number";
        // Sorting by entry sequence makes the first row belong to the lowest-sequence entry, which
        // decides the header kept below.
        DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_compconfig", selectFields, new QFilter[]{enableFilter}, "entryentity.seq");

        // The first row is read from a copy, leaving ds itself unread for the filter below. The
        // try block closes only the copy.
        try (DataSet copyDs = ds.copy();) {
            Iterator<Row> iterator = copyDs.iterator();
            if (iterator.hasNext()) {
                Row row = iterator.next();
                // Narrows ds to the first row's header. The id is concatenated into the filter
                // expression as a numeric literal.
                ds = ds.filter("id = " + row.getString("id"));
            }
        }
        return ds;
    }

    /**
     * Returns the languages offered at login for the account of the current request.
     */
    @Override
    protected List<Language> getLanguage() {
        // Both the account id and the tenant id come from the current request context, so this
        // needs a populated RequestContext on the calling thread.
        Account account = AccountUtils.getCorrectAccount(RequestContext.get().getAccountId(),
                RequestContext.get().getTenantId());
        List<Language> languages = InteServiceHelper.getAllLanguageForLogin(account);
        return languages;
    }

    /**
     * Maps fixed client-side keys to localized labels. In each loadKDString call the first
     * argument is the default text, the second is the resource key and the third is the resource
     * project. Changing a key therefore changes which translation is looked up, not the client key
     * it is stored under.
     */
    @Override
    protected JSONObject confConstant() {
        JSONObject consJo = new JSONObject();
        try {
            consJo.put("state", ResManager.loadKDString("状态", "MainPageConfigServiceImpl_56", "scm-srm-webapi"));
            consJo.put("title", ResManager.loadKDString("标题", "MainPageConfigServiceImpl_57", "scm-srm-webapi"));
            consJo.put("puborg", ResManager.loadKDString("发布组织", "MainPageConfigServiceImpl_58", "scm-srm-webapi"));
            consJo.put("pubdate", ResManager.loadKDString("发布日期", "MainPageConfigServiceImpl_59", "scm-srm-webapi"));
            consJo.put("moreview", ResManager.loadKDString("查看更多", "MainPageConfigServiceImpl_60", "scm-srm-webapi"));
            consJo.put("inquirytitle", ResManager.loadKDString("询价标题", "MainPageConfigServiceImpl_61", "scm-srm-webapi"));
            consJo.put("biddingtitle", ResManager.loadKDString("竞价标题", "MainPageConfigServiceImpl_62", "scm-srm-webapi"));
            consJo.put("type", ResManager.loadKDString("类型", "MainPageConfigServiceImpl_63", "scm-srm-webapi"));
            consJo.put("link", ResManager.loadKDString("联系我们", "MainPageConfigServiceImpl_64", "scm-srm-webapi"));
            consJo.put("helpdocument", ResManager.loadKDString("帮助文档", "MainPageConfigServiceImpl_65", "scm-srm-webapi"));
            consJo.put("friendshiplink", ResManager.loadKDString("友情链接", "MainPageConfigServiceImpl_66", "scm-srm-webapi"));
            consJo.put("aboutus", ResManager.loadKDString("关于我们", "MainPageConfigServiceImpl_67", "scm-srm-webapi"));
            consJo.put("moreannouncement", ResManager.loadKDString("更多公告", "MainPageConfigServiceImpl_68", "scm-srm-webapi"));
            consJo.put("time", ResManager.loadKDString("时间", "MainPageConfigServiceImpl_69", "scm-srm-webapi"));
            consJo.put("back", ResManager.loadKDString("返回", "MainPageConfigServiceImpl_70", "scm-srm-webapi"));
            consJo.put("operate", ResManager.loadKDString("操作", "MainPageConfigServiceImpl_71", "scm-srm-webapi"));
            consJo.put("watch", ResManager.loadKDString("查看", "MainPageConfigServiceImpl_72", "scm-srm-webapi"));
            consJo.put("allannouncement", ResManager.loadKDString("全部公告", "MainPageConfigServiceImpl_73", "scm-srm-webapi"));
            consJo.put("winningannouncementres", ResManager.loadKDString("中标结果公告", "MainPageConfigServiceImpl_74", "scm-srm-webapi"));
            consJo.put("inquiryannouncementres", ResManager.loadKDString("询价结果公告", "MainPageConfigServiceImpl_75", "scm-srm-webapi"));
            consJo.put("biddingannouncementres", ResManager.loadKDString("竞价结果公告", "MainPageConfigServiceImpl_76", "scm-srm-webapi"));
            consJo.put("recruitannouncement", ResManager.loadKDString("招募公告", "MainPageConfigServiceImpl_77", "scm-srm-webapi"));
            consJo.put("industrydynamic", ResManager.loadKDString("行业动态", "MainPageConfigServiceImpl_78", "scm-srm-webapi"));
            consJo.put("sysannouncement", ResManager.loadKDString("系统公告", "MainPageConfigServiceImpl_79", "scm-srm-webapi"));
            consJo.put("winningannouncement", ResManager.loadKDString("中标公告", "MainPageConfigServiceImpl_80", "scm-srm-webapi"));
            consJo.put("tenderannouncement", ResManager.loadKDString("招标公告", "MainPageConfigServiceImpl_81", "scm-srm-webapi"));
            consJo.put("inquiryannouncement", ResManager.loadKDString("询价公告", "MainPageConfigServiceImpl_82", "scm-srm-webapi"));
            consJo.put("biddingannouncement", ResManager.loadKDString("竞价公告", "MainPageConfigServiceImpl_83", "scm-srm-webapi"));
            consJo.put("htmltitle", ResManager.loadKDString("供应商门户首页", "MainPageConfigServiceImpl_84", "scm-srm-webapi"));
            consJo.put("phonetitle", ResManager.loadKDString("电话", "MainPageConfigServiceImpl_85", "scm-srm-webapi"));
            consJo.put("emailtitle", ResManager.loadKDString("邮箱", "MainPageConfigServiceImpl_86", "scm-srm-webapi"));
            consJo.put("addresstitle", ResManager.loadKDString("地址", "MainPageConfigServiceImpl_87", "scm-srm-webapi"));
        } catch (Exception e) {
            // Labels added before a failure are kept, and the partial object is still returned
            // below.
            log.error("门户常量：" + e.getMessage());
        }

        return consJo;
    }

    /**
     * Builds the system notice block: a localized name, a more label, the business type list, and
     * an info array of published notices from sou_notice with a fixed generic status.
     */
    @Override
    protected JSONObject sysShow() {
        JSONObject sysShowJo = new JSONObject();
        JSONArray sysInfo = new JSONArray();
        try {
            // The same comma list is sent to the client under biztype and also split into the
            // in-filter below, so the client always sees the types that were queried.
            String biztype = "6,7,8,2,5"; // 业务类型：6是"招募公告"，7是"行业动态"，8是"系统公告",2招标公告,5中标公告
            sysShowJo.put("name", ResManager.loadKDString("系统公告", "MainPageConfigServiceImpl_10", "scm-srm-webapi"));
            sysShowJo.put("about", ResManager.loadKDString("更多", "MainPageConfigServiceImpl_15", "scm-srm-webapi"));
            sysShowJo.put("biztype", biztype);
            // For the list above, split yields the five codes 6, 7, 8, 2 and 5 as separate
            // strings.
            String[] split = biztype.split(",");
            String noticeField = "id,noticetitle,billdate,org.name,biztype";
            // sou_notice是发布单
            QFilter filter = new QFilter("billstatus", "=", "C").and("supscope", "=", "1").and(new QFilter("biztype", "in", split));
            // A notice passes when it has no due date or its due date is not earlier than the
            // server time returned by TimeServiceHelper.now() at the moment of the call. Together
            // with the filter above, a row must also have billstatus C, supscope 1 and one of the
            // listed business types.
            QFilter duedateFilter = new QFilter("duedate", "is not null", null).and(new QFilter("duedate", ">=", TimeServiceHelper.now()));
            duedateFilter.or(new QFilter("duedate", "is null", null));
            filter.and(duedateFilter);
            // Rows come newest bill date first and are not capped, so info lists every matching
            // notice with the latest first.
            try (DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "sou_notice", noticeField, new QFilter[]{filter}, "billdate desc");) {
                dataSet.forEach(row -> {
                    String billdate = row.getString("billdate");
                    // billdate is read as a string and parsed back to a Date with a null pattern
                    // argument passed to DateUtil.
                    Date date = DateUtil.string2date(billdate, null);
                    // 发布时间12个月后
                    Date addMonth = DateUtil.addMonth(date, 12);
                    if (addMonth.after(date)) {
                        JSONObject noticeJo = new JSONObject();
                        noticeJo.put("noticeId", row.getString("id"));
                        noticeJo.put("noticeName", row.getString("noticetitle"));
                        noticeJo.put("publish_time", billdate);
                        noticeJo.put("org", row.getString("org.name"));
                        // The in-filter above guarantees each row's business type is one of these
                        // five codes, so each system notice gets a type label.
                        switch (row.getString("biztype")) {
                            case "2":
                                noticeJo.put("type", ResManager.loadKDString("招标公告", "MainPageConfigServiceImpl_44", "scm-srm-webapi"));
                                break;
                            case "5":
                                noticeJo.put("type", ResManager.loadKDString("中标公告", "MainPageConfigServiceImpl_13", "scm-srm-webapi"));
                                break;
                            case "6":
                                noticeJo.put("type", ResManager.loadKDString("招募公告", "MainPageConfigServiceImpl_11", "scm-srm-webapi"));
                                break;
                            case "7":
                                noticeJo.put("type", ResManager.loadKDString("行业动态", "MainPageConfigServiceImpl_12", "scm-srm-webapi"));
                                break;
                            case "8":
                                noticeJo.put("type", ResManager.loadKDString("系统公告", "MainPageConfigServiceImpl_10", "scm-srm-webapi"));
                                break;
                            default:
                                break;
                        }
                        // Every system notice gets the fixed status 15 with the generic notice
                        // label. Unlike the result and category lists, no source document is
                        // consulted here.
                        JSONObject statusObj = new JSONObject();
                        statusObj.put("num", "15");
                        statusObj.put("value", ResManager.loadKDString("公告", "MainPageConfigServiceImpl_45", "scm-srm-webapi"));
                        noticeJo.put("status", statusObj);
                        sysInfo.add(noticeJo);
                    }
                });
            }
            // info is set only when the query completes. If the query throws, the object still
            // carries name, about and biztype, but has no info key.
            sysShowJo.put("info", sysInfo);
        } catch (Exception e) {
            log.error("系统公告：" + e.getMessage());
        }
        return sysShowJo;
    }

    /**
     * Builds one combined list of result notices from three sources in fixed order: awarded bid
     * announcements, inquiry results and bidding results. Each source has its own try block, so a
     * failing source loses only its remaining rows and the others still run. The same resultInfo
     * array is published twice, under info and inside the single element of categoryInfo1.
     */
    @Override
    protected JSONObject resultShow() {
        JSONObject resultShowJo = new JSONObject();
        JSONArray resultInfo = new JSONArray();
        JSONObject categoryInfoJo = new JSONObject(); // categoryInfo
        JSONArray categoryInfoJa1 = new JSONArray(); // categoryInfo
        resultShowJo.put("name", ResManager.loadKDString("结果公告", "MainPageConfigServiceImpl_46", "scm-srm-webapi"));

        // 中标公告
        try {

            // Only announcements with publish status L, announcement type decision and entity type
            // bid_announcement are read, newest publish date first.
            String bidFields = "id,annotitle,publishdate,org.name,bidproject";
            QFilter filter = new QFilter("publishstatus", "=",
                    "L").and(new QFilter("annotype", "=", "decision")).and(new QFilter("entitytypeid", "=", "bid_announcement"));

            try (DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "bid_announcement", bidFields, new QFilter[]{filter}, "publishdate desc");) {
                dataSet.forEach(notice -> {
                    JSONObject noticeJo = new JSONObject();

                    // bidproject is read as a string and parsed to a long. An empty or non-numeric
                    // value throws NumberFormatException, which ends this whole section through
                    // the catch below. Only projects flagged for open tendering pass the filter.
                    QFilter filterSupscope = new QFilter("bidmode.opentenderflag", "=", true)
                            .and(new QFilter("id", "=", Long.parseLong(notice.getString("bidproject"))));
                    try (DataSet bidobjs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "bid_project",
                            "id,currentstep", new QFilter[]{filterSupscope}, "id desc");) {
                        // Each matching project row adds the announcement to resultInfo. An
                        // announcement whose project fails the open-tender condition produces no
                        // row and is not listed.
                        bidobjs.forEach(dynamicObject -> {

                            String billdate = notice.getString("publishdate");

                            Date date = DateUtil.string2date(billdate, null);
                            // 发布时间12个月后
                            Date addMonth = DateUtil.addMonth(date, 12);
                            if (addMonth.after(date)) {

                                noticeJo.put("noticeId", notice.getString("id"));
                                noticeJo.put("noticeName", notice.getString("annotitle"));
                                noticeJo.put("publish_time", billdate);
                                noticeJo.put("org", notice.getString("org.name"));
                                noticeJo.put("type", ResManager.loadKDString("中标结果公告", "MainPageConfigServiceImpl_47", "scm-srm-webapi"));
                                noticeJo.put("result", ResManager.loadKDString("中标结果", "MainPageConfigServiceImpl_48", "scm-srm-webapi"));

                                JSONObject statusObj = new JSONObject(); // status
                                String currentstep = dynamicObject.getString("currentstep");
                                // currentstep is a comma list of step codes, and only BidDecision
                                // yields a status (num 9). An announcement whose project lacks
                                // that step is still listed, but without a status key.
                                String[] split = currentstep.split(",");
                                for (int l = 0; l < split.length; l++) {
                                    switch (split[l]) {
                                        case "BidDecision":
                                            statusObj.put("num", "9");
                                            statusObj.put("value", ResManager.loadKDString("定标", "MainPageConfigServiceImpl_49", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                // The announcement is added once per matching project row, after
                                // its status has been resolved.
                                resultInfo.add(noticeJo);
                            }

                        });
                    }

                });

            }

        } catch (Exception e) {
            log.error("中标公告：" + e.getMessage());
        }

        // 询价结果
        try {
            String souField = "id,noticetitle,billdate,org.name,srcbillno";
            // biztype A selects the sou_notice rows that are labelled as inquiry result notices
            // below. They must also be approved (billstatus C) and have supscope 1.
            QFilter filter = new QFilter("supscope", "=", "1").and(new QFilter("billstatus", "=", "C")).and(new QFilter("biztype", "=", "A"));
            try (DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "sou_notice", souField, new QFilter[]{filter}, "billdate desc");) {
                dataSet.forEach(row -> {
                    JSONObject noticeJo = new JSONObject();
                    String setupdate = row.getString("billdate");
                    Date date = DateUtil.string2date(setupdate, null);
                    // 发布时间12个月后
                    Date addMonth = DateUtil.addMonth(date, 12);
                    if (addMonth.after(date)) {
                        noticeJo.put("noticeId", row.getString("id"));
                        noticeJo.put("noticeName", row.getString("noticetitle"));
                        noticeJo.put("publish_time", setupdate);
                        noticeJo.put("org", row.getString("org.name"));
                        String srcbillno = row.getString("srcbillno");
                        noticeJo.put("type", ResManager.loadKDString("询价结果公告", "MainPageConfigServiceImpl_50", "scm-srm-webapi"));
                        noticeJo.put("result", ResManager.loadKDString("询价结果", "MainPageConfigServiceImpl_51", "scm-srm-webapi"));
                        JSONObject stateObj = new JSONObject(); // status
                        // 来源单号以全角冒号分隔
                        if (StringUtils.isNotBlank(srcbillno) && srcbillno.indexOf('\uff1a') != -1) {
                            // Splits at the first full-width colon, and the text after it is the
                            // source bill number. Example: ABC：123 gives str ABC of length 3, so
                            // the substring from index 4 yields 123. Any later colon stays in
                            // srcbill.
                            String str = srcbillno.substring(0, srcbillno.indexOf('\uff1a'));
                            String srcbill = srcbillno.substring(str.length() + 1, srcbillno.length());

                            // The source bill number is looked up on sou_compare. Each matching
                            // comparison leads, through its inquiryno, to the inquiry whose
                            // business status decides the notice status.
                            QFilter billnoSupscope = new QFilter("billno", "=", srcbill);
                            try (DataSet compareDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "sou_compare","id,billno,inquiryno",new QFilter[]{billnoSupscope},"id");) {
                                // Every comparison row re-puts status, so when several match, the
                                // last one processed decides. When no comparison matches, the
                                // notice is listed without a status key.
                                compareDs.forEach(compare -> {
                                    QFilter inquiryFilter = new QFilter("supscope", "=", "1").and(new QFilter("billno", "=", compare.getString("inquiryno"))) ;
                                    // query returns every matching inquiry with supscope 1, but
                                    // only the first one is read below.
                                    DynamicObjectCollection inquiry = QueryServiceHelper.query("sou_inquiry",
                                            "id,billno,bizstatus", new QFilter[]{inquiryFilter});

                                    JSONObject statusObj = new JSONObject(); // status
                                    // With no matching inquiry the notice gets the generic status
                                    // 15. Inquiry statuses C, D and E map to 12, 13 and 14. Any
                                    // other status leaves the status set by an earlier comparison
                                    // row, or none at all.
                                    if (inquiry.size() > 0) {

                                        DynamicObject sou = inquiry.get(0);
                                        switch (sou.getString("bizstatus")) {
                                            case "C":
                                                statusObj.put("num", "12");
                                                statusObj.put("value", ResManager.loadKDString("已定标", "MainPageConfigServiceImpl_52", "scm-srm-webapi"));
                                                noticeJo.put("status", statusObj);
                                                break;
                                            case "D":
                                                statusObj.put("num", "13");
                                                statusObj.put("value", ResManager.loadKDString("已执行", "MainPageConfigServiceImpl_53", "scm-srm-webapi"));
                                                noticeJo.put("status", statusObj);
                                                break;
                                            case "E":
                                                statusObj.put("num", "14");
                                                statusObj.put("value", ResManager.loadKDString("已终止", "MainPageConfigServiceImpl_54", "scm-srm-webapi"));
                                                noticeJo.put("status", statusObj);
                                                break;

                                            default:
                                                break;
                                        }
                                    } else {
                                        statusObj.put("num", "15");
                                        statusObj.put("value", ResManager.loadKDString("公告", "MainPageConfigServiceImpl_45", "scm-srm-webapi"));
                                        noticeJo.put("status", statusObj);
                                    }
                                });
                            }

                        } else {
                            // A notice with a blank source bill number, or one without the
                            // full-width colon, gets the generic status 15.
                            stateObj.put("num", "15");
                            stateObj.put("value", ResManager.loadKDString("公告", "MainPageConfigServiceImpl_45", "scm-srm-webapi"));
                            noticeJo.put("status", stateObj);
                        }
                        // Added after status resolution, so the status chosen above is already
                        // part of the notice when it is listed.
                        resultInfo.add(noticeJo);
                    }
                });
            }
        } catch (Exception e) {
            log.error("询价结果公告：" + e.getMessage());
        }

        // 竞价结果
        try {
            String souField = "id,noticetitle,billdate,org.name,srcbillno";
            // biztype B selects the sou_notice rows labelled as bidding result notices below, with
            // the same supscope and approval conditions as the inquiry results.
            QFilter filter = new QFilter("supscope", "=", "1").and(new QFilter("billstatus", "=", "C")).and(new QFilter("biztype", "=", "B"));
            try (DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "sou_notice", souField, new QFilter[]{filter}, "billdate desc");) {
                dataSet.forEach(row -> {
                    JSONObject noticeJo = new JSONObject();
                    String setupdate = row.getString("billdate");
                    Date date = DateUtil.string2date(setupdate, null);
                    // 发布时间12个月后
                    Date addMonth = DateUtil.addMonth(date, 12);
                    if (addMonth.after(date)) {
                        noticeJo.put("noticeId", row.getString("id"));
                        noticeJo.put("noticeName", row.getString("noticetitle"));
                        noticeJo.put("publish_time", setupdate);
                        noticeJo.put("org", row.getString("org.name"));
                        noticeJo.put("type", ResManager.loadKDString("竞价结果公告", "MainPageConfigServiceImpl_55", "scm-srm-webapi"));
                        noticeJo.put("result", ResManager.loadKDString("竞价结果", "MainPageConfigServiceImpl_16", "scm-srm-webapi"));
                        String srcbillno = row.getString("srcbillno");
                        JSONObject statusObj = new JSONObject(); // status
                        // 来源单号以全角冒号分隔
                        if (StringUtils.isNotBlank(srcbillno) && srcbillno.indexOf('\uff1a') != -1) {
                            String str = srcbillno.substring(0, srcbillno.indexOf('\uff1a'));
                            String srcbill = srcbillno.substring(str.length() + 1, srcbillno.length());
                            String selectFields = "id,billno,bidstatus,billdate";
                            // Confirmations are matched by bill number with biztype 1 and read
                            // newest bill date first. Each row re-puts status, so with several
                            // matching rows the last one read, the oldest, decides.
                            QFilter filterSupscope = new QFilter("biztype", "=", "1").and(new QFilter("billno", "=", srcbill));
                            try (DataSet objs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "sou_bidbillcfm", selectFields, new QFilter[]{filterSupscope},"billdate desc");) {
                                objs.forEach(bidbillcfm -> {
                                    // Statuses E, F, G and H map to 12, 13, 14 and 21; for
                                    // example, a confirmation in status H shows 21. Any other
                                    // status, or no confirmation at all, leaves the notice without
                                    // a status key.
                                    switch (bidbillcfm.getString("bidstatus")) {
                                        case "E":
                                            statusObj.put("num", "12");
                                            statusObj.put("value", ResManager.loadKDString("已定标", "MainPageConfigServiceImpl_52", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "F":
                                            statusObj.put("num", "13");
                                            statusObj.put("value", ResManager.loadKDString("已执行", "MainPageConfigServiceImpl_53", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "G":
                                            statusObj.put("num", "14");
                                            statusObj.put("value", ResManager.loadKDString("已终止", "MainPageConfigServiceImpl_54", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "H":
                                            statusObj.put("num", "21");
                                            statusObj.put("value", ResManager.loadKDString("已暂停", "MainPageConfigServiceImpl_17", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        default:
                                            break;
                                    }
                                });
                            }
                        } else {
                            statusObj.put("num", "15");
                            statusObj.put("value", ResManager.loadKDString("公告", "MainPageConfigServiceImpl_45", "scm-srm-webapi"));
                            noticeJo.put("status", statusObj);
                        }
                        resultInfo.add(noticeJo);
                    }
                });
            }
        } catch (Exception e) {
            log.error("竞价结果公告：" + e.getMessage());
        }
        // categoryInfo1 wraps the same result list in a one-element array, next to the flat info
        // list set below.
        categoryInfoJo.put("info", resultInfo);
        categoryInfoJa1.add(categoryInfoJo);

        resultShowJo.put("categoryInfo1", categoryInfoJa1);
        resultShowJo.put("info", resultInfo);
        return resultShowJo;
    }

    /**
     * Builds three category cards in fixed order, tender, inquiry and bidding, each with a label,
     * an entry link and its own notice list, while noticeJas collects the notices of all three. A
     * card reaches categoryInfo1 only when its section finishes without an exception. Notices a
     * failed section added before the failure stay in noticeJas. resultInfo1 holds one object
     * whose info is that combined list.
     */
    @Override
    protected JSONObject confCatItem() {
        JSONObject catInfoShowJo = new JSONObject();
        JSONArray categoryInfoJa1 = new JSONArray();
        JSONObject resultShowJo = new JSONObject();
        JSONArray resultInfo = new JSONArray();
        JSONArray noticeJas = new JSONArray();
        // 招标信息
        try {
            JSONObject categoryInfoJo = new JSONObject();
            JSONArray noticeJa = new JSONArray();
            JSONObject categoryJo = new JSONObject();
            // name is the card title, come is the caption of the entry link, and url opens the
            // list view of the named bill form.
            categoryJo.put("name", ResManager.loadKDString("招标中心", "MainPageConfigServiceImpl_18", "scm-srm-webapi"));
            categoryJo.put("come", ResManager.loadKDString("进入投标中心", "MainPageConfigServiceImpl_19", "scm-srm-webapi"));
            // The link is the domain without a trailing slash followed by a list-form path, so
            // exactly one slash separates them.
            categoryJo.put("url", CommonUtil.getDomainUrlWidthouSlash() + "/index.html?type=list&formId=bos_list&billFormId=ten_apply");
            categoryInfoJo.put("category", categoryJo);
            String bidFields = "id,annotitle,publishdate,org.name,bidproject";
            // bid_announcement,公告数据实体
            QFilter filter = new QFilter("publishstatus", "=", "L").and(new QFilter("status", "!=", "C")).and(new QFilter("annotype", "=", "bidproject")).and(new QFilter("entitytypeid", "=", "bid_announcement"));
            // Reads published bid-project announcements whose status is not C, newest publish date
            // first.
            try(DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "bid_announcement",bidFields,new QFilter[]{filter},"publishdate desc");){
                dataSet.forEach(notice->{

                    JSONObject noticeJo = new JSONObject();
                    // bidproject is read with getLong here, where the result section parses a
                    // string. Only open-tender projects pass the filter.
                    QFilter filterSupscope = new QFilter("bidmode.opentenderflag", "=", true)
                            .and(new QFilter("id", "=", notice.getLong("bidproject")));
                    // Project rows are ordered by setup date, newest first. Each row that passes
                    // adds the announcement to both lists below.
                    try (DataSet bidobjs =  QueryServiceHelper.queryDataSet(this.getClass().getName(),"bid_project",
                            "id,currentstep", new QFilter[]{filterSupscope}, "setupdate desc");) {
                        bidobjs.forEach(object->{
                            // publishdate is read through get().toString(), so the conversion goes
                            // through the raw value rather than getString.
                            Date date = DateUtil.string2date(notice.get("publishdate").toString(), null);
                            Date addMonth = DateUtil.addMonth(date, 12); //增加12个月时间
                            if (addMonth.after(date)) { //如果发布时间的月份增加值小于发布时间月份，不输出
                                // noticeId here is the bid project's id from bid_project, not the
                                // announcement id used in the result list.
                                noticeJo.put("noticeId", object.getString("id"));
                                noticeJo.put("noticeName", notice.getString("annotitle"));
                                noticeJo.put("publish_time", notice.getString("publishdate"));
                                noticeJo.put("org", notice.getString("org.name"));
                                noticeJo.put("type", ResManager.loadKDString("招标公告", "MainPageConfigServiceImpl_44", "scm-srm-webapi"));

                                String currentstep = object.getString("currentstep");
                                // Each known step code re-puts status on the same statusObj, so
                                // the known code listed last decides. Example:
                                // BidOpen,BidEvaluation sets 6 and then 7, leaving status 7 with
                                // its label. Unknown codes are skipped, and if no code is known
                                // the notice has no status key.
                                String[] split = currentstep.split(",");
                                JSONObject statusObj = new JSONObject(); // status
                                for (int l = 0; l < split.length; l++) {
                                    switch (split[l]) {
                                        case "BidProject":
                                            statusObj.put("num", "1");
                                            statusObj.put("value", ResManager.loadKDString("招标立项", "MainPageConfigServiceImpl_20", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "SupplierInvitation":
                                            statusObj.put("num", "2");
                                            statusObj.put("value", ResManager.loadKDString("供方入围", "MainPageConfigServiceImpl_21", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "BidDocument":
                                            statusObj.put("num", "3");
                                            statusObj.put("value", ResManager.loadKDString("标书编制", "MainPageConfigServiceImpl_22", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "BidPublish":
                                            statusObj.put("num", "4");
                                            statusObj.put("value", ResManager.loadKDString("发标", "MainPageConfigServiceImpl_23", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "BidAnswerQuestion":
                                            statusObj.put("num", "5");
                                            statusObj.put("value", ResManager.loadKDString("答疑", "MainPageConfigServiceImpl_24", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "BidOpen":
                                            statusObj.put("num", "6");
                                            statusObj.put("value", ResManager.loadKDString("开标", "MainPageConfigServiceImpl_25", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "BidEvaluation":
                                            statusObj.put("num", "7");
                                            statusObj.put("value", ResManager.loadKDString("评标", "MainPageConfigServiceImpl_26", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "BidBustalk":
                                            statusObj.put("num", "8");
                                            statusObj.put("value", ResManager.loadKDString("商务谈判", "MainPageConfigServiceImpl_27", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "BidDecision":
                                            statusObj.put("num", "9");
                                            statusObj.put("value", ResManager.loadKDString("定标", "MainPageConfigServiceImpl_28", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                // Each notice goes into its own card's list and into the combined
                                // list.
                                noticeJa.add(noticeJo);
                                noticeJas.add(noticeJo);

                            }
                        });
                    }
                });
            }

            // The card is filled and appended only here, after the query has completed.
            categoryInfoJo.put("info", noticeJa);
            categoryInfoJa1.add(categoryInfoJo);
            // Each section re-puts the same combined array, so whichever section runs last leaves
            // info pointing to it.
            resultShowJo.put("info", noticeJas);
        } catch (Exception e) {
            log.error("招标公告：" + e.getMessage());
        }

        // 询价信息
        try {
            JSONObject categoryInfoJo = new JSONObject();
            JSONArray noticeJa = new JSONArray();
            JSONObject categoryJo = new JSONObject();
            categoryJo.put("name", ResManager.loadKDString("询价中心", "MainPageConfigServiceImpl_29", "scm-srm-webapi"));
            categoryJo.put("url", CommonUtil.getDomainUrlWidthouSlash() + "/index.html?type=list&formId=bos_list&billFormId=quo_inquiry");
            categoryJo.put("come", ResManager.loadKDString("进入报价中心", "MainPageConfigServiceImpl_30", "scm-srm-webapi"));
            categoryInfoJo.put("category", categoryJo);
            String souField = "id,noticetitle,billdate,org.name,srcbillno";
            // biztype 1 selects inquiry notices, which must also have supscope 1 and billstatus C.
            QFilter filter = new QFilter("supscope", "=", "1").and(new QFilter("billstatus", "=", "C")).and(new QFilter("biztype", "=", "1"));
            try (DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "sou_notice", souField, new QFilter[]{filter}, "billdate desc");) {
                dataSet.forEach(row -> {
                    JSONObject noticeJo = new JSONObject();
                    String setupdate = row.getString("billdate");
                    Date date = DateUtil.string2date(setupdate, null);
                    // 发布时间12个月后
                    Date addMonth = DateUtil.addMonth(date, 12);
                    if (addMonth.after(date)) {
                        noticeJo.put("noticeId", row.getString("id"));
                        noticeJo.put("noticeName", row.getString("noticetitle"));
                        noticeJo.put("publish_time", setupdate);
                        noticeJo.put("org", row.getString("org.name"));
                        noticeJo.put("type", ResManager.loadKDString("询价公告", "MainPageConfigServiceImpl_31", "scm-srm-webapi"));

                        String srcbillno = row.getString("srcbillno");
                        JSONObject statusObj = new JSONObject(); // status
                        // 来源单号以全角冒号分隔
                        if (StringUtils.isNotBlank(srcbillno) && srcbillno.indexOf('\uff1a') != -1) {
                            String str = srcbillno.substring(0, srcbillno.indexOf('\uff1a'));
                            String srcbill = srcbillno.substring(str.length() + 1, srcbillno.length());
                            // 按来源单号查询询价单
                            QFilter billnoSupscope = new QFilter("billno", "=", srcbill);
                            // Unlike the result section, the source bill number is matched
                            // directly on sou_inquiry with no supscope condition, newest bill date
                            // first. Each row re-puts status, so with several matches the oldest
                            // inquiry read decides.
                            try (DataSet objs= QueryServiceHelper.queryDataSet(this.getClass().getName(),"sou_inquiry","id,billno,bizstatus",new QFilter[]{billnoSupscope},"billdate desc");) {
                                objs.forEach(inquiry->{

                                    // Statuses A to E map to 10 through 14. Any other status sets
                                    // nothing, and the notice stays without a status unless an
                                    // earlier row set one.
                                    switch (inquiry.getString("bizstatus")) {
                                        case "A":
                                            statusObj.put("num", "10");
                                            statusObj.put("value", ResManager.loadKDString("报价中", "MainPageConfigServiceImpl_32", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "B":
                                            statusObj.put("num", "11");
                                            statusObj.put("value", ResManager.loadKDString("已开标", "MainPageConfigServiceImpl_33", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "C":
                                            statusObj.put("num", "12");
                                            statusObj.put("value", ResManager.loadKDString("已定标", "MainPageConfigServiceImpl_52", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "D":
                                            statusObj.put("num", "13");
                                            statusObj.put("value", ResManager.loadKDString("已执行", "MainPageConfigServiceImpl_53", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "E":
                                            statusObj.put("num", "14");
                                            statusObj.put("value", ResManager.loadKDString("已终止", "MainPageConfigServiceImpl_54", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;

                                        default:
                                            break;
                                    }
                                });
                            }
                        } else {
                            // Without a usable source bill number the inquiry notice gets the
                            // generic status 15.
                            statusObj.put("num", "15");
                            statusObj.put("value", ResManager.loadKDString("公告", "MainPageConfigServiceImpl_45", "scm-srm-webapi"));
                            noticeJo.put("status", statusObj);
                        }
                        noticeJa.add(noticeJo);
                        noticeJas.add(noticeJo);
                    }
                });
            }

            categoryInfoJo.put("info", noticeJa);
            categoryInfoJa1.add(categoryInfoJo);
            resultShowJo.put("info", noticeJas);

        } catch (Exception e) {
            log.error("询价公告：" + e.getMessage());
        }

        // 竞价信息
        try {
            JSONObject categoryInfoJo = new JSONObject();
            JSONArray noticeJa = new JSONArray();
            JSONObject categoryJo = new JSONObject();
            categoryJo.put("name", ResManager.loadKDString("竞价中心", "MainPageConfigServiceImpl_34", "scm-srm-webapi"));
            categoryJo.put("url", CommonUtil.getDomainUrlWidthouSlash() + "/index.html?type=list&formId=bos_list&billFormId=quo_bidbill");
            categoryJo.put("come", ResManager.loadKDString("进入竞价中心", "MainPageConfigServiceImpl_35", "scm-srm-webapi"));
            categoryInfoJo.put("category", categoryJo);
            String souField = "id,noticetitle,billdate,org.name,srcbillno";
            // biztype 3 selects bidding notices, which must also have supscope 1 and billstatus C.
            QFilter filter = new QFilter("supscope", "=", "1").and(new QFilter("billstatus", "=", "C")).and(new QFilter("biztype", "=", "3"));
            try (DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "sou_notice", souField, new QFilter[]{filter}, "billdate desc");) {
                dataSet.forEach(row -> {
                    JSONObject noticeJo = new JSONObject();
                    String setupdate = row.getString("billdate");
                    Date date = DateUtil.string2date(setupdate, null);
                    // 发布时间12个月后
                    Date addMonth = DateUtil.addMonth(date, 12);
                    if (addMonth.after(date)) {
                        noticeJo.put("noticeId", row.getString("id"));
                        noticeJo.put("noticeName", row.getString("noticetitle"));
                        noticeJo.put("publish_time", setupdate);
                        noticeJo.put("org", row.getString("org.name"));
                        noticeJo.put("type", ResManager.loadKDString("竞价公告", "MainPageConfigServiceImpl_36", "scm-srm-webapi"));
                        String srcbillno = row.getString("srcbillno");
                        JSONObject statusObj = new JSONObject(); // status
                        // 来源单号以全角冒号分隔
                        if (StringUtils.isNotBlank(srcbillno) && srcbillno.indexOf('\uff1a') != -1) {
                            String str = srcbillno.substring(0, srcbillno.indexOf('\uff1a'));
                            String srcbill = srcbillno.substring(str.length() + 1, srcbillno.length());
                            String selectFields = "id,billno,bidstatus,billdate";
                            QFilter billnoSupscope = new QFilter("billno", "=", srcbill);
                            // Matched on sou_bidbill by bill number alone, with no biztype
                            // condition, unlike the result section's lookup on sou_bidbillcfm.
                            try (DataSet objs= QueryServiceHelper.queryDataSet(this.getClass().getName(), "sou_bidbill", selectFields, new QFilter[]{billnoSupscope},"billdate desc");) {
                                objs.forEach(bidbill->{

                                    switch (bidbill.getString("bidstatus")) {
                                        case "A":
                                            statusObj.put("num", "16");
                                            statusObj.put("value", ResManager.loadKDString("报名中", "MainPageConfigServiceImpl_37", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "I":
                                            statusObj.put("num", "17");
                                            statusObj.put("value", ResManager.loadKDString("报名截止", "MainPageConfigServiceImpl_38", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "B":
                                            statusObj.put("num", "18");
                                            statusObj.put("value", ResManager.loadKDString("已资审", "MainPageConfigServiceImpl_39", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "C":
                                            statusObj.put("num", "19");
                                            statusObj.put("value", ResManager.loadKDString("竞价中", "MainPageConfigServiceImpl_40", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "D":
                                            statusObj.put("num", "20");
                                            statusObj.put("value", ResManager.loadKDString("评标中", "MainPageConfigServiceImpl_41", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "E":
                                            statusObj.put("num", "12");
                                            statusObj.put("value", ResManager.loadKDString("已定标", "MainPageConfigServiceImpl_52", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "F":
                                            statusObj.put("num", "13");
                                            statusObj.put("value", ResManager.loadKDString("已执行", "MainPageConfigServiceImpl_53", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "G":
                                            statusObj.put("num", "14");
                                            statusObj.put("value", ResManager.loadKDString("已终止", "MainPageConfigServiceImpl_54", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        case "H":
                                            statusObj.put("num", "21");
                                            statusObj.put("value", ResManager.loadKDString("已暂停", "MainPageConfigServiceImpl_17", "scm-srm-webapi"));
                                            noticeJo.put("status", statusObj);
                                            break;
                                        default:
                                            break;
                                    }

                                });
                            }
                        } else {
                            statusObj.put("num", "15");
                            statusObj.put("value", ResManager.loadKDString("公告", "MainPageConfigServiceImpl_45", "scm-srm-webapi"));
                            noticeJo.put("status", statusObj);
                        }
                        noticeJa.add(noticeJo);
                        noticeJas.add(noticeJo);
                    }
                });
            }
            categoryInfoJo.put("info", noticeJa);
            categoryInfoJa1.add(categoryInfoJo);
            resultShowJo.put("info", noticeJas);

        } catch (Exception e) {
            log.error("竞价公告：" + e.getMessage());
        }

        // The single combined object is wrapped in a one-element array under resultInfo1, and the
        // cards go under categoryInfo1.
        resultInfo.add(resultShowJo);
        catInfoShowJo.put("resultInfo1", resultInfo);
        catInfoShowJo.put("categoryInfo1", categoryInfoJa1);

        return catInfoShowJo;
    }

    /**
     * Collects one picture and caption per home-page block plus the theme, keyed info1 to info5
     * and info7. Each block filters a copy of ds to its group object number and takes the first
     * matching component id. It then queries that component's enabled record, newest first with a
     * one-row limit, and resolves the picture address. A block with no configured component, no
     * enabled record or a null picture adds no key.
     */
    @Override
    protected JSONObject confCatItemImg() {
        JSONObject catItemImgJo = new JSONObject();

        // 招标中心
        try (DataSet tenderDs = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_tender'");) {
            // Only the first configuration row for this group is used; any further components of
            // the same kind are ignored.
            Iterator<Row> swIterators = tenderDs.iterator();
            if (swIterators.hasNext()) {
                Row row = swIterators.next();
                // The record must match the configured component id and also have enable set to 1.
                QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id", "=", row.getLong("entryentity.component.id")));
                String tenderFields = "id,name,number,entryentity.id,entryentity.picture,entryentity.protal";
                // The trailing 1 caps the result at one row, so at most one picture entry is read
                // even though the loop below is a while.
                try (DataSet swipDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_tender", tenderFields, new QFilter[]{enableFilter}, "createtime desc", 1);) {
                    Iterator<Row> swipIterators = swipDs.iterator();
                    while (swipIterators.hasNext()) {
                        Row slider = swipIterators.next();
                        JSONObject noticeJo = new JSONObject();
                        String picture = slider.getString("entryentity.picture");// 存储地址
                        String protal = slider.getString("entryentity.protal");// 标题描述
                        // Picture addresses follow three rules in order. A preset entry whose text
                        // contains img is served under the domain context path. Any other value
                        // not starting with http is a stored path and gets preUrl in front, so
                        // a/b.png becomes preUrl followed by a/b.png. An http address containing
                        // download.do has it switched to preview.do, and any other http address
                        // passes unchanged.
                        if (null != picture) {
                            /*判断是否是预置的数据*/
                            if (preInDataId.contains(slider.getLong("entryentity.id")) && picture.contains("img")) {
                                /*预置数据加上context路径*/
                                picture = UrlService.getDomainContextUrl() + "/kingdee/pur/srmmainpage/" + picture;
                            } else if (!picture.startsWith("http")) {
                                // 拼接图片服务器地址
                                picture = preUrl + picture;
                            } else if(picture.contains("download.do")){
                                //平台上传文件的下载地址改为预览地址
                                picture = picture.replace("download.do", "preview.do");
                            }
                            noticeJo.put("tenderTitleImgSrc", picture);
                            noticeJo.put("about", protal);
                            // With the one-row limit this key is set at most once.
                            catItemImgJo.put("info1", noticeJo);
                        }
                    }
                }
            }
        }

        // 询价中心
        try (DataSet inquiryDs = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_inquiry'");) {
            Iterator<Row> inquiryIterators = inquiryDs.iterator();
            if (inquiryIterators.hasNext()) {
                Row row = inquiryIterators.next();
                // Same lookup as the tender block, applied to the srm_inquiry component.
                QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id", "=", row.getLong("entryentity.component.id")));
                String inquiryFields = "id,name,number,entryentity.id,entryentity.picture,entryentity.protal";
                try (DataSet swipDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_inquiry", inquiryFields, new QFilter[]{enableFilter}, "createtime desc", 1);) {
                    Iterator<Row> swipIterators = swipDs.iterator();
                    while (swipIterators.hasNext()) {
                        Row slider = swipIterators.next();
                        JSONObject noticeJo = new JSONObject();
                        String picture = slider.getString("entryentity.picture");// 存储地址
                        String protal = slider.getString("entryentity.protal");// 标题描述
                        if (null != picture) {
                            /** 判断是否是预置的数据 **/
                            if (preInDataId.contains(slider.getLong("entryentity.id")) && picture.contains("img")) {
                                /** 预置数据加上context路径 **/
                                picture = UrlService.getDomainContextUrl() + "/kingdee/pur/srmmainpage/" + picture;
                            } else if (!picture.startsWith("http")) {
                                // A relative path is completed with the image server prefix that
                                // was resolved when this instance was created.
                                picture = preUrl + picture;
                            } else if(picture.contains("download.do")){
                                picture = picture.replace("download.do", "preview.do");
                            }
                            // Each block stores its picture under its own key (tenderTitleImgSrc,
                            // enquiryImgSrc, priceImgSrc, noticeImgSrc, contactImgSrc) and its
                            // caption under the shared key about.
                            noticeJo.put("enquiryImgSrc", picture);
                            noticeJo.put("about", protal);
                            catItemImgJo.put("info2",
                                    noticeJo);
                        }
                    }
                }
            }
        }

        // 竞价中心
        try (DataSet biddingDs = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_bidding'");) {
            Iterator<Row> biddingIterators = biddingDs.iterator();
            if (biddingIterators.hasNext()) {
                Row row = biddingIterators.next();
                // Same lookup, applied to the srm_bidding component.
                QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id", "=", row.getLong("entryentity.component.id")));
                String biddingFields = "id,name,number,entryentity.id,entryentity.picture,entryentity.protal";
                try (DataSet swipDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_bidding", biddingFields, new QFilter[]{enableFilter}, "createtime desc", 1);) {
                    Iterator<Row> swipIterators = swipDs.iterator();
                    while (swipIterators.hasNext()) {
                        Row slider = swipIterators.next();
                        JSONObject noticeJo = new JSONObject();
                        String picture = slider.getString("entryentity.picture");// 存储地址
                        String protal = slider.getString("entryentity.protal");// 标题描述
                        if (null != picture) {
                            /** 判断是否是预置的数据 **/
                            if (preInDataId.contains(slider.getLong("entryentity.id")) && picture.contains("img")) {
                                /** 预置数据加上context路径 **/
                                picture = UrlService.getDomainContextUrl() + "/kingdee/pur/srmmainpage/" + picture;
                            } else if (!picture.startsWith("http")) {
                                picture = preUrl + picture;
                            } else if(picture.contains("download.do")){
                                //平台上传文件的下载地址改为预览地址
                                picture = picture.replace("download.do", "preview.do");
                            }
                            noticeJo.put("priceImgSrc", picture);
                            noticeJo.put("about", protal);
                            catItemImgJo.put("info3",
                                    noticeJo);
                        }
                    }
                }
            }
        }

        // 结果公告
        try (DataSet resultDs = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_resultsannouncement'");) {
            Iterator<Row> resultIterators = resultDs.iterator();
            if (resultIterators.hasNext()) {
                Row row = resultIterators.next();
                // Same lookup, applied to the srm_resultsannouncement component.
                QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id", "=", row.getLong("entryentity.component.id")));
                String resultFields = "id,name,number,entryentity.id,entryentity.picture,entryentity.protal";
                try (DataSet swipDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_resultsannouncement", resultFields, new QFilter[]{enableFilter}, "createtime desc", 1);) {
                    Iterator<Row> swipIterators = swipDs.iterator();
                    while (swipIterators.hasNext()) {
                        Row slider = swipIterators.next();
                        JSONObject noticeJo = new JSONObject();
                        String picture = slider.getString("entryentity.picture");// 存储地址
                        String protal = slider.getString("entryentity.protal");// 标题描述
                        if (null != picture) {
                            /** 判断是否是预置的数据 **/
                            if (preInDataId.contains(slider.getLong("entryentity.id")) && picture.contains("img")) {
                                /** 预置数据加上context路径 **/
                                picture = UrlService.getDomainContextUrl() + "/kingdee/pur/srmmainpage/" + picture;
                            } else if (!picture.startsWith("http")) {
                                picture = preUrl + picture;
                            } else if(picture.contains("download.do")){
                                //平台上传文件的下载地址改为预览地址
                                picture = picture.replace("download.do", "preview.do");
                            }
                            noticeJo.put("noticeImgSrc", picture);
                            noticeJo.put("about", protal);
                            catItemImgJo.put("info4", noticeJo);
                        }
                    }
                }
            }
        }

        // 联系我们
        try (DataSet contactDs = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_contact'");) {
            // The contact group also feeds contactInfoShow; here only its picture and caption are
            // read.
            Iterator<Row> contactIterators = contactDs.iterator();
            if (contactIterators.hasNext()) {
                Row row = contactIterators.next();
                QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id", "=", row.getLong("entryentity.component.id")));
                String contactFields = "id,name,number,entryentity.id,entryentity.picture,entryentity.protal";
                try (DataSet swipDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_contact",contactFields, new QFilter[]{enableFilter}, "createtime desc", 1);) {
                    Iterator<Row> swipIterators = swipDs.iterator();
                    while (swipIterators.hasNext()) {
                        Row slider = swipIterators.next();
                        JSONObject noticeJo = new JSONObject();
                        String picture = slider.getString("entryentity.picture");// 存储地址
                        String protal = slider.getString("entryentity.protal");// 标题描述
                        if (null != picture) {
                            /** 判断是否是预置的数据 **/
                            if (preInDataId.contains(slider.getLong("entryentity.id")) && picture.contains("img")) {
                                /** 预置数据加上context路径 **/
                                picture = UrlService.getDomainContextUrl() + "/kingdee/pur/srmmainpage/" + picture;
                            } else if (!picture.startsWith("http")) {
                                picture = preUrl + picture;
                            } else if(picture.contains("download.do")){
                                //平台上传文件的下载地址改为预览地址
                                picture = picture.replace("download.do", "preview.do");
                            }
                            noticeJo.put("about", protal);
                            noticeJo.put("contactImgSrc", picture);
                            catItemImgJo.put("info5", noticeJo);
                        }
                    }
                }
            }
        }

        // 主题
        try (DataSet themeDs = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_theme'");) {
            Iterator<Row> themeIterators = themeDs.iterator();
            if (themeIterators.hasNext()) {
                Row row = themeIterators.next();
                // The theme block reads only the entry's theme value. No picture rule applies, and
                // a null theme is still put under info7.
                QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id", "=", row.getLong("entryentity.component.id")));
                String themeFields = "id,name,number,entryentity.theme";
                try (DataSet swipDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_theme", themeFields,new QFilter[]{enableFilter}, "createtime desc", 1);) {
                    Iterator<Row> swipIterators = swipDs.iterator();
                    while (swipIterators.hasNext()) {
                        Row slider = swipIterators.next();
                        JSONObject noticeJo = new JSONObject();
                        String theme = slider.getString("entryentity.theme");
                        noticeJo.put("theme", theme);
                        catItemImgJo.put("info7", noticeJo);
                    }
                }
            }
        }
        return catItemImgJo;
    }

    /**
     * Resolves the logo from the first srm_logo component in the configuration and returns it as
     * imgUrl, with its caption under protal. The object stays empty when no logo is configured, no
     * enabled record exists or the picture is null.
     */
    @Override
    protected JSONObject confLogoJo() {
        JSONObject logoJo = new JSONObject();
        try(DataSet logoDs = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_logo'");){
            Iterator<Row> swIterators = logoDs.iterator();
            if(swIterators.hasNext()){
                Row row = swIterators.next();
                QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id", "=", row.getLong("entryentity.component.id")));
                String selectFields = "id,name,number,entryentity.id,entryentity.picture,entryentity.protal";
                try(DataSet swipDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_logo", selectFields, new QFilter[]{enableFilter}, "createtime desc", 1);){
                    Iterator<Row> swipIterators = swipDs.iterator();
                    while(swipIterators.hasNext()){
                        Row slider = swipIterators.next();
                        String picture = slider.getString("entryentity.picture");// 存储地址
                        // The logo picture goes through the same three address rules as the other
                        // blocks.
                        if (null != picture) {
                            /** 判断是否是预置的数据 **/
                            if (preInDataId.contains(slider.getLong("entryentity.id")) && picture.contains("img")) {
                                /** 预置数据加上context路径 **/
                                picture = UrlService.getDomainContextUrl() + "/kingdee/pur/srmmainpage/" + picture;
                            } else if (!picture.startsWith("http")) {
                                picture = preUrl + picture;
                            } else if(picture.contains("download.do")){
                                //平台上传文件的下载地址改为预览地址
                                picture = picture.replace("download.do", "preview.do");
                            }
                            logoJo.put("imgUrl", picture);
                            logoJo.put("protal", slider.getString("entryentity.protal"));
                        }
                    }
                }
            }
        }
        // The resulting object, empty or not, is logged at info level on every call.
        log.info("Logo：" + logoJo);
        return logoJo;
    }

    /**
     * Returns three menu entries in fixed order: register, registration progress and login. The
     * registration help link, and the agree=true flag on the register URL, are added only when at
     * least one help document is marked as required for registration.
     */
    @Override
    public JSONArray confTopMenuItem() {
        JSONArray ja = new JSONArray();
        JSONObject registerJo = new JSONObject();
        // Selects help documents of biztype 2 with status 1, billstatus C and necessaryreg set.
        QFilter qFilter = new QFilter("biztype", "=", "2");
        qFilter.and(new QFilter("status", "=", "1"));
        qFilter.and(new QFilter("billstatus", "=", "C"));
        qFilter.and(new QFilter("necessaryreg", "=", true));
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("srm_srmhelp",
                "id,necessaryreg", new QFilter[]{qFilter});
        registerJo.put("name", ResManager.loadKDString("注册", "MainPageConfigServiceImpl_0", "scm-srm-webapi"));
        String registerUri = "/index.html?formId=adm_register";
        String domainUrlWidthouSlash = CommonUtil.getDomainUrlWidthouSlash();
        registerJo.put("registurl", domainUrlWidthouSlash + registerUri);
        if (!CollectionUtils.isEmpty(dynamicObjects)) {
            // Every id is appended followed by a comma. Example: ids 11 and 12 give
            // noticeId=11,12, with the trailing comma kept. The capacity of 32 only sizes the
            // initial buffer, which grows as needed.
            StringBuilder register_help = new StringBuilder(32);
            register_help.append(domainUrlWidthouSlash).append("/index.html?formId=srm_srmhelp_query_reg&userid=guest&noticeId=");
            for (DynamicObject dynamicObject : dynamicObjects) {
                register_help.append(dynamicObject.get("id").toString()).append(",");
            }
            registerJo.put("registhelpurl", register_help.toString());
            // Replaces the plain register URL set above, so the register link carries agree=true
            // whenever help documents exist.
            registerJo.put("registurl", domainUrlWidthouSlash + registerUri + "&agree=true");
        }
        JSONObject tempLoginJo = new JSONObject();
        tempLoginJo.put("name", ResManager.loadKDString("注册进度查询", "MainPageConfigServiceImpl_43", "scm-srm-webapi"));
        // The progress entry opens the admin login form, separate from the main login page used by
        // the last entry.
        tempLoginJo.put("url", domainUrlWidthouSlash + "/index.html?formId=adm_login");
        JSONObject loginJo = new JSONObject();
        loginJo.put("name", ResManager.loadKDString("登录", "MainPageConfigServiceImpl_2", "scm-srm-webapi"));
        loginJo.put("url", domainUrlWidthouSlash + "/login.html");
        ja.add(registerJo);
        ja.add(tempLoginJo);
        ja.add(loginJo);
        return ja;
    }

    /**
     * Builds the carousel from the first srm_compcarousel component in the configuration. With no
     * carousel component the object has no swiperSlide key. With a component but no pictures,
     * swiperSlide is an empty array.
     */
    @Override
    public JSONObject confSrmSwiper() {
        JSONObject swiperJo = new JSONObject();
        try(DataSet swiperDs = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_compcarousel'");){
            Iterator<Row> swIterators = swiperDs.iterator();
            if(swIterators.hasNext()){
                Row row = swIterators.next();
                QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id", "=", row.getLong("entryentity.component.id")));
                String selectFields = "id,name,number,entryentity.id,entryentity.url,entryentity.picture";
                // No ordering and no row limit are applied here, unlike the single-picture blocks,
                // so every entry of the enabled record with a picture becomes a slide, in query
                // order.
                try(DataSet swipDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_compcarousel", selectFields, new QFilter[]{enableFilter}, null);){
                    JSONArray swiperSlideJa = new JSONArray();
                    Iterator<Row> swipIterators = swipDs.iterator();
                    while(swipIterators.hasNext()){
                        Row slider = swipIterators.next();
                        JSONObject sliderJo = new JSONObject();
                        String picture = slider.getString("entryentity.picture");// 存储地址
                        // Slides whose picture is null are skipped; the others go through the same
                        // three address rules.
                        if (null != picture) {
                            /** 判断是否是预置的数据 **/
                            if (preInDataId.contains(slider.getLong("entryentity.id")) && picture.contains("img")) {
                                /** 预置数据加上context路径 **/
                                picture = UrlService.getDomainContextUrl() + "/kingdee/pur/srmmainpage/" + picture;
                            } else if (!picture.startsWith("http")) {
                                picture = preUrl + picture;
                            } else if(picture.contains("download.do")){
                                //平台上传文件的下载地址改为预览地址
                                picture = picture.replace("download.do", "preview.do");
                            }
                            sliderJo.put("imgSrc", picture);
                            swiperSlideJa.add(sliderJo);
                        }
                    }
                    swiperJo.put("swiperSlide", swiperSlideJa);
                }
            }
        }
        return swiperJo;
    }

    /**
     * Reads phone, email and address from the contact component.
     */
    @Override
    protected JSONObject contactInfoShow() {
        JSONObject contactInfoShowJo = new JSONObject();
        try(DataSet cgDs = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_contact'");){
            Iterator<Row> cgIterators = cgDs.iterator();
            // Unlike the other blocks, this loops over every srm_contact row in the configuration.
            // Each pass overwrites phone, email and address, so the last component row read
            // decides. A component with no enabled record leaves the earlier values in place.
            while(cgIterators.hasNext()){
                Row row = cgIterators.next();
                Long id = row.getLong("entryentity.component.id");
                QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id", "=", id));
                String selectFields = "id,name,number,entryentity.phone,entryentity.email,entryentity.address";
                // The one-row limit and newest-first order mean only the first entry of the latest
                // enabled record is read.
                try(DataSet infoDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_contact", selectFields, new QFilter[]{enableFilter}, "createtime desc", 1);){
                    Iterator<Row> infoIterators = infoDs.iterator();
                    if(infoIterators.hasNext()){
                        Row catNotice = infoIterators.next();
                        String phone = catNotice.getString("entryentity.phone");
                        String email = catNotice.getString("entryentity.email");
                        String address = catNotice.getString("entryentity.address");
                        contactInfoShowJo.put("phone", phone);
                        contactInfoShowJo.put("email", email);
                        contactInfoShowJo.put("address", address);
                    }
                }
            }
        }
        return contactInfoShowJo;
    }

    /**
     * Assembles the footer from four independent sources: enterprise introduction, help documents,
     * friendly links and about links. When the method returns, the keys enterprise, help, link and
     * about are all present, each an empty object or array if its source yields nothing.
     */
    @Override
    public JSONObject confBottombox() {
        JSONObject bottomboxJo = new JSONObject();
        JSONObject enterprisejo = new JSONObject();
        JSONArray helpJa = new JSONArray();
        JSONArray linkJa = new JSONArray();
        JSONArray aboutJa = new JSONArray();
        try(DataSet cgDs = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_enterprise'");){
            Iterator<Row> cgIterators = cgDs.iterator();
            if(cgIterators.hasNext()){
                Row row = cgIterators.next();
                QFilter enableFilter = new QFilter("enable", "=", "1").and(new QFilter("id", "=", row.getLong("entryentity.component.id")));
                String selectFields = "id,name,number,entryentity.information";
                try(DataSet infoDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_enterprise", selectFields, new QFilter[]{enableFilter}, "createtime desc", 1);){
                    Iterator<Row> infoIterators = infoDs.iterator();
                    while(infoIterators.hasNext()){
                        Row catNotice = infoIterators.next();
                        // The one-row limit means introduce is set at most once.
                        enterprisejo.put("introduce", catNotice.getString("entryentity.information"));
                    }
                }
            }
        }
        // 帮助文档
        for(int i = 0;i<1;i++){
            // Selects help documents of biztype 1 with status 1 and billstatus C, newest first.
            // The trailing 9 caps the list at nine entries.
            QFilter filter = new QFilter("status", "=", "1").and(new QFilter("biztype", "=", "1")).and(new QFilter("billstatus", "=", "C"));
            DynamicObjectCollection helpDocuments = QueryServiceHelper.query("srm_srmhelp", "id,name", new QFilter[]{filter}, "createtime desc", 9);
            for(int i1 = 0;i1<helpDocuments.size();i1++){
                DynamicObject dynamic = helpDocuments.get(i1);
                JSONObject noticeJo = new JSONObject();
                noticeJo.put("name", dynamic.getString("name"));
                // noticeId carries the help document id so the client can open it.
                noticeJo.put("noticeId", dynamic.getString("id"));
                helpJa.add(noticeJo);
            }
        }
        try(DataSet cgDs2 = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_link'");){
            Iterator<Row> cgIterators2 = cgDs2.iterator();
            if(cgIterators2.hasNext()){
                Row row = cgIterators2.next();
                QFilter enableFilter2 = new QFilter("enable", "=", "1").and(new QFilter("id", "=", row.getLong("entryentity.component.id")));
                String selectFields2 = "id,name,number,entryentity.title,entryentity.url";
                // No order or limit is applied, so every entry of the enabled link record is
                // listed, in query order.
                try(DataSet infoDs2 = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_link", selectFields2, new QFilter[]{enableFilter2}, null);){
                    Iterator<Row> infoIterators2 = infoDs2.iterator();
                    while(infoIterators2.hasNext()){
                        JSONObject noticeJo = new JSONObject();
                        Row catNotice = infoIterators2.next();
                        noticeJo.put("name", catNotice.getString("entryentity.title"));
                        if(!catNotice.getString("entryentity.url").startsWith("http")) {
                            noticeJo.put("url","http://"+catNotice.getString("entryentity.url"));
                        }else{
                            noticeJo.put("url", catNotice.getString("entryentity.url"));
                        }
                        linkJa.add(noticeJo);
                    }
                }
            }
        }
        try(DataSet cgDs3 = ds.copy().filter("entryentity.component.group.compobject.number = 'srm_about'");){
            Iterator<Row> cgIterators3 = cgDs3.iterator();
            if(cgIterators3.hasNext()){
                Row row = cgIterators3.next();
                QFilter enableFilter3 = new QFilter("enable", "=", "1").and(new QFilter("id", "=", row.getLong("entryentity.component.id")));
                String selectFields3 = "id,name,number,entryentity.title,entryentity.url";
                try(DataSet infoDs3 = QueryServiceHelper.queryDataSet(this.getClass().getName(), "srm_about", selectFields3, new QFilter[]{enableFilter3}, null);){
                    Iterator<Row> infoIterators3 = infoDs3.iterator();
                    while(infoIterators3.hasNext()){
                        JSONObject noticeJo = new JSONObject();
                        Row catNotice = infoIterators3.next();
                        noticeJo.put("name", catNotice.getString("entryentity.title"));
                        // Same prefix rule as for the friendly links.
                        if (!catNotice.getString("entryentity.url").startsWith("http")) {
                            noticeJo.put("url","http://"+catNotice.getString("entryentity.url"));
                        } else {
                            noticeJo.put("url", catNotice.getString("entryentity.url"));
                        }
                        aboutJa.add(noticeJo);
                    }
                }
            }
        }

        // Parts whose source found nothing are still written, as empty objects or arrays.
        bottomboxJo.put("enterprise", enterprisejo);
        bottomboxJo.put("help", helpJa);
        bottomboxJo.put("link", linkJa);
        bottomboxJo.put("about", aboutJa);
        return bottomboxJo;
    }

}
