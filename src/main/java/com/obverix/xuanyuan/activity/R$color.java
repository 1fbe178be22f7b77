/*
 * Gives each named color resource a fixed int identifier, as constants in one final class, so
 * other code can refer to a color by name instead of by number. Each value follows the Android
 * resource-ID layout: the top byte 0x7f marks the application package, the next byte 0x0a is the
 * type shared by every constant here, and the low 16 bits are an entry index. The indices run
 * without gaps from 0x0000 at the first constant to 0x0170 at the last, so the 369 constants all
 * have different values. Nothing is computed at run time and no state changes.
 */
package com.obverix.xuanyuan.activity;

/**
 * Every field is a static final int set from a literal, so Java treats it as a constant variable
 * and copies the number into each class that reads it when that class is compiled. A class
 * compiled against older values keeps the old numbers until it is recompiled, so any change here
 * only takes effect in callers that are rebuilt with it.
 */
public final class R$color {
    /**
     * This is the base of the run, entry 0: 0x7f0a0000 splits into package 0x7f, type 0x0a and
     * entry 0x0000. Each later constant equals this base plus its position in the list. For
     * example, btn_action_sele is eighteenth, so its value is 0x7f0a0000 + 17 = 0x7f0a0011.
     */
    public static final int vpi__background_holo_dark = 0x7f0a0000;
    public static final int vpi__background_holo_light = 0x7f0a0001;
    public static final int vpi__bright_foreground_holo_dark = 0x7f0a0002;
    public static final int vpi__bright_foreground_holo_light = 0x7f0a0003;
    public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f0a0004;
    public static final int vpi__bright_foreground_disabled_holo_light = 0x7f0a0005;
    public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f0a0006;
    public static final int vpi__bright_foreground_inverse_holo_light = 0x7f0a0007;
    /**
     * The default_* names carry on the same run from entry 8. Values depend only on position, so a
     * line inserted above would shift every ID below it by one. Any number that was stored or
     * inlined before that change would then name a different entry.
     */
    public static final int default_circle_indicator_fill_color = 0x7f0a0008;
    public static final int default_circle_indicator_page_color = 0x7f0a0009;
    public static final int default_circle_indicator_stroke_color = 0x7f0a000a;
    public static final int default_line_indicator_selected_color = 0x7f0a000b;
    public static final int default_line_indicator_unselected_color = 0x7f0a000c;
    public static final int default_title_indicator_footer_color = 0x7f0a000d;
    public static final int default_title_indicator_selected_color = 0x7f0a000e;
    public static final int default_title_indicator_text_color = 0x7f0a000f;
    public static final int default_underline_indicator_selected_color = 0x7f0a0010;
    /**
     * From here many names come in state pairs, such as btn_action_sele and btn_action_normal.
     * Each member of a pair has its own entry, so code that switches a view between states has to
     * pass the matching constant. It cannot add or subtract a fixed offset, because the gap
     * between partners depends only on where they are listed.
     */
    public static final int btn_action_sele = 0x7f0a0011;
    public static final int btn_action_normal = 0x7f0a0012;
    public static final int btn_agree_normal = 0x7f0a0013;
    public static final int btn_agree_hight = 0x7f0a0014;
    public static final int btn_disagree_normal = 0x7f0a0015;
    public static final int btn_disagree_high = 0x7f0a0016;
    public static final int transparent_background = 0x7f0a0017;
    public static final int btn_cat_normal = 0x7f0a0018;
    public static final int btn_cat_high = 0x7f0a0019;
    public static final int btn_handle_normal = 0x7f0a001a;
    public static final int btn_handle_high = 0x7f0a001b;
    /**
     * btn_cancel_normal, entry 0x001c, and btn_cancel_normal_color, entry 0x0071, further down,
     * are separate constants. Comparing the two ints always gives false, so code that checks an ID
     * against one of them will not match the other.
     */
    public static final int btn_cancel_normal = 0x7f0a001c;
    public static final int btn_cancel_high = 0x7f0a001d;
    public static final int btn_confirm_normal = 0x7f0a001e;
    public static final int btn_confirm_high = 0x7f0a001f;
    public static final int common_top_bar_blue = 0x7f0a0020;
    public static final int btn_login_normal = 0x7f0a0021;
    public static final int btn_login_pressed = 0x7f0a0022;
    public static final int btn_logout_normal = 0x7f0a0023;
    public static final int btn_logout_pressed = 0x7f0a0024;
    public static final int btn_register_normal = 0x7f0a0025;
    public static final int btn_register_pressed = 0x7f0a0026;
    public static final int common_bottom_bar_normal_bg = 0x7f0a0027;
    public static final int common_bottom_bar_selected_bg = 0x7f0a0028;
    public static final int common_botton_bar_blue = 0x7f0a0029;
    /**
     * common_bg sits at entry 42 (0x2a). An entry index is counted from the top of this class
     * only; it says nothing about the color value stored under that name.
     */
    public static final int common_bg = 0x7f0a002a;
    public static final int btn_pressed_green_solid = 0x7f0a002b;
    public static final int divider_list = 0x7f0a002c;
    public static final int top_bar_normal_bg = 0x7f0a002d;
    public static final int error_item_color = 0x7f0a002e;
    public static final int bottom_bar_normal_bg = 0x7f0a002f;
    public static final int bottom_text_color_normal = 0x7f0a0030;
    public static final int btn_white_normal = 0x7f0a0031;
    public static final int btn_white_pressed = 0x7f0a0032;
    public static final int btn_green_noraml = 0x7f0a0033;
    public static final int btn_green_pressed = 0x7f0a0034;
    public static final int btn_gray_normal = 0x7f0a0035;
    public static final int btn_gray_pressed_status = 0x7f0a0036;
    public static final int btn_gray_pressed = 0x7f0a0037;
    public static final int btn_blue_normal = 0x7f0a0038;
    public static final int btn_blue_pressed = 0x7f0a0039;
    /**
     * Single-word names such as orange are still plain entry numbers (0x3a here). They have no
     * link to the later block of named colors, which starts at ivory.
     */
    public static final int orange = 0x7f0a003a;
    public static final int gray_pressed = 0x7f0a003b;
    public static final int gray_normal = 0x7f0a003c;
    public static final int grid_state_pressed = 0x7f0a003d;
    public static final int grid_state_focused = 0x7f0a003e;
    public static final int voip_interface_text_color = 0x7f0a003f;
    public static final int black_deep = 0x7f0a0040;
    public static final int btn_varify_normal = 0x7f0a0041;
    public static final int btn_varify_sele = 0x7f0a0042;
    public static final int header_txt_color = 0x7f0a0043;
    public static final int store_selected = 0x7f0a0044;
    public static final int as_dlg_bk = 0x7f0a0045;
    public static final int as_cancel_normal = 0x7f0a0046;
    public static final int as_cancel_sele = 0x7f0a0047;
    public static final int as_other_normal = 0x7f0a0048;
    public static final int as_other_sele = 0x7f0a0049;
    public static final int tabtext_normal = 0x7f0a004a;
    public static final int tabtext_high = 0x7f0a004b;
    public static final int circleimage_bordercolor = 0x7f0a004c;
    public static final int menu_bk = 0x7f0a004d;
    public static final int menu_bk_sele = 0x7f0a004e;
    public static final int progress_gray = 0x7f0a004f;
    public static final int progress_gray_dark = 0x7f0a0050;
    public static final int orderdetail_normal = 0x7f0a0051;
    public static final int contents_text = 0x7f0a0052;
    public static final int encode_view = 0x7f0a0053;
    public static final int possible_result_points = 0x7f0a0054;
    public static final int result_minor_text = 0x7f0a0055;
    public static final int result_points = 0x7f0a0056;
    public static final int result_text = 0x7f0a0057;
    public static final int result_view = 0x7f0a0058;
    public static final int status_text = 0x7f0a0059;
    /**
     * transparent (0x5a), transparent_all (0x5f) and color_transparent (0x8d) are three different
     * identifiers. Nothing in this class makes them interchangeable, so a test written as id ==
     * transparent fails for the other two.
     */
    public static final int transparent = 0x7f0a005a;
    public static final int viewfinder_laser = 0x7f0a005b;
    public static final int viewfinder_mask = 0x7f0a005c;
    public static final int text_num_gray = 0x7f0a005d;
    public static final int dialog_title_blue = 0x7f0a005e;
    public static final int transparent_all = 0x7f0a005f;
    public static final int main_bk = 0x7f0a0060;
    public static final int title_bk = 0x7f0a0061;
    public static final int divider_color = 0x7f0a0062;
    /**
     * The entries keep rising by exactly one per line through this stretch, 0x63 to 0x76. That is
     * why the value of any name can be worked out from its distance to a known neighbour:
     * btn_confirm_high_color is twenty lines below orderitem_back_color, so 0x63 + 0x13 = 0x76,
     * counting 19 steps since the span includes both ends.
     */
    public static final int orderitem_back_color = 0x7f0a0063;
    public static final int activation_color = 0x7f0a0064;
    public static final int dis_activation_color = 0x7f0a0065;
    public static final int grid_bk = 0x7f0a0066;
    public static final int register_button_normal_color = 0x7f0a0067;
    public static final int register_button_high_color = 0x7f0a0068;
    public static final int common_button_normal_color = 0x7f0a0069;
    public static final int common_button_high_color = 0x7f0a006a;
    public static final int common_button_distable_color = 0x7f0a006b;
    public static final int common_text_color = 0x7f0a006c;
    public static final int btn_store_normal = 0x7f0a006d;
    public static final int btn_store_high = 0x7f0a006e;
    public static final int btn_store_disable = 0x7f0a006f;
    public static final int checkin_disable_color = 0x7f0a0070;
    public static final int btn_cancel_normal_color = 0x7f0a0071;
    public static final int btn_cancel_high_color = 0x7f0a0072;
    public static final int btn_findnew_normal_color = 0x7f0a0073;
    public static final int btn_findnew_high_color = 0x7f0a0074;
    public static final int btn_confirm_normal_color = 0x7f0a0075;
    public static final int btn_confirm_high_color = 0x7f0a0076;
    public static final int task_open = 0x7f0a0077;
    public static final int task_compelete = 0x7f0a0078;
    public static final int task_cancel = 0x7f0a0079;
    /**
     * The tab_* and toolbar_* names form normal/high groups at entries 0x7a to 0x80.
     * toolbar_disable_bk adds a third state that the tab_* group lacks, so code that maps states
     * to colors must not assume every group has the same set of members.
     */
    public static final int tab_normal_bk = 0x7f0a007a;
    public static final int tab_high_bk = 0x7f0a007b;
    public static final int tab_normal_title = 0x7f0a007c;
    public static final int tab_high_title = 0x7f0a007d;
    public static final int toolbar_normal_bk = 0x7f0a007e;
    public static final int toolbar_high_bk = 0x7f0a007f;
    public static final int toolbar_disable_bk = 0x7f0a0080;
    public static final int visit_header_bk = 0x7f0a0081;
    public static final int visit_btn_normal = 0x7f0a0082;
    public static final int visit_btn_high = 0x7f0a0083;
    public static final int visit_tab_fontcolor_normal = 0x7f0a0084;
    public static final int visit_tab_fontcolor_high = 0x7f0a0085;
    /**
     * white_gary (0x86), gray (0x87), white (0x88) and black (0x89) are adjacent entries that
     * happen to share a block. Their order here carries no meaning beyond setting their values.
     */
    public static final int white_gary = 0x7f0a0086;
    public static final int gray = 0x7f0a0087;
    public static final int white = 0x7f0a0088;
    public static final int black = 0x7f0a0089;
    public static final int commitstore_text_color = 0x7f0a008a;
    public static final int blue = 0x7f0a008b;
    public static final int black_gary = 0x7f0a008c;
    public static final int color_transparent = 0x7f0a008d;
    /**
     * The six *_normal home colors take entries 0x8e to 0x93, and the six *_pressed ones take 0x94
     * to 0x99. Because the two groups are listed back to back, typeN_pressed equals typeN_normal
     * plus 6: for type1, 0x8e + 6 = 0x94. That stride comes only from list order, not from any
     * rule enforced here.
     */
    public static final int color_home_type1_normal = 0x7f0a008e;
    public static final int color_home_type2_normal = 0x7f0a008f;
    public static final int color_home_type3_normal = 0x7f0a0090;
    public static final int color_home_type4_normal = 0x7f0a0091;
    public static final int color_home_type5_normal = 0x7f0a0092;
    public static final int color_home_type6_normal = 0x7f0a0093;
    public static final int color_home_type1_pressed = 0x7f0a0094;
    public static final int color_home_type2_pressed = 0x7f0a0095;
    public static final int color_home_type3_pressed = 0x7f0a0096;
    public static final int color_home_type4_pressed = 0x7f0a0097;
    public static final int color_home_type5_pressed = 0x7f0a0098;
    public static final int color_home_type6_pressed = 0x7f0a0099;
    /**
     * color_near_1 to color_near_5 are contiguous, 0x9a to 0x9e, so color_near_n equals 0x7f0a0099
     * + n for n from 1 to 5. For example, n = 3 gives 0x9c. This holds only while the five stay
     * together and in this order.
     */
    public static final int color_near_1 = 0x7f0a009a;
    public static final int color_near_2 = 0x7f0a009b;
    public static final int color_near_3 = 0x7f0a009c;
    public static final int color_near_4 = 0x7f0a009d;
    public static final int color_near_5 = 0x7f0a009e;
    public static final int color_search_pressed = 0x7f0a009f;
    public static final int color_search_normal = 0x7f0a00a0;
    public static final int color_newshare_shareclass_bg = 0x7f0a00a1;
    public static final int color_hintword = 0x7f0a00a2;
    public static final int color_layout_bgcolor = 0x7f0a00a3;
    public static final int color_alltext_color = 0x7f0a00a4;
    public static final int color_icenter_avatar_bg = 0x7f0a00a5;
    public static final int color_icenter_name_text = 0x7f0a00a6;
    public static final int color_icenter_coin_text = 0x7f0a00a7;
    /**
     * A block of common color names runs from ivory at entry 0xa8 to navy at 0x130, which is 137
     * constants. Their values are still just positions, so alphabetical or visual order plays no
     * part in them.
     */
    public static final int ivory = 0x7f0a00a8;
    public static final int lightyellow = 0x7f0a00a9;
    public static final int yellow = 0x7f0a00aa;
    public static final int snow = 0x7f0a00ab;
    public static final int floralwhite = 0x7f0a00ac;
    public static final int lemonchiffon = 0x7f0a00ad;
    public static final int cornsilk = 0x7f0a00ae;
    public static final int seashell = 0x7f0a00af;
    public static final int lavenderblush = 0x7f0a00b0;
    public static final int papayawhip = 0x7f0a00b1;
    public static final int blanchedalmond = 0x7f0a00b2;
    public static final int mistyrose = 0x7f0a00b3;
    public static final int bisque = 0x7f0a00b4;
    public static final int moccasin = 0x7f0a00b5;
    public static final int navajowhite = 0x7f0a00b6;
    public static final int peachpuff = 0x7f0a00b7;
    public static final int gold = 0x7f0a00b8;
    public static final int pink = 0x7f0a00b9;
    public static final int lightpink = 0x7f0a00ba;
    public static final int lightsalmon = 0x7f0a00bb;
    public static final int darkorange = 0x7f0a00bc;
    public static final int coral = 0x7f0a00bd;
    public static final int hotpink = 0x7f0a00be;
    public static final int tomato = 0x7f0a00bf;
    public static final int orangered = 0x7f0a00c0;
    public static final int deeppink = 0x7f0a00c1;
    /**
     * fuchsia (0xc2) and magenta (0xc3) are distinct identifiers, as are aqua and cyan further
     * down. Two names that may resolve to equal colors still have IDs that compare unequal.
     */
    public static final int fuchsia = 0x7f0a00c2;
    public static final int magenta = 0x7f0a00c3;
    public static final int red = 0x7f0a00c4;
    public static final int oldlace = 0x7f0a00c5;
    public static final int lightgoldenrodyellow = 0x7f0a00c6;
    public static final int linen = 0x7f0a00c7;
    public static final int antiquewhite = 0x7f0a00c8;
    public static final int salmon = 0x7f0a00c9;
    public static final int ghostwhite = 0x7f0a00ca;
    public static final int mintcream = 0x7f0a00cb;
    public static final int whitesmoke = 0x7f0a00cc;
    public static final int beige = 0x7f0a00cd;
    public static final int wheat = 0x7f0a00ce;
    public static final int sandybrown = 0x7f0a00cf;
    public static final int azure = 0x7f0a00d0;
    public static final int honeydew = 0x7f0a00d1;
    public static final int aliceblue = 0x7f0a00d2;
    public static final int khaki = 0x7f0a00d3;
    public static final int lightcoral = 0x7f0a00d4;
    public static final int palegoldenrod = 0x7f0a00d5;
    public static final int violet = 0x7f0a00d6;
    public static final int darksalmon = 0x7f0a00d7;
    public static final int lavender = 0x7f0a00d8;
    public static final int lightcyan = 0x7f0a00d9;
    public static final int burlywood = 0x7f0a00da;
    public static final int plum = 0x7f0a00db;
    public static final int gainsboro = 0x7f0a00dc;
    public static final int crimson = 0x7f0a00dd;
    public static final int palevioletred = 0x7f0a00de;
    public static final int goldenrod = 0x7f0a00df;
    public static final int orchid = 0x7f0a00e0;
    public static final int thistle = 0x7f0a00e1;
    /**
     * lightgray here (0xe2) and lightgrey near the end (0x15a) are separate constants, 120 entries
     * apart. Code must use whichever name it looked up, because the two ints never match.
     */
    public static final int lightgray = 0x7f0a00e2;
    public static final int tan = 0x7f0a00e3;
    public static final int chocolate = 0x7f0a00e4;
    public static final int peru = 0x7f0a00e5;
    public static final int indianred = 0x7f0a00e6;
    public static final int mediumvioletred = 0x7f0a00e7;
    public static final int silver = 0x7f0a00e8;
    public static final int darkkhaki = 0x7f0a00e9;
    public static final int rosybrown = 0x7f0a00ea;
    public static final int mediumorchid = 0x7f0a00eb;
    public static final int darkgoldenrod = 0x7f0a00ec;
    public static final int firebrick = 0x7f0a00ed;
    public static final int powderblue = 0x7f0a00ee;
    public static final int lightsteelblue = 0x7f0a00ef;
    public static final int paleturquoise = 0x7f0a00f0;
    public static final int greenyellow = 0x7f0a00f1;
    public static final int lightblue = 0x7f0a00f2;
    /**
     * darkgray (0xf3) and darkgrey (0xf4) are two entries, as are the two spellings of
     * lightslategray, slategrey and darkslategray below. A switch on color IDs needs a case for
     * each spelling it is meant to handle.
     */
    public static final int darkgray = 0x7f0a00f3;
    public static final int darkgrey = 0x7f0a00f4;
    public static final int brown = 0x7f0a00f5;
    public static final int sienna = 0x7f0a00f6;
    public static final int darkorchid = 0x7f0a00f7;
    public static final int palegreen = 0x7f0a00f8;
    public static final int darkviolet = 0x7f0a00f9;
    public static final int mediumpurple = 0x7f0a00fa;
    public static final int lightgreen = 0x7f0a00fb;
    public static final int darkseagreen = 0x7f0a00fc;
    public static final int saddlebrown = 0x7f0a00fd;
    public static final int darkmagenta = 0x7f0a00fe;
    public static final int darkred = 0x7f0a00ff;
    /**
     * Entry 0x100 shows that the index runs past one byte without touching the type byte.
     * 0x7f0a00ff + 1 = 0x7f0a0100, and the 16-bit entry field allows up to 0xffff before any
     * overflow into 0x0a.
     */
    public static final int blueviolet = 0x7f0a0100;
    public static final int lightskyblue = 0x7f0a0101;
    public static final int skyblue = 0x7f0a0102;
    public static final int olive = 0x7f0a0103;
    public static final int purple = 0x7f0a0104;
    public static final int maroon = 0x7f0a0105;
    public static final int aquamarine = 0x7f0a0106;
    public static final int chartreuse = 0x7f0a0107;
    public static final int lawngreen = 0x7f0a0108;
    public static final int mediumslateblue = 0x7f0a0109;
    public static final int lightslategray = 0x7f0a010a;
    public static final int lightslategrey = 0x7f0a010b;
    public static final int slategrey = 0x7f0a010c;
    public static final int olivedrab = 0x7f0a010d;
    public static final int slateblue = 0x7f0a010e;
    public static final int dimgray = 0x7f0a010f;
    public static final int mediumaquamarine = 0x7f0a0110;
    public static final int cornflowerblue = 0x7f0a0111;
    public static final int cadetblue = 0x7f0a0112;
    public static final int darkolivegreen = 0x7f0a0113;
    public static final int indigo = 0x7f0a0114;
    public static final int mediumturquoise = 0x7f0a0115;
    public static final int darkslateblue = 0x7f0a0116;
    public static final int steelblue = 0x7f0a0117;
    public static final int royalblue = 0x7f0a0118;
    public static final int turquoise = 0x7f0a0119;
    public static final int mediumseagreen = 0x7f0a011a;
    public static final int limegreen = 0x7f0a011b;
    public static final int darkslategray = 0x7f0a011c;
    public static final int darkslategrey = 0x7f0a011d;
    public static final int seagreen = 0x7f0a011e;
    public static final int forestgreen = 0x7f0a011f;
    public static final int lightseagreen = 0x7f0a0120;
    public static final int dodgerblue = 0x7f0a0121;
    public static final int midnightblue = 0x7f0a0122;
    /**
     * aqua (0x123) and cyan (0x124) sit next to each other but are still separate identifiers,
     * with the same rule as fuchsia and magenta above.
     */
    public static final int aqua = 0x7f0a0123;
    public static final int cyan = 0x7f0a0124;
    public static final int springgreen = 0x7f0a0125;
    public static final int lime = 0x7f0a0126;
    public static final int mediumspringgreen = 0x7f0a0127;
    public static final int darkturquoise = 0x7f0a0128;
    public static final int deepskyblue = 0x7f0a0129;
    public static final int darkcyan = 0x7f0a012a;
    public static final int teal = 0x7f0a012b;
    public static final int green = 0x7f0a012c;
    public static final int darkgreen = 0x7f0a012d;
    public static final int mediumblue = 0x7f0a012e;
    public static final int darkblue = 0x7f0a012f;
    public static final int navy = 0x7f0a0130;
    public static final int zhang = 0x7f0a0131;
    public static final int contentFont = 0x7f0a0132;
    public static final int greenLightTitle = 0x7f0a0133;
    public static final int limpid = 0x7f0a0134;
    public static final int actionbar_title_color = 0x7f0a0135;
    /**
     * These come in start/end pairs for each of green, blue, red and gray, at 0x136 to 0x13d,
     * followed by a single i8buttongray at 0x13e. A caller that builds a two-color range has to
     * pick both ends explicitly.
     */
    public static final int i8buttongreenstart = 0x7f0a0136;
    public static final int i8buttongreenend = 0x7f0a0137;
    public static final int i8buttonbluestart = 0x7f0a0138;
    public static final int i8buttonblueend = 0x7f0a0139;
    public static final int i8buttonredstart = 0x7f0a013a;
    public static final int i8buttonredend = 0x7f0a013b;
    public static final int i8buttongraystart = 0x7f0a013c;
    public static final int i8buttongrayend = 0x7f0a013d;
    public static final int i8buttongray = 0x7f0a013e;
    public static final int sina_transparent = 0x7f0a013f;
    public static final int sina_text_num_gray = 0x7f0a0140;
    public static final int sina_dialog_title_blue = 0x7f0a0141;
    /**
     * The head_* names and the name entries that follow take 0x142 onward. Each has its own number
     * even where names differ only in case, such as head_textColor against item_textColor.
     */
    public static final int head_buttonColor = 0x7f0a0142;
    public static final int head_bg = 0x7f0a0143;
    public static final int head_textColor = 0x7f0a0144;
    public static final int head_buttontextColor = 0x7f0a0145;
    public static final int buttontextColor = 0x7f0a0146;
    public static final int i8red = 0x7f0a0147;
    public static final int listen_nameColor = 0x7f0a0148;
    public static final int listen_dateColor = 0x7f0a0149;
    public static final int listen_contentColor = 0x7f0a014a;
    public static final int listen_fromColor = 0x7f0a014b;
    public static final int quick_textColor = 0x7f0a014c;
    public static final int view_bg = 0x7f0a014d;
    public static final int chat_contentColor = 0x7f0a014e;
    public static final int item_bg = 0x7f0a014f;
    public static final int item_textColor = 0x7f0a0150;
    public static final int tab_bg = 0x7f0a0151;
    public static final int message_time = 0x7f0a0152;
    public static final int setting_item = 0x7f0a0153;
    public static final int setting_item_pressed = 0x7f0a0154;
    public static final int listen_settingColor = 0x7f0a0155;
    public static final int listen_text_press = 0x7f0a0156;
    /**
     * login_text_press (0x157) and login_text_pressed (0x158) are different constants, one apart.
     * Choosing the wrong spelling compiles without error and silently refers to the other entry.
     */
    public static final int login_text_press = 0x7f0a0157;
    public static final int login_text_pressed = 0x7f0a0158;
    public static final int login_text_color = 0x7f0a0159;
    public static final int lightgrey = 0x7f0a015a;
    public static final int c_dark = 0x7f0a015b;
    public static final int c_light_blue_top = 0x7f0a015c;
    public static final int c_light_blue_back = 0x7f0a015d;
    public static final int c_light_blue_cat = 0x7f0a015e;
    public static final int c_button_green = 0x7f0a015f;
    public static final int c_invite_back = 0x7f0a0160;
    public static final int c_invite_divider = 0x7f0a0161;
    public static final int popup_normal = 0x7f0a0162;
    public static final int popup_pressed = 0x7f0a0163;
    public static final int popup_title = 0x7f0a0164;
    public static final int popup_content = 0x7f0a0165;
    public static final int about_tome = 0x7f0a0166;
    public static final int about_framebtn = 0x7f0a0167;
    public static final int update_txtcolor = 0x7f0a0168;
    public static final int err_txtcolor = 0x7f0a0169;
    /**
     * The entries that keep rising to the end of the class, color_radiobutton through
     * txt_storetype_selector, are still plain ints under type 0x0a. The class gives them no extra
     * structure.
     */
    public static final int color_radiobutton = 0x7f0a016a;
    public static final int main_botton_text_color = 0x7f0a016b;
    public static final int textcolor_selectcat = 0x7f0a016c;
    public static final int txt_order_selector = 0x7f0a016d;
    public static final int txt_storetype_selector = 0x7f0a016e;
    /**
     * vpi__dark_theme and vpi__light_theme are the last two entries, 0x16f and 0x170, well apart
     * from the vpi__ names at entries 0 to 7. Values follow list position, not a shared prefix.
     */
    public static final int vpi__dark_theme = 0x7f0a016f;
    /**
     * This is the final and highest entry: 0x170 = 368, which confirms that the 369 constants fill
     * 0 to 368 with no gaps. A color added after it would take 0x7f0a0171.
     */
    public static final int vpi__light_theme = 0x7f0a0170;
}
