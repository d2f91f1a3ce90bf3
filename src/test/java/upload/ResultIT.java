/*
 * Integration tests of ListResult: a run started through ListGraph appears in the result list as
 * Pendiente until its text and drawing are written, after which it shows Hecho, and "view" shows
 * them. "elim" removes only the user's own result row.
 */
package upload;

import static org.junit.Assert.*;

import org.junit.Test;

public class ResultIT {

    /**
     * Inserts a Results row directly, with no run behind it and no result or drawing set,
     * returning its id.
     */
    static int result(Web web, int py, int g) throws Exception {
        return Web.sql("INSERT INTO Results(id_owner, id_py, id_graph) VALUES (?, ?, ?)", web.id, py, g);
    }

    @Test
    public void runIsListedPendingThenDoneWithTextAndDrawing() throws Exception {
        Web ana = new Web();
        int g = GraphIT.graph(ana);
        GraphIT.pick(ana);
        ana.get("ListGraph?action=exec&val=" + g);
        // Exactly one row exists because only one exec ran for this new user.
        String r = Web.one("SELECT id FROM Results WHERE id_owner=?", ana.id);
        String page = ana.get("ListResult?action=ini");
        assertTrue(page.contains("run.py") && page.contains("Pendiente") && !page.contains("Hecho"));
        // Stands in for the node: the view page must show the text and embed the drawing as a
        // base64 PNG data URI.
        Web.sql("UPDATE Results SET result='salida 42', draw='iVBORw0KGgo=' WHERE id=?", r);
        assertTrue(ana.get("ListResult?action=ini").contains("Hecho"));
        page = ana.get("ListResult?action=view&val=" + r);
        assertTrue(page.contains("salida 42"));
        assertTrue(page.contains("<img src=\"data:image/png;base64,iVBORw0KGgo=\">"));
    }

    @Test
    public void elimDeletesOwnResultAndLeavesAnotherUsers() throws Exception {
        Web ana = new Web(), bob = new Web();
        ana.login();
        int py = ana.script("run.py"), g = GraphIT.graph(ana);
        // The row for bob points at ana's script and graph; only its owner differs.
        int own = result(ana, py, g), kept = result(ana, py, g), other = result(bob, py, g);
        ana.elim("ListResult?action=elim&val=", "Results", own, kept, other);
    }
}
