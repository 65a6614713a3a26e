/*
 * Holds fixed integer tables: each int array lists its values in ascending order, and each index
 * constant is a position that falls inside the array its name points to. Reading an array at its
 * matching constant gives one value, for example chipAttrs at chipAttrsIndex2 gives 2130968725.
 * Nothing here checks that pairing. Inserting, removing or reordering elements in an array moves
 * every later value and quietly breaks the constants past the change. Many values appear in
 * several arrays, so the same value can sit at a different position in each one.
 */
package app.res.ids;

// Attribute arrays and the positions of single attributes within them.
public final class StyleableIds {

    /**
     * Read against the six-element chipAttrs, position 2 holds 2130968725. No constant names
     * position 1 of that array.
     */
    public static final int chipAttrsIndex2 = 2;

    /**
     * Position 1 of viewAttrs holds 16842926, which is also position 0 of pickerAttrs.
     */
    public static final int viewAttrsIndex1 = 1;

    public static final int navigationAttrsIndex4 = 4;

    public static final int stateAttrsIndex2 = 2;

    public static final int chipAttrsIndex3 = 3;

    /**
     * Counting eight values per row in viewAttrs, position 86 is the seventh entry of the eleventh
     * row: 2130969177.
     */
    public static final int viewAttrsIndex86 = 86;

    public static final int navigationAttrsIndex5 = 5;

    public static final int stateAttrsIndex3 = 3;

    /**
     * The avatar constants 0, 1 and 2 cover all three elements of avatarAttrs, so any one-element
     * change there moves a named position.
     */
    public static final int avatarAttrsIndex0 = 0;

    public static final int chipAttrsIndex4 = 4;

    /**
     * Position 116 of viewAttrs falls in the fifteenth row (positions 112 to 119), at its fifth
     * entry, 2130969375.
     */
    public static final int viewAttrsIndex116 = 116;

    public static final int navigationAttrsIndex6 = 6;

    public static final int stateAttrsIndex4 = 4;

    public static final int avatarAttrsIndex1 = 1;

    public static final int chipAttrsIndex5 = 5;

    public static final int viewAttrsIndex117 = 117;

    public static final int navigationAttrsIndex7 = 7;

    public static final int avatarAttrsIndex2 = 2;

    public static final int viewAttrsIndex118 = 118;

    public static final int navigationAttrsIndex8 = 8;

    public static final int viewAttrsIndex119 = 119;

    public static final int navigationAttrsIndex9 = 9;

    /**
     * snackbarAttrs has 16 elements, so valid positions are 0 to 15. Constants exist for 0 to 3
     * and 6 to 15; positions 4 and 5 have none.
     */
    public static final int snackbarAttrsIndex0 = 0;

    public static final int ratingAttrsIndex0 = 0;

    public static final int switchAttrsIndex0 = 0;

    public static final int viewAttrsIndex120 = 120;

    public static final int navigationAttrsIndex10 = 10;

    public static final int snackbarAttrsIndex1 = 1;

    public static final int ratingAttrsIndex1 = 1;

    public static final int switchAttrsIndex1 = 1;

    public static final int viewAttrsIndex121 = 121;

    public static final int navigationAttrsIndex11 = 11;

    public static final int snackbarAttrsIndex2 = 2;

    public static final int ratingAttrsIndex2 = 2;

    public static final int switchAttrsIndex2 = 2;

    public static final int viewAttrsIndex122 = 122;

    public static final int navigationAttrsIndex12 = 12;

    public static final int snackbarAttrsIndex3 = 3;

    public static final int switchAttrsIndex3 = 3;

    public static final int viewAttrsIndex123 = 123;

    public static final int navigationAttrsIndex13 = 13;

    public static final int snackbarAttrsIndex6 = 6;

    public static final int switchAttrsIndex4 = 4;

    public static final int viewAttrsIndex124 = 124;

    public static final int navigationAttrsIndex14 = 14;

    public static final int snackbarAttrsIndex7 = 7;

