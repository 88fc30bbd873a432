package de.obtevia.ws0506.mobil01.game.util;

/**
 * Class for fixedpoint calculation.
 *
 */
public class Decimal
{
	/** Some constants **/
	public static final Decimal zero = new Decimal(0);
	/**
	 * These constants are built during static initialization. That works because multiplier,
	 * nachkommastellen and trenner are compile-time constants, so their values are already in
	 * place. The constants are shared and mutable, so calling a d-method on one changes it for
	 * every user.
	 */
	public static final Decimal tenth = new Decimal("0.1");
	public static final Decimal one = new Decimal(1);
	public static final Decimal two = new Decimal(2);
	public static final Decimal three = new Decimal(3);
	public static final Decimal four = new Decimal(4);
	public static final Decimal five = new Decimal(5);
	public static final Decimal six = new Decimal(6);
	public static final Decimal seven = new Decimal(7);
	public static final Decimal eight = new Decimal(8);
	public static final Decimal nine = new Decimal(9);
	public static final Decimal ten = new Decimal(10);

	/** Constructor for Decimal out of a context-long-value */
	private Decimal(long z)
	{
		// Takes the already scaled value. Inside the class, a long argument selects this
		// constructor and an int argument selects the scaling one.
		zahl = z;
	}

	/** Constructor for Decimal out of an Integer-value */
	public Decimal(int i)
	{
		// multiplier is a long, so the product is computed in long and cannot overflow int.
		zahl = i * multiplier;
	}

	/** Copy-konstructor for Decimal */
	public Decimal(Decimal d)
	{
		zahl = d.zahl;
	}

	/** Constructor for Decimal out of a String like "123,45" */
	public Decimal(String s)
	{
		// Vorzeichen abspalten
		int sign;
		// Empty input throws StringIndexOutOfBoundsException. The sign is split off first because
		// parseInt("-0") would drop it; this way "-0,5" becomes -50000.
		if (s.charAt(0) == '-')
		{
			sign = -1;
			s = s.substring(1, s.length());
		}
		else
		{
			sign = 1;
		}

		// Trennzeichen suchen
		int komma = -1;
		// ',' is tried before '.', and the first separator found is used.
		for (int i = 0; i < trenner.length() && komma == -1; i++)
			komma = s.indexOf(trenner.charAt(i));

		// An empty integer part, as in ".5", makes parseInt throw NumberFormatException.
		if (komma != -1)
		{
			// Komma gefunden
			// Vorkommastelle ermitteln
			int vorkomma = Integer.parseInt(s.substring(0, komma));

			// Nachkommastellen ermitteln
			int nachkomma = 0;
			// nk is both the offset after the separator and the count of digits taken. Digits past
			// the fifth are cut off, not rounded.
			int nk = 1;
			// Solange Nachkommastellen vorhanden...
			while (komma + nk < s.length() &&
			// ...und noch Platz ist die sie uns aufnehmen...
				(nk <= nachkommastellen))
			{
				// ...fuegen wir sie hinzu.
				nachkomma = nachkomma * 10 + (s.charAt(komma + nk) - '0');
				nk++;
			}
			// Eventuelle abgeschnittene Stellen wieder nachfuellen
			while (nk <= nachkommastellen)
			{
				// Pads the fraction to five digits: "0.1" reads 1, which becomes 10000.
				nachkomma = nachkomma * 10;
				nk++;
			}
			zahl = multiplier * vorkomma + nachkomma;
		}
		else
		{
			// kein Komma gefunden
			zahl = Integer.parseInt(s) * multiplier;
		}

		// Vorzeichen wieder anhaengen
		zahl *= sign;
	}

	public int toInt()
	{
		// Division truncates toward zero, so -1.5 gives -1.
		return (int) (zahl / multiplier);
	}

	public long toLong()
	{
		return zahl / multiplier;
	}

	/**
	 * Returns internal value of the Decimal,
	 * multiplied with 10^nachkommastellen
	 */
	public long getInternal()
	{
		return zahl;
	}

	/** Creates and returns a copy of the Decimal */
	public Decimal copy()
	{
		return new Decimal(zahl);
	}

	/** Copies Value into Decimal */
	public void copyFrom(Decimal d)
	{
		zahl = d.zahl;
	}

	/** Adds int to the Decimal */
	public void dadd(int i)
	{
		zahl = zahl + i * multiplier;
	}

