/*
 * Supplies degree-based sine, cosine and tangent and a table-driven arccosine, all as Decimal
 * fixed-point values with five fractional digits. Every trigonometric call first folds the angle
 * into 0..359 and indexes a 360-entry sine table, and cosine reuses the same lookup shifted by 90
 * degrees. The getInternal variants hand back the raw scaled long, so Decimal's setsin, dmulsin,
 * setcos and dmulcos can work on it without creating a new object. Arccosine maps an input between
 * 0 and 1 onto one of 91 table rows; the color variants also scale the radian result by 150 into
 * an int.
 */
package de.obtevia.ws0506.mobil01.game.util;

/**
 * Class for sinus / cosinus / inverse calculation.
 *
 */
public class Trig
{
	/** Returns the Sinus-value to a angle **/
	public static Decimal sin(int grad)
	{
		// Java's remainder keeps the sign of the dividend, so a negative angle stays negative
		// here: -30 % 360 is -30, and 725 % 360 is 5.
		grad = grad % 360;
		// Adding 360 once is enough, because the remainder is already above -360; -30 becomes 330,
		// which indexes the value -0.5.
		if (grad < 0)
			grad += 360;
		// The copy constructor wraps the table entry in a new object, so a caller can use the
		// mutating d-methods on the result without changing the shared table. For example, sin(30)
		// gives 0.5, stored as 50000.
		return new Decimal(sintable[grad]);
	}

	/** Returns the Cosinus-value to a angle **/
	public static Decimal cos(int grad)
	{
		// Uses cos(x) = sin(x + 90) so both functions share one table and one normalization step;
		// cos(0) reads entry 90 (1.0), and cos(180) reads entry 270 (-1.0).
		return sin(grad + 90);
	}

	/** Returns the Tangens-value to a angle */
	public static Decimal tan(int grad)
	{
		// Decimal.divide computes (zahl * multiplier) / d.zahl in long arithmetic, so a cosine of
		// exactly zero makes it throw an ArithmeticException.
		try
		{
			// Example: tan(45) has sine and cosine both 70711, so 70711 * 100000 / 70711 = 100000,
			// which is 1.0. The result is truncated toward zero like every Decimal division.
			return sin(grad).divide(cos(grad));
		}
		catch (Exception e)
		{
			// Reached at 90 and 270 degrees, and at any angle congruent to them, where the table
			// cosine is 0.00000; tangent then reports 0 instead of passing the exception on.
			return new Decimal(0);
		}
	}

	/** Returns the context-long-value of the sinus-value **/
	public static long getInternalSin(int grad)
	{
		// Same folding as in sin, repeated here so this method can return the table's long
		// directly without allocating a Decimal.
		grad = grad % 360;
		// Only one correction is needed, since the remainder lies between -359 and 359.
		if (grad < 0)
			grad += 360;
		// Returns the value scaled by Decimal.multiplier: getInternalSin(30) is 50000 and
		// getInternalSin(270) is -100000. Callers that multiply with it must divide by multiplier
		// afterwards, as Decimal.dmulsin does.
		return sintable[grad].zahl;
	}

	/** Returns the context-long-value of the cosinus-value **/
	public static long getInternalCos(int grad)
	{
		// Shifting by 90 gives the cosine from the sine table; getInternalCos(0) reads entry 90
		// and yields 100000.
		return getInternalSin(grad + 90);
	}

	/** Returns the arccosinus value of given decimal between 0 and 1. Using table with 91 values */
	public static Decimal acos(Decimal d)
	{
		// The index is d * 90, truncated toward zero: 0.5 gives 50000 * 90 / 100000 = 45, so the
		// result is entry 45, stored as 104719 because the string parser keeps only five
		// fractional digits. The input must lie between 0 and 1; anything else produces an index
		// outside 0..90 and an ArrayIndexOutOfBoundsException. Values just below a step round
		// down, so 0.999 maps to entry 89, not 90.
		return new Decimal(acostable[(int) ((d.zahl * 90) / Decimal.multiplier)]);
	}

	/** Returns the arccosinus of the given decimal between 0 and 1, scaled by 150. Using table with 91 values */
	public static int acoscolor(Decimal d)
	{
		// Uses the same index rule as acos, then multiplies the scaled radian value by 150 and
		// removes the scale, so the result runs from 235 at d = 0 (157079 * 150 / 100000) down to
		// 0 at d = 1. For d = 0.5, 104719 * 150 / 100000 gives 157. A negative or above-one input
		// fails as in acos.
		return (int) ((acostable[(int) ((d.zahl * 90) / Decimal.multiplier)].zahl * 150) / Decimal.multiplier);
	}

