/*
 * Receives memory reports posted to app/sendmem as form fields n and val; mem keeps one value per
 * node, reset to zeros whenever its length differs from n_raspys.
 */
package upload;

import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;

@Path("sendmem")
public class Obtmem {
    
    public static Integer[] mem = new Integer[0];
    public static int n_raspys;
    
    // Stores the memory value v reported by node n
    @POST
    public void memo(@FormParam("n") int n, @FormParam("val") int v){
        if(mem.length != n_raspys){
            mem = new Integer[n_raspys];
            for(int i=0; i<n_raspys; i++)
                 mem[i] = 0;
        }

        if(n < 0 || n >= mem.length)
            return;

        mem[n] = v;
    }
}
