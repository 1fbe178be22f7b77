/*
 * Gives each named dimension resource an int identifier, one static final constant per name, with
 * the same package/type/entry layout as the color identifiers but type byte 0x0d. The entries run
 * gap-free from 0x0000 to 0x0041, so the 66 values are all distinct. Because the type byte
 * differs, none of them can equal a color or integer identifier, even when the low 16 bits match.
 * For example, default_circle_indicator_radius is 0x7f0d0000 and the first color is 0x7f0a0000.
 */
package com.obverix.xuanyuan.activity;

/**
 * All of these are plain ints, so passing one where a color ID is expected still compiles. Only
 * the third byte, 0x0d here against 0x0a for colors, tells the two kinds apart.
 */
public final class R$dimen {
    public static final int default_circle_indicator_radius = 0x7f0d0000;
    public static final int default_circle_indicator_stroke_width = 0x7f0d0001;
    public static final int default_line_indicator_line_width = 0x7f0d0002;
    public static final int default_line_indicator_gap_width = 0x7f0d0003;
    public static final int default_line_indicator_stroke_width = 0x7f0d0004;
    public static final int default_title_indicator_clip_padding = 0x7f0d0005;
    public static final int default_title_indicator_footer_line_height = 0x7f0d0006;
    public static final int default_title_indicator_footer_indicator_height = 0x7f0d0007;
    public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f0d0008;
    public static final int default_title_indicator_footer_padding = 0x7f0d0009;
    public static final int default_title_indicator_text_size = 0x7f0d000a;
    public static final int default_title_indicator_title_padding = 0x7f0d000b;
    public static final int default_title_indicator_top_padding = 0x7f0d000c;
    /**
     * badge_size is the fourteenth constant, so its value is 0x7f0d0000 + 13 = 0x7f0d000d. Any
     * name's value can be worked out the same way from its place in the list.
     */
    public static final int badge_size = 0x7f0d000d;
    public static final int slidingmenu_offset = 0x7f0d000e;
    public static final int mainstore_listheight = 0x7f0d000f;
    public static final int standard_padding = 0x7f0d0010;
    public static final int half_padding = 0x7f0d0011;
    public static final int smart_size = 0x7f0d0012;
    public static final int flet_hint_text_size = 0x7f0d0013;
    public static final int flet_hint_text_padding_horizontal = 0x7f0d0014;
    public static final int common_xoffset = 0x7f0d0015;
    public static final int popup_padding = 0x7f0d0016;
    public static final int popup_toppadding = 0x7f0d0017;
    public static final int common_half_xoffset = 0x7f0d0018;
    public static final int common_threeoffour_xoffset = 0x7f0d0019;
    public static final int common_oneoffour_xoffset = 0x7f0d001a;
    public static final int common_threeofeight_xoffset = 0x7f0d001b;
    public static final int common_nxoffset = 0x7f0d001c;
    public static final int common_yoffset = 0x7f0d001d;
    public static final int flet_bottommargin = 0x7f0d001e;
    public static final int common_button_height = 0x7f0d001f;
    public static final int title_height = 0x7f0d0020;
    public static final int title_icon_height = 0x7f0d0021;
    public static final int circle_head_size = 0x7f0d0022;
    public static final int circle_smallhead_size = 0x7f0d0023;
    public static final int common_arrow_offset = 0x7f0d0024;
    public static final int common_inner_offset = 0x7f0d0025;
    /**
     * The four fontsize_* names take entries 0x26 to 0x29 in list order. Those indices say nothing
     * about the sizes they stand for.
     */
    public static final int fontsize_larger = 0x7f0d0026;
    public static final int fontsize_large = 0x7f0d0027;
    public static final int fontsize_middle = 0x7f0d0028;
    public static final int fontsize_small = 0x7f0d0029;
    public static final int fontsize_orderbottom = 0x7f0d002a;
    public static final int divider_height = 0x7f0d002b;
    public static final int swipe_delete_width = 0x7f0d002c;
    public static final int checkin_large_fontsize = 0x7f0d002d;
    public static final int checkin_middle_fontsize = 0x7f0d002e;
    public static final int printpreview_width = 0x7f0d002f;
    public static final int storehead_height = 0x7f0d0030;
    public static final int popup_head_height = 0x7f0d0031;
    public static final int inventory_popup_height = 0x7f0d0032;
    /**
     * height_top_bar (0x33) and title_height (0x20) are separate entries. Code comparing dimension
     * IDs treats them as unrelated even if they resolve to the same size.
     */
    public static final int height_top_bar = 0x7f0d0033;
    public static final int padding_search_bar = 0x7f0d0034;
    public static final int height_row_weixin = 0x7f0d0035;
    public static final int size_avatar = 0x7f0d0036;
    public static final int margin_chat_activity = 0x7f0d0037;
    public static final int field_textsize = 0x7f0d0038;
    public static final int field_margin_right = 0x7f0d0039;
    public static final int call_button_padding_vertical = 0x7f0d003a;
    public static final int call_button_padding_left = 0x7f0d003b;
    public static final int call_button_padding_right = 0x7f0d003c;
    public static final int sidebar_text_size = 0x7f0d003d;
    public static final int activity_horizontal_margin = 0x7f0d003e;
    public static final int activity_vertical_margin = 0x7f0d003f;
    public static final int image_thumbnail_size = 0x7f0d0040;
    /**
     * This is the last entry, 0x41 = 65, which confirms that 66 constants fill indices 0 to 65
     * with no gaps.
     */
    public static final int image_thumbnail_spacing = 0x7f0d0041;
}
