/*
 * Sends API calls to the store service over HTTP and turns the JSON reply into an Rsp, with every
 * failure rethrown as a NetException carrying a byte code. The String overload wraps its argument
 * as a form field and delegates to the HttpEntity overload. That overload sends the request, reads
 * the reply's "status" and "info", and hands the open JsonSelector back as the Rsp's data so the
 * caller can keep reading the body.
 */
package org.melneren.hmall.agent;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.melneren.hmall.util.GsonUtil;
import org.melneren.hmall.util.LogUtil;

import priv.tb.magi.Magi;
import priv.tb.magi.gson.JsonSelector;
import priv.tb.magi.net.http.EncodedFormBuilder;
import priv.tb.magi.net.http.HttpAgent;
import priv.tb.magi.net.http.HttpEntity;
import priv.tb.magi.net.http.HttpReq;
import priv.tb.magi.net.http.HttpRsp;
import priv.tb.magi.net.http.StringParser;

public class Agent extends Magi {

    public static String SERVICE_URL = "https://store.example";

    protected HttpAgent agent = new HttpAgent("Magi2.0-dv");

    protected Agent() {
    }

    /**
     * Every branch throws, so callers can treat a call here as never returning; the order matters
     * because a NetException raised inside request's try block reaches here too and must be
     * rethrown unchanged.
     */
    protected static void wrapException(Throwable err) throws NetException {
        if (err instanceof MalformedJsonException || err instanceof IllegalStateException) {
            throw new NetException((byte) 2, err);
        } else if (err instanceof IOException) {
            throw new NetException((byte) 1, err);
        } else if (err instanceof InterruptedException) {
            throw new NetException((byte) -1);
        } else if (err instanceof NetException) {
            throw (NetException) err;
        } else if (err.getMessage() != null && err.getMessage().contains("IllegalStateException")) {
            throw new NetException((byte) 4);
        } else {
            throw new NetException((byte) -2, err);
        }
    }

    /**
     * A non-null entity switches the request to POST; with null the request keeps the HttpReq
     * default method.
     */
    protected Rsp request(String req, HttpEntity args) throws NetException {
        HttpRsp rsp = null;
        try {
            HttpReq httpReq = agent.newRequest(SERVICE_URL + "/index.php?s=APIV1/" + req);
            httpReq.setTimeout(20000);
            if (args != null) {
                httpReq.setMethod(HttpReq.Method.POST);
                httpReq.setEntity(args);
            }

            rsp = agent.send(httpReq);
            if (rsp.getStatusCode() == HttpURLConnection.HTTP_OK) {
                InputStreamReader ir = new InputStreamReader(rsp.getContent(), StandardCharsets.UTF_8);
                JsonSelector selector = new JsonSelector(GsonUtil.gson(), new JsonReader(ir));
                // Only status and info are consumed here; the rest of the object is left for the
                // caller through r.data.
                selector.selectObject();
                int code = selector.getNameAs("status", int.class);
                String info = selector.getNameAs("info", String.class);
                // Status 2 is turned into NetException code 3 rather than a normal Rsp.
                if (code == 2) {
                    //Token失效
                    throw new NetException((byte) 3, info);
                }
                Rsp r = new Rsp(code, info);
                r.data = selector;
                return r;
            } else {
                String resp = new StringParser().parseResponse(rsp);
                LogUtil.d("statusCode: " + rsp.getStatusCode() + ",content: " + resp);
            }
        } catch (Throwable err) {
            LogUtil.d(err.getMessage());
            wrapException(err);
        }
        // Reached only for a non-200 reply, after its body has been logged above.
        throw new NetException((byte) 0, String.format("get a code(%d) for req(%s)", rsp.getStatusCode(), req));
    }

    /**
     * The whole args string travels as the single form field "params"; null args means no entity
     * and so no POST.
     */
    protected Rsp request(String path, String args) throws NetException {
        EncodedFormBuilder builder = null;
        if (args != null) {
            builder = new EncodedFormBuilder();
            builder.addPart("params", args);
        }
        return request(path, builder == null ? null : builder.buildEntity());
    }
}
