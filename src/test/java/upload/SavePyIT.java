/*
 * Integration test of SavePy: uploads two scripts through the multipart form and checks that the
 * page lists both and that the database holds the uploaded text.
 */
package upload;

import static org.junit.Assert.*;

import java.net.URI;
import java.net.http.HttpRequest;

import org.junit.Test;

public class SavePyIT {

    static String upload(Web web, String name, String content) throws Exception {
        // Builds the multipart body by hand with boundary "b"; the field name "fichero" is the
        // part SavePy reads.
        String body = "--b\r\nContent-Disposition: form-data; name=\"fichero\"; filename=\"" + name
                + "\"\r\nContent-Type: text/x-python\r\n\r\n" + content + "\r\n--b--\r\n";
        return web.send(HttpRequest.newBuilder(URI.create(Web.URL + "SavePy"))
                .header("Content-Type", "multipart/form-data; boundary=b")
                .POST(HttpRequest.BodyPublishers.ofString(body))).body();
    }

    @Test
    public void uploadedScriptsAreListedAndStored() throws Exception {
        Web ana = new Web();
        ana.login();
        upload(ana, "uno.py", "print('uno')\n");
        String page = upload(ana, "dos.py", "print('dos')\n");
        assertTrue(page.contains("uno.py") && page.contains("dos.py"));
        // The stored text must equal the uploaded content byte for byte, trailing newline
        // included.
        assertEquals("print('uno')\n", Web.one("SELECT py FROM Files WHERE owner=? AND namePy='uno.py'", ana.id));
    }
}
