/*
 * Holds the attribute id arrays passed when styled attributes are read, so each array's order
 * fixes the index at which every attribute's value is found. The first five fields are the
 * build-generated R.styleable arrays, shared by reference, so their indexes stay in step with the
 * matching R.styleable index constants. The rest are literal arrays, each kept in ascending order,
 * which the platform's attribute lookup depends on. A new id must go into its sorted place, and
 * inserting or moving one shifts the index of every later entry.
 */
package com.arcsoft.perfect365;

import com.arcsoft.perfect365yi.R;

/**
 * Attribute id arrays used when reading styled attributes.
 */
public final class StyleableIds {
	/**
	 * The widgets' own attributes, declared in attrs_widgets.xml in the order they are read.
	 */
	public static final int[] attrIds08 = R.styleable.CircleProgress;
	public static final int[] attrIds09 = R.styleable.ColorButton;
	public static final int[] attrIds11 = R.styleable.FaceView;
	public static final int[] attrIds12 = R.styleable.FeatureButton;
	public static final int[] GirdTouchView_Layout = R.styleable.GirdTouchView_Layout;
	/**
	 * Twenty ids: nineteen consecutive ones at indexes 0 to 18, then 2130772128 alone at index 19.
	 */
	public static final int[] ATTRS_7F010040 = {2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038,
			2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047,
			2130772048, 2130772049, 2130772050, 2130772128};
	/**
	 * A single-id array, so its one value is always read at index 0.
	 */
	public static final int[] ATTRS_010100B3 = {16842931};
	public static final int[] ATTRS_7F01001F = {2130771999, 2130772000, 2130772001};
	public static final int[] ATTRS_0101013F = {16843071};
	/**
	 * A zero-length array: any index read from it is out of range.
	 */
	public static final int[] EMPTY_ATTRS = new int[0];
	/**
	 * Every id here also appears in ATTRS_7F010040 but at a different index: 2130772033 is index 1
	 * there and index 0 here, so indexes can't be shared between the two arrays.
	 */
	public static final int[] ATTRS_7F010041 = {2130772033, 2130772037, 2130772038, 2130772042, 2130772044};
	public static final int[] ATTRS_7F010085 = {2130772101, 2130772102};
	public static final int[] ATTRS_7F0100CF = {2130772175, 2130772176, 2130772177};
	public static final int[] ATTRS_7F0100A7 = {2130772135};
	public static final int[] ATTRS_7F010088 = {2130772104};
	public static final int[] ATTRS_7F0100B4 = {2130772148, 2130772149, 2130772150};
	public static final int[] ATTRS_7F0100A1 = {2130772129, 2130772130};
	public static final int[] ATTRS_01010063 = {16842851, 16842852, 16842853, 16842854, 16842855, 16842856, 16842857, 16842879,
			16842948, 16842974, 16843003, 16843004, 16843027, 16843051, 16843432, 16843433};
	public static final int[] ATTRS_7F0100A3 = {2130772131, 2130772132, 2130772133, 2130772134};
	/**
	 * 2130772041 is index 9 in ATTRS_7F010040 and index 0 here.
	 */
	public static final int[] ATTRS_7F010049 = {2130772041, 2130772080, 2130772081};
	public static final int[] ATTRS_7F01000A = {2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984,
			2130771985, 2130771986};
	public static final int[] ATTRS_7F010001 = {2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975,
			2130771976, 2130771977};
	/**
	 * Five of its six ids also appear in ATTRS_01010002; the sixth, 16843232, does not.
	 */
	public static final int[] ATTRS_0101000E = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
	/**
	 * Seventeen ids from two number ranges; ascending order puts the thirteen smaller ones first,
	 * so the four ids from 2130772072 upward sit at indexes 13 to 16.
	 */
	public static final int[] ATTRS_01010002 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
			16843234, 16843235, 16843236, 16843237, 16843375, 2130772072, 2130772073, 2130772074, 2130772075};
	public static final int[] ATTRS_010100AE = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 16843829};
	public static final int[] ATTRS_7F0100C0 = {2130772160, 2130772161, 2130772162, 2130772163, 2130772164, 2130772165, 2130772166,
			2130772167};
	public static final int[] ATTRS_7F0100BF = {2130772159};
	public static final int[] ATTRS_7F0100C8 = {2130772168, 2130772169, 2130772170, 2130772171, 2130772172, 2130772173, 2130772174};
	public static final int[] ATTRS_7F0100AD = {2130772141, 2130772142, 2130772143, 2130772144, 2130772145, 2130772146, 2130772147};
	public static final int[] ATTRS_7F0100A8 = {2130772136, 2130772137, 2130772138, 2130772139, 2130772140};
	/**
	 * The two large ids follow the three small ones, at indexes 3 and 4.
	 */
	public static final int[] ATTRS_0101011F = {16843039, 16843296, 16843364, 2130772085, 2130772086};
	public static final int[] ATTRS_7F0100B7 = {2130772151, 2130772152, 2130772153, 2130772154, 2130772155, 2130772156, 2130772157,
			2130772158};
	public static final int[] ATTRS_010100AF = {16842927, 16843125, 16843126, 16843362, 16843436, 16843437, 2130772076, 2130772077,
			2130772078, 2130772079};
	public static final int[] ATTRS_7F010013 = {2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993,
			2130771994, 2130771995, 2130771996, 2130771997, 2130771998};
	public static final int[] ATTRS_7F010062 = {2130772066, 2130772067, 2130772068, 2130772069, 2130772070, 2130772071};
	public static final int[] ATTRS_010100DA = {16842970, 2130772051, 2130772052};
	public static final int[] ATTRS_7F010090 = {2130772112};
	public static final int[] ATTRS_7F01009B = {2130772123, 2130772124, 2130772125, 2130772126, 2130772127};
	public static final int[] ATTRS_7F010095 = {2130772117, 2130772118, 2130772119, 2130772120};
	public static final int[] ATTRS_7F010089 = {2130772105, 2130772106, 2130772107, 2130772108, 2130772109, 2130772110, 2130772111};
	public static final int[] ATTRS_7F010091 = {2130772113, 2130772114, 2130772115, 2130772116};
	public static final int[] ATTRS_7F010099 = {2130772121, 2130772122};
}
