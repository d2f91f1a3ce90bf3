/*
 * Holds one row from Dao.getResults: the result id, the file and graph names, and estado, which is
 * true when a result was stored.
 */
package containers;

public class Result {

	private int idresult;
	private String namepy;
	private String namegraph;
	private boolean estado;

	public Result(int id, String n, String ng, boolean st) {
		idresult = id;
		namepy = n;
		namegraph = ng;
		estado = st;
	}

	public int getIdresult(){
		return idresult;
	}

	public String getNamepy() {
		return namepy;
	}

	public String getNamegraph() {
		return namegraph;
	}

	public boolean isEstado() {
		return estado;
	}
}
