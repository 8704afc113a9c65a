/*
 * Holds fixed int tables as shared static arrays and nothing else; the class is abstract and has
 * no methods, so it serves only as a namespace for these constants.
 */
package unnamed;

public abstract class StyleableIds {
	/**
	 * final fixes only the reference, so any code can overwrite entries, and each entry's position
	 * is part of the table, so reordering changes which value every index yields.
	 */
	public static final int[] styleableCompatTheme =
					{16843534, 2130969668};

	public static final int[] styleableCompoundButton =
					{16843247, 16843248, 16843249, 2130969006, 2130969782, 2130969783};

	public static final int[] styleableFontFamily =
					{16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968999, 2130969000, 2130969001, 2130969005, 2130969547, 2130969604};

	public static final int[] styleableGradientColor =
					{2130970005};

	public static final int[] styleableTextAppearance =
					{16842930, 16843256, 2130969064, 2130969065, 2130970005};

	/**
	 * Equals the first four entries of styleableTextAppearance, whose fifth entry is also the only
	 * entry of styleableGradientColor.
	 */
	public static final int[] styleableTextAppearanceCompat =
					{16842930, 16843256, 2130969064, 2130969065};

	public static final int[] styleableViewGroup =
					{16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968625, 2130968627, 2130968993, 2130968996, 2130969049, 2130969051, 2130969181, 2130969213, 2130969219, 2130969252, 2130969285, 2130969299, 2130969563, 2130969592, 2130969667, 2130969696, 2130969717, 2130969781, 2130969937, 2130970028};

	public static final int[] styleableTextInputLayout =
					{16842994, 16843049, 16843050, 2130968626};

	public static final int[] styleableAspectRatio =
					{16843239, 2130969245, 2130969564};

	public static final int[] styleableSwitch =
					{16843039, 16843040, 2130969464, 2130969469};

	public static final int[] styleableSpinner =
					{16842994, 16843062, 2130968620, 2130969476, 2130969664, 2130969705, 2130970001};

	public static final int[] styleableNavigation =
					{16843247, 16843248, 16843249, 16843627, 16843628, 2130969006, 2130969782, 2130969783, 2130969791, 2130969792};

	/**
	 * Holds exactly the same ten values as styleableNavigation, as a separate array.
	 */
	public static final int[] styleableNavigationAlt =
					{16843247, 16843248, 16843249, 16843627, 16843628, 2130969006, 2130969782, 2130969783, 2130969791, 2130969792};
}
