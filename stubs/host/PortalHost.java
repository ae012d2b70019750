package host;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.srm.webapi.service.impl.MainPageConfigServiceImpl;

import net.sf.json.JSONObject;

/**
 * Stand-in for the host program, which can't be had here (see README): it does the host's part and
 * no more. It loads the data file named by the first argument into the query stand-in, sets the
 * request's account (second argument, default 100001) and tenant (third, default tenant1), creates
 * the service and prints the home-page JSON.
 */
public class PortalHost {

    public static void main(String[] args) throws Exception {
        String data = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        QueryServiceHelper.setData(JSONObject.fromObject(data));
        RequestContext.get().setAccountId(args.length > 1 ? args[1] : "100001");
        RequestContext.get().setTenantId(args.length > 2 ? args[2] : "tenant1");
        JSONObject page = new MainPageConfigServiceImpl().getMainPageConfig();
        new PrintStream(System.out, true, "UTF-8").println(page.toString(2));
    }
}
