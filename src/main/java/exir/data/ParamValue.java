/*
 * Name and text value of one field binding; null value means unset.
 */
package exir.data;

public final class ParamValue {
    public String name;
    public String value;   
    
    public ParamValue(String fieldName) {
    	name = fieldName;
        value = null;
    }
}