    public static final int switchAttrsIndex5 = 5;

    public static final int viewAttrsIndex125 = 125;

    public static final int navigationAttrsIndex15 = 15;

    public static final int snackbarAttrsIndex8 = 8;

    public static final int switchAttrsIndex6 = 6;

    public static final int viewAttrsIndex126 = 126;

    public static final int navigationAttrsIndex16 = 16;

    public static final int snackbarAttrsIndex9 = 9;

    public static final int switchAttrsIndex7 = 7;

    public static final int navigationAttrsIndex17 = 17;

    public static final int snackbarAttrsIndex10 = 10;

    /**
     * badgeAttrs has a single element, so 0 is its only valid position.
     */
    public static final int badgeAttrsIndex0 = 0;

    public static final int navigationAttrsIndex18 = 18;

    public static final int snackbarAttrsIndex11 = 11;

    public static final int navigationAttrsIndex19 = 19;

    public static final int snackbarAttrsIndex12 = 12;

    /**
     * The tab constants start at 1. tabAttrs[1] is 2130969244, and position 0 has no named
     * constant.
     */
    public static final int tabAttrsIndex1 = 1;

    public static final int progressAttrsIndex0 = 0;

    public static final int navigationAttrsIndex20 = 20;

    public static final int snackbarAttrsIndex13 = 13;

    public static final int tabAttrsIndex2 = 2;

    public static final int progressAttrsIndex1 = 1;

    public static final int navigationAttrsIndex21 = 21;

    public static final int snackbarAttrsIndex14 = 14;

    public static final int tabAttrsIndex3 = 3;

    public static final int progressAttrsIndex2 = 2;

    public static final int navigationAttrsIndex22 = 22;

    public static final int snackbarAttrsIndex15 = 15;

    public static final int progressAttrsIndex3 = 3;

    public static final int textAttrsIndex0 = 0;

    /**
     * Only positions 1, 5, 7 and 8 of the nine-element pickerAttrs are named. Position 1 holds
     * 16843052, and position 8 is the last, 2130969256.
     */
    public static final int pickerAttrsIndex1 = 1;

    /**
     * transitionAttrs has 30 elements. Its constants name 0 and 2 through 29, leaving position 1
     * (16843072) unnamed.
     */
    public static final int transitionAttrsIndex0 = 0;

    public static final int textAttrsIndex1 = 1;

    public static final int rangeAttrsIndex0 = 0;

    public static final int pickerAttrsIndex5 = 5;

    public static final int transitionAttrsIndex2 = 2;

    public static final int textAttrsIndex2 = 2;

    public static final int rangeAttrsIndex1 = 1;

    public static final int pickerAttrsIndex7 = 7;

    public static final int transitionAttrsIndex3 = 3;

    public static final int textAttrsIndex3 = 3;

    public static final int rangeAttrsIndex2 = 2;

    public static final int pickerAttrsIndex8 = 8;

    public static final int transitionAttrsIndex4 = 4;

    public static final int rangeAttrsIndex3 = 3;

    public static final int transitionAttrsIndex5 = 5;

    public static final int menuAttrsIndex0 = 0;

    public static final int rippleAttrsIndex0 = 0;

    public static final int transitionAttrsIndex6 = 6;

    public static final int menuAttrsIndex1 = 1;

    /**
     * rippleAttrs has three elements, so 2 is its last position, holding 2130969172. Position 1 is
     * not named.
     */
    public static final int rippleAttrsIndex2 = 2;

    public static final int transitionAttrsIndex7 = 7;

    public static final int cardAttrsIndex0 = 0;

    public static final int menuAttrsIndex2 = 2;

    public static final int fontAttrsIndex0 = 0;

    public static final int transitionAttrsIndex8 = 8;

    public static final int cardAttrsIndex1 = 1;

    public static final int menuAttrsIndex3 = 3;

    public static final int fontAttrsIndex1 = 1;

    public static final int transitionAttrsIndex9 = 9;