	/** Returns the arccosinus of the absolute value of the given decimal, scaled by 150. Using table with 91 values */
	public static int acosabscolor(Decimal d)
	{
		// The sign of the raw value is dropped before indexing, so -0.5 and 0.5 both read entry 45
		// and both give 157. The accepted input therefore widens to -1..1, and the output still
		// lies between 0 and 235.
		return (int) ((acostable[(int) (((d.zahl < 0 ? -d.zahl : d.zahl) * 90) / Decimal.multiplier)].zahl * 150) / Decimal.multiplier);
	}

	/** Table with sinus-value for all angles between 0 and 359 degrees. */
	private static Decimal[] sintable =
		{
		new Decimal("0.00000"),
		new Decimal("0.01745"),
		new Decimal("0.03490"),
		new Decimal("0.05234"),
		new Decimal("0.06976"),
		new Decimal("0.08716"),
		new Decimal("0.10453"),
		new Decimal("0.12187"),
		new Decimal("0.13917"),
		new Decimal("0.15643"),

		new Decimal("0.17365"),
		new Decimal("0.19081"),
		new Decimal("0.20791"),
		new Decimal("0.22495"),
		new Decimal("0.24192"),
		new Decimal("0.25882"),
		new Decimal("0.27564"),
		new Decimal("0.29237"),
		new Decimal("0.30902"),
		new Decimal("0.32557"),

		new Decimal("0.34202"),
		new Decimal("0.35837"),
		new Decimal("0.37461"),
		new Decimal("0.39073"),
		new Decimal("0.40674"),
		new Decimal("0.42262"),
		new Decimal("0.43837"),
		new Decimal("0.45399"),
		new Decimal("0.46947"),
		new Decimal("0.48481"),

		new Decimal("0.50000"),
		new Decimal("0.51504"),
		new Decimal("0.52992"),
		new Decimal("0.54464"),
		new Decimal("0.55919"),
		new Decimal("0.57358"),
		new Decimal("0.58779"),
		new Decimal("0.60182"),
		new Decimal("0.61566"),
		new Decimal("0.62932"),

		new Decimal("0.64279"),
		new Decimal("0.65606"),
		new Decimal("0.66913"),
		new Decimal("0.68200"),
		new Decimal("0.69466"),
		new Decimal("0.70711"),
		new Decimal("0.71934"),
		new Decimal("0.73135"),
		new Decimal("0.74314"),
		new Decimal("0.75471"),

		new Decimal("0.76604"),
		new Decimal("0.77715"),
		new Decimal("0.78801"),
		new Decimal("0.79864"),
		new Decimal("0.80902"),
		new Decimal("0.81915"),
		new Decimal("0.82904"),
		new Decimal("0.83867"),
		new Decimal("0.84805"),
		new Decimal("0.85717"),

		new Decimal("0.86603"),
		new Decimal("0.87462"),
		new Decimal("0.88295"),
		new Decimal("0.89101"),
		new Decimal("0.89879"),
		new Decimal("0.90631"),
		new Decimal("0.91355"),
		new Decimal("0.92050"),
		new Decimal("0.92718"),
		new Decimal("0.93358"),

		new Decimal("0.93969"),
		new Decimal("0.94552"),
		new Decimal("0.95106"),
		new Decimal("0.95630"),
		new Decimal("0.96126"),
		new Decimal("0.96593"),
		new Decimal("0.97030"),
		new Decimal("0.97437"),
		new Decimal("0.97815"),
		new Decimal("0.98163"),

		new Decimal("0.98481"),
		new Decimal("0.98769"),
		new Decimal("0.99027"),
		new Decimal("0.99255"),
		new Decimal("0.99452"),
		new Decimal("0.99619"),
		new Decimal("0.99756"),
		new Decimal("0.99863"),
		new Decimal("0.99939"),
		new Decimal("0.99985"),

		new Decimal("1.00000"),
		new Decimal("0.99985"),
		new Decimal("0.99939"),
		new Decimal("0.99863"),
		new Decimal("0.99756"),
		new Decimal("0.99619"),
		new Decimal("0.99452"),
		new Decimal("0.99255"),
		new Decimal("0.99027"),
		new Decimal("0.98769"),

		new Decimal("0.98481"),
		new Decimal("0.98163"),
		new Decimal("0.97815"),
		new Decimal("0.97437"),
		new Decimal("0.97030"),
		new Decimal("0.96593"),
		new Decimal("0.96126"),
		new Decimal("0.95630"),
		new Decimal("0.95106"),
		new Decimal("0.94552"),

		new Decimal("0.93969"),
		new Decimal("0.93358"),
		new Decimal("0.92718"),
		new Decimal("0.92050"),
		new Decimal("0.91355"),
		new Decimal("0.90631"),
		new Decimal("0.89879"),
		new Decimal("0.89101"),
		new Decimal("0.88295"),
		new Decimal("0.87462"),

		new Decimal("0.86603"),
		new Decimal("0.85717"),
		new Decimal("0.84805"),
		new Decimal("0.83867"),
		new Decimal("0.82904"),
		new Decimal("0.81915"),
		new Decimal("0.80902"),
		new Decimal("0.79864"),
		new Decimal("0.78801"),
		new Decimal("0.77715"),

		new Decimal("0.76604"),
		new Decimal("0.75471"),
		new Decimal("0.74314"),
		new Decimal("0.73135"),
		new Decimal("0.71934"),
		new Decimal("0.70711"),
		new Decimal("0.69466"),
		new Decimal("0.68200"),
		new Decimal("0.66913"),
		new Decimal("0.65606"),

		new Decimal("0.64279"),
		new Decimal("0.62932"),
		new Decimal("0.61566"),
		new Decimal("0.60182"),
		new Decimal("0.58779"),
		new Decimal("0.57358"),
		new Decimal("0.55919"),
		new Decimal("0.54464"),
		new Decimal("0.52992"),
		new Decimal("0.51504"),

		new Decimal("0.50000"),
		new Decimal("0.48481"),
		new Decimal("0.46947"),
		new Decimal("0.45399"),
		new Decimal("0.43837"),
		new Decimal("0.42262"),
		new Decimal("0.40674"),
		new Decimal("0.39073"),
		new Decimal("0.37461"),
		new Decimal("0.35837"),

		new Decimal("0.34202"),
		new Decimal("0.32557"),
		new Decimal("0.30902"),
		new Decimal("0.29237"),
		new Decimal("0.27564"),
		new Decimal("0.25882"),
		new Decimal("0.24192"),
		new Decimal("0.22495"),
		new Decimal("0.20791"),
		new Decimal("0.19081"),

		new Decimal("0.17365"),
		new Decimal("0.15643"),
		new Decimal("0.13917"),
		new Decimal("0.12187"),
		new Decimal("0.10453"),
		new Decimal("0.08716"),
		new Decimal("0.06976"),
		new Decimal("0.05234"),
		new Decimal("0.03490"),
		new Decimal("0.01745"),

		new Decimal("0.00000"),
		new Decimal("-0.01745"),
		new Decimal("-0.03490"),
		new Decimal("-0.05234"),
		new Decimal("-0.06976"),
		new Decimal("-0.08716"),
		new Decimal("-0.10453"),
		new Decimal("-0.12187"),
		new Decimal("-0.13917"),
		new Decimal("-0.15643"),

		new Decimal("-0.17365"),
		new Decimal("-0.19081"),
		new Decimal("-0.20791"),
		new Decimal("-0.22495"),
		new Decimal("-0.24192"),
		new Decimal("-0.25882"),
		new Decimal("-0.27564"),
		new Decimal("-0.29237"),
		new Decimal("-0.30902"),
		new Decimal("-0.32557"),

		new Decimal("-0.34202"),
		new Decimal("-0.35837"),
		new Decimal("-0.37461"),
		new Decimal("-0.39073"),
		new Decimal("-0.40674"),
		new Decimal("-0.42262"),
		new Decimal("-0.43837"),
		new Decimal("-0.45399"),
		new Decimal("-0.46947"),
		new Decimal("-0.48481"),

		new Decimal("-0.50000"),
		new Decimal("-0.51504"),
		new Decimal("-0.52992"),
		new Decimal("-0.54464"),
		new Decimal("-0.55919"),
		new Decimal("-0.57358"),
		new Decimal("-0.58779"),
		new Decimal("-0.60182"),
		new Decimal("-0.61566"),
		new Decimal("-0.62932"),

		new Decimal("-0.64279"),
		new Decimal("-0.65606"),
		new Decimal("-0.66913"),
		new Decimal("-0.68200"),
		new Decimal("-0.69466"),
		new Decimal("-0.70711"),
		new Decimal("-0.71934"),
		new Decimal("-0.73135"),
		new Decimal("-0.74314"),
		new Decimal("-0.75471"),

		new Decimal("-0.76604"),
		new Decimal("-0.77715"),
		new Decimal("-0.78801"),
		new Decimal("-0.79864"),
		new Decimal("-0.80902"),
		new Decimal("-0.81915"),
		new Decimal("-0.82904"),
		new Decimal("-0.83867"),
		new Decimal("-0.84805"),
		new Decimal("-0.85717"),

		new Decimal("-0.86603"),
		new Decimal("-0.87462"),
		new Decimal("-0.88295"),
		new Decimal("-0.89101"),
		new Decimal("-0.89879"),
		new Decimal("-0.90631"),
		new Decimal("-0.91355"),
		new Decimal("-0.92050"),
		new Decimal("-0.92718"),
		new Decimal("-0.93358"),

		new Decimal("-0.93969"),
		new Decimal("-0.94552"),
		new Decimal("-0.95106"),
		new Decimal("-0.95630"),
		new Decimal("-0.96126"),
		new Decimal("-0.96593"),
		new Decimal("-0.97030"),
		new Decimal("-0.97437"),
		new Decimal("-0.97815"),
		new Decimal("-0.98163"),

		new Decimal("-0.98481"),
		new Decimal("-0.98769"),
		new Decimal("-0.99027"),
		new Decimal("-0.99255"),
		new Decimal("-0.99452"),
		new Decimal("-0.99619"),
		new Decimal("-0.99756"),
		new Decimal("-0.99863"),
		new Decimal("-0.99939"),
		new Decimal("-0.99985"),

		new Decimal("-1.00000"),
		new Decimal("-0.99985"),
		new Decimal("-0.99939"),
		new Decimal("-0.99863"),
		new Decimal("-0.99756"),
		new Decimal("-0.99619"),
		new Decimal("-0.99452"),
		new Decimal("-0.99255"),
		new Decimal("-0.99027"),
		new Decimal("-0.98769"),

		new Decimal("-0.98481"),
		new Decimal("-0.98163"),
		new Decimal("-0.97815"),
		new Decimal("-0.97437"),
		new Decimal("-0.97030"),
		new Decimal("-0.96593"),
		new Decimal("-0.96126"),
		new Decimal("-0.95630"),
		new Decimal("-0.95106"),
		new Decimal("-0.94552"),

		new Decimal("-0.93969"),
		new Decimal("-0.93358"),
		new Decimal("-0.92718"),
		new Decimal("-0.92050"),
		new Decimal("-0.91355"),
		new Decimal("-0.90631"),
		new Decimal("-0.89879"),
		new Decimal("-0.89101"),
		new Decimal("-0.88295"),
		new Decimal("-0.87462"),

		new Decimal("-0.86603"),
		new Decimal("-0.85717"),
		new Decimal("-0.84805"),
		new Decimal("-0.83867"),
		new Decimal("-0.82904"),
		new Decimal("-0.81915"),
		new Decimal("-0.80902"),
		new Decimal("-0.79864"),
		new Decimal("-0.78801"),
		new Decimal("-0.77715"),

		new Decimal("-0.76604"),
		new Decimal("-0.75471"),
		new Decimal("-0.74314"),
		new Decimal("-0.73135"),
		new Decimal("-0.71934"),
		new Decimal("-0.70711"),
		new Decimal("-0.69466"),
		new Decimal("-0.68200"),
		new Decimal("-0.66913"),
		new Decimal("-0.65606"),

		new Decimal("-0.64279"),
		new Decimal("-0.62932"),
		new Decimal("-0.61566"),
		new Decimal("-0.60182"),
		new Decimal("-0.58779"),
		new Decimal("-0.57358"),
		new Decimal("-0.55919"),
		new Decimal("-0.54464"),
		new Decimal("-0.52992"),
		new Decimal("-0.51504"),

		new Decimal("-0.50000"),
		new Decimal("-0.48481"),
		new Decimal("-0.46947"),
		new Decimal("-0.45399"),
		new Decimal("-0.43837"),
		new Decimal("-0.42262"),
		new Decimal("-0.40674"),
		new Decimal("-0.39073"),
		new Decimal("-0.37461"),
		new Decimal("-0.35837"),

		new Decimal("-0.34202"),
		new Decimal("-0.32557"),
		new Decimal("-0.30902"),
		new Decimal("-0.29237"),
		new Decimal("-0.27564"),
		new Decimal("-0.25882"),
		new Decimal("-0.24192"),
		new Decimal("-0.22495"),
		new Decimal("-0.20791"),
		new Decimal("-0.19081"),

		new Decimal("-0.17365"),
		new Decimal("-0.15643"),
		new Decimal("-0.13917"),
		new Decimal("-0.12187"),
		new Decimal("-0.10453"),
		new Decimal("-0.08716"),
		new Decimal("-0.06976"),
		new Decimal("-0.05234"),
		new Decimal("-0.03490"),
		new Decimal("-0.01745")
	};

