/*
 * Stateless comparable: all instances compare as 0, equal any other ValueRange and hash to 0;
 * compareTo throws ClassCastException for other types.
 */
package app.fireworks;

public final class ValueRange
       implements Comparable
{
	@Override
	public int compareTo(Object other) {
		var another = (ValueRange) other;
		return Integer.compare(0, 0);
	};

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if ((other == null) || (other).getClass() != ValueRange.class)
			return false;
		return true;
	};

	@Override
	public int hashCode() {
		return 0;
	}
}