    public static final int cardAttrsIndex2 = 2;

    public static final int menuAttrsIndex4 = 4;

    public static final int fontAttrsIndex2 = 2;

    public static final int shapeAttrsIndex0 = 0;

    public static final int transitionAttrsIndex10 = 10;

    public static final int cardAttrsIndex3 = 3;

    public static final int menuAttrsIndex5 = 5;

    public static final int fontAttrsIndex3 = 3;

    public static final int shapeAttrsIndex1 = 1;

    public static final int transitionAttrsIndex11 = 11;

    /**
     * cardAttrs[7] is 2130968749. The card constants skip several positions, such as 4 to 6, 8 and
     * 11.
     */
    public static final int cardAttrsIndex7 = 7;

    public static final int menuAttrsIndex6 = 6;

    public static final int fontAttrsIndex4 = 4;

    public static final int transitionAttrsIndex12 = 12;

    public static final int cardAttrsIndex9 = 9;

    public static final int fontAttrsIndex5 = 5;

    public static final int toggleAttrsIndex0 = 0;

    public static final int transitionAttrsIndex13 = 13;

    public static final int cardAttrsIndex10 = 10;

    /**
     * buttonAttrs[1] is 2130968628. No constant names position 0, which holds 16842804.
     */
    public static final int buttonAttrsIndex1 = 1;

    public static final int fontAttrsIndex6 = 6;

    public static final int toggleAttrsIndex1 = 1;

    public static final int transitionAttrsIndex14 = 14;

    public static final int cardAttrsIndex12 = 12;

    public static final int buttonAttrsIndex2 = 2;

    public static final int fontAttrsIndex7 = 7;

    public static final int toggleAttrsIndex2 = 2;

    public static final int transitionAttrsIndex15 = 15;

    public static final int cardAttrsIndex13 = 13;

    public static final int buttonAttrsIndex3 = 3;

    public static final int fontAttrsIndex8 = 8;

    public static final int toggleAttrsIndex3 = 3;

    public static final int transitionAttrsIndex16 = 16;

    public static final int cardAttrsIndex14 = 14;

    public static final int buttonAttrsIndex4 = 4;

    public static final int toggleAttrsIndex4 = 4;

    public static final int transitionAttrsIndex17 = 17;

    public static final int cardAttrsIndex15 = 15;

    public static final int buttonAttrsIndex5 = 5;

    public static final int toggleAttrsIndex5 = 5;

    public static final int transitionAttrsIndex18 = 18;

    public static final int cardAttrsIndex17 = 17;

    public static final int buttonAttrsIndex6 = 6;

    public static final int insetAttrsIndex0 = 0;

    public static final int toggleAttrsIndex6 = 6;

    public static final int transitionAttrsIndex19 = 19;

    /**
     * Traced through the rows of cardAttrs, position 20 is the fifth entry of the third row,
     * 2130969025.
     */
    public static final int cardAttrsIndex20 = 20;

    public static final int buttonAttrsIndex7 = 7;

    public static final int insetAttrsIndex1 = 1;

    public static final int toggleAttrsIndex7 = 7;

    public static final int transitionAttrsIndex20 = 20;

    public static final int cardAttrsIndex22 = 22;

    public static final int buttonAttrsIndex8 = 8;

    public static final int toggleAttrsIndex8 = 8;

    public static final int transitionAttrsIndex21 = 21;

    public static final int cardAttrsIndex25 = 25;

    public static final int buttonAttrsIndex9 = 9;

    public static final int listAttrsIndex0 = 0;

    public static final int toggleAttrsIndex9 = 9;

    public static final int transitionAttrsIndex22 = 22;

    public static final int cardAttrsIndex26 = 26;

    public static final int buttonAttrsIndex10 = 10;

    public static final int listAttrsIndex1 = 1;

    public static final int toggleAttrsIndex10 = 10;

    public static final int transitionAttrsIndex23 = 23;

    public static final int cardAttrsIndex27 = 27;

