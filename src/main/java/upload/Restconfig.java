/*
 * Mounts JAX-RS resources such as Obtmem under the app path.
 */
package upload;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

@ApplicationPath("app")
public class Restconfig extends Application {
    
}
