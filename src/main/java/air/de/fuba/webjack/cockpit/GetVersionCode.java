/*
 * Prints a fixed version string to standard output when run.
 */
package air.de.fuba.webjack.cockpit;

public class GetVersionCode {
    
    public static void main(String[] args) {
        String myVersionCode = "1.1.1";
        System.out.println(myVersionCode);        
    }
}
