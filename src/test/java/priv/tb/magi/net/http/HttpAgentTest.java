/*
 * Exercises the HttpAgent framework directly against a MockWebServer: a GET read with
 * JsonSelector, a URL-encoded form POST, and a multipart POST. Each test enqueues one canned
 * response, sends a request built by agent.newRequest through agent.send, reads the answer, and
 * then checks what the server received with takeRequest. The agent is built with the name
 * "test-agent", and the first test checks that it goes out as the User-Agent header.
 */
package priv.tb.magi.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import priv.tb.magi.gson.JsonSelector;

// The framework needs no app of its own, so the plain Application stands in for MyApplication.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpAgentTest {
    private MockWebServer server;
    /**
     * The name given to the constructor is sent as the User-Agent header.
     */
    private HttpAgent agent = new HttpAgent("test-agent");

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getIsReadWithJsonSelector() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"info\":\"ok\",\"data\":{\"skip\":[1,2],\"name\":\"cat\"}}"));

        // send returns an HttpRsp whose content is read as a stream, here through a Gson
        // JsonReader.
        HttpRsp rsp = agent.send(agent.newRequest(server.url("/list?p=1").toString()));
        JsonSelector selector = new JsonSelector(new Gson(),
                new JsonReader(new InputStreamReader(rsp.getContent(), StandardCharsets.UTF_8)));
        // selectObject enters the top-level object; getNameAs reads a named value at the current
        // level, and selectNameAsObj steps into "data", so "name" is read from inside data after
        // the "skip" array is passed over.
        selector.selectObject();
        int status = selector.getNameAs("status", int.class);
        selector.selectNameAsObj("data");
        String name = selector.getNameAs("name", String.class);

        assertEquals(200, rsp.getStatusCode());
        assertEquals(0, status);
        assertEquals("cat", name);
        RecordedRequest sent = server.takeRequest();
        assertEquals("GET", sent.getMethod());
        assertEquals("/list?p=1", sent.getPath());
        assertEquals("test-agent", sent.getHeader("User-Agent"));
    }

    @Test
    public void formPostIsEncodedAndAnswerReadWithStringParser() throws Exception {
        server.enqueue(new MockResponse().setBody("done"));

        HttpReq req = agent.newRequest(server.url("/save").toString());
        req.setMethod(HttpReq.Method.POST);
        // A null value still adds its key, as "empty=", and the space and & in "a b&c" are encoded
        // as + and %26.
        req.setEntity(new EncodedFormBuilder().addPart("params", "a b&c").addPart("empty", null).buildEntity());
        String answer = new StringParser().parseResponse(agent.send(req));

        assertEquals("done", answer);
        RecordedRequest sent = server.takeRequest();
        assertEquals("POST", sent.getMethod());
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", sent.getHeader("Content-Type"));
        assertEquals("params=a+b%26c&empty=", sent.getBody().readUtf8());
    }

    @Test
    public void multipartPostSendsPartsWithTheAnnouncedLength() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // The temp file is removed when the JVM exits.
        File file = File.createTempFile("photo", ".txt");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("file-bytes".getBytes(StandardCharsets.UTF_8));
        }

        MultipartEntity entity = new MultipartEntity();
        // A StringPart goes out as UTF-8 text/plain with 8bit transfer encoding, as the body check
        // below expects.
        entity.addPart(new StringPart("title", "猫屋"));
        // The filename "a.txt" given here is sent instead of the temp file's own name.
        entity.addPart(new FilePart("pic", file, "a.txt"));
        HttpReq req = agent.newRequest(server.url("/upload").toString());
        req.setMethod(HttpReq.Method.POST);
        req.setEntity(entity);
        assertEquals("ok", new StringParser().parseResponse(agent.send(req)));

        RecordedRequest sent = server.takeRequest();
        String body = sent.getBody().readUtf8();
        assertTrue(sent.getHeader("Content-Type").startsWith("multipart/form-data; boundary=" + entity.getBoundary()));
        // The header must equal both the entity's computed length and the bytes actually received,
        // so the computed length has to count the multi-byte UTF-8 title and the file.
        assertEquals(String.valueOf(entity.getContentLength()), sent.getHeader("Content-Length"));
        assertEquals(entity.getContentLength(), sent.getBodySize());
        assertTrue(body.contains("Content-Disposition: form-data; name=\"title\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: 8bit\r\n\r\n猫屋\r\n"));
        assertTrue(body.contains("Content-Disposition: form-data; name=\"pic\"; filename=\"a.txt\""));
        // The body ends with the file's bytes, then the closing boundary, marked by a trailing
        // "--".
        assertTrue(body.contains("\r\n\r\nfile-bytes\r\n--" + entity.getBoundary() + "--\r\n"));
    }
}
