/*
 * Acts as the app's single network client on top of Agent: it keeps the login token and user, and
 * turns each server call into a Rsp whose data field carries a parsed result. Each request method
 * follows the same sequence: build the parameter string, call request, take the JsonSelector out
 * of rsp.data and clear the field, return early when rsp.code is not zero, and only then parse
 * into rsp.data. Calls that need a login go through getToken, which fails when there is no token.
 * Search and list calls use tryToken, so they also work without a login. Search history is
 * delegated to Storage.
 */
package org.melneren.hmall.agent;

import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;

import org.melneren.hmall.beans.CityItem;
import org.melneren.hmall.beans.CompanyItem;
import org.melneren.hmall.beans.IdName;
import org.melneren.hmall.beans.TotalRows;

import priv.tb.magi.MethodInject;
import priv.tb.magi.gson.JsonSelector;

public class HMAgent extends Agent {

    public String tag = "HMAgent";
    private String token;
    private LoginUser user;
    private final Storage storage;
    public static final byte MAX_SEARCH_HISTORY = 20;
    /**
     * Created lazily on the first call to get and reused afterwards.
     */
    private static HMAgent instance;

    public static HMAgent get() {
        if (instance == null) {
            instance = new HMAgent();
        }
        return instance;
    }

    public HMAgent() {
        super();
        this.storage = new Storage(MyApplication.getInstance());

        // Restores a previous login: index 0 of the saved array holds the token and index 1 the
        // LoginUser. When nothing is saved, both stay null.
        Object[] savedLogin = MyApplication.getLoginUser();
        if (savedLogin != null) {
            token = (String) savedLogin[0];
            user = (LoginUser) savedLogin[1];
        }
    }

    /**
     * Updates the in-memory state only; unlike setCircleNick, this method writes nothing through
     * MyApplication.
     */
    public void setUserAndToken(LoginUser user, String token) {
        this.user = user;
        this.token = token;
    }

    public LoginUser getLoginUser() {
        return user;
    }

    /**
     * Clears both the in-memory login and the copy saved by MyApplication, so a new instance will
     * not restore it.
     */
    public void logout() {
        token = null;
        user = null;
        MyApplication.deleteLoginUser();
    }

    /**
     * Throws a NetException instead of returning null, so any call that builds its parameters with
     * it stops before request is reached when nobody is logged in.
     */
    public String getToken() throws NetException {
        if (token == null) {
            throw new NetException((byte) 3);
        }
        return token;
    }

    /**
     * Returns an empty string when there is no token, so the token parameter always gets a value.
     */
    public String tryToken() {
        return token == null ? "" : token;
    }

    public void clearSchemeSearchHistory() {
        storage.clearSchemeSearchHistory();
    }

    public void addSchemeSearchHistory(String keyword) {
        storage.addSchemeSearchHistory(keyword);
    }

    public ArrayList<String> getSchemeSearchHistory() {
        return storage.getSchemeSearchHistory();
    }

    public static final byte method_get_city_list = 2;

    /**
     * 获取地区列表
     *
     * @throws NetException
     */
    @MethodInject(method_get_city_list)
    public Rsp getCityList()
            throws NetException {
        String method = "Index/GetAreaList";
        String params = "";
        Rsp rsp = request(method, params);
        JsonSelector selector = (JsonSelector) rsp.data();
        rsp.data = null;
        if (rsp.code != 0) {
            return rsp;
        }
        try {
            // Builds a region tree from a flat array. Each item is stored in a SparseArray keyed
            // by region_code, and an item whose father_id is not zero is attached to the stored
            // item with that region_code. Items with father_id 0 become roots. For example, {code
            // 110000, father 0} becomes a root, and a later {code 110100, father 110000} becomes
            // its child. A child listed before its parent finds no parent and is dropped.
            selector.selectNameAsAry("data");
            ArrayList<CityItem> data;
            if (selector.hasNext()) {
                data = new ArrayList<>();
                SparseArray<CityItem> map = new SparseArray<>();
                while (selector.hasNext()) {
                    selector.selectObject();
                    CityItem item = new CityItem();
                    item.region_id = selector.getNameAs("region_id", int.class);
                    item.region_name = selector.getNameAs("region_name", String.class);
                    item.region_code = selector.getNameAs("region_code", int.class);
                    item.father_id = selector.getNameAs("father_id", int.class);
                    selector.endThisSelect();

                    map.append(item.region_code, item);
                    if (item.father_id != 0) {
                        CityItem parent = map.get(item.father_id);
                        if (parent != null) {
                            parent.addChild(item);
                        }
                    } else {
                        data.add(item);
                    }
                }
                data.trimToSize();
            } else {
                // An empty array yields an empty list rather than null.
                data = new ArrayList<>(0);
            }
            rsp.data = data;
        } catch (Throwable err) {
            wrapException(err);
        }
        return rsp;
    }

    public static final byte method_set_circle_nick = 5;

    /**
     * 设置圈子昵称
     */
    @MethodInject(method_set_circle_nick)
    public Rsp setCircleNick(String nickName) throws NetException {
        String method = "Member/UpdateCircleNick";
        String params = new Params().start()
                .add("token", getToken())
                .add("nickname", nickName)
                .end();
        Rsp rsp = request(method, params);
        JsonSelector selector = (JsonSelector) rsp.data();
        rsp.data = null;
        if (rsp.code != 0) {
            return rsp;
        }
        // The cached user and its saved copy are updated only after the server reports success.
        user.setCircleNickName(nickName);
        MyApplication.setLoginUser(token, user);
        return rsp;
    }

