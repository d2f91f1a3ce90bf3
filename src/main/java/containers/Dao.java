/*
 * Holds one JDBC connection to a local MySQL database and the id of the logged-in user. isUser
 * sets that id, and every per-user query, insert and ownership check then binds it as a parameter,
 * so isUser must succeed before those calls; until then user_id is 0. The list methods turn rows
 * into Graph, Py, Result and Tpgraph objects, and the insert methods return the generated key or
 * -1. Most methods print errors to standard output instead of throwing them, while close and
 * conect end or replace the shared connection.
 */
package containers;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class Dao {

    /**
     * The single connection used by every method; conect replaces it and close ends it.
     */
    private Connection cx; 
    /**
     * Id of the user matched by isUser; it stays 0 until a match and is the owner value in every
     * per-user filter and insert.
     */
    private int user_id; 
    
    public Dao() throws SQLException {

        try {

            // Loads the driver class so DriverManager can find a driver for the jdbc:mysql URL on
            // the next line.
            Class.forName("com.mysql.jdbc.Driver");
            cx = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/cttc","root","DB_PASSWORD");

        } catch ( Exception ex ) {
            System.out.println("No se ha podido conectar a la Base de Datos.");     
            // Wraps either failure, a missing driver class or a refused connection, so callers
            // only have to handle SQLException.
            throw new SQLException(ex);
        } 

    }

    //Verifica que sea usuario y lo registra
    public boolean isUser(String u, String p) throws SQLException {
        ResultSet retor = null;
        // Both columns must match the given strings exactly through bound parameters; a failed
        // check returns false and leaves any earlier user_id unchanged.
        PreparedStatement consu = cx.prepareStatement("SELECT id FROM Users WHERE user=? AND password=?");
        consu.setString(1, u);
        consu.setString(2, p);
        try {
            retor = consu.executeQuery();
        }catch (Exception ex) {
            System.out.println("Error: " + ex);
            return false;
        }
        // Only the first matching row is read; its id becomes the owner used by all later calls.
        if (retor.next()) {
            user_id = retor.getInt("id");
            return true;
        }
        return false; 
    }

    //Retorna Matriz de Grafo(id)
    public String getGraphsMa(int id) throws SQLException {
        // Returned when no graph with this id belongs to the current user.
        String tmp = "";
        ResultSet retor = null;
        try {
            PreparedStatement consu = cx.prepareStatement("SELECT matriz_sta FROM Grafos WHERE id=? AND id_owner=?");
            consu.setInt(1,id);
            consu.setInt(2,user_id);
            retor = consu.executeQuery();
        }catch (Exception ex) {
            System.out.println("Error getResults: " + ex);
        }        
        // A graph owned by someone else matches no row, so the caller gets the empty string rather
        // than another user's matrix.
        if (retor.next()) {
            return retor.getString("matriz_sta");
        }
        return tmp; 
    }

    //retorna resultado (string)
    public String getResult(int id) throws SQLException {
        // Empty string when the result id is unknown or owned by another user.
        String tmp = "";
        ResultSet retor = null;
        try {
            PreparedStatement consu = cx.prepareStatement("SELECT result FROM Results WHERE id=? AND id_owner=?");
            consu.setInt(1,id);
            consu.setInt(2,user_id);
            retor = consu.executeQuery();
        }catch (Exception ex) {
            System.out.println("Error getResults: " + ex);
        }        
        if (retor.next()) {
            return retor.getString("result");
        }
        return tmp; 
    }

    //Obtiene el dibujo del resultado (id)
    public String getDraw(int id) throws SQLException {
        // Unlike getResult and getGraphsMa, a missing row yields null here, so callers must check
        // for null.
        String tmp = null;
        ResultSet retor = null;
        try {
            PreparedStatement consu = cx.prepareStatement("SELECT draw FROM Results WHERE id=? AND id_owner=?");
            consu.setInt(1,id);
            consu.setInt(2,user_id);
            retor = consu.executeQuery();
        }catch (Exception ex) {
            System.out.println("Error getDraw: " + ex);
        }
        if (retor.next()) {
            return retor.getString("draw");
        }
        return tmp;
    }

    //get Results (id, nom_py, nom_gf, sta)
    public ArrayList<Result> getResults() throws SQLException {
        ArrayList<Result> tmp = new ArrayList<>();
        ResultSet retor = null;
        try {
            // Inner join on three tables filtered by owner, so a result whose file or graph row no
            // longer exists is left out of the list.
            PreparedStatement consu = cx.prepareStatement("SELECT Results.id, Files.namePy, Grafos.nameGrph, Results.result FROM Results, Grafos, Files WHERE Results.id_owner=? AND Results.id_py=Files.id AND Results.id_graph=Grafos.id");
            consu.setInt(1, user_id);
            retor = consu.executeQuery();
        }catch (Exception ex) {
            System.out.println("Error getResults: " + ex);
        }        
        // Per-row flag telling whether the result column holds data; it is reset after each row so
        // one row's true does not carry into the next.
        boolean sta = false;
        while (retor.next()) {
            // For example, a row whose result column is NULL gives a Result with estado false, and
            // a filled one gives true.
            if(retor.getBlob("result")!=null){sta=true;}
            tmp.add(new Result(retor.getInt("id"), retor.getString("namePy"), retor.getString("nameGrph"), sta));
            sta=false;            
        }
        return tmp; 
    }

    //devuelve todos los tipos de grafos existentes en sql
    public ArrayList<Tpgraph> getTpgraphs() throws SQLException {
        ArrayList<Tpgraph> list_tpgraphs = new ArrayList<>();
        ResultSet retor = null;
        try {
            // Not filtered by user: every graph type is returned to every caller.
            PreparedStatement consu = cx.prepareStatement("Select * from Tipos_Grafo"); 
            retor = consu.executeQuery();
        }catch (Exception ex) {
            System.out.println("Error getTpgraphs: " + ex);
        }        
        while (retor.next()) {
            list_tpgraphs.add(new Tpgraph(retor.getInt("id"), retor.getString("Nbr_Tip_Grafo")));
        }
        return list_tpgraphs;
    }

    //Retorna los grafos
    public ArrayList<Graph> getGraphs() throws SQLException {
        ArrayList<Graph> list_graphs = new ArrayList<>();
        ResultSet retor = null;
        try {
            // The join replaces the type id with its name, so each Graph carries the readable type
            // name.
            PreparedStatement consu = cx.prepareStatement("SELECT Grafos.id, Grafos.nameGrph, Tipos_Grafo.Nbr_Tip_Grafo, Grafos.matriz_sta, Grafos.datos_gene FROM Grafos, Tipos_Grafo WHERE Grafos.id_owner=? AND Grafos.tip_grafo = Tipos_Grafo.id");  
            consu.setInt(1, user_id);
            retor = consu.executeQuery();
        }catch (Exception ex) {
            System.out.println("Error getGraphs: " + ex);
        } 
        boolean sta = false;
        while (retor.next()) {
            // The matrix text itself is not kept; only whether it is present reaches the Graph.
            if(retor.getString("matriz_sta")!=null){sta=true;}
            list_graphs.add(new Graph(retor.getInt("id"), retor.getString("nameGrph"), retor.getString("Nbr_Tip_Grafo"), sta, retor.getString("datos_gene")));
            sta=false;
        }
        return list_graphs;
    }

    //devuelve los archivos .py del usuario
    public ArrayList<Py> getPys() throws SQLException {
        ArrayList<Py> list_py = new ArrayList<>();
        ResultSet retor = null;
        try {
            PreparedStatement consu = cx.prepareStatement("SELECT id, namePy FROM Files WHERE owner=?");
            consu.setInt(1, user_id);
            retor = consu.executeQuery();
        }catch (Exception ex) {
            System.out.println("Error getPy: " + ex);
        }        
        while (retor.next()) {
            list_py.add(new Py(retor.getInt("id"), retor.getString("namePy")));
        }
        return list_py;
    }

    //Inserta Grafos retorna el id nuevo
    public int  insertGraph(String n, int tp, String val_gen) throws SQLException {
        // Stays -1 when the insert fails or the driver returns no key.
        int id_gf = -1;
        try {
            // RETURN_GENERATED_KEYS is what lets getGeneratedKeys below return the new id.
            PreparedStatement consu = cx.prepareStatement("insert into Grafos(id_owner, nameGrph, tip_grafo, datos_gene) VALUES (?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            consu.setInt(1, user_id);
            consu.setString(2, n);
            consu.setInt(3, tp);
            consu.setString(4, val_gen);

            consu.execute();
            ResultSet tmp = consu.getGeneratedKeys();
            if(tmp.next()){
                id_gf = tmp.getInt(1);
            }
        } catch (Exception e) {
            System.out.println("Error InsertGraph: " + e);
        }
        return id_gf;
    }

    //Inserta un py en la base de datos
    public void insertPy(InputStream i, String n) throws SQLException {
        try {
            PreparedStatement consu = cx.prepareStatement("insert into Files(owner, namePy, py) VALUES (?, ?, ?)");
            consu.setInt(1, user_id);
            consu.setString(2, n);
            // The driver reads the stream while execute runs, so the caller must keep it open
            // until this method returns.
            consu.setBinaryStream(3, i);

            consu.execute();
        } catch (Exception e) {
            System.out.println("Error InsertPy: " + e);
        }
    }

    //Borra el resultado
    public void deleteResult(int id) {
        try {
            // Checks ownership first, and the DELETE below, which filters only by id, runs only
            // when this user owns the row; otherwise nothing is deleted.
            PreparedStatement consu = cx.prepareStatement("SELECT id FROM Results WHERE id=? AND id_owner=?");
            consu.setInt(1, id);
            consu.setInt(2, user_id);
            consu.execute();
            ResultSet retor = consu.executeQuery();
            if (retor.next()) {
                consu = cx.prepareStatement("DELETE FROM Results WHERE id=?");
                consu.setInt(1, id);
                consu.execute();                    
            }else {
                Exception ex = new Exception("Este Grafo no corresponde a tu usuario.");                    
            }
        } catch (Exception e) {
            System.out.println("Error Delete Result: " + e);
        }
    }

    //Borra un Grafo
    public void deleteGraph(int id_grph) {
        try {
            // Same two-step pattern as deleteResult: the graph must belong to user_id before it is
            // removed by id.
            PreparedStatement consu = cx.prepareStatement("SELECT id FROM Grafos WHERE id=? AND id_owner=?");
            consu.setInt(1, id_grph);
            consu.setInt(2, user_id);
            consu.execute();
            ResultSet retor = consu.executeQuery();
            if (retor.next()) {
                consu = cx.prepareStatement("DELETE FROM Grafos WHERE id=?");
                consu.setInt(1, id_grph);
                consu.execute();                    
            }else {
                Exception ex = new Exception("Este Grafo no corresponde a tu usuario.");                    
            }
        } catch (Exception e) {
            System.out.println("Error Delete Grafo: " + e);
        }
    }

    //Borra un Py
    public void deletePy(int id_py) {
        try {
            // Files uses an owner column rather than id_owner, so this check differs from the
            // other tables.
            PreparedStatement consu = cx.prepareStatement("SELECT id FROM Files WHERE id=? AND owner=?");
            consu.setInt(1, id_py);
            consu.setInt(2, user_id);
            consu.execute();
            ResultSet retor = consu.executeQuery();
            if (retor.next()) {
                consu = cx.prepareStatement("DELETE FROM Files WHERE id=?");
                consu.setInt(1, id_py);
                consu.execute();                    
            }else {
                Exception ex = new Exception("Este Py no corresponde a tu usuario.");                    
            }
        } catch (Exception e) {
            System.out.println("Error Delete Py: " + e);
        }
    }

    //Verifica que el py pertenezca al usuario
    public boolean executePy(int id_py) {
        try {
            // True only when the file id exists and belongs to the current user; any database
            // error gives false.
            PreparedStatement consu = cx.prepareStatement("SELECT * FROM Files WHERE id=? AND owner=?");
            consu.setInt(1, id_py);
            consu.setInt(2, user_id);
            consu.execute();
            ResultSet retor = consu.executeQuery();
            if (retor.next()) {
                return true;                    
            }
            return false;
        } catch (Exception e) {
            Exception ex = new Exception("Este Py no corresponde a tu usuario.");
            return false;         
        }
    }

    //Verifica que el grafo pertenezca al usuario
    public boolean executeGraph(int id_grph) throws SQLException {
        // Same ownership test for graphs, but database errors propagate as SQLException instead of
        // becoming false.
        PreparedStatement consu = cx.prepareStatement("SELECT id FROM Grafos WHERE id=? AND id_owner=?");
        consu.setInt(1, id_grph);
        consu.setInt(2, user_id);
        return consu.executeQuery().next();
    }

    //Cierra la conexion
    public void close() throws SQLException {
        // The null guard makes a second close call harmless only as far as the driver allows
        // closing an already closed connection.
        if (cx!=null) {
            cx.close();
        }
    }

    //Reconectar
    public void conect() {
        // Does nothing when there is no connection; otherwise closes and reopens it, and user_id
        // is kept so the login survives the reconnect.
        if (cx!=null) {
            try {
            cx.close();
            Class.forName("com.mysql.jdbc.Driver");
            cx = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/cttc","root","DB_PASSWORD");
        } catch ( Exception ex ) {
            System.out.println("No se ha podido conectar a la Base de Datos.");     
        } 
        }
    }

    //Crear Resultado
    public int addresult(int py, int graph) {
        // Creates a result row linking a file and a graph for the current user; returns the new
        // id, or -1 on failure.
        int id_consu = -1;
        try {
            PreparedStatement consu = cx.prepareStatement("insert into Results(id_owner, id_py, id_graph) VALUES (?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            consu.setInt(1, user_id);
            consu.setInt(2, py);
            consu.setInt(3, graph);

            consu.execute();            
            ResultSet tmp = consu.getGeneratedKeys();
            if(tmp.next()){
                id_consu = tmp.getInt(1);
            }
        } catch (Exception e) {
            System.out.println("Error InsertPy: " + e);
        }
        return id_consu;
    }

    /**
     * Returns 0 before any successful isUser call.
     */
    public int getUser_id() {
        return user_id;
    }

}
