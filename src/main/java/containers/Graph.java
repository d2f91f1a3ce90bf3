/*
 * Holds one graph row as built by Dao.getGraphs: its id, name, type name, a flag for whether a
 * matrix is stored, and its general data, which is the only field that can be changed later.
 */
package containers;

public class Graph {

	private int idgraph;
	private String namegraph;
	private String tpgraph;
	private boolean madgraph;
	private String datosgraph;

	public Graph(int nu, String name, String tip_graph, boolean s, String val_gene) {
		idgraph = nu;
		namegraph = name;
		tpgraph = tip_graph;
		madgraph = s;
		datosgraph = val_gene;
	}

	/**
	 * The numeric id is handed out as text.
	 */
	public String getIdgraph() {
		return String.valueOf(idgraph);
	}

	public String getNamegraph() {
		return namegraph;
	}

	public String getTpgraph(){
		return tpgraph;
	}

	public boolean isMadgraph() {
		return madgraph;
	}

	public String getDatosgraph() {
		return datosgraph;
	}

	public void setDatosgraph(String s) {
		datosgraph = s;
	}
}
