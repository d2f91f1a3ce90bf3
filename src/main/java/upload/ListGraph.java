/*
 * Serves the graph list page and starts graph runs. doGet needs a session Dao, then acts on the
 * action parameter. It can select a script, delete a graph, or launch the external Client for the
 * selected script and a chosen graph. Client runs either on the node with the lowest non-zero
 * value in Obtmem.mem or on the local host. Each branch opens the Dao, reloads graphs and graph
 * types, closes it, and forwards through rellenar_valores to graphs.jsp.
 */
package upload;

import containers.Dao;
import containers.Graph;
import containers.Tpgraph;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

@WebServlet(name = "ListGraph", urlPatterns = {"/ListGraph"})
public class ListGraph extends HttpServlet {

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;charset=UTF-8");
    }

    protected void doGet(HttpServletRequest request,
                          HttpServletResponse response)
            throws ServletException, IOException {
        HttpSession sesion = request.getSession();
        
        // Login.doPost stores the Dao under usu_bdd after a successful check; without it the
        // request goes back to the start page.
        if(sesion.getAttribute("usu_bdd") == null){
            response.sendRedirect("/uploadFiles");
            return;
        }
        
        String act = request.getParameter("action");
        Dao c_ddb = (Dao) sesion.getAttribute("usu_bdd");
        ArrayList<Graph> graphs = null;
        ArrayList<Tpgraph> tpg = null;
        boolean compro = false;
        int id_exe = -1;
        
        // Any action other than the four handled here produces no forward and an empty response.
        if("sele".equals(act) || "elim".equals(act)){
            int id_py = 0;
            
            if(act.equals("sele")){
                id_py = Integer.parseInt(request.getParameter("val"));
                // The selected script id stays in the session as docu, and the exec and execSer
                // branches cast it to int, so a script must be selected before either runs.
                sesion.setAttribute("docu", id_py);
            }
            
            try{
                c_ddb.conect();
                
                if(act.equals("elim"))
                    c_ddb.deleteGraph(Integer.parseInt(request.getParameter("val")));
                
                // The list is re-read after a delete so the page shows current rows; if the Dao
                // throws, graphs and tpg stay null.
                graphs = c_ddb.getGraphs();
                tpg = c_ddb.getTpgraphs();
                c_ddb.close();
            }catch(Exception e){
                System.out.println("Error: " + e);
            }
            
            rellenar_valores(request, response, (String) sesion.getAttribute("usu_name"), graphs, tpg);
        }else if("exec".equals(act)){
            int py_exe = (int) sesion.getAttribute("docu");
            int grph_exe = Integer.valueOf(request.getParameter("val"));
                        
            try{           
                c_ddb.conect();
                // The && short-circuits, so executeGraph is called only when executePy returned
                // true. A result row is added only when both did, and addresult's return becomes
                // the execution id passed to Client.
                compro = c_ddb.executePy(py_exe) && c_ddb.executeGraph(grph_exe);
                if(compro)
                    id_exe = c_ddb.addresult(py_exe, grph_exe);
                graphs = c_ddb.getGraphs();
                tpg = c_ddb.getTpgraphs();
                c_ddb.close();
            }catch(Exception e){
                System.out.println("Error: " + e);
            } 
    
            if(compro){
                Runtime eje = Runtime.getRuntime();            
                // The scan works on a copy of the shared array, so memo writes during it do not
                // change the values compared. Indexes into mem match positions in the raspy list
                // that Login.doPost loaded from config.cfg.
                Integer[] status = Obtmem.mem.clone();
                int idx = min_func(status);
                ServletContext aplicacion = request.getServletContext();
                ArrayList<String> rsp_ips = (ArrayList<String>) aplicacion.getAttribute("raspy");
                // Arguments are node address, script id, graph id, execution id and a trailing 0.
                // With no memory reports yet, min_func returns 0, so the first listed node is
                // used.
                eje.exec("/etc/tomcat/Client/Client " + rsp_ips.get(idx) + " " + py_exe + " " + grph_exe + " " + id_exe + " 0");
            }
            rellenar_valores(request, response, (String) sesion.getAttribute("usu_name"), graphs, tpg);
        }else if("execSer".equals(act)){
            int py_exe = (int) sesion.getAttribute("docu");
            int grph_exe = Integer.valueOf(request.getParameter("val"));
                        
            try{           
                c_ddb.conect();
                compro = c_ddb.executePy(py_exe) && c_ddb.executeGraph(grph_exe);
                if(compro)
                    id_exe = c_ddb.addresult(py_exe, grph_exe);
                graphs = c_ddb.getGraphs();
                tpg = c_ddb.getTpgraphs();
                c_ddb.close();
            }catch(Exception e){
                System.out.println("Error: " + e);
            } 
    
            if(compro){
                Runtime eje = Runtime.getRuntime();
                // Same flow as exec, but Client is given the local host instead of a chosen node.
                eje.exec("/etc/tomcat/Client/Client 127.0.0.1 " + py_exe + " " + grph_exe + " " + id_exe + " 0");
            }
            rellenar_valores(request, response, (String) sesion.getAttribute("usu_name"), graphs, tpg);
            
        }
    }
    
    protected void doPost(HttpServletRequest request,
                          HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    public String getServletInfo() {
        return "Short description";
    } 
    
    private void rellenar_valores(HttpServletRequest request,
                          HttpServletResponse response, String usua, ArrayList<Graph> graphs, ArrayList<Tpgraph> tpg)
                                                            throws ServletException, IOException{
        graphs = detallar_valores(graphs);
        RequestDispatcher view = request.getRequestDispatcher("graphs.jsp");
        request.setAttribute("usu", usua);
        request.setAttribute("tpg", tpg);
        request.setAttribute("graph", graphs);
        view.forward(request, response);  
    }
    
    // Mutates each Graph in place and returns the same list, which SaveGraph also uses. Data is
    // semicolon-separated: for Erdos-Renyi, "100;0.5" becomes "N Nodos: 100 || Prob: 0.5". Other
    // types label the two fields as community matrix and nodes per community. A third field, as in
    // "100;0.5;0.2", is appended as mean probability.
    static ArrayList<Graph> detallar_valores(ArrayList<Graph> graphs){
        String tmp_s = "";
        
        for(int i=0; i<graphs.size(); i++){                   
            Graph tmp = graphs.get(i);
            String[] datos = tmp.getDatosgraph().split(";");

            if(tmp.getTpgraph().equals("Erdos-Renyi")){
                tmp_s = "N Nodos: " + datos[0] + " || Prob: " + datos[1];
            } else{
                tmp_s = "Matriz Comu: " + datos[0] + " || Cant Nodos Comuni: " + datos[1]; 
            }

            if(datos.length == 3){
                tmp_s += " || Prob Media: " + datos[2];
            }

            tmp.setDatosgraph(tmp_s);
        }
        return graphs;
    }
    
    // Index of the lowest non-zero reported memory value (0 if none)
    private int min_func(Integer[] st){
        // Values at or above the 99999 start are never picked. For example {0, 512, 300} skips the
        // 0 and returns 2, while {0, 0} returns 0.
        int i_m = 0, min = 99999;
        
        for(int i=0; i<st.length; i++){           
          if(st[i] < min && st[i] != 0){
            min = st[i];
            i_m = i;
          }     
        }
        
        return i_m;
  }
    
}
