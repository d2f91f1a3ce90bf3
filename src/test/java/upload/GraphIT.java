/*
 * Integration tests for saving graphs, running a script on a graph, deleting graphs, showing
 * matrices and node memory reports. Each test makes fresh users through Web and drives the running
 * application over HTTP. Setup rows are inserted by SQL where the page flow isn't under test.
 * Besides the pages, tests check the client log for lines of the form address, script id, graph
 * id, result id and iteration count, with -1 in the fields that don't apply.
 */
package upload;

import static org.junit.Assert.*;

import java.net.URI;
import java.net.http.HttpRequest;
import java.nio.file.Files;

import org.junit.Test;

public class GraphIT {

    /** Logs in, has node 0 report its memory and picks a new script; returns the script's id. */
    static int pick(Web web) throws Exception {
        web.login();
        web.post("app/sendmem", "n", "0", "val", "512");
        int py = web.script("run.py");
        web.get("ListGraph?action=sele&val=" + py);
        return py;
    }

    /**
     * Inserts a type 1 graph owned by the user with data "5;0.5" and returns its generated id;
     * pages list it as "N Nodos: 5 || Prob: 0.5".
     */
    static int graph(Web web) throws Exception {
        return Web.sql("INSERT INTO Grafos(id_owner, nameGrph, tip_grafo, datos_gene) VALUES (?, 'g', 1, '5;0.5')", web.id);
    }

    /**
     * The newest graph id of the user, as text, used to build the expected log line.
     */
    static String lastGraph(Web web) throws Exception {
        return Web.one("SELECT MAX(id) FROM Grafos WHERE id_owner=?", web.id);
    }

    @Test
    public void saveGraphListsDetailsOfBothTypesAndStartsClient() throws Exception {
        Web ana = new Web();
        pick(ana);
        // Type 1 takes a node count in gene_1 and a probability in gene_2, shown as "N Nodos: 10
        // || Prob: 0.3".
        String page = ana.post("SaveGraph", "nam", "er", "tp_gra", "1", "gene_1", "10", "gene_2", "0.3", "ite", "4").body();
        assertTrue(page.contains("N Nodos: 10 || Prob: 0.3"));
        assertTrue(Web.logged("127.0.0.1 -1 " + lastGraph(ana) + " -1 4"));
        // Saves with a 300 character name and a non-numeric ite equal to the user name; the last
        // assertion checks that no log line carries that name.
        ana.post("SaveGraph", "nam", "x".repeat(300), "tp_gra", "1", "gene_1", "10", "gene_2", "0.3", "ite", ana.user);
        // Type 2 takes a community matrix in gene_1 and community sizes in gene_2.
        page = ana.post("SaveGraph", "nam", "sbm", "tp_gra", "2", "gene_1", "[[0.5,0.1],[0.1,0.5]]", "gene_2", "[5,5]", "ite", "2").body();
        assertTrue(page.contains("Matriz Comu: [[0.5,0.1],[0.1,0.5]] || Cant Nodos Comuni: [5,5]"));
        assertTrue(page.contains("N Nodos: 10 || Prob: 0.3"));
        assertTrue(Web.logged("127.0.0.1 -1 " + lastGraph(ana) + " -1 2"));
        assertFalse(Files.readAllLines(Web.LOG).contains("127.0.0.1 -1 -1 -1 " + ana.user));
    }

    @Test
    public void execRunsOnNodeAndExecSerOnServer() throws Exception {
        Web ana = new Web();
        int py = pick(ana), g = graph(ana);
        // A second user selects a script in its own session, so the lines checked below must carry
        // ana's script, not the latest one picked.
        pick(new Web());
        // Both actions must record a Results row and log it with 0 iterations, which gives the
        // count of 2 checked afterwards.
        for (String action : new String[] {"exec", "execSer"}) {
            String page = ana.get("ListGraph?action=" + action + "&val=" + g);
            assertTrue(page.contains("N Nodos: 5 || Prob: 0.5"));
            String result = Web.one("SELECT MAX(id) FROM Results WHERE id_owner=? AND id_py=? AND id_graph=?", ana.id, py, g);
            assertTrue(Web.logged("127.0.0.1 " + py + " " + g + " " + result + " 0"));
        }
        assertEquals("2", Web.one("SELECT COUNT(*) FROM Results WHERE id_owner=?", ana.id));
    }

