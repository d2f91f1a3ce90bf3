/*
 * Shows a graph's adjacency matrix. For action view it reads the matrix text for graph val through
 * the session Dao and splits it into a string grid. It then forwards to viewMa.jsp with the grid
 * and its row count.
 */
package upload;

import containers.Dao;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

@WebServlet(name = "ViewMa", urlPatterns = {"/ViewMa"})
public class ViewMa extends HttpServlet {

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;charset=UTF-8");
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        HttpSession sesion = request.getSession();
        
        String act = request.getParameter("action");
        if("view".equals(act)){
            int grph_exe = Integer.valueOf(request.getParameter("val"));
            String matriz = "";

            try{           
                Dao c_ddb = (Dao) sesion.getAttribute("usu_bdd");   
                c_ddb.conect();
                matriz = c_ddb.getGraphsMa(grph_exe);
                c_ddb.close();
            }catch(Exception e){
                System.out.println("Error: " + e);
            } 

            RequestDispatcher view = request.getRequestDispatcher("viewMa.jsp");

            // Rows are separated by ';', the first cell of each row is replaced by its row number
            String[] filas = matriz.split(";");
            // If reading fails, matriz stays empty and split returns one empty row, so tam is 1
            // and only cell [0][0] is set, to "1".
            int tam = filas.length;
            // The grid is one larger than the row count in each direction, and cells not filled
            // stay null.
            String[][] matr_adj = new String[tam+1][tam+1];
            int cnt = 1;

            for(int i=0; i<tam; i++){
                // split takes a regular expression, so any character followed by a space separates
                // cells: "r, 1, 0" gives r, 1 and 0, and r is then overwritten by the row number.
                String[] celdas = filas[i].split(". ");

                for(int j=0; j<celdas.length; j++){
                    if(j == 0)
                        matr_adj[i][j] = String.valueOf(cnt);
                    else
                        matr_adj[i][j] = celdas[j];
                }
                cnt++;
            }

            request.setAttribute("matr_adj", matr_adj);
            request.setAttribute("tam", tam);
            view.forward(request, response);
        }
        // processRequest runs for every GET, also after the forward; other actions get only the
        // content type and an empty body.
        processRequest(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    public String getServletInfo() {
        return "Short description";
    }

}
