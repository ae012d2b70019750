/*
 * Checks each home-page section that MainPageConfigServiceImpl builds, with one test per builder
 * method and one for the assembled page. Every test first passes a JSON database to
 * QueryServiceHelper.setData through serviceOver. That database maps entity names to rows keyed by
 * dotted field names. The test then calls a single builder and compares its JSON with the rows it
 * supplied. QueryServiceHelper keeps the database in a static field and RequestContext keeps the
 * account per thread, so whatever one test sets stays in place for later tests until it is set
 * again.
 */
package kd.scm.srm.webapi.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.servicehelper.QueryServiceHelper;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The home-page sections, each built by MainPageConfigServiceImpl over a small data set loaded into
 * the query stand-in, as the host launcher joins them.
 */
public class MainPageConfigServiceImplTest {

    /**
     * Expected URL prefixes, which are not passed to the service, so its own settings must produce
     * exactly these; CONTEXT starts page links and some picture URLs, IMAGES starts the other
     * picture URLs.
     */
    private static final String CONTEXT = "http://localhost:8080/portal";
    private static final String IMAGES = "http://localhost:8100/fileserver/";

    private static MainPageConfigServiceImpl serviceOver(String data) {
        // setData replaces the whole database, so rows from an earlier test never carry over, and
        // any entity not named in data queries as empty rather than failing.
        QueryServiceHelper.setData(JSONObject.fromObject(data));
        return new MainPageConfigServiceImpl();
    }

    /** An entry of enabled configuration 1 naming a component. */
    private static String component(int seq, long componentId, String kind) {
        // Every entry belongs to configuration id 1, enabled, so all components given to one test
        // form a single configuration; seq orders the entry, and the kind names the component
        // entity the service reads, e.g. component(1, 20, "srm_logo") points the logo at row id 20
        // of srm_logo.
        return "{'id':1,'enable':'1','entryentity.seq':" + seq + ",'entryentity.component.id':" + componentId
                + ",'entryentity.component.group.compobject.number':'" + kind + "'}";
    }