    @Test
    public void execWithAnotherUsersScriptOrGraphRunsNothing() throws Exception {
        Web ana = new Web(), bob = new Web();
        int own = pick(ana), other = bob.script("other.py"), g = graph(ana), bobs = graph(bob);
        // Running another user's graph still returns ana's graph list.
        assertTrue(ana.get("ListGraph?action=exec&val=" + bobs).contains("N Nodos: 5 || Prob: 0.5"));
        ana.get("ListGraph?action=sele&val=" + other);
        assertTrue(ana.get("ListGraph?action=exec&val=" + g).contains("N Nodos: 5 || Prob: 0.5"));
        ana.get("ListGraph?action=sele&val=" + own);
        ana.get("ListGraph?action=exec&val=" + g);
        // Only after ana selects her own script does running her own graph get logged.
        assertTrue(Web.logged("127.0.0.1 " + own + " " + g + " " + Web.one("SELECT MAX(id) FROM Results WHERE id_py=?", own) + " 0"));
        String log = new String(Files.readAllBytes(Web.LOG));
        assertFalse(log.contains("127.0.0.1 " + other + " " + g + " ") || log.contains("127.0.0.1 " + own + " " + bobs + " "));
        assertEquals("1", Web.one("SELECT COUNT(*) FROM Results WHERE id_owner=?", ana.id));
    }

    @Test
    public void visitorWithoutLoginIsSentToStartPage() throws Exception {
        Web visitor = new Web();
        assertEquals(302, visitor.post("SaveGraph").statusCode());
        // Goes through send because get returns only the body and hides the 302 status.
        assertEquals(302, visitor.send(HttpRequest.newBuilder(URI.create(Web.URL + "ListGraph?action=sele&val=1"))).statusCode());
    }

    @Test
    public void elimDeletesOwnGraphAndLeavesAnotherUsers() throws Exception {
        Web ana = new Web(), bob = new Web();
        pick(ana);
        int own = graph(ana), kept = graph(ana), other = graph(bob);
        ana.elim("ListGraph?action=elim&val=", "Grafos", own, kept, other);
    }

    @Test
    public void matrixWrittenByNodeShowsAsMadeAndAsTable() throws Exception {
        Web ana = new Web();
        int py = pick(ana), g = graph(ana);
        assertTrue(ana.get("ListGraph?action=sele&val=" + py).contains("Pendiente"));
        // Writes the matrix as a node would; the status shown for the graph changes from Pendiente
        // to Hecho and ViewMa renders the rows as table rows.
        Web.sql("UPDATE Grafos SET matriz_sta='0. 0. 1;1. 1. 0' WHERE id=?", g);
        assertTrue(ana.get("ListGraph?action=sele&val=" + py).contains("Hecho"));
        String page = ana.get("ViewMa?action=view&val=" + g);
        assertTrue(page.contains("<tr><td>1</td><td>0</td><td>1</td></tr>"));
        assertTrue(page.contains("<tr><td>2</td><td>1</td><td>0</td></tr>"));
    }

    @Test
    public void memoryReportOfNodeOutsideListIsIgnored() throws Exception {
        Web ana = new Web();
        ana.login();
        // pick reports for node 0; reports for nodes 1 and -1 are still answered with 204.
        assertEquals(204, ana.post("app/sendmem", "n", "1", "val", "64").statusCode());
        assertEquals(204, ana.post("app/sendmem", "n", "-1", "val", "64").statusCode());
    }
}