    public static final int buttonAttrsIndex11 = 11;

    public static final int listAttrsIndex2 = 2;

    public static final int toggleAttrsIndex11 = 11;

    public static final int transitionAttrsIndex24 = 24;

    /**
     * cardAttrs has 29 elements, so 28 is the last valid position, holding 2130969350. Appending a
     * value keeps every existing card constant correct, but inserting one earlier does not.
     */
    public static final int cardAttrsIndex28 = 28;

    public static final int buttonAttrsIndex12 = 12;

    public static final int listAttrsIndex3 = 3;

    public static final int toggleAttrsIndex12 = 12;

    public static final int transitionAttrsIndex25 = 25;

    public static final int buttonAttrsIndex13 = 13;

    public static final int listAttrsIndex4 = 4;

    public static final int toggleAttrsIndex13 = 13;

    public static final int transitionAttrsIndex26 = 26;

    public static final int colorAttrsIndex0 = 0;

    public static final int buttonAttrsIndex14 = 14;

    public static final int listAttrsIndex5 = 5;

    public static final int toggleAttrsIndex14 = 14;

    public static final int transitionAttrsIndex27 = 27;

    public static final int buttonAttrsIndex15 = 15;

    public static final int toggleAttrsIndex15 = 15;

    public static final int transitionAttrsIndex28 = 28;

    public static final int dividerAttrsIndex0 = 0;

    /**
     * buttonAttrs positions 16 and 17 are unnamed. Position 18 holds 2130968988, and 19 holds
     * 2130969007.
     */
    public static final int buttonAttrsIndex18 = 18;

    public static final int navigationAttrsIndex0 = 0;

    public static final int toggleAttrsIndex16 = 16;

    public static final int transitionAttrsIndex29 = 29;

    public static final int buttonAttrsIndex19 = 19;

    public static final int navigationAttrsIndex1 = 1;

    public static final int navigationAttrsIndex2 = 2;

    public static final int stateAttrsIndex0 = 0;

    public static final int windowAttrsIndex0 = 0;

    public static final int chipAttrsIndex0 = 0;

    public static final int viewAttrsIndex0 = 0;

    public static final int navigationAttrsIndex3 = 3;

    public static final int stateAttrsIndex1 = 1;

    /**
     * windowAttrs has five elements. Position 4 is its last, 2130969330, and positions 1 to 3 are
     * unnamed.
     */
    public static final int windowAttrsIndex4 = 4;

    /**
     * The 29 values are in ascending order. The run 2130968745 to 2130968750 sits at positions 3
     * to 8 here but at 5 to 10 in transitionAttrs.
     */
    public static final int[] cardAttrs = new int[] { 2130968633, 2130968635, 2130968636, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749,
            2130968750, 2130968764, 2130968773, 2130968774, 2130968793, 2130968842, 2130968847, 2130968852,
            2130968853, 2130968918, 2130968930, 2130968979, 2130969025, 2130969161, 2130969191, 2130969196,
            2130969197, 2130969258, 2130969261, 2130969340, 2130969350 };

    /**
     * Single value, also found at position 0 of gridAttrs.
     */
    public static final int[] colorAttrs = new int[] { 16842931 };

    public static final int[] dividerAttrs = new int[] { 16843071 };

    /**
     * Zero length, so no position in this array can be read.
     */
    public static final int[] emptyAttrs = new int[] {  };

    /**
     * The first two values match cardAttrs[0] and cardAttrs[1]. 2130968842 sits at position 3 here
     * but at 13 in cardAttrs.
     */
    public static final int[] chipAttrs = new int[] { 2130968633, 2130968635, 2130968725, 2130968842, 2130969261, 2130969350 };

    /**
     * Two values, and no index constant in this class points into this array.
     */
    public static final int[] sliderAttrs = new int[] { 2130968801, 2130968931 };

