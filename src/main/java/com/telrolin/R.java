package com.telrolin;

public final class R {
    public static final class attr {
        public static final int autoScaleTextViewStyle = 2130771968;
        public static final int minTextSize = 2130772010;
        public static final int cellWidth = 2130772011;
        public static final int cellHeight = 2130772012;
        public static final int longAxisStartPadding = 2130772013;
        public static final int longAxisEndPadding = 2130772014;
        public static final int shortAxisStartPadding = 2130772015;
        public static final int shortAxisEndPadding = 2130772016;
        public static final int shortAxisCells = 2130772017;
        public static final int longAxisCells = 2130772018;
        public static final int guidelines = 2130772024;
        public static final int fixAspectRatio = 2130772025;
        public static final int aspectRatioX = 2130772026;
        public static final int aspectRatioY = 2130772027;
        public static final int imageResource = 2130772028;
        public static final int direction = 2130772029;
        public static final int effect = 2130772047;
        public static final int fletTextAppearance = 2130772048;
        public static final int fletPadding = 2130772049;
        public static final int fletPaddingLeft = 2130772050;
        public static final int fletPaddingTop = 2130772051;
        public static final int fletPaddingRight = 2130772052;
        public static final int fletPaddingBottom = 2130772053;
        public static final int fletBackground = 2130772054;
        public static final int panningDurationInMs = 2130772075;
        public static final int defaultDrawable = 2130772078;
        public static final int defaultScreen = 2130772270;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837710;
        public static final int ic_rotate_left = 2130837711;
        public static final int ic_rotate_right = 2130837712;
        public static final int selector_crop_button = 2130837869;
        public static final int crop_button_bg = 2130837683;
        public static final int crop_button_bg_normal = 2130837684;
        public static final int crop_button_bg_pressed = 2130837685;
        public static final int b_back = 2130837588;
        public static final int bottom = 2130837599;
        public static final int btn_left_selector = 2130837612;
        public static final int btn_left_unpress = 2130837613;
        public static final int btn_left_press = 2130837611;
        public static final int btn_right_press = 2130837615;
        public static final int btn_right_selector = 2130837616;
        public static final int btn_right_unpress = 2130837617;
        public static final int defaultflashview = 2130837690;
        public static final int delete = 2130837691;
        public static final int dialog_bg = 2130837692;
        public static final int dialog_title_bg = 2130837693;
        public static final int dot_light = 2130837694;
        public static final int dot_white = 2130837697;
        public static final int frame = 2130837700;
        public static final int mask = 2130837807;
        public static final int outline_list_collapse = 2130837827;
        public static final int outline_list_expand = 2130837828;
        public static final int progress_medium_holo = 2130837839;
        public static final int spinner_48_inner_holo = 2130837973;
        public static final int spinner_48_outer_holo = 2130837974;
        public static final int switch_bg_disabled_holo_dark = 2130838013;
        public static final int switch_bg_focused_holo_dark = 2130838014;
        public static final int switch_bg_holo_dark = 2130838015;
        public static final int switch_inner_holo_dark = 2130838016;
        public static final int switch_thumb_activated_holo_dark = 2130838017;
        public static final int switch_thumb_disabled_holo_dark = 2130838018;
        public static final int switch_thumb_holo_dark = 2130838019;
        public static final int switch_thumb_pressed_holo_dark = 2130838020;
        public static final int switch_track_holo_dark = 2130838021;
        public static final int toast_frame = 2130838032;
        public static final int camera_crop_height = 2130837619;
        public static final int camera_crop_width = 2130837620;
        public static final int tree_ec = 2130838045;
        public static final int tree_ex = 2130838046;
        public static final int indicator_autocrop = 2130837730;
        public static final int btn_pressed = 2130837614;
        public static final int btn_unpressed = 2130837618;
        public static final int btn_crop_operator = 2130837609;
        public static final int btn_crop_pressed = 2130837610;
        public static final int image_holder = 2130837725;
        public static final int circle_bg_hint = 2130837623;
    }

