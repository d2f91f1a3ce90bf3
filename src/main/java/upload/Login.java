/*
 * Handles login and the script list page. doPost loads the node address list into the application
 * context once and checks name and password with a new Dao. On success it keeps that Dao and the
 * name in the session and forwards to list.jsp with the user's scripts. doGet needs that session
 * Dao and either deletes a script and redisplays the list or, for action ini, shows the list
 * through processRequest. Every later Dao use is wrapped between conect and close.
 */
package upload;

import containers.Dao;
import containers.Py;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

@WebServlet(name = "Login", urlPatterns = {"/Login"})

public class Login extends HttpServlet {

    protected void processRequest(HttpServletRequest request,
                                  HttpServletResponse response)
            throws ServletException, IOException, SQLException {
        HttpSession sesion = request.getSession();
        
        if(sesion == null)
            response.sendRedirect("/uploadFiles");
        
        ArrayList<Py> pys = new ArrayList<>();
        
        try{
            // Reuses the Dao saved at login; it was closed after login, so conect is called again
            // before each query.
            Dao c_ddb = (Dao) sesion.getAttribute("usu_bdd");          
            c_ddb.conect();
            pys = c_ddb.getPys();
            c_ddb.close();
        }catch(SQLException ex){
            System.out.println("Error: " + ex);
        }
        
        RequestDispatcher view = request.getRequestDispatcher("list.jsp"); 
        request.setAttribute("usu", sesion.getAttribute("usu_name"));
        request.setAttribute("docus", pys);
        view.forward(request, response);
    }

    protected void doGet(HttpServletRequest request,
                         HttpServletResponse response)
            throws ServletException, IOException {
        HttpSession sesion = request.getSession();
        
        if(sesion.getAttribute("usu_bdd") == null){
            response.sendRedirect("/uploadFiles");
            return;
        }
        
        ArrayList<Py> tmp = null;
        
        String act = request.getParameter("action");
        if("elim".equals(act)){
            int id_py = Integer.parseInt(request.getParameter("val"));
            
            try{
                Dao c_ddb = (Dao) sesion.getAttribute("usu_bdd");
                c_ddb.conect();
                // After deleting, the list is re-read and also kept in the session as lis_pys; if
                // the Dao throws, tmp stays null and docus is null.
                c_ddb.deletePy(id_py);
                tmp = c_ddb.getPys();
                c_ddb.close();
            }catch(Exception e){
                System.out.println("Error: " + e);
            }
            
            sesion.setAttribute("lis_pys", tmp);
            RequestDispatcher view = request.getRequestDispatcher("list.jsp"); 
            request.setAttribute("usu", sesion.getAttribute("usu_name"));
            request.setAttribute("docus", tmp);
            view.forward(request, response);
        }else if("ini".equals(act)){
            try {
                processRequest(request, response);
            } catch (SQLException ex) {
                Logger.getLogger(Login.class.getName())
                      .log(Level.SEVERE, null, ex);
            }
        }else
            response.sendRedirect("/uploadFiles");
    }

    protected void doPost(HttpServletRequest request,
                          HttpServletResponse response)
            throws ServletException, IOException {
       
        HttpSession sesion = request.getSession();
        ServletContext aplicacion = request.getServletContext();
        
        // config.cfg is read only when the context has no address list yet, so later logins reuse
        // the first one loaded.
        if(aplicacion.getAttribute("raspy") == null){
            ArrayList<String> ips_rasp = obt_ips_ras();
            aplicacion.setAttribute("raspy", ips_rasp);
        }
               
        boolean sts_login = false;
        ArrayList<Py> pys = new ArrayList<>();
        
        try{
            Dao c_ddb = new Dao();
            sts_login = c_ddb.isUser(request.getParameter("usua"),
                                     request.getParameter("contr"));
            
            if(sts_login){
                pys = c_ddb.getPys();
                sesion.setAttribute("usu_bdd", c_ddb);
                sesion.setAttribute("usu_name", request.getParameter("usua"));
            }
            
            // The connection is closed whether or not login succeeded; the session keeps the
            // closed Dao for later requests to reopen.
            c_ddb.close();
        }catch(SQLException ex){
            System.out.println("Error: " + ex);
        }

        if(sts_login){
            RequestDispatcher view = request.getRequestDispatcher("list.jsp");
            request.setAttribute("usu", request.getParameter("usua"));
            request.setAttribute("docus", pys);
            view.forward(request, response);  
        }else
            response.sendRedirect("/uploadFiles");
    }

    @Override
    public String getServletInfo() {
        return "Short description";
    }
    
    // Reads one node address per line from the config file
    private ArrayList<String> obt_ips_ras() throws IOException{
       // Line order matters: a line's position is the node number n under which Obtmem.memo stores
       // memory, and the index min_func picks is used back in this list.
       ArrayList<String> tmp = new ArrayList<>();
       FileReader f = new FileReader(getServletContext().getRealPath("/config.cfg"));
       BufferedReader b = new BufferedReader(f);
       String cadena;
       
       while((cadena = b.readLine())!=null)
           tmp.add(cadena);
       
       b.close();
       // Setting the count makes the next memo call resize Obtmem.mem to one zeroed slot per
       // address.
       Obtmem.n_raspys = tmp.size();
       return tmp;
    }

}