    /**
     * Eight values, so positions 0 to 7 are all named. Position 0 (16842994) also appears in
     * ratingAttrs at position 1.
     */
    public static final int[] switchAttrs = new int[] { 16842994, 2130968668, 2130968669, 2130969013, 2130969014, 2130969157, 2130969229, 2130969230 };

    public static final int[] spacerAttrs = new int[] {  };

    /**
     * Four values. The tab constants name positions 1 to 3 only.
     */
    public static final int[] tabAttrs = new int[] { 16843033, 2130969244, 2130969338, 2130969339 };

    public static final int[] textAttrs = new int[] { 16843074, 2130969335, 2130969336, 2130969337 };

    /**
     * Seven values, all named by the menu constants 0 to 6. The first value, 16842804, is also the
     * first of buttonAttrs.
     */
    public static final int[] menuAttrs = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };

    /**
     * 22 values in ascending order, so positions run 0 to 21. The last row holds six values,
     * positions 16 to 21.
     */
    public static final int[] buttonAttrs = new int[] { 16842804, 2130968628, 2130968629, 2130968630, 2130968631, 2130968632, 2130968778, 2130968779,
            2130968780, 2130968781, 2130968783, 2130968784, 2130968785, 2130968786, 2130968794, 2130968823,
            2130968826, 2130968835, 2130968988, 2130969007, 2130969302, 2130969328 };

    /**
     * 127 values over sixteen rows: fifteen rows of eight and a last row of seven, so positions
     * run 0 to 126. For example, 2130968852 is the last entry of row nine, position 71, while it
     * sits at 15 in cardAttrs.
     */
    public static final int[] viewAttrs = new int[] { 16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582,
            2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968591,
            2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
            2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607,
            2130968608, 2130968609, 2130968613, 2130968615, 2130968616, 2130968617, 2130968618, 2130968627,
            2130968647, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665, 2130968671, 2130968672,
            2130968692, 2130968697, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736,
            2130968737, 2130968738, 2130968739, 2130968742, 2130968757, 2130968770, 2130968771, 2130968772,
            2130968775, 2130968777, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968852,
            2130968929, 2130969009, 2130969010, 2130969011, 2130969012, 2130969015, 2130969016, 2130969017,
            2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969177, 2130969178,
            2130969179, 2130969190, 2130969192, 2130969201, 2130969202, 2130969203, 2130969204, 2130969218,
            2130969221, 2130969222, 2130969223, 2130969237, 2130969238, 2130969273, 2130969313, 2130969314,
            2130969315, 2130969316, 2130969318, 2130969319, 2130969320, 2130969321, 2130969324, 2130969325,
            2130969352, 2130969353, 2130969354, 2130969355, 2130969372, 2130969375, 2130969376, 2130969377,
            2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384 };

    /**
     * Single value, read through badgeAttrsIndex0.
     */
    public static final int[] badgeAttrs = new int[] { 2130968619 };

    /**
     * Four values, all named by the progress constants 0 to 3.
     */
    public static final int[] progressAttrs = new int[] { 16843016, 2130968689, 2130968690, 2130968691 };

    /**
     * Four values, all named by the range constants 0 to 3. The first, 16843015, is one below the
     * first of progressAttrs.
     */
    public static final int[] rangeAttrs = new int[] { 16843015, 2130968666, 2130968673, 2130968674 };

    /**
     * Eight ascending values, and no index constant in this class points into this array.
     */
    public static final int[] imageAttrs = new int[] { 2130968625, 2130968626, 2130968639, 2130968730, 2130968782, 2130968838, 2130969236, 2130969331 };

    /**
     * Nine values, all named by the font constants 0 to 8. 16842927 also opens transitionAttrs,
     * and 2130968774 also sits at cardAttrs[11].
     */
    public static final int[] fontAttrs = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968774, 2130968776, 2130969154, 2130969226 };

    /**
     * Four values. The first matches colorAttrs[0], so code reading either array at 0 gets
     * 16842931.
     */
    public static final int[] gridAttrs = new int[] { 16842931, 16842996, 16842997, 16843137 };

    /**
     * Two values, both named by insetAttrsIndex0 and insetAttrsIndex1.
     */
    public static final int[] insetAttrs = new int[] { 16843436, 16843437 };

    /**
     * Six values, all named by the list constants 0 to 5. Its first two values also occupy
     * positions 1 and 2 of navigationAttrs, so the same value has a different position in each
     * array.
     */
    public static final int[] listAttrs = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };

    /**
     * 23 values over three rows of 9, 9 and 5, giving positions 0 to 22. Every position has a
     * constant, so any insertion shifts named positions.
     */
    public static final int[] navigationAttrs = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968590, 2130968610, 2130968611, 2130968621, 2130968744,
            2130968924, 2130968925, 2130969171, 2130969225, 2130969356 };

    /**
     * Nine values. Positions 1 to 6 form a run from 16843052 to 16843057.
     */
    public static final int[] pickerAttrs = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969193, 2130969256 };

    /**
     * Three values. 16843126 at position 0 also appears in stateAttrs at position 1.
     */
    public static final int[] rippleAttrs = new int[] { 16843126, 16843465, 2130969172 };

    /**
     * Single value, and no index constant in this class points into this array.
     */
    public static final int[] scrollAttrs = new int[] { 2130969247 };

    /**
     * Two values, named by shapeAttrsIndex0 and shapeAttrsIndex1.
     */
    public static final int[] shapeAttrs = new int[] { 2130969173, 2130969176 };

    /**
     * 17 values over rows of 8, 8 and 1, so the single value on the last row is position 16, which
     * toggleAttrsIndex16 names.
     */
    public static final int[] toggleAttrs = new int[] { 16842970, 16843039, 16843296, 16843364, 2130968718, 2130968743, 2130968768, 2130968839,
            2130968926, 2130968994, 2130969198, 2130969199, 2130969216, 2130969217, 2130969257, 2130969262,
            2130969374 };

    /**
     * Five values, all named. The last, 2130969191, also sits at cardAttrs[22] and
     * transitionAttrs[17].
     */
    public static final int[] stateAttrs = new int[] { 16842930, 16843126, 16843131, 16843362, 2130969191 };

    /**
     * 14 values over rows of 8 and 6. Position 2 (16843074) equals textAttrs[0].
     */
    public static final int[] dialogAttrs = new int[] { 16843044, 16843045, 16843074, 2130969228, 2130969243, 2130969271, 2130969272, 2130969274,
            2130969332, 2130969333, 2130969334, 2130969357, 2130969358, 2130969359 };

    /**
     * 16 values: 9 on the first row and 7 on the second. Positions 12 to 15 repeat the last four
     * values of buttonAttrs.
     */
    public static final int[] snackbarAttrs = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130968826, 2130968835, 2130969302, 2130969328 };

    /**
     * 30 values over rows of 8, 8, 8 and 6. Position 17 is 2130969191, the last entry of
     * stateAttrs.
     */
    public static final int[] transitionAttrs = new int[] { 16842927, 16843072, 2130968667, 2130968726, 2130968727, 2130968745, 2130968746, 2130968747,
            2130968748, 2130968749, 2130968750, 2130969025, 2130969026, 2130969151, 2130969155, 2130969159,
            2130969160, 2130969191, 2130969258, 2130969259, 2130969260, 2130969340, 2130969342, 2130969343,
            2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349 };

    /**
     * Five values. Position 1 (16842970) also opens toggleAttrs.
     */
    public static final int[] windowAttrs = new int[] { 16842752, 16842970, 2130969174, 2130969175, 2130969330 };

    /**
     * Three values, all named by the avatar constants.
     */
    public static final int[] avatarAttrs = new int[] { 16842964, 2130968637, 2130968638 };

    /**
     * Three values, all named by the rating constants. Position 0 (16842960) also sits at
     * listAttrs[2] and navigationAttrs[2].
     */
    public static final int[] ratingAttrs = new int[] { 16842960, 16842994, 16842995 };
}
