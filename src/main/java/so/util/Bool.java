/*
 * Wraps a boolean that is read loosely from text and defaults to false. Parsing tries "true",
 * "yes", "y" and "on" in any case first, then an integer string that counts as true unless it is
 * zero; anything else is false. The static parseBoolean adds a null result for null or blank
 * input, and toStringAttribute writes the value as "1" or "0".
 */
package so.util;

import java.io.Serializable;

/**
 * デフォルトの値を持つBoolean。.
 * デフォルトでfalseとなる
 */
public class Bool implements Serializable {
    
    private boolean value = false;
    
    
    public Bool(String strValue){
        
        
        if(strValue == null) {
            this.value = false;
        } else {
            // Trimmed first, so " Yes " is read as true.
            value = parse(strValue.trim());
        }
        
        
        return;
    }
    
    public Bool(boolean val){
        this.value = val;
        return;
    }
    
    public boolean booleanValue(){
        return value;
    }
    
    public String toStringAttribute(){
        
        return value ? "1" : "0"; 
        
    }
    
    public String toString(){
        return value + "";
    }
    
    
    /**
     * Boolean.parseBooleanのlooseモード
     */
    public static Boolean parseBoolean(String strValue){
    
        if(strValue == null)
            return null;
        
        String value = strValue.trim();
        
        if(value.length() == 0)
            return null;
        
        // Blank input gives null rather than false, so callers can tell a missing value from an
        // explicit false.
        return parse(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    

    public static boolean parse(String value) {
        
        // 優先してtrue
        if("true".equalsIgnoreCase(value) ||
                "yes".equalsIgnoreCase(value) ||
                "y".equalsIgnoreCase(value) || 
                "on".equalsIgnoreCase(value)
        ){
            return true;
        }
     
        // それ以外は数値かどうか
        try {
            // For example "-3" gives true and "0" gives false, while "abc", "2.5" or a value
            // beyond the int range throws NumberFormatException and so gives false.
            int i = Integer.parseInt(value);
            
            if(i == 0)
                return false;
            else 
                return true;
        } catch(NumberFormatException ex){
            return false;
        }
        
        
        
    }
}
