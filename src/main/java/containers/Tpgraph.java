/*
 * Holds a graph type's id and its name from Tipos_Grafo.
 */
package containers;

public class Tpgraph {

	private int idtp;
	private String tpname;

	public Tpgraph(int i, String n) {
		idtp = i;
		tpname = n;
	}

	public int getIdtp() {
		return idtp;
	}

	public String getTpname() {
		return tpname;
	}
}