    public static final class layout {
        public static final int activity_main = 2130968634;
        public static final int layout_slideshow = 2130968710;
        public static final int crop_image = 2130968680;
        public static final int crop_image_view = 2130968681;
        public static final int cropimage = 2130968682;
        public static final int image_show_item = 2130968703;
        public static final int progressdialog = 2130968728;
        public static final int photo_viewpager = 2130968726;
        public static final int dialog_layout = 2130968684;
        public static final int dialog_input_layout = 2130968683;
    }

    public static final class menu {
        public static final int base = 2131623936;
        public static final int main = 2131623937;
    }

    public static final class array {
        public static final int fileEndingAudio = 2131427329;
        public static final int fileEndingExcel = 2131427330;
        public static final int fileEndingImage = 2131427331;
        public static final int fileEndingPPT = 2131427332;
        public static final int fileEndingPackage = 2131427333;
        public static final int fileEndingPdf = 2131427334;
        public static final int fileEndingText = 2131427335;
        public static final int fileEndingVideo = 2131427336;
        public static final int fileEndingWebText = 2131427337;
        public static final int fileEndingWord = 2131427338;
    }

    public static final class anim {
        public static final int lock_alpha_in = 2131034126;
        public static final int lock_alpha_out = 2131034127;
        public static final int push_left_in = 2131034130;
        public static final int push_left_out = 2131034131;
        public static final int push_right_in = 2131034132;
        public static final int push_right_out = 2131034133;
    }

    public static final class bool {
        public static final int portrait = 2131296258;
    }

    public static final class color {
        public static final int bubble_background = 2131492895;
        public static final int delete_color_filter = 2131492915;
        public static final int dialog_bg = 2131492916;
        public static final int white = 2131493025;
        public static final int dialog_title_bg = 2131492929;
        public static final int btn_left_press_color = 2131492891;
        public static final int btn_left_unpress_color = 2131492892;
        public static final int btn_right_press_color = 2131492893;
        public static final int btn_right_unpress_color = 2131492894;
        public static final int text_color = 2131493012;
        public static final int transparent = 2131493016;
        public static final int crop_button_bg_normal_color = 2131492903;
        public static final int crop_button_bg_pressed_color = 2131492904;
        public static final int window_background = 2131493026;
        public static final int divider_color = 2131492938;
        public static final int vpi__background_holo_dark = 2131493017;
        public static final int vpi__background_holo_light = 2131493018;
        public static final int vpi__bright_foreground_disabled_holo_dark = 2131493019;
        public static final int vpi__bright_foreground_disabled_holo_light = 2131493020;
        public static final int vpi__bright_foreground_holo_dark = 2131493021;
        public static final int vpi__bright_foreground_holo_light = 2131493022;
        public static final int vpi__bright_foreground_inverse_holo_dark = 2131493023;
        public static final int vpi__bright_foreground_inverse_holo_light = 2131493024;
        public static final int vpi__dark_theme = 2131493296;
        public static final int vpi__light_theme = 2131493297;
        public static final int msg_color = 2131492962;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165200;
        public static final int activity_vertical_margin = 2131165250;
        public static final int dialog_padding = 2131165199;
    }

    public static final class id {
        public static final int rotateLeft = 2131558733;
        public static final int rotateRight = 2131558734;
        public static final int progressbar_text = 2131558823;
        public static final int loading = 2131558768;
        public static final int photo_back = 2131558769;
        public static final int photo_go = 2131558770;
        public static final int rotate = 2131558435;
        public static final int accordion = 2131558429;
        public static final int action_settings = 2131558873;
        public static final int button2 = 2131558739;
        public static final int contentPanel = 2131558481;
        public static final int off = 2131558426;
        public static final int linearlayout = 2131558720;
        public static final int image = 2131558472;
        public static final int inRightUp = 2131558434;
        public static final int rootLayout = 2131558815;
        public static final int CropOverlayView = 2131558732;
        public static final int onTouch = 2131558428;
        public static final int zoomOutPage = 2131558436;
        public static final int titleDivider = 2131558736;
        public static final int cube = 2131558430;
        public static final int alertTitle = 2131558480;
        public static final int depthPage = 2131558432;
        public static final int parentPanel = 2131558477;
        public static final int oahprogressbar = 2131558822;
        public static final int message = 2131558737;
        public static final int main = 2131558735;
        public static final int def = 2131558431;
        public static final int title_template = 2131558479;
        public static final int topPanel = 2131558478;
        public static final int inRightDown = 2131558433;
        public static final int ImageView_image = 2131558731;
        public static final int customPanel = 2131558484;
        public static final int discard = 2131558730;
        public static final int crop_image_view = 2131558729;
        public static final int save = 2131558678;
        public static final int button1 = 2131558738;
        public static final int viewPager = 2131558787;
        public static final int on = 2131558427;
        public static final int icon = 2131558475;
    }