    public static final byte method_call_help = 6;

    /**
     * 拨打电话次数
     */
    @MethodInject(method_call_help)
    public Rsp helpMobileTimes(int help_id, int help_type) throws NetException {
        // help_type is sent under the name payType. On success, the result is the contact_mobile
        // string from the data object.
        String method = "Member/CallHelp";
        String params = new Params().start()
                .add("token", getToken())
                .add("help_id", String.valueOf(help_id))
                .add("payType", String.valueOf(help_type))
                .end();
        Rsp rsp = request(method, params);
        JsonSelector selector = (JsonSelector) rsp.data();
        rsp.data = null;
        if (rsp.code != 0) {
            return rsp;
        }
        try {
            selector.selectNameAsObj("data");
            rsp.data = selector.getNameAs("contact_mobile", String.class);
        } catch (Throwable err) {
            wrapException(err);
        }
        return rsp;
    }

    public static final byte method_collect = 7;

    @MethodInject(method_collect)
    public Rsp collect(String res_id, String type_id) throws NetException {
        String method = "Member/Collection";
        String params = new Params().start()
                .add("token", getToken())
                .add("res_id", res_id)
                .add("type_id", type_id)
                .end();
        Rsp rsp = request(method, params);
        JsonSelector selector = (JsonSelector) rsp.data();
        rsp.data = null;
        if (rsp.code != 0) {
            return rsp;
        }
        try {
            // The data field is read as a byte and turned into a Boolean that is true only when it
            // equals 1.
            rsp.data = selector.<Byte>getNameAs("data", byte.class) == 1;
        } catch (IOException e) {
            wrapException(e);
        }
        return rsp;
    }

    public static final byte method_help_close = 10;

    @MethodInject(method_help_close)
    public Rsp closeHelp(int help_id) throws NetException {
        String method = "Member/CloseHelp";
        String params = new Params().start()
                .add("token", getToken())
                .add("help_id", help_id)
                .end();
        // No result is parsed: rsp.data is left null whatever rsp.code is, and stopHelp does the
        // same.
        Rsp rsp = request(method, params);
        JsonSelector selector = (JsonSelector) rsp.data();
        rsp.data = null;
        return rsp;
    }

    public static final byte method_help_complete = 11;

    @MethodInject(method_help_complete)
    public Rsp stopHelp(int help_id) throws NetException {
        String method = "Member/StopHelp";
        String params = new Params().start()
                .add("token", getToken())
                .add("help_id", help_id)
                .end();
        Rsp rsp = request(method, params);
        JsonSelector selector = (JsonSelector) rsp.data();
        rsp.data = null;
        return rsp;
    }

    public static final byte method_company_search = 12;

    @MethodInject(method_company_search)
    public Rsp searchCompany(String key, int typeId, int p, int size) throws NetException {
        String method = "Index/searchCompanyList";
        String params = new Params().start()
                .add("token", tryToken())
                .add("keywords", key)
                .add("type_id", typeId)
                .add("p", String.valueOf(p))
                .add("size", String.valueOf(size))
                .end();
        Rsp rsp = request(method, params);
        JsonSelector selector = (JsonSelector) rsp.data();
        rsp.data = null;
        if (rsp.code != 0) {
            return rsp;
        }
        try {
            // Parses the data object into a TotalRows of CompanyItem through the CompanyTotalRows
            // type token; p and size are sent as strings.
            rsp.data = selector.getNameAs("data", new CompanyTotalRows());
        } catch (Throwable err) {
            wrapException(err);
        }
        return rsp;
    }

    public static final byte method_job_list = 13;

    @MethodInject(method_job_list)
    public Rsp jobList(int p, int size) throws NetException {
        String method = "Index/GetJobList";
        String params = new Params().start()
                .add("token", tryToken())
                .add("p", String.valueOf(p))
                .add("size", String.valueOf(size))
                .end();
        Rsp rsp = request(method, params);
        JsonSelector selector = (JsonSelector) rsp.data();
        rsp.data = null;
        if (rsp.code != 0) {
            return rsp;
        }
        try {
            // Parses the data object the same way searchJob does, into a TotalRows of IdName.
            rsp.data = selector.getNameAs("data", new JobTotalRows());
        } catch (Throwable err) {
            wrapException(err);
        }
        return rsp;
    }

    public static final byte method_job_search = 14;

    @MethodInject(method_job_search)
    public Rsp searchJob(String key, int p, int size) throws NetException {
        String method = "Index/searchJobList";
        String params = new Params().start()
                .add("token", tryToken())
                .add("keywords", key)
                .add("p", String.valueOf(p))
                .add("size", String.valueOf(size))
                .end();
        Rsp rsp = request(method, params);
        JsonSelector selector = (JsonSelector) rsp.data();
        rsp.data = null;
        if (rsp.code != 0) {
            return rsp;
        }
        try {
            rsp.data = selector.getNameAs("data", new JobTotalRows());
        } catch (Throwable err) {
            wrapException(err);
        }
        return rsp;
    }

    /**
     * Subclassing TypeToken keeps the generic argument available at runtime, which a plain class
     * literal such as TotalRows.class would lose.
     */
    private static class CompanyTotalRows extends TypeToken<TotalRows<CompanyItem>> {
    }

    private static class JobTotalRows extends TypeToken<TotalRows<IdName>> {
    }

}