    /** The status code of each notice, "-" for a notice without status. */
    private static List<String> statuses(JSONArray notices) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < notices.size(); i++) {
            JSONObject notice = notices.getJSONObject(i);
            // The has check guards notices built without a status object, on which getJSONObject
            // would throw.
            codes.add(notice.has("status") ? notice.getJSONObject("status").getString("num") : "-");
        }
        return codes;
    }

    @Test
    public void wholePageHasEverySectionFilledFromTheSampleData() throws Exception {
        // Paths.get resolves against the working directory, so this test must run from the project
        // root, where stubs/portal.json lies.
        String sample = new String(Files.readAllBytes(Paths.get("stubs/portal.json")), StandardCharsets.UTF_8);
        // The account stays set on this thread after the test ends, because RequestContext keeps
        // it in a ThreadLocal.
        RequestContext.get().setAccountId("100001");
        JSONObject page = serviceOver(sample).getMainPageConfig();
        assertEquals(new HashSet<>(Arrays.asList("logo", "topMenuItem", "srmSwiper", "catItemImg", "catItem", "resultShow",
                "sysShow", "contactInfo", "bottombox", "constant", "language")), page.keySet());
        for (Object key : page.keySet()) {
            // The pattern matches only the exact texts {} and [], so any section with some content
            // passes.
            assertFalse(key + " is empty", page.get(key).toString().matches("\\{}|\\[]"));
        }
        // The count of seven comes from the notices in the sample file, so editing that file
        // changes it.
        assertEquals(7, page.getJSONObject("resultShow").getJSONArray("info").size());
    }

    @Test
    public void keepsOnlyTheEnabledConfigurationHoldingTheLowestSeq() {
        // Enabled rows have ids 2, 1 and 2 with seq 5, 3 and 1. The lowest seq, 1, belongs to id
        // 2, so both id-2 rows come back and id 1 is dropped. Row id 3 has the lowest seq of all,
        // 0, but is disabled, so it never wins. getString turns the numeric ids into text, hence
        // "2".
        MainPageConfigServiceImpl service = serviceOver("{'srm_compconfig':["
                + "{'id':2,'enable':'1','entryentity.seq':5},{'id':1,'enable':'1','entryentity.seq':3},"
                + "{'id':2,'enable':'1','entryentity.seq':1},{'id':3,'enable':'0','entryentity.seq':0}]}");
        List<String> ids = new ArrayList<>();
        for (Row row : service.loadMainPageConfigDs()) {
            ids.add(row.getString("id"));
        }
        assertEquals(Arrays.asList("2", "2"), ids);

        // With no enabled configuration at all, the data set is empty rather than an error.
        service = serviceOver("{'srm_compconfig':[{'id':3,'enable':'0','entryentity.seq':0}]}");
        assertFalse(service.loadMainPageConfigDs().iterator().hasNext());
    }

    @Test
    public void logoComesFromTheLogoComponent() {
        // The configuration names component 20. Row 21 of srm_logo is enabled too, but it must be
        // ignored. As in the carousel test, this entry id places the picture under CONTEXT's page
        // folder, not under IMAGES.
        JSONObject logo = serviceOver("{'srm_compconfig':[" + component(1, 20, "srm_logo") + "],'srm_logo':["
                + "{'id':20,'enable':'1','entryentity.id':896873333444883456,'entryentity.picture':'img/logo.png','entryentity.protal':'Portal'},"
                + "{'id':21,'enable':'1','entryentity.id':5,'entryentity.picture':'other.png','entryentity.protal':'Other'}]}").confLogoJo();
        assertEquals(CONTEXT + "/kingdee/pur/srmmainpage/img/logo.png", logo.getString("imgUrl"));
        assertEquals("Portal", logo.getString("protal"));
    }

    @Test
    public void registrationLinksDependOnTheRequiredHelpDocuments() {
        // Documents 11 and 12 are marked necessaryreg and 13 is not; every other field is the same
        // in all three.
        String help = "{'id':11,'biztype':'2','status':'1','billstatus':'C','necessaryreg':true},"
                + "{'id':12,'biztype':'2','status':'1','billstatus':'C','necessaryreg':true},"
                + "{'id':13,'biztype':'2','status':'1','billstatus':'C','necessaryreg':false}";
        JSONArray menu = serviceOver("{'srm_srmhelp':[" + help + "]}").confTopMenuItem();
        assertEquals(Arrays.asList("注册", "注册进度查询", "登录"),
                Arrays.asList(menu.getJSONObject(0).get("name"), menu.getJSONObject(1).get("name"), menu.getJSONObject(2).get("name")));
        // Each required document id is followed by a comma, hence the trailing comma after 12;
        // document 13 does not appear.
        assertEquals(CONTEXT + "/index.html?formId=srm_srmhelp_query_reg&userid=guest&noticeId=11,12,",
                menu.getJSONObject(0).getString("registhelpurl"));
        // agree=true is expected only when at least one help document is required, as the second
        // case, with document 13 alone, shows.
        assertEquals(CONTEXT + "/index.html?formId=adm_register&agree=true", menu.getJSONObject(0).getString("registurl"));

        JSONObject register = serviceOver("{'srm_srmhelp':[{'id':13,'biztype':'2','status':'1','billstatus':'C','necessaryreg':false}]}")
                .confTopMenuItem().getJSONObject(0);
        assertFalse(register.has("registhelpurl"));
        assertEquals(CONTEXT + "/index.html?formId=adm_register", register.getString("registurl"));
    }

    @Test
    public void carouselServesEachPictureByThePictureRule() {
        // Six entries but five slides. a.jpg and c.jpg both lie under img/, yet a.jpg is served
        // from CONTEXT's page folder and c.jpg from IMAGES, so the entry id, not the path, picks
        // the base; b.jpg's id gives IMAGES as well. A full http link naming download.do is
        // rewritten to preview.do, an https link is kept as it is, and the entry with a null
        // picture gives no slide. The remaining slides keep entry order.
        JSONObject swiper = serviceOver("{'srm_compconfig':[" + component(1, 30, "srm_compcarousel") + "],'srm_compcarousel':["
                + "{'id':30,'enable':'1','entryentity.id':896873718473604097,'entryentity.picture':'img/a.jpg'},"
                + "{'id':30,'enable':'1','entryentity.id':896873718473604099,'entryentity.picture':'up/b.jpg'},"
                + "{'id':30,'enable':'1','entryentity.id':7,'entryentity.picture':'img/c.jpg'},"
                + "{'id':30,'enable':'1','entryentity.id':8,'entryentity.picture':'http://files/download.do?f=d'},"
                + "{'id':30,'enable':'1','entryentity.id':9,'entryentity.picture':'https://files/e.jpg'},"
                + "{'id':30,'enable':'1','entryentity.id':10,'entryentity.picture':null}]}").confSrmSwiper();
        List<String> sources = new ArrayList<>();
        for (Object slide : swiper.getJSONArray("swiperSlide")) {
            sources.add(((JSONObject) slide).getString("imgSrc"));
        }
        assertEquals(Arrays.asList(CONTEXT + "/kingdee/pur/srmmainpage/img/a.jpg", IMAGES + "up/b.jpg", IMAGES + "img/c.jpg",
                "http://files/preview.do?f=d", "https://files/e.jpg"), sources);
    }

    @Test
    public void centrePicturesLeaveOutMissingComponentsAndPictures() {
        // Five components are configured. The result-announcement entry (44) has a null picture,
        // and srm_contact is not in the configuration, so no key beyond info1, info2, info3 and
        // info7 may appear; info7 carries the theme, not a picture.
        JSONObject pictures = serviceOver("{'srm_compconfig':[" + component(1, 41, "srm_tender") + "," + component(2, 42, "srm_inquiry")
                + "," + component(3, 43, "srm_bidding") + "," + component(4, 44, "srm_resultsannouncement") + ","
                + component(5, 46, "srm_theme") + "],"
                + "'srm_tender':[{'id':41,'enable':'1','entryentity.id':1,'entryentity.picture':'t.png','entryentity.protal':'T'}],"
                + "'srm_inquiry':[{'id':42,'enable':'1','entryentity.id':2,'entryentity.picture':'i.png','entryentity.protal':'I'}],"
                + "'srm_bidding':[{'id':43,'enable':'1','entryentity.id':3,'entryentity.picture':'b.png','entryentity.protal':'B'}],"
                + "'srm_resultsannouncement':[{'id':44,'enable':'1','entryentity.id':4,'entryentity.picture':null}],"
                + "'srm_contact':[{'id':45,'enable':'1','entryentity.id':5,'entryentity.picture':'c.png'}],"
                + "'srm_theme':[{'id':46,'enable':'1','entryentity.theme':'red'}]}").confCatItemImg();
        assertEquals(new HashSet<>(Arrays.asList("info1", "info2", "info3", "info7")), pictures.keySet());
        assertEquals(IMAGES + "t.png", pictures.getJSONObject("info1").getString("tenderTitleImgSrc"));
        // about takes the entry's protal text.
        assertEquals("I", pictures.getJSONObject("info2").getString("about"));
        assertEquals(IMAGES + "b.png", pictures.getJSONObject("info3").getString("priceImgSrc"));
        assertEquals("red", pictures.getJSONObject("info7").getString("theme"));
    }

    @Test
    public void centresListNoticesWithTheStatusOfTheirSourceBills() {
        // Three bid announcements, three inquiry notices (biztype 1) and one bidding notice
        // (biztype 3). Only XJ-1 exists in sou_inquiry, and JJ-1 has two sou_bidbill rows with
        // different bidstatus.
        JSONObject centres = serviceOver("{'bid_announcement':["
                + "{'id':301,'annotitle':'T1','publishdate':'2026-11-02','bidproject':401,'publishstatus':'L','status':'A','annotype':'bidproject','entitytypeid':'bid_announcement'},"
                + "{'id':302,'annotitle':'T2','publishdate':'2026-11-01','bidproject':402,'publishstatus':'L','status':'A','annotype':'bidproject','entitytypeid':'bid_announcement'},"
                + "{'id':303,'annotitle':'T3','publishdate':'2026-11-03','bidproject':403,'publishstatus':'L','status':'A','annotype':'bidproject','entitytypeid':'bid_announcement'}],"
                + "'bid_project':[{'id':401,'currentstep':'BidProject,BidPublish,Other','bidmode.opentenderflag':true},"
                + "{'id':402,'currentstep':'Other','bidmode.opentenderflag':true},"
                + "{'id':403,'currentstep':'BidProject','bidmode.opentenderflag':false}],"
                + "'sou_notice':[{'id':501,'billdate':'2026-12-03','srcbillno':'询价单：XJ-1','biztype':'1','billstatus':'C','supscope':'1'},"
                + "{'id':502,'billdate':'2026-12-02','srcbillno':'','biztype':'1','billstatus':'C','supscope':'1'},"
                + "{'id':503,'billdate':'2026-12-01','srcbillno':'询价单：XJ-9','biztype':'1','billstatus':'C','supscope':'1'},"
                + "{'id':511,'billdate':'2026-12-01','srcbillno':'竞价单：JJ-1','biztype':'3','billstatus':'C','supscope':'1'}],"
                + "'sou_inquiry':[{'billno':'XJ-1','bizstatus':'B','billdate':'2026-11-01'}],"
                + "'sou_bidbill':[{'billno':'JJ-1','bidstatus':'D','billdate':'2026-11-02'},{'billno':'JJ-1','bidstatus':'I','billdate':'2026-11-01'}]}")
                .confCatItem();
        JSONArray categories = centres.getJSONArray("categoryInfo1");
        // categoryInfo1 lists the centres in order: index 0 is the bid announcements, 1 the
        // inquiry notices, 2 the bidding notices.
        assertEquals("招标中心", categories.getJSONObject(0).getJSONObject("category").getString("name"));
        assertEquals(CONTEXT + "/index.html?type=list&formId=bos_list&billFormId=quo_inquiry",
                categories.getJSONObject(1).getJSONObject("category").getString("url"));
        JSONArray tenders = categories.getJSONObject(0).getJSONArray("info");
        // noticeId holds the bid project id (401), not the announcement id (301).
        assertEquals("401", tenders.getJSONObject(0).getString("noticeId"));
        // Two of the three announcements are listed; the one for project 401 comes first and is
        // the only one with a code.
        assertEquals(Arrays.asList("4", "-"), statuses(tenders));
        // In billdate order, newest first, the codes line up with 501 (XJ-1 found), 502 (empty
        // srcbillno, which still gets a code) and 503 (XJ-9 not found, so no status).
        assertEquals(Arrays.asList("11", "15", "-"), statuses(categories.getJSONObject(1).getJSONArray("info")));
        // Although two sou_bidbill rows share JJ-1, the single bidding notice shows exactly one
        // code.
        assertEquals(Arrays.asList("17"), statuses(categories.getJSONObject(2).getJSONArray("info")));
        // resultInfo1 is built from the same rows, and six entries are expected there.
        assertEquals(6, centres.getJSONArray("resultInfo1").getJSONObject(0).getJSONArray("info").size());
    }

    @Test
    public void resultAnnouncementsGiveEachNoticeItsOwnStatus() {
        // Two decision announcements and five notices give seven entries. BJ-1 maps through
        // sou_compare to inquiry XJ-2, which has a bizstatus. BJ-3 maps to XJ-3, which is absent.
        // BJ-9 has no comparison row at all. JJ-3 is found in sou_bidbillcfm, and 532 has no
        // srcbillno.
        JSONObject results = serviceOver("{'bid_announcement':["
                + "{'id':311,'annotitle':'W1','publishdate':'2026-10-20','bidproject':411,'publishstatus':'L','annotype':'decision','entitytypeid':'bid_announcement'},"
                + "{'id':312,'annotitle':'W2','publishdate':'2026-10-10','bidproject':412,'publishstatus':'L','annotype':'decision','entitytypeid':'bid_announcement'}],"
                + "'bid_project':[{'id':411,'currentstep':'BidOpen,BidDecision','bidmode.opentenderflag':true},"
                + "{'id':412,'currentstep':'BidOpen','bidmode.opentenderflag':true}],"
                + "'sou_notice':[{'id':521,'billdate':'2026-12-05','srcbillno':'比价单：BJ-1','biztype':'A','billstatus':'C','supscope':'1'},"
                + "{'id':522,'billdate':'2026-12-04','srcbillno':'比价单：BJ-9','biztype':'A','billstatus':'C','supscope':'1'},"
                + "{'id':523,'billdate':'2026-12-03','srcbillno':'比价单：BJ-3','biztype':'A','billstatus':'C','supscope':'1'},"
                + "{'id':531,'billdate':'2026-12-06','srcbillno':'竞价单：JJ-3','biztype':'B','billstatus':'C','supscope':'1'},"
                + "{'id':532,'billdate':'2026-12-01','biztype':'B','billstatus':'C','supscope':'1'}],"
                + "'sou_compare':[{'id':1,'billno':'BJ-1','inquiryno':'XJ-2'},{'id':2,'billno':'BJ-3','inquiryno':'XJ-3'}],"
                + "'sou_inquiry':[{'billno':'XJ-2','bizstatus':'E','supscope':'1'}],"
                + "'sou_bidbillcfm':[{'billno':'JJ-3','bidstatus':'G','biztype':'1','billdate':'2026-12-05'}]}").resultShow();
        JSONArray info = results.getJSONArray("info");
        assertEquals(info, results.getJSONArray("categoryInfo1").getJSONObject(0).getJSONArray("info"));
        // A notice without a status of its own shows none, whatever the notice before it had.
        assertEquals(Arrays.asList("9", "-", "14", "-", "15", "14", "15"), statuses(info));
        assertEquals("中标结果", info.getJSONObject(1).getString("result"));
        assertEquals("竞价结果公告", info.getJSONObject(6).getString("type"));
    }

    @Test
    public void systemAnnouncementsLeaveOutExpiredNotices() {
        // 543's due date is past and 544's biztype 1 is outside the covered types, so only 541 (no
        // due date) and 542 (due date far ahead) remain, newest billdate first.
        JSONObject system = serviceOver("{'sou_notice':["
                + "{'id':541,'billdate':'2026-12-10','biztype':'6','billstatus':'C','supscope':'1'},"
                + "{'id':542,'billdate':'2026-12-09','biztype':'8','billstatus':'C','supscope':'1','duedate':'2999-01-01'},"
                + "{'id':543,'billdate':'2026-12-11','biztype':'7','billstatus':'C','supscope':'1','duedate':'2000-01-01'},"
                + "{'id':544,'billdate':'2026-12-12','biztype':'1','billstatus':'C','supscope':'1'}]}").sysShow();
        assertEquals("6,7,8,2,5", system.getString("biztype"));
        JSONArray info = system.getJSONArray("info");
        assertEquals(2, info.size());
        assertEquals("541", info.getJSONObject(0).getString("noticeId"));
        assertEquals("招募公告", info.getJSONObject(0).getString("type"));
        assertEquals("系统公告", info.getJSONObject(1).getString("type"));
        assertEquals(Arrays.asList("15", "15"), statuses(info));
    }

    @Test
    public void contactComesFromTheContactComponent() {
        JSONObject contact = serviceOver("{'srm_compconfig':[" + component(1, 50, "srm_contact") + "],'srm_contact':["
                + "{'id':50,'enable':'1','entryentity.phone':'123','entryentity.email':'a@b','entryentity.address':'Road 1'}]}")
                .contactInfoShow();
        // Comparing toString also fixes the key order: json-lib keeps keys in insertion order, so
        // phone, email and address must be put in that order.
        assertEquals("{\"phone\":\"123\",\"email\":\"a@b\",\"address\":\"Road 1\"}", contact.toString());
    }

    @Test
    public void footerListsHelpLinksAndAbout() {
        JSONObject footer = serviceOver("{'srm_compconfig':[" + component(1, 60, "srm_enterprise") + "," + component(2, 61, "srm_link")
                + "," + component(3, 62, "srm_about") + "],"
                + "'srm_enterprise':[{'id':60,'enable':'1','entryentity.information':'We buy.'}],"
                + "'srm_srmhelp':[{'id':21,'name':'Old','biztype':'1','status':'1','billstatus':'C','createtime':'2026-01-01'},"
                + "{'id':22,'name':'New','biztype':'1','status':'1','billstatus':'C','createtime':'2026-02-01'},"
                + "{'id':23,'name':'Draft','biztype':'1','status':'1','billstatus':'A','createtime':'2026-03-01'}],"
                + "'srm_link':[{'id':61,'enable':'1','entryentity.title':'L1','entryentity.url':'www.a.org'},"
                + "{'id':61,'enable':'1','entryentity.title':'L2','entryentity.url':'https://b.org'}],"
                + "'srm_about':[{'id':62,'enable':'1','entryentity.title':'Us','entryentity.url':'c.org/us'}]}").confBottombox();
        assertEquals("We buy.", footer.getJSONObject("enterprise").getString("introduce"));
        assertEquals("[{\"name\":\"New\",\"noticeId\":\"22\"},{\"name\":\"Old\",\"noticeId\":\"21\"}]", footer.getString("help"));
        assertEquals("[{\"name\":\"L1\",\"url\":\"http://www.a.org\"},{\"name\":\"L2\",\"url\":\"https://b.org\"}]", footer.getString("link"));
        assertEquals("http://c.org/us", footer.getJSONArray("about").getJSONObject(0).getString("url"));
    }

    @Test
    public void labelsAreThePageConstants() {
        // Labels need no data: even an empty database yields all 32.
        JSONObject labels = serviceOver("{}").confConstant();
        assertEquals(32, labels.size());
        assertEquals("供应商门户首页", labels.getString("htmltitle"));
    }

    @Test
    public void languagesAreThoseOfTheRequestAccount() {
        // Only rows whose accountid matches the request's account are expected. The account is set
        // after the service is created, so it must be read when getMainPageConfig runs.
        MainPageConfigServiceImpl service = serviceOver("{'inte_loginlanguage':[{'accountid':'1','number':'zh_CN','name':'简体中文'},"
                + "{'accountid':'2','number':'en_US','name':'English'}]}");
        RequestContext.get().setAccountId("2");
        JSONArray languages = service.getMainPageConfig().getJSONArray("language");
        assertEquals(1, languages.size());
        assertEquals("en_US", languages.getJSONObject(0).getString("number"));
    }
}
