package upload;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import static org.junit.Assert.*;

/** A browser session of a new user against the application that jetty-maven-plugin runs, and the database beside it. */
class Web {

    static final String URL = "http://localhost:8080/uploadFiles/";
    static final Path LOG = Path.of("/tmp/Client.log");

    final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    final String user = "u" + System.nanoTime();
    final int id;

    Web() throws Exception {
        sql("INSERT INTO Users(user, password) VALUES (?, 'pw')", user);
        id = Integer.parseInt(one("SELECT id FROM Users WHERE user=?", user));
    }

    HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    String get(String path) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(URL + path))).body();
    }

    HttpResponse<String> post(String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2)
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        return send(HttpRequest.newBuilder(URI.create(URL + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form.toString())));
    }

    String login() throws Exception {
        return post("Login", "usua", user, "contr", "pw").body();
    }

    /** Adds a script of this user by SQL and returns its id. */
    int script(String name) throws Exception {
        return sql("INSERT INTO Files(owner, namePy, py) VALUES (?, ?, 'print(1)')", id, name);
    }

    static Connection db() throws Exception {
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/cttc", "root", "DB_PASSWORD");
    }

    static PreparedStatement bind(PreparedStatement st, Object... args) throws Exception {
        for (int i = 0; i < args.length; i++)
            st.setObject(i + 1, args[i]);
        return st;
    }

    /** Runs an update and returns the generated key, or 0. */
    static int sql(String sql, Object... args) throws Exception {
        try (Connection cx = db(); PreparedStatement st = bind(cx.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS), args)) {
            st.executeUpdate();
            ResultSet keys = st.getGeneratedKeys();
            return keys.next() ? keys.getInt(1) : 0;
        }
    }

    /** The first column of the first row, or null when there is none. */
    static String one(String sql, Object... args) throws Exception {
        try (Connection cx = db(); PreparedStatement st = bind(cx.prepareStatement(sql), args)) {
            ResultSet rs = st.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Deletes another user's row, then one's own, through the link path + id; checks the page and the table. */
    void elim(String path, String table, int own, int kept, int other) throws Exception {
        get(path + other);
        String page = get(path + own);
        assertFalse(page.contains("val=" + own + "\""));
        assertTrue(page.contains("val=" + kept + "\""));
        assertNull(one("SELECT id FROM " + table + " WHERE id=?", own));
        assertNotNull(one("SELECT id FROM " + table + " WHERE id=?", kept));
        assertNotNull(one("SELECT id FROM " + table + " WHERE id=?", other));
    }

    /** Waits up to five seconds for the stand-in cluster client to log this line. */
    static boolean logged(String line) throws Exception {
        for (int i = 0; i < 50; i++) {
            if (Files.exists(LOG) && Files.readAllLines(LOG).contains(line))
                return true;
            Thread.sleep(100);
        }
        return false;
    }
}