    public final static class string {
        public static final int not_enough_space = 2131099764;
        public static final int saving_image = 2131099787;
        public static final int action_settings = 2131099685;
        public static final int hello_world = 2131099724;
        public static final int preparing_card = 2131099775;
        public static final int capital_off = 2131099698;
        public static final int rotate = 2131099785;
        public static final int no_storage_card = 2131099763;
        public static final int picture_send = 2131099769;
        public static final int picture_cancel = 2131099766;
        public static final int picture_loading = 2131099768;
        public static final int picture_loaded_failed = 2131099767;
        public static final int capital_on = 2131099699;
        public static final int app_name = 2131099691;
    }

    public final static class style {
        public static final int CropButton = 2131230891;
        public static final int dialog_untran = 2131231082;
        public static final int dialog_btn_left = 2131231079;
        public static final int my_btn = 2131231093;
        public static final int popu_title_style = 2131231095;
        public static final int title_font = 2131231099;
        public static final int dialog = 2131231078;
        public static final int popu_middle_style = 2131231094;
        public static final int AppTheme = 2131230845;
        public static final int dialog_btn_right = 2131231080;
        public static final int dialog_tran = 2131231081;
        public static final int Widget = 2131230996;
        public static final int AppBaseTheme = 2131230723;
        public static final int DialogWindowTitle = 2131230901;
    }

