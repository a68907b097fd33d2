/*
 * Wraps a name so that equals and hashCode ignore case, for use as a map key, while getName and
 * toString return the name as given. A null or blank name leaves the upper-cased form empty, so
 * all such names equal one another.
 */
package so.util.text;

/**
 * 名前のCase sensitiveを無視する。.
 *
 */
public class CaseInsensitiveName { 

	private String name = "";
	
	private String originalName = "";
	
	public CaseInsensitiveName(String name){
		
		originalName = name;
		
		if(name == null || name.trim().length() <= 0)
			return;
		
		this.name = name.toUpperCase();
		return;
	}
	
	public String getName(){
		return originalName;
	}

	/** {@inheritDoc} */
	public int hashCode() {
		return name.hashCode();
	}

	/** {@inheritDoc} */
	public boolean equals(Object obj) {
		
		if(obj instanceof CaseInsensitiveName){
			return name.equalsIgnoreCase(((CaseInsensitiveName)obj).name);
		} else {
			return false;
		}
	}
	
	public String toString(){
		return originalName;
	}
	
	/**
	 * 大文字化した名前の長さを返す（nullや空白のみの場合は0）
	 */
	public int length(){
		// An upper-cased form is compared, so equal names have equal hash codes.
		return name.length();
	}
	
}
