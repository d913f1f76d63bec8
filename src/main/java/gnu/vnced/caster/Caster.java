/*
 * Declares an empty entry class whose main method does nothing.
 */
package gnu.vnced.caster;

public class Caster {

	public Caster() {
		super();
	}

	public static void main(String[] args) {

	}

}