	/** Table with the 91 arccosinus values (in radians) of i / 90 for i = 0..90,
	 *  from PI/2 down to 0 */
	private static Decimal[] acostable =
		{
		new Decimal("1.570796"),
		new Decimal("1.559685"),
		new Decimal("1.548572"),
		new Decimal("1.537457"),
		new Decimal("1.526337"),
		new Decimal("1.515212"),
		new Decimal("1.504080"),
		new Decimal("1.492940"),
		new Decimal("1.481790"),
		new Decimal("1.470629"),

		new Decimal("1.459455"),
		new Decimal("1.448268"),
		new Decimal("1.437065"),
		new Decimal("1.425845"),
		new Decimal("1.414606"),
		new Decimal("1.403348"),
		new Decimal("1.392069"),
		new Decimal("1.380766"),
		new Decimal("1.369438"),
		new Decimal("1.358085"),

		new Decimal("1.346703"),
		new Decimal("1.335292"),
		new Decimal("1.323850"),
		new Decimal("1.312374"),
		new Decimal("1.300864"),
		new Decimal("1.289316"),
		new Decimal("1.277730"),
		new Decimal("1.266104"),
		new Decimal("1.254434"),
		new Decimal("1.242720"),

		new Decimal("1.230959"),
		new Decimal("1.219149"),
		new Decimal("1.207288"),
		new Decimal("1.195373"),
		new Decimal("1.183401"),
		new Decimal("1.171371"),
		new Decimal("1.159279"),
		new Decimal("1.147124"),
		new Decimal("1.134901"),
		new Decimal("1.122608"),

		new Decimal("1.110242"),
		new Decimal("1.097800"),
		new Decimal("1.085278"),
		new Decimal("1.072673"),
		new Decimal("1.059981"),
		new Decimal("1.047198"),
		new Decimal("1.034319"),
		new Decimal("1.021342"),
		new Decimal("1.008260"),
		new Decimal("0.995070"),

		new Decimal("0.981765"),
		new Decimal("0.968342"),
		new Decimal("0.954793"),
		new Decimal("0.941113"),
		new Decimal("0.927295"),
		new Decimal("0.913333"),
		new Decimal("0.899218"),
		new Decimal("0.884943"),
		new Decimal("0.870500"),
		new Decimal("0.855878"),

		new Decimal("0.841069"),
		new Decimal("0.826060"),
		new Decimal("0.810841"),
		new Decimal("0.795399"),
		new Decimal("0.779719"),
		new Decimal("0.763786"),
		new Decimal("0.747584"),
		new Decimal("0.731094"),
		new Decimal("0.714295"),
		new Decimal("0.697163"),

		new Decimal("0.679674"),
		new Decimal("0.661797"),
		new Decimal("0.643501"),
		new Decimal("0.624747"),
		new Decimal("0.605492"),
		new Decimal("0.585686"),
		new Decimal("0.565269"),
		new Decimal("0.544173"),
		new Decimal("0.522315"),
		new Decimal("0.499593"),

		new Decimal("0.475882"),
		new Decimal("0.451027"),
		new Decimal("0.424824"),
		new Decimal("0.397007"),
		new Decimal("0.367208"),
		new Decimal("0.334896"),
		new Decimal("0.299258"),
		new Decimal("0.258922"),
		new Decimal("0.211211"),
		new Decimal("0.149210"),

		new Decimal("0.000000")
	};

}
