package stubs.server;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The record choice and the storing of posts that the apps' tests rest on. */
public class ContentServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ContentServer server;
    private File dir;

    @Before
    public void setUp() throws Exception {
        dir = folder.getRoot();
        new File(dir, "api").mkdirs();
        write("api/list.json", "[{\"params\": {\"page\": 2, \"q\": \"a b\"}, \"body\": {\"items\": [\"x\"], \"n\": 1.50}},"
                + " {\"params\": {\"page\": \"1\"}, \"body\": \"<p>one</p>\", \"status\": 201, \"type\": \"text/html\"},"
                + " {\"body\": []}]");
        write("api/only.json", "[{\"params\": {\"id\": \"7\"}, \"body\": \"seven\"}]");
        write("api/only", "plain");
        server = ContentServer.start(0, dir);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstRecordWhoseParamsMatchAnswersThenPlainFileThen404() throws Exception {
        assertEquals("200 {\"items\":[\"x\"],\"n\":1.50}", call("GET", "/api/list?q=a+b&page=2&extra=1", null));
        assertEquals("201 <p>one</p>", call("GET", "/api/list?page=1", null));
        assertEquals("200 []", call("GET", "/api/list?page=3", null));
        assertEquals("200 plain", call("GET", "/api/only?id=8", null));
        assertEquals(404, Integer.parseInt(call("GET", "/api/none", null).substring(0, 3)));
    }

    @Test
    public void postIsStoredThenAnsweredByItsFormParams() throws Exception {
        assertEquals("200 seven", call("POST", "/api/only?x=1", "id=7&name=%E4%B8%AD"));
        assertEquals("200 plain", call("PUT", "/api/only", "id=9"));
        assertEquals("{\"path\":\"/api/only\",\"params\":{\"x\":\"1\",\"id\":\"7\",\"name\":\"中\"},\"body\":\"id=7&name=%E4%B8%AD\"}\n"
                        + "{\"path\":\"/api/only\",\"params\":{\"id\":\"9\"},\"body\":\"id=9\"}\n",
                new String(Files.readAllBytes(new File(dir, ContentServer.POSTED_FILE).toPath()), StandardCharsets.UTF_8));
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String call(String method, String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        conn.setRequestMethod(method);
        if (form != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = conn.getResponseCode();
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        return status + " " + body.toString("UTF-8");
    }
}
