/*
 * Pairs a Python file's id and name, returning the id as text.
 */
package containers;

public class Py {

	private int idpy;
	private String name;

	public Py(int nu, String na) {
		idpy = nu;
		name = na;
	}
	
	public String getName() {
		return name;
	}
	
	public String getIdpy() {
		return String.valueOf(idpy);
	}
	
}
