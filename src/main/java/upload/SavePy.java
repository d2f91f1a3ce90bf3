/*
 * Receives a multipart upload in the field "fichero" and stores its content and submitted file
 * name through the session's Dao. It then reloads the script list and forwards it, with the user
 * name, to list.jsp.
 */
package upload;

import containers.Dao;
import containers.Py;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.Part;

@WebServlet(name = "SavePy", urlPatterns = {"/SavePy"})
@MultipartConfig
public class SavePy extends HttpServlet {

    // Stores the uploaded script for the user and lists the user's scripts again
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        HttpSession sesion = request.getSession();

        Dao c_ddb = (Dao) sesion.getAttribute("usu_bdd");
        // Starts as an empty list, so list.jsp still gets a list rather than null if the insert or
        // query throws.
        ArrayList<Py> pys = new ArrayList<>();
        Part fichero = request.getPart("fichero");

        try{
            c_ddb.conect();
            // The part's stream is passed on as it is; the file name is the one the client sent.
            c_ddb.insertPy(fichero.getInputStream(), fichero.getSubmittedFileName());
            // Read after the insert, so the page already lists the file just uploaded.
            pys = c_ddb.getPys();
            c_ddb.close();
        }catch(SQLException ex){
            System.out.println("Error Insert Py: " + ex);
        }

        RequestDispatcher view = request.getRequestDispatcher("list.jsp");
        request.setAttribute("usu", sesion.getAttribute("usu_name"));
        request.setAttribute("docus", pys);
        view.forward(request, response);
    }

    @Override
    public String getServletInfo() {
        return "Short description";
    }

}
