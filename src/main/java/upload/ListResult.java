/*
 * Serves the results pages for the session's user, using the Dao stored in the session under
 * "usu_bdd" and choosing a branch by the "action" parameter. "ini" and "elim" call conect, delete
 * the result whose id is in "val" when the action is "elim", reload the result list, call close
 * and forward the list with the user name to results.jsp. "view" loads one result's text and
 * drawing for viewRes.jsp. Any other action, including a missing one, redirects to /uploadFiles.
 */
package upload;

import containers.Dao;
import containers.Result;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

@WebServlet(name = "ListResult", urlPatterns = {"/ListResult"})
public class ListResult extends HttpServlet {

    protected void doGet(HttpServletRequest request,
                          HttpServletResponse response)
            throws ServletException, IOException {
        HttpSession sesion = request.getSession();

        String act = request.getParameter("action");
        Dao c_ddb = (Dao) sesion.getAttribute("usu_bdd");

        // The constant is on the left so that a missing action gives false here instead of a
        // NullPointerException, and falls through to the redirect.
        if("ini".equals(act) || "elim".equals(act)){
            ArrayList<Result> results = null;

            try{
                c_ddb.conect();

                // The delete runs before getResults, so the forwarded list no longer holds the
                // removed row; a missing or non-numeric "val" throws NumberFormatException.
                if(act.equals("elim"))
                    c_ddb.deleteResult(Integer.parseInt(request.getParameter("val")));

                results = c_ddb.getResults();
                c_ddb.close();
            }catch(SQLException e){
                System.out.println("Error: " + e);
            }

            RequestDispatcher view = request.getRequestDispatcher("results.jsp");
            request.setAttribute("usu", sesion.getAttribute("usu_name"));
            request.setAttribute("results", results);
            view.forward(request, response);
        }else if("view".equals(act)){
            int id_res = Integer.parseInt(request.getParameter("val"));
            // If the queries fail, res and draw keep these initial values when forwarded to
            // viewRes.jsp.
            String res = "", draw = null;

            try{
                c_ddb.conect();
                res = c_ddb.getResult(id_res);
                draw = c_ddb.getDraw(id_res);
                c_ddb.close();
            }catch(SQLException e){
                System.out.println("Error: " + e);
            }

            RequestDispatcher view = request.getRequestDispatcher("viewRes.jsp");
            request.setAttribute("res", res);
            request.setAttribute("draw", draw);
            view.forward(request, response);
        }else
            response.sendRedirect("/uploadFiles");
    }

    @Override
    public String getServletInfo() {
        return "Short description";
    }

}
