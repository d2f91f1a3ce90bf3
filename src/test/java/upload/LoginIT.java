/*
 * Integration tests of the Login servlet: its page lists only the logged-in user's scripts, a
 * wrong password redirects to the start page, and "elim" deletes only the user's own script.
 */
package upload;

import static org.junit.Assert.*;

import org.junit.Test;

public class LoginIT {

    @Test
    public void loginListsOwnScriptsAndIniListsThemAgain() throws Exception {
        Web ana = new Web(), bob = new Web();
        ana.script("ana1.py");
        ana.script("ana2.py");
        bob.script("bob1.py");
        // The login response and the "ini" action must show the same list.
        for (String page : new String[] {ana.login(), ana.get("Login?action=ini")}) {
            assertTrue(page.contains(ana.user));
            assertTrue(page.contains("ana1.py") && page.contains("ana2.py"));
            assertFalse(page.contains("bob1.py"));
        }
    }

    @Test
    public void wrongPasswordRedirectsToStartPage() throws Exception {
        Web ana = new Web();
        var response = ana.post("Login", "usua", ana.user, "contr", "wrong");
        assertEquals(302, response.statusCode());
        // /uploadFiles is the same start path that ListResult redirects to.
        assertTrue(response.headers().firstValue("Location").get().endsWith("/uploadFiles"));
    }

    @Test
    public void elimDeletesOwnScriptAndLeavesAnotherUsers() throws Exception {
        Web ana = new Web(), bob = new Web();
        int own = ana.script("own.py"), kept = ana.script("kept.py"), other = bob.script("other.py");
        ana.login();
        // Both log in so each has a session; Web.elim first tries bob's id from ana's session.
        bob.login();
        ana.elim("Login?action=elim&val=", "Files", own, kept, other);
    }
}