	/** Creates and returns the sum of Decimal and int */
	public Decimal add(int i)
	{
		return new Decimal(zahl + i * multiplier);
	}

	/** Adds Decimal to the Decimal */
	public void dadd(Decimal d)
	{
		zahl = zahl + d.zahl;
	}

	/** Creates and returns the sum of two Decimalen */
	public Decimal add(Decimal d)
	{
		return new Decimal(zahl + d.zahl);
	}

	/** Subtract int from the Decimal */
	public void dsubtract(int i)
	{
		zahl = zahl - i * multiplier;
	}

	/** Returns the difference between Decimal and int */
	public Decimal subtract(int i)
	{
		return new Decimal(zahl - i * multiplier);
	}

	/** Subtracts a Decimal from the Decimal */
	public void dsubtract(Decimal d)
	{
		zahl = zahl - d.zahl;
	}

	/** Returns the difference between two Decimal Decimalen */
	public Decimal subtract(Decimal d)
	{
		return new Decimal(zahl - d.zahl);
	}

	/** Multiplies the Decimal by an int */
	public void dmultiply(int i)
	{
		zahl = zahl * i;
	}

	/** Multiplies an int with the Decimal */
	public Decimal multiply(int i)
	{
		return new Decimal(zahl * i);
	}

	/** Multiplies the Decimal with a Decimal */
	public void dmultiply(Decimal d)
	{
		// The raw product carries 10^10, so one division restores the scale: 1.5 * 2 is 150000 *
		// 200000 / 100000 = 300000. The long product overflows once the result exceeds about
		// 9.2e8.
		zahl = (zahl * d.zahl) / multiplier;
	}

	/** Multiplies the Decimal with a Decimal */
	public Decimal multiply(Decimal d)
	{
		return new Decimal((zahl * d.zahl) / multiplier);
	}

	/** Divides the Decimal by an int */
	public void ddivide(int i)
	{
		// Truncates toward zero. Zero throws ArithmeticException.
		zahl = zahl / i;
	}

	/** Returns the Decimal divided by an int */
	public Decimal divide(int i)
	{
		return new Decimal(zahl / i);
	}

	/** Divides the Decimal by a Decimal */
	public void ddivide(Decimal d)
	{
		// Scaling the dividend first keeps the fraction: 1 / 3 is 100000 * 100000 / 300000 =
		// 33333. A zero divisor throws ArithmeticException.
		zahl = (zahl * multiplier) / d.zahl;
	}

	/** Divides the Decimal by a Decimal */
	public Decimal divide(Decimal d)
	{
		return new Decimal((zahl * multiplier) / d.zahl);
	}

	/** Reverses the sign of the Decimal */
	public void dflipSign()
	{
		zahl = -zahl;
	}

	/** Returns the Decimal with reverted sign */
	public Decimal flipSign()
	{
		return new Decimal(-zahl);
	}

	/** Takes absolute value of the Decimal */
	public void dabs()
	{
		if (zahl < 0)
			dflipSign();
	}

	/** Returns absolute value of the Decimal */
	public Decimal abs()
	{
		if (zahl < 0)
			return flipSign();
		else
			return new Decimal(zahl);
	}

	/**
	 * Berechnet sqrt des internen Wertes bitweise
	 */
	private long lsqrt(long zahl)
	{
		long ret = 0;

		// The parameter shadows the field, so only the local copy is scaled. The extra factor
		// makes the root come out scaled: 2 is 200000, times 100000 gives 2e10, whose root 141421
		// means 1.41421.
		zahl *= multiplier;

		// Sets bits from high to low and keeps each one whose square still fits, giving the floor
		// of the root. Zero or negative input gives 0.
		for (int i = 31; i >= 0; i--)
		{
			long lret = ret | (1 << i);
			if (lret * lret <= zahl)
			{
				ret = lret;
			}
		}

		return ret;
	}

	/** Takes the square root of the Decimal */
	public void dsqrt()
	{
		zahl = lsqrt(zahl);
	}

	/** Returns Square root of Decimal */
	public Decimal sqrt()
	{
		return new Decimal(lsqrt(zahl));
	}

