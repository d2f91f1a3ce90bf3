/*
 * Creates a graph from the form and starts its generation. doPost needs the session Dao from login
 * and stores the graph, then reloads graphs and types. It launches Client on the node with the
 * lowest non-zero memory report. It then forwards to graphs.jsp with data labelled by
 * ListGraph.detallar_valores. doGet only prints a fixed placeholder page.
 */
package upload;

import containers.Dao;
import containers.Graph;
import containers.Tpgraph;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

@WebServlet(name = "SaveGraph", urlPatterns = {"/SaveGraph"})
public class SaveGraph extends HttpServlet {

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;charset=UTF-8");
        try (PrintWriter out = response.getWriter()) {
            out.println("<!DOCTYPE html>");
            out.println("<html>");
            out.println("<head>");
            out.println("<title>Servlet SaveGraph</title>");            
            out.println("</head>");
            out.println("<body>");
            out.println("<h1>Servlet SaveGraph at " + request.getContextPath() + "</h1>");
            out.println("</body>");
            out.println("</html>");
        }
    }

    
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

 
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        HttpSession sesion = request.getSession();
        
        if(sesion.getAttribute("usu_bdd") == null){
            response.sendRedirect("/uploadFiles");
            return;
        }
        
        Dao c_ddb = (Dao) sesion.getAttribute("usu_bdd");
                
        ArrayList<Graph> graphs = null;
        ArrayList<Tpgraph> tpg = null;
        int grph_cre = -1;
        
        String datos_gene = request.getParameter("gene_1");
        String ite = request.getParameter("ite");
        // The two generator fields are joined with ';', so gene_1 "100" and gene_2 "0.5" give
        // "100;0.5", the form detallar_valores later splits.
        datos_gene = datos_gene + ";";
        datos_gene = datos_gene + request.getParameter("gene_2");
        
        try{
            c_ddb.conect();
            // insertGraph's return is taken as the new graph's id; if the Dao throws, grph_cre
            // stays -1 and no Client is started.
            grph_cre = c_ddb.insertGraph(request.getParameter("nam"), 
                                         Integer.valueOf(request.getParameter("tp_gra")), 
                                         datos_gene);
            graphs = c_ddb.getGraphs();
            tpg = c_ddb.getTpgraphs();
            c_ddb.close();
        }catch(SQLException ex){
            System.out.println("Error Insert Graph: " + ex);
        }
        
        Runtime eje = Runtime.getRuntime();
        // A copy of the shared memory array is scanned, and the index found picks the matching
        // address from the list Login.doPost loaded.
        Integer[] status = Obtmem.mem.clone();
        int idx = min_func(status);
        ServletContext aplicacion = request.getServletContext();
        // Client gets -1 in the script and execution id slots that ListGraph fills with real ids,
        // and ite where ListGraph passes 0.
        ArrayList<String> rsp_ips = (ArrayList<String>) aplicacion.getAttribute("raspy");
        // Request value passed as a single argument so it cannot add extra ones
        if(grph_cre != -1)
            eje.exec(new String[] {"/etc/tomcat/Client/Client", rsp_ips.get(idx), "-1",
                                   String.valueOf(grph_cre), "-1", String.valueOf(ite)});
        
        RequestDispatcher view = request.getRequestDispatcher("graphs.jsp");
        request.setAttribute("usu", sesion.getAttribute("usu_name"));
        // docu here comes from the request's val parameter, not from the session as in ListGraph.
        request.setAttribute("docu", request.getParameter("val"));
        request.setAttribute("tpg", tpg);
        request.setAttribute("graph", ListGraph.detallar_valores(graphs));
        view.forward(request, response);    
    }

    @Override
    public String getServletInfo() {
        return "Short description";
    }
    
    // Index of the lowest non-zero reported memory value (0 if none)
    private int min_func(Integer[] st){
        // Same rule as in ListGraph: {0, 512, 300} gives 2, and all zeros or an empty array give
        // 0.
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
