package cymenia.infrastructure.signalling.dto;

/**
 * An enumeration given all the possible signal aspects:
 * <pre>
 * {@code 
 *                   MAIN signal         DISTANT SIGNAL
 *                                                                 
 *   Hp0 [*]                            Vr0 [*]    
 *   
 *   Hp1  O                             Vr1  O     
 *   
 *   Hp2  O                             Vr2  O     
 *   
 *   Ks1  O                     
 *   
 *   Ks2  O
 *   
 *   Sh1  O
 *}
 * </pre>
 * Aspects are modeled as bitmasks. [*] implies not used
 */
public enum Aspect {
	/**
	 * Each aspect is a distinct single bit, so allowed sets are built by OR-ing values. NotDefined
	 * is 0.
	 */
	NotDefined(0),Hp0(1),Hp1(2),Hp2(4),Vr0(8),Vr1(16),Vr2(32),Ks1(64),Ks2(128),Sh1(256);

	private int value;
	
	Aspect(int aspect) {
		this.value = aspect;
	}

	/**
	 * Only exact values match. A combined mask such as 3, or any unknown value, yields NotDefined.
	 */
	public static Aspect create(int value) {
		for (Aspect aspect : Aspect.values()) {
			if (aspect.getValue() == value) return aspect;
		}
		return NotDefined;
	}

	public int getValue() {
		return value;
	}

	
}