    public static final class styleable {
        /**
         * <p>This symbol is the offset where the {@link com.telrolin.R.attr#minTextSize}
         * attribute's value can be found in the {@link #AutoScaleTextView} array.
         *
         * 
         * @attr ref com.telrolin.R.styleable#AutoScaleTextView_minTextSize
         */
        public static final int AutoScaleTextView_minTextSize = 0;
        /**
         * Attributes that specify a text view with auto-scalable text.
         */
        public static final int[] AutoScaleTextView = new int[] {
            0x7f01002a
        };
        public static final int CellLayout_cellWidth = 0;
        public static final int CellLayout_cellHeight = 1;
        public static final int CellLayout_longAxisStartPadding = 2;
        public static final int CellLayout_longAxisEndPadding = 3;
        public static final int CellLayout_shortAxisStartPadding = 4;
        public static final int CellLayout_shortAxisEndPadding = 5;
        public static final int CellLayout_shortAxisCells = 6;
        public static final int CellLayout_longAxisCells = 7;
        public static final int[] CellLayout = new int[] {
            0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032
        };
        /**
         * <p>This symbol is the offset where the {@link com.telrolin.R.attr#guidelines}
         * attribute's value can be found in the {@link #CropImageView} array.
         *
         * 
         * @attr ref com.telrolin.R.styleable#CropImageView_guidelines
         */
        public static final int CropImageView_guidelines = 0;
        /**
         * <p>This symbol is the offset where the {@link com.telrolin.R.attr#fixAspectRatio}
         * attribute's value can be found in the {@link #CropImageView} array.
         *
         * 
         * @attr ref com.telrolin.R.styleable#CropImageView_fixAspectRatio
         */
        public static final int CropImageView_fixAspectRatio = 1;
        /**
         * <p>This symbol is the offset where the {@link com.telrolin.R.attr#aspectRatioX}
         * attribute's value can be found in the {@link #CropImageView} array.
         *
         * 
         * @attr ref com.telrolin.R.styleable#CropImageView_aspectRatioX
         */
        public static final int CropImageView_aspectRatioX = 2;
        /**
         * <p>This symbol is the offset where the {@link com.telrolin.R.attr#aspectRatioY}
         * attribute's value can be found in the {@link #CropImageView} array.
         *
         * 
         * @attr ref com.telrolin.R.styleable#CropImageView_aspectRatioY
         */
        public static final int CropImageView_aspectRatioY = 3;
        /**
         * <p>This symbol is the offset where the {@link com.telrolin.R.attr#imageResource}
         * attribute's value can be found in the {@link #CropImageView} array.
         *
         * 
         * @attr ref com.telrolin.R.styleable#CropImageView_imageResource
         */
        public static final int CropImageView_imageResource = 4;
        public static final int[] CropImageView = new int[] {
            0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c
        };
        /**
         * <p>This symbol is the offset where the {@link com.telrolin.R.attr#direction}
         * attribute's value can be found in the {@link #DeleteZone} array.
         *
         * 
         * @attr ref com.telrolin.R.styleable#DeleteZone_direction
         */
        public static final int DeleteZone_direction = 0;
        /**
         * Attrs for the DeleteZone
         */
        public static final int[] DeleteZone = new int[] {
            0x7f01003d
        };
        /**
         * <p>This symbol is the offset where the {@link com.telrolin.R.attr#effect}
         * attribute's value can be found in the {@link #FlashView} array.
         *
         * 
         * @attr ref com.telrolin.R.styleable#FlashView_effect
         */
        public static final int FlashView_effect = 0;
        public static final int[] FlashView = new int[] {
            0x7f01004f
        };
        /**
         * <p>This symbol is the offset where the {@link com.telrolin.R.attr#fletTextAppearance}
         * attribute's value can be found in the {@link #FloatLabeledEditText} array.
         *
         * 
         * @attr ref com.telrolin.R.styleable#FloatLabeledEditText_fletTextAppearance
         */
        public static final int FloatLabeledEditText_fletTextAppearance = 0;
        /**
         * <p>This symbol is the offset where the {@link com.telrolin.R.attr#fletPadding}
         * attribute's value can be found in the {@link #FloatLabeledEditText} array.
         *
         * 
         * @attr ref com.telrolin.R.styleable#FloatLabeledEditText_fletPadding
         */
        public static final int FloatLabeledEditText_fletPadding = 1;
        /**
         * <p>This symbol is the offset where the {@link com.telrolin.R.attr#fletPaddingLeft}
         * attribute's value can be found in the {@link #FloatLabeledEditText} array.
         *
         * 
         * @attr ref com.telrolin.R.styleable#FloatLabeledEditText_fletPaddingLeft
         */
        public static final int FloatLabeledEditText_fletPaddingLeft = 2;
        /**
         * <p>This symbol is the offset where the {@link com.telrolin.R.attr#fletPaddingTop}
         * attribute's value can be found in the {@link #FloatLabeledEditText} array.
         *
         * 
         * @attr ref com.telrolin.R.styleable#FloatLabeledEditText_fletPaddingTop
         */
        public static final int FloatLabeledEditText_fletPaddingTop = 3;
        /**
         * <p>This symbol is the offset where the {@link com.telrolin.R.attr#fletPaddingRight}
         * attribute's value can be found in the {@link #FloatLabeledEditText} array.
         *
         * 
         * @attr ref com.telrolin.R.styleable#FloatLabeledEditText_fletPaddingRight
         */
        public static final int FloatLabeledEditText_fletPaddingRight = 4;
        /**
         * <p>This symbol is the offset where the {@link com.telrolin.R.attr#fletPaddingBottom}
         * attribute's value can be found in the {@link #FloatLabeledEditText} array.
         *
         * 
         * @attr ref com.telrolin.R.styleable#FloatLabeledEditText_fletPaddingBottom
         */
        public static final int FloatLabeledEditText_fletPaddingBottom = 5;
        /**
         * <p>This symbol is the offset where the {@link com.telrolin.R.attr#fletBackground}
         * attribute's value can be found in the {@link #FloatLabeledEditText} array.
         *
         * 
         * @attr ref com.telrolin.R.styleable#FloatLabeledEditText_fletBackground
         */
        public static final int FloatLabeledEditText_fletBackground = 6;
        public static final int[] FloatLabeledEditText = new int[] {
            0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056
        };
        /**
         * <p>This symbol is the offset where the {@link com.telrolin.R.attr#panningDurationInMs}
         * attribute's value can be found in the {@link #PanningView} array.
         *
         * 
         * @attr ref com.telrolin.R.styleable#PanningView_panningDurationInMs
         */
        public static final int PanningView_panningDurationInMs = 0;
        public static final int[] PanningView = new int[] {
            0x7f01006b
        };
        /**
         * <p>This symbol is the offset where the {@link com.telrolin.R.attr#defaultDrawable}
         * attribute's value can be found in the {@link #PosterView} array.
         *
         * 
         * @attr ref com.telrolin.R.styleable#PosterView_defaultDrawable
         */
        public static final int PosterView_defaultDrawable = 0;
        /**
         * Attributes that specify a view with a default drawable option.
         */
        public static final int[] PosterView = new int[] {
            0x7f01006e
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#textSize}
         * attribute's value can be found in the {@link #TextAppearance} array.
         *
         * 
         * @attr ref android.R.styleable#TextAppearance_textSize
         */
        public static final int TextAppearance_android_textSize = 0;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#typeface}
         * attribute's value can be found in the {@link #TextAppearance} array.
         *
         * 
         * @attr ref android.R.styleable#TextAppearance_typeface
         */
        public static final int TextAppearance_android_typeface = 1;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#textStyle}
         * attribute's value can be found in the {@link #TextAppearance} array.
         *
         * 
         * @attr ref android.R.styleable#TextAppearance_textStyle
         */
        public static final int TextAppearance_android_textStyle = 2;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#textColor}
         * attribute's value can be found in the {@link #TextAppearance} array.
         *
         * 
         * @attr ref android.R.styleable#TextAppearance_textColor
         */
        public static final int TextAppearance_android_textColor = 3;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#textColorHighlight}
         * attribute's value can be found in the {@link #TextAppearance} array.
         *
         * 
         * @attr ref android.R.styleable#TextAppearance_textColorHighlight
         */
        public static final int TextAppearance_android_textColorHighlight = 4;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#textColorHint}
         * attribute's value can be found in the {@link #TextAppearance} array.
         *
         * 
         * @attr ref android.R.styleable#TextAppearance_textColorHint
         */
        public static final int TextAppearance_android_textColorHint = 5;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#textColorLink}
         * attribute's value can be found in the {@link #TextAppearance} array.
         *
         * 
         * @attr ref android.R.styleable#TextAppearance_textColorLink
         */
        public static final int TextAppearance_android_textColorLink = 6;
        /**
         * <p>Attributes that make up a text appearance: the framework text
         * attributes followed by one app attribute.</p>
         *
         * 
         * @attr ref android.R.styleable#TextAppearance_textSize
         * @attr ref android.R.styleable#TextAppearance_typeface
         * @attr ref android.R.styleable#TextAppearance_textStyle
         * @attr ref android.R.styleable#TextAppearance_textColor
         * @attr ref android.R.styleable#TextAppearance_textColorHighlight
         * @attr ref android.R.styleable#TextAppearance_textColorHint
         * @attr ref android.R.styleable#TextAppearance_textColorLink
         */
        public static final int[] TextAppearance = new int[] {
            android.R.attr.textSize,
            android.R.attr.typeface,
            android.R.attr.textStyle,
            android.R.attr.textColor,
            android.R.attr.textColorHighlight,
            android.R.attr.textColorHint,
            android.R.attr.textColorLink,
            0x7f010029
        };
        /**
         * <p>This symbol is the offset where the {@link com.telrolin.R.attr#defaultScreen}
         * attribute's value can be found in the {@link #Workspace} array.
         *
         * 
         * @attr ref com.telrolin.R.styleable#Workspace_defaultScreen
         */
        public static final int Workspace_defaultScreen = 0;
        /**
         * Attributes that specify a Workspace.
         */
        public static final int[] Workspace = new int[] {
            0x7f01012e
        };
    };
}