	/**
	  * Compares this object with the specified object for order.  Returns a
	  * negative integer, zero, or a positive integer as this object is less
	  * than, equal to, or greater than the specified object.<p>
	  *
	  * @param   d the Decimal to be compared.
	  * @return  a negative integer, zero, or a positive integer as this object
	  *		is less than, equal to, or greater than the specified object.
	  *
	  * @throws NullPointerException if the specified object is null
	  */
	public int compareTo(Decimal d)
	{
		if (zahl < d.zahl)
			return -1;
		else if (zahl > d.zahl)
			return 1;
		else
			return 0;
	}
	public int compareTo(int i)
	{
		// i * multiplier is computed in long.
		if (zahl < i * multiplier)
			return -1;
		else if (zahl > i * multiplier)
			return 1;
		else
			return 0;
	}

	/**
	 * Compares this object against the specified object.
	 *
	 * @param   o   the Object to be compared.
	 * @return  true if the objects are the same;
	 *		return false otherwise.
	 */
	public boolean equals(Object o)
	{
		if (o instanceof Decimal)
		{
			Decimal d = (Decimal) o;
			if (zahl == d.zahl)
				return true;
			else
				return false;
		}
		else
			return false;
	}

	/** Equal values give equal hash codes, as equals() compares the values. */
	public int hashCode()
	{
		return (int) (zahl ^ (zahl >>> 32));
	}

	/** Sets the Decimal to the Sinus-Value of a given angle in degrees */
	public void setsin(int grad)
	{
		zahl = Trig.getInternalSin(grad);
	}
	/** Multiplies the Decimal with the Sinus-Value of a given angle in degrees */
	public void dmulsin(int grad)
	{
		// Multiplying before dividing keeps the fraction: 2 * sin 30 is 200000 * 50000 / 100000 =
		// 100000.
		zahl = zahl * Trig.getInternalSin(grad) / multiplier;
	}
	/** Sets the Decimal to the Cosinus-Value of a given angle in degrees */
	public void setcos(int grad)
	{
		zahl = Trig.getInternalCos(grad);
	}
	/** Multiplies the Decimal with the Cosinus-Value of a given angle in degrees */
	public void dmulcos(int grad)
	{
		zahl = zahl * Trig.getInternalCos(grad) / multiplier;
	}

	/**
	 * Sets the Decimal to the value of a*b
	 */
	public void setmul(Decimal a, Decimal b)
	{
		zahl = (a.zahl * b.zahl) / multiplier;
	}

	/**
	 * Adds a*b to the Decimal
	 */
	public void daddmul(Decimal a, Decimal b)
	{
		zahl = zahl + (a.zahl * b.zahl) / multiplier;
	}

	/**
	 * Subtracts a*b to the Decimal
	 */
	public void dsubtractmul(Decimal a, Decimal b)
	{
		zahl = zahl - (a.zahl * b.zahl) / multiplier;
	}

	/**
	 * Writes Out Decimal as String using trenner-Symboles
	 */
	public String toString()
	{
		StringBuffer ret = new StringBuffer();
		long auszahl = zahl;

		if (zahl < 0)
		{
			ret.append("-");
			auszahl = -auszahl;
		}

		// Vorkommastellen
		long vorkomma = auszahl / multiplier;
		ret.append(Long.toString(vorkomma));

		// Nachkommastellen
		long nachkomma = auszahl % multiplier;

		// Sind Nachkommastellen vorhanden?
		if (nachkomma != 0)
		{
			// Komma einfuegen
			ret.append(",");

			// Jetzt Nachkommastellen von rechts beschneiden
			nachkomma += multiplier;
			// The multiplier added above puts a leading 1 before the fraction. That keeps its
			// leading zeros and stops this loop, and substring(1) drops the 1 again. For 1.05,
			// 5000 becomes 105000, then 105, printed as "1,05". The ',' written here is accepted
			// by the String constructor.
			while ((nachkomma % 10) == 0)
				nachkomma = nachkomma / 10;
			// Einfuegen
			ret.append(Long.toString(nachkomma).substring(1));
		}

		return ret.toString();
	}

	/** Number of decimal digits used (Nachkommastellen) =5 */
	public static final int nachkommastellen = 5;
	/** Multiplier = 10^nachkommastellen = 100000 */
	public static final long multiplier = 100000;

	/** Buffer for internal value of Decimal, multiplied with 10^nachkommastellen */
	public long zahl;

	/** String with all accepted separators between full- and decimalnumbers */
	private static final String trenner = ",.";
}
